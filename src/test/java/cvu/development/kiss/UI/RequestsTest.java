/*
 * Robolectric tests of the Requests screen. Each test seeds pending requests straight into the
 * test server's request list, logs a member in and opens the list from the drawer. It then accepts
 * or rejects a row, or waits for the row photos. The maps that request() returns are the same
 * objects the server holds, so a test reads their status after the app acts. It can also change a
 * status behind the app's back.
 */
package cvu.development.kiss.UI;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.RequestsModel;
import cvu.development.kiss.KissTestBase;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RequestsTest extends KissTestBase {

    /**
     * Builds a pending request ("p") and adds it to the server. The id comes from the list size,
     * giving "r0", "r1" and so on in order of seeding. The map is returned without copying, so
     * later reads see server-side changes.
     */
    private Map<String, String> request(String from, String to, String type) {
        Map<String, String> rq = new LinkedHashMap<String, String>();
        rq.put("id", "r" + server.requests.size());
        rq.put("fromid", from);
        rq.put("toid", to);
        rq.put("type", type);
        rq.put("status", "p");
        rq.put("createdate", "01/02/2024");
        server.requests.add(rq);
        return rq;
    }

    /** Opens Requests from the drawer and returns its list, laid out. */
    private ListView openRequests(ActivityMain main) {
        ((ListView) main.findViewById(R.id.drawerListView)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) main.findViewById(R.id.requestsListView);
        // Measuring and laying out at a fixed 480x800 makes the ListView create its row views;
        // without it getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private String rowText(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.requestTextView)).getText().toString();
    }

    @Test
    public void acceptingAPhotoRequestLetsTheRequesterSeeThePrivatePhotos() throws Exception {
        String anna = addMember("annabel", "Female"), bob = addMember("bobby1", "Male"), carl = addMember("carlos", "Male");
        Map<String, String> photo = request(bob, anna, "photo"), meet = request(carl, anna, "meet");
        ActivityMain main = login("annabel", "secret1");
        ListView list = openRequests(main);
        // Only requests addressed to annabel are listed. Carlos's meet request is row 0 even
        // though it was seeded after bobby1's photo request.
        assertEquals(2, list.getCount());
        assertEquals("carlos would like to meet you", rowText(list, 0));
        assertEquals("bobby1 asked to see your private photos", rowText(list, 1));

        list.getChildAt(1).findViewById(R.id.requestAcceptButton).performClick();
        waitForDialog("Private gallery request approved");
        // Accepting changes only the accepted request; the meet request stays pending.
        assertEquals("y", photo.get("status"));
        assertEquals("p", meet.get("status"));
        // The requester's request XML now reports the request as sent and approved.
        assertTrue(server.requestsXml(bob).contains("<sent>y</sent><status>y</status>"));
        // The accepted row leaves the adapter.
        assertEquals(1, list.getAdapter().getCount());
        // The logged-in user's in-memory requests mirror the server: "y" for the photo request,
        // "p" for the rest.
        for (RequestsModel rq : BlowAKissApplication.getInstance().getCurrentUserModel().getRequests())
            assertEquals(rq.getType().equals("photo") ? "y" : "p", rq.getStatus());
    }

    @Test
    public void rejectingAMeetRequestRemovesItFromTheCount() throws Exception {
        String anna = addMember("annabel", "Female"), carl = addMember("carlos", "Male");
        Map<String, String> meet = request(carl, anna, "meet");
        // Annabel's own outgoing request is seeded to show that it is neither listed nor counted.
        request(anna, carl, "photo");
        ActivityMain main = login("annabel", "secret1");
        ListView list = openRequests(main);
        assertEquals(1, list.getCount());
        // The notifications button shows the number of pending received requests; it drops to "0"
        // once the only one is rejected.
        assertEquals("1", text(main, R.id.mainActionBarNotificationsButton));

        list.getChildAt(0).findViewById(R.id.requestRejectButton).performClick();
        waitForDialog("Meet request rejected");
        assertEquals("n", meet.get("status"));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("0", text(main, R.id.mainActionBarNotificationsButton));
    }

    @Test
    public void everyRowShowsItsMembersPhoto() throws Exception {
        String anna = addMember("annabel", "Female");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 20x20 JPEG whose width lets the test tell the loaded photo apart from any placeholder.
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        for (String nickname : new String[]{"bobby1", "carlos", "dieter", "emilio"}) {
            // Each requester has a "pic" field of "1" and a small photo stored under
            // "small/<id>_1.jpg".
            String id = addMember(nickname, "Male", "pic", "1");
            server.photos.put("small/" + id + "_1.jpg", jpeg.toByteArray());
            request(id, anna, "meet");
        }
        final ListView list = openRequests(login("annabel", "secret1"));
        // Each poll forces a garbage collection and advances the Robolectric clock by 100 ms. It
        // succeeds only when all four rows hold a bitmap 20 pixels wide.
        waitFor(() -> {
            System.gc();
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            for (int row = 0; row < 4; row++) {
                Drawable photo = ((ImageView) list.getChildAt(row).findViewById(R.id.requestImageView)).getDrawable();
                if (!(photo instanceof BitmapDrawable) || ((BitmapDrawable) photo).getBitmap().getWidth() != 20) return false;
            }
            return true;
        });
    }

    @Test
    public void aRequestAnsweredElsewhereIsRefused() throws Exception {
        String anna = addMember("annabel", "Female"), carl = addMember("carlos", "Male");
        Map<String, String> meet = request(carl, anna, "meet");
        ActivityMain main = login("annabel", "secret1");
        ListView list = openRequests(main);
        // The request is marked rejected on the server after the list is shown, so accepting it
        // must fail with an Error dialog and leave "n" in place.
        meet.put("status", "n");
        list.getChildAt(0).findViewById(R.id.requestAcceptButton).performClick();
        waitForDialog("Error");
        assertEquals("n", meet.get("status"));
    }
}

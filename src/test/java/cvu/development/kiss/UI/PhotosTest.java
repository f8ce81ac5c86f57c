/*
 * Robolectric tests for the Photos screen and its galleries, backed by generated JPEGs in the fake
 * server's photos map. member() stores one large and one small image per colour under the keys the
 * app's URLs resolve to, then login and a tap on the profile's photo link open Photos. A picked
 * picture reaches the app as an activity result: addPicture writes a file and choose feeds its Uri
 * back. The Chooser provider answers content Uris with a cursor set by the test. Picasso loads
 * images asynchronously, so every check that depends on an image polls through the overridden
 * waitFor, which also moves the clock.
 */
package cvu.development.kiss.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.KissTestBase;
import cvu.development.kiss.R;
import cvu.development.kiss.UI.ActivityMain.ActivityMain;
import cvu.development.kiss.UI.ActivityMain.Photos.PhotoCustomComponents.PhotoPagerAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotosTest extends KissTestBase {

    /** Also lets time pass, so Picasso's delayed hand-over of loaded images runs. */
    @Override
    protected void waitFor(final Callable<Boolean> condition) throws Exception {
        super.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                ShadowSystemClock.advanceBy(Duration.ofMillis(100));
                return condition.call();
            }
        });
    }

    /**
     * A single-colour RGB image. JPEG is lossy, so tests compare colours masked with 0xF0F0F0,
     * keeping the high four bits of each channel.
     */
    private static byte[] jpeg(int width, int height, Color color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A member with public photos of the given colours, stored at the addresses the app composes. */
    private String member(String pich, Color... colors) throws Exception {
        String id = addMember("annabel", "Female", "pic", "" + colors.length, "pich", pich, "height", "66");
        for (int n = 1; n <= colors.length; n++) {
            server.photos.put("large/" + id + "_" + n + ".jpg", jpeg(60, 60, colors[n - 1]));
            server.photos.put("small/" + id + "_" + n + ".jpg", jpeg(20, 20, colors[n - 1]));
        }
        return id;
    }

    /** Logs in and opens Photos from the profile. */
    private ActivityMain openPhotos() throws Exception {
        ActivityMain main = login("annabel", "secret1");
        main.findViewById(R.id.profileEditPhotosTextView).performClick();
        // Photos counts as open only once the public button shows a loaded bitmap.
        waitFor(loaded(main, R.id.PublicPhotosImageButton));
        return main;
    }

    /** Opens the member's public gallery and waits for its photos. */
    private ActivityMain openPublicGallery(int photos) throws Exception {
        ActivityMain main = openPhotos();
        main.findViewById(R.id.PublicPhotosImageButton).performClick();
        waitForGallery(main, photos);
        return main;
    }

    /**
     * Returns false while the view is missing or holds anything other than a BitmapDrawable, so it
     * can be polled before the layout exists.
     */
    private Callable<Boolean> loaded(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                View v = activity.findViewById(id);
                return v != null && ((ImageView) v).getDrawable() instanceof BitmapDrawable;
            }
        };
    }

    private ViewPager bigPager(Activity main) {
        return (ViewPager) main.findViewById(R.id.bigViewPager);
    }

    /** Waits until the gallery shows this many big images, each loaded from the server (Picasso holds targets weakly). */
    private void waitForGallery(final Activity main, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                System.gc();
                ViewPager pager = bigPager(main);
                if (pager == null || pager.getAdapter().getCount() != count) return false;
                for (View image : ((PhotoPagerAdapter) pager.getAdapter()).getViewsList())
                    if (!(((ImageView) image).getDrawable() instanceof BitmapDrawable)) return false;
                return true;
            }
        });
    }

    /**
     * Fetches bytes from a URL the app composes, so tests can see what the fake server holds
     * there.
     */
    private static byte[] get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        byte[] data = in.readAllBytes();
        in.close();
        return data;
    }

    /** Picks a picture in the gallery as the picture chooser hands it back: Add, "Choose from gallery", a file Uri. */
    private void addPicture(ActivityMain main, byte[] picture) throws Exception {
        File file = new File(main.getCacheDir(), "picked.jpg");
        Files.write(file.toPath(), picture);
        choose(main, Uri.fromFile(file));
    }

    /**
     * Item 1 of the Add dialog is the gallery choice. The intent the activity then started for a
     * result is answered with RESULT_OK and the picked Uri as data, just as a real chooser would
     * answer.
     */
    private void choose(ActivityMain main, Uri picked) {
        main.findViewById(R.id.addPhotoButton).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(1);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** A picture chooser's content provider, answering the query for the picked Uri with the given cursor. */
    public static class Chooser extends ContentProvider {
        static MatrixCursor answer;
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return answer; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void photosShowsTheFirstPhotosWithCountsAndOpensTheirGallery() throws Exception {
        String id = member("1", Color.RED, Color.BLUE);
        // The imgh keys hold the single private photo that pich "1" announces.
        server.photos.put("imgh/large/" + id + "_1.jpg", jpeg(60, 60, Color.GREEN));
        server.photos.put("imgh/small/" + id + "_1.jpg", jpeg(20, 20, Color.GREEN));
        ActivityMain main = openPhotos();
        assertEquals("Photos", text(main, R.id.title));
        assertEquals("Public Photos(2)", text(main, R.id.PublicPhotosTextView));
        assertEquals("Private Photos(1)", text(main, R.id.PrivatePhotosTextView));
        waitFor(loaded(main, R.id.PrivatePhotosImageButton));

        main.findViewById(R.id.PrivatePhotosImageButton).performClick();
        waitForGallery(main, 1);
        assertEquals("Photo Gallery", text(main, R.id.title));
        // The private gallery sets the _ViewingPrivateGallery flag on the activity. Back then
        // leads to the public gallery, where the pager and the thumbnail strip must both hold 2
        // photos.
        assertTrue(main._ViewingPrivateGallery);
        main.onBackPressed();
        main.findViewById(R.id.PublicPhotosImageButton).performClick();
        waitForGallery(main, 2);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.thumbGalleryViewPager)).getAdapter().getCount());
    }

    @Test
    public void photosKeepTheSizesTheirButtonsAreLaidOutWith() throws Exception {
        member("0", Color.RED);
        ActivityMain main = openPhotos();
        final ImageButton button = main.findViewById(R.id.PublicPhotosImageButton);
        // The button has no size until layout runs, so the test waits. Its laid-out size must
        // match the application-wide width and height, and maxWidth must equal the width.
        waitFor(() -> button.getWidth() > 0);
        assertEquals(button.getWidth() + "x" + button.getHeight(), BlowAKissApplication.width + "x" + BlowAKissApplication.height);
        assertEquals(button.getWidth(), button.getMaxWidth());
    }

    @Test
    public void aFailedUploadAddsNoPhoto() throws Exception {
        member("0", Color.RED);
        ActivityMain main = openPublicGallery(1);
        // With the server stopped, the upload fails. The test waits until no dialog is showing,
        // and the public count must stay at 1.
        server.stop();
        addPicture(main, jpeg(60, 60, Color.BLUE));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        backToPhotos(main);
        assertEquals("Public Photos(1)", text(main, R.id.PublicPhotosTextView));
    }

    @Test
    public void aPickedPictureIsUploadedAndShownInTheGallery() throws Exception {
        String id = member("0", Color.RED);
        ActivityMain main = openPublicGallery(1);

        // A 90x60 picture is uploaded. The image then served for photo 2 must be 20x20, so it is
        // resized to a square whatever its proportions. Its centre pixel must stay blue under the
        // mask.
        addPicture(main, jpeg(90, 60, Color.BLUE));
        waitForGallery(main, 2);
        assertEquals("2", server.member(id).get("pic"));
        BufferedImage large = ImageIO.read(new ByteArrayInputStream(get(DataUtils.getInstance().composeMemberImageURL(id, 2, true, false))));
        assertEquals(20, large.getWidth());
        assertEquals(20, large.getHeight());
        assertEquals(Color.BLUE.getRGB() & 0xF0F0F0, large.getRGB(10, 10) & 0xF0F0F0);
        backToPhotos(main);
        assertEquals("Public Photos(2)", text(main, R.id.PublicPhotosTextView));

        main.findViewById(R.id.PrivatePhotosImageButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Uploading into the private gallery must make photo 1 of the private URL non-empty.
        addPicture(main, jpeg(60, 90, Color.GREEN));
        waitForGallery(main, 1);
        assertTrue(get(DataUtils.getInstance().composeMemberImageURL(id, 1, false, true)).length > 0);
    }

    @Test
    public void aChosenPictureWithoutAFileIsLeftAndItsCursorClosed() throws Exception {
        String id = member("0", Color.RED);
        ActivityMain main = openPublicGallery(1);
        // The provider is registered under the "chooser" authority, which the content Uris below
        // name.
        Robolectric.setupContentProvider(Chooser.class, "chooser");
        MatrixCursor noDataColumn = new MatrixCursor(new String[]{"_id"});
        noDataColumn.addRow(new Object[]{1});
        // Two failing answers: a row without a _data column, then a _data column with no rows. In
        // each case the app must close the cursor and add nothing, leaving one page and pic "1".
        for (MatrixCursor answer : new MatrixCursor[]{noDataColumn, new MatrixCursor(new String[]{"_data"})}) {
            Chooser.answer = answer;
            choose(main, Uri.parse("content://chooser/images/1"));
            assertTrue(answer.isClosed());
        }
        assertEquals(1, bigPager(main).getAdapter().getCount());
        assertEquals("1", server.member(id).get("pic"));
    }

    private void backToPhotos(ActivityMain main) {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Photos", text(main, R.id.title));
    }

    @Test
    public void deleteAfterConfirmRemovesThePhotoAndRenumbersTheRest() throws Exception {
        final String id = member("0", Color.RED, Color.GREEN, Color.BLUE);
        // The third photo's bytes are kept before the delete, to prove it is renumbered
        // afterwards.
        byte[] third = server.photos.get("large/" + id + "_3.jpg");
        ActivityMain main = openPublicGallery(3);
        // Selects the second (green) photo. Confirming with buttonRight must drop it, and the
        // server is polled until pic reads "2". The third photo is then served as number 2, and
        // both of its _3 keys are gone.
        bigPager(main).setCurrentItem(1);

        main.findViewById(R.id.deletePhotoButton).performClick();
        assertEquals("Are you sure you want to delete this photo?", latestDialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonRight).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(server.member(id).get("pic"));
            }
        });
        assertEquals(2, bigPager(main).getAdapter().getCount());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.thumbGalleryViewPager)).getAdapter().getCount());
        assertArrayEquals(third, get(DataUtils.getInstance().composeMemberImageURL(id, 2, true, false)));
        assertNull(server.photos.get("large/" + id + "_3.jpg"));
        assertNull(server.photos.get("small/" + id + "_3.jpg"));
        backToPhotos(main);
        assertEquals("Public Photos(2)", text(main, R.id.PublicPhotosTextView));
    }

    @Test
    public void cancellingTheDeleteKeepsThePhoto() throws Exception {
        String id = member("0", Color.RED);
        ActivityMain main = openPublicGallery(1);
        main.findViewById(R.id.deletePhotoButton).performClick();
        // buttonLeft cancels, so the page count and pic must stay unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonLeft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bigPager(main).getAdapter().getCount());
        assertEquals("1", server.member(id).get("pic"));
    }

    /** Logs in as robert1, opens Search and taps the photo on annabel's page. */
    private ActivityMain openMembersGallery() throws Exception {
        // Drawer item 4 opens Search, whose first result is annabel. The test waits for her
        // picture before tapping it, because it is loaded asynchronously.
        final ActivityMain main = login("robert1", "secret1");
        ListView drawer = (ListView) main.findViewById(R.id.drawerListView);
        shadowOf(drawer).populateItems();
        shadowOf(drawer).performItemClick(4);
        waitFor(loaded(main, R.id.searchProfileImageView));
        main.findViewById(R.id.searchProfileImageView).performClick();
        return main;
    }

    /** Taps a thumbnail of the strip where the user sees it. */
    private void tap(ActivityMain main, View thumbnail) {
        // The down and up events go to the strip's container at the thumbnail's screen position
        // plus 5 px. The tap then passes through the container's touch handling as a real tap
        // would.
        int[] at = new int[2];
        thumbnail.getLocationOnScreen(at);
        View strip = main.findViewById(R.id.viewPagerContainer);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            strip.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, at[0] + 5, at[1] + 5, 0));
    }

    @Test
    public void aMembersGalleryKeepsPagerAndStripInStepAndShowsPrivatePhotosOnlyOnceApproved() throws Exception {
        // annabel has two public photos and one private one, so robert1 first sees 2. Visiting a
        // member's gallery hides the action bar.
        String anna = member("1", Color.RED, Color.BLUE);
        server.photos.put("imgh/large/" + anna + "_1.jpg", jpeg(60, 60, Color.GREEN));
        server.photos.put("imgh/small/" + anna + "_1.jpg", jpeg(20, 20, Color.GREEN));
        String me = addMember("robert1", "Male");
        ActivityMain main = openMembersGallery();
        waitForGallery(main, 2);
        ViewPager strip = (ViewPager) main.findViewById(R.id.thumbGalleryViewPager);
        assertEquals(2, strip.getAdapter().getCount());
        assertFalse(main.getActionBar().isShowing());
        tap(main, ((PhotoPagerAdapter) strip.getAdapter()).getViewsList().get(1));
        waitFor(() -> bigPager(main).getCurrentItem() == 1);
        // After the tap moved the pager to 1, setting the pager back to 0 must move the strip at
        // once, because it is asserted without waiting.
        bigPager(main).setCurrentItem(0);
        assertEquals(0, strip.getCurrentItem());

        // An approved photo request from robert1 to annabel makes the private photo visible. A
        // fresh visit must show 3 photos, the green one at index 2.
        store(server.requests, "id", "90", "fromid", me, "toid", anna, "type", "photo", "status", "y");
        final ActivityMain again = openMembersGallery();
        waitForGallery(again, 3);
        Bitmap hidden = ((BitmapDrawable) ((ImageView) ((PhotoPagerAdapter) bigPager(again).getAdapter()).getViewsList().get(2)).getDrawable()).getBitmap();
        assertEquals(Color.GREEN.getRGB() & 0xF0F0F0, hidden.getPixel(30, 30) & 0xF0F0F0);
        ViewPager thumbs = (ViewPager) again.findViewById(R.id.thumbGalleryViewPager);
        tap(again, ((PhotoPagerAdapter) thumbs.getAdapter()).getViewsList().get(2));
        waitFor(() -> bigPager(again).getCurrentItem() == 2);
    }

    @Test
    public void aTapOnAMembersBigPhotoClosesTheGallery() throws Exception {
        member("0", Color.RED);
        addMember("robert1", "Male");
        final ActivityMain main = openMembersGallery();
        waitForGallery(main, 1);
        View big = ((PhotoPagerAdapter) bigPager(main).getAdapter()).getViewsList().get(0);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            big.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
        waitFor(() -> main.findViewById(R.id.bigViewPager) == null);
        assertTrue(main.getActionBar().isShowing());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.LEFT));
    }
}

// Backend replacement for the dating service the app talks to: photo upload, addphotom and delpicsingle.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * A member's photos live in KissServer.photos at the keys the app's DataUtils composes below /imgsvr/:
 * [imgh/](large|small)/ID_N.jpg, N counting from 1; the member's pic (public) and pich (private) count them,
 * negative while none of them was there before (pending, as the app's ModelUtils counts).
 * An upload waits at temp/ID_(v|h).jpg until addphotom makes it the next photo.
 */
final class PhotoHandlers {

    static final String UPLOAD_PATH = "/imgsvr/php/uploadfin.php";
    static final String UPLOADED = "Temp file uploaded.";

    private PhotoHandlers() {
    }

    static void register(KissServer s) {
        s.handlers.put("addphotom", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                Map<String, String> m = s.self(p, "id");
                boolean hidden = "y".equals(p.get("hidden"));
                byte[] photo = s.photos.remove(tempKey(m.get("id"), hidden));
                if (photo == null) throw new Refusal("No uploaded photo to add");
                int count = count(m, hidden), next = Math.abs(count) + 1;
                s.photos.put(key(m.get("id"), next, true, hidden), photo);
                s.photos.put(key(m.get("id"), next, false, hidden), small(photo));
                m.put(hidden ? "pich" : "pic", String.valueOf(count <= 0 ? -next : next));
                return KissServer.response("<ok>1</ok>");
            }
        });
        s.handlers.put("delpicsingle", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                Map<String, String> m = s.self(p, "id");
                String id = m.get("id");
                boolean hidden = "h".equals(p.get("gallery"));
                int count = count(m, hidden), total = Math.abs(count), picno;
                try {
                    picno = Integer.parseInt(p.get("picno").trim());
                } catch (RuntimeException e) {
                    picno = 0;
                }
                if (picno < 1 || picno > total) throw new Refusal("No such photo");
                for (int n = picno; n <= total; n++)
                    for (boolean large : new boolean[]{true, false}) {
                        byte[] later = s.photos.remove(key(id, n + 1, large, hidden));
                        if (later == null) s.photos.remove(key(id, n, large, hidden));
                        else s.photos.put(key(id, n, large, hidden), later);
                    }
                m.put(hidden ? "pich" : "pic", String.valueOf(count < 0 ? count + 1 : count - 1));
                return KissServer.response("<ok>1</ok>");
            }
        });
    }

    /** POST UPLOAD_PATH, multipart/form-data with id, idenc, hidden (y|n) and a file part: keeps the file as the member's upload. */
    static HttpHandler uploader(final KissServer s) {
        return new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> fields = new HashMap<String, String>();
                byte[] file = null;
                Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
                // ISO-8859-1 keeps every byte as one char, so the file part comes back byte for byte
                String body = new String(KissServer.readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
                for (String part : b.find() ? body.split(Pattern.quote("--" + b.group(1))) : new String[0]) {
                    int start = part.indexOf("\r\n\r\n");
                    Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                    if (start < 0 || !name.find() || name.start() > start) continue;
                    byte[] content = part.substring(start + 4, Math.max(start + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                    if (part.substring(0, start).contains("filename=")) file = content;
                    else fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
                String reply;
                synchronized (s) {
                    try {
                        Map<String, String> m = s.self(fields, "id");
                        if (file == null || file.length == 0) throw new Refusal("No photo was uploaded");
                        s.photos.put(tempKey(m.get("id"), "y".equals(fields.get("hidden"))), file);
                        reply = UPLOADED;
                    } catch (Refusal r) {
                        reply = "<error>" + KissServer.esc(r.getMessage()) + "</error>";
                    }
                }
                KissServer.send(ex, 200, "text/plain; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    /** The key below /imgsvr/ of a member's photo, as DataUtils.composeMemberImageURL names it. */
    static String key(String id, int n, boolean large, boolean hidden) {
        return (hidden ? "imgh/" : "") + (large ? "large/" : "small/") + id + "_" + n + ".jpg";
    }

    static String tempKey(String id, boolean hidden) {
        return "temp/" + id + "_" + (hidden ? "h" : "v") + ".jpg";
    }

    static int count(Map<String, String> m, boolean hidden) {
        try {
            return Integer.parseInt(m.get(hidden ? "pich" : "pic").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The photo at a third of its size, or the photo itself when it is no image ImageIO reads. */
    static byte[] small(byte[] photo) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
            if (image == null) return photo;
            int w = Math.max(1, image.getWidth() / 3), h = Math.max(1, image.getHeight() / 3);
            BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            small.createGraphics().drawImage(image, 0, 0, w, h, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(small, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            return photo;
        }
    }
}

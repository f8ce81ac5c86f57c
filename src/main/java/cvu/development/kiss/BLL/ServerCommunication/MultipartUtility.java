/*
 * Builds a multipart/form-data POST to the photo upload address and writes each part straight into
 * the connection's output stream as it is added. The constructor opens the connection and writes
 * the member's id fields at once, so it needs a logged-in member. The caller then adds the photo
 * with addFilePart and must call finish last. finish writes the closing boundary, requires HTTP
 * 200 and returns the reply lines. Every part is framed by the same time-based boundary.
 */
package cvu.development.kiss.BLL.ServerCommunication;

import android.graphics.Bitmap;

import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.PhotoUtils;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Constants.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a photo of the logged in member to the server as a multipart/form-data POST
 * (fields id, idenc, hidden and the JPEG file part), to be placed later by addphotom.
 */
public class MultipartUtility {

    /**
     * Multipart headers and part ends need CRLF, not a bare newline.
     */
    private static final String LINE_FEED = "\r\n";

    /**
     * The same boundary appears in the Content-Type header and before every part, so the two must
     * match; it is fixed per instance.
     */
    private final String _Boundary = "===" + System.currentTimeMillis() + "===";
    private String _Charset;
    private HttpURLConnection _HttpConn;
    private OutputStream _OutputStream;

    public MultipartUtility(String charset, boolean isPrivate) throws IOException {
        _Charset = charset;
        _HttpConn = (HttpURLConnection) new URL(HttpClass.serverURL(Strings.HTTP_PHOTOS_UPLOAD_URL)).openConnection();
        _HttpConn.setUseCaches(false);
        _HttpConn.setDoOutput(true);
        _HttpConn.setDoInput(true);
        _HttpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + _Boundary);
        // getOutputStream connects, so the request headers set above must come before it.
        _OutputStream = _HttpConn.getOutputStream();

        String userId = BlowAKissApplication.getInstance().getCurrentUserModel().getProfile().getId();
        addFormField("id", userId);
        // The server gets both the raw member id and its encoded form from DataUtils.encodeId.
        addFormField("idenc", DataUtils.getInstance().encodeId(userId));
        addFormField("hidden", isPrivate ? "y" : "n");
    }

    private void addFormField(String name, String value) throws IOException {
        // Each text part is the boundary line, a Content-Disposition header naming the field, a
        // Content-Type header, a blank line, the value and a CRLF.
        write("--" + _Boundary + LINE_FEED + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + "Content-Type: text/plain; charset=" + _Charset + LINE_FEED + LINE_FEED + value + LINE_FEED);
    }

    /**
     * Adds the photo as a JPEG file part
     */
    public void addFilePart(Bitmap bitmap) throws IOException {
        write("--" + _Boundary + LINE_FEED + "Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"photo.jpg\""
                + LINE_FEED + "Content-Type: image/jpeg" + LINE_FEED + "Content-Transfer-Encoding: binary" + LINE_FEED + LINE_FEED);
        // The JPEG bytes, at quality 90, go straight to the stream rather than through write, so
        // they are not converted to a charset.
        _OutputStream.write(PhotoUtils.getInstance().encodeBitmapToBytes(bitmap, 90));
        // This CRLF ends the file part before the next boundary.
        write(LINE_FEED);
    }

    /**
     * Completes the request and returns the lines of the server's reply
     */
    public List<String> finish() throws IOException {
        // The closing boundary carries a trailing "--", which tells the server that no parts
        // follow.
        write("--" + _Boundary + "--" + LINE_FEED);
        _OutputStream.close();

        // getResponseCode waits for the server's reply. Any status other than 200 disconnects and
        // throws, so no reply lines are returned.
        int status = _HttpConn.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            _HttpConn.disconnect();
            throw new IOException("Server returned non-OK status: " + status);
        }
        List<String> response = new ArrayList<String>();
        // The reply is decoded with the same charset that was used to write the fields.
        BufferedReader reader = new BufferedReader(new InputStreamReader(_HttpConn.getInputStream(), _Charset));
        for (String line; (line = reader.readLine()) != null; )
            response.add(line);
        reader.close();
        _HttpConn.disconnect();
        return response;
    }

    private void write(String text) throws IOException {
        _OutputStream.write(text.getBytes(_Charset));
    }
}

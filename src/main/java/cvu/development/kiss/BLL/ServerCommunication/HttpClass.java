/*
 * Posts a named request with form-encoded parameters to the server on an AsyncTask and delivers
 * the reply to a single OnHttpCallEventsListener on the UI thread. A caller builds an HttpClass
 * with a Context for the progress dialog, sets the listener and then calls one of the sendRequest
 * overloads. Each call starts its own RequestTask, which reads the listener field only when the
 * reply arrives. The dialog is opened before the task starts and is closed in onPostExecute only
 * if that request asked for it.
 */
package cvu.development.kiss.BLL.ServerCommunication;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Log;

import cvu.development.kiss.DAL.Constants.Strings;
import cvu.development.kiss.UI.Utils.GlobalProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request to the server in the background and hands the XML reply
 * (or the server's error text) to the listener on the UI thread.
 */
public class HttpClass {

    /**
     * Full class name, used as the tag of the log line that records each reply.
     */
    private static final String LOG_TAG = HttpClass.class.getName();

    /**
     * Used only to show the progress dialog; the request itself does not need it.
     */
    private Context _Context;
    /**
     * Read in onPostExecute, not when the request is sent, so a running request reports to
     * whichever listener is set when its reply arrives; null drops the reply.
     */
    private OnHttpCallEventsListener _Listener;

    public HttpClass(Context context) {
        _Context = context;
    }

    public void setOnHttpCallEventsListener(OnHttpCallEventsListener listener) {
        _Listener = listener;
    }

    /**
     * The server address: the system property kiss.server (e.g. http://127.0.0.1:8080)
     * replaces the scheme, host and port of the given address.
     */
    public static String serverURL(String url) {
        String server = System.getProperty("kiss.server");
        if (server == null || server.length() == 0)
            return url;
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return server + url.substring(pathStart);
    }

    public void sendRequest(String requestName, HashMap<String, String> parameters) {
        sendRequest(requestName, parameters, true);
    }

    /**
     * The dialog shows the given text, and the task is created with showDialog true so
     * onPostExecute closes it.
     */
    public void sendRequest(String requestName, HashMap<String, String> parameters, String progressText) {
        GlobalProgressDialog.show(_Context, progressText);
        new RequestTask(requestName, parameters, true).execute();
    }

    /**
     * With showDialog false the reply still reaches the listener; only the dialog steps are
     * skipped.
     */
    public void sendRequest(String requestName, HashMap<String, String> parameters, boolean showDialog) {
        if (showDialog)
            GlobalProgressDialog.show(_Context);
        new RequestTask(requestName, parameters, showDialog).execute();
    }

    /**
     * Holds one request; an AsyncTask runs only once, so every send builds a new instance.
     */
    private class RequestTask extends AsyncTask<Void, Void, String> {

        private String _RequestName;
        private HashMap<String, String> _Parameters;
        private boolean _ShowDialog;
        /**
         * Written in doInBackground just before it returns null and read in onPostExecute;
         * AsyncTask runs the two in that order, so the text is set by the time it is read.
         */
        private String _Error;

        RequestTask(String requestName, HashMap<String, String> parameters, boolean showDialog) {
            _RequestName = requestName;
            _Parameters = parameters;
            _ShowDialog = showDialog;
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpURLConnection connection = null;
            try {
                StringBuilder body = new StringBuilder();
                // Builds an application/x-www-form-urlencoded body: pairs joined by '&', with keys
                // and values URL-encoded as UTF-8. A null value is sent as an empty one, and the
                // pairs follow HashMap iteration order, not insertion order.
                for (Map.Entry<String, String> entry : _Parameters.entrySet()) {
                    if (body.length() > 0)
                        body.append('&');
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
                // The request name is appended to the base request address, and serverURL then
                // applies the optional server override.
                connection = (HttpURLConnection) new URL(serverURL(Strings.HTTP_REQUESTS_URL + _RequestName)).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // A connect or read timeout throws, so it ends in the catch below as an error
                // text.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Writing and closing the body sends the request; the response code is read only
                // after this.
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();

                // Codes below 400 read the normal stream, and 4xx/5xx read the error stream. The
                // error stream can be null, and then the loop reads nothing and the result is an
                // empty string.
                InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which the > 0 test turns into the end
                // of the loop.
                for (int n; in != null && (n = in.read(buffer)) > 0; )
                    reply.write(buffer, 0, n);
                String result = reply.toString("UTF-8");
                Log.i(LOG_TAG, _RequestName + " -> " + result);

                // A reply that starts with the error tag is a server error: every opening and
                // closing tag is removed and the inner text goes to onError. For example, with
                // ERROR as the tag name, "<ERROR>Bad login</ERROR>" becomes "Bad login". The tag
                // name is used inside a regular expression.
                if (result.startsWith("<" + Strings.ERROR + ">")) {
                    _Error = result.replaceAll("</?" + Strings.ERROR + ">", "");
                    return null;
                }
                return result;
            } catch (Exception e) {
                // Any failure ends here, including a bad address, an I/O error, a timeout or a
                // null parameter map. The listener then gets this text with the exception's
                // toString.
                _Error = "Could not reach the server: " + e;
                return null;
            } finally {
                // Runs on success, on a server error and on an exception alike.
                if (connection != null)
                    connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Closed before the listener check, so the dialog also closes when the reply is
            // dropped.
            if (_ShowDialog)
                GlobalProgressDialog.close();
            //a reply for a fragment that is no longer shown is dropped
            if (_Listener == null || _Listener instanceof Fragment && !((Fragment) _Listener).isAdded())
                return;
            // A null result always means failure, and _Error holds the text explaining it.
            if (result == null)
                _Listener.onError(_Error);
            else
                _Listener.onSuccess(result);
        }
    }
}

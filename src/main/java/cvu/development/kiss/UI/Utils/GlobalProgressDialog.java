/*
 * Keeps at most one progress dialog on screen through a lazily created static instance. Each show
 * overload goes through showInternal, which first calls close to dismiss and drop any dialog still
 * showing, then builds and shows a new one. Exceptions from showing or dismissing are printed
 * rather than thrown to the caller.
 */
package cvu.development.kiss.UI.Utils;

import android.app.ProgressDialog;
import android.content.Context;

public class GlobalProgressDialog {

    private static GlobalProgressDialog mInstance;
    private ProgressDialog mProgressDialog;

    public static void show(Context context) {
        showInternal(context, null, true);
    }

    public static void close() {
        try {
            if ( mInstance != null) {
                if (mInstance.mProgressDialog != null) {
                    mInstance.mProgressDialog.dismiss();
                    // Clearing the reference makes a second close call do nothing.
                    mInstance.mProgressDialog = null;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public static void show(Context context, String message) {
        showInternal(context, message, true);
    }

    public static void show(Context context, String message, boolean Cancelable) {
        showInternal(context, message, Cancelable);
    }

    private static void showInternal(Context context, String message, boolean Cancelable) {
        if (mInstance == null) {
            mInstance = new GlobalProgressDialog();
        }
        close();
        try {
            // A null message falls back to "Please Wait...", which the one-argument show relies
            // on.
            if (message == null)
                message = "Please Wait...";

            mInstance.mProgressDialog = new ProgressDialog(context);
            // The same flag controls both touch-outside and back-button cancelling.
            mInstance.mProgressDialog.setCanceledOnTouchOutside(Cancelable);
            mInstance.mProgressDialog.setCancelable(Cancelable);
            mInstance.mProgressDialog.setMessage(message);

            if (mInstance.mProgressDialog != null)
                mInstance.mProgressDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

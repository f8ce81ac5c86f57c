/*
 * Wraps an Android Dialog built from one fixed layout, with a text body, an optional title and up
 * to two clickable text buttons. The constructor builds and fills the dialog, setters adjust text
 * and buttons afterwards, and show and dismiss pass through to the wrapped Dialog.
 */
package cvu.development.kiss.UI.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cvu.development.kiss.R;

public class CustomWhiteDialog {

    private Dialog mDialog;
    Context mParentActivity;
    TextView mDialogText;
    TextView mDialogTitle;
    TextView mButtonTwo;
    TextView mButtonOne;
    View verticalSeparator;

    public CustomWhiteDialog(Context actvitiyContext, String dialogText){
        // Passes an empty title, which the main constructor treats as no title, leaving the title
        // view hidden.
        this(actvitiyContext, dialogText, "");
    }

    public CustomWhiteDialog(Context actvitiyContext, String dialogText, String dialogTitle) {
        mParentActivity = actvitiyContext;

        mDialog = new Dialog(actvitiyContext);

        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout being set.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mDialog.setContentView(R.layout.dialog_default);
        // The dialog cannot be closed with the back button, so callers must wire a button that
        // dismisses it.
        mDialog.setCancelable(false);

        mDialogText = (TextView) mDialog.findViewById(R.id.dialogText);
        mDialogTitle = (TextView) mDialog.findViewById(R.id.dialogTitle);
        mButtonTwo = (TextView)mDialog.findViewById(R.id.buttonRight);
        mButtonOne = (TextView)mDialog.findViewById(R.id.buttonLeft);
        verticalSeparator = mDialog.findViewById(R.id.verticalSeparator);

        // dialogTitle must not be null here, since equals is called on it.
        if(!dialogTitle.equals(""))
        {
            mDialogTitle.setText(dialogTitle);
            mDialogTitle.setVisibility(View.VISIBLE);
        }

        String dialogToBeUsed = dialogText;
        // Long text is cut to 150 characters plus "...", so a 200-character message is shown as
        // 153 characters; setDialogText does no such cutting.
        if(dialogText.length() > 150)
        {
            dialogToBeUsed = dialogText.substring(0, 150) + "...";
        }

        mDialogText.setText(dialogToBeUsed);
    }

    public void setDialogText(String text){
        mDialogText.setText(text);
    }

    public void setDialogTitle(String title){
        mDialogTitle.setText(title);
        mDialogTitle.setVisibility(View.VISIBLE);
    }

    /**
     * The first button is the view found as buttonRight.
     */
    public void setFirstButton(String text, View.OnClickListener listener) {
        mButtonTwo.setText(text);

        mButtonTwo.setOnClickListener(listener);
    }

    public void setDismissButton() {
        mButtonTwo.setText(mParentActivity.getResources().getText(R.string.ok));

        mButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * The second button is the view found as buttonLeft; it and the separator are made visible
     * only when this method runs.
     */
    public void setSecondButton(String text, View.OnClickListener listener) {
        mButtonOne.setText(text);
        mButtonOne.setVisibility(View.VISIBLE);

        mButtonOne.setOnClickListener(listener);

        View separator = mDialog.findViewById(R.id.separator);
        separator.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the right button and the vertical separator, leaving the dialog without that button.
     */
    public void Loading()
    {
        mButtonTwo.setVisibility(View.GONE);
        verticalSeparator.setVisibility(View.GONE);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}

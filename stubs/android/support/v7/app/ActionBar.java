/*
 * Stand-in for appcompat-v7's ActionBar: only the members the app calls, handing on to the framework action bar.
 */
package android.support.v7.app;

import android.view.View;

/**
 * This class is concrete, while appcompat's ActionBar is abstract.
 */
public class ActionBar {

    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    private final android.app.ActionBar mActionBar;

    ActionBar(android.app.ActionBar actionBar) {
        mActionBar = actionBar;
    }

    public void setDisplayOptions(int options) {
        mActionBar.setDisplayOptions(options);
    }

    public void setCustomView(View view, LayoutParams layoutParams) {
        mActionBar.setCustomView(view, layoutParams);
    }

    public void show() {
        mActionBar.show();
    }

    public void hide() {
        mActionBar.hide();
    }

    public static class LayoutParams extends android.app.ActionBar.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}

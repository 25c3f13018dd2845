/*
 * Sticky event whose string resource id BaseActivity.showSnack displays as a snackbar.
 */
package pl.dravenor.yoy.activities;

public class SnackMessageEvent {
    private int messageRes;

    public int getMessageRes() {
        return messageRes;
    }

}

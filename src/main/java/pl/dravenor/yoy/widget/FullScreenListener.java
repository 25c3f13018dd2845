/*
 * Receives the controller's requests to enter or leave full-screen mode.
 */
package pl.dravenor.yoy.widget;

public interface FullScreenListener {
    void onFullScreen();

    void onNormalScreen();
}

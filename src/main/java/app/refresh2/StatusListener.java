package app.refresh2;

/**
 * Told when the home start screen (the hero carousel) is shown or hidden.
 */
public interface StatusListener {
    void onShow();

    void onHide();
}

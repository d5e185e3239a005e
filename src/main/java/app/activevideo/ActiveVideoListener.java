/*
 * Callback for changes of the shared active video; the value passed may be null.
 */
package app.activevideo;

public interface ActiveVideoListener {
    void onActiveVideoChanged(ActiveVideo activeVideo);
}

/*
 * Callback interface with a single no-argument onDismiss method.
 */
package app.refresh2;

public interface DismissListener {
    public void onDismiss();
}

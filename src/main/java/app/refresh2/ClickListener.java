/*
 * Callback interface with a single no-argument onClick method.
 */
package app.refresh2;

public interface ClickListener {
    public void onClick();
}

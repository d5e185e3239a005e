/*
 * Declares a single no-argument refresh call; implementations decide what it does.
 */
package app.channel;

public interface Refreshable {
    void refresh();
}

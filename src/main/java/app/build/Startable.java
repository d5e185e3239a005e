package app.build;

/**
 * Just an interface to give a Start method
 */
public interface Startable {
    /**
     * Starts the object
     */
    void start();
}

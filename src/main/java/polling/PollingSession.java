package polling;

/**
 * Keeps one page's cached rows fresh while the page shows (PagePollingController drives it).
 */
public interface PollingSession {
    void start();

    void stop();

    void pause();
}

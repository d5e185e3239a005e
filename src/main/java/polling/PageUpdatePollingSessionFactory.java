package polling;

/**
 * Makes the polling session of a page, by page id.
 */
public interface PageUpdatePollingSessionFactory {
    PollingSession createPollingSession(String pageId);
}

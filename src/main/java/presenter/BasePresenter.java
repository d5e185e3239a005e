package presenter;

import polling.PollingSession;

/**
 * A page's polling presenter: started and stopped with its screen, destroyed with it; pausing
 * stops it until the next start.
 */
public abstract class BasePresenter implements PollingSession {
    public abstract void destroy();

    @Override
    public void pause() {
        stop();
    }
}

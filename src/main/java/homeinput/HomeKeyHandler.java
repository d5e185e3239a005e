/*
 * Maps three media key presses to the home view model's rewind, fast-forward and skip commands and
 * claims them. Every other key down, and every key up, passes on unhandled.
 */
package homeinput;

import android.view.KeyEvent;

import app.home.HomeViewModel;
import app.time.KeyHandler;

/**
 * The home screen's media keys: rewind, fast-forward and next go to the home view model's player
 * commands.
 */
public final class HomeKeyHandler implements KeyHandler {
    private final HomeViewModel viewModel;

    public HomeKeyHandler(HomeViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                viewModel.rewind();
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                viewModel.fastForward();
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                viewModel.skipToNext();
                return true;
            default:
                // False makes KeyEventForwarder report the key as unhandled.
                return false;
        }
    }

    /**
     * Key ups are never consumed, even for the three keys taken on key down.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}

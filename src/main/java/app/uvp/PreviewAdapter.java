/*
 * Abstract base that implements five preview callbacks as empty methods, so a subclass overrides
 * only the preview events it needs.
 */
package app.uvp;

import com.galsavio.android.uvp.player.dao.PlaybackPosition;
import com.galsavio.android.uvp.player.dao.PreviewInterface;

public abstract class PreviewAdapter implements PreviewInterface {
    @Override
    public void onStateChanged(String previewUrl, boolean ready) {

    }

    @Override
    public void onStarted(String previewUrl) {

    }

    @Override
    public void onRendered(String previewUrl) {

    }

    @Override
    public void onProgress(String previewUrl, PlaybackPosition position) {

    }

    @Override
    public void onMuteChanged(String previewUrl, boolean muted) {

    }
}

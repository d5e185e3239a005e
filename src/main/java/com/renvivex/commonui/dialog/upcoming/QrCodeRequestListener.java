/*
 * Glide listener for the QR code load. On success it marks the owning UpcomingEventView's QR code
 * as ready, which hides the loading ellipsis and loading text. On failure nothing changes, so the
 * indicators stay visible.
 */
package com.renvivex.commonui.dialog.upcoming;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class QrCodeRequestListener implements RequestListener<Drawable> {
    final UpcomingEventView view;
    QrCodeRequestListener(UpcomingEventView view) {
        this.view = view;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false, here and in onResourceReady, leaves Glide to do its default handling,
        // including placing the drawable into the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        UpcomingEventView.applyQrCodeReady(view, true);
        return false;
    }
}

/*
 * Resolves the ImageView that setQrCodeUrl loads the QR code image into. The lazy in
 * UpcomingEventView defers the lookup until the first load is requested.
 */
package com.renvivex.commonui.dialog.upcoming;

import android.widget.ImageView;

import app.resources2.ViewIds;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

final class QrCodeLookup extends Lambda<ImageView> implements Function0<ImageView> {
    final UpcomingEventView view;
    QrCodeLookup(UpcomingEventView view) {
        super(0);
        this.view = view;
    }
    public final ImageView invoke() {
        return (ImageView) this.view.findViewById(ViewIds.qrCode);
    }
}

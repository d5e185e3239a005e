/*
 * Immutable description of a video frame: its width, its height, the pixel aspect ratio and the
 * rotation in degrees still to apply; toString gives only width x height.
 */
package com.galsavio.android.uvp.player.dao;

import com.galsavio.android.uvp.player.core.util.Util;

import java.io.Serializable;

public final class VideoDimension implements Serializable {

    private final int height;

    private final float pixelAspectRatio;

    // Rotation in degrees that still has to be applied to show the video upright
    private final int unAppliedRotationDegrees;

    private final int width;

    /**
     * Arguments come height first, then width, the reverse of toString's width-then-height order,
     * so callers must pass them in this order.
     */
    public VideoDimension(int height, int width, int unAppliedRotationDegrees, float pixelAspectRatio) {
        this.height = height;
        this.width = width;
        this.unAppliedRotationDegrees = unAppliedRotationDegrees;
        this.pixelAspectRatio = pixelAspectRatio;
    }

    @Override
    public String toString() {
        return Util.concatenate(width, "x", height);
    }

    //
    // Getters
    //

    public int getHeight() {
        return height;
    }

    public float getPixelAspectRatio() {
        return pixelAspectRatio;
    }

    public int getUnAppliedRotationDegrees() {
        return unAppliedRotationDegrees;
    }

    public int getWidth() {
        return width;
    }
}

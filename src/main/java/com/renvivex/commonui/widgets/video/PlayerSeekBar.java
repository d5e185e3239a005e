/*
 * A SeekBar for player controls that treats a held D-pad left/right or media fast-forward/rewind
 * key like a touch drag, and speeds up key seeking as progress moves farther. Key down and key up
 * call the same start/stop tracking path that touch uses, and the tracking flag makes a repeating
 * key start it only once. The internal listener, installed by setOnSeekBarChangeListener, feeds
 * user progress to KeySeekAccelerator and then forwards each event to the caller's listener. An
 * optional thumbnail view is moved over the thumb on every draw.
 */
package com.renvivex.commonui.widgets.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public final class PlayerSeekBar extends AppCompatSeekBar {
    /**
     * True between a key-started tracking start and its stop. Because of it, the repeated
     * ACTION_DOWN events of a held key start tracking only once.
     */
    private boolean tracking;
    private View thumbnailHolder;
    private OnSeekBarChangeListener userListener;
    /**
     * Installed as the SeekBar's real listener. While the bar is disabled it drops every event, so
     * neither the accelerator nor the caller's listener sees them.
     */
    private OnSeekBarChangeListener trackingListener = new OnSeekBarChangeListener() {
        private KeySeekAccelerator accelerator = new KeySeekAccelerator();

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!isEnabled()) return;
            if (fromUser) {
                accelerator.checkProgress(progress);
            }
            if (userListener != null) {
                userListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (!isEnabled()) return;
            // A null seek bar counts as progress 0 when the accelerator centers its bounds.
            int progress = seekBar != null ? seekBar.getProgress() : 0;
            accelerator.start(progress);
            if (userListener != null) {
                userListener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (!isEnabled()) return;
            accelerator.stop();
            if (userListener != null) {
                userListener.onStopTrackingTouch(seekBar);
            }
        }
    };

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns startX plus the thumb drawable's center x minus the thumb offset. With no thumb
     * drawable, the center counts as 0.
     */
    private float computeThumbCenter(float startX) {
        var drawable = getThumb();
        Rect bounds = drawable != null ? drawable.getBounds() : null;
        float thumbCenter = bounds != null ? bounds.exactCenterX() : 0;
        return startX + thumbCenter - getThumbOffset();
    }

    private void startTracking() {
        if (!tracking) {
            tracking = true;
            trackingListener.onStartTrackingTouch(this);
        }
    }

    private void stopTracking() {
        if (tracking) {
            tracking = false;
            trackingListener.onStopTrackingTouch(this);
        }
    }

    private void startTrackingOnKey(KeyEvent event) {
        int keyCode = event != null ? event.getKeyCode() : 0;
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            startTracking();
        }
    }

    private void stopTrackingOnKey(KeyEvent event) {
        int keyCode = event != null ? event.getKeyCode() : 0;
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
            stopTracking();
        }
    }

    // Keeps the thumbnail centered over the thumb, clamped to the bar's padded bounds.
    private void positionThumbnail() {
        if (thumbnailHolder == null) return;
        View thumbnail = thumbnailHolder;
        // Example: a bar at x 0 with paddings of 20 and width 300 gives start 20 and end 280. A
        // 100-wide thumbnail sits at 20 when the thumb center is 40, at 180 when it is 260, and at
        // 100 when it is 150. Positions come from the bar's getX, so they line up with the
        // holder's setX when both share a parent.
        float halfWidth = (float) thumbnail.getWidth() / 2;
        float start = getX() + getPaddingStart();
        float center = computeThumbCenter(start);
        float end = getX() + getWidth() - getPaddingEnd();
        float x;
        if (center < start + halfWidth) {
            x = start;
        } else if (center > end - halfWidth) {
            x = end - thumbnail.getWidth();
        } else {
            x = center - halfWidth;
        }
        thumbnail.setX(x);
    }

    public final View getThumbnailHolder() {
        return thumbnailHolder;
    }

    public final void setThumbnailHolder(View view) {
        thumbnailHolder = view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after every draw, so the thumbnail follows the thumb whenever a progress change
        // redraws the bar.
        positionThumbnail();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            startTrackingOnKey(event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
            stopTrackingOnKey(event);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // The caller's listener is kept aside and the internal one is installed instead, so
        // callers still get every event after the acceleration step.
        userListener = listener;
        super.setOnSeekBarChangeListener(trackingListener);
    }

    // Raises the key progress increment tenfold each time progress leaves the current bounds.
    private final class KeySeekAccelerator {
        /**
         * The key increment is base^exponent, that is 10, then 100, then 1000. The bounds widen by
         * baseStep times that value, so by 600, 6000 and 60000.
         */
        private final double startExponent = 1;
        private double exponent;
        private final double base = 10;
        private final double baseStep = 60;
        private int lowerBound;
        private int upperBound;

        private int computeStep() {
            return (int) (baseStep * Math.pow(base, exponent));
        }

        /**
         * Does nothing once exponent passes 2, so the increment tops out at 1000. Example: a start
         * at 1000 sets bounds 400..1600; progress 1610 raises the increment to 100 and the bounds
         * to -5600..7600.
         */
        private void accelerate() {
            if (exponent > 2) return;
            exponent++;
            int step = computeStep();
            upperBound += step;
            lowerBound -= step;
            setKeyProgressIncrement((int) Math.pow(base, exponent));
        }

        private void reset() {
            exponent = startExponent;
            setKeyProgressIncrement((int) Math.pow(base, exponent));
            upperBound = 0;
            lowerBound = 0;
        }

        /**
         * reset runs first, so each tracking session begins at increment 10 whatever the previous
         * session reached.
         */
        public final void start(int progress) {
            reset();
            int step = computeStep();
            upperBound = progress + step;
            lowerBound = progress - step;
        }

        public final void stop() {
            reset();
        }

        public final void checkProgress(int progress) {
            if (progress > upperBound || progress < lowerBound) {
                accelerate();
            }
        }
    }
}

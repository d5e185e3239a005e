/*
 * ViewPager whose key-driven paging can be switched off with setPagingEnabled. Touch handling is
 * inherited unchanged, and paging starts enabled.
 */
package com.caldelin.ott.models.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

public class LockableViewPager extends ViewPager {
    private boolean enabled;

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.enabled = true;
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        if (enabled) {
            return super.executeKeyEvent(event);
        }
        // Returning false reports the key as unhandled, so the pager does not move.
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

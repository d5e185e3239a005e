/*
 * Seek-bar listener that can also be refreshed, configured and reset.
 */
package com.renvivex.commonui.widgets;

import android.widget.SeekBar;

public interface VideoControlsController extends SeekBar.OnSeekBarChangeListener
{
    void refresh();
    
    void configure();
    
    void reset();
}

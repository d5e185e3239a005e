/*
 * Robolectric test that puts a frame holding a child layout and a surface under a common parent in
 * a running activity, then drives that activity through pause, stop and destroy. Afterwards
 * neither view may have a parent, and the frame must have no children.
 */
package com.renvivex.commonui.widgets.uvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;
import androidx.fragment.app.FragmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The reusable player surface and its frame leave their parent when the screen that made them is destroyed. */
@RunWith(RobolectricTestRunner.class)
public class ExpendableSurfaceViewTest {
    @Test
    public void surfaceAndFrameDetachWhenTheirScreenIsDestroyed() {
        // setup() runs the activity through create, start and resume, so the later destroy ends a
        // full lifecycle.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        ExpendableFrameLayout frame = new ExpendableFrameLayout(activity);
        ExpendableSurfaceView surface = new ExpendableSurfaceView(activity);
        // The child makes the frame non-empty, so a final count of 0 shows the frame removed its
        // own children.
        frame.addView(new FrameLayout(activity));
        root.addView(frame);
        root.addView(surface);
        // Checks the surface really has a parent before destroy, so the later null is a change.
        assertSame(root, surface.getParent());

        controller.pause().stop().destroy();

        assertNull(surface.getParent());
        assertNull(frame.getParent());
        assertEquals(0, frame.getChildCount());
    }
}

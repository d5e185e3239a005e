/*
 * Checks, on a television-sized landscape configuration, that FocusingConstraintLayout lets its
 * focus handler choose where D-pad focus goes. A handler that maps left from the content button to
 * the nav button makes focusSearch return nav. A handler that returns the layout itself for up
 * makes focusSearch return null, which the test name reads as staying put.
 */
package com.renvivex.commonui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class FocusingConstraintLayoutTest {

    @Test
    public void theHandlerDecidesWhereDpadFocusGoesAndItsOwnLayoutMeansStay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FocusingConstraintLayout root = new FocusingConstraintLayout(activity);
        Button nav = new Button(activity);
        Button content = new Button(activity);
        root.addView(nav);
        root.addView(content);
        // The layout becomes the activity's content, so both buttons are attached before any focus
        // search runs.
        activity.setContentView(root);

        root.setFocusHandler(new FocusingConstraintLayout.FocusHandler() {
            @Override
            public boolean onChildFocusRequest(View child, View focused) {
                return false;
            }

            @Override
            public View findNextFocus(View focused, int direction) {
                if (direction == View.FOCUS_LEFT && focused == content) return nav;
                if (direction == View.FOCUS_UP) return root;
                // Null is returned for every other direction, and those directions are not
                // asserted here.
                return null;
            }
        });

        assertSame(nav, root.focusSearch(content, View.FOCUS_LEFT));
        assertNull(root.focusSearch(content, View.FOCUS_UP));
    }
}

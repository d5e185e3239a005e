/*
 * Builds unstarted animators that move a view's size, offset, position or text size to a value
 * read from a dimension resource. Each method resolves the resource through the view's own
 * Resources and wraps the value in a PropertyValuesHolder for a custom Property. The caller sets
 * the duration and starts the result. Given only one value, the animator takes it as the end value
 * and reads the start value from the property when it begins.
 */
package app.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import view.animation.HeightProperty;
import view.animation.MarginRightProperty;
import view.animation.TextSizeProperty;
import view.animation.ViewPositionProperty;
import view.animation.WidthProperty;

public final class ViewAnimations {
    public static final ViewAnimations INSTANCE = new ViewAnimations();

    private ViewAnimations() {
    }

    /**
     * getDimensionPixelOffset truncates, so a 10.7px dimension animates to 10.
     */
    public final ObjectAnimator createViewOffsetAnimator(View view, int dimensResId) {
        Resources resources = view.getResources();
        int dimensionPixelOffset = resources.getDimensionPixelOffset(dimensResId);
        ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofInt(new MarginRightProperty(), dimensionPixelOffset));
        return ofPropertyValuesHolder;
    }

    /**
     * getDimension keeps fractional pixels, since text size is animated as a float.
     */
    public final ObjectAnimator createTextSizeAnimator(TextView textView, int dimensResId) {
        Resources resources = textView.getResources();
        ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(textView, PropertyValuesHolder.ofFloat(new TextSizeProperty(), resources.getDimension(dimensResId)));
        return ofPropertyValuesHolder;
    }

    /**
     * Truncates like createViewOffsetAnimator, but drives ViewPositionProperty.
     */
    public final ObjectAnimator createViewPositionAnimator(View view, int dimensResId) {
        Resources resources = view.getResources();
        int dimensionPixelOffset = resources.getDimensionPixelOffset(dimensResId);
        ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofInt(new ViewPositionProperty(), dimensionPixelOffset));
        return ofPropertyValuesHolder;
    }

    /**
     * getDimensionPixelSize rounds, so 10.7px gives 11, and it keeps any nonzero size at least one
     * pixel; playTogether starts both animators at once.
     */
    public final AnimatorSet createViewSizeAnimator(View view, int widthResId, int heightResId) {
        Resources resources = view.getResources();
        int widthPixels = resources.getDimensionPixelSize(widthResId);
        int heightPixels = resources.getDimensionPixelSize(heightResId);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofInt(new WidthProperty(), widthPixels)), ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofInt(new HeightProperty(), heightPixels)));
        return animatorSet;
    }
}

package views;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem;

/**
 * Base of the card views the card presenters create by class name (public (Context) constructor):
 * a frame the card inflates its layout into, bound to one item at a time; focus selects the card
 * and onSelected lets the card show its selected look.
 */
public abstract class CNUBaseCardView extends FrameLayout {

    public CNUBaseCardView(Context context) {
        super(context);
    }

    /** Shows item on the card. */
    public abstract void onBind(CNBBaseItem item);

    /** Releases what onBind took; the card may be recycled for another item. */
    public abstract void onUnbind();

    /** Selected state changed (the card gained or lost focus). */
    protected void onSelected(boolean selected) {
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        onSelected(selected);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setSelected(gainFocus);
    }
}

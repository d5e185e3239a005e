package viewmodel;

import androidx.databinding.BaseObservable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.renvivex.common.data.entities.page.items.ToggleActionItem;

import javax.inject.Inject;

/**
 * State of one settings row (a toggle action): the item and whether the row has focus. Its
 * lifecycle observer re-reads the row when the screen resumes.
 */
public class RowViewModel extends BaseObservable {
    private ToggleActionItem toggleActionItem;
    private boolean focused;
    private final LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onResume(LifecycleOwner owner) {
            notifyChange();
        }
    };

    @Inject
    public RowViewModel() {
    }

    public LifecycleObserver getLifecycleObserver() {
        return lifecycleObserver;
    }

    public ToggleActionItem getToggleActionItem() {
        return toggleActionItem;
    }

    public void setToggleActionItem(ToggleActionItem toggleActionItem) {
        this.toggleActionItem = toggleActionItem;
        notifyChange();
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
        notifyChange();
    }
}

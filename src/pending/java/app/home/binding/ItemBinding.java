/*
 * Abstract binding base for a layout bound to one PageItem; subclasses implement setItem and can
 * keep the value in the protected item field.
 */
package app.home.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import pages.PageItem;

public abstract class ItemBinding extends ViewDataBinding {

    protected PageItem item;

    protected ItemBinding(Object bindingComponent, View root, int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setItem(PageItem item);
}

/*
 * Gives typed access to the home page layout's root, content area and left navigation, so callers
 * need no lookups by id. The three view fields are set once in the constructor and never change.
 * inflate hands the layout id to the data binding library, which builds the concrete binding.
 */
package homebinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;

import com.renvivex.commonui.FocusingConstraintLayout;

/**
 * Binding of the home_page layout (generated style): the focus-handling root, the nav host (content)
 * and the left navigation. The layout has no variables.
 */
public abstract class HomePageBinding extends ViewDataBinding {
    public final FocusingConstraintLayout rootLayout;
    public final View contentView;
    public final View leftNav;

    protected HomePageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                              FocusingConstraintLayout rootLayout, View contentView, View leftNav) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.contentView = contentView;
        this.leftNav = leftNav;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the caller adds the
     * returned root view itself.
     */
    public static HomePageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<HomePageBinding>inflateInternal(inflater, LayoutIds.homePageLayout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}

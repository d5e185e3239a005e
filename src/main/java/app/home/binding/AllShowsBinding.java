/*
 * Declares the typed binding for the all-shows layout and exposes its grid container FrameLayout
 * to the code that fills it. Inflation goes through ViewDataBinding.inflateInternal with the
 * default DataBindingComponent.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;

/**
 * Binding of the all_shows layout (generated style): the container of the circle-tag grid. The
 * layout has no variables.
 */
public abstract class AllShowsBinding extends ViewDataBinding {
    /**
     * Set once in the constructor to the view mapped under the container's id.
     */
    public final FrameLayout gridContainer;

    protected AllShowsBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, FrameLayout gridContainer) {
        super(bindingComponent, root, localFieldCount);
        this.gridContainer = gridContainer;
    }

    public static AllShowsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<AllShowsBinding>inflateInternal(inflater, LayoutIds.allShows, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static AllShowsBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // itself.
        return inflate(inflater, null, false);
    }
}

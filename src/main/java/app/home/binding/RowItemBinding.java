/*
 * Abstract binding for the row_item layout, holding its logo image, row container and title text
 * views, which a subclass passes into the constructor. The subclass implements setViewModel, and
 * getViewModel reads back the protected model field.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;
import viewmodel.RowViewModel;

public abstract class RowItemBinding extends ViewDataBinding {

    public final ImageView logoImage;
    public final LinearLayout rowContainer;
    public final TextView titleText;
    protected RowViewModel model;

    protected RowItemBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView logoImage
        , LinearLayout rowContainer
        , TextView titleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.logoImage = logoImage;
        this.rowContainer = rowContainer;
        this.titleText = titleText;
    }

    public abstract void setViewModel(RowViewModel viewModel);

    /**
     * Reads the protected field, which stays null until something assigns it.
     */
    public RowViewModel getViewModel() {
        return model;
    }

    /**
     * Inflates row_item using DataBindingUtil's default binding component; the cast expects that
     * layout to produce a RowItemBinding.
     */
    public static RowItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RowItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (RowItemBinding) ViewDataBinding.inflateInternal(inflater, LayoutIds.row_item, root, attachToRoot, bindingComponent);
    }
}

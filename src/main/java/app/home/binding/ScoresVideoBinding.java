/*
 * Declares the binding for the scores_video card. Callers inflate it and pass a
 * ScoresVideoViewModel to setViewModel, which the subclass implements by storing it in mViewModel
 * and requesting a rebind.
 */
package app.home.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.resources2.LayoutIds;
import viewmodel.ScoresVideoViewModel;

/**
 * Binding of the scores_video layout (generated style): a card bound to a ScoresVideoViewModel.
 */
public abstract class ScoresVideoBinding extends ViewDataBinding {
    /**
     * Null until setViewModel runs.
     */
    protected ScoresVideoViewModel mViewModel;

    protected ScoresVideoBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(ScoresVideoViewModel viewModel);

    public ScoresVideoViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Inflates with the default binding component; attachToRoot decides whether the card is added
     * to root.
     */
    public static ScoresVideoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ScoresVideoBinding>inflateInternal(inflater, LayoutIds.scoresVideo, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}

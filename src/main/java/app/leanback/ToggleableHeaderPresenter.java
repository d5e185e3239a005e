/*
 * Presents row headers from a data-binding layout that holds a header, a sub-header and a
 * separator. One ObservableBoolean per presenter, starting true, decides whether sub-headers show.
 * Each bound HeaderViewHolder registers its own callback on it, so a change reaches every bound
 * header, and unbinding removes that callback. Creating a holder inflates the layout and sets the
 * header font. Binding pushes the row's view model into the layout first and only then applies
 * visibility, because visibility depends on the bound sub-header text.
 */
package app.leanback;

import android.os.Trace;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.ObservableBoolean;
import androidx.leanback.widget.RowHeaderView;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

import app.home.binding.SwimlaneHeaderBinding;
import tv.model.ViewModel;
import app.resources2.DrawableIds;
import app.time.ActionNotifier;

import kotlin.jvm.internal.Intrinsics;

import tv.rows.ViewModelRow;

public final class ToggleableHeaderPresenter extends RowHeaderPresenter {
    private ObservableBoolean toggleableState;

    public ToggleableHeaderPresenter() {
        toggleableState = new ObservableBoolean(true);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object o) {
        // Trace sections show up as named slices in a system trace; the finally block ends the
        // section even when binding throws.
        Trace.beginSection("ToggleableHeaderPresenter-onBindViewHolder(viewgroup)");
        try {
            super.onBindViewHolder(viewHolder, o);
            // Holders of another type get only the base binding.
            if (viewHolder instanceof HeaderViewHolder) {
                final Row row = (Row)o;
                // The row's header item must be a ViewModelRow or null, otherwise the cast throws;
                // a null row or header item leaves the holder with just the base binding and no
                // callback.
                final ViewModelRow viewModelRow = (ViewModelRow) ((row == null) ? null : row.getHeaderItem());
                if (!(viewModelRow == null)) {
                    ((HeaderViewHolder)viewHolder).bindHeader(viewModelRow.getViewModel());
                    ((HeaderViewHolder)viewHolder).setSubHeaderVisible(this.toggleableState.get());
                    // Registering here, after the current value is applied, lets later flips of
                    // the shared state re-run setSubHeaderVisible on this holder until
                    // onUnbindViewHolder removes the callback.
                    final androidx.databinding.Observable.OnPropertyChangedCallback changeCallback = ((HeaderViewHolder)viewHolder).getChangeCallback();
                    this.toggleableState.addOnPropertyChangedCallback(changeCallback);
                }
            }
        }
        finally {
            Trace.endSection();
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        Trace.beginSection("ToggleableHeaderPresenter-onCreateViewHolder(viewgroup)");
        try {
            // attachToRoot is false because the row container adds the view itself; the parent is
            // passed only to resolve layout params.
            final SwimlaneHeaderBinding inflate = SwimlaneHeaderBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(\n               \u2026      false\n            )");
            final HeaderViewHolder headerViewHolder = new HeaderViewHolder(inflate);
            inflate.rowHeader.setTypeface(ResourcesCompat.getFont(viewGroup.getContext(), DrawableIds.rowHeaderFont));
            // Starts every new header at select level 0.
            setSelectLevel(headerViewHolder, 0.0f);
            return headerViewHolder;
        }
        finally {
            Trace.endSection();
        }
    }

    /**
     * Left empty so select-level changes do nothing to the header view, replacing the base class's
     * handling.
     */
    @Override
    protected void onSelectLevelChanged(final RowHeaderPresenter.ViewHolder viewHolder) {
    }

    @Override
    public void onUnbindViewHolder(final Presenter.ViewHolder viewHolder) {
        // The base unbind runs for every holder; only HeaderViewHolders have a callback to remove.
        super.onUnbindViewHolder(viewHolder);
        if (!(viewHolder instanceof HeaderViewHolder)) {
            return;
        }
        Trace.beginSection("ToggleableHeaderPresenter-onUnbindViewHolder(viewgroup)");
        try {
            final ObservableBoolean toggleableState = this.toggleableState;
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder)viewHolder;
            // Removing the same callback object that bind added detaches this holder from the
            // shared state, so a recycled holder does not react for a row it no longer shows.
            toggleableState.removeOnPropertyChangedCallback(headerViewHolder.getChangeCallback());
        }
        finally {
            Trace.endSection();
        }
    }

    /**
     * Holds the binding and one callback created with the holder, so bind and unbind add and
     * remove the very same object.
     */
    public static final class HeaderViewHolder extends RowHeaderPresenter.ViewHolder {
        private final SwimlaneHeaderBinding binding;
        private final androidx.databinding.Observable.OnPropertyChangedCallback changeCallback;

        public HeaderViewHolder(final SwimlaneHeaderBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
            // Only ObservableBoolean senders are handled; the new value is read from the sender
            // and applied through setSubHeaderVisible.
            changeCallback = new androidx.databinding.Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(final androidx.databinding.Observable sender, final int propertyId) {
                    if (sender instanceof ObservableBoolean) {
                        HeaderViewHolder.this.setSubHeaderVisible(((ObservableBoolean)sender).get());
                    }
                }
            };
        }

        public final void bindHeader(final ViewModel viewModel) {
            Intrinsics.checkNotNullParameter(viewModel, "swimlaneHeaderViewModel");
            this.binding.setViewModel(viewModel);
            // Applies the bindings now rather than on the next frame, so the sub-header text is
            // current when setSubHeaderVisible reads it right after.
            this.binding.executePendingBindings();
        }

        public final androidx.databinding.Observable.OnPropertyChangedCallback getChangeCallback() {
            return this.changeCallback;
        }

        /**
         * Sub-header and separator show only when visible is true and the text is non-empty and
         * not "n/a". rowHeader gets the opposite of visible. For example, visible true with text
         * "n/a" hides both and passes false to setHeaderVisible.
         */
        public final void setSubHeaderVisible(final boolean visible) {
            boolean showSubHeader;
            if (visible) {
                final CharSequence text = this.binding.rowSubHeader.getText();
                // A null text counts as empty, the same as length 0.
                boolean textEmpty = true;
                if (text != null) {
                    final int length = text.length();
                    textEmpty = true;
                    if (length != 0) {
                        textEmpty = false;
                    }
                }
                if (!textEmpty && !this.binding.rowSubHeader.getText().equals("n/a")) {
                    showSubHeader = true;
                }
                else {
                    showSubHeader = false;
                }
            }
            else {
                showSubHeader = false;
            }
            final View rowSubHeader = this.binding.rowSubHeader;
            Intrinsics.checkNotNullExpressionValue(rowSubHeader, "binding.rowSubHeader");
            int visibility;
            // View.GONE, so a hidden sub-header takes no space.
            if (showSubHeader) {
                visibility = View.VISIBLE;
            }
            else {
                visibility = View.GONE;
            }
            rowSubHeader.setVisibility(visibility);
            final View subHeaderSeparator = this.binding.subHeaderSeparator;
            Intrinsics.checkNotNullExpressionValue(subHeaderSeparator, "binding.subHeaderSeparator");
            int separatorVisibility;
            if (showSubHeader) {
                separatorVisibility = View.VISIBLE;
            }
            else {
                separatorVisibility = View.GONE;
            }
            subHeaderSeparator.setVisibility(separatorVisibility);
            final RowHeaderView rowHeader = this.binding.rowHeader;
            Intrinsics.checkNotNullExpressionValue(rowHeader, "binding.rowHeader");
            ActionNotifier.setHeaderVisible(rowHeader, visible ^ true);
        }
    }
}

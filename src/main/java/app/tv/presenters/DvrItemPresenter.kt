/*
 * Shows DVR entries in a Leanback row. Each view holder inflates a DvrItemBinding and gets a
 * DvrItemViewModel from the application's component when it is built. On bind, the view model gets
 * the row layout type first and then the item. Binding happens only when the holder is a
 * DvrItemViewHolder and the item is a PreviousItemMarker; other pairs leave the view untouched.
 * Unbinding removes the focus listener and the data binding.
 */
package app.tv.presenters

import android.os.Trace
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.di2.ComponentProvider
import app.home.binding.DvrItemBinding
import app.video.item.PreviousItemMarker
import app.video.item.VideoItem
import javax.inject.Inject
import viewmodel.DvrItemViewModel

class DvrItemPresenter(override val rowLayoutType: String) : BaseVideoPresenter(rowLayoutType) {

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        Trace.beginSection("DvrItemPresenter-onCreateViewHolder(viewgroup)")
        // The try/finally closes the trace section even when inflation throws, so begin and end
        // calls stay paired on this thread.
        try {
            return DvrItemViewHolder(DvrItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } finally {
            Trace.endSection()
        }
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        Trace.beginSection("DvrItemPresenter-onBindViewHolder(viewholder, item)")
        try {
            (viewHolder as? DvrItemViewHolder)
                ?.takeIf { item is PreviousItemMarker }
                ?.apply {
                    // The layout type is set before bindItem, whose executePendingBindings then
                    // applies both values together.
                    viewModel.setRowLayoutType(rowLayoutType)
                    bindItem(item as PreviousItemMarker)
                }
        } finally {
            Trace.endSection()
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        (viewHolder as? DvrItemViewHolder)?.unbind()
    }

    class DvrItemViewHolder(private val binding: DvrItemBinding) : Presenter.ViewHolder(binding.root) {
        @Inject
        lateinit var viewModel: DvrItemViewModel

        private val focusListener = View.OnFocusChangeListener { _, hasFocus ->
            binding.viewModel?.setFocus(hasFocus)
        }

        /**
         * Injection fills the lateinit viewModel before it is read on the next line; reading it
         * earlier would throw UninitializedPropertyAccessException.
         */
        init {
            (binding.root.context.applicationContext as ComponentProvider).component.inject(this)
            binding.viewModel = this.viewModel
        }

        fun bindItem(item: PreviousItemMarker) {
            binding.root.onFocusChangeListener = focusListener
            // The item must also be a VideoItem, or this cast throws ClassCastException.
            viewModel.setVideoItem(item as VideoItem)
            binding.viewModel = viewModel
            // Applies the bound values now instead of on the next frame, so a recycled view shows
            // this item at once.
            binding.executePendingBindings()
        }

        fun unbind() {
            binding.root.onFocusChangeListener = null
            binding.unbind()
        }
    }
}

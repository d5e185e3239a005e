/*
 * Shows live video entries in a Leanback row, using a LiveItemBinding and an injected
 * LiveItemViewModel. Binding happens only when the holder is a LiveItemViewHolder and the item is
 * a VideoItem; other pairs are ignored. Each bind sets the row layout type, then the item, and
 * then attaches the view model to the binding. Unbinding removes the focus listener and the
 * binding.
 */
package app.tv.presenters

import android.os.Trace
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.di2.ComponentProvider
import app.home.binding.LiveItemBinding
import app.video.item.VideoItem
import javax.inject.Inject
import viewmodel.LiveItemViewModel

class LiveItemPresenter(override val rowLayoutType: String) : BaseVideoPresenter(rowLayoutType) {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        Trace.beginSection("LiveItemPresenter-onCreateViewHolder(viewgroup)")
        // The try/finally ends the trace section even if inflation throws.
        try {
            return LiveItemViewHolder(LiveItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } finally {
            Trace.endSection()
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        Trace.beginSection("LiveItemPresenter-onBindViewHolder(viewholder, item)")
        try {
            (viewHolder as? LiveItemViewHolder)
                ?.takeIf { item is VideoItem }
                ?.apply {
                    // The layout type is set before bindItem so that executePendingBindings
                    // applies it along with the item.
                    viewModel.setRowLayoutType(rowLayoutType)
                    bindItem(item as VideoItem)
                }
        } finally {
            Trace.endSection()
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        (viewHolder as? LiveItemViewHolder)?.unbind()
    }

    class LiveItemViewHolder(private val binding: LiveItemBinding) : ViewHolder(binding.root) {
        @Inject
        lateinit var viewModel: LiveItemViewModel

        private val focusListener = View.OnFocusChangeListener { _, hasFocus ->
            binding.viewModel?.setFocus(hasFocus)
        }

        /**
         * The application context must implement ComponentProvider, or construction fails with
         * ClassCastException; injection fills viewModel before any bind.
         */
        init {
            (binding.root.context.applicationContext as ComponentProvider).component.inject(this)
        }

        fun bindItem(item: VideoItem) {
            viewModel.setVideoItem(item)
            binding.viewModel = viewModel
            binding.root.onFocusChangeListener = focusListener
            // Pushes the new item to the views right away, which a recycled holder needs.
            binding.executePendingBindings()
        }

        fun unbind() {
            binding.root.onFocusChangeListener = null
            binding.unbind()
        }
    }

}

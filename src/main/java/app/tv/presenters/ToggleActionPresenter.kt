/*
 * Shows toggle actions using the shared RowItemBinding and an injected RowViewModel. Its callbacks
 * accept null holders and items. Binding needs a ToggleActionItem and a ToggleActionViewHolder, so
 * nulls and other types bind nothing. The view model's lifecycleObserver follows the view's attach
 * and detach, as described on onViewAttachedToWindow. Unbinding removes the focus listener and the
 * binding so a recycled row stops forwarding focus.
 */
package app.tv.presenters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import androidx.lifecycle.LifecycleOwner
import app.di2.ComponentProvider
import app.home.binding.RowItemBinding
import com.renvivex.common.data.entities.page.items.ToggleActionItem
import javax.inject.Inject
import viewmodel.RowViewModel

class ToggleActionPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        return ToggleActionViewHolder(RowItemBinding.inflate(LayoutInflater.from(parent?.context), parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Both `is` checks also reject null, so a null item or holder is skipped.
        if (item is ToggleActionItem && viewHolder is ToggleActionViewHolder) {
            viewHolder.bindItem(item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        (viewHolder as? ToggleActionViewHolder)?.unbind()
    }

    /**
     * Registers viewModel.lifecycleObserver as a lifecycle observer when the context is a LifecycleOwner.
     * Detach removes that same object.
     */
    override fun onViewAttachedToWindow(viewHolder: ViewHolder?) {
        // A null holder returns before anything is registered.
        viewHolder ?: return
        (viewHolder.view?.context as? LifecycleOwner)?.let { owner ->
            (viewHolder as? ToggleActionViewHolder)?.let { vh ->
                owner.lifecycle.addObserver(vh.viewModel.lifecycleObserver)
            }
        }
    }

    override fun onViewDetachedFromWindow(viewHolder: ViewHolder?) {
        // The owner is found again from the view's context at detach time. Removal happens only
        // when that context is a LifecycleOwner and the holder is a ToggleActionViewHolder.
        viewHolder ?: return
        (viewHolder.view?.context as? LifecycleOwner)?.let { owner ->
            (viewHolder as? ToggleActionViewHolder)?.let { vh ->
                owner.lifecycle.removeObserver(vh.viewModel.lifecycleObserver)
            }
        }
    }

    class ToggleActionViewHolder(private val binding: RowItemBinding) : ViewHolder(binding.root) {

        @Inject
        lateinit var viewModel: RowViewModel

        /**
         * Sends focus changes to the view model currently set on the binding.
         */
        private val focusListener = View.OnFocusChangeListener { _, hasFocus ->
            binding.viewModel?.setFocus(hasFocus)
        }

        /**
         * Injection fills viewModel before bindItem uses it.
         */
        init {
            (binding.root.context.applicationContext as ComponentProvider).component.inject(this)
        }

        /**
         * The view model receives the item before it is attached to the binding, so the pending
         * bindings read the new item.
         */
        fun bindItem(item: ToggleActionItem) {
            viewModel.setToggleActionItem(item)
            binding.viewModel = viewModel
            binding.root.onFocusChangeListener = focusListener
            // Applies the values right away so a recycled view shows this toggle at once.
            binding.executePendingBindings()
        }

        fun unbind() {
            // Clearing the listener first stops focus changes from reaching the view model after
            // unbind.
            binding.root.onFocusChangeListener = null
            binding.unbind()
        }
    }
}

/*
 * Shows the sign-in action in a Leanback row, backed by an injected SignInButtonViewModel. Binding
 * needs both a SignInActionItem and a SignInActionViewHolder; other pairs are ignored. While the
 * view is attached, the view model's lifecycleObserver is registered with the view's context when
 * that context is a LifecycleOwner. Detach removes that same object, so attach and detach work as
 * a pair. This presenter has no row layout type and records no trace sections.
 */
package app.tv.presenters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import androidx.lifecycle.LifecycleOwner
import app.di2.ComponentProvider
import app.home.binding.SignInActionBinding
import com.renvivex.common.data.entities.page.items.SignInActionItem
import javax.inject.Inject
import signin.SignInButtonViewModel

class SignInActionPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return SignInActionViewHolder(SignInActionBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        if (item is SignInActionItem && viewHolder is SignInActionViewHolder) {
            viewHolder.bindItem(item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        (viewHolder as? SignInActionViewHolder)?.unbind()
    }

    override fun onViewAttachedToWindow(viewHolder: ViewHolder?) {
        // A null holder returns at once, so no observer is registered.
        viewHolder ?: return
        (viewHolder.view?.context as? LifecycleOwner)?.let { owner ->
            (viewHolder as? SignInActionViewHolder)?.let { vh ->
                owner.lifecycle.addObserver(vh.viewModel.lifecycleObserver)
            }
        }
    }

    override fun onViewDetachedFromWindow(viewHolder: ViewHolder?) {
        // The owner is looked up again from the view's context at detach time. If that context is
        // not a LifecycleOwner, nothing is removed.
        viewHolder ?: return
        (viewHolder.view?.context as? LifecycleOwner)?.let { owner ->
            (viewHolder as? SignInActionViewHolder)?.let { vh ->
                owner.lifecycle.removeObserver(vh.viewModel.lifecycleObserver)
            }
        }
    }

    class SignInActionViewHolder(private val binding: SignInActionBinding) : ViewHolder(binding.root) {

        @Inject
        lateinit var viewModel: SignInButtonViewModel
        /**
         * Forwards focus changes to setSignedIn through whatever view model the binding holds.
         */
        private val focusListener = View.OnFocusChangeListener { _, hasFocus ->
            binding.viewModel?.setSignedIn(hasFocus)
        }

        /**
         * Injection has to finish before bindItem reads the lateinit viewModel.
         */
        init {
            (binding.root.context.applicationContext as ComponentProvider).component.inject(this)
        }

        fun bindItem(item: SignInActionItem) {
            viewModel.setSignInItem(item)
            binding.viewModel = viewModel
            binding.root.onFocusChangeListener = focusListener
            // Applies the sign-in item to the views now instead of on the next frame.
            binding.executePendingBindings()
        }

        fun unbind() {
            binding.root.onFocusChangeListener = null
            binding.unbind()
        }
    }

}

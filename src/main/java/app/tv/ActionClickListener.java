/*
 * Routes clicks on settings-row items to callbacks held by SettingsViewModel. onItemClicked
 * dispatches on the clicked item's type and, for some types, on a string inside it. Each private
 * handler then reads the matching listener from the view model and invokes it if one is set, so an
 * unset listener makes the click a no-op. The sign-in handlers pass the current auth state from
 * the view model's stores to their listener.
 */
package app.tv;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import kotlin.Unit;

import com.renvivex.common.data.entities.page.items.ShowInfoActionItem;
import com.renvivex.common.data.entities.page.items.SignInActionItem;
import com.renvivex.common.data.entities.page.items.ToggleActionItem;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;

import kotlin.text.StringsKt;

public final class ActionClickListener implements OnItemViewClickedListener {
    private final SettingsViewModel viewModel;

    public ActionClickListener(SettingsViewModel viewModel) {
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        this.viewModel = viewModel;
    }

    private final void onAaSignIn() {
        Function1<Boolean, Unit> listener = this.viewModel.getAaListener();
        if (listener != null) {
            listener.invoke(this.viewModel.getAccessSettings().hasAuthTokens());
        }
    }

    private final void toggleAutoPlay() {
        SettingsViewModel model = this.viewModel;
        // Reads the current value through the view model and writes its inverse back, which
        // notifies the bound autoPlay property.
        model.setAutoPlay(!model.isAutoPlay());
    }

    private final void handleDialogAction(ShowInfoActionItem action) {
        String contentUrl;
        String dialogName;
        if (!(action == null || (contentUrl = action.getContentUrl()) == null || (dialogName = StringsKt.substringAfter(contentUrl, "dialog://", contentUrl)) == null || !Intrinsics.areEqual(dialogName, "customer_support"))) {
            Function0<Unit> listener = this.viewModel.getCustomerSupportListener();
            if (listener != null) {
                listener.invoke();
            }
        }
    }

    private final void handleLegalLink(Context context, String url) {
        // An empty URL ends here. A null context, or one that is not a FragmentActivity, also
        // skips the listener.
        if (url.length() == 0) {
            return;
        }
        if (context instanceof FragmentActivity) {
            Function0<Unit> listener = this.viewModel.getLegalListener();
            if (listener != null) {
                listener.invoke();
            }
        }
    }

    private final void onMvpdSignIn() {
        Function1<Boolean, Unit> listener = this.viewModel.getMvpdListener();
        if (listener != null) {
            listener.invoke(this.viewModel.getPassSettings().isAuthenticated());
        }
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder vh, Object data, RowPresenter.ViewHolder rowViewHolder, Row row) {
        Context context = null;
        // The context stays null when no view holder or view is given.
        if (!(vh == null || vh.view == null)) {
            View view = vh.view;
            context = view.getContext();
        }
        if (data instanceof ShowInfoActionItem) {
            ShowInfoActionItem actionItem = (ShowInfoActionItem) data;
            // The prefix match is case-sensitive and is checked before the name, so a dialog URL
            // on an item named legal still takes the dialog path.
            if (StringsKt.startsWith(actionItem.getContentUrl(), "dialog://", false)) {
                handleDialogAction(actionItem);
            } else if (StringsKt.equals(actionItem.getName(), "legal", true)) {
                handleLegalLink(context, actionItem.getContentUrl());
            }
        } else if (data instanceof SignInActionItem) {
            String type = ((SignInActionItem) data).getType();
            // Type ids compare exactly and case-sensitively; unknown ones are only logged at debug
            // level.
            if (Intrinsics.areEqual(type, "mvpd")) {
                onMvpdSignIn();
            } else if (Intrinsics.areEqual(type, "aa")) {
                onAaSignIn();
            } else {
                Timber.Forest.d("Unknown sign-in type: %s", data);
            }
        } else if (data instanceof ToggleActionItem) {
            toggleAutoPlay();
        }
    }
}

/*
 * Shows a message dialog whose text comes from MessageDialogArgs, can close itself after a
 * timeout, and posts a DismissResult when it closes. onCreateView formats the message, reports an
 * authorization error for one message resource and stores the timeout. onResume starts the timer
 * and onPause clears it, so each resume restarts the countdown from its full length. The
 * subscriptions container is shared by those methods and onDismiss, and onDestroy disposes it for
 * good.
 */
package com.renvivex.commonui.dialog.message;

import analytics.tracking.AnalyticsTracker;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StyleIds;
import app.resources2.ViewIds;

import app.dialog.MessageDialogArgs;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import com.renvivex.commonui.dialog.message.DismissResult;

import androidx.fragment.app.FragmentKt;

public final class SimpleMessageDialogFragment extends DialogFragment {
    /**
     * Null means no auto-dismiss. It is set from the arguments in onCreateView, which runs before
     * onResume reads it.
     */
    private Long timeoutSeconds;
    /**
     * Public so that injection in onAttach can set it.
     */
    public AnalyticsTracker analyticsTracker;
    private CompositeDisposable subscriptions;

    public SimpleMessageDialogFragment() {
    }

    /**
     * A disposed container cannot take new subscriptions, so a new one is made on first use or
     * after onDestroy's dispose. Example: with a 5-second timeout, a pause after 3 seconds clears
     * the timer, and the next resume waits a full 5 seconds more before dismissing.
     */
    private final void scheduleAutoDismiss() {
        Long timeout = this.timeoutSeconds;
        if (timeout != null) {
            final long duration = timeout;
            CompositeDisposable disposables = this.subscriptions;
            if (disposables == null || disposables.isDisposed()) {
                disposables = new CompositeDisposable();
                this.subscriptions = disposables;
            }
            final var fragment = this;

            // The timer completes on a background scheduler by default, so observeOn moves the
            // dismiss onto the main thread, where dialog calls must run.
            disposables.add(io.reactivex.rxjava3.core.Completable.timer(duration, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> dismissDialog(fragment)));
        }
    }

    private static void dismissDialog(SimpleMessageDialogFragment fragment) {
        fragment.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        var view = inflater.inflate(LayoutIds.messageDialog, container, false);
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            arguments = Bundle.EMPTY;
        }

        MessageDialogArgs dialogArgs = new MessageDialogArgs(arguments);
        int messageResId = dialogArgs.getMessageResId();
        String[] messageArgs = dialogArgs.getMessageArgs();
        String message;
        // With format arguments, getString substitutes them into the resource string, and
        // Arrays.copyOf passes a copy as the varargs array; without them the plain string is used.
        if (messageArgs != null && messageArgs.length != 0) {
            message = this.getString(messageResId, Arrays.copyOf(messageArgs, messageArgs.length));
        } else {
            message = this.getString(messageResId);
        }
        ((TextView) view.findViewById(ViewIds.messageText)).setText(message);

        // Only the mvpdMessage resource triggers trackAuthzError, which is passed the partner
        // value from the same arguments.
        if (messageResId == ResourceIds.mvpdMessage) {
            this.getAnalyticsTracker().trackAuthzError(dialogArgs.getMvpdPartner());
        }

        this.timeoutSeconds = dialogArgs.getDismissTimeout();
        return view;
    }

    @Override
    public void onDestroy() {
        CompositeDisposable disposables = this.subscriptions;
        if (disposables != null) {
            disposables.dispose();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        CompositeDisposable disposables = this.subscriptions;
        if (disposables != null) {
            // clear cancels a pending timer but leaves the container usable, unlike dispose in
            // onDestroy.
            disposables.clear();
        }

    }

    public final AnalyticsTracker getAnalyticsTracker() {
        return this.analyticsTracker;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.scheduleAutoDismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A new DismissResult is posted under "dialog.dismissed_result" on every close, whether
        // caused by the timer or by the user.
        FragmentKt.setFragmentResult(this, "dialog.dismissed_result", (new DismissResult()).toBundle());
        CompositeDisposable disposables = this.subscriptions;
        if (disposables != null) {
            // Clearing here stops a pending timer from calling dismiss a second time.
            disposables.clear();
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(Context context) {
        dagger.android.support.AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(0, StyleIds.dialogTheme);
    }
}

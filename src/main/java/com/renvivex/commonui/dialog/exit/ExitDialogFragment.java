/*
 * Shows a dialog that either asks the user to confirm exiting or, in message mode, shows a
 * content-unavailable message, and reports the outcome when it closes. onCreateView makes a fresh
 * ExitDialogResult, reads ExitDialogArgs from the arguments and inflates one of two layouts. The
 * button handlers mark the result confirmed and then dismiss. onDismiss posts the result bundle
 * under the key "exit.dismissed_result", so the result must already have been created by
 * onCreateView before any dismissal.
 */
package com.renvivex.commonui.dialog.exit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StyleIds;
import app.resources2.ViewIds;

import timber.log.Timber;


import androidx.fragment.app.FragmentKt;

public final class ExitDialogFragment extends DialogFragment {
    /**
     * Built afresh on each onCreateView call and sent to the listener in onDismiss; its exit flag
     * is set only by confirm, by OK, or by choosing message mode.
     */
    private ExitDialogResult result;

    public ExitDialogFragment() {
    }

    /**
     * Inflates the confirm/cancel layout. Confirm records the exit and then dismisses, while
     * cancel only dismisses, so the posted result keeps its exit flag unset.
     */
    private final View createExitView(LayoutInflater inflater, ViewGroup container) {
        var view = inflater.inflate(LayoutIds.exitDialog, container, false);
        final var fragment = this;
        var confirmButton = (Button) view.findViewById(ViewIds.exitConfirmButton);
        confirmButton.setOnClickListener((View v) -> ExitDialogFragment.onConfirmClicked(fragment, v));
        var cancelButton = (Button) view.findViewById(ViewIds.exitCancelButton);
        cancelButton.setOnClickListener((View v) -> ExitDialogFragment.onCancelClicked(fragment, v));
        // Focus starts on cancel, so a key press made without moving focus does not confirm the
        // exit.
        cancelButton.requestFocus();
        return view;
    }

    private static final void onConfirmClicked(ExitDialogFragment fragment, View it) {
        fragment.setResultConfirmed();
        fragment.dismiss();
    }

    private static final void onCancelClicked(ExitDialogFragment fragment, View it) {
        fragment.dismiss();
    }

    /**
     * Inflates the message layout, fills it with the content-unavailable string and shows a single
     * OK button; both debug lines go to Timber.
     */
    private final View createMessageView(LayoutInflater inflater, ViewGroup container) {
        var view = inflater.inflate(LayoutIds.messageDialog, container, false);
        var okButton = (Button) view.findViewById(ViewIds.okButton);
        final var fragment = this;
        okButton.setOnClickListener((View v) -> ExitDialogFragment.onOkClicked(fragment, v));
        okButton.requestFocus();
        var message = (TextView) view.findViewById(ViewIds.messageText);
        message.setText(this.getString(ResourceIds.contentUnavailable));
        Timber.Forest logger = Timber.Forest;
        logger.d("[CSV-5810] Unable to load content here: please view log traceback that include [CSV-5810] to see where this was triggered from");
        logger.d(this.getString(ResourceIds.contentUnavailable));
        okButton.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Message mode has already set the exit flag in onCreateView, so this sets it again before
     * dismissing.
     */
    private static final void onOkClicked(ExitDialogFragment fragment, View view) {
        fragment.setResultConfirmed();
        fragment.dismiss();
    }

    /**
     * Needs result to be non-null, which holds only after onCreateView has run.
     */
    private final void setResultConfirmed() {
        result.setExit(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.Forest.d("[CSV-5810] ExitDialogFragment onCreateView here");
        result = new ExitDialogResult();
        Bundle arguments = this.getArguments();
        if (arguments == null) {
            // A missing arguments bundle becomes an empty one, so ExitDialogArgs never gets
            // null.
            arguments = Bundle.EMPTY;
        }

        View view;
        // In message mode the exit is confirmed up front and only the message is shown.
        if ((new ExitDialogArgs(arguments)).isMessageMode()) {
            result.setExit(true);
            view = this.createMessageView(inflater, container);
        } else {
            view = this.createExitView(inflater, container);
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The result is posted before super.onDismiss, so it reaches listeners of
        // "exit.dismissed_result" whichever route closed the dialog.
        FragmentKt.setFragmentResult(this, "exit.dismissed_result", result.toBundle());
        super.onDismiss(dialog);
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so injected fields are set before the rest of the
        // fragment lifecycle.
        dagger.android.support.AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, used together with the dialogTheme style
        // resource.
        this.setStyle(0, StyleIds.dialogTheme);
    }
}

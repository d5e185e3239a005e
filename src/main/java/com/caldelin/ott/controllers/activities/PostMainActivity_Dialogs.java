/*
 * Builds and tracks the main screen's alert dialogs and hides its splash screen. initializeDialogs
 * must run first: it stores the activity every dialog is built on and looks up the splash
 * fragment, which stays null if the layout holds none. The network and retry dialogs are kept in
 * fields so isModalDialogOpening can report them, while the exit dialog is local and not tracked.
 * Every exit path calls exitApplication, which finishes the activity.
 */
package com.caldelin.ott.controllers.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.cbsncommon.utils.LogUtils;
import com.caldelin.ott.R;
import com.caldelin.ott.controllers.fragments.SplashScreenFragment;
import com.caldelin.ott.controllers.fragments.tabpages.base.RowsFragment;
import com.caldelin.ott.models.managers.AppVersionManager;

/**
 * PostMainActivity의 Dialog 관련 소스 분리.
 */
public class PostMainActivity_Dialogs {

    private static final String TAG = PostMainActivity_Dialogs.class.getSimpleName();
    private Activity mActivity;
    /**
     * Null when the splash container holds no SplashScreenFragment; hideSplashScreen checks for
     * that.
     */
    private SplashScreenFragment mSplashScreenFragment;
    private AlertDialog mRetryDialog;
    private AlertDialog mNetworkDialog;


    public void initializeDialogs(FragmentActivity fa) {
        this.mActivity = fa;

        FragmentManager fm = fa.getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.fragment_splash_screen);
        if (f instanceof SplashScreenFragment) {
            mSplashScreenFragment = (SplashScreenFragment) f;
        }
    }


    /**
     * Only asks the AppVersionManager instance to fetch the minimum-version feed; nothing is read
     * back here.
     */
    public void checkAppVersion(FragmentActivity fa) {
        LogUtils.d(TAG, "checkAppVersion");

        AppVersionManager manager = AppVersionManager.getInstance(fa);
        manager.getMinVersionFeed();

    }

    public boolean isModalDialogOpening() {
        // The exit dialog is not counted, since it is never stored.
        if ((mRetryDialog != null && mRetryDialog.isShowing()) || (mNetworkDialog != null && mNetworkDialog.isShowing())) {
            return true;
        }

        return false;
    }

    public void showNetworkNotAvailableDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // The title carries the message; both OK and back end the activity.
        builder.setTitle(R.string.network_error_dialog_message)
                .setNeutralButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        exitApplication(mActivity);
                    }
                });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed (true) so the dialog's default cancel does not also run; other
                // keys return false and keep their normal handling, such as focus moves.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    exitApplication(mActivity);
                    return true;
                }
                return false;
            }
        });

        mNetworkDialog = builder.show();
    }

    public void showExitDialog() {
        // Portal devices exit without asking.
        if (CNCDeviceUtil.isPortal(mActivity)) {
            exitApplication(mActivity);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.confirm_exit)
                .setPositiveButton(R.string.dialog_exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        exitApplication(mActivity);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
           @Override
           public void onShow(DialogInterface dialog) {
               // Focus starts on Cancel, so the default choice keeps the app open.
               Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
               cancelButton.setFocusable(true);
               cancelButton.setFocusableInTouchMode(true);
               cancelButton.requestFocus();

               LogUtils.d(TAG + " [FOCUS]", "alertDialog onShow()");

           }
        });

        alertDialog.show();

        // The background is set after show(), and only when the dialog has a window.
        if (CNCDeviceUtil.isPortalTV(mActivity) && alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawableResource(R.color.default_background);
        }
    }

    public void showRetryDialog(RowsFragment fragment, String path) {
        // Skipped while the network dialog is up, so the two are never stacked.
        if (mNetworkDialog != null && mNetworkDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.retry_dialog_message)
                .setNeutralButton(R.string.dialog_retry, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // the button only dismisses the dialog
                    }
                });

        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    // Back exits only while the splash fragment is visible; after hideSplashScreen
                    // sets its view to GONE, Fragment.isVisible() is false and back just closes
                    // the dialog.
                    if (mSplashScreenFragment.isVisible()) {
                        exitApplication(mActivity);
                    }

                    return true;
                }
                return false;
            }
        });


        mRetryDialog = builder.show();
        mRetryDialog.getButton(AlertDialog.BUTTON_NEGATIVE).requestFocus();  // default focus
        LogUtils.d(TAG + " [FOCUS]", "showRetryDialog()");

    }

    public void dismissRetryDialog() {
        // Does nothing when no retry dialog exists or it is already closed.
        if (mRetryDialog != null && mRetryDialog.isShowing()) {
            mRetryDialog.dismiss();
        }
    }

    public void hideSplashScreen() {
        // Only the view is hidden and the fragment stays attached; the null checks cover a missing
        // fragment or one whose view is not yet created.
        if (mSplashScreenFragment != null && mSplashScreenFragment.getView() != null) {
            mSplashScreenFragment.getView().setVisibility(View.GONE);
        }
    }

    /**
     * Package-private; finish() ends this activity only.
     */
    void exitApplication(Activity app) {
        app.finish();
    }
}

/*
 * Sizes the splash logo to the screen when CNCDeviceUtil.isPortal reports true, and leaves the
 * layout's own sizing alone otherwise. onAttach stores the context that adjustLayoutParams needs.
 * onCreateView and onConfigurationChanged both call adjustLayoutParams, so the logo is sized when
 * the view is built and again on each configuration change such as a rotation.
 */
package com.caldelin.ott.controllers.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.caldelin.cbsncommon.utils.CNCDeviceUtil;
import com.caldelin.ott.R;

public class SplashScreenFragment extends Fragment {
    private static final String TAG = "SplashScreenFragment";

    private Context mContext;

    // UI variables
    private ImageView ivLaunchLogo;


    //region fragment lifecycle
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_splash_screen, container, false);

        ivLaunchLogo = (ImageView)rootView.findViewById(R.id.ivLaunchLogo);
        adjustLayoutParams(ivLaunchLogo);

        return rootView;
    }
    //endregion


    //region SplashImageFragment
    private void adjustLayoutParams(ImageView splashImage) {
        // In landscape the logo takes the full display size; in portrait it is fitted into a 16:9
        // box. The cast below requires the logo's parent to be a FrameLayout.
        if (CNCDeviceUtil.isPortal(mContext)) {
            int currentDeviceWidth = CNCDeviceUtil.getDisplaySize(mContext).x;
            int currentDeviceHeight = CNCDeviceUtil.getDisplaySize(mContext).y;

            boolean isPortrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

            if (isPortrait) {
                // The integer math truncates: a 1080 x 1920 portrait display gives 1080 * 9 / 16 =
                // 607, which fits, so the logo becomes 1080 x 607.
                int height = currentDeviceWidth * 9 / 16;
                if (height > currentDeviceHeight) {
                    // Height should be no larger than device's display height
                    currentDeviceWidth = currentDeviceHeight * 16 / 9;
                } else {
                    currentDeviceHeight = height;
                }
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) splashImage.getLayoutParams();
            layoutParams.width = currentDeviceWidth;
            layoutParams.height = currentDeviceHeight;
            layoutParams.gravity = Gravity.CENTER;
            splashImage.setLayoutParams(layoutParams);
        }
    }
    //endregion


    //region onConfigurationChanged
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The logo is null until onCreateView has run, so a configuration change before then
        // resizes nothing.
        if (ivLaunchLogo != null) {
            adjustLayoutParams(ivLaunchLogo);
        }
    }
    //endregion
}

package com.renvivex.commonui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import dagger.android.AndroidInjection;

/**
 * Base of the sports activities (HomePageActivity, VideoSuspendedActivity): the activity's members are
 * injected through dagger-android before it creates its content.
 */
public abstract class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
    }
}

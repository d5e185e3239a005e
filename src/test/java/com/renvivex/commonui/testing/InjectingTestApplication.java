package com.renvivex.commonui.testing;

import android.app.Application;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;

import java.util.HashMap;
import java.util.Map;

/**
 * Test application for screens that call AndroidSupportInjection.inject in onAttach: each test puts
 * the members injector of the class it shows into {@link #injectors}; a class without one gets
 * nothing injected.
 */
public class InjectingTestApplication extends Application implements HasAndroidInjector {
    public final Map<Class<?>, AndroidInjector<Object>> injectors = new HashMap<>();

    @Override
    public AndroidInjector<Object> androidInjector() {
        return instance -> {
            AndroidInjector<Object> injector = injectors.get(instance.getClass());
            if (injector != null) injector.inject(instance);
        };
    }
}

/*
 * Abstract base for support-screen view models. Subclasses report readiness, a title and a Glide
 * image listener. The base holds the injected BuildInfo and replaceable primary and secondary
 * actions, which start as shared no-op lambdas.
 */
package app.support.viewmodel;

import android.graphics.drawable.Drawable;

import app.build.BuildInfo;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.request.RequestListener;

import signin.AuthStatusViewModel;

public abstract class BaseSupportViewModel extends AuthStatusViewModel {
    public BuildInfo buildInfo;
    private Function0<Unit> primaryAction = NoOpDefaultPrimaryAction.INSTANCE;
    private Function0<Unit> secondaryAction = NoOpSecondaryAction.INSTANCE;

    /**
     * Throws UninitializedPropertyAccessException while buildInfo is unset, so BuildInfoInjector
     * must run first; the null return is never reached.
     */
    public final BuildInfo getBuildInfo() {
        BuildInfo buildInfo = this.buildInfo;
        if (buildInfo != null) {
            return buildInfo;
        }
        Intrinsics.throwUninitializedPropertyAccessException("buildInfo");
        return null;
    }

    public Function0<Unit> getSecondaryAction() {
        return this.secondaryAction;
    }

    public abstract boolean isReady();

    public abstract String getTitle();

    public abstract RequestListener<Drawable> createImageListener();

    public void setSecondaryAction(Function0<Unit> function0) {
        this.secondaryAction = function0;
    }

    public void setPrimaryAction(Function0<Unit> function0) {
        this.primaryAction = function0;
    }
}

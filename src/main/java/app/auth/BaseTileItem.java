/*
 * Defines the contract of a content tile: subclasses supply text, image, badge and state flags and
 * receive providers, network and tracking data. This base keeps the tile's click actions and
 * builds its title styling. Actions are plain Kotlin zero-argument functions that start as shared
 * no-op singletons and can be replaced through setters.
 */
package app.auth;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.MetricAffectingSpan;
import android.text.style.TextAppearanceSpan;

import androidx.core.content.res.ResourcesCompat;

import app.resources2.DrawableIds;
import app.resources2.StyleIds;

import kotlin.Unit;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import signin.AuthStatusViewModel;

import text.TypefaceSpan;
import text.span.TextFormatter;
import text.span.UnderscoreBoldSpan;

public abstract class BaseTileItem extends AuthStatusViewModel {
    /**
     * Each action starts as a shared no-op instance, so the fields never hold null and invoking an
     * unset action does nothing.
     */
    private Function0<Unit> onPlayAction = NoOpPlayAction.instance;
    private Function0<Unit> onSecondaryAction = NoOpSecondaryAction.instance;
    private Function0<Unit> onRetryAction = NoOpRetryAction.instance;
    private Function0<Unit> onBackAction = NoOpBackAction.instance;

    public abstract String getBadge();

    public abstract String getDescription();

    public abstract RequestBuilder<Drawable> getImage();

    public abstract String getImageUrl();

    public abstract String getSubtitle();

    public abstract String getTitle();

    public abstract boolean isFeatured();

    public abstract boolean isLocked();

    public abstract boolean isPlayable();

    public abstract void setProviders(List<String> providers);

    public abstract void setNetwork(String network);

    public abstract void setTrackingId(String trackingId);

    /**
     * Returns a fresh builder holding one UnderscoreBoldSpan that wraps, in order, a
     * TextAppearanceSpan from the StyleIds.textAppearance style and a TypefaceSpan with the font
     * loaded from DrawableIds.titleTypeface. The context must be non-null because both resources
     * are resolved through it.
     */
    public final TextFormatter.Builder createTitleStyle(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        TextFormatter.Builder builder = new TextFormatter.Builder();
        builder.addSpan(new UnderscoreBoldSpan(kotlin.collections.CollectionsKt.listOf(new MetricAffectingSpan[]{new TextAppearanceSpan(context, StyleIds.textAppearance), new TypefaceSpan(ResourcesCompat.getFont(context, DrawableIds.titleTypeface))})));
        return builder;
    }

    public Function0<Unit> getOnPlayAction() {
        return this.onPlayAction;
    }

    public Function0<Unit> getOnSecondaryAction() {
        return this.onSecondaryAction;
    }

    public Function0<Unit> getOnRetryAction() {
        return this.onRetryAction;
    }

    public Function0<Unit> getOnBackAction() {
        return this.onBackAction;
    }

    public void setOnSecondaryAction(Function0<Unit> function0) {
        // Rejects null, which keeps the non-null rule of the action fields.
        Intrinsics.checkNotNullParameter(function0, "<set-?>");
        this.onSecondaryAction = function0;
    }

    public void setOnBackAction(Function0<Unit> function0) {
        Intrinsics.checkNotNullParameter(function0, "<set-?>");
        this.onBackAction = function0;
    }

    public void setOnPlayAction(Function0<Unit> function0) {
        Intrinsics.checkNotNullParameter(function0, "<set-?>");
        this.onPlayAction = function0;
    }
}

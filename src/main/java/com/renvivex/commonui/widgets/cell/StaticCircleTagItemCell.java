/*
 * Shows a focusable circular tag cell with one logo while unfocused and another while focused, and
 * a border drawn only while focused. Each logo setter first rewrites a url containing the resize
 * prefix into a square image url sized to the logo dimension and stores that result. It then loads
 * the url with Glide, or for an empty result clears the view, shows a fallback drawable and makes
 * the default text visible. A focus listener swaps which image is visible, and child views are
 * looked up lazily after the constructor inflates the layout.
 */
package com.renvivex.commonui.widgets.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.bumptech.glide.Glide;

import image.url.ImageUrlBuilder;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.resources2.DimenIds;
import app.resources2.ImageIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ViewIds;

import kotlin.text.StringsKt;

public final class StaticCircleTagItemCell extends FrameLayout {

    /**
     * Read once from resources in the constructor; any logo url containing it is rewritten by
     * resizeImageUrl.
     */
    private final String resizePrefix;
    private final Lazy border$delegate;
    private final Lazy staticUnfocusedImageView$delegate;
    private final Lazy staticFocusedImageView$delegate;
    private final Lazy defaultText$delegate;
    private String logoImageUrl;
    private String logoImageActiveUrl;

    public StaticCircleTagItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        final class StaticUnfocusedImageLookup extends Lambda<ImageView> implements Function0<ImageView> {
            StaticUnfocusedImageLookup() {
                super(0);
            }

            @Override
            public final ImageView invoke() {
                return (ImageView) StaticCircleTagItemCell.this.findViewById(ViewIds.staticUnfocusedImage);
            }
        }
        // Each lookup runs on first use, which must come after the inflate below;
        // handleFocusChange and the setters reach the children only through these lazies.
        staticUnfocusedImageView$delegate = LazyKt.lazy(new StaticUnfocusedImageLookup());
        final class StaticFocusedImageLookup extends Lambda<ImageView> implements Function0<ImageView> {
            StaticFocusedImageLookup() {
                super(0);
            }

            @Override
            public final ImageView invoke() {
                return (ImageView) StaticCircleTagItemCell.this.findViewById(ViewIds.staticFocusedImage);
            }
        }
        staticFocusedImageView$delegate = LazyKt.lazy(new StaticFocusedImageLookup());
        final class DefaultTextLookup extends Lambda<TextView> implements Function0<TextView> {
            DefaultTextLookup() {
                super(0);
            }

            @Override
            public final TextView invoke() {
                return (TextView) StaticCircleTagItemCell.this.findViewById(ViewIds.defaultText);
            }
        }
        defaultText$delegate = LazyKt.lazy(new DefaultTextLookup());
        final class BorderLookup extends Lambda<ImageView> implements Function0<ImageView> {
            BorderLookup() {
                super(0);
            }

            @Override
            public final ImageView invoke() {
                return (ImageView) StaticCircleTagItemCell.this.findViewById(ViewIds.border);
            }
        }
        border$delegate = LazyKt.lazy(new BorderLookup());
        this.logoImageUrl = "";
        this.logoImageActiveUrl = "";
        this.resizePrefix = this.getResources().getString(ResourceIds.resizePrefix);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // The cell takes focus itself, so its own listener drives every swap of the images and
        // border.
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        inflate(context, LayoutIds.staticCircleTagItemCell, this);

        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View view, boolean hasFocus) {
                handleFocusChange(StaticCircleTagItemCell.this, view, hasFocus);
            }
        });
    }

    /**
     * The unfocused image becomes INVISIBLE rather than GONE, so both images keep their layout
     * space and a swap does not shift anything. The border is fully GONE while unfocused. Until
     * the first focus change, visibility is whatever the layout sets.
     */
    private static final void handleFocusChange(StaticCircleTagItemCell cell, View view, boolean hasFocus) {
        View border = cell.getBorder();
        border.setVisibility(hasFocus ? VISIBLE : GONE);
        if (hasFocus) {
            cell.getStaticUnfocusedImageView().setVisibility(INVISIBLE);
            cell.getStaticFocusedImageView().setVisibility(VISIBLE);
        } else {
            cell.getStaticUnfocusedImageView().setVisibility(VISIBLE);
            cell.getStaticFocusedImageView().setVisibility(INVISIBLE);
        }
    }

    // Rewrites prefixed logo urls into resized square image urls.
    private final String resizeImageUrl(String url, int size) {
        // Only urls that contain the prefix are rewritten. removePrefix strips it only when it
        // starts the url; otherwise the full url is passed on. For example, with prefix "img:",
        // "img:logo.png" and size 120, the url is built from "logo.png" with width and height 120.
        // Null, empty and unprefixed urls come back unchanged.
        if (url != null && url.length() != 0
                && StringsKt.contains(url, this.resizePrefix, false)) {
            return ImageUrlBuilder.buildUrlWithDefaults(ImageUrlBuilder.INSTANCE, StringsKt.removePrefix(url, this.resizePrefix),
                    Integer.valueOf(size), Integer.valueOf(size), null, 8, null);
        }
        return url;
    }

    private final ImageView getBorder() {
        return (ImageView) this.border$delegate.getValue();
    }

    private final TextView getDefaultText() {
        return (TextView) this.defaultText$delegate.getValue();
    }

    private final ImageView getStaticFocusedImageView() {
        return (ImageView) this.staticFocusedImageView$delegate.getValue();
    }

    private final ImageView getStaticUnfocusedImageView() {
        return (ImageView) this.staticUnfocusedImageView$delegate.getValue();
    }

    public final String getLogoImageActiveUrl() {
        return this.logoImageActiveUrl;
    }

    public final String getLogoImageUrl() {
        return this.logoImageUrl;
    }

    public final void setLogoImageActiveUrl(String url) {
        // There is no unchanged check, so every call rewrites the url and loads again. Both
        // setters toggle the same default text, so whichever setter runs last decides its
        // visibility.
        String resizedUrl = this.resizeImageUrl(url, this.getResources().getDimensionPixelSize(DimenIds.staticCircleLogoSize));
        this.logoImageActiveUrl = resizedUrl;
        if (resizedUrl != null && resizedUrl.length() != 0) {
            this.getDefaultText().setVisibility(GONE);
            // fitCenter scales the logo to fit fully inside the view without cropping.
            Glide.with(this.getContext()).load(this.logoImageActiveUrl).fitCenter().into(this.getStaticFocusedImageView());
        } else {
            this.getDefaultText().setVisibility(VISIBLE);
            // The pending load is cleared before the fallback is set, so a late result cannot
            // replace the fallback drawable.
            Glide.with(this.getContext()).clear(this.getStaticFocusedImageView());
            this.getStaticFocusedImageView().setImageDrawable(
                    ContextCompat.getDrawable(this.getStaticFocusedImageView().getContext(), ImageIds.staticFocusedDrawable));
        }
    }

    public final void setLogoImageUrl(String url) {
        // Same flow as setLogoImageActiveUrl, but it targets the unfocused image and its own
        // fallback drawable.
        String resizedUrl = this.resizeImageUrl(url, this.getResources().getDimensionPixelSize(DimenIds.staticCircleLogoSize));
        this.logoImageUrl = resizedUrl;
        if (resizedUrl != null && resizedUrl.length() != 0) {
            this.getDefaultText().setVisibility(GONE);
            Glide.with(this.getContext()).load(this.logoImageUrl).fitCenter().into(this.getStaticUnfocusedImageView());
        } else {
            this.getDefaultText().setVisibility(VISIBLE);
            Glide.with(this.getContext()).clear(this.getStaticUnfocusedImageView());
            this.getStaticUnfocusedImageView().setImageDrawable(
                    ContextCompat.getDrawable(this.getStaticFocusedImageView().getContext(), ImageIds.staticUnfocusedDrawable));
        }
    }
}

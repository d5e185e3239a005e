/*
 * Focusable cell showing a league logo and a league abbreviation button. A logo URL that starts
 * with the resize prefix string resource is rebuilt by ImageUrlBuilder at the square logo size;
 * any other URL is kept as given. Glide then loads the result into the logo view with fitCenter,
 * or clears that view when the URL is null or blank. Like the other cells, it blocks focus for its
 * descendants and turns off child clipping for itself and its parent.
 */
package com.renvivex.commonui.widgets.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.resources2.DimenIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ViewIds;
import com.bumptech.glide.Glide;
import image.url.ImageUrlBuilder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class LeagueTagItemCell extends ConstraintLayout {
    /**
     * Holds a copy of this layout's constraints, taken right after inflation.
     */
    private final ConstraintSet constraintSet;
    private final Lazy leagueButtonLazy;
    private final Lazy logoViewLazy;
    private String logoUrl;
    /**
     * Prefix read from resources; only URLs that start with it are rebuilt.
     */
    private final String resizePrefix;

    public LeagueTagItemCell(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        final class LogoViewProvider extends Lambda<ImageView> implements Function0<ImageView> {
            LogoViewProvider() {
                super(0);
            }

            @Override
            public final ImageView invoke() {
                return (ImageView)LeagueTagItemCell.this.findViewById(ViewIds.leagueLogo);
            }
        }
        this.logoViewLazy = LazyKt.lazy(new LogoViewProvider());
        final class LeagueButtonViewProvider extends Lambda<TextView> implements Function0<TextView> {
            LeagueButtonViewProvider() {
                super(0);
            }

            @Override
            public final TextView invoke() {
                return (TextView)LeagueTagItemCell.this.findViewById(ViewIds.leagueButton);
            }
        }
        this.leagueButtonLazy = LazyKt.lazy(new LeagueButtonViewProvider());
        this.constraintSet = new ConstraintSet();
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // FOCUS_BLOCK_DESCENDANTS: the cell itself takes focus
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        this.setClipChildren(false);
        View.inflate(context, LayoutIds.leagueTagItemCell, this);
        // Cloning must follow the inflate so the copy includes the inflated children.
        this.constraintSet.clone(this);
        this.logoUrl = "";
        String prefix = this.getResources().getString(ResourceIds.resizePrefix);
        Intrinsics.checkNotNullExpressionValue(prefix, "resources.getString(R.string.resize_prefix)");
        this.resizePrefix = prefix;
    }

    // Urls starting with the resize prefix are rebuilt with the logo size
    private final String resizeLogoUrl(String url) {
        // A URL made of the prefix followed by a path passes only the path to the builder, with
        // both width and height set to the leagueLogoSize pixel dimension. A null or empty URL, or
        // one without the prefix, is returned unchanged; the prefix match is case-sensitive.
        return url == null || url.length() == 0 || !StringsKt.startsWith(url, this.resizePrefix, false) ? url : ImageUrlBuilder.buildUrlWithDefaults(ImageUrlBuilder.INSTANCE, StringsKt.removePrefix(url, this.resizePrefix), this.getResources().getDimensionPixelSize(DimenIds.leagueLogoSize), this.getResources().getDimensionPixelSize(DimenIds.leagueLogoSize), null, 8, null);
    }

    private final TextView getLeagueButtonView() {
        return (TextView)this.leagueButtonLazy.getValue();
    }

    public final CharSequence getLeagueAbbreviation() {
        TextView leagueButtonView = this.getLeagueButtonView();
        // A missing button view gives a null abbreviation here instead of throwing.
        return leagueButtonView == null ? null : leagueButtonView.getText();
    }

    private final ImageView getLogoView() {
        return (ImageView)this.logoViewLazy.getValue();
    }

    public final String getLogoImageUrl() {
        return this.logoUrl;
    }

    @Override  // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup)this.getParent();
        // With no parent there is nothing to change; a parent that is not a ViewGroup would make
        // the cast fail.
        if(parent == null) {
            return;
        }
        parent.setClipChildren(false);
    }

    public final void setLeagueAbbreviation(CharSequence abbreviation) {
        this.getLeagueButtonView().setText(abbreviation);
    }

    public final void setLogoImageUrl(String url) {
        String resizedUrl = this.resizeLogoUrl(url);
        // The stored value is the rebuilt URL, so the getter can return something different from
        // the input.
        this.logoUrl = resizedUrl;
        if(resizedUrl == null || StringsKt.isBlank(resizedUrl)) {
            // Clearing the view stops it from keeping an earlier logo when the URL is empty.
            Glide.with(this.getContext()).clear(this.getLogoView());
        }
        else {
            Glide.with(this.getContext()).load(this.logoUrl).fitCenter().into(this.getLogoView());
        }
    }
}

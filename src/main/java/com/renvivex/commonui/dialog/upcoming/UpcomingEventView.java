/*
 * A ConstraintLayout that inflates its own layout and shows an upcoming event: a background image,
 * a platform logo, a title, a time and a description, plus a sign-in panel with a QR code and a
 * short code. Each child view is found once through a lazy field backed by one of the lookup
 * functions. Each public setter stores its value and immediately pushes it into the matching
 * child. Image setters start Glide loads only for non-blank URLs. The QR load reports success
 * through QrCodeRequestListener, which calls applyQrCodeReady to hide the loading indicators, and
 * setDismiss(true) runs whatever callback setOnDismiss last stored.
 */
package com.renvivex.commonui.dialog.upcoming;

import android.content.Context;
import android.text.style.MetricAffectingSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import app.image.ResizedImageUrl;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StyleIds;

import kotlin.collections.CollectionsKt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import text.TypefaceSpan;

import text.span.TextFormatter;
import text.span.UnderscoreBoldSpan;

public final class UpcomingEventView extends ConstraintLayout {

    // Child views are looked up on first use.
    private final Lazy<ImageView> upcomingEventImage = LazyKt.lazy(new ImageLookup(this));
    private final Lazy<ImageView> upcomingEventPlatformLogo = LazyKt.lazy(new PlatformLogoLookup(this));
    private final Lazy<TextView> upcomingEventMainLabel = LazyKt.lazy(new MainLabelLookup(this));
    private final Lazy<TextView> upcomingEventWhenLabel = LazyKt.lazy(new WhenLabelLookup(this));
    private final Lazy<TextView> upcomingEventDescription = LazyKt.lazy(new DescriptionLookup(this));
    private final Lazy<View> shortcodeGroup = LazyKt.lazy(new ShortcodeGroupLookup(this));
    private final Lazy<TextView> code = LazyKt.lazy(new CodeLookup(this));
    private final Lazy<View> textEllipsis = LazyKt.lazy(new TextEllipsisLookup(this));
    private final Lazy<View> loadingText = LazyKt.lazy(new LoadingTextLookup(this));
    private final Lazy<View> loadingEllipsis = LazyKt.lazy(new LoadingEllipsisLookup(this));
    private final Lazy<TextView> codeInstructions = LazyKt.lazy(new CodeInstructionsLookup(this));
    private final Lazy<ImageView> qrCode = LazyKt.lazy(new QrCodeLookup(this));
    private final Lazy<TextView> msg = LazyKt.lazy(new MsgLookup(this));
    /**
     * These fields keep the last value passed to each setter so the getters can return it. They
     * start as empty strings rather than null.
     */
    private String eventBackgroundImageUrl = "";
    private String whereImageUrl = "";
    private CharSequence whatText = "";
    private CharSequence whenText = "";
    private CharSequence descriptionText = "";
    /**
     * One listener instance is reused for every QR code load that setQrCodeUrl requests.
     */
    private final QrCodeRequestListener qrCodeRequestListener = new QrCodeRequestListener(this);
    /**
     * qrCodeReady and shortCodeReady are written only through setQrCodeReady and
     * setShortCodeReady, which also update the indicator views in the same step.
     */
    private boolean qrCodeReady;
    private boolean shortCodeReady;
    private String qrCodeUrl = "";
    /**
     * Starts as the shared no-op, so setDismiss(true) called before setOnDismiss does nothing.
     */
    private Function0<Unit> onDismiss = NoOpAction.INSTANCE;
    private boolean showShortCode;
    private String shortCode = "";
    private CharSequence shortCodeMessage = "";

    /**
     * Each getter reads its lazy. The first call runs the findViewById lookup, and later calls
     * return the cached view.
     */
    private final ImageView getUpcomingEventImage() {
        return upcomingEventImage.getValue();
    }

    private final ImageView getUpcomingEventPlatformLogo() {
        return upcomingEventPlatformLogo.getValue();
    }

    private final TextView getUpcomingEventMainLabel() {
        return upcomingEventMainLabel.getValue();
    }

    private final TextView getUpcomingEventWhenLabel() {
        return upcomingEventWhenLabel.getValue();
    }

    private final TextView getUpcomingEventDescription() {
        return upcomingEventDescription.getValue();
    }

    private final View getShortcodeGroup() {
        return shortcodeGroup.getValue();
    }

    private final TextView getCode() {
        return code.getValue();
    }

    private final View getTextEllipsis() {
        return textEllipsis.getValue();
    }

    private final View getLoadingText() {
        return loadingText.getValue();
    }

    private final View getLoadingEllipsis() {
        return loadingEllipsis.getValue();
    }

    private final TextView getCodeInstructions() {
        return codeInstructions.getValue();
    }

    private final ImageView getQrCode() {
        return qrCode.getValue();
    }

    private final TextView getMsg() {
        return msg.getValue();
    }

    public UpcomingEventView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflation must come first: the lazy child lookups, in this constructor and in every
        // setter, search this view's children, and before inflation they would find nothing.
        inflate(getContext(), LayoutIds.upcomingEventView, this);

        // Formats the sign-in instructions with the highlight spans.
        TextView instructionsView = this.getCodeInstructions();
        TextFormatter.Builder builder = new TextFormatter.Builder();
        // ResourcesCompat.getFont loads the font synchronously here in the constructor. The text
        // appearance span and the typeface span are passed together as one list to the single
        // UnderscoreBoldSpan.
        builder.addSpan(new UnderscoreBoldSpan(CollectionsKt.listOf(new MetricAffectingSpan[]{
                new TextAppearanceSpan(this.getContext(), StyleIds.textAppearance),
                new TypefaceSpan(ResourcesCompat.getFont(this.getContext(), DrawableIds.codeInstructionsFont))
        })));

        TextFormatter formatter = new TextFormatter(builder);
        String string = this.getContext().getString(ResourceIds.instructionsSignInWithPhone);

        // The formatted resource string is set once at construction, and no setter in this class
        // changes it afterwards.
        instructionsView.setText(formatter.format(string));
    }

    /**
     * While the value is false, the loading ellipsis and loading text are visible; true hides both
     * with GONE. QrCodeRequestListener sets it to true after a successful load.
     */
    private final void setQrCodeReady(boolean value) {
        this.qrCodeReady = value;
        this.getLoadingEllipsis().setVisibility(!value ? VISIBLE : GONE);
        this.getLoadingText().setVisibility(!value ? VISIBLE : GONE);
    }

    /**
     * The two views get opposite visibilities: false shows the text ellipsis and removes the code
     * with GONE, and true does the reverse.
     */
    private final void setShortCodeReady(boolean value) {
        this.shortCodeReady = value;
        this.getTextEllipsis().setVisibility(!value ? VISIBLE : GONE);
        this.getCode().setVisibility(!value ? GONE : VISIBLE);
    }

    public CharSequence getDescriptionText() {
        return this.descriptionText;
    }

    public String getEventBackgroundImageUrl() {
        return this.eventBackgroundImageUrl;
    }

    public final Function0<Unit> getOnDismiss() {
        return this.onDismiss;
    }

    public String getQrCodeUrl() {
        return this.qrCodeUrl;
    }

    public String getShortCode() {
        return this.shortCode;
    }

    public CharSequence getShortCodeMessage() {
        return this.shortCodeMessage;
    }

    public boolean getShowShortCode() {
        return showShortCode;
    }

    public CharSequence getWhatText() {
        return this.whatText;
    }

    public CharSequence getWhenText() {
        return this.whenText;
    }

    public String getWhereImageUrl() {
        return this.whereImageUrl;
    }

    public void setDescriptionText(CharSequence value) {
        this.descriptionText = value;
        this.getUpcomingEventDescription().setText(value);
    }

    /**
     * Acts as a trigger rather than stored state. Each call with true runs the current onDismiss
     * once, while false is ignored and nothing is remembered.
     */
    public final void setDismiss(boolean dismiss) {
        if (dismiss) {
            this.onDismiss.invoke();
        }
    }

    public void setEventBackgroundImageUrl(String value) {
        this.eventBackgroundImageUrl = value;
        // A blank or empty URL is stored but starts no load, so whatever image the view already
        // holds stays in place.
        if (!StringsKt.isBlank(value)) {
            ResizedImageUrl eventBackgroundImageUrlResized = new ResizedImageUrl(value);
            // getWidth is 0 before layout, so a width is requested only once the image view has
            // been measured. For example, a view 1080 pixels wide asks for width 1080, while a
            // call made before layout leaves ResizedImageUrl's width unset.
            int displayWidth = this.getUpcomingEventImage().getWidth();
            if (displayWidth > 0) {
                eventBackgroundImageUrlResized.setWidth(displayWidth);
            }
            // DiskCacheStrategy.ALL caches both the fetched data and the decoded resource on disk.
            Glide.with(this.getContext()).load(eventBackgroundImageUrlResized.toUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.getUpcomingEventImage());
        }
    }

    public final void setOnDismiss(Function0<Unit> value) {
        this.onDismiss = value;
    }

    public void setQrCodeUrl(String value) {
        this.qrCodeUrl = value;
        // CENTER_INSIDE keeps the whole QR code within the view bounds, and the listener's success
        // callback hides the loading indicators. A blank URL starts no load and leaves the
        // indicators as they are.
        if (!StringsKt.isBlank(value)) {
            Glide.with(this.getContext()).load(this.qrCodeUrl).diskCacheStrategy(DiskCacheStrategy.ALL).downsample(DownsampleStrategy.CENTER_INSIDE).listener(this.qrCodeRequestListener).into(this.getQrCode());
        }
    }

    public void setShortCode(String value) {
        this.shortCode = value;
        this.getCode().setText(value);
        // "ABC123" shows the code and hides the ellipsis; "" or
        // "   " shows the ellipsis and hides the code.
        this.setShortCodeReady(!StringsKt.isBlank(value));
    }

    public void setShortCodeMessage(CharSequence value) {
        this.shortCodeMessage = value;
        this.getMsg().setText(value);
    }

    /**
     * The short code group and the description swap places: true shows the group and hides the
     * description, and false does the reverse. GONE removes the hidden view from the layout.
     */
    public void setShowShortCode(boolean value) {
        this.showShortCode = value;
        this.getShortcodeGroup().setVisibility(value ? VISIBLE : GONE);
        this.getUpcomingEventDescription().setVisibility(!value ? VISIBLE : GONE);
    }

    /**
     * The text setters store the value and write it straight into the matching TextView, so, as
     * with any Android view, they must run on the main thread.
     */
    public void setWhatText(CharSequence value) {
        this.whatText = value;
        this.getUpcomingEventMainLabel().setText(value);
    }

    public void setWhenText(CharSequence value) {
        this.whenText = value;
        this.getUpcomingEventWhenLabel().setText(value);
    }

    public void setWhereImageUrl(String value) {
        this.whereImageUrl = value;
        if (!StringsKt.isBlank(value)) {
            // dontAnimate skips Glide's transition, so the logo appears without an animation.
            Glide.with(this.getContext()).load(this.whereImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(this.getUpcomingEventPlatformLogo());
        }
    }

    // Lets the QR code listener update the private ready state.
    public static final void applyQrCodeReady(UpcomingEventView view, boolean shown) {
        // Passing false instead would make the loading ellipsis and loading text visible again.
        view.setQrCodeReady(shown);
    }

}

/*
 * Builds a focusable card for a sports highlight video: a thumbnail, a duration, team logos and
 * scores, a styled "away vs home" line, a date line and a styled "league • detail" line. Each
 * public setter stores its value and updates only the child views that value feeds, and most
 * return early when the value is unchanged. Child views are looked up lazily, after the
 * constructor has inflated the layout. A Resizer chosen from the row layout type sizes the card
 * and thumbnail, supplies the thumbnail url and load size, and runs the focus scale animation,
 * while focus loss dims the main content to 0.8 alpha.
 */
package com.renvivex.commonui.widgets.cell;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.renvivex.commonui.widgets.CheckableConstraintLayout;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import app.resources2.DimenIds;
import app.resources2.DrawableIds;
import app.resources2.ImageIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StyleIds;

import resize.Resizer;
import resize.ResizerFactory;

import text.TextRange;
import text.TypefaceSpan;

import kotlin.text.StringsKt;

public final class ScoresHighlightVodItemCell extends CheckableConstraintLayout {

    /**
     * Only these two row layout types are accepted; setRowLayoutType turns any other value into
     * defaultRowLayoutType.
     */
    private final Set<String> allowedRowLayouts;
    private final TextRange awayTeamNameRange;
    private String awayTeamScore;
    private final Lazy awayTeamScoreText;
    private String awayTeamLogoUrl;
    private final Lazy awayTeamLogoImage;
    private String awayTeamName;
    private final String defaultRowLayoutType;
    private String duration;
    private final Lazy durationIndicator;
    private final Lazy vsText;
    private final TextRange gameDetailRange;
    private String gameDetail;
    private String gameDate;
    /**
     * Reused for the "league • detail" line and cleared of both text and spans before each
     * rebuild.
     */
    private final SpannableStringBuilder gameDetailBuilder;
    private final Lazy thumbnailCell;
    private final Lazy thumbnailImage;
    private String thumbnail;
    private String homeTeamName;
    private String homeTeamScore;
    private final Lazy homeTeamScoreText;
    private String homeTeamLogoUrl;
    private final Lazy homeTeamLogoImage;
    private final Lazy note1;
    private final Lazy note2;
    private final Lazy playingIndicator;
    /**
     * These three ranges are reused on every team-line rebuild. homeTeamNameRange covers the text
     * written first, which is the away name, and awayTeamNameRange covers the home name written
     * last.
     */
    private final TextRange homeTeamNameRange;
    private final TextRange vsRange;
    /**
     * Reused builder for the team line; it is handed to the vs text view after each rebuild.
     */
    private final SpannableStringBuilder teamNameBuilder;
    private final TextRange separatorRange;
    private final TextRange leagueNameRange;
    private String leagueLogoUrl;
    private String leagueName;
    private final Lazy leagueLogoImage;
    private final Lazy logoEdgesSpacer;
    /**
     * Starts false, so the first setPlaying(false) returns early and the indicator keeps the
     * visibility set in the layout.
     */
    private boolean playing;
    /**
     * Stays null until setRowLayoutType is called, even though rowLayoutHelper already holds the
     * four-across resizer.
     */
    private String rowLayoutType;
    /**
     * Replaced by each setRowLayoutType call; setThumbnail and the focus animation read whichever
     * resizer is current.
     */
    private Resizer rowLayoutHelper;

    public ScoresHighlightVodItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each lazy runs its lookup on the first getValue, so no child getter may be used before
        // inflate below has added the layout's children.
        this.thumbnailCell = LazyKt.lazy(new ScoresHighlightVodItemCellFrameLayout(this));
        this.thumbnailImage = LazyKt.lazy(new ScoresHighlightVodItemCellThumbnailImage(this));
        this.playingIndicator = LazyKt.lazy(new ScoresHighlightVodItemCellRootView(this));
        vsText = LazyKt.lazy(new ScoresHighlightVodItemCellPeriodText(this));
        durationIndicator = LazyKt.lazy(new ScoresHighlightVodItemCellScoreText(this));
        leagueLogoImage = LazyKt.lazy(new ScoresHighlightVodItemCellBadgeImage(this));
        awayTeamLogoImage = LazyKt.lazy(new ScoresHighlightVodItemCellImageView(this));
        awayTeamScoreText = LazyKt.lazy(new ScoresHighlightVodItemCellSubtitleText(this));
        logoEdgesSpacer = LazyKt.lazy(new ScoresHighlightVodItemCellSpacer(this));
        homeTeamScoreText = LazyKt.lazy(new ScoresHighlightVodItemCellTeamText(this));
        homeTeamLogoImage = LazyKt.lazy(new ScoresHighlightVodItemCellLogoImage(this));
        note1 = LazyKt.lazy(new ScoresHighlightVodItemCellClockText(this));
        note2 = LazyKt.lazy(new ScoresHighlightVodItemCellStatusText(this));

        defaultRowLayoutType = "fouracrosshighlight";
        ResizerFactory factory = ResizerFactory.INSTANCE;
        Resources resources = getResources();
        // Starting with the four-across resizer lets setThumbnail and focus scaling work before
        // any row layout type has been set.
        rowLayoutHelper = factory.forLayoutType("fouracrosshighlight", resources);
        allowedRowLayouts = SetsKt.setOf(new String[]{"fouracrosshighlight", "threeacrosshighlight"});

        // The card itself takes focus and its children are blocked from it, so onFocusChanged here
        // sees every focus move onto or off the card.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Must come before the first child getter, which happens on the next line with the
        // thumbnail frame.
        inflate(getContext(), LayoutIds.scoresHighlightVodItem, this);
        final View thumbnailCell = getThumbnailCell();
        // Clipping the thumbnail frame to its background outline makes the thumbnail take the
        // shape of that background, such as rounded corners if the background has them.
        thumbnailCell.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        thumbnailCell.setClipToOutline(true);
        setBackground(ResourcesCompat.getDrawable(getResources(), ImageIds.scoresHighlightBackground, null));
        setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        setClipToOutline(true);
        // The card clips both its own drawing and its children to its background shape.
        setClipChildren(true);

        // Empty starting values mean a first setter call with "" matches and returns early,
        // leaving whatever text or image the inflated layout shows.
        thumbnail = "";
        duration = "";
        homeTeamName = "";
        homeTeamScore = "";
        homeTeamLogoUrl = "";
        awayTeamName = "";
        awayTeamScore = "";
        awayTeamLogoUrl = "";
        leagueLogoUrl = "";
        gameDate = "";
        leagueName = "";
        gameDetail = "";
        // All ranges start empty and are refilled and repositioned each time a styled line is
        // rebuilt.
        homeTeamNameRange = new TextRange(null, 1, null);
        vsRange = new TextRange(null, 1, null);
        awayTeamNameRange = new TextRange(null, 1, null);
        teamNameBuilder = new SpannableStringBuilder();
        leagueNameRange = new TextRange(null, 1, null);
        separatorRange = new TextRange(null, 1, null);
        gameDetailRange = new TextRange(null, 1, null);
        gameDetailBuilder = new SpannableStringBuilder();
    }

    /**
     * Each call creates new span objects. Android moves a span object that is set a second time,
     * so every range needs its own instances.
     */
    private final List<Object> getVsSpans() {
        return CollectionsKt.listOf(new Object[]{
                new TextAppearanceSpan(getContext(), StyleIds.vsStyle),
                new TypefaceSpan(ResourcesCompat.getFont(getContext(), DrawableIds.secondaryFont))});
    }

    /**
     * Called once per name in updateTeamNameText, so the two names get separate span instances.
     */
    private final List<Object> getTeamNameSpans() {
        return CollectionsKt.listOf(new Object[]{
                new TextAppearanceSpan(getContext(), StyleIds.teamNameStyle),
                new TypefaceSpan(ResourcesCompat.getFont(getContext(), DrawableIds.primaryFont))});
    }

    private final List<Object> getLeagueNameSpans() {
        return CollectionsKt.listOf(new Object[]{
                new TextAppearanceSpan(getContext(), StyleIds.leagueNameStyle),
                new TypefaceSpan(ResourcesCompat.getFont(getContext(), DrawableIds.primaryFont))});
    }

    /**
     * Used for both the " • " separator and the game detail text.
     */
    private final List<Object> getGameDetailSpans() {
        return CollectionsKt.listOf(new Object[]{
                new TextAppearanceSpan(getContext(), StyleIds.gameDetailStyle),
                new TypefaceSpan(ResourcesCompat.getFont(getContext(), DrawableIds.secondaryFont))});
    }

    /**
     * Sets every span over the range's start to end; nothing is set when the text is empty or the
     * range is shorter than one character. SPAN_EXCLUSIVE_EXCLUSIVE keeps a span from spreading
     * over text appended later at its end, which updateGameDetailText relies on when it styles the
     * league name before appending the rest.
     */
    private final void applySpans(Spannable spannable, TextRange range, List<?> spans) {
        if (spannable.length() == 0) {
            return;
        }
        if (range.length() < 1) {
            return;
        }
        for (Object span : spans) {
            spannable.setSpan(span, range.getStart(), range.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public final String getDuration() {
        return this.duration;
    }

    /**
     * Intrinsics.areEqual compares null safely, so null and null count as unchanged. Only the
     * duration text view is touched.
     */
    public final void setDuration(String value) {
        if (Intrinsics.areEqual(this.duration, value)) {
            return;
        }
        this.duration = value;
        this.getDurationIndicator().setText(this.duration);
    }

    public final boolean getPlaying() {
        return this.playing;
    }

    /**
     * true makes the indicator VISIBLE and false makes it GONE, so when hidden it takes no space
     * in the layout.
     */
    public final void setPlaying(boolean value) {
        if (this.playing == value) {
            return;
        }
        this.playing = value;
        this.getPlayingIndicator().setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    private final View getPlayingIndicator() {
        Object value = this.playingIndicator.getValue();
        return (View) value;
    }

    public final String getLeagueName() {
        return this.leagueName;
    }

    /**
     * The league name and the game detail share one line, so changing either one rebuilds the
     * whole line through updateGameDetailText.
     */
    public final void setLeagueName(String leagueName) {
        if (Intrinsics.areEqual(this.leagueName, leagueName)) {
            return;
        }
        this.leagueName = leagueName;
        this.updateGameDetailText();
    }

    public final String getLeagueLogoUrl() {
        return this.leagueLogoUrl;
    }

    /**
     * Logo urls go through loadImage, which also covers null or blank values by clearing the view.
     */
    public final void setLeagueLogoUrl(String leagueLogoUrl) {
        if (Intrinsics.areEqual(this.leagueLogoUrl, leagueLogoUrl)) {
            return;
        }
        this.leagueLogoUrl = leagueLogoUrl;
        this.loadImage(leagueLogoUrl, this.getLeagueLogoImage());
    }

    public final String getHomeTeamName() {
        return this.homeTeamName;
    }

    /**
     * A change to either team name rebuilds the whole "away vs home" line.
     */
    public final void setHomeTeamName(String homeTeamName) {
        if (Intrinsics.areEqual(this.homeTeamName, homeTeamName)) {
            return;
        }
        this.homeTeamName = homeTeamName;
        this.updateTeamNameText();
    }

    public final String getHomeTeamScore() {
        return this.homeTeamScore;
    }

    public final void setHomeTeamScore(String homeTeamScore) {
        if (Intrinsics.areEqual(this.homeTeamScore, homeTeamScore)) {
            return;
        }
        this.homeTeamScore = homeTeamScore;
        this.getHomeTeamScoreText().setText(homeTeamScore);
    }

    public final String getHomeTeamLogoUrl() {
        return this.homeTeamLogoUrl;
    }

    public final void setHomeTeamLogoUrl(String homeTeamLogoUrl) {
        if (Intrinsics.areEqual(this.homeTeamLogoUrl, homeTeamLogoUrl)) {
            return;
        }
        this.homeTeamLogoUrl = homeTeamLogoUrl;
        this.loadImage(homeTeamLogoUrl, this.getHomeTeamLogoImage());
    }

    public final String getAwayTeamName() {
        return this.awayTeamName;
    }

    public final void setAwayTeamName(String awayTeamName) {
        if (Intrinsics.areEqual(this.awayTeamName, awayTeamName)) {
            return;
        }
        this.awayTeamName = awayTeamName;
        this.updateTeamNameText();
    }

    public final String getAwayTeamScore() {
        return this.awayTeamScore;
    }

    public final void setAwayTeamScore(String awayTeamScore) {
        if (Intrinsics.areEqual(this.awayTeamScore, awayTeamScore)) {
            return;
        }
        this.awayTeamScore = awayTeamScore;
        this.getAwayTeamScoreText().setText(awayTeamScore);
    }

    public final String getAwayTeamLogoUrl() {
        return this.awayTeamLogoUrl;
    }

    public final void setAwayTeamLogoUrl(String awayTeamLogoUrl) {
        if (Intrinsics.areEqual(this.awayTeamLogoUrl, awayTeamLogoUrl)) {
            return;
        }
        this.awayTeamLogoUrl = awayTeamLogoUrl;
        this.loadImage(awayTeamLogoUrl, this.getAwayTeamLogoImage());
    }

    public final String getGameDetail() {
        return this.gameDetail;
    }

    public final void setGameDetail(String gameDetail) {
        if (Intrinsics.areEqual(this.gameDetail, gameDetail)) {
            return;
        }
        this.gameDetail = gameDetail;
        this.updateGameDetailText();
    }

    public final String getGameDate() {
        return this.gameDate;
    }

    /**
     * The date goes into note1 as plain text, with no spans.
     */
    public final void setGameDate(String gameDate) {
        if (Intrinsics.areEqual(this.gameDate, gameDate)) {
            return;
        }
        this.gameDate = gameDate;
        this.getNote1().setText(gameDate);
    }

    public final String getThumbnail() {
        return this.thumbnail;
    }

    /**
     * Null or blank urls cancel any pending load and empty the view. Otherwise any earlier pending load for this view is
     * cleared first, so it can't land over the new image.
     */
    private final void loadImage(String imageUrl, ImageView imageView) {
        if (imageUrl != null && !StringsKt.isBlank(imageUrl)) {
            Glide.with(this.getContext()).clear(imageView);
            // ALL stores both the source image and the transformed result on disk. CENTER_OUTSIDE
            // downsamples only so far that the image still covers the target size on both sides.
            Glide.with(this.getContext()).load(imageUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.CENTER_OUTSIDE).into(imageView);
        } else {
            Glide.with(this.getContext()).clear(imageView);
            imageView.setImageBitmap(null);
        }
    }

    private final ImageView getHomeTeamLogoImage() {
        Object value = this.homeTeamLogoImage.getValue();
        return (ImageView) value;
    }

    private final ImageView getAwayTeamLogoImage() {
        Object value = this.awayTeamLogoImage.getValue();
        return (ImageView) value;
    }

    private final TextView getDurationIndicator() {
        Object value = this.durationIndicator.getValue();
        return (TextView) value;
    }

    private final TextView getHomeTeamScoreText() {
        Object value = this.homeTeamScoreText.getValue();
        return (TextView) value;
    }

    // Builds "away vs home" with separate spans for the team names and the separator.
    private final void updateTeamNameText() {
        // Null names become "" so the blank checks and appends below cannot fail.
        String awayTeamName = this.awayTeamName;
        if (awayTeamName == null) {
            awayTeamName = "";
        }
        String homeTeamName = this.homeTeamName;
        if (homeTeamName == null) {
            homeTeamName = "";
        }
        // When both names are blank the line is emptied, and the ranges and builder keep their old
        // contents until the next full rebuild.
        if (StringsKt.isBlank(awayTeamName) && StringsKt.isBlank(homeTeamName)) {
            this.getVsText().setText("");
            return;
        }
        // Read from resources on each rebuild and used both as the appended text and as the
        // separator range's text.
        String vsTeam = this.getContext().getString(ResourceIds.vsWithSpaces);
        // Text and spans are reset on the shared builder and all ranges, so nothing from the
        // previous teams survives.
        this.homeTeamNameRange.clear();
        this.vsRange.clear();
        this.awayTeamNameRange.clear();
        this.teamNameBuilder.clear();
        this.teamNameBuilder.clearSpans();
        this.homeTeamNameRange.setText(awayTeamName);
        this.vsRange.setText(vsTeam);
        this.awayTeamNameRange.setText(homeTeamName);
        // Example: away "Lions", home "Bears" and a separator resource of " vs " give "Lions vs
        // Bears". placeAfter then chains the ranges in the same order the text was appended.
        SpannableStringBuilder builder = this.teamNameBuilder.append(awayTeamName).append(vsTeam).append(homeTeamName);
        this.vsRange.placeAfter(this.homeTeamNameRange);
        this.awayTeamNameRange.placeAfter(this.vsRange);
        // If one name is empty, its range is empty and applySpans skips it, while the other name
        // and the separator are still styled.
        applySpans(builder, this.homeTeamNameRange, this.getTeamNameSpans());
        applySpans(builder, this.vsRange, this.getVsSpans());
        applySpans(builder, this.awayTeamNameRange, this.getTeamNameSpans());
        this.getVsText().setText(builder);
    }

    // Builds "league • detail", dropping the separator when either part is empty.
    private final void updateGameDetailText() {
        // Null parts become "" so the length checks and appends below cannot fail.
        CharSequence leagueName = this.leagueName;
        if (leagueName == null) {
            leagueName = "";
        }
        CharSequence gameDetail = this.gameDetail;
        if (gameDetail == null) {
            gameDetail = "";
        }
        this.leagueNameRange.clear();
        this.separatorRange.clear();
        this.gameDetailRange.clear();
        this.gameDetailBuilder.clear();
        this.gameDetailBuilder.clearSpans();
        this.leagueNameRange.setText(leagueName);
        this.separatorRange.setText(" • ");
        this.gameDetailRange.setText(gameDetail);
        // The league name is styled before anything else is appended; the exclusive span end keeps
        // that style off the separator and the detail text.
        final SpannableStringBuilder builder = this.gameDetailBuilder.append(leagueName);
        applySpans(builder, this.leagueNameRange, this.getLeagueNameSpans());
        // The separator is added only when both parts are non-empty. League "NBA" and detail
        // "Final" give "NBA • Final", while an empty league gives just "Final", with the detail
        // range placed after the empty league range. The check uses length, so whitespace-only
        // text counts as present.
        if (leagueName.length() > 0 && gameDetail.length() > 0) {
            builder.append(" • ").append(gameDetail);
            this.separatorRange.placeAfter(this.leagueNameRange);
            this.gameDetailRange.placeAfter(this.separatorRange);
            // The separator takes the game detail styles, not the league styles.
            applySpans(builder, this.separatorRange, this.getGameDetailSpans());
        } else {
            builder.append(gameDetail);
            this.gameDetailRange.placeAfter(this.leagueNameRange);
        }

        // Runs in both branches; when the detail is empty its range is empty and no span is set.
        applySpans(builder, this.gameDetailRange, this.getGameDetailSpans());
        this.getNote2().setText(builder);
    }

    private final TextView getVsText() {
        Object value = this.vsText.getValue();
        return (TextView) value;
    }

    private final TextView getAwayTeamScoreText() {
        Object value = this.awayTeamScoreText.getValue();
        return (TextView) value;
    }

    private final FrameLayout getThumbnailCell() {
        Object value = this.thumbnailCell.getValue();
        return (FrameLayout) value;
    }

    private final ImageView getThumbnailImage() {
        Object value = this.thumbnailImage.getValue();
        return (ImageView) value;
    }

    private final ImageView getLeagueLogoImage() {
        Object value = this.leagueLogoImage.getValue();
        return (ImageView) value;
    }

    private final TextView getNote1() {
        Object value = this.note1.getValue();
        return (TextView) value;
    }

    private final TextView getNote2() {
        Object value = this.note2.getValue();
        return (TextView) value;
    }

    private final Space getLogoEdgesSpacer() {
        Object value = this.logoEdgesSpacer.getValue();
        return (Space) value;
    }

    /**
     * fitPrimary sizes the card and fitSecondary sizes the thumbnail frame from the resizer, and
     * then the logo spacer width comes from a dimen chosen by layout type.
     */
    private final void applyRowLayout(String layoutType, Resizer resizer) {
        resizer.fitPrimary(this);
        resizer.fitSecondary(this.getThumbnailCell());
        ViewGroup.LayoutParams layoutParams;
        Resources resources;
        int dimenId;
        // Only "threeacrosshighlight" gets the three-across width; every other value, which after
        // setRowLayoutType can only be the four-across type, gets the four-across width.
        if (Intrinsics.areEqual("threeacrosshighlight", layoutType)) {
            layoutParams = this.getLogoEdgesSpacer().getLayoutParams();
            resources = this.getResources();
            dimenId = DimenIds.logoEdgeWidthThreeAcross;
        } else {
            layoutParams = this.getLogoEdgesSpacer().getLayoutParams();
            resources = this.getResources();
            dimenId = DimenIds.logoEdgeWidthFourAcross;
        }

        // The width is written into the spacer's existing LayoutParams object rather than a new
        // params object being set.
        layoutParams.width = resources.getDimensionPixelSize(dimenId);
    }

    public static void getRowLayoutType$annotations() {
    }

    public final String getRowLayoutType() {
        return this.rowLayoutType;
    }

    /**
     * Null and unknown values fall back to the default, for example null becomes "" and then
     * "fouracrosshighlight". There is no unchanged check, so every call builds a new resizer and
     * sizes everything again.
     */
    public final void setRowLayoutType(String layoutType) {
        if (layoutType == null) {
            layoutType = "";
        }
        if (!this.allowedRowLayouts.contains(layoutType)) {
            layoutType = this.defaultRowLayoutType;
        }

        this.rowLayoutType = layoutType;
        ResizerFactory factory = ResizerFactory.INSTANCE;
        Resources resources = this.getResources();
        // A thumbnail already loaded is not reloaded with the new resizer's url or size, so set
        // the layout type before calling setThumbnail.
        this.rowLayoutHelper = factory.forLayoutType(layoutType, resources);
        this.applyRowLayout(layoutType, this.rowLayoutHelper);
    }

    /**
     * The early return compares the raw argument with the stored value, and the stored value holds
     * the resizer's resolved url, not the raw one.
     */
    public final void setThumbnail(String thumbnail) {
        if (Intrinsics.areEqual(this.thumbnail, thumbnail)) {
            return;
        }
        // The url comes from whichever resizer is current when this runs.
        this.thumbnail = this.rowLayoutHelper.resolveResizeUrl(thumbnail);
        // Any pending thumbnail load is cleared first so that it cannot finish over the new image.
        Glide.with(this.getContext()).clear(this.getThumbnailImage());
        RequestManager requestManager = Glide.with(this.getContext());
        String url = this.thumbnail;
        // A null resolved url is loaded as "". override fixes the decode size to the resizer's
        // secondary size, and dontAnimate shows the result without a transition.
        requestManager.load(url == null ? "" : url)
                .override(this.rowLayoutHelper.getSecondarySize().getWidth(), this.rowLayoutHelper.getSecondarySize().getHeight())
                .downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.CENTER_OUTSIDE).dontAnimate().into(this.getThumbnailImage());
    }

    /**
     * Hands the focus flag and this card to the current resizer's animateScale.
     */
    private final void updateFocusState(boolean focused) {
        this.rowLayoutHelper.animateScale(focused, this);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // updateFocusState runs here and again inside applyFocusedLayout or applyUnfocusedLayout,
        // so animateScale receives the same flag twice for each focus change.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        this.updateFocusState(gainFocus);
        if (gainFocus) {
            this.applyFocusedLayout();
        } else {
            this.applyUnfocusedLayout();
        }
    }

    private final void applyFocusedLayout() {
        this.setContentAlpha(1.0F);
        this.updateFocusState(true);
    }

    private final void applyUnfocusedLayout() {
        // Unfocused content is shown at 0.8 alpha; focused content returns to full alpha.
        this.setContentAlpha(0.8F);
        this.updateFocusState(false);
    }

    /**
     * Only the team line, the logos and the scores change alpha. The thumbnail, duration, note
     * lines and playing indicator stay at full alpha.
     */
    private final void setContentAlpha(float alpha) {
        getVsText().setAlpha(alpha);
        getAwayTeamLogoImage().setAlpha(alpha);
        getAwayTeamScoreText().setAlpha(alpha);
        getHomeTeamLogoImage().setAlpha(alpha);
        getHomeTeamScoreText().setAlpha(alpha);
        getLeagueLogoImage().setAlpha(alpha);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent == null) {
            return;
        }
        // With clipping off on the parent, this card can draw past its own bounds, for example
        // while scaled by the focus animation. The setting stays on the parent and applies to all
        // of that parent's children.
        parent.setClipChildren(false);
    }
}

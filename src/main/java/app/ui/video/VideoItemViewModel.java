/*
 * Data-binding model for one video tile. setItem copies a VideoItem's fields into observable
 * title, description, metadata, status, badge and start-time properties; each setter calls
 * notifyPropertyChanged with its BindingIds key so bound views refresh. Live items are formatted
 * by classification and event status, while other items show only their headline. A StatusListener
 * registered on a HomeItemListener toggles the enabled state. A HeroCarouselController is told
 * when this tile becomes its current carousel item.
 */
package app.ui.video;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.BaseObservable;

import app.refresh2.StatusListener;

import app.home.HomeItemListener;

import app.time.ActionNotifier;
import app.time.ResourceRepository;

import app.video.item.LiveItemHolder;
import app.video.item.VideoItem;

import app.resources2.BindingIds;
import app.resources2.DrawableIds;
import app.resources2.ImageIds;
import app.resources2.ResourceIds;

import app.carousel.HeroCarouselController;

import com.renvivex.common.data.entities.page.items.LiveItem;

import image.url.ImageUrlBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import text.TypefaceSpan;

import text.span.TextFormatter;
import text.span.UnderscoreBoldSpan;

public final class VideoItemViewModel extends BaseObservable {

    /**
     * Set from ActionNotifier.isEventSoon for non-linear live items and read right afterwards to
     * decide whether timeText is formatted.
     */
    private boolean showStartTime;
    /**
     * Hour and minute with an AM/PM marker in the device locale, for example 3:05 PM.
     */
    private final SimpleDateFormat timeFormatter;

    private String title;
    private String description;
    private String statusText;
    private String metadata;
    private String formattedDate;
    private String timeText;
    /**
     * Starts at 1 and has no setter here.
     */
    private Integer progressValue;
    private boolean isEnabled = true;
    private VideoItem currentItem;
    private HomeItemListener trackedPlayer;
    private final ResourceRepository resourceRepository;
    private boolean isBadgeVisible;
    private HeroCarouselController playerAdapter;
    private boolean isSelected;

    /**
     * Shows and hides reported by the bound player flip isEnabled, which notifies the binding.
     */
    private final StatusListener statusListener = new StatusListener() {
        @Override
        public void onShow() {
            setEnabled(true);
        }

        @Override
        public void onHide() {
            setEnabled(false);
        }
    };

    public VideoItemViewModel(@NotNull ResourceRepository resourceRepository) {
        super();
        this.resourceRepository = resourceRepository;
        this.title = "";
        this.description = "";
        this.metadata = "";
        this.timeText = "";
        this.progressValue = 1;
        this.timeFormatter = new SimpleDateFormat("h:mm a", Locale.getDefault());
    }

    public final String getDescription() {
        return description;
    }

    private void setDescription(String newDescription) {
        description = newDescription;
        notifyPropertyChanged(BindingIds.description);
    }

    public final String getTimeText() {
        return timeText;
    }

    private void setTimeText(String newTimeText) {
        timeText = newTimeText;
        notifyPropertyChanged(BindingIds.timeText);
    }

    public final String getTitle() {
        return title;
    }

    private void setTitle(String newTitle) {
        title = newTitle;
        notifyPropertyChanged(BindingIds.title);
    }

    public final String getStatusText() {
        return statusText;
    }

    private void setStatusText(String newStatusText) {
        statusText = newStatusText;
        notifyPropertyChanged(BindingIds.statusText);
    }

    public final boolean getShowStartTime() {
        return showStartTime;
    }

    private void setShowStartTime(boolean value) {
        showStartTime = value;
        notifyPropertyChanged(BindingIds.showStartTime);
    }

    public final boolean isBadgeVisible() {
        return isBadgeVisible;
    }

    private void setBadgeVisible(boolean visible) {
        isBadgeVisible = visible;
        notifyPropertyChanged(BindingIds.badgeVisible);
    }

    public final boolean isEnabled() {
        return isEnabled;
    }

    public final String getMetadata() {
        return metadata;
    }

    private void setMetadata(String newMetadata) {
        metadata = newMetadata;
        notifyPropertyChanged(BindingIds.metadata);
    }

    public final void setEnabled(boolean value) {
        isEnabled = value;
        notifyPropertyChanged(BindingIds.enabled);
    }

    public final VideoItem getItem() {
        return currentItem;
    }

    public final String getFormattedDate() {
        return formattedDate;
    }

    /**
     * currentItem and the derived fields are updated before the item notification, so bindings
     * that read getters such as getPlaceholderDrawable see the new item.
     */
    public final void setItem(@Nullable VideoItem value) {
        currentItem = value;
        updateFromItem(value);
        notifyPropertyChanged(BindingIds.item);
    }

    /**
     * Only the properties the chosen branch sets are updated; statusText and timeText keep their
     * earlier values when a branch leaves them alone.
     */
    private void updateFromItem(@Nullable VideoItem item) {
        // URL transformation
        String imageUrl = (item != null ? item.getThumbnail() : null);

        String resizeUrl = null;
        if (imageUrl != null) {
             resizeUrl = ImageUrlBuilder.INSTANCE.stripResizePrefix(imageUrl);

        }

        // Receives the thumbnail URL with its resize prefix removed, or null when there is no item
        // or no thumbnail; it is assigned directly without a notification.
        formattedDate = resizeUrl;

        if (item instanceof LiveItem ) {

            updateFromLiveItem((LiveItem) item);

        } else {
            setTitle("");
            setMetadata("");
            // Uses the headline, or an empty string when the item or its headline is null.
            setDescription((item != null ? item.getHeadline() : null) != null ? item.getHeadline() : "");
            setBadgeVisible(false);
            setShowStartTime(false);
        }
    }

    private void updateFromLiveItem(@NotNull LiveItem item) {

        setBadgeVisible(true);

        // Linear channels show the channel name as the description and the segment title as
        // metadata, falling back to the headline when the segment title is blank.
        if ("live-linear".equals(item.getClassification())) {

            setTitle("");
            setDescription(item.getName());
            String description = item.getSegmentTitle();

            if (kotlin.text.StringsKt.isBlank(description)) {

                description = item.getHeadline();
            }

            setMetadata(description);
            setStatusText(resourceRepository.getString( ResourceIds.liveStatus ));
            setShowStartTime(false);
        }
        else {

            // Prefix "News" with name "Evening" gives "__News__ • Evening"; only a prefix gives
            // "__News__"; only a name gives "Evening"; both blank leave the title empty.
            String titleText = "";

            if (!kotlin.text.StringsKt.isBlank(item.getPrefix()) && !kotlin.text.StringsKt.isBlank(item.getName())) {

                titleText = "__" + item.getPrefix() + "__ • " + item.getName();
            }
            else {
                if (!kotlin.text.StringsKt.isBlank(item.getPrefix())) {
                    titleText = "__" + item.getPrefix() + "__";
                }
                else {
                    if (!kotlin.text.StringsKt.isBlank(item.getName())) {
                        titleText = item.getName();
                    }
                }
            }

            setTitle(titleText);
            setDescription(item.getHeadline());
            setMetadata(item.getDescription());

            setShowStartTime(ActionNotifier.isEventSoon(item.getEventStart()));

            if (showStartTime) {
                // The event start is in seconds and Date takes milliseconds, so it is multiplied
                // by 1000 as a long.
                String formattedTime = timeFormatter.format(new Date(item.getEventStart() * 1000L));
                setTimeText(formattedTime);
            }

            // A String switch throws NullPointerException on a null status. "upcoming" hides the
            // badge and leaves statusText unchanged, and any unlisted status gets the live text.
            switch (item.getEventStatus()) {
                case "post":
                    setStatusText(resourceRepository.getString(ResourceIds.postStatus));
                    break;
                case "pre":
                    setStatusText(resourceRepository.getString(ResourceIds.preStatus));
                    break;
                case "upcoming":
                    setBadgeVisible(false);
                    break;
                default:
                    setStatusText(resourceRepository.getString( ResourceIds.liveStatus ));

            }

        }
    }

    /**
     * Moves statusListener from the previously bound player to the new one; passing null only
     * detaches the old player.
     */
    public final void bindPlayerListener(@Nullable HomeItemListener player) {
        if (trackedPlayer != null && trackedPlayer != player) {
            trackedPlayer.removeListener(statusListener);
        }
        if (player != null) {
            player.addListener(statusListener);
        }

        trackedPlayer = player;
    }

    /**
     * Upcoming live holders get no placeholder; every other item gets the placeholder drawable.
     */
    public final Drawable getPlaceholderDrawable() {
        VideoItem item = currentItem;
        return (item instanceof LiveItemHolder && "upcoming".equals(((LiveItemHolder) item).getEventStatus()))
                ? null
                : resourceRepository.getDrawable(ImageIds.placeholder);
    }

    /**
     * GONE for upcoming live holders and VISIBLE otherwise, the same test getPlaceholderDrawable
     * uses.
     */
    public final int getUpcomingVisibility() {
        VideoItem item = currentItem;
        return (item instanceof LiveItemHolder && "upcoming".equals(((LiveItemHolder) item).getEventStatus())) ? View.GONE : View.VISIBLE;
    }

    public final Integer getProgressValue() {
        return progressValue;
    }

    /**
     * Registers this tile as the adapter's current carousel item at once; a null adapter only
     * clears the reference.
     */
    public final void attachPlayer(@Nullable HeroCarouselController adapter) {
        playerAdapter = adapter;
        if (adapter != null) {
            adapter.setCurrentCarouselItem(this);
        }
    }

    /**
     * A repeat call with the same value does nothing; becoming selected registers this tile with
     * the attached adapter again.
     */
    public final void setSelected(boolean selected) {
        if (isSelected == selected) return;
        isSelected = selected;
        notifyPropertyChanged(BindingIds.selected);
        if (selected && playerAdapter != null) {
            playerAdapter.setCurrentCarouselItem(this);
        }
    }

    public final void releasePlayer() {
        // onItemSelected is called only when an adapter is attached and reports itself active.
        if (playerAdapter != null && playerAdapter.isActive()) {
            playerAdapter.onItemSelected();
        }
    }

    @NotNull
    public final TextFormatter.Builder buildImageConfig(@NotNull Context context) {
        // The builder carries one UnderscoreBoldSpan wrapping a TypefaceSpan with the bold font
        // resource.
        TextFormatter.Builder builder = new TextFormatter.Builder();
        TextFormatter.Builder configBuilder = builder;
        Typeface typeface = ResourcesCompat.getFont(context, DrawableIds.boldFont);
        configBuilder.addSpan( new UnderscoreBoldSpan( kotlin.collections.CollectionsKt.listOf(new TypefaceSpan(typeface))) );
        return builder;
    }

    @NotNull
    public final String getAirStatusText() {

        ResourceRepository repository;
        int key;

        VideoItem item = currentItem;

        // Upcoming live holders get the upcoming air-status string; every other item gets the
        // general one.
        if ((item instanceof LiveItemHolder) && "upcoming".equals(((LiveItemHolder) item).getEventStatus())) {

            repository = resourceRepository;
            key = ResourceIds.upcomingAirStatus;
        }
        else {
            repository = resourceRepository;
            key = ResourceIds.airStatus;
        }

        return repository.getString(key);
    }
}

/*
 * Keeps one HomeView in step with a HomeViewModel by way of a 52-bit dirty mask. When the model
 * reports a changed property, onFieldChange passes it to markDirtyFlag, which ORs in the bits of
 * every view property that depends on it. setViewModel and invalidateAll instead set a bit that
 * every mask contains. executeBindings later takes and clears the mask under the object lock,
 * calls only the model getters whose bits are set, and pushes those values to the view through its
 * setters or the static binding adapters. Each read and its matching write share one mask, so a
 * value is fetched only when its view property will be written.
 */
package app.home.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.recyclerview.widget.RecyclerView;

import app.home.HomeViewModel;
import app.refresh2.ClickListener;
import app.refresh2.DismissListener;
import app.resources2.BindingIds;
import app.resources2.HomeBindingAdapters;
import carousel.CarouselBindingAdapters;
import com.renvivex.commonui.FocusingConstraintLayout;
import com.renvivex.commonui.widgets.carousel.CarouselView;
import com.renvivex.commonui.widgets.home.HomeView;
import kotlin.Pair;
import playback.filter.VideoPlayer2;
import calrevan.ViewHolderBase;

import java.util.List;

@SuppressWarnings("unchecked")
public class HomeViewBinding extends HomeBindingBase  {

    /**
     * Passed to mapBindings as the id table; being null, no views are looked up by plain id, so
     * only the two views the layout binds are mapped.
     */
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Pending work as bits. Bit 0 (whole model) and bit 51 (invalidateAll) appear in every mask in
     * executeBindings. Bits 1 to 42 each guard one view setter. Bits 43 to 50 are never set by
     * markDirtyFlag, so they act only through bits 0 and 51. The field starts at -1, so the
     * binding counts as pending until the constructor's invalidateAll replaces it.
     */
    private long dirtyFlags = -1L;

    /**
     * Maps the inflated root into a two-slot array: slot 0 is the FocusingConstraintLayout and
     * slot 1 the HomeView, which the private constructor casts and hands to the base class.
     */
    public HomeViewBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    /**
     * The 1 is the number of observed local fields: the view model, which setViewModel registers
     * as id 0 and onFieldChange matches.
     */
    private HomeViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (HomeView) bindings[1]
            , (FocusingConstraintLayout) bindings[0]
            );
        // After mapping, the tags on both bound views are cleared and the root is then tagged as
        // belonging to this binding.
        this.homeView.setTag(null);
        this.focusLayout.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit and schedules a rebind, so the first executeBindings writes
        // every property even before a model is set, using the null, false and 0 defaults.
        invalidateAll();
    }
    /**
     * Turns one changed model property id into the bits of the view properties derived from it,
     * and returns true so a rebind is scheduled; an id with no branch returns false and nothing is
     * rebound. Some ids fan out to several bits, for example videoPlayerLiveIndicatorEnabled sets
     * 0x38200. Each OR runs under the object lock, the same lock executeBindings uses to read and
     * clear the mask, so no bit set in between is lost.
     */
    private boolean markDirtyFlag(HomeViewModel viewModel, int fieldId) {
        // A whole-model change sets only bit 0, but every mask in executeBindings contains bit 0,
        // so every view property is refreshed.
        if (fieldId == BindingIds._all) {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
        }
        else if (fieldId == BindingIds.adTimeRemaining) {
                synchronized(this) {
                    dirtyFlags |= 0x1002L;
                }
                return true;
        }
        else if (fieldId == BindingIds.rowTitleOnVideoPlayer) {
                synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
        }
        else if (fieldId == BindingIds.captionsEnabled) {
                synchronized(this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
        }
        else if (fieldId == BindingIds.videoPlayerControlsTitle) {
                synchronized(this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
        }
        else if (fieldId == BindingIds.videoPlayerControlsVisible) {
                synchronized(this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
        }
        else if (fieldId == BindingIds.eventCountdownValue) {
                synchronized(this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
        }
        else if (fieldId == BindingIds.videoPlayerDuration) {
                synchronized(this) {
                    dirtyFlags |= 0x80L;
                }
                return true;
        }
        else if (fieldId == BindingIds.eventCountdownTitle) {
                synchronized(this) {
                    dirtyFlags |= 0x100L;
                }
                return true;
        }
        else if (fieldId == BindingIds.videoPlayerLiveIndicatorEnabled) {
                synchronized(this) {
                    dirtyFlags |= 0x38200L;
                }
                return true;
        }
        else if (fieldId == BindingIds.videoPlayerNowPlayingTitle) {
                synchronized(this) {
                    dirtyFlags |= 0x400L;
                }
                return true;
        }
        else if (fieldId == BindingIds.videoPlayerPosition) {
                synchronized(this) {
                    dirtyFlags |= 0x800L;
                }
                return true;
        }
        else if (fieldId == BindingIds.adTimerEnabled) {
                synchronized(this) {
                    dirtyFlags |= 0x1000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.adDuration) {
                synchronized(this) {
                    dirtyFlags |= 0x1000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.adPosition) {
                synchronized(this) {
                    dirtyFlags |= 0x1000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.adPlaying) {
                synchronized(this) {
                    dirtyFlags |= 0x39000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.videoBuffering) {
                synchronized(this) {
                    dirtyFlags |= 0x2000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.bufferingState) {
                synchronized(this) {
                    dirtyFlags |= 0x2000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.playbackState) {
                synchronized(this) {
                    dirtyFlags |= 0x2000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.eventCountdownEnabled) {
                synchronized(this) {
                    dirtyFlags |= 0x4000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.videoPlayerMetaInfoEnabled) {
                synchronized(this) {
                    dirtyFlags |= 0x8000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.upNextVisible) {
                synchronized(this) {
                    dirtyFlags |= 0x28000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.nowPlayingVisible) {
                synchronized(this) {
                    dirtyFlags |= 0x18000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.nowPlayingContent) {
                synchronized(this) {
                    dirtyFlags |= 0x18000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.upNextContent) {
                synchronized(this) {
                    dirtyFlags |= 0x28000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.fullscreenMode) {
                synchronized(this) {
                    dirtyFlags |= 0x40000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.videoPlayerUpNextTitle) {
                synchronized(this) {
                    dirtyFlags |= 0x80000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.mvpdLogoUrl) {
                synchronized(this) {
                    dirtyFlags |= 0x300000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.mvpdLogoVisible) {
                synchronized(this) {
                    dirtyFlags |= 0x200000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.mvpdLogoEnabled) {
                synchronized(this) {
                    dirtyFlags |= 0x200000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.rowsList) {
                synchronized(this) {
                    dirtyFlags |= 0x400000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.heroItems) {
                synchronized(this) {
                    dirtyFlags |= 0x800000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.onItemViewClickedListener) {
                synchronized(this) {
                    dirtyFlags |= 0x1000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.heroCarouselVisible) {
                synchronized(this) {
                    dirtyFlags |= 0x2000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.modeChangeCallback) {
                synchronized(this) {
                    dirtyFlags |= 0x4000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.onExitRequestListener) {
                synchronized(this) {
                    dirtyFlags |= 0x8000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.idleToFullscreenEnabled) {
                synchronized(this) {
                    dirtyFlags |= 0x10000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.heroCarouselRange) {
                synchronized(this) {
                    dirtyFlags |= 0x20000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.modeTransitionListener) {
                synchronized(this) {
                    dirtyFlags |= 0x40000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.onCaptionsStateChange) {
                synchronized(this) {
                    dirtyFlags |= 0x80000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.autoRotateHeroCarouselEnabled) {
                synchronized(this) {
                    dirtyFlags |= 0x100000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.heroCarouselFocused) {
                synchronized(this) {
                    dirtyFlags |= 0x200000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.carouselRotateSpeed) {
                synchronized(this) {
                    dirtyFlags |= 0x400000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.carouselInactivityTimeout) {
                synchronized(this) {
                    dirtyFlags |= 0x800000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.browseModeTimeout) {
                synchronized(this) {
                    dirtyFlags |= 0x1000000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.onCarouselLoopedListener) {
                synchronized(this) {
                    dirtyFlags |= 0x2000000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.carouselOnScrollListener) {
                synchronized(this) {
                    dirtyFlags |= 0x4000000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.carouselPageChangeListener) {
                synchronized(this) {
                    dirtyFlags |= 0x8000000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.heroCarouselPresenter) {
                synchronized(this) {
                    dirtyFlags |= 0x10000000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.selectedRow) {
                synchronized(this) {
                    dirtyFlags |= 0x20000000000L;
                }
                return true;
        }
        else if (fieldId == BindingIds.selectedRowItem) {
                synchronized(this) {
                    dirtyFlags |= 0x40000000000L;
                }
                return true;
        }
        // An unknown id ends here and leaves the mask untouched.
        return false;
    }

    /**
     * True while any bit remains, including bits set by a change that arrived after
     * executeBindings took its snapshot; the long is read under the lock so a concurrent OR is
     * seen whole.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the view model registered by setViewModel, is observed; a change
        // from any other slot is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return markDirtyFlag((HomeViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BindingIds.viewModel == variableId) {
            setViewModel((HomeViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(HomeViewModel variable) {
        // Moves the observer in slot 0 from the previous model to this one, so later property
        // changes of the new model reach onFieldChange.
        updateRegistration(0, variable);
        this.mViewModel = variable;
        synchronized(this) {
            // Bit 0 makes the next pass refresh every property from the new model; with a null
            // model every setter runs with its null, false or 0 default.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.viewModel);
        // Schedules executeBindings rather than running it now, so several changes made before the
        // pass merge into one mask.
        super.requestRebind();
    }
    /**
     * Replaces the whole mask rather than ORing into it. Bit 51 is in every mask, so the next pass
     * rebinds everything, including the reads guarded only by bits 43 to 50.
     */
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x8000000000000L;
        }
        requestRebind();
    }

    /**
     * Takes a snapshot of the mask and clears it under the lock, so changes arriving while this
     * runs set fresh bits for the next pass instead of being wiped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The model is read once into a local, so the whole pass works against one instance.
        HomeViewModel viewModel = mViewModel;
        // These defaults stay in place when the model is null or a value's bit is clear. A value
        // that is not read is also not written, because each read and its write share the same
        // mask.
        long videoPlayerDuration = 0;
        boolean autoRotateHeroCarouselEnabled = false;
        int selectedRowItem = 0;
        String eventCountdownValue = null;
        boolean heroCarouselVisible = false;
        boolean mvpdLogoVisible = false;
        HomeView.Mode modeChangeCallback = null;
        CharSequence rowTitleOnVideoPlayer = null;
        List rowsList = null;
        String adTimeRemaining = null;
        long videoPlayerPosition = 0;
        boolean heroCarouselFocused = false;
        VideoPlayer2 videoPlayerProxy = null;
        DismissListener fullscreenTimerExpiredCallback = null;
        boolean eventCountdownEnabled = false;
        boolean fullscreenMode = false;
        boolean captionsEnabled = false;
        String mvpdLogoUrl = null;
        List heroItems = null;
        int browseModeTimeout = 0;
        boolean videoPlayerControlsVisible = false;
        boolean videoPlayerNowPlayingEnabled = false;
        HomeView.CaptionsStateListener onCaptionsStateChange = null;
        ClickListener onExitRequestListener = null;
        OnItemViewClickedListener onItemViewClickedListener = null;
        CharSequence videoPlayerControlsTitle = null;
        boolean idleToFullscreenEnabled = false;
        int selectedRow = 0;
        HomeView.ModeTransitionListener modeTransitionListener = null;
        String eventCountdownTitle = null;
        boolean videoPlayerLiveIndicatorEnabled = false;
        boolean videoBuffering = false;
        String videoPlayerUpNextTitle = null;
        CarouselView.RotationListener carouselPageChangeListener = null;
        ViewHolderBase heroCarouselPresenter = null;
        String videoPlayerNowPlayingTitle = null;
        boolean adTimerEnabled = false;
        int carouselInactivityTimeout = 0;
        CarouselView.ChangeListener onCarouselLoopedListener = null;
        boolean videoPlayerMetaInfoEnabled = false;
        int carouselRotateSpeed = 0;
        Pair heroCarouselRange = null;
        boolean videoPlayerUpNextEnabled = false;
        RecyclerView.OnScrollListener carouselOnScrollListener = null;

        // 0xfffffffffffff covers bits 0 to 51, every bit any mask uses, so a pass with no bits set
        // skips all model reads.
        if ((dirtyFlags & 0xfffffffffffffL) != 0) {
            // Example: a duration change sets 0x80; 0x80 & 0x8000000000081 is nonzero, so
            // getDuration is read here and setVideoPlayerDuration is called below.
            if ((dirtyFlags & 0x8000000000081L) != 0 && viewModel != null) {
                videoPlayerDuration = viewModel.getDuration();
            }
            if ((dirtyFlags & 0x8000100000001L) != 0 && viewModel != null) {
                autoRotateHeroCarouselEnabled = viewModel.isAutoRotateHeroCarouselEnabled();
            }
            if ((dirtyFlags & 0x8040000000001L) != 0 && viewModel != null) {
                selectedRowItem = viewModel.getFocusedColumn();
            }
            if ((dirtyFlags & 0x8000000000041L) != 0 && viewModel != null) {
                eventCountdownValue = viewModel.getEventCountdownValue();
            }
            if ((dirtyFlags & 0x8000002000001L) != 0 && viewModel != null) {
                heroCarouselVisible = viewModel.isCarouselVisible();
            }
            if ((dirtyFlags & 0x8000000200001L) != 0 && viewModel != null) {
                mvpdLogoVisible = viewModel.isMvpdLogoVisible();
            }
            if ((dirtyFlags & 0x8000004000001L) != 0 && viewModel != null) {
                modeChangeCallback = viewModel.getRequestedMode();
            }
            // read without binding the value to a view
            if ((dirtyFlags & 0x9000000000001L) != 0 && viewModel != null) {
                // Its bit 48 is never set by markDirtyFlag, so this getter runs only on full
                // refreshes from bit 0 or bit 51.
                viewModel.getHeroCarouselState();
            }
            if ((dirtyFlags & 0x8000000000005L) != 0 && viewModel != null) {
                rowTitleOnVideoPlayer = viewModel.getRowTitleOnVideoPlayer();
            }
            if ((dirtyFlags & 0x8000000400001L) != 0 && viewModel != null) {
                rowsList = viewModel.getRows();
            }
            if ((dirtyFlags & 0x8080000000001L) != 0 && viewModel != null) {
                // Like the hero carousel state above, this getter and the other discarded reads
                // below use bits 43 to 50, which no field id sets.
                viewModel.getVideoPlayerState();
            }
            if ((dirtyFlags & 0x8000000000003L) != 0 && viewModel != null) {
                adTimeRemaining = viewModel.getAdTimeRemaining();
            }
            if ((dirtyFlags & 0x8000000000801L) != 0 && viewModel != null) {
                videoPlayerPosition = viewModel.getProgress();
            }
            if ((dirtyFlags & 0x8000200000001L) != 0 && viewModel != null) {
                heroCarouselFocused = viewModel.isHeroCarouselFocused();
            }
            // These two have no bit of their own: the player proxy and the timer callback are
            // refreshed only on a model swap, a whole-model change or invalidateAll, never on a
            // single property change.
            if ((dirtyFlags & 0x8000000000001L) != 0 && viewModel != null) {
                videoPlayerProxy = viewModel.getVideoPlayer();
                fullscreenTimerExpiredCallback = viewModel.getFullscreenTimerExpiredCallback();
            }
            if ((dirtyFlags & 0x8800000000001L) != 0 && viewModel != null) {
                viewModel.getVideoPlayerProgress();
            }
            if ((dirtyFlags & 0x8000000004001L) != 0 && viewModel != null) {
                eventCountdownEnabled = viewModel.isEventCountdownEnabled();
            }
            if ((dirtyFlags & 0x8000000040001L) != 0 && viewModel != null) {
                fullscreenMode = viewModel.isFullscreenVideoMode();
            }
            if ((dirtyFlags & 0x8000000000009L) != 0 && viewModel != null) {
                captionsEnabled = viewModel.isCaptionsEnabled();
            }
            if ((dirtyFlags & 0x8200000000001L) != 0 && viewModel != null) {
                viewModel.getVideoPlayerRating();
            }
            if ((dirtyFlags & 0x8000000100001L) != 0 && viewModel != null) {
                mvpdLogoUrl = viewModel.getMvpdLogoUrl();
            }
            if ((dirtyFlags & 0x8000000800001L) != 0 && viewModel != null) {
                heroItems = viewModel.getPageItems();
            }
            if ((dirtyFlags & 0x8001000000001L) != 0 && viewModel != null) {
                browseModeTimeout = viewModel.getBrowseModeTimeout();
            }
            if ((dirtyFlags & 0x8000000000021L) != 0 && viewModel != null) {
                videoPlayerControlsVisible = viewModel.isVideoPlayerControlsVisible();
            }
            if ((dirtyFlags & 0x8000000010001L) != 0 && viewModel != null) {
                videoPlayerNowPlayingEnabled = viewModel.isVideoPlayerNowPlayingEnabled();
            }
            if ((dirtyFlags & 0x8000080000001L) != 0 && viewModel != null) {
                onCaptionsStateChange = viewModel.getControlsVisibilityListener();
            }
            if ((dirtyFlags & 0x8000008000001L) != 0 && viewModel != null) {
                onExitRequestListener = viewModel.getOnExitRequestListener();
            }
            if ((dirtyFlags & 0x8000001000001L) != 0 && viewModel != null) {
                onItemViewClickedListener = viewModel.getItemClickListener();
            }
            if ((dirtyFlags & 0x8000000000011L) != 0 && viewModel != null) {
                videoPlayerControlsTitle = viewModel.getVideoTitle();
            }
            if ((dirtyFlags & 0x8000010000001L) != 0 && viewModel != null) {
                idleToFullscreenEnabled = viewModel.isIdleToFullscreenEnabled();
            }
            if ((dirtyFlags & 0x8020000000001L) != 0 && viewModel != null) {
                selectedRow = viewModel.getFocusedRow();
            }
            if ((dirtyFlags & 0x8000040000001L) != 0 && viewModel != null) {
                modeTransitionListener = viewModel.getModeListener();
            }
            if ((dirtyFlags & 0x8000000000101L) != 0 && viewModel != null) {
                eventCountdownTitle = viewModel.getEventCountdownTitle();
            }
            if ((dirtyFlags & 0x8000000000201L) != 0 && viewModel != null) {
                videoPlayerLiveIndicatorEnabled = viewModel.isVideoPlayerLiveIndicatorEnabled();
            }
            if ((dirtyFlags & 0x8000000002001L) != 0 && viewModel != null) {
                videoBuffering = viewModel.isVideoLoading();
            }
            if ((dirtyFlags & 0x8000000080001L) != 0 && viewModel != null) {
                videoPlayerUpNextTitle = viewModel.getVideoPlayerUpNextTitle();
            }
            if ((dirtyFlags & 0x8008000000001L) != 0 && viewModel != null) {
                carouselPageChangeListener = viewModel.getCarouselPositionListener();
            }
            if ((dirtyFlags & 0x8010000000001L) != 0 && viewModel != null) {
                heroCarouselPresenter = viewModel.getCarouselAdapter();
            }
            if ((dirtyFlags & 0xc000000000001L) != 0 && viewModel != null) {
                viewModel.getFocusState();
            }
            if ((dirtyFlags & 0x8100000000001L) != 0 && viewModel != null) {
                viewModel.getVideoSubtitle();
            }
            if ((dirtyFlags & 0x8000000000401L) != 0 && viewModel != null) {
                videoPlayerNowPlayingTitle = viewModel.getVideoPlayerNowPlayingTitle();
            }
            if ((dirtyFlags & 0x8000000001001L) != 0 && viewModel != null) {
                adTimerEnabled = viewModel.isAdTimerEnabled();
            }
            if ((dirtyFlags & 0x8000800000001L) != 0 && viewModel != null) {
                carouselInactivityTimeout = viewModel.getCarouselInactivityTimeout();
            }
            if ((dirtyFlags & 0x8002000000001L) != 0 && viewModel != null) {
                onCarouselLoopedListener = viewModel.getCarouselInteractionListener();
            }
            if ((dirtyFlags & 0x8000000008001L) != 0 && viewModel != null) {
                videoPlayerMetaInfoEnabled = viewModel.isMetadataEnabled();
            }
            if ((dirtyFlags & 0x8400000000001L) != 0 && viewModel != null) {
                viewModel.getVideoPlayerThumbnail();
            }
            if ((dirtyFlags & 0x8000400000001L) != 0 && viewModel != null) {
                carouselRotateSpeed = viewModel.getCarouselSpeed();
            }
            if ((dirtyFlags & 0x8000020000001L) != 0 && viewModel != null) {
                heroCarouselRange = viewModel.getCarouselPageRange();
            }
            if ((dirtyFlags & 0x8000000020001L) != 0 && viewModel != null) {
                videoPlayerUpNextEnabled = viewModel.isVideoPlayerUpNextEnabled();
            }
            if ((dirtyFlags & 0xa000000000001L) != 0 && viewModel != null) {
                viewModel.getRowsState();
            }
            if ((dirtyFlags & 0x8004000000001L) != 0 && viewModel != null) {
                carouselOnScrollListener = viewModel.getScrollListener();
            }
        }
        // The writes follow, each under the same mask as its read, so with a null model a set bit
        // pushes the null, false or 0 default to the view.
        if ((dirtyFlags & 0x8000000000003L) != 0) {
            this.homeView.setAdTimeRemaining(adTimeRemaining);
        }
        if ((dirtyFlags & 0x8000000000005L) != 0) {
            this.homeView.setRowTitleOnVideoPlayer(rowTitleOnVideoPlayer);
        }
        if ((dirtyFlags & 0x8000000000009L) != 0) {
            this.homeView.setCaptionsEnabled(captionsEnabled);
        }
        if ((dirtyFlags & 0x8000000000011L) != 0) {
            this.homeView.setVideoPlayerControlsTitle(videoPlayerControlsTitle);
        }
        if ((dirtyFlags & 0x8000000000021L) != 0) {
            this.homeView.setVideoPlayerControlsVisible(videoPlayerControlsVisible);
        }
        if ((dirtyFlags & 0x8000000000041L) != 0) {
            this.homeView.setEventCountdownValue(eventCountdownValue);
        }
        if ((dirtyFlags & 0x8000000000081L) != 0) {
            this.homeView.setVideoPlayerDuration(videoPlayerDuration);
        }
        if ((dirtyFlags & 0x8000000000101L) != 0) {
            this.homeView.setEventCountdownTitle(eventCountdownTitle);
        }
        if ((dirtyFlags & 0x8000000000201L) != 0) {
            this.homeView.setVideoPlayerLiveIndicatorEnabled(videoPlayerLiveIndicatorEnabled);
        }
        if ((dirtyFlags & 0x8000000000401L) != 0) {
            this.homeView.setVideoPlayerNowPlayingTitle(videoPlayerNowPlayingTitle);
        }
        if ((dirtyFlags & 0x8000000000801L) != 0) {
            this.homeView.setVideoPlayerPosition(videoPlayerPosition);
        }
        if ((dirtyFlags & 0x8000000001001L) != 0) {
            this.homeView.setAdTimerEnabled(adTimerEnabled);
        }
        if ((dirtyFlags & 0x8000000002001L) != 0) {
            this.homeView.setVideoBuffering(videoBuffering);
        }
        if ((dirtyFlags & 0x8000000004001L) != 0) {
            this.homeView.setEventCountdownEnabled(eventCountdownEnabled);
        }
        if ((dirtyFlags & 0x8000000008001L) != 0) {
            this.homeView.setVideoPlayerMetaInfoEnabled(videoPlayerMetaInfoEnabled);
        }
        if ((dirtyFlags & 0x8000000010001L) != 0) {
            this.homeView.setVideoPlayerNowPlayingEnabled(videoPlayerNowPlayingEnabled);
        }
        if ((dirtyFlags & 0x8000000020001L) != 0) {
            this.homeView.setVideoPlayerUpNextEnabled(videoPlayerUpNextEnabled);
        }
        // Fullscreen mode, the requested mode and the hero carousel's visibility, range and focus
        // go through static binding adapters that take the HomeView, instead of setters on it.
        if ((dirtyFlags & 0x8000000040001L) != 0) {
            HomeBindingAdapters.setFullscreenMode(this.homeView, fullscreenMode);
        }
        if ((dirtyFlags & 0x8000000080001L) != 0) {
            this.homeView.setVideoPlayerUpNextTitle(videoPlayerUpNextTitle);
        }
        if ((dirtyFlags & 0x8000000100001L) != 0) {
            this.homeView.setMvpdLogoUrl(mvpdLogoUrl);
        }
        if ((dirtyFlags & 0x8000000200001L) != 0) {
            this.homeView.setMvpdLogoVisible(mvpdLogoVisible);
        }
        if ((dirtyFlags & 0x8000000400001L) != 0) {
            this.homeView.setRowsList(rowsList);
        }
        if ((dirtyFlags & 0x8000000800001L) != 0) {
            this.homeView.setHeroItems(heroItems);
        }
        if ((dirtyFlags & 0x8000001000001L) != 0) {
            this.homeView.setOnItemViewClickedListener(onItemViewClickedListener);
        }
        if ((dirtyFlags & 0x8000002000001L) != 0) {
            CarouselBindingAdapters.setHeroCarouselVisible(this.homeView, heroCarouselVisible);
        }
        if ((dirtyFlags & 0x8000004000001L) != 0) {
            HomeBindingAdapters.setModeChangeCallback(this.homeView, modeChangeCallback);
        }
        if ((dirtyFlags & 0x8000008000001L) != 0) {
            this.homeView.setOnExitRequestListener(onExitRequestListener);
        }
        if ((dirtyFlags & 0x8000010000001L) != 0) {
            this.homeView.setEnableIdleToFullscreen(idleToFullscreenEnabled);
        }
        if ((dirtyFlags & 0x8000020000001L) != 0) {
            CarouselBindingAdapters.setHeroCarouselRange(this.homeView, heroCarouselRange);
        }
        if ((dirtyFlags & 0x8000040000001L) != 0) {
            this.homeView.setModeTransitionListener(modeTransitionListener);
        }
        if ((dirtyFlags & 0x8000080000001L) != 0) {
            this.homeView.setOnCaptionsStateChange(onCaptionsStateChange);
        }
        // The mask is only bits 51 and 0, matching the read of these two values at the top.
        if ((dirtyFlags & 0x8000000000001L) != 0) {
            this.homeView.setVideoPlayerProxy(videoPlayerProxy);
            this.homeView.setFullscreenTimerExpiredCallback(fullscreenTimerExpiredCallback);
        }
        if ((dirtyFlags & 0x8000100000001L) != 0) {
            this.homeView.setEnableAutoRotateHeroCarousel(autoRotateHeroCarouselEnabled);
        }
        if ((dirtyFlags & 0x8000200000001L) != 0) {
            CarouselBindingAdapters.setHeroCarouselFocused(this.homeView, heroCarouselFocused);
        }
        if ((dirtyFlags & 0x8000400000001L) != 0) {
            this.homeView.setCarouselRotateSpeed(carouselRotateSpeed);
        }
        if ((dirtyFlags & 0x8000800000001L) != 0) {
            this.homeView.setCarouselInactivityTimeout(carouselInactivityTimeout);
        }
        if ((dirtyFlags & 0x8001000000001L) != 0) {
            this.homeView.setBrowseModeTimeout(browseModeTimeout);
        }
        if ((dirtyFlags & 0x8002000000001L) != 0) {
            this.homeView.setOnCarouselLoopedListener(onCarouselLoopedListener);
        }
        if ((dirtyFlags & 0x8004000000001L) != 0) {
            this.homeView.setCarouselOnScrollListener(carouselOnScrollListener);
        }
        if ((dirtyFlags & 0x8008000000001L) != 0) {
            this.homeView.setCarouselPageChangeListener(carouselPageChangeListener);
        }
        if ((dirtyFlags & 0x8010000000001L) != 0) {
            this.homeView.setHeroCarouselPresenter(heroCarouselPresenter);
        }
        // When both the focused row (0x20000000000) and the focused column (0x40000000000) are
        // marked, the row is written before the item within it.
        if ((dirtyFlags & 0x8020000000001L) != 0) {
            this.homeView.setSelectedRow(selectedRow);
        }
        if ((dirtyFlags & 0x8040000000001L) != 0) {
            this.homeView.setSelectedRowItem(selectedRowItem);
        }
    }
}

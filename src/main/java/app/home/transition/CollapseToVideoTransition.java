/*
 * Collapses the home screen into full-size video. In one 300 ms parallel run it shrinks the top
 * spacer to zero height, grows the video frame to the root size, and fades out the first row, the
 * rows container and the mvpd logo. The constructor binds every animator to its view once and
 * nests them in a single AnimatorSet. playCollapse cancels any run in flight, recomputes each
 * target through resetValues, attaches a one-shot CollapseEndListener and starts the set. When the
 * run ends or is cancelled, the listener calls the caller's callback, hides both row containers
 * and gives focus to the video frame.
 */
package app.home.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.ImageView;

import kotlin.Unit;

import com.renvivex.commonui.widgets.VideoPlayerView;
import com.renvivex.commonui.widgets.home.HomeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import kotlin.jvm.functions.Function0;

import app.resources2.R;

import view.animation.ViewProperties;

public final class CollapseToVideoTransition extends HomeViewTransition {
    /**
     * Parent set that plays the spacer animator, the nested video set and the fade animators
     * together; cancel, isPlaying and CollapseEndListener all act on it.
     */
    private final AnimatorSet animatorSet;

    // Animate top spacer height to 0
    private final ObjectAnimator topSpacerAnimator;
    private final ObjectAnimator videoWidthAnimator;
    /**
     * Nested set pairing the width and height animators, so one setDuration call in resetValues
     * times both.
     */
    private final AnimatorSet videoSetAnimator;
    private final ObjectAnimator videoHeightAnimator;

    // Animate alpha to 0 for first row, rows container and mvpd logo
    private final ObjectAnimator[] rowsFadeOutAnimators;

    /**
     * Each animator is given only an end value, so on start it reads the view's current value as
     * its start value; a run cut off midway leaves the views partway, and the next run continues
     * from there.
     */
    public CollapseToVideoTransition(HomeView rootView) {
        super(rootView);

        topSpacerAnimator = ObjectAnimator.ofPropertyValuesHolder(getTopSpacer(),
                topSpacerHolder()
        );

        // Width and height targets come from getRootSize, which prefers the activity window size
        // and falls back to the root view's own size; for a 1920 by 1080 window the frame grows to
        // 1920 wide and 1080 high.
        videoWidthAnimator = ObjectAnimator.ofPropertyValuesHolder(
                getVideoFrame(),
                videoWidthHolder()
        );

        videoHeightAnimator = ObjectAnimator.ofPropertyValuesHolder(
                getVideoFrame(),
                videoHeightHolder()
        );

        videoSetAnimator = new AnimatorSet();
        videoSetAnimator.playTogether(videoWidthAnimator, videoHeightAnimator);

        Collection<ObjectAnimator> fadeOutAnimators = new ArrayList<>();
        // This order only sets the order inside rowsFadeOutAnimators, not the timing, since
        // everything in the parent set starts together.
        for (View view : new View[] {
                getFirstRowContainer(),
                getRowsContainer(),
                getMvpdLogo()
        }) {
            fadeOutAnimators.add(ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    fadeOutHolder())
            );
        }
        rowsFadeOutAnimators = fadeOutAnimators.toArray(new ObjectAnimator[0]);


        // videoSetAnimator goes in as a single entry, so the width and height pair stays grouped
        // inside the parent set.
        Collection<Animator> animators = new ArrayList<>();
        animators.add(topSpacerAnimator);
        animators.add(videoSetAnimator);
        animators.addAll(Arrays.asList(rowsFadeOutAnimators));

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators.toArray(new Animator[0]));
    }

    private View getRowsContainer() {
        return getRootView().findViewById(R.id.rows_container);
    }

    private PropertyValuesHolder fadeOutHolder() {
        return PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f);
    }

    private View getFirstRowContainer() {
        return getRootView().findViewById(R.id.first_row_container);
    }

    private View getCbsLogoLayout() {
        return getRootView().findViewById(R.id.cbs_logo_layout);
    }

    private ImageView getMvpdLogo() {
        return getRootView().findViewById(R.id.mvpd_logo);
    }

    private View getTopSpacer() {
        return getRootView().findViewById(R.id.rows_container_top_spacer);
    }

    private PropertyValuesHolder topSpacerHolder() {
        return PropertyValuesHolder.ofInt(
                ViewProperties.INSTANCE.getHeightProperty(),
                0
        );
    }

    private VideoPlayerView getVideoFrame() {
        return getRootView().findViewById(R.id.video_frame);
    }

    private PropertyValuesHolder videoHeightHolder() {
        return PropertyValuesHolder.ofInt(
                ViewProperties.INSTANCE.getHeightProperty(),
                getRootSize().getHeight()
        );
    }

    private PropertyValuesHolder videoWidthHolder() {
        return PropertyValuesHolder.ofInt(
                ViewProperties.INSTANCE.getWidthProperty(),
                getRootSize().getWidth()
        );
    }

    /**
     * Swaps freshly built holders into the same animator objects, so the parent set, which keeps
     * references to them, plays the new targets; the 300 ms duration is reapplied on every call.
     */
    private void resetValues() {
        topSpacerAnimator.setValues(topSpacerHolder());
        topSpacerAnimator.setDuration(300);

        videoWidthAnimator.setValues(videoWidthHolder());
        videoHeightAnimator.setValues(videoHeightHolder());
        videoSetAnimator.setDuration(300);

        for (ObjectAnimator animator : rowsFadeOutAnimators) {
            animator.setDuration(300);
            animator.setValues(fadeOutHolder());
        }
    }

    @Override
    public void cancel() {
        animatorSet.cancel();
    }

    @Override
    public boolean isPlaying() {
        // isStarted is also true during any start delay, so this reports a run from start() until
        // it ends or is cancelled.
        return animatorSet.isStarted() || animatorSet.isRunning();
    }

    public void playCollapse(Function0<Unit> onEnd) {
        // Cancelling first ends any earlier run, which fires that run's listener so its callback
        // runs and it detaches itself; adding the new listener before this call would let the old
        // run's cancellation finish the new one at once.
        animatorSet.cancel();

        // Target values depend on current sizes, so they are recomputed
        // before each run.
        resetValues();

        // A new listener per run gives it a fresh cancelled flag; it removes itself in onFinished,
        // so later runs do not repeat this callback.
        animatorSet.addListener(new CollapseEndListener(onEnd, this));
        // The frame is shown before starting so its growth is visible, while the cbs logo layout
        // is hidden outright rather than faded.
        getVideoFrame().setVisibility(View.VISIBLE);
        getCbsLogoLayout().setVisibility(View.GONE);
        animatorSet.start();
    }

    /**
     * Fires once per run, whether the set ends or is cancelled, so the end state below is applied
     * even after an interrupted collapse.
     */
    static class CollapseEndListener extends CancelAwareAnimatorListener {
        final Function0<Unit> onEnd;
        final CollapseToVideoTransition transition;

        CollapseEndListener(Function0<Unit> onEnd,
                          CollapseToVideoTransition transition) {

            this.onEnd = onEnd;
            this.transition = transition;
        }

        @Override
        public void onFinished(Animator animation) {
            // onEnd may be null, in which case only the view changes below run; when present it
            // runs before them.
            if (onEnd != null) {
                onEnd.invoke();
            }

            transition.getFirstRowContainer().setVisibility(View.GONE);
            transition.getRowsContainer().setVisibility(View.GONE);
            // Focusable is set before requestFocus, since a view that is not focusable cannot take
            // focus.
            transition.getVideoFrame().setFocusable(true);
            transition.getVideoFrame().requestFocus();
            transition.animatorSet.removeListener(this);
        }
    }
}

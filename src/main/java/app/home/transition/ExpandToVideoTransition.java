/*
 * Expands the home screen toward video. In one 300 ms parallel run it grows the top spacer and the
 * start container spacer to the root height, fades in the rows container, and fades out the first
 * row and the mvpd logo. Animators are bound to their views once in the constructor and grouped in
 * one AnimatorSet. playExpand cancels any run in flight, recomputes targets through resetValues,
 * hides the video frame and its controls, attaches a one-shot ExpandEndListener and starts the
 * set. When the run ends or is cancelled, the listener calls the callback, writes the root size
 * into the video frame's layout params, hides the first row and refreshes the footer.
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

public final class ExpandToVideoTransition extends HomeViewTransition {
    /**
     * Parent set holding every animator below; cancel, isPlaying and ExpandEndListener all act on
     * it.
     */
    private final AnimatorSet animatorSet;

    // Animate top spacer height to the root height
    private final ObjectAnimator topSpacerAnimator;

    // Animate start spacer height to the root height
    private final ObjectAnimator startSpacerAnimator;

    // Animate alpha to 1 for rows container
    private final ObjectAnimator[] rowsFadeInAnimators;

    // Animate alpha to 0 for first row and mvpd logo
    private final ObjectAnimator[] rowsFadeOutAnimators;

    /**
     * Each holder carries only an end value, so every run animates from the views' current height
     * and alpha, which a cancelled run may have left partway.
     */
    public ExpandToVideoTransition(HomeView rootView) {
        super(rootView);

        topSpacerAnimator = ObjectAnimator.ofPropertyValuesHolder(getTopSpacer(),
                topSpacerHolder()
        );

        // The start container spacer is looked up once here and kept in no field; after this, only
        // its animator refers to it.
        startSpacerAnimator = ObjectAnimator.ofPropertyValuesHolder(
                rootView.findViewById(R.id.start_container_spacer),
                startSpacerHolder()
        );

        Collection<ObjectAnimator> fadeInAnimators = new ArrayList<>();
        // A one-element array, so rowsFadeInAnimators holds a single animator, for the rows
        // container.
        for (View view : new View[] {
                getRowsContainer()
        }) {
            fadeInAnimators.add(ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    fadeInHolder())
            );
        }
        rowsFadeInAnimators = fadeInAnimators.toArray(new ObjectAnimator[0]);

        Collection<ObjectAnimator> fadeOutAnimators = new ArrayList<>();
        for (View view : new View[] {
                getFirstRowContainer(),
                getMvpdLogo(),
        }) {
            fadeOutAnimators.add(ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    fadeOutHolder())
            );
        }
        rowsFadeOutAnimators = fadeOutAnimators.toArray(new ObjectAnimator[0]);

        // Spacers, fade-ins and fade-outs are collected into one list and played together, so they
        // share one start and the same 300 ms duration.
        Collection<Animator> animators = new ArrayList<>();
        animators.add(topSpacerAnimator);
        animators.add(startSpacerAnimator);
        animators.addAll(Arrays.asList(rowsFadeInAnimators));
        animators.addAll(Arrays.asList(rowsFadeOutAnimators));

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators.toArray(new Animator[0]));
    }

    private View getRowsContainer() {
        return getRootView().findViewById(R.id.rows_container);
    }

    private PropertyValuesHolder fadeInHolder() {
        return PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f);
    }

    private PropertyValuesHolder fadeOutHolder() {
        return PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f);
    }

    private View getFirstRowContainer() {
        return getRootView().findViewById(R.id.first_row_container);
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
                getRootSize().getHeight()
        );
    }

    /**
     * Same target as topSpacerHolder: both spacers grow to the root height from getRootSize, for
     * example 1080 for a 1920 by 1080 window.
     */
    private PropertyValuesHolder startSpacerHolder() {
        return PropertyValuesHolder.ofInt(
                ViewProperties.INSTANCE.getHeightProperty(),
                getRootSize().getHeight()
        );
    }

    private VideoPlayerView getVideoFrame() {
        return getRootView().findViewById(R.id.video_frame);
    }

    /**
     * Builds new holders for the existing animators, so the parent set, which keeps those animator
     * objects, picks up the current root height; durations are reapplied each time.
     */
    private void resetValues() {
        topSpacerAnimator.setValues(topSpacerHolder());
        topSpacerAnimator.setDuration(300);

        startSpacerAnimator.setValues(startSpacerHolder());
        startSpacerAnimator.setDuration(300);

        for (ObjectAnimator animator : rowsFadeOutAnimators) {
            animator.setDuration(300);
            animator.setValues(fadeOutHolder());
        }

        for (ObjectAnimator animator : rowsFadeInAnimators) {
            animator.setDuration(300);
            animator.setValues(fadeInHolder());
        }
    }

    @Override
    public void cancel() {
        animatorSet.cancel();
    }

    @Override
    public boolean isPlaying() {
        // isStarted is also true during any start delay, so this holds from start() until the set
        // ends or is cancelled.
        return animatorSet.isStarted() || animatorSet.isRunning();
    }

    public void playExpand(Function0<Unit> onEnd) {
        // Cancelling before the new listener is added means only the earlier run's listener fires
        // here; it invokes its callback and detaches itself.
        animatorSet.cancel();

        // Target values depend on current sizes, so they are recomputed
        // before each run.
        resetValues();

        animatorSet.addListener(new ExpandEndListener(onEnd, this));
        // Before the animation, the video frame is made invisible, its controls are hidden and it
        // is made unfocusable, while the rows container is made visible so its fade-in can be
        // seen.
        getVideoFrame().setVisibility(View.INVISIBLE);
        getVideoFrame().hideControls();
        getVideoFrame().setFocusable(false);
        getRowsContainer().setVisibility(View.VISIBLE);
        animatorSet.start();
    }

    /**
     * Fires once per run, on end or on cancel, so the video frame resize and the first-row hiding
     * happen even when the expand is interrupted.
     */
    static class ExpandEndListener extends CancelAwareAnimatorListener {
        final Function0<Unit> onEnd;
        final ExpandToVideoTransition transition;

        ExpandEndListener(Function0<Unit> onEnd,
                          ExpandToVideoTransition transition) {
            this.onEnd = onEnd;
            this.transition = transition;
        }

        @Override
        public void onFinished(Animator animation) {
            if (onEnd != null) {
                onEnd.invoke();
            }

            VideoPlayerView videoPlayerView = transition.getVideoFrame();
            // Width and height are written straight into the frame's layout params, using the same
            // getRootSize values the spacers were animated to.
            videoPlayerView.getLayoutParams().width = transition.getRootSize().getWidth();
            videoPlayerView.getLayoutParams().height = transition.getRootSize().getHeight();

            transition.getFirstRowContainer().setVisibility(View.GONE);
            // With the first row gone, the root view recomputes its footer; the listener then
            // detaches, so a later playExpand does not rerun this block.
            transition.getRootView().updateFooterVisibility();
            transition.animatorSet.removeListener(this);
        }
    }
}

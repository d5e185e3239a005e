/*
 * Returns the home screen to its browsing layout. In one 300 ms parallel run it shrinks the video
 * frame to the slide width and height dimensions, sets the top spacer to the mvpd container
 * margin, collapses the start container spacer to zero, and fades in the first row, the rows view
 * and the mvpd logo. Animators are bound in the constructor and kept in one AnimatorSet.
 * playShowRows cancels any run in flight, recomputes every target through resetValues, hides the
 * video frame, shows and resets the rows, attaches a one-shot listener and starts the set. The
 * video frame becomes visible again only when that listener fires.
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
import com.renvivex.commonui.widgets.leanback.RowsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import kotlin.jvm.functions.Function0;

import app.resources2.R;

import view.animation.ViewProperties;

public final class ShowRowsTransition extends HomeViewTransition {
    /**
     * Parent set over every animator below; cancel, isPlaying and the anonymous listener in
     * playShowRows all use it.
     */
    private final AnimatorSet animatorSet;

    private final ObjectAnimator topSpacerAnimator;
    private final ObjectAnimator[] rowsFadeInAnimators;
    private final ObjectAnimator startSpacerAnimator;
    private final ObjectAnimator videoWidthAnimator;
    /**
     * Pairs the width and height animators, so a single setDuration in resetValues sets both.
     */
    private final AnimatorSet videoSetAnimator;
    private final ObjectAnimator videoHeightAnimator;

    /**
     * Each holder gives only an end value, so every run starts from the views' current sizes and
     * alphas; for example, views left at alpha 0 animate back to 1.
     */
    public ShowRowsTransition(HomeView rootView) {
        super(rootView);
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

        topSpacerAnimator = ObjectAnimator.ofPropertyValuesHolder(getTopSpacer(),
                topSpacerHolder()
        );

        startSpacerAnimator = ObjectAnimator.ofPropertyValuesHolder(
                getStartContainerSpacer(),
                startSpacerHolder()
        );

        // This order only sets the order inside rowsFadeInAnimators; all fade-ins start together
        // with the rest of the parent set.
        Collection<ObjectAnimator> fadeInAnimators = new ArrayList<>();
        for (View view : new View[] {
                getFirstRowContainer(),
                getRowsView(),
                getMvpdLogo()
        }) {
            fadeInAnimators.add(ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    fadeInHolder())
            );
        }
        rowsFadeInAnimators = fadeInAnimators.toArray(new ObjectAnimator[0]);

        Collection<Animator> animators = new ArrayList<>();
        animators.add(topSpacerAnimator);
        animators.add(startSpacerAnimator);
        animators.add(videoSetAnimator);
        animators.addAll(Arrays.asList(rowsFadeInAnimators));

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators.toArray(new Animator[0]));
    }

    private RowsView getRowsView() {
        return getRootView().findViewById(R.id.rows_container);
    }

    /**
     * getDimensionPixelSize converts a dimension resource to whole pixels for the current display,
     * so these targets follow the device's density.
     */
    private int getDimenPixelSize(int resourceId) {
        return getRootView().getResources().getDimensionPixelSize(
                resourceId
        );
    }

    private PropertyValuesHolder fadeInHolder() {
        return PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f);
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

    /**
     * The top spacer targets a dimension resource here, whereas the collapse and expand
     * transitions use zero or the root height.
     */
    private PropertyValuesHolder topSpacerHolder() {
        return PropertyValuesHolder.ofInt(
                ViewProperties.INSTANCE.getHeightProperty(),
                getDimenPixelSize(R.dimen.mvpd_container_vertical_margin)
        );
    }

    private View getStartContainerSpacer() {
        return getRootView().findViewById(R.id.start_container_spacer);
    }

    private PropertyValuesHolder startSpacerHolder() {
        return PropertyValuesHolder.ofInt(
                ViewProperties.INSTANCE.getHeightProperty(),
                0
        );
    }

    private VideoPlayerView getVideoFrame() {
        return getRootView().findViewById(R.id.video_frame);
    }

    /**
     * The slide size comes from dimension resources, so it does not depend on getRootSize, unlike
     * the collapse and expand targets.
     */
    private PropertyValuesHolder videoHeightHolder() {
        return PropertyValuesHolder.ofInt(
                ViewProperties.INSTANCE.getHeightProperty(),
                getRootView().getResources().getDimensionPixelSize(
                        R.dimen.video_frame_slide_height
                )
        );
    }

    private PropertyValuesHolder videoWidthHolder() {
        return PropertyValuesHolder.ofInt(
                ViewProperties.INSTANCE.getWidthProperty(),
                getRootView().getResources().getDimensionPixelSize(
                        R.dimen.video_frame_slide_width
                )
        );
    }

    /**
     * Replaces the holders on the same animator objects held by the parent set and reapplies the
     * 300 ms duration, so each run reads the dimension values afresh.
     */
    private void resetValues() {
        topSpacerAnimator.setValues(topSpacerHolder());
        topSpacerAnimator.setDuration(300);

        for (ObjectAnimator animator : rowsFadeInAnimators) {
            animator.setDuration(300);
            animator.setValues(fadeInHolder());
        }

        startSpacerAnimator.setValues(startSpacerHolder());
        startSpacerAnimator.setDuration(300);

        videoWidthAnimator.setValues(videoWidthHolder());
        videoHeightAnimator.setValues(videoHeightHolder());
        videoSetAnimator.setDuration(300);
    }

    @Override
    public void cancel() {
        animatorSet.cancel();
    }

    @Override
    public boolean isPlaying() {
        // isStarted also covers any start delay, so this holds from start() until the set ends or
        // is cancelled.
        return animatorSet.isStarted() || animatorSet.isRunning();
    }

    public void playShowRows(Function0<Unit> onEnd) {
        // Cancel comes before the new listener is added, so only the earlier run's listener fires
        // on this cancel and removes itself.
        animatorSet.cancel();

        // Target values depend on current sizes, so they are recomputed
        // before each run.
        resetValues();

        // The anonymous listener captures onEnd and the outer animatorSet; it fires once per run,
        // on end or on cancel, and then detaches so later runs do not reuse it.
        animatorSet.addListener(new CancelAwareAnimatorListener() {
            @Override
            public void onFinished(Animator animation) {
                // The video frame is revealed before the callback runs, at whatever size the
                // animation left it.
                getVideoFrame().setVisibility(View.VISIBLE);

                if (onEnd != null) {
                    onEnd.invoke();
                }
                animatorSet.removeListener(this);
            }
        });

        // The frame stays hidden and unfocusable for the whole run, so its resize happens out of
        // sight; the rows are shown before starting so their fade-in is visible.
        getVideoFrame().setFocusable(false);
        getVideoFrame().setVisibility(View.GONE);
        getFirstRowContainer().setVisibility(View.VISIBLE);
        getRowsView().setVisibility(View.VISIBLE);
        // Resets the rows view's selection to its first position each time the rows are shown.
        getRowsView().setSelectedPosition(0);
        animatorSet.start();
    }
}

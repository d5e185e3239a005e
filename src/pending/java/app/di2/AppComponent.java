package app.di2;

import app.build.BuildInfo;
import app.player.PlayerSession;
import app.resources2.Logger;
import app.time.BuildConfigUtils;
import app.tv.presenters.DvrItemPresenter;
import app.tv.presenters.LiveItemPresenter;
import app.tv.presenters.SignInActionPresenter;
import app.tv.presenters.ToggleActionPresenter;

import com.renvivex.commonui.glide.CbsGlideModule;

/**
 * The graph's entry point. Each inject method fills the injectable members of the object passed
 * in. Trust the return type, not the method name, for what each getter yields.
 */
public interface AppComponent {
    void injectMediaListener(LiveItemPresenter.LiveItemViewHolder liveItemViewHolder);

    void injectGlideModule(CbsGlideModule cbsGlideModule);

    void injectPlayerSession(PlayerSession.Listener listener);

    BuildConfigUtils getApiClient();

    void injectFeatureFlags(ToggleActionPresenter.ToggleActionViewHolder toggleActionViewHolder);

    Logger getLogger();

    BuildInfo getNetworkModule();

    void injectHomeFeature(SignInActionPresenter.SignInActionViewHolder signInActionViewHolder);

    void injectCarouselFeature(DvrItemPresenter.DvrItemViewHolder dvrItemViewHolder);
}

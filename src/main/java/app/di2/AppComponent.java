/*
 * Declares the injector's entry points. Each void inject method takes a presenter view holder, a
 * Glide module or a player-session listener to be filled in, and the no-argument methods hand out
 * build information, build-config helpers and the main view model.
 */
package app.di2;

import app.build.BuildInfo;
import app.player.PlayerSession;
import app.time.BuildConfigUtils;
import app.tv.presenters.DvrItemPresenter;
import app.tv.presenters.LiveItemPresenter;
import app.tv.presenters.SignInActionPresenter;
import app.tv.presenters.ToggleActionPresenter;

import com.renvivex.commonui.glide.CbsGlideModule;

import homeui.MainViewModel;

public interface AppComponent {
    void inject(LiveItemPresenter.LiveItemViewHolder liveItemViewHolder);

    void inject(CbsGlideModule cbsGlideModule);

    void injectPlayerSession(PlayerSession.Listener listener);

    BuildConfigUtils buildConfigUtils();

    void inject(ToggleActionPresenter.ToggleActionViewHolder toggleActionViewHolder);


    BuildInfo getBuildInfo();

    BuildInfo buildInfo();

    MainViewModel mainViewModel();

    void inject(SignInActionPresenter.SignInActionViewHolder signInActionViewHolder);

    void inject(DvrItemPresenter.DvrItemViewHolder dvrItemViewHolder);
}

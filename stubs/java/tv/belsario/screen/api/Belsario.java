// Stand-in for the Belsario cast SDK's client (SDK not served): holds the app adapter that phone requests are delivered to.
package tv.belsario.screen.api;

import android.app.Application;

import tv.belsario.screen.api.adapter.BelsarioAppAdapter;
import tv.belsario.screen.api.adapter.BelsarioPlayerAdapter;
import tv.belsario.screen.api.messages.VideoInfo;
import tv.belsario.utils.Logger;

public final class Belsario {
    private static final Belsario INSTANCE = new Belsario();

    private Application application;
    private String appId;
    private BelsarioAppAdapter appAdapter;
    private BelsarioSettings settings;

    private Belsario() {
    }

    public static Belsario getInstance() {
        return INSTANCE;
    }

    public void enableVerboseLogging() {
        Logger.setVerbose(true);
    }

    public void initialize(Application application, String appId, BelsarioAppAdapter appAdapter) {
        init(application, appId, appAdapter, new BelsarioSettings.Builder().build());
    }

    public synchronized void init(Application application, String appId, BelsarioAppAdapter appAdapter, BelsarioSettings settings) {
        this.application = application;
        this.appId = appId;
        this.appAdapter = appAdapter;
        this.settings = settings;
    }

    public synchronized Application getApplication() {
        return application;
    }

    public synchronized String getAppId() {
        return appId;
    }

    public synchronized BelsarioAppAdapter getAppAdapter() {
        return appAdapter;
    }

    public synchronized BelsarioSettings getSettings() {
        return settings;
    }

    public void setPlayerAdapter(VideoInfo videoInfo, BelsarioPlayerAdapter playerAdapter) {
    }

    public void removePlayerAdapter() {
    }
}

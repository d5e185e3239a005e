/*
 * Extracts a tracking id from a fetched config string and writes config text to a local file.
 * getTrackingId maps the Single from AppConfigSource.fetchConfigString through a regex extractor.
 * saveConfig writes the text on the io scheduler and switches to the main thread. On success it
 * runs ClearCacheAction, which reaches finishSave and the optional callback; on failure it sends
 * the error to ErrorReporter.INSTANCE. The static helpers bridge the Rx lambdas to Kotlin function
 * objects.
 */
package app.config3;

import android.annotation.SuppressLint;

import app.config2.AppConfigSource;
import app.time.ErrorReporter;
import app.uvp.ConfigStore;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import kotlin.Unit;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.io.FilesKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import timber.log.Timber;

import io.reactivex.rxjava3.schedulers.Schedulers;

public final class UvpConfigStore implements ConfigStore {
    private final File configFile;
    /**
     * Holds the most recent text passed to saveConfig, set before the write starts.
     */
    private String pendingConfig;
    /**
     * Compiled once per store; group 1 lazily captures the text between the first "try{try{" and
     * the nearest following "}catch".
     */
    private final Pattern trackingPattern;
    private final AppConfigSource analyticsApiClient;

    public UvpConfigStore(File uvpFile, AppConfigSource analyticsApiClient) {
        Intrinsics.checkNotNullParameter(uvpFile, "uvpFile");
        Intrinsics.checkNotNullParameter(analyticsApiClient, "analyticsApiClient");
        this.configFile = uvpFile;
        this.analyticsApiClient = analyticsApiClient;
        this.trackingPattern = Pattern.compile("try\\{try\\{(.*?)\\}catch");
    }

    @Override
    public Single<String> getTrackingId() {
        Single<String> fetchConfigString = this.analyticsApiClient.fetchConfigString();

        // Pulls the tracking id out of the first capture group, or yields an empty string
        class TrackingIdExtractor extends Lambda<String> implements Function1<String, String> {
            TrackingIdExtractor() {
                super(1);
            }

            @Override
            public final String invoke(String data) {
                // find() takes the first match only. For example, "a try{try{XYZ}catch b" yields
                // "XYZ", and input with no match yields an empty string rather than null.
                Matcher trackId = UvpConfigStore.this.trackingPattern.matcher(data);
                if (!trackId.find() || trackId.groupCount() <= 0) {
                    return "";
                }
                return trackId.group(1);
            }
        }
        Function1<String, String> mapper = new TrackingIdExtractor();
        Single<String> map = fetchConfigString.map(data -> mapTrackingId(mapper, data));
        Intrinsics.checkNotNullExpressionValue(map, "override fun getTracking\u2026        }\n        }\n    }");
        return map;
    }

    @SuppressLint({"CheckResult"})
    @Override
    public void saveConfig(final String config, final ConfigStore.SaveCallback callback) {
        Intrinsics.checkNotNullParameter(config, "config");
        Timber.Forest.d("Saving");
        // Recorded on the calling thread, before the asynchronous write begins.
        this.pendingConfig = config;
        UvpConfigStore store = this;
        // fromCallable defers the write until subscription. The file write runs on an io thread,
        // and both completion and error are delivered on the Android main thread.
        Completable completable = Completable.fromCallable(() -> writeConfig(store, config)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        ClearCacheAction onSaved = new ClearCacheAction(callback);
        Function1<Throwable, Unit> onError = error -> {
            Intrinsics.checkNotNullExpressionValue(error, "error");
            ErrorReporter.INSTANCE.onSubscriptionError(error);
            return Unit.INSTANCE;
        };
        // The returned Disposable is not kept, hence the CheckResult suppression; an error goes
        // only to the reporter, and onSaved is not called.
        completable.subscribe(onSaved, error -> reportError(onError, error));
    }

    /**
     * Entry point used by ClearCacheAction after a successful write.
     */
    public static void finishSave(ConfigStore.SaveCallback callback) {
        notifyCallback(callback);
    }

    private static final String mapTrackingId(Function1 tmp0, Object data) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        return (String) tmp0.invoke(data);
    }

    private static final Unit writeConfig(UvpConfigStore store, String config) throws IOException {
        Intrinsics.checkNotNullParameter(store, "this$0");
        Intrinsics.checkNotNullParameter(config, "$config");
        // writeText replaces any existing file content with the UTF-8 bytes of config; an
        // IOException becomes the Completable's error.
        FilesKt.writeText(store.configFile, config, kotlin.text.Charsets.UTF_8);
        return Unit.INSTANCE;
    }

    private static final void notifyCallback(ConfigStore.SaveCallback callback) {
        if (callback != null) {
            callback.onSaved();
        }
    }

    private static final void reportError(Function1 tmp0, Object error) {
        Intrinsics.checkNotNullParameter(tmp0, "$tmp0");
        tmp0.invoke(error);
    }
}

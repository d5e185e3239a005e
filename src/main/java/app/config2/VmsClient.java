/*
 * Implements VmsService on top of a Retrofit VmsApi, passing the build platform to most calls. The
 * OkHttpClient, VmsApi and geo base URL are each built lazily on first use: requireVmsApi builds
 * Retrofit, which calls requireOkHttpClient, which in turn fetches the shared
 * ScoringCacheInterceptor. The constructor only stores its arguments and draws a random session
 * id, so nothing touches disk or network until the first request. Video lookups pass through
 * SyncbakErrorCheck, and both QR-code calls retry once with a higher QR version.
 */
package app.config2;

import android.net.Uri;

import app.api.VmsApi;
import app.build.BuildInfo;
import app.moshi.MoshiProvider;
import useragent.UserAgentInterceptor;
import app.settings.AppSettings;
import app.time.TokenGenerator;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import com.renvivex.common.dto.Syncbak;
import com.renvivex.common.dto.code.ShortCodeResponse;
import com.renvivex.common.dto.code.ShortCodeStatusResponse;
import com.renvivex.common.dto.diff.Update;
import com.renvivex.common.dto.dma.Dma;
import com.renvivex.common.dto.ks.Catalog;
import com.renvivex.common.dto.qr.QrCodeRequest;
import com.renvivex.common.dto.qr.QrCodeResponse;
import com.renvivex.common.dto.stats.Game;
import com.renvivex.common.dto.tag.TagPage;
import com.renvivex.common.dto.token.TokenRequest;
import com.renvivex.common.dto.token.TokenResponse;

import okhttp3.logging.HttpLoggingInterceptor;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;
import kotlin.text.StringsKt;
import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class VmsClient implements VmsService {
    private final String apiHost;
    private final String geoApiHost;
    /**
     * Optional base client; when null, the lazy factory assembles its own with user agent, disk
     * cache and debug logging.
     */
    private final OkHttpClient cachedClient;
    private final AppSettings appSettings;
    private final BuildInfo buildInfo;
    /**
     * Random per instance and sent as the last path segment of every video URL; short-code
     * requests use the settings' session id instead.
     */
    private final String sessionId;
    /**
     * These lazies use Kotlin's default synchronized mode, so each value is built at most once
     * even when several threads ask first.
     */
    private final Lazy okHttpClient;
    private final Lazy vmsApi;
    private final Lazy geoBaseUrl;
    private final Lazy cacheInterceptor;

    public VmsClient(String apiHost, String geoApiHost, OkHttpClient client, AppSettings appSettings, BuildInfo buildInfo) {
        // client is the one argument allowed to be null; a null in any checked one fails before
        // anything is stored.
        Intrinsics.checkNotNullParameter(apiHost, "apiHost");
        Intrinsics.checkNotNullParameter(geoApiHost, "geoApiHost");
        Intrinsics.checkNotNullParameter(appSettings, "appSettings");
        Intrinsics.checkNotNullParameter(buildInfo, "buildInfo");
        this.apiHost = apiHost;
        this.geoApiHost = geoApiHost;
        this.cachedClient = client;
        this.appSettings = appSettings;
        this.buildInfo = buildInfo;
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
        this.sessionId = uuid;

        // Yields the HTTP client: starts from the supplied one or assembles a new one, then adds
        // the scoring cache interceptor on a copy.
        class CachedClientFactory extends Lambda<OkHttpClient> implements Function0<OkHttpClient> {
            CachedClientFactory() {
                super(0);
            }

            @Override
            public final OkHttpClient invoke() {
                // A supplied client is used as it is, without the user agent, cache or logging set
                // up below.
                OkHttpClient httpClient = VmsClient.this.cachedClient;
                if (httpClient == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    final String userAgent = VmsClient.this.buildInfo.getUserAgent();
                    builder.addInterceptor(new UserAgentInterceptor(userAgent));

                    // Add Cache with 25MB size
                    final File cacheDir = VmsClient.this.appSettings.getContext().getCacheDir();
                    Intrinsics.checkNotNullExpressionValue(cacheDir, "appSettings.context.cacheDir");
                    // 26214400 = 25 × 1024 × 1024 bytes.
                    final Cache cache = new Cache(cacheDir, 26214400L);
                    builder.cache(cache);

                    // Add logging interceptor for debug builds
                    if (VmsClient.this.buildInfo.isDebug()) {
                        VmsClient.this.addLoggingInterceptor(builder);
                    }

                    httpClient = builder.build();
                }
                // newBuilder copies the base client's settings, so the interceptor lands on a new
                // client and the supplied one is left unchanged; it runs after any interceptors
                // already present.
                final OkHttpClient.Builder newBuilder = httpClient.newBuilder();
                newBuilder.addInterceptor(VmsClient.this.getCacheInterceptor());
                return newBuilder.build();
            }
        }

        // Deferred so the cache directory is read only when the first request needs a client.
        this.okHttpClient = LazyKt.lazy(new CachedClientFactory());

        class VmsApiFactory extends Lambda<VmsApi> implements Function0<VmsApi> {
            VmsApiFactory() {
                super(0);
            }

            @Override
            public final VmsApi invoke() {
                final Retrofit.Builder builder = new Retrofit.Builder();
                // Retrofit rejects a base URL that fails to parse or whose path lacks a trailing
                // slash; since this runs lazily, a bad apiHost only fails on the first API call.
                builder.baseUrl(VmsClient.this.apiHost);
                final MoshiConverterFactory moshiConverterFactory = MoshiConverterFactory.create(MoshiProvider.instance.getMoshi());
                // asLenient lets Moshi accept JSON that strict parsing would reject.
                builder.addConverterFactory(moshiConverterFactory.asLenient());
                final RxJava3CallAdapterFactory callAdapterFactory = RxJava3CallAdapterFactory.create();
                builder.addCallAdapterFactory(callAdapterFactory);
                // Asking for the client here means the first requireVmsApi call also builds the
                // OkHttpClient and the cache interceptor.
                builder.client(VmsClient.this.requireOkHttpClient());
                final Retrofit retrofit = builder.build();
                return retrofit.create(VmsApi.class);
            }
        }

        this.vmsApi = LazyKt.lazy(new VmsApiFactory());

        class GeoBaseUrlFactory extends Lambda<String> implements Function0<String> {
            GeoBaseUrlFactory() {
                super(0);
            }

            @Override
            public final String invoke() {
                // geoApiHost is parsed with Uri and turned back into a string; getDma hands the
                // result to fetchDma.
                final Uri geoUri = Uri.parse(VmsClient.this.geoApiHost);
                final String baseUrl = geoUri.toString();
                Intrinsics.checkNotNullExpressionValue(baseUrl, "parse(geoApiHost).toString()");
                return baseUrl;
            }
        }

        this.geoBaseUrl = LazyKt.lazy(new GeoBaseUrlFactory());

        // One ScoringCacheInterceptor per VmsClient, created when the client is first built.
        this.cacheInterceptor = LazyKt.lazy(CacheInterceptorSupplier.INSTANCE);
    }

    private final ScoringCacheInterceptor getCacheInterceptor() {
        return (ScoringCacheInterceptor) this.cacheInterceptor.getValue();
    }

    private final String getGeoBaseUrl() {
        return (String) this.geoBaseUrl.getValue();
    }

    private final OkHttpClient requireOkHttpClient() {
        return (OkHttpClient) this.okHttpClient.getValue();
    }

    /**
     * Applies the error check to a raw response and casts back to Syncbak; any exception from the
     * check passes through unchanged.
     */
    private static final Syncbak unwrapSyncbak(Function1 function, Object value) {
        return (Syncbak) function.invoke(value);
    }

    private final VmsApi requireVmsApi() {
        Object value = this.vmsApi.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "<get-vmsApi>(...)");
        return (VmsApi) value;
    }

    /**
     * Static bridges let the retry classes reach this client's private API and build info.
     */
    public static final VmsApi getVmsApi(VmsClient client) {
        return client.requireVmsApi();
    }

    public static final BuildInfo getBuildInfo(VmsClient client) {
        return client.buildInfo;
    }

    /**
     * BASIC logs the request and response lines with sizes, but no headers or bodies; only debug
     * builds without a supplied client get it.
     */
    private final void addLoggingInterceptor(OkHttpClient.Builder builder) {
        final HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(httpLoggingInterceptor);
    }

    /**
     * Builds a per-second signed video URL under url, fetches it and turns a body carrying an
     * error code into an error on the Single.
     */
    @Override
    public Single<Syncbak> getVideoFor(String url, String key, String otherKey, String resource, String mvpd) throws InvalidKeyException, NoSuchAlgorithmException {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(otherKey, "otherKey");
        Intrinsics.checkNotNullParameter(resource, "resource");
        Intrinsics.checkNotNullParameter(mvpd, "mvpd");
        final Uri baseUri = Uri.parse(url);
        // Current time in whole seconds, truncated.
        final long seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        final String appKey = this.appSettings.getDmaId();
        final Uri.Builder buildUpon = baseUri.buildUpon();
        final StringBuilder sb = new StringBuilder();
        sb.append(seconds);
        sb.append(key);
        // The token comes from otherKey over the seconds followed by key, e.g. seconds 1000 and
        // key "k" give "1000k", so the token and URL change every second.
        final String token = TokenGenerator.Companion.generateToken(otherKey, sb.toString());
        // Segment order after url is key, token, resource, mvpd, "8", DMA id or "true", then
        // sessionId; appendPath encodes each segment.
        buildUpon.appendPath(key).appendPath(token).appendPath(resource).appendPath(mvpd).appendPath("8");
        boolean hasAppKey = false;
        if (appKey != null) {
            final boolean blank = StringsKt.isBlank(appKey);
            if (!blank) {
                hasAppKey = true;
            }
        }
        // A null appKey, or one that StringsKt.isBlank flags, is sent as "true", so the number of
        // segments stays the same.
        if (hasAppKey) {
            buildUpon.appendPath(appKey);
        } else {
            buildUpon.appendPath("true");
        }
        buildUpon.appendPath(this.sessionId);
        final Uri destination = buildUpon.build();
        final VmsApi api = requireVmsApi();
        final String destinationUrl = destination.toString();
        Intrinsics.checkNotNullExpressionValue(destinationUrl, "destination.toString()");
        final Single video = VmsApi.DefaultImpls.getVideoFor(api, destinationUrl, null, null, 6, null);

        // A response carrying an errorCode becomes a VmsApiException error, so subscribers see
        // server failures on the error path, not in onSuccess.
        final Single<Syncbak> video2 = video.map(value -> {
            return VmsClient.unwrapSyncbak(SyncbakErrorCheck.INSTANCE, value);
        });

        Intrinsics.checkNotNullExpressionValue(video2, "vmsApi.getVideoFor(desti\u2026          }\n            }");

        return video2;
    }

    /**
     * Asks for a short code with the requested auth types, tagged with the platform and the
     * settings' session id.
     */
    @Override
    public Single<ShortCodeResponse> requestShortCode(List<String> authTypes, List<String> extraTypes) {
        Intrinsics.checkNotNullParameter(authTypes, "authTypes");
        final VmsApi api = requireVmsApi();
        final String platform = this.buildInfo.getPlatform();
        // Joined with commas and no limit, e.g. ["a", "b"] becomes "a,b" and an empty list becomes
        // "", so the "..." marker never appears.
        final String joinedAuthTypes = CollectionsKt.joinToString(authTypes, ",", "", "", -1, "...", null);
        final String joinedExtraTypes;
        if (extraTypes != null) {
            joinedExtraTypes = CollectionsKt.joinToString(extraTypes, ",", "", "", -1, "...", null);
        } else {
            // A null extraTypes stays null rather than becoming an empty string.
            joinedExtraTypes = null;
        }
        return VmsApi.DefaultImpls.shortcode(api, platform, this.appSettings.getSessionId(), null, joinedAuthTypes, joinedExtraTypes, 4, null);
    }

    @Override
    public Single<Dma> getDma() {
        return requireVmsApi().fetchDma(getGeoBaseUrl());
    }

    @Override
    public Single<Catalog> getCatalog(String menu, String appKey, String adServer, String baseUrl) {
        // No argument is checked here; nulls go straight to VmsApi.
        return VmsApi.DefaultImpls.getCatalog(requireVmsApi(), this.buildInfo.getPlatform(), menu, null, appKey, adServer, baseUrl, 4, null);
    }

    @Override
    public Single<ShortCodeStatusResponse> getShortCodeStatus(String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        return requireVmsApi().getShortCodeStatus(this.buildInfo.getPlatform(), "no-cache", code);
    }

    /**
     * Applies a retry function to the error and casts the result back to a SingleSource.
     */
    private static final SingleSource retryUrlQrCode(Function1 function, Object value) {
        return (SingleSource)function.invoke(value);
    }

    @Override
    public Single<QrCodeResponse> createQrCodeForUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // This object is shared with UrlQrCodeRetry, which raises its qrversion in place before
        // resending.
        final QrCodeRequest qrCodeRequest = new QrCodeRequest();
        qrCodeRequest.setDevicetype("androidtv");
        qrCodeRequest.setQrversion(10);
        qrCodeRequest.setType("url");
        qrCodeRequest.setUrldata(url);

        final Single<QrCodeResponse> qrCodeSingle = requireVmsApi().createQrCode(this.buildInfo.getPlatform(), qrCodeRequest);
        // onErrorResumeNext switches once: any first failure triggers a resend at version 12; if
        // that also fails, its error reaches the subscriber.
        final Single<QrCodeResponse> retry = qrCodeSingle.onErrorResumeNext(value -> {
            return retryUrlQrCode(new UrlQrCodeRetry(qrCodeRequest, this), value);
        });
        Intrinsics.checkNotNullExpressionValue(retry, "override fun createQrFor\u2026        )\n        }\n    }");
        return retry;
    }

    @Override
    public Single<Update> getUpdate(String menuId, String appKey) {
        Intrinsics.checkNotNullParameter(menuId, "menuId");
        return VmsApi.DefaultImpls.checkForCatalogUpdate(requireVmsApi(), this.buildInfo.getPlatform(), menuId, null, appKey, 4, null);
    }

    @Override
    public Single<TagPage> getTagPage(String tag, String appKey, String adServer) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        // A null appKey falls back to the DMA id and a null adServer to the DMA DAI opt-in from
        // settings; the market always comes from settings.
        return VmsApi.DefaultImpls.getPageForTag(requireVmsApi(), this.buildInfo.getPlatform(), null, tag, appKey == null ? this.appSettings.getDmaId() : appKey, adServer == null ? this.appSettings.getDmaDaiOptIn() : adServer, this.appSettings.getDmaMarket(), 2, null);
    }

    @Override
    public Single<TokenResponse> requestToken(String url, Long id, String code) {
        Intrinsics.checkNotNullParameter(url, "url");
        final VmsApi api = requireVmsApi();
        final String platform = this.buildInfo.getPlatform();
        final TokenRequest request = new TokenRequest();
        request.setUserId(id);
        request.setPackageCode(code);
        return api.createToken(url, platform, request);
    }

    @Override
    public Single<Catalog> getCatalogForRows(String menu, List<String> rowIds, String appKey, String adServer, String baseUrl) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(rowIds, "rowIds");
        // rowIds are joined with commas, e.g. ["r1", "r2"] becomes "r1,r2".
        return VmsApi.DefaultImpls.getCatalogUpdate(requireVmsApi(), this.buildInfo.getPlatform(), menu, CollectionsKt.joinToString(rowIds, ",", "", "", -1, "...", null), null, appKey, adServer, baseUrl, 8, null);
    }

    private static final SingleSource retryEmailQrCode(Function1 function, Object value) {
        return (SingleSource)function.invoke(value);
    }

    @Override
    public Single<QrCodeResponse> createQrCodeForEmail(String email, String subject, String message) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(subject, "subject");
        Intrinsics.checkNotNullParameter(message, "message");
        final QrCodeRequest qrCodeRequest = new QrCodeRequest();
        qrCodeRequest.setDevicetype("androidtv");
        // Email requests start at version 15, so the single retry asks for 17.
        qrCodeRequest.setQrversion(15);
        qrCodeRequest.setType("email");
        qrCodeRequest.setEmail(email);
        qrCodeRequest.setSubject(subject);
        qrCodeRequest.setBody(message);

        final Single<QrCodeResponse> qrCodeSingle = requireVmsApi().createQrCode(this.buildInfo.getPlatform(), qrCodeRequest);
        // Same one-shot retry as createQrCodeForUrl, with EmailQrCodeRetry raising this request's
        // version in place.
        final Single<QrCodeResponse> retry = qrCodeSingle.onErrorResumeNext(value -> {
            return retryEmailQrCode(new EmailQrCodeRetry(qrCodeRequest, this), value);
        });
        Intrinsics.checkNotNullExpressionValue(retry, "override fun createQrFor\u2026        )\n        }\n    }");
        return retry;
    }

    @Override
    public Single<Map<String, Game>> getGames() {
        // Scores come back as a map keyed by string; only the platform is supplied.
        return VmsApi.DefaultImpls.getScores(requireVmsApi(), this.buildInfo.getPlatform(), null, 2, null);
    }

}

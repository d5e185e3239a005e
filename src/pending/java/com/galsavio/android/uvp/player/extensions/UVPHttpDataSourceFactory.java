package com.galsavio.android.uvp.player.extensions;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import okhttp3.CacheControl;
import okhttp3.Call;

/**
 * A {@link DataSource.Factory} that produces {@link UVPHttpDataSource} instances that use a {@link
 * Call.Factory} for making requests.
 */
public final class UVPHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    /**
     * All sources made by this factory share these values, including one call factory and one
     * player id.
     */
    private final Call.Factory callFactory;
    private final String userAgent;
    private final TransferListener<? super DataSource> transferListener;
    private final CacheControl cacheControl;
    private final String playerId;

    /**
     * @param userAgent The User-Agent string that should be used.
     * @param callFactory A {@link Call.Factory} (typically an {@link okhttp3.OkHttpClient})
     *     for use by the sources created by the factory.
     * @param playerId The player id.
     * @param transferListener An optional listener.
     */
    public UVPHttpDataSourceFactory(String userAgent, Call.Factory callFactory,
                                    String playerId,
                                    TransferListener<? super DataSource>
                                            transferListener) {

        // A null CacheControl means the created sources get no Cache-Control setting from this
        // factory.
        this(userAgent, callFactory, playerId, transferListener, null);
    }

    /**
     * @param userAgent The User-Agent string that should be used.
     * @param callFactory A {@link Call.Factory} (typically an {@link okhttp3.OkHttpClient})
     *     for use by the sources created by the factory.
     * @param playerId The player id.
     * @param transferListener An optional listener.
     * @param cacheControl An optional {@link CacheControl} for setting the Cache-Control header.
     */
    public UVPHttpDataSourceFactory(String userAgent,
                                    Call.Factory callFactory, String playerId,
                                    TransferListener<? super DataSource> transferListener, CacheControl cacheControl) {

        this.userAgent = userAgent;
        this.callFactory = callFactory;
        this.playerId = playerId;
        this.transferListener = transferListener;
        this.cacheControl = cacheControl;
    }

    /**
     * defaultRequestProperties comes from BaseFactory and is shared by every source this factory
     * creates.
     */
    @Override
    protected UVPHttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        return new UVPHttpDataSource(userAgent, callFactory, playerId,
                           null, transferListener, cacheControl, defaultRequestProperties);
    }

}

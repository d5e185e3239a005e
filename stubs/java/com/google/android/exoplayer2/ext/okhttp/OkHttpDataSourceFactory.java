// Stand-in for ExoPlayer's extension-okhttp OkHttpDataSourceFactory (not served for 2.14.2): hands each request to ExoPlayer's DefaultHttpDataSource.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import okhttp3.Call;

public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    private final String userAgent;

    /**
     * This stub ignores callFactory; the ExoPlayer extension's factory builds OkHttpDataSource
     * instances that send each request through it.
     */
    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        DefaultHttpDataSource dataSource = new DefaultHttpDataSource.Factory().setUserAgent(userAgent).createDataSource();
        for (java.util.Map.Entry<String, String> property : defaultRequestProperties.getSnapshot().entrySet()) {
            dataSource.setRequestProperty(property.getKey(), property.getValue());
        }
        return dataSource;
    }
}

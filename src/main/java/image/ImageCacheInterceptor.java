package image;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Response;

/** Network interceptor that lets the HTTP cache keep successful image responses (one day), whatever the server says. */
public final class ImageCacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String type = response.header("Content-Type");
        if (response.isSuccessful() && type != null && type.startsWith("image/")) {
            return response.newBuilder().removeHeader("Pragma")
                    .header("Cache-Control", new CacheControl.Builder().maxAge(1, TimeUnit.DAYS).build().toString()).build();
        }
        return response;
    }
}

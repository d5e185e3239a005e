/*
 * Retrofit interface that sends a GET to a caller-given URL and emits the response body as a
 * String.
 */
package app.api;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;
import retrofit2.http.Url;
public interface RawUrlApi {

    @GET
    Single<String> fetchUrl(@Url String url);

}

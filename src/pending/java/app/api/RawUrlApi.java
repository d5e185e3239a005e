package app.api;

import bi.u_2;

import vl.f_2;
import vl.y_2;

public interface RawUrlApi {

    /**
     * The caller supplies the whole address; the result comes back as a String.
     */
    @f_2
    u_2<String> fetchUrl(@y_2 String url);

}

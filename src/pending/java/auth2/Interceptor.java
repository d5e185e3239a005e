/*
 * Declares a single intercept operation on a chain and a request, which may throw IOException.
 */
package auth2;

import java.io.IOException;

import rk.b0_2;
import rk.b_2;
import rk.f0_2;

public interface Interceptor extends b_2 {
    /**
     * Intercept a request
     */
    b0_2 intercept(f0_2 chain, b0_2 request) throws IOException;
}

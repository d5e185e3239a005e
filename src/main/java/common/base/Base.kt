/*
 * Abstract OkHttp interceptor base with an empty companion object.
 */
package common.base

import okhttp3.Interceptor

abstract class Base : Interceptor {

    companion object

}

package authlogin

import android.os.Bundle
import app.time.BundleWrapper

/**
 * The sign-in dialog's result, sent under "login.auth_result" when it closes: whether the viewer
 * signed in and may play.
 */
class AuthLoginResult(bundle: Bundle = Bundle()) : BundleWrapper(bundle) {
    fun setSuccess(success: Boolean) = bundle.putBoolean("success", success)

    fun isSuccess(): Boolean = bundle.getBoolean("success")

    fun asResult(): Bundle = bundle
}

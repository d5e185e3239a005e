/*
 * Typed read and write access to message dialog arguments stored under fixed keys in a Bundle.
 */
package app.dialog

import android.os.Bundle
import app.time.BundleWrapper

class MessageDialogArgs(bundle: Bundle = Bundle()) : BundleWrapper(bundle) {

    var messageResId: Int
        get() = bundle.getInt("messageResId")
        set(messageResId) = bundle.putInt("messageResId", messageResId)

    var messageArgs: Array<String>?
        get() = bundle.getStringArray("messageArgs")
        set(messageArgs) = bundle.putStringArray("messageArgs", messageArgs)

    /**
     * Read-only here, and it falls back to 300 when the key is absent.
     */
    val dismissTimeout: Long
        get() = bundle.getLong("dismissTimeout", 300L)

    var mvpdPartner: String?
        get() = bundle.getString("mvpdPartner")
        set(mvpdPartner) = bundle.putString("mvpdPartner", mvpdPartner)

}

package com.renvivex.commonui.dialog.exit

import android.os.Bundle
import app.time.BundleWrapper

/**
 * The exit dialog's arguments: in message mode it only shows that the content is unavailable.
 */
class ExitDialogArgs(bundle: Bundle = Bundle()) : BundleWrapper(bundle) {
    var isMessageMode: Boolean
        get() = bundle.getBoolean("messageMode")
        set(value) = bundle.putBoolean("messageMode", value)
}

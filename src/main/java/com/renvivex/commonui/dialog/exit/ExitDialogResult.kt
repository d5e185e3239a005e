package com.renvivex.commonui.dialog.exit

import android.os.Bundle
import app.time.BundleWrapper

/**
 * The exit dialog's result, sent under "exit.dismissed_result": whether the user confirmed leaving.
 */
class ExitDialogResult(bundle: Bundle = Bundle()) : BundleWrapper(bundle) {
    var isExit: Boolean
        get() = bundle.getBoolean("exit")
        set(value) = bundle.putBoolean("exit", value)
}

package com.renvivex.commonui.dialog.message

import android.os.Bundle
import app.time.BundleWrapper

/**
 * The message dialog's result, sent under "dialog.dismissed_result" when it closes.
 */
class DismissResult(bundle: Bundle = Bundle()) : BundleWrapper(bundle)

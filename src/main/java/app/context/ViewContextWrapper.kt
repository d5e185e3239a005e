package app.context

import android.content.Context
import android.content.MutableContextWrapper

/**
 * The context the reusable player views are built on: a wrapper over the creating context, so a
 * view kept across screens can be given the next screen's context.
 */
class ViewContextWrapper(base: Context) : MutableContextWrapper(base)

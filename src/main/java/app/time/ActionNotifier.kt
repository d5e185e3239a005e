package app.time

/** Small helpers shared by the sign-in flows. */
object ActionNotifier {
    /** A token lifetime given as text by the API, or [default] when it is absent or not a number. */
    @JvmStatic
    fun orDefault(value: String?, default: Long): Long = value?.trim()?.toLongOrNull() ?: default

    /** Same reading as [orDefault], used where a short-code sign-in stores its token lifetime. */
    @JvmStatic
    fun expiryFrom(value: String?, default: Long): Long = orDefault(value, default)
}

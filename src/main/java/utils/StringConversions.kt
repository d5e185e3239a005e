package utils

/** String-to-value conversions with a fallback for text that does not parse. */
object StringConversions {
    @JvmStatic
    fun parseBoolean(value: String, default: Boolean): Boolean = when (value.trim().lowercase()) {
        "true", "1", "yes" -> true
        "false", "0", "no" -> false
        else -> default
    }
}

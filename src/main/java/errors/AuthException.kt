package errors

/** The sign-in was refused: the stored credentials are no longer good. */
class AuthException @JvmOverloads constructor(message: String? = null) : Exception(message)

package errors

/** A sign-in source (API, keys, provider data) failed for a reason other than refused credentials. */
class AuthSourceException : Exception {
    constructor(message: String) : super(message)
    constructor(cause: Throwable) : super(cause)
}

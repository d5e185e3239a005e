package errors

/** The account signed in but holds no active subscription. */
class NotSubscribedException : Exception()

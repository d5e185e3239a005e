package app.coroutines;

public final class CoroutineStackTraces {
    private static final String coroutineTag = "_COROUTINE";

    // Builds an artificial frame named "_COROUTINE.<name>" that points at the throwable's top frame.
    private static final StackTraceElement createCoroutineFrame(Throwable throwable, String name) {
        // Throws ArrayIndexOutOfBoundsException when the throwable has no stack frames. File name
        // and line number come from the top frame only.
        StackTraceElement element = throwable.getStackTrace()[0];
        return new StackTraceElement(coroutineTag + "." + name, "_", element.getFileName(), element.getLineNumber());
    }

    public static final StackTraceElement createFrame(Throwable throwable, String name) {
        return createCoroutineFrame(throwable, name);
    }
}

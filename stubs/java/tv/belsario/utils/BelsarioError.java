// Stand-in for the Belsario cast SDK's error type (SDK not served).
package tv.belsario.utils;

public class BelsarioError {
    private final String message;

    private BelsarioError(String message) {
        this.message = message;
    }

    public static BelsarioError newError(String message) {
        return new BelsarioError(message);
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BelsarioError: " + message;
    }
}

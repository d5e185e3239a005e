package app.time;

/** Names a cached value after what it was fetched for, so a value fetched for other inputs is told apart. */
public final class TagBuilder {

    private TagBuilder() {
    }

    public static String build(String name, String inputs) {
        return name + ":" + inputs;
    }
}

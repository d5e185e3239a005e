/*
 * Singleton that holds shared view property instances and exposes the height and width ones
 * through getters.
 */
package view.animation;

public final class ViewProperties {

    public static final ViewProperties INSTANCE = new ViewProperties();

    /**
     * These are static, so each is created once when the class loads and every caller gets the
     * same instance.
     */
    private static final HeightProperty heightProperty = new HeightProperty();
    private static final ViewPositionProperty viewPositionProperty = new ViewPositionProperty();
    private static final WidthProperty widthProperty = new WidthProperty();
    private static final MarginRightProperty marginRightProperty = new MarginRightProperty();

    private ViewProperties() {
    }

    public final HeightProperty getHeightProperty() {
        return heightProperty;
    }

    public final WidthProperty getWidthProperty() {
        return widthProperty;
    }
}

package app.di2;

/**
 * Lets callers reach the AppComponent without depending on the type that holds it.
 */
public interface ComponentProvider {
    AppComponent getComponent();
}

// Stand-in for the Belsario cast SDK's settings (SDK not served).
package tv.belsario.screen.api;

public final class BelsarioSettings {
    private final boolean production;

    private BelsarioSettings(boolean production) {
        this.production = production;
    }

    public static final class Builder {
        private boolean production;

        public Builder enableProduction(boolean enabled) {
            production = enabled;
            return this;
        }

        public BelsarioSettings build() {
            return new BelsarioSettings(production);
        }
    }
}

/*
 * Supplies a PromptSession with no dependencies. Each get() goes through SettingsModule, which
 * constructs a new session, so this factory does not share sessions.
 */
package app.di;

import app.settings.PromptSession;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PromptSettingsFactory implements Factory<PromptSession> {
  @Override
  public PromptSession get() {
    return providePromptSettings();
  }

  public static PromptSettingsFactory create() {
    return InstanceHolder.getInstance();
  }

  public static PromptSession providePromptSettings() {
    return Preconditions.checkNotNullFromProvides(SettingsModule.INSTANCE.providePromptSettings());
  }

  /**
   * The holder is initialized lazily, giving create() one shared factory.
   */
  private static final class InstanceHolder {
    private static final PromptSettingsFactory INSTANCE = new PromptSettingsFactory();

    static PromptSettingsFactory getInstance() {
      return INSTANCE;
    }
  }
}

/*
 * Constructs settings-related objects: a BuildInfo exposed as Startable over the application
 * context, a fresh PromptSession, and the KeyValueStore obtained from
 * SecurePreferenceStore.Companion. BuildInfo and PromptSession are new on each call.
 */
package app.di;

import android.content.Context;

import app.build.Startable;
import app.settings.KeyValueStore;
import app.settings.PromptSession;
import app.settings.SecurePreferenceStore;
import app.build.BuildInfo;

public final class SettingsModule { public static final SettingsModule INSTANCE = new SettingsModule();

  private SettingsModule() { }

  public Startable provideBuildInfo(Context context) {
    return new BuildInfo(context.getApplicationContext());
  }

  public PromptSession providePromptSettings() {
    return new PromptSession();
  }

  public KeyValueStore provideAppSettingsStore(Context context) {
    return SecurePreferenceStore.Companion.obtain(context);
  }
}

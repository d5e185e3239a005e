package app.registry;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/** A base class for a Glide component registry. */
public abstract class RegistrarBase extends ComponentRegistrar {

  /** Returns true by default. */
  public boolean isEnabled() {
    return true;
  }

  /**
   * Builder hook; the default leaves the builder exactly as it was given.
   */
  public void registerModule(Context context, GlideBuilder builder) {}
}

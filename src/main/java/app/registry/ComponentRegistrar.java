package app.registry;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/** Base class for registering components with Glide. */
public abstract class ComponentRegistrar {

  /** Registers additional components; does nothing by default. */
  public void registerComponents(Context context, Glide glide, Registry registry) {}
}

/*
 * Deprecated contract that puts Glide component registration and GlideBuilder configuration in one
 * interface.
 */
package app.registry;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

@Deprecated
public interface LegacyRegistrar {

  void registerComponents(Context context, Glide glide, Registry registry);

  void registerModule(Context context, GlideBuilder builder);
}

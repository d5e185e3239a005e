package com.galsavio.android.uvp.player.dao;

import android.content.Context;

/** Custom Resource Configuration Object */
public class CustomResourceConfiguration extends BaseResourceConfiguration {

  public static final int             PROVIDER        = 1000;

  // Default constructor
  public CustomResourceConfiguration(Context context, long id) {
    super(context);

    // Set Resource Configuration object data
    setId(id);
    // Every instance gets provider 9; only the id comes from the caller.
    setProvider(9);
  }
}

package com.galsavio.android.uvp.player.resource_provider;

import tv.freewheel.ad.interfaces.IEventListener;

/**
 * FreeWheel event listener that only keeps the provider passed to its constructor.
 */
public final class FWEventListener implements IEventListener {
  public final FWProvider provider;

  /**
   * Construct the FreeWheel event listener.
   * <p>
   * @param provider - The FreeWheel resource provider.
   */
  
  public FWEventListener(FWProvider provider) {
      this.provider = provider;
  }
}

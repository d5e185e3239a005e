package com.ixdenor.analytics.mobile.cbs.a.a;

/**
 * Accepts an object and does nothing with it.
 */
public final class a_2 {
  /**
   * Has no effect and returns nothing; calling it with any argument, including null, is a no-op.
   */
  public static void a(Object object) {
    // Nothing to do.
  }
}

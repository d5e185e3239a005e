/*
 * Holds a released flag for one object so its owner can fail fast, through throwIfReleased, when
 * that object is used after release.
 */
package pool;

public abstract class ReleaseGuard {
  public static ReleaseGuard create() {
    return new ReleaseGuardImpl();
  }

  abstract void setReleased(boolean isReleased);

  public abstract void throwIfReleased();

  private static class ReleaseGuardImpl extends ReleaseGuard {
    /**
     * Volatile so that a flag set on one thread is seen by throwIfReleased on another.
     */
    private volatile boolean released;

    @Override
    public void setReleased(boolean isReleased) {
      this.released = isReleased;
    }

    @Override
    public void throwIfReleased() {
      if (released) {
        throw new IllegalStateException("Already released");
      }
    }
  }

  /**
   * A private constructor means only the nested implementation can subclass, so create() is the
   * single source of instances.
   */
  private ReleaseGuard() {}
}

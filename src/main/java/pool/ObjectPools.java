package pool;

import android.util.Log;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class ObjectPools {
  private static final Resetter<Object> NO_OP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(Object object) {
          // Do nothing.
        }
      };

  /**
   * Wraps another pool so that acquire() never returns null, because a null from the wrapped pool falls
   * back to the factory. Poolable instances have their release flag cleared on the way out and set
   * on the way back in.
   */
  private static final class FactoryPool<T> implements Pools.Pool<T> {
    private final Pools.Pool<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;

    FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      Object rv = pool.acquire();
      if (rv == null) {
        rv = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + rv.getClass());
        }
      }
      // This runs for reused and newly created instances alike, so throwIfReleased passes on any
      // object handed out.
      if (rv instanceof Poolable) {
        ((Poolable) rv).getReleaser().setReleased(false);
      }
      return (T) rv;
    }

    @Override
    public boolean release(T instance) {
      // The flag is set before reset and before the hand-back, so a holder that keeps using the
      // instance fails throwIfReleased from here on.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getReleaser().setReleased(true);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }

  /** Interface for objects that want control over their pooling behavior. */
  public interface Poolable {
    /** Returns the {@link ReleaseGuard} for this object. */
    ReleaseGuard getReleaser();
  }

  /** Allocates and initializes instances of T. */
  public interface Factory<T> {
    /** Returns a new instance of T. */
    T create();
  }

  /** Resets an instance before it re-enters the pool. */
  public interface Resetter<T> {
    /** Resets the given instance for future reuse. */
    void reset(T instance);
  }

  /**
   * The Poolable bound lets acquire() and release() toggle the release flag. List pools go through
   * createPoolWithResetter instead.
   */
  private static <T extends Poolable> Pools.Pool<T> createPool(Pools.Pool<T> pool, Factory<T> factory) {
    return createPoolWithResetter(pool, factory, ObjectPools.<T>noOpResetter());
  }

  private static <T> Pools.Pool<T> createPoolWithResetter(
      Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
    return new FactoryPool<T>(pool, factory, resetter);
  }

  private static <T> Resetter<T> noOpResetter() {
    // The unchecked cast holds for any T because the shared resetter never reads or changes its
    // argument.
    return (Resetter<T>) NO_OP_RESETTER;
  }

  /**
   * Creates an {@link Pools.Pool} instance that uses a {@link Pools.SynchronizedPool} of the given size.
   */
  public static <T extends Poolable> Pools.Pool<T> createBoundedPool(int size, Factory<T> factory) {
    Pools.Pool<T> pool = new Pools.SynchronizedPool<>(size);
    return createPool(pool, factory);
  }

  /**
   * Creates an {@link Pools.Pool} instance that uses a {@link Pools.SynchronizedPool} of a hard coded size of 20.
   */
  public static <T> Pools.Pool<List<T>> createListPool() {
    return createBoundedListPool(20);
  }

  /**
   * Creates an {@link Pools.Pool} instance that uses a {@link Pools.SynchronizedPool} of the given size.
   *
   * @see #createBoundedPool(int, Factory)
   */
  public static <T> Pools.Pool<List<T>> createBoundedListPool(int size) {
    Pools.Pool<List<T>> pool = new Pools.SynchronizedPool<>(size);
    Factory<List<T>> factory =
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<T>();
          }
        };
    Resetter<List<T>> resetter =
        new Resetter<List<T>>() {
          @Override
          public void reset(List<T> list) {
            // Cleared on release so a reused list starts without the previous user's elements.
            list.clear();
          }
        };
    return createPoolWithResetter(pool, factory, resetter);
  }
}

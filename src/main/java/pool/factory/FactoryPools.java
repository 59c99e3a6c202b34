package pool.factory;

import android.util.Log;

import androidx.core.util.Pools;
import androidx.core.util.Pools.Pool;

import java.util.ArrayList;
import java.util.List;

public abstract class FactoryPools {
  /**
   * Shared stateless resetter; one instance serves every type through the unchecked cast in
   * getNoOpResetter.
   */
  public static final Resetter<?> NO_OP_RESETTER = new Resetter<Object>() {
    @Override
    public void reset(Object object) {
      // Do nothing.
    }
  };

  // 创建一个池
  public static Pool<List> createListPool() {
    // 使用的Factory是 new ArrayList<>，默认池的容量是20
    return createListPool(20);
  }

  // 创建一个池
  public static Pool<List> createListPool(int maxSize) {
    // 逻辑：将 maxSize 赋给一个 Pool，然后将这个 Pool 作为参数传入 createPool 方法
    return createPool(new Pools.SynchronizedPool<List>(maxSize),
            // 1. create()方法，创建一个新的 ArrayList。
            new PoolFactory<List>() {
              @Override
              public List create() {
                return new ArrayList<>();
              }
            },
            // 2. Resetter 中会有 reset 方法，该方法将list结构置空，避免复用时出现的脏数据
            new Resetter<List>() {
              @Override
              public void reset(List object) {
                // Lists are emptied on release so the next acquire never sees old elements.
                object.clear();
              }
            });
  }


  /**
   * Poolable objects get their recycled flag toggled on acquire and release, with no reset.
   */
  public static <T extends Poolable> Pool<T> createPool(int maxSize, PoolFactory<T> factory) {
    return createPool(new Pools.SynchronizedPool<T>(maxSize), factory);
  }

  /**
   * Returns a pool with the given factory. The Resetter is a no-op.
   *
   * @param pool    The pool to back the resetting pool.
   * @param factory The factory.
   * @param <T>     The type of the pooled object.
   */
  public static <T> Pool<T> createPool(Pool<T> pool, PoolFactory<T> factory) {
    return createPool(pool, factory, FactoryPools.<T>getNoOpResetter());
  }

  /**
   * Returns a pool with the given factory and resetter.
   *
   * @param pool    The pool to back the resetting pool.
   * @param factory The factory.
   * @param reseter The resetter.
   * @param <T>     The type of the pooled object.
   */
  public static <T> Pool<T> createPool(Pool<T> pool, PoolFactory<T> factory, Resetter<T> reseter) {
    return new ResettingPool<T>(pool, factory, reseter);
  }

  // 返回不做任何操作的 Resetter
  @SuppressWarnings("unchecked")
  public static <T> Resetter<T> getNoOpResetter() {
    // Safe to cast only because the no-op resetter never touches its argument.
    return (Resetter<T>) NO_OP_RESETTER;
  }

  /**
   * Resets objects when they are returned to the pool.
   *
   * @param <T> The type of the pooled object.
   */
  public interface Resetter<T> {
    void reset(T object);
  }

  /**
   * Allows the poolier to control its own state to avoid duplicate and incorrect calls to its
   * pooler.
   */
  public interface Poolable {

    RecycleState getRecycleState();
  }

  /**
   * Creates new pooled objects when none are available in the pool.
   *
   * @param <T> The type of the pooled object.
   */
  public interface PoolFactory<T> {
    T create();
  }

  // 类型池
  public static final class ResettingPool<T> implements Pool<T> {
    // 实际存放对象的池
    public final Pool<T> pool;
    // 池为空时用来创建新对象
    public final PoolFactory<T> factory;
    // 对象放回池时用来重置对象
    public final Resetter<T> resetter;


    public ResettingPool(Pool<T> pool, PoolFactory<T> factory, Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    // 从池中获取对象
    @Override
    public T acquire() {
      // 从池中拿出一个 Object 类型数据赋给 result
      T result = pool.acquire();
      //如果拿到的 result 是 null
      if (result == null) {
        //那么就调用 create 方法创建一个
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Marks the object as in use, whether it came from the pool or was just created.
      if (result instanceof Poolable) {
        ((Poolable) result).getRecycleState().setRecycled(false /*isRecycled*/);
      }
      return result;
    }
    // 释放资源的函数
    @Override
    public boolean release(T instance) {
      // Order matters: mark recycled and reset before returning the object to the pool, where
      // another thread could acquire it.
      if (instance instanceof Poolable) {
        ((Poolable) instance).getRecycleState().setRecycled(true /*isRecycled*/);
      }
      // 释放的时候调用 reset() 方法重置对象
      resetter.reset(instance);
      // 然后再调用 release 方法将对象放回池中
      return pool.release(instance);
    }
  }

}

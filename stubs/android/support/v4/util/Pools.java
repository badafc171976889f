// Stand-in for the support library's android.support.v4.util.Pools, which Fresco's decoders use at
// run time: a thread-safe pool of up to a fixed number of reusable objects.
package android.support.v4.util;

public final class Pools {

    public static class SynchronizedPool<T> {
        private final Object[] pool;
        private int size;

        public SynchronizedPool(int maxPoolSize) {
            pool = new Object[maxPoolSize];
        }

        @SuppressWarnings("unchecked")
        public synchronized T acquire() {
            if (size == 0) {
                return null;
            }
            T instance = (T) pool[--size];
            pool[size] = null;
            return instance;
        }

        public synchronized boolean release(T instance) {
            if (size == pool.length) {
                return false;
            }
            // No check for an instance already in the pool, which the library rejects.
            pool[size++] = instance;
            return true;
        }
    }
}

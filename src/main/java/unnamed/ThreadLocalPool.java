/*
 * Gives each thread its own instance, created lazily from a supplier, and keeps every instance
 * made so far in one shared list so all per-thread objects can be reached together. The list is
 * copy-on-write, so it can be read while other threads add to it.
 */
package unnamed;

import annotations.NeverNull;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

public class ThreadLocalPool<T> {
   @NeverNull
   protected final ThreadLocal<T> threadLocal;
   @NeverNull
   protected final List<T> instances;

   ThreadLocalPool(Supplier<? extends T> supplier) {
      this.instances = new CopyOnWriteArrayList<>();
      // A null supplier fails here at construction rather than at a thread's first get.
      Supplier<? extends T> objectSupplier = Objects.requireNonNull(supplier);
      // every thread's first access creates its own instance, which is also recorded here
      this.threadLocal = ThreadLocal.withInitial(() -> {
         T instance = objectSupplier.get();
         this.instances.add(instance);
         return instance;
      });
   }

   public T get() {
      return this.threadLocal.get();
   }

   @NeverNull
   public List<T> getInstances() {
      return this.instances;
   }
}

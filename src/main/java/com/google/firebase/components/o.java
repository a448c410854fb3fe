/*
 * Event bus that maps each event class to its handlers, each paired with the executor that runs
 * it. Publishing goes through a(event), and subscribing goes through the Class-taking a methods.
 * When no executor is given, a subscription uses the one passed to the constructor. Calling a()
 * with no arguments flushes any held events once, and after that, publishing dispatches
 * immediately.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class o implements com.google.firebase.a.c, com.google.firebase.a.d {
  /**
   * Keyed by event class. Each handler maps to its executor, so subscribing the same handler again
   * replaces its executor instead of adding a second delivery.
   */
  private final Map<Class<?>, ConcurrentHashMap<com.google.firebase.a.b<Object>, Executor>> a = new HashMap<>();
  private final Executor c;
  // Events published before a() is called are held here; null once they have been flushed.
  private Queue<com.google.firebase.a.a_2<?>> b = new ArrayDeque<>();

  o(Executor executor) {
    this.c = executor;
  }

  public void a(com.google.firebase.a.a_2<?> event) {
    Preconditions.checkNotNull(event);
    // Only the queue check is locked. The lock is released before tasks are handed to the
    // executors.
    synchronized (this) {
      if (this.b != null) {
        this.b.add(event);
        return;
      }
    }
    // Each matching handler gets its own task on its own executor. An event whose class has no
    // handlers produces no tasks.
    for (Map.Entry<com.google.firebase.a.b<Object>, Executor> entry : b(event)) {
      Executor executor = entry.getValue();
      executor.execute(p.a(entry, event));
    }
  }

  // Hands the event to the handler stored as the entry's key.
  static void access$2100(Map.Entry entry, com.google.firebase.a.a_2 event) {
    ((com.google.firebase.a.b) entry.getKey()).a(event);
  }

  /**
   * Matches only the exact key returned by event.a(). It returns the live entry view of the
   * concurrent map, so iterating it needs no lock.
   */
  private synchronized Set<Map.Entry<com.google.firebase.a.b<Object>, Executor>> b(com.google.firebase.a.a_2<?> event) {
    ConcurrentHashMap concurrentHashMap;
    concurrentHashMap = (ConcurrentHashMap) this.a.get(event.a());
    return concurrentHashMap == null ? Collections.emptySet() : concurrentHashMap.entrySet();
  }

  @Override
  public synchronized <T> void a(Class<T> cls, Executor executor, com.google.firebase.a.b<? super T> eventHandler) {
    Preconditions.checkNotNull(cls);
    Preconditions.checkNotNull(eventHandler);
    Preconditions.checkNotNull(executor);
    // Creates the per-class map on the first subscription. This method and b() are both
    // synchronized, so the outer HashMap is never read while it is being changed.
    if (!this.a.containsKey(cls)) {
      this.a.put(cls, new ConcurrentHashMap<>());
    }
    ((ConcurrentHashMap) this.a.get(cls)).put(eventHandler, executor);
  }

  @Override
  public <T> void a(Class<T> cls, com.google.firebase.a.b<? super T> eventHandler) {
    a(cls, this.c, eventHandler);
  }

  /**
   * The queue is swapped to null under the lock, so a second call finds nothing and later events
   * skip the queue. The drained events are then republished in arrival order.
   */
  final void a() {
    Queue queue = null;
    synchronized (this) {
      if (this.b != null) {
        queue = this.b;
        this.b = null;
      }
    }
    if (queue != null) {
      for (com.google.firebase.a.a_2 event : (Queue<com.google.firebase.a.a_2>) queue) {
        a(event);
      }
    }
  }
}

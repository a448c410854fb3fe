/*
 * Lazy provider that builds its value from a factory and a container on the first a() call and
 * caches it. If creation throws, the value stays uncomputed and the next call tries again.
 */
package com.google.firebase.components;

final class q<T> implements com.google.firebase.b.a_2<T> {
  /**
   * Private sentinel that marks "not yet computed", so a null result from the factory is still
   * cached.
   */
  private static final Object a = new Object();
  private volatile Object b = a;
  private volatile com.google.firebase.b.a_2<T> c;

  q(c<T> factory, b container) {
    this.c = r.a(factory, container);
  }

  static Object access$2100(c factory, b container) {
    return factory.a(container);
  }

  // Double-checked locking: the value is created once, then the creator is released.
  @Override
  public final T a() {
    Object t = this.b;
    if (t == a) {
      synchronized (this) {
        t = this.b;
        if (t == a) {
          t = this.c.a();
          this.b = t;
          this.c = null;
        }
      }
    }
    return (T) t;
  }
}

/*
 * Factory wrapping one value fixed at creation. Its a(container) ignores the container and passes
 * that value to a_2.access$2100.
 */
package com.google.firebase.components;

final class j implements c {

  private final Object a;

  private j(Object value) {
    this.a = value;
  }

  public static c a(Object value) {
    return new j(value);
  }

  @Override
  public final Object a(b container) {
    return a_2.access$2100(this.a);
  }
}

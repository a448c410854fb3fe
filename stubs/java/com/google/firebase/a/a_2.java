// Stand-in for the obfuscated firebase-common event type: an event knows the class it is published under.
package com.google.firebase.a;

public interface a_2<T> {
    Class<T> a();
}

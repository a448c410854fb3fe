// Stand-in for the obfuscated firebase-common provider: gives a value on demand.
package com.google.firebase.b;

public interface a_2<T> {
    T a();
}

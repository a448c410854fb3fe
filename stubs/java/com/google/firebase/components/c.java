// Stand-in for the obfuscated firebase-common component factory: creates a value from a container.
package com.google.firebase.components;

public interface c<T> {
    T a(b container);
}

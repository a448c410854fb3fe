// Stand-in for the obfuscated firebase-common accessor that components/j calls: hands the value on.
package com.google.firebase.components;

final class a_2 {
    static Object access$2100(Object value) {
        return value;
    }
}

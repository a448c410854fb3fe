// Stand-in for the obfuscated firebase-common dispatch lambda: delivers one event to one handler entry of components/o.
package com.google.firebase.components;

import java.util.Map;

final class p {
    static Runnable a(Map.Entry entry, com.google.firebase.a.a_2 event) {
        return () -> o.access$2100(entry, event);
    }
}

// Stand-in for the obfuscated firebase-common component container that components/j, q, r pass on.
package com.google.firebase.components;

public interface b {
}

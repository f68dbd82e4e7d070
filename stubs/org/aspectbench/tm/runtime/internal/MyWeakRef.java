// Stand-in for the tracematch runtime library that woven programs run with: a weak reference
// that compares by the identity of its referent.
package org.aspectbench.tm.runtime.internal;

import java.lang.ref.WeakReference;

public class MyWeakRef extends WeakReference {

    // fixed when the reference is made, so it stays the same after the referent is collected
    private final int hash;

    public MyWeakRef(Object referent) {
        super(referent);
        hash = System.identityHashCode(referent);
    }

    public int hashCode() {
        return hash;
    }

    // Equal when the same object, or when both hold the same live referent. The referent's own
    // equals is never asked: the watched collections compare by content.
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof MyWeakRef))
            return false;
        Object referent = get();
        return referent != null && referent == ((MyWeakRef)obj).get();
    }
}

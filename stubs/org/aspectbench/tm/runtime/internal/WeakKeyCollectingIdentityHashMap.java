// Stand-in for the tracematch runtime library that woven programs run with: the weak-key
// identity map that indexing states keep their disjuncts in.
package org.aspectbench.tm.runtime.internal;

public class WeakKeyCollectingIdentityHashMap extends WeakKeyIdentityHashMap {
}

// Stand-in for the tracematch runtime library that woven programs run with: a map whose keys
// compare by identity, handed on to java.util.IdentityHashMap.
package org.aspectbench.tm.runtime.internal;

public class IdentityHashMap extends java.util.IdentityHashMap {
}

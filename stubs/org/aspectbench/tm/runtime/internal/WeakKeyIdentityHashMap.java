// Stand-in for the tracematch runtime library that woven programs run with: a map whose keys
// compare by identity and are held weakly, so an entry goes once its key is collected.
package org.aspectbench.tm.runtime.internal;

import org.apache.commons.collections4.map.AbstractReferenceMap.ReferenceStrength;
import org.apache.commons.collections4.map.ReferenceIdentityMap;

public class WeakKeyIdentityHashMap extends ReferenceIdentityMap {

    public WeakKeyIdentityHashMap() {
        super(ReferenceStrength.WEAK, ReferenceStrength.HARD);
    }
}

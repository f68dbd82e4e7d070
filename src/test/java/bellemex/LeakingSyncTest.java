/*
 * Tests the leaking-sync checks by driving LeakingSyncExample's three join-point methods directly.
 * Each test wraps a list through synchronize, then calls beforeCall or beforeStaticCall on the
 * original, the wrapper or an unrelated list. A report arrives as an IllegalStateException naming
 * both identity hash codes, and assertReported turns that into a check. TMTEST_ACTIVE is set
 * before each test and cleared after it. The last two tests reach into the disjunct and constraint
 * classes to check binding validation and merging.
 */
package bellemex;

import static bellemex.LeakingSyncExample.afterSynchronized;
import static bellemex.LeakingSyncExample.beforeCall;
import static bellemex.LeakingSyncExample.beforeStaticCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LeakingSyncTest {

    @Before
    public void activate() {
        System.setProperty("TMTEST_ACTIVE", "true");
    }

    @After
    public void deactivate() {
        System.clearProperty("TMTEST_ACTIVE");
    }

    /**
     * Runs the after-synchronization join point with the same pair, in the order a woven program
     * would, right after synchronizedList has returned.
     */
    private static List synchronize(List orig) {
        List sync = Collections.synchronizedList(orig);
        afterSynchronized(orig, sync);
        return sync;
    }

    /**
     * Built from identity hash codes, so the expected text doesn't change when the list's content
     * does, as with the add through the wrapper below.
     */
    private static String report(Object orig, Object sync) {
        return "Collection " + System.identityHashCode(orig) + " was synchronized. Use instance " + System.identityHashCode(sync) + " instead!";
    }

    /**
     * fail throws an AssertionError, which the catch doesn't take, so the test fails when the join
     * point returns without a report.
     */
    private static void assertReported(Object orig, Object sync, Runnable joinPoint) {
        try {
            joinPoint.run();
            fail("no report");
        } catch(IllegalStateException e) {
            assertEquals(report(orig, sync), e.getMessage());
        }
    }

    @Test
    public void callOnOriginalFromAnObjectIsReported() {
        List orig = new ArrayList();
        List sync = synchronize(orig);
        // filling it through the wrapper changes the original's content hash, not its identity
        sync.add("element");
        assertReported(orig, sync, () -> beforeCall(orig, new Object()));
    }

    @Test
    public void callOnOriginalFromStaticCodeIsReported() {
        List orig = new ArrayList();
        List sync = synchronize(orig);
        assertReported(orig, sync, () -> beforeStaticCall(orig));
    }

    @Test
    public void nothingIsReportedWithoutTheProperty() {
        System.clearProperty("TMTEST_ACTIVE");
        List orig = new ArrayList();
        List sync = synchronize(orig);
        // With the property cleared these calls must return quietly. The binding made while
        // cleared still yields a report once the property is set again.
        beforeCall(orig, new Object());
        beforeStaticCall(orig);
        // the aspect was watching all along
        System.setProperty("TMTEST_ACTIVE", "true");
        assertReported(orig, sync, () -> beforeCall(orig, new Object()));
    }

    @Test
    public void nothingIsReportedForTheWrapperOrAnUnsynchronizedCollection() {
        List orig = new ArrayList();
        List sync = synchronize(orig);
        List other = new ArrayList();
        // A call on the original whose caller is the wrapper itself passes without a report.
        beforeCall(orig, sync);
        beforeCall(sync, new Object());
        beforeStaticCall(sync);
        beforeCall(other, new Object());
        beforeStaticCall(other);
        assertReported(orig, sync, () -> beforeCall(orig, new Object()));
    }

    @Test
    public void eachCallerIsReportedOnce() {
        List orig = new ArrayList();
        List sync = synchronize(orig);
        Object first = new Object();
        Object second = new Object();
        assertReported(orig, sync, () -> beforeCall(orig, first));
        // A second call from the same caller passes quietly, but a different caller is reported
        // again.
        beforeCall(orig, first);
        assertReported(orig, sync, () -> beforeCall(orig, second));
    }

    @Test
    public void staticCallsAreReportedOncePerSynchronization() {
        List orig = new ArrayList();
        List sync = synchronize(orig);
        assertReported(orig, sync, () -> beforeStaticCall(orig));
        // After a static report, further static calls stay quiet until the list is synchronized
        // again. The new report names the new wrapper.
        beforeStaticCall(orig);
        List again = synchronize(orig);
        assertReported(orig, again, () -> beforeStaticCall(orig));
    }

    @Test
    public void aReportLeavesNoLockHeld() throws InterruptedException {
        List orig = new ArrayList();
        List sync = synchronize(orig);
        assertReported(orig, sync, () -> beforeCall(orig, new Object()));
        assertReported(orig, sync, () -> beforeStaticCall(orig));
        // The other thread runs the advice itself. It would still be alive after the five-second
        // join if a report had left a lock held by this thread.
        Thread other = new Thread(() -> synchronize(new ArrayList()));
        other.start();
        other.join(5000);
        assertFalse("the other thread waits for a lock", other.isAlive());
    }

    @Test
    public void strongBindingsStayValidAndCollectedWeakOnesExpire() {
        Object orig = new Object(), sync = new Object();
        // The binding of orig and sync is validated first at state 0, then, extended by asyncCall,
        // at 1.
        Disjunct$tracematch$0 inState1 = Disjunct$tracematch$0.trueD.addBindingsForSymbolsync(0, 1, orig, sync);
        assertTrue(inState1.validateDisjunct(0));
        assertTrue(inState1.addBindingsForSymbolasyncCall(1, 2, orig, new Object()).validateDisjunct(1));
        assertTrue(Disjunct$tracematch$1.trueD.addBindingsForSymbolsync(0, 1, orig, sync).validateDisjunct(0));
        // Clearing the weak reference acts like orig being collected, so the same binding that
        // passed at state 1 now fails.
        inState1.weak$orig.clear();
        assertFalse(inState1.validateDisjunct(1));
    }

    @Test
    public void mergeGoesOnPastACollectedKey() {
        Object orig = new Object();
        Constraint$tracematch$0 label1 = new Constraint$tracematch$0(1);
        Map queued = new LinkedHashMap();
        // LinkedHashMap keeps this null key ahead of orig, so merge meets a collected key first
        // and must still index orig.
        queued.put(null, new LinkedHashSet());
        queued.put(orig, new LinkedHashSet(Collections.singleton(Disjunct$tracematch$0.trueD)));
        label1.merge(queued, false);
        assertTrue(label1.indexedDisjuncts.containsKey(orig));
        Constraint$tracematch$1 label1Static = new Constraint$tracematch$1(1);
        queued.put(orig, new LinkedHashSet(Collections.singleton(Disjunct$tracematch$1.trueD)));
        label1Static.merge(queued, false);
        assertTrue(label1Static.indexedDisjuncts.containsKey(orig));
    }
}

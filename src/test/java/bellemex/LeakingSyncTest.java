package bellemex;

import static bellemex.LeakingSyncExample.afterSynchronized;
import static bellemex.LeakingSyncExample.beforeCall;
import static bellemex.LeakingSyncExample.beforeStaticCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    private static List synchronize(List orig) {
        List sync = Collections.synchronizedList(orig);
        afterSynchronized(orig, sync);
        return sync;
    }

    private static String report(Object orig, Object sync) {
        return "Collection " + System.identityHashCode(orig) + " was synchronized. Use instance " + System.identityHashCode(sync) + " instead!";
    }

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
        beforeCall(orig, first);
        assertReported(orig, sync, () -> beforeCall(orig, second));
    }

    @Test
    public void staticCallsAreReportedOncePerSynchronization() {
        List orig = new ArrayList();
        List sync = synchronize(orig);
        assertReported(orig, sync, () -> beforeStaticCall(orig));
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
        Thread other = new Thread(() -> synchronize(new ArrayList()));
        other.start();
        other.join(5000);
        assertFalse("the other thread waits for a lock", other.isAlive());
    }
}

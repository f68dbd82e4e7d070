// Stands in for a program woven with the LeakingSync tracematches. The weaver that would place the
// advice calls can't be had, so the three join points below call the advice in the order that a
// weaver places it, and main plays the woven program.
package bellemex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeakingSyncExample {

    // after Collections.synchronizedList/Set/Map(orig) has returned sync
    public static void afterSynchronized(Object orig, Object sync) {
        LeakingSync.SyncCheck aspect = LeakingSync.SyncCheck.aspectOf();
        aspect.beforeafter$4();
        aspect.afterReturning$2(orig, sync);
        aspect.beforeafter$5();
        aspect.tracematch$0$body();
        aspect.beforeafter$8();
        aspect.afterReturning$6(orig, sync);
        aspect.beforeafter$9();
        aspect.tracematch$1$body();
    }

    // before a call on orig made in an instance method of caller
    public static void beforeCall(Object orig, Object caller) {
        LeakingSync.SyncCheck aspect = LeakingSync.SyncCheck.aspectOf();
        aspect.beforeafter$4();
        aspect.before$3(orig, caller);
        aspect.beforeafter$5();
        aspect.tracematch$0$body();
    }

    // before a call on orig made in static code
    public static void beforeStaticCall(Object orig) {
        LeakingSync.SyncCheck aspect = LeakingSync.SyncCheck.aspectOf();
        aspect.beforeafter$8();
        aspect.before$7(orig);
        aspect.beforeafter$9();
        aspect.tracematch$1$body();
    }

    public void add(List list, Object element) {
        beforeCall(list, this);
        list.add(element);
    }

    public static void main(String[] args) {
        List list = new ArrayList();
        List sync = Collections.synchronizedList(list);
        afterSynchronized(list, sync);
        System.out.println("list " + System.identityHashCode(list) + ", synchronized wrapper " + System.identityHashCode(sync));

        beforeStaticCall(sync);
        sync.add("through the wrapper");

        // A woven program would throw the reports; here they are printed.
        try {
            new LeakingSyncExample().add(list, "from an object");
        } catch(IllegalStateException e) {
            System.out.println(e.getMessage());
        }
        try {
            beforeStaticCall(list);
            list.add("from static code");
        } catch(IllegalStateException e) {
            System.out.println(e.getMessage());
        }
    }
}

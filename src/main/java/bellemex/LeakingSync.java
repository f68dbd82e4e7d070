/*
 * Runtime state for two tracematches, each with three state constraints (label0 starts as true,
 * label2 disjuncts feed a body). The symbol advice reads bindings from one state's constraint and
 * queues them, with negative bindings, onto the next. Around each event, a before/after pair takes
 * a per-tracematch lock and clears an updated flag, then merges label1 and label2, releasing the
 * lock unless label2 holds disjuncts. The body method drains label2 under that lock and, for each
 * disjunct, throws IllegalStateException naming the two collections' identity hashes when the
 * TMTEST_ACTIVE system property is set.
 */
package bellemex;

public class LeakingSync  {

    /**
     * Singleton aspect holding the state of both bellemex. label0 is the start state, and the
     * disjuncts of label2, the final state, trigger the body.
     */
    public static class SyncCheck {

        public static SyncCheck abc$perSingletonInstance;

        /**
         * Holds whatever postClinit threw, so aspectOf can pass it as the cause when no instance
         * was created.
         */
        private static Throwable initFailureCause;
        public org.aspectbench.tm.runtime.internal.Lock tracematch$1lock = new org.aspectbench.tm.runtime.internal.Lock();
        /**
         * Set by each tracematch 1 symbol handler; while it is false, beforeafter$9 only releases
         * the lock without merging, and the body drains nothing.
         */
        public boolean tracematch$1updated = false;

        /**
         * One constraint per state: label0 is the start, label2 the final state whose disjuncts
         * reach the body; the tracematch 0 fields below follow the same layout.
         */
        public Constraint$tracematch$1 tracematch$1_label0 = Constraint$tracematch$1.getTrue(0);
        public Constraint$tracematch$1 tracematch$1_label1 = new Constraint$tracematch$1(1);
        public Constraint$tracematch$1 tracematch$1_label2 = new Constraint$tracematch$1(2);
        public org.aspectbench.tm.runtime.internal.Lock tracematch$0lock = new org.aspectbench.tm.runtime.internal.Lock();
        public boolean tracematch$0updated = false;

        public Constraint$tracematch$0 tracematch$0_label0 = Constraint$tracematch$0.getTrue(0);
        public Constraint$tracematch$0 tracematch$0_label1 = new Constraint$tracematch$0(1);
        public Constraint$tracematch$0 tracematch$0_label2 = new Constraint$tracematch$0(2);

        static {
            // A failure is recorded rather than rethrown, which leaves the singleton null so
            // aspectOf reports the stored cause.
            try {
                postClinit();
            } catch(Throwable t) {
                initFailureCause = t;
            }
        }

        public static SyncCheck aspectOf() throws org.aspectj.lang.NoAspectBoundException {
            if(abc$perSingletonInstance == null) throw new org.aspectj.lang.NoAspectBoundException("bellemex.LeakingSync$SyncCheck",initFailureCause);
            return abc$perSingletonInstance;
        }

        public static boolean hasAspect() {
            return abc$perSingletonInstance != null;
        }

        private static void postClinit() {
            abc$perSingletonInstance = new SyncCheck();
        }

        // acquires the lock of tracematch 1
        public final void beforeafter$8() {
            tracematch$1lock.get();
            tracematch$1updated = false;
        }
        // merges the pending updates of tracematch 1; keeps the lock while a match is pending
        public final void beforeafter$9() {
            if(!tracematch$1updated) {
                tracematch$1lock.release();
                return;
            }
            // Merges label1 before label2; when label2 is left non-empty the lock is kept so the
            // body call can drain it and release it.
            tracematch$1_label1.merge();
            tracematch$1_label2.merge();
            if(tracematch$1_label2.disjuncts.size()==0) {
                tracematch$1lock.release();
            }
        }
        // acquires the lock of tracematch 0
        public final void beforeafter$4() {
            tracematch$0lock.get();
            tracematch$0updated = false;
        }
        // merges the pending updates of tracematch 0; keeps the lock while a match is pending
        public final void beforeafter$5() {
            if(!tracematch$0updated) {
                tracematch$0lock.release();
                return;
            }
            tracematch$0_label1.merge();
            tracematch$0_label2.merge();
            if(tracematch$0_label2.disjuncts.size()==0) {
                tracematch$0lock.release();
            }
        }
        public final void tracematch$1$body() {
            Object[] disjunctArray;
            // Drains only when this thread owns the lock and an event updated state; label2 is
            // swapped for a fresh state-2 constraint so these disjuncts are not handed out again,
            // and the lock is released before the body runs.
            if(tracematch$1lock.own() && tracematch$1updated) {
                Constraint$tracematch$1 _oldT = tracematch$1_label2;
                disjunctArray = _oldT.getDisjunctArray();
                tracematch$1_label2 = new Constraint$tracematch$1(2);
                _oldT.disjuncts.size();
                tracematch$1lock.release();
            } else {
                disjunctArray = new Object[0];
            }
            for(int count = 0; count<disjunctArray.length; count++)
                tracematch$1$body_real(disjunctArray,count);
        }
        public final void tracematch$1$body_real(Object[] disjunctArray, int count) {
            // The loop runs exactly once per call: for count 2, n is 3 and the disjunct read is
            // disjunctArray[2].
            for(int n = count + 1; n <= count + 1; n++) {
                Disjunct$tracematch$1 v = (Disjunct$tracematch$1) disjunctArray[n - 1];
                Object orig = v.var$orig;
                Object sync = v.var$sync;
                {
                    // Without the TMTEST_ACTIVE property a match is silently ignored.
                    if(System.getProperty("TMTEST_ACTIVE")!=null) {
                        throw new IllegalStateException("Collection " + System.identityHashCode(orig) + " was synchronized. Use instance " + System.identityHashCode(sync) + " instead!");
                    }
                }
            }
        }
        public final void tracematch$0$body() {
            Object[] disjunctArray;
            if(tracematch$0lock.own() && tracematch$0updated) {
                Constraint$tracematch$0 _oldT = tracematch$0_label2;
                disjunctArray = _oldT.getDisjunctArray();
                tracematch$0_label2 = new Constraint$tracematch$0(2);
                _oldT.disjuncts.size();
                tracematch$0lock.release();
            } else {
                disjunctArray = new Object[0];
            }
            for(int count = 0; count<disjunctArray.length; count++)
                tracematch$0$body_real(disjunctArray,count);
        }
        public final void tracematch$0$body_real(Object[] disjunctArray, int count) {
            for(int n = count + 1; n <= count + 1; n++) {
                Disjunct$tracematch$0 v = (Disjunct$tracematch$0) disjunctArray[n - 1];
                Object orig = v.var$orig;
                Object sync = v.var$sync;
                {
                    // A match is not reported when the caller is the synchronized wrapper itself,
                    // since then the wrapper is being used as intended.
                    if(v.var$caller!=sync) {
                        if(System.getProperty("TMTEST_ACTIVE")!=null) {
                            throw new IllegalStateException("Collection " + System.identityHashCode(orig) + " was synchronized. Use instance " + System.identityHashCode(sync) + " instead!");
                        }
                    }
                }
            }
        }


        // symbol sync of tracematch 1
        public final void afterReturning$6(final java.lang.Object orig, final java.lang.Object sync) {
            // The start-state step is taken only when both values are non-null; the positive
            // result from label0 is queued on label1, keyed by orig.
            if(orig!=null&&sync!=null) {
                tracematch$1updated = true;
                java.util.LinkedHashSet disjuncts = tracematch$1_label0.getBindingsForSymbolsync(1, orig, sync);
                tracematch$1_label1.queue(disjuncts,(orig));
            }
            tracematch$1updated = true;
            // Negative bindings on label1 are queued on every event, even with null arguments.
            tracematch$1_label1.queueNegativeBindingsForSymbolsync(orig, sync);
        }
        // symbol asyncStaticCall of tracematch 1
        public final void before$7(final java.lang.Object orig) {
            // Negative bindings on label1 are queued before the step from label1 to label2 is
            // computed; both are queued rather than applied and take effect at the merge in
            // beforeafter$9.
            tracematch$1updated = true;
            tracematch$1_label1.queueNegativeBindingsForSymbolasyncStaticCall(orig);
            if(orig!=null) {
                tracematch$1updated = true;
                java.util.LinkedHashSet disjuncts = tracematch$1_label1.getBindingsForSymbolasyncStaticCall(2, orig);
                tracematch$1_label2.queue(disjuncts);
            }
        }
        // symbol sync of tracematch 0
        public final void afterReturning$2(final java.lang.Object orig, final java.lang.Object sync) {
            if(orig!=null&&sync!=null) {
                tracematch$0updated = true;
                java.util.LinkedHashSet disjuncts = tracematch$0_label0.getBindingsForSymbolsync(1, orig, sync);
                tracematch$0_label1.queue(disjuncts,(orig));
            }
            tracematch$0updated = true;
            tracematch$0_label1.queueNegativeBindingsForSymbolsync(orig, sync);
        }
        // symbol asyncCall of tracematch 0
        public final void before$3(final java.lang.Object orig, final java.lang.Object caller) {
            // Same order as before$7, except that the step to label2 also needs a non-null caller.
            tracematch$0updated = true;
            tracematch$0_label1.queueNegativeBindingsForSymbolasyncCall(orig, caller);
            if(orig!=null&&caller!=null) {
                tracematch$0updated = true;
                java.util.LinkedHashSet disjuncts = tracematch$0_label1.getBindingsForSymbolasyncCall(2, orig, caller);
                tracematch$0_label2.queue(disjuncts);
            }
        }
    }
}

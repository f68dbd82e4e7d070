/*
 * Keeps the partial matches (disjuncts) for one state number of a tracematch and updates them as
 * events arrive. It uses one of two layouts: state 1 files disjuncts in maps keyed by the object
 * each disjunct reports from get$orig(), and other states keep one flat set. Each layout has three
 * areas. The stored disjuncts are read by the getBindingsForSymbol methods, which return extended
 * disjuncts without storing them. A tmp area is filled by queue(), and a skip area is rebuilt by
 * the queueNegativeBindings methods from disjuncts that do not take the event. Queued work becomes
 * visible to the getBindings methods only after merge() folds skip and tmp into the stored
 * disjuncts and starts fresh areas.
 */
package bellemex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import org.aspectbench.tm.runtime.internal.IdentityHashMap;
import org.aspectbench.tm.runtime.internal.WeakKeyCollectingIdentityHashMap;
import org.aspectbench.tm.runtime.internal.WeakKeyIdentityHashMap;

// this is the class for tracematch lib that represents a formula for one tracematch
public class Constraint$tracematch$0 {

    // The disjuncts together representing this formula in the case that this
    // state does not index. This is the case iff collectableUntil is -1.
    public LinkedHashSet<Disjunct$tracematch$0> disjuncts;
    // The disjuncts representing this formula for one particular key in the case
    // that this state is an indexing state (collectableUntil>=0)
    public Map indexedDisjuncts;

    // Used to queue new disjuncts for entering this formula; merge() folds
    // them into the stored disjuncts.
    public LinkedHashSet<Disjunct$tracematch$0> disjuncts_tmp;
    /**
     * Per-key counterpart of disjuncts_tmp for state 1. Each key maps to a LinkedHashSet of queued
     * disjuncts. merge() adds these sets into indexedDisjuncts and then replaces this map with an
     * empty one.
     */
    public Map indexedDisjuncts_tmp;

    // These disjuncts represent those disjuncts that the most recent symbol was
    // *not* bound to
    public LinkedHashSet<Disjunct$tracematch$0> disjuncts_skip;
    /**
     * Per-key counterpart of disjuncts_skip. A key present here, even with an empty set, replaces
     * the stored set for that key at merge(), and an empty set removes the key from
     * indexedDisjuncts.
     */
    public Map indexedDisjuncts_skip;

    /**
     * Value 1 selects the indexed branch in every switch below, and any other value selects the
     * flat-set branch. merge() instead picks its branch from collectableUntil, which the
     * one-argument constructor sets to 1 for state 1 and to -1 otherwise.
     */
    public int onState;

    // thresholds that decide which map type merge() creates for the indexed maps
    public int collectableUntil;

    /**
     * Consulted only when collectableUntil is 0 or less. A value above 0 makes merge() create a
     * HashMap; otherwise weakUntil decides.
     */
    public int primitiveUntil;

    /**
     * Consulted only when both thresholds above are 0 or less. A value above 0 gives
     * WeakKeyIdentityHashMap, and 0 or less gives IdentityHashMap.
     */
    public int weakUntil;

    /**
     * Builds an empty formula. State 1 gets three weak-key collecting identity maps and all
     * thresholds at 1, so every merge() recreates that same map type. Any other state gets three
     * empty sets and thresholds at -1, which routes merge() to the flat-set branch.
     */
    public Constraint$tracematch$0(int state) {
        switch (onState=state) {
        case 1:
            indexedDisjuncts=new WeakKeyCollectingIdentityHashMap();
            indexedDisjuncts_tmp=new WeakKeyCollectingIdentityHashMap();
            indexedDisjuncts_skip=new WeakKeyCollectingIdentityHashMap();
            collectableUntil=1;
            primitiveUntil=1;
            weakUntil=1;

            break;
        default:
            disjuncts=new LinkedHashSet();
            disjuncts_tmp=new LinkedHashSet();
            disjuncts_skip=new LinkedHashSet();
            collectableUntil=-1;
            primitiveUntil=-1;
            weakUntil=-1;

        }
    }

    /**
     * Builds a flat-set formula around the given set. That set object itself becomes the stored
     * disjuncts, while the skip area starts as a separate copy with the same elements. With no
     * negative bindings queued, a following merge() therefore keeps every current disjunct.
     */
    public Constraint$tracematch$0(int onState, LinkedHashSet<Disjunct$tracematch$0> disjuncts) {
        this.onState=onState;
        collectableUntil=-1;
        primitiveUntil=-1;
        weakUntil=-1;

        this.disjuncts=disjuncts;
        disjuncts_tmp=new LinkedHashSet();

        disjuncts_skip=new LinkedHashSet<Disjunct$tracematch$0>(disjuncts);
    }

    protected void finalize() {
    }

    //helper methods
    public LinkedHashSet<Disjunct$tracematch$0> lookup1(Map m,Object s1) {
        // Returns the set stored under s1, or null when m has no entry for it. The unchecked cast
        // relies on every value in these maps being a disjunct set.
        return (LinkedHashSet<Disjunct$tracematch$0>)m.get(s1);
    }

    /**
     * Stores info under s1 in m, or, for an empty info with weakOnly set, removes the entry. With
     * weakOnly false an empty set is put as is, which queue() and the negative-binding methods
     * rely on to create entries.
     */
    public void overwrite1(Map m,Object s1,LinkedHashSet<Disjunct$tracematch$0> info,boolean weakOnly) {
        // with weakOnly, an empty set clears and drops the existing entry instead of being stored
        if (weakOnly&&info.isEmpty()) {
            // The old set is cleared before its key is removed, so any other holder of that same
            // set object sees it emptied too.
            LinkedHashSet<Disjunct$tracematch$0> res=(LinkedHashSet<Disjunct$tracematch$0>)m.get(s1);

            if (res!=null) {
                res.clear();

                if (res.isEmpty())
                    m.remove(s1);
            }
        }
        else
            m.put(s1,info);
    }

    /**
     * Queues d for key s1 in the tmp map. A new key gets d itself, not a copy, so later additions
     * under s1 also land in the caller's set. An empty d for a new key stores nothing, because
     * overwrite1 with weakOnly finds no entry to clear. An existing key has d's disjuncts added to
     * its set.
     */
    public void queue(LinkedHashSet<Disjunct$tracematch$0> d,Object s1) {
        Map tmp=indexedDisjuncts_tmp;

        LinkedHashSet<Disjunct$tracematch$0> res=lookup1(tmp,s1);

        if (res==null)
            overwrite1(tmp,s1,d,true);
        else
            res.addAll(d);
    }

    /**
     * Queues each disjunct of d for entry. In state 1 each one goes into the tmp set under its
     * get$orig() key, creating that set on first use. For example, three disjuncts reporting
     * objects A, A and B leave two entries: A with two disjuncts and B with one. Other states add
     * all of d to the flat tmp set.
     */
    public void queue(LinkedHashSet<Disjunct$tracematch$0> d) {
        Map tmp;

        switch(onState) {
        case (1):
            tmp=indexedDisjuncts_tmp;
                        
            Iterator<Disjunct$tracematch$0> itsp=d.iterator();
                        
            while (itsp.hasNext()) {
                Disjunct$tracematch$0 c=itsp.next();
                Object k1=c.get$orig();

                LinkedHashSet<Disjunct$tracematch$0> s1=lookup1(tmp,k1 );

                if(s1==null) {
                    s1=new LinkedHashSet<Disjunct$tracematch$0>();
                    // weakOnly is false, so the new empty set is stored and then filled by the add
                    // below through the same reference.
                    overwrite1(tmp,k1,s1,false);
                }

                s1.add(c);
            }
            break;
        default:
            disjuncts_tmp.addAll(d);
            break;
        }
    }

    /**
     * Returns a formula whose only disjunct is trueD. It is built with the two-argument
     * constructor, so merge() takes the flat-set branch.
     */
    public static Constraint$tracematch$0 getTrue(int onState) {
        LinkedHashSet<Disjunct$tracematch$0> s=new LinkedHashSet<Disjunct$tracematch$0>();
        s.add(Disjunct$tracematch$0.trueD);

        return new Constraint$tracematch$0(onState,s);
    }

    /**
     * Folds the queued areas into the stored disjuncts and resets them. In the flat case the skip
     * set becomes the stored set and the tmp disjuncts are added to it. disjuncts and
     * disjuncts_skip then stay one object until the next negative-binding call replaces
     * disjuncts_skip.
     */
    public void merge() {
        if (collectableUntil<=-1) {
            disjuncts=disjuncts_skip;
            disjuncts.addAll(disjuncts_tmp);
            disjuncts_tmp=new LinkedHashSet<Disjunct$tracematch$0>();
        }
        else {
            // Skip entries go first and overwrite the stored set per key; tmp entries then add to
            // the result. In the reverse order, a skip entry would overwrite disjuncts just queued
            // for the same key.
            merge(indexedDisjuncts_skip,true);
            merge(indexedDisjuncts_tmp,false);

            // Fresh areas use the type picked by the thresholds. collectableUntil above 0 gives
            // WeakKeyCollectingIdentityHashMap, which is the state-1 case with all thresholds at
            // 1. Thresholds 0, 1 give HashMap; 0, 0, 1 give WeakKeyIdentityHashMap; all 0 give
            // IdentityHashMap.
            indexedDisjuncts_tmp=
                ((collectableUntil<=0) ?
                 ( (primitiveUntil<=0) ? 
                   ( (weakUntil<=0) ? 
                     new IdentityHashMap()
                     : new WeakKeyIdentityHashMap()
                     ) : new HashMap())
                 
                 : new WeakKeyCollectingIdentityHashMap() );
            indexedDisjuncts_skip=
                ((collectableUntil<=0) ?
                 ( (primitiveUntil<=0) ? 
                   ( (weakUntil<=0) ? 
                     new IdentityHashMap()
                     : new WeakKeyIdentityHashMap()
                     ) : new HashMap())
                 
                 : new WeakKeyCollectingIdentityHashMap() );
        }
    }

    //merge every source map entry into indexedDisjuncts; unless "spreads" is
    //set, an entry whose key is already stored is added to the stored set

    //this method is only for indexing states, the above for non-indexing states
    //indexedDisjuncts is the actual "storage map" whereas indexedDisjuncts_tmp
    //and indexedDisjuncts_skip are only used temporarily
    public void merge(Map sourceMap,boolean spreads) {
        switch(onState) {
        case (1):
            Iterator itsp=sourceMap.keySet().iterator();
            Object k1;

            while (itsp.hasNext()) {
                // A null key, a collected entry, is skipped, and later entries are still merged.
                if ((k1=itsp.next()) == null)
                    continue;

                LinkedHashSet<Disjunct$tracematch$0> s1=(LinkedHashSet<Disjunct$tracematch$0>)sourceMap.get(k1);

                LinkedHashSet<Disjunct$tracematch$0> s2;

                // With spreads, or for a key not yet stored, the source set object itself is
                // stored, and an empty one clears and drops the stored entry. For example, a skip
                // entry of {} for key A removes A from indexedDisjuncts. Otherwise the source
                // disjuncts are added to the stored set.
                if (spreads || (s2=lookup1(indexedDisjuncts,k1))==null)
                    overwrite1(indexedDisjuncts,k1,s1,true);
                else
                    s2.addAll(s1);
            }
            break;
        default:
            // Flat-set states have no indexed maps, so this branch throws for them.
            throw new RuntimeException("merge(Map, boolean) called on a non-indexing state");
        }
    }

    /**
     * Copies the flat stored set into a new array in insertion order. Later changes to the set do
     * not alter the array.
     */
    public Object[] getDisjunctArray() {
        return disjuncts.toArray();
    }

    /* The following functions add bindings for the respective tracematch
       symbol to the current disjuncts. */

    public LinkedHashSet<Disjunct$tracematch$0> getBindingsForSymbolsync(int symbolIndex, Object ts0, Object ts1) {
        // Extends every stored disjunct that is valid for symbolIndex with the event objects ts0
        // and ts1, and returns the results in a new set, leaving out any result equal to falseD.
        // In state 1 only the set filed under ts0 is read, so a ts0 with no entry gives an empty
        // result. Disjuncts failing validateDisjunct are removed from storage as a side effect.
        Disjunct$tracematch$0 current;
        LinkedHashSet<Disjunct$tracematch$0> res=new LinkedHashSet<Disjunct$tracematch$0>();
        Disjunct$tracematch$0 c0=null;

        switch(onState) {
        case (1):
            Map indexed=indexedDisjuncts;
                            
            LinkedHashSet<Disjunct$tracematch$0> s1=(LinkedHashSet<Disjunct$tracematch$0>)indexed.get(ts0);
            if (s1!=null) {

                Iterator<Disjunct$tracematch$0> itsp=s1.iterator();

                while (itsp.hasNext()) {
                    Disjunct$tracematch$0 d=itsp.next();

                    if (!d.validateDisjunct(symbolIndex)) {
                        itsp.remove();
                    }
                    else if ((c0=d.addBindingsForSymbolsync(onState,symbolIndex, ts0, ts1))!=Disjunct$tracematch$0.falseD) {
                        res.add(c0);
                    }
                }

                // A key whose set was emptied by the removals above is dropped, so later lookups
                // do not keep finding an empty set.
                if (s1.isEmpty())
                    indexed.remove(ts0);
            }
            break;
        default:
            Iterator<Disjunct$tracematch$0> itsp=disjuncts.iterator();

            while (itsp.hasNext()) {
                current=itsp.next();
                if (!current.validateDisjunct(symbolIndex)) {
                    itsp.remove();
                }
                else if ((c0=current.addBindingsForSymbolsync(onState,symbolIndex, ts0, ts1))!=Disjunct$tracematch$0.falseD) {
                    res.add(c0);
                }
            }

            break;
        }
        return res;
    }

    /**
     * Same walk as getBindingsForSymbolsync, with each valid disjunct extended through
     * addBindingsForSymbolasyncCall using ts0 and ts1.
     */
    public LinkedHashSet<Disjunct$tracematch$0> getBindingsForSymbolasyncCall(int symbolIndex, Object ts0, Object ts1) {
        Disjunct$tracematch$0 current;
        LinkedHashSet<Disjunct$tracematch$0> res=new LinkedHashSet<Disjunct$tracematch$0>();
        Disjunct$tracematch$0 c0=null;

        switch(onState) {
        case (1):
            Map indexed=indexedDisjuncts;
                            
            LinkedHashSet<Disjunct$tracematch$0> s1=(LinkedHashSet<Disjunct$tracematch$0>)indexed.get(ts0);
            if (s1!=null) {

                Iterator<Disjunct$tracematch$0> itsp=s1.iterator();

                while (itsp.hasNext()) {
                    Disjunct$tracematch$0 d=itsp.next();

                    if (!d.validateDisjunct(symbolIndex)) {
                        itsp.remove();
                    }
                    else if ((c0=d.addBindingsForSymbolasyncCall(onState,symbolIndex, ts0, ts1))!=Disjunct$tracematch$0.falseD) {
                        res.add(c0);
                    }
                }

                // Drops the ts0 key once pruning has left its stored set empty.
                if (s1.isEmpty())
                    indexed.remove(ts0);
            }
            break;
        default:
            Iterator<Disjunct$tracematch$0> itsp=disjuncts.iterator();

            while (itsp.hasNext()) {
                current=itsp.next();
                if (!current.validateDisjunct(symbolIndex)) {
                    itsp.remove();
                }
                else if ((c0=current.addBindingsForSymbolasyncCall(onState,symbolIndex, ts0, ts1))!=Disjunct$tracematch$0.falseD) {
                    res.add(c0);
                }
            }

            break;
        }
        return res;
    }

    /* The following functions replace the skip disjuncts by the results of
       adding negative bindings for the respective tracematch symbol. */

    public void queueNegativeBindingsForSymbolsync(Object ts0, Object ts1) {

        // Rebuilds the skip area from the disjuncts that do not take this event. Each valid
        // disjunct contributes the set returned by addNegativeBindingsForSymbolsync, and falseD is
        // dropped afterwards. Unlike the positive methods, validity is checked against onState,
        // not a symbol index. In state 1 nothing changes when ts0 has no stored set.
        Disjunct$tracematch$0 current;

        switch(onState) {
        case (1):
            Map indexed=indexedDisjuncts;
            Map skip=indexedDisjuncts_skip;                        
            LinkedHashSet<Disjunct$tracematch$0> s1=(LinkedHashSet<Disjunct$tracematch$0>)indexed.get(ts0);
                            
            if (s1!=null) {
                LinkedHashSet<Disjunct$tracematch$0> s=lookup1(skip,ts0);

                // A second call for the same key before merge() starts from the skip set the first
                // call built, so successive negative bindings compose. The first call starts from
                // the stored set itself, whose invalid disjuncts are then removed in place.
                if (s==null)
                    s=s1;

                Iterator<Disjunct$tracematch$0> itsp=s.iterator();
                LinkedHashSet<Disjunct$tracematch$0> nre=new LinkedHashSet<Disjunct$tracematch$0>();

                while (itsp.hasNext()) {
                    current=itsp.next();
                    if (current.validateDisjunct(onState))
                        nre.addAll(current.addNegativeBindingsForSymbolsync(onState, ts0,ts1));
                    else
                        itsp.remove();
                }

                nre.remove(Disjunct$tracematch$0.falseD);

                // The result is stored even when empty. At merge(), an empty skip set removes ts0
                // from indexedDisjuncts. For example, if every disjunct under ts0 yields only
                // falseD, the key keeps only whatever tmp queued for it.
                overwrite1(skip,ts0,nre,false);

                // With no prior skip entry, s is the stored set s1, so the removals above may have
                // emptied it; an emptied set is dropped.
                if (s1.isEmpty()) {
                    indexed.remove(ts0);
                }                           
            }	
            break;
        default:
            LinkedHashSet<Disjunct$tracematch$0> newD=new LinkedHashSet<Disjunct$tracematch$0>();

            // After merge() this set is the stored set itself, so removals here also remove from
            // disjuncts.
            Iterator<Disjunct$tracematch$0> itsp=disjuncts_skip.iterator();
            while (itsp.hasNext()) {
                current=itsp.next();
                if (current.validateDisjunct(onState))
                    newD.addAll(current.addNegativeBindingsForSymbolsync(onState, ts0, ts1));
                else
                    itsp.remove();
            }

            newD.remove(Disjunct$tracematch$0.falseD);

            // Replacing rather than clearing detaches the skip area from the stored set, so the
            // next merge() takes only this rebuilt set.
            disjuncts_skip=newD;

            break;
        }
    }

    /**
     * Same as queueNegativeBindingsForSymbolsync, with each valid disjunct contributing the set
     * from addNegativeBindingsForSymbolasyncCall.
     */
    public void queueNegativeBindingsForSymbolasyncCall(Object ts0, Object ts1) {
        Disjunct$tracematch$0 current;

        switch(onState) {
        case (1):
            Map indexed=indexedDisjuncts;
            Map skip=indexedDisjuncts_skip;                        
            LinkedHashSet<Disjunct$tracematch$0> s1=(LinkedHashSet<Disjunct$tracematch$0>)indexed.get(ts0);
                            
            if (s1!=null) {
                LinkedHashSet<Disjunct$tracematch$0> s=lookup1(skip,ts0);

                if (s==null)
                    s=s1;

                Iterator<Disjunct$tracematch$0> itsp=s.iterator();
                LinkedHashSet<Disjunct$tracematch$0> nre=new LinkedHashSet<Disjunct$tracematch$0>();

                while (itsp.hasNext()) {
                    current=itsp.next();
                    if (current.validateDisjunct(onState))
                        nre.addAll(current.addNegativeBindingsForSymbolasyncCall(onState, ts0,ts1));
                    else
                        itsp.remove();
                }

                // Negative bindings that fail come back as falseD; removing it keeps failed
                // results out of the skip area.
                nre.remove(Disjunct$tracematch$0.falseD);

                overwrite1(skip,ts0,nre,false);

                if (s1.isEmpty()) {
                    indexed.remove(ts0);
                }                           
            }	
            break;
        default:
            LinkedHashSet<Disjunct$tracematch$0> newD=new LinkedHashSet<Disjunct$tracematch$0>();

            Iterator<Disjunct$tracematch$0> itsp=disjuncts_skip.iterator();
            while (itsp.hasNext()) {
                current=itsp.next();
                if (current.validateDisjunct(onState))
                    newD.addAll(current.addNegativeBindingsForSymbolasyncCall(onState, ts0, ts1));
                else
                    itsp.remove();
            }

            newD.remove(Disjunct$tracematch$0.falseD);

            disjuncts_skip=newD;

            break;
        }
    }

}

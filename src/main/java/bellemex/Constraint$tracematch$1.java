/*
 * Tracks the partial matches (disjuncts) of one state number for a second tracematch, whose
 * symbols are sync with two event objects and asyncStaticCall with one. State 1 files disjuncts in
 * maps keyed by each disjunct's get$orig() object, and other states use one flat set. Both layouts
 * split into stored disjuncts, a tmp area filled by queue(), and a skip area rebuilt by the
 * queueNegativeBindings methods. The getBindingsForSymbol methods read only the stored disjuncts
 * and return extended ones. merge() must run before queued or skipped changes reach storage, after
 * which it resets both areas.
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
public class Constraint$tracematch$1 {

    // The disjuncts together representing this formula in the case that this
    // state does not index. This is the case iff collectableUntil is -1.
    public LinkedHashSet<Disjunct$tracematch$1> disjuncts;
    // The disjuncts representing this formula for one particular key in the case
    // that this state is an indexing state (collectableUntil>=0)
    public Map indexedDisjuncts;

    // Used to queue new disjuncts for entering this formula; merge() folds
    // them into the stored disjuncts.
    public LinkedHashSet<Disjunct$tracematch$1> disjuncts_tmp;
    /**
     * Per-key counterpart of disjuncts_tmp for state 1. merge() adds each key's queued set into
     * indexedDisjuncts, then swaps in an empty map.
     */
    public Map indexedDisjuncts_tmp;

    // These disjuncts represent those disjuncts that the most recent symbol was
    // *not* bound to
    public LinkedHashSet<Disjunct$tracematch$1> disjuncts_skip;
    /**
     * Per-key counterpart of disjuncts_skip. At merge(), a key present here replaces the stored
     * set for that key, and an empty set removes the key.
     */
    public Map indexedDisjuncts_skip;

    /**
     * Value 1 selects the indexed branch of every switch below. merge() tests collectableUntil
     * instead, which the one-argument constructor sets to 1 for state 1 and to -1 for others.
     */
    public int onState;

    // thresholds that decide which map type merge() creates for the indexed maps
    public int collectableUntil;

    /**
     * Read only when collectableUntil is 0 or less: above 0 selects HashMap, otherwise weakUntil
     * decides.
     */
    public int primitiveUntil;

    /**
     * Read only when both earlier thresholds are 0 or less: above 0 selects
     * WeakKeyIdentityHashMap, otherwise IdentityHashMap.
     */
    public int weakUntil;

    /**
     * Builds an empty formula. State 1 gets three weak-key collecting identity maps and thresholds
     * of 1, so merge() keeps recreating that map type. Other states get three empty sets and
     * thresholds of -1, which sends merge() down the flat-set branch.
     */
    public Constraint$tracematch$1(int state) {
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
     * Wraps the given set as the stored disjuncts without copying it, and seeds the skip area with
     * a separate copy. A merge() with nothing negative queued then keeps all current disjuncts.
     */
    public Constraint$tracematch$1(int onState, LinkedHashSet<Disjunct$tracematch$1> disjuncts) {
        this.onState=onState;
        collectableUntil=-1;
        primitiveUntil=-1;
        weakUntil=-1;

        this.disjuncts=disjuncts;
        disjuncts_tmp=new LinkedHashSet();

        disjuncts_skip=new LinkedHashSet<Disjunct$tracematch$1>(disjuncts);
    }

    protected void finalize() {
    }

    //helper methods
    public LinkedHashSet<Disjunct$tracematch$1> lookup1(Map m,Object s1) {
        // Returns the set stored under s1, or null when m has no entry for it. The cast assumes
        // every map value is a disjunct set.
        return (LinkedHashSet<Disjunct$tracematch$1>)m.get(s1);
    }

    /**
     * Puts info under s1, except that with weakOnly an empty info removes the entry instead. With
     * weakOnly false even an empty set is stored, which callers use to create an entry before
     * filling it.
     */
    public void overwrite1(Map m,Object s1,LinkedHashSet<Disjunct$tracematch$1> info,boolean weakOnly) {
        // with weakOnly, an empty set clears and drops the existing entry instead of being stored
        if (weakOnly&&info.isEmpty()) {
            // Clearing before removal also empties the set for any other holder of this same
            // object.
            LinkedHashSet<Disjunct$tracematch$1> res=(LinkedHashSet<Disjunct$tracematch$1>)m.get(s1);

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
     * Queues d under key s1 in the tmp map. A new key stores d itself, so the caller's set
     * receives later additions for s1. An empty d for a new key stores nothing. An existing key
     * has d's disjuncts added.
     */
    public void queue(LinkedHashSet<Disjunct$tracematch$1> d,Object s1) {
        Map tmp=indexedDisjuncts_tmp;

        LinkedHashSet<Disjunct$tracematch$1> res=lookup1(tmp,s1);

        if (res==null)
            overwrite1(tmp,s1,d,true);
        else
            res.addAll(d);
    }

    /**
     * Queues disjuncts for entry. In state 1 each disjunct goes into the tmp set for its
     * get$orig() key, creating the set when missing. For example, disjuncts reporting A, B, B give
     * entries A with one disjunct and B with two. Other states add d wholesale to the flat tmp
     * set.
     */
    public void queue(LinkedHashSet<Disjunct$tracematch$1> d) {
        Map tmp;

        switch(onState) {
        case (1):
            tmp=indexedDisjuncts_tmp;
                        
            Iterator<Disjunct$tracematch$1> itsp=d.iterator();
                        
            while (itsp.hasNext()) {
                Disjunct$tracematch$1 c=itsp.next();
                Object k1=c.get$orig();

                LinkedHashSet<Disjunct$tracematch$1> s1=lookup1(tmp,k1 );

                if(s1==null) {
                    s1=new LinkedHashSet<Disjunct$tracematch$1>();
                    // Because weakOnly is false, the empty set is stored now and filled below
                    // through the same reference.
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
     * Builds a formula holding only trueD through the two-argument constructor, so its merge()
     * uses the flat-set branch.
     */
    public static Constraint$tracematch$1 getTrue(int onState) {
        LinkedHashSet<Disjunct$tracematch$1> s=new LinkedHashSet<Disjunct$tracematch$1>();
        s.add(Disjunct$tracematch$1.trueD);

        return new Constraint$tracematch$1(onState,s);
    }

    /**
     * Folds queued work into storage and resets the areas. In the flat case the skip set becomes
     * the stored set plus the tmp disjuncts, so disjuncts and disjuncts_skip share one object
     * until a negative-binding call replaces the skip set.
     */
    public void merge() {
        if (collectableUntil<=-1) {
            disjuncts=disjuncts_skip;
            disjuncts.addAll(disjuncts_tmp);
            disjuncts_tmp=new LinkedHashSet<Disjunct$tracematch$1>();
        }
        else {
            // Order matters: skip entries overwrite stored sets first, then tmp entries add to
            // them. Swapping the calls would let a skip overwrite discard disjuncts just queued
            // under the same key.
            merge(indexedDisjuncts_skip,true);
            merge(indexedDisjuncts_tmp,false);

            // The new map type follows the thresholds: collectableUntil above 0 gives
            // WeakKeyCollectingIdentityHashMap, which is what state 1 gets with all thresholds at
            // 1. Thresholds 0, 1 give HashMap; 0, 0, 1 give WeakKeyIdentityHashMap; 0, 0, 0 give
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

                LinkedHashSet<Disjunct$tracematch$1> s1=(LinkedHashSet<Disjunct$tracematch$1>)sourceMap.get(k1);

                LinkedHashSet<Disjunct$tracematch$1> s2;

                // When spreads is set or k1 is not stored, the source set object is stored
                // directly, and an empty one clears and removes the stored entry. For example,
                // skip holding {} under B drops B. Otherwise the source disjuncts join the stored
                // set.
                if (spreads || (s2=lookup1(indexedDisjuncts,k1))==null)
                    overwrite1(indexedDisjuncts,k1,s1,true);
                else
                    s2.addAll(s1);
            }
            break;
        default:
            // Only state 1 has indexed maps, so other states reject this call.
            throw new RuntimeException("merge(Map, boolean) called on a non-indexing state");
        }
    }

    /**
     * Returns a new array of the flat stored set in insertion order, unaffected by later set
     * changes.
     */
    public Object[] getDisjunctArray() {
        return disjuncts.toArray();
    }

    /* The following functions add bindings for the respective tracematch
       symbol to the current disjuncts. */

    public LinkedHashSet<Disjunct$tracematch$1> getBindingsForSymbolsync(int symbolIndex, Object ts0, Object ts1) {
        // Extends each stored disjunct valid for symbolIndex with ts0 and ts1, and collects
        // non-falseD results in a new set. In state 1 only the set under ts0 is read, so an
        // unknown ts0 yields an empty result. Invalid disjuncts are pruned from storage along the
        // way.
        Disjunct$tracematch$1 current;
        LinkedHashSet<Disjunct$tracematch$1> res=new LinkedHashSet<Disjunct$tracematch$1>();
        Disjunct$tracematch$1 c0=null;

        switch(onState) {
        case (1):
            Map indexed=indexedDisjuncts;
                            
            LinkedHashSet<Disjunct$tracematch$1> s1=(LinkedHashSet<Disjunct$tracematch$1>)indexed.get(ts0);
            if (s1!=null) {

                Iterator<Disjunct$tracematch$1> itsp=s1.iterator();

                while (itsp.hasNext()) {
                    Disjunct$tracematch$1 d=itsp.next();

                    if (!d.validateDisjunct(symbolIndex)) {
                        itsp.remove();
                    }
                    else if ((c0=d.addBindingsForSymbolsync(onState,symbolIndex, ts0, ts1))!=Disjunct$tracematch$1.falseD) {
                        res.add(c0);
                    }
                }

                // Removes the key once pruning has left its set empty.
                if (s1.isEmpty())
                    indexed.remove(ts0);
            }
            break;
        default:
            Iterator<Disjunct$tracematch$1> itsp=disjuncts.iterator();

            while (itsp.hasNext()) {
                current=itsp.next();
                if (!current.validateDisjunct(symbolIndex)) {
                    itsp.remove();
                }
                else if ((c0=current.addBindingsForSymbolsync(onState,symbolIndex, ts0, ts1))!=Disjunct$tracematch$1.falseD) {
                    res.add(c0);
                }
            }

            break;
        }
        return res;
    }

    /**
     * Like getBindingsForSymbolsync, but this symbol carries one object: ts0 both selects the
     * state-1 set and goes to addBindingsForSymbolasyncStaticCall.
     */
    public LinkedHashSet<Disjunct$tracematch$1> getBindingsForSymbolasyncStaticCall(int symbolIndex, Object ts0) {
        Disjunct$tracematch$1 current;
        LinkedHashSet<Disjunct$tracematch$1> res=new LinkedHashSet<Disjunct$tracematch$1>();
        Disjunct$tracematch$1 c0=null;

        switch(onState) {
        case (1):
            Map indexed=indexedDisjuncts;
                            
            LinkedHashSet<Disjunct$tracematch$1> s1=(LinkedHashSet<Disjunct$tracematch$1>)indexed.get(ts0);
            if (s1!=null) {

                Iterator<Disjunct$tracematch$1> itsp=s1.iterator();

                while (itsp.hasNext()) {
                    Disjunct$tracematch$1 d=itsp.next();

                    if (!d.validateDisjunct(symbolIndex)) {
                        itsp.remove();
                    }
                    else if ((c0=d.addBindingsForSymbolasyncStaticCall(onState,symbolIndex, ts0))!=Disjunct$tracematch$1.falseD) {
                        res.add(c0);
                    }
                }

                // An emptied set for ts0 is removed from the stored map.
                if (s1.isEmpty())
                    indexed.remove(ts0);
            }
            break;
        default:
            Iterator<Disjunct$tracematch$1> itsp=disjuncts.iterator();

            while (itsp.hasNext()) {
                current=itsp.next();
                if (!current.validateDisjunct(symbolIndex)) {
                    itsp.remove();
                }
                else if ((c0=current.addBindingsForSymbolasyncStaticCall(onState,symbolIndex, ts0))!=Disjunct$tracematch$1.falseD) {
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

        // Rebuilds the skip area from disjuncts that do not take this event. Each one valid for
        // onState adds the set returned by addNegativeBindingsForSymbolsync, and falseD is
        // stripped afterwards. In state 1 nothing happens when ts0 has no stored set.
        Disjunct$tracematch$1 current;

        switch(onState) {
        case (1):
            Map indexed=indexedDisjuncts;
            Map skip=indexedDisjuncts_skip;                        
            LinkedHashSet<Disjunct$tracematch$1> s1=(LinkedHashSet<Disjunct$tracematch$1>)indexed.get(ts0);
                            
            if (s1!=null) {
                LinkedHashSet<Disjunct$tracematch$1> s=lookup1(skip,ts0);

                // When skip already holds a set for ts0, that set is the starting point, so
                // several negative calls before merge() compose. Otherwise the stored set itself
                // is walked and pruned in place.
                if (s==null)
                    s=s1;

                Iterator<Disjunct$tracematch$1> itsp=s.iterator();
                LinkedHashSet<Disjunct$tracematch$1> nre=new LinkedHashSet<Disjunct$tracematch$1>();

                while (itsp.hasNext()) {
                    current=itsp.next();
                    if (current.validateDisjunct(onState))
                        nre.addAll(current.addNegativeBindingsForSymbolsync(onState, ts0,ts1));
                    else
                        itsp.remove();
                }

                nre.remove(Disjunct$tracematch$1.falseD);

                // The result is stored even when empty. merge() then treats an empty skip set as
                // removal of ts0's stored disjuncts, keeping only what tmp queued for ts0.
                overwrite1(skip,ts0,nre,false);

                // Without a prior skip entry, s was s1 itself and may now be empty; in that case
                // the key is dropped.
                if (s1.isEmpty()) {
                    indexed.remove(ts0);
                }                           
            }	
            break;
        default:
            LinkedHashSet<Disjunct$tracematch$1> newD=new LinkedHashSet<Disjunct$tracematch$1>();

            // After merge() this set is the stored set itself, so pruning here also removes from
            // disjuncts.
            Iterator<Disjunct$tracematch$1> itsp=disjuncts_skip.iterator();
            while (itsp.hasNext()) {
                current=itsp.next();
                if (current.validateDisjunct(onState))
                    newD.addAll(current.addNegativeBindingsForSymbolsync(onState, ts0, ts1));
                else
                    itsp.remove();
            }

            newD.remove(Disjunct$tracematch$1.falseD);

            // Assigning a new set detaches the skip area from the stored set before the next
            // merge().
            disjuncts_skip=newD;

            break;
        }
    }

    /**
     * Negative counterpart for the one-object symbol. Here each valid disjunct yields a single
     * result, which is added directly rather than merged in as a collection.
     */
    public void queueNegativeBindingsForSymbolasyncStaticCall(Object ts0) {
        Disjunct$tracematch$1 current;

        switch(onState) {
        case (1):
            Map indexed=indexedDisjuncts;
            Map skip=indexedDisjuncts_skip;                        
            LinkedHashSet<Disjunct$tracematch$1> s1=(LinkedHashSet<Disjunct$tracematch$1>)indexed.get(ts0);
                            
            if (s1!=null) {
                LinkedHashSet<Disjunct$tracematch$1> s=lookup1(skip,ts0);

                if (s==null)
                    s=s1;

                Iterator<Disjunct$tracematch$1> itsp=s.iterator();
                LinkedHashSet<Disjunct$tracematch$1> nre=new LinkedHashSet<Disjunct$tracematch$1>();

                while (itsp.hasNext()) {
                    current=itsp.next();
                    if (current.validateDisjunct(onState))
                        nre.add(current.addNegativeBindingsForSymbolasyncStaticCall(onState, ts0));
                    else
                        itsp.remove();
                }

                // A falseD result, meaning the negative binding failed, is dropped before the set
                // is stored.
                nre.remove(Disjunct$tracematch$1.falseD);

                overwrite1(skip,ts0,nre,false);

                if (s1.isEmpty()) {
                    indexed.remove(ts0);
                }                           
            }	
            break;
        default:
            LinkedHashSet<Disjunct$tracematch$1> newD=new LinkedHashSet<Disjunct$tracematch$1>();

            // Walks the flat skip set, which merge() leaves shared with disjuncts, so removals
            // also shrink the stored set.
            Iterator<Disjunct$tracematch$1> itsp=disjuncts_skip.iterator();
            while (itsp.hasNext()) {
                current=itsp.next();
                if (current.validateDisjunct(onState))
                    newD.add(current.addNegativeBindingsForSymbolasyncStaticCall(onState, ts0));
                else
                    itsp.remove();
            }

            newD.remove(Disjunct$tracematch$1.falseD);

            disjuncts_skip=newD;

            break;
        }
    }

}

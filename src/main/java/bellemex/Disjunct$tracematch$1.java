package bellemex;

import org.aspectbench.tm.runtime.internal.MyWeakRef;

/**
 * Disjunct for tracematch 1 over orig and sync. It follows the same binding rules as
 * Disjunct$tracematch$0, but without caller.
 */
@SuppressWarnings("all")
public class Disjunct$tracematch$1 {

    
    /**
     * Shared instance representing TRUE.
     */
    public static final Disjunct$tracematch$1 trueD = new Disjunct$tracematch$1();

    /**
     * Shared instance representing FALSE. Every addBindingsForSymbolXXX-method
     * returns this object if the given bindings are impossible for this disjunct.
     */
    public static final Disjunct$tracematch$1 falseD = new Disjunct$tracematch$1();
    
    /**
     * Strong binding for orig, null while unbound or while held only weakly.
     */
    public Object var$orig;
    /**
     * Objects orig must not be bound to. It is only read while orig is unbound.
     */
    public java.util.LinkedHashSet not$orig;

    /**
     * Indicates whether this variable is bound
     */
    public boolean orig$isBound;
    
    /**
     * In this variable the reference to the actual binding of the variable is saved for each symbol,
     * if needed
     **/
    public MyWeakRef weak$orig; 
    public Object var$sync;
    public java.util.LinkedHashSet not$sync;

    /**
     * Indicates whether this variable is bound
     */
    public boolean sync$isBound;
    
    /**
     * In this variable the reference to the actual binding of the variable is saved for each symbol,
     * if needed
     **/
    public MyWeakRef weak$sync; 
    
    /**
     * Constructor used to instantiate the one static instance each of TRUE and FALSE
     */
    public Disjunct$tracematch$1() {
        super();
        not$orig = new java.util.LinkedHashSet();
        not$sync = new java.util.LinkedHashSet();
    }
    
    /**
     * This constructor creates a clone of a given disjunct's
     * data, cleaning all the <code>WeakReference</code>s in the prohibitive
     * sets at the same time.
     */
    public Disjunct$tracematch$1(Disjunct$tracematch$1 old) {
        super();
        // Bound variables are copied as they are, and their not$ set stays null. Unbound ones keep
        // only the references that are still alive.
        var$orig = old.var$orig;
        orig$isBound = old.orig$isBound;
        weak$orig = old.weak$orig;    
        if (!old.orig$isBound) {
            java.util.LinkedHashSet newSet = new java.util.LinkedHashSet();
            java.util.Iterator it = old.not$orig.iterator(); 
            while (it.hasNext()) {
                Object o= it.next();
                // Cleared references are removed from old's set as well, so copying also prunes
                // the source.
                if (((MyWeakRef)o).get()!=null) newSet.add(o);
                else it.remove();
            }
            not$orig = newSet;
        }
        var$sync = old.var$sync;
        sync$isBound = old.sync$isBound;
        weak$sync = old.weak$sync;    
        if (!old.sync$isBound) {
            java.util.LinkedHashSet newSet = new java.util.LinkedHashSet();
            java.util.Iterator it = old.not$sync.iterator(); 
            while (it.hasNext()) {
                Object o= it.next();
                if (((MyWeakRef)o).get()!=null) newSet.add(o);
                else it.remove();
            }
            not$sync = newSet;
        }
    }

	protected void finalize() {
	}
    
    /**
     * The strong binding wins. A collected weak referent yields null, and a variable that was
     * never bound throws.
     */
    public Object get$orig() {
        if (var$orig != null) return var$orig;
        else if (weak$orig != null) return weak$orig.get();
        throw new RuntimeException("Attempt to get an unbound variable: orig");
    }

    public Object get$sync() {
        if (var$sync != null) return var$sync;
        else if (weak$sync != null) return weak$sync.get();
        throw new RuntimeException("Attempt to get an unbound variable: sync");
    }

    /**
     * Adapt this disjunct to the symbol sync and return
     * the resulting disjunct.
     */
    public Disjunct$tracematch$1 addBindingsForSymbolsync(int fromState, int toState, java.lang.Object origParam, java.lang.Object syncParam){
        // look up, if we got a possible binding
        boolean isPossible = ((orig$isBound)?get$orig()==origParam:(!not$orig.contains(new MyWeakRef(origParam))));
        // A bound variable must be the identical object. An unbound one must not appear in its
        // not$ set.
        isPossible = isPossible&&((sync$isBound)?get$sync()==syncParam:(!not$sync.contains(new MyWeakRef(syncParam))));
        if (!isPossible) return falseD;

        // we got a possible binding if we have not returned by now
        switch (toState) {
            // Only toState 1 is handled and anything else throws. A fromState other than 0 yields
            // an unchanged copy.
            case 1 : {
                Disjunct$tracematch$1 newD;
                newD = new Disjunct$tracematch$1(this);
                switch (fromState) {
                    case 0 : {
                        // orig stays weak in state 1, and sync is strong.
                        newD.orig$isBound=true;
                        newD.weak$orig = new MyWeakRef(origParam);
                        newD.sync$isBound=true;
                        newD.weak$sync = null;
                        newD.var$sync = syncParam;
                        break;
                    }
                }
                return newD;
            }
            default: {
                throw new RuntimeException("Disjunct.addBindingsForSymbolsync got an invalid state number: paramLocal1$263"); 
            }
        }
    }

    public Disjunct$tracematch$1 addBindingsForSymbolasyncStaticCall(int fromState, int toState, java.lang.Object origParam){
        // look up, if we got a possible binding
        boolean isPossible = ((orig$isBound)?get$orig()==origParam:(!not$orig.contains(new MyWeakRef(origParam))));
        if (!isPossible) return falseD;

        // we got a possible binding if we have not returned by now
        switch (toState) {
            // asyncStaticCall binds no new variable. It only moves the disjunct from state 1 to
            // state 2.
            case 2 : {
                Disjunct$tracematch$1 newD;
                newD = new Disjunct$tracematch$1(this);
                switch (fromState) {
                    case 1 : {
                        // orig becomes strong in state 2, because the match body reads var$orig
                        // directly.
                        newD.weak$orig=null;
                        newD.var$orig = origParam;
                        break;
                    }
                }
                return newD;
            }
            default: {
                throw new RuntimeException("Disjunct.addBindingsForSymbolasyncStaticCall got an invalid state number: paramLocal1$282"); 
            }
        }
    }

    public java.util.LinkedHashSet addNegativeBindingsForSymbolsync(int state, java.lang.Object origParam, java.lang.Object syncParam){
        java.util.LinkedHashSet disjuncts = new java.util.LinkedHashSet();
        // In state 1 orig and sync are already bound, so the negation is decided at once. The
        // exact pair yields falseD, and anything else keeps this disjunct itself rather than a
        // copy. Other states split the negation into one disjunct per variable.
        switch (state) {
            case 1 : {
                if (get$orig() == origParam && get$sync() == syncParam)
                    disjuncts.add(falseD);
                else
                    disjuncts.add(this);
                break;
            }
            default : {
                disjuncts.add(addNegativeBindingForVariableorig(origParam));
                disjuncts.add(addNegativeBindingForVariablesync(syncParam));
            }
        }

        return disjuncts;
    }

    public Disjunct$tracematch$1 addNegativeBindingsForSymbolasyncStaticCall(int state, java.lang.Object origParam){
        switch (state) {
            case 1 : {
                // With a single variable the negation needs no split, so one disjunct is returned.
                // If orig's referent was collected, get$orig returns null and this is kept.
                if (get$orig() == origParam)
                    return falseD;
                else
                    return this;
            }
            default : {
                return addNegativeBindingForVariableorig(origParam);
            }
        }

    }

    /**
     * Adapt this disjunct to a new negative binding and return the
     * resulting disjunct. Because there will be many disjuncts
     * decomposed from an original disjunct, a clone is created on this
     * method's invocation, so to remain the original disjunct.
     */
	public Disjunct$tracematch$1 addNegativeBindingForVariableorig(Object element) {
        // This method never returns this. It returns falseD on the excluded value, and a new copy
        // otherwise.
        if (orig$isBound) {
            if (get$orig() != element) return new Disjunct$tracematch$1(this);
            else return falseD;
        } else {
            Disjunct$tracematch$1 result = new Disjunct$tracematch$1(this);
            result.not$orig.add(new MyWeakRef(element)) ;
            return result;
        }
	}
	public Disjunct$tracematch$1 addNegativeBindingForVariablesync(Object element) {
        if (sync$isBound) {
            if (get$sync() != element) return new Disjunct$tracematch$1(this);
            else return falseD;
        } else {
            Disjunct$tracematch$1 result = new Disjunct$tracematch$1(this);
            result.not$sync.add(new MyWeakRef(element)) ;
            return result;
        }
	}
    /**
     * Bound variables compare by identity and weak-reference equality, and unbound ones compare
     * their not$ sets.
     */
    public boolean equals(Object obj) {
        return (this==obj ||
                (obj instanceof Disjunct$tracematch$1 
                        && ((orig$isBound)?
                                        (((Disjunct$tracematch$1)obj).orig$isBound && var$orig==((Disjunct$tracematch$1)obj).var$orig &&
                                                                 ((weak$orig != null)?
                                                                         (((Disjunct$tracematch$1)obj).weak$orig != null && weak$orig.equals(((Disjunct$tracematch$1)obj).weak$orig))
                                                                         :((Disjunct$tracematch$1)obj).weak$orig == null))
                                        :( (!((Disjunct$tracematch$1)obj).orig$isBound) && not$orig.equals(((Disjunct$tracematch$1)obj).not$orig)))
                    
                        && ((sync$isBound)?
                                        (((Disjunct$tracematch$1)obj).sync$isBound && var$sync==((Disjunct$tracematch$1)obj).var$sync &&
                                                                 ((weak$sync != null)?
                                                                         (((Disjunct$tracematch$1)obj).weak$sync != null && weak$sync.equals(((Disjunct$tracematch$1)obj).weak$sync))
                                                                         :((Disjunct$tracematch$1)obj).weak$sync == null))
                                        :( (!((Disjunct$tracematch$1)obj).sync$isBound) && not$sync.equals(((Disjunct$tracematch$1)obj).not$sync)))));
    }
    /**
     * Sums the identity hash codes (or weak reference hash codes) of the bound variables.
     */
    public int hashCode() {
        // Unbound variables add nothing. Example: orig weak as w and sync bound to s gives
        // w.hashCode() + System.identityHashCode(s).
        int result = 0;
        if (orig$isBound) 
            if (var$orig!=null) result += System.identityHashCode(var$orig); 
            else result += weak$orig.hashCode(); 

      if (sync$isBound) 
            if (var$sync!=null) result += System.identityHashCode(var$sync); 
            else result += weak$sync.hashCode(); 

        return result;
    }
    
    /** Checks whether a disjunct has expired */
    public boolean validateDisjunct(int setNr) {
        // Returns false once a weakly held referent is gone. Set 0 checks orig and sync, set 1
        // checks orig only, and other values return true.
        switch (setNr) {
        case 0 :    if (orig$isBound)  {
        	if (weak$orig != null && weak$orig.get() == null) return false;
        }
        if (sync$isBound)  {
        	if (weak$sync != null && weak$sync.get() == null) return false;
        }
        break;

        case 1 :    if (orig$isBound)  {
        	if (weak$orig != null && weak$orig.get() == null) return false;
        }
        break;

        default : ;
        }
        return true;
    }
}

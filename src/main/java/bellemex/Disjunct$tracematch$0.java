package bellemex;

import org.aspectbench.tm.runtime.internal.MyWeakRef;

/**
 * Disjunct for tracematch 0 over orig, sync and caller. A bound variable is held strongly in var$
 * or weakly in weak$. An unbound one keeps a set of MyWeakRefs to objects it must not be bound to.
 */
@SuppressWarnings("all")
public class Disjunct$tracematch$0 {

    
    /**
     * Shared instance representing TRUE.
     */
    public static final Disjunct$tracematch$0 trueD = new Disjunct$tracematch$0();

    /**
     * Shared instance representing FALSE. Every addBindingsForSymbolXXX-method
     * returns this object if the given bindings are impossible for this disjunct.
     */
    public static final Disjunct$tracematch$0 falseD = new Disjunct$tracematch$0();
    
    /**
     * Strong binding for orig. It is null while orig is unbound or held only through weak$orig.
     */
    public Object var$orig;
    /**
     * Objects orig must not be bound to. It is read only while orig is unbound, and a copy of a
     * disjunct with orig bound leaves it null.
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
    /**
     * Strong binding for sync. sync is always bound strongly, so weak$sync stays null once it is
     * bound.
     */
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
     * Strong binding for caller. It is set only on the way into state 2.
     */
    public Object var$caller;
    public java.util.LinkedHashSet not$caller;

    /**
     * Indicates whether this variable is bound
     */
    public boolean caller$isBound;
    
    /**
     * In this variable the reference to the actual binding of the variable is saved for each symbol,
     * if needed
     **/
    public MyWeakRef weak$caller; 
    
    /**
     * Constructor used to instantiate the one static instance each of TRUE and FALSE
     */
    public Disjunct$tracematch$0() {
        super();
        // Every set starts empty, so a fresh disjunct binds nothing and forbids nothing.
        not$orig = new java.util.LinkedHashSet();
        not$sync = new java.util.LinkedHashSet();
        not$caller = new java.util.LinkedHashSet();
    }
    
    /**
     * This constructor creates a clone of a given disjunct's
     * data, cleaning all the <code>WeakReference</code>s in the prohibitive
     * sets at the same time.
     */
    public Disjunct$tracematch$0(Disjunct$tracematch$0 old) {
        super();
        // Bound variables are copied as they are. Unbound ones get a fresh set holding only the
        // references whose referent is still alive.
        var$orig = old.var$orig;
        orig$isBound = old.orig$isBound;
        weak$orig = old.weak$orig;    
        if (!old.orig$isBound) {
            java.util.LinkedHashSet newSet = new java.util.LinkedHashSet();
            java.util.Iterator it = old.not$orig.iterator(); 
            while (it.hasNext()) {
                Object o= it.next();
                // Cleared references are also removed from old's own set, so the source disjunct
                // is pruned as a side effect of copying.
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
        var$caller = old.var$caller;
        caller$isBound = old.caller$isBound;
        weak$caller = old.weak$caller;    
        if (!old.caller$isBound) {
            java.util.LinkedHashSet newSet = new java.util.LinkedHashSet();
            java.util.Iterator it = old.not$caller.iterator(); 
            while (it.hasNext()) {
                Object o= it.next();
                if (((MyWeakRef)o).get()!=null) newSet.add(o);
                else it.remove();
            }
            not$caller = newSet;
        }
    }

	protected void finalize() {
	}
    
    /**
     * The strong binding wins. A weak-only binding returns null once its referent is collected,
     * and null never equals a live argument. The method throws when neither field is set.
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

    public Object get$caller() {
        if (var$caller != null) return var$caller;
        else if (weak$caller != null) return weak$caller.get();
        throw new RuntimeException("Attempt to get an unbound variable: caller");
    }

    /**
     * Adapt this disjunct to the symbol sync and return
     * the resulting disjunct.
     */
    public Disjunct$tracematch$0 addBindingsForSymbolsync(int fromState, int toState, java.lang.Object origParam, java.lang.Object syncParam){
        // look up, if we got a possible binding
        boolean isPossible = ((orig$isBound)?get$orig()==origParam:(!not$orig.contains(new MyWeakRef(origParam))));
        // A bound variable must hold the very same object (==). An unbound one must not list the
        // argument in its not$ set, and that lookup depends on MyWeakRef equality following the
        // referent.
        isPossible = isPossible&&((sync$isBound)?get$sync()==syncParam:(!not$sync.contains(new MyWeakRef(syncParam))));
        if (!isPossible) return falseD;

        // we got a possible binding if we have not returned by now
        switch (toState) {
            // Only toState 1 is handled; any other value throws. A fromState other than 0 falls
            // through and returns an unchanged copy.
            case 1 : {
                Disjunct$tracematch$0 newD;
                newD = new Disjunct$tracematch$0(this);
                switch (fromState) {
                    case 0 : {
                        // In state 1 orig is held only weakly, while sync is held strongly.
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
                throw new RuntimeException("Disjunct.addBindingsForSymbolsync got an invalid state number: paramLocal1$630"); 
            }
        }
    }

    public Disjunct$tracematch$0 addBindingsForSymbolasyncCall(int fromState, int toState, java.lang.Object origParam, java.lang.Object callerParam){
        // look up, if we got a possible binding
        boolean isPossible = ((orig$isBound)?get$orig()==origParam:(!not$orig.contains(new MyWeakRef(origParam))));
        isPossible = isPossible&&((caller$isBound)?get$caller()==callerParam:(!not$caller.contains(new MyWeakRef(callerParam))));
        if (!isPossible) return falseD;

        // we got a possible binding if we have not returned by now
        switch (toState) {
            // Only toState 2 is handled. A fromState other than 1 returns an unchanged copy.
            case 2 : {
                Disjunct$tracematch$0 newD;
                newD = new Disjunct$tracematch$0(this);
                switch (fromState) {
                    case 1 : {
                        // Entering state 2 moves orig from the weak reference to a strong one,
                        // because the match body reads var$orig, var$sync and var$caller directly.
                        newD.weak$orig=null;
                        newD.var$orig = origParam;
                        newD.caller$isBound=true;
                        newD.weak$caller = null;
                        newD.var$caller = callerParam;
                        break;
                    }
                }
                return newD;
            }
            default: {
                throw new RuntimeException("Disjunct.addBindingsForSymbolasyncCall got an invalid state number: paramLocal1$649"); 
            }
        }
    }

    public java.util.LinkedHashSet addNegativeBindingsForSymbolsync(int state, java.lang.Object origParam, java.lang.Object syncParam){
        // Negating (orig==o and sync==s) gives (orig!=o) or (sync!=s), so one disjunct is returned
        // per variable. state is not consulted. Either result may be falseD, and the set keeps
        // only one of the two if they are equal.
        java.util.LinkedHashSet disjuncts = new java.util.LinkedHashSet();
        disjuncts.add(addNegativeBindingForVariableorig(origParam));
        disjuncts.add(addNegativeBindingForVariablesync(syncParam));
        return disjuncts;
    }

    public java.util.LinkedHashSet addNegativeBindingsForSymbolasyncCall(int state, java.lang.Object origParam, java.lang.Object callerParam){
        // Same split as for sync, over orig and caller.
        java.util.LinkedHashSet disjuncts = new java.util.LinkedHashSet();
        disjuncts.add(addNegativeBindingForVariableorig(origParam));
        disjuncts.add(addNegativeBindingForVariablecaller(callerParam));
        return disjuncts;
    }

    /**
     * Adapt this disjunct to a new negative binding and return the
     * resulting disjunct. Because there will be many disjuncts
     * decomposed from an original disjunct, a clone is created on this
     * method's invocation, so to remain the original disjunct.
     */
	public Disjunct$tracematch$0 addNegativeBindingForVariableorig(Object element) {
        // This method never returns this. It returns falseD when the bound value is the excluded
        // one, and a new copy otherwise.
        if (orig$isBound) {
            if (get$orig() != element) return new Disjunct$tracematch$0(this);
            else return falseD;
        } else {
            Disjunct$tracematch$0 result = new Disjunct$tracematch$0(this);
            result.not$orig.add(new MyWeakRef(element)) ;
            return result;
        }
	}
	public Disjunct$tracematch$0 addNegativeBindingForVariablesync(Object element) {
        if (sync$isBound) {
            if (get$sync() != element) return new Disjunct$tracematch$0(this);
            else return falseD;
        } else {
            Disjunct$tracematch$0 result = new Disjunct$tracematch$0(this);
            result.not$sync.add(new MyWeakRef(element)) ;
            return result;
        }
	}
	public Disjunct$tracematch$0 addNegativeBindingForVariablecaller(Object element) {
        if (caller$isBound) {
            if (get$caller() != element) return new Disjunct$tracematch$0(this);
            else return falseD;
        } else {
            Disjunct$tracematch$0 result = new Disjunct$tracematch$0(this);
            result.not$caller.add(new MyWeakRef(element)) ;
            return result;
        }
	}
    /**
     * Bound variables compare by identity of var$ and equality of weak$. Unbound ones compare
     * their not$ sets, and a bound variable never equals an unbound one.
     */
    public boolean equals(Object obj) {
        return (this==obj ||
                (obj instanceof Disjunct$tracematch$0 
                        && ((orig$isBound)?
                                        (((Disjunct$tracematch$0)obj).orig$isBound && var$orig==((Disjunct$tracematch$0)obj).var$orig &&
                                                                 ((weak$orig != null)?
                                                                         (((Disjunct$tracematch$0)obj).weak$orig != null && weak$orig.equals(((Disjunct$tracematch$0)obj).weak$orig))
                                                                         :((Disjunct$tracematch$0)obj).weak$orig == null))
                                        :( (!((Disjunct$tracematch$0)obj).orig$isBound) && not$orig.equals(((Disjunct$tracematch$0)obj).not$orig)))
                    
                        && ((sync$isBound)?
                                        (((Disjunct$tracematch$0)obj).sync$isBound && var$sync==((Disjunct$tracematch$0)obj).var$sync &&
                                                                 ((weak$sync != null)?
                                                                         (((Disjunct$tracematch$0)obj).weak$sync != null && weak$sync.equals(((Disjunct$tracematch$0)obj).weak$sync))
                                                                         :((Disjunct$tracematch$0)obj).weak$sync == null))
                                        :( (!((Disjunct$tracematch$0)obj).sync$isBound) && not$sync.equals(((Disjunct$tracematch$0)obj).not$sync)))
                    
                        && ((caller$isBound)?
                                        (((Disjunct$tracematch$0)obj).caller$isBound && var$caller==((Disjunct$tracematch$0)obj).var$caller &&
                                                                 ((weak$caller != null)?
                                                                         (((Disjunct$tracematch$0)obj).weak$caller != null && weak$caller.equals(((Disjunct$tracematch$0)obj).weak$caller))
                                                                         :((Disjunct$tracematch$0)obj).weak$caller == null))
                                        :( (!((Disjunct$tracematch$0)obj).caller$isBound) && not$caller.equals(((Disjunct$tracematch$0)obj).not$caller)))));
    }
    /**
     * Sums the identity hash codes (or weak reference hash codes) of the bound variables.
     */
    public int hashCode() {
        // Unbound variables add nothing, which keeps this hash consistent with equals. Example:
        // orig bound weakly as w, sync bound to s and caller unbound gives w.hashCode() +
        // System.identityHashCode(s).
        int result = 0;
        if (orig$isBound) 
            if (var$orig!=null) result += System.identityHashCode(var$orig); 
            else result += weak$orig.hashCode(); 

      if (sync$isBound) 
            if (var$sync!=null) result += System.identityHashCode(var$sync); 
            else result += weak$sync.hashCode(); 

      if (caller$isBound) 
            if (var$caller!=null) result += System.identityHashCode(var$caller); 
            else result += weak$caller.hashCode(); 

        return result;
    }
    
    /** Checks whether a disjunct has expired */
    public boolean validateDisjunct(int setNr) {
        // Returns false once a weakly bound referent has been collected. Set 0 checks all three
        // variables, set 1 checks only orig and caller, and any other setNr returns true.
        switch (setNr) {
        case 0 :    if (orig$isBound)  {
        	if (weak$orig != null && weak$orig.get() == null) return false;
        }
        if (sync$isBound)  {
        	if (weak$sync != null && weak$sync.get() == null) return false;
        }
        if (caller$isBound)  {
        	if (weak$caller != null && weak$caller.get() == null) return false;
        }
        break;

        case 1 :    if (orig$isBound)  {
        	if (weak$orig != null && weak$orig.get() == null) return false;
        }
        if (caller$isBound)  {
        	if (weak$caller != null && weak$caller.get() == null) return false;
        }
        break;

        default : ;
        }
        return true;
    }
}

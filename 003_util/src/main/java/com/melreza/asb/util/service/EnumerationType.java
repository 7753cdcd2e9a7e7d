package com.melreza.asb.util.service;

import java.io.Serializable;
import java.util.Hashtable;

/**
  * EnumerationType is a lightweight implementation of the
  * Typesafe Enum (TSE) pattern. Each enum has a unique key and a
  * descriptive (localized) value, and an instance can be looked up
  * by either of them.
  *
  * <pre><dl>
  * <dt><br>Encapsulation:</dt>
  * <dd>
  *	Subclasses keep their constructors non-public, so there are no
  *	more objects of a TSE type than those defined by the TSE.
  * </dd>
  * <dt><br>Compile-Time Type Safety:</dt>
  * <dd>
  *	As soon as you try to assign one TSE to a reference of a
  *	different enumeration type, the compiler will stop you.
  * </dd>
  * <dt><br>Deserialization:</dt>
  * <dd>
  *	readResolve returns the canonical instance registered for the
  *	deserialized object's class and key.
  * </dd>
  * <dt><br>Informative Print Values:</dt>
  * <dd>
  * 	This is the second attribute, value.  Each enum has a
  *	descriptive value to describe the object.
  * </dd>
  * </dl></pre>
 **/

public abstract class EnumerationType implements Serializable
{

    //
    // Members
    //

   /**
    * static serialVersionUID
    */
    static final long serialVersionUID = 1;

   /**
    * The following two private tables are shared by all EnumerationType
    * subclasses. Entries are keyed by the subclass name followed by the
    * key or the localized value.
    */
    private static Hashtable keyTable = new Hashtable ();
    /**
     * Both tables are static and written by every subclass constructor; a later instance with the
     * same class and key, or the same class and value, replaces the earlier entry, and lookups
     * then return the newer one.
     */
    private static Hashtable localizedValueTable = new Hashtable ();

    /**
    * Label for this enumeration type.
    */
    private String key;

    /**
    * value for this enumeration type.
    */
    private String localizedValue;


    //
    // Construction
    //

    /**
    * Constructs a new <code>EnumerationType</code> with the specified name and value.
    *
    * @param key  Control key for this <code>EnumerationType</code>. This string is constant.
    * @param localizedValue  Default display value for this <code>EnumerationType</code>.
    */
    protected EnumerationType( final String key, final String localizedValue ) {
        this.key = key;
        this.localizedValue = localizedValue;

        // Registration happens during construction, so an instance can be found as soon as this
        // constructor returns, before any subclass fields are assigned.
        keyTable.put(classify(getClass(),key),this);
        localizedValueTable.put(classify(getClass(),localizedValue),this);
    }


    //
    // Implementation
    //

    /**
     * Returns the value of the EnumerationType instance.
     * The default implementation returns the localized value.
     */
    public String getValue() {
        return getLocalizedValue();
    }

    /**
     * Returns the key of the EnumerationType instance.
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns the localized value of the EnumerationType instance.
     */
    public String getLocalizedValue() {
        return localizedValue;
    }

    /**
    * Returns an <code>EnumerationType</code> object with the given unique name (key) or it will
    * default to the value name if it can't find a key.
    * Intended for use only by enumeration classes in their <code>fromKey</code>
    * and <code>fromValue</code> methods.
    *
    * @param  cls  The enumeration class to look in.
    * @param  lookup  The key or value of the desired <code>EnumerationType</code>.
    * @return  An <code>EnumerationType</code> instance.
    * @throws  IllegalStateException if a enumeration type could not be found based upon the input
    *          parameter.
    */
    protected static EnumerationType fromValueOrKey( final Class cls, final String lookup ) {
        // Keys are tried before localized values, so a string that is one instance's key and
        // another instance's value resolves to the key's owner. A null lookup becomes the class
        // name followed by "null".
        EnumerationType subType = ( EnumerationType ) keyTable.get( classify(cls,lookup) );
        if (subType==null) {
            subType=(EnumerationType)localizedValueTable.get(classify(cls,lookup));
            if (subType==null) {
                // No message is given; Language.getLocaleForTLA catches this to detect an unknown
                // string.
                throw new IllegalStateException();
            }
        }

        return subType;
    }

	/**
	 * Returns true if the object specified as a parameter matches the
	 * object being invoked
	 *
	 * @param  obj  An object that might be a match the EnumerationType instance.
	 * @return  true if the object submitted is equal false otherwise.
	 */
	public boolean equals( final Object obj ) {
    	// Classes are compared by name rather than identity, so the same class loaded by two class
    	// loaders still matches when the keys are equal.
    	if (obj == null || !obj.getClass().getName().equals( this.getClass().getName())) {
            return false;
		} else {
			return ((EnumerationType)obj).getKey().equals(this.key);
		}
	}

    /**
    * Returns a sensible hashcode for this EnumerationType
    *
    * @return an integer representing this enumeration
    */
    public int hashCode() {
    	// The key, as equals compares it.
    	return getKey().hashCode();
    }

    /**
    * Returns a sensible String representation for this EnumerationType
    *
    * @return a String representing this enumeration
    */
    public String toString() { return getLocalizedValue(); }

    /**
    * Method used during java's deserialization.
    *
    * @return the canonical instance of the <code>EnumerationType</code>.
    */
    public Object readResolve()  {
        // Returns the registered instance, so identity comparison works on deserialized objects.
        // If no instance of that class has the key, the value table is tried, then
        // IllegalStateException is thrown.
        return fromValueOrKey(getClass(), key);
    }

    /**
     * The result keeps the input order. An empty array gives an empty array, and a null element
     * throws NullPointerException.
     */
    public static String[] toString( final EnumerationType[] enumerationTypes ) {
        final String[] toStringTypes = new String[enumerationTypes.length];
        for ( int idx=0; idx < enumerationTypes.length; idx++ ) {
            toStringTypes[idx] = enumerationTypes[ idx ].toString();
        }
        return toStringTypes;
    }

   /**
    * The class name and string are joined with no separator; for example, class "a.B" and key "K"
    * give "a.BK".
    */
   private static String classify( final Class cls, final String value ) {
        return new StringBuffer().append(cls.getName()).append(value).toString();
   }


}

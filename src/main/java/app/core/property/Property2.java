package app.core.property;

/**
 * Named accessor for a value of type V on an object of type T; only get must be implemented.
 */
public abstract class Property2<T, V> {
    public final String name;

    /**
     * A constructor that takes a name for this Property2.
     *
     * @param type the Class representing the Java type of the property.
     * @param name the name used to describe this Property2.
     */
    public Property2(Class<V> type, String name) {
        this.name = name;
    }

    /**
     * A simple setter function to set this property on the specified object.
     * <p>
     * This implementation throws, as for a read only property; subclasses override it
     * to provide a setter for a read/write property.
     *
     * @param object The object on which the property is set.
     * @param value  The value to which the property is set.
     */
    public void set(T object, V value) {
        // Subclasses that allow writing must override set, as IntegerProperty does; otherwise
        // every set call throws.
        throw new UnsupportedOperationException("Property " + name + " is read-only");
    }

    /**
     * A simple getter function to get this property from the specified object.
     *
     * @param object The object from which the property should be obtained.
     * @return The value of the property.
     */
    public abstract V get(T object);
}

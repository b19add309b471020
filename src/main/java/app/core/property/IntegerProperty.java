package app.core.property;

/**
 * Integer property whose boxed setter forwards to the int setter applyValue.
 */
public abstract class IntegerProperty<T> extends Property2<T, Integer> {

    /**
     * A constructor that takes a name for this Property2.
     *
     * @param name the name used to describe this Property2.
     */
    public IntegerProperty(String name) {
        super(Integer.class, name);
    }

    /**
     * A type-specific variant of {@link #set(Object, Integer)} that takes an <code>int</code>.
     */
    public abstract void applyValue(T object, int value);

    @Override
    public final void set(T object, Integer value) {
        // Unboxing a null value throws NullPointerException before applyValue is called.
        applyValue(object, value);
    }
}

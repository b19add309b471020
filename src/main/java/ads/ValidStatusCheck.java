/*
 * Shared check that accepts only the status values 0, 1 and 2.
 */
package ads;

public final class ValidStatusCheck implements ValueVerifier {
    public static final ValueVerifier instance;

    @Override
    public final boolean isValid(int i) {
        return i == 0 || i == 1 || i == 2;
    }

    static {
        instance = new ValidStatusCheck();
    }
}

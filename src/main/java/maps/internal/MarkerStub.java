/*
 * Abstract StubBase subclass for MarkerDelegate implementations, with transactionMode fixed at 0.
 */
package maps.internal;

public abstract class MarkerStub extends StubBase implements MarkerDelegate {
    public static final int transactionMode;
    
    static {
        transactionMode = 0;
    }

    protected MarkerStub() {
        super(null);

    }
}

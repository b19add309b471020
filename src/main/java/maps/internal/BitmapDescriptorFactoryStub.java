/*
 * Abstract StubBase subclass for BitmapDescriptorFactoryDelegate implementations, with its
 * transactionMode constant fixed at 0.
 */
package maps.internal;

public abstract class BitmapDescriptorFactoryStub extends StubBase implements BitmapDescriptorFactoryDelegate {
    public static final int transactionMode;
    
    static {
        transactionMode = 0;
    }

    protected BitmapDescriptorFactoryStub() {
        super(null);

    }
}

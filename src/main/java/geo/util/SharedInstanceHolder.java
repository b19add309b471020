package geo.util;

import q9.SharedInstance;

public final class SharedInstanceHolder
{
    public static final SharedInstance instance;
    
    static {
        // Double-checked creation reuses any existing SharedInstance.instance before creating one.
        if (SharedInstance.instance == null) {
            synchronized (SharedInstance.class) {
                if (SharedInstance.instance == null) {
                    SharedInstance.instance = new SharedInstance();
                }
            }
        }
        instance = SharedInstance.instance;
    }
}

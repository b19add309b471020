/*
 * Immutable value holding limits, a flag, name and type collections and disabled types, all copied
 * from a RequestConfigBuilder; equality and hashing cover every stored field.
 */
package ads;

public class RequestConfig {
    public final int primaryLimit;
    public final int secondaryLimit;
    public final boolean limitsMayChange;
    public final com.google.android.gms.internal.ads.r6_2<String> preferredTypes;
    public final com.google.android.gms.internal.ads.r6_2<String> preferredNames;
    public final com.google.android.gms.internal.ads.r6_2<String> secondaryTypes;
    public final com.google.android.gms.internal.ads.r6_2<String> secondaryNames;
    public final int flags;
    public final com.google.android.gms.internal.ads.v6_2<Integer> disabledTypes;

    static {
        // Building a config from a fresh builder during class initialization runs the constructor
        // once with the builder's starting values; the instance is not kept.
        RequestConfigBuilder builder = new RequestConfigBuilder();
        new RequestConfig(builder);
    }

    /**
     * Each collection field holds the same object the builder held when this ran; assignment
     * copies references, not contents.
     */
    public RequestConfig(RequestConfigBuilder builder) {
        this.primaryLimit = builder.primaryLimit;
        this.secondaryLimit = builder.secondaryLimit;
        this.limitsMayChange = builder.limitsMayChange;
        this.preferredTypes = builder.preferredTypes;
        this.preferredNames = builder.preferredNames;
        this.secondaryTypes = builder.secondaryTypes;
        this.secondaryNames = builder.secondaryNames;
        this.flags = builder.flags;
        this.disabledTypes = builder.disabledTypes;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RequestConfig requestConfig = (RequestConfig) obj;
        // Primitive fields are compared with == and collections with equals; this calls equals on
        // its own collection fields, so they must be non-null.
        return this.limitsMayChange == requestConfig.limitsMayChange && this.primaryLimit == requestConfig.primaryLimit && this.secondaryLimit == requestConfig.secondaryLimit && this.preferredTypes.equals(requestConfig.preferredTypes) && this.preferredNames.equals(requestConfig.preferredNames) && this.secondaryTypes.equals(requestConfig.secondaryTypes) && this.secondaryNames.equals(requestConfig.secondaryNames) && this.flags == requestConfig.flags && this.disabledTypes.equals(requestConfig.disabledTypes);
    }

    @Override
    public int hashCode() {
        // Folds the same fields equals compares, multiplying by 31 between terms (961 is 31
        // squared, 923521 is 31 to the fourth) and mixing in fixed constants, so equal configs
        // always hash alike.
        return (((((((((((((((((((((this.limitsMayChange ? 1 : 0) - 1048002209) * 31) + this.primaryLimit) * 31) + this.secondaryLimit) * 31) + this.preferredTypes.hashCode()) * 31) + this.preferredNames.hashCode()) * 961) + Integer.MAX_VALUE) * 31) + Integer.MAX_VALUE) * 31) + this.secondaryTypes.hashCode()) * 31) + this.secondaryNames.hashCode()) * 31) + this.flags) * 923521) + this.disabledTypes.hashCode();
    }
}

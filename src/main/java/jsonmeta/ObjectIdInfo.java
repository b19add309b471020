package jsonmeta;

/**
 * Holds object identity settings: id property name, scope, generator type,
 * resolver type and whether the value is always written as an id.
 */
public class ObjectIdInfo
{
    /**
     * Name of the id property.
     */
    public final w3.u_2 propName;

    /**
     * Scope within which id is valid.
     */
    public final Class<?> scope;
    
    /**
     * Generator to use for generating ids
     */
    public final Class<? extends n3.i0_2<?>> generatorType;

    /**
     * Flag that indicates whether the value is always written as an id.
     */
    public final boolean alwaysAsId;
    
    /**
     * Resolver to use for resolving values from ids.
     */
    public final Class<? extends n3.l0_2> resolverType;
    
    /**
     * A null resolver is replaced by the default resolver class, so resolverType is never null;
     * generatorType and propName are stored as given and may be null, as DEFAULT shows.
     */
    public ObjectIdInfo(w3.u_2 propName, Class<?> scope,
            Class<? extends n3.i0_2<?>> gen, boolean alwaysAsId,
            Class<? extends n3.l0_2> resolver)
    {
        this.propName = propName;
        this.scope = scope;
        generatorType = gen;
        this.alwaysAsId = alwaysAsId;
        // Fall back to the default resolver when none is given:
        resolverType = (resolver == null) ? n3.n0_2.class : resolver;
    }

    @Override
    public String toString()
    {
        // resolverType is left out, so two instances that differ only in resolver print the same
        // text.
        return "ObjectIdInfo: propName=" + propName
                +", scope="+n4.f_2.A(scope)
                +", generatorType="+n4.f_2.A(generatorType)
                +", alwaysAsId="+alwaysAsId
                ;
    }

    /**
     * Default instance: Object scope, no generator, default resolver.
     */
    public final static ObjectIdInfo DEFAULT = new ObjectIdInfo(w3.u_2.n, Object.class, null, false, null);
    
}

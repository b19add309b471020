package jsonmeta;

import java.io.Serializable;

/**
 * {@link ClassResolver.Resolver} that forwards lookups to its delegate;
 * the delegate is always null here.
 */
public class DelegatingResolver implements ClassResolver.Resolver, Serializable {
    
	public final ClassResolver.Resolver delegate = null;
	
	public DelegatingResolver(ClassResolver.Resolver delegate) {
    }

	@Override
	public Class<?> resolve(Class<?> id) {
		// With no delegate this returns null.
		return (delegate == null) ? null : delegate.resolve(id);
	}

	/**
	 * True only when the chain ends in a resolver that is not a DelegatingResolver; a null
	 * delegate anywhere gives false.
	 */
	public boolean isTerminal() {
		if (delegate == null) {
			return false;
		}
		if (delegate instanceof DelegatingResolver) {
			return ((DelegatingResolver) delegate).isTerminal();
		}
		return true;
	}
}

/*
 * Converts a java.lang.reflect.Type into a w3.i_2 descriptor. DefaultTypeFactory passes the type
 * and its stored context to mapper's b() with null as the first argument, and returns the result
 * as is.
 */
package jsonmeta;

import java.lang.reflect.Type;

/**
 * Resolves reflection types into type descriptors.
 */
public interface TypeFactory {

    w3.i_2 resolveType(Type paramType);

    class DefaultTypeFactory implements TypeFactory {

        public final m4.m_2 mapper;
        public final m4.l_2 context;

        public DefaultTypeFactory(m4.m_2 mapper,
                                  m4.l_2 context) {
            this.mapper = mapper;
            this.context = context;
        }

        @Override
        public w3.i_2 resolveType(Type type) {
            return this.mapper.b(null, type, this.context);
        }
    }
}

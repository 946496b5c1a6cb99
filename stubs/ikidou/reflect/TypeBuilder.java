// Stands in for TypeBuilder (ikidou.reflect, not served): builds generic types such as
// List<AuthUser> for Gson; a sub type is built by its own builder and becomes a type argument.
package ikidou.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TypeBuilder {
    private final TypeBuilder parent;
    private final Class<?> raw;
    private final List<Type> args = new ArrayList<>();

    private TypeBuilder(Class<?> raw, TypeBuilder parent) {
        this.raw = raw;
        this.parent = parent;
    }

    public static TypeBuilder newInstance(Class<?> raw) {
        return new TypeBuilder(raw, null);
    }

    public TypeBuilder beginSubType(Class<?> raw) {
        return new TypeBuilder(raw, this);
    }

    /**
     * With no open beginSubType, parent is null and this throws NullPointerException, whereas
     * ikidou's TypeBuilder throws its own TypeBuilderException.
     */
    public TypeBuilder endSubType() {
        parent.args.add(build());
        return parent;
    }

    public Type build() {
        if (args.isEmpty()) return raw;
        final Type[] typeArgs = args.toArray(new Type[0]);
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return typeArgs.clone();
            }

            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @Override
            public boolean equals(Object o) {
                return o instanceof ParameterizedType && raw.equals(((ParameterizedType) o).getRawType())
                        && ((ParameterizedType) o).getOwnerType() == null
                        && Arrays.equals(typeArgs, ((ParameterizedType) o).getActualTypeArguments());
            }

            @Override
            public int hashCode() {
                return Arrays.hashCode(typeArgs) ^ raw.hashCode();
            }

            @Override
            public String toString() {
                StringBuilder s = new StringBuilder(raw.getName()).append('<');
                for (int i = 0; i < typeArgs.length; i++) s.append(i > 0 ? ", " : "").append(typeArgs[i].getTypeName());
                return s.append('>').toString();
            }
        };
    }
}

/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.lang;

import java.util.Arrays;
import java.util.List;

/**
 * Enum helpers.
 */
public class EnumX {

    /** @return the constants of the enum class in declaration order */
    @SuppressWarnings("unchecked")
    public static <T> List<T> valuesAsList(Class<?> enumType) {
        Object[] constants = enumType.getEnumConstants();
        if (constants == null) {
            throw new IllegalArgumentException("not an enum: " + enumType);
        }
        return (List<T>) Arrays.asList(constants);
    }
}

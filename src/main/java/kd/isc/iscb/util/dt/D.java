/*
 * Turns loose values into numbers: null gives 0, a Number is narrowed, and anything else is parsed
 * from its trimmed text, so " 42 " gives 42.
 */
package kd.isc.iscb.util.dt;

import java.util.Arrays;
import java.util.List;

public class D {
    public static int i(Object value) {
        // The cast keeps only the low 32 bits, so longs outside the int range wrap.
        return (int) l(value);
    }

    public static long l(Object value) {
        if (value == null) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
    }

    @SafeVarargs
    public static <T> List<T> asList(T... values) {
        return Arrays.asList(values);
    }
}

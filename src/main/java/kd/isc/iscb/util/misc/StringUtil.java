/*
 * Text helpers for building error messages and capping text length.
 */
package kd.isc.iscb.util.misc;

public class StringUtil {
    /** The messages of an error and of its causes, outermost first. */
    public static String getCascadeMessage(Throwable e) {
        StringBuilder message = new StringBuilder();
        for (Throwable t = e; t != null; t = t.getCause()) {
            // A cause with no message shows its class name instead. An IllegalStateException
            // wrapping SQLException "x" gives "java.sql.SQLException: x; x", because the wrapper's
            // message is the cause's toString.
            message.append(message.length() == 0 ? "" : "; ").append(t.getMessage() == null ? t.getClass().getName() : t.getMessage());
        }
        return message.toString();
    }

    public static String trim(String text, int maxLength) {
        // null is returned as it is, and longer text keeps its first maxLength characters:
        // ("abcdef", 3) gives "abc".
        return text == null || text.length() <= maxLength ? text : text.substring(0, maxLength);
    }
}

/*
 * Runs one parameterized query for a single value, and closes connections. A SQLException from the
 * query comes back as an IllegalStateException, while one from close is dropped.
 */
package kd.isc.iscb.util.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class DbUtil {
    /** The first column of the first row, or null; the params are bound with their SQL types. */
    public static Object executeScalar(Connection cn, String sql, List<?> params, List<Integer> types) {
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            for (int i = 0; i < params.size(); i++) {
                // JDBC parameters count from 1, so list index 0 binds the first "?"; types needs
                // at least as many entries as params.
                ps.setObject(i + 1, params.get(i), types.get(i));
            }
            try (ResultSet rs = ps.executeQuery()) {
                // Only the first column of the first row is read, and an SQL NULL there also gives
                // null, as MAX over no rows does.
                return rs.next() ? rs.getObject(1) : null;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * executeScalar leaves the connection open, so callers close it here, in a finally block.
     */
    public static void close(Connection cn) {
        try {
            cn.close();
        } catch (SQLException ignored) {
        }
    }
}

package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Stand-in for the platform's database: an in-memory H2 database a route, kept for the life of
 * the process and set up with the project's schema.
 */
public class TX {
    public static Connection getConnection(String route, boolean requiresNew) {
        try {
            return DriverManager.getConnection("jdbc:h2:mem:" + route + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:iscx.sql'");
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}

package kd.bos.servicehelper.operation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;

/**
 * Stand-in for the platform's save service: keeps each object, and writes its row to t_{entity}
 * where the schema has it (column f{name} takes the value name, a referenced object its id).
 */
public class SaveServiceHelper {
    /** Read by BusinessDataServiceHelper. */
    public static final Map<String, DynamicObject> SAVED = new HashMap<>();

    public static void save(DynamicObject[] objects) {
        for (DynamicObject o : objects) {
            SAVED.put(o.getEntityName() + "#" + o.get("id"), o);
            String table = ("t_" + o.getEntityName()).toUpperCase();
            try (Connection cn = TX.getConnection("ISCB", true);
                 ResultSet columns = cn.getMetaData().getColumns(null, null, table, null)) {
                List<String> names = new ArrayList<>();
                List<Object> values = new ArrayList<>();
                while (columns.next()) {
                    names.add(columns.getString("COLUMN_NAME"));
                    Object value = o.get(names.get(names.size() - 1).substring(1).toLowerCase());
                    values.add(value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
                }
                if (!names.isEmpty()) {
                    PreparedStatement ps = cn.prepareStatement("MERGE INTO " + table + " (" + String.join(",", names)
                            + ") KEY (FID) VALUES (?" + ",?".repeat(names.size() - 1) + ")");
                    for (int i = 0; i < values.size(); i++) {
                        ps.setObject(i + 1, values.get(i));
                    }
                    ps.executeUpdate();
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

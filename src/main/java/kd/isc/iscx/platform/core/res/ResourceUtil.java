/*
 * Loads resources by id as typed objects, copies named values between records, and walks nested
 * maps parsed from JSON. getResource chooses the class by the record's type. A data flow becomes
 * DataFlow, an event model an AbstractEventModel, and any other type a resource that reports batch
 * mode from its batch_mode value. Each call wraps a freshly loaded record. Resource compares by
 * id, so two loads of one id are equal.
 */
package kd.isc.iscx.platform.core.res;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.isc.iscx.platform.core.res.meta.Resource;
import kd.isc.iscx.platform.core.res.meta.dw.DataFlow;
import kd.isc.iscx.platform.core.res.meta.event.AbstractEventModel;
import kd.isc.iscx.platform.core.res.runtime.BatchSupportable;

public class ResourceUtil {
    /** Builds the resource afresh from its record, by the record's type. */
    public static Resource getResource(long id) {
        DynamicObject record = BusinessDataServiceHelper.loadSingle(id, "iscx_resource");
        // A record without a type throws NullPointerException here, since switching on a null
        // string does.
        switch (record.getString("type")) {
            case "data_flow":
                return new DataFlow(record);
            case "event_model":
                // AbstractEventModel is abstract, so an empty anonymous subclass is made.
                return new AbstractEventModel(record) {
                };
            default:
                // Every other type lands here, "source" among them.
                return new BatchResource(record);
        }
    }

    public static void copy(DynamicObject from, DynamicObject to, String... names) {
        for (String name : names) {
            to.set(name, from.get(name));
        }
    }

    /**
     * The values are appended in the order of names, so ("a", "b") adds two items, a's first.
     */
    public static void copy(DynamicObject from, List<Object> to, String... names) {
        for (String name : names) {
            to.add(from.get(name));
        }
    }

    /** The value at the path of keys, or null where the path ends. */
    public static Object getValue(Map<?, ?> map, String... keys) {
        // Each key steps one level down. A step from a value that is not a Map, such as the
        // "nodes" list, gives null. With no keys the map itself is returned.
        Object value = map;
        for (String key : keys) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    private static class BatchResource extends Resource implements BatchSupportable {
        BatchResource(DynamicObject record) {
            super(record);
        }

        @Override
        public boolean isBatchMode() {
            // Only Boolean.TRUE counts as batch mode; null, false or the string "true" do not.
            return Boolean.TRUE.equals(record.get("batch_mode"));
        }
    }
}

package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Stand-in for the platform's data service: new objects, and the objects saved.
 */
public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    public static DynamicObject loadSingle(Object id, String entityName) {
        return SaveServiceHelper.SAVED.get(entityName + "#" + id);
    }
}

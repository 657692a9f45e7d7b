package kd.isc.iscx.platform.core.res.runtime;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Stand-in for the data flow engine, which is not rebuilt: it marks a define enabled ("1") or
 * disabled ("0") and saves it, so that what the engine was told shows in the saved data.
 */
public class DataFlowEngine {
    public static void enable(DynamicObject define) {
        define.set("enable", "1");
        SaveServiceHelper.save(new DynamicObject[]{define});
    }

    public static void disable(DynamicObject define) {
        define.set("enable", "0");
        SaveServiceHelper.save(new DynamicObject[]{define});
    }
}

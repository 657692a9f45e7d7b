/*
 * Base of the event-model resources, whose meta field holds JSON that getMetaData parses again
 * into maps and lists on each call.
 */
package kd.isc.iscx.platform.core.res.meta.event;

import kd.bos.dataentity.entity.DynamicObject;
import kd.isc.iscb.util.misc.Json;
import kd.isc.iscx.platform.core.res.meta.Resource;

public abstract class AbstractEventModel extends Resource {
    protected AbstractEventModel(DynamicObject record) {
        super(record);
    }

    public Object getMetaData() {
        return Json.toObject(record.getString("meta"));
    }
}

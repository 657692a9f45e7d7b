/*
 * A data-flow resource that reads its start event model and its diagram JSON from its record.
 */
package kd.isc.iscx.platform.core.res.meta.dw;

import kd.bos.dataentity.entity.DynamicObject;
import kd.isc.iscx.platform.core.res.ResourceUtil;
import kd.isc.iscx.platform.core.res.meta.Resource;
import kd.isc.iscx.platform.core.res.meta.event.AbstractEventModel;

public class DataFlow extends Resource {
    public DataFlow(DynamicObject record) {
        super(record);
    }

    /** The event model of the data flow's start. */
    public AbstractEventModel getEventModel() {
        // The referenced event model is loaded again by id. If that resource's type is not
        // event_model, the cast throws ClassCastException.
        return (AbstractEventModel) ResourceUtil.getResource(record.getLong("event_model_id"));
    }

    /** The diagram: {"define":{"nodes":[{"details":{"resource":{"id":...}}}, ...]}}. */
    public String getDetailsJson() {
        return record.getString("details_json");
    }
}

package kd.isc.iscx.platform.core.res.meta;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A resource built from its record (entity iscx_resource); two loads of one resource are equal.
 */
public class Resource {
    protected final DynamicObject record;

    public Resource(DynamicObject record) {
        this.record = record;
    }

    public long getId() {
        return record.getLong("id");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Resource && ((Resource) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getId());
    }
}

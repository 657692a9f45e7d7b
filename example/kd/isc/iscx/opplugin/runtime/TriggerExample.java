/*
 * Runs the trigger enable operation against saved sample data and prints the outcome of each step.
 * It saves a source resource, an event model, a data flow whose diagram's first node points at the
 * source, and a trigger with one param row and one connector row. It then enables the trigger,
 * enables it again unchanged, switches the source to batch mode and enables once more, and finally
 * disables it. After each step it prints the trigger's version and crc with the number, version
 * and enable flag of the trigger's latest define. The test imports the static helpers from here.
 */
package kd.isc.iscx.opplugin.runtime;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.id.IDService;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.isc.iscx.platform.core.res.runtime.DataFlowTrigger;

/** The start: plays the platform's part for a trigger: enable, again unchanged, changed, disable. */
public class TriggerExample {
    public static void main(String[] args) {
        DynamicObject source = save("iscx_resource", "type", "source", "number", "src", "name", "Source", "batch_mode", false);
        DynamicObject trigger = saveTrigger(source, saveEventModel());
        enable(trigger);
        print("enabled", trigger);
        enable(trigger);
        print("enabled unchanged", trigger);
        // The change is saved before the next enable, so the stored source record carries
        // batch_mode true as well.
        source.set("batch_mode", true);
        SaveServiceHelper.save(new DynamicObject[]{source});
        enable(trigger);
        print("batch mode changed", trigger);
        DataFlowTriggerPluginUtil.disable(trigger.getLong("id"));
        print("disabled", trigger);
    }

    static DynamicObject saveEventModel() {
        return save("iscx_resource", "type", "event_model", "number", "ev", "name", "Order saved", "meta", "{\"fields\":[\"no\"]}");
    }

    static DynamicObject saveTrigger(DynamicObject resource, DynamicObject eventModel) {
        // The diagram's first node names the source by id, and its second node is empty; the flow
        // and the trigger both reference the same event model.
        DynamicObject flow = save("iscx_resource", "type", "data_flow", "number", "df", "name", "Flow", "event_model", eventModel,
                "details_json", "{\"define\":{\"nodes\":[{\"details\":{\"resource\":{\"id\":" + resource.get("id") + "}}},{}]}}");
        DynamicObject trigger = save("iscx_data_flow_trigger", "number", "T1", "name", "Trigger", "data_flow", flow,
                "event_model", eventModel, "event_type", "save", "priority", 5);
        // The param and connector rows go onto the trigger object after it was saved, and it is
        // not saved again.
        trigger.getDynamicObjectCollection("params").add(create("param", "param_number", "p", "param_value", "1"));
        DynamicObject connector = save("iscx_connector", "number", "c1", "name", "Connector");
        trigger.getDynamicObjectCollection("connectors").add(create("connector", "connector_number", "c", "connector_ref", connector));
        return trigger;
    }

    /**
     * namesAndValues alternates name and value, so ("param_number", "p", "param_value", "1") sets
     * two values; an odd count throws ArrayIndexOutOfBoundsException at i + 1. The fresh id is set
     * first, so a pair named "id" would replace it.
     */
    static DynamicObject create(String entity, Object... namesAndValues) {
        DynamicObject o = BusinessDataServiceHelper.newDynamicObject(entity);
        o.set("id", IDService.get().genLongId());
        for (int i = 0; i < namesAndValues.length; i += 2) {
            o.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return o;
    }

    static DynamicObject save(String entity, Object... namesAndValues) {
        DynamicObject o = create(entity, namesAndValues);
        SaveServiceHelper.save(new DynamicObject[]{o});
        return o;
    }

    /**
     * Calls the plugin's hook directly with all the given triggers in one argument object;
     * anything it throws reaches the caller, which the test relies on with assertThrows.
     */
    static void enable(DynamicObject... triggers) {
        new DataFlowTriggerEnableOpPlugin().beforeExecuteOperationTransaction(new BeforeOperationArgs(triggers));
    }

    /**
     * queryMaxDataFlowId gives the highest define fid recorded for the trigger, or 0 when it has
     * none.
     */
    static DynamicObject latestDefine(DynamicObject trigger) {
        return BusinessDataServiceHelper.loadSingle(DataFlowTrigger.queryMaxDataFlowId(trigger.getLong("id")), "iscx_data_flow_define");
    }

    private static void print(String step, DynamicObject trigger) {
        DynamicObject define = latestDefine(trigger);
        System.out.printf("%s: trigger version %s crc %s; define %s version %s enable %s%n", step, trigger.get("version"),
                trigger.get("crc"), define.get("number"), define.get("version"), define.get("enable"));
    }
}

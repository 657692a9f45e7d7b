/*
 * Before the enable operation's transaction runs, builds or re-enables a data flow definition for
 * each selected data flow trigger through DataFlowTriggerPluginUtil.enable.
 */
package kd.isc.iscx.opplugin.runtime;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeforeOperationArgs;

/**
 * Trigger的启用操作插件
 */
public class DataFlowTriggerEnableOpPlugin extends AbstractOperationServicePlugIn {
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        // If one trigger throws, the loop stops and later triggers in the batch are not enabled.
        for (DynamicObject task : e.getDataEntities()) {
            DataFlowTriggerPluginUtil.enable(task.getLong("id"));
        }
    }
}

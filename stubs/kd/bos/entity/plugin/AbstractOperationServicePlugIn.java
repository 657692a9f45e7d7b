package kd.bos.entity.plugin;

import kd.bos.entity.plugin.args.BeforeOperationArgs;

/**
 * Stand-in for the platform's base of operation plug-ins.
 */
public abstract class AbstractOperationServicePlugIn {
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
    }
}

/*
 * Implemented by a resource that can report whether it runs in batch mode.
 */
package kd.isc.iscx.platform.core.res.runtime;

public interface BatchSupportable {
    boolean isBatchMode();
}

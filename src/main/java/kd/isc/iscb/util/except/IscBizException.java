/*
 * A business error of this project that passes only its message to the platform's business
 * exception.
 */
package kd.isc.iscb.util.except;

import kd.bos.exception.KDBizException;

public class IscBizException extends KDBizException {
    public IscBizException(String message) {
        super(message);
    }
}

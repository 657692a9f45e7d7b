package kd.bos.exception;

/**
 * Stand-in for the platform's business error.
 */
public class KDBizException extends RuntimeException {
    public KDBizException(String message) {
        super(message);
    }

    public KDBizException(Throwable cause, ErrorCode errorCode) {
        super(errorCode.message, cause);
    }
}

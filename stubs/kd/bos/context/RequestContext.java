package kd.bos.context;

/**
 * Stand-in for the platform's request context; sign-in is not rebuilt, user 1 is signed in.
 */
public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return 1L;
    }
}

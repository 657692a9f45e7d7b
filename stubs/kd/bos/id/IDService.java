package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the platform's id service: ids that grow.
 */
public class IDService {
    private static final IDService INSTANCE = new IDService();
    private final AtomicLong lastId = new AtomicLong();

    public static IDService get() {
        return INSTANCE;
    }

    public long genLongId() {
        return lastId.incrementAndGet();
    }
}

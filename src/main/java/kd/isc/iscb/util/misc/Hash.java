package kd.isc.iscb.util.misc;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.codec.digest.MurmurHash3;

public class Hash {
    /** The 32-bit MurmurHash3 of the values in order, in hex. */
    public static String mur32(Object[] values) {
        byte[] data = Arrays.deepToString(values).getBytes(StandardCharsets.UTF_8);
        return Integer.toHexString(MurmurHash3.hash32x86(data));
    }
}

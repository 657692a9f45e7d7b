package kd.bos.dataentity.resource;

/**
 * Stand-in for the platform's text resources: every text is its default text.
 */
public class ResManager {
    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}

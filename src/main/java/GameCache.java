/**
 * Static cache settings and counter; release resets only the count, leaving limit and enabled flag
 * unchanged.
 */
public final class GameCache {
    public static int cacheLimit;
    public static int cacheCount;
    public static boolean cacheEnabled;

    public static void release() {
        cacheCount = 0;
    }
}

package app.game;

import java.io.InputStream;
import java.util.Vector;

/**
 * The remote config that ConfigLoader reads: the resource text, its values and three lists.
 * The resource is encoded, and by the project's rules no decoder is written for it.
 */
final class Status {
    public static Vector list74 = new Vector();
    public static Vector list75 = new Vector();
    public static Vector list76 = new Vector();
    public static boolean loaded;

    /** The resource as UTF-8 text, or null when it can't be read. */
    public static String loadResource(String path) {
        InputStream stream = Prefs.openStream(path);
        try {
            // The size is taken from available(), and the whole resource is read in one call. A
            // missing asset gives a null stream, whose failure lands in the catch and returns
            // null.
            byte[] data = new byte[stream.available()];
            stream.read(data);
            stream.close();
            return new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** The encoded config stays undecoded: null, so ConfigLoader reports it as unusable. */
    public static String decrypt(String data) {
        return null;
    }

    /** The value of a "key=value" line, or null when the key is missing. */
    public static String getValue(String message, String key) {
        String[] lines = Util.split(message, "\n");
        for (int i = 0; i < lines.length; i++) {
            // A key matches only with its '=', so "ab" does not match "abc=1". The first matching
            // line wins, and trimming drops a trailing '\r'.
            if (lines[i].startsWith(key + "=")) {
                return lines[i].substring(key.length() + 1).trim();
            }
        }
        return null;
    }
}

package app.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.InputStream;

/**
 * Saved settings on the activity's SharedPreferences, and asset streams. Every put is applied at
 * once; commit() writes the settings out before it returns.
 */
public final class Prefs {
    /** The activity, set when it is created. */
    public static Context context;

    private static SharedPreferences store() {
        // Looked up on every call; context must be set before any call.
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Null when the key was never saved. */
    public static String getString(String key) {
        return store().getString(key, null);
    }

    public static void putString(String key, String value) {
        // apply() writes in the background; commit() is what waits for the write.
        store().edit().putString(key, value).apply();
    }

    /** -1 when the key was never saved. */
    public static int getInt(String key) {
        // A saved -1 cannot be told apart from a key that was never saved.
        return store().getInt(key, -1);
    }

    public static void putInt(String key, int value) {
        store().edit().putInt(key, value).apply();
    }

    public static void commit() {
        store().edit().commit();
    }

    /** Bytes are kept as Base64 text. Null when the key was never saved. */
    public static byte[] load(String key) {
        String data = getString(key);
        // NO_WRAP on both sides, so the saved text has no line breaks.
        return data == null ? null : Base64.decode(data, Base64.NO_WRAP);
    }

    public static void save(String key, byte[] data) {
        putString(key, Base64.encodeToString(data, Base64.NO_WRAP));
    }

    /** Opens an asset; a leading slash is dropped. Null when it can't be opened. */
    public static InputStream openStream(String path) {
        try {
            // An empty path throws at charAt and also gives null.
            return context.getAssets().open(path.charAt(0) == '/' ? path.substring(1) : path);
        } catch (Exception e) {
            return null;
        }
    }
}

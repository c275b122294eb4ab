/*
 * Checks that values written through Prefs can be read back after Prefs.context is replaced by a
 * fresh activity, as a restart would do. Also checks that asset paths may start with a slash and
 * that a missing asset yields null.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    // As GameActivity.onCreate does; the rest of onCreate needs the whole game.
    private static void newActivity() {
        Prefs.context = Robolectric.buildActivity(Activity.class).get();
    }

    @Test
    public void settingsAreReadBackByANewActivity() {
        newActivity();
        // Before anything is stored, an int reads as -1, and a string or a byte array reads as
        // null.
        assertEquals(-1, Prefs.getInt("indLanguage"));
        assertNull(Prefs.getString("acc"));
        assertNull(Prefs.load("WVV3Setting"));
        Prefs.putString("acc", "ninja01");
        Prefs.putInt("indLanguage", 1);
        Prefs.save("WVV3Setting", new byte[] { 1, 0, -7 });
        // Committed before the context is replaced, so the next activity finds the values.
        Prefs.commit();

        newActivity();
        assertEquals("ninja01", Prefs.getString("acc"));
        assertEquals(1, Prefs.getInt("indLanguage"));
        assertArrayEquals(new byte[] { 1, 0, -7 }, Prefs.load("WVV3Setting"));
    }

    @Test
    public void assetsOpenWithALeadingSlashAndMissingOnesGiveNull() {
        newActivity();
        // The path keeps its leading slash, and the asset still opens.
        assertNotNull(Prefs.openStream("/agent.txt"));
        assertNull(Prefs.openStream("/effdata/999"));
    }
}

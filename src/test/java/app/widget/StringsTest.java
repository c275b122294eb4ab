/*
 * Checks that Strings.reload replaces every public static text when languageIndex changes. Each
 * time it collects the texts in the same field order, so the two lists line up index by index.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.game.Prefs;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringsTest {

    /** Every text of the table, arrays flattened; the language names and the step stay as they are. */
    private static List<String> texts() throws Exception {
        List<String> all = new ArrayList<>();
        for (Field f : Strings.class.getFields()) {
            // Skips instance fields and the two named fields, which are left out of the
            // comparison.
            if (!Modifier.isStatic(f.getModifiers()) || f.getName().equals("languageNames") || f.getName().equals("stepText")) {
                continue;
            }
            // A null receiver works because only static fields get this far.
            Object v = f.get(null);
            if (v instanceof String) {
                all.add((String) v);
            } else if (v instanceof String[]) {
                all.addAll(Arrays.asList((String[]) v));
            } else if (v instanceof String[][]) {
                for (String[] row : (String[][]) v) {
                    all.addAll(Arrays.asList(row));
                }
            }
        }
        return all;
    }

    @Test
    public void reloadSwitchesEveryText() throws Exception {
        Prefs.context = RuntimeEnvironment.getApplication();
        Strings.languageIndex = 0;
        Strings.reload();
        List<String> vietnamese = texts();
        Strings.languageIndex = 1;
        Strings.reload();
        List<String> english = texts();

        // Equal sizes confirm that no array grew or shrank between the languages, so comparing by
        // index holds.
        assertEquals(vietnamese.size(), english.size());
        for (int i = 0; i < english.size(); i++) {
            // Empty English texts are skipped, since two empty strings would compare equal.
            if (!english.get(i).isEmpty()) {
                assertNotEquals(vietnamese.get(i), english.get(i));
            }
        }
        // After the reload at index 1, the title is the English text.
        assertEquals("Choose language", Strings.title);
    }
}

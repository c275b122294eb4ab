package apkeditor;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for outside code: a helper that an APK repackaging tool adds. GameActivity calls it to
 * show a toast at start; this does the same.
 */
public class Utils {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

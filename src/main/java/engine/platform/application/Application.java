package engine.platform.application;

import android.content.Intent;
import android.net.Uri;

import com.team.njonline.GameActivity;

import d.a.error.ResourceException;

/**
 * The application the game agent runs as: it opens links in the device's browser and ends by
 * finishing the activity.
 */
public class Application {

    public void openUrl(final String url) throws ResourceException {
        try {
            GameActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (RuntimeException e) {
            // Any runtime failure to start the view, such as no app accepting the URL, becomes a
            // ResourceException.
            throw new ResourceException();
        }
    }

    public void exit() {
        GameActivity.instance.finish();
    }
}

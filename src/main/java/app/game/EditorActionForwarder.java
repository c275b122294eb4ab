/*
 * Passes editor actions from an Android TextView on to an EditorActionHandler.
 */
package app.game;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionForwarder implements TextView.OnEditorActionListener {
    final EditorActionHandler handler;

    EditorActionForwarder(EditorActionHandler editorHandler) {
        this.handler = editorHandler;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        handler.onEditorAction(view, actionId, event);
        // Returning true marks every action as consumed, whatever the handler did.
        return true;
    }
}

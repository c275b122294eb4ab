package app.game;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.team.njonline.GameActivity;

/**
 * The device's editor for an Actor. What is typed goes into the Actor as it changes; the
 * editor's "done" ends editing and has the activity remove the editor.
 */
public class EditorActionHandler extends EditText {
    /** True while an editor is open. */
    public static boolean editing;
    public int id;
    private final Actor actor;

    public EditorActionHandler(Context context, Actor actor) {
        super(context);
        this.actor = actor;
        // Shares the Actor's id.
        id = actor.id;
        setSingleLine();
        // This also runs onTextChanged, which writes the same text back into the Actor.
        setText(actor.getText());
        setOnEditorActionListener(new EditorActionForwarder(this));
        editing = true;
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int after) {
        // The super constructor can set text before actor is assigned.
        if (actor != null) {
            actor.setText(s.toString());
        }
    }

    public void onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Editing ends and the field turns off before the activity removes the editor.
        editing = false;
        actor.active = false;
        GameActivity.instance.scheduleInputFieldRemoval();
    }
}

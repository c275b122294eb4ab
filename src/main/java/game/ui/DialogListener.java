/*
 * Two callbacks a dialog user implements: one on dismissal and one on an action with a label and
 * data.
 */
package game.ui;

public interface DialogListener {
    void onDismiss();

    void onAction(String label, String data);
}

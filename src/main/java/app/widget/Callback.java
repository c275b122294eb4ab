/*
 * Receives a Widget's action id and data when it is triggered.
 */
package app.widget;


public interface Callback {
    public void onEvent(int actionId, Object data);
}

/*
 * Plain record of a message title, body and numeric code.
 */
package app.widget;

public final class Message2 {
    public String title;
    public int code;
    public String body;
    public Message2() {
    }
}

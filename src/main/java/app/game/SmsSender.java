/*
 * sendSms has an empty body, so calling it has no effect.
 */
package app.game;

import app.widget.Widget;

public class SmsSender {
    public static void sendSms(final String text, final String address, final Widget widget, final Widget widget2) {
    }
}

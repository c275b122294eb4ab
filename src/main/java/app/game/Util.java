/*
 * Static helpers for the game: random numbers, duration and number formatting, string replace and
 * split, reading length-prefixed byte arrays from packets or streams, opening a URL before
 * exiting, and an SMS hand-off. The only shared state is one Random.
 */
package app.game;

import app.agent.GameCanvas;
import app.agent.MainAgent;
import app.widget.Widget;
import net.Packet;

import java.io.DataInputStream;
import java.util.Random;

public final class Util {
    private static Random random = new Random();
    
    public static int randomInt(final int n) {
        return Util.random.nextInt(n);
    }
    
    public static int randomOffset(final int n, final int n2) {
        // Returns a value from -7 to 6 inclusive.
        return Util.random.nextInt(14) - 7;
    }
    
    /**
     * Chooses the format by the largest nonzero unit: 90061 s gives "1d1h", 3725 s gives "1h2'",
     * and 125 s gives "02:05".
     */
    public static String formatDuration(final int totalSeconds) {
        int days = 0;
        int seconds = totalSeconds;
        int minutes;
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds %= 60;
        }
        else {
            minutes = 0;
        }
        int hours;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes %= 60;
        }
        else {
            hours = 0;
        }
        if (hours >= 24) {
            days = hours / 24;
            hours %= 24;
        }
        String text;
        if (days > 0) {
            text = "" + days + "d" + hours + "h";
        }
        else if (hours > 0) {
            text = "" + hours + "h" + minutes + "'";
        }
        else {
            final String minutesText = ((minutes > 9) ? ("" + minutes) : ("" + "0" + minutes)) + ":";
            text = (seconds > 9) ? (minutesText + seconds) : (minutesText + "0" + seconds);
        }
        return text;
    }
    
    /**
     * Inserts a dot before every third digit counted from the right and keeps a leading minus:
     * "-1234567" gives "-1.234.567". Empty input returns an empty string.
     */
    public static String formatNumber(final String number) {
        String result = "";
        String sign = "";
        if (number.equals("")) {
            return "";
        }
        String digits = number;
        if (number.charAt(0) == '-') {
            sign = "-";
            digits = number.substring(1);
        }
        for (int i = digits.length() - 1; i >= 0; --i) {
            if ((digits.length() - 1 - i) % 3 == 0 && digits.length() - 1 - i > 0) {
                result = String.valueOf(digits.charAt(i)) + "." + result;
            }
            else {
                result = String.valueOf(digits.charAt(i)) + result;
            }
        }
        return sign + result;
    }
    
    /**
     * Replaces every non-overlapping occurrence from left to right: replace("aXbX", "X", "-")
     * gives "a-b-".
     */
    public static String replace(final String text, final String target, final String replacement) {
        final StringBuffer sb = new StringBuffer();
        int i = text.indexOf(target);
        String rest = text;
        while (i != -1) {
            sb.append(rest.substring(0, i) + replacement);
            rest = rest.substring(i + target.length());
            i = rest.indexOf(target);
        }
        sb.append(rest);
        return sb.toString();
    }
    
    /**
     * The finally block exits the app whether or not opening the URL succeeded.
     */
    public static void executeRequest(final String s) {
        try {
            MainAgent.instance.openUrl(s);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            MainAgent.instance.exit();
        }
    }
    
    public static void sendSms(final String s, final short n) {
        // Casting the short to int prints it as a signed decimal, so a negative number keeps its
        // minus sign in the address.
        final String string = "sms://" + (int)n;
        SmsSender.sendSms(s, string, new Widget("", GameCanvas.getInstance(), 88827, null), new Widget("", GameCanvas.getInstance(), 88828, null));
    }
    
    /**
     * Reads a four-byte length, then a single read into an array of that size; returns null if any
     * exception occurs.
     */
    public static byte[] readBytes(final Packet packet) {
        byte[] array;
        try {
            array = new byte[packet.getInStream().readInt()];
            packet.getInStream().read(array);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            array = null;
        }
        return array;
    }
    
    /**
     * Same steps as the Packet overload, applied directly to the given stream.
     */
    public static byte[] readBytes(final DataInputStream dataInputStream) {
        byte[] array;
        try {
            array = new byte[dataInputStream.readInt()];
            dataInputStream.read(array);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            array = null;
        }
        return array;
    }
    
    /**
     * Splits on every occurrence of separator and keeps empty pieces: split("a,,b", ",") gives
     * "a", "", "b". Text with no separator gives a one-element array.
     */
    public static String[] split(final String text, final String separator) {
        final SyncVector parts = new SyncVector();
        String rest = text;
        for (int i = rest.indexOf(separator); i >= 0; i = rest.indexOf(separator)) {
            parts.addElement(rest.substring(0, i));
            rest = rest.substring(i + separator.length());
        }
        parts.addElement(rest);
        final String[] array = new String[parts.size()];
        if (parts.size() > 0) {
            for (int j = 0; j < parts.size(); ++j) {
                array[j] = (String)parts.elementAt(j);
            }
        }
        return array;
    }
    
    /**
     * Same steps as readBytes(Packet): a four-byte length, one read, and null on failure.
     */
    public static byte[] readByteArray(final Packet packet) {
        byte[] array;
        try {
            array = new byte[packet.getInStream().readInt()];
            packet.getInStream().read(array);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            array = null;
        }
        return array;
    }
}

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
        return Util.random.nextInt(14) - 7;
    }
    
    public static String formatDuration(final int n) {
        int n4 = 0;
        int n5 = n;
        int n7;
        if (n5 >= 60) {
            n7 = n5 / 60;
            n5 %= 60;
        }
        else {
            n7 = 0;
        }
        int n3;
        if (n7 >= 60) {
            n3 = n7 / 60;
            n7 %= 60;
        }
        else {
            n3 = 0;
        }
        if (n3 >= 24) {
            n4 = n3 / 24;
            n3 %= 24;
        }
        String string;
        if (n4 > 0) {
            final String string2 = "" + n4;
            final String string3 = string2 + "d";
            string = string3 + n3 + "h";
        }
        else if (n3 > 0) {
            final String string4 = "" + n3;
            final String string5 = string4 + "h";
            string = string5 + n7 + "'";
        }
        else {
            final String string6 = (n7 > 9) ? ("" + n7) : ("" + "0" + n7);
            final String string7 = string6 + ":";
            string = (n5 > 9) ? (string7 + n5) : (string7 + "0" + n5);
        }
        return string;
    }
    
    public static String formatNumber(final String s) {
        String string = "";
        String string2 = "";
        if (s.equals("")) {
            return "";
        }
        String substring = s;
        if (s.charAt(0) == '-') {
            string2 = "-";
            substring = s.substring(1);
        }
        for (int i = substring.length() - 1; i >= 0; --i) {
            if ((substring.length() - 1 - i) % 3 == 0 && substring.length() - 1 - i > 0) {
                final String string3 = String.valueOf(String.valueOf(substring.charAt(i))) + ".";
                final String string4 = String.valueOf(String.valueOf(string3)) + string;
                string = String.valueOf(string4);
            }
            else {
                final String string5 = String.valueOf(substring.charAt(i));
                final String string6 = String.valueOf(string5) + string;
                string = String.valueOf(string6);
            }
        }
        final String string7 = String.valueOf(string2) + string;
        return String.valueOf(string7);
    }
    
    public static String replace(final String s, final String s2, final String s3) {
        final StringBuffer sb = new StringBuffer();
        int i = s.indexOf(s2);
        String s4 = s;
        while (i != -1) {
            final String string = String.valueOf(String.valueOf(s4.substring(0, i))) + s3;
            sb.append(String.valueOf(string));
            s4 = s4.substring(i + s2.length());
            i = s4.indexOf(s2);
        }
        sb.append(String.valueOf(s4));
        return sb.toString();
    }
    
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
        final String string = "sms://" + (int)n;
        SmsSender.sendSms(s, string, new Widget("", GameCanvas.getInstance(), 88827, null), new Widget("", GameCanvas.getInstance(), 88828, null));
    }
    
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
    
    public static String[] split(final String s, final String s2) {
        final SyncVector syncVector = new SyncVector();
        String s3 = s;
        for (int i = s3.indexOf(s2); i >= 0; i = s3.indexOf(s2)) {
            syncVector.addElement(s3.substring(0, i));
            s3 = s3.substring(i + s2.length());
        }
        syncVector.addElement(s3);
        final String[] array = new String[syncVector.size()];
        if (syncVector.size() > 0) {
            for (int j = 0; j < syncVector.size(); ++j) {
                array[j] = (String)syncVector.elementAt(j);
            }
        }
        return array;
    }
    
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

/*
 * Fixed-point trigonometry, integer math and small UI helpers. sinDeg reads the quarter-wave sine
 * table directly, while cosDeg and atan2 read tables that initTables derives from it, so
 * initTables must run before those two. The other helpers stand alone: countdown text, string
 * splitting, random ranges, an integer square root used by distance, resource opening and canvas
 * reset.
 */
package game.ui;

import app.agent.GameCanvas;
import app.game.Prefs;
import app.game.ScaledCanvas;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

public final class MathUtil {

    /**
     * Cosine for each degree 0..90, filled by initTables as sinTable mirrored (cos a = sin(90-a));
     * null until then.
     */
    private static short[] cosTable;
    /**
     * Sine values indexed by whole degree 0 through 90; the other quadrants are reached by
     * reflection.
     */
    private static short[] sinTable = new short[]{0, 18, 36, 54, 71, 89, 107, 125, 143, 160, 178, 195, 213, 230, 248, 265, 282, 299, 316, 333, 350, 367, 384, 400, 416, 433, 449, 465, 481, 496, 512, 527, 543, 558, 573, 587, 602, 616, 630, 644, 658, 672, 685, 698, 711, 724, 737, 749, 761, 773, 784, 796, 807, 818, 828, 839, 849, 859, 868, 878, 887, 896, 904, 912, 920, 928, 935, 943, 949, 956, 962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005, 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024, 1024};
    /**
     * Tangent per degree 0..90 as sin shifted left 10 bits over cos; the entry at 90, where cos is
     * zero, holds Integer.MAX_VALUE, so the search in atan2 always stops by then.
     */
    private static int[] atanTable;
    private static Random random = new Random();

    /**
     * Reflects the normalized angle into 0..90: 150 reads sinTable[30], and 210 reads sinTable[30]
     * negated.
     */
    public static final int sinDeg(final int degree) {
        final int angle = normalizeAngle(degree);
        if (angle >= 0 && angle < 90) {
            return MathUtil.sinTable[angle];
        } else if (angle >= 90 && angle < 180) {
            return MathUtil.sinTable[180 - angle];
        } else if (angle >= 180 && angle < 270) {
            return -MathUtil.sinTable[angle - 180];
        } else {
            return -MathUtil.sinTable[360 - angle];
        }
    }

    /**
     * Finds the first degree whose table tangent reaches |y/x| scaled by 1024, then moves it into
     * the quadrant of (x, y); x = 0 gives 90 for positive y and 270 otherwise, including y = 0.
     */
    public static final int atan2(final int x, final int y) {
        int angle = 90;
        if (x != 0) {
            // Example: x=-10, y=10 gives t=1024, near 45 degrees, which the second-quadrant step
            // below turns into about 135.
            final int t = Math.abs((y << 10) / x);
            for (angle = 0; angle <= 90; ++angle) {
                if (MathUtil.atanTable[angle] >= t) {
                    break;
                }
            }
            if (angle > 90) {
                angle = 0;
            }
            if (y >= 0 && x < 0) {
                angle = 180 - angle;
            }
            if (y < 0 && x < 0) {
                angle = 180 + angle;
            }
            if (y < 0 && x >= 0) {
                angle = 360 - angle;
            }
        } else if (y > 0) {
            angle = 90;
        } else {
            angle = 270;
        }
        return angle;
    }

    /**
     * sqrt of the squared distance. The sum of squares must fit in an int.
     */
    public static int distance(final int x1, final int y1, final int x2, final int y2) {
        return sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    public static DataInputStream openResource(final String resourcePath) {
        // Returns null when Prefs finds no stream for the path, so callers must check before
        // reading.
        final InputStream in = Prefs.openStream(resourcePath);
        return (in != null) ? new DataInputStream(in) : null;
    }

    /**
     * Shows the time left until targetTime plus timeOffset in two units, the smaller padded to two
     * digits: 90061 s gives 1d01h, 3725 s gives 1h02m, 125 s gives 2m05s, 9 s gives 09s, and zero
     * or less gives an empty string.
     */
    public static String formatCountdown(final long targetTime, final int timeOffset) {
        String timeString = "";
        long seconds = (targetTime + timeOffset - System.currentTimeMillis()) / 1000L;
        if (seconds <= 0L) {
            return timeString;
        }
        // Total minutes is already correct below one hour; only the hour branch narrows it to the
        // remainder, and the day branch never reads it.
        long minutes = seconds / 60L;
        long hours = 0L;
        long days = 0L;
        if (seconds >= 86400L) {
            days = seconds / 86400L;
            hours = seconds % 86400L / 3600L;
        } else if (seconds >= 3600L) {
            hours = seconds / 3600L;
            minutes = seconds % 3600L / 60L;
        } else if (seconds >= 60L) {
            seconds %= 60L;
        }
        if (days > 0L) {
            if (days >= 10L) {
                if (hours < 1L) {
                    timeString = days + "d";
                } else if (hours < 10L) {
                    timeString = days + "d" + "0" + hours + "h";
                } else {
                    timeString = days + "d" + hours + "h";
                }
            } else if (days < 10L) {
                if (hours < 1L) {
                    timeString = days + "d";
                } else if (hours < 10L) {
                    timeString = days + "d" + "0" + hours + "h";
                } else {
                    timeString = days + "d" + hours + "h";
                }
            }
        } else if (hours > 0L) {
            if (hours >= 10L) {
                if (minutes < 1L) {
                    timeString = hours + "h";
                } else if (minutes < 10L) {
                    timeString = hours + "h" + "0" + minutes + "m";
                } else {
                    timeString = hours + "h" + minutes + "m";
                }
            } else if (hours < 10L) {
                if (minutes < 1L) {
                    timeString = hours + "h";
                } else if (minutes < 10L) {
                    timeString = hours + "h" + "0" + minutes + "m";
                } else {
                    timeString = hours + "h" + minutes + "m";
                }
            }
        } else if (minutes > 0L) {
            if (minutes >= 10L) {
                if (seconds >= 10L) {
                    timeString = minutes + "m" + seconds + "s";
                } else if (seconds < 10L) {
                    timeString = minutes + "m" + "0" + seconds + "s";
                }
            } else if (minutes < 10L) {
                if (seconds >= 10L) {
                    timeString = minutes + "m" + seconds + "s";
                } else if (seconds < 10L) {
                    timeString = minutes + "m" + "0" + seconds + "s";
                }
            }
        } else if (seconds >= 10L) {
            timeString = seconds + "s";
        } else if (seconds < 10L) {
            timeString = ("0" + seconds + "s");
        }
        return timeString;
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT+7"));
    }

    /**
     * cosDeg and atan2 dereference the arrays built here, so they throw NullPointerException if
     * called first.
     */
    public static void initTables() {
        MathUtil.cosTable = new short[91];
        MathUtil.atanTable = new int[91];
        for (int i = 0; i <= 90; ++i) {
            MathUtil.cosTable[i] = MathUtil.sinTable[90 - i];
            if (MathUtil.cosTable[i] == 0) {
                MathUtil.atanTable[i] = Integer.MAX_VALUE;
            } else {
                MathUtil.atanTable[i] = (MathUtil.sinTable[i] << 10) / MathUtil.cosTable[i];
            }
        }
    }

    public static void recenter(final ScaledCanvas g) {
        // Translating by the negated current offset puts the origin back at the screen corner
        // before clipping to the full screen.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.clipRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    public static void log(final String msg) {
        System.out.println(msg);
    }

    public static boolean inRect(final int x, final int y, final int left, final int top, final int width, final int height) {
        // Half-open: the left and top edges count as inside, the right and bottom edges do not.
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    /**
     * Recurses once per delimiter and allocates the array at the last piece, sized index+1, so
     * each level fills its own slot on return: split("a,b,c", ",", 0) gives {"a","b","c"}; a
     * starting index above 0 leaves the leading slots null.
     */
    public static String[] split(final String str, final String delimiter, int index) {
        int end = str.indexOf(delimiter);
        String[] arr;
        if (end >= 0) {
            arr = split(str.substring(end + delimiter.length()), delimiter, index + 1);
        } else {
            arr = new String[index + 1];
            end = str.length();
        }
        arr[index] = str.substring(0, end);
        return arr;
    }

    /**
     * Same reflection as sinDeg with cosine signs: 120 reads cosTable[60] negated, 300 reads it
     * unchanged.
     */
    public static final int cosDeg(final int degree) {
        final int i = normalizeAngle(degree);
        if (i >= 0 && i < 90) {
            return MathUtil.cosTable[i];
        } else if (i >= 90 && i < 180) {
            return -MathUtil.cosTable[180 - i];
        } else if (i >= 180 && i < 270) {
            return -MathUtil.cosTable[i - 180];
        } else {
            return MathUtil.cosTable[360 - i];
        }
    }

    public static int randomInRange(final int min, final int max) {
        // Result lies in [min, max); max must exceed min because Random.nextInt throws on a
        // non-positive bound.
        return MathUtil.random.nextInt(max - min) + min;
    }

    /**
     * Only one 360 correction is applied, so input must lie in -360..719 to land in 0..359.
     */
    public static final int normalizeAngle(int degree) {
        if (degree >= 360) {
            degree -= 360;
        }
        if (degree < 0) {
            degree += 360;
        }
        return degree;
    }

    public static int randomInt(final int max) {
        return MathUtil.random.nextInt(max);
    }

    public static int abs(final int nr) {
        return (nr <= 0) ? (-nr) : nr;
    }

    /**
     * Heron's iteration from (nr+1)/2 that stops once two estimates differ by at most 1: nr=10
     * goes 5, 3, 3 and returns 3, while nr=8 goes 4, 3 and returns 3, one above its floor root;
     * non-positive input returns 0.
     */
    public static int sqrt(final int nr) {
        if (nr > 0) {
            int x = (nr + 1) / 2;
            int y = (x + nr / x) >> 1;
            while (Math.abs(x - y) > 1) {
                x = y;
                y = (x + nr / x) >> 1;
            }
            return y;
        }
        return 0;
    }
}

/*
 * Turns a block of comma-separated lines into display text in resultText; the other fields are
 * only stored for callers. parseLines clears resultText first. It then reads a name, a category
 * number, an amount and a last field from each non-blank line and builds one output line from a
 * c0, c1 or c2 prefix, a label from Strings.labels and the formatted amount, adding a newline
 * after each.
 */
package app.widget;

import app.game.SyncVector;
import app.game.Util;

public final class LineParser {
    public int startX;
    public int startY;
    public int height;
    public int width;
    public String bodyText;
    public String footerText;
    public String resultText;
    public String titleText;
    public String helpText;
    public int columns;
    public int rows;
    public int offsetX;
    public int offsetY;
    public int selectedIndex;

    public int level;

    public Card[] cards;

    public LineParser() {
        // the instance is created but not kept
        new SyncVector();
        // Text fields start empty so that concatenation on a fresh instance does not print null.
        bodyText = "";
        footerText = "";
        resultText = "";
        titleText = "";
        helpText = "";
    }

    public final void parseLines(String text) {
        String[] lines = Util.split(text, "\n");
        int i;
        String line;
        try {
            resultText = "";
            for (i = 0; i < lines.length; i++) {
                line = lines[i].trim();
                if (!line.equals("")) {
                    // A non-numeric category, or a known category with fewer than four fields,
                    // throws here; that line is dropped and the others are still read.
                    try {
                        String fields[] = Util.split(line, ",");
                        String resultLine = fields[0];
                        // Example: "x,2,1000,5" becomes c2, x, a space, labels[3], the formatted
                        // 1000, labels[0] and 5. A category outside 0 to 5 keeps only the first
                        // field, with no prefix.
                        switch (Integer.parseInt(fields[1])) {
                        case 0:
                            // Categories 0 and 4 put no space between the name and the label.
                            resultLine = "c0" + resultLine + Strings.labels[1] + " " + Util.formatNumber(fields[2])
                                    + " " + Strings.labels[0] + " " + fields[3];
                            break;
                        case 1:
                            resultLine = "c1" + resultLine + " " + Strings.labels[2] + " "
                                    + Util.formatNumber(fields[2]) + " " + Strings.labels[0] + " " + fields[3];
                            break;
                        case 2:
                            resultLine = "c2" + resultLine + " " + Strings.labels[3] + " "
                                    + Util.formatNumber(fields[2]) + " " + Strings.labels[0] + " " + fields[3];
                            break;
                        case 3:
                            resultLine = "c1" + resultLine + " " + Strings.labels[4] + " "
                                    + Util.formatNumber(fields[2]) + " " + Strings.labels[0] + " " + fields[3];
                            break;
                        case 4:
                            resultLine = "c1" + resultLine + Strings.labels[5] + " "
                                    + Util.formatNumber(fields[2]) + " " + Strings.labels[0] + " " + fields[3];
                            break;
                        case 5:
                            resultLine = "c2" + resultLine + " " + Strings.labels[6] + " "
                                    + Util.formatNumber(fields[2]) + " " + Strings.labels[0] + " " + fields[3];
                            break;
                        }
                        resultText += resultLine + "\n";
                    } catch (Exception e) {

                    }
                }
            }
        } catch (Exception e) {

        }
    }

}

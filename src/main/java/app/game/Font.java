package app.game;

/**
 * A TextStyle paint with the colour id it draws in. The y given to the draw methods is the top of
 * the text, and the alignment is Painter's text code (0 left, 1 right, 2 centre). Widths and
 * heights are in logical units.
 */
public final class Font {
	// Style and colour ids are chosen from where each font is drawn.
	public static Font Font; // panels, soft keys, message boxes: bold white
	public static Font LargeFont; // soft keys over frame art
	public static Font DefaultFont; // dialog titles and labels
	public static Font MainFont; // banner title: bold yellow
	public static Font NumberFont; // menu rows
	public static Font SmallFont; // chat and overhead text: small, black shadow
	public static Font TextFont; // dialog entry descriptions
	public static Font TitleFont;
	public static Font RegularFont;
	public static Font baseFont;
	public static Font NameFont; // names over heads
	public static Font LargeNameFont;
	public static Font base; // chat bubble, black on white
	public static Font text;
	public static Font regular; // list menu captions
	public static Font highlight; // list menu caption under the cursor
	public static Font CaptionFont; // widget captions
	public static Font defaultStyle; // ticker messages
	// partners passed as the shadow of another font
	public static Font nameColor;
	public static Font textColor;
	public static Font textStyle;
	public static Font outlineFont;

	private final TextStyle style;
	private final int color;

	/**
	 * The same number is used as the style id and as the colour id.
	 */
	private Font(int styleId, int color) {
		this.style = TextStyle.fromId(styleId);
		this.color = color;
	}

	/**
	 * TextStyle builds its paints from the scale and assets of the moment it loads, so GameView
	 * calls this once the scale is chosen, before any screen (SoftKeyPanel reads Font.Font when it
	 * loads).
	 */
	public static void init() {
		Font = new Font(7, 7);
		LargeFont = new Font(25, 25);
		DefaultFont = new Font(16, 16);
		MainFont = new Font(6, 6);
		NumberFont = new Font(10, 10);
		SmallFont = new Font(20, 20);
		TextFont = new Font(9, 9);
		TitleFont = new Font(7, 7);
		RegularFont = new Font(10, 10);
		baseFont = new Font(20, 20);
		NameFont = new Font(7, 7);
		LargeNameFont = new Font(24, 24);
		base = new Font(8, 8);
		text = new Font(8, 8);
		regular = new Font(7, 7);
		highlight = new Font(6, 6);
		CaptionFont = new Font(7, 7);
		defaultStyle = new Font(11, 11);
		nameColor = new Font(8, 8);
		textColor = new Font(12, 12);
		textStyle = new Font(8, 8);
		outlineFont = new Font(8, 8);
	}

	public void drawText(ScaledCanvas g, String s, int x, int y, int align) {
		this.style.drawStyledText(g, s, x, y, align, this.color);
	}

	/**
	 * The shadow font's colour goes one unit lower, then this font's colour on top.
	 */
	public void drawString(ScaledCanvas g, String s, int x, int y, int align, Font shadow) {
		this.style.drawTextWithShadow(g, s, x, y, align, shadow.color, this.color);
	}

	public int measure(String s) {
		return this.style.measureWidth(s);
	}

	public int getHeight() {
		// Text size plus 3 units of line spacing.
		return this.style.getTextSize() + 3;
	}

	/**
	 * Breaks at spaces so that each line fits the width, and always at '\n'. A word wider than
	 * the width gets a line of its own.
	 */
	public SyncVector wrapToVector(String s, int width) {
		SyncVector lines = new SyncVector();
		String line = "";
		int start = 0;
		// The end of the string is treated as a '\n', so the last word is flushed. An empty string
		// gives one empty line, and a trailing '\n' gives a final empty line.
		for (int i = 0; i <= s.length(); i++) {
			char c = i < s.length() ? s.charAt(i) : '\n';
			if (c != ' ' && c != '\n')
				continue;
			// Two spaces in a row give an empty word, which is kept as an extra space inside the
			// line.
			String word = s.substring(start, i);
			start = i + 1;
			String joined = line.length() == 0 ? word : line + " " + word;
			// Width is checked only when the line already has words, so an over-wide word stays
			// alone on its line. If "ab cd" fits but "ab cd ef" does not, the result is "ab cd"
			// then "ef".
			if (line.length() > 0 && measure(joined) > width) {
				lines.addElement(line);
				joined = word;
			}
			line = joined;
			if (c == '\n') {
				lines.addElement(line);
				line = "";
			}
		}
		return lines;
	}

	public String[] wrapText(String s, int width) {
		SyncVector lines = wrapToVector(s, width);
		String[] ret = new String[lines.size()];
		lines.copyInto(ret);
		return ret;
	}
}

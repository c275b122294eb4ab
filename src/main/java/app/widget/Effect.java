/*
 * Pairs a rule Info with a number and builds text by putting the value in place of "#" in
 * rule.name, so rule must be set before toKey or toLabel is called. toLabel also appends a range
 * that ends at value, and its width depends on rule.id.
 */
package app.widget;

import app.game.Util;
import game.ui.GameScreen;

public final class Effect {
	public Info rule;
	public byte flag;
	public int value;

	public Effect() {
	}

	public Effect(final byte ruleIndex, final int value) {
		this.value = value;
		// ruleIndex indexes GameScreen.sprites directly, so a negative or too large value throws.
		rule = GameScreen.sprites[ruleIndex];
	}

	public final String toKey() {
		return Util.replace(rule.name, "#", String.valueOf(value));
	}

	public final String toLabel() {
		String s = "";
		if (rule.id == 0 || rule.id == 1 || rule.id == 21 || rule.id == 22
				|| rule.id == 23 || rule.id == 24 || rule.id == 25
				|| rule.id == 26) {
			// Example: rule id 0 with value 120 gives a width of 50, so the label ends in
			// (71-120). Ids 6 to 9 and 19 use a width of 10, ids 2 to 5, 10 to 15, 17, 18 and 20
			// use 5, and id 16 uses 3.
			final int rangeStart = this.value - 50 + 1;
			s = s + Util.replace(rule.name, "#", String.valueOf(this.value))
					+ " (" + rangeStart + "-" + this.value + ")";
		} else if (rule.id == 6 || rule.id == 7 || rule.id == 8
				|| rule.id == 9 || rule.id == 19) {
			final int rangeStart = this.value - 10 + 1;
			s = s + Util.replace(rule.name, "#", String.valueOf(this.value))
					+ " (" + rangeStart + "-" + this.value + ")";
		} else if (rule.id == 2 || rule.id == 3 || rule.id == 4
				|| rule.id == 5 || rule.id == 10 || rule.id == 11
				|| rule.id == 12 || rule.id == 13 || rule.id == 14
				|| rule.id == 15 || rule.id == 17 || rule.id == 18
				|| rule.id == 20) {
			final int rangeStart = this.value - 5 + 1;
			s = s + Util.replace(rule.name, "#", String.valueOf(this.value))
					+ " (" + rangeStart + "-" + this.value + ")";
		} else if (rule.id == 16) {
			final int rangeStart = this.value - 3 + 1;
			s = s + Util.replace(rule.name, "#", String.valueOf(this.value))
					+ " (" + rangeStart + "-" + this.value + ")";
		} else {
			// Any other id gets the name with the value filled in and no range.
			s = s + Util.replace(rule.name, "#", String.valueOf(this.value));
		}
		return s;
	}
}

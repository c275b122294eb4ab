/*
 * A plain record of item numbers, a title and a table of action strings, with an empty constructor
 * and no behaviour.
 */
package app.widget;

public final class ItemTemplate {
	public int value;
	public int kind;
	public String title;
	public int cost;
	public int weight;
	public String[][] actions;

	public ItemTemplate() {
	}
}

package app.widget;

/**
 * Named, numbered group of entries. The array stays null until assigned.
 */
public final class OptionGroup {
	public String name;
	public int id;
	public Entry[] entries;

	public OptionGroup() {
	}
}

package app.widget;

/**
 * Named, numbered group.
 */
public final class OptionGroup {
	public String name;
	public int id;

	public OptionGroup() {
	}
}

/*
 * Holds a labelled option with a minimum and a maximum value, a cost, an enabled flag and a
 * duration number. The no-argument constructor leaves every field at its default. The full
 * constructor sets every field except unused and stores the minimum and maximum without checking
 * their order.
 */
package app.widget;

public class TypeInfo {
    public String label;
    public int minValue;
    public int maxValue;
    public boolean enabled;
    public int cost;
    public int durationTicks;
    public int unused;
    public TypeInfo() {
    }
    /**
     * durationTicks comes from kind. Values 0 to 6 pick a fixed number from the same table Skill uses
     * for typeCode. Any other kind leaves durationTicks at 0.
     */
    public TypeInfo(final int kind, final int minValue, final int maxValue, final String label, final int cost, final boolean enabled) {
        durationTicks = 0;
        switch (kind) {
        case 0: {
            durationTicks = 647;
            break;
        }
        case 1: {
            durationTicks = 1182;
            break;
        }
        case 2: {
            durationTicks = 1181;
            break;
        }
        case 3: {
            durationTicks = 643;
            break;
        }
        case 4: {
            durationTicks = 645;
            break;
        }
        case 5: {
            durationTicks = 676;
            break;
        }
        case 6: {
            durationTicks = 1119;
            break;
        }
        }
        // The remaining arguments are copied as given.
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.label = label;
        this.cost = cost;
        this.enabled = enabled;
    }
}

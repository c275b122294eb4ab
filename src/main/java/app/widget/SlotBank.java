package app.widget;

/** A fixed-size bank of slot descriptors, sized by bank type. */
public final class SlotBank {
    public Slot[] slots;

    /**
     * Types outside 0-3 leave slots null. Entries start out null.
     */
    public SlotBank(int type) {
        if (type == 0) {
            slots = new Slot[8];
        }
        if (type == 1) {
            slots = new Slot[18];
        }
        if (type == 2) {
            slots = new Slot[10];
        }
        if (type == 3) {
            slots = new Slot[2];
        }
    }
}

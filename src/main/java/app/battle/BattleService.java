package app.battle;

import app.game.SyncVector;
import app.widget.Card;
import app.widget.Definition2;

/**
 * Runs the chosen farmer (current) on a background thread, one runStep after another, until stop.
 * It also holds the auto-play settings that the farmers read; itemIds and lastSlot are saved with
 * Player's settings.
 */
public final class BattleService implements Runnable {
    public static BattleService instance = new BattleService();
    public static AutoFarmer current;
    /**
     * Item ids that are not picked up and that SkillTickTask hands back from the backpack. -1
     * marks an empty entry.
     */
    public static short[] itemIds = new short[10];
    public static int lastSlot;
    // Waypoint route: the points are cleared one after another, from waypointIndex on.
    public static boolean waypointMode;
    public static SyncVector waypointXs = new SyncVector();
    public static SyncVector waypointYs = new SyncVector();
    public static int waypointIndex = -1;
    // Zone cycle used instead of the least populated zone.
    public static boolean routeActive;
    public static int[] routeZones;
    public static int routeIndex;
    // -1 turns the anchor radius and the loot radius off.
    public static int rangeLimit = -1;
    public static int anchorX;
    public static int anchorY;
    public static int maxRange = -1;
    public static boolean lootOnly;
    public static boolean forceMove;
    public static String targetName;
    public static SyncVector requiredNames = new SyncVector();
    public static boolean scalingEnabled;
    public static boolean heightScaling;
    public static boolean depthScaling;
    public static int scaledWidth;
    public static int scaledHeight;
    public static int scaledDepth;
    public static boolean inBattle;
    public static int battleLevel;
    public static boolean paused;
    private volatile Thread thread;

    static {
        // Java fills new arrays with zeros, which would match id 0; -1 marks the entries as empty.
        for (int i = 0; i < itemIds.length; ++i) {
            itemIds[i] = -1;
        }
    }

    /**
     * Runs the farmer, which the caller has set up (initSession or AttackAction.configure), in
     * place of any running one.
     */
    public synchronized void start(AutoFarmer farmer) {
        // Stopping first keeps at most one thread running steps.
        stop();
        current = farmer;
        thread = new Thread(this);
        thread.start();
    }

    public synchronized void stop() {
        // current is cleared before the interrupt, so a thread that misses the interrupt still
        // stops at its null test.
        current = null;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void run() {
        Thread self = Thread.currentThread();
        // The loop ends as soon as stop or a new start replaces thread, even if the interrupt was
        // not seen.
        while (thread == self) {
            AutoFarmer farmer = current;
            if (farmer == null) {
                break;
            }
            try {
                farmer.runStep();
            } catch (InterruptedException e) {
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // 100 ms between steps: at most about ten steps a second.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private static boolean isListed(int id) {
        for (int i = 0; i < itemIds.length; ++i) {
            if (itemIds[i] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether a ground item of this definition may be picked up.
     */
    public static boolean allowsPickup(Definition2 def) {
        return !isListed(def.id);
    }

    public static boolean isUsable(Card card) {
        // A null card is never usable.
        return card != null && isListed(card.definition.id);
    }
}

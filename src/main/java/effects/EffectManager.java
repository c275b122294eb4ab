package effects;

import app.game.SyncHashtable;
import net.ImageDecoder;
import net.PacketSender;

/**
 * Skill-effect layouts (cache, "" + skill id to AnimationData) and their images, for SkillEffect.
 * Each missing one is asked from the server once, with the effect-data request AutoEffect uses
 * (1 layout, 0 image); the replies come back through AutoEffect.storeData and storeImage.
 */
public final class EffectManager {
    public static SyncHashtable cache = new SyncHashtable();
    private static SyncHashtable images = new SyncHashtable();
    // Requests not answered yet, by kind and the id byte sent: "1 5" -> skill id 5.
    private static SyncHashtable pending = new SyncHashtable();

    /**
     * Null until the image has arrived.
     */
    public static TimedImage getImage(short skillId) {
        TimedImage entry = (TimedImage) images.get("" + skillId);
        if (entry == null) {
            // A miss sends at most one request and returns null, so callers draw nothing until the
            // image is stored.
            request(0, skillId);
        } else {
            // Time is refreshed on every hit, so it holds the last use rather than the arrival.
            entry.time = System.currentTimeMillis();
        }
        return entry;
    }

    public static void requestData(short skillId) {
        request(1, skillId);
    }

    private static void request(int kind, short skillId) {
        // Only the low byte of the id goes into the key, because the reply carries only a byte.
        // Ids 5 and 261 both map to "0 5", so the second is not asked while the first is pending.
        String key = kind + " " + (skillId & 0xFF);
        // A key that is already pending sends nothing, so a miss repeated every frame goes out
        // once.
        if (!pending.containsKey(key)) {
            pending.put(key, new Short(skillId));
            PacketSender.getInstance().sendEffectDataRequest((byte) kind, skillId);
        }
    }

    /**
     * Takes a layout reply that answers requestData, parsed as SkillEffect parses /effdata. False
     * when the reply is not one of ours.
     */
    static boolean storeData(short slot, byte[] data) {
        // Removing the entry lets a later miss ask again. A reply that nobody is waiting for
        // returns false and is not stored.
        Short skillId = (Short) pending.remove("1 " + (slot & 0xFF));
        if (skillId == null) {
            return false;
        }
        SkillEffect parsed = new SkillEffect();
        parsed.parseData(data);
        AnimationData entry = new AnimationData();
        entry.frames = parsed.frames;
        entry.parts = parsed.frameImages;
        entry.maxWidth = parsed.maxWidth;
        entry.maxOffsetY = parsed.maxOffsetY;
        entry.frameAnimData = parsed.frameAnimData;
        entry.data = parsed.data;
        entry.frameBytes = parsed.effectData;
        entry.loaded = parsed.isFinished;
        // Stored under the full id kept in pending, not under the reply's byte slot.
        cache.put("" + skillId, entry);
        return true;
    }

    static boolean storeImage(byte slot, byte[] data) {
        // Same pairing as storeData, with kind 0 for images.
        Short skillId = (Short) pending.remove("0 " + (slot & 0xFF));
        if (skillId == null) {
            return false;
        }
        TimedImage entry = new TimedImage();
        entry.image = ImageDecoder.decode(data);
        entry.time = System.currentTimeMillis();
        images.put("" + skillId, entry);
        return true;
    }
}

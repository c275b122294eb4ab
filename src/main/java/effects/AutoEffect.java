/*
 * Plays server-supplied sprite animations at fixed points on the map. Animation data and images
 * live in static caches keyed by the slot number as a string, and every effect of that slot shares
 * them. Each update copies the slot's data into animCache and sends an effect data request with
 * argument 1 while the frame sequence is missing. Once the sequence exists, it sends one with
 * argument 0 while the image is missing, after first trying the copy saved in Prefs. Replies come
 * back through storeData, which parses, and storeImage, which decodes; frames advance only when
 * both are present. purgeImages and purgeData drop images idle for a minute and data older than
 * ten minutes.
 */
package effects;

import app.agent.MainAgent;
import app.game.Prefs;
import app.game.ScaledCanvas;
import app.game.SyncHashtable;
import app.widget.Cooldown;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import net.ImageDecoder;
import net.PacketSender;

public final class AutoEffect extends Effect {
    /**
     * Indexed directly by slot, so only slots 0 to 19 work; a larger slot makes update throw at
     * its first line, which is caught and logged, and such an effect never draws.
     */
    private static EffectData[] animCache;
    private short slot;
    private int posX;
    private int posY;
    private boolean looping;
    private byte loopsLeft;
    private int frameIndex;
    /**
     * Absolute deadline in milliseconds, or -1 for none; when set it replaces loop counting.
     */
    private long expireTime;

    private int facing;
    /**
     * The slot's shared imageCache entry, looked up again on each update.
     */
    private Cooldown cachedImage;

    /**
     * Both caches are keyed by String.valueOf(slot).
     */
    private static SyncHashtable imageCache;
    private static SyncHashtable dataCache;

    static {
        AutoEffect.animCache = new EffectData[20];
        AutoEffect.imageCache = new SyncHashtable();
        AutoEffect.dataCache = new SyncHashtable();
    }

    public AutoEffect() {
        this.cachedImage = null;
        this.loopsLeft = 0;
        this.expireTime = 0L;
    }

    private EffectData currentData() {
        return AutoEffect.animCache[this.slot];
    }

    /**
     * Expects a big-endian DataInputStream layout. First comes a byte rectangle count, each
     * rectangle one ignored byte then x, y, width and height as unsigned bytes. Next is a short
     * frame-group count, each group a byte part count then short x, short y and byte rectangle
     * index per part. Last is a short sequence length followed by short frame-group indices.
     * Reading past the end, a negative count or an out-of-range index returns null.
     */
    private static EffectData parse(short id, byte[] data) {
        EffectData entry = null;
        try {
            entry = new EffectData();
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            
            // Counts are signed, so a count byte above 127 reads negative, array creation throws
            // and the result is null.
            int spriteCount = dis.readByte();
            entry.sourceRects = new SourceRect[spriteCount];
            for (int i = 0; i < entry.sourceRects.length; ++i) {
                entry.sourceRects[i] = new SourceRect();
                dis.readByte(); // skipped
                entry.sourceRects[i].x = dis.readUnsignedByte();
                entry.sourceRects[i].y = dis.readUnsignedByte();
                entry.sourceRects[i].width = dis.readUnsignedByte();
                entry.sourceRects[i].height = dis.readUnsignedByte(); // HEIGHT
            }
            
            entry.frameGroups = new FrameData[dis.readShort()];
            for (int i = 0; i < entry.frameGroups.length; ++i) {
                entry.frameGroups[i] = new FrameData();
                int spriteInFrame = dis.readByte();
                entry.frameGroups[i].xs = new short[spriteInFrame];
                entry.frameGroups[i].ys = new short[spriteInFrame];
                entry.frameGroups[i].indices = new byte[spriteInFrame];
                for (int j = 0; j < spriteInFrame; ++j) {
                    entry.frameGroups[i].xs[j] = dis.readShort();
                    entry.frameGroups[i].ys[j] = dis.readShort();
                    entry.frameGroups[i].indices[j] = dis.readByte();
                    // Checking indices here lets render index sourceRects and frameGroups without
                    // bounds checks.
                    if (entry.frameGroups[i].indices[j] < 0 || entry.frameGroups[i].indices[j] >= entry.sourceRects.length) {
                        throw new IOException("sprite index out of range");
                    }
                }
            }
            int frameCount = dis.readShort();
            entry.sequence = new short[frameCount];
            for (int i = 0; i < frameCount; ++i) {
                entry.sequence[i] = dis.readShort();
                if (entry.sequence[i] < 0 || entry.sequence[i] >= entry.frameGroups.length) {
                    throw new IOException("frame index out of range");
                }
            }
        } catch (Exception ex) {
            entry = null;
        }
        return entry;
    }

    /**
     * Replaces the decoded image for slot, unless EffectManager asked for it. It is saved to Prefs
     * unless MainAgent.mode is 1.
     */
    public static void storeImage(byte slot, byte[] data) {
        if (EffectManager.storeImage(slot, data)) {
            return;
        }
        Cooldown entry = (Cooldown) AutoEffect.imageCache.get(String.valueOf(slot));
        if (entry == null) {
            entry = new Cooldown();
            AutoEffect.imageCache.put(String.valueOf(slot), entry);
        }
        entry.image = ImageDecoder.decode(data);
        if (MainAgent.mode != 1) {
            Prefs.save("effauto " + slot, data);
        }
    }

    /**
     * loops below 0 repeats forever; otherwise the count is decremented at the end of each pass
     * before the test, so 0 and 1 both play once and 3 plays three times.
     */
    public static void spawn(short slot, int x, int y, byte loops, short expireSeconds, int facing) {
        AutoEffect effect = new AutoEffect();
        effect.slot = slot;
        effect.posX = x;
        effect.posY = y;
        effect.loopsLeft = loops;
        if (effect.loopsLeft < 0) {
            effect.looping = true;
        } else {
            effect.looping = false;
        }
        if (expireSeconds > 0) {
            // A positive expireSeconds, e.g. 5, sets the deadline to now + 5000 ms; the effect
            // then plays whole passes until that time has passed, whatever loops says.
            effect.expireTime = System.currentTimeMillis() + expireSeconds * 1000;
        } else {
            effect.expireTime = -1L;
        }
        effect.facing = facing;
        Effect.activeEffects.addElement(effect);
    }

    /**
     * A reply to EffectManager.requestData goes there. Otherwise only a missing entry or a
     * placeholder with no sequence yet is replaced, so parsed data is kept; data that does not
     * parse changes nothing.
     */
    public static void storeData(short slot, byte[] data) {
        if (EffectManager.storeData(slot, data)) {
            return;
        }
        EffectData entry = (EffectData) AutoEffect.dataCache.get(String.valueOf(slot));
        // A placeholder made by update is replaced by a new object rather than filled in; update
        // finds the new entry on its next lookup.
        if (entry == null || entry.sequence == null) {
            entry = parse(slot, data);
            if (entry != null)
                AutoEffect.dataCache.put(String.valueOf(slot), entry);
        }
    }

    public static void purgeImages() {
        try {
            Enumeration keys = AutoEffect.imageCache.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                Cooldown entry = (Cooldown) AutoEffect.imageCache.get(key);
                // update refreshes createdAt on every tick an effect of the slot animates, so only
                // images unused for over 60 s are dropped.
                if (System.currentTimeMillis() - entry.createdAt > 60000L) {
                    AutoEffect.imageCache.remove(key);
                }
            }
        } catch (Exception ex) {}
    }

    public static void purgeData() {
        try {
            Enumeration keys = AutoEffect.dataCache.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                EffectData entry = (EffectData) AutoEffect.dataCache.get(key);
                // createdTime is set only when the EffectData is constructed, so data goes after
                // ten minutes even while in use; update then finds no entry and requests it again.
                if (System.currentTimeMillis() - entry.createdTime > 600000L) {
                    AutoEffect.dataCache.remove(key);
                }
            }
        } catch (Exception ex) {}
    }

    @Override
    public final void update() {
        try {
            // Reloaded every tick so entries replaced by storeData or removed by purgeData take
            // effect.
            AutoEffect.animCache[this.slot] = (EffectData) AutoEffect.dataCache.get(String.valueOf(this.slot));
            if (AutoEffect.animCache[this.slot] == null) {
                // The placeholder has a null sequence; storing it records that the request was
                // sent, so later ticks wait instead of asking again.
                AutoEffect.animCache[this.slot] = new EffectData();
                AutoEffect.dataCache.put(String.valueOf(this.slot), AutoEffect.animCache[this.slot]);
                currentData().requestTime = System.currentTimeMillis();
                PacketSender.getInstance().sendEffectDataRequest((byte) 1, this.slot);
            } else if (currentData().sequence == null && System.currentTimeMillis() - currentData().requestTime > 3000L) {
                currentData().requestTime = System.currentTimeMillis();
                PacketSender.getInstance().sendEffectDataRequest((byte) 1, this.slot);
            }

            if (currentData().sequence != null) {
                this.cachedImage = (Cooldown) AutoEffect.imageCache.get(String.valueOf(this.slot));
                if (this.cachedImage == null) {
                    this.cachedImage = new Cooldown();
                    AutoEffect.imageCache.put(String.valueOf(this.slot), this.cachedImage);                    
                    // storeImage saves under the same "effauto " key, so a decodable saved copy
                    // avoids the network request.
                    this.cachedImage.image = ImageDecoder.decode(Prefs.load("effauto " + this.slot));
                    if (this.cachedImage.image == null) {
                        this.cachedImage.lastUpdate = System.currentTimeMillis();
                        PacketSender.getInstance().sendEffectDataRequest((byte) 0, this.slot);
                    }
                } else if (this.cachedImage.image == null && System.currentTimeMillis() - this.cachedImage.lastUpdate > 6000L) {
                    this.cachedImage.lastUpdate = System.currentTimeMillis();
                    PacketSender.getInstance().sendEffectDataRequest((byte) 0, this.slot);
                }
            }
            
            if (this.cachedImage != null && this.cachedImage.image != null && currentData().sequence != null) {
                ++this.frameIndex;
                // End of a pass, e.g. frameIndex 4 with a four-entry sequence; the deadline, then
                // the loop count, then endless looping decides whether to restart at 0 or remove
                // the effect.
                if (this.frameIndex >= currentData().sequence.length) {
                    if (this.expireTime != -1L) {
                        if (this.expireTime - System.currentTimeMillis() <= 0L) {
                            Effect.activeEffects.removeElement(this);
                        } else {
                            this.frameIndex = 0;
                        }
                    } else if (!this.looping) {
                        --this.loopsLeft;
                        if (this.loopsLeft <= 0) {
                            Effect.activeEffects.removeElement(this);
                        } else {
                            this.frameIndex = 0;
                        }
                    } else {
                        this.frameIndex = 0;
                    }
                }
                // Keeps purgeImages from dropping an image in use.
                this.cachedImage.createdAt = System.currentTimeMillis();
            }
        } catch (Exception ex) {
            System.out.println("Err update effauto:" + ex.toString());
        }
    }

    @Override
    public final void render(ScaledCanvas graphics) {
        if (this.cachedImage != null && this.cachedImage.image != null && currentData().sequence != null) {
            // parse guarantees the sequence value and part indices are in range.
            FrameData frame = currentData().frameGroups[currentData().sequence[this.frameIndex]];
            for (int i = 0; i < frame.xs.length; ++i) {
            	SourceRect region = currentData().sourceRects[frame.indices[i]];
                // The other branch negates part x offsets, flipping the layout horizontally around
                // posX.
                if (this.facing > 0) {
                    // Facing above 0 places each part at posX plus its x offset; y is one pixel
                    // above posY plus the y offset.
                    graphics.drawImageRegion(this.cachedImage.image, region.x, region.y, region.width, region.height,
                            0, this.posX + frame.xs[i], this.posY + frame.ys[i] - 1, 20);
                } else {
                    graphics.drawImageRegion(this.cachedImage.image, region.x, region.y, region.width, region.height,
                            2, this.posX - frame.xs[i], this.posY + frame.ys[i] - 1, 24);
                }
            }
        }
    }
}

/*
 * Loads a skill's effect animation from EffectManager.cache or from the /effdata resource for its
 * id, or else asks EffectManager to fetch it, and then steps and paints it. The constructor runs
 * load() and picks a play mode from endTime. advance() is called once per tick to move through
 * frameAnimData, which maps each step to an entry of frames. paintFront() and paintBack() draw
 * that entry's two part lists, each part cutting a region described by frameImages out of the
 * image EffectManager holds for the skill id. Until data is present, each paint call retries
 * load() and draws nothing.
 */
package effects;

import app.game.ScaledCanvas;
import app.game.SyncVector;

import game.ui.Draw;
import game.ui.MathUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

// Frame-based skill effect animation, loaded from the effect cache or an
// /effdata resource. Each frame holds a front and a back list of parts.
public final class SkillEffect {
    /**
     * Position within frameAnimData; advance() wraps it to 0 past the end.
     */
    private byte currentFrame;
    /**
     * Index into frames for the current step, read from frameAnimData[currentFrame].
     */
    private byte frameIndex;
    public byte[] data;
    /**
     * Source regions, indexed by EffectPart.partIndex.
     */
    public Draw[] frameImages;
    // set once the data has been parsed or taken from the cache
    boolean isFinished;
    // set when the animation has played through
    public boolean isDone;
    /**
     * 0 after the no-argument constructor; otherwise 1 when endTime is 0, 3 when it is -1, and 2
     * for any other value. Modes 0 and 1 loop and set isDone at each wrap, while modes 2 and 3
     * pause after each pass.
     */
    private byte playMode;
    /**
     * In mode 2, once this time has passed, the next arrival at the last step sets isDone.
     */
    public long endTime;
    /**
     * Time at which the current pause may end; advance() compares it with the clock.
     */
    private long pauseEndTime;
    private boolean isPaused;
    /**
     * Largest absolute part offsetY in the parsed data, or the cached value.
     */
    public int maxOffsetY;
    /**
     * Width of the first region in frameImages.
     */
    public int maxWidth;
    /**
     * Play order: each entry is an index into frames.
     */
    public byte[] frameAnimData;
    /**
     * Byte blocks from the data, stored in slots 0, 1 and 3; parseData does not fill slot 2.
     */
    public byte[][] effectData;
    public SyncVector frames;
    /**
     * Pause length in milliseconds after each pass in modes 2 and 3; zero or less means no pause.
     */
    public int duration;
    public short skillId;

    public SkillEffect(short skillId, long endTime, int duration) {
        this.frames = new SyncVector();
        new SyncVector();
        this.effectData = new byte[4][];
        new SyncVector();
        this.skillId = 0;
        this.playMode = 0;
        this.data = new byte[4];
        new SyncVector();
        this.skillId = skillId;
        this.endTime = endTime;
        this.duration = duration;

        // load() runs before playMode is set, so a cache hit or a bundled resource makes the
        // effect ready at once; otherwise it stays unloaded until a later paint call retries.
        this.load();
        if (endTime == -1L) {
            this.playMode = 3;
        } else if (endTime == 0L) {
            this.playMode = 1;
        } else {
            this.playMode = 2;
        }

    }

    public SkillEffect() {
        this.frames = new SyncVector();
        new SyncVector();
        this.effectData = new byte[4][];
        new SyncVector();
        this.skillId = 0;
        this.playMode = 0;
        this.data = new byte[4];
        new SyncVector();
    }

    /**
     * Pausing only takes effect when duration is positive. It sets pauseEndTime to now plus
     * duration, so duration 400 keeps painting off for about 400 ms, until advance() sees that
     * time has passed.
     */
    private void setPaused(boolean paused) {
        if (this.duration > 0) {
            this.isPaused = paused;
            if (this.isPaused) {
                this.pauseEndTime = System.currentTimeMillis() + this.duration;
            }
        } else {
            this.isPaused = false;
        }

    }

    /**
     * Returns true only when data is already present. Otherwise it calls load() and still returns
     * false, so even a successful load is drawn from the next call on.
     */
    private boolean isLoaded() {
        boolean loaded;
        if (this.isFinished) {
            loaded = true;
        } else {
            this.load();
            loaded = false;
        }

        return loaded;
    }

    /**
     * Does nothing while frames is empty, as it is before data arrives. While paused it only
     * checks whether pauseEndTime has passed; otherwise it steps one entry per call according to
     * playMode, and any exception is caught here.
     */
    public final void advance() {
        int size = this.frames.size();

        try {
            if (size > 0) {
                if (!this.isPaused) {
                    switch (this.playMode) {
                        case 0:
                            this.currentFrame++;
                            if (this.currentFrame >= this.frameAnimData.length) {
                                this.isDone = true;
                                this.currentFrame = 0; // start looping again
                            }

                            this.frameIndex = this.frameAnimData[this.currentFrame];
                            break;
                        case 1:
                            this.currentFrame++;
                            if (this.currentFrame >= this.frameAnimData.length) {
                                this.currentFrame = 0;
                                this.isDone = true;
                            }

                            this.frameIndex = this.frameAnimData[this.currentFrame];
                            break;
                        case 2:
                            this.currentFrame++;
                            // Example with four steps: isDone is set when currentFrame becomes 3
                            // on a pass after endTime; the following step wraps to 0 and starts a
                            // pause.
                            if (this.currentFrame == (byte) (this.frameAnimData.length - 1)
                                    && this.endTime - System.currentTimeMillis() < 0L) {
                                this.isDone = true;
                            }

                            if (this.currentFrame >= this.frameAnimData.length) {
                                this.currentFrame = 0;
                                this.setPaused(true);
                            }

                            this.frameIndex = this.frameAnimData[this.currentFrame];
                            break;
                        // Mode 3 never sets isDone; it only loops, with a pause between passes.
                        case 3:
                            this.currentFrame++;
                            if (this.currentFrame >= this.frameAnimData.length) {
                                this.currentFrame = 0;
                                this.setPaused(true);
                            }

                            this.frameIndex = this.frameAnimData[this.currentFrame];
                    }
                } else if (this.pauseEndTime - System.currentTimeMillis() < 0L) {
                    this.setPaused(false);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Draws the front list of the current frame, the parts whose layer byte was 0, offset by (x,
     * y). Nothing is drawn while unloaded or paused, or when frameIndex is past the frame list.
     * The image is fetched from EffectManager for each part, and parts are skipped while it is
     * absent.
     */
    public final void paintFront(ScaledCanvas g, int x, int y) {
        try {
            if (this.isLoaded() && !this.isPaused && this.frameIndex < this.frames.size()) {
                SyncVector parts = ((SpritePair) this.frames.elementAt(this.frameIndex)).first;

                for (int i = 0; i < parts.size(); ++i) {
                    EffectPart part = (EffectPart) parts.elementAt(i);
                    Draw region = this.frameImages[part.partIndex];
                    TimedImage timedImage = EffectManager.getImage(this.skillId);
                    if (timedImage != null && timedImage.image != null) {
                        short drawX = part.offsetX;
                        int width = region.width;
                        int height = region.height;
                        short srcX = region.srcX;
                        short srcY = region.srcY;
                        // Clamp the region to the image: a start beyond the edge falls back to 0
                        // and the size is trimmed to fit, e.g. image width 100, srcX 90 and region
                        // width 20 give width 10.
                        if (srcX > timedImage.image.getWidth())
                            srcX = 0;

                        if (srcY > timedImage.image.getHeight())
                            srcY = 0;

                        if (srcX + width > timedImage.image.getWidth())
                            width = timedImage.image.getWidth() - srcX;

                        if (srcY + height > timedImage.image.getHeight())
                            height = timedImage.image.getHeight() - srcY;

                        // flip 1 selects transform 2; any other value draws untransformed.
                        g.drawImageRegion(timedImage.image, srcX, srcY, width, height, part.flip == 1 ? 2 : 0, drawX + x, y + part.offsetY, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Err DataSkillEff  paintBottomEff:" + this.skillId);
        }

    }

    /**
     * Same as paintFront, but for the back list: the parts whose layer byte was nonzero.
     */
    public final void paintBack(ScaledCanvas g, int x, int y) {
        try {
            if (this.isLoaded() && !this.isPaused && this.frameIndex < this.frames.size()) {
                SyncVector parts = ((SpritePair) this.frames.elementAt(this.frameIndex)).second;

                for (int i = 0; i < parts.size(); ++i) {
                    EffectPart part = (EffectPart) parts.elementAt(i);
                    Draw region = this.frameImages[part.partIndex];
                    TimedImage timedImage = EffectManager.getImage(this.skillId);
                    if (timedImage != null && timedImage.image != null) {
                        short drawX = part.offsetX;
                        int width = region.width;
                        int height = region.height;
                        short srcX = region.srcX;
                        short srcY = region.srcY;
                        if (srcX > timedImage.image.getWidth()) {
                            srcX = 0;
                        }

                        if (srcY > timedImage.image.getHeight()) {
                            srcY = 0;
                        }

                        if (srcX + width > timedImage.image.getWidth()) {
                            width = timedImage.image.getWidth() - srcX;
                        }

                        if (srcY + height > timedImage.image.getHeight()) {
                            height = timedImage.image.getHeight() - srcY;
                        }

                        g.drawImageRegion(timedImage.image, srcX, srcY, width, height, part.flip == 1 ? 2 : 0, drawX + x, y + part.offsetY, 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Err DataSkillEff  paintBottomEff:" + this.skillId);
        }

    }

    /**
     * The cache is keyed by the skill id as a decimal string. On a miss, the bundled /effdata
     * resource is read whole and parsed. When there is no such resource, or anything throws, the
     * data is requested from EffectManager instead, and later paint calls retry through
     * isLoaded().
     */
    private void load() {
        try {
            AnimationData cached;
            cached = (AnimationData) EffectManager.cache.get("" + this.skillId);
            if (cached == null) {
                DataInputStream stream = MathUtil.openResource("/effdata/" + this.skillId);
                if (stream != null) {
                    byte[] bytes = new byte[(short) stream.available()];
                    stream.read(bytes, 0, bytes.length);
                    stream.close();
                    this.parseData(bytes);
                } else {
                    EffectManager.requestData(this.skillId);
                }
            } else {
                System.currentTimeMillis();
                // Only a cache entry marked loaded is used. The fields then point at the cached
                // objects, so the frame list is shared with the cache, and parseData() clearing it
                // would clear the cached list too.
                if (cached != null && cached.loaded) {
                    this.frames = cached.frames;
                    this.frameImages = cached.parts;
                    this.maxWidth = cached.maxWidth;
                    this.maxOffsetY = cached.maxOffsetY;
                    this.frameAnimData = cached.frameAnimData;
                    this.data = cached.data;
                    this.effectData = cached.frameBytes;
                    this.isFinished = cached.loaded;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            EffectManager.requestData(this.skillId);
        }
    }

    /**
     * Reads a signed part count, then five unsigned bytes per part region. Next come a signed
     * short frame count and, for each frame, a part count followed by offsetX and offsetY shorts
     * and partIndex, flip and layer bytes. After that come an unsigned play-order count with one
     * short per entry, one skipped byte, three byte blocks each preceded by a signed length, and
     * three trailing bytes. Null input leaves everything unchanged; a read error is swallowed and
     * leaves the fields as far as parsing got.
     */
    public final void parseData(byte[] bytes) {
        DataInputStream stream = null;
        if (bytes != null) {
            try {
                // Clearing first makes a re-parse replace the earlier frames rather than append to
                // them.
                this.frames.removeAllElements();
                this.frameImages = null;
                stream = new DataInputStream(new ByteArrayInputStream(bytes));

                byte partCount = stream.readByte();
                this.frameImages = new Draw[partCount];

                for (int i = 0; i < partCount; ++i) {
                    this.frameImages[i] = new Draw(stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte());
                }

                short frameCount = stream.readShort();

                int maxOffsetY = 0;

                for (int i = 0; i < frameCount; ++i) {
                    byte partsInFrame = stream.readByte();
                    SyncVector front = new SyncVector();
                    SyncVector back = new SyncVector();

                    for (int j = 0; j < partsInFrame; ++j) {
                        short offsetX = stream.readShort();
                        short offsetY = stream.readShort();
                        EffectPart eff = new EffectPart(offsetX, offsetY, stream.readByte());

                        eff.flip = stream.readByte();
                        eff.layer = stream.readByte();
                        // Layer 0 parts go to the front list painted by paintFront; any other
                        // layer value goes to the back list.
                        if (eff.layer == 0) {
                            front.addElement(eff);
                        } else {
                            back.addElement(eff);
                        }

                        if (maxOffsetY < MathUtil.abs(eff.offsetY)) {
                            maxOffsetY = MathUtil.abs(eff.offsetY);
                        }
                    }
                    this.frames.addElement(new SpritePair(front, back));
                }

                // With a part count of zero this index throws, and the catch below ends parsing.
                this.maxWidth = this.frameImages[0].width;
                // maxOffsetY holds the largest absolute offsetY seen in any part.
                this.maxOffsetY = (short) maxOffsetY;
                short animCount = (short) stream.readUnsignedByte();
                this.frameAnimData = new byte[animCount];

                for (int i = 0; i < animCount; ++i) {
                    // Each play-order entry is read as a short but kept as its low byte, so values
                    // above 127 turn negative.
                    this.frameAnimData[i] = (byte) stream.readShort();
                }

                // This byte is read and discarded.
                stream.readByte();

                byte count = stream.readByte();
                this.effectData[0] = new byte[count];

                int i;
                for (i = 0; i < count; ++i) {
                    this.effectData[0][i] = stream.readByte();
                }

                count = stream.readByte();
                this.effectData[1] = new byte[count];

                for (i = 0; i < count; ++i) {
                    this.effectData[1][i] = stream.readByte();
                }

                count = stream.readByte();
                this.effectData[3] = new byte[count];

                for (i = 0; i < count; ++i) {
                    this.effectData[3][i] = stream.readByte();
                }

                // Marked finished before the trailing bytes are read, so data that ends early
                // still leaves the effect drawable.
                this.isFinished = true;

                try {
                    this.data[0] = (byte) (this.effectData[0].length - 7);
                    this.data[1] = (byte) (this.effectData[1].length - 7);
                    this.data[2] = (byte) (this.effectData[3].length - 7);
                    this.data[3] = (byte) (this.effectData[3].length - 7);
                } catch (Exception e) {
                }

                // data ends up holding the three trailing bytes, and data[3] repeats data[2].
                this.data[0] = stream.readByte();
                this.data[1] = stream.readByte();
                this.data[2] = stream.readByte();
                this.data[3] = this.data[2];
            } catch (Exception e) {
            } finally {

                try {
                    stream.close();
                } catch (Exception e) {
                }

            }

        }
    }
}

package app.widget;

import effects.FrameData;
import effects.SourceRect;
import d.a.graphics.ImageBitmap;

/**
 * Raw bytes kept alongside their sprite, model, texture and frame arrays. Every field is public
 * and set by the caller.
 */
public final class Definition {
	public byte[] data;
	public int multiplier;
	public ImageBitmap[] sprites;
	public FrameData[] models;
	public SourceRect[] textures;
	public byte[][] frames;
	public byte sizeY;
	public byte sizeX;
	public short flags;
	public String name;
	// 1: a follower that hovers above the player it belongs to.
	public byte mode;
	public byte type;

	public Definition() {
		this.mode = 0;
	}
}

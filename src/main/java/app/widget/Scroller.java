/*
 * Turns pointer drags over a rectangular view into scrolling of a list or grid of equal-sized
 * tiles along one axis, and picks a tile on a tap or long press. configure sets the view
 * rectangle, tile size, axis and column count, and derives the scroll limit. update runs each
 * frame, reads GameCanvas pointer state, clears the shared pointerReleased flag and returns a
 * fresh ScrollResult. tick then carries on a fling and eases the drawn offset toward the goal
 * offset, and draw or drawAt clip and translate the canvas by the drawn offsets. With horizontal
 * true, the pointer's y drives horizontalPos (goal) and target (drawn, bounded by maxX); otherwise
 * the pointer's x drives verticalPos and position (bounded by maxY).
 */
package app.widget;

import app.agent.GameCanvas;
import game.ui.MathUtil;
import app.game.ScaledCanvas;

public final class Scroller
{
	public static Scroller shared;

	/**
	 * Goal offset for the x-driven axis, kept within [0, maxY] while dragging and by tick and
	 * centerOn.
	 */
	private int verticalPos;
	/**
	 * Goal offset for the y-driven axis, kept within [0, maxX] while dragging and by tick and
	 * centerOn.
	 */
	private int horizontalPos;
	private int velocityY;
	private int velocityX;
	/**
	 * Leftover easing progress in sixteenths, carried between ticks so slow approaches still
	 * finish.
	 */
	private int momentumY;
	private int momentumX;
	private int maxY;
	private int maxX;
	/**
	 * True when the touch began while a fling was still running; such a touch only stops the fling
	 * and cannot select a tile or start a new fling.
	 */
	private boolean wasHeld;
	private boolean active;
	/**
	 * Frames since the drag began; more than 5 with the pointer still on its press coordinate
	 * counts as a long press.
	 */
	private int idleFrames;
	/**
	 * Pointer coordinate at press, set to -1000 once a tap or long press is taken.
	 */
	private int lastTarget;
	/**
	 * Fling speed in hundredths of a pixel per tick; update sets it to ±1000 or 0.
	 */
	private int fling;
	/**
	 * Chosen tile index, or -1 for none.
	 */
	private int selectedTile;
	/**
	 * Above 1, the y-driven axis reads tiles as a grid in row-major order.
	 */
	private int columns;
	// Last pointer positions, newest first
	private int[] history = new int[3];
	private boolean horizontal = true;

	/**
	 * position and target are the drawn x and y offsets used by draw. viewX, viewY, viewSize and
	 * viewport are the view's x, y, width and height.
	 */
	public int position, target, viewX, viewY, viewSize, viewport, tileSize;

	/**
	 * A drag moves the goal offset opposite to the finger, and moves the drawn offset 1:1 inside
	 * its range or at half rate past an end. A release ends the drag in one of three ways: a tap,
	 * a confirmed long press, or a drag that either springs back or starts a fling. moved is true
	 * only on the release frame of a tap or a long press.
	 */
	public final ScrollResult update()
	{
		boolean moved = false;
		if (this.horizontal)
		{
			final int viewX = this.viewX, viewY = this.viewY,
				viewSize = this.viewSize, viewport = this.viewport;
			if (GameCanvas.pointerDown)
			{
				// Filling history with the press point makes the first delta and the first swipe
				// sum zero.
				if (!this.active && GameCanvas.inRegion(viewX, viewY, viewSize, viewport))
				{
					// Begin touch / drag
					for (int i = 0; i < this.history.length; i++)
					{
						this.history[i] = GameCanvas.pointerY;
					}

					this.lastTarget = GameCanvas.pointerY;
					this.active = true;
					this.selectedTile = -1;
					this.wasHeld = this.fling != 0;
					this.fling = 0;
				}
				else if (this.active)
				{
					// Continue touch / drag
					this.idleFrames++;
					if (this.idleFrames > 5 && this.lastTarget == GameCanvas.pointerY && !this.wasHeld)
					{
						// Held touch
						this.lastTarget = -1000;
						if (this.columns > 1)
						{
							// For example, with tileSize 40, horizontalPos 80 and a pointer 50
							// below viewY, the row is 130/40 = 3. With verticalPos 0 and the
							// pointer 90 right of viewX, the column is 2; with 4 columns this
							// gives tile 14.
							final int row = (this.horizontalPos + GameCanvas.pointerY - viewY) / this.tileSize;
							final int col = (this.verticalPos + GameCanvas.pointerX - viewX) / this.tileSize;
							this.selectedTile = row * this.columns + col;
						}
						else
						{
							this.selectedTile = (this.horizontalPos + GameCanvas.pointerY - viewY) / this.tileSize;
						}
					}
					// Delta is measured from the previous frame's pointer, and any movement drops
					// a long-press selection.
					final int delta = GameCanvas.pointerY - this.history[0];

					if (delta != 0 && this.selectedTile != -1)
					{
						this.selectedTile = -1;
					}

					for (int i = this.history.length - 1; i > 0; i--)
					{
						this.history[i] = this.history[i - 1];
					}
					this.history[0] = GameCanvas.pointerY;
					this.horizontalPos -= delta;

					if (this.horizontalPos < 0)
					{
						this.horizontalPos = 0;
					}
					if (this.horizontalPos > this.maxX)
					{
						this.horizontalPos = this.maxX;
					}
					// Past either end the drawn offset follows at half rate, which gives a
					// rubber-band overshoot. Java division truncates, so a delta of 3 or -3 shifts
					// it by 1 or -1.
					final int shift = (this.target >= 0 && this.target <= this.maxX) ? delta : delta / 2;
					this.target -= shift;
				}
			}
			if (GameCanvas.pointerReleased && this.active)
			{
				// End touch / drag
				final int delta = GameCanvas.pointerY - this.history[0];
				GameCanvas.pointerReleased = false;

				// A tap needs less than 20 pixels of movement since the last frame and since the
				// press. Copying the drawn offset into the goal stops easing, so the tile is
				// computed where the content is shown.
				if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCanvas.pointerY - this.lastTarget) < 20 && !this.wasHeld)
				{
					this.fling = 0;
					this.horizontalPos = this.target;
					this.lastTarget = -1000;
					if (this.columns > 1)
					{
						final int row = (this.horizontalPos + GameCanvas.pointerY - viewY) / this.tileSize;
						final int col = (this.verticalPos + GameCanvas.pointerX - viewX) / this.tileSize;
						this.selectedTile = row * this.columns + col;
					}
					else
					{
						this.selectedTile = (this.horizontalPos + GameCanvas.pointerY - viewY) / this.tileSize;
					}
					this.idleFrames = 0;
					moved = true;
				}
				else if (this.selectedTile != -1 && this.idleFrames > 5)
				{
					this.idleFrames = 0;
					moved = true;
				}
				else if (this.selectedTile == -1 && !this.wasHeld)
				{
					// An overshot drawn offset sets the goal to the nearer end, and tick eases
					// back to it.
					if (this.target < 0)
					{
						this.horizontalPos = 0;
					}
					else if (this.target > this.maxX)
					{
						this.horizontalPos = this.maxX;
					}
					else
					{
						// The sum telescopes to pointerY - history[2], the travel over the last
						// three frames. For example, a swipe of -15 gives step -10 and fling 1000,
						// which scrolls forward 10 pixels on the next tick; travel within ±10
						// gives no fling.
						final int swipe = GameCanvas.pointerY - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
						final int step = (swipe > 10) ? 10 : ((swipe < -10) ? -10 : 0);
						this.fling = -step * 100;
					}
				}
				this.active = false;
				this.idleFrames = 0;
				GameCanvas.pointerReleased = false;
			}
		}
		else
		{
			// Mirrors the branch above on pointer x, verticalPos, position, maxY and viewSize,
			// with no grid, so columns is not used here.
			final int viewX = this.viewX, viewY = this.viewY,
				viewSize = this.viewSize, viewport = this.viewport;
			if (GameCanvas.pointerDown)
			{
				if (!this.active && GameCanvas.inRegion(viewX, viewY, viewSize, viewport))
				{
					// Begin touch / drag
					for (int i = 0; i < this.history.length; i++)
					{
						this.history[i] = GameCanvas.pointerX;
					}

					this.lastTarget = GameCanvas.pointerX;
					this.active = true;
					this.selectedTile = -1;
					this.wasHeld = this.fling != 0;
					this.fling = 0;
				}
				else if (this.active)
				{
					// Continue touch / drag
					this.idleFrames++;
					if (this.idleFrames > 5 && this.lastTarget == GameCanvas.pointerX && !this.wasHeld)
					{
						// Held touch
						this.lastTarget = -1000;
						this.selectedTile = (this.verticalPos + GameCanvas.pointerX - viewX) / this.tileSize;
					}
					final int delta = GameCanvas.pointerX - this.history[0];

					if (delta != 0 && this.selectedTile != -1)
					{
						this.selectedTile = -1;
					}

					for (int i = this.history.length - 1; i > 0; i--)
					{
						this.history[i] = this.history[i - 1];
					}
					this.history[0] = GameCanvas.pointerX;
					this.verticalPos -= delta;

					if (this.verticalPos < 0)
					{
						this.verticalPos = 0;
					}
					if (this.verticalPos > this.maxY)
					{
						this.verticalPos = this.maxY;
					}
					final int shift = (this.position >= 0 && this.position <= this.maxY) ? delta : delta / 2;
					this.position -= shift;
				}
			}
			if (GameCanvas.pointerReleased && this.active)
			{
				// End touch / drag
				final int delta = GameCanvas.pointerX - this.history[0];
				GameCanvas.pointerReleased = false;

				if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameCanvas.pointerX - this.lastTarget) < 20 && !this.wasHeld)
				{
					this.fling = 0;
					this.verticalPos = this.position;
					this.lastTarget = -1000;
					this.selectedTile = (this.verticalPos + GameCanvas.pointerX - viewX) / this.tileSize;
					this.idleFrames = 0;
					moved = true;
				}
				else if (this.selectedTile != -1 && this.idleFrames > 5)
				{
					this.idleFrames = 0;
					moved = true;
				}
				else if (this.selectedTile == -1 && !this.wasHeld)
				{
					if (this.position < 0)
					{
						this.verticalPos = 0;
					}
					else if (this.position > this.maxY)
					{
						this.verticalPos = this.maxY;
					}
					else
					{
						final int swipe = GameCanvas.pointerX - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);

						final int step = (swipe > 10) ? 10 : ((swipe < -10) ? -10 : 0);
						this.fling = -step * 100;
					}
				}
				this.active = false;
				this.idleFrames = 0;
				GameCanvas.pointerReleased = false;
			}
		}

		// A new result is built on each call, so a caller may keep it.
		ScrollResult result = new ScrollResult();
		result.tileIndex = this.selectedTile;

		result.moved = moved;
		result.held = this.active;
		return result;
	}

	/**
	 * Zeroes the offsets, easing state, limits and view width and height. fling, active,
	 * selectedTile, history, viewX, viewY, tileSize, columns and the axis keep their values.
	 */
	public final void reset()
	{
		this.verticalPos = this.horizontalPos = 
			this.position = this.target = 
			this.velocityY = this.velocityX = 
			this.momentumY = this.momentumX = 
			this.maxY = this.maxX =
			this.viewSize = this.viewport = 0;
	}

	/**
	 * Sets only the goal so that the tile at offset sits mid-view, clamped to the limit, and tick
	 * eases the drawn offset there. For example, viewport 200, tileSize 40 and offset 400 give
	 * 320.
	 */
	public final void centerOn(final int offset)
	{
		if (this.horizontal)
		{
			this.horizontalPos = offset - (this.viewport - this.tileSize) / 2;
			if (this.horizontalPos < 0)
			{
				this.horizontalPos = 0;
			}
			if (this.horizontalPos > this.maxX)
			{
				this.horizontalPos = this.maxX;
			}
		}
		else
		{
			this.verticalPos = offset - (this.viewSize - this.tileSize) / 2;
			if (this.verticalPos < 0)
			{
				this.verticalPos = 0;
			}
			if (this.verticalPos > this.maxY)
			{
				this.verticalPos = this.maxY;
			}
		}
	}

	/**
	 * Only the active axis's limit is recomputed as content length minus view length, floored at
	 * 0. For example, 10 tiles of 40 in a 200-pixel viewport give maxX 200, and 3 tiles give 0.
	 */
	public final void configure(
		final int itemCount,
		final int tileSize,
		final int viewX,
		final int viewY,
		final int viewSize,
		final int viewport,
		final boolean horizontal,
		final int columns
	)
	{
		this.viewX = viewX;
		this.viewY = viewY;
		this.tileSize = tileSize;
		this.viewSize = viewSize;
		this.viewport = viewport;
		this.horizontal = horizontal;
		this.columns = columns;

		if (horizontal)
		{
			this.maxX = itemCount * tileSize - viewport;
		}
		else
		{
			this.maxY = itemCount * tileSize - viewSize;
		}

		if (this.maxX < 0)
		{
			this.maxX = 0;
		}
		if (this.maxY < 0)
		{
			this.maxY = 0;
		}
	}

	/**
	 * Clips to the view one pixel short in height, resets the translation to the origin, then
	 * shifts by the drawn offsets so content drawn in list coordinates appears scrolled.
	 */
	public final void draw(final ScaledCanvas canvas)
	{
		canvas.clipRect(this.viewX, this.viewY, this.viewSize, this.viewport - 1);
		canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
		canvas.translate(-this.position, -this.target);
	}

	public final void drawAt(final ScaledCanvas canvas, final int x, final int y, final int w, final int h)
	{
		canvas.clipRect(x, y, w, h - 1);
		canvas.translate(-canvas.getTranslateX(), -canvas.getTranslateY());
		canvas.translate(-this.position, -this.target);
	}

	/**
	 * Runs each frame after update. A fling moves only when no drag is active, and easing also
	 * waits for the drag to end.
	 */
	public final void tick()
	{
		if (this.fling != 0 && !this.active)
		{
			if (this.horizontal)
			{
				this.horizontalPos += this.fling / 100;
				if (this.horizontalPos < 0)
				{
					this.horizontalPos = 0;
				}
				else if (this.horizontalPos > this.maxX)
				{
					this.horizontalPos = this.maxX;
				}
				else
				{
					// Inside the range the drawn offset jumps with the goal; at an end only the
					// goal is clamped and the easing below closes the gap.
					this.target = this.horizontalPos;
				}
			}
			else
			{
				this.verticalPos += this.fling / 100;
				if (this.verticalPos < 0)
				{
					this.verticalPos = 0;
				}
				else if (this.verticalPos > this.maxY)
				{
					this.verticalPos = this.maxY;
				}
				else
				{
					this.position = this.verticalPos;
				}
			}
			// Decays by a tenth per tick with truncation (1000, 900, 810, 729, …) and stops once
			// below 100 in size.
			this.fling = this.fling * 9 / 10;
			if (this.fling < 100 && this.fling > -100)
			{
				this.fling = 0;
			}
		}
		if (this.position != this.verticalPos && !this.active)
		{
			// Each tick covers about a quarter of the gap. A gap of 75 gives 300 sixteenths, so
			// the offset moves 18 and 12 is carried. The shift floors and the mask keeps a
			// non-negative remainder, so a -12 total moves -1 and carries 4.
			this.velocityY = (this.verticalPos - this.position) << 2;
			this.momentumY += this.velocityY;
			this.position += this.momentumY >> 4;
			this.momentumY &= 0xf;
		}
		if (this.target != this.horizontalPos && !this.active)
		{
			this.velocityX = (this.horizontalPos - this.target) << 2;
			this.momentumX += this.velocityX;
			this.target += this.momentumX >> 4;
			this.momentumX &= 0xf;
		}
	}
}

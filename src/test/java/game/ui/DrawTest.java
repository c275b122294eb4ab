/*
 * Draws into small blank bitmaps through ScaledCanvas and checks the pixels that result: anchored
 * text and sprite placement, a second clip replacing the first, measuring leaving the font height
 * unchanged, and a banner message merged during its slide-in. Each test that draws text loads the
 * font from the Robolectric application's assets first, and native graphics mode makes getPixel
 * return real rendered colours.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import app.agent.GameCanvas;
import app.game.Font;
import app.game.ScaledCanvas;
import com.team.njonline.GameActivity;
import d.a.graphics.ImageBitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {

	@Test
	public void textAndSpriteLandWhereTheirAnchorsPutThem() {
		GameActivity.assets = RuntimeEnvironment.getApplication().getAssets();
		Font.init();
		ImageBitmap screen = ImageBitmap.createBlank(100, 60);
		ScaledCanvas g = new ScaledCanvas(screen.toPainter());
		// setColor(0) paints black here, and setColor(1) paints white in the clip test.
		g.setColor(0);
		g.fillRect(0, 0, 100, 60);

		// centred white text whose top is at y 5
		Font.Font.drawText(g, "HH", 30, 5, 2);
		// Bounding box of the white pixels, started inverted so the first hit sets every side;
		// with no white pixel the midpoint is 49 and the first assert fails.
		int left = 100, right = -1, top = 60, bottom = -1;
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 60; y++)
				if (screen.bitmap.getPixel(x, y) == Color.WHITE) {
					left = Math.min(left, x); right = Math.max(right, x);
					top = Math.min(top, y); bottom = Math.max(bottom, y);
				}
		// An integer midpoint, so a tolerance of one pixel covers text of odd width.
		assertTrue(Math.abs((left + right) / 2 - 30) <= 1);
		assertTrue(top >= 5 && bottom <= 5 + Font.Font.getHeight());

		// sprite 7 is the red 4x6 block at (2,2) of sheet 0, drawn bottom-centre at (70,40)
		ImageBitmap sheet = ImageBitmap.createBlank(10, 10);
		sheet.bitmap.eraseColor(Color.BLUE);
		for (int x = 2; x < 6; x++)
			for (int y = 2; y < 8; y++)
				sheet.bitmap.setPixel(x, y, Color.RED);
		Draw.sheets = new ImageBitmap[] {sheet};
		// Sheet index, x, y, width and height, matching the red block 4 wide and 6 tall at (2,2).
		Draw.spriteInfo[7] = new short[] {0, 2, 2, 4, 6};
		Draw.drawSprite(g, 7, 70, 40, 0, 33);
		Bitmap b = screen.bitmap;
		// Bottom-centre at (70,40) puts x at 68 to 71 and y at 34 to 39: (68,34) and (71,39) are
		// red corners, while (67,39) just left, (70,40) just below and (70,33) just above stay
		// black.
		assertEquals(Color.RED, b.getPixel(68, 34));
		assertEquals(Color.RED, b.getPixel(71, 39));
		assertEquals(Color.BLACK, b.getPixel(67, 39));
		assertEquals(Color.BLACK, b.getPixel(70, 40));
		assertEquals(Color.BLACK, b.getPixel(70, 33));
		assertEquals(6, Draw.spriteHeight(7));
	}

	@Test
	public void aClipReplacesTheOneBefore() {
		// as on a device whose canvases take intersecting clips alone
		int given = ReflectionHelpers.getStaticField(Canvas.class, "sCompatibilityVersion");
		ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion",
				ClassParameter.from(int.class, 35));
		try {
			ImageBitmap screen = ImageBitmap.createBlank(20, 20);
			ScaledCanvas g = new ScaledCanvas(screen.toPainter());
			g.clipRect(0, 0, 5, 5);
			g.clipRect(0, 0, 20, 20);
			g.setColor(1);
			g.fillRect(0, 0, 20, 20);
			// Pixel (15,15) lies outside the first clip, so it is white only if the second
			// clipRect widened the area back to the whole bitmap.
			assertEquals(Color.WHITE, screen.bitmap.getPixel(15, 15));
		} finally {
			ReflectionHelpers.callStaticMethod(Canvas.class, "setCompatibilityVersion",
					ClassParameter.from(int.class, given));
		}
	}

	/** Measuring chat text leaves its style's size for the draws after. */
	@Test
	public void measuringKeepsTheStyleSize() {
		GameActivity.assets = RuntimeEnvironment.getApplication().getAssets();
		Font.init();
		int height = Font.SmallFont.getHeight();
		// A long string is measured between two height reads, which must match.
		Font.SmallFont.measure("Hello from hero");
		assertEquals(height, Font.SmallFont.getHeight());
	}

	/** A message merged into the banner's one while it slides in stands in place at the left. */
	@Test
	public void messageMergedWhileSlidingInStandsInPlace() {
		GameActivity.assets = RuntimeEnvironment.getApplication().getAssets();
		Font.init();
		GameCanvas.screenWidth = 240;
		GameCanvas.screenHeight = 30;
		MessageBanner.show("Received gold", 100, Font.Font);
		// Two updates start the slide-in before the second message arrives.
		MessageBanner.update();
		MessageBanner.update();
		MessageBanner.show("Received wood", 100, Font.Font);
		MessageBanner.update();
		ImageBitmap screen = ImageBitmap.createBlank(240, 30);
		MessageBanner.paint(new ScaledCanvas(screen.toPainter()));
		int left = 240;
		for (int x = 0; x < 240; x++)
			for (int y = 0; y < 30; y++)
				if (screen.bitmap.getPixel(x, y) == Color.WHITE)
					left = Math.min(left, x);
		// The leftmost white pixel must lie within 10 px of the left edge, so the text is not left
		// partway along its slide.
		assertTrue(left < 10);
	}
}

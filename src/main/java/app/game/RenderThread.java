/*
 * Draws frames on its own thread. Each pass locks the GameView's surface canvas, ticks the scene,
 * paints it and posts it, then sleeps to pace about one frame per 40 ms, repeating while
 * GameView.running is true.
 */
package app.game;

import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;

public class RenderThread extends Thread {
	private SurfaceHolder holder;
	private GameView game;
	final GameView view;

	public RenderThread(GameView view, GameView game) {
		super();
		this.view = view;
		this.game = game;
		this.holder = this.game.getHolder();
	}

	@Override
	public void run() {
		Canvas canvas;
		Looper.prepare();
		while (GameView.running) {
			long now = System.currentTimeMillis();
			canvas = holder.lockCanvas();
			if (canvas != null) {
				this.view.scene.tick();
				game.onDraw(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
			// limit fps to one frame per 40 ms
			try {
				// A 15 ms frame sleeps 25 ms; a frame of 40 ms or more sleeps only 1 ms.
				long span = System.currentTimeMillis() - now;
				if (span >= 40L) {
					Thread.sleep(1L);
				} else {
					Thread.sleep(40L - span);
				}
			} catch (Exception e) {
			}
		}
	}
}

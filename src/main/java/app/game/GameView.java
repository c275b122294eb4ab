/*
 * A SurfaceView that sizes the game to the display, starts the render loop and forwards input to
 * the current scene. The constructor reads the display size, picks ScaledCanvas.scale and
 * registers itself as the surface callback. surfaceCreated starts a RenderThread that ticks and
 * paints the scene while the static running flag stays true, and surfaceDestroyed clears that
 * flag. Key and touch events go to the same scene, with touch positions divided by the scale into
 * logical units.
 */
package app.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Build;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.agent.MainAgent;
import com.team.njonline.GameActivity;

import d.a.graphics.Painter;
import game.ui.MathUtil;

@SuppressLint({ "WrongCall", "NewApi" })
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	public static String deviceTag;

	public static GameView instance;
	public SurfaceHolder holder;
	public BaseCanvas scene;
	// Shared with RenderThread, whose loop runs only while this is true.
	public static boolean running = false;
	public static Context context;
	public static boolean largeText = false;
	private Painter graphics = new Painter();
	public static int maxFps = 50;
	public static int realWidth = 0;
	public static int realHeight = 0;
	public RenderThread renderThread;
	public Display display;
	public static Resources resources;

	public GameView(Context context) {
		super(context);
		instance = this;
		resources = getResources();
		holder = getHolder();
		GameView.context = context;
		// This thread is never started; surfaceCreated finds it not alive and builds a fresh one.
		this.renderThread = new RenderThread(this, this);
		// Needs GameActivity.instance to be set before this view is built.
		this.display = GameActivity.instance.getWindowManager()
				.getDefaultDisplay();
		realWidth = display.getWidth();
		realHeight = display.getHeight();
		// device-specific height correction
		if (Build.MODEL.compareTo("A101IT") == 0) {
			realHeight -= 44;
		}
		chooseScale(realWidth, realHeight);
		MathUtil.log("RealW " + realWidth + " RealH " + realHeight + " Zoom="
				+ ScaledCanvas.scale);
		this.setKeepScreenOn(true);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.getHolder().addCallback(this);
	}

	public static GameView getInstance() {
		return instance;
	}

	// Each matching step divides the size and assigns scale rather than multiplying it, so the
	// last matching step decides the result. For example 1280x720 skips the first step and matches
	// the second (960 by 720), giving 426x240 and scale 3. It then fails both tests of the third
	// step, leaving scale 3.
	private void chooseScale(int width, int height) {
		if (width >= 1280 && height >= 960) {
			width /= 4;
			height /= 4;
			ScaledCanvas.scale = 4;
		} else if (width >= 960 && height >= 1280) {
			width /= 4;
			height /= 4;
			ScaledCanvas.scale = 4;
		}
		if (width >= 720 && height >= 960) {
			width /= 3;
			height /= 3;
			ScaledCanvas.scale = 3;
		} else if (width >= 960 && height >= 720) {
			width /= 3;
			height /= 3;
			ScaledCanvas.scale = 3;
		}
		if (width > 400 && height > 600) {
			width /= 2;
			height /= 2;
			ScaledCanvas.scale = 2;
		} else if (width > 600 && height > 400) {
			width /= 2;
			height /= 2;
			ScaledCanvas.scale = 2;
		}
		Font.init();
	}

	public static String getPlatformName() {
		return "AndroidDevice";
	}

	public void pause() {

	}

	public void attach(MainAgent agent) {
		GameActivity.instance.setupLayout(this);
		// The layouts around the view are focusable too; keys reach only the focused view.
		requestFocus();
	}

	public boolean isReady() {

		return true;
	}

	public void onStart() {

	}

	public void onStop() {

	}

	// Real size divided by scale plus the remainder, e.g. height 1280 at scale 3 gives 426 + 2 =
	// 428.
	public int getLogicalHeight() {
		return realHeight / ScaledCanvas.scale
				+ realHeight % ScaledCanvas.scale;
	}

	public int getLogicalWidth() {
		return realWidth / ScaledCanvas.scale + realWidth % ScaledCanvas.scale;
	}

	// Called from RenderThread with the locked surface canvas; scene must be non-null before the
	// first frame.
	@Override
	protected void onDraw(Canvas canvas) {
		graphics.setCanvas(canvas);
		scene.paint(graphics);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The scene sees every key first; for menu and back, returning true keeps the platform's
		// default handling from running.
		this.scene.onKeyDown(keyCode);
		if (keyCode == android.view.KeyEvent.KEYCODE_MENU
				|| keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.scene.onKeyUp(keyCode);
		if (keyCode == android.view.KeyEvent.KEYCODE_MENU
				|| keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		// The action index picks the pointer that went down or up in multi-touch; for moves it is
		// 0, so only the first pointer's drags reach the scene. Division truncates, e.g. x 1001 at
		// scale 2 becomes 500.
		int pointerIndex = event.getActionIndex();
		int x = (int) event.getX(pointerIndex);
		int y = (int) event.getY(pointerIndex);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_DOWN:
			this.scene.onPointerDown(x / ScaledCanvas.scale, y
					/ ScaledCanvas.scale);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			this.scene.onPointerUp(x / ScaledCanvas.scale, y
					/ ScaledCanvas.scale);
			break;
		case MotionEvent.ACTION_MOVE:
			this.scene.onPointerDrag(x / ScaledCanvas.scale, y
					/ ScaledCanvas.scale);
			break;
		}
		return true;
	}

	public void setFullScreenMode(boolean enabled) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// A thread that has finished cannot be restarted, so a new one is built; running is set
		// before start so the new loop does not exit at once.
		if (!this.renderThread.isAlive()) {
			this.renderThread = new RenderThread(this, this);
			GameView.running = true;
			this.renderThread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Only clears the flag; the render thread stops after its current frame and is not waited
		// for.
		GameView.running = false;
	}
}

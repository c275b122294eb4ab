/*
 * Hosts the game: onCreate fills static shared state (assets, sound, the GameView, the MainAgent
 * controller, billing), and setupLayout stacks the GameView under a scroll view whose content
 * layout holds on-screen text editors. Adding or removing an editor is a handoff in two steps.
 * First, queueInputAction or scheduleInputFieldRemoval stores the request in the static
 * pendingAction and inputField and starts a short thread that messages uiHandler. The handler then
 * runs applyPendingAction on the thread that built the activity. Touches and the menu, back and
 * settings keys end editing by scheduling removal, and purchase results for request code 1002 are
 * parsed and passed to BillingManager.
 */
package com.team.njonline;

import app.agent.MainAgent;
import app.game.Actor;
import app.game.EditorActionHandler;
import app.game.GameView;
import app.game.Prefs;
import app.game.SoundManager;
import com.team.njonline.billing.BillingManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import apkeditor.Utils;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity {

	public static GameActivity instance;
	public static MainAgent controller;
	
	public static RelativeLayout rootLayout;
	public static RelativeLayout contentLayout;
	public static ScrollView scrollView;
	public static AssetManager assets;
	
	/**
	 * Request read by applyPendingAction: 0 means nothing, 1 attaches inputField and shows the
	 * keyboard, 2 detaches it; it goes back to 0 after each apply.
	 */
	public static int pendingAction = 0;
	
	public static EditorActionHandler inputField;
	
	public static Vector textFields = new Vector();
	public static int idCounter = 0;
	/**
	 * Pre-increments, so the first id handed out is 1 and 0 is not returned until the int wraps.
	 */
	public static int nextId() {idCounter++;return idCounter;}
	
	
	/**
	 * Built while the activity is constructed, so with no looper argument it binds to that
	 * thread's looper, and messages posted from the helper threads run applyPendingAction there.
	 */
	@SuppressLint("HandlerLeak") // suppress the handler leak warning
	Handler uiHandler = new MainHandler(this);
	
	/**
	 * Acts only while an editor is attached; otherwise pendingAction is left as it was and no
	 * thread starts.
	 */
	public void scheduleInputFieldRemoval() {
		if (inputField != null) {
			pendingAction = 2;
			new RepaintThread(this).start();
		}
	}

	
	/**
	 * Both values are stored before the thread starts so the later apply sees them; a second call
	 * before the message is handled overwrites them, and only the last request is applied.
	 */
	public void queueInputAction(int action, EditorActionHandler field) {
		pendingAction = action;
		inputField = field;
		new RedrawThread(this).start();
	}
	
	/**
	 * Must run after onCreate has called requestWindowFeature, because that call has to come
	 * before setContentView; contentLayout is where applyPendingAction attaches editors.
	 */
	public void setupLayout(GameView view) {
		// setup root view
        rootLayout = new RelativeLayout(this);
        rootLayout.addView(view);
        // setup scroll container
        scrollView = new ScrollView(this);
        // setup content layout
    	contentLayout = new RelativeLayout(this);
        scrollView.addView(contentLayout);
        rootLayout.addView(scrollView);
        // change view
        setContentView(rootLayout);
        // setup focus
        rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);
	}
	
	@SuppressLint("NewApi")
	public void applyPendingAction() {
		// implement pending action
		if (pendingAction != 0) {
			switch (pendingAction) {
			case 1:
				contentLayout.addView(inputField);
				inputField.requestFocus();
				inputField.setFocusable(true);
				inputField.setFocusableInTouchMode(true);
				((InputMethodManager) GameActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputField, 0);
				break;
			case 2:
				contentLayout.removeView(inputField);
				inputField = null;
				// Focus returns to the game view so key events reach it again.
				GameView.instance.requestFocus();
				break;
			}
			// Cleared for any value, including ones with no case, so a request is never applied
			// twice.
			pendingAction = 0;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Any touch while editing closes the editor: each Actor in textFields whose id equals
		// inputField.id is deactivated and removal is scheduled, and the touch is still dispatched
		// normally.
		if (EditorActionHandler.editing && inputField != null) {
			for (int i = 0; i < textFields.size(); i++) {
				if (((Actor) textFields.elementAt(i)).id == inputField.id) {
					EditorActionHandler.editing = false;
					((Actor) textFields.elementAt(i)).active = false;
					GameActivity.instance.scheduleInputFieldRemoval();
				}
			}
	    }
		return super.dispatchTouchEvent(ev);
	}

	
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Only request code 1002 is handled; if the result is not RESULT_OK, or the JSON lacks
	// productId or purchaseToken (getString then throws), nothing is forwarded.
	if (requestCode == 1002) {
		BillingManager.getInstance();

		if (resultCode == Activity.RESULT_OK) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			try {
                    JSONObject jo = new JSONObject(purchaseData);
                    BillingManager.processPurchase(jo.getString("productId"), jo.getString("purchaseToken"));
                } catch (JSONException e) {
                    System.out.println("Failed to parse purchase data.");
                    e.printStackTrace();
                }
		}
	}
	super.onActivityResult(requestCode, resultCode, data);
}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.showToast(this, "Hãy chơi game theo cách của bạn™");
		super.onCreate(savedInstanceState);

        // Must come before setContentView, which is called later in setupLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        GameView.deviceTag = Build.MODEL;
        // The device model is stored, and one particular model string turns on large text.
        if (Build.MODEL.indexOf("HTC ChaCha") != -1) GameView.largeText = true;
        assets = getAssets();
        SoundManager.init();
        // assign instance to active activity / game agent / key guard
        instance = this;
        // Code reading GameActivity.instance, Prefs.context or GameView.instance relies on
        // onCreate having set them here.
        Prefs.context = this;
        GameView.instance = new GameView(this);

        controller = new MainAgent();
        ((KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE)).newKeyguardLock("keyguard").disableKeyguard();
        
        // A billing failure is only printed; the game still starts without the service.
        try{
        	final BillingManager inApp = BillingManager.getInstance();

            inApp.bindService(this);
        }catch(Exception e){
        	e.printStackTrace();
        }
       
	}

	@Override
	public void onDestroy() {
		// The list is static and outlives this activity object, so it is emptied here.
		textFields.removeAllElements();
		Process.killProcess(Process.myPid());
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		// These three keys return true without reaching the superclass; while editing they also
		// end it and schedule the editor's removal.
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SETTINGS) {
			if (EditorActionHandler.editing) {
				EditorActionHandler.editing = false;
				GameActivity.instance.scheduleInputFieldRemoval();
			}
		} else {
			// Home resets the controller before the default handling runs.
			if (keyCode == KeyEvent.KEYCODE_HOME) {
				controller.reset();
			}
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onPause() {
		// Music is paused on both pause and stop, and onResume does not restart it.
		SoundManager.pauseAllMusic();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		System.out.println("stop App");
		SoundManager.pauseAllMusic();
		super.onStop();
	}
}

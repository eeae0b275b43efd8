// Stand-in for the LGame 2D engine's activity (the engine can't be had): a full-screen view that
// shows the screen's latest frame, hands it touches in real pixels and the back key, and drives
// the game's pause, resume and destroy hooks.
package org.loon.framework.android.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.loon.framework.android.game.core.LSystem;
import org.loon.framework.android.game.core.graphics.CanvasScreen;
import org.loon.framework.android.game.core.graphics.Screen;

public abstract class LGameAndroid2DActivity extends Activity {

	private Screen screen;
	private View view;
	private int width, height;
	private boolean backLocked;

	/** The view that shows the screen's frames and takes its touches. */
	private class GameView extends View {
		GameView(Context context) {
			super(context);
			setFocusable(true);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (screen instanceof CanvasScreen)
				((CanvasScreen) screen).drawFrame(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			if (screen == null)
				return false;
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				screen.pointerPressed(e.getX(), e.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				screen.pointerMove(e.getX(), e.getY());
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				screen.pointerReleased(e.getX(), e.getY());
				break;
			}
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		LSystem.setActivity(this);
		onMain();
	}

	public abstract void onMain();

	public void onGamePaused() {
	}

	public void onGameResumed() {
	}

	public void onGameDestroy() {
	}

	/** The logical canvas: the real screen size, long side first. */
	public void maxScreen(int w, int h) {
		width = w;
		height = h;
	}

	public void initialization(boolean landscape, LMode mode) {
		setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void setShowLogo(boolean show) {
	}

	public void setShowMemory(boolean show) {
	}

	public void setBackLocked(boolean locked) {
		backLocked = locked;
	}

	public void setScreen(Screen s) {
		screen = s;
	}

	public void showScreen() {
		view = new GameView(this);
		setContentView(view);
		view.requestFocus();
		screen.attach(view, width, height);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && backLocked) {
			if (screen != null)
				screen.onKeyDown(new Screen.LKey(keyCode));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && backLocked)
			return true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		onGamePaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onGameResumed();
	}

	@Override
	protected void onDestroy() {
		onGameDestroy();
		if (screen != null)
			screen.dispose();
		super.onDestroy();
	}
}

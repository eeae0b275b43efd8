// Stand-in for the LGame 2D engine's screen (the engine can't be had): receives paint, touch and key events.
package org.loon.framework.android.game.core.graphics;

import android.view.View;

import org.loon.framework.android.game.core.graphics.device.LGraphics;

public abstract class Screen {

	/** A key event handed to the screen; only the Android key code is kept. */
	public static class LKey {
		private final int keyCode;

		public LKey(int keyCode) {
			this.keyCode = keyCode;
		}

		public int getKeyCode() {
			return keyCode;
		}
	}

	protected View view;
	protected int width, height;

	/** Called by the activity when the screen is set: the view that shows it and its size in real pixels. */
	public void attach(View view, int width, int height) {
		this.view = view;
		this.width = width;
		this.height = height;
		onLoad();
	}

	public void onLoad() {
	}

	public abstract void paint(LGraphics g);

	public void onKeyDown(LKey e) {
	}

	public void dispose() {
	}

	public void pointerPressed(double x, double y) {
	}

	public void pointerMove(double x, double y) {
	}

	public void pointerReleased(double x, double y) {
	}
}

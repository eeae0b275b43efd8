// Stand-in for the LGame 2D engine's canvas screen (the engine can't be had): the loop thread and
// one synchronous frame per repaint, drawn off screen at the real screen size and shown by the view.
package org.loon.framework.android.game.core.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.loon.framework.android.game.core.graphics.device.LGraphics;

public abstract class CanvasScreen extends Screen {

	private Bitmap back, front;
	private final Object frameLock = new Object();

	public void callEvent(Thread t) {
		t.start();
	}

	/** Draws exactly one frame on the calling thread and asks the view to show it. */
	public void repaint() {
		if (view == null || width <= 0 || height <= 0)
			return;
		if (back == null)
			back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		back.eraseColor(0xff000000);
		paint(new LGraphics(back));
		synchronized (frameLock) {
			Bitmap t = front;
			front = back;
			back = t;
		}
		view.postInvalidate();
	}

	/** Draws the latest finished frame; nothing before the first one. */
	public void drawFrame(Canvas canvas) {
		synchronized (frameLock) {
			if (front != null)
				canvas.drawBitmap(front, 0, 0, null);
		}
	}

	public void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

// Stand-in for the LGame 2D engine's font (the engine can't be had): a text size and its width measure.
package org.loon.framework.android.game.core.graphics;

import android.graphics.Paint;

public class LFont {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private LFont(int size) {
		paint.setTextSize(size);
	}

	public static LFont getFont(int size) {
		return new LFont(size);
	}

	public int getSize() {
		return (int) paint.getTextSize();
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}
}

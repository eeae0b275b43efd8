// Stand-in for the LGame 2D engine's graphics (the engine can't be had): a Canvas on a Bitmap with
// J2ME Graphics rules (opaque colours, anchors, drawRegion transforms, a clip that setClip replaces).
package org.loon.framework.android.game.core.graphics.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.loon.framework.android.game.core.graphics.LFont;
import org.loon.framework.android.game.core.graphics.LImage;

public class LGraphics {

	private static final int HCENTER = 1, VCENTER = 2, RIGHT = 8, BOTTOM = 32;

	private final Bitmap bitmap;
	private final Canvas canvas;
	private final Paint fill = new Paint();
	private final Paint stroke = new Paint();
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint image = new Paint();
	private final Rect src = new Rect(), dst = new Rect();
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private LFont font;
	private int clipX, clipY, clipW, clipH;
	private final int baseSave;

	public LGraphics(Bitmap bitmap) {
		this.bitmap = bitmap;
		canvas = new Canvas(bitmap);
		baseSave = canvas.save();
		fill.setStyle(Paint.Style.FILL);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(0);
		initGraphics();
	}

	public void initGraphics() {
		setColor(0);
		setFont(LFont.getFont(14));
		setClip(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** J2ME colours are always opaque: the alpha byte is ignored. */
	public void setColor(int rgb) {
		int c = 0xff000000 | rgb;
		fill.setColor(c);
		stroke.setColor(c);
		text.setColor(c);
	}

	public void setFont(LFont f) {
		font = f;
		text.setTextSize(f.getSize());
	}

	public LFont getFont() {
		return font;
	}

	public void setClip(int x, int y, int w, int h) {
		clipX = x;
		clipY = y;
		clipW = w;
		clipH = h;
		canvas.restoreToCount(baseSave);
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipW;
	}

	public int getClipHeight() {
		return clipH;
	}

	/** y is the top of the text (anchor TOP|LEFT). */
	public void drawString(String s, int x, int y, int anchor) {
		float w = text.measureText(s);
		float h = text.descent() - text.ascent();
		float tx = (anchor & RIGHT) != 0 ? x - w : (anchor & HCENTER) != 0 ? x - w / 2 : x;
		// VCENTER centres the text here, while J2ME drawString throws IllegalArgumentException for
		// VCENTER; BASELINE is ignored, so y stays the top of the text.
		float ty = (anchor & BOTTOM) != 0 ? y - h : (anchor & VCENTER) != 0 ? y - h / 2 : y;
		canvas.drawText(s, tx, ty - text.ascent(), text);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, stroke);
	}

	public void drawRect(int x, int y, int w, int h) {
		canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, stroke);
	}

	public void fillRect(int x, int y, int w, int h) {
		canvas.drawRect(x, y, x + w, y + h, fill);
	}

	public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2f, arcH / 2f, stroke);
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2f, arcH / 2f, fill);
	}

	/** J2ME angles: 0 at three o'clock, counter-clockwise positive. */
	public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, false, stroke);
	}

	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -arcAngle, true, fill);
	}

	private static int anchorX(int x, int w, int anchor) {
		return (anchor & RIGHT) != 0 ? x - w : (anchor & HCENTER) != 0 ? x - w / 2 : x;
	}

	private static int anchorY(int y, int h, int anchor) {
		return (anchor & BOTTOM) != 0 ? y - h : (anchor & VCENTER) != 0 ? y - h / 2 : y;
	}

	public void drawImage(LImage img, int x, int y, int anchor) {
		// A null image draws nothing here; J2ME drawImage throws NullPointerException.
		if (img == null)
			return;
		Bitmap b = img.getBitmap();
		canvas.drawBitmap(b, anchorX(x, b.getWidth(), anchor), anchorY(y, b.getHeight(), anchor), image);
	}

	/**
	 * J2ME drawRegion: the source rectangle, turned by the transform (0 none, 1 flip vertical,
	 * 2 mirror, 3 rotate 180, 4 mirror+270, 5 rotate 90, 6 rotate 270, 7 mirror+90), placed by
	 * its anchor. A rectangle outside the image is cut to it; an empty one draws nothing.
	 */
	public void drawRegion(LImage img, int sx, int sy, int w, int h, int transform, int x, int y,
			int anchor) {
		if (img == null)
			return;
		Bitmap b = img.getBitmap();
		// J2ME throws IllegalArgumentException when the source region leaves the image; here it is
		// trimmed to fit.
		if (sx < 0) {
			w += sx;
			sx = 0;
		}
		if (sy < 0) {
			h += sy;
			sy = 0;
		}
		w = Math.min(w, b.getWidth() - sx);
		h = Math.min(h, b.getHeight() - sy);
		if (w <= 0 || h <= 0)
			return;
		boolean turned = transform >= 4;
		int tw = turned ? h : w, th = turned ? w : h;
		float a, bb, c, d, e, f;
		switch (transform) {
		case 1: a = 1; bb = 0; c = 0; d = 0; e = -1; f = h; break;
		case 2: a = -1; bb = 0; c = w; d = 0; e = 1; f = 0; break;
		case 3: a = -1; bb = 0; c = w; d = 0; e = -1; f = h; break;
		case 4: a = 0; bb = 1; c = 0; d = 1; e = 0; f = 0; break;
		case 5: a = 0; bb = -1; c = h; d = 1; e = 0; f = 0; break;
		case 6: a = 0; bb = 1; c = 0; d = -1; e = 0; f = w; break;
		case 7: a = 0; bb = -1; c = h; d = -1; e = 0; f = w; break;
		// Any transform outside 0 to 7 draws untransformed here; J2ME throws
		// IllegalArgumentException.
		default: a = 1; bb = 0; c = 0; d = 0; e = 1; f = 0; break;
		}
		values[0] = a; values[1] = bb; values[2] = c;
		values[3] = d; values[4] = e; values[5] = f;
		values[6] = 0; values[7] = 0; values[8] = 1;
		matrix.setValues(values);
		matrix.postTranslate(anchorX(x, tw, anchor), anchorY(y, th, anchor));
		src.set(sx, sy, sx + w, sy + h);
		dst.set(0, 0, w, h);
		canvas.save();
		canvas.concat(matrix);
		canvas.drawBitmap(b, src, dst, image);
		canvas.restore();
	}

	public void drawBitmap(Bitmap b, int x, int y) {
		canvas.drawBitmap(b, x, y, image);
	}

	public void drawBitmap(Bitmap b, Matrix m) {
		canvas.drawBitmap(b, m, image);
	}
}

// Stand-in for the LGame 2D engine's image (the engine can't be had): a Bitmap decoded with no density scaling.
package org.loon.framework.android.game.core.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.loon.framework.android.game.core.LSystem;

public class LImage {

	private final Bitmap bitmap;

	private LImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	private static LImage of(Bitmap b) {
		return b == null ? null : new LImage(b);
	}

	private static BitmapFactory.Options unscaled() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled = false;
		return o;
	}

	/** A mutable, transparent image. */
	public static LImage createImage(int w, int h) {
		return new LImage(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
	}

	/** Loads "assets/..." from the APK's assets; null when it can't be read. */
	public static LImage createImage(String path) {
		String name = path.startsWith("assets/") ? path.substring(7) : path;
		try (InputStream in = LSystem.getActivity().getAssets().open(name)) {
			return of(BitmapFactory.decodeStream(in, null, unscaled()));
		} catch (Exception e) {
			return null;
		}
	}

	public static LImage createImage(InputStream in, boolean transparent) {
		return of(BitmapFactory.decodeStream(in, null, unscaled()));
	}

	public static LImage createImage(byte[] data, int off, int len) {
		return of(BitmapFactory.decodeByteArray(data, off, len, unscaled()));
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}

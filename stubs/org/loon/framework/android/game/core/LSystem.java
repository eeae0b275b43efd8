// Stand-in for the LGame 2D engine's system class (the engine can't be had): the running activity and exit.
package org.loon.framework.android.game.core;

import android.app.Activity;

public final class LSystem {

	private static volatile Activity activity;

	private LSystem() {
	}

	public static void setActivity(Activity a) {
		activity = a;
	}

	public static Activity getActivity() {
		return activity;
	}

	/** Finishes the running activity once; safe to call again and from any thread. */
	public static void exit() {
		final Activity a = activity;
		if (a == null || a.isFinishing())
			return;
		a.runOnUiThread(new Runnable() {
			public void run() {
				if (!a.isFinishing())
					a.finish();
			}
		});
	}
}

package calvitec.com.game.dragonwars;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import com.tencent.webnet.WebNetInterface;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of a run: starts GTS, lets its loop run in real time, and plays taps, the back
 * key and waits through the activity's view, as a player's device would.
 */
class GameHarness {
	/**
	 * The game's tick length, used only to bound waits in real time.
	 */
	static final int TICK_MS = 50;

	final ActivityController<GTS> controller;
	final GTS gts;
	private float downX, downY;

	/** A device describes its media: MediaPlayer.create then returns a player. */
	static void describeMedia() {
		// Each source is described as 200 ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	GameHarness() {
		describeMedia();
		// Each run starts as a new process would: the last run's activity left the game paused,
		// and the achievement counters and the SDK's log live as long as the process.
		GTP.Pause = 0;
		GTR.CntKillHR = GTR.CntKillDR = GTR.CntMakeMedic = GTR.CntMakeWeap = 0;
		GTR.CntCaiYao = GTR.CntCaiKuan = GTR.CntUnlock = GTR.CntJueZhao = GTR.CntTick = 0;
		WebNetInterface.calls.clear();
		// setup() takes the activity through create, start and resume, which starts the game's
		// loop.
		controller = Robolectric.buildActivity(GTS.class).setup();
		gts = controller.get();
	}

	GTCGame gm() {
		return gts.Game.gm;
	}

	View view() {
		return ((ViewGroup) gts.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Waits n of the game's own ticks (GTR.tickcnt), running what is posted to the main thread, so
	 * that a busy machine's slower frames do not cut a wait short. While the game is paused, or if
	 * it stalls, real time bounds the wait (n ticks of 50 ms; four times that while running).
	 */
	GameHarness waitTicks(int n) {
		long start = System.currentTimeMillis(), t;
		int done = 0, last = GTR.tickcnt;
		do {
			// Runs what the game posted to the paused main looper.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			int now = GTR.tickcnt;
			if (now != last)
				done += now > last ? now - last : 1;
			last = now;
			t = System.currentTimeMillis() - start;
		} while (GTP.Pause == 0 ? done < n && t < (long) n * TICK_MS * 4 : t < (long) n * TICK_MS);
		// Runs what the last tick posted before the caller reads the state.
		shadowOf(Looper.getMainLooper()).idle();
		return this;
	}

	/** Waits until the game reaches the state, at most max ticks; returns whether it did. */
	boolean waitState(int state, int max) {
		for (int i = 0; i < max; i++) {
			if (gm().GameState == state)
				return true;
			waitTicks(1);
		}
		return gm().GameState == state;
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		view().dispatchTouchEvent(e);
		e.recycle();
	}

	GameHarness press(float x, float y) {
		downX = x;
		downY = y;
		touch(MotionEvent.ACTION_DOWN, x, y);
		return this;
	}

	GameHarness release() {
		// The up comes at the down point, so the release counts for the same pad.
		touch(MotionEvent.ACTION_UP, downX, downY);
		return this;
	}

	GameHarness move(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
		return this;
	}

	/** A tap at real pixels, then two ticks for the game to act on it. */
	GameHarness tap(float x, float y) {
		press(x, y);
		release();
		return waitTicks(2);
	}

	/** Holds a touch on the centre of a touch pad (GTR.PadArea index). */
	GameHarness pressPad(int i) {
		int[] a = GTR.PadArea[i];
		return press(a[0] + a[2] / 2f, a[1] + a[3] / 2f);
	}

	/** Taps the centre of a touch pad (GTR.PadArea index). */
	GameHarness pad(int i) {
		pressPad(i);
		release();
		return waitTicks(2);
	}

	GameHarness swipe(float x1, float y1, float x2, float y2) {
		press(x1, y1);
		move(x2, y2);
		// The up comes where the move ended, completing the swipe.
		touch(MotionEvent.ACTION_UP, x2, y2);
		return waitTicks(2);
	}

	GameHarness back() {
		gts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		gts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return waitTicks(2);
	}

	/** What the screen shows now. */
	Bitmap frame() {
		View v = view();
		// Full real screen size. differs and colours take real pixel rectangles.
		Bitmap b = Bitmap.createBitmap(GTS.scWidthReal, GTS.scHeightReal, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	void save(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	void close() {
		// Lifecycle order, so the game sees a pause before the activity goes.
		controller.pause().stop().destroy();
	}
}

package calvitec.com.game.dragonwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts GTS for each test and ends it after; helpers for the player's usual ways in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
	// Pad indexes of GTR.PadArea.
	static final int RIGHT = 1, LEFT = 2, UP = 3, DOWN = 4, OK = 5, YES = 6, RETURN = 7, MENU = 8,
			MAP = 9, SHOP = 10, JUMP = 11, JUMP_LEFT = 12, JUMP_RIGHT = 13, SKILL1 = 14,
			SKILL2 = 15, DEFEND = 16, ANQI = 17;

	GameHarness h;

	@Before
	public void start() {
		h = new GameHarness();
	}

	@After
	public void end() {
		// h is null if the harness failed to build.
		if (h != null)
			h.close();
	}

	GTCGame gm() {
		return h.gm();
	}

	/** From the start: the logo, then the sound prompt answered with the given pad. */
	void toTitle(int soundPad) {
		// Up to 200 ticks for the logo before the sound prompt (state 0).
		assertTrue("sound prompt", h.waitState(0, 200));
		h.pad(soundPad);
		assertTrue("title", h.waitState(2, 20));
	}

	/** Moves the title's selection to the entry and opens it. */
	void openTitleEntry(int entry) {
		while (GTR.menuIND != entry)
			h.pad(RIGHT);
		h.pad(OK);
	}

	/** Title entry 0: waits through the loading screen to the name entry (state 21). */
	void toNameEntry(int soundPad) {
		toTitle(soundPad);
		openTitleEntry(0);
		assertTrue("name entry", h.waitState(21, 200));
	}

	/** The cursor to the name entry's first row, then right to the button (0 page up .. 3 done). */
	void nameButton(int button) {
		for (int i = 0; i < 11; i++)
			h.pad(UP);
		for (int i = 0; i < 3; i++)
			h.pad(LEFT);
		for (int i = 0; i < button; i++)
			h.pad(RIGHT);
		h.pad(OK);
	}

	/** A new game from the start, named by one typed character, into scene 8 (state 18). */
	void newGame() {
		newGame(RETURN);
	}

	void newGame(int soundPad) {
		toNameEntry(soundPad);
		// OK types one character, the new hero's name.
		h.pad(OK);
		nameButton(3);
		assertTrue("starting values", h.waitState(39, 20));
		h.pad(RETURN);
		assertTrue("scene 8", h.waitState(18, 200));
		// The starting values set the hero's speed, so he steps on until his idle action ends.
		for (int i = 0; i < 20 && role().Info[15] != 0; i++)
			h.waitTicks(1);
	}

	GTMMan role() {
		return gm().sm.Role;
	}

	/**
	 * Holds a direction pad until the hero has gone the tiles, is stopped, changes scene or
	 * leaves the scene state, then lets go.
	 */
	void walk(int pad, int tiles) {
		int x0 = role().Info[1], y0 = role().Info[2], scene = gm().sm.SenceNow;
		h.pressPad(pad);
		// Example: 14 tiles allow 178 ticks before giving up.
		for (int i = 0; i < tiles * 12 + 10; i++) {
			// Counts tiles as the sum of x and y moved.
			if (Math.abs(role().Info[1] - x0) + Math.abs(role().Info[2] - y0) >= tiles
					|| gm().sm.SenceNow != scene || gm().GameState != 18)
				break;
			h.waitTicks(1);
		}
		h.release();
		// Time for the hero to finish his step after the pad is released.
		h.waitTicks(8);
	}

	/** Walks to the tile, going round people (the villager wanders row 10). */
	void goTo(int x, int y) {
		for (int n = 0; n < 12 && (role().Info[1] != x || role().Info[2] != y); n++) {
			int dx = x - role().Info[1], dy = y - role().Info[2];
			// Even rounds go vertical first and odd rounds horizontal, so a person blocking one
			// way is passed the other way. At most 12 rounds.
			if (dy != 0 && (n % 2 == 0 || dx == 0))
				walk(dy > 0 ? DOWN : UP, Math.abs(dy));
			else if (dx != 0)
				walk(dx > 0 ? RIGHT : LEFT, Math.abs(dx));
		}
		assertEquals(x, role().Info[1]);
		assertEquals(y, role().Info[2]);
	}

	/** The background music's player now. */
	static MediaPlayer music() {
		try {
			// The player is private, so reflection reaches it.
			Field f = GMusicManager.class.getDeclaredField("mediaPlayerBg");
			f.setAccessible(true);
			return (MediaPlayer) f.get(GTCGame.snd);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static boolean musicPlaying() {
		MediaPlayer p = music();
		// null until any music has been started.
		return p != null && p.isPlaying();
	}

	/** Whether two frames differ inside the rectangle (real pixels). */
	static boolean differs(Bitmap a, Bitmap b, int x, int y, int w, int hgt) {
		for (int j = y; j < y + hgt; j++)
			for (int i = x; i < x + w; i++)
				if (a.getPixel(i, j) != b.getPixel(i, j))
					return true;
		return false;
	}

	/** Number of distinct colours in a rectangle of a frame: 1 means nothing is drawn there. */
	static int colours(Bitmap f, int x, int y, int w, int hgt) {
		java.util.HashSet<Integer> s = new java.util.HashSet<>();
		for (int j = y; j < y + hgt; j++)
			for (int i = x; i < x + w; i++)
				s.add(f.getPixel(i, j));
		return s.size();
	}

	/** Whether a pad's image is on screen: its area is not one flat colour. */
	boolean padDrawn(int pad) {
		int[] a = GTR.PadArea[pad];
		// Inset 2 px on each side, so only the pad's inside is sampled.
		return colours(h.frame(), a[0] + 2, a[1] + 2, a[2] - 4, a[3] - 4) > 1;
	}
}

/*
 * Drives the game from launch through the logo and sound prompt to the title menu and the screens
 * it opens. Along the way it checks game state numbers, the menu index, the sound level and music,
 * drawn frames by colour counts and frame differences, and the calls the SDK stub logs. Most tests
 * reach the title through toTitle, and its YES or RETURN answer decides whether music plays.
 */
package calvitec.com.game.dragonwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tencent.webnet.WebNetInterface;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The start, the sound prompt, the title and its screens (help, about, options, quit). */
public class StartAndTitleTest extends GameTestBase {

	@Test
	public void startShowsLogoThenSoundPromptWithYesAndReturn() {
		assertEquals(1, gm().GameState);
		h.waitTicks(5);
		Bitmap logo = h.frame();
		// The logo frame is white at its top-left and shows more than one colour in the given box.
		assertEquals(0xffffffff, logo.getPixel(5, 5));
		assertTrue(colours(logo, 300, 180, 200, 120) > 1);
		assertTrue(h.waitState(0, 200));
		h.waitTicks(2);
		assertTrue(padDrawn(YES));
		assertTrue(padDrawn(RETURN));
		// A missing image gives null, not an exception.
		assertNull("a missing image is none", GUI.readImgFormFile("/anim/none.gts"));
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-mdpi")
	public void aScreenBetweenTheLayoutsTakesOneThatFits() {
		// On a 640 by 360 dp screen /ui480/ is chosen, and each pad's x plus width and y plus
		// height stay inside the screen.
		assertEquals("/ui480/", GTR.strUIDir);
		for (int[] a : GTR.PadArea)
			assertTrue("every pad on the screen", a[0] + a[2] <= 640 && a[1] + a[3] <= 360);
		toTitle(RETURN);
	}

	@Test
	public void soundPromptYesTurnsMusicOn() {
		toTitle(YES);
		assertEquals(5, GTCGame.snd.Lev);
		assertTrue(musicPlaying());
	}

	@Test
	public void soundPromptReturnLeavesMusicOff() {
		toTitle(RETURN);
		assertEquals(0, GTCGame.snd.Lev);
		assertFalse(musicPlaying());
	}

	@Test
	public void titlePadsAndSwipesMoveAndOkOpens() {
		toTitle(RETURN);
		Bitmap first = h.frame();
		// The menu wraps over 0 to 5: RIGHT and left-to-right drags go up one, LEFT and
		// right-to-left drags go down one, whatever the vertical drift.
		h.pad(RIGHT);
		assertEquals(1, GTR.menuIND);
		assertTrue("the menu strip shows the next entry", differs(first, h.frame(), 0, 0, 800, 480));
		h.swipe(500, 200, 300, 150);
		assertEquals(0, GTR.menuIND);
		h.pad(LEFT);
		assertEquals(5, GTR.menuIND);
		h.swipe(300, 150, 500, 200);
		assertEquals(0, GTR.menuIND);
		h.swipe(500, 200, 300, 200);
		assertEquals("a straight swipe", 5, GTR.menuIND);
		// Entry 2 opens options (state 5), 3 help (3), 4 about (7) and 5 the quit prompt (16).
		openTitleEntry(3);
		assertEquals(3, gm().GameState);
	}

	@Test
	public void optionsLeftOffRightOnReturnBack() {
		toTitle(RETURN);
		openTitleEntry(2);
		assertEquals(5, gm().GameState);
		h.pad(RIGHT);
		assertEquals(5, GTCGame.snd.Lev);
		assertTrue(musicPlaying());
		Bitmap on = h.frame();
		h.pad(LEFT);
		assertEquals(0, GTCGame.snd.Lev);
		assertFalse(musicPlaying());
		assertTrue("the sound picture changes", differs(on, h.frame(), 200, 100, 400, 280));
		h.pad(RETURN);
		assertEquals(2, gm().GameState);
	}

	/**
	 * Needs a text screen with more than two colours that three DOWN and then three UP presses
	 * each redraw, and RETURN must lead back to the title.
	 */
	private void readAndScroll(int entry, int state) {
		openTitleEntry(entry);
		assertEquals(state, gm().GameState);
		h.waitTicks(2);
		Bitmap top = h.frame();
		assertTrue("the text shows", colours(top, 40, 40, 720, 300) > 2);
		h.pad(DOWN).pad(DOWN).pad(DOWN);
		Bitmap down = h.frame();
		assertTrue("down scrolls", differs(top, down, 0, 0, 800, 480));
		h.pad(UP).pad(UP).pad(UP);
		assertTrue("up scrolls back", differs(down, h.frame(), 0, 0, 800, 480));
		h.pad(RETURN);
		assertEquals(2, gm().GameState);
	}

	@Test
	public void helpAndAboutShowTheirTextsAndScroll() {
		toTitle(RETURN);
		readAndScroll(3, 3);
		readAndScroll(4, 7);
	}

	@Test
	public void quitAsksThenYesEndsAndReturnGoesBack() {
		toTitle(RETURN);
		openTitleEntry(5);
		assertEquals(16, gm().GameState);
		h.pad(RETURN);
		assertEquals(2, gm().GameState);
		openTitleEntry(5);
		h.pad(YES);
		h.waitTicks(3);
		assertTrue(h.gts.isFinishing());
	}

	@Test
	public void titleIconsAskForTheCommunityPages() {
		toTitle(RETURN);
		WebNetInterface.calls.clear();
		// Each icon is tapped at its centre; the first opens the unnumbered page, the others pages
		// 3 and 2.
		for (int[] a : GTR.AreaTxicon)
			h.tap(a[0] + a[2] / 2f, a[1] + a[3] / 2f);
		assertEquals("[StartWeb, StartWeb 3, StartWeb 2]", WebNetInterface.calls.toString());
	}

	@Test
	public void backKeyAsksToQuit() {
		toTitle(RETURN);
		h.back();
		assertEquals(1, h.gts.Game.KeyDownReturn);
		// While KeyDownReturn is 1 the quit prompt ignores OK.
		h.pad(OK);
		assertEquals("other taps are ignored", 1, h.gts.Game.KeyDownReturn);
		h.pad(RETURN);
		assertEquals(0, h.gts.Game.KeyDownReturn);
		assertEquals(2, gm().GameState);
		h.back().pad(YES);
		assertTrue(h.gts.isFinishing());
	}

	@Test
	public void pauseStopsMusicAndResumeWaitsForATap() {
		toTitle(YES);
		// Pause sets GTP.Pause to 2; after resume it is 1 with music back until a tap clears it.
		h.controller.pause();
		assertEquals(2, GTP.Pause);
		assertFalse(musicPlaying());
		h.controller.resume();
		h.waitTicks(3);
		assertEquals(1, GTP.Pause);
		assertTrue(musicPlaying());
		Bitmap paused = h.frame();
		h.tap(400, 240);
		assertEquals(0, GTP.Pause);
		assertTrue("the pause screen goes", differs(paused, h.frame(), 0, 0, 800, 480));
	}
}

/*
 * Drives the game from the title through name entry, the rerolled starting values and the first
 * scene. The harness h presses pad buttons and waits ticks; each test then checks GameState codes,
 * static fields of GTR and GUI, and pixels of rendered 800x480 frames.
 */
package calvitec.com.game.dragonwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A new game: the name entry, the starting values, walking, doors and the world map. */
public class NewGameTest extends GameTestBase {

	@Test
	public void nameEntryTypesPagesDeletesAndConfirms() {
		toTitle(RETURN);
		openTitleEntry(0);
		assertEquals("the loading screen", 17, gm().GameState);
		assertTrue(colours(h.frame(), 0, 0, 800, 480) > 2);
		// Waits up to 200 ticks for the loading screen to give way to state 21, where the presses
		// below type the name.
		assertTrue(h.waitState(21, 200));
		nameButton(3);
		assertEquals("至少要输入一个字", GUI.TipStr);
		assertEquals(21, gm().GameState);
		// Each OK types the character under the cursor, so two moves and two OKs give the
		// two-letter name.
		h.pad(DOWN).pad(OK).pad(RIGHT).pad(OK);
		assertEquals("AB", GUI.InputStr);
		Bitmap page1 = h.frame();
		nameButton(1);
		assertTrue("page 2 shows other characters", differs(page1, h.frame(), 0, 0, 800, 480));
		h.pad(DOWN).pad(OK).pad(OK);
		String k = GUI.Words[1].substring(0, 1);
		assertEquals("AB" + k + k, GUI.InputStr);
		// Four characters is the limit: a fifth OK only shows the tip and leaves the text as it
		// was.
		h.pad(OK);
		assertEquals("不能输入再多字了", GUI.TipStr);
		assertEquals("AB" + k + k, GUI.InputStr);
		nameButton(2);
		assertEquals("AB" + k, GUI.InputStr);
		nameButton(3);
		// With text present, button 3 confirms: the state becomes 39 and the name is stored as
		// NpcName[5].
		assertEquals(39, gm().GameState);
		assertEquals("AB" + k, GTR.NpcName[5]);
	}

	@Test
	public void startingValuesRerollWithinRangesThenTheGameStarts() {
		toNameEntry(RETURN);
		h.pad(OK);
		nameButton(3);
		assertEquals(39, gm().GameState);
		boolean changed = false;
		// Each OK rerolls, and the life value can repeat by chance, so up to ten rolls are tried
		// until it changes; every row must keep v[2] between v[0] and v[1].
		for (int n = 0; n < 10 && !changed; n++) {
			int life = GTR.InitRoleVal[0][2];
			h.pad(OK);
			changed = life != GTR.InitRoleVal[0][2];
			for (int[] v : GTR.InitRoleVal)
				assertTrue(v[2] >= v[0] && v[2] <= v[1]);
		}
		assertTrue(changed);
		int attack = GTR.InitRoleVal[2][2];
		h.pad(RETURN);
		assertTrue(h.waitState(18, 200));
		assertEquals(8, gm().sm.SenceNow);
		assertEquals(attack, role().Data[5]);
		assertEquals(role().Data[44], role().Data[34]);
	}

	@Test
	public void theHeroWalksAndIsStoppedByWallsAndPeople() {
		newGame();
		Bitmap before = h.frame();
		assertTrue("the hero's card", colours(before, 160, 0, 160, 50) > 3);
		h.waitTicks(40);
		assertTrue("the scene's name shows, then goes",
				differs(before, h.frame(), 500, 5, 160, 40));
		int y = role().Info[2];
		walk(UP, 2);
		assertEquals(5, role().Info[1]);
		assertEquals(y - 2, role().Info[2]);
		assertTrue("the view follows", differs(before, h.frame(), 0, 0, 800, 480));
		walk(UP, 12);
		assertEquals("the wall stops him", 1, role().Info[2]);
		walk(DOWN, 2);
		assertEquals(3, role().Info[2]);
		// From column 5, one step left reaches 4; the next tile (3,3) is taken, so the other two
		// steps leave him there.
		walk(LEFT, 3);
		assertEquals("the innkeeper at (3,3) stops him", 4, role().Info[1]);
	}

	@Test
	public void walkingPlaysTheWalkAnimation() {
		newGame();
		int[] a = GTR.PadArea[RIGHT];
		// Holds the pad 5 pixels inside the right arrow's area; Info[14] being 1 on any of the 12
		// ticks counts as the walk action.
		h.press(a[0] + 5, a[1] + 5);
		boolean walking = false;
		for (int i = 0; i < 12; i++) {
			h.waitTicks(1);
			walking |= role().Info[14] == 1;
		}
		h.release();
		assertTrue("the walk action plays", walking);
	}

	@Test
	public void doorsChangeSceneAndMusic() {
		newGame(YES);
		assertEquals(2, GTCGame.snd.BgmNow);
		MediaPlayer town = music();
		// He walks up to row 7, then right through the door into scene 7 at (1,7); one step left
		// brings him back to scene 8 at column 18.
		walk(UP, role().Info[2] - 7);
		walk(RIGHT, 14);
		assertTrue(h.waitState(18, 100));
		assertEquals(7, gm().sm.SenceNow);
		assertEquals(1, role().Info[1]);
		assertEquals(7, role().Info[2]);
		assertEquals(3, GTCGame.snd.BgmNow);
		assertEquals("the town's player is let go", ShadowMediaPlayer.State.END,
				shadowOf(town).getState());
		walk(LEFT, 1);
		assertTrue(h.waitState(18, 100));
		assertEquals(8, gm().sm.SenceNow);
		assertEquals(18, role().Info[1]);
		assertEquals(2, GTCGame.snd.BgmNow);
	}

	@Test
	public void worldMapShowsAndReturnGoesBack() {
		newGame();
		Bitmap scene = h.frame();
		h.pad(MAP);
		assertEquals(20, gm().GameState);
		h.waitTicks(2);
		Bitmap map = h.frame();
		assertTrue(differs(scene, map, 0, 0, 800, 480));
		assertTrue("the marker", colours(map, 100, 100, 600, 300) > 3);
		h.pad(RETURN);
		assertEquals(18, gm().GameState);
	}
}

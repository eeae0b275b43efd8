package calvitec.com.game.dragonwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tencent.webnet.WebNetInterface;

import java.util.Arrays;

import org.junit.Test;

/** Saving at the save point, loading from the title, and saves that outlive the activity. */
public class SaveAndLoadTest extends GameTestBase {

	/** The slot rows of the slot screen, in real pixels: row i is at y 120 + 100 i. */
	static final int ROW_X = 200, ROW_Y = 120, ROW_W = 400, ROW_H = 80;

	/** From the start of a new game to the tile under the save point (7,3). */
	private void toSavePoint() {
		// Up to row 4, then across to column 7, whichever side the hero starts on.
		walk(UP, role().Info[2] - 4);
		int dx = 7 - role().Info[1];
		walk(dx > 0 ? RIGHT : LEFT, Math.abs(dx));
		assertEquals(7, role().Info[1]);
		assertEquals(4, role().Info[2]);
	}

	/** Down or up to the slot on the slot screen. */
	private void toSlot(int slot) {
		while (gm().SaveSel < slot)
			h.pad(DOWN);
		while (gm().SaveSel > slot)
			h.pad(UP);
	}

	/** OK at the save point, down to the slot, OK: saved into an empty slot. */
	private void saveInto(int slot) {
		h.pad(OK);
		assertEquals("the slot screen", 11, gm().GameState);
		toSlot(slot);
		h.pad(OK);
		assertEquals("保存成功!", 13, gm().GameState);
		h.pad(OK);
		assertEquals(18, gm().GameState);
	}

	/** The salesman (9,3) sells two of his first medicine: the money and the bag change. */
	private void buyMedicine() {
		walk(UP, role().Info[2] - 4);
		walk(RIGHT, 9 - role().Info[1]);
		h.pad(OK);
		// OK every 4 ticks, up to 10 times, steps through the salesman's script until the shop
		// opens.
		for (int i = 0; i < 10 && gm().GameState == 18; i++)
			h.waitTicks(4).pad(OK);
		assertEquals("the shop", 25, gm().GameState);
		h.pad(OK).pad(OK).pad(YES).pad(YES);
		assertEquals(18, gm().GameState);
		assertNotEquals(200, role().Data[39]);
		h.waitTicks(40); // the trade's tip goes
	}

	/** Everything of the game a save holds, as text to compare. */
	private String game() {
		GTMSence sm = gm().sm;
		GTMMan r = sm.Role;
		StringBuilder s = new StringBuilder("scene " + sm.SenceNow + " tile " + r.Info[1] + ","
				+ r.Info[2] + " name " + GTR.NpcName[5] + "\nvalues " + Arrays.toString(r.Data)
				+ "\nequip " + Arrays.toString(r.Equip) + "\nskills " + Arrays.toString(r.WGLev)
				+ Arrays.toString(r.WGExp) + "\nitems");
		for (int i = 0; i < r.Item.Cnt; i++)
			s.append(Arrays.toString(r.Item.Data[i]));
		// MissList and MissCnt are static, so they are read from the class.
		s.append("\nmissions " + Arrays.toString(GTMSence.MissList) + GTMSence.MissCnt + "\npartners");
		for (int i = 0; i < sm.PartnerCnt; i++)
			s.append(" " + sm.Partner[i].Info[0] + (sm.Partner[i] == r ? " (the hero)" : ""));
		s.append("\nscripts");
		for (int[] spt : sm.Script.SptList)
			s.append(" " + spt[1]);
		return s.toString();
	}

	/** The title's 读取进度, slot, OK: through the loading screen into the saved game. */
	private void load(int slot) {
		openTitleEntry(1);
		assertEquals("the slots", 9, gm().GameState);
		toSlot(slot);
		h.pad(OK);
		assertEquals("the loading screen", 17, gm().GameState);
		assertTrue(h.waitState(18, 200));
	}

	@Test
	public void saveIntoAnEmptySlotThenOverwriteOrLeave() {
		newGame();
		toSavePoint();
		h.pad(OK);
		assertEquals(11, gm().GameState);
		h.pad(RETURN);
		assertEquals("Return leaves the slots", 18, gm().GameState);
		// Back to the slots: three downs and one up end on the second row, the one checked below.
		h.pad(OK).pad(DOWN).pad(DOWN).pad(DOWN).pad(UP);
		Bitmap empty = h.frame();
		// Only this save's calls are recorded. Each save reports one UpdateScore.
		WebNetInterface.calls.clear();
		h.pad(OK);
		assertEquals("an empty slot saves at once", 13, gm().GameState);
		assertEquals("[UpdateScore 0 0]", WebNetInterface.calls.toString());
		h.pad(OK).pad(OK);
		Bitmap first = h.frame();
		// The second row starts at y 220 (120 + 100). Only that row may change, not the first.
		assertTrue("the row shows the save", differs(empty, first, ROW_X, ROW_Y + 100, ROW_W, ROW_H));
		assertFalse(differs(empty, first, ROW_X, ROW_Y, ROW_W, ROW_H));
		assertEquals("counter 1, used, level 1", "[1, 1, 1]", Arrays.toString(GTCGame.SaveHead.fHead[1]));
		h.pad(OK);
		assertEquals("已有存档,是否覆盖?", 12, gm().GameState);
		h.pad(RETURN);
		assertEquals(18, gm().GameState);
		h.pad(OK);
		// Return on the overwrite question leaves the whole screen as it was after the first save.
		assertFalse("Return saved nothing", differs(first, h.frame(), 0, 0, 800, 480));
		h.pad(OK).pad(YES);
		assertEquals(13, gm().GameState);
		assertEquals("[UpdateScore 0 0, UpdateScore 0 0]", WebNetInterface.calls.toString());
		h.pad(OK).pad(OK);
		// Overwriting takes the save counter from 1 to 2, which changes the row.
		assertTrue("the counter goes on", differs(first, h.frame(), ROW_X, ROW_Y + 100, ROW_W, ROW_H));
		assertEquals("[2, 1, 1]", Arrays.toString(GTCGame.SaveHead.fHead[1]));
	}

	/**
	 * The loaded scene looks as it did at the save (once its name has gone), but for the hero and
	 * his name in columns 300-440: a save keeps his tile, and he comes back to its centre.
	 */
	private void assertSceneAsSaved(Bitmap scene) {
		h.waitTicks(40);
		Bitmap loaded = h.frame();
		assertFalse(differs(scene, loaded, 0, 0, 300, 480));
		assertFalse(differs(scene, loaded, 440, 0, 360, 480));
	}

	@Test
	public void loadFromTheTitleBringsBackTheSavedGame() {
		newGame();
		buyMedicine();
		toSavePoint();
		saveInto(1);
		String saved = game();
		Bitmap scene = h.frame();
		// The hero moves away after saving, so the load has to bring back his tile.
		walk(DOWN, 3);
		h.pad(MENU);
		for (int i = 0; i < 5; i++)
			h.pad(RIGHT);
		h.pad(DOWN).pad(DOWN).pad(DOWN).pad(OK).pad(DOWN).pad(OK);
		assertEquals("系统, 退出, 是: the title", 2, gm().GameState);
		openTitleEntry(1);
		// UP from the default selection picks slot 0, which is empty.
		Bitmap slots = h.pad(UP).frame();
		h.pad(OK);
		assertEquals("空存档,不能载入", 10, gm().GameState);
		assertTrue("the message", differs(slots, h.frame(), ROW_X, ROW_Y, ROW_W, 240));
		h.pad(OK);
		assertEquals(9, gm().GameState);
		h.pad(RETURN);
		load(1);
		assertEquals(saved, game());
		assertSceneAsSaved(scene);
	}

	@Test
	public void aSaveOutlivesTheActivityAndLoadsInANewOne() {
		newGame();
		toSavePoint();
		saveInto(2);
		String saved = game(), name = GTR.NpcName[5];
		Bitmap scene = h.frame();
		// A new harness starts a new activity. Only what was written at the save can bring the
		// game back.
		h.close();
		h = new GameHarness();
		toTitle(RETURN);
		// After a fresh start the name differs, so an equal name after loading comes from the
		// save.
		assertNotEquals("the name comes from the save", name, GTR.NpcName[5]);
		openTitleEntry(1);
		Bitmap f = h.frame();
		// Rows of slots 1 and 2 (y 220 and y 320) from one frame: only slot 2 holds a save.
		assertTrue("the third row shows the save", differs(Bitmap.createBitmap(f, ROW_X, ROW_Y + 100, ROW_W, ROW_H),
				Bitmap.createBitmap(f, ROW_X, ROW_Y + 200, ROW_W, ROW_H), 0, 0, ROW_W, ROW_H));
		assertEquals("[1, 1, 1]", Arrays.toString(GTCGame.SaveHead.fHead[2]));
		h.pad(RETURN);
		load(2);
		assertEquals(saved, game());
		assertSceneAsSaved(scene);
	}
}

package calvitec.com.game.dragonwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;

/**
 * Chests and gathering in scene 8, played with taps: the lock game (chest 10 at (15,11) with two
 * locks, random box 11 at (17,11), keys from the locksmith 24 at (18,13)) and the fruit machine
 * (herb point 6 at (11,12), ore point 8 at (13,12)).
 */
public class MiniGamesTest extends GameTestBase {

	@Test
	public void chestsOpenWithKeysAndTheLockGame() {
		newGame();
		goTo(14, 7);
		goTo(14, 12);
		goTo(15, 12);
		GTMMan chest = gm().sm.FindMan(10), box = gm().sm.FindMan(11);
		GTMItem bag = role().Item;
		// Filling the bag with item 30 shows that the full-bag check comes before the key check:
		// no key is held yet, and the bag tip still wins.
		while (!bag.IsFull())
			bag.AddItem(30);
		ok();
		assertEquals("a full bag", GTR.strPackIsFull, GUI.TipStr);
		assertEquals(18, gm().GameState);
		// With a free place in the bag, the missing key is what stops the chest.
		while (bag.GetItemCnt(30) > 0)
			bag.DecItem(30);
		ok();
		assertEquals("没有钥匙了！", GUI.TipStr);
		assertEquals(18, gm().GameState);

		goTo(17, 13);
		assertEquals(60, talk());
		assertEquals("the locksmith's keys", 3, bag.GetItemCnt(10));
		assertEquals("then he sends the hero to the salesman", 61, talk());

		goTo(15, 12);
		ok();
		assertEquals(23, gm().GameState);
		// Entering the lock game takes a key before any lock is picked.
		assertEquals("a key is used", 2, bag.GetItemCnt(10));
		Bitmap lockGame = h.frame();
		assertTrue("the locks and their windows", colours(lockGame, 240, 100, 320, 200) > 3);
		pick(false);
		assertEquals(18, gm().GameState);
		assertEquals("开锁失败！", GUI.TipStr);
		assertEquals("the chest stays", 1, chest.Info[9]);

		// The frame with the chest still standing, for the check after it is gone. The failed pick
		// cost its key, so this OK takes the second of the three.
		Bitmap before = h.waitTicks(50).frame();
		ok();
		assertEquals(1, bag.GetItemCnt(10));
		pick(true);
		assertEquals(23, gm().GameState);
		assertEquals("打开一把锁", GUI.TipStr);
		assertEquals(1, gm().LockGame.LockNow);
		GTR.CntTick = -100000; // holds off the once-a-second achievement check, whose tip would replace the item's
		pick(true);
		assertEquals(18, gm().GameState);
		assertEquals("the chest is gone", 0, chest.Info[9]);
		// The scene's NPC grid is indexed [y][x], so the chest's tile (15,11) is cleared here.
		assertEquals(0, gm().sm.Npc[11][15]);
		assertEquals(1, bag.GetItemCnt(30));
		assertEquals("得到1个铁剑", GUI.TipStrBig);
		h.waitTicks(70);
		assertTrue("the chest is no longer drawn", differs(before, h.frame(), spot(chest)));

		goTo(17, 12);
		ok();
		assertEquals("the random box", 23, gm().GameState);
		// The random box took the last key.
		assertEquals(0, bag.GetItemCnt(10));
		int item = gm().LockGame.ItemId, count = gm().LockGame.ItemCnt;
		assertTrue(java.util.Arrays.stream(GTR.RandomBoxItem).anyMatch(i -> i == item));
		assertTrue(count >= 1 && count <= 4);
		int had = bag.GetItemCnt(item);
		pick(true);
		assertEquals(18, gm().GameState);
		assertEquals(0, box.Info[9]);
		assertEquals(had + count, bag.GetItemCnt(item));
		assertEquals("得到" + count + "个" + GTR.ItemName[item], GUI.TipStrBig);
	}

	@Test
	public void gatheringPointsPlayTheFruitMachineAndGrowBack() {
		newGame();
		goTo(12, 7);
		goTo(12, 13);
		goTo(11, 13);
		GTMMan herb = gm().sm.FindMan(6);
		Bitmap fresh = h.frame();
		int got = 0;
		// A point can land on an empty cell, so the point is gathered again after it grows back,
		// up to six times.
		for (int n = 0; got == 0; n++) {
			assertTrue("an item within six tries", n < 6);
			got = gather(herb, 1, 11, 17);
			assertTrue("the point shows as used", differs(fresh, h.waitTicks(20).frame(), spot(herb)));
			ok();
			assertEquals(GTR.strCaijiOver, GUI.TipStr);
			assertEquals(18, gm().GameState);
			herb.Info[4] = 5990; // the clock of the 6000 ticks, moved on
			h.waitTicks(15);
			assertEquals("grown back", 0, herb.Info[3]);
			assertEquals(0, herb.npcAnimObj.getAnimation());
		}
		goTo(14, 13);
		gather(gm().sm.FindMan(8), 2, 4, 9);
	}

	/** OK, OK to start the ring, OK after 30 steps to slow it; returns the cell's item (0 none). */
	int gather(GTMMan point, int type, int first, int last) {
		ok();
		assertEquals(24, gm().GameState);
		GTGFruitMachine fm = gm().FMGame;
		assertEquals(type, fm.Type);
		// Sized last + 1 so that an item id indexes it directly; only first..last are filled.
		int[] had = new int[last + 1];
		for (int i = first; i <= last; i++)
			had[i] = role().Item.GetItemCnt(i);
		h.pad(OK);
		assertTrue("the ring turns", fm.Times > 1);
		Bitmap ring = h.frame();
		assertTrue(colours(ring, 200, 0, 400, 320) > 3);
		// Up to 60 ticks for the ring to pass 30 steps, so the second OK comes after the point
		// where slowing is checked.
		for (int i = 0; i < 60 && fm.Times <= 30; i++)
			h.waitTicks(1);
		h.pad(OK);
		assertTrue("slowing", fm.EndCnt >= 20);
		// Up to 600 ticks for the slowing ring to stop and the game to return to state 18.
		assertTrue(h.waitState(18, 600));
		int item = fm.GetResult();
		assertEquals("the point is used", 1, point.Info[3]);
		assertEquals(1, point.npcAnimObj.getAnimation());
		if (item > 0) {
			assertTrue(item >= first && item <= last);
			assertEquals(had[item] + 1, role().Item.GetItemCnt(item));
			assertEquals(GTR.strGetOne + GTR.ItemName[item], GUI.TipStr);
		} else {
			for (int i = first; i <= last; i++)
				assertEquals("an empty cell gives nothing", had[i], role().Item.GetItemCnt(i));
		}
		return item;
	}

	/**
	 * Starts the cursor of the current lock, then brakes when it shows a position from which
	 * braking (speed 32, a quarter of it a tick, one less each tick) ends inside a window, or
	 * outside every one; the next position too, in case a tick comes between look and tap.
	 */
	void pick(boolean open) {
		GTGUnLock g = gm().LockGame;
		int lock = g.LockNow;
		h.pad(OK);
		assertEquals("the cursor moves", 1, g.State[lock]);
		// Positions are tried in steps of 8, the cursor's move per tick at speed 32. Both this
		// position and the next one, wrapped (200 gives 8), must stop on the wanted side.
		int at = 8;
		while (inWindow(g, lock, stop(at)) != open || inWindow(g, lock, stop(at % 200 + 8)) != open)
			at += 8;
		long end = System.currentTimeMillis() + 5000;
		// The cursor moves without the test's ticks, so this polls real time for up to 5 s.
		while (g.Pos[lock] != at) {
			assertTrue("the cursor reaches " + at, System.currentTimeMillis() < end);
			Thread.yield();
		}
		// Press and release together, so braking starts from the position just seen.
		h.pressPad(OK).release();
		assertEquals("braking", 2, g.State[lock]);
		for (int i = 0; i < 60 && g.State[lock] == 2; i++)
			h.waitTicks(1);
		h.waitTicks(2);
		// State 4 is an opened lock and 3 a failed one.
		assertEquals(open ? 4 : 3, g.State[lock]);
	}

	/**
	 * Braking moves the cursor 120 in all (8 + 4·7 + 4·6 + … + 4·1, then 0 for speeds 3..1),
	 * wrapped into 1..200. For example, stop(8) = 128 and stop(100) = 20.
	 */
	static int stop(int pos) {
		for (int speed = 32; speed > 0; speed--) {
			pos += speed >> 2;
			if (pos > 200)
				pos -= 200;
		}
		return pos;
	}

	static boolean inWindow(GTGUnLock g, int lock, int pos) {
		// An entry of (0,0) is not a window. Both bounds count as inside.
		for (int[] w : g.Lock[lock][g.SkillLev])
			if ((w[0] != 0 || w[1] != 0) && pos >= w[0] && pos <= w[1])
				return true;
		return false;
	}

	/** OK next to a person, then OK through the script; returns the script's id. */
	int talk() {
		ok();
		int id = gm().sm.Script.SptNowID;
		// Up to 10 OKs step through the script. The assertion below fails if it runs longer.
		for (int i = 0; i < 10 && gm().sm.Script.SptNowID > 0; i++)
			h.pad(OK).waitTicks(5);
		assertEquals("the script ends", 0, gm().sm.Script.SptNowID);
		return id;
	}

	void ok() {
		// The tip is cleared first, so a tip left from an earlier step cannot pass the next
		// assertion.
		GUI.TipStr = "";
		h.pad(OK);
		h.waitTicks(2);
	}

	/** Where an NPC's sprite is on screen, real pixels: x, y, w, h. */
	static int[] spot(GTMMan m) {
		// s is the scale from game pixels to real pixels, and it is truncated. The sprite is drawn
		// from (x - 8, y - 20) relative to the view's origin. For example, Info[11] = 100 with SX
		// = 0 and s = 2 gives x 184.
		int s = GTS.scWidthReal / GTR.scWidth;
		return new int[] { (m.Info[11] - 8 - GTR.SX) * s, (m.Info[12] - 20 - GTR.SY) * s, 16 * s, 16 * s };
	}

	static boolean differs(Bitmap a, Bitmap b, int[] r) {
		return differs(a, b, r[0], r[1], r[2], r[3]);
	}
}

/*
 * Plays the first scenes through people, script dialogs, choices, event tiles, shops, crafting,
 * partners and missions, checking the script engine's fields and rendered pixels. The helpers to,
 * nextScene, bump, talk, read and pick move the hero by pixels and step through scripts tick by
 * tick with the harness h. A test chains them; talk first waits for a running script to end, so
 * that its OK starts a new one.
 */
package calvitec.com.game.dragonwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.Arrays;

import org.junit.Test;

/** People and scripts: talking, choices, triggers, shops, crafting, partners, missions, the end. */
public class PeopleAndScriptsTest extends GameTestBase {

	GTCScript spt() {
		return gm().sm.Script;
	}

	GTMItem bag() {
		return role().Item;
	}

	/**
	 * Walks to (x, y), first across, then up or down, holding the pad until the hero stands near
	 * the middle of the tile (the grid moves when his front crosses a tile's edge); again while a
	 * wandering person is in the way, who may linger there for a while.
	 */
	void to(int x, int y) {
		// Runs up to 40 rounds of press and release, aiming at the tile's centre x*24+12 against
		// the hero's pixel position Info[11], Info[12]. For x 15 the centre is 372, so a hero at
		// 350 is 22 off, more than 8, and RIGHT is held.
		for (int n = 0; n < 40; n++) {
			int dx = x * 24 + 12 - role().Info[11], dy = y * 24 + 12 - role().Info[12];
			boolean across = Math.abs(dx) > 8;
			if (!across && Math.abs(dy) <= 8)
				break;
			h.pressPad(across ? (dx > 0 ? RIGHT : LEFT) : (dy > 0 ? DOWN : UP));
			// Holds the pad up to 300 ticks, stopping once the moving coordinate is within 4
			// pixels of the centre, after 20 ticks without change, or when the state leaves 18.
			for (int i = 0, last = -1, still = 0; i < 300 && still < 20 && gm().GameState == 18; i++) {
				h.waitTicks(1);
				int p = across ? role().Info[11] : role().Info[12];
				if (Math.abs((across ? x : y) * 24 + 12 - p) <= 4)
					break;
				still = p == last ? still + 1 : 0;
				last = p;
			}
			h.release().waitTicks(4);
		}
		assertEquals(x, role().Info[1]);
		assertEquals(y, role().Info[2]);
	}

	/** Along the road (row 7; row 5 in scene 1) through the door on the right or left. */
	void nextScene(int pad) {
		int s = gm().sm.SenceNow;
		// The road is row 5 in scene 1 and row 7 elsewhere; 20 steps along it pass the door, and
		// the scene must then have changed.
		to(role().Info[1], s == 1 ? 5 : 7);
		walk(pad, 20);
		assertTrue(h.waitState(18, 100));
		assertNotEquals(s, gm().sm.SenceNow);
	}

	/** Presses towards a tile that cannot be entered until a script starts (at most 20 ticks). */
	void bump(int pad) {
		h.pressPad(pad);
		// Returns once a script starts or after 20 ticks, so a tile that starts none leaves
		// SptNowID at 0 for the caller to check.
		for (int i = 0; i < 20 && spt().SptNowID == 0; i++)
			h.waitTicks(1);
		h.release().waitTicks(2);
	}

	/** Waits for the script's next dialog, OK until it is read, then for the next line. */
	void read() {
		// First waits, up to 80 ticks, until the script waits for input, opens a choice or ends.
		for (int i = 0; i < 80 && spt().SptNowID > 0 && spt().fWaitInput == 0
				&& spt().fSelect == 0; i++)
			h.waitTicks(1);
		int id = spt().SptNowID, line = spt().SptNowLine;
		// Then presses OK on every other tick, leaving a tick without the button between presses,
		// until the line number moves.
		for (int i = 0; i < 80 && spt().fWaitInput > 0 && spt().SptNowLine == line; i++) {
			if (i % 2 == 0)
				h.pressPad(OK).release();
			h.waitTicks(1);
		}
		// Last, waits up to 20 ticks for the script to leave this line or end, so the caller sees
		// the next dialog.
		for (int i = 0; i < 20 && spt().SptNowID == id && spt().SptNowLine == line; i++)
			h.waitTicks(1);
	}

	/** Picks option n (1..) of the open choice. */
	void pick(int n) {
		assertTrue("a choice", spt().fSelect > 0);
		// Options count from 1 and the cursor starts on the first, so option n takes n-1 presses
		// of DOWN.
		for (int i = 1; i < n; i++)
			h.pad(DOWN);
		h.pad(OK);
		h.waitTicks(2);
	}

	String said() {
		return spt().strCont[spt().NowDlg];
	}

	/** Talks to the person next to the hero: OK, then the first line is read. */
	void talk(int script) {
		// Waits up to 40 ticks for any running script to end first, so the OK starts this person's
		// script and not the next line of the old one.
		for (int i = 0; i < 40 && spt().SptNowID > 0; i++)
			h.waitTicks(1);
		h.pad(OK);
		assertEquals(script, spt().SptNowID);
		read();
	}

	/** Pixels of one colour in the frame (a portrait or marker is a shape of its own colour). */
	int pixels(int argb) {
		Bitmap f = h.frame();
		// Counts pixels of exactly this ARGB value over the whole frame, with no tolerance, so
		// shades of the colour are not counted.
		int[] p = new int[f.getWidth() * f.getHeight()];
		f.getPixels(p, 0, f.getWidth(), 0, 0, f.getWidth(), f.getHeight());
		return (int) Arrays.stream(p).filter(c -> c == argb).count();
	}

	@Test
	public void aPersonsOwnTalkShowsNamePortraitAndChoice() {
		newGame();
		to(15, 7);
		to(15, 8);
		h.pad(OK).waitTicks(10);
		assertEquals(20, spt().SptNowID);
		assertEquals("兵器商", spt().name);
		assertTrue("the seller's portrait", pixels(0xFFB4FF50) > 5000);
		// the script made one face slot and nothing filled it; the line names it
		spt().animFaceObj = new GAnimObj[2];
		spt().FaceInd = 1;
		// Three ticks redraw with the second face slot empty; the seller's colour still covers
		// over 5000 pixels, so drawing went on.
		h.waitTicks(3);
		assertTrue("an empty face slot draws no face, and the rest", pixels(0xFFB4FF50) > 5000);
		read();
		// Option 2 declines; after talking again, option 1 makes the hero answer under his own
		// name and portrait before the shop opens.
		pick(2);
		assertEquals("那就下次再来。", said());
		read();
		assertEquals(0, spt().SptNowID);
		assertEquals(18, gm().GameState);
		talk(20);
		pick(1);
		assertEquals("拿出来看看。", said());
		assertEquals(GTR.NpcName[5], spt().name);
		h.waitTicks(8);
		assertTrue("the hero's portrait", pixels(0xFF285ADC) > 5000);
		read();
		assertEquals("the weapon shop", 25, gm().GameState);
		assertEquals(1, GTR.TradeType);
		GTMItem goods = gm().sm.ShopWeapon;
		for (int i = 0; i < goods.Cnt; i++)
			assertEquals("grades of a level-2 shop: GtsRandom(1), 0 only", 0, goods.Data[i][9]);
	}

	@Test
	public void othersChatAndTheInnkeeperTellsNews() {
		newGame();
		to(13, 7);
		to(13, 5);
		talk(15);
		assertEquals("书生", spt().name);
		assertEquals("我是书生", said());
		// The current line is swapped for longer text with digits and a percent sign, which the
		// dialog must draw; the two reads pass it and the line after.
		spt().strCont[spt().NowDlg] = "我是书生，识字100%";
		read();
		read();
		assertEquals(0, spt().SptNowID);
		to(4, 5);
		to(4, 4);
		h.pad(OK).waitTicks(6);
		assertEquals(18, spt().SptNowID);
		assertEquals("店小二", spt().name);
		assertTrue(Arrays.asList(GTR.Chat).contains(said()));
	}

	@Test
	public void tilesTriggersAndObjectsRunTheirScripts() {
		newGame();
		to(9, 7);
		to(9, 12);
		int herbs = bag().GetItemCnt(11), ores = bag().GetItemCnt(4);
		bump(DOWN);
		assertEquals("the event tile's script", 24, spt().SptNowID);
		read();
		assertEquals("石板下藏着一包药材和矿石。", said());
		read();
		assertEquals(herbs + 2, bag().GetItemCnt(11));
		assertEquals(ores + 3, bag().GetItemCnt(4));
		bump(DOWN);
		assertEquals("a finished script does not run again", 0, spt().SptNowID);
		assertEquals(herbs + 2, bag().GetItemCnt(11));
		to(9, 7);
		to(17, 7);
		to(17, 6);
		// Two rounds: the trigger starts script 22 each time, the script ends by itself within 40
		// ticks, and the hero stays on row 6.
		for (int n = 0; n < 2; n++) {
			bump(UP);
			assertEquals("the trigger's script, again as it ends in state 0", 22, spt().SptNowID);
			assertEquals("你触动了机关，墙里射出一支冷箭！", said());
			h.waitTicks(40);
			assertEquals(0, spt().SptNowID);
			assertEquals(6, role().Info[2]);
		}
		to(15, 6);
		to(15, 4);
		h.pad(OK).waitTicks(2);
		assertEquals("the stone tablet's script", 23, spt().SptNowID);
		assertEquals("石碑", spt().name);
	}

	@Test
	public void shopsSellAndSettle() {
		newGame();
		to(9, 7);
		to(9, 4);
		talk(85);
		assertEquals("the medicine shop", 25, gm().GameState);
		assertEquals(2, GTR.TradeType);
		GTMItem shop = gm().sm.trade.Item[0];
		h.pad(RIGHT);
		assertEquals(GTR.ItemNote[shop.GetItemID(1)], GTR.StrItemNote2);
		h.pad(LEFT);
		assertEquals(GTR.ItemNote[shop.GetItemID(0)], GTR.StrItemNote2);
		int id = shop.GetItemID(0), price = shop.GetItemPrice(0), money = role().Data[39];
		// Two OKs set two of the first item and two YESes confirm, so the money falls by twice its
		// price; at a price of 20, 200 becomes 160.
		h.pad(OK).pad(OK);
		h.pad(YES).pad(YES);
		assertEquals(18, gm().GameState);
		assertEquals(money - 2 * price, role().Data[39]);
		assertEquals(2, bag().GetItemCnt(id));
		assertEquals("交易完成", GUI.TipStrBig);
		assertTrue(GUI.TipTime > 0);
		talk(85);
		// Ten more OKs raise the amount past what the money left covers; confirming shows the tip
		// and keeps the shop open.
		for (int i = 0; i < 10; i++)
			h.pad(OK);
		h.pad(YES).pad(YES);
		assertEquals("您的钱不够！", GUI.TipStr);
		assertEquals(25, gm().GameState);
		h.pad(RETURN);
		assertEquals(2, GTR.TradeStep);
		h.pad(YES);
		assertEquals(18, gm().GameState);
		assertEquals(money - 2 * price, role().Data[39]);
		assertEquals(2, bag().GetItemCnt(id));
		to(9, 7);
		to(3, 7);
		to(3, 8);
		talk(21);
		assertEquals("杂货商", spt().name);
		read();
		assertEquals("the shop of other goods", 25, gm().GameState);
		assertEquals(3, GTR.TradeType);
	}

	/** OK on the entry, Yes, then waits for the making to end. */
	void make() {
		h.pad(OK).pad(YES);
		assertEquals("the animation runs", 2, GTR.SKillMKState);
		assertTrue(h.waitState(18, 80));
	}

	@Test
	public void theSmithAndTheChemistMakeAndUpgrade() {
		newGame();
		to(9, 7);
		to(9, 12);
		bump(DOWN);
		read();
		to(5, 12);
		talk(17);
		assertEquals(30, gm().GameState);
		assertEquals("金创药", GTR.StrSKillItem[0]);
		h.pad(DOWN).pad(OK).pad(YES);
		assertEquals("no 灵芝 and 当归 for 回气丹", "所需素材数量不足!", GUI.TipStr);
		assertEquals(0, bag().GetItemCnt(25));
		assertEquals(30, gm().GameState);
		h.pad(UP);
		int[] had = { bag().GetItemCnt(24), bag().GetItemCnt(11), bag().GetItemCnt(12) };
		make();
		assertEquals(had[0] + 1, bag().GetItemCnt(24));
		assertEquals(had[1] - 2, bag().GetItemCnt(11));
		assertEquals(had[2] - 1, bag().GetItemCnt(12));
		to(4, 12);
		h.pad(OK);
		pick(1);
		assertEquals("making weapons", 28, gm().GameState);
		assertEquals(Arrays.asList("铁剑", "短剑", "宝剑"), Arrays.asList(GTR.StrSKillItem));
		had = new int[] { bag().GetItemCnt(30), bag().GetItemCnt(4), bag().GetItemCnt(5) };
		make();
		assertEquals(had[0] + 1, bag().GetItemCnt(30));
		assertEquals(had[1] - 2, bag().GetItemCnt(4));
		assertEquals(had[2] - 2, bag().GetItemCnt(5));
		h.pad(OK);
		pick(2);
		assertEquals("upgrading", 29, gm().GameState);
		// Moves down the list, up to 9 times, until the entry's bag slot SKillItem[SKillInd] holds
		// item 30, the sword made above.
		for (int i = 0; i < 9 && bag().GetItemID(GTR.SKillItem[GTR.SKillInd]) != 30; i++)
			h.pad(DOWN);
		int slot = GTR.SKillItem[GTR.SKillInd], lev = bag().GetItemLev(slot);
		had = new int[] { bag().GetItemCnt(4), bag().GetItemCnt(5) };
		make();
		assertEquals(lev + 1, bag().GetItemLev(slot));
		assertEquals(had[0] - 1, bag().GetItemCnt(4));
		assertEquals(had[1] - 1, bag().GetItemCnt(5));
	}

	@Test
	public void theSwordswomanJoinsAndLeaves() {
		newGame();
		nextScene(RIGHT);
		to(12, 7);
		to(12, 5);
		talk(28);
		pick(1);
		assertEquals(2, gm().sm.PartnerCnt);
		assertEquals(13, gm().sm.Partner[1].Info[0]);
		read();
		talk(27);
		pick(1);
		assertEquals(1, gm().sm.PartnerCnt);
	}

	@Test
	public void missionsAreAcceptedMetAndHandedIn() {
		newGame();
		GTMMiss miss = gm().sm.MissSys;
		to(11, 7);
		to(11, 5);
		talk(25);
		pick(1);
		read();
		// Mission 1's state is kept in Data[1][3]: 1 before acceptance, 2 accepted, 3 met, 4
		// handed in.
		assertEquals("accepted", 2, miss.Data[1][3]);
		to(11, 7);
		nextScene(RIGHT);
		assertEquals("entering the field meets it", 3, miss.Data[1][3]);
		GTMMan hunter = gm().sm.FindMan(20);
		int money = role().Data[39], exp = role().Data[37], tea = bag().GetItemCnt(21);
		to(4, 7);
		to(4, 3);
		// Ten ticks let the hunter's marker state Data[41] become 2 and draw in its own colour.
		h.waitTicks(10);
		assertEquals(2, hunter.Data[41]);
		assertTrue("the marker over the hunter", pixels(0xFFFFD200) > 100);
		// OK next to the hunter hands the mission in: 50 money, 50 experience, two of item 21, and
		// mission 2 opens at state 1.
		h.pad(OK);
		assertEquals(4, miss.Data[1][3]);
		assertEquals(money + 50, role().Data[39]);
		assertEquals(exp + 50, role().Data[37]);
		assertEquals(tea + 2, bag().GetItemCnt(21));
		assertEquals("the next mission", 1, miss.Data[2][3]);
		h.waitTicks(2);
		assertEquals("the marker goes", 0, hunter.Data[41]);
		to(4, 7);
		nextScene(LEFT);
		to(11, 7);
		to(11, 5);
		talk(26);
		read();
		assertEquals(2, miss.Data[2][3]);
		talk(14);
		assertEquals("办完事情来找我，我在这里等你。", said());
		read();
		to(9, 5);
		to(9, 4);
		talk(85);
		int pots = bag().GetItemCnt(24);
		GTMItem shop = gm().sm.trade.Item[0];
		// Moves the shop cursor TradeX right, up to 9 times, to item 24; buying it meets mission
		// 2.
		for (int i = 0; i < 9 && shop.GetItemID(gm().TradeX) != 24; i++)
			h.pad(RIGHT);
		h.pad(OK).pad(OK).pad(YES).pad(YES);
		assertEquals(3, miss.Data[2][3]);
		to(9, 5);
		to(11, 5);
		money = role().Data[39];
		int books = bag().GetItemCnt(22);
		// Handing in takes the bought potions, so their count returns to what it was before
		// buying, and pays 100 money and one of item 22.
		h.pad(OK);
		assertEquals(4, miss.Data[2][3]);
		assertEquals(money + 100, role().Data[39]);
		assertEquals("the potions are handed in", pots, bag().GetItemCnt(24));
		assertEquals(books + 1, bag().GetItemCnt(22));
	}

	@Test
	public void theFieldOfTheOldMasterEndsTheStory() {
		newGame();
		nextScene(RIGHT);
		// Two doors to the right lead to scene 1, whose entry script 30 ends by itself within 50
		// ticks and does not start again on a second visit.
		nextScene(RIGHT);
		assertEquals(1, gm().sm.SenceNow);
		assertEquals("the scene's entry script", 30, spt().SptNowID);
		h.waitTicks(50);
		assertEquals(0, spt().SptNowID);
		nextScene(LEFT);
		nextScene(RIGHT);
		assertEquals("it ran once", 0, spt().SptNowID);
		to(5, 5);
		talk(31);
		read();
		pick(2);
		assertEquals("等你想好了再来。", said());
		read();
		talk(31);
		read();
		pick(1);
		read();
		assertTrue("back to the title", h.waitState(2, 100));
	}

	@Test
	public void conditionsPickWhichScriptStarts() {
		newGame();
		GTMSence sm = gm().sm;
		// For person 4 the script follows mission 1: 25 before acceptance, none while it runs, 26
		// once it is over.
		assertEquals("mission 1 not accepted", 25, spt().GetSptByNpc(sm, 4));
		sm.MissSys.MisAccept(1);
		assertEquals(0, spt().GetSptByNpc(sm, 4));
		sm.MissSys.MisOver(1);
		assertEquals("mission 1 finished", 26, spt().GetSptByNpc(sm, 4));
		assertEquals(28, spt().GetSptByNpc(sm, 13));
		sm.AddPartner(13);
		assertEquals("a partner", 27, spt().GetSptByNpc(sm, 13));
		assertEquals(0, spt().GetSptAuto(sm));
		sm.SenceNow = 1;
		assertEquals("scene 1", 30, spt().GetSptAuto(sm));
		sm.SenceNow = 8;
		assertEquals(24, spt().GetSpt(sm, 24));
		// Setting the script's entry [1] to 2 marks it done, and GetSpt then gives 0.
		spt().SptList[24][1] = 2;
		assertEquals("done", 0, spt().GetSpt(sm, 24));
	}

	@Test
	public void aChoiceMovesWithinItsOptionsAndJumpsToTheChosenLine() {
		newGame();
		to(11, 7);
		to(11, 5);
		talk(25);
		// UP on the first option stays at 1, and two DOWNs stop at 2, the last option.
		h.pad(UP);
		assertEquals(1, spt().Selector[0][0]);
		h.pad(DOWN).pad(DOWN);
		assertEquals(2, spt().Selector[0][0]);
		h.pad(OK).waitTicks(2);
		assertEquals("line 7", "那我再找别人吧。", said());
		assertEquals(8, spt().SptNowLine);
		read();
		assertEquals(1, gm().sm.MissSys.Data[1][3]);
	}
}

/*
 * Drives the in-game menu from a new game: pad 8 opens it (state 22), and helpers move through its
 * tabs and levels by reading GTCGame.MuLev and the row arrays in GTCGame.MuSel. Tests check the
 * lists the game fills (GTR.strMuY1, strMuY2), the hero's values and bag, and the calls logged in
 * WebNetInterface.calls. Some rule tests skip the pads instead: they set the game state and call
 * DoKey, EquipItem or GAchievement.Check directly, over every item or achievement row. Every test
 * gets a fresh harness from GameTestBase.
 */
package calvitec.com.game.dragonwars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.tencent.webnet.WebNetInterface;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;

/** The in-game menu (pad 8, state 22), its tabs, the SMS shop and the achievements. */
public class MenuTest extends GameTestBase {

	/**
	 * One tap is enough: the pad call already waits two ticks, so the state is checked right
	 * after.
	 */
	void menu() {
		h.pad(MENU);
		assertEquals(22, gm().GameState);
	}

	void tab(int t) {
		// Left and right change MuSel[1][0] only at level 2, so deeper levels are closed first,
		// one RETURN each.
		while (GTCGame.MuLev > 2)
			h.pad(RETURN);
		// The sign of the distance picks the pad and its size gives the count; from tab 1 to tab 4
		// that is RIGHT three times.
		pads(GTCGame.MuSel[1][0] < t ? RIGHT : LEFT, Math.abs(t - GTCGame.MuSel[1][0]));
		assertEquals(t, GTCGame.MuSel[1][0]);
	}

	void pads(int pad, int n) {
		for (int i = 0; i < n; i++)
			h.pad(pad);
	}

	/** OK until the state is reached (talks, choices). */
	void okUntil(int state) {
		// Capped at 30 taps so a talk that never reaches the state fails the assert instead of
		// looping for ever.
		for (int i = 0; i < 30 && gm().GameState != state; i++)
			h.pad(OK).waitTicks(2);
		assertEquals(state, gm().GameState);
	}

	/** Up or down to the row of the open level. */
	void sel(int r) {
		// m is the open level's own row array, so m[0] already holds the new row after the taps;
		// from row 2, sel(0) taps UP twice.
		int[] m = GTCGame.MuSel[GTCGame.MuLev];
		pads(m[0] < r ? DOWN : UP, Math.abs(r - m[0]));
		assertEquals(r, m[0]);
	}

	/** 物品 > 药品食物 > the row > 使用. */
	void useFood(int row) {
		tab(2);
		sel(1);
		// Row 1 of tab 2 opens the food list; on the chosen row the first OK opens its actions and
		// the second picks 使用, the first of them.
		h.pad(OK);
		sel(row);
		h.pad(OK).pad(OK);
	}

	/**
	 * Column 0 of each used bag slot is the item id; -1 means the item has left the bag.
	 */
	int itemIndex(int id) {
		GTMItem bag = role().Item;
		for (int i = 0; i < bag.Cnt; i++)
			if (bag.Data[i][0] == id)
				return i;
		return -1;
	}

	@Test
	public void menuOpensMovesBetweenTabsAndReturnCloses() {
		newGame();
		Bitmap scene = h.frame();
		menu();
		h.waitTicks(10);
		// Only the top 60-pixel band is compared, where the tab bar is drawn.
		assertTrue("the tab bar", differs(scene, h.frame(), 0, 0, 800, 60));
		String[][] lists = { GTR.strMuSY0, GTR.strMuSY1, GTR.strMuSY2, GTR.strMuSY3,
				GTR.strMuSY4, GTR.strMuSY5, GTR.strMuSY6 };
		// assertSame checks that strMuY1 is the tab's own array, not just an equal copy.
		assertSame(lists[0], GTR.strMuY1);
		for (int t = 1; t < 7; t++) {
			Bitmap before = h.frame();
			h.pad(RIGHT);
			assertEquals(t, GTCGame.MuSel[1][0]);
			assertSame(GTR.strMuX[t], lists[t], GTR.strMuY1);
			assertTrue(differs(before, h.waitTicks(5).frame(), 0, 0, 800, 60));
		}
		h.pad(RIGHT);
		// RIGHT on the last tab does not wrap round to the first.
		assertEquals("the last tab stays", 6, GTCGame.MuSel[1][0]);
		// Four LEFTs from tab 6 land on tab 2, whose list is strMuSY2.
		pads(LEFT, 4);
		assertSame(GTR.strMuSY2, GTR.strMuY1);
		h.pad(DOWN);
		assertEquals(1, GTCGame.MuSel[2][0]);
		h.pad(UP).pad(OK);
		assertEquals("物品 > 武器装备", 3, GTCGame.MuLev);
		h.pad(OK);
		assertEquals(4, GTCGame.MuLev);
		// Each RETURN closes one level; from level 4 two bring it back to 2, and a third leaves
		// the menu.
		h.pad(RETURN).pad(RETURN);
		assertEquals(2, GTCGame.MuLev);
		h.pad(RETURN);
		assertEquals(18, gm().GameState);
		assertEquals(0, GTCGame.MuLev);
	}

	@Test
	public void partyPanelShowsEachMembersValues() {
		newGame();
		goTo(5, 7);
		walk(RIGHT, 14); // through the door to the field
		assertTrue(h.waitState(18, 100));
		goTo(11, 5); // next to the swordswoman (12,4), who joins
		// Ends once the script is over and the party has two members, or after 30 taps.
		for (int i = 0; i < 30 && (gm().sm.Script.SptNowID != 0 || gm().sm.PartnerCnt < 2); i++)
			h.pad(OK).waitTicks(2);
		menu();
		assertArrayEquals(new String[] { GTR.NpcName[5], GTR.NpcName[13] }, GTR.strMuY1);
		Bitmap hero = h.waitTicks(10).frame();
		h.pad(DOWN);
		// Compares only the values panel, so her row's values must differ from the hero's.
		assertTrue("her values", differs(hero, h.waitTicks(10).frame(), 200, 60, 320, 420));
		h.pad(UP);
		int llz = role().Data[43];
		useFood(1); // 武学心得: 历练 +50
		assertEquals(llz + 50, role().Data[43]);
		tab(0);
		assertTrue("the 历练 row", differs(hero, h.waitTicks(10).frame(), 200, 370, 300, 50));
	}

	@Test
	public void skillsByKindTrainingAndSlots() {
		newGame();
		menu();
		useFood(1); // 武学心得 twice: 100 历练
		useFood(1);
		tab(1);
		// Each of the six skill kinds must open level 3 with a real first entry; RETURN then DOWN
		// steps to the next kind.
		for (int k = 0; k < 6; k++) {
			h.pad(OK);
			assertEquals(3, GTCGame.MuLev);
			assertFalse(GTR.strMuSY1[k], GTR.strMuY2[0].equals(GTR.strNull));
			h.pad(RETURN).pad(DOWN);
		}
		// 招式: 直拳 and 扫堂腿 with the preview; 修炼 spends 历练 while OK is held
		pads(UP, 6);
		h.pad(OK);
		assertArrayEquals(new String[] { "直拳", "扫堂腿" }, GTR.strMuY2);
		assertTrue("the preview on the black 连招表", colours(h.waitTicks(5).frame(), 590, 190, 100, 100) > 1);
		h.pad(DOWN).pad(OK);
		assertEquals(4, GTCGame.MuLev);
		int llz = role().Data[43];
		// Training runs while OK is held; the loop waits up to 120 ticks for level 2, and the 70
		// 历练 spent is checked after.
		h.pressPad(OK);
		for (int i = 0; i < 120 && role().WGLev[5] < 2; i++)
			h.waitTicks(1);
		h.release();
		assertEquals("扫堂腿 level 2", 2, role().WGLev[5]);
		assertEquals(llz - 70, role().Data[43]);
		pads(DOWN, 2);
		h.pad(OK);
		// The slot receives 5, the same WGLev index that was trained above.
		assertEquals("连招二", 5, role().Data[21]);
		// 绝招: 旋风腿 to 绝招二
		h.pad(RETURN).pad(DOWN).pad(OK);
		assertEquals("旋风腿", GTR.strMuY2[0]);
		h.pad(OK).pad(DOWN).pad(DOWN).pad(OK);
		assertEquals("绝招二", 2, role().Data[26]);
	}

	@Test
	public void bagEquipsUsesDismantlesAndSells() {
		newGame();
		menu();
		tab(2);
		h.pad(OK);
		assertArrayEquals(new String[] { "长枪", "铁甲" }, GTR.strMuY2);
		int atk = role().Data[46], def = role().Data[47];
		// OK opens the item and OK again picks its first action, equipping it.
		h.pad(OK).pad(OK);
		assertEquals("长枪 +10", atk + 10, role().Data[46]);
		h.pad(DOWN).pad(OK).pad(OK);
		assertEquals("铁甲 +10", def + 10, role().Data[47]);
		// 拆解 the spear (recipe 4 铜矿 + 4 银矿): a quarter of each back
		int copper = role().Item.GetItemCnt(5);
		// Back up to the spear and choose its second action; state 26 is the confirm screen that
		// YES accepts.
		h.pad(UP).pad(OK).pad(DOWN).pad(OK);
		assertEquals(26, gm().GameState);
		h.pad(YES);
		assertEquals(22, gm().GameState);
		assertEquals(-1, itemIndex(36));
		// A quarter of 4 copper, in integer division, gives back 1.
		assertEquals(copper + 1, role().Item.GetItemCnt(5));
		assertTrue(role().Item.GetItemCnt(6) > 0);
		assertEquals("unequipped", atk, role().Data[46]);
		// 出售 the armour for a quarter of 200
		int money = role().Data[39];
		// The third action of the armour sells it; state 27 asks, and YES pays 200 / 4 = 50.
		h.pad(OK).pad(DOWN).pad(DOWN).pad(OK);
		assertEquals(27, gm().GameState);
		h.pad(YES);
		assertEquals(money + 50, role().Data[39]);
		assertEquals(-1, itemIndex(37));
		// 使用 大还丹 once the hero has lost life (nothing in the town hurts him: set here)
		role().Data[34] = role().Data[44] - 50;
		int pills = role().Item.GetItemCnt(26);
		useFood(0);
		assertEquals(role().Data[44], role().Data[34]);
		assertEquals(pills - 1, role().Item.GetItemCnt(26));
	}

	@Test
	public void missionsShowTheirText() throws Exception {
		newGame();
		menu();
		tab(3);
		h.pad(OK);
		// With no mission the list has nothing to open, so OK leaves the menu at level 2.
		assertEquals("no mission yet", 2, GTCGame.MuLev);
		h.pad(RETURN);
		goTo(10, 5); // next to the elder (11,4)
		for (int i = 0; i < 30 && (gm().sm.Script.SptNowID != 0 || GTMSence.MissCnt == 0); i++)
			h.pad(OK).waitTicks(2);
		assertEquals(1, GTMSence.MissCnt);
		menu();
		tab(3);
		int id = GTMSence.MissList[0];
		assertArrayEquals(new String[] { GTR.MissName[id] }, GTR.strMuY1);
		Bitmap list = h.waitTicks(10).frame();
		h.pad(OK);
		assertEquals(3, GTCGame.MuLev);
		// The asset file named by the mission id, read as UTF-8, must match the shown text
		// exactly.
		String text = new String(Files.readAllBytes(Paths.get("src/main/assets/missys/" + id)),
				StandardCharsets.UTF_8);
		assertEquals(text, GTR.strMuMissCont);
		assertTrue(differs(list, h.waitTicks(10).frame(), 200, 60, 600, 420));
	}

	@Test
	public void achievementsTabShowsNoneAtTheStart() {
		newGame();
		h.waitTicks(70); // the achievement check runs once a second
		assertFalse(WebNetInterface.calls.toString().contains("UpdateAchievement"));
		menu();
		tab(4);
		assertSame(GTR.strMuSY4, GTR.strMuY1);
		for (int k = 0; k < 3; k++) {
			h.pad(OK);
			// Each of the three categories lists only strNull before anything is unlocked.
			assertArrayEquals(GTR.strMuSY4[k], new String[] { GTR.strNull }, GTR.strMuY2);
			h.pad(RETURN).pad(DOWN);
		}
	}

	@Test
	public void systemTabCommunitySoundHelpAndQuit() {
		newGame();
		menu();
		tab(5);
		h.pad(OK);
		assertTrue(WebNetInterface.calls.contains("StartWeb"));
		h.pad(DOWN).pad(OK);
		assertEquals("sound option", 6, gm().GameState);
		h.pad(RETURN);
		assertEquals(22, gm().GameState);
		h.pad(DOWN).pad(OK);
		assertEquals("help", 4, gm().GameState);
		h.pad(RETURN);
		h.pad(DOWN).pad(OK);
		// 否 comes first, so OK on it keeps the menu; DOWN to 是 and OK quit to the title.
		assertArrayEquals(new String[] { "否", "是" }, GTR.strMuY2);
		h.pad(OK);
		assertEquals("否 stays", 2, GTCGame.MuLev);
		h.pad(OK).pad(DOWN).pad(OK);
		assertTrue("title", h.waitState(2, 40));
	}

	@Test
	public void shopSendsTheBillingPointAndGrantsNothingUnpaid() {
		newGame();
		int money = role().Data[39], llz = role().Data[43], stones = role().Item.GetItemCnt(59);
		h.pad(SHOP);
		assertEquals(22, gm().GameState);
		assertSame(GTR.strMuSY6, GTR.strMuY1);
		h.pad(DOWN).pad(OK);
		// The shop's second row sends billing point 3; the answer is a failed send, so money, 历练
		// and stones stay the same.
		assertTrue(WebNetInterface.calls.contains("SMSBillingPoint 3"));
		h.waitTicks(10);
		assertEquals("the unpaid answer", "短信发送失败！", GUI.strTemp);
		assertEquals(2, gm().GameBuyState);
		assertEquals(money, role().Data[39]);
		assertEquals(llz, role().Data[43]);
		assertEquals(stones, role().Item.GetItemCnt(59));
		h.pad(RETURN);
		assertEquals(18, gm().GameState);
		menu();
		tab(6);
		assertSame(GTR.strMuSY6, GTR.strMuY1);
	}

	/** Talks to the smith or the chemist, makes the first recipe and waits for the scene. */
	void make(int state) {
		// The first recipe is picked by OK and made by YES; the scene then returns.
		okUntil(state);
		h.pad(OK).pad(YES);
		assertTrue(h.waitState(18, 80));
	}

	void unlocks(int row) {
		String tip = "恭喜你获得成就：" + GTR.strAchm[row];
		// Waits up to 90 ticks, since the achievement check runs only once a second.
		for (int i = 0; i < 90 && !tip.equals(GUI.TipStrBig); i++)
			h.waitTicks(1);
		assertEquals(tip, GUI.TipStrBig);
		assertTrue(WebNetInterface.calls.contains("UpdateAchievement " + row));
	}

	@Test
	public void achievementsUnlockOneAfterAnother() {
		newGame();
		goTo(2, 12); // below the smith (3,11)
		make(28);
		unlocks(17); // 锻造师: 1 weapon made
		goTo(6, 12); // below the chemist (6,11)
		make(30);
		unlocks(19); // 小医师: 1 medicine made
		goTo(2, 12);
		make(28);
		unlocks(18); // 大铸剑师: 2 weapons made
		menu();
		tab(4);
		pads(DOWN, 2);
		h.pad(OK);
		// Listed by achievement row (17, 18, 19), not in the order they were earned.
		assertArrayEquals(new String[] { "锻造师", "大铸剑师", "小医师" }, GTR.strMuY2);
	}

	// ---- the rules

	@Test
	public void equippingChangesTheValuesByTheItemsEffect() {
		newGame();
		int[] col = new int[16];
		// Maps an item's effect kind (ItemDef column 14) to the hero's Data column; kind 5 adds to
		// Data[46], attack. Other kinds map to 0.
		col[2] = 44; col[4] = 45; col[5] = 46; col[6] = 47; col[8] = 48; col[9] = 49;
		int n = 0;
		for (int id = 1; id < GTMItem.ItemDef.length; id++) {
			int type = GTMItem.ItemDef[id][1];
			if (type < 32 || type > 35)
				continue;
			int ind = role().Item.AddItem(id);
			// Column 8 of every bag slot is zeroed and EquipSet run before each item, so each
			// item's bonus is measured alone.
			for (int i = 0; i < role().Item.Cnt; i++)
				role().Item.Data[i][8] = 0;
			gm().sm.EquipSet();
			int c = col[GTMItem.ItemDef[id][14]], before = role().Data[c];
			gm().sm.EquipItem(ind, type);
			// The values are worked out again so that Data[c] includes the new bonus.
			GTMSence.SetFinalValue(role());
			assertTrue(GTR.ItemName[id], GTMItem.ItemDef[id][15] > 0);
			assertEquals(GTR.ItemName[id], before + GTMItem.ItemDef[id][15], role().Data[c]);
			n++;
		}
		assertTrue("every slot has equipment", n >= 8);
	}

	@Test
	public void sellingPaysAQuarterOfThePrice() {
		newGame();
		menu();
		tab(2);
		h.pad(OK);
		for (int id = 1; id < GTMItem.ItemDef.length; id++) {
			int type = GTMItem.ItemDef[id][1];
			if (type <= 10 || type >= 50 || type % 10 == 0 || type == 46)
				continue; // the menu sells equipment, medicine and materials
			int ind = role().Item.AddItem(id, 1), money = role().Data[39];
			gm().ItemInd = ind;
			gm().SetGameState((short) 27);
			gm().DoKey(17);
			// Price column 5 times column 16, over 4 in integer division; 200 × 1 gives 50.
			assertEquals(GTR.ItemName[id],
					GTMItem.ItemDef[id][5] * GTMItem.ItemDef[id][16] / 4, role().Data[39] - money);
		}
	}

	@Test
	public void anAchievementUnlocksAtColumn3TimesColumn4() {
		int rows = new GAchievement().Data.length;
		assertEquals(21, rows);
		java.util.HashSet<Integer> types = new java.util.HashSet<>();
		for (int r = 1; r < rows; r++) {
			for (int type1 = 0; type1 < 2; type1++) {
				GAchievement a = new GAchievement();
				// Every other row gets column 1 = 1 and row r gets 0, so only row r can answer the
				// checks.
				for (int j = 1; j < rows; j++)
					a.Data[j][1] = j == r ? 0 : 1;
				// The second pass forces type 1, whose target is also multiplied by 1000.
				if (type1 == 1)
					a.Data[r][2] = 1;
				// With columns 3 and 4 at 2 and 5 and type 0 the target is 10: Check with 9 gives
				// 0, Check with 10 gives r, and a repeat gives 0.
				int type = a.Data[r][2], target = a.Data[r][3] * a.Data[r][4] * (type == 1 ? 1000 : 1);
				if (type1 == 0)
					types.add(type);
				assertTrue(target > 0);
				assertEquals(0, a.Check(type, target - 1));
				assertEquals(r, a.Check(type, target));
				assertEquals("one at a time", 0, a.Check(type, target));
			}
		}
		assertTrue("at least three types", types.size() >= 3);
	}
}

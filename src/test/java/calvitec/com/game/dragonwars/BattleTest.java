package calvitec.com.game.dragonwars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.SoundPool;

import com.tencent.webnet.WebNetInterface;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * Battles: a group battle against the field's bandit and his escorts, the duel master's duel, the
 * pads, the result, the level-up, game over with and without revive stones, the paid screens
 * answered unpaid; then the rules they rest on.
 */
public class BattleTest extends GameTestBase {
	/**
	 * Item ids for darts and revival stones, and the Info[0] ids of the bandit, his escorts and
	 * the duel master.
	 */
	static final int BANDIT = 1, ESCORT = 2, DUEL_MASTER = 9, DART = 52, STONE = 59;

	/** A new game, then through the town's right door into the field (scene 7, at (1,7)). */
	void toField(int soundPad) {
		newGame(soundPad);
		// Walking up by Info[2] - 7 tiles brings the hero to row 7 wherever the new game left him,
		// so the 14 steps right reach the door.
		walk(UP, role().Info[2] - 7);
		walk(RIGHT, 14);
		assertTrue(h.waitState(18, 100));
		assertEquals(7, gm().sm.SenceNow);
	}

	/** Down to the bandit's row and on to the right until he comes at the hero. */
	void meetBandit() {
		walk(DOWN, 5);
		walk(RIGHT, 17);
		assertTrue("the group battle", h.waitState(19, 200));
	}

	/** Down to the duel master's row, right up to him, and talk until the duel starts. */
	void duel() {
		walk(DOWN, 4);
		walk(RIGHT, 6);
		// OK shows the rest of a line, then goes on once the line is out
		for (int i = 0; i < 20 && gm().GameState != 19; i++)
			h.pad(OK).waitTicks(6);
		assertTrue("the duel", h.waitState(19, 40));
	}

	GTMSenceWarA war() {
		return gm().sm.War;
	}

	int[] hero() {
		return war().Role.DataWar;
	}

	/** The fighter at the slot (the hero is 1, his foes follow). */
	int[] foe(int i) {
		return war().ManWar[i].DataWar;
	}

	/** Holds a pad down for some ticks, as a thumb does. */
	void hold(int pad, int ticks) {
		h.pressPad(pad);
		h.waitTicks(ticks);
		h.release();
	}

	/** Waits up to max ticks for the condition. */
	boolean until(BooleanSupplier c, int max) {
		for (int i = 0; i < max && !c.getAsBoolean(); i++)
			h.waitTicks(1);
		return c.getAsBoolean();
	}

	/** Fights as a player does: to the nearest foe's row, turn to him, go near, attack. */
	void fightToWin() {
		// At most 400 rounds, so a stalled fight fails at the result assertion below instead of
		// looping forever.
		for (int k = 0; k < 400 && gm().GameState == 19; k++) {
			int[] r = hero(), e = null;
			for (int i = 2; i < war().ManWar.length; i++) {
				int[] d = foe(i);
				// Only foes with [18] and life [9] above zero count. A row apart weighs as 99
				// pixels, so a foe on the hero's row usually wins over a closer one on another
				// row.
				if (d[18] > 0 && d[9] > 0 && (e == null
						|| Math.abs(d[6] - r[6]) * 99 + Math.abs(d[7] - r[7]) < Math.abs(e[6] - r[6]) * 99
								+ Math.abs(e[7] - r[7])))
					e = d;
			}
			if (e == null)
				h.waitTicks(2);
			else if (e[6] != r[6])
				hold(e[6] < r[6] ? UP : DOWN, 3);
			else if ((e[7] < r[7]) != (r[4] == 2) || Math.abs(e[7] - r[7]) > 110)
				hold(e[7] < r[7] ? LEFT : RIGHT, 2);
			else if (r[11] >= GTR.WuXue[role().Data[25]][4])
				h.pad(SKILL1).waitTicks(12);
			else
				hold(OK, 10);
		}
		// WarFlg is 2 after a win and 3 after a loss (see loseGroupBattle).
		assertTrue("the result", h.waitState(14, 60));
		assertEquals("won", 2, GTR.WarFlg);
	}

	/**
	 * Keeps the foe stunned at dx from the hero on the track, so the hero's blows can be aimed. The
	 * game's thread may be moving him while this is set, so it is set once more a tick later.
	 */
	void stun(int i, int dx, int track) {
		int[] d = foe(i);
		for (int k = 0; k < 2; k++) {
			if (k > 0)
				h.waitTicks(1);
			// Zeroes [20] to [22] and sets a large [25] together with action 8. This holds him in
			// place until a test clears [25].
			d[20] = d[21] = d[22] = 0;
			d[25] = 100000;
			d[2] = 8;
			d[6] = track;
			d[7] = hero()[7] + dx;
			// The y follows from the track: track 0 gives 10, track 1 gives 30.
			d[8] = 20 * track + 10;
			// Moves the drawn figure to the x and y just set in the data.
			war().ManWar[i].npcAnimWar.SetXY(d[7], d[8]);
		}
	}

	/** After a result: the defend pad, once it is on (90 ticks). */
	void goOn() {
		// ResultTime counts ticks on the result screen. The defend pad does nothing there before
		// 90.
		assertTrue(until(() -> gm().ResultTime >= 90, 200));
		h.pad(DEFEND);
	}

	/** Lets the hero lose the group battle: one life left, then he stands still. */
	void loseGroupBattle() {
		// With [48] at 0 no blow is dodged, and with one life the first blow ends the fight.
		role().Data[48] = 0;
		role().Data[34] = 1;
		meetBandit();
		assertTrue("lost", h.waitState(14, 600));
		assertEquals(3, GTR.WarFlg);
		goOn();
	}

	// ------------------------------------------------------------------------------ the jobs

	@Test
	public void aHostileWandererStartsAGroupBattleWithHisEscorts() {
		toField(YES);
		// The field before the fight, so the arena can be told from it.
		Bitmap field = h.frame();
		meetBandit();
		assertEquals(2, GTR.WarMode);
		assertEquals("the hero against the bandit and his two escorts", 4, war().ManWar.length - 1);
		assertEquals(5, war().Role.Info[0]);
		assertEquals(BANDIT, war().ManWar[2].Info[0]);
		assertEquals(ESCORT, war().ManWar[3].Info[0]);
		assertEquals(ESCORT, war().ManWar[4].Info[0]);
		assertEquals("battle music", 6, GTCGame.snd.BgmNow);
		int x = foe(3)[7];
		// His x is read first. Any change to it shows the foes have started to act.
		assertTrue("the foes come on", until(() -> foe(3)[7] != x, 60));
		assertTrue("the arena", differs(field, h.frame(), 0, 0, 800, 480));
	}

	@Test
	public void theDuelMastersScriptEndsInADuel() {
		toField(RETURN);
		int darts = role().Item.GetItemCnt(DART);
		// Column 8 of the scene's row names the arena's row, and column 6 there is its background.
		// GTR's tables outlive a test, so the finally puts the value back.
		int[] arena = GTR.SenceDefine[GTR.SenceDefine[gm().sm.SenceNow][8]];
		int bg = arena[6];
		arena[6] = 0;
		try {
			duel();
			h.waitTicks(3);
			assertTrue("an arena without a background image shows its fighters",
					colours(h.frame(), 200, 240, 400, 230) > 1);
		} finally {
			arena[6] = bg;
		}
		assertEquals(1, GTR.WarMode);
		assertEquals(2, war().ManWar.length - 1);
		assertEquals(DUEL_MASTER, war().ManWar[2].Info[0]);
		// The duel master's script gives the hero at least 10 darts.
		assertTrue("his darts", role().Item.GetItemCnt(DART) >= darts + 10);
	}

	@Test
	public void thePadsWalkJumpAttackDefendAndThrow() {
		toField(YES);
		duel();
		// 200 px off keeps the foe out of reach while each pad is tried.
		stun(2, 200, 1);
		int[] r = hero();
		hold(UP, 8);
		assertEquals("up changes the row", 0, r[6]);
		hold(DOWN, 8);
		assertEquals(1, r[6]);
		int x = r[7];
		hold(RIGHT, 4);
		assertTrue("walks", r[7] > x);
		h.pad(LEFT).pad(LEFT);
		// Two taps within the 2-tick waits make a dash (action 5).
		assertTrue("a double tap dashes", until(() -> r[2] == 5, 5));
		assertTrue(until(() -> r[2] == 0, 40));
		h.pad(JUMP);
		assertTrue("jumps", until(() -> r[22] > 0, 5));
		int mp = r[11];
		hold(OK, 3);
		assertTrue("the air attack", until(() -> r[2] == 22, 5));
		// The air attack costs 5 mana. The + 1 allows for one point regained in the meantime.
		assertTrue("costs mana", r[11] <= mp - 5 + 1);
		assertTrue("lands", until(() -> r[22] == 0 && r[2] == 0, 80));
		x = r[7];
		h.pad(JUMP_LEFT);
		assertTrue(until(() -> r[22] == 0 && r[2] == 0, 80));
		// A jump to the left carries him more than 40 px and leaves him facing left ([4] = 2).
		assertTrue("jumps left", r[7] < x - 40);
		assertEquals(2, r[4]);
		h.pad(JUMP_RIGHT);
		assertTrue(until(() -> r[22] == 0 && r[2] == 0, 80));
		assertEquals(3, r[4]);
		hold(OK, 20);
		assertTrue("holding OK chains the combo", r[28] >= 2);
		assertTrue(until(() -> r[2] == 0, 40));
		for (int pad : new int[] { SKILL1, SKILL2 }) {
			int m = r[11], cost = GTR.WuXue[role().Data[pad == SKILL1 ? 25 : 26]][4];
			h.pad(pad);
			assertEquals(12, r[2]);
			assertTrue("a big attack uses mana", r[11] <= m - cost + 1);
			assertTrue(until(() -> r[2] == 0, 40));
		}
		// Pressed and held here, because pad() would let go at once.
		int[] a = GTR.PadArea[DEFEND];
		h.press(a[0] + 30, a[1] + 30);
		assertTrue("defends while held", until(() -> r[2] == 7, 5));
		h.waitTicks(10);
		assertEquals(7, r[2]);
		h.release();
		assertTrue(until(() -> r[2] == 0, 20));
		mp = r[11];
		int darts = role().Item.GetItemCnt(DART);
		h.pad(ANQI);
		assertEquals("a dart is thrown", darts - 1, role().Item.GetItemCnt(DART));
		assertTrue(r[11] <= mp - 5 + 1);
		assertTrue("it flies", until(() -> flying() > 0, 10));
	}

	int flying() {
		int n = 0;
		// Counts objects in AttSys list 0 whose kind is 4, as a thrown dart is.
		for (int[] o : war().AttSys.Data[0])
			if (o[0] == 4)
				n++;
		return n;
	}

	@Test
	public void blowsShowNumbersDodgesRedCornersAndSounds() throws Exception {
		toField(YES);
		duel();
		// The pool is private. Reflection hands it to Robolectric's shadow, which records what was
		// played.
		Field f = GMusicManager.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		SoundPool pool = (SoundPool) f.get(GTCGame.snd);
		stun(2, 60, 1);
		// No dodging, so the first blow must land.
		war().ManWar[2].Data[48] = 0;
		int life = foe(2)[9];
		hold(OK, 6);
		assertTrue("hit", until(() -> foe(2)[9] < life, 10));
		assertTrue("his damage number", effect(1, 1));
		assertTrue("the blow's sound", shadowOf(pool).wasResourcePlayed(R.raw.snd1));
		// A dodge value of 100 makes every blow miss.
		war().ManWar[2].Data[48] = 100;
		int life2 = foe(2)[9];
		assertTrue(until(() -> hero()[2] == 0, 40));
		hold(OK, 6);
		assertTrue("the dodge popup", until(() -> effect(4, 1), 10));
		assertEquals(life2, foe(2)[9]);
		stun(2, 200, 1);
		// his moves and darts sound snd3; without them his blows are plain ones, which sound snd2
		int[] moves = war().ManWar[2].Action;
		moves[6] = moves[7] = moves[8] = 0;
		int x = foe(2)[7], mine = hero()[9];
		// Clearing [25] ends the stun, so he moves and fights again.
		foe(2)[25] = 0;
		assertTrue("he moves again", until(() -> foe(2)[7] != x, 100));
		assertTrue("and hits the hero", until(() -> hero()[9] < mine, 600));
		assertTrue("red corners", GUI.ScBloodCnt > 0);
		// the hit may be seen before its frame is finished: the next tick's frame has the corners
		assertTrue(android.graphics.Color.red(h.waitTicks(1).frame().getPixel(796, 4)) > 150);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.snd2));
	}

	boolean effect(int type, int count) {
		int n = 0;
		for (int[] e : war().EffSys.Data)
			if (e[0] == type)
				n++;
		return n >= count;
	}

	@Test
	public void winningShowsTheResultThenPaysOut() {
		toField(RETURN);
		// PowerDef[1][2] is the bandit faction's hostility, expected to rise by 1.
		int money = role().Data[39], training = role().Data[43], hostility = GTR.PowerDef[1][2];
		meetBandit();
		// Kept now, because the war object changes once the fight ends.
		GTMMan bandit = war().Dr;
		fightToWin();
		Bitmap fight = h.frame();
		h.waitTicks(60);
		assertTrue("the rows of the result", differs(fight, h.frame(), 200, 150, 400, 300));
		assertEquals("3", GTR.StrWarKill);
		assertTrue(GTR.StrWarTime.endsWith("秒"));
		int gain = war().WarGain, points = war().WarPnt;
		assertEquals(String.valueOf(gain), GTR.StrWarGain);
		assertTrue("stars", war().WarScore > 0);
		h.pad(DEFEND);
		// Defend before the 90 ticks leaves the result screen up.
		assertEquals("not before 90 ticks", 14, gm().GameState);
		goOn();
		assertEquals(money + gain, role().Data[39]);
		// Training rises by at least half the war's points.
		assertTrue(role().Data[43] >= training + points / 2);
		assertEquals("100 experience: level 2", 2, role().Data[36]);
		assertEquals("the bandit is gone", 0, bandit.Info[9]);
		assertEquals("his faction grows more hostile", hostility + 1, GTR.PowerDef[1][2]);
	}

	@Test
	public void levellingUpRaisesTheChosenStat() {
		toField(RETURN);
		meetBandit();
		fightToWin();
		goOn();
		assertTrue("the level-up screen", h.waitState(15, 20));
		int attack = role().Data[5];
		// Three downs and one up must end on row 2, the row that gives attack +2.
		h.pad(DOWN).pad(DOWN).pad(DOWN).pad(UP);
		assertEquals(2, gm().LevupSel);
		h.pad(OK);
		assertEquals(18, gm().GameState);
		assertEquals("attack +2", attack + 2, role().Data[5]);
		assertEquals(0, role().Data[37]);
	}

	@Test
	public void losingAGroupBattleUsesARevivalStone() {
		toField(RETURN);
		int stones = role().Item.GetItemCnt(STONE);
		loseGroupBattle();
		assertTrue("game over", h.waitState(31, 10));
		assertTrue("the stones held", colours(h.frame(), 0, 200, 400, 80) > 2);
		h.pad(YES);
		// he goes on where he fell, so the bandit beside him may start the next fight at once
		assertTrue(gm().GameState == 18 || gm().GameState == 19);
		assertEquals(stones - 1, role().Item.GetItemCnt(STONE));
		// Revived to full: [34] up to [44] and [35] up to [45].
		assertEquals(role().Data[44], role().Data[34]);
		assertEquals(role().Data[45], role().Data[35]);
	}

	@Test
	public void losingADuelLeavesOneLife() {
		toField(RETURN);
		int stones = role().Item.GetItemCnt(STONE);
		role().Data[48] = 0;
		role().Data[34] = 1;
		duel();
		assertTrue("lost", h.waitState(14, 600));
		goOn();
		assertEquals(18, gm().GameState);
		// A lost duel leaves the hero at 1 life and uses no stone.
		assertEquals(1, role().Data[34]);
		assertEquals(stones, role().Item.GetItemCnt(STONE));
	}

	@Test
	public void withoutStonesTheBuyScreenIsAnsweredUnpaid() {
		toField(RETURN);
		// 999 is more than any stack, so this empties the stones.
		role().Item.DecItem(STONE, 999);
		loseGroupBattle();
		assertTrue(h.waitState(31, 10));
		h.pad(YES);
		assertEquals("the buy screen", 32, gm().GameState);
		Bitmap offer = h.frame();
		h.pad(YES);
		// Billing point 4 is the stone purchase, as recorded in the SDK's call log.
		assertTrue(WebNetInterface.calls.contains("SMSBillingPoint 4"));
		assertTrue("unpaid", until(() -> gm().GameBuyState == 2, 20));
		assertEquals("短信发送失败！", GUI.strTemp);
		assertTrue(differs(offer, h.frame(), 0, 150, 800, 200));
		h.pad(YES);
		assertEquals(31, gm().GameState);
		assertEquals("nothing granted", 0, role().Item.GetItemCnt(STONE));
		h.pad(RETURN);
		// Declining game over after the failed purchase leads back to the title (state 2).
		assertEquals("the title", 2, gm().GameState);
	}

	@Test
	public void sceneOneAtLevelFiveOffersTheUnlockAnsweredUnpaid() {
		toField(RETURN);
		// From level 5 the door asks for the unlock (billing point 1). Below that, it lets him
		// through.
		role().Data[36] = 5;
		Bitmap field = h.frame();
		walk(RIGHT, 17);
		int[] a = GTR.PadArea[RIGHT];
		// Held against the door until the offer appears.
		h.press(a[0] + 30, a[1] + 30);
		assertTrue("the door: billing point 1", until(() -> gm().GameBuyID == 1, 40));
		h.release();
		assertTrue(differs(field, h.frame(), 0, 0, 800, 480));
		h.pad(YES);
		assertTrue(until(() -> gm().GameBuyState == 2, 20));
		assertEquals("短信发送失败！", GUI.strTemp);
		h.pad(RETURN);
		assertEquals(0, gm().GameBuyID);
		assertEquals("he stays outside", 7, gm().sm.SenceNow);
		role().Data[36] = 4;
		walk(RIGHT, 1);
		assertTrue(h.waitState(18, 100));
		assertEquals("below level 5 the door lets him in", 1, gm().sm.SenceNow);
	}

	// ------------------------------------------------------------------------------ the rules

	@Test
	public void aBlowHitsInTheSameRowAndMissesInAnother() {
		toField(RETURN);
		duel();
		stun(2, 60, 1);
		war().ManWar[2].Data[48] = 0;
		int life = foe(2)[9];
		hold(OK, 6);
		assertTrue("same row: hit", until(() -> foe(2)[9] < life, 10));
		assertTrue(until(() -> hero()[2] == 0, 40));
		stun(2, 60, 0);
		int life2 = foe(2)[9];
		hold(OK, 6);
		assertTrue(until(() -> hero()[2] == 0, 40));
		assertEquals("another row: missed", life2, foe(2)[9]);
	}

	/** The foe's blow on the hero's body (skill 1 of the duel master), as RunAttack makes it. */
	int blow() {
		int[] r = hero();
		int life = r[9];
		GTMAttObj s = war().AttSys;
		// Adds the hit on side 1's list at the hero's body with hurt kind 6 and the hero's track,
		// so it lands on him at once.
		int i = s.Add(1, 2, r[7] - 12, r[8] - 40, 36, 30, 2, 2, 0, 1);
		s.SetSpecHurt(1, i, 6);
		s.SetTrack(1, i, r[6]);
		assertTrue(until(() -> hero()[9] < life, 10));
		return life - r[9];
	}

	@Test
	public void defendingHalvesTheDamage() {
		toField(RETURN);
		duel();
		stun(2, 200, 0);
		// No dodging, so both blows land.
		role().Data[48] = 0;
		int open = blow();
		assertTrue(until(() -> hero()[2] == 0, 40));
		int[] a = GTR.PadArea[DEFEND];
		h.press(a[0] + 30, a[1] + 30);
		assertTrue(until(() -> hero()[2] == 7, 5));
		int guarded = blow();
		h.release();
		// Integer halving: 37 open damage gives 18 guarded.
		assertEquals(open * 50 / 100, guarded);
	}

	@Test
	public void withoutManaOrDartsNothingIsThrown() {
		toField(RETURN);
		duel();
		stun(2, 200, 0);
		int[] r = hero();
		// Two mana is below the cost of skill 1 and of a dart (5).
		r[11] = 2;
		h.pad(SKILL1);
		assertEquals("内力不足！", GUI.TipStr);
		assertNotEquals(12, r[2]);
		// Cleared so the dart's message is seen afresh.
		GUI.TipStr = null;
		int darts = role().Item.GetItemCnt(DART);
		h.pad(ANQI);
		assertEquals("内力不足！", GUI.TipStr);
		assertEquals(darts, role().Item.GetItemCnt(DART));
		// Full mana ([12]), so only the missing darts can stop the throw.
		r[11] = r[12];
		role().Item.DecItem(DART, 999);
		h.pad(ANQI);
		assertEquals("没有暗器了！", GUI.TipStr);
		// Mana stays within one point of full: the refused throw costs nothing.
		assertTrue(r[11] >= r[12] - 1);
		assertEquals(0, flying());
	}
}

/*
 * Runs the exploration map of the game. It loads a scene's tile layers, event table and NPC
 * records from assets, keeps every character in the Man array, and mirrors the ones in the current
 * scene into the Npc cell grid. Each frame it moves the role from key input, moves NPCs, fires map
 * and NPC events, tracks missions and draws the scene. Characters are GTMMan objects whose Info
 * and Data int arrays hold position, state and stats by fixed index. CreateSence must run before
 * Update or Draw, because it sizes the grid and loads the images those use.
 */
package calvitec.com.game.dragonwars;

import android.content.res.AssetManager;

import com.tencent.webnet.WebNetInterface;

import java.io.DataInputStream;

import org.loon.framework.android.game.core.LSystem;
import org.loon.framework.android.game.core.graphics.LImage;


class GTMSence {

	/**
	 * Four tile layers indexed [layer][row][column], read from the scene's map asset. Layers 0 to
	 * 2 hold 1-based tile numbers, where 0 draws nothing. Layer 3 marks each cell: 1 is walkable
	 * and values above 1 index a row of EvtList.
	 */
	public byte[][][] Map;
	/**
	 * Occupancy grid sized like the map. Each cell holds the Man slot (Info[8]) of the character
	 * standing there, or 0 when empty, so slot 0 of Man is never used for a character.
	 */
	public short[][] Npc;
	public LImage ImgMap;
	/**
	 * Animation index per action state (row, from Info[14]) and direction (column, from Info[10]).
	 * Row 0 is used for standing and row 1 for walking; row 2 maps every direction to the same
	 * action.
	 */
	public int ActInd[][] = { { 0, 1, 2, 3 }, { 4, 5, 6, 7 }, { 8, 8, 8, 8 } };

	/**
	 * Every character loaded for all scenes; Info[7] names the scene a slot belongs to, and slots
	 * 1 to NpcCnt-1 are the filled ones.
	 */
	public GTMMan[] Man;
	public GTMMan Role = null;
	/**
	 * Party list of up to eight members. Slot 0 is the role, and the first PartnerCnt entries form
	 * the left side in group battles.
	 */
	public GTMMan[] Partner = null;
	public int PartnerCnt;
	/**
	 * Next free Man slot. The constructor starts it at 1 when loading, so slot 0 stays free to
	 * mean an empty grid cell.
	 */
	public int NpcCnt = 0;

	public int UnitWSize = 24;
	public int UnitWSizeHalf = 12;
	public int UnitHSize = 24;
	public int UnitHSizeHalf = 12;
	public int MapMaxUnitW = 0;
	public int MapMaxUnitH = 0;
	public int MapWidth = 0;
	public int MapHeight = 0;

	/**
	 * Camera target: the map pixel that should show at the screen's top-left, set by SetScreen.
	 * GTR.SX and GTR.SY are eased toward it in MoveView.
	 */
	public int OX = 0;
	public int OY = 0;
	/**
	 * Viewport as x, y, width and height in screen pixels; the constructor replaces the width and
	 * height with the screen size.
	 */
	public int View[] = { 0, 0, 240, 320 };
	/**
	 * Visible tile range from MoveView: first column, first row, and exclusive end column and end
	 * row, clamped to the map.
	 */
	private int CanvUnit[] = new int[4];

	/**
	 * Animation data shared by all characters of one NPC type id. It is loaded on first use and
	 * dropped on each scene change.
	 */
	public GAnim[] npcAnim;

	public int SenceNow;

	/**
	 * Frames left to show the scene name banner; CreateSence sets 30.
	 */
	private int ShowSName = 0;

	/**
	 * Man slot of the NPC the role last interacted with; Update uses it as the opponent when a
	 * script asks for a battle.
	 */
	public int EvtNpc;
	public int EvtNpcID;
	/**
	 * Pending map event. Element 0 is set to 1 by EventStart and back to 0 once EventRun handles
	 * it; element 1 is the event type and elements 2 to 4 its parameters.
	 */
	public int[] MapEvt = new int[6];
	/**
	 * Event table of the current scene, with rows indexed by the Map layer 3 value; columns 3 to 6
	 * give the event type and three parameters.
	 */
	public int[][] EvtList;

	private GTCGame game;
	private GUI gui;
	public GTCScript Script;
	public GTMMiss MissSys;
	public GTMItem ShopWeapon;
	
	public GTMItem ShopMedic;
	public GTMItem ShopOther;
	public GTMTrade trade;

	/**
	 * Source rectangle origin in ImgMap for each tile number, built by InitImgMapInfo with row 0
	 * unused.
	 */
	public int[][] InfoMapUnit;

	/**
	 * Frames left for the mission completed image, which DrawSence slides as the value counts
	 * down.
	 */
	public static int MissXG;
	/**
	 * Active mission ids in the order accepted. The list is static, so it is shared by every
	 * instance, and the constructor resets its count.
	 */
	public static int[] MissList = new int[20];
	public static int MissMax = 20;
	public static int MissCnt = 0;

	/**
	 * With cre above 0, the NPC records of every scene flagged in SenceDefine column 1 are loaded.
	 * When one of those records has the role id, CreateNpc sets Role before Partner[0] copies it;
	 * with cre 0, Partner[0] gets null.
	 */
	GTMSence(GTCGame gm, GUI gi, int cre) {
		this.game = gm;
		this.gui = gi;

		Man = new GTMMan[GTR.NPC_MAX];
		npcAnim = new GAnim[GTR.NpcDefine.length];
		SenceNow = 0;
		View[0] = 0;
		View[1] = 0;
		View[2] = GTR.scWidth;
		View[3] = GTR.scHeight;

		if (cre > 0) {
			NpcCnt = 1;
			for (int i = 1; i < GTR.SenceDefine.length; i++) {
				if (GTR.SenceDefine[i][1] == 1) {
					AddNpcs(i, "/sence/DNpc." + String.valueOf(i));
				}
			}
		}

		Partner = new GTMMan[8];
		Partner[0] = Role;
		PartnerCnt = 1;

		Script = new GTCScript();
		Script.Create(this.gui);
		MissSys = new GTMMiss();
		MissSys.Create();
		MissCnt = 0;
		MissXG = 0;
				
		ShopWeapon = new GTMItem();
		ShopWeapon.Create(GTR.ItemBagMax);
		ShopMedic = new GTMItem();
		ShopMedic.Create(GTR.ItemBagMax);
		ShopOther = new GTMItem();
		ShopOther.Create(GTR.ItemBagMax);
		trade = new GTMTrade();
	}

	/**
	 * Needs Role. Gives the new role three starting skills and the starting base stats, recomputes
	 * derived values, and fills current life and magic to the new maximums before adding ten
	 * revive stones.
	 */
	public void InitGameData() {
		Role.WGLev[66] = 1;
		Role.WGLev[69] = 1;
		Role.WGLev[70] = 1;

		Role.Data[3] = GTR.InitRoleVal[0][2];
		Role.Data[4] = GTR.InitRoleVal[1][2];
		Role.Data[5] = GTR.InitRoleVal[2][2];
		Role.Data[6] = GTR.InitRoleVal[3][2];
		Role.Data[7] = GTR.InitRoleVal[4][2];

		SetFinalValue(Role);
		Role.Data[34] = Role.Data[44];
		Role.Data[35] = Role.Data[45];
		Role.Item.AddItem(GTR.RelifeStoneID, 10);
	}

	/**
	 * Builds a fixed battle of Man slot 10 against slots 14 to 17 in war scene 8, and makes slot
	 * 10 the role as a side effect.
	 */
	public void TestWar() {
		GTMMan LM[] = { Man[10] };
		Role = LM[0];
		GTMMan RM[] = { Man[14], Man[15], Man[16], Man[17] };
		War = new GTMSenceWarA(8);
		War.CreateManWar(LM, RM);
		War.CreateSenceWar();
	}

	/**
	 * Record file layout: one byte NPC count, one byte record length, then count records of that
	 * length. Records from the second on become Man entries from slot NpcCnt upward. A count below
	 * 2 loads nothing, and a read failure prints the stack trace and keeps the NPCs already added.
	 */
	private void AddNpcs(int senceid, String fn) {
		DataInputStream ins = null;
		byte temp_buf[] = new byte[2];
		byte file_info[] = null;

		AssetManager assetManager = LSystem.getActivity().getAssets();
		try {
			ins = new DataInputStream(assetManager.open(fn.substring(1)));
			ins.readFully(temp_buf);

			// Masking with 0xFF reads the header bytes as 0 to 255 instead of signed values.
			int npccnt = temp_buf[0] & 0xFF;
			int infolen = temp_buf[1] & 0xFF;
			file_info = new byte[infolen];
			if (npccnt >= 2) {
				// the first record of the file is skipped
				for (int i = 0; i < npccnt; i++) {
					ins.readFully(file_info);
					if (i == 0) {
						continue;
					} else {
						Man[NpcCnt] = CreateNpc(senceid, NpcCnt, file_info);
						NpcCnt++;
					}
				}
			}
			ins.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a character from a record whose bytes 0 to 6 are type id, cell column, cell row,
	 * facing and three event fields. Pixel position is the cell centre; for example, cell column 3
	 * gives 3 * 24 + 12 = 84. Only type ids whose NpcDefine category is 2, 3, 4, 5 or 13 get Data,
	 * skill and script arrays; other categories keep them null.
	 */
	public GTMMan CreateNpc(int senceid, int sid, byte[] info) {
		GTMMan man = new GTMMan();
		man.Info = new int[20];
		man.Info[0] = info[0];
		man.Info[1] = info[1];
		man.Info[2] = info[2];
		man.Info[3] = info[3];
		man.Info[4] = info[4];
		man.Info[5] = info[5];
		man.Info[6] = info[6];
		man.Info[7] = senceid;
		man.Info[8] = sid;
		man.Info[9] = 1;
		man.Info[10] = 0;
		man.Info[11] = info[1] * UnitWSize + UnitWSizeHalf;
		man.Info[12] = info[2] * UnitHSize + UnitHSizeHalf;
		man.Info[13] = NpcIsMan(info[0]);
		man.Info[14] = 0;
		man.Info[15] = 0;
		man.Info[16] = GTR.NpcDefine[info[0]][1];
		man.Info[17] = IsVisible(info[0]);
		man.Info[18] = 0;
		man.Info[19] = 0;
		// For these type ids, the group fields are forced to a fixed companion type in Info[5] and
		// a count of 5 in Info[6], which WarIsStart turns into extra enemies.
		if (man.Info[0] == 25) {
			man.Info[5] = 52;
			man.Info[6] = 5;
		} else if (man.Info[0] == 26) {
			man.Info[5] = 49;
			man.Info[6] = 5;
		} else if (man.Info[0] == 27) {
			man.Info[5] = 50;
			man.Info[6] = 5;
		} else if (man.Info[0] == 28) {
			man.Info[5] = 46;
			man.Info[6] = 5;
		} else if (man.Info[0] == 29) {
			man.Info[5] = 48;
			man.Info[6] = 5;
		} else if (man.Info[0] == 30) {
			man.Info[5] = 47;
			man.Info[6] = 5;
		} else if (man.Info[0] == 31) {
			man.Info[5] = 51;
			man.Info[6] = 5;
		} else if (man.Info[0] == 32) {
			man.Info[5] = 52;
			man.Info[6] = 5;
		} else if (man.Info[0] == 33) {
			man.Info[5] = 50;
			man.Info[6] = 5;
		} else if (man.Info[0] == 34) {
			man.Info[5] = 47;
			man.Info[6] = 5;
		} else if (man.Info[0] == 35) {
			man.Info[5] = 47;
			man.Info[6] = 5;
		} else if (man.Info[0] == 36) {
			man.Info[5] = 46;
			man.Info[6] = 5;
		} else if (man.Info[0] == 37) {
			man.Info[5] = 45;
			man.Info[6] = 5;
		}else if (man.Info[0] == 40) {
			man.Info[5] = 46;
			man.Info[6] = 5;
		}
		if (man.Info[13] == 1) {
			man.Info[10] = info[3];
			man.Data = new int[50];
			// Base stats are copied from the type's NpcDefine row, as many columns as row 0 has,
			// into a 50-entry array whose later entries hold current and derived values.
			for (int i = 0; i < GTR.NpcDefine[0].length; i++) {
				man.Data[i] = GTR.NpcDefine[info[0]][i];
			}
			man.Data[30] = 1;
			man.Data[31] = 1;
			man.Data[32] = 1;
			man.Data[33] = 1;
			// New characters start at level 1 with life and magic equal to their base values;
			// SetFinalValue below caps them to the derived maximums.
			man.Data[34] = man.Data[3];
			man.Data[35] = man.Data[4];
			man.Data[36] = 1;
			man.Data[42] = 0;

			man.ScriptF = new int[4];
			man.rctBody = new int[5];
			man.rctAttack = new int[5];
			man.DataSpec = new int[15];
			man.WGLev = new byte[GTR.WuXue.length];
			// The role record also gets a bag, skill experience and an empty equipment list, and
			// becomes Role.
			if (info[0] == GTR.ROLEID) {
				InitRole(man);
			}
			SetFinalValue(man);
			// Marks the skills listed in Data 20 to 28 as learned. Empty entries are 0, so
			// WGLev[0] is cleared afterwards to undo them.
			for (int i = 20; i < 29; i++) {
				man.WGLev[man.Data[i]] = 1;
			}
			man.WGLev[0] = 0;
		}
		return man;
	}

	/**
	 * Spawns a character at run time in the current scene at cell (n, m). It is put on the grid
	 * and its animation is loaded right away, since AnimLoadAll only runs on scene entry.
	 */
	public void AddNpc(int id, int n, int m, int faceto) {
		byte info[] = new byte[7];
		info[0] = (byte) id;
		info[1] = (byte) n;
		info[2] = (byte) m;
		info[3] = (byte) faceto;
		info[4] = 0;

		Man[NpcCnt] = CreateNpc(SenceNow, NpcCnt, info);
		SetMenToMap(NpcCnt);
		// Category 5 characters get the head and body animation; every other category gets the
		// body only.
		if (Man[NpcCnt].Info[16] == 5) {
			AnimLoad(NpcCnt);
		} else {
			AnimLoadStd(NpcCnt);
		}
		NpcCnt++;
	}

	/**
	 * Adds the first live character of this type id to the party. FindManById gives 0 when none is
	 * found, and slot 0 is never a character, so 0 means nothing to add.
	 */
	public void AddPartner(int id) {
		int ind = FindManById(id);
		if (ind != 0) {
			Partner[PartnerCnt] = Man[ind];
			PartnerCnt++;
		}
	}

	/**
	 * Removes the party member with this type id, taking the last match when there are several,
	 * and shifts later members down one place to keep the list packed.
	 */
	public void DelPartner(int id) {
		int k = -1;
		for (int i = 0; i < PartnerCnt; i++) {
			if (Partner[i].Info[0] == id) {
				k = i;
			}
		}
		if (k != -1) {
			if (k == PartnerCnt - 1) {
				Partner[k] = null;
				PartnerCnt--;
			} else {
				PartnerCnt--;
				for (int i = k; i < PartnerCnt; i++) {
					Partner[i] = Partner[i + 1];
				}
			}
		}
	}


	/**
	 * Moves the role each frame in its facing by Info[15] pixels and handles what it bumps into. A
	 * finished dying animation (state 4) removes the role from the grid and sets its life to 0.
	 */
	private void FrameStartRole() {
		GTMMan man = Role;
		man.npcAnimObj.RunAction();
		if (!man.npcAnimObj.RunFlag && man.Info[14] == 4) {
			man.Info[9] = 0;
			man.Data[34] = 0;
			Npc[man.Info[2]][man.Info[1]] = 0;
		} else {
			// Info[15] is the step in pixels; 0 means the role is not walking.
			if (man.Info[15] != 0) {
				int NUX, NUY;
				int zOX = man.Info[11];
				int zOY = man.Info[12];
				// ox and oy probe one pixel past the new position, so the next cell is detected
				// just before the sprite centre crosses into it. Example: facing right with step 4
				// at x 116, the new x is 120 and the probe is 121; 121 / 24 = 5 while the role is
				// still in column 4.
				int ox = zOX;
				int oy = zOY;
				switch (man.Info[10]) {
				case GTR.TOUP:
					zOY = man.Info[12] - man.Info[15];
					oy = zOY - 1;
					break;
				case GTR.TODN:
					zOY = man.Info[12] + man.Info[15];
					oy = zOY + 1;
					break;
				case GTR.TOLF:
					zOX = man.Info[11] - man.Info[15];
					ox = zOX - 1;
					break;
				case GTR.TORT:
					zOX = man.Info[11] + man.Info[15];
					ox = zOX + 1;
					break;
				}

				// Positions on or past the map edges are refused, and the role stays where it is.
				if (zOY > 0 && zOY < MapHeight && zOX > 0 && zOX < MapWidth) {

				} else {
					return;
				}

				NUX = ox / UnitWSize;
				NUY = oy / UnitHSize;
				// Still in the same cell, so only the pixel position changes and the grid is left
				// alone.
				if (NUY == man.Info[2] && NUX == man.Info[1]) {
					man.Info[11] = zOX;
					man.Info[12] = zOY;
					man.npcAnimObj.SetXY(zOX, zOY);
				} else {
					int npc = Npc[NUY][NUX];
					int MyEvt = Map[3][NUY][NUX] & 0xFF;
					// A free walkable cell: the role's slot moves from the old grid cell to the
					// new one, and its cell coordinates follow.
					if (MyEvt == 1 && npc == 0) {
						Npc[man.Info[2]][man.Info[1]] = 0;
						Npc[NUY][NUX] = (short) man.Info[8];
						man.Info[1] = NUX;
						man.Info[2] = NUY;
						man.Info[11] = zOX;
						man.Info[12] = zOY;
						man.npcAnimObj.SetXY(zOX, zOY);
					} else if (npc > 0 && Man[npc].Info[9] == 1) {
						if (Man[npc].Info[16] == 11) {
							man.Info[15] = 0;
							EventStart(2, Man[npc].Info[4], Man[npc].Info[5],
									Man[npc].Info[6]);
						}
					} else if (MyEvt > 1) {
						// A cell whose layer 3 value is above 1 stops the role and queues the
						// event stored in that EvtList row.
						man.Info[15] = 0;
						EventStart(EvtList[MyEvt][3], EvtList[MyEvt][4],
								EvtList[MyEvt][5], EvtList[MyEvt][6]);
					}
				}
			}
		}
	}

	/**
	 * Runs once the current animation has stopped. State 4 removes the character from the grid and
	 * zeroes its life; any other state returns it to standing still.
	 */
	private void FrameEnd(GTMMan man) {
		if (!man.npcAnimObj.RunFlag) {
			if (man.Info[14] == 4) {
				man.Info[9] = 0;
				man.Data[34] = 0;
				Npc[man.Info[2]][man.Info[1]] = 0;
			} else {
				man.Info[14] = 0;
				man.Info[15] = 0;
				SetActAnim(man);
			}
		}
	}

	/**
	 * Interacts with the first live character in the eight cells around man, scanning the row
	 * above first and left to right, and returns after handling it. The action depends on the
	 * target's category in Info[16], and cells off the map are skipped.
	 */
	public void DoOK(GTMMan man) {
		for (int i = -1; i <= 1; i++) {
			for (int k = -1; k <= 1; k++) {
				if (!(i == 0 && k == 0)) {
					int ox = man.Info[1] + k;
					int oy = man.Info[2] + i;
					if (ox >= 0 && ox < MapMaxUnitW && oy >= 0
							&& oy < MapMaxUnitH) {

					} else {
						continue;
					}
					int ind = Npc[oy][ox];
					if (ind > 0) {
						if (Man[ind].Info[9] > 0) {

						} else {
							continue;
						}
					} else {
						continue;
					}

					int type = Man[ind].Info[16];
					int id = Man[ind].Info[0];
					EvtNpc = ind;
					EvtNpcID = id;
					switch (type) {
					case 2:
					case 3:
					case 4:
					case 5:
						if (Man[ind].Info[9] == 0) {
							return;
						}
						// Category 3 characters whose power has any animosity will not talk.
						if (type == 3
								&& GTR.PowerDef[Man[ind].Data[2]][2] > 0) {
							return;
						}
						// If an active mission is handed in to this character, a completed one
						// pays its rewards, is removed from MissList, is marked over and shows the
						// completion image for 30 frames. An unfinished one opens script 14 with
						// waiting lines.
						int spt = GetMissResultByNpc(id);
						if (spt >= 0) {
							int tmp = MissList[spt];
							if (MissSys.HadComplete(tmp)) {
								MissXG = 30;
								MisRewards(tmp, Role);
								DecMiss(tmp);
								MissSys.MisOver(tmp);
								return;
							} else {
								Script.ActiveScript(this, 14);
								Script.EvtNpcFace = id;
								Script.EvtNpcId = id;
								Script.strDynamic[1] = "事情办完了吗？";
								Script.strDynamic[2] = "办完事情来找我，我在这里等你。";
								return;
							}
						}
						// A script bound to this character takes priority and also counts as a
						// talk mission target. Otherwise, GTR.SmithID, ChemistID, HotelBossID and
						// SaleManID open fixed scripts 16, 17, 18 and 85, and anyone else gets the
						// generic chat. Both paths stop the role and reset the target to standing.
						spt = Script.GetSptByNpc(game.sm, id);
						if (spt > 0) {
							Script.ActiveScript(this, spt);
							ChkMiss(2, id);
							Man[ind].Info[14] = 0;
							Role.Info[14] = 0;
							Role.Info[15] = 0;
							return;
						} else {
							if (id == GTR.SmithID) {
								Script.ActiveScript(game.sm, 16);
							} else if (id == GTR.ChemistID) {
								Script.ActiveScript(game.sm, 17);
							} else if (id == GTR.HotelBossID) {
								Script.ActiveScript(game.sm, 18);
								Script.strDynamic[6] = GTR.Chat[GUI
										.GtsRandom(GTR.Chat.length)];
							} else if (id == GTR.SaleManID) {
								Script.ActiveScript(game.sm, 85);
							} else {
								Script.ActiveScript(game.sm, 15);
								SetDialogContext(ind);
								Script.EvtNpcFace = id;
								Script.EvtNpcId = id;
							}
							Man[ind].Info[14] = 0;
							Role.Info[14] = 0;
							Role.Info[15] = 0;
						}
						return;
					// Category 6 opens the save screen.
					case 6:
						game.SetGameState(GTR.GAME_SAVEGAME);
						return;
					// Category 10 holds an item in Info[4] with count Info[5], and nothing happens
					// when the bag is full. For GTR.RandomBoxID, the item is drawn from
					// GTR.RandomBoxItem and the count from 1 to 4 each time. Event 11 then starts
					// the lock game in EventRun.
					case 10:
						if (man.Item.IsFull()) {
							GUI.TipString(GTR.strPackIsFull);
							return;
						} else {
							if (id == GTR.RandomBoxID) {
								Man[ind].Info[4] = GTR.RandomBoxItem[GUI
										.GtsRandom(GTR.RandomBoxItem.length)];
								Man[ind].Info[5] = GUI.GtsRandom(4) + 1;
							}

							EventStart(11, Man[ind].Info[4], Man[ind].Info[5],
									Man[ind].Info[6]);
						}
						return;
					// A category 14 character with Info[3] equal to 1 is used up until Update
					// counts down its regrowth. Types 6 and 8 open the mini game with the level of
					// the role's skill 71 or 72.
					case 14:
						if (Man[ind].Info[3] == 1) {
							GUI.TipString(GTR.strCaijiOver);
							return;
						}
						if (Man[ind].Info[0] == 6) {
							game.FMGame.Create(20, man.WGLev[71], 1);
							game.SetGameState(GTR.GAME_GAMEFM);
						} else if (Man[ind].Info[0] == 8) {
							game.FMGame.Create(20, man.WGLev[72], 2);
							game.SetGameState(GTR.GAME_GAMEFM);
						}
						EvtNpc = ind;
						EvtNpcID = id;
						return;
					// Category 15 queues a script event with the character's three event fields.
					case 15:
						EventStart(2, Man[ind].Info[4], Man[ind].Info[5],
								Man[ind].Info[6]);
						return;
					default:
						return;
					}

				}
			}
		}
	}

	/**
	 * Stops walking when no direction key is held; other states such as 4 are left alone.
	 */
	private void DoIdle(GTMMan man) {
		if (man.Info[14] == 1) {
			man.Info[14] = 0;
			man.Info[15] = 0;
			SetActAnim(man);
		}
	}

	/**
	 * Starts walking in direction fx, but only from standing or walking. Repeating the current
	 * direction while the walk animation runs does nothing, so a held key does not restart the
	 * animation every frame. The step is the base speed Data[11].
	 */
	private void DoWalk(GTMMan man, int fx) {
		if (man.Info[14] == 0 || man.Info[14] == 1) {

		} else {
			return;
		}
		if (man.npcAnimObj.RunFlag) {
			if (man.Info[14] == 1 && man.Info[10] == fx) {
				return;
			}
		}
		man.Info[14] = 1;
		man.Info[10] = fx;
		man.Info[15] = man.Data[11];
		SetActAnim(man);
	}

	/**
	 * Categories 2, 3, 4, 5 and 13 count as people: CreateNpc gives them stats, and their Info[13]
	 * is 1.
	 */
	public static int NpcIsMan(int id) {
		int ty = GTR.NpcDefine[id][1];
		if (ty == 2 || ty == 3 || ty == 4 || ty == 5 || ty == 13) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Category 12 characters are never put on the Npc grid.
	 */
	public static boolean IsHaveSet(GTMMan man) {
		return (man.Info[16] == 12) ? false : true;
	}

	/**
	 * Categories 11 and 12 have no animation and are not drawn; the int overload below feeds
	 * Info[17] at creation.
	 */
	public static boolean IsVisible(GTMMan man) {
		if (man.Info[16] == 11 || man.Info[16] == 12) {
			return false;
		} else {
			return true;
		}
	}

	public static int IsVisible(int id) {
		int ty = GTR.NpcDefine[id][1];
		if (ty == 11 || ty == 12) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Alive means active, with at least 1 life, and not in the dying state 4.
	 */
	public static boolean IsAlive(GTMMan man) {
		if (man.Info[9] == 0) {
			return false;
		}
		if (man.Data[34] < 1) {
			return false;
		}
		if (man.Info[14] == 4) {
			return false;
		}
		return true;
	}

	/**
	 * The same categories as NpcIsMan get a shadow image under the sprite.
	 */
	public static boolean IsHaveShadow(GTMMan man) {
		if (man.Info[16] == 2 || man.Info[16] == 3 || man.Info[16] == 4
				|| man.Info[16] == 5 || man.Info[16] == 13) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Equipment slots hold bag indexes, with -1 meaning empty.
	 */
	private void InitRole(GTMMan man) {
		Role = man;
		Role.Item = new GTMItem();
		Role.Item.Create(60);
		Role.WGExp = new int[GTR.WuXue.length];
		Role.Equip = new int[8];
		for (int i = 0; i < Role.Equip.length; i++) {
			Role.Equip[i] = -1;
		}
	}

	/**
	 * Restarts the animation for the current state and facing. Info[14] must be 0, 1 or 2 because
	 * ActInd has three rows.
	 */
	private void SetActAnim(GTMMan man) {
		man.npcAnimObj.SetActMirror(0);
		man.npcAnimObj.StartAction(ActInd[man.Info[14]][man.Info[10]]);
	}

	/**
	 * Recomputes derived stats from base stats, equipped item bonuses and passive skills, with
	 * bonuses summed into DataSpec by the item's Data column 14 type. Example: base life 100, +20
	 * from type 2 equipment and skill 56 at level 2 give max life 100 + 20 + 20 = 140. Current
	 * life and magic are lowered to the new maximums, and Info[15] becomes speed plus the type 7
	 * bonus. DataSpec must exist, so this only works for people.
	 */
	public static void SetFinalValue(GTMMan man) {
		for (int i = 0; i < man.DataSpec.length; i++) {
			man.DataSpec[i] = 0;
		}
		if (man.Equip != null) {
			for (int i = 0; i < man.Equip.length; i++) {
				int k = man.Equip[i];
				if (k >= 0) {
					if (man.Item.Data[k][14] == 2) {
						man.DataSpec[5] += man.Item.GetItemXGVal(k);
					} else if (man.Item.Data[k][14] == 4) {
						man.DataSpec[6] += man.Item.GetItemXGVal(k);
					} else if (man.Item.Data[k][14] == 5) {
						man.DataSpec[0] += man.Item.GetItemXGVal(k);
					} else if (man.Item.Data[k][14] == 6) {
						man.DataSpec[1] += man.Item.GetItemXGVal(k);
					} else if (man.Item.Data[k][14] == 7) {
						man.DataSpec[2] += man.Item.GetItemXGVal(k);
					} else if (man.Item.Data[k][14] == 8) {
						man.DataSpec[3] += man.Item.GetItemXGVal(k);
					} else if (man.Item.Data[k][14] == 9) {
						man.DataSpec[4] += man.Item.GetItemXGVal(k);
					}
				}
			}
		}

		man.Data[44] = man.Data[3] + man.DataSpec[5] + man.WGLev[56] * 10;
		man.Data[45] = man.Data[4] + man.DataSpec[6] + man.WGLev[61] * 10;
		man.Data[46] = man.Data[5] + man.DataSpec[0];
		man.Data[47] = man.Data[6] + man.DataSpec[1];
		man.Data[48] = man.Data[7] + man.DataSpec[3] + man.WGLev[59];
		man.Data[49] = man.Data[8] + man.DataSpec[4];
		man.Info[15] = man.Data[11] + man.DataSpec[2];

		if (man.Data[34] > man.Data[44]) {
			man.Data[34] = man.Data[44];
		}
		if (man.Data[35] > man.Data[45]) {
			man.Data[35] = man.Data[45];
		}
	}

	public void SetRoleValue() {
		SetFinalValue(Role);
	}

	/**
	 * Applies a bag item's effect by its effect type and uses up one item. Types 1 and 3 refuse
	 * with a tip and keep the item when life or magic is already full. Type 0 changes nothing but
	 * still uses the item. Other types raise a base or current stat without recomputing derived
	 * values.
	 */
	public void UseItem(GTMMan man, int ind) {
		int val = man.Item.GetItemXGVal(ind);
		int xg = man.Item.GetItemXG(ind);

		switch (xg) {
		case 0:
			break;
		case 1:
			if (man.Data[34] < man.Data[44]) {
				AddLife(man, val);
			} else {
				GUI.TipString("血满，无需用药！");
				return;
			}
			break;
		case 2:
			man.Data[3] += val;
			break;
		case 3:
			if (man.Data[35] < man.Data[45]) {
				AddMagic(man, val);
			} else {
				GUI.TipString("内力已满，无需用药！");
				return;
			}
			break;
		case 4:
			man.Data[4] += val;
			break;
		case 5:
			man.Data[5] += val;
			break;
		case 6:
			man.Data[6] += val;
			break;
		case 7:
			man.Data[11] += val;
			break;
		case 8:
			man.Data[7] += val;
			break;
		case 9:
			man.Data[8] += val;
			break;
		case 10:
			man.Data[30] += val;
			break;
		case 11:
			man.Data[31] += val;
			break;
		case 12:
			man.Data[32] += val;
			break;
		case 13:
			man.Data[33] += val;
			break;
		case 14:
			man.Data[43] += val;
			break;
		case 15:
			man.Data[42] += val;
			break;
		}

		man.Item.DecItemByIndex(ind, 1);
	}

	/**
	 * Fills the generic chat script's text slots with the character's name and one random line
	 * from each of the three pools at the end of the class.
	 */
	public void SetDialogContext(int ind) {
		Script.strDynamic[1] = "你有事吗?";
		Script.strDynamic[8] = "我是" + GTR.NpcName[Man[ind].Info[0]];
		Script.strDynamic[9] = strDoing[GUI.GtsRandom(strDoing.length)];
		Script.strDynamic[10] = strRoleSth[GUI.GtsRandom(strRoleSth.length)];
		Script.strDynamic[11] = strWarSth[GUI.GtsRandom(strWarSth.length)];
	}

	/**
	 * Returns the Man slot of the first active character with this type id, or 0 when none is
	 * found; 0 doubles as not found because slot 0 is never used.
	 */
	public int FindManById(int id) {
		if (id == 0) {
			return 0;
		}
		for (int i = 1; i < NpcCnt; i++) {
			if (Man[i].Info[9] != 0 && Man[i].Info[0] == id) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Same search, limited to characters in scene senid.
	 */
	public int FindManById(int senid, int id) {
		if (id == 0) {
			return 0;
		}
		for (int i = 1; i < NpcCnt; i++) {
			if (Man[i].Info[7] == senid && Man[i].Info[9] != 0
					&& Man[i].Info[0] == id) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Unlike FindManById, this also returns inactive characters.
	 */
	public GTMMan FindMan(int id) {
		if (id == 0) {
			return null;
		}
		for (int i = 1; i < NpcCnt; i++) {
			if (Man[i].Info[0] == id) {
				return Man[i];
			}
		}
		return null;
	}

	/**
	 * Marks every active character of the current scene on the grid, except category 12, for
	 * example after LoadMapData has rebuilt the grid.
	 */
	public void SetMenToMap() {
		for (int i = 1; i < NpcCnt; i++) {
			if (Man[i] != null) {
				if (Man[i].Info[7] == SenceNow && IsHaveSet(Man[i])
						&& Man[i].Info[9] > 0) {
					Npc[Man[i].Info[2]][Man[i].Info[1]] = (short) i;
				}
			}
		}
	}

	public void SetMenToMap(int i) {
		if (Man[i].Info[7] == SenceNow && IsHaveSet(Man[i])
				&& Man[i].Info[9] > 0) {
			Npc[Man[i].Info[2]][Man[i].Info[1]] = (short) i;
		}
	}

	/**
	 * Moves a character to cell (n, m) of scene senceobj. Its old grid cell is cleared only if it
	 * still holds this character, and the new one is set only when the target scene is on screen.
	 * The pixel position goes to the cell centre.
	 */
	public void MoveMan(GTMMan man, int senceobj, int n, int m) {
		if (man == null) {
			return;
		}
		if (man.Info[7] == SenceNow) {
			if (Npc[man.Info[2]][man.Info[1]] == man.Info[8]) {
				Npc[man.Info[2]][man.Info[1]] = 0;
			}
		}
		man.Info[7] = senceobj;
		man.Info[1] = n;
		man.Info[2] = m;
		man.Info[11] = UnitWSize * n + UnitWSizeHalf;
		man.Info[12] = UnitHSize * m + UnitHSizeHalf;
		if (senceobj == SenceNow) {
			Npc[man.Info[2]][man.Info[1]] = (short) man.Info[8];
		}
	}

	private void AnimFree() {
		for (int i = 0; i < npcAnim.length; i++) {
			npcAnim[i] = null;
		}
	}

	public static void AnimStaticFree() {
		for (int i = 0; i < GTR.ImgNpcXHD.length; i++) {
			GTR.ImgNpcXHD[i] = null;
		}
		for (int i = 0; i < GTR.ImgNpcXBD.length; i++) {
			GTR.ImgNpcXBD[i] = null;
		}
		for (int i = 0; i < GTR.ImgNpcHD.length; i++) {
			GTR.ImgNpcHD[i] = null;
		}
		for (int i = 0; i < GTR.ImgNpcBD.length; i++) {
			GTR.ImgNpcBD[i] = null;
		}
		for (int i = 0; i < GTR.ImgNpcWP.length; i++) {
			GTR.ImgNpcWP[i] = null;
		}
	}

	/**
	 * Loads animations for the visible characters of the scene, using the body-only version when
	 * the type has no head image (NpcDefine column 12 is 0).
	 */
	private void AnimLoadAll(int sence) {
		if (Man == null)
			return;
		for (int i = 1; i < NpcCnt; i++) {
			if (Man[i] == null) {
				continue;
			}
			if (IsVisible(Man[i]) && Man[i].Info[7] == sence) {
				if (GTR.NpcDefine[Man[i].Info[0]][12] == 0) {
					AnimLoadStd(i);
				} else {
					AnimLoad(i);
				}
			}
		}
	}

	/**
	 * Gives the character its own animation object over the per-type data. That data is loaded
	 * once per type, with head and body images and the motion table from NpcDefine column 17.
	 */
	public void AnimLoad(int i) {
		if (Man == null)
			return;
		if (Man[i] == null)
			return;
		if (IsVisible(Man[i])) {

		} else {
			return;
		}

		int id = Man[i].Info[0];
		if (npcAnim[id] == null) {
			npcAnim[id] = new GAnim();
			npcAnim[id].LoadAnimImg(0, GetNpcHDImage(GTR.NpcDefine[id][12]));
			npcAnim[id].LoadAnimImg(1, GetNpcBDImage(GTR.NpcDefine[id][13]));
			npcAnim[id].LinkToAnimData(GTR.AnimXD[GTR.NpcDefine[id][17]]);
		}

		Man[i].npcAnimObj = new GAnimObj(npcAnim[id]);
		Man[i].npcAnimObj.SetXY(Man[i].Info[11], Man[i].Info[12]);
		Man[i].npcAnimObj.StartAction(0);
	}

	/**
	 * Same as AnimLoad, but with only the body image, on layer 0.
	 */
	private void AnimLoadStd(int i) {
		if (Man == null)
			return;
		if (Man[i] == null)
			return;
		if (IsVisible(Man[i])) {

		} else {
			return;
		}

		int id = Man[i].Info[0];
		if (npcAnim[id] == null) {
			npcAnim[id] = new GAnim();
			npcAnim[id].LoadAnimImg(0, GetNpcBDImage(GTR.NpcDefine[id][13]));
			npcAnim[id]
					.LinkToAnimData(GTR.AnimXD[GTR.NpcDefine[id][17]]);

		}

		Man[i].npcAnimObj = new GAnimObj(npcAnim[id]);
		Man[i].npcAnimObj.SetXY(Man[i].Info[11], Man[i].Info[12]);
		Man[i].npcAnimObj.StartAction(0);
	}

	/**
	 * Loads head image n on first request and keeps it in the static GTR cache until
	 * AnimStaticFree.
	 */
	private LImage GetNpcHDImage(int n) {
		if (GTR.ImgNpcXHD[n] == null) {
			GTR.ImgNpcXHD[n] = GUI.readImgFormFile("/anim/hd" + String.valueOf(n)
					+ ".gts");
		}
		return GTR.ImgNpcXHD[n];
	}

	private LImage GetNpcBDImage(int n) {
		if (GTR.ImgNpcXBD[n] == null) {
			GTR.ImgNpcXBD[n] = GUI.readImgFormFile("/anim/bd" + String.valueOf(n)
					+ ".gts");
		}
		return GTR.ImgNpcXBD[n];
	}

	public static int GetMoney(GTMMan man) {
		return man.Data[39];
	}

	public static void SetMoney(GTMMan man, int val) {
		man.Data[39] = val;
	}

	/**
	 * Money is capped at 9,999,999.
	 */
	public static void AddMoney(GTMMan man, int val) {
		man.Data[39] += val;
		if (man.Data[39] > 9999999) {
			man.Data[39] = 9999999;
		}
	}

	/**
	 * Returns 1 and pays when there is enough money; otherwise returns 0 and leaves the money
	 * unchanged.
	 */
	public static int DecMoney(GTMMan man, int val) {
		if (man.Data[39] < val) {
			return 0;
		} else {
			man.Data[39] -= val;
		}
		return 1;
	}

	/**
	 * Shows the amount actually restored: life 90 of 100 plus 30 ends at 100 and reports 20.
	 * Nothing is shown when life was already full.
	 */
	public static void AddLife(GTMMan man, int val) {
		man.Data[34] += val;
		if (man.Data[34] > man.Data[44]) {
			val -= (man.Data[34] - man.Data[44]);
			man.Data[34] = man.Data[44];
		}
		if (val > 0) {
			GUI.TipString(GTR.StrReLife + String.valueOf(val));
		}
	}

	/**
	 * Returns 1 when life reaches 0 or below, and clamps it to 0.
	 */
	public static int DecLife(GTMMan man, int val) {
		man.Data[34] -= val;
		if (man.Data[34] <= 0) {
			man.Data[34] = 0;
			return 1;
		} else {
			return 0;
		}
	}

	public static void AddMagic(GTMMan man, int val) {
		man.Data[35] += val;
		if (man.Data[35] > man.Data[45]) {
			man.Data[35] = man.Data[45];
		}
	}

	public static void DecMagic(GTMMan man, int val) {
		man.Data[35] -= val;
		if (man.Data[35] < 0) {
			man.Data[35] = 0;
		}
	}

	/**
	 * Experience needed for the next level is the level times 100.
	 */
	public static int NextLevExp(GTMMan man) {
		return man.Data[36] * 100;
	}

	/**
	 * At most one level is gained per call. Level 3 with 250 plus 80 gives 330, which reaches 300,
	 * so the result is level 4 with 30 left. Sets GTR.LevupFlag, which Update turns into the
	 * level-up screen.
	 */
	public static int AddExp(GTMMan man, int val) {
		man.Data[37] += val;
		int exp = NextLevExp(man);
		if (man.Data[37] >= exp) {
			man.Data[36]++;
			man.Data[37] -= exp;
			GTR.LevupFlag = 1;
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Returns 0 for characters without skill experience, 2 when the skill is at its cap in WuXue
	 * column 6, 1 on level up and 0 otherwise. The threshold is WuXue column 3 plus column 5 times
	 * the current level, and experience past it is dropped on level up.
	 */
	public static int AddWXExp(GTMMan man, int id, int val) {
		if (man.WGExp == null) {
			return 0;
		}
		if (man.WGLev[id] >= GTR.WuXue[id][6]) {
			return 2;
		}
		int lmt = GTR.WuXue[id][3]
				+ GTR.WuXue[id][5] * man.WGLev[id];
		man.WGExp[id] += val;
		if (man.WGExp[id] >= lmt) {
			man.WGExp[id] = 0;
			man.WGLev[id] += 1;
			SetWXLevupXG(man, id);
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Skills 56, 58 and 61 add 10 to a base stat and skill 64 adds 1 to Data[19] at each level;
	 * derived stats are then recomputed.
	 */
	public static void SetWXLevupXG(GTMMan man, int id) {
		switch (id) {
		case 56:
			man.Data[3] += 10;
			break;
		case 58:
			man.Data[6] += 10;
			break;
		case 61:
			man.Data[4] += 10;
			break;
		case 64:
			man.Data[19]++;
			break;
		}
		SetFinalValue(man);
	}

	/**
	 * Returns the bonus change if bag item n were equipped: its bonus minus that of the item in
	 * the matching slot, or its full bonus when that slot is empty. Item types 32 to 35 map to
	 * equipment slots 1, 3, 2 and 4, the same as in EquipItem.
	 */
	public int GetWeapRiseVal(int n) {
		int m = -1;
		int ty = Role.Item.GetItemXG(n);
		int val = Role.Item.GetItemXGVal(n);

		if (ty == 0) {
			return 0;
		}

		switch (Role.Item.Data[n][1]) {
		case 32:
			m = Role.Equip[1];
			break;
		case 33:
			m = Role.Equip[3];
			break;
		case 34:
			m = Role.Equip[2];
			break;
		case 35:
			m = Role.Equip[4];
			break;
		}
		if (m < 0) {
			return val;
		} else {
			return (val - Role.Item.GetItemXGVal(m));
		}
	}

	/**
	 * Enters a scene. The map load must come first, because it allocates the Npc grid that
	 * SetMenToMap fills. Animation caches are emptied before the scene's characters reload theirs.
	 * Then an automatic script may start, the camera is placed on the role, the scene music plays,
	 * the name banner shows for 30 frames and the shops are restocked.
	 */
	public void CreateSence(int sence) {
		ImgMap = null;
		SenceNow = sence;

		LoadMapData(sence);
		LoadPortData(sence);
		if (GTR.SenceDefine[sence][6] > 0) {
			ImgMap = GUI.readImgFormFile("/sence/img"
					+ String.valueOf(GTR.SenceDefine[sence][6]) + ".gts");
		}

		InitImgMapInfo();
		SetMenToMap();

		// SetFinalValue leaves Info[15] at the walking speed, and FrameStartRole moves the role
		// whenever it is not 0, so it is cleared here to keep the role still on arrival.
		if (Role != null) {
			Role.Info[15] = 0;
		}

		AnimFree();
		AnimStaticFree();
		System.gc();

		AnimLoadAll(SenceNow);

		int i = Script.GetSptAuto(this);
		if (i > 0) {
			Script.ActiveScript(this, i);
		}

		for (i = 0; i < 10; i++) {
			SetScreen();
		}
		GTCGame.snd.PlayBmg(GTR.SenceDefine[SenceNow][6]);
		
		GUI.TipY = -40;
		ShowSName = 30;
		
		TradeFlash();
	}

	/**
	 * Deactivates one character by slot and frees its grid cell only when the cell still holds it;
	 * slot 0 and already inactive slots are ignored.
	 */
	public void ClearMan(int ind) {
		if (ind == 0) {
			return;
		}
		if (Man[ind].Info[9] > 0) {

		} else {
			return;
		}

		Man[ind].Info[9] = 0;
		if (Man[ind].Info[7] == SenceNow) {
			if (Npc[Man[ind].Info[2]][Man[ind].Info[1]] == Man[ind].Info[8]) {
				Npc[Man[ind].Info[2]][Man[ind].Info[1]] = 0;
			}
		}
	}

	/**
	 * Deactivates the first character found in scene sid at cell (n, m).
	 */
	public void ClearMan(int sid, int n, int m) {
		for (int i = 1; i < NpcCnt; i++) {
			if (Man[i] == null) {
				continue;
			}
			if (Man[i].Info[7] == sid && Man[i].Info[1] == n
					&& Man[i].Info[2] == m) {
				Man[i].Info[9] = 0;
				if (sid == SenceNow) {
					if (Npc[m][n] == Man[i].Info[8]) {
						Npc[m][n] = 0;
					}
				}
				return;
			}
		}
	}

	/**
	 * Scans from slot 1 for the role's type id and leaves Role unchanged when none matches.
	 */
	public void FindRole() {
		for (int i = 1; i < Man.length; i++) {
			if (Man[i].Info[0] == GTR.ROLEID) {
				Role = Man[i];
				break;
			}
		}
	}

	/**
	 * Revives inactive characters of type id with full life and magic, in every scene when sence
	 * is 0 or only in that scene otherwise. Those in the current scene go back on the grid.
	 */
	public void RelifeMan(int sence, int id) {
		if (sence == 0) {
			for (int i = 1; i < NpcCnt; i++) {
				if (Man[i].Info[0] == id && Man[i].Info[9] == 0) {
					Man[i].Info[9] = 1;
					Man[i].Data[34] = Man[i].Data[44];
					Man[i].Data[35] = Man[i].Data[45];
					if (Man[i].Info[7] == SenceNow) {
						Npc[Man[i].Info[2]][Man[i].Info[1]] = (short) i;
					}
				}
			}
		} else {
			for (int i = 1; i < NpcCnt; i++) {
				if (Man[i].Info[7] == sence && Man[i].Info[0] == id
						&& Man[i].Info[9] == 0) {
					Man[i].Info[9] = 1;
					Man[i].Data[34] = Man[i].Data[44];
					Man[i].Data[35] = Man[i].Data[45];
					if (Man[i].Info[7] == SenceNow) {
						Npc[Man[i].Info[2]][Man[i].Info[1]] = (short) i;
					}
				}
			}
		}
	}

	/**
	 * Per-frame respawn timer for dead characters of categories 2, 3 and 5. After 2400 frames, or
	 * 6000 for category 3, they return with full life, but only while their scene is not the one
	 * on screen; otherwise the timer keeps counting. Each respawn of a category 3 character sets
	 * its companions to its own type and adds one more, up to 5, for WarIsStart.
	 */
	private void RelifeNpc(GTMMan man) {
		int limit = 2400;
		if (man.Info[9] == 0) {

		} else {
			return;
		}
		if (man.Info[16] == 2 || man.Info[16] == 3 || man.Info[16] == 5) {

		} else {
			return;
		}
		if (man.Info[16] == 3) {
			limit = 6000;
		}

		man.Info[19]++;
		if (man.Info[19] > limit) {
			if (man.Info[7] != SenceNow) {
				man.Info[9] = 1;
				man.Info[19] = 0;
				man.Data[34] = man.Data[44];
				man.Data[35] = man.Data[45];
				if (man.Info[16] == 3) {
					man.Info[5] = man.Info[0];
					man.Info[6]++;
					if (man.Info[6] > 5) {
						man.Info[6] = 5;
					}
				}

			}
		}
	}

	/**
	 * Map asset layout: width and height in cells as one byte each, then the four layers row by
	 * row with one byte per cell. Exceptions are ignored, and a read failing after the header
	 * leaves the rest of the new layers at 0.
	 */
	private void LoadMapData(int sid) {
		DataInputStream ins = null;
		byte temp_buf[] = new byte[2];

		AssetManager assetManager = LSystem.getActivity().getAssets();

		String fn = "/sence/DMap." + String.valueOf(sid);
		try {
			ins = new DataInputStream(assetManager.open(fn.substring(1)));

			ins.readFully(temp_buf);
			MapMaxUnitW = temp_buf[0] & 0xFF;
			MapMaxUnitH = temp_buf[1] & 0xFF;

			byte arr[] = new byte[MapMaxUnitW];
			Map = null;
			Npc = null;

			Map = new byte[4][MapMaxUnitH][MapMaxUnitW];
			Npc = new short[MapMaxUnitH][MapMaxUnitW];
			// Pixel size of the map, used for camera and movement bounds.
			MapWidth = MapMaxUnitW * UnitWSize;
			MapHeight = MapMaxUnitH * UnitHSize;

			for (int j = 0; j < 4; j++) {
				for (int i = 0; i < MapMaxUnitH; i++) {
					ins.readFully(arr);
					for (int k = 0; k < MapMaxUnitW; k++) {
						Map[j][i][k] = arr[k];
					}
				}
			}
			ins.close();

		} catch (Exception ex) {
		}
	}

	private void LoadPortData(int sid) {
		String fn = "/sence/DEvt." + String.valueOf(sid);
		EvtList = null;
		EvtList = GD.CreateList(fn);
	}

	/**
	 * Tile numbers start at 1 and run row by row through the tileset. For example, a 96 x 48 image
	 * has 4 x 2 tiles, and tile 6 starts at (24, 24). Row 0 stays unused, since tile number 0
	 * draws nothing.
	 */
	private void InitImgMapInfo() {
		if (ImgMap != null) {

		} else {
			return;
		}

		int wcnt = ImgMap.getWidth() / UnitWSize;
		int hcnt = ImgMap.getHeight() / UnitHSize;
		InfoMapUnit = null;
		InfoMapUnit = new int[wcnt * hcnt + 1][2];

		int j = 0;
		for (int i = 0; i < hcnt; i++) {
			for (int k = 0; k < wcnt; k++) {
				j++;
				InfoMapUnit[j][0] = UnitWSize * k;
				InfoMapUnit[j][1] = UnitHSize * i;
			}
		}
	}


	/**
	 * Handles the scripted walk (ScriptF[0] equal to 8) to cell (ScriptF[2], ScriptF[3]). Arrival
	 * is a Manhattan distance of at most 10 pixels from the cell centre; then the character stands
	 * and the script's moving count drops by one. On the way, a new direction is chosen each time
	 * the walk animation stops.
	 */
	public void RunScript(GTMMan man) {
		if (man.ScriptF[0] == 8) {
			int ox = man.ScriptF[2] * UnitWSize + UnitWSizeHalf;
			int oy = man.ScriptF[3] * UnitHSize + UnitHSizeHalf;
			int odis = 10;
			if ((GUI.GtsAbs(man.Info[11] - ox) + GUI.GtsAbs(man.Info[12] - oy)) > odis) {
				if (man.npcAnimObj.RunFlag) {

				} else {
					man.Info[14] = 1;
					man.Info[15] = man.Data[11];
					SetManToward(man, man.ScriptF[2], man.ScriptF[3]);
					AutoSelectToward(man);
					SetActAnim(man);
				}
			} else {
				man.Info[14] = 0;
				man.Info[15] = 0;
				man.ScriptF[0] = 0;
				SetActAnim(man);
				Script.fMoveManCnt--;
			}
		}
	}

	/**
	 * Faces along the axis with the larger cell distance, with ties going horizontal; when already
	 * in the target cell the facing is unchanged.
	 */
	private void SetManToward(GTMMan man, int mx, int my) {
		int dx = GUI.GtsAbs(man.Info[1] - mx);
		int dy = GUI.GtsAbs(man.Info[2] - my);
		if (dx < dy) {
			if (man.Info[2] > my) {
				man.Info[10] = GTR.TOUP;
			} else if (man.Info[2] < my) {
				man.Info[10] = GTR.TODN;
			}
		} else {
			if (man.Info[1] > mx) {
				man.Info[10] = GTR.TOLF;
			} else if (man.Info[1] < mx) {
				man.Info[10] = GTR.TORT;
			}
		}
	}

	/**
	 * Direction preference per current facing. Each row starts with that facing, so it is kept
	 * when free, followed by the other three in the order to try.
	 */
	int[][] towardOrder = { { 0, 2, 3, 1 }, { 1, 3, 2, 0 }, { 2, 0, 1, 3 },
			{ 3, 1, 0, 2 } };

	/**
	 * Takes the first direction in the preference row whose next cell is free; if none is free,
	 * the last one tried stays set.
	 */
	private void AutoSelectToward(GTMMan man) {
		int k = man.Info[10];
		for (int i = 0; i < 4; i++) {
			man.Info[10] = towardOrder[k][i];
			if (TowardIsOK(man) == 1) {
				break;
			}
		}
	}

	/**
	 * Returns 1 when the next cell in the facing is on the map and has no character; the walkable
	 * layer is not checked here.
	 */
	private int TowardIsOK(GTMMan man) {
		int ox = 0;
		int oy = 0;
		switch (man.Info[10]) {
		case GTR.TOUP:
			ox = man.Info[1];
			oy = man.Info[2] - 1;
			break;
		case GTR.TODN:
			ox = man.Info[1];
			oy = man.Info[2] + 1;
			break;
		case GTR.TOLF:
			ox = man.Info[1] - 1;
			oy = man.Info[2];
			break;
		case GTR.TORT:
			ox = man.Info[1] + 1;
			oy = man.Info[2];
			break;
		}
		if (ox >= 0 && ox < MapMaxUnitW && oy >= 0 && oy < MapMaxUnitH) {

		} else {
			return 0;
		}
		if (Npc[oy][ox] > 0) {
			return 0;
		} else {
			return 1;
		}
	}


	/**
	 * Clears the pending flag and the stored event fields.
	 */
	public void EventClear() {
		MapEvt[0] = 0;
		MapEvt[1] = 0;
		MapEvt[2] = 0;
		MapEvt[3] = 0;
		MapEvt[4] = 0;
	}

	public void EventStart(int type, int fd2, int fd3, int fd4) {
		MapEvt[0] = 1;
		MapEvt[1] = type;
		MapEvt[2] = fd2;
		MapEvt[3] = fd3;
		MapEvt[4] = fd4;
	}

	/**
	 * Handles the queued map event once per frame: type 1 changes scene, type 2 runs a script if
	 * it exists, and type 11 opens the lock game.
	 */
	public void EventRun() {
		if (MapEvt[0] == 0) {
			return;
		}
		switch (MapEvt[1]) {
		case 1:
			// A scene that still has to be bought starts the purchase for billing point 1 instead
			// and drops the event. Otherwise the switch effect starts, and the role moves to cell
			// (MapEvt[3], MapEvt[4]) of the target scene. That scene is then entered and counted
			// for scene missions.
			if (ChkGameRight(MapEvt[2])) {
				game.GameBuyID = 1;
				game.GameBuyState = 0;
				game.SMSre = WebNetInterface.PreSMSBillingPoint(game.GameBuyID);

				MapEvt[0] = 0;
			} else {
				GTR.ScrSwhCnt = 1;
				MoveMan(Role, MapEvt[2], MapEvt[3], MapEvt[4]);
				CreateSence(MapEvt[2]);

				MapEvt[0] = 0;
				ChkMiss(5, MapEvt[2]);
			}
			break;
		case 2:
			if (Script.GetSpt(this, MapEvt[2]) > 0) {
				Script.ActiveScript(this, MapEvt[2]);
			}
			EventClear();
			break;
		case 3:

			break;
		case 11:
			// A key (item 10) is needed to open the lock; one is used when the lock game starts.
			if (Role.Item.GetItemCnt(GTR.KEYID) < 1) {
				GUI.TipString("没有钥匙了！");
			} else {
				game.LockGame.Create(MapEvt[2], MapEvt[3], MapEvt[4],
						Role.WGLev[68]);
				game.SetGameState(GTR.GAME_GAMELOCK);
				Role.Item.DecItem(GTR.KEYID, 1);
			}
			EventClear();
			break;
		}
	}

	// true when entering the scene still has to be bought
	public boolean ChkGameRight(int senceid) {
		// Only scene 1 is ever gated. It is open when SaveHead.fGame[2] holds 99; otherwise it
		// needs buying once the role reaches level 5.
		if (senceid == 1) {
			if (GTCGame.SaveHead.fGame[2] == 99) {
				return false;
			}
			if (game.sm.Role.Data[36] >= 5) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Refreshes the marker above mission characters, with GTR.MFTime cycling 0 to 3 as its bobbing
	 * offset. Each mission's giver from MissSys column 2 is cleared first. Then givers of active
	 * missions whose count in column 8 has reached the target in column 7 get 2, which DrawSence
	 * shows as a finished mark.
	 */
	public void UpdateMissFlag() {
		GTR.MFTime++;
		if (GTR.MFTime > 3) {
			GTR.MFTime = 0;
		}

		int ind;
		for (int i = 1; i < MissSys.Cnt; i++) {
			ind = FindManById(MissSys.Data[i][2]);
			if (ind > 0) {
				Man[ind].Data[41] = 0;
			}
		}
		for (int i = 0; i < MissCnt; i++) {
			int msid = MissList[i];
			ind = MissSys.Data[msid][2];
			if (ind > 0) {
				ind = FindManById(ind);
			}
			if (ind > 0) {
				if (MissSys.Data[msid][8] >= MissSys.Data[msid][7]) {
					Man[ind].Data[41] = 2;
				} else {
					Man[ind].Data[41] = 0;
				}
			}
		}
	}

	/**
	 * Raises a power's animosity by val while it is below 100; index 0 is ignored.
	 */
	public static void AddPowerAnimosity(int ind, int val) {
		if (ind < 1) {
			return;
		}
		if (GTR.PowerDef[ind][2] < 100) {
			GTR.PowerDef[ind][2] += val;
		}

	}

	/**
	 * Returns 1 and adds nothing when the list of 20 is full; otherwise appends the mission and
	 * returns 0.
	 */
	public int AddMiss(int misid) {
		if (MissCnt >= MissMax) {
			return 1;
		}
		MissList[MissCnt] = misid;
		MissCnt++;
		return 0;
	}

	/**
	 * Removes mission misid and keeps the order of the rest.
	 */
	public void DecMiss(int misid) {
		int k = -1;
		for (int i = 0; i < MissCnt; i++) {
			if (MissList[i] == misid) {
				k = i;
			}
		}
		if (k == -1) {
			return;
		}
		if (k == MissCnt - 1) {
			MissList[k] = 0;
			MissCnt--;
		} else {
			MissCnt--;
			for (int i = k; i < MissCnt; i++) {
				MissList[i] = MissList[i + 1];
			}
		}
	}

	/**
	 * Updates active missions of the given type with an event value. Type 0 counts kills of type
	 * val and completes at the target. Type 1 sets the count from the bag amount of the mission
	 * item on every call. Types 2, 4 and 5 complete when val equals the mission object: talking to
	 * a character, winning a mode 1 battle, or entering a scene.
	 */
	public void ChkMiss(int type, int val) {
		for (int i = 0; i < MissCnt; i++) {
			int k = MissList[i];
			if (MissSys.GetMissType(k) == type) {

			} else {
				continue;
			}
			switch (type) {
			case 0:
				if (MissSys.GetMissObject(k) == val) {
					MissSys.AddMissCompleteCnt(k, 1);
				}
				if (MissSys.Data[k][8] >= MissSys.Data[k][7]) {
					MissSys.MisComplete(k);
				}
				break;
			case 1:
				int ob = MissSys.GetMissObject(k);
				ob = Role.Item.GetItemCnt(ob);
				MissSys.SetMissCompleteCnt(k, ob);
				if (MissSys.Data[k][8] >= MissSys.Data[k][7]) {
					MissSys.MisComplete(k);
				} else {
					MissSys.MisAccept(k);
				}
				break;
			case 2:
				ob = MissSys.GetMissObject(k);
				if (ob == val) {
					MissSys.SetMissCompleteCnt(k, 1);
					MissSys.MisComplete(k);
				}
				break;
			case 4:
				ob = MissSys.GetMissObject(k);
				if (ob == val) {
					MissSys.SetMissCompleteCnt(k, 1);
					MissSys.MisComplete(k);
				}
				break;
			case 5:
				ob = MissSys.GetMissObject(k);
				if (ob == val) {
					MissSys.SetMissCompleteCnt(k, 1);
					MissSys.MisComplete(k);
				}
				break;
			}
		}
	}

	/**
	 * Returns the position in MissList, not the mission id, of the first mission handed in to
	 * character type id, or -1.
	 */
	private int GetMissResultByNpc(int id) {
		int i;
		for (i = 0; i < MissCnt; i++) {
			if (MissSys.GetMissResultNpc(MissList[i]) == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Pays out a mission. Experience and money are ten times columns 9 and 10, so 5 gives 50.
	 * Column 11 gives an item with the count from column 12, and column 13 activates a follow-up
	 * mission. Collection missions (type 1) take the collected items back. Ids outside 0 to Cnt
	 * are ignored.
	 */
	public void MisRewards(int misid, GTMMan man) {
		if (misid > MissSys.Cnt || misid < 0) {
			return;
		}
		if (MissSys.Data[misid][9] > 0) {
			AddExp(man, MissSys.Data[misid][9] * 10);
			GUI.TipString(GTR.strGetExp
					+ String.valueOf(MissSys.Data[misid][9] * 10));
		}
		if (MissSys.Data[misid][10] > 0) {
			AddMoney(man, MissSys.Data[misid][10] * 10);
			GUI.TipString(GTR.strGetGold
					+ String.valueOf(MissSys.Data[misid][10] * 10));
		}
		if (MissSys.Data[misid][11] > 0) {
			man.Item.AddItem(MissSys.Data[misid][11],
					MissSys.Data[misid][12]);
			GUI.TipString(GTR.strGetItem
					+ GTR.ItemName[MissSys.Data[misid][11]]);
		}
		if (MissSys.Data[misid][13] > 0) {
			MissSys.MisActive(MissSys.Data[misid][13]);
		}
		if (MissSys.GetMissType(misid) == 1) {
			man.Item.DecItem(MissSys.Data[misid][6], MissSys.Data[misid][7]);
		}

		GTCGame.SaveHead.fGame[8] += 10;
	}

	/**
	 * One frame of the map: camera target, script step, role, every other character, events and
	 * mission markers. When no script runs, it also handles timed scripts, the level-up screen and
	 * the item mission check. Script result 1 returns to the title, and 2 starts a battle with the
	 * last NPC talked to.
	 */
	public void Update() {
		if (Script.fViewNpc > 0) {
			SetScreen(Script.fViewNpc);
		} else {
			SetScreen();
		}

		switch (Script.RunScript(this)) {
		case 0:
			break;
		case 1:
			game.SetGameState(GTR.GAME_TITLE);
			return;
		case 2:
			WarIsStart(Man[EvtNpc]);
			game.SetGameState(GTR.GAME_WAR);
			break;
		}

		if (Role.Info[7] == SenceNow) {
			UpdateRole();
		}

		// Dead characters only run their respawn timer; invisible ones and the role are skipped.
		for (int i = 1; i < NpcCnt; i++) {
			if (Man[i].Info[9] == 0) {
				RelifeNpc(Man[i]);
				continue;
			}
			if (Man[i].Info[17] != 0 && Man[i].Info[0] != GTR.ROLEID) {

			} else {
				continue;
			}

			// A used-up gathering point regrows after 6000 frames in any scene, with Info[4] as
			// its counter, and restarts its first animation.
			if (Man[i].Info[16] == 14
					&& Man[i].Info[3] == 1) {
				if (Man[i].Info[4] < 6000) {
					Man[i].Info[4]++;
				} else {
					Man[i].Info[3] = 0;
					Man[i].Info[4] = 0;
					Man[i].npcAnimObj.StartAction(0);
				}
			}

			if (Man[i].Info[7] == SenceNow) {

			} else {
				continue;
			}

			// Only characters in the scene on screen move or animate. Categories 3, 4 and 5
			// wander, category 14 shows the animation chosen by Info[3], and others loop.
			switch (Man[i].Info[16]) {
			case 3:
			case 4:
			case 5:
				UpdateNpc(Man[i]);
				break;
			case 11:
			case 12:
				break;
			case 14:
				if (Man[i].Info[3] != Man[i].npcAnimObj.getAnimation()) {
					Man[i].npcAnimObj.StartAction(Man[i].Info[3]);
				}
				Man[i].npcAnimObj.RunActionLoop();
				break;
			default:
				Man[i].npcAnimObj.RunActionLoop();
				break;
			}
		}

		EventRun();
		UpdateMissFlag();

		// Time-triggered scripts are checked every 100 frames while no script runs, and the role
		// is stopped when one starts.
		if (Script.SptNowID <= 0) {

			GTR.ScritpTck++;
			if (GTR.ScritpTck >= 100) {
				int i = Script.GetSptByTime(this);
				if (i > 0) {
					Role.Info[14] = 0;
					Role.Info[15] = 0;
					Script.ActiveScript(this, i);
				}
				GTR.ScritpTck = 0;
			}
			if (GTR.LevupFlag == 1) {
				GTR.LevupFlag = 0;
				game.SetGameState(GTR.GAME_ROLE_LEVUP);
			}
			ChkMiss(1, 0);
		}
	}


	/**
	 * Movement runs first, then any scripted walk, then key input, but only while no script runs.
	 * Up, down, left and right are checked in that order, so one key wins, and states 4 and 5
	 * ignore input.
	 */
	public void UpdateRole() {
		FrameStartRole();
		if (Role.ScriptF[0] > 0) {
			RunScript(Role);
		}

		if (Script.SptNowID <= 0) {

			if (Role.Info[14] == 4 || Role.Info[14] == 5) {
			} else if (GTR.KeyU == 1) {
				GTR.KeyF = 0;
				DoWalk(Role, GTR.TOUP);
			} else if (GTR.KeyD == 1) {
				GTR.KeyF = 0;
				DoWalk(Role, GTR.TODN);
			} else if (GTR.KeyL == 1) {
				GTR.KeyF = 0;
				DoWalk(Role, GTR.TOLF);
			} else if (GTR.KeyR == 1) {
				GTR.KeyF = 0;
				DoWalk(Role, GTR.TORT);
			} else {
				DoIdle(Role);
			}
			FrameEnd(Role);
		}
	}

	/**
	 * Moves a wandering NPC by its base speed and picks a new action when the animation stops.
	 * Unlike the role, the target cell comes from the new centre. The move is refused when that
	 * cell is off the map, not walkable, or held by someone else. Bumping into the role while its
	 * power has animosity starts a group battle.
	 */
	private void UpdateNpc(GTMMan man) {
		int Spd = man.Data[11];
		int w = MapWidth;
		int h = MapHeight;
		int zOX = man.Info[11];
		int zOY = man.Info[12];

		man.npcAnimObj.RunAction();
		if (man.Info[14] == 1) {
			int NUX = 0, NUY = 0;
			switch (man.Info[10]) {
			case GTR.TOUP:
				zOX = man.Info[11];
				zOY = man.Info[12] - Spd;
				break;
			case GTR.TODN:
				zOX = man.Info[11];
				zOY = man.Info[12] + Spd;
				break;
			case GTR.TOLF:
				zOX = man.Info[11] - Spd;
				zOY = man.Info[12];
				break;
			case GTR.TORT:
				zOX = man.Info[11] + Spd;
				zOY = man.Info[12];
				break;
			}
			if (zOX >= 0 && zOX < w && zOY >= 0 && zOY < h) {
				NUX = zOX / UnitWSize;
				NUY = zOY / UnitHSize;
				if ((Npc[NUY][NUX] != 0 && Npc[NUY][NUX] != man.Info[8])
						|| Map[3][NUY][NUX] != 1) {
					if (Npc[NUY][NUX] == Role.Info[8]
							&& GTR.PowerDef[man.Data[2]][2] > 0) {
						GTR.WarMode = 2;
						WarIsStart(man);
						game.SetGameState(GTR.GAME_WAR);
					} else {
						man.npcAnimObj.RunFlag = false;
					}
				} else {
					man.Info[11] = zOX;
					man.Info[12] = zOY;
					man.npcAnimObj.SetXY(zOX, zOY);

					// The grid follows the position, so the new cell holds this NPC's slot.
					Npc[man.Info[2]][man.Info[1]] = 0;
					Npc[NUY][NUX] = (short) man.Info[8];
					man.Info[1] = NUX;
					man.Info[2] = NUY;
					man.Info[11] = zOX;
					man.Info[12] = zOY;
				}
			} else {
				man.npcAnimObj.RunFlag = false;
			}
		}

		if (man.ScriptF[0] > 0) {
			RunScript(man);
		}

		if (Script.SptNowID <= 0) {
			if (man.npcAnimObj.RunFlag) {

			} else {
				int n = 0;
				int dis = 0;
				// Info[4] picks the pattern. 1 walks left or right (random 0 to 4: 0 and 1 go
				// left, 2 stands, 3 and 4 go right), and 2 does the same vertically. 3 stands.
				// Anything else walks one of four directions on 0 to 3 and stands on 4 to 7.
				switch (man.Info[4]) {
				case 1:
					n = GUI.GtsRandom(5);
					if (n == 2) {
						man.Info[14] = 0;
					} else if (n < 2) {
						man.Info[14] = 1;
						man.Info[10] = GTR.TOLF;
					} else if (n > 2) {
						man.Info[14] = 1;
						man.Info[10] = GTR.TORT;
					}
					man.npcAnimObj.StartAction(ActInd[man.Info[14]][man.Info[10]]);
					break;
				case 2:
					n = GUI.GtsRandom(5);
					if (n == 2) {
						man.Info[14] = 0;
					} else if (n < 2) {
						man.Info[14] = 1;
						man.Info[10] = GTR.TOUP;
					} else if (n > 2) {
						man.Info[14] = 1;
						man.Info[10] = GTR.TODN;
					}
					man.npcAnimObj.StartAction(ActInd[man.Info[14]][man.Info[10]]);
					break;
				case 3:
					man.Info[14] = 0;
					man.Info[15] = 0;
					man.npcAnimObj.StartAction(ActInd[man.Info[14]][man.Info[10]]);
					break;
				default:
					n = GUI.GtsRandom(8);
					dis = GTR.PowerDef[man.Data[2]][2];
					dis <<= 2;
					if (n > 3) {
						man.Info[14] = 0;
					} else {
						man.Info[14] = 1;
						man.Info[10] = n;
					}
					man.npcAnimObj.StartAction(ActInd[man.Info[14]][man.Info[10]]);
					break;
				}
				// Hostile NPCs turn toward the role within a Manhattan distance of 50 pixels plus
				// four per point of animosity; animosity 3 gives 62. The extra range is only
				// computed in the random pattern, so the other patterns use 50.
				if (GTR.PowerDef[man.Data[2]][2] > 0
						&& GetDisMan(man, Role) < dis + 50) {
					SetManToward(man, Role.Info[1], Role.Info[2]);
					man.Info[14] = 1;
					man.npcAnimObj.StartAction(ActInd[man.Info[14]][man.Info[10]]);
					man.Info[15] = man.Data[11];
				}
			}
		}
	}

	/**
	 * Manhattan distance in pixels between the two centres.
	 */
	public int GetDisMan(GTMMan man1, GTMMan man2) {
		int dx = GUI.GtsAbs(man1.Info[11] - man2.Info[11]);
		int dy = GUI.GtsAbs(man1.Info[12] - man2.Info[12]);
		return (dx + dy);
	}

	/**
	 * Refills the three shops. It is called on every scene entry, so stock resets there.
	 */
	public void TradeFlash() {
		ShopWeapon.ClearAll();
		ShopWeapon.CreateItems(3, 0, 8, 2);
		ShopWeapon.CreateItems(4, 0, 1, 2);

		ShopMedic.ClearAll();
		ShopMedic.CreateItems(2, 3, 10, 2);

		ShopOther.ClearAll();
		ShopOther.CreateItems(2, 1, 3, 8);
		ShopOther.CreateItems(2, 2, 3, 8);
		ShopOther.AddItem(22, 3);
	}

	/**
	 * Opens the shop of type 1, 2 or 3 with the role's bag and current money, and shows the note
	 * of the first item on sale.
	 */
	public void TradeStart(int ty) {
		GTR.TradeType = ty;
		GTR.TradeStep = 0;
		switch (ty) {
		case 1:
			trade.CreateBuy(ShopWeapon, Role.Item, 0, Role.Data[39], 0, 0);
			game.SetGameState(GTR.GAME_TRADE);
			break;
		case 2:
			trade.CreateBuy(ShopMedic, Role.Item, 0, Role.Data[39], 0, 0);
			game.SetGameState(GTR.GAME_TRADE);
			break;
		case 3:
			trade.CreateBuy(ShopOther, Role.Item, 0, Role.Data[39], 0, 0);
			game.SetGameState(GTR.GAME_TRADE);
			break;
		case 4:
			break;
		}
		GetItemNote(trade.Item[0].GetItemID(0));
	}

	/**
	 * The craftable weapon list grows with skill 69's level from 1 to 5; any other level keeps the
	 * list GTR.SKillItem already holds. The state is set before SkillLoadInfo, which reads it.
	 */
	public void WeaponMakeStart() {
		switch (Role.WGLev[69]) {
		case 1:
			GTR.SKillItem = new int[]{30, 35, 40};
			break;
		case 2:
			GTR.SKillItem = new int[]{30, 35, 40, 31, 36, 41};
			break;
		case 3:
			GTR.SKillItem = new int[]{30, 35, 40, 31, 36, 41, 32,
					37, 42, 45};
			break;
		case 4:
			GTR.SKillItem = new int[]{30, 35, 40, 31, 36, 41, 32,
					37, 42, 45, 33, 38, 43, 46};
			break;
		case 5:
			GTR.SKillItem = new int[]{30, 35, 40, 31, 36, 41, 32,
					37, 42, 45, 33, 38, 43, 46, 34, 39, 44, 47};
			break;
		}
		GTR.StrSKillItem = new String[GTR.SKillItem.length];
		for (int i = 0; i < GTR.SKillItem.length; i++) {
			GTR.StrSKillItem[i] = GTR.ItemName[GTR.SKillItem[i]];
		}

		game.SetGameState(GTR.GAME_WEAPON_MAKE);
		SkillLoadInfo();
		GTR.SKillMKID = 1;
	}

	/**
	 * Lists bag slots whose item type lies strictly between 30 and 46 and returns how many there
	 * are; with none, the state does not change. Unlike the making lists, SKillItem here holds bag
	 * indexes.
	 */
	public int WeaponLevupStart() {
		int i, k, sta, end;
		int cnt = 0;
		sta = 30;
		end = 46;
		for (i = 0; i < Role.Item.Data.length; i++) {
			if (Role.Item.Data[i][1] > sta && Role.Item.Data[i][1] < end) {
				cnt++;
			}
		}

		if (cnt == 0) {
			return 0;
		}

		GTR.StrSKillItem = new String[cnt];
		GTR.SKillItem = new int[cnt];

		k = 0;
		for (i = 0; i < Role.Item.Data.length; i++) {
			if (Role.Item.Data[i][1] > sta && Role.Item.Data[i][1] < end) {
				GTR.SKillItem[k] = i;
				GTR.StrSKillItem[k] = GTR.ItemName[Role.Item.Data[i][0]];
				k++;
			}
			if (k == cnt) {
				break;
			}
		}

		game.SetGameState(GTR.GAME_WEAPON_LEVUP);
		SkillLoadInfo();
		GTR.SKillMKID = 2;

		return cnt;
	}

	public void MedicMakeStart() {
		switch (Role.WGLev[66]) {
		case 1:
			GTR.SKillItem = new int[]{24, 25};
			break;
		case 2:
			GTR.SKillItem = new int[]{24, 25, 26, 27};
			break;
		case 3:
			GTR.SKillItem = new int[]{24, 25, 26, 27, 28, 29};
			break;
		}
		GTR.StrSKillItem = new String[GTR.SKillItem.length];
		for (int i = 0; i < GTR.SKillItem.length; i++) {
			GTR.StrSKillItem[i] = GTR.ItemName[GTR.SKillItem[i]];
		}
		game.SetGameState(GTR.GAME_MEDIC_MAKE);
		SkillLoadInfo();
		GTR.SKillMKID = 3;
	}

	/**
	 * Fills the crafting panel for entry GTR.SKillInd: the two materials and amounts from the
	 * item's definition (columns 10 to 13), and how many the bag has. Upgrading takes half of each
	 * amount, rounded down, so 5 and 3 become 2 and 1. Results go to SKillMKInfo for
	 * SKillMakeStart and SKillMakeRun.
	 */
	public void SkillLoadInfo() {
		int ind, id;
		int sc1, s1cnt, sc2, s2cnt;
		int hcnt1, hcnt2;
		ind = GTR.SKillItem[GTR.SKillInd];
		if (game.GameState == GTR.GAME_WEAPON_LEVUP) {
			id = Role.Item.Data[ind][0];
		} else {
			id = ind;
		}

		sc1 = GTMItem.ItemDef[id][10];
		s1cnt = GTMItem.ItemDef[id][11];
		sc2 = GTMItem.ItemDef[id][12];
		s2cnt = GTMItem.ItemDef[id][13];

		if (game.GameState == GTR.GAME_WEAPON_LEVUP) {
			s1cnt = s1cnt / 2;
			s2cnt = s2cnt / 2;
		}

		hcnt1 = Role.Item.GetItemCnt(sc1);
		hcnt2 = Role.Item.GetItemCnt(sc2);

		GTR.strSkillMake3 = String.valueOf(s1cnt) + "个"
				+ GTR.ItemName[sc1] + "和" + String.valueOf(s2cnt)
				+ "个" + GTR.ItemName[sc2];
		GTR.strSkillMake4 = String.valueOf(hcnt1) + "个"
				+ GTR.ItemName[sc1] + "和" + String.valueOf(hcnt2)
				+ "个" + GTR.ItemName[sc2];

		if (hcnt1 >= s1cnt && hcnt2 >= s2cnt) {
			GTR.strSkillMake5 = GTR.strSkillMKTip2;
		} else {
			GTR.strSkillMake5 = GTR.strSkillMKTip1;
		}
		GTR.SKillMKInfo[0] = sc1;
		GTR.SKillMKInfo[1] = s1cnt;
		GTR.SKillMKInfo[2] = hcnt1;
		GTR.SKillMKInfo[3] = sc2;
		GTR.SKillMKInfo[4] = s2cnt;
		GTR.SKillMKInfo[5] = hcnt2;
		GTR.SKillMKInfo[6] = id;
		GTR.SKillMKInfo[7] = ind;
		// For upgrading, these are the chosen bag slot's columns 3 and 4, which SKillMakeStart
		// compares with skill 70's level.
		GTR.SKillMKInfo[8] = Role.Item.Data[ind][3];
		GTR.SKillMKInfo[9] = Role.Item.Data[ind][4];

	}

	/**
	 * On confirm (state 1), checks the materials and, for upgrades, that skill 70's level is at
	 * least column 8 and that column 8 is below column 9. A failed check shows a tip and returns
	 * to state 0. Otherwise it starts the work animation in the middle of the screen and moves to
	 * state 2.
	 */
	public void SKillMakeStart() {
		if (GTR.SKillMKState == 1) {
			if (GTR.SKillMKInfo[1] <= GTR.SKillMKInfo[2]
					&& GTR.SKillMKInfo[4] <= GTR.SKillMKInfo[5]) {

			} else {
				GUI.TipString(GTR.strSkillMKTip1);
				GTR.SKillMKState = 0;
				return;
			}

			if (GTR.SKillMKID == 2) {
				if (Role.WGLev[70] < GTR.SKillMKInfo[8]) {
					GUI.TipString(GTR.strSkillMKTip3);
					GTR.SKillMKState = 0;
					return;
				}
				if (GTR.SKillMKInfo[8] >= GTR.SKillMKInfo[9]) {
					GUI.TipString(GTR.strSkillMKTip4);
					GTR.SKillMKState = 0;
					return;
				}
			}

			GTR.SKillAnimTime = 0;
			GTR.AnimSkillObj[GTR.SKillMKID].StartAction(0);
			GTR.AnimSkillObj[GTR.SKillMKID].SetXY(
					GTR.scWidth / 2, GTR.scHeight / 2);
			GTR.SKillMKState = 2;
		}
	}

	/**
	 * State 2 plays the animation for 40 frames. State 3 then uses the materials, gives the result
	 * (a new weapon, an upgrade of the chosen bag slot, or one medicine) and returns to the map.
	 */
	public void SKillMakeRun() {
		if (GTR.SKillMKState == 2) {
			GTR.SKillAnimTime++;
			GTR.AnimSkillObj[GTR.SKillMKID].RunActionLoop();
			if (GTR.SKillAnimTime == 40) {
				GTR.SKillMKState = 3;
			}
		}
		if (GTR.SKillMKState == 3) {
			switch (GTR.SKillMKID) {
			case 1:
				Role.Item.DecItem(GTR.SKillMKInfo[0],
						GTR.SKillMKInfo[1]);
				Role.Item.DecItem(GTR.SKillMKInfo[3],
						GTR.SKillMKInfo[4]);
				Role.Item.AddItem(GTR.SKillMKInfo[6]);
				GUI.TipStringBig("装备制造成功！已放入背包");
				GTR.CntMakeWeap++;
				break;
			case 2:
				Role.Item.DecItem(GTR.SKillMKInfo[0],
						GTR.SKillMKInfo[1]);
				Role.Item.DecItem(GTR.SKillMKInfo[3],
						GTR.SKillMKInfo[4]);
				Role.Item.ItemUpLev(GTR.SKillMKInfo[7]);
				GUI.TipStringBig("强化装备成功！");
				break;
			case 3:
				Role.Item.DecItem(GTR.SKillMKInfo[0],
						GTR.SKillMKInfo[1]);
				Role.Item.DecItem(GTR.SKillMKInfo[3],
						GTR.SKillMKInfo[4]);
				Role.Item.AddItem(GTR.SKillMKInfo[6], 1);
				GUI.TipStringBig("药品制造成功！已放入背包");
				GTR.CntMakeMedic++;
				break;

			}
			GTR.SKillAnimTime = 0;
			game.SetGameState(GTR.GAME_PLAY);
		}
	}

	/**
	 * Item id 0 clears both note lines; otherwise the first line shows the name and a price of
	 * ItemDef column 5 times column 16.
	 */
	public void GetItemNote(int id) {
		if (id == 0) {
			GTR.StrItemNote1 = null;
			GTR.StrItemNote2 = null;
		} else {
			GTR.StrItemNote1 = GTR.ItemName[id]
					+ ",价格"
					+ String.valueOf((GTMItem.ItemDef[id][5] * GTMItem.ItemDef[id][16]));
			GTR.StrItemNote2 = GTR.ItemNote[id];
		}
	}

	/**
	 * Equips bag slot ind in the slot type flag and clears that flag from any other bag entry, so
	 * one item holds each slot. Derived stats are not recomputed here.
	 */
	public void EquipItem(int ind, int flag) {
		GTMItem item = Role.Item;

		for (int i = 0; i < item.Data.length; i++) {
			if (item.Data[i][8] == flag) {
				item.Data[i][8] = 0;
			}
		}
		item.Data[ind][8] = flag;

		if (flag == 32) {
			Role.Equip[1] = ind;
		} else if (flag == 34) {
			Role.Equip[2] = ind;
		} else if (flag == 33) {
			Role.Equip[3] = ind;
		} else if (flag == 35) {
			Role.Equip[4] = ind;
		}
	}

	/**
	 * Rebuilds equipment from the slot flags stored in the bag, with the last flagged entry of
	 * each type winning, then recomputes stats.
	 */
	public void EquipSet() {
		for (int i = 0; i < Role.Equip.length; i++) {
			Role.Equip[i] = -1;
		}
		GTMItem item = Role.Item;
		for (int i = 0; i < item.Cnt; i++) {
			int flag = item.Data[i][8];
			if (flag == 32) {
				Role.Equip[1] = i;
			} else if (flag == 34) {
				Role.Equip[2] = i;
			} else if (flag == 33) {
				Role.Equip[3] = i;
			} else if (flag == 35) {
				Role.Equip[4] = i;
			}
		}

		SetRoleValue();
	}

	public GTMSenceWarA War;

	/**
	 * Builds both sides of a battle. Mode 1 is the role alone against manR. Mode 2 puts the whole
	 * party against manR plus Info[6] companions of type Info[5], created fresh in cells (i, 10)
	 * and not added to Man. The war scene comes from SenceDefine column 8 of the current scene.
	 */
	public void WarIsStart(GTMMan manR) {
		GTMMan LM[] = null;
		GTMMan RM[] = null;
		if (GTR.WarMode == 1) {
			LM = new GTMMan[1];
			RM = new GTMMan[1];
			LM[0] = Role;
			RM[0] = manR;
		}

		if (GTR.WarMode == 2) {
			int cntr;
			if (manR.Info[5] > 0) {
				cntr = manR.Info[6] + 1;
			} else {
				cntr = 1;
			}
			int cntl = PartnerCnt;
			LM = new GTMMan[cntl];
			RM = new GTMMan[cntr];

			for (int i = 0; i < cntl; i++) {
				LM[i] = Partner[i];
			}
			RM[0] = manR;

			if (cntr > 1) {
				byte[] da = new byte[7];
				for (int i = 1; i < cntr; i++) {
					da[0] = (byte) manR.Info[5];
					da[1] = (byte) i;
					da[2] = 10;
					RM[i] = CreateNpc(0, i, da);
				}
			}

		}

		int sen = GTR.SenceDefine[SenceNow][8];
		War = new GTMSenceWarA(sen);
		War.CreateManWar(LM, RM);
		War.CreateSenceWar();

		GTCGame.snd.PlayBmg(GTR.SenceDefine[sen][6]);
	}

	/**
	 * WarFlg 20 is a win: war life and magic go back to the role, experience is added and each
	 * party member's battle counter rises. In mode 2 a win also pays money and half the points
	 * into Data[43], removes the beaten NPC, raises its power's animosity and counts kill
	 * missions; in mode 1 it counts type 4 missions. WarFlg 30 is a loss: game over in mode 2, or
	 * back to the map with 1 life in mode 1.
	 */
	public void WarIsEnd() {
		if (GTR.WarFlg == 20) {
			War.Role.Data[34] = War.Role.DataWar[9];
			War.Role.Data[35] = War.Role.DataWar[11];
			AddExp(Role, War.WarPnt);
			for (int i = 0; i < PartnerCnt; i++) {
				Partner[i].Info[18]++;
			}

			if (GTR.WarMode == 2) {
				AddMoney(Role, War.WarGain);
				Role.Data[43] += War.WarPnt / 2;

				Npc[War.Dr.Info[2]][War.Dr.Info[1]] = 0;
				War.Dr.Info[9] = 0;

				AddPowerAnimosity(War.Dr.Data[2], 1);
				ChkMiss(0, War.Dr.Info[0]);
				GTCGame.CountKillMan(War.Dr);
				GTCGame.SaveHead.fGame[8]++;
			} else {
				ChkMiss(4, War.Dr.Info[0]);
			}

			game.SetGameState(GTR.GAME_PLAY);
		} else if (GTR.WarFlg == 30) {
			if (GTR.WarMode == 2) {
				game.SetGameState(GTR.GAME_OVER);
			}
			if (GTR.WarMode == 1) {
				War.Role.Data[34] = 1;
				War.Role.Data[35] = War.Role.DataWar[11];

				game.SetGameState(GTR.GAME_PLAY);
			}
		}

		// Battle resources are then freed, and the scene music resumes.
		War.AnimFree();
		War = null;
		System.gc();
		GTCGame.snd.PlayBmg(GTR.SenceDefine[SenceNow][6]);
	}

	/**
	 * 3 plus skill 64's level, capped at 5, so level 1 gives 4.
	 */
	public int GetRoleLianJiCnt() {
		int i = Role.WGLev[64] + 3;
		if (i > 5) {
			i = 5;
		}
		return i;
	}

	/**
	 * Eases the drawn origin halfway toward the camera target each frame (0 toward 100 goes 50,
	 * 75, 87), then works out the visible tiles, rounding the far edge up. Example: SX 30 with a
	 * 240-wide view covers columns from 1 up to 270 / 24 = 11, plus one for the remainder, so 12.
	 */
	public void MoveView() {
		if (GTR.SX != OX || GTR.SY != OY) {
			GTR.SX += (OX - GTR.SX) >> 1;
			GTR.SY += (OY - GTR.SY) >> 1;
		}

		CanvUnit[0] = GTR.SX / UnitWSize;
		if (CanvUnit[0] < 0) {
			CanvUnit[0] = 0;
		}
		CanvUnit[1] = GTR.SY / UnitHSize;
		if (CanvUnit[1] < 0) {
			CanvUnit[1] = 0;
		}
		CanvUnit[2] = (GTR.SX + View[2]) / UnitWSize;
		if ((GTR.SX + View[2]) % UnitWSize != 0) {
			CanvUnit[2]++;
		}
		if (CanvUnit[2] > MapMaxUnitW) {
			CanvUnit[2] = MapMaxUnitW;
		}
		CanvUnit[3] = (GTR.SY + View[3]) / UnitHSize;
		if ((GTR.SY + View[3]) % UnitHSize != 0) {
			CanvUnit[3]++;
		}
		if (CanvUnit[3] > MapMaxUnitH) {
			CanvUnit[3] = MapMaxUnitH;
		}
	}

	/**
	 * Centres the camera target on pixel (ox, oy) and clamps it inside the map. When the map is
	 * narrower than the view, OX ends up negative and is halved, which centres the map: width 192
	 * in a 240 view gives -48, then -24, so the map starts 24 pixels in.
	 */
	public void SetScreen(int ox, int oy) {
		OX = ox - (View[2] >> 1);
		OY = oy - (View[3] >> 1);

		if (OX < View[0]) {
			OX = View[0];
		}
		if (OX + View[2] > MapWidth) {
			OX = MapWidth - View[2];
		}
		if (OY < View[1]) {
			OY = View[1];
		}
		if (OY + View[3] > MapHeight) {
			OY = MapHeight - View[3];
		}
		if (OX < 0) OX /= 2;
	}

	public void SetScreen(int ind) {
		SetScreen(Man[ind].Info[11], Man[ind].Info[12]);
	}

	public void SetScreen() {
		SetScreen(Role.Info[11], Role.Info[12]);
	}

	/**
	 * Drawing exceptions are printed and swallowed. GTR.ScrSwhCnt counts the 20-frame scene switch
	 * effect.
	 */
	public void Draw() {
		try {
			DrawSence();
			Script.Draw();

			if (GTR.ScrSwhCnt > 0) {
				GUI.drawStartEffect(GTR.ScrSwhCnt);
				GTR.ScrSwhCnt++;
				if (GTR.ScrSwhCnt > 20) {
					GTR.ScrSwhCnt = 0;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Draws in order: background colour, the ground layer and non-walkable upper layers,
	 * characters, the upper layers of walkable cells over the characters, then the role panel,
	 * scene name and mission image.
	 */
	public void DrawSence() {
		int ind, xx, yy;

		MoveView();
		if (GTR.SenceDefine[SenceNow][7] == 1) {
			GUI.g.setColor(GUI.COLBLACK);
			GUI.g.fillRect(View[0], View[1], View[2], View[3]);
		} else if (GTR.SenceDefine[SenceNow][7] == 2) {
			GUI.g.setColor(GUI.COLSKYBLUE);
			GUI.g.fillRect(View[0], View[1], View[2], View[3]);
		} else if (GTR.SenceDefine[SenceNow][7] == 3) {
			GUI.g.setColor(GUI.COLREDLIGHT);
			GUI.g.fillRect(View[0], View[1], View[2], View[3]);
		}

		int i = 0;

		// Screen shake: the counter in ScrRock[0][0] picks an offset row, used from the last down
		// to 1, and adds it to the drawn origin.
		if (GUI.ScrRock[0][0] > 0) {
			i = GUI.ScrRock[0][0];
			GTR.SX += GUI.ScrRock[i][0];
			GTR.SY += GUI.ScrRock[i][1];
			GUI.ScrRock[0][0]--;
		}
		// While a flash runs, its colour replaces the tile drawing for that frame.
		if (GUI.ScrFlash[0] > 0) {
			i = GUI.ScrFlash[0];
			GUI.g.setColor(GUI.ScrFlash[i]);
			GUI.g.fillRect(View[0], View[1], View[2], View[3]);
			GUI.ScrFlash[0]--;
		} else {
			for (int y = CanvUnit[1]; y < CanvUnit[3]; y++) {
				yy = UnitHSize * y - GTR.SY;
				for (int x = CanvUnit[0]; x < CanvUnit[2]; x++) {
					xx = UnitWSize * x - GTR.SX;

					ind = Map[0][y][x] & 0xFF;
					if (ind > 0) {
						GUI.g.drawRegion(ImgMap, InfoMapUnit[ind][0],
								InfoMapUnit[ind][1], UnitWSize, UnitHSize, GAnim.GTRANS_NONE,
								xx, yy, GUI.T_L);
					}
					if ((Map[3][y][x] & 0xFF) != 1) {
						ind = Map[1][y][x] & 0xFF;
						if (ind > 0) {
							GUI.g.drawRegion(ImgMap, InfoMapUnit[ind][0],
									InfoMapUnit[ind][1], UnitWSize, UnitHSize,
									GAnim.GTRANS_NONE, xx, yy, GUI.T_L);
						}
						ind = Map[2][y][x] & 0xFF;
						if (ind > 0) {
							GUI.g.drawRegion(ImgMap, InfoMapUnit[ind][0],
									InfoMapUnit[ind][1], UnitWSize, UnitHSize,
									GAnim.GTRANS_NONE, xx, yy, GUI.T_L);
						}
					}
				}
			}
		}

		// Characters are drawn by grid row from top to bottom, so lower ones overlap upper ones.
		// Category 2, 3 and 5 characters get their name drawn in blue for the role, in red or
		// light red by their power's animosity, or else in white, plus a bobbing mission mark.
		for (int y = CanvUnit[1]; y < CanvUnit[3]; y++) {
			for (int x = CanvUnit[0]; x < CanvUnit[2]; x++) {
				ind = Npc[y][x];
				if (ind >= 1) {
					if (Man[ind].Info[11] == 0) {
						continue;
					}
					if (Man[ind].Info[17] != 0) {

					} else {
						continue;
					}

					if (IsHaveShadow(Man[ind])) {
						GUI.g.drawImage(GTR.ImgShadow,
								Man[ind].npcAnimObj.spx - GTR.SX,
								Man[ind].npcAnimObj.spy - GTR.SY,
								GUI.V_H);
					}
					Man[ind].npcAnimObj.draw(GUI.g,
							GTR.SX, GTR.SY);
					int col = Man[ind].Info[16];
					if (col == 5 || col == 2
							|| col == 3) {
						if (ind == Role.Info[8]) {
							col = GUI.COLBLUE;
						} else if (GTR.PowerDef[Man[ind].Data[2]][2] > 5) {
							col = GUI.COLRED;
						} else if (GTR.PowerDef[Man[ind].Data[2]][2] > 0) {
							col = GUI.COLREDLIGHT;
						} else {
							col = GUI.COLWHITE;
						}
						GUI.drawStr(GTR.NpcName[Man[ind].Info[0]],
								Man[ind].Info[11] - GUI.fontWidth
										- GTR.SX, Man[ind].Info[12]
										- 60 - GTR.SY, col,
								1);
						if (Man[ind].Data[41] == 2) {
							GUI.g.drawImage(GTR.ImgMissOver,
									Man[ind].Info[11] - 7
											- GTR.SX, Man[ind].Info[12]
											- 75 - GTR.SY
											- GTR.MFTime,
									0);

						} else if (Man[ind].Data[41] == 3) {
							GUI.g.drawImage(GTR.ImgMissObj, Man[ind].Info[11]
											- 7 - GTR.SX,
									Man[ind].Info[12] - 75
											- GTR.SY
											- GTR.MFTime,
									0);
						}
					}
				}
			}
		}

		// Layers 1 and 2 of walkable cells are drawn after the characters so that they cover them.
		for (int y = CanvUnit[1]; y < CanvUnit[3]; y++) {
			yy = UnitHSize * y - GTR.SY;
			for (int x = CanvUnit[0]; x < CanvUnit[2]; x++) {
				xx = UnitWSize * x - GTR.SX;
				if ((Map[3][y][x] & 0xFF) != 1) {
					continue;
				}
				ind = Map[1][y][x] & 0xFF;
				if (ind > 0) {
					GUI.g.drawRegion(ImgMap, InfoMapUnit[ind][0],
							InfoMapUnit[ind][1], UnitWSize, UnitHSize, GAnim.GTRANS_NONE, xx,
							yy, GUI.T_L);
				}
				ind = Map[2][y][x] & 0xFF;
				if (ind > 0) {
					GUI.g.drawRegion(ImgMap, InfoMapUnit[ind][0],
							InfoMapUnit[ind][1], UnitWSize, UnitHSize, GAnim.GTRANS_NONE, xx,
							yy, GUI.T_L);
				}
			}
		}

		DrawRoleInfo((GTR.scWidth - GTR.InputWidth) / 2,0);
				
		if (ShowSName > 0) {
			ShowSName--;
			GUI.drawView ((GTR.scWidth - 100) / 2, 10, 100, 30);
			i = (GTR.scWidth - GUI.GetStrWidth (GTR.SenceName[SenceNow])) / 2;
			GUI.drawStr (GTR.SenceName[SenceNow], i, 15, GUI.COLGREEN, 1);
		}
		
		// The mission image slides up by 4 pixels a frame as MissXG counts down.
		if (MissXG > 0) {
			GUI.g.drawImage (GTR.ImgMissCmp, GTR.scWidth / 2, GTR.scHeight / 2-120+MissXG*4, 3);
			MissXG--;
		}
	}

	 /**
	  * Draws equipment slots 1 to 4 at 18-pixel spacing, using item 0 for empty slots.
	  */
	 public void DrawRoleEquip(int x, int y) {
		int ind, id;
		for (int i = 0; i < 4; i++) {
			ind = Role.Equip[i + 1];
			if (ind < 0) {
				id = 0;
			} else {
				id = Role.Item.Data[ind][0];
			}
			GUI.drawItem(id, x + i * 18, y, 1);
		}
	}
	 
	/**
	 * Role panel: the top-left 15 x 20 part of the role's head image Data[12], then life and magic
	 * bars against their maximums.
	 */
	public void DrawRoleInfo(int x, int y) {
		int hdid = Role.Data[12];
		LImage img = GetNpcHDImage(hdid);
		GUI.g.drawImage(GTR.ImgPadInfo, x, y, 0);
		GUI.DrawRegion(img, 0, 0, 15, 20, x + 2, y + 2);
		GUI.drawLifeBar(GTR.ImgBarLife, x+22, y+4, Role.Data[34], Role.Data[44]);
		GUI.drawLifeBar(GTR.ImgBarMana, x+22, y+12, Role.Data[35], Role.Data[45]);
	}

	/**
	 * Draws the world map centred on screen with a marker at three times the role's cell in scene
	 * 1, or at the scene's fixed map point from SenceDefine columns 4 and 5 elsewhere.
	 */
	public void DrawMap() {
		int x = (GTR.scWidth - GTR.ImgWorldMap.getWidth()) / 2;
		int y = (GTR.scHeight - GTR.ImgWorldMap.getHeight()) / 2;
		GUI.CleanScreen(0);
		GUI.g.drawImage(GTR.ImgWorldMap, x, y, 0);
		if (SenceNow == 1) {
			GUI.g.drawImage(GTR.ImgObject, Role.Info[1] * 3 + x - 4,
					Role.Info[2] * 3 + y - 4, 0);
		} else {
			GUI.g.drawImage(GTR.ImgObject,
					GTR.SenceDefine[SenceNow][4] * 3 + x - 4,
					GTR.SenceDefine[SenceNow][5] * 3 + y - 4, 0);
		}
	}

	/**
	 * Pools for SetDialogContext's random lines.
	 */
	private static String[] strDoing = new String[]{"我随便走走，没什么事。",
			"我肚子饿，在找吃的", "我在寻找武学的真谛", "我在想念一个人，一个多年前离开我的人",
			"我为什么要告诉你？", "我在思考人生--应该怎么度过", "我在顿悟，我每天要顿悟三四次。",
			"我在努力成为剑术高手中的高手---就是剑人",
			"我在以四十五度角仰望天空", "我在吟诗。这时代，没点文化可不行",
			"我在回忆我的似水年华青葱岁月", "我在练内功，马上就要打通任督二脉了",
			"我在寻找武功秘籍，我要成为武林盟主",
			"我在寻找一把传说中的武器，你听说过屠龙刀吗？", "我在发青春呆，不要打扰我！"};

	private static String[] strRoleSth = new String[]{
			"既然你有这雅兴，我就陪你练练", "那就请你手下留情，请！", "好啊，来吧！",
			"在下武功平平，还请小兄弟多多承让，", "我正有此意，来吧！", "你想挑战我？不自量力！",
			"既然你想打，那就恭敬不如从命" };

	private static String[] strWarSth = new String[]{"好狂妄的小子，来吧！", "怕是你的死期到了！",
			"明年的今天，就是你的祭日！", "又来个不怕死的！", "希望你死而无怨！", "明年我一定给你烧香！兄台请",
			"杀！" };
	
}

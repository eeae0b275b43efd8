/*
 * Runs scripted scenes: a definition table decides which script may start, the chosen script's
 * rows of opcodes are stepped frame by frame, and its dialogue, choices, portraits and effects are
 * drawn. Create loads the table; a GetSpt* finder picks an inactive, eligible entry through
 * CheckSptCondition; ActiveScript loads that script's rows and dialogue strings and resets the
 * flags. RunScript is then called each frame and runs rows until something must be waited for;
 * DoKey releases dialogue waits and choices, and Draw renders from the same flags. SptNowID,
 * SptNowLine, the f* flags, Selector and the animation arrays are shared by all of these.
 */
package calvitec.com.game.dragonwars;

import org.loon.framework.android.game.core.graphics.LImage;

class GTCScript {

	public GUI gg;
	//脚本
	public int SptList[][];
	public int SptNowID = 0;
	public int SptNowLine = 0;
	/**
	 * Rows of the running script; column 0 is the opcode and columns 1 to 5 its arguments, with
	 * column 5 also naming a dialogue string for the text opcodes.
	 */
	public int SptContext[][];
	//动态脚本
	public String strDynamic[];
	public String name;
	public String strCont[];
	public int NowDlg;
	public int FaceInd;
	public int FaceAnimInd;
	public int ManInd;
	public int EvtNpcId;
	public int EvtNpcFace;
	public int Tick = 0;
	public int SideFace = 0;
	public int fPauseTime = 0;
	public int fWaitInput = 0;
	public int fShowDlg = 0;
	public int fShowNote = 0;
	public int fShowBGWord = 0;
	public int fMoveManCnt = 0;
	public int fFeel = 0;
	public int fAnim = 0;
	public int fViewNpc = 0;
	public int fMissID = 0;
	public int fSelect = 0;
	public int fFillScreen = 0;
	public LImage imgMan[];
	public GAnim animFace[];
	public GAnimObj animFaceObj[];
	public GAnim animSpt[];
	public GAnimObj animSptObj[];
	/**
	 * Row 0 holds the highlighted choice (from 1) and the choice count; rows 1 onward hold each
	 * choice's target line and text index, so at most eight choices fit.
	 */
	public int Selector[][] = { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 },
			{ 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };
	public static String strSptDir = "/script/";
	public static String strDlgFileTail = ".dlg";

	public GTCScript() {
		strDynamic = new String[30];
	}

	public void Create(GUI gui) {
		gg = gui;
		//加载脚本激活列表
		SptList = GD.CreateList("/db/ScriptDef.dat");
		SptNowID = 0;
	}

	/**
	 * Only a nonzero index whose state is exactly 0 is checked; 0 is returned both for "none" and
	 * for a failed condition.
	 */
	public int GetSpt(GTMSence gm, int ind) {
		if (ind != 0 && SptList[ind][1] == 0) {
			if (CheckSptCondition(gm, ind) == 1) {
				//符合激活条件
				return ind;
			}
		}
		return 0;
	}

	/**
	 * Row 0 is skipped by every finder here, and the id read from column 0 is then used as a row
	 * index by CheckSptCondition, so the lookup relies on row i holding id i. Trigger type 0 means
	 * a script with no trigger key.
	 */
	public int GetSptAuto(GTMSence gm) {
		for (int i = 1; i < SptList.length; i++) {
			if (SptList[i][1] <= 0 && SptList[i][2] == 0) {
				//未激活
				int ind = SptList[i][0];
				if (CheckSptCondition(gm, ind) == 1) {
					//符合激活条件
					return ind;
				}
			}
		}
		return 0;
	}

	/**
	 * Trigger type 1: scripts keyed to event id eid in column 3; the first eligible one in table
	 * order wins.
	 */
	public int GetSptBedone(GTMSence gm, int eid) {
		for (int i = 1; i < SptList.length; i++) {
			if (SptList[i][1] <= 0 && SptList[i][2] == 1
					&& SptList[i][3] == eid) {
				//未激活
				int ind = SptList[i][0];
				if (CheckSptCondition(gm, ind) == 1) {
					//符合激活条件
					return ind;
				}
			}
		}
		return 0;
	}

	/**
	 * Trigger type 2: scripts keyed to an NPC id.
	 */
	public int GetSptByNpc(GTMSence gm, int nid) {
		for (int i = 1; i < SptList.length; i++) {
			if (SptList[i][1] <= 0 && SptList[i][2] == 2
					&& SptList[i][3] == nid) {
				//未激活
				int ind = SptList[i][0];
				if (CheckSptCondition(gm, ind) == 1) {
					//符合激活条件
					return ind;
				}
			}
		}
		return 0;
	}

	/**
	 * Trigger type 3: scripts keyed to a date value that must match column 3 exactly.
	 */
	public int GetSptByDate(GTMSence gm, int idate) {
		for (int i = 1; i < SptList.length; i++) {
			if (SptList[i][1] <= 0 && SptList[i][2] == 3
					&& SptList[i][3] == idate) {
				//未激活
				int ind = SptList[i][0];
				if (CheckSptCondition(gm, ind) == 1) {
					//符合激活条件
					return ind;
				}
			}
		}
		return 0;
	}

	/**
	 * Trigger type 4 ignores column 3, so the first eligible time-triggered script wins.
	 */
	public int GetSptByTime(GTMSence gm) {
		for (int i = 1; i < SptList.length; i++) {
			if (SptList[i][1] <= 0 && SptList[i][2] == 4) {
				//未激活
				int ind = SptList[i][0];
				if (CheckSptCondition(gm, ind) == 1) {
					//符合激活条件
					return ind;
				}
			}
		}
		return 0;
	}

	/**
	 * Returns 1 when eligible. Condition type 0 returns before the hook test, so a hook in column
	 * 7 only applies when a condition type is set. Types other than the cases listed fall through
	 * to 0.
	 */
	private int CheckSptCondition(GTMSence gm, int ind) {
		if (SptList[ind][4] == 0) {
			return 1;
		}
		boolean b1, b2;
		b1 = b2 = true;
		if (SptList[ind][7] > 0) {
			//钩子
			int iHook = SptList[ind][7];
			if (SptList[iHook][1] != 2) {
				//钩子未过
				return 0;
			}
		}
		// In the two-argument cases an argument of 0 leaves its flag true, so it is skipped; e.g.
		// columns 5 and 6 of 3 and 0 require only script 3 to be in state 2.
		switch (SptList[ind][4]) {
		case 1:
			//场景
			if (SptList[ind][5] == gm.SenceNow)
				return 1;
			break;
		case 2:
			//脚本
			if (SptList[ind][5] > 0) {
				if (SptList[SptList[ind][5]][1] != 2) {
					b1 = false;
				}
			}
			if (SptList[ind][6] > 0) {
				if (SptList[SptList[ind][6]][1] != 2) {
					b2 = false;
				}
			}
			if (b1 && b2)
				return 1;
			break;
		case 3:
			//物品
			if (gm.Role.Item.GetItemCnt(SptList[ind][5]) >= SptList[ind][6]) {
				return 1;
			}
			break;
		case 4:
			//任务
			if (SptList[ind][5] > 0) {
				b1 = gm.MissSys.HadOver(SptList[ind][5]);
			}
			if (SptList[ind][6] > 0) {
				b2 = gm.MissSys.HadOver(SptList[ind][6]);
			}
			if (b1 && b2)
				return 1;
			break;
		case 5:
			//同伴
			if (SptList[ind][5] > 0) {
				b1 = false;
				for (int i = 0; i < gm.PartnerCnt; i++) {
					if (gm.Partner[i].Info[0] == SptList[ind][5]) {
						b1 = true;
						break;
					}
				}
			}
			if (SptList[ind][6] > 0) {
				b2 = false;
				for (int i = 0; i < gm.PartnerCnt; i++) {
					if (gm.Partner[i].Info[0] == SptList[ind][6]) {
						b2 = true;
						break;
					}
				}
			}
			if (b1 && b2)
				return 1;
			break;
		case 6:
			//技能等级
			if (gm.Role.WGLev[SptList[ind][5]] >= SptList[ind][6]) {
				return 1;
			}
			break;
		case 7:
			//未接受任务
			if (!gm.MissSys.HadActive(SptList[ind][5]))
				return 1;
			break;
		case 8:
			//同伴好感
			if (SptList[ind][5] > 0) {
				for (int i = 0; i < gm.PartnerCnt; i++) {
					if (gm.Partner[i].Info[0] == SptList[ind][5]) {
						if (gm.Partner[i].Info[18] >= SptList[ind][6]) {
							return 1;
						}
					}
				}
			}
			break;
		case 9:
			//进行中的任务
			if (SptList[ind][5] > 0) {
				b1 = gm.MissSys.HadAccept(SptList[ind][5]);
			}
			if (SptList[ind][6] > 0) {
				b2 = gm.MissSys.HadAccept(SptList[ind][6]);
			}
			if (b1 && b2)
				return 1;
			break;
		case 12:
			//NPC应有状态
			int iNpcId = SptList[ind][5];
			// The NPC found by id must have Info[9] equal to column 6.
			if (gm.FindMan(iNpcId).Info[9] == SptList[ind][6]) {
				return 1;
			}
			break;
		}
		return 0;
	}

	/**
	 * Does nothing for an index below 1 or a script already active or finished; the state becomes
	 * 1 so the finders skip it while it runs. The rows come from "<ind>.spt" and the strings from
	 * "<ind>.dlg" in the script folder, the latter going through GUI.strFile before being split.
	 */
	public void ActiveScript(GTMSence gm, int ind) {
		if (ind < 1)
			return;
		if (SptList[ind][1] <= 0) {
			//未激活
			SptList[ind][1] = 1;
			SptContext = GD.CreateList(strSptDir + ind + ".spt");
			SptNowID = ind;
			SptNowLine = 0;
			GUI.LoadStrFromFile(strSptDir + ind + strDlgFileTail);
			strCont = GUI.Str2Array(GUI.strFile);
			fPauseTime = 0;
			fWaitInput = 0;
			fShowDlg = 0;
			fShowNote = 0;
			fShowBGWord = 0;
			fMoveManCnt = 0;
			fFeel = 0;
			fAnim = 0;
			fViewNpc = 0;
			fMissID = 0;
			fSelect = 0;
			NowDlg = 0;
			fShowBGWord = 0;
			fFillScreen = SptList[ind][8];
			for (int i = 0; i < Selector.length; i++) {
				Selector[i][0] = 0;
				Selector[i][1] = 0;
			}
		}
	}

	/**
	 * Stores the action in Info[14] and the facing in Info[10], then starts the animation that
	 * ActInd maps the pair to.
	 */
	public void SetManAction(GTMSence gm, int ind, int act, int toward) {
		gm.Man[ind].Info[14] = act;
		gm.Man[ind].Info[10] = toward;
		gm.Man[ind].npcAnimObj.StartAction(gm.ActInd[act][toward]);
	}

	/**
	 * Prepares the speaker, portrait and text for the current row. Tick is reset so Draw can delay
	 * portraits and scroll background words from this row's start. NowDlg keeps its previous value
	 * when column 5 is 0.
	 */
	private void LoadLineRes() {
		if (SptNowID < 1)
			return;
		if (SptNowLine >= SptContext.length)
			return;
		Tick = 0;

		if (SptContext[SptNowLine][5] > 0) {
			NowDlg = SptContext[SptNowLine][5];
		}
		FaceInd = 0;
		FaceAnimInd = 0;
		ManInd = 0;
		int id;
		// Opcode 3: animated face; column 1 speaker, 2 face slot, 3 side (nonzero means right), 4
		// face action.
		if (SptContext[SptNowLine][0] == 3) {
			id = SptContext[SptNowLine][1];
			name = GTR.NpcName[id];
			if (SptContext[SptNowLine][3] == 0) {
				SideFace = 0;
			} else {
				SideFace = 1;
			}
			FaceInd = SptContext[SptNowLine][2];
			FaceAnimInd = SptContext[SptNowLine][4];
			if (FaceInd > 0 && animFaceObj[FaceInd] != null) {
				animFaceObj[FaceInd].StartAction(FaceAnimInd);
			}
		}
		// Opcode 13 uses a still image slot from column 2 instead of a face animation; speaker id
		// 0 gives no name line.
		if (SptContext[SptNowLine][0] == 13) {
			id = SptContext[SptNowLine][1];
			if (id == 0) {
				name = null;
			} else {
				name = GTR.NpcName[id];
			}
			if (SptContext[SptNowLine][3] == 0) {
				SideFace = 0;
			} else {
				SideFace = 1;
			}
			ManInd = SptContext[SptNowLine][2];
		}
		// Opcode 14 falls back to the event NPC when column 1 is 0, and a filled dynamic slot
		// overwrites the loaded string, which stays overwritten until the next script load.
		if (SptContext[SptNowLine][0] == 14) {
			id = SptContext[SptNowLine][1];
			if (id == 0) {
				id = EvtNpcId;
			}
			if (id == 0) {
				name = null;
			} else {
				name = GTR.NpcName[id];
			}

			if (SptContext[SptNowLine][3] == 0) {
				SideFace = 0;
			} else {
				SideFace = 1;
			}
			ManInd = SptContext[SptNowLine][2];
			int i = SptContext[SptNowLine][5];
			if (strDynamic[i] != null) {
				strCont[i] = strDynamic[i];
			}
		}
	}

	/**
	 * Every array is sized count + 1 because the loaders reject slot 0; a count of 0 leaves that
	 * array null.
	 */
	private void InitAnimPic(int vPic, int vFace, int vAn, int vAo) {
		imgMan = null;
		animFace = null;
		animFaceObj = null;
		animSpt = null;
		animSptObj = null;
		if (vPic > 0)
			imgMan = new LImage[vPic + 1];
		if (vFace > 0)
			animFace = new GAnim[vFace + 1];
		if (vFace > 0)
			animFaceObj = new GAnimObj[vFace + 1];
		if (vAn > 0)
			animSpt = new GAnim[vAn + 1];
		if (vAo > 0)
			animSptObj = new GAnimObj[vAo + 1];
	}

	/**
	 * Loads "/pic/<vPic>.gts" only when vPic is listed in GTR.StaticHeadImgId; otherwise the slot
	 * is cleared, and Draw then skips it.
	 */
	private void LoadManPic(int vMan, int vPic) {
		for (int i = 0; i < GTR.StaticHeadImgId.length; i++) {
			if (GTR.StaticHeadImgId[i] == vPic) {
				imgMan[vMan] = GUI.readImgFormFile("/pic/"
						+ vPic + ".gts");
				return;
			}
		}
		imgMan[vMan] = null;
	}

	/**
	 * The GAnim in slot vAn is loaded once and shared; if it is already filled vFile is ignored.
	 * Each call makes a fresh instance in slot vAo, parked off screen at (-800, -800) until opcode
	 * 38 places it.
	 */
	private void LoadAnim(int vAn, int vAo, int vFile) {
		if (vAn < 1 || vAn >= animSpt.length)
			return;
		if (vAo < 1 || vAo >= animSptObj.length)
			return;
		if (animSpt[vAn] == null) {
			animSpt[vAn] = new GAnim();
			animSpt[vAn].LoadAnimData("/anim/" + "effect" + vFile
					+ ".anu");
			animSpt[vAn].LoadAnimImg(0, GTR.ImageGY2);
		}
		animSptObj[vAo] = new GAnimObj(animSpt[vAn]);
		animSptObj[vAo].SetXY(-800, -800);
	}

	private void LoadFaceAnim(int ind, int file) {
		if (ind < 1 || ind >= animFace.length)
			return;
		if (animFace[ind] == null) {
			LImage img = GUI.readImgFormFile("/anim/" + "face" + file
					+ ".png");
			animFace[ind] = new GAnim();
			animFace[ind].LoadAnimData("/anim/" + "face" + file + ".anu");
			animFace[ind].LoadAnimImg(0, img);
		}
		animFaceObj[ind] = new GAnimObj(animFace[ind]);
		return;
	}

	/**
	 * Empties the slots but keeps the arrays, so the sizes set by opcode 40 stay usable.
	 */
	private void FreeAllAnim() {
		int i;
		if (animSptObj != null) {
			for (i = 0; i < animSptObj.length; i++) {
				animSptObj[i] = null;
			}
		}
		if (animSpt != null) {
			for (i = 0; i < animSpt.length; i++) {
				animSpt[i] = null;
			}
		}
		if (animFaceObj != null) {
			for (i = 0; i < animFaceObj.length; i++) {
				animFaceObj[i] = null;
			}
		}
		if (animFace != null) {
			for (i = 0; i < animFace.length; i++) {
				animFace[i] = null;
			}
		}
		if (imgMan != null) {
			for (i = 0; i < imgMan.length; i++) {
				imgMan[i] = null;
			}
		}
	}

	/**
	 * Returns 2 after opcode 21 hands control to the main logic, 1 after opcode 23 ends the
	 * script, and 0 otherwise. Past the last row the script stops without changing its definition
	 * state, which therefore stays 1.
	 */
	public int RunScript(GTMSence gm) {
		if (SptNowID < 1)
			return 0;
		if (SptNowLine >= SptContext.length) {
			SptNowID = 0;
			SptNowLine = 1;
			return 0;
		}
		// Tick keeps counting while waiting; Draw uses it for portrait delay and text scrolling.
		Tick++;

		if (fWaitInput > 0)
			return 0;
		// This method only raises fMoveManCnt; while it is above zero no row runs.
		if (fMoveManCnt > 0)
			return 0;
		if (fSelect > 0)
			return 0;
		//动画，必须先放最上面
		if (fAnim > 0 && animSptObj != null) {
			int iRun = 0;
			for (int i = 0; i < animSptObj.length; i++) {
				if (animSptObj[i] != null && animSptObj[i].RunFlag) {
					animSptObj[i].RunAction();
					iRun++;
				}
			}
			if (iRun > 0)
				return 0;
		}
		// Each frame of the pause uses up one count, so a pause of 15 holds the script for 15
		// calls.
		if (fPauseTime > 0) {
			fPauseTime--;
			return 0;
		}
		boolean bJump;
		// Normally one row runs per call; opcodes 8 (with an NPC found), 33 and 34 set bJump so
		// the next row runs in the same frame. Jump targets are stored minus one because
		// SptNowLine is incremented after the switch: a target of 12 becomes 11, then 12.
		do {
			//防止跳过行要运算的
			bJump = false;
			switch (SptContext[SptNowLine][0]) {
			case 1:
				//event结束
				EndScript(SptContext[SptNowLine][1]);
				switch (SptContext[SptNowLine][2]) {
				case 1:
					//交易
					gm.TradeStart(SptContext[SptNowLine][3]);
					break;
				case 2:
					//制造武器
					gm.WeaponMakeStart();
					break;
				case 3:
					//提升武器
					if (gm.WeaponLevupStart() == 0) {
						GUI.TipString(GTR.strNoHaveWeap);
					}
					break;
				case 4:
					//草药制造
					gm.MedicMakeStart();
					break;
				}
				break;
			case 2:
				//显示对话框
				fShowNote = 1;
				fShowDlg = 0;
				fSelect = 0;
				LoadLineRes();
				// The note stays for 15 frames unless column 1 gives another count.
				fPauseTime = 15;
				if (SptContext[SptNowLine][1] > 0) {
					fPauseTime = SptContext[SptNowLine][1];
				}
				break;
			case 3:
				//显示对话框
				fShowDlg = 1;
				fShowNote = 0;
				fSelect = 0;
				LoadLineRes();
				fWaitInput = 1;
				break;
			case 4:
				//隐藏文字
				fShowNote = 0;
				fShowDlg = 0;
				fAnim = 0;
				fSelect = 0;
				fShowBGWord = 0;
				break;
			case 5:
				//暂停
				fPauseTime = SptContext[SptNowLine][1];
				break;
			case 6:
				//生成NPC
				gm.AddNpc(SptContext[SptNowLine][1], SptContext[SptNowLine][2],
						SptContext[SptNowLine][3], SptContext[SptNowLine][4]);
				break;
			case 7:
				//销毁NPC
				gm.RelifeMan(SptContext[SptNowLine][1],
						SptContext[SptNowLine][2]);
				break;
			case 8:
				//移动NPC
				int ind = gm.Npc[SptContext[SptNowLine][2]][SptContext[SptNowLine][1]];
				if (ind != 0) {
					gm.Man[ind].ScriptF[0] = 8;
					gm.Man[ind].ScriptF[2] = SptContext[SptNowLine][3];
					gm.Man[ind].ScriptF[3] = SptContext[SptNowLine][4];
					bJump = true;
					fMoveManCnt++;
				}
				break;
			case 9:
				//跳转行
				SptNowLine = SptContext[SptNowLine][1] - 1;
				break;
			case 10:
				//选择
				fSelect = 1;
				fShowNote = 0;
				fShowDlg = 0;
				// The highlight starts at 1; each of the following count rows supplies a target
				// line in column 1 and a text index in column 5 and is consumed here, e.g. a count
				// of 3 reads the next three rows into Selector[1..3].
				Selector[0][0] = 1;
				Selector[0][1] = SptContext[SptNowLine][1];//选项个数
				LoadLineRes();//读取选项文字
				for (int i = 1; i <= Selector[0][1]; i++) {
					SptNowLine++;
					Selector[i][0] = SptContext[SptNowLine][1];
					Selector[i][1] = SptContext[SptNowLine][5];
				}
				break;
			case 12:
				//时间流逝
				if (SptContext[SptNowLine][1] > 0) {
					GTime.goDay(SptContext[SptNowLine][1]);
				}
				if (SptContext[SptNowLine][2] > 0) {
					GTime.goHour(SptContext[SptNowLine][2]);
				}
				if (SptContext[SptNowLine][3] > 0) {
					GTime.goTick(SptContext[SptNowLine][3]);
				}
				break;
			case 13:
				//对话框
				fShowDlg = 1;
				fShowBGWord = 0;
				fShowNote = 0;
				fSelect = 0;
				LoadLineRes();
				fWaitInput = 1;
				break;
			case 14:
				//对话框，动态
				fShowDlg = 1;
				fShowBGWord = 0;
				fShowNote = 0;
				fSelect = 0;
				LoadLineRes();
				fWaitInput = 1;
				break;
			case 15:
				//传递物品
				int iFrom = gm.FindManById(SptContext[SptNowLine][1]);
				int iTo = gm.FindManById(SptContext[SptNowLine][2]);
				// A 0 id in column 1 or 2 skips that side, so items can be created or removed
				// without a partner.
				if (SptContext[SptNowLine][1] > 0) {
					gm.Man[iFrom].Item.DecItem(SptContext[SptNowLine][3],
							SptContext[SptNowLine][4]);
				}
				if (SptContext[SptNowLine][2] > 0) {
					gm.Man[iTo].Item.AddItem(SptContext[SptNowLine][3],
							SptContext[SptNowLine][4]);
				}
				break;
			case 16:
				//武功等级
				gm.Role.WGLev[SptContext[SptNowLine][1]] += SptContext[SptNowLine][2];
				gm.Role.WGLev[SptContext[SptNowLine][1]] -= SptContext[SptNowLine][3];
				gm.SetRoleValue();
				GTMSence.SetWXLevupXG(gm.Role,
						SptContext[SptNowLine][1]);
				break;
			case 17:
				//独占数据
				ind = gm.FindManById(SptContext[SptNowLine][1]);
				// Column 4, when positive, multiplies the value: 5 and 4 store 20.
				int value = SptContext[SptNowLine][3];
				if (SptContext[SptNowLine][4] > 0) {
					value = value * SptContext[SptNowLine][4];
				}
				gm.Man[ind].Data[SptContext[SptNowLine][2]] = value;
				break;
			case 18:
				//数据变量
				if (SptContext[SptNowLine][1] > 0) {
					gm.Role.Data[SptContext[SptNowLine][1]] = gm.Role.Data[SptContext[SptNowLine][1]]
							+ SptContext[SptNowLine][2];
					gm.Role.Data[SptContext[SptNowLine][1]] = gm.Role.Data[SptContext[SptNowLine][1]]
							- SptContext[SptNowLine][3];
				} else {
					GTMSence.AddExp(gm.Role, SptContext[SptNowLine][2]);
				}
				break;
			case 19:
				//生命与魔法
				if (SptContext[SptNowLine][1] > 0) {
					GTMSence.AddLife(gm.Role, SptContext[SptNowLine][1]);
				}
				if (SptContext[SptNowLine][2] > 0) {
					GTMSence.DecLife(gm.Role, SptContext[SptNowLine][2]);
				}
				if (SptContext[SptNowLine][3] > 0) {
					GTMSence.AddMagic(gm.Role, SptContext[SptNowLine][3]);
				}
				if (SptContext[SptNowLine][4] > 0) {
					GTMSence.DecMagic(gm.Role, SptContext[SptNowLine][4]);
				}
				break;
			case 20:
				//数据跳转
				int ind1 = SptContext[SptNowLine][1];
				int val = SptContext[SptNowLine][3];
				// Column 2 picks the test on Data[column 1] against column 3: 0 equal, 1 greater,
				// 2 less; any other value never jumps.
				switch (SptContext[SptNowLine][2]) {
				case 0:
					if (gm.Role.Data[ind1] == val) {
						//满足，跳转执行
						SptNowLine = SptContext[SptNowLine][4] - 1;
					}
					break;
				case 1:
					if (gm.Role.Data[ind1] > val) {
						//满足，跳转执行
						SptNowLine = SptContext[SptNowLine][4] - 1;
					}
					break;
				case 2:
					if (gm.Role.Data[ind1] < val) {
						//满足，跳转执行
						SptNowLine = SptContext[SptNowLine][4] - 1;
					}
					break;
				}
				break;
			case 21:
				//等待主逻辑处理
				SptList[SptNowID][1] = SptContext[SptNowLine][1];//可能要将结果告诉主逻辑
				GTR.WarMode = SptContext[SptNowLine][2];
				fShowNote = 0;
				fShowDlg = 0;
				fSelect = 0;
				SptNowID = 0;
				FreeAllAnim();
				fAnim = 0;
				return 2;
			case 22:
				//江湖声望跳转
				val = SptContext[SptNowLine][2] * 10;
				if (SptContext[SptNowLine][3] > 0) {
					val = val * SptContext[SptNowLine][3];
				}
				int iType = SptContext[SptNowLine][1];
				switch (iType) {
				case 0:
					if (gm.Role.Data[39] == val) {
						//满足，跳转执行
						SptNowLine = SptContext[SptNowLine][4] - 1;
					}
					break;
				case 1:
					if (gm.Role.Data[39] > val) {
						//满足，跳转执行
						SptNowLine = SptContext[SptNowLine][4] - 1;
					}
					break;
				case 2:
					if (gm.Role.Data[39] < val) {
						//满足，跳转执行
						SptNowLine = SptContext[SptNowLine][4] - 1;
					}
					break;
				}

				break;
			case 23:
				fShowNote = 0;
				fShowDlg = 0;
				SptList[SptNowID][1] = 0;
				SptNowID = 0;
				FreeAllAnim();
				fAnim = 0;

				return 1;
			case 24:
				//激活脚本
				SptList[SptContext[SptNowLine][1]][1] = SptContext[SptNowLine][2];
				break;
			case 25:
				//设置任务状态
				gm.MissSys.SetMissState(SptContext[SptNowLine][1],
						SptContext[SptNowLine][2]);
				break;
			case 26:
				//交易
				val = SptContext[SptNowLine][3] * 10;
				if (SptContext[SptNowLine][4] > 0) {
					val = val * SptContext[SptNowLine][4];
				}
				if (SptContext[SptNowLine][1] > 0) {
					ind1 = gm.FindManById(SptContext[SptNowLine][1]);
					GTMSence.DecMoney(gm.Man[ind1], val);
				}
				if (SptContext[SptNowLine][2] > 0) {
					ind1 = gm.FindManById(SptContext[SptNowLine][2]);
					GTMSence.AddMoney(gm.Man[ind1], val);
				}
				break;
			case 27:
				//奖励任务
				ind1 = SptContext[SptNowLine][1];
				if (ind1 == 0) {
					ind1 = fMissID;
				}
				iFrom = gm.FindManById(SptContext[SptNowLine][2]);
				if (iFrom == 0) {
					//任务没ID时默认分队长
					iFrom = gm.Role.Info[8];
				}
				gm.MisRewards(ind1, gm.Man[iFrom]);
				break;
			case 28:
				//接受任务
				ind1 = SptContext[SptNowLine][1];
				if (ind1 == 0) {
					ind1 = fMissID;
				}
				iFrom = gm.FindManById(SptContext[SptNowLine][2]);
				if (iFrom == 0) {
					//任务没ID时默认分队长
					iFrom = gm.Role.Info[8];
				}
				// The mission is marked accepted only when AddMiss returns 0.
				if (ind1 != 0) {
					if (gm.AddMiss(ind1) == 0) {
						//加任务结构
						gm.MissSys.MisAccept(ind1);
					}
				}
				break;
			case 29:
				//完成任务
				ind1 = SptContext[SptNowLine][1];
				if (ind1 == 0) {
					ind1 = fMissID;
				}
				iFrom = gm.FindManById(SptContext[SptNowLine][2]);
				if (iFrom == 0) {
					//任务没ID时默认分队长
					iFrom = gm.Role.Info[8];
				}
				// MissXG is set to 40 after removing and completing the mission.
				if (ind1 != 0) {
					gm.DecMiss(ind1);//任务结构
					gm.MissSys.MisOver(ind1);
					gm.MissXG = 40;
				}
				break;
			case 30:
				if (SptContext[SptNowLine][1] == 1) {
					GUI.ScreenFlash();
				}
				if (SptContext[SptNowLine][2] == 1) {
					GUI.ScreenRock();
				}
				break;
			case 31:
				//视觉效果
				int vManId = SptContext[SptNowLine][1];
				int vSenceId = SptContext[SptNowLine][2];
				if (vSenceId == 0 && vManId > 0) {
					fViewNpc = gm.FindManById(vManId);
				} else if (vSenceId > 0 && vManId > 0) {
					fViewNpc = gm.FindManById(vSenceId, vManId);
				} else if (vSenceId == 0 && vManId == 0) {
					fViewNpc = gm.Npc[SptContext[SptNowLine][4]][SptContext[SptNowLine][3]];
				}
				break;
			case 32:
				//删除NPC
				if (SptContext[SptNowLine][1] > 0) {
					gm.ClearMan(gm.FindManById(SptContext[SptNowLine][1]));
				} else {
					if (SptContext[SptNowLine][4] == 0) {
						gm.ClearMan(gm.Npc[SptContext[SptNowLine][3]][SptContext[SptNowLine][2]]);
					} else {
						gm.ClearMan(SptContext[SptNowLine][4],
								SptContext[SptNowLine][2],
								SptContext[SptNowLine][3]);
					}
				}
				break;
			case 33:
				//NPC行为
				ind1 = gm.Npc[SptContext[SptNowLine][2]][SptContext[SptNowLine][1]];
				if (ind1 > 0) {
					SetManAction(gm, ind1, SptContext[SptNowLine][3],
							SptContext[SptNowLine][4]);
				}
				bJump = true;
				break;
			case 34:
				//动作ID
				ind1 = gm.Npc[SptContext[SptNowLine][2]][SptContext[SptNowLine][1]];
				if (ind1 > 0) {
					gm.Man[ind1].npcAnimObj
							.StartAction(SptContext[SptNowLine][3]);
				}
				bJump = true;
				break;
			case 35:
				//加载NPC
				if (SptContext[SptNowLine][2] == 0) {
					// A face id of 0 uses the event NPC's face.
					LoadManPic(SptContext[SptNowLine][1], EvtNpcFace);
				} else {
					LoadManPic(SptContext[SptNowLine][1],
							SptContext[SptNowLine][2]);
				}
				break;
			case 36:
				//加载表情动画
				fPauseTime = SptContext[SptNowLine][3];
				LoadFaceAnim(SptContext[SptNowLine][1],
						SptContext[SptNowLine][2]);
				break;
			case 37:
				//加载动画
				LoadAnim(SptContext[SptNowLine][1],
						SptContext[SptNowLine][2], SptContext[SptNowLine][3]);
				break;
			case 38:
				// Slot bounds are checked before anything is changed. A position of 0,0 centres
				// the animation; otherwise tiles become pixels at cell centres, e.g. tile 4 with
				// 32-pixel cells gives 4*32+16 = 144. Setting fAnim makes RunScript wait while any
				// instance runs.
				if (SptContext[SptNowLine][1] > 0
						&& SptContext[SptNowLine][1] < animSptObj.length) {
					//播放动画
					fAnim = SptContext[SptNowLine][1];
					if (SptContext[SptNowLine][3] == 0
							&& SptContext[SptNowLine][4] == 0) {
						animSptObj[fAnim].SetXY(GTR.scWidth / 2,
								GTR.scHeight / 2);
					} else {
						animSptObj[fAnim].SetXY(SptContext[SptNowLine][3]
								* gm.UnitWSize + gm.UnitWSizeHalf,
								SptContext[SptNowLine][4] * gm.UnitHSize
										+ gm.UnitHSizeHalf);
					}
					animSptObj[fAnim].StartAction(SptContext[SptNowLine][2]);
				}
				break;
			case 39:
				//屏幕效果
				if (SptContext[SptNowLine][1] == 1) {
					GUI.ScreenFlash();
				}
				if (SptContext[SptNowLine][2] == 1) {
					GUI.ScreenRock();
				}
				// Column 3 of 1 turns the background fill on, 2 turns it off, other values leave
				// it.
				if (SptContext[SptNowLine][3] == 1) {
					//开关填充背景，默认屏幕黑色
					fFillScreen = 1;
				}
				if (SptContext[SptNowLine][3] == 2) {
					//开关填充背景
					fFillScreen = 0;
				}
				break;
			case 40:
				//初始图片与动画数量
				InitAnimPic(SptContext[SptNowLine][1],
						SptContext[SptNowLine][2], SptContext[SptNowLine][3],
						SptContext[SptNowLine][4]);
				break;
			case 41:
				//切换场景
				EndScript(SptContext[SptNowLine][4]);
				if (SptContext[SptNowLine][2] > 0
						&& SptContext[SptNowLine][3] > 0) {
					gm.MoveMan(gm.Role, SptContext[SptNowLine][1],
							SptContext[SptNowLine][2],
							SptContext[SptNowLine][3]);
					gm.Role.Info[15] = gm.Role.Data[11];
				}
				GTR.ScrSwhCnt = 1;
				gm.CreateSence(SptContext[SptNowLine][1]);
				break;
			case 42:
				//改变NPC类型
				if (SptContext[SptNowLine][1] > 0) {
					ind = gm.FindManById(gm.SenceNow,
							SptContext[SptNowLine][1]);
				} else {
					ind = gm.Npc[SptContext[SptNowLine][3]][SptContext[SptNowLine][2]];
				}
				if (ind != 0) {
					// Info[17] is the type flag; the grid cell is changed only when the NPC's
					// scene in Info[7] is the current one.
					if (SptContext[SptNowLine][4] == 1) {
						gm.Man[ind].Info[17] = 1;
						if (gm.Man[ind].Info[7] == gm.SenceNow) {
							gm.Npc[gm.Man[ind].Info[2]][gm.Man[ind].Info[1]] = (short) ind;
						}
					} else {
						gm.Man[ind].Info[17] = 0;
						//仅当在本场景时才去掉场景引用
						if (gm.Man[ind].Info[7] == gm.SenceNow) {
							gm.Npc[gm.Man[ind].Info[2]][gm.Man[ind].Info[1]] = 0;
						}
					}
				}
				break;
			case 43:
				//显示背景文字
				fShowBGWord = 1;
				fShowNote = 0;
				fShowDlg = 0;
				fSelect = 0;
				LoadLineRes();
				// Background text lasts 160 frames unless column 1 overrides it.
				fPauseTime = 160;
				if (SptContext[SptNowLine][1] > 0) {
					fPauseTime = SptContext[SptNowLine][1];
				}
				break;
			case 44:
				//同伴处理
				if (SptContext[SptNowLine][2] == 1) {
					gm.AddPartner(SptContext[SptNowLine][1]);
				} else if (SptContext[SptNowLine][2] == 2) {
					gm.DelPartner(SptContext[SptNowLine][1]);
				}
				break;
			case 45:
				//主角自动走位
				int iRoleId = gm.FindManById(gm.SenceNow,
						SptContext[SptNowLine][1]);
				if (iRoleId > 0) {
					gm.MoveMan(gm.Man[iRoleId],
							SptContext[SptNowLine][2],
							SptContext[SptNowLine][3],
							SptContext[SptNowLine][4]);
					// After the move, Info[3] and Info[4] are set to 1 and 3.
					gm.Man[iRoleId].Info[3] = 1;
					gm.Man[iRoleId].Info[4] = 3;
				}
				break;
			case 46:
				//武功技能等级跳转
				val = SptContext[SptNowLine][3];
				iType = SptContext[SptNowLine][1];
				// Same comparison codes as opcode 20, against the skill level at column 1.
				switch (SptContext[SptNowLine][2]) {
				case 0:
					if (gm.Role.WGLev[iType] == val) {
						//满足，跳转执行
						SptNowLine = SptContext[SptNowLine][4] - 1;
					}
					break;
				case 1:
					if (gm.Role.WGLev[iType] > val) {
						//满足，跳转执行
						SptNowLine = SptContext[SptNowLine][4] - 1;
					}
					break;
				case 2:
					if (gm.Role.WGLev[iType] < val) {
						//满足，跳转执行
						SptNowLine = SptContext[SptNowLine][4] - 1;
					}
					break;
				}
				break;
			case 48:
				//存档标记跳转
				iType = SptContext[SptNowLine][1];
				// Only save flag 1 is tested; other flags never jump.
				if (1 == iType) {
					val = SptContext[SptNowLine][3];
					switch (SptContext[SptNowLine][2]) {
					case 0:
						if (GTCGame.SaveHead.fGame[iType] == val) {
							//满足，跳转执行
							SptNowLine = SptContext[SptNowLine][4] - 1;
						}
						break;
					case 1:
						if (GTCGame.SaveHead.fGame[iType] > val) {
							//满足，跳转执行
							SptNowLine = SptContext[SptNowLine][4] - 1;
						}
						break;
					case 2:
						if (GTCGame.SaveHead.fGame[iType] < val) {
							//满足，跳转执行
							SptNowLine = SptContext[SptNowLine][4] - 1;
						}
						break;
					}
				}
				break;
			}
			SptNowLine++;
		} while (bJump);
		return 0;
	}

	/**
	 * Records the script's final state, clears display flags, the view target and animations, and
	 * detaches the script; SptNowLine is left as it was.
	 */
	public void EndScript(int state) {
		SptList[SptNowID][1] = state;
		fShowNote = 0;
		fShowDlg = 0;
		fAnim = 0;
		fSelect = 0;
		fShowBGWord = 0;
		fViewNpc = 0;
		FreeAllAnim();
		fAnim = 0;
		SptNowID = 0;
	}

	/**
	 * Returns 1 for any key while a script runs, and 0 otherwise.
	 */
	public int DoKey(int keyID) {
		if (SptNowID < 1)
			return 0;
		switch (keyID) {
		case GTR.K8:
		case GTR.KD:
			if (fSelect > 0) {
				// The highlight stays within 1 and the choice count.
				if (Selector[0][0] < Selector[0][1]) {
					Selector[0][0]++;
				}
			}
			break;

		case GTR.K2:
		case GTR.KU:
			if (fSelect > 0) {
				if (Selector[0][0] > 1) {
					Selector[0][0]--;
				}
			}
			break;
		case GTR.K5:
		case GTR.KF:
			if (fWaitInput > 0) {
				// Dialogue resumes only when the dialog reports 1 from DialogKeyOK.
				if (gg.DialogKeyOK() == 1) {
					//继续播放对话
					fWaitInput = 0;
				}
			}
			if (fSelect > 0) {
				fSelect = 0;
				int ind = Selector[0][0];
				// The chosen target line is set directly, so the next RunScript call runs that
				// exact row.
				SptNowLine = Selector[ind][0];
			}
			break;
		}
		return 1;
	}

	public void Draw() {
		if (SptNowID < 1)
			return;
		if (fFillScreen == 1) {
			GUI.CleanScreen(0);//填充背景
		}
		// The text box is InputWidth wide and five font lines tall, centred on screen.
		int w = GTR.InputWidth;
		int h = GTR.FontSize * 5;
		int x = (GTR.scWidth - w) / 2;
		int y = (GTR.scHeight - h) / 2;
		// A note takes priority; background words, dialogue, choices and animations are drawn only
		// when no note is shown.
		if (fShowNote > 0) {
			String tmp = strCont[NowDlg];
			x = x + 3;
			y = y + 3;
			w = w - 6;
			h = h - 6;
			GUI.drawCutString(tmp, x, y, w, h, 2, GUI.COLWHITE, 1);
		} else {
			if (fShowBGWord > 0) {
				// Background words rise two pixels per tick and stop at y 100: with a 480-pixel
				// screen, Tick 50 gives 380.
				y = GTR.scHeight - Tick * 2;
				if (y < 100) {
					y = 100;
				}
				GUI.drawCutString(strCont[NowDlg], x, y, w, h, 0,
						GUI.COLWHITE, 1);
			}
			if (fShowDlg > 0) {
				//Dialog...
				h = GTR.FontSize * 5;
				y = GTR.scHeight - h;
				gg.drawDialog(name, strCont[NowDlg], h);
				// Portraits appear after five ticks, at the left edge or at the right edge by
				// SideFace.
				if (FaceInd > 0 && animFaceObj[FaceInd] != null && Tick > 5) {
					animFaceObj[FaceInd].RunActionLoop();
					if (SideFace == 0) {
						animFaceObj[FaceInd].SetXY(0, y);
						animFaceObj[FaceInd].draw(GUI.g, 0, 0);
					} else {
						animFaceObj[FaceInd].SetXY(GTR.scWidth, y);
						animFaceObj[FaceInd].draw(GUI.g, 0, 0);
					}
				}
				if (ManInd > 0 && imgMan[ManInd] != null && Tick > 5) {
					if (SideFace == 0) {
						GUI.g.drawImage(imgMan[ManInd], x,
								GTR.scHeight - h, GUI.B_L);
					} else {
						GUI.g.drawImage(imgMan[ManInd], x + w,
								GTR.scHeight - h, GUI.B_R);
					}
				}
			} else if (fSelect > 0) {
				// The panel is sized to the choice count plus 40 pixels; the box highlights the
				// current choice with the width of its own text.
				int ih = Selector[0][1] * GUI.fontHeight;
				int ho = ih + 40;
				int yo = 10;
				y = GTR.scHeight - (ih);
				GUI.drawView(x, GTR.scHeight - ho, w, ho);
				for (int i = 1; i <= Selector[0][1]; i++) {
					GUI.drawStr(strCont[Selector[i][1]], x + 20,
							GUI.fontHeight * (i - 1) + y - yo, -15663344, 1);
				}
				GUI.drawSelBox(x + 20, y + (Selector[0][0] - 1)
						* GUI.fontHeight - yo,
						GUI.GetStrWidth(strCont[Selector[Selector[0][0]][1]]),
						GUI.fontHeight);
				//dialog...
				y = GTR.scHeight - ho;
				GUI.drawCutString(strCont[NowDlg], x + 20, y + 8, w - 40, 100,
						0, GUI.COLWHITE, 1);
			} else {
				if (fWaitInput > 0) {
				}
				// Effect animations are drawn with the map offset only when no dialogue or choice
				// is shown.
				if (fAnim > 0 && animSptObj != null) {
					for (int i = 0; i < animSptObj.length; i++) {
						if (animSptObj[i] != null && animSptObj[i].RunFlag) {
							animSptObj[i].draw(GUI.g, GTR.SX,
									GTR.SY);
						}
					}
				}
			}
		}
	}
}

/*
 * Runs the game's top level. Create loads string tables, data lists, images and animations into
 * the shared GTR fields, builds the menu table and sub-games, enters the logo state and reads the
 * save header. DoKey, Update and Draw are the public entry points: DoKey turns a key id into an
 * action chosen by GameState, Update advances the active state one tick, and Draw paints it.
 * SetGameState is the one place in this class that assigns GameState, and SetStateLoading routes
 * through a timed loading screen. The menu, trade screen, SMS purchases, achievements and save
 * slots share the static MuSel, MuLev, SaveHead and cjsys.
 */
package calvitec.com.game.dragonwars;

import com.tencent.webnet.PreSMSReturn;
import com.tencent.webnet.WebNetInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.loon.framework.android.game.core.graphics.LImage;
import org.loon.framework.android.game.core.store.RecordStore;

/**
 * Holds the game state, the scene object sm, and the cursors for save slots, level-up choice,
 * trade grid and purchase flow. Entering GAME_TITLE sets sm to null, and InitGame builds a new
 * one. Most other shared data lives in static GTR, GUI and GTMSence fields.
 */
class GTCGame {
	public GUI gg;
	public GTMSence sm;
	/**
	 * Within this class only SetGameState assigns it, after running the new state's setup.
	 */
	public short GameState=0; 
	public short GameStaBak=0; 
	/**
	 * Sound manager shared by key handling, loading and pause; DoKey sets its Lev to 0 to turn
	 * sound off and to 5 to turn it on.
	 */
	public static GMusicManager snd;
	public GTGFruitMachine FMGame;
	public GTGUnLock LockGame;
	/**
	 * Achievement table. Column 1 of each row is saved per slot by gmSave, and column 6 is kept in
	 * the shared header by gmSaveHead.
	 */
	public static GAchievement cjsys;
	/**
	 * One row per menu level 1 to 4; no code here reads row 0. Column [0] is the selected index,
	 * [1] the entry count, [2] and [3] the drawn x and y, and [4] and [5] the target x and y that
	 * MenuUpdate eases [2] and [3] toward.
	 */
	public static int [][]MuSel;
	public static int MuLev=0;//菜单层次，非零表示打开了菜单，0表示不显示菜单
	/**
	 * Each fHead row is one save slot: [0] is the save counter when the slot was written, [1] is
	 * nonzero once it holds a save, and [2] is the role's Data[36] at that time. fGame holds the
	 * counters that gmSaveHead persists.
	 */
	public static GSaveFileHead SaveHead;
	public int SaveSel=0; //存档选择
	public int LevupSel=0;//升级选择
	/**
	 * Counts Update calls in GAME_WAR_RESULT. DrawWarResult reveals a row every 10 ticks from 20,
	 * and DoKey accepts K0 from 90.
	 */
	public int ResultTime=0; //战斗结果显示等待输入的时间
	/**
	 * Pack row recorded by MenuDoOK before GAME_ITEM_BREAK or GAME_ITEM_SALE, and read by the KGL
	 * handler that follows.
	 */
	public int ItemInd;      //当前选择的物品
	/**
	 * Purchase point id passed to PreSMSBillingPoint and SMSBillingPoint and matched in SMSdone.
	 * Id 1 draws an overlay over the scene and blocks the menu and map keys. Ids 2 to 4 come from
	 * the shop column, and 4 also from the game-over screen.
	 */
	public int GameBuyID=0;  //购买
	/**
	 * Set to 1 when SMSBillingPoint is sent and to 2 by SMSdone once a result text is in
	 * GUI.strTemp; 0 means no request is pending. Several handlers refuse to leave or resend while
	 * it is 1.
	 */
	public int GameBuyState=0;
	/**
	 * Trade-screen grid layout, the same shape as shopinfo. [0] and [1] are the offset of the
	 * first cell from the panel corner, [2] and [3] the selection box size, and [4] and [5] the
	 * step between cells in x and y. The pack grid is drawn 6 rows by 10.
	 */
	private int [] packinfo={11,93,20,20,22,22};
	/**
	 * Same layout for the shop grid, drawn 2 rows by 10. This matches DoKey's limits of TradeY 1
	 * and TradeX 9.
	 */
	private int [] shopinfo={11,24,20,20,22,22};
	/**
	 * Result of the last PreSMSBillingPoint. Its m_contents text is appended to
	 * GTR.strSms[GameBuyID] on the purchase screens.
	 */
	public PreSMSReturn SMSre;
	/**
	 * Cursor on the trade grid, reset to 0,0 by SetGameState(GAME_TRADE). The slot index is
	 * TradeY*10+TradeX, so column 3 of row 1 is slot 13.
	 */
	public int TradeX,TradeY;
	/**
	 * Record store names: index 0 holds the shared header written by gmSaveHead, and indexes 1 to
	 * 3 hold the save slots chosen as SaveSel+1.
	 */
	public String [] SaveName={"GTSWX_LZJH0","GTSWX_LZJH1","GTSWX_LZJH2","GTSWX_LZJH3","GTSWX_LZJH"};
	/**
	 * The order of steps matters. LoadGameData fills NpcDefine before LoadGameAnim sizes the NPC
	 * image arrays from it. LoadGameImage fills ImageGY before LoadGameAnim attaches ImageGY[2]
	 * and [3]. cjsys and SaveHead exist before gmLoadHead writes into them.
	 */
	public void Create()
	{	
		gg=new GUI();		
		LoadGameData();
		LoadGameStr();
		LoadGameImage();
		LoadGameAnim();
		MenuInit();
		cjsys= new GAchievement();
		LockGame=new GTGUnLock();
		FMGame=new GTGFruitMachine();
		
		SetGameState(GTR.GAME_LOGO);
		
		SaveHead=new GSaveFileHead();
		// The boolean result is ignored; after a failed read, SaveHead keeps whatever its
		// constructor set.
		gmLoadHead();
	}
	
	/**
	 * The first two files use the return value of LoadStrFromFile. The rest rely on that call
	 * leaving the text in GUI.strFile, which Str2Array splits into a table, so each Str2Array must
	 * directly follow its own load.
	 */
	private void LoadGameStr()
	{
		
		GTR.strHelp=GUI.LoadStrFromFile("/sys/he.pp");
		GTR.strAbout=GUI.LoadStrFromFile("/sys/ab.pp");
		GUI.LoadStrFromFile("/db/item");
        GTR.ItemName=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/itemnote");
        GTR.ItemNote=GUI.Str2Array(GUI.strFile);
        
        GUI.LoadStrFromFile("/db/npc");
        GTR.NpcName=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/skill");
        GTR.SkillName=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/skillnote");
        GTR.SkillNote=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/sence");
        GTR.SenceName=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/power");
        GTR.PowerName=GUI.Str2Array(GUI.strFile);        
        
        GUI.LoadStrFromFile("/db/chat");
        GTR.Chat=GUI.Str2Array(GUI.strFile);
        GUI.LoadStrFromFile("/db/tip");
        GTR.Tip=GUI.Str2Array(GUI.strFile);
        
        GUI.LoadStrFromFile("/missys/missname");
        GTR.MissName=GUI.Str2Array(GUI.strFile);
	}

	/**
	 * Loads each UI image into GTR once. ImageGY keeps four separate frames that LoadGameAnim
	 * reuses for the skill preview, and the button images come from the folder in GTR.strUIDir2.
	 */
	private void LoadGameImage() {
		
		//---------------------------------------界面---------------------
		GTR.ImageGY2=GUI.readImgFormFile("/pic/gy.gts");
		GTR.ImageGY=new LImage[4];
		GTR.ImageGY[0]=GUI.readImgFormFile("/anim/gy1.g");
		GTR.ImageGY[1]=GUI.readImgFormFile("/anim/gy2.g");
		GTR.ImageGY[2]=GUI.readImgFormFile("/anim/gy3.g");
		GTR.ImageGY[3]=GUI.readImgFormFile("/anim/gy4.g");
		
		GTR.ImgItems=GUI.readImgFormFile("/pic/items.gts");
		GTR.ImgItemNull=GUI.readImgFormFile("/pic/itic.png");
		
		GTR.ImgNum0=GUI.readImgFormFile("/pic/num0.png");
		GTR.ImgNum1=GUI.readImgFormFile("/pic/num1.png");
		GTR.ImgNum2=GUI.readImgFormFile("/pic/num2.png");
		GTR.ImgNum3=GUI.readImgFormFile("/pic/num3.png");
		GTR.ImgNum4=GUI.readImgFormFile("/pic/num4.png");
		GTR.ImgNum33=GUI.readImgFormFile("/pic/num33.png");
		GTR.ImgNum5=GUI.readImgFormFile("/pic/num5.png");
		GTR.ImgNum6=GUI.readImgFormFile("/pic/num6.png");
		GTR.ImgNum55=GUI.readImgFormFile("/pic/num55.png");
		GTR.ImgNum11=GUI.readImgFormFile("/pic/num11.png");
		GTR.ImgNum12=GUI.readImgFormFile("/pic/num12.png");
		
		GTR.ImgShadow=GUI.readImgFormFile("/pic/shadow.png");
		GTR.ImgShadow2=GUI.readImgFormFile("/pic/shadow2.png");
		GTR.ImgLvup=GUI.readImgFormFile("/pic/lvup.png");
		GTR.ImgWorldMap=GUI.readImgFormFile("/pic/map.g");
		
		GTR.ImgWinFlag=GUI.readImgFormFile("/pic/fwin.png");
		GTR.ImgLostFlag=GUI.readImgFormFile("/pic/flost.png");
		GTR.ImgStarFlag=GUI.readImgFormFile("/pic/fstar.png");
		
		GTR.ImgLockBar=GUI.readImgFormFile("/pic/lockbar.png");
		GTR.ImgLockCur=GUI.readImgFormFile("/pic/lockcur.png");
		
		GTR.ImgMissCmp=GUI.readImgFormFile("/pic/misscmp.png");	
		GTR.ImgPadInfo=GUI.readImgFormFile("/pic/padrole.png");	
		GTR.ImgBarLife=GUI.readImgFormFile("/pic/barlf.png");	
		GTR.ImgBarMana=GUI.readImgFormFile("/pic/barma.png");	
		GTR.ImgMissOver=GUI.readImgFormFile("/pic/MissOver.png");
		GTR.ImgMissObj=GUI.readImgFormFile("/pic/MissObj.png");
		GTR.ImgShanBi=GUI.readImgFormFile("/pic/shanbi.png");
		GTR.ImgObject=GUI.readImgFormFile("/pic/obj.png");
		
		GTR.ImgBTb10=GUI.readImgFormFile(GTR.strUIDir2+"bt10.png");
		GTR.ImgBTb11=GUI.readImgFormFile(GTR.strUIDir2+"bt11.png");
		GTR.ImgBTb12=GUI.readImgFormFile(GTR.strUIDir2+"bt12.png");
		GTR.ImgBTb13=GUI.readImgFormFile(GTR.strUIDir2+"bt13.png");
		GTR.ImgBTb14=GUI.readImgFormFile(GTR.strUIDir2+"bt14.png");
		
		GTR.ImgBT20=GUI.readImgFormFile(GTR.strUIDir2+"bt20.png");
		GTR.ImgBT21=GUI.readImgFormFile(GTR.strUIDir2+"bt21.png");
		GTR.ImgBT30=GUI.readImgFormFile(GTR.strUIDir2+"bt30.png");
		GTR.ImgBT31=GUI.readImgFormFile(GTR.strUIDir2+"bt31.png");
		GTR.ImgBT40=GUI.readImgFormFile(GTR.strUIDir2+"bt40.png");
		GTR.ImgBT41=GUI.readImgFormFile(GTR.strUIDir2+"bt41.png");
		GTR.ImgBT50=GUI.readImgFormFile(GTR.strUIDir2+"bt50.png");
		GTR.ImgBT51=GUI.readImgFormFile(GTR.strUIDir2+"bt51.png");
				
		GTR.ImgBT60=GUI.readImgFormFile(GTR.strUIDir2+"bt60.png");
		GTR.ImgBT61=GUI.readImgFormFile(GTR.strUIDir2+"bt61.png");
		GTR.ImgBT70=GUI.readImgFormFile(GTR.strUIDir2+"bt70.png");
		GTR.ImgBT71=GUI.readImgFormFile(GTR.strUIDir2+"bt71.png");
		GTR.ImgBT80=GUI.readImgFormFile(GTR.strUIDir2+"bt80.png");
		GTR.ImgBT81=GUI.readImgFormFile(GTR.strUIDir2+"bt81.png");
		GTR.ImgBT90=GUI.readImgFormFile(GTR.strUIDir2+"bt90.png");
		GTR.ImgBT91=GUI.readImgFormFile(GTR.strUIDir2+"bt91.png");
		
		GTR.ImgBTa0=GUI.readImgFormFile(GTR.strUIDir2+"bta0.png");
		GTR.ImgBTa1=GUI.readImgFormFile(GTR.strUIDir2+"bta1.png");
		GTR.ImgBTa2=GUI.readImgFormFile(GTR.strUIDir2+"bta2.png");
		GTR.ImgBTa3=GUI.readImgFormFile(GTR.strUIDir2+"bta3.png");
		GTR.ImgBTa4=GUI.readImgFormFile(GTR.strUIDir2+"bta4.png");
	}

	/**
	 * Each list is loaded only while it is still null. A second Create keeps the tables already in
	 * memory, including PowerDef values that gmLoad has overwritten.
	 */
	private void LoadGameData() {	
			
        if(GTR.NpcDefine==null)
        GTR.NpcDefine=GD.CreateList("/db/NpcDef.dat");  
        if(GTR.SenceDefine==null)
        GTR.SenceDefine=GD.CreateList("/db/SenceDef.dat");  
        if(GTR.WuXue==null)
        GTR.WuXue=GD.CreateList("/db/SkillDef.dat");  
        if(GTR.PowerDef==null)
        GTR.PowerDef=GD.CreateList("/db/PowerDef.dat");  
	}
	
	/**
	 * Each animation array is one longer than its entries and is filled from index 1, leaving slot
	 * 0 null, so it is indexed by a one-based id. Each effect and skill GAnim shares one sheet
	 * image at image slot 0 and gets a GAnimObj already started on action 0.
	 */
	private void LoadGameAnim()
	{
		int cnt=10;
	    GTR.AnimXD=new GAnim[cnt+1];	
	    for(int i=1;i<=cnt;i++)
	    {
		    GTR.AnimXD[i]=new GAnim();
		    GTR.AnimXD[i].LoadAnimData("/anim/XZ"+String.valueOf(i)+".anu");
	    }
	    GTR.AnimWar=new GAnim[5];	
	    GTR.AnimWar[1]=new GAnim();
	    GTR.AnimWar[1].LoadAnimData("/anim/Z.anu");
	    GTR.AnimWar[2]=new GAnim();
	    GTR.AnimWar[2].LoadAnimData("/anim/J.anu");
	    GTR.AnimWar[3]=new GAnim();
	    GTR.AnimWar[3].LoadAnimData("/anim/D.anu");
	    
	    GTR.AnimWar[4]=new GAnim();
	    GTR.AnimWar[4].LoadAnimData("/anim/ZR.anu");
	    
	    // The per-NPC image arrays are only sized here, one slot per NpcDefine row; this method
	    // reads no image into them.
	    GTR.ImgNpcHD=new LImage[GTR.NpcDefine.length];	
	    GTR.ImgNpcBD=new LImage[GTR.NpcDefine.length];	
	    GTR.ImgNpcXHD=new LImage[GTR.NpcDefine.length];	
	    GTR.ImgNpcXBD=new LImage[GTR.NpcDefine.length];	
	    GTR.ImgNpcWP=new LImage[GTR.NpcDefine.length];	
	    GTR.ImgEff=GUI.readImgFormFile("/anim/effect.gts");
	    
	    GTR.AnimEff=new GAnim[6];
	    GTR.AnimEff[1]=new GAnim();
	    GTR.AnimEff[1].LoadAnimData("/anim/EYZ.anu");
	    GTR.AnimEff[1].LoadAnimImg(0, GTR.ImgEff);
	    
	    GTR.AnimEff[2]=new GAnim();
	    GTR.AnimEff[2].LoadAnimData("/anim/EFD.anu");
	    GTR.AnimEff[2].LoadAnimImg(0, GTR.ImgEff);
	    
	    GTR.AnimEff[3]=new GAnim();
	    GTR.AnimEff[3].LoadAnimData("/anim/EBM.anu");
	    GTR.AnimEff[3].LoadAnimImg(0, GTR.ImgEff);
	    
	    GTR.AnimEff[4]=new GAnim();
	    GTR.AnimEff[4].LoadAnimData("/anim/EZD.anu");
	    GTR.AnimEff[4].LoadAnimImg(0, GTR.ImgEff);
	    
	    GTR.AnimEff[5]=new GAnim();
	    GTR.AnimEff[5].LoadAnimData("/anim/EBB.anu");
	    GTR.AnimEff[5].LoadAnimImg(0, GTR.ImgEff);
	    
	    GTR.AnimEffObj=new GAnimObj[6];
	    GTR.AnimEffObj[1]=new GAnimObj(GTR.AnimEff[1]);
	    GTR.AnimEffObj[1].StartAction(0);
	    
	    GTR.AnimEffObj[2]=new GAnimObj(GTR.AnimEff[2]);
	    GTR.AnimEffObj[2].StartAction(0);
	    
	    GTR.AnimEffObj[3]=new GAnimObj(GTR.AnimEff[3]);
	    GTR.AnimEffObj[3].StartAction(0);
	    
	    GTR.AnimEffObj[4]=new GAnimObj(GTR.AnimEff[4]);
	    GTR.AnimEffObj[4].StartAction(0);
	    
	    GTR.AnimEffObj[5]=new GAnimObj(GTR.AnimEff[5]);
	    GTR.AnimEffObj[5].StartAction(0);
	    
	    GTR.ImgSkillAnim=GUI.readImgFormFile("/anim/skillanim.gts");
	    GTR.AnimSkill=new GAnim[4];	    
	    GTR.AnimSkill[1]=new GAnim();
	    GTR.AnimSkill[1].LoadAnimData("/anim/skillZZ.anu");
	    GTR.AnimSkill[1].LoadAnimImg(0, GTR.ImgSkillAnim);
	    
	    GTR.AnimSkill[2]=new GAnim();
	    GTR.AnimSkill[2].LoadAnimData("/anim/skillQH.anu");
	    GTR.AnimSkill[2].LoadAnimImg(0, GTR.ImgSkillAnim);
	    
	    GTR.AnimSkill[3]=new GAnim();
	    GTR.AnimSkill[3].LoadAnimData("/anim/skillZY.anu");
	    GTR.AnimSkill[3].LoadAnimImg(0, GTR.ImgSkillAnim);
	    
	    GTR.AnimSkillObj=new GAnimObj[4];
	    GTR.AnimSkillObj[1]=new GAnimObj(GTR.AnimSkill[1]);
	    GTR.AnimSkillObj[1].StartAction(0);
	    
	    GTR.AnimSkillObj[2]=new GAnimObj(GTR.AnimSkill[2]);
	    GTR.AnimSkillObj[2].StartAction(0);
	    
	    GTR.AnimSkillObj[3]=new GAnimObj(GTR.AnimSkill[3]);
	    GTR.AnimSkillObj[3].StartAction(0);
	    
	    //person
	    GTR.AnimShowRoleWar=new GAnim();
	    // The preview animation borrows the frame data of AnimWar[4] and supplies its own four
	    // image slots. DrawMenu plays it for the selected skill.
	    GTR.AnimShowRoleWar.LinkToAnimData(GTR.AnimWar[4]);
	    GTR.AnimShowRoleWar.LoadAnimImg(0, GUI.readImgFormFile("/anim/Ahd1.g"));
	    GTR.AnimShowRoleWar.LoadAnimImg(1,GUI.readImgFormFile("/anim/Abd1.g"));
	    GTR.AnimShowRoleWar.LoadAnimImg(2,GTR.ImageGY[2]);
	    GTR.AnimShowRoleWar.LoadAnimImg(3,GTR.ImageGY[3]);
	    
	    
	    GTR.AnimShowRoleWarObj=new GAnimObj(GTR.AnimShowRoleWar);
	    GTR.AnimShowRoleWarObj.StartAction(0);
	}
	/**
	 * Zeroes every key flag, including the second direction set and KeyUJMP; KGJMP sets KeyUJMP
	 * only while it is 0.
	 */
	public static void ClearKeyState()
	{
		GTR.KeyF=0;
	    GTR.KeyU=0;
	    GTR.KeyD=0;
	    GTR.KeyL=0;
	    GTR.KeyR=0;
	    GTR.KeyE=0;
	    
	    GTR.KeyU2=0;
	    GTR.KeyD2=0;
	    GTR.KeyL2=0;
	    GTR.KeyR2=0;
	    
	    GTR.KeyUJMP=0;
	}
	/**
	 * The same key id does different things per GameState. K2/KU, K4/KL, K5/KF, K6/KR and K8/KD
	 * are pairs that share a branch. State changes go through SetGameState or SetStateLoading.
	 */
	public void DoKey(int keyID)
	{	
		switch(keyID)
		{
		case GTR.K0:
			// WarFlg 2 or 3 is what Update saw when it opened the result screen. Multiplying by 10
			// gives 20 or 30, so this branch cannot fire a second time. The war is then closed and
			// any running script is ended.
			if(GameState==GTR.GAME_WAR_RESULT&&ResultTime>=90&&(GTR.WarFlg==2||GTR.WarFlg==3))
			{
				GTR.WarFlg*=10;
				sm.WarIsEnd();
				sm.FindRole();
				if(sm.Script.SptNowID>0)
				{
					sm.Script.EndScript(0);
				}
			}
			break;
		case GTR.K1:
			if(GameState==GTR.GAME_WAR)
			{
				// K1 and K3 are mirror images: the same jump with an offset of -8 or +8, and both
				// clear KeyF and KeyE.
				sm.War.DoJump(sm.Role, -8);
				GTR.KeyF=0;
				GTR.KeyE=0;
			}
			break;
		case GTR.K2:
		case GTR.KU:
			switch(GameState)
			{
			case GTR.GAME_HELP:
			case GTR.GAME_HELP2:
			case GTR.GAME_ABOUT:
				gg.KeyPress(-1);
				break;
			case GTR.GAME_LOADGAME:
			case GTR.GAME_SAVEGAME:
				// SaveSel stays in 0..2, the three slots that paintGameSaveFile draws.
				if(SaveSel>0)SaveSel--;
				break;
			case GTR.GAME_ROLE_LEVUP:
				// LevupSel stays in 0..3, matching the four choices applied on OK.
				if(LevupSel>0)LevupSel--;
				break;
			case GTR.GAME_PLAY:
				// During a script the direction keys go to the script; otherwise they do nothing
				// in play.
				if(sm.Script.SptNowID>0)
				{
					sm.Script.DoKey(keyID);
				}
				break;
			case GTR.GAME_INPUTWORD:
				GUI.InputWordKey(GTR.TOUP);
				break;
			case GTR.GAME_MENU:	
				MenuDoY(-1);//上
				break;		
			case GTR.GAME_TRADE:
				// The cursor moves only while TradeStep is 0, so an open confirm or cancel
				// question freezes it. Each move refreshes the note for the item under the cursor.
				if(GTR.TradeStep==0)
				{
				  if(TradeY>0)TradeY--;	
				  sm.GetItemNote(sm.trade.Item[0].GetItemID(TradeY*10+TradeX));
				}
				break;
			case GTR.GAME_WEAPON_MAKE:
			case GTR.GAME_WEAPON_LEVUP: 
			case GTR.GAME_MEDIC_MAKE:
				if(GTR.SKillMKState==0)
				{
					if(GTR.SKillInd>0)GTR.SKillInd--;
				}
				// SkillLoadInfo runs even when the index did not move.
				sm.SkillLoadInfo();
				break;
			}
			break;		
		case GTR.K3:
			if(GameState==GTR.GAME_WAR)
			{
				sm.War.DoJump(sm.Role, 8);
				GTR.KeyF=0;
				GTR.KeyE=0;
			}
			break;
		case GTR.K4:
		case GTR.KL:
			switch(GameState)
			{
			case GTR.GAME_TITLE:
				// The title cursor wraps: left from 0 goes to menuEND, and right past menuEND
				// returns to 0.
				GTR.menuIND--;
				if(GTR.menuIND<0 )
				{
				   GTR.menuIND=GTR.menuEND;
				}
				break;
			case GTR.GAME_OPTION:
			case GTR.GAME_OPTION2:
				snd.Lev=0;//关闭声音
				snd.StopBmg();
				break;
			case GTR.GAME_INPUTWORD:
				GUI.InputWordKey(GTR.TOLF);
				break;
			case GTR.GAME_MENU:
				MenuDoX(-1);
				break;
			case GTR.GAME_TRADE:
				if(GTR.TradeStep==0)
				{
					if(TradeX>0)TradeX--;	
					sm.GetItemNote(sm.trade.Item[0].GetItemID(TradeY*10+TradeX));					
				}
				break;
			}
			break;
		case GTR.K5:
		case GTR.KF:
			// While paused, the first OK press only resumes the music and is consumed.
			if(GTP.Pause>0)
			{
				GTP.Pause=0;
				snd.PlayBmg();
				return;
			}
			switch(GameState)
			{
			case GTR.GAME_TITLE:
				// menuIND 0 starts a new game; 1 to 5 open load, options, help, about and exit, in
				// that order.
				switch(GTR.menuIND)
				{
				case 0:
					InitGame(0);
					break;
				case 1:
					SetGameState(GTR.GAME_LOADGAME);
					break;
				case 2:
					SetGameState(GTR.GAME_OPTION);
					break;
				case 3:
					SetGameState(GTR.GAME_HELP);
					break;
				case 4:
					SetGameState(GTR.GAME_ABOUT);
					break;
				case 5:
					SetGameState(GTR.GAME_EXITGAME);
					break;
				}
				break;
			case GTR.GAME_LOADGAME:
				// An empty slot (fHead[slot][1] of 0) is refused with an error screen; any other
				// value loads that slot.
				if(SaveHead.fHead[SaveSel][1]==0)
				{
					SetGameState(GTR.GAME_LOAD_ERROR);
				}
				else
				{
					InitGame(1);
				}
				break;
			case GTR.GAME_LOAD_ERROR:
				SetGameState(GTR.GAME_LOADGAME);
				break;
			case GTR.GAME_SAVEGAME:
				// An empty slot is written at once. A used one first asks before overwriting, and
				// KGL in GAME_SAVE_COVER then does the write.
				if(SaveHead.fHead[SaveSel][1]==0)
				{
					gmSave(SaveSel+1);
					SetGameState(GTR.GAME_SAVE_OK);
				}
				else
				{
					SetGameState(GTR.GAME_SAVE_COVER);
				}
				break;
			case GTR.GAME_SAVE_OK:
				SetGameState(GTR.GAME_PLAY);
				break;
			case GTR.GAME_ROLE_LEVUP:
				// Each choice raises one base value in Data and calls SetFinalValue to recompute.
				// Choices 0 and 1 add 10 and then copy the new Data[44] or Data[45] into Data[34]
				// or Data[35]. DrawMenu shows those pairs under strLife and strMana. Choices 2 and
				// 3 add 2.
				if(LevupSel==0)
				{
					sm.Role.Data[3]+=10; 
					GTMSence.SetFinalValue(sm.Role);
					sm.Role.Data[34]=sm.Role.Data[44];
				}
				else if(LevupSel==1)
				{
					sm.Role.Data[4]+=10;	
					GTMSence.SetFinalValue(sm.Role);
					sm.Role.Data[35]=sm.Role.Data[45];
				}
				else if(LevupSel==2)
				{
					sm.Role.Data[5]+=2;
					GTMSence.SetFinalValue(sm.Role);

				}
				else if(LevupSel==3)
				{
					sm.Role.Data[6]+=2;
					GTMSence.SetFinalValue(sm.Role);
				}
				SetGameState(GTR.GAME_PLAY);
				break;
			case GTR.GAME_PLAY:
				if(sm.Script.SptNowID>0)
				{
					sm.Script.DoKey(keyID);
				}
				else
				{
					sm.DoOK(sm.Role);
				}
				break;
			case GTR.GAME_INPUTWORD:
				// The result of InputWordKey decides what happens. Result 1 stores InputStr as the
				// role's NpcName and moves to stat rolling, freeing the input buffers. Results 2
				// and 3 only show a tip and stay on this screen.
				int res= GUI.InputWordKey(4);
				if(res==1)
				{
					GTR.NpcName[GTR.ROLEID]=GUI.InputStr;
					SetGameState(GTR.GAME_INITROLE);
					GUI.FreeWordInput();
					System.gc();
				}
				else if(res==2)
				{
					GUI.TipString("不能输入再多字了");
				}
				else if(res==3)
				{
					GUI.TipString("至少要输入一个字");
				}
				break;
			case GTR.GAME_MENU:
				MenuDoOK();
				break;
			case GTR.GAME_GAMELOCK:
				LockGame.KeyDoOk();
				break;
			case GTR.GAME_GAMEFM:
				FMGame.KeyDoOK();
				break;
			case GTR.GAME_TRADE:
				if(GTR.TradeStep==0)
				{
					// A BuyItem result of 1 shows the pack-full tip; the note is refreshed either
					// way.
					int buyRes=sm.trade.BuyItem(TradeX+TradeY*10);
					if(buyRes==1)
					{
						GUI.TipString(GTR.strPackIsFull);//包裹满啦
					}
					sm.GetItemNote(sm.trade.Item[0].GetItemID(TradeY*10+TradeX));
				}
				break;
			case GTR.GAME_WEAPON_MAKE:
			case GTR.GAME_WEAPON_LEVUP: 
			case GTR.GAME_MEDIC_MAKE:
				if(GTR.SKillMKState==0)
				{
					GTR.SKillMKState=1;
				}
				break;
			case GTR.GAME_INITROLE:
				// Each OK rerolls column [2] of every row from the bounds in columns [0] and [1];
				// KGR then leaves for the scene.
				for(int i=0;i<GTR.InitRoleVal.length;i++)
				{
					GTR.InitRoleVal[i][2]=GUI.GtsRandom(GTR.InitRoleVal[i][0], GTR.InitRoleVal[i][1]);
				}
				break;
			}
			break;
		case GTR.K6:
		case GTR.KR:
			switch(GameState)
			{
			case GTR.GAME_TITLE:
				GTR.menuIND++;
				if(GTR.menuIND>GTR.menuEND )
				{
					GTR.menuIND=0;
				}
				break;
			case GTR.GAME_OPTION:
			case GTR.GAME_OPTION2:
			   snd.Lev=5;//打开声音
			   snd.PlayBmg();
				 break;
			case GTR.GAME_INPUTWORD:
				GUI.InputWordKey(GTR.TORT);
				break;
			case GTR.GAME_MENU:
				MenuDoX(1);
				break;
			 case GTR.GAME_TRADE:
				 if(GTR.TradeStep==0)
				 {
			       if(TradeX<9)TradeX++;			
			       sm.GetItemNote(sm.trade.Item[0].GetItemID(TradeY*10+TradeX));
				 }
				 break;
			}
			break;
		case GTR.K7:
			if(GameState==GTR.GAME_WAR)
			{
				sm.War.DoAttackBig(sm.Role, 1);
			}
			break;
		case GTR.K8:
		case GTR.KD:
			switch(GameState)
			{
			case GTR.GAME_HELP:
			case GTR.GAME_HELP2:
			case GTR.GAME_ABOUT:
				gg.KeyPress(-2);
				break;
			case GTR.GAME_LOADGAME:
			case GTR.GAME_SAVEGAME:
				if(SaveSel<2)SaveSel++;
				break;
			case GTR.GAME_ROLE_LEVUP:
				if(LevupSel<3)LevupSel++;
				break;
			case GTR.GAME_PLAY:
				if(sm.Script.SptNowID>0)
				{
					sm.Script.DoKey(keyID);
				}
				break;
			case GTR.GAME_INPUTWORD:
				GUI.InputWordKey(GTR.TODN);
				break;				
			case GTR.GAME_MENU:
				MenuDoY(1);//下
				break;			
			case GTR.GAME_TRADE:
				if(GTR.TradeStep==0)
				{
				  // Rows stop at 1 and columns at 9, which keeps TradeY*10+TradeX within the 20
				  // shop cells.
				  if(TradeY<1)TradeY++;			
				  sm.GetItemNote(sm.trade.Item[0].GetItemID(TradeY*10+TradeX));
				}
				break;
			case GTR.GAME_WEAPON_MAKE:
			case GTR.GAME_WEAPON_LEVUP: 
			case GTR.GAME_MEDIC_MAKE:
				if(GTR.SKillMKState==0)
				{
					// SKillInd stays below the length of GTR.SKillItem.
					if(GTR.SKillInd<GTR.SKillItem.length-1)GTR.SKillInd++;
				}
				sm.SkillLoadInfo();
				break;
			}
			break;
		case GTR.K9:
			if(GameState==GTR.GAME_WAR)
			{
				sm.War.DoAttackBig(sm.Role, 2);
			}
			break;
		case GTR.KP:
			if(GameState==GTR.GAME_WAR)
			{
				sm.War.DoAttackAnqi(sm.Role);
			}
			break;
		case GTR.KGL:
			// Same pause handling as K5/KF.
			if(GTP.Pause>0)
			{
				GTP.Pause=0;
				snd.PlayBmg();
				return;
			}
			switch(GameState)
			{
			case GTR.GAME_MUSIC:
				snd.Lev=5;
				snd.PlayBmg();
				SetGameState(GTR.GAME_TITLE);
				break;
			case GTR.GAME_SAVE_COVER:	
				gmSave(SaveSel+1);
				SetGameState(GTR.GAME_SAVE_OK);
				break;	
			case GTR.GAME_EXITGAME:
				GTR.ExitGame=1; 
				break;
			case GTR.GAME_PLAY:
				// With GameBuyID 1, Draw shows paintSMSRightGet over the scene. This key sends the
				// SMS and marks the request as sending.
				if(GameBuyID==1)
				{
					GameBuyState=1;
					WebNetInterface.SMSBillingPoint(GameBuyID,"GTS"+String.valueOf(GameBuyID)+String.valueOf(System.currentTimeMillis()));
				}
				break;
			case GTR.GAME_TRADE:
				// TradeStep 0 is browsing, 1 is the strTradeGo question and 2 the strTradeCancel
				// question, as DrawTrade shows. KGL moves 0 to 1, settles the trade in 1 and
				// leaves the screen in 2. KGR opens 2 from 0 and returns to 0 from 1 or 2.
				if(GTR.TradeStep==0)
				{
					GTR.TradeStep=1;
				}
				else if(GTR.TradeStep==2)
				{
					GTR.TradeStep=0;
					SetGameState(GTR.GAME_PLAY);
				}
				else if(GTR.TradeStep==1)
				{
					GTMItem items=null;
					// TradeType 1 to 3 picks which shop list the trade is settled against.
					switch(GTR.TradeType)
					{
					case 1:
						items=sm.ShopWeapon;
						break;
					case 2:
						items=sm.ShopMedic;
						break;
					case 3:
						items=sm.ShopOther;
						break;
					}
					// If Done returns 2, the not-enough-money tip shows and the screen goes back
					// to browsing. Otherwise the trade's money MoneyR becomes the role's Data[39],
					// with the big tip only when the amount changed.
					if(sm.trade.Done(items, sm.Role.Item)==2)
					{
						GUI.TipString(GTR.strMoneyNotEnough);
						GTR.TradeStep=0;
					}
					else
					{
						if(sm.Role.Data[39]!=sm.trade.MoneyR)
						{
							GUI.TipStringBig(GTR.strTradeDone);
						}
						sm.Role.Data[39]=sm.trade.MoneyR;
						SetGameState(GTR.GAME_PLAY);
					}
				}
				break;
			case GTR.GAME_ITEM_BREAK:
				// Breaking yields two components: the ids in [10] and [12], each at a quarter of
				// the count in [11] and [13], rounded down, so a count of 10 gives 2. Both are
				// read before DecItemByIndex removes the broken item at that index.
				sm.Role.Item.AddItem(sm.Role.Item.Data[ItemInd][10], sm.Role.Item.Data[ItemInd][11]/4);
				sm.Role.Item.AddItem(sm.Role.Item.Data[ItemInd][12], sm.Role.Item.Data[ItemInd][13]/4);
				sm.Role.Item.DecItemByIndex(ItemInd, 1);
				SetGameState(GTR.GAME_MENU);
				// The menu returns to level 3 through MenuLoad so the item list is rebuilt after
				// the pack changed.
				MuLev=3;
				MenuLoad();
				break;
			case GTR.GAME_ITEM_SALE:
				// Selling pays a quarter of GetItemPrice, rounded down, so a price of 25 pays 6.
				GTMSence.AddMoney(sm.Role, sm.Role.Item.GetItemPrice(ItemInd)/4);
				sm.Role.Item.DecItemByIndex(ItemInd, 1);
				SetGameState(GTR.GAME_MENU);
				MuLev=3;
				MenuLoad();
				break;
			case GTR.GAME_WEAPON_MAKE:
			case GTR.GAME_WEAPON_LEVUP: 
			case GTR.GAME_MEDIC_MAKE:
				if(GTR.SKillMKState==1)
				{
					sm.SKillMakeStart();
				}
				break;	
			case GTR.GAME_OVER:
				// If the pack holds item 59, one is spent, Data[34] and Data[35] are refilled from
				// Data[44] and Data[45], and play resumes. With none, purchase point 4 is prepared
				// and its text fetched before the no-stone screen draws it.
				if(sm.Role.Item.GetItemCnt(59)>0)
				{
					sm.Role.Item.DecItem(59, 1);
					sm.Role.Data[34]=sm.Role.Data[44];
					sm.Role.Data[35]=sm.Role.Data[45];
					SetGameState(GTR.GAME_PLAY);
					return;
				}
				GameBuyID=4;
				GameBuyState=0;
				SMSre=WebNetInterface.PreSMSBillingPoint(GameBuyID);
				SetGameState(GTR.GAME_OVER_NOSTONE);
				break;	
			case GTR.GAME_OVER_NOSTONE:
				// The first KGL sends the SMS. Once SMSdone has set state 2, the next KGL clears
				// the purchase and returns to GAME_OVER, where the bought item 59 can be used.
				if(GameBuyState==0)
				{
					GameBuyState=1;
					WebNetInterface.SMSBillingPoint(GameBuyID,"GTS"+String.valueOf(GameBuyID)+String.valueOf(System.currentTimeMillis()));
				}
				if(GameBuyState==2)
				{
					GameBuyState=0;
					GameBuyID=0;
					SetGameState(GTR.GAME_OVER);
				}
				break;	
			}	
			break;
		case GTR.KGR:
			switch(GameState)
			{
			case GTR.GAME_MUSIC:
				snd.Lev=0;
				snd.StopBmg();
				SetGameState(GTR.GAME_TITLE);
				break;
			case GTR.GAME_HELP:
			case GTR.GAME_OPTION:
			case GTR.GAME_ABOUT:
			case GTR.GAME_LOADGAME:
				SetGameState(GTR.GAME_TITLE);
				break;
			case GTR.GAME_HELP2:
			case GTR.GAME_OPTION2:
				SetGameState(GTR.GAME_MENU);
				break;
			case GTR.GAME_SAVEGAME:
			case GTR.GAME_SAVE_COVER:
				SetGameState(GTR.GAME_PLAY);
			    break;
			case GTR.GAME_EXITGAME:
				SetGameState(GTR.GAME_TITLE);
				break;
			case GTR.GAME_PLAY:
				// The overlay can be dismissed only when no send is in progress.
				if(GameBuyID==1&&(GameBuyState==0||GameBuyState==2))
				{
					GameBuyState=0;
					GameBuyID=0;
				}
				break;
			case GTR.GAME_MAP:
				SetGameState(GTR.GAME_PLAY);
				break;
			case GTR.GAME_MENU:	
				MenuDoRK();
				break;
			case GTR.GAME_TRADE:
				if(GTR.TradeStep==0)
				{
				   GTR.TradeStep=2;
				}
				else if(GTR.TradeStep==1)
				{
					GTR.TradeStep=0;
				}
				else if(GTR.TradeStep==2)
				{
					GTR.TradeStep=0;
				}
				break;
			case GTR.GAME_ITEM_BREAK:
			// Cancelling leaves the pack unchanged, so no MenuLoad is needed.
			case GTR.GAME_ITEM_SALE:
				SetGameState(GTR.GAME_MENU);
				MuLev=3;
			    break;
			case GTR.GAME_WEAPON_MAKE:
			case GTR.GAME_WEAPON_LEVUP: 
			case GTR.GAME_MEDIC_MAKE:
				// KGR first backs out of the confirm step and leaves the screen only from step 0.
				if(GTR.SKillMKState==0)
				{
				  SetGameState(GTR.GAME_PLAY);
				}
				else if(GTR.SKillMKState==1)
				{
					GTR.SKillMKState=0;
				}
				break;	
			case GTR.GAME_OVER:
				SetGameState(GTR.GAME_TITLE);
				break;
			case GTR.GAME_OVER_NOSTONE:
				// The screen cannot be left while a send is in progress.
				if(GameBuyState!=1)
				{
					GameBuyState=0;
					GameBuyID=0;
					SetGameState(GTR.GAME_OVER);
				}
				break;
			case GTR.GAME_INITROLE:
				// SetStateLoading resets LoadCnt to 0, so the values set afterwards are the
				// loading bar's milestones. The loading screen moves to GAME_PLAY only once
				// LoadCnt reaches 50.
				SetStateLoading(GTR.GAME_PLAY);
				GTR.LoadCnt=20;
				sm.CreateSence(GTR.StartSence);
				sm.InitGameData();
				GTR.LoadCnt=50;
				break;
			}
			break;
		case GTR.KGOPT:
			// The menu key is ignored while purchase 1 is pending, outside GameState 18, or while
			// a script runs.
			if(GameBuyID!=1&&GameState==18&&sm.Script.SptNowID==0)
			{
				MenuPop();
				SetGameState(GTR.GAME_MENU);
			}
			break;
		case GTR.KGMAP:
			if(GameBuyID!=1&&GameState==18&&sm.Script.SptNowID==0&&GameBuyID!=1)
			{
				SetGameState(GTR.GAME_MAP);
			}
			break;
		case GTR.KGSHP:
			// Opens the menu directly on column 6. MenuPop builds level 2, then MenuLoad for
			// column 6 sets GameBuyID 2 and fetches its SMS text. Unlike KGOPT, this does not
			// check GameState.
			if(GameBuyID!=1)
			{
				MenuPop();
				MuLev=2;
				MuSel[1][0]=6;
				MenuLoad();
				SetGameState(GTR.GAME_MENU);
			}
			break;
		case GTR.KGJMP:
			if(GameState==GTR.GAME_WAR&&GTR.KeyUJMP==0)
			{
				GTR.KeyUJMP=1;
			}
			break;
		}		
	}
	
	private void DebugSet()
	{

		for(int i=1;i<17;i++)
		sm.Role.Item.AddItem(i, 20);
		GTMSence.AddMoney(sm.Role,5000);
	}
	
	/**
	 * Clears only the first set of key flags; unlike ClearKeyState, it leaves KeyU2 to KeyR2 and
	 * KeyUJMP as they are.
	 */
	public void GamePause()
	{
		snd.StopBmg();//暂停的时候，停止音乐
		GTR.KeyE=0;
		GTR.KeyR=0;
		GTR.KeyL=0;
		GTR.KeyD=0;	
		GTR.KeyU=0;	
		GTR.KeyF=0;	
	}
	public void GameReturn()
	{
		snd.PlayBmg();//恢复的时候，播放音乐
	}
	/**
	 * mode 0 starts a new game and passes through name entry (21). mode 1 loads the slot
	 * SaveSel+1 and goes to the scene (18). Both go through the loading screen.
	 */
	public void InitGame(int mode)
	{
		// Both modes first release the title images and GTP memory.
		gg.FreeTitleImage();
		GTP.FreeMem();
		if(mode==0)
		{
			GTR.tickcnt=0;
			GUI.CreateWordInput();
			GUI.InitWordInput();
			// SetStateLoading comes before GTMSence is built, so the loading screen is already up;
			// LoadCnt 20 and 50 mark progress on it.
			SetStateLoading(GTR.GAME_INPUTWORD);
			sm=null;
			GTR.LoadCnt=20;
			sm=new GTMSence(this,gg,1);
			GTR.LoadCnt=50;
		}
		if(mode==1)
		{
			GTR.tickcnt=0;
			SetStateLoading(GTR.GAME_PLAY);
			sm=null;
			GTR.LoadCnt=10;
			sm=new GTMSence(this,gg,0);
			GTR.LoadCnt=20;
			// gmLoad fills the new sm, and CreateSence then uses the SenceNow that gmLoad just
			// read, so these steps must stay in this order.
			gmLoad(SaveSel+1);
			GTR.LoadCnt=30;
			sm.CreateSence(sm.SenceNow);	
			
			GTR.LoadCnt=50;
		}
	}
	/**
	 * Advances only the active state, one tick per call. Any exception is printed and dropped, so
	 * the next call runs normally.
	 */
	public void Update()
	{
		try {
		switch(GameState)
		{
		    case GTR.GAME_WAR_RESULT:
		    	ResultTime++;
		    	break;
			case GTR.GAME_LOADING:
			    // CntLoading climbs by one per call toward LoadCnt, and the switch waits until
			    // both reach 50. The screen therefore lasts at least 50 calls even when loading
			    // has finished. paintLoading draws CntLoading*4 pixels of a 200-pixel bar, which
			    // is full at 50.
			    if(GTR.CntLoading<GTR.LoadCnt)GTR.CntLoading++;
			    if(GTR.CntLoading>=50&&GTR.LoadCnt>=50)
			    {
			    	SetGameState((short) GTR.LoadedPlayState);
			    }
			    break;
			case GTR.GAME_PLAY:
				sm.Update();
				CheckAchm();
				break;
		    case GTR.GAME_WAR:
		    	sm.War.Update();
				if(GTR.WarFlg==2||GTR.WarFlg==3)
				{
					// ResultTime restarts at 0 so the result rows reveal from the beginning.
					ResultTime=0;
					sm.War.GetWarResult();
					SetGameState(GTR.GAME_WAR_RESULT);
				}
		    	break;
		    case GTR.GAME_MENU:MenuUpdate();break;
		    case GTR.GAME_GAMELOCK:
		         int re=LockGame.Update();
		         // Result 1 (failure) and 3 (success) both leave the lock game; result 2 reports
		         // one opened lock and stays. Success also removes the event NPC, counts the
		         // unlock for CheckAchm and grants ItemCnt of ItemId when ItemId is above 0.
		         switch(re)
		         {
		         case 1:SetGameState(GTR.GAME_PLAY);GUI.TipString("开锁失败！");break;
		         case 2:GUI.TipString("打开一把锁");break;
		         case 3:SetGameState(GTR.GAME_PLAY);
		         GUI.TipString("开锁成功");
		         sm.ClearMan(sm.EvtNpc);
		         GTR.CntUnlock++;
		         if(LockGame.ItemId>0)
		         {
		         	sm.Role.Item.AddItem(LockGame.ItemId, LockGame.ItemCnt);
		   		 GUI.TipStringBig("得到"+String.valueOf(LockGame.ItemCnt)+"个"+GTR.ItemName[LockGame.ItemId]);		         
		         }
		         	break;
		         }
		    	break;
		    case GTR.GAME_GAMEFM:
		    	re=FMGame.Update();
		        // Result 1 means the round is over. A positive GetResult is an item id to add, and
		        // Type 1 or 2 picks which achievement counter rises. Whatever was won, the event
		        // NPC then gets Info[3]=1 and switches to action 1.
		        if(re==1)
		        {
		        	re=FMGame.GetResult();		        	
		        	if(re>0)
		        	{
		        		sm.Role.Item.AddItem(re,1);
		        		GUI.TipString(GTR.strGetOne+GTR.ItemName[re]);
		        		if(FMGame.Type==1)GTR.CntCaiYao++;
		        		if(FMGame.Type==2)GTR.CntCaiKuan++;
		        	}
		         	sm.Man[sm.EvtNpc].Info[3]=1;
		   	        sm.Man[sm.EvtNpc].npcAnimObj.StartAction(1);
		   	        SetGameState(GTR.GAME_PLAY);
		        }
		    	break;
			case GTR.GAME_WEAPON_MAKE:
			case GTR.GAME_WEAPON_LEVUP:	
			case GTR.GAME_MEDIC_MAKE:
				sm.SKillMakeRun();
				break;
			}
		}
		catch(Exception ex)
        {
			ex.printStackTrace();
        }
	}
	
	/**
	 * Zeroes both loading counters, records the state to enter afterwards, stops music and picks a
	 * random tip before showing GAME_LOADING. Callers then raise GTR.LoadCnt as their work
	 * proceeds.
	 */
	public void SetStateLoading(short loadedPlayState)
	{
		GTR.CntLoading=0;
		GTR.LoadCnt=0;
		GTR.LoadedPlayState=loadedPlayState;
		snd.StopBmg();
		GUI.strGameTip=GTR.Tip[GUI.GtsRandom(GTR.Tip.length)];
		SetGameState(GTR.GAME_LOADING);
	}
		
	/**
	 * Runs the setup for the new state, chiefly the four HaveKey flags, and stores the new state
	 * last, so the setup still sees the old GameState. States not listed keep the previous flags.
	 */
	public void SetGameState(short gameState)
	{		
		switch(gameState)
		{
		case GTR.GAME_MUSIC:
			GTR.tickcnt=0;
			GTR.HavaKeyCross=0;
			GTR.HaveKeyOK=0;
			GTR.HaveKeyYes=1;
			GTR.HaveKeyReturn=1;
			break;
		case GTR.GAME_LOGO:
			GTR.tickcnt=0;
			GTR.HavaKeyCross=0;
			GTR.HaveKeyOK=0;
			GTR.HaveKeyYes=0;
			GTR.HaveKeyReturn=0;
			break;
		case GTR.GAME_TITLE:
			// Entering the title drops the scene object, so sm stays null until InitGame builds a
			// new one.
			sm=null;
			System.gc();
			gg.LoadTitleImage();
			snd.PlayBmg(0);
			GTR.tickcnt=0;
			GTR.menuIND=0;
			GTR.HavaKeyCross=0;
			GTR.HaveKeyOK=1;
			GTR.HaveKeyYes=0;
			GTR.HaveKeyReturn=0;
			break;		
		case GTR.GAME_HELP:
		case GTR.GAME_HELP2:	
		case GTR.GAME_ABOUT:	
			gg.ResetCursor();
			GTR.HavaKeyCross=0;
			GTR.HaveKeyOK=0;
			GTR.HaveKeyYes=0;
			GTR.HaveKeyReturn=1;
			break;
		case GTR.GAME_OPTION:
		case GTR.GAME_OPTION2:
		case GTR.GAME_MAP:
		case GTR.GAME_DEBUG:
			GTR.HavaKeyCross=0;
			GTR.HaveKeyOK=0;
			GTR.HaveKeyYes=0;
			GTR.HaveKeyReturn=1;
			break;
		case GTR.GAME_LOADGAME:
		case GTR.GAME_LOAD_ERROR:
		case GTR.GAME_SAVEGAME:
		case GTR.GAME_SAVE_COVER:
		case GTR.GAME_SAVE_OK:
			GTR.HavaKeyCross=0;
			GTR.HaveKeyOK=1;
			GTR.HaveKeyYes=0;
			GTR.HaveKeyReturn=1;
			break;		
		case GTR.GAME_WAR_RESULT:
		case GTR.GAME_ROLE_LEVUP:
		case GTR.GAME_PLAY:
		case GTR.GAME_WAR:
			GTR.HavaKeyCross=1;
			GTR.HaveKeyOK=1;
			GTR.HaveKeyYes=0;
			GTR.HaveKeyReturn=0;
			break;
		case GTR.GAME_EXITGAME:
		case GTR.GAME_OVER:
			GTR.HavaKeyCross=0;
			GTR.HaveKeyOK=0;
			GTR.HaveKeyYes=1;
			GTR.HaveKeyReturn=1;
			break;
		case GTR.GAME_LOADING:
		case GTR.GAME_INITROLE:
			GTR.HavaKeyCross=0;
			GTR.HaveKeyOK=0;
			GTR.HaveKeyYes=0;
			GTR.HaveKeyReturn=0;
			break;
		case GTR.GAME_INPUTWORD:
			GTR.HavaKeyCross=1;
			GTR.HaveKeyOK=1;
			GTR.HaveKeyYes=0;
			GTR.HaveKeyReturn=0;
			break;
		case GTR.GAME_MENU:
		case GTR.GAME_ITEM_BREAK:
		case GTR.GAME_ITEM_SALE:
			GTR.HavaKeyCross=0;
			GTR.HaveKeyOK=1;
			GTR.HaveKeyYes=0;
			GTR.HaveKeyReturn=1;
			break;
		case GTR.GAME_GAMELOCK:
		case GTR.GAME_GAMEFM:
			GTR.HavaKeyCross=0;
			GTR.HaveKeyOK=1;
			GTR.HaveKeyYes=0;
			GTR.HaveKeyReturn=0;
			break;
		case GTR.GAME_TRADE:
			TradeX=TradeY=0;
			GTR.HavaKeyCross=1;
			GTR.HaveKeyOK=1;			
			GTR.HaveKeyYes=0;
			GTR.HaveKeyReturn=0;
			break;
		case GTR.GAME_WEAPON_MAKE:
		case GTR.GAME_WEAPON_LEVUP: 
		case GTR.GAME_MEDIC_MAKE:
			// Each crafting screen opens on the first recipe with no confirm step open.
			GTR.SKillInd=0;
			GTR.SKillMKState=0;
			GTR.HavaKeyCross=0;
			GTR.HaveKeyOK=1;
			GTR.HaveKeyYes=0;
			GTR.HaveKeyReturn=0;
			break;
		}
		GameState=gameState;
	}

	
	/**
	 * Sets where each menu level settles: levels 1 and 2 at the origin, level 3 at x 100 and level
	 * 4 at x 200. MenuPop supplies the starting positions they slide from.
	 */
	private void MenuInit()
	{
		MuLev=0;
		MuSel=new int[5][8];
		// Level 1 is the top bar, with one entry per strMuX title.
		MuSel[1][1]=GTR.strMuX.length;
		
		MuSel[1][4]=0;
		MuSel[1][5]=0;
		
		MuSel[2][4]=0;
		MuSel[2][5]=0;
		
		MuSel[3][4]=100;
		MuSel[3][5]=0;
		
		MuSel[4][4]=200;
		MuSel[4][5]=0;
	}
	
	/**
	 * Fills the list for the current MuLev and resets that level's cursor and count. MuLev 0
	 * builds the partner and mission lists before the menu opens, 2 picks the column's list, and 3
	 * and 4 build sub-lists for the selected entry. EquipSet runs first so equipment data is
	 * current.
	 */
	private void MenuLoad()
	{
		sm.EquipSet();
		if(MuLev==0)
		{
			GTR.strMuSY0=new String[sm.PartnerCnt];
			for(int i=0;i<sm.PartnerCnt;i++)
			{
				GTR.strMuSY0[i]=GTR.NpcName[sm.Partner[i].Info[0]];
			}
			// With no missions, the list is a single strNull row, so a count never reaches 0;
			// MenuDoOK checks MissCnt before opening it.
			if(GTMSence.MissCnt==0)
			{
				GTR.strMuSY3=new String[1];
				GTR.strMuSY3[0]=GTR.strNull;
			}
			else
			{
				GTR.strMuSY3=new String[GTMSence.MissCnt];
				for(int i=0;i<GTMSence.MissCnt;i++)
				{
					GTR.strMuSY3[i]=GTR.MissName[GTMSence.MissList[i]];
				}
			}
			
			// The menu always opens on the partner column, which MenuPop also selects.
			GTR.strMuY1=GTR.strMuSY0;
			MuSel[2][0]=0;
			MuSel[2][1]=GTR.strMuY1.length;
		}
		if(MuLev==2)
		{
			switch(MuSel[1][0])
			{
			case 0:GTR.strMuY1=GTR.strMuSY0;break;
			case 1:GTR.strMuY1=GTR.strMuSY1;break;
			case 2:GTR.strMuY1=GTR.strMuSY2;break;
			case 3:GTR.strMuY1=GTR.strMuSY3;break;
			case 4:GTR.strMuY1=GTR.strMuSY4;break;
			case 5:GTR.strMuY1=GTR.strMuSY5;break;
			// Showing the shop column prepares purchase point 2 and fetches its SMS text. DrawMenu
			// then sets GameBuyID to 2, 3 or 4 from the highlighted entry.
			case 6:
				   GTR.strMuY1=GTR.strMuSY6;				
				   GameBuyID=2;
				   SMSre=WebNetInterface.PreSMSBillingPoint(GameBuyID);
				   break;
			}
			MuSel[2][0]=0;
			MuSel[2][1]=GTR.strMuY1.length;
		}
		if(MuLev==3)
		{
			sm.EquipSet();
			if(MuSel[1][0]==1)
			{		
				MuSelWuxue(MuSel[2][0]);		
				GTR.strMuY2=GTR.strMuSelect;
			}
			if(MuSel[1][0]==2)
			{
				MuSelItems(MuSel[2][0]);
				GTR.strMuY2=GTR.strMuSelect;
			}
			if(MuSel[1][0]==3)
			{
				// The mission text is read from a file named by the mission id. A single empty
				// entry gives this level a count of 1, because DrawMenu shows the text in place of
				// a list.
				int ind=GTMSence.MissList[MuSel[2][0]];
				GTR.strMuMissCont=GUI.LoadStrFromFile(GTR.strMisDir+String.valueOf(ind));
				GTR.strMuY2=new String[1];
			}
			if(MuSel[1][0]==4)
			{
				MuSelAchm(MuSel[2][0]);
				GTR.strMuY2=GTR.strMuSelect;
			}
			// Only entry 3 of column 5 has a level-3 list: the no/yes confirmation for returning
			// to the title.
			if(MuSel[1][0]==5&&MuSel[2][0]==3)
			{
				GTR.strMuY2=new String[2];
				GTR.strMuY2[0]=GTR.strNO;
				GTR.strMuY2[1]=GTR.strYES;
			}
			if(MuSel[1][0]==6)
			{
				GTR.strMuY2=new String[1];
				GTR.strMuY2[0]=GTR.strNull;
			}
			MuSel[3][0]=0;
			MuSel[3][1]=GTR.strMuY2.length;
		}
		if(MuLev==4)
		{
			if(MuSel[1][0]==1)
			{
				switch(MuSel[2][0])
				{
				case 0:									
					// The list holds GetRoleLianJiCnt()+1 entries of strMuSubSY10: entry 0, which
					// MenuDoOK ignores, plus one per Data[20+i] slot that DrawMenu lists. A count
					// of 3 gives 4 entries.
					int cnt=sm.GetRoleLianJiCnt();						
					GTR.strMuY3=new String[cnt+1];
					for(int i=0;i<GTR.strMuY3.length;i++)
					GTR.strMuY3[i]=GTR.strMuSubSY10[i];
					break;
				case 1:
					GTR.strMuY3=GTR.strMuSubSY11;				
					break;
				case 2:case 3:
					GTR.strMuY3=GTR.strMuSubSY12;				
					break;
				case 4: case 5:	
					GTR.strMuY3=GTR.strMuSubSY14;				
					break;
				}			
			}
			if(MuSel[1][0]==2)
			{
				switch(MuSel[2][0])
				{
				case 0:
					GTR.strMuY3=GTR.strMuSubSY20;				
					break;
				case 1:
					GTR.strMuY3=GTR.strMuSubSY21;				
					break;
				case 2:
					GTR.strMuY3=GTR.strMuSubSY22;				
					break;
				}			
			}
			MuSel[4][0]=0;
			MuSel[4][1]=GTR.strMuY3.length;
		}
	}
	
	/**
	 * Places levels 1 to 3 away from their targets so MenuUpdate slides them in, and selects the
	 * first column and entry. MenuLoad runs before MuLev becomes 2, so with the menu closed it
	 * takes the MuLev 0 branch that builds the partner and mission lists.
	 */
	public void MenuPop()
	{
		MuSel[1][2]=0;
		MuSel[1][3]=-40;
		MuSel[2][2]=-100;
		MuSel[2][3]=60;
		MuSel[3][2]=250;
		MuSel[3][3]=60;
		MuSel[1][0]=0;
		MuSel[2][0]=0;
		MenuLoad();
		MuLev=2;
	}
	/**
	 * Steps back one level from 3 or 4. From level 2 it closes the menu, clears the role's
	 * Info[15] and returns to the scene.
	 */
	private void MenuDoRK()
	{		
		if(MuLev>2)
		{
			MuLev--;//返回到上一层菜单
		}
		else if(MuLev==2)
		{
			MuLev=0;
			sm.Role.Info[15]=0;
			SetGameState(GTR.GAME_PLAY);
		}
	}
	
	/**
	 * Each call halves the gap between drawn and target position with an arithmetic shift. From 0
	 * toward 100 it goes 50, 75, 87, 93, 96, 98, 99, then snaps to 100. The snap is needed because
	 * a gap of +1 gives 1>>1 = 0 and would never close.
	 */
	private void MenuUpdate()
	{
		if(MuLev>=1)
		{
			for(int i=1;i<MuSel.length;i++)
			{			
				if(MuSel[i][2]!=MuSel[i][4])
				{
					MuSel[i][2]+=(MuSel[i][4]-MuSel[i][2])>>1;
					if(MuSel[i][2]==MuSel[i][4]+1||MuSel[i][2]==MuSel[i][4]-1)
					{
						MuSel[i][2]=MuSel[i][4];
					}
				}
				if(MuSel[i][3]!=MuSel[i][5])
				{
					MuSel[i][3]+=(MuSel[i][5]-MuSel[i][3])>>1;
					if(MuSel[i][3]==MuSel[i][5]+1||MuSel[i][3]==MuSel[i][5]-1)
					{
						MuSel[i][3]=MuSel[i][5];
					}
				}		
			}		
			// Holding OK at level 4 of the skill column, on entry 0, trains the selected skill
			// once per call, spending one Data[43] through AddWXExp each time. A level-up (result
			// 1) clears KeyF to stop the repeat; at the top level (result 2) the point is refunded
			// and the repeat also stops.
			if(GTR.KeyF==1&&MuLev==4&&MuSel[1][0]==1&&MuSel[4][0]==0)
			{
				int ind=GTR.MenuSelectID[MuSel[3][0]];
				if(ind>0)
				if(sm.Role.Data[43]>0)
				{
					int re=GTMSence.AddWXExp(sm.Role,ind, 1);
					sm.Role.Data[43]--;
		        	if(re==1)
		        	{
		        		GUI.TipStringBig(GTR.strSkillLevup);
		        		GTR.KeyF=0;
		        	}
		        	else if(re==2)
		        	{
		        		GUI.TipString(GTR.strLevIsTop);
		            	GTR.KeyF=0;
		            	sm.Role.Data[43]++;
		        	}
				}
			}
		}
	}
	/**
	 * At level 2, OK opens level 3 for columns 1 to 4 (missions only when there are any), runs the
	 * system entries of column 5, or sends the highlighted purchase in column 6. At level 3 it
	 * opens level 4 or answers the title confirmation; at level 4 it applies the choice.
	 */
	private void MenuDoOK()
	{
		if(MuLev==0)return;
		switch(MuLev)
		{
		case 2:
			if(MuSel[1][0]==1||MuSel[1][0]==2)
			{
				MuLev=3;
				MenuLoad();
				// Level 3 restarts from x 250, y 30 each time it opens, so it slides in toward its
				// target again.
				MuSel[3][2]=250;
				MuSel[3][3]=30;
			}
			else if(MuSel[1][0]==3)
			{
				if(GTMSence.MissCnt!=0)
				{
					MuLev=3;
					MenuLoad();
					MuSel[3][2]=250;
					MuSel[3][3]=30;
				}
			}
			else if(MuSel[1][0]==4)
			{
				MuLev=3;
				MenuLoad();
				MuSel[3][2]=250;
				MuSel[3][3]=30;
			}
			else if(MuSel[1][0]==5)//系统
			{
				if(MuSel[2][0]==0)//网络
				{
					WebNetInterface.StartWeb(GTP.gts);
				}	
				else if(MuSel[2][0]==1)//声音
				{
					SetGameState(GTR.GAME_OPTION2);
				}
				else if(MuSel[2][0]==2)//帮助
				{
					SetGameState(GTR.GAME_HELP2);
				}
				else if(MuSel[2][0]==3)//返回标题确认
				{
					MuLev=3;
					MenuLoad();
				}
			}
			else if(MuSel[1][0]==6)
			{
				// A second OK while sending does nothing. After a result, OK only clears the
				// message, and a further OK sends again.
				if(GameBuyState==1)
				{
					//正在发送，不处理
				}
				else if(GameBuyState==2)
				{
					GameBuyState=0;
					
				}
				else if(GameBuyID>1&&GameBuyID<5)
				{
					GameBuyState=1;
					WebNetInterface.SMSBillingPoint(GameBuyID,"GTS"+String.valueOf(GameBuyID)+String.valueOf(System.currentTimeMillis()));
				}
			}
			break;
		case 3:
			if(MuSel[1][0]==1)
			{
				// Skill placeholder rows carry id 0 and item placeholder rows carry -1, so these
				// tests keep an empty list from opening level 4.
				if(GTR.MenuSelectID[MuSel[3][0]]>0)
				{
					MuLev=4;
					GTR.KeyF=0;
					MenuLoad();
				}
			}	
			else if(MuSel[1][0]==2)
			{
				int id=GTR.MenuSelectID[MuSel[3][0]];
				// Items whose Data[id][1] is 46, and any entry in sub-list 3 or later, do not open
				// level 4.
				if(MuSel[2][0]<3)
				if(id>=0&&sm.Role.Item.Data[id][1]!=46)
				{
					MuLev=4;
					GTR.KeyF=0;
					MenuLoad();
				}
			}
			else if(MuSel[1][0]==5)
			{
				if(MuSel[2][0]==3)
				{
					if(MuSel[3][0]==0)//取消
					{
						MuLev=2;
					}
					else if(MuSel[3][0]==1)//确定
					{
						MuLev=0;
						SetGameState(GTR.GAME_TITLE);
					}
				}
			}
		break;
		case 4:
			if(MuSel[1][0]==1)
			{
				int ind=GTR.MenuSelectID[MuSel[3][0]];
				int i=MuSel[4][0];
				// Entry 0 of a level-4 skill list does nothing. Entry n stores the skill id in the
				// slot for n-1, so entry 2 in sub-list 0 writes Data[21].
				if(i==0)
				{
					return;
				}
				i--;
				switch(MuSel[2][0])
				{
				case 0:
					sm.Role.Data[i+20]=ind;
					MuLev=3;
					break;
				case 1:
					sm.Role.Data[i+25]=ind;
					MuLev=3;
					break;
				case 2:
					sm.Role.Data[i+27]=ind;
					MuLev=3;
					break;
				case 3:
					sm.Role.Data[i+28]=ind;
					MuLev=3;
					break;
				}
			}
			else if(MuSel[1][0]==2)
			{
				int ind=GTR.MenuSelectID[MuSel[3][0]];
				int i=MuSel[4][0];
				switch(MuSel[2][0])
				{
				case 0:
					if(i==0)
					{
						// EquipItem gets the item's type Data[ind][1] when it is 32, 33, 34 or 35;
						// for other types the values are only recomputed and the tip shown.
						if(sm.Role.Item.Data[ind][1]==32)
						{
							sm.EquipItem(ind, 32);
						}
						else if(sm.Role.Item.Data[ind][1]==34)
						{
							sm.EquipItem(ind, 34);
						}
						else if(sm.Role.Item.Data[ind][1]==33)
						{
							sm.EquipItem(ind, 33);
						}
						else if(sm.Role.Item.Data[ind][1]==35)
						{
							sm.EquipItem(ind, 35);
						}
						GTMSence.SetFinalValue(sm.Role);
						MuLev=3;
						GUI.TipString(GTR.strSetEquip);
					}
					if(i==1)
					{
						// Break and sell only record ItemInd and ask. KGL in GAME_ITEM_BREAK or
						// GAME_ITEM_SALE does the work, using the same quarter counts shown in
						// this text, and returns to level 3.
						ItemInd=ind;
						 SetGameState(GTR.GAME_ITEM_BREAK);
						 GTR.StrItemWord="分解"+GTR.ItemName[sm.Role.Item.Data[ind][0]]+"将得到"
						 +String.valueOf(sm.Role.Item.Data[ind][11]/4)+"个"+
						 GTR.ItemName[sm.Role.Item.Data[ind][10]]+"和"
					     +String.valueOf(sm.Role.Item.Data[ind][13]/4)+"个"+
						 GTR.ItemName[sm.Role.Item.Data[ind][12]];
					}
					if(i==2)
					{
						ItemInd=ind;
						 SetGameState(GTR.GAME_ITEM_SALE);
						 GTR.StrItemWord="卖出"+GTR.ItemName[sm.Role.Item.Data[ind][0]]+"，收购价"+
						 String.valueOf(sm.Role.Item.GetItemPrice(ind)/4);
					}
					break;
				case 1:
					if(i==0)
					{
						// Using an item can change the pack, so the list is rebuilt.
						sm.UseItem(sm.Role, ind);
						MuLev=3;
						MenuLoad();
					}
					if(i==1)
					{
						ItemInd=ind;
						 SetGameState(GTR.GAME_ITEM_SALE);
						 GTR.StrItemWord="卖出"+GTR.ItemName[sm.Role.Item.Data[ind][0]]+"，收购价"+
						 String.valueOf(sm.Role.Item.GetItemPrice(ind)/4);
					}
					break;
				case 2:
					if(i==0)
					{
						ItemInd=ind;
						 SetGameState(GTR.GAME_ITEM_SALE);
						 GTR.StrItemWord="卖出"+GTR.ItemName[sm.Role.Item.Data[ind][0]]+"，收购价"+
						 String.valueOf(sm.Role.Item.GetItemPrice(ind)/4);
					}
					break;
				}
			}			
			break;
		}
	}

	/**
	 * Left and right act only at level 2 and clamp to the strMuX columns without wrapping. A real
	 * column change resets the list cursor, moves levels 2 and 3 back to their slide-in start, and
	 * reloads.
	 */
	private void MenuDoX(int dx)
	{		
		if(MuLev==0)return;
		if(MuLev==2)
		{
		   	int x= MuSel[1][0]+dx;
		   	if(x<0)x=0;
		   	if(x>MuSel[1][1]-1)x=MuSel[1][1]-1;
		   	if(x!=MuSel[1][0])
		   	{
		   		MuSel[2][2]=-100;
		   		MuSel[2][3]=30;
		   		
		   		MuSel[3][2]=250;
		   		MuSel[3][3]=30;
		   		
		   		MuSel[1][0]=x;
		   		MuSel[2][0]=0;
		   		MenuLoad();
		   	}
		}
	}
	
	/**
	 * Moves the active level's cursor, clamped to 0..count-1. At level 2 a move also restarts the
	 * level-3 slide, since that panel depends on the highlighted entry.
	 */
	private void MenuDoY(int dy)
	{		
		if(MuLev==0)return;
		int y= MuSel[MuLev][0]+dy;
		if(y<0)y=0;
		if(y>MuSel[MuLev][1]-1)y=MuSel[MuLev][1]-1;
		if(MuSel[MuLev][0]!=y)
		{
			MuSel[MuLev][0]=y;
			if(MuLev==2)
			{
				MuSel[3][2]=250;
				MuSel[3][3]=30;
			}
		}
	}
	

	/**
	 * Lists the learned skills (WGLev above 0) whose category WuXue[i][2] equals muenid+1,
	 * skipping id 0. A first pass counts them and a second pass in the same order fills
	 * strMuSelect and MenuSelectID. With none, it returns a single strNull row with id 0.
	 */
	private int MuSelWuxue(int muenid)//武功显示
	{
		int siz=0;
		int ind=muenid+1;
		siz=0;
		for(int i=1;i<sm.Role.WGLev.length;i++)
		{
			if(sm.Role.WGLev[i]>0)
			if(GTR.WuXue[i][2]==ind)
				siz++;
		}
		if(siz!=0)
		{
			GTR.strMuSelect=new String[siz];
			GTR.MenuSelectID=new int[siz];
		    siz=0;
		    for(int i=1;i<sm.Role.WGLev.length;i++)
			{
				if(sm.Role.WGLev[i]>0)
				if(GTR.WuXue[i][2]==ind)
				{
					GTR.MenuSelectID[siz]=i;
					GTR.strMuSelect[siz]=GTR.SkillName[i];
					siz++;
				}		
				if(siz==GTR.strMuSelect.length)break;
			}		
		}
		else
		{
			GTR.strMuSelect=new String[1];
			GTR.MenuSelectID=new int[1];
			GTR.strMuSelect[0]=GTR.strNull;
			GTR.MenuSelectID[0]=0;
			siz=1;
		}
		return siz;
	}
	

	/**
	 * Picks pack rows whose type Data[i][1] lies strictly between the sub-list's bounds: 0 gives
	 * 31 to 49, 1 gives 21 to 29, 2 gives 11 to 19, and 3 gives 51 to 59. Any other muenid leaves
	 * both bounds at 0, matches nothing and yields the placeholder, whose id -1 marks it as no
	 * item.
	 */
	private int MuSelItems(int muenid)
	{
		int siz=0;
		int sta=0;
		int end=0;
		if(muenid==0)
		{
			sta=30;
			end=50;
		}
		else if(muenid==1)
		{
			sta=20;
			end=30;
		}
		else if(muenid==2)
		{
			sta=10;
			end=20;
		}
		else if(muenid==3)
		{
			sta=50;
			end=60;
		}
		for(int i=0;i<sm.Role.Item.Data.length;i++)
		{
			if(sm.Role.Item.Data[i][1]>sta&&sm.Role.Item.Data[i][1]<end)
				siz++;
		}
		
		if(siz!=0)
		{
		   GTR.strMuSelect=new String[siz];
		   GTR.MenuSelectID=new int[siz];
		   siz=0;
		   for(int i=0;i<sm.Role.Item.Data.length;i++)
		   {
			if(sm.Role.Item.Data[i][1]>sta&&sm.Role.Item.Data[i][1]<end)
			{
				GTR.MenuSelectID[siz]=i;
				GTR.strMuSelect[siz]=GTR.ItemName[sm.Role.Item.Data[i][0]];
				siz++;
			}		
			if(siz==GTR.strMuSelect.length)break;
		   }
		}
		else
		{
			GTR.strMuSelect=new String[1];
			GTR.MenuSelectID=new int[1];
			GTR.strMuSelect[0]=GTR.strNull;
			GTR.MenuSelectID[0]=-1;
			siz=1;
		}
		return siz;
	}
	
	/**
	 * Splits achievements with Data[i][1] above 0 into three lists by Data[i][2]: 9 goes to list
	 * 0, 2 or 14 to list 1, and every other value to list 2. Counting and filling use the same
	 * test, so the arrays fit exactly; an empty result gets a strNull row with id 0.
	 */
	private int MuSelAchm(int muenid)
	{
		int siz=0;
		int ind=0;
		if(muenid==0)
		{
			siz=0;
			for(int i=1;i<cjsys.Data.length;i++)
			{
				if(cjsys.Data[i][1]>0)
				if(cjsys.Data[i][2]==9)
					siz++;
			}
		}
		if(muenid==1)
		{
			siz=0;
			for(int i=1;i<cjsys.Data.length;i++)
			{
				if(cjsys.Data[i][1]>0)
				if(cjsys.Data[i][2]==2||cjsys.Data[i][2]==14)
					siz++;
			}
		}
		if(muenid==2)
		{
			siz=0;
			for(int i=1;i<cjsys.Data.length;i++)
			{
				if(cjsys.Data[i][1]>0)
				if(cjsys.Data[i][2]!=9&&cjsys.Data[i][2]!=2
				   &&cjsys.Data[i][2]!=14)
					siz++;
			}
		}
		if(siz==0)
		{
			GTR.strMuSelect=new String[1];
			GTR.MenuSelectID=new int[1];
			GTR.strMuSelect[0]=GTR.strNull;
			GTR.MenuSelectID[0]=0;
			siz=1;
		}
		else
		{
		GTR.strMuSelect=new String[siz];
		GTR.MenuSelectID=new int[siz];
		if(muenid==0)
		{
		ind=0;
		for(int i=1;i<cjsys.Data.length;i++)
		{
			if(cjsys.Data[i][1]>0)
			if(cjsys.Data[i][2]==9)
			{
				GTR.MenuSelectID[ind]=i;
				GTR.strMuSelect[ind]=GTR.strAchm[i];
				ind++;
			}
			if(ind==siz)break;
		}		
		}
		if(muenid==1)
		{
			ind=0;
			for(int i=1;i<cjsys.Data.length;i++)
			{
				if(cjsys.Data[i][1]>0)
				if(cjsys.Data[i][2]==2||cjsys.Data[i][2]==14)
				{
					GTR.MenuSelectID[ind]=i;
					GTR.strMuSelect[ind]=GTR.strAchm[i];
					ind++;
				}
				if(ind==siz)break;
			}		
			}
		if(muenid==2)
		{
			ind=0;
			for(int i=1;i<cjsys.Data.length;i++)
			{
				if(cjsys.Data[i][1]>0)
				if(cjsys.Data[i][2]!=9&&cjsys.Data[i][2]!=2
				   &&cjsys.Data[i][2]!=14)
				{
					GTR.MenuSelectID[ind]=i;
					GTR.strMuSelect[ind]=GTR.strAchm[i];
					ind++;
				}
				if(ind==siz)break;
			}		
			}
		}
		return siz;
	}
	
	/**
	 * Each vertical list places the selection at y+zy1 and draws up to three entries below and
	 * three above it, colored by distance through COLMENU[0..3]. The top bar is drawn after the
	 * lists so it sits over them, and the info panels for the selected entry come last.
	 */
	private void DrawMenu()
	{		
		if(MuLev==0)return;
		int ux=76;
		int uy=25;
		int hx=25;
		int hy=5;
		int zx1=4;
		int zy1=105;
		
		int RInfoX=200;
		int RInfoY=30;
		int viewW=GTR.scWidth-240;
		int viewH=GTR.scHeight-RInfoY;
		
		int infoW=300;
		int infoH=80;
		int infoX=(GTR.scWidth-infoW)/2;
		int infoY=GTR.scHeight-infoH;
		int x=MuSel[2][2];
		int y=MuSel[2][3];
		GUI.drawMenuY(x, y);
		int k=0;
		for(int i=MuSel[2][0];i<MuSel[2][1];i++)
		{
			GUI.drawStr(GTR.strMuY1[i], x+zx1, y+zy1+uy*k, GUI.COLMENU[k], 1);
			k++;
			if(k>3)break;
		}
		k=0;
		for(int i=MuSel[2][0];i>=0;i--)
		{
			GUI.drawStr(GTR.strMuY1[i], x+zx1, y+zy1-uy*k, GUI.COLMENU[k], 1);
			k++;
			if(k>3)break;
		}
		
		// The selection box marks only the level currently taking input.
		if(MuLev==2)//选择一级菜单
		GUI.drawSelBox(x+zx1, y+zy1-3, ux, uy);
		
		if(MuLev>=3)//选择二级菜单
    	{
		    	// Column 3 shows the mission text in place of a list.
		    	if(MuSel[1][0]!=3)
		    	{
			    	x=MuSel[3][2];
					y=MuSel[3][3];
					GUI.drawMenuY(x, y);
					k=0;
					for(int i=MuSel[3][0];i<MuSel[3][1];i++)
					{
						GUI.drawStr(GTR.strMuY2[i], x+zx1, y+zy1+uy*k, GUI.COLMENU[k], 1);
						k++;
						if(k>3)break;
					}
					k=0;
					for(int i=MuSel[3][0];i>=0;i--)
					{
						GUI.drawStr(GTR.strMuY2[i], x+zx1, y+zy1-uy*k, GUI.COLMENU[k], 1);
						k++;
						if(k>3)break;
					}
					if(MuLev==3)//选择二级菜单
					GUI.drawSelBox(x+zx1, y+zy1-3, ux, uy);
		    	}
		    	
		    	if(MuSel[1][0]==1&&MuLev==3)//选择连携技
			    {
			    	switch(MuSel[2][0])
			    	{
			    	case 0:
			    		GUI.drawView(RInfoX, RInfoY, viewW, viewH, GUI.COLBLACK);
			    		GUI.drawStr(GTR.strLZB,RInfoX+20, RInfoY+4,GUI.COLBLUE, 1);
			    		// Lists the role's link skills from Data[20] onward, with an arrow between
			    		// each pair.
			    		for(int i=0;i<sm.GetRoleLianJiCnt();i++)
			    		{		
			    			k=sm.Role.Data[i+20];
			    			String s=GTR.SkillName[k];
							GUI.drawStr(s, RInfoX+10, i * 25 + 50, GUI.COLWHITE, 1);
			    		}
			    		for(int i=0;i<sm.GetRoleLianJiCnt()-1;i++)
			    		{
			    			GUI.drawArrowDT(RInfoX+30, GUI.fontHeight + 54 + i * 25);
			    		}
			    		break;
			    	case 1:
			    		GUI.drawView(RInfoX, RInfoY, viewW, viewH, GUI.COLBLACK);
			    		GUI.drawStr(GTR.strMuSubSY11[1],RInfoX+10, RInfoY+5,GUI.COLBLUE, 1);
			    		k=sm.Role.Data[25];
			    		GUI.drawStr(GTR.SkillName[k],RInfoX+5, RInfoY+25, GUI.COLWHITE, 1);
				    	
			    		GUI.drawStr(GTR.strMuSubSY11[2],RInfoX+10, RInfoY+65,GUI.COLBLUE, 1);
			    		k=sm.Role.Data[26];
			    		GUI.drawStr(GTR.SkillName[k],RInfoX+5, RInfoY+85, GUI.COLWHITE, 1);
			    		
				    	break;
			    	case 2:			    		
			    		GUI.drawView(RInfoX, RInfoY, viewW, viewH, GUI.COLBLACK);
			    		GUI.drawStr(GTR.strANQI,RInfoX+10, RInfoY+5,GUI.COLBLUE, 1);
			    		k=sm.Role.Data[27];
			    		GUI.drawStr(GTR.SkillName[k],RInfoX+5, RInfoY+25, GUI.COLWHITE, 1);
				    	break;
			    	case 3:			    	
			    		GUI.drawView(RInfoX, RInfoY, viewW, viewH, GUI.COLBLACK);
			    		GUI.drawStr(GTR.strKJJ,RInfoX+10, RInfoY+5,GUI.COLBLUE, 1);
			    		k=sm.Role.Data[28];
			    		GUI.drawStr(GTR.SkillName[k],RInfoX+5, RInfoY+25, GUI.COLWHITE, 1);
				    	break;
			    	}
			    }//选择连携技	
		    	
		    	if(MuSel[1][0]==2&&MuLev==3)//选择装备
		    	{
		    		switch(MuSel[2][0])
			    	{
			    	case 0:							
			    		GUI.drawView(RInfoX, RInfoY, viewW, viewH, GUI.COLBLACK);
			    		GUI.drawStr(GTR.strAttack,RInfoX+15, RInfoY+5,GUI.COLBLUE, 1);
			    		GUI.drawNumber(GTR.ImgNum1, RInfoX + 45, RInfoY+5, sm.Role.Data[46],0);
			    		
			    		GUI.drawStr(GTR.strDefense,RInfoX+15, RInfoY+30,GUI.COLBLUE, 1);
			    		GUI.drawNumber(GTR.ImgNum1, RInfoX + 45, RInfoY+30, sm.Role.Data[47],0);
			    		
			    		GUI.drawStr(GTR.strEquip,RInfoX+10, RInfoY+60,GUI.COLBLUE, 1);			    		
			    		sm.DrawRoleEquip(RInfoX+6, RInfoY+80);
			    		
			    		break;	
			    	case 1:							
			    		GUI.drawView(RInfoX, RInfoY, viewW, viewH, GUI.COLBLACK);
			    		GUI.drawStr(GTR.strLife,RInfoX+10, RInfoY+5,GUI.COLBLUE, 1);
			    		GUI.drawTwoNumber(GTR.ImgNum1, RInfoX+15, RInfoY+25, sm.Role.Data[34],sm.Role.Data[44]);
			    		
			    		GUI.drawStr(GTR.strMana,RInfoX+10, RInfoY+45,GUI.COLBLUE, 1);
			    		GUI.drawTwoNumber(GTR.ImgNum1, RInfoX + 15, RInfoY+65, sm.Role.Data[35],sm.Role.Data[45]);
			    		
			    		break;
			    	}
		    	}
		    	if(MuSel[1][0]==3)//任务介绍
		    	{
		    		int mid=GTMSence.MissList[MuSel[2][0]];
		    		x=MuSel[3][2];
		    		y=MuSel[3][3]+30;
		    		GUI.drawView(x, y, GTR.InputWidth,GTR.scHeight-RInfoY);
		    		
		    		GUI.drawCutString(GTR.strMuMissCont,x+10,y+10,GTR.InputWidth-20,
		    				GTR.scHeight, 0, GUI.COLWHITE, 0);		    		
		    		// A positive mission id also shows completed objectives against required
		    		// objectives.
		    		if(mid>0)
		    		{
		    			GUI.drawStr(GTR.strMissComp, x+5, GTR.scHeight-43, GUI.COLBLUE,0);	
		    			GUI.drawTwoNumber(GTR.ImgNum1, x + 8+GUI.GetStrWidth(GTR.strMissComp),GTR.scHeight-40, sm.MissSys.GetMissCompleteCnt(mid),sm.MissSys.GetMissObjCnt(mid));    	
		    		}
		    	}
    	}
		if(MuLev>=4)//选择三级菜单
    	{
	    	x=MuSel[4][2];
			y=MuSel[4][3];
			GUI.drawMenuY(x, y);
			k=0;
			for(int i=MuSel[4][0];i<MuSel[4][1];i++)
			{
				GUI.drawStr(GTR.strMuY3[i], x+zx1, y+zy1+uy*k, GUI.COLMENU[k], 1);
				k++;
				if(k>3)break;
			}
			k=0;
			for(int i=MuSel[4][0];i>=0;i--)
			{
				GUI.drawStr(GTR.strMuY3[i], x+zx1, y+zy1-uy*k, GUI.COLMENU[k], 1);
				k++;
				if(k>3)break;
			}
			GUI.drawSelBox(x+zx1, y+zy1-3, ux, uy);
    	}
		
		x=MuSel[1][2];
		y=MuSel[1][3];
		GUI.drawMenuX(x, y);
		k=0;
		for(int i=MuSel[1][0];i<MuSel[1][1];i++)
		{
			GUI.drawStr(GTR.strMuX[i], x+hx+ux*k, y+hy, GUI.COLMENU[k], 1);
			k++;
			if(k>3)break;
		}
		
		if(MuLev==2)//选择层菜单
    	{	
				if(MuSel[1][0]==0)//同伴显示
		    	{
					// Partner Info[8] is an index into sm.Man, the same value gmSave writes for
					// the role and for each partner.
					int ind=sm.Partner[MuSel[2][0]].Info[8];
			    	x=MuSel[3][2];
		    		y=MuSel[3][3]+30;
		    		GUI.drawView(x, y, 160,GTR.scHeight-30);
		    		
		    		
					GUI.drawInfo(x+10, y+10, GTR.strLev, sm.Man[ind].Data[36],GUI.COLWHITE);
					GUI.drawInfo(x+10, y+10+25, GTR.strExp,  sm.Man[ind].Data[37],GTMSence.NextLevExp(sm.Man[ind]),GUI.COLWHITE);		
					GUI.drawInfo(x+10, y+10+25*2, GTR.strLife, sm.Man[ind].Data[34],sm.Man[ind].Data[44],GUI.COLWHITE);
					GUI.drawInfo(x+10, y+10+25*3, GTR.strMana, sm.Man[ind].Data[35],sm.Man[ind].Data[45],GUI.COLWHITE);
					GUI.drawInfo(x+10, y+10+25*4, GTR.strAttack, sm.Man[ind].Data[46],GUI.COLWHITE);
					GUI.drawInfo(x+10+80, y+10+25*4, GTR.strDefense, sm.Man[ind].Data[47],GUI.COLWHITE);
					GUI.drawInfo(x+10, y+10+25*5, GTR.strShanBi, sm.Man[ind].Data[48],GUI.COLWHITE);
					if(sm.Man[ind]!=sm.Role)  GUI.drawInfo(x+10+80, y+10+25*5, GTR.strGuanXi,  sm.Man[ind].Info[18],GUI.COLWHITE);
					GUI.drawInfo(x+10, y+10+25*6, GTR.strLLZ, sm.Man[ind].Data[43],GUI.COLBLUE);
					GUI.drawInfo(x+10, y+10+25*7, GTR.strMoney, sm.Role.Data[39],GUI.COLYELLOW);
		    	}
				if(MuSel[1][0]==6)//购买显示
		    	{
					int ind=MuSel[2][0];
			    	x=MuSel[3][2];
		    		y=MuSel[3][3]+30;
		    		GUI.drawView(x, y, 240,GTR.scHeight-30);
		    		
		    		// Drawing the shop panel also sets GameBuyID from the highlighted entry:
		    		// entries 0 to 2 give ids 2 to 4, which MenuDoOK then sends.
		    		GameBuyID=ind+2;
		    		String cstr;
		    		// Falls back to a fixed error text when no SMS text was fetched or the fetch
		    		// failed.
		    		if(SMSre==null||SMSre.m_bSuccess==false)
		    		{
		    			cstr="取得短信内容出错";
		    		}
		    		else
		    		{
		    			cstr=GTR.strSms[GameBuyID]+SMSre.m_contents;
		    		}
		    		GUI.drawCutString(cstr, x+10,y+10,240-20,GTR.scHeight-30, 0, GUI.COLWHITE, 0);
		    		
		    		if(GameBuyState==1)
		    		{	  
		    			y=(GTR.scHeight-50)/2;
		    		    GUI.drawView(0,y,GTR.scWidth, 50);
						GUI.drawStr("正在发送信息，请稍等...", 40, y+10, GUI.COLORGN, 1);				
		    		}
		    		if(GameBuyState==2)
		    		{
		    			y=(GTR.scHeight-100)/2;
				    	GUI.drawView(0,y,GTR.scWidth,100);
			    		GUI.drawCutString(GUI.strTemp, 20, y+10, GTR.scWidth-40,100, 0, GUI.COLWHITE, 0);	
		    		}
		    		GUI.drawView(0,GTR.scHeight-45,GTR.scWidth,45);
		    		GUI.drawCutString(GTR.strTipJianli, 5,GTR.scHeight-40,GTR.scWidth-10, 45, 0, GUI.COLYELLOW, 0);	
		    	}
    	}
		if(MuLev>=3&&MuSel[1][0]==1)//选择武术
	    {
			int id=GTR.MenuSelectID[MuSel[3][0]];
			int Exp=0;
			if(id>0)
			{
			    // The experience needed grows linearly with level: WuXue[id][3] +
			    // WuXue[id][5]*level, so 100 + 50*2 = 200 at level 2. Power is computed the same
			    // way from [11] and [12].
			    Exp=GTR.WuXue[id][3]+GTR.WuXue[id][5]*sm.Role.WGLev[id];
				
				GUI.drawView(infoX, infoY, infoW, infoH, GUI.COLBLACK);
				GUI.drawStr(GTR.SkillNote[id], infoX+10, infoY+5, GUI.COLGREEN, 1);
				GUI.drawStr(GTR.strLev, infoX+10, infoY+25, GUI.COLWHITE, 1);
				GUI.drawTwoNumber(GTR.ImgNum1, infoX + 14+GUI.GetStrWidth(GTR.strLev), infoY + 26, sm.Role.WGLev[id], GTR.WuXue[id][6]);
			    
				GUI.drawStr(GTR.strPower, infoX+80, infoY+25, GUI.COLWHITE, 1);
				GUI.drawNumber(GTR.ImgNum1, infoX + 84+GUI.GetStrWidth(GTR.strPower), infoY + 26, GTR.WuXue[id][11]+GTR.WuXue[id][12]*sm.Role.WGLev[id], 0);
		        
				GUI.drawTwoNumber(GTR.ImgNum1, infoX+160, infoY+26, sm.Role.WGExp[id],Exp);
				GUI.drawBar(infoX+10, infoY+62, Exp, 13, sm.Role.WGExp[id], GUI.COLORGN);
		        if(MuLev==4)
		        {
		        	GUI.drawStr(GTR.strLLZ, infoX+10, infoY+45, GUI.COLBLUE, 1);	
		        	GUI.drawNumber(GTR.ImgNum1, infoX + 14+GUI.GetStrWidth(GTR.strLLZ), infoY + 46, sm.Role.Data[43], 0);
		        }
		        // Skills 29, 32 and 39 also show how many of items 54, 53 and 52 the pack holds.
		        if(id==29)
		        {
		        	GUI.drawStr(GTR.ItemName[54], infoX+120, infoY+45, GUI.COLGREEN, 1);	
		        	GUI.drawNumber(GTR.ImgNum1, infoX + 124+GUI.GetStrWidth(GTR.ItemName[54]), infoY + 46, sm.Role.Item.GetItemCnt(54), 0);
		        }
		        else if(id==32)
				{
		        	GUI.drawStr(GTR.ItemName[53], infoX+120, infoY+45, GUI.COLGREEN, 1);	
		        	GUI.drawNumber(GTR.ImgNum1, infoX + 124+GUI.GetStrWidth(GTR.ItemName[53]), infoY + 46, sm.Role.Item.GetItemCnt(53), 0);
				}
		        else if(id==39)
				{
		        	GUI.drawStr(GTR.ItemName[52], infoX+120, infoY+45, GUI.COLGREEN, 1);	
		        	GUI.drawNumber(GTR.ImgNum1, infoX + 124+GUI.GetStrWidth(GTR.ItemName[52]), infoY + 46, sm.Role.Item.GetItemCnt(52), 0);
				}
			}
		
			// WuXue[id][7] is the preview action. It restarts only when it differs from the last
			// one shown; otherwise it keeps looping.
			id=GTR.WuXue[id][7];
			if(id>0)
			{
				if(id!=GTR.ShowRoleAnimID)
				{
					GTR.ShowRoleAnimID=id;
				    GTR.AnimShowRoleWarObj.StartAction(id);
				    GTR.AnimShowRoleWarObj.SetXY(320, 150);
				}
				GTR.AnimShowRoleWarObj.RunActionLoop();
				GTR.AnimShowRoleWarObj.draw(GUI.g, 0, 0);
			}
	    }
		if(MuLev>=3&&MuSel[1][0]==2)//选择物品
		{
			int id=GTR.MenuSelectID[MuSel[3][0]];
			if(id>=0)
			{
			int ind=sm.Role.Item.Data[id][0];
			GUI.drawView(infoX, infoY, infoW, infoH, GUI.COLBLACK);
			GUI.drawItem(ind, infoX+10, infoY+5, 1);
			GUI.drawStr(GTR.ItemNote[ind], infoX+30, infoY+5,GUI.COLGREEN, 1);
		    // Data[id][8] above 0 labels the item as equipped. Stackable kinds show the count in
		    // [6]; others show [7] when it is above 0.
		    if(sm.Role.Item.Data[id][8]>0)	
		    GUI.drawStr("装备中", infoX+170, infoY+5,GUI.COLORGN, 1);
			if(sm.Role.Item.ItemIsMoreType(ind))
			{
				GUI.drawStr(GTR.strCnt, infoX+10, infoY+25,GUI.COLGREEN, 1);	
				GUI.drawNumber(GTR.ImgNum1, infoX + 14+GUI.GetStrWidth(GTR.strCnt), infoY + 28, sm.Role.Item.Data[id][6], 0);
			}
			else
			{
				if(sm.Role.Item.Data[id][7]>0)
				{
					GUI.drawStr("强化", infoX+10, infoY+25, GUI.COLYELLOW, 1);	
					GUI.drawNumber(GTR.ImgNum1, infoX + 14+GUI.fontWidth*2, infoY + 28, sm.Role.Item.Data[id][7], 1);
				}
			}			    
			if(sm.Role.Item.Data[id][14]>0)
			{
				GUI.drawStr(GTR.strItemXGName[sm.Role.Item.Data[id][14]], infoX+10, infoY+45, GUI.COLWHITE, 1);	
				// A negative rise value is drawn with ImgNum11, and zero or positive with
				// ImgNum12.
				int gz=sm.GetWeapRiseVal(id);
				if(gz<0)
			    GUI.drawNumber(GTR.ImgNum11, infoX + 14+GUI.GetStrWidth(GTR.strItemXGName[sm.Role.Item.Data[id][14]]), infoY + 48, gz, 1);
				else
				GUI.drawNumber(GTR.ImgNum12, infoX + 14+GUI.GetStrWidth(GTR.strItemXGName[sm.Role.Item.Data[id][14]]), infoY + 48, gz, 1);
			}
			}			
		}		
	}
	
	/**
	 * Called from Update during play. AchTime counts down each call and clears NewAchID when it
	 * reaches 0, but the checks themselves run once per 60 calls. Each check reports at most one
	 * achievement and returns, so several earned together appear one per 60 calls.
	 */
	public void CheckAchm()
	{
		int ach=0;
		if(cjsys.AchTime>0&&--cjsys.AchTime==0)cjsys.NewAchID=0;
		GTR.CntTick++;
		if(GTR.CntTick<60)return;
		GTR.CntTick=0;
		
		ach=cjsys.ChkKillDR(GTR.CntKillDR);
		if(ach>0)
		{
			WebNetInterface.UpdateAchievement(ach);
			TipAchm(ach);
			return;
		}
		
		ach=cjsys.ChkKillGoodMan(GTR.CntKillHR);
		if(ach>0)
		{
			WebNetInterface.UpdateAchievement(ach);
			TipAchm(ach);
			return;
		}

		ach=cjsys.ChkBox(GTR.CntUnlock);
		if(ach>0)
		{
			WebNetInterface.UpdateAchievement(ach);
			TipAchm(ach);
			return;
		}
		ach=cjsys.ChkCaiyao(GTR.CntCaiYao);
		if(ach>0)
		{
			WebNetInterface.UpdateAchievement(ach);
			TipAchm(ach);
			return;
		}

		ach=cjsys.ChkCaikuan(GTR.CntCaiKuan);
		if(ach>0)
		{
			WebNetInterface.UpdateAchievement(ach);
			TipAchm(ach);
			return;
		}
		
		ach=cjsys.ChkMakeWeap(GTR.CntMakeWeap);
		if(ach>0)
		{
			WebNetInterface.UpdateAchievement(ach);
			TipAchm(ach);
			return;
		}
		ach=cjsys.ChkMakeMedic(GTR.CntMakeMedic);
		if(ach>0)
		{
			WebNetInterface.UpdateAchievement(ach);
			TipAchm(ach);
			return;
		}
		
		// Counts learned skills of category 2 for ChkMagic, reading WGLev at the same index as
		// each WuXue row.
		int siz=0;
		for(int i=0;i<GTR.WuXue.length;i++)
		{
			if(sm.Role.WGLev[i]>=1)//如果有这个武功
			if(GTR.WuXue[i][2]==2)//绝招
			{
				siz++;
			}
		}		
		GTR.CntJueZhao=siz;
		
		ach=cjsys.ChkMagic(GTR.CntJueZhao);
		if(ach>0)
		{
			WebNetInterface.UpdateAchievement(ach);
			TipAchm(ach);
			return;
		}
	}
	private void TipAchm(int ach)
	{
		String str="恭喜你获得成就："+GTR.strAchm[ach];
		GUI.TipStringBig(str);
	}
	/**
	 * Sorts a defeated man by Data[2] into one of two counters that CheckAchm reads. Values 1, 4,
	 * 7, 8 and 11 raise CntKillDR; 2, 3, 5, 6 and 9 raise CntKillHR; anything else raises neither.
	 */
	public static void CountKillMan(GTMMan man)
	{
		int zy=man.Data[2];
		if(zy==1||
		   zy==4||
		   zy==8||
		   zy==11||
		   zy==7)
		{
			GTR.CntKillDR++;
		}
		
		if(zy==2||
		   zy==5||
		   zy==6||
		   zy==9||
		   zy==3)
		{
			GTR.CntKillHR++;
		}
	}
	
	/**
	 * Clears the screen, draws the active state, then draws the two tip overlays on top. An
	 * exception is printed and the rest of the frame, tips included, is skipped.
	 */
	public void Draw()
	{
		int w=GTR.InputWidth;
		int h=GTR.InputHigh;
		int x=(GTR.scWidth-w)/2;
		int y=(GTR.scHeight-h)/2;
		
	    GUI.CleanScreen(0);
		try {
			
		switch(GameState)
		{
			case GTR.GAME_MUSIC:
				GUI.CleanScreen(GUI.BGColNom);
				y+=90;
				GUI.drawCutString(GTR.strSndTip, x, y, w, h, 0, GUI.COLWHITE, 1);
				GUI.drawYes();
				GUI.drawReturn();
				break;
			case GTR.GAME_LOGO:
				paintLogo();
				break;
			case GTR.GAME_TITLE:
				paintTitle();
				break;
			case GTR.GAME_HELP:
			case GTR.GAME_HELP2:
				GUI.drawView(0, 0, GTR.scWidth, GTR.scHeight, GUI.BGColNom);
				GUI.drawCutString(GTR.strHelp, x, y, w, h, 1, GUI.COLWHITE, 1);
			    GUI.drawReturn();
				break;
			case GTR.GAME_OPTION:
			case GTR.GAME_OPTION2:
				paintOption();
			    GUI.drawReturn();
				break;
			case GTR.GAME_ABOUT:
				GUI.drawView(0, 0, GTR.scWidth, GTR.scHeight, GUI.BGColNom);
				GUI.drawCutString(GTR.strAbout, x, y, w, h, 1, GUI.COLWHITE, 1);
			    GUI.drawReturn();
				break;
			case GTR.GAME_LOADGAME:
			case GTR.GAME_SAVEGAME:
				paintGameSaveFile();
				GUI.drawReturn();
				break;
			case GTR.GAME_LOAD_ERROR:
				paintGameSaveFile();
				gg.drawMessage("空存档,不能载入");
				break;
			case GTR.GAME_SAVE_COVER:
				paintGameSaveFile();
				GUI.drawQuestion("已有存档,是否覆盖?");
				break;
			case GTR.GAME_SAVE_OK:
				paintGameSaveFile();
				gg.drawMessage("保存成功!");
				break;
			case GTR.GAME_WAR_RESULT:
				sm.War.DrawWar();
				DrawWarResult();
				break;
			case GTR.GAME_ROLE_LEVUP:
				sm.Draw();
				DrawLevup();
				break;
			case GTR.GAME_EXITGAME:
				paintTitle();
				GUI.drawQuestion(GTR.strExitMain);
				break;				
			case GTR.GAME_LOADING:
				paintLoading();
				break;
			case GTR.GAME_PLAY:
				sm.Draw();
				// Purchase 1 draws its screen over the scene.
				if(GameBuyID==1)
				{
					paintSMSRightGet();
				}
				break;	
			case GTR.GAME_WAR:
				sm.War.DrawWar();
			    break;
			case GTR.GAME_MAP:
				sm.DrawMap();
				GUI.drawReturn();
				break;
			case GTR.GAME_INPUTWORD:
				DrawWordInput();
				break;
			case GTR.GAME_MENU:
				sm.Draw();
				DrawMenu();
			    GUI.drawReturn();
			    break;
			case GTR.GAME_GAMELOCK:
				DrawLockGame();
				break;
			case GTR.GAME_GAMEFM:
				FMGame.Draw();
				break;
			case GTR.GAME_TRADE:
				DrawTrade();
				break;
			case GTR.GAME_ITEM_BREAK:
			case GTR.GAME_ITEM_SALE:
				sm.Draw();
				DrawMenu();
			    GUI.drawQuestion(GTR.StrItemWord);
			    break;
			case GTR.GAME_WEAPON_MAKE:
				sm.Draw();
				DrawSkillMake(1);
			    GUI.drawReturn();
				break;		
			case GTR.GAME_WEAPON_LEVUP:
				sm.Draw();
				DrawSkillMake(2);
			    GUI.drawReturn();
				break;	
			case GTR.GAME_MEDIC_MAKE:
				sm.Draw();
				DrawSkillMake(3);
			    GUI.drawReturn();
				break;
			case GTR.GAME_OVER:
				paintGameOver();
				GUI.drawYes();
				GUI.drawReturn();
				break;
			case GTR.GAME_OVER_NOSTONE:
				GUI.CleanScreen(GUI.BGColNom);
				GUI.drawStr("没有复活石了，是否需要购买？", 20, 5, -1, 1);
				// Uses the SMSre fetched when GAME_OVER moved to this state.
				GUI.drawCutString(GTR.strSms[GameBuyID]+SMSre.m_contents, 20, 40, GTR.scWidth-40, 300, 0, GUI.COLWHITE, 1);
				GUI.drawYes();
				GUI.drawReturn();
				if(GameBuyState==1)
				{
					int py=(GTR.scHeight-50)/2;
					GUI.drawView(0,py,GTR.scWidth, 50);
					GUI.drawStr("正在发送信息，请稍等...", 40, py+10, GUI.COLORGN, 1);
				}
				if(GameBuyState==2)
				{
					int py=(GTR.scHeight-100)/2;
					GUI.drawView(0,py,GTR.scWidth,100);
					GUI.drawCutString(GUI.strTemp, 20, py+10, GTR.scWidth-40,100, 0, GUI.COLWHITE, 0);
				}
				break;
			case GTR.GAME_INITROLE:
				DrawInitRoleValue();
				break;
			case GTR.GAME_DEBUG:	    
				paintDebug();
			    break;
			}
			GUI.drawTipStr();
			GUI.drawTipStrBig();
		}
		catch(Exception ex)
        {
			ex.printStackTrace();
        }
	}

	private void paintDebug() {
		
	}

	/**
	 * Shows the count of item 59, which KGL in GAME_OVER spends.
	 */
	public void paintGameOver() {
		String str="游戏结束！&&要使用复活石吗？（原地满血复活）";		
		GUI.CleanScreen(GUI.BGColNom);
		GUI.drawCutString(str, 20, 30, GTR.scWidth-40, 300, 0, GUI.COLWHITE,1);
		GUI.drawStr("复活石数量：",20,120,GUI.COLYELLOW,1);	
		GUI.drawNumber(GTR.ImgNum1,GUI.fontWidth*6+20,120,sm.Role.Item.GetItemCnt(59),0);
	}
	
	
	/**
	 * Timed by GTR.tickcnt, which is reset on entering the logo. Ticks 0 to 19 show ImgSP1, 20 to
	 * 40 ImgSP2 and 41 to 70 ImgCP; from 71 it moves to GAME_MUSIC.
	 */
	private void paintLogo()
	{
		int t1=20;
		int t2=t1*2;
		int t3=t1*3+10;
		if(GTR.tickcnt<t1)
		{
			GUI.CleanScreen(GUI.COLWHITE);
			GUI.drawImgCenter(GUI.ImgSP1);
		}
		else if(GTR.tickcnt>=t1&&GTR.tickcnt<=t2)
		{
			GUI.CleanScreen(GUI.COLWHITE);
			GUI.drawImgCenter(GUI.ImgSP2);
		}
		else if(GTR.tickcnt>t2&&GTR.tickcnt<=t3)
		{
			GUI.CleanScreen(GUI.COLWHITE);
			GUI.drawImgCenter(GUI.ImgCP);			
		}
		else if(GTR.tickcnt>t3)
		{
			SetGameState(GTR.GAME_MUSIC);
		}
	}
	
	private void paintTitle()
	{

		int drawX=((GTR.scWidth-200)/2);
		int drawY=GTR.scHeight-80;
		GUI.g.drawImage(GUI.ImgTitle, 0, 0, GUI.T_L);
		
		GUI.g.setClip(0, 0, GTR.scWidth,GTR.scHeight);
		// The menu image is a vertical strip of 200-by-40 entries, so menuIND 2 draws strip rows
		// 80 to 119.
		GUI.DrawRegion(GUI.ImgMenu, 0, GTR.menuIND*40, 200, 40, drawX, drawY);
		GUI.g.drawImage(GUI.ImgTxGame, GTR.AreaTxicon[0][0]/GTR.scaleX, GTR.AreaTxicon[0][1]/GTR.scaleY, 0);
		GUI.g.drawImage(GUI.ImgTxCJ, GTR.AreaTxicon[1][0]/GTR.scaleX, GTR.AreaTxicon[1][1]/GTR.scaleY, 0);
		GUI.g.drawImage(GUI.ImgTxJF, GTR.AreaTxicon[2][0]/GTR.scaleX, GTR.AreaTxicon[2][1]/GTR.scaleY, 0);
	}
	
	/**
	 * Shows the on or off image according to snd.Lev, which left and right set to 0 or 5 in DoKey.
	 */
	private void paintOption()
	{
		GUI.drawView(0,0,GTR.scWidth, GTR.scHeight, GUI.BGColNom);
		if(0==snd.Lev)
		{
			GUI.drawImgCenter(GUI.ImgSndOff);
		}
		else 
		{
			GUI.drawImgCenter(GUI.ImgSndOn);
		}
		GUI.drawArrowLT(GTR.scWidth/2-60,GTR.scHeight/2);
		GUI.drawArrowRT(GTR.scWidth/2+60,GTR.scHeight/2);
	}
	
	/**
	 * Draws three slot boxes of 200 by 40, 50 pixels apart from y 60, with the selected slot in
	 * blue. A used slot shows its save counter fHead[i][0] and stored level fHead[i][2].
	 */
	private void paintGameSaveFile()
	{
		GUI.drawView(0,0,GTR.scWidth, GTR.scHeight, GUI.BGColNom);				
		int len=GUI.fontWidth*4;
		GUI.drawStr(GTR.strSelFile, (GTR.scWidth-len)/2, 10, GUI.COLGREEN, 1);		
		int y=60;
		int w=200;
		int h=40;
		int x=(GTR.scWidth-w)/2;
		for(int i=0;i<3;i++)
		{
			if(i==SaveSel)
			{
				GUI.drawView(x, i * 50+y, w, h, GUI.COLBLUE);
			}
			else
			{
				GUI.drawView(x, i * 50+y, w, h,GUI.COLBLACK);
			}
			if(SaveHead.fHead[i][1]<1 )
			GUI.drawStr(GTR.strNull, x+5, i * 50+y+10, 0xfff0f0f0, 1);	
			else
			{
			GUI.drawStr(GTR.strNo, x+5, i * 50+y+10, 0xfff0f0f0, 1);	
			GUI.drawNumber(GTR.ImgNum2, x + 42, i * 50+y+12, SaveHead.fHead[i][0],0);
			GUI.drawStr(GTR.strLev, x+80, i * 50+y+10, 0xfff0f0f0, 1);	
			GUI.drawNumber(GTR.ImgNum2, x + 42+75, i * 50+y+12, SaveHead.fHead[i][2],0);
			}
		}
	}	
	
	/**
	 * Shows the random tip chosen in SetStateLoading and a 200-pixel bar with the star marker at
	 * its tip.
	 */
	private void paintLoading()
	{
		int w=GTR.InputWidth;
		int h=GTR.InputHigh;
		int x=(GTR.scWidth -w)/2;
		int y=(GTR.scHeight -h)/2;
		
		GUI.drawView(0, 0, GTR.scWidth, GTR.scHeight, GUI.BGColNom);	
		GUI.drawStr(GTR.strGameTip, (GTR.scWidth -(GUI.fontWidth*4))/2 , 5, GUI.COLGREEN, 1);
		GUI.drawCutString(GUI.strGameTip,x,y+40,w,h,0,GUI.COLWHITE,1);
		
		w=200;
		x=(GTR.scWidth-w)/2;
		y=GTR.scHeight-50;
		GUI.g.setColor(0);
		GUI.g.drawLine(x+1, y+1, x+w, y+1);
		GUI.g.setColor(0xffffdf2b);
		GUI.g.drawLine(x+1, y+1,x+GTR.CntLoading*4, y+1);		
		GUI.g.drawImage(GUI.ImgStar, x+GTR.CntLoading*4, y+1, GUI.V_H);
	}
	
	/**
	 * Overlay for purchase 1. It shows the offer text while idle or sending, the yes and return
	 * keys only while idle, a sending notice in state 1, and SMSdone's message in state 2.
	 */
	private void paintSMSRightGet()
	{
		if(SMSre!=null&&!SMSre.m_bSuccess)
		{
		}
		String cstr=GTR.strSms[GameBuyID]+SMSre.m_contents;
		GUI.drawView(0,0,GTR.scWidth,GTR.scHeight);
		if(GameBuyState<2)
		{
			GUI.drawCutString(cstr, 50, 40, GTR.scWidth-100, GTR.scHeight-80, 1, GUI.COLWHITE, 1);
		}
		if(GameBuyState==0)
		{
			GUI.drawYes();
			GUI.drawReturn();
		}
		if(GameBuyState==1)
		{
			int y=(GTR.scHeight-50)/2;
			GUI.drawView(0,y,GTR.scWidth, 50);
			GUI.drawStr("正在发送信息，请稍等...", 40, y+10, GUI.COLORGN, 1);
		}
		if(GameBuyState==2)
		{
			GUI.drawCutString(GUI.strTemp, 50, 40, GTR.scWidth-100, GTR.scHeight-80, 1, GUI.COLWHITE, 1);
			GUI.drawReturn();
		}
	}
	
	/**
	 * Applies a finished purchase by id and records it in the header. fGame[1] grows by 4 for id
	 * 1, which also sets fGame[2] to 99, and by 2 for ids 2 to 4. Only the header is written here;
	 * money, Data[43] and items go to the live role and last only until the next gmSave. Id 9 sets
	 * just the failure text. Each handled id sets GameBuyState 2 and a text in GUI.strTemp.
	 */
	public void SMSdone(int id)
	{
		switch(id)
		{
		case 1:
			SaveHead.fGame[1]+=4;
			SaveHead.fGame[2]=99;
			gmSaveHead();
			GTMSence.AddMoney(sm.Role, 2000);
			GUI.strTemp="购买成功！消费记录已保存！重新开始游戏，此功能不再要求付费,感谢您的支持！主角已获得2000金币，请及时存盘！";
			GameBuyState=2;
			break;
		case 2:
			SaveHead.fGame[1]+=2;
			gmSaveHead();
			GTMSence.AddMoney(sm.Role, 5000);
			GUI.strTemp="购买成功！主角已收到5000金币，请及时存盘！";
			GameBuyState=2;
			break;
		case 3:
			SaveHead.fGame[1]+=2;
			gmSaveHead();
			sm.Role.Data[43]+=200;
			GUI.strTemp="购买成功！主角已增加200点历练，请及时存盘！";
			GameBuyState=2;
			break;
		case 4:
			SaveHead.fGame[1]+=2;
			gmSaveHead();
			sm.Role.Item.AddItem(59, 4);
			GUI.strTemp="购买成功！主角已获得4个复活石，请及时存盘！";
			GameBuyState=2;
			break;
		case 9:
			GUI.strTemp="短信发送失败！";
			GameBuyState=2;
			break;
		}
	}
	
	/**
	 * Rows 0 and 1 of strLevUpSel are headings and rows 2 onward are choices, so LevupSel 0..3
	 * boxes rows 2 to 5, 30 pixels apart.
	 */
	public void DrawLevup()
	{
		int w=160;
		int h=200;
		int x=(GTR.scWidth-w)/2;
		int y=(GTR.scHeight-h)/2;
		GUI.drawView(x, y, w, h);
		for(int i=0;i<GTR.strLevUpSel.length;i++)
		{
			if(i<2)
			{
				GUI.drawStr(GTR.strLevUpSel[i], x+15, y+5+i*30, GUI.COLGREEN, 0);
			}
			else
			{
				GUI.drawStr(GTR.strLevUpSel[i], x+15, y+5+i*30, GUI.COLWHITE, 0);
				if(LevupSel+2==i)
				{
					GUI.drawSelBox(x, i*30+y, w, 30);
				}
			}
		}
	}
	
	/**
	 * Item i sits at column i%10 and row i/10, so shop slot 13 is drawn at x+77, y+46. The
	 * selection box uses the shop layout while trade.IsBuy is true and the pack layout otherwise.
	 * MoneyF is drawn negated on the shop side and unchanged on the pack side.
	 */
	public void DrawTrade()
	{
		int w=GTR.InputWidth;
		int h=GTR.InputHigh;
		int x=(GTR.scWidth -w)/2;
		int y=(GTR.scHeight -h)/2;
		GUI.CleanScreen(GUI.BGColDep);
		GUI.drawStr(GTR.strPacker, x+14, y+155-80, GUI.COLORGN, 0);
		GUI.drawStr(GTR.strShop, x+14, y+6, GUI.COLORGN, 0);	
		int i,k;
		for(i=0;i<6;i++)
		{
			for(k=0;k<10;k++)
			{
				GUI.g.drawImage(GTR.ImgItemNull, x+packinfo[0]+packinfo[4]*k, y+packinfo[1]+packinfo[4]*i, 0);	
			}
		}
		for(i=0;i<2;i++)
		{
			for(k=0;k<10;k++)
			{
				GUI.g.drawImage(GTR.ImgItemNull, x+shopinfo[0]+shopinfo[4]*k, y+shopinfo[1]+shopinfo[4]*i, 0);	
			}
		}
		GUI.drawNumber(GTR.ImgNum11,x+151,y+9,-sm.trade.MoneyF,1);
		GUI.drawNumber(GTR.ImgNum12,x+151,y+157-80,sm.trade.MoneyF,1);		
		GUI.drawNumber(GTR.ImgNum1,x+56,y+157-80,sm.trade.MoneyR,0);	
		
		int id;
		for(i=0;i<sm.trade.Item[0].Cnt;i++)
		{			
			int sx=(i%10)*shopinfo[4]+x+shopinfo[0];
			int sy=(i/10)*shopinfo[5]+y+shopinfo[1];
			id=sm.trade.Item[0].GetItemID(i);
			GUI.drawItem(id,sx+2,sy+2,0);
			if(sm.trade.Item[0].ItemIsMoreType(id))
			{				
			    GUI.drawNumber(GTR.ImgNum0, sx, sy+15, sm.trade.Item[0].GetItemCnt(id), 0);
			}
		}
		for(i=0;i<sm.trade.Item[1].Cnt;i++)
		{			
			int sx=(i%10)*packinfo[4]+x+packinfo[0];
			int sy=(i/10)*packinfo[5]+y+packinfo[1];
			id=sm.trade.Item[1].GetItemID(i);
			GUI.drawItem(id,sx+2,sy+2,0);
			if(sm.trade.Item[1].ItemIsMoreType(id))
			{				
			    GUI.drawNumber(GTR.ImgNum0, sx, sy+15, sm.trade.Item[1].GetItemCnt(id), 0);
			}
		}
				
		if(sm.trade.IsBuy)
		{	
			int sx=(TradeX)*shopinfo[4]+x+shopinfo[0];
			int sy=(TradeY)*shopinfo[5]+y+shopinfo[1];
			GUI.drawSelBox(sx, sy, shopinfo[2], shopinfo[3]);
		}
		else
		{
			int sx=(TradeX)*packinfo[4]+x+packinfo[0];
			int sy=(TradeY)*packinfo[5]+y+packinfo[1];
			GUI.drawSelBox(sx, sy, packinfo[2], packinfo[3]);
		}
		
		// The note background is drawn only when at least one note line exists.
		if(GTR.StrItemNote1!=null||GTR.StrItemNote2!=null)
		{
		GUI.g.drawImage(GUI.ImgDlgBG, 0, GTR.scHeight-60, 0);
		GUI.g.drawImage(GUI.ImgDlgBG, 0, GTR.scHeight-30, 0);
		}
		if(GTR.StrItemNote1!=null)
		{
			GUI.drawStr(GTR.StrItemNote1, x+5, GTR.scHeight-59, GUI.COLYELLOW, 0);	
		}	
		if(GTR.StrItemNote2!=null)
		{
			GUI.drawStr(GTR.StrItemNote2, x+5, GTR.scHeight-40, GUI.COLWHITE, 0);	
		}	
		GUI.drawStr(GTR.strTradeCount, 10, GTR.scHeight+y-GUI.fontHeight-2, GUI.COLGREEN, 0);	
	    GUI.drawStr(GTR.strCancel, GTR.scWidth-10-GUI.fontWidth*2, GTR.scHeight+y-GUI.fontHeight-2, GUI.COLGREEN, 0);
		
	    if(GTR.TradeStep==1)
	    GUI.drawQuestion(GTR.strTradeGo);
	    else
	   	if(GTR.TradeStep==2)
	    GUI.drawQuestion(GTR.strTradeCancel);
	}
	/**
	 * Draws one bar per lock, 35 pixels apart from y 50. Each bar shows up to three segments for
	 * the current SkillLev, skipping any whose start and end are both 0, each as wide as end minus
	 * start, then the cursor at Pos[i]. The box marks LockNow.
	 */
	public void DrawLockGame()
	{
		int w=240;
		int h=GTR.InputHigh;
		int x=(GTR.scWidth -w)/2;
		int y=(GTR.scHeight -h)/2;
		
		int BarX=20;
		int BarY=50;
		int BarInfoX=10;
		int BarInfoY=10;
		int BarDY=35;
		
		GUI.drawView(x,y,w,h,GUI.COLBLACK);
		
		GUI.drawTwoNumber(GTR.ImgNum2, x+170, y+10, LockGame.LockNow, LockGame.LockLev);
		GUI.drawStr(GTR.strOpenLock,x+BarInfoX,y+BarInfoY, 0xffe0e0e0, 1);
		GUI.drawCutString(GTR.strOpenLockNote, 40, GTR.scHeight-60,GTR.scWidth-80,100,0, GUI.COLWHITE, 0);
		
		//画锁
		for(int i=0;i<LockGame.LockLev;i++)
		{
			GUI.g.setColor(GUI.COLBLACK);
			GUI.g.fillRect(x+BarX, y+BarY+BarDY*i,LockGame.BarLen, 20);
			for(int k=0;k<3;k++)
			{
				if(LockGame.Lock[i][LockGame.SkillLev][k][0]!=0||LockGame.Lock[i][LockGame.SkillLev][k][1]!=0)
				GUI.DrawRegion(GTR.ImgLockBar, 0, 0, LockGame.Lock[i][LockGame.SkillLev][k][1]-LockGame.Lock[i][LockGame.SkillLev][k][0], 20, x+BarX+LockGame.Lock[i][LockGame.SkillLev][k][0], y+BarY+BarDY*i);	
			}
			GUI.g.setColor(GUI.COLWHITE);
			GUI.g.drawImage(GTR.ImgLockCur, x+BarX+LockGame.Pos[i], y+BarY+BarDY*i, GUI.T_H);
		}
		GUI.drawSelBox(x+BarX, y+BarY+LockGame.LockNow*BarDY, w-BarX*2, 20);
	}
	
	/**
	 * Shows the five rolled values InitRoleVal[0..4][2]. The two buttons sit at PadArea entries 5
	 * and 7, divided by the scale factors like the title icons.
	 */
	public void DrawInitRoleValue()
	{
		int w=GTR.InputWidth;
		int h=GTR.InputHigh;
		int x=(GTR.scWidth -w)/2;
		int y=(GTR.scHeight -h)/2;
		
		int bx1=(w-65)/2;
		int bx2=bx1+44;
		
		GUI.drawView(x,y,w,h,GUI.BGColDep);
		GUI.drawStr(GTR.strInitRoleValue, x+20,y+5, GUI.COLORGN, 1);
		GUI.drawStr(GTR.strLife, x+bx1,y+30, GUI.COLSKYBLUE, 1);
		GUI.drawNumber(GTR.ImgNum2, x+bx2,y+30,GTR.InitRoleVal[0][2],0);
		
		GUI.drawStr(GTR.strMana, x+bx1,y+60, GUI.COLSKYBLUE, 1);
		GUI.drawNumber(GTR.ImgNum2, x+bx2,y+60,GTR.InitRoleVal[1][2],0);
		
		GUI.drawStr(GTR.strAttack, x+bx1,y+90, GUI.COLSKYBLUE, 1);
		GUI.drawNumber(GTR.ImgNum2, x+bx2,y+90,GTR.InitRoleVal[2][2],0);
		
		GUI.drawStr(GTR.strDefense, x+bx1,y+120, GUI.COLSKYBLUE, 1);
		GUI.drawNumber(GTR.ImgNum2, x+bx2,y+120,GTR.InitRoleVal[3][2],0);
		
		GUI.drawStr(GTR.strShanBi, x+bx1,y+150, GUI.COLSKYBLUE, 1);
		GUI.drawNumber(GTR.ImgNum2, x+bx2,y+150,GTR.InitRoleVal[4][2],0);

	    GUI.drawButton(GTR.PadArea[5][0]/GTR.scaleX, GTR.PadArea[5][1]/GTR.scaleY, GTR.strReset);
	    GUI.drawButton(GTR.PadArea[7][0]/GTR.scaleX, GTR.PadArea[7][1]/GTR.scaleY, GTR.strStartGame);
	}
	
	/**
	 * InY 0 is the row of four buttons, 50 pixels apart and chosen by InX. InY above 0 is row
	 * InY-1 of the character image for page InP, so InY 2, InX 3 boxes the cell at
	 * px+3*InputWordW, py+62+InputWordH. The counter shows page InP+1 of 3.
	 */
	public void DrawWordInput()
	{
		int hi=GTR.InputHigh;
		int wd=GTR.InputWidth;
		int px=(GTR.scWidth -wd)/2;
		int py=GTR.scHeight-hi;
		
		GUI.g.setFont(GUI.font);		
		
	    GUI.drawView(px, py,wd,hi,GUI.BGColDep);
		GUI.g.setColor(GUI.COLGREEN);		    
	    GUI.g.drawString(GTR.strInputName, (GTR.scWidth-(GUI.fontWidth*7))/2, 2, 0);
	    
	    GUI.drawTwoNumber(GTR.ImgNum2, px+wd-50,2,GUI.InP+1,3L);
	    
	    GUI.g.setColor(GUI.COLBLACK);
    	GUI.g.fillRect(px+20, py+20,wd-40, GUI.fontHeight+4);
        GUI.g.setColor(GUI.COLORGN);
        GUI.g.drawRect(px+20, py+20,wd-40, GUI.fontHeight+4);	
        GUI.g.setColor(GUI.COLYELLOW);
        GUI.g.drawString(GUI.InputStr, px+30, py+22, 0);
        GUI.g.setColor(GUI.COLWHITE);
        
	    GUI.drawButton(px+20, py+40, GTR.strPrePage);
	    GUI.drawButton(px+20+50, py+40, GTR.strNextPage);
	    GUI.drawButton(px+20+100, py+40, GTR.strBackKey);
	    GUI.drawButton(px+20+150, py+40, GTR.strOK);
	    if(GUI.InY==0)
	    {
           GUI.drawSelBox(px+20+GUI.InX*50, py+40, GUI.fontWidth*2+8, GUI.fontHeight+6);	    	
	    }
        
	    px=(GTR.scWidth-(GUI.ImgWd[0].getWidth()))/2;
	    GUI.g.drawImage(GUI.ImgWd[GUI.InP], px, py+62, 0);
	    if(GUI.InY>0)
	    {
	    	 GUI.drawSelBox(px+GUI.InX*GTR.InputWordW, py+62+GUI.InY*GTR.InputWordH-GTR.InputWordH, GTR.InputWordW, GTR.InputWordW);	
	    }
	}
	/**
	 * Rows appear as ResultTime passes 20, 30, 40, 50 and 60, the star row past 70 with WarScore
	 * stars 38 pixels apart, and the key prompt past 90. WarFlg 2 picks the win flag; any other
	 * value picks the lost flag.
	 */
	public void DrawWarResult()
	{
		int w=GTR.InputWidth;
		int h=GTR.InputHigh;
		int x=(GTR.scWidth -w)/2;
		int y=(GTR.scHeight -h)/2;
	    GUI.drawView(x, y,w,h);
	    
	    if(GTR.WarFlg==2)
	    GUI.g.drawImage(GTR.ImgWinFlag, x, y, 0);
	    else
	    GUI.g.drawImage(GTR.ImgLostFlag, x, y, 0);	    
	    
		
		if(ResultTime>20)
		{
		GUI.g.setColor(GUI.COLGRYLIGHT);	
		GUI.g.drawLine(x+5, y+40+GUI.fontHeight, x+200, y+40+GUI.fontHeight);
		GUI.drawStr(GTR.strTime, x+10, y+40, GUI.COLWHITE,1);
		GUI.drawStr(GTR.StrWarTime, x+100, y+40, GUI.COLWHITE,1);
		}
		if(ResultTime>30)
		{
		GUI.g.setColor(GUI.COLGRYLIGHT);	
		GUI.g.drawLine(x+5, y+70+GUI.fontHeight, x+200, y+70+GUI.fontHeight);
		GUI.drawStr(GTR.strAttackOK, x+10, y+70, GUI.COLWHITE,1);
		GUI.drawStr(GTR.StrWarAttOk, x+100, y+70, GUI.COLWHITE,1);
		}
		if(ResultTime>40)
		{
		GUI.g.setColor(GUI.COLGRYLIGHT);	
		GUI.g.drawLine(x+5, y+100+GUI.fontHeight, x+200, y+100+GUI.fontHeight);
		GUI.drawStr(GTR.strBeAttackOK, x+10, y+100, GUI.COLWHITE,1);
		GUI.drawStr(GTR.StrWarBeAttOk, x+100, y+100, GUI.COLRED,1);
		}
		if(ResultTime>50)
		{
		GUI.g.setColor(GUI.COLGRYLIGHT);	
		GUI.g.drawLine(x+5, y+130+GUI.fontHeight, x+200, y+130+GUI.fontHeight);
		GUI.drawStr(GTR.strKillCnt, x+10, y+130, GUI.COLWHITE,1);
		GUI.drawStr(GTR.StrWarKill, x+100, y+130, GUI.COLBLUE,1);
		}
		if(ResultTime>60)
		{
		GUI.g.setColor(GUI.COLGRYLIGHT);	
		GUI.g.drawLine(x+5, y+160+GUI.fontHeight, x+200, y+160+GUI.fontHeight);
		GUI.drawStr(GTR.strMoney, x+10, y+160, GUI.COLWHITE,1);
		GUI.drawStr(GTR.StrWarGain, x+100, y+160, GUI.COLYELLOW,1);	
		}
		if(ResultTime>70)
		{
		GUI.drawStr(GTR.strScore, x+10, y+190, GUI.COLWHITE,1);	
		for(int i=0;i<sm.War.WarScore;i++)
		GUI.g.drawImage(GTR.ImgStarFlag, x+42+i*38, y+180, 0);
		}
		if(ResultTime>90)
		{
		GUI.drawStr(GTR.strPressKey0, x+10, y+h-20, GUI.COLWHITE,1);		
		}
	}
	/**
	 * Draws the recipe list in the menu-list layout, the info panel, the title chosen by
	 * GameState, and the SKillMKState overlay. State 1 asks to confirm using
	 * strSkillMkName[SKillMKID-1]; state 2 plays skill animation SKillMKID.
	 */
	public void DrawSkillMake(int Type)
	{
		int ux=65;
		int uy=30;
		int zx1=8;
		int zy1=120;
		int x=0;
		int y=0;
	    GUI.drawMenuY(x, y);
		int k=0;
		for(int i=GTR.SKillInd;i<GTR.SKillItem.length;i++)
		{
			GUI.drawStr(GTR.StrSKillItem[i], x+zx1, y+zy1+uy*k, GUI.COLMENU[k], 1);
			k++;
			if(k>3)break;
		}
		k=0;
		for(int i=GTR.SKillInd;i>=0;i--)
		{
			GUI.drawStr(GTR.StrSKillItem[i], x+zx1, y+zy1-uy*k, GUI.COLMENU[k], 1);
			k++;
			if(k>3)break;
		}
		
		GUI.drawSelBox(x+zx1, y+zy1-5, ux, uy);
		
		x=100;
		y=30;
		GUI.drawView(x, y, 300,300);
		GUI.drawStr(GTR.strSkillMake1, x+10, y+10, GUI.COLYELLOW,1);
		GUI.drawStr(GTR.strSkillMake3, x+15, y+30, GUI.COLWHITE, 1);	
		
		GUI.drawStr(GTR.strSkillMake2, x+10, y+60, GUI.COLYELLOW,1);
		GUI.drawStr(GTR.strSkillMake4, x+15, y+80, GUI.COLWHITE, 1);	
		
		GUI.drawStr(GTR.strSkillMake5, x+15, y+250, GUI.COLORGN, 1);
		
		// SKillMKID 2 also shows SKillMKInfo[8] against [9], and whether the pack row in
		// SKillMKInfo[7] is equipped.
		if(GTR.SKillMKID==2)
		{
			GUI.drawStr(GTR.strSkillMake6, x+10, y+110, GUI.COLYELLOW,1);
			
			GUI.drawTwoNumber(GTR.ImgNum1, x + 100, y+114, GTR.SKillMKInfo[8],GTR.SKillMKInfo[9]);
			int ind=GTR.SKillMKInfo[7];
			if(sm.Role.Item.Data[ind][8]>0)
			GUI.drawStr("装备中", x+8, y+140, GUI.COLGREEN, 1);	
		}	
		
    	GUI.drawMenuX(0, 0);
        if(GameState==GTR.GAME_WEAPON_MAKE)
        	GUI.drawStr(GTR.strSkillMkName[0], 90,5,GUI.COLSKYBLUE, 1);
        if(GameState==GTR.GAME_WEAPON_LEVUP)
        	GUI.drawStr(GTR.strSkillMkName[1], 90,5,GUI.COLSKYBLUE, 1);
        if(GameState==GTR.GAME_MEDIC_MAKE)
        	GUI.drawStr(GTR.strSkillMkName[2], 90,5,GUI.COLSKYBLUE, 1);
	
		switch(GTR.SKillMKState)
		{
		case 1:
			GUI.drawQuestion(GTR.strSkillMkName[GTR.SKillMKID-1]);
			break;
		case 2:
			GUI.drawView(0,(GTR.scHeight-120)/2,GTR.scWidth,120,GUI.COLBLACK);	
			GTR.AnimSkillObj[GTR.SKillMKID].draw(GUI.g, 0, -50);
			break;
		}
	}	
	/**
	 * Writes slot index (1 to 3) in a fixed field order that gmLoad reads back one field at a
	 * time, so any change must be made in both. The order is scene id and NPC count, NPCs from
	 * index 1, role name, role index and arrays, partner indexes, item rows, then mission, script,
	 * power and achievement data. The data goes to record 1, replacing it when present.
	 */
	public void gmSave(int index)
	{
		// Nothing is saved without a scene or for an index below 1.
		if(sm==null||index<1)return;
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		 int i,k;
		try {
			
			RecordStore rd = RecordStore.openRecordStore(SaveName[index], true);
			dos.writeShort(sm.SenceNow);
			dos.writeShort(sm.NpcCnt);
			for(i=1;i<sm.NpcCnt;i++)
			{
				// Info[0..6] and Info[7] are the bytes gmLoad passes to CreateNpc, followed by
				// Info[9] and the short Info[18]; Man[0] is not written.
				for(k=0;k<7;k++)dos.writeByte(sm.Man[i].Info[k]);
				dos.writeByte(sm.Man[i].Info[7]);
    			dos.writeByte(sm.Man[i].Info[9]);
    			dos.writeShort(sm.Man[i].Info[18]);
			}
			dos.writeUTF(GTR.NpcName[GTR.ROLEID]);
			dos.writeShort(sm.Role.Info[8]);
			for(i=0;i<sm.Role.Data.length;i++)dos.writeInt(sm.Role.Data[i]);
			for(i=0;i<sm.Role.DataSpec.length;i++)dos.writeShort(sm.Role.DataSpec[i]);
			for(i=0;i<sm.Role.Equip.length;i++)dos.writeShort(sm.Role.Equip[i]);
			for(i=0;i<sm.Role.WGExp.length;i++)dos.writeShort(sm.Role.WGExp[i]);
			for(i=0;i<sm.Role.WGLev.length;i++)dos.writeByte(sm.Role.WGLev[i]);

			dos.writeShort(sm.PartnerCnt);
			for(i=0;i<sm.PartnerCnt;i++)dos.writeShort(sm.Partner[i].Info[8]);
			
			// Only the first Cnt item rows are written, each with every column of the row.
			dos.writeShort(sm.Role.Item.Cnt);
		    int [][]da=sm.Role.Item.Data;
		    for(i=0;i<sm.Role.Item.Cnt;i++)
		    for(k=0;k<da[0].length;k++)
		    dos.writeShort(da[i][k]);
		    
		    for(i=0;i<GTMSence.MissList.length;i++)dos.writeByte(GTMSence.MissList[i]);
		    dos.writeByte(GTMSence.MissCnt);
		    dos.writeByte(GTMSence.MissXG);
		    
		    for(i=0;i<sm.MissSys.Cnt;i++)
		    {
		    	dos.writeByte(sm.MissSys.Data[i][3]);
		    	dos.writeByte(sm.MissSys.Data[i][8]);
		    }
		    
		    for(i=0;i<sm.Script.SptList.length;i++)
		    dos.writeByte(sm.Script.SptList[i][1]);		       
		    
		    for(i=0;i<GTR.PowerDef.length;i++)
		    {
		    	dos.writeByte(GTR.PowerDef[i][2]);	
		    	dos.writeByte(GTR.PowerDef[i][3]);
		    }
		    
		    for(i=0;i<cjsys.Data.length;i++)
		    {	    	
		    	dos.writeByte(cjsys.Data[i][1]);
		    }
			
			dos.flush();
			if(rd.getNumRecords()>0)		    	
			{
				rd.setRecord(1, bos.toByteArray(), 0,bos.toByteArray().length);
			}
			else
			{
				rd.addRecord(bos.toByteArray(), 0,bos.toByteArray().length);
			}				
			bos.close();
			dos.close();
			rd.closeRecordStore();
		} 
		catch (Exception e) {
			// A failed write leaves the slot and the header as they were.
			return;
		}
		// The header changes only after the slot was written: a new counter value, the used flag,
		// and Data[36] for row index-1, with [0] and [2] cast to byte, keeping only the low 8
		// bits. It is then saved, and fGame[8] is sent to UpdateScore.
		SaveHead.fGame[0]++;
		SaveHead.fHead[index-1][0]=(byte) SaveHead.fGame[0];
		SaveHead.fHead[index-1][1]=1;
		SaveHead.fHead[index-1][2]=(byte) sm.Role.Data[36];
		gmSaveHead();
		WebNetInterface.UpdateScore(0,SaveHead.fGame[8]);
	}

	/**
	 * Reads the layout gmSave writes into the sm built by InitGame. NPCs are recreated through
	 * CreateNpc, and the role and partners become references into sm.Man by index. An empty store
	 * leaves sm unchanged; an exception stops reading at that point and is ignored.
	 */
	public void gmLoad(int index)
	{
		if(index<1)return;
		byte []info=new byte[7];	    	
		int i,k;
		try {	
		    RecordStore rd = RecordStore.openRecordStore(SaveName[index], true);
			if (rd.getNumRecords() > 0)
			{
				byte[] data = rd.getRecord(1);
				ByteArrayInputStream bis =new ByteArrayInputStream(data);
				DataInputStream dis=new DataInputStream(bis);
				
				sm.SenceNow=dis.readShort();
				sm.NpcCnt=dis.readShort();				
				for(i=1;i<sm.NpcCnt;i++)
				{
					// The seven info bytes and the eighth byte k go to CreateNpc; Info[9] and
					// Info[18] are set on the new object afterwards.
					for(k=0;k<7;k++)info[k]=dis.readByte();
					k=dis.readByte();
					sm.Man[i]=sm.CreateNpc(k,i,info);						

					sm.Man[i].Info[9]=dis.readByte();
					sm.Man[i].Info[18]=dis.readShort();
				}
				
				GTR.NpcName[GTR.ROLEID]=dis.readUTF();
				
				k=dis.readShort();
				sm.Role=sm.Man[k];
				for(i=0;i<sm.Role.Data.length;i++)sm.Role.Data[i]=dis.readInt();
				for(i=0;i<sm.Role.DataSpec.length;i++)sm.Role.DataSpec[i]=dis.readShort();
				for(i=0;i<sm.Role.Equip.length;i++)sm.Role.Equip[i]=dis.readShort();
				for(i=0;i<sm.Role.WGExp.length;i++)sm.Role.WGExp[i]=dis.readShort();
				for(i=0;i<sm.Role.WGLev.length;i++)sm.Role.WGLev[i]=dis.readByte();
				
				sm.PartnerCnt=dis.readShort();
				for(i=0;i<sm.PartnerCnt;i++)
			    {				
				k=dis.readShort();
			    sm.Partner[i]=sm.Man[k];
			    }
				
				sm.Role.Item.Cnt=dis.readShort();			
			    for(i=0;i<sm.Role.Item.Cnt;i++)
			    for(k=0;k<sm.Role.Item.Data[0].length;k++)
			    sm.Role.Item.Data[i][k]=dis.readShort();
			    
			    for(i=0;i<GTMSence.MissList.length;i++)GTMSence.MissList[i]=dis.readByte();
			    GTMSence.MissCnt=dis.readByte();
			    GTMSence.MissXG=dis.readByte();
			    
			    for(i=0;i<sm.MissSys.Cnt;i++)
			    {
			    	sm.MissSys.Data[i][3]=dis.readByte();
			    	sm.MissSys.Data[i][8]=dis.readByte();			    	
			    }
			    
			    for(i=0;i<sm.Script.SptList.length;i++)
			    sm.Script.SptList[i][1]=dis.readByte();
		        
			    for(i=0;i<GTR.PowerDef.length;i++)
			    {
			    	GTR.PowerDef[i][2]=dis.readByte();
			    	GTR.PowerDef[i][3]=dis.readByte();
			    }
			    
			    for(i=0;i<cjsys.Data.length;i++)
			    {
			    	cjsys.Data[i][1]=dis.readByte();
			    }
				bis.close();
				dis.close();
			}	
			rd.closeRecordStore();
		}
		catch(Exception ex)
		{
		}
	}
	
	/**
	 * Writes fGame, then fHead row by row, then column 6 of each achievement row, all as ints, to
	 * the header store. Returns true only when every step succeeded.
	 */
	public boolean gmSaveHead() 
	{
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		boolean bok = false;
		int i,k;		
		try {			
			RecordStore rd = RecordStore.openRecordStore(SaveName[0], true);
			for(i=0;i<SaveHead.fGame.length;i++)
			{
			   dos.writeInt(SaveHead.fGame[i]);
			}
			for(i=0;i<SaveHead.fHead.length;i++)
			for(k=0;k<SaveHead.fHead[0].length;k++)
			{
			   dos.writeInt(SaveHead.fHead[i][k]);
			}
			for(i=0;i<cjsys.Data.length;i++)
			{
			   dos.writeInt(cjsys.Data[i][6]);
			}
			dos.flush();
			if(rd.getNumRecords()>0)		    	
			{
				rd.setRecord(1, bos.toByteArray(), 0,bos.toByteArray().length);
			}
			else
			{
				rd.addRecord(bos.toByteArray(), 0,bos.toByteArray().length);
			}				
			bos.close();
			dos.close();
			rd.closeRecordStore();
			bok = true;
		} catch (Exception e) {
		}
		return bok;
	}
	
	/**
	 * Reads the header in the same order gmSaveHead writes it, with the array lengths deciding how
	 * many ints are read. It also returns true when the store has no record, in which case nothing
	 * changes.
	 */
	public boolean gmLoadHead() 
	{
		boolean bok = false;
		int i,k;
		try {
			RecordStore rd = RecordStore.openRecordStore(SaveName[0], true);
			if (rd.getNumRecords() > 0)
			{
				byte[] data = rd.getRecord(1);
				ByteArrayInputStream bis =new ByteArrayInputStream(data);
				DataInputStream dis=new DataInputStream(bis);
				
				for(i=0;i<SaveHead.fGame.length;i++)
				{
					SaveHead.fGame[i]=dis.readInt();
				}
				for(i=0;i<SaveHead.fHead.length;i++)
				for(k=0;k<SaveHead.fHead[0].length;k++)
				{
					SaveHead.fHead[i][k]=dis.readInt();
				}				
				for(i=0;i<cjsys.Data.length;i++)
				{
					cjsys.Data[i][6]=dis.readInt();
				}
				bis.close();
				dis.close();
			}	
			rd.closeRecordStore();
			bok = true;
		} catch (Exception e) {
		}
		
		return bok;
	}
}

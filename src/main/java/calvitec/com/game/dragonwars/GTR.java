/*
 * Holds game-wide constants and shared mutable state in one class with no methods: screen-state
 * codes, direction and key codes, screen size and tick timing, counters, images, string tables and
 * menu labels. Every member is static, so all code that reads or writes a field shares one copy
 * for the whole process, and no instance is ever needed. Fields without an initializer start as
 * null or zero until assigned. The final primitive fields are compile-time constants, so changing
 * one needs a rebuild of every class that reads it.
 */
package calvitec.com.game.dragonwars;

import org.loon.framework.android.game.core.graphics.LImage;

public class GTR {
	
	public static final int G0 = 1;
	
	/**Game Cfg**/
	public static final short GAME_MUSIC = 0;
	public static final short GAME_LOGO = 1;
	public static final short GAME_TITLE = 2;
	public static final short GAME_HELP = 3;
	public static final short GAME_HELP2 = 4;
	public static final short GAME_OPTION = 5;
	public static final short GAME_OPTION2 = 6;
	public static final short GAME_ABOUT = 7;
	/**
	 * The value 8 is skipped here, and 33 to 38 are skipped before GAME_INITROLE, so the state
	 * codes are not a dense range. A loop or array that uses them as indices must allow for these
	 * gaps, and a new code must not repeat an existing value.
	 */
	public static final short GAME_LOADGAME = 9;
	public static final short GAME_LOAD_ERROR = 10;
	public static final short GAME_SAVEGAME = 11;
	public static final short GAME_SAVE_COVER = 12;
	public static final short GAME_SAVE_OK = 13;
	public static final short GAME_WAR_RESULT = 14;
	public static final short GAME_ROLE_LEVUP = 15;
	public static final short GAME_EXITGAME = 16;
	public static final short GAME_LOADING = 17;
	public static final short GAME_PLAY = 18;
	public static final short GAME_WAR = 19;
	public static final short GAME_MAP = 20;
	public static final short GAME_INPUTWORD = 21;
	public static final short GAME_MENU = 22;
	public static final short GAME_GAMELOCK = 23;
	public static final short GAME_GAMEFM = 24;
	public static final short GAME_TRADE = 25;
	public static final short GAME_ITEM_BREAK = 26;
	public static final short GAME_ITEM_SALE = 27;
	public static final short GAME_WEAPON_MAKE = 28;
	public static final short GAME_WEAPON_LEVUP = 29;
	public static final short GAME_MEDIC_MAKE = 30;
	public static final short GAME_OVER = 31;
	public static final short GAME_OVER_NOSTONE = 32;
	public static final short GAME_INITROLE = 39;
	public final static short GAME_DEBUG = 40;
	
	/**Move Direction**/
	public static final int TOUP = 0;
	/**
	 * The four directions take the values 0 to 3, so one of them can index a four-element array
	 * directly.
	 */
	public static final int TODN = 1;
	public static final int TOLF = 2;
	public static final int TORT = 3;
	
	/**Key Define**/
	public static final int K0 = 0, K1 =1, K2 = 2, K3 = 3, K4 = 4, K5 = 5, K6 = 6, K7 = 7, K8 = 8, K9 = 9,
			KS = 10, ROLEID = 5, KEYID = 10,   KP = 11, KD = 15, KL = 12, KF = 16, KU = 14, KR = 13, 
			KGL = 17, KGM=18, KGR=19, KGOPT=20,KGMAP=21,KGSHP=22,KGJMP=23;
	
	/**View System**/
	public static int tickcnt = 0;
	/**
	 * Unlike the final constants, this tick length can be changed at run time. At 50 ms per tick,
	 * a count of 20 ticks spans one second.
	 */
	public static int MILLIS_PER_TICK = 50;
	/**
	 * These screen sizes default to 480 by 320 but are not final, so any code may overwrite them.
	 * scaleX and scaleY both start at 1.
	 */
	public static int scWidth = 480;
	public static int scHeight = 320;
	public static int scaleX = 1, scaleY = 1;
	
	/**AnimList**/	
	public static GAnim AnimShowRoleWar;
	/**
	 * The animation fields below have no initializer, so each is null until assigned. Paired
	 * arrays such as AnimSkill and AnimSkillObj are separate arrays, and nothing in this class
	 * ties their lengths together.
	 */
	public static GAnimObj AnimShowRoleWarObj;
	public static GAnim[] AnimWar;
	public static GAnim[] AnimSkill;
	public static GAnimObj[] AnimSkillObj;
	public static GAnim[] AnimEff;
	public static GAnimObj[] AnimEffObj;
	public static GAnim[] AnimXD;
	
	/**Show State Define**/
	public static final int  ACT_FLYACT = 22,ACT_ANQI=9,ACT_ZC=11,ACT_BEHITFLY=10,ACT_BEDWON=3,ACT_JUMP=6,ACT_NOMOVE=8,ACT_STD=0, ACT_WALK=1, ACT_BEHIT=2,ACT_DIE=4,ACT_SPURT=5, ACT_DEFENSE=7;
	
	/**Misc Define**/
	public static int KeyDBV = 30;
	public static int SpudDT = 20;
	public static int KeyUJMP = 0;
	public static final int JumpHalfTime = 10;
	
	/**Sence Define**/
	public static int ClearScreenRD = 300;
	public static final int WarrDistance = 50, VoX = 8, VoY=12;
	
	/**Key Press In Custom**/
	public static int KeyF=0,KeyU=0,KeyD=0,KeyL=0,KeyR=0,KeyE=0,KeyU2=0,KeyD2=0,KeyL2=0,KeyR2=0;
	
	/**Scree Data**/
	public static int WarSenceHigh = 120;
	public static int FontSize = 14;
	public static int ScrSwhCnt = 0;

	/**Key Data**/
	public static int SOFTKEY_LEFT=0,SOFTKEY_RIGHT = 0,SOFTKEY_LEFT2=-21, SOFTKEY_RIGHT2=-22;
	
	/**All Sence **/
	public static int[][]SenceDefine;
	/**
	 * SenceDefine, SenceName and NpcName have no initializer and are null until assigned, unlike
	 * the final StartSence and NPC_MAX below.
	 */
	public static String SenceName[];
	public static String NpcName[];
	public static final int StartSence = 8;
	public static final int NPC_MAX = 600;
	
	/**Player Data**/
	public static int CntKillHR = 0, CntKillDR = 0, CntMakeMedic=0,CntMakeWeap=0,CntCaiYao=0, CntCaiKuan=0, CntUnlock = 0, CntJueZhao=0;
	/**
	 * The counters on the line above are explicitly zero. CntTick has no initializer, but as a
	 * static int it also starts at zero.
	 */
	public static int CntTick;
	
	/**Key Icon**/
	public static int HaveKeyOK=0, HavaKeyCross=0, HaveKeyYes=0, HaveKeyReturn=0, LoadedPlayState = 0, CntLoading=0;
	public static int ReturnDrawable=0, YesDrawable=0;
	
	/**System Information**/
	public static String StrWarTime,StrWarGain,StrWarAttOk,StrWarBeAttOk,StrWarKill;
	
	/**Misc String Infromation**/
	public static String strHelp;
	public static String strAbout;
	
	/**Screen Key**/
	public static int ExitGame=0,WarFlg=0,WarMode=0;
	public static int menuIND = 0, menuEND = 5;
	
	/**Item Information**/
	public static int ItemBagMax = 60;
	/**
	 * ItemBagMax is mutable and starts at 60. The item name and note arrays and the item images
	 * are null until assigned.
	 */
	public static String ItemName[];
	public static String ItemNote[];
	public static String StrItemWord;
	public static String StrItemNote1;
	public static String StrItemNote2;
	public static LImage ImgItems;
	public static LImage ImgItemNull;
	
	/**Item Area**/
	public static int AreaTxicon[][];//区域行动图标
	
	/**System String Resomase**/
	public static String strUIDir = "/ui800/";
	/**
	 * Both UI directory paths begin and end with a slash, so a file name can be appended directly
	 * to form a resource path.
	 */
	public static String strUIDir2 ="/uib/";
	
	/**Menu String Resomase**/
	public static String[] strMuX ={"人物","武艺","物品","任务","成就","系统","商店"};
	/**
	 * strMuX holds seven top-level menu labels. strMuSY0, strMuSY3 and the strMuY arrays have no
	 * initializer and stay null until assigned, while strMuSY1, 2, 4, 5 and 6 hold fixed labels.
	 */
	public static String[] strMuSY0;
	public static String[] strMuSY1 = {"招式","绝招","暗器","空击","内功","技能"};
	public static String[] strMuSY2	={"武器装备" , "药品食物" , "素材药材", "任务物品" };
	public static String[] strMuSY3;
	public static String[] strMuSY4 = {"武学成就","战胜次数","财富程度"};
	public static String[] strMuSY5	={"QQ社区" , "设置" , "帮助" , "退出"};
	public static String[] strMuSY6={"购买金钱","购买历练","购买道具"};
	public static String[] strMuY1;
	public static String[] strMuY2;
	public static String[] strMuY3;
	public static String strMuMissCont;
	public static String strMuSelect[];
	/**
	 * Submenu arrays 10, 11, 12 and 14 all begin with the same label, 修炼 (train), followed by
	 * their own entries.
	 */
	public static String strMuSubSY10[]={"修炼", "连招一","连招二","连招三","连招四","连招五"};
	public static String strMuSubSY11[]={"修炼", "绝招一","绝招二"};
	public static String strMuSubSY12[]={"修炼", "设置"};
	public static String strMuSubSY14[]={"修炼"};
	public static String strMuSubSY20[]={"装备","拆解","出售"};
	public static String strMuSubSY21[]={"使用","出售"};
	public static String strMuSubSY22[]={"出售"};
	/**
	 * Index 0 is 无 (none), so the 19 labels cover effect indices 0 to 18.
	 */
	public static String[] strItemXGName ={"无","生命","生命上限","内力","内力上限","攻击","防御","速度","回避率","命中率","强壮","敏捷","智力","魅力","历练","属性点","下毒","解毒","复活"};
	public static String strOpenLock = "开锁";
	/**
	 * The text contains an '&' between its heading and the rule text, as strCaijiHelp and
	 * strSndTip do between their two parts. Keep the '&' when editing the wording.
	 */
	public static String strOpenLockNote = "开锁规则：&按下确认键后白色光标开始移动，再次按下确认键光标会逐渐停下来，若光标最终停在红色区域则锁被打开。";
	/**
	 * Entries 1 to 5 each name a requirement; entry 0 carries no text.
	 */
	public static String[] strCondition = {"","需要强壮","需要敏捷","需要智力","需要魅力","需要马术"};
	/**
	 * The first two entries are a congratulation and a prompt. Entries 2 to 5 are the four growth
	 * choices: +10 max life, +10 max mana, +2 attack and +2 defense.
	 */
	public static String[] strLevUpSel ={"恭喜你升级！","选择成长方向","生命上限+10","内力上限+10","攻击+2","防御+2"};
	/**
	 * Eight tutorial lines describing the battle controls, one control per entry.
	 */
	public static String[] strWarTech = {"用左边方向键行走","用右边蓝色确认键攻击","按住确认键是连击","用右边红色键发出绝招一","用右边紫色键发出绝招二","左边三个小按键用来进行跳跃","右边黄色键用来防御","右边绿色键发射暗器"};
	/**
	 * There are 21 entries. Index 0 has no text, and indices 1 to 20 are titles grouped in tiers:
	 * four, three, three, then five groups of two.
	 */
	public static String[] strAchm = {
		"" , 
		"习武者" , "武功高手" , "武学大师" , "武神" , 
		"正义之士" , "侠客" , "大侠" , 
		"恶徒" , "恶贯满盈" , "邪神转世" ,   
		"小神偷" , "盗圣" , 
		"小药师" , "药神" , 
		"小矿工" , "金属大师" , 
		"锻造师" , "大铸剑师" , 
		"小医师" , "大神医" };
	/**
	 * Index 0 is the label 空 (empty). Entries 1 to 4 are purchase descriptions, each stating the
	 * amount it grants.
	 */
	public static String[] strSms ={
		"空",
		"正版验证,只需开通一次就可激活所有游戏内容，开启武侠世界。验证后即送金币2000！",
		"购买金币, 立即获得5000金币,可在游戏中购买武器装备，物品道具。",
		"购买历练值,立即获得200点历练值，助你征途一路顺风！",
		"购买特殊道具复活石，立即获得4个复活石，战斗不慎死亡可立即蛊惑！"};//金币信息
	/**
	 * The short UI labels that follow are plain, non-final fields. Assigning one changes it for
	 * every reader in the process.
	 */
	public static String strYES="是";
	public static String strNO="否";
	public static String strOK="确定";
	public static String strReturn="返回";
	public static String strCancel="放弃";
	public static String strPrePage="上页";
	public static String strNextPage="下页";
	public static String strBackKey="退格";
	public static String strJi="级";
	public static String strNull="(空)";
	public static String strNo="序号";
	public static String strLev="等级";
	public static String strExp="经验";
	public static String strCnt="数量";
	public static String strAttack="攻击";
	public static String strDefense="防御";
	public static String strLife="生命";
	public static String strMana="内力";
	public static String strEquip="装备";
	public static String strShanBi="闪避";
	public static String strGuanXi="关系";
	public static String strGamePause="游戏暂停";
	public static String strQuitMain="是否退到主画面?";
	public static String strExitMain="是否退出游戏?";
	public static String strSelFile="选择存档";
	public static String strGameTip="游戏提示";
	public static String strInputName="请输入你的姓名";
	public static String strTime="时间";
	public static String strMoney="金钱";
	public static String strLZB="连招表";
	public static String strANQI="暗器";
	public static String strKJJ="空击技";
	public static String strLLZ="历练值";
	public static String strSkillLevup="武艺升级！";
	public static String strLevIsTop = "已达顶级！";
	public static String strSetEquip="装备成功！";
	public static String strMissComp = "完成度";
	public static String strAnqiNoEnough="没有暗器了！";
	public static String strManaNoEnough="内力不足！";
	public static String strPower = "威力";
	public static String strCaijiOver = "已经采完了，请过段时间再来!";
	public static String strGetOne = "得到1个";
	public static String strCaijiHelp= "按确认键开始&2秒之后再按一次确认键结束";
	public static String strPressOK = "按确认键继续...";
	public static String strPressKey0 = "请按黄色防御键继续...";
	public static String strGetExp = "经验值+";
	public static String strGetGold = "金钱+";
	public static String strGetItem = "得到物品:";
	public static String strAttackOK = "命中";
	public static String strBeAttackOK = "被击中";
	public static String strScore ="评价";
	public static String strKillCnt = "击杀";
	public static String strShop ="商店";
	public static String strPacker ="背包";
	public static String strTradeCount ="结算";
	public static String strPackIsFull="背包已满";
	public static String strMoneyNotEnough="您的钱不够！";
	public static String strTradeDone="交易完成";
	public static String strTradeGo="完成交易吗？";
	public static String strTradeCancel="你要放弃交易吗？";
	public static String strNoHaveWeap="背包里没有装备和武器";
	public static String strInitRoleValue="请设定您的初始值";
	public static String strReset="重设";
	public static String strStartGame="开始";
	public static String strSkillMake1="需要素材：";
	public static String strSkillMake2="现有素材：";
	public static String strSkillMake6="强化次数:";
	public static String strSkillMKTip1="所需素材数量不足!";
	public static String strSkillMKTip2="条件已满足!";
	public static	String strSkillMKTip3="相关技能等级不足！";
	public static String strSkillMKTip4="装备已达最高强化上限";
	/**
	 * strSkillMake3 to strSkillMake5 have no initializer, unlike strSkillMake1, 2 and 6 around
	 * them, so they are null until assigned.
	 */
	public static String strSkillMake3;
	public static String strSkillMake4;
	public static String strSkillMake5;
	public static String strSndTip="要开启声音吗？&(关闭声音会提高游戏性能)";
	/**
	 * Three labels, one for each crafting screen title.
	 */
	public static String[] strSkillMkName ={"装备制造","强化装备","制作药品"};
	
	public static String StrReLife="恢复生命";
	
	/**
	 * MenuSelectID is null until assigned.
	 */
	public static int[] MenuSelectID;
	
	public static String strTipJianli = "消费满10元，可在襄阳城中找 石元启 领取超强装备！";
	
	/**Equip**/
	public static int LevupFlag=0, SKillInd = 0;
	/**
	 * This is the only array in the class created with new: ten ints, all zero at start, with
	 * valid indices 0 to 9.
	 */
	public static int SKillMKInfo[] = new int[10];
	public static int SKillMKState=0, SKillMKID=0,SKillAnimTime=0;
	public static String StrSKillItem[];
	public static int SKillItem[];
	
	/**Special Define**/
	public static int ShowRoleAnimID = 0;
	public static int ScritpTck = 0;
	public static int MFTime = 0;
	public static final int AnQiDX = 15;//暗器定向误差
	public static int[][] NpcDefine;
	public static int[][] WuXue;
	public static int[][] PadArea;
	public static int[][] PowerDef;
	public static String[] PowerName;
	public static String[] SkillName;
	public static String[] SkillNote;
	public static String[] Chat;
	public static String[] MissName;
	public static String[] Tip;
	/**
	 * Like the UI paths, this directory begins and ends with a slash, ready for a file name to be
	 * appended.
	 */
	public static String strMisDir ="/missys/";
	
	/**Input Word Type**/
	public static int TradeType = 0, TradeStep = 0, SX = 0, SY = 0;
	public static int InputHigh = 300, InputWidth = 240, InputWordW = 12, InputWordH=18;

	/**Initial Role Values**/
	public static int[][] InitRoleVal = {{90,125,100},{80,115,90},{8,14,11},{12,20,15},{2,6,4}};

	/**NPC ID**/
	public static final int StaticHeadImgId[]={5,20,21,22,23,25,26,27,29,30,42};
	/**
	 * Declaring the array final fixes only the reference, so its elements can still be changed at
	 * run time. It has eleven entries, the same count as StaticHeadImgId.
	 */
	public static final int RandomBoxItem[] = {1,2,3,18,19,6,7,11,12,13,21};
	public static final int HotelBossID = 3;
	public static final int RandomBoxID = 11;
	public static final int RelifeStoneID = 59;
	public static final int ChemistID = 15;
	public static final int SmithID = 14;
	public static final int SaleManID = 17;
	/**
	 * Four increasing distances, from 80 to 140 in steps of 20.
	 */
	public static final int[] SafeDis={80,100,120,140};
	
	/**
	 * Every LImage field from here to the end has no initializer and is null until assigned, so
	 * drawing code must not read one before it is loaded.
	 */
	public static LImage ImgPadInfo;
	public static LImage ImgObject;
	public static LImage ImgBarLife;
	public static LImage ImgBarMana;
	public static LImage ImgMissObj;
	public static LImage ImgMissCmp;
	public static LImage ImgMissOver;
	public static LImage ImgStarFlag;
	public static LImage ImgWinFlag;
	public static LImage ImgWorldMap;
	public static LImage ImgEff;
	public static LImage ImgShadow;
	public static LImage ImgShadow2;
	public static LImage ImgLvup;
	public static LImage ImgLockCur;
	public static LImage ImgLockBar;
	/**
	 * These image arrays are not allocated here; each has no length until an array is assigned to
	 * it.
	 */
	public static LImage[] ImgNpcHD, ImgNpcBD;
	public static LImage[] ImgNpcWP;
	public static LImage[] ImgNpcXHD, ImgNpcXBD;
	public static LImage[] ImageGY;
	public static LImage ImageGY2;
	
	/**Game Sys Val**/
	public static int LoadCnt = 0;
	
	/**Jump**/
	public static LImage ImgShanBi;
	public static LImage ImgSkillAnim;
	
	public static LImage ImgNum0,ImgNum1,ImgNum2,ImgNum3,ImgNum4,ImgNum5,ImgNum6;
	public static LImage ImgNum11,ImgNum33,ImgNum55;
	public static LImage ImgNum12;
	
	public static LImage ImgLostFlag;
	
	/**ReturnBT**/
	public static LImage ImgBT20,ImgBT21;
	/**
	 * Most button images come in pairs with suffixes 0 and 1. The a group runs from 0 to 4 and the
	 * b group from 10 to 14.
	 */
	public static LImage ImgBT30,ImgBT31,ImgBT40,ImgBT41,ImgBT50,ImgBT51,ImgBT60,ImgBT61,ImgBT70,ImgBT71,ImgBT80,ImgBT81,ImgBT90,ImgBT91,ImgBTa0,ImgBTa1,ImgBTa2,ImgBTa3,ImgBTa4,ImgBTb10,ImgBTb11,ImgBTb12,ImgBTb13,ImgBTb14;

}

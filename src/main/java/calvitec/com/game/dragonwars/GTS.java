/*
 * Sets up the game activity. onMain measures the display, writes a layout profile into GTR's
 * static fields, sizes the framework screen and installs a GTP instance as the active screen. It
 * then creates the sound manager and registers an event handler with WebNetInterface. Pause and
 * resume forward to that GTP instance, and resume also hands this activity back to
 * WebNetInterface. SMS payment results come back through the inner handler, which turns the custom
 * key's prefix into a payment point number for Game.gm.SMSdone.
 */
package calvitec.com.game.dragonwars;

import android.util.Log;
import android.view.Display;

import com.tencent.webnet.WebNetEvent;
import com.tencent.webnet.WebNetInterface;

import org.loon.framework.android.game.LGameAndroid2DActivity;
import org.loon.framework.android.game.LMode;

public class GTS extends LGameAndroid2DActivity {

	public GTP Game;
	/**
	 * Real display size in pixels, stored with the width as the long side by InitVarByScreen.
	 */
	static public int scWidthReal,scHeightReal;

	/**
	 * InitVarByScreen must run first, because maxScreen reads the scWidthReal and scHeightReal
	 * values that it fills in.
	 */
	@Override
	public void onMain() {
		//屏幕大小和资源设置，每个不同分辨率的手机每个类型的资源对应不同的图片
		InitVarByScreen();
		//设置游戏界面分辨率，为横竖的最大尺寸
		maxScreen(scWidthReal, scHeightReal);	
		//为了正确显示不同屏幕上的图片和图形元素，游戏实际的分辨率和屏幕分辨率是不同的
		initialization(true, LMode.FitFill);
		//设置不显示官方Logo
		setShowLogo(false);
		setShowMemory(false);
		setBackLocked(true);
		// Game stays null until here, which is why the pause and resume callbacks test it.
		Game = new GTP(this);
		setScreen(Game);
		showScreen();
		GTCGame.snd=new GMusicManager(getBaseContext());
		WebNetInterface.Init(this,new myevent());
	}
	private void InitVarByScreen(){
		Display display = getWindowManager().getDefaultDisplay();
		scWidthReal = display.getWidth();
		scHeightReal = display.getHeight();

		int tmpi;
		// Forces landscape numbers: a portrait 480 x 800 report becomes scWidthReal 800 and
		// scHeightReal 480, so the long side alone picks the profile below.
		if(scWidthReal < scHeightReal)
		{
			tmpi = scHeightReal;
			scHeightReal = scWidthReal;
			scWidthReal = tmpi;
		}

		// The branches are independent ifs, not else-ifs; each screen takes the largest layout
		// that fits its long side: below 800 the 480 one, 800–853 the 800 one, 854–900 the 854
		// one.
		if(scWidthReal < 800)
		{
			//每个不同类型手机的参数值，角色名字、立绘等不同尺寸的图片，以及字体的大小
			GTR.WarSenceHigh = 140;
			GTR.strUIDir = "/ui480/";
			GTR.strUIDir2 = "/uis/";
			// scWidth times scaleX gives the long side each profile targets: 480 x 1 here, 400 x 2
			// = 800 and 427 x 2 = 854 in the next two, and 480 x 2 = 960 in the last.
			GTR.scWidth = 480;
			GTR.scHeight = 320;
			GTR.scaleX = 1;
			GTR.scaleY = 1;
			GTR.InputHigh = 320;
			GTR.InputWidth = 280;
			GTR.InputWordW = 12;
			GTR.InputWordH = 18;		

			GTR.PadArea = new int[][] {{63,251,0,0},{72,236,45,30},{11,236,45,30},
				{49,205,30,45},{49,254,30,45},
				{417,130,54,54},
				{5,266,41,41},{439,266,41,41},
				{7,3,27,27},{451,3,27,27},{451,36,27,27},
				{45,166,38,38},{6,185,38,38},{85,185,38,38},{438,83,38,38},{392,97,38,38},{373,141,38,38},{393,183,38,38}};
			GTR.AreaTxicon = new int[][]{{240,270,48,48},{190,280,40,40},{290,280,40,40}};  
		}
		
		
		if(scWidthReal >= 800 && scWidthReal < 854)
		{
			//每个不同类型手机的参数值，角色名字、立绘等不同尺寸的图片，以及字体的大小
			GTR.WarSenceHigh = 120;
			GTR.strUIDir = "/ui800/";
			GTR.strUIDir2 = "/uib/";
			GTR.scWidth = 400;
			GTR.scHeight = 240;
			GTR.scaleX = 2;
			GTR.scaleY = 2;		
			GTR.InputHigh = 240;
			GTR.InputWidth = 240;
			GTR.InputWordW = 12;
			GTR.InputWordH = 18;		

			// Every profile lists the same 18 rows of four values in the same order. Right-hand
			// entries move with the long side; for example, the 90-wide row starts at 692 here,
			// 742 for 854 and 802 above 900.
			GTR.PadArea = new int[][] {{100,369,0,0},{122,339,77,60},{0,339,77,60},
				{70,272,60,77},{70,393,60,77},
				{692,229,90,90},
				{3,398,68,68},{728,398,68,68},
				{13,13,46,46},{743,13,46,46},{743,75,46,46},
				{68,207,63,63},{3,238,63,63},{134,238,63,63},{728,150,63,63},{652,174,63,63},{620,247,63,63},{652,318,63,63}};
			GTR.AreaTxicon = new int[][]{{400,390,48,48},{300,400,40,40},{500,400,40,40}};  
		}
		if(scWidthReal >= 854 && scWidthReal <= 900)
		{
			//每个不同类型手机的参数值，角色名字、立绘等不同尺寸的图片，以及字体的大小
			GTR.WarSenceHigh = 120;
			GTR.strUIDir = "/ui800/";
			GTR.strUIDir2 = "/uib/";
			GTR.scWidth = 427;
			GTR.scHeight = 240;
			GTR.scaleX = 2;
			GTR.scaleY = 2;		
			GTR.InputHigh = 240;
			GTR.InputWidth = 240;
			GTR.InputWordW = 12;
			GTR.InputWordH = 18;		

			GTR.PadArea = new int[][] {{100,369,0,0},{122,339,77,60},{0,339,77,60},
				{70,272,60,77},{70,393,60,77},
				{742,229,90,90},
				{3,398,68,68},{778,398,68,68},
				{13,13,46,46},{793,13,46,46},{793,75,46,46},
				{68,207,63,63},{3,238,63,63},{134,238,63,63},{778,150,63,63},{702,174,63,63},{670,247,63,63},{702,318,63,63}};
			GTR.AreaTxicon = new int[][]{{400,390,48,48},{300,400,40,40},{500,400,40,40}};  
		}
		// A width of exactly 900 took the previous branch, since that one ends at <= 900.
		if(scWidthReal > 900)
		{
			//每个不同类型手机的参数值，角色名字、立绘等不同尺寸的图片，以及字体的大小
			GTR.WarSenceHigh = 120;
			GTR.strUIDir = "/ui960/";
			GTR.strUIDir2 = "/uib/";
			GTR.scWidth = 480;
			GTR.scHeight = 270;
			GTR.scaleX = 2;
			GTR.scaleY = 2;		
			GTR.InputHigh = 270;
			GTR.InputWidth = 280;
			GTR.InputWordW = 12;
			GTR.InputWordH = 18;					

			GTR.PadArea = new int[][] {{100,429,0,0},{122,399,77,60},{0,399,77,60},
				{70,332,60,77},{70,453,60,77},
				{802,229,90,90},
				{3,458,68,68},{838,458,68,68},
				{13,13,46,46},{853,13,46,46},{853,75,46,46},
				{68,267,63,63},{3,298,63,63},{134,298,63,63},{838,150,63,63},{762,174,63,63},{730,247,63,63},{762,318,63,63}};
			GTR.AreaTxicon = new int[][]{{480,490,48,48},{400,500,40,40},{560,500,40,40}};   
		}		
		
	}

	@Override
	public void onGamePaused() {
		if (Game != null) {
			Game.onGamePaused();
		}
	}

	@Override
	public void onGameResumed() {
		if (Game != null) {
			Game.onGameResumed();
		}
		//ReEnter,一定要有哦。
		WebNetInterface.SetCurActivity(this);
	}

	@Override
	public void onGameDestroy() {
		WebNetInterface.Destroy();
	}

	/**
	 * An inner, non-static class, so its callbacks reach the activity's Game field.
	 */
	public class myevent implements WebNetEvent {

		@Override
		public boolean SendSMSCB(int State, String CustomKey) {

			// For the success states the key's prefix picks the point, so a key starting "GTS3"
			// calls SMSdone(3). Prefixes are tested from GTS1 upward, so "GTS12" counts as point
			// 1, and a key matching none only writes a log line without calling SMSdone.
			switch(State)
			{
			// All six states take the same path; any other State is a failed send, SMSdone(9).
			// Every State returns true.
			case 1040:
			case 1041:
			case 1042:
			case 1043:
			case 1044:
			case 1045:
				//根据支付标记推算是哪个支付点
				if(CustomKey.startsWith("GTS1"))
					Game.gm.SMSdone(1);
				else
					if(CustomKey.startsWith("GTS2"))
						Game.gm.SMSdone(2);
					else
						if(CustomKey.startsWith("GTS3"))
							Game.gm.SMSdone(3);
						else
							if(CustomKey.startsWith("GTS4"))
								Game.gm.SMSdone(4);
							else
								Log.i("计费log", "我好像没有要发送计费，这不可能发生，难道是上次游戏启动的计费请求？！！！" );
				break;
			default:
				Game.gm.SMSdone(9);
			}
			return true;
		}

		@Override
		public boolean SyncMicBlogCB(int svrmsgtype, String microblog){
			// Does nothing with the microblog sync callback and returns false.
			return false;
		}	
	}	

}

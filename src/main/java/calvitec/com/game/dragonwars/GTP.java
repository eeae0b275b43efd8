/*
 * Runs the game as a screen with its own loop thread. Each tick the loop advances the game state
 * unless paused, counts down the key repeat counters, repaints and sleeps out the rest of the
 * frame. Touch input becomes game keys: a press is hit-tested against the on-screen pad areas and
 * sent as a key, sliding across the arrow areas switches the held direction, and a release that
 * moved far enough becomes a swipe key. paint draws the game into the shared GUI bitmap, scales it
 * to the screen, then draws the pad buttons on top. The pause state and touch coordinates are
 * static, shared by the lifecycle callbacks, the loop and the touch handlers.
 */
package calvitec.com.game.dragonwars;

import android.graphics.Matrix;

import com.tencent.webnet.WebNetInterface;

import org.loon.framework.android.game.core.LSystem;
import org.loon.framework.android.game.core.graphics.CanvasScreen;
import org.loon.framework.android.game.core.graphics.Screen;
import org.loon.framework.android.game.core.graphics.device.LGraphics;

class GTP extends CanvasScreen implements Runnable {
	/**
	 *  游戏暂停时状态
	 *      0=非暂停
	 *      1=游戏恢复后等待点击屏幕，点击后结束暂停
	 *      2=游戏暂停中
	 */
	public static int Pause = 0;
	public GTCGame gm;
	private boolean running;//标识
	public int KeyDownReturn=0;//按下退出键
	/**
	 * Milliseconds the last loop iteration spent before its pause.
	 */
	public long TimePassed=0;
        
        /**
         * Scales the game-resolution bitmap to the screen; it is rebuilt on every paint.
         */
        private Matrix matrixG = new Matrix();
	
        GTP(GTS ggts) {
		gts = ggts;
		gm = new GTCGame();
		gm.Create();            
		running = true; 
		// The game must be created before the thread starts, because run calls gm.Update right
		// away.
		this.callEvent(new Thread(this));// 启动线程
	}
        //按键区域命中检测
	private int pntTop(int x, int y) {
		// Returns the first pad area, counting from index 1, that strictly contains the point;
		// index 0 serves only as the cross's drawing position. The miss value 9999 matches no case
		// in the switches that use the result.
		for (int i = 1; i < GTR.PadArea.length; i++)
			if (x > GTR.PadArea[i][0]
					&& x < GTR.PadArea[i][0]
							+ GTR.PadArea[i][2]
					&& y > GTR.PadArea[i][1]
					&& y < GTR.PadArea[i][1]
							+ GTR.PadArea[i][3])
				return i;
		return 9999;
	}
	//图标区域命中检测
	private int pntTxIcon(int x, int y) {
		// Same test over the title icons, starting at index 0, returning 999 on a miss.
		for (int i = 0; i < GTR.AreaTxicon.length; i++)
			if (x > GTR.AreaTxicon[i][0]
					&& x < GTR.AreaTxicon[i][0]
							+ GTR.AreaTxicon[i][2]
					&& y > GTR.AreaTxicon[i][1]
					&& y < GTR.AreaTxicon[i][1]
							+ GTR.AreaTxicon[i][3])
				return i;
		return 999;
	}

	public void onLoad() {

	} 

        @Override
	public void dispose() {
                // Ends the loop in run after its current iteration.
                running = false;
	} 
	//触发事件
	@Override
	public void onKeyDown(Screen.LKey e) {
		// Key code 4 is Android's back key. It raises the quit question, which Click answers
		// through pad areas 6 and 7.
		if (e.getKeyCode() == 4)
			KeyDownReturn=1;			
	}
	//按下
	public synchronized void keyPressed(int keyCode) {
	}
	//释放
	public void keyReleased(int keyCode) {
	}
        

	protected void keyRepeated(int keyCode) {

	}
        //暂停游戏
        public void onGamePaused() {
		Pause = 2;
		gm.GamePause();
	}
          //恢复游戏
        public void onGameResumed() {
		// Only a pause set by onGamePaused is resumed. It usually becomes 1 and waits for a tap,
		// but the cases below clear it at once.
		if (Pause == 2) {
			Pause = 1; 
			if (gm.GameBuyID > 0 || gm.GameState == 32)
				Pause = 0;
			if (GTCGame.MuSel[1][0] == 6 && GTCGame.MuLev == 2) {
				Pause = 0;
			}
			try {
				Thread.sleep(100);
				gm.GameReturn();
			} catch (Exception e) {
			}
		}
	}
        
	public void run() {
		while(running){
			long startTime = System.currentTimeMillis();
			// While paused, the game state and repeat counters stay frozen, but the screen still
			// repaints so the pause message shows.
			if (Pause == 0) {
				GTR.tickcnt++;
				gm.Update();
				if (GTR.KeyU2 > 0)
					GTR.KeyU2--;
				if (GTR.KeyD2 > 0)
					GTR.KeyD2--;
				if (GTR.KeyL2 > 0)
					GTR.KeyL2--;
				if (GTR.KeyR2 > 0)
					GTR.KeyR2--;
			}
			if (GTR.ExitGame == 1) {
				LSystem.exit();
			}
			this.repaint();
			TimePassed = System.currentTimeMillis() - startTime;//计算时间经过
                        //当时间经过小于每帧时长 则暂停
			if (TimePassed < GTR.MILLIS_PER_TICK) {
				this.pause(GTR.MILLIS_PER_TICK - TimePassed);
			}
		}
	}
	//释放内存
	public static void FreeMem() { 
		System.gc();
	}
        

        @Override
        public void paint(LGraphics gra) {
            
            matrixG.reset();
            matrixG.preScale(GTR.scaleX, GTR.scaleY);
            // These flags are cleared before gm.Draw so that draw code can request the yes and
            // return buttons for this frame only. paintPad reads them afterwards, so this order
            // matters.
            GTR.YesDrawable = 0;
            GTR.ReturnDrawable = 0;
            
            gm.Draw();
            if (KeyDownReturn == 1) {
                    GUI.drawQuestion("要直接退出游戏吗?");
            }
            GUI.DrawScreenBlood();
            if (Pause > 0) {
                    GUI.CleanScreen(GUI.BGColNom);
                    GUI.drawStr(GTR.strGamePause,
                                    (GTR.scWidth - GUI.fontWidth * 4) / 2,
                                    GTR.scHeight / 2 - GUI.fontHeight, 0xfff0f0f0, 1);
            }
            // The game draws into GUI.g's bitmap at game resolution; only this call reaches the
            // real canvas.
            gra.drawBitmap(GUI.g.getBitmap(), matrixG);
            paintPad(gra);
        }

	/**
	 * Static touch state: the press point, the release point and their absolute deltas. The
	 * pointer handlers write it, and Click and Drag read it.
	 */
	public static int X1,Y1;
	public static int X2,Y2;
	public static int DX,DY;
	public static GTS gts;
	public void pointerPressed(double x, double y) {
		this.X1=(int) x;
		this.Y1=(int) y;
		// 模拟单击
		Click();
	}
        
        public void pointerMove(double x, double y) {
		// Acts only while a direction is already held in play or war; sliding onto another arrow
		// area then switches to that direction alone.
		if (GTR.KeyU != 0 || GTR.KeyD != 0
				|| GTR.KeyL != 0 || GTR.KeyR != 0) {
			if (gm.GameState == GTR.GAME_PLAY || gm.GameState == GTR.GAME_WAR) {
				int sx = (int)x;
				int sy = (int)y;
				switch (pntTop(sx, sy)) {  // 滑到其他方向键时切换方向
				case 1:
					GTR.KeyU = 0;
					GTR.KeyD = 0;
					GTR.KeyL = 0;
					GTR.KeyR = 1;
					break;
				case 2:
					GTR.KeyU = 0;
					GTR.KeyD = 0;
					GTR.KeyL = 1;
					GTR.KeyR = 0;
					break;
				case 3:
					GTR.KeyU = 1;
					GTR.KeyD = 0;
					GTR.KeyL = 0;
					GTR.KeyR = 0;
					break; 
				case 4:
					GTR.KeyU = 0;
					GTR.KeyD = 1;
					GTR.KeyL = 0;
					GTR.KeyR = 0;
					break;
				}
			}
		}
	}
        
	public void pointerReleased(double x,double y) {
		GTR.KeyF = 0;
		GTR.KeyU = 0;
		GTR.KeyD = 0;
		GTR.KeyL = 0;
		GTR.KeyR = 0;
		GTR.KeyE = 0;
		
		// 拖动操作 
                this.X2=(int)x;
                this.Y2=(int)y;
		DX = GUI.GtsAbs(X2 - X1);
		DY = GUI.GtsAbs(Y2 - Y1);
		// A release counts as a drag when either axis moved more than 4 pixels, so a straight
		// horizontal or vertical swipe counts too.
		if (DX > 4 || DY > 4)
		{
			Drag();
		}
	}

	public void Click() {
		// The first tap after a pause only unpauses and isn't passed on to the game.
		if (Pause > 0) {
			Pause = 0;
			return;
		}
		// While the quit question shows, taps reach only pad area 6, which exits, and pad area 7,
		// which cancels.
		if (KeyDownReturn == 1) {
			int ID = pntTop(X1, Y1);
			if (ID == 6)
				LSystem.exit();
			if (ID == 7)
				KeyDownReturn = 0;
			return;
		}

		if (gm.GameState == GTR.GAME_TITLE) {
			switch (this.pntTxIcon(X1, Y1)) {
			case 0:
				WebNetInterface.StartWeb(gts); 
				break;
			case 1:
				WebNetInterface.StartWeb(gts, 3); 
				break;
			case 2:
				WebNetInterface.StartWeb(gts, 2); 
				break;
			}
		}
                
                // On the title screen this pad test still runs after the icon test, so one tap can
                // trigger both.
                int ID = pntTop(X1, Y1);
		switch (ID) {
		case 1:
			// Arrow taps set the held flag, add SpudDT to the repeat counter that run counts down,
			// and send the key once.
			GTR.KeyR = 1;
			GTR.KeyR2 += GTR.SpudDT;
			gm.DoKey(GTR.K6);
			break;
		case 2:
			GTR.KeyL = 1;
			GTR.KeyL2 += GTR.SpudDT;
			gm.DoKey(GTR.K4);
			break;
		case 3:
			GTR.KeyU = 1;
			GTR.KeyU2 += GTR.SpudDT;
			gm.DoKey(GTR.K2);
			break;
		case 4:
			GTR.KeyD = 1;
			GTR.KeyD2 += GTR.SpudDT;
			gm.DoKey(GTR.K8);
			break;
		case 5:
			GTR.KeyF = 1;
			gm.DoKey(GTR.K5);
			break;
		case 6:
			gm.DoKey(GTR.KGL);
                    
			break;    
		case 7:
			gm.DoKey(GTR.KGR); 
			break;
		case 8:
			gm.DoKey(GTR.KGOPT);
			break;
		case 9:
			gm.DoKey(GTR.KGMAP);
			break;
		case 10:
			gm.DoKey(GTR.KGSHP);
			break;
		case 11:
			gm.DoKey(GTR.KGJMP);
			break;
		case 12:
			gm.DoKey(GTR.K1); 
			break;
		case 13:
			gm.DoKey(GTR.K3);
			break;
		case 14:
			gm.DoKey(GTR.K7);
			break;
		case 15:
			gm.DoKey(GTR.K9);
			break;
		case 16:
			GTR.KeyE = 1;
			gm.DoKey(GTR.K0);
			break;
		case 17:
			gm.DoKey(GTR.KP);
			break;
		}
                
                //Click操作结束
	}
	 
	public void Drag() {
		// Swipes are ignored in play and war, where the pad handles movement.
		if (gm.GameState == GTR.GAME_PLAY || gm.GameState == GTR.GAME_WAR)
			return;
		int dir;
		// The larger delta picks the axis, and a tie goes horizontal. From (100,50) to (160,70),
		// DX 60 beats DY 20, giving right and key K6.
		if (DX >= DY)
			if (X1 < X2)
				dir = GTR.TORT;
			else
				dir = GTR.TOLF;
		else
		{ 
			if (Y1 < Y2)
				dir = GTR.TODN;
			else
				dir = GTR.TOUP;
		} 

		switch (dir) { 
		case GTR.TOUP:
			gm.DoKey(GTR.K2);
			break;
		case GTR.TODN:
			gm.DoKey(GTR.K8);
			break;
		case GTR.TOLF:
			gm.DoKey(GTR.K4);
			break;
		case GTR.TORT:
			gm.DoKey(GTR.K6);
			break;
		}
	}

	public void paintPad(LGraphics g) {


		// The cross is hidden while the quit question shows or when draw code requested the yes
		// button this frame. Its image follows the held direction, with right checked first.
		if (GTR.HavaKeyCross == 1 && KeyDownReturn != 1
				&& GTR.YesDrawable != 1) {
			if (GTR.KeyR == 1) 
				g.drawImage(GTR.ImgBTb12, GTR.PadArea[0][0],
						GTR.PadArea[0][1], GUI.V_H);
			else if (GTR.KeyL == 1)
				g.drawImage(GTR.ImgBTb14, GTR.PadArea[0][0],
						GTR.PadArea[0][1], GUI.V_H);
			else if (GTR.KeyU == 1)
				g.drawImage(GTR.ImgBTb11, GTR.PadArea[0][0],
						GTR.PadArea[0][1], GUI.V_H);
			else if (GTR.KeyD == 1)
				g.drawImage(GTR.ImgBTb13, GTR.PadArea[0][0],
						GTR.PadArea[0][1], GUI.V_H);
			else
				g.drawImage(GTR.ImgBTb10, GTR.PadArea[0][0],
						GTR.PadArea[0][1], GUI.V_H);
		}
  
		if (GTR.HaveKeyOK == 1) {
			if (GTR.KeyF == 1) 
				g.drawImage(GTR.ImgBT21, GTR.PadArea[5][0], GTR.PadArea[5][1], 0);
			else
				g.drawImage(GTR.ImgBT20, GTR.PadArea[5][0], GTR.PadArea[5][1], 0);
		}
 
		if (gm.GameState == GTR.GAME_PLAY) {
			g.drawImage(GTR.ImgBTa4, GTR.PadArea[8][0],
					GTR.PadArea[8][1], 0);
			g.drawImage(GTR.ImgBTa3, GTR.PadArea[9][0],
					GTR.PadArea[9][1], 0);
			g.drawImage(GTR.ImgBTa2, GTR.PadArea[10][0],
					GTR.PadArea[10][1], 0);
		}  

		if (gm.GameState == GTR.GAME_WAR || gm.GameState == GTR.GAME_WAR_RESULT) {
			g.drawImage(GTR.ImgBT40, GTR.PadArea[11][0],
					GTR.PadArea[11][1], 0);
			g.drawImage(GTR.ImgBT30, GTR.PadArea[12][0],
					GTR.PadArea[12][1], 0);
			g.drawImage(GTR.ImgBT50, GTR.PadArea[13][0],
					GTR.PadArea[13][1], 0);

			// The buttons at pad areas 14, 15 and 17 appear only when the role's Action slots 6, 7
			// and 8 are positive.
			if (gm.sm.Role.Action[6] > 0)
				g.drawImage(GTR.ImgBT60, GTR.PadArea[14][0],
						GTR.PadArea[14][1], 0);
			if (gm.sm.Role.Action[7] > 0)
				g.drawImage(GTR.ImgBT70, GTR.PadArea[15][0],
						GTR.PadArea[15][1], 0);
			g.drawImage(GTR.ImgBT80, GTR.PadArea[16][0],
					GTR.PadArea[16][1], 0);
			if (gm.sm.Role.Action[8] > 0)
				g.drawImage(GTR.ImgBT90, GTR.PadArea[17][0],
						GTR.PadArea[17][1], 0);
		}  
		// Shown when the button is enabled throughout or when draw code requested it during this
		// frame.
		if (GTR.HaveKeyYes == 1 || GTR.YesDrawable == 1) {
			g.drawImage(GTR.ImgBTa0, GTR.PadArea[6][0],
					GTR.PadArea[6][1], 0);
		}  
		if (GTR.HaveKeyReturn == 1 || GTR.ReturnDrawable == 1) {
			g.drawImage(GTR.ImgBTa1, GTR.PadArea[7][0],
					GTR.PadArea[7][1], 0);
		}
	}
}

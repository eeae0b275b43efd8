/*
 * Runs a timed catch-the-gold minigame: the player slides a catcher along the bottom while gold
 * pieces fall from above. Up to 20 pieces live in Data rows, reused through an active flag. Update
 * spawns, moves and catches them each frame and counts down the timer, returning 1 when it reaches
 * 0, while Draw renders the pieces, catcher, timer and gold count. Nothing moves until key 5
 * clears pause.
 */
package calvitec.com.game.dragonwars;

class GTGGetGold {	
	private GAnimObj animTuoObj;
	private GAnimObj[] animGoldObj;
	private static String context="使用左右键移动接住金币, 按确认键开始...";
	
	int tick=0;
	/**
	 * One row per gold piece: [0] active flag, [1] x, [2] y, [3] fall speed per frame.
	 */
	private int[][] Data;
	
	/**
	 * x is the catcher's horizontal centre and y the bottom of its hit box, as used in Update.
	 */
	int x;
	int y;
	int wd;
	int hi;
	int halfwd;
	int Spd;
	
	boolean pause;
	/**
	 * Remaining time units; one unit passes every 20 frames.
	 */
	int timecnt=0;
	int GoldCnt=0;
	
	GTGGetGold(GAnim animtuo, GAnim anim){
		tick=0;
		timecnt=100;
		GoldCnt=0;
		
		animTuoObj = new GAnimObj(animtuo);
		animTuoObj.StartAction(0);
		
		wd=animTuoObj.getCollidesWidth(0);
		hi=animTuoObj.getCollidesHeight(0);
		halfwd=wd/2;
	
		x = (GTR.scWidth - wd) / 2 ;
		y = GTR.scHeight - 10;
					
		pause=true;
		Spd=6;
					
		Data=new int[20][5];
		animGoldObj=new GAnimObj[Data.length];
		for (int i=0;i<animGoldObj.length;i++){
			animGoldObj[i] = new GAnimObj(anim);
		}		
	}
	
	/**
	 * Starts a round with 120 units rather than the constructor's 100 and deactivates every gold
	 * piece.
	 */
	public void Init() {
		tick=0;
		timecnt=120;
		GoldCnt=0;

		x = (GTR.scWidth - wd) / 2 ;
		y = (GTR.scHeight - hi);
					
		pause=true;
		Spd=6;
					
		for (int i=0;i<Data.length;i+=1){
			Data[i][0]=0;
		}			
	}
	
	public void Input(int key) {
		if (key == 1) {	
			x -= Spd;
			// Clamping by half the width keeps the whole catcher on screen, since x is its centre.
			if (x<halfwd) x=halfwd;
		}
		
		if (key == 2) {
			x += Spd;	
			if (x>(GTR.scWidth-halfwd)) x=GTR.scWidth-halfwd;
		}
		
		if (key == 5) {
			pause = false;
		}
	}
	
	/**
	 * Takes the first free slot only; when all 20 are active nothing is spawned.
	 */
	public void AddNew() {
		int i=0;
		for (i=0;i<Data.length;i+=1){
			if (Data[i][0]>0){
				continue;
			}
			Data[i][0]=1;
			// Spawn x is a multiple of 20 that is at least 20; pieces start 40 pixels above the
			// top and fall 6 plus a random amount per frame.
			Data[i][1]=(GUI.GtsRandom(GTR.scWidth/20-1)+1)*20;
			Data[i][2]=-40;
			Data[i][3]=GUI.GtsRandom(6)+6;
			animGoldObj[i].StartAction(0);
			break;
		}
	}
	
	public int Update() {
		if (pause) return 0;
		
		if (GTR.KeyL == 1)
		 	 Input(1);
		if (GTR.KeyR == 1)
		 	  Input(2);
		
		tick++;
		if (tick==20){
			timecnt-=1;
			tick=0;
		}
		
		if (timecnt==0) return 1;
		
		// Five spawn chances every 20 frames, stopped once 3 or fewer units remain.
		if (timecnt>3 && (tick==4 || tick==8 || tick==12 || tick==16 || tick==19)){
			AddNew();
		}
		
		for (int i=0;i<Data.length;i+=1){
			if (Data[i][0]==0) continue;
			// A piece is caught when its point lies inside the catcher's wd by hi box ending at y;
			// the test runs before the move, and pieces past the bottom are freed.
			if (GUI.GtsPntInRect(Data[i][1], Data[i][2], x-wd/2, y-hi, wd, hi)==1){
				Data[i][0]=0;
				GoldCnt+=1;
				animTuoObj.StartAction(1);
			}
			if (Data[i][2]>GTR.scHeight)
				Data[i][0]=0;
			Data[i][2]+=Data[i][3];
		}
				
		animTuoObj.RunAction();
		// After the catch animation finishes, the catcher returns to its idle action.
		if (animTuoObj.RunFlag==false){
			animTuoObj.StartAction(0);
		}

		return 0;
	}

	public void Draw(GUI gui) {
		GUI.g.setColor(GUI.COLBLACK);
		GUI.g.fillRect(0,0,GTR.scWidth,GTR.scHeight);
		
		for (int i=0;i<Data.length;i+=1){
			if (Data[i][0]==0) continue;
			animGoldObj[i].SetXY(Data[i][1], Data[i][2]);
			animGoldObj[i].RunActionLoop();
			animGoldObj[i].draw(GUI.g,0, 0);
		}
		
		animTuoObj.SetXY(x, y);
		animTuoObj.draw(GUI.g,0, 0);
		
		GUI.drawStr(GTR.strTime, 1,3,GUI.COLBLUE,1);
		GUI.drawNumber(GTR.ImgNum2, 40,5,timecnt, 0);
		GUI.drawStr(GTR.strMoney, 140,3,GUI.COLORGN,1);
		GUI.drawNumber(GTR.ImgNum3, 180,5,GoldCnt, 0);	
		
		// The prompt shows until key 5 unpauses.
		if (pause)
			gui.drawMessageOnly(context);			

	}		

}

/*
 * Runs a spinning-wheel minigame: a highlight steps around 24 cells laid on the border of a
 * seven-by-seven grid, then slows and stops on one cell whose item id is the result. Create must
 * run first, since it fills Info with each cell's item id and pixel offset. Each frame Update
 * advances the highlight and Draw renders the ring. A first KeyDoOK starts the spin, a later one
 * after more than 30 steps sets how many slowing steps remain, and Update returns 1 when they run
 * out.
 */
package calvitec.com.game.dragonwars;

class GTGFruitMachine {	
	public int Type=0; // 1 使用ObjYao, 否则ObjKuan
	
	//每格的图片
	private static int[][] ObjYao=
	{
		{11,12,0,0,13,12,0,11,12,0,13,11,13,0,0,11,0,11,0,12,13,0,11,12},
		{11,12,0,0,13,12,0,11,12,14,13,11,13,0,0,11,0,11,0,12,13,0,11,12},
		{11,12,0,14,13,12,0,11,12,14,13,11,13,0,0,11,0,11,0,12,13,0,11,12},
		{11,12,0,14,13,12,0,11,12,14,13,11,13,0,14,11,0,11,0,12,13,0,11,12},
		{11,12,0,14,13,12,0,11,12,14,13,11,13,0,14,11,0,11,15,12,13,0,11,12},
		{11,12,15,14,13,12,0,11,12,14,13,11,13,0,14,11,0,11,15,12,13,0,11,12},
		{11,12,15,14,13,12,0,11,12,14,13,11,13,0,14,11,0,11,15,12,13,16,11,12},
		{11,12,15,14,13,12,0,11,12,14,13,11,13,16,14,11,0,11,15,12,13,16,11,12},
		{11,12,15,14,13,12,0,11,12,14,13,11,13,16,14,11,17,11,15,12,13,16,11,12},
		{11,12,15,14,13,12,17,11,12,14,13,11,13,16,14,11,17,11,15,12,13,16,11,12}
	};
	//每格的图片
	private static int[][] ObjKuan=
	{
		{4,0,5,0,0,4,0,5,6,0,5,0,4,5,6,0,4,0,6,4,5,0,4,5},
		{4,6,5,0,0,4,0,5,6,0,5,0,4,5,6,0,4,0,6,4,5,0,4,5},
		{4,6,5,0,0,4,6,5,6,0,5,0,4,5,6,0,4,0,6,4,5,0,4,5},
		{4,6,5,0,0,4,6,5,6,7,5,0,4,5,6,0,4,0,6,4,5,0,4,5},
		{4,6,5,0,0,4,6,5,6,7,5,0,4,5,6,7,4,0,6,4,5,0,4,5},
		{4,6,5,7,0,4,6,5,6,7,5,0,4,5,6,7,4,0,6,4,5,0,4,5},
		{4,6,5,7,0,4,6,5,6,7,5,0,4,5,6,7,4,8,6,4,5,0,4,5},
		{4,6,5,7,8,4,6,5,6,7,5,0,4,5,6,7,4,8,6,4,5,0,4,5},
		{4,6,5,7,8,4,6,5,6,7,5,0,4,5,6,7,4,8,6,4,5,9,4,5},
		{4,6,5,7,8,4,6,5,6,7,5,9,4,5,6,7,4,8,6,4,5,9,4,5}
	};
	
	//水平移动   垂直移动
	private static int[][] dpos = {
		{0,0},
		{1,0},
		{1,0},
		{1,0},
		{1,0},
		{1,0},
		{1,0},
		{0,1},
		{0,1},
		{0,1},
		{0,1},
		{0,1},
		{0,1},
		{-1,0},
		{-1,0},
		{-1,0},
		{-1,0},
		{-1,0},
		{-1,0},
		{0,-1},
		{0,-1},
		{0,-1},
		{0,-1},
		{0,-1},
		{0,-1},
	};
	
	/**
	 * Index of the highlighted cell, 0 to 23.
	 */
	private int pos=0;
	private int tick;
	/**
	 * A step happens only when tick reaches tickMax, so tickMax is the number of frames per step.
	 */
	private int tickMax;
	private int[][] Info;
	private int unitWidth;
	
	/**
	 * 0 while idle; becomes 1 on the first KeyDoOK and grows by one per step while spinning.
	 */
	public int Times;
	/**
	 * Number of slowing steps before the stop; 0 until chosen.
	 */
	public int EndCnt;
	
	public int cnt;
	
	/**
	 * Level selects one of ten rows in the item tables, so it must be 0 to 9; each row holds 24
	 * item ids, and higher rows turn more empty (0) cells into items.
	 */
	public void Create(int unit,int Level,int ptype) {
		Info=new int[24][3];
		Type=ptype;
		int mx=0;
		int my=0;
		
		for (int i=0;i<24;i+=1){
			if (ptype==1)
				Info[i][0]=ObjYao[Level][i];
			else
				Info[i][0]=ObjKuan[Level][i];
			
			// Offsets accumulate from dpos: cells 1-6 run right along the top, 7-12 down the
			// right, 13-18 left along the bottom and 19-23 up the left, so cell 6 lands at (6,0),
			// cell 12 at (6,6), cell 18 at (0,6) and cell 23 at (0,1) in units.
			mx+=dpos[i][0];
			my+=dpos[i][1];
			Info[i][1]=mx*unit;
			Info[i][2]=my*unit;			
		}
		pos=0;
		EndCnt=0;
		Times=0;
		tick=0;
		tickMax=1;
		cnt=0;
		this.unitWidth=unit;
	}
	
	public int Update() {	
	
		tick+=1;
		if (tick<tickMax) return 0;
		tick=0;
		
		if (EndCnt>0){
			//慢慢停止
			cnt+=1;
			// Frames per step grow with cnt, so the wheel slows: cnt 1-3 gives 1, cnt 8 gives 3,
			// cnt 40 gives 11.
			tickMax = cnt / 4 + 1;
			// Returning here skips the advance, so pos stays on the cell GetResult reports.
			if (cnt==EndCnt) return 1;
		}
		
		if (Times>0){
			pos+=1;
			if (pos>23) pos=0;
			Times+=1;
		}
		return 0;
	}
	
	public void KeyDoOK() {
		if (Times==0){
			Times=1;
		}else if (Times>30){
			if (EndCnt==0){
				// Only the first press after 30 steps counts; EndCnt stays fixed once set.
				EndCnt = GUI.GtsRandom(20,45);
			}
		}
	}
	
	public int GetResult() {
		return Info[pos][0];
	}

	public void Draw() {
		// Margin that centres a 17-pixel-wide drawing inside a unitWidth cell.
		int wdx=(unitWidth-17)/2;
		// Centres the seven-cell-wide ring horizontally.
		int x = (GTR.scWidth - (unitWidth*7)) / 2;
		int y = 10;
		GUI.CleanScreen(0);
			
		for (int i = 0; i < 24; i += 1) {
			// The highlighted cell is always filled, other cells only when they hold an item, and
			// every cell gets a white outline.
			if (i==pos){
				GUI.g.setColor(GUI.COLORGN);
				GUI.g.fillRect(Info[i][1]+x, Info[i][2]+y, unitWidth, unitWidth);
			}else{
				if (Info[i][0]>0){
					GUI.g.setColor(GUI.COLGRY);
					GUI.g.fillRect(Info[i][1]+x, Info[i][2]+y, unitWidth, unitWidth);
				}			
			}	
			GUI.g.setColor(GUI.COLWHITE);
			GUI.g.drawRect(Info[i][1]+x, Info[i][2]+y, unitWidth, unitWidth);
			if (Info[i][0]>0){
				GUI.drawItem(Info[i][0],  Info[i][1]+x + wdx, Info[i][2]+y + wdx,0);
			}
		}
		
		GUI.drawCutString(GTR.strCaijiHelp, (GTR.scWidth - GTR.InputWidth) / 2, GTR.scHeight - 60, GTR.InputWidth, 60, 0, GUI.COLYELLOW, 0);
		
	}

}

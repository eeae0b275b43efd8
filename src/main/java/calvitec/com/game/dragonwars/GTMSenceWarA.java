/*
 * Runs one side-view fight between a left team (side 0) and a right team (side 1), each fighter
 * keeping its fight state in its DataWar int array. CreateManWar places the fighters and fills
 * that array, then CreateSenceWar loads animations, the background and the map size. After that,
 * Update is called once per tick and DrawWar once per frame. Each updated fighter goes through
 * FrameStartWar, an action choice (keys for Role, AI for NPC types 2 to 5), RunAttack,
 * CheckBeAttact and FrameEndWar, in that order. Hits go through AttSys: RunAttack adds attack
 * boxes, and CheckBeAttact later matches an enemy box against the fighter's body box and applies
 * it in BeAttack.
 */
package calvitec.com.game.dragonwars;

import org.loon.framework.android.game.core.graphics.LImage;

/**
 * Holds one fight's fighters, camera, attack pool, effects and counters; the update pass and the
 * draw pass both read the same fields.
 */
class GTMSenceWarA
{
	//战斗目标
	public GTMMan Role;
	/**
	 * Role is Lman[0] and Dr is Rman[0], both set by CreateManWar; Role is the fighter driven by
	 * keys, centred by the camera and counted in the fight statistics.
	 */
	public GTMMan Dr;
	/**
	 * Slot 0 is never filled; fighters occupy slots 1 to NpcCount-1, and a fighter's slot number
	 * is also stored in its DataWar[0] and used as the owner id of its attacks.
	 */
	public GTMMan ManWar[];
	/**
	 * Per-slot flag that DrawWar sets to 1 once a fighter has been drawn in the current
	 * depth-sorted pass.
	 */
	private int DrawManF[];

	/**
	 * After CreateManWar this is one past the last used slot, and it bounds most fighter loops.
	 */
	public int NpcCount;
	/**
	 * Ticks during which UpdateNpcWar is skipped; RunAttack sets it when a skill has effect type
	 * 10.
	 */
	public int PauseNpcAct = 0;

	//双方站位
	public int LManSet[][] = { {10,1},{9,0},{9,2},{9,1},{8,0},{8,2},{8,1},
		{7,0},{7,2},{7,1},{6,0},{6,2},{6,1},{5,0},{5,2},{5,1} };
	/**
	 * Grid cells {column,row} given to team members in order. The left team starts at column 10,
	 * row 1 and fills rows 0 and 2 while moving left; the right team starts at column 0 plus half
	 * the map width. Each table has 16 entries, so that is the most men a side can have.
	 */
	public int RManSet[][] = { {0,1},{1,0},{1,2},{1,1},{2,0},{2,2},{2,1},
		{3,0},{3,2},{3,1},{4,0},{4,2},{4,1},{5,0},{5,2},{5,1} };
	public int JumpDY[] = { 0,-60,-36,-21,-13,13,21,36,60 };

	private LImage ImgBG;

	//场景基底
	public int UnitWSize = 24;		//地图中单元宽
	/**
	 * Fighters are placed at cell centres: column n maps to x = 24n+12, so column 10 gives x 252;
	 * row m maps to y = 20m+10.
	 */
	public int UnitWSizeHalf = 12;		//地图中单元半宽
	public int UnitHSize = 20;		//地图中单元高
	public int UnitHSizeHalf = 10; //地图中单元半高
	public int MapMaxUnitW = 0;		//地图单元数宽
	public int MapMaxUnitH = 0;		//地图单元数高
	public int MapWidth = 0;		//地图像素宽
	public int MapHeight = 0;		//地图像素高

	/**
	 * SX/SY is the camera actually used for drawing; MoveView eases it each frame toward the OX/OY
	 * target computed by SetScreen.
	 */
	public int SX = 0;			//当前视野X
	public int SY = 0;			//当前视野Y
	public int OX = 0;			//目标视野X
	public int OY = 0;			//目标视野Y

	/**
	 * Holds x, y, width and height; the constructor replaces the width and height with the screen
	 * size.
	 */
	public int View[] = {0,0,240,320};		//视窗

	//攻击系统
	public GTMAttObj AttSys;
	/**
	 * AttSys holds live attack boxes per side and slot; EffSys shows floating damage and miss
	 * numbers.
	 */
	public GTMWarEff EffSys;

	//场景
	public int SenceNow;

	//动画
	public GAnim npcAnim[];

	//战斗提示字幕
	public int WarTipX;
	/**
	 * A scrolling hint line: WarTipX moves left 10 px per tick while WarTipTime counts down from
	 * 150; then Update picks a random hint and restarts it from the screen's right edge.
	 */
	public int WarTipY;
	public int WarTipTime;
	public int WarTipID;

	//战斗统计
	public int WarTime;
	/**
	 * These counters cover Role only: hits landed, hits taken and kills. WarTime counts ticks, and
	 * GetWarResult treats 20 ticks as one second.
	 */
	public int WarAttok;
	public int WarBeAttok;
	public int WarScore;
	public int WarKill;
	public int WarGain;
	public int WarPnt;

	/**
	 * Sets up only the scene index and the subsystems; no fighter exists until CreateManWar runs,
	 * and nothing is drawable until CreateSenceWar runs.
	 */
	GTMSenceWarA(int Sence)
	{
		SenceNow = Sence;
		AttSys	= new GTMAttObj();
		EffSys	= new GTMWarEff();

		npcAnim = new GAnim[GTR.NpcDefine.length];

		View[2] = GTR.scWidth;
		View[3] = GTR.scHeight;
		WarTipX	= 240;
		WarTipY	= GTR.scHeight-25;
		WarTipTime = 150;
		WarTipID = 1;
	}

	//建立战斗对象
	public void CreateManWar(GTMMan Lman[],GTMMan Rman[])
	{
		// Both arrays must be non-empty, since element 0 of each is read here. This must run
		// before CreateSenceWar, which loads animations for ManWar and centres the camera on Role.
		Role	 = Lman[0];
		Dr = Rman[0];
		// The size counts the unused slot 0; NpcCount is then reset to 1 and reused as the next
		// free slot. For example, 2 left and 3 right give arrays of 6: slots 1 and 2 are left,
		// slots 3 to 5 are right, and NpcCount ends at 6.
		NpcCount = 1+Lman.length+Rman.length;

		ManWar = new GTMMan[NpcCount];
		DrawManF = new int[NpcCount];

		NpcCount = 1;

		for(int i=0;i<Lman.length;i++)
		{
			InitNpcWar(NpcCount,0,LManSet[i][0],LManSet[i][1],Lman[i]);
			NpcCount++;
		}

		// Half the scene's width in cells, from column 2 of its definition. With a width of 30,
		// the first right-side man stands at column 15, row 1.
		int mw = GTR.SenceDefine[SenceNow][2]/2;
		for(int i=0;i<Rman.length;i++)
		{
			InitNpcWar(NpcCount,1,mw+RManSet[i][0],RManSet[i][1],Rman[i]);
			NpcCount++;
		}

		WarPnt = 0;
		// Sums Data[9] of every enemy into WarPnt.
		for(int i=0;i<Rman.length;i++) WarPnt += Rman[i].Data[9];

		//清除按键状态
		GTR.KeyD = 0;
		// Clears the movement, attack and defend key flags so that input held as the fight opens
		// is not acted on in the first tick.
		GTR.KeyR = 0;
		GTR.KeyL = 0;
		GTR.KeyE = 0;
		GTR.KeyU = 0;
		GTR.KeyF = 0;

	}

	//初始化战斗数据
	private void InitNpcWar(int ind,int Side,int n,int m,GTMMan man) {

		// Returns if ManWar is not allocated yet or the man is null. Otherwise it stores the man
		// in his slot, builds a 35-slot DataWar from his Data, DataSpec and WGLev values, and
		// fills his Action table.
		if(ManWar==null) return;
		if(man==null) return;

		ManWar[ind] = man;

		// DataWar slots: 0 slot, 1 side, 2 action, 3 move direction, 4 facing, 5/6 cell, 7/8 pixel
		// position, 9/10 life and max, 11/12 mana and max, 13 attack, 14 defense, 17 walk speed,
		// 18 alive flag, 19 attack cooldown, 20 speed, 21 jump frame, 22 jump height, 23 jump
		// power, 24 current skill id, 25 stun ticks, 26 poison ticks, 28 combo stage, 29 hits
		// taken, 30 poison damage, 31/32 mana regen rate and progress, 33 jumps since landing.
		man.DataWar = new int[35];
		//0-索引
		man.DataWar[0] = ind;
		//1-阵营
		man.DataWar[1] = Side;
		//2-当前动作
		man.DataWar[2] = GTR.ACT_STD;
		//3-移动方向 4-面向
		man.DataWar[3] = ((Side==0) ? GTR.TORT : GTR.TOLF);
		man.DataWar[4] = ((Side==0) ? GTR.TORT : GTR.TOLF);

		//位置
		man.DataWar[5] = n;
		man.DataWar[6] = m;
		// The pixel position is the cell centre, so a man at cell (10,1) starts at x 252, y 30.
		man.DataWar[7] = UnitWSize * n + UnitWSizeHalf;
		man.DataWar[8] = UnitHSize * m + UnitHSizeHalf;

		//属性
		man.DataWar[9]  = man.Data[34];	 //生命值
		man.DataWar[10] = man.Data[44];	//生命值上限
		man.DataWar[11] = man.Data[35];	   //内力值
		man.DataWar[12] = man.Data[45];
		// Attack is the base value plus a quarter of DataSpec[0]; 40 with a bonus of 20 gives 45.
		man.DataWar[13] = man.Data[5]+man.DataSpec[0]/4; //攻击
		man.DataWar[14] = man.Data[47];	 //防御
		man.DataWar[15] = man.Data[48];	 //回避率
		man.DataWar[16] = man.Data[49];	 //命中率
		man.DataWar[17] = man.Data[11]+man.DataSpec[2]; //移动速度

		man.DataWar[18] = 1;		//是否存活
		//攻击间隔
		man.DataWar[19] = 60;
		//移动
		man.DataWar[20] = 0;   //速度
		man.DataWar[21] = 0;   //跳跃帧数
		man.DataWar[22] = 0;   //跳跃高度
		// The starting jump power; DoJump recomputes it each time it starts a jump.
		man.DataWar[23] = GetJumpPower(man);

		//内力恢复
		man.DataWar[31] = man.WGLev[54] + 5;
		// FrameStartWar adds the rate in slot 31, WGLev[54]+5, to this progress every tick and
		// grants 1 mana once progress passes 100. At level 0 that is 5 per tick, so 1 mana every
		// 21 ticks.
		man.DataWar[32] = 0;	  //内力恢复进度
		man.DataWar[33] = 0;	  //连跳次数

		// Action[0] holds the normal combo length (Data[19]). Action[1..9] hold action ids taken
		// from column 7 of the WuXue rows of the skills in Data[20..28], or 0 where a skill is
		// absent. Slots 1 to Action[0] are combo stages, 4 and 5 are AI counters, 6 and 7 big
		// moves, 8 the thrown weapon and 9 the air attack.
		man.Action = new int[10];
		man.Action[0] = man.Data[19];
		if(man.Data[20]>0) man.Action[1] = GTR.WuXue[man.Data[20]][7];
		if(man.Data[21]>0) man.Action[2] = GTR.WuXue[man.Data[21]][7];
		if(man.Data[22]>0) man.Action[3] = GTR.WuXue[man.Data[22]][7];
		if(man.Data[23]>0) man.Action[4] = GTR.WuXue[man.Data[23]][7];
		if(man.Data[24]>0) man.Action[5] = GTR.WuXue[man.Data[24]][7];
		if(man.Data[25]>0) man.Action[6] = GTR.WuXue[man.Data[25]][7];
		if(man.Data[26]>0) man.Action[7] = GTR.WuXue[man.Data[26]][7];
		if(man.Data[27]>0) man.Action[8] = GTR.WuXue[man.Data[27]][7];
		if(man.Data[28]>0) man.Action[9] = GTR.WuXue[man.Data[28]][7];
	}

	//取得跳跃力
	private int GetJumpPower(GTMMan man)
	{
		// The upward step of a jump's first frame. FrameStartWar raises the height by power minus
		// frame each tick, so power 12 climbs 11+10+…+1 = 66 px before falling back.
		return man.WGLev[62] + 12;
	}

	//读入判定框
	private void LoadCollides(GTMMan man)
	{
		// Rebuilds both boxes from the current animation frame each tick, so boxes from the
		// previous frame never persist. Collide 0 becomes the body box and collide 1 the attack
		// box, both shifted to the man's position and lifted by his jump height; flag 0 means no
		// box.
		if(man.npcAnimWar==null) return;

		man.rctBody[0]	  = 0;
		man.rctAttack[0]	= 0;

		int cnt = man.npcAnimWar.getCollidesCount();
		if(cnt==0) return;

		//身体框
		if(cnt>0) {

			man.rctBody[0]	= 1;
			man.rctBody[1]	= man.npcAnimWar.getCollidesX(0) + man.DataWar[7];
			man.rctBody[2]	= man.npcAnimWar.getCollidesY(0) + man.DataWar[8] - man.DataWar[22]; //跳跃高度
			man.rctBody[3]	= man.npcAnimWar.getCollidesWidth(0);
			man.rctBody[4]	= man.npcAnimWar.getCollidesHeight(0);
			// A body box smaller than 8 px in both width and height counts as none, so the man
			// cannot be hit during that frame.
			if(man.rctBody[3]<8 && man.rctBody[4]<8 ) man.rctBody[0]	= 0;
		}

		//攻击框
		if(cnt>1) {
			// RunAttack reads this box and adds an attack entry for every frame in which it
			// exists.
			man.rctAttack[0]	= 1;
			man.rctAttack[1]	= man.npcAnimWar.getCollidesX(1) + man.DataWar[7];
			man.rctAttack[2]	= man.npcAnimWar.getCollidesY(1) + man.DataWar[8] - man.DataWar[22]; //跳跃高度
			man.rctAttack[3]	= man.npcAnimWar.getCollidesWidth(1);
			man.rctAttack[4]	= man.npcAnimWar.getCollidesHeight(1);
		}

	}

	//设定动画方向
	private void SetActAnim(GTMMan man) {

		// Only a left or right move direction updates the facing, so walking up or down keeps the
		// last facing. The animation is mirrored when facing left and restarted for the action in
		// slot 2; every state change must call this for the animation to match.
		if(man.DataWar[3] == GTR.TOLF || man.DataWar[3] == GTR.TORT) man.DataWar[4] = man.DataWar[3];
		if(man.DataWar[4] == GTR.TOLF) man.npcAnimWar.SetActMirror(1);
		else man.npcAnimWar.SetActMirror(0);

		man.npcAnimWar.StartAction(man.DataWar[2]);

	}

	//每帧开始处理
	private void FrameStartWar(GTMMan man)
	{
		// Order matters: timers, then mana regen, then the animation step (whose end can finish a
		// death or an air attack), then the new collide boxes, then jump or walk movement. A
		// jumping man returns after the jump step, so walk movement is not applied on top of it.
		if(man.DataWar[19]>0) man.DataWar[19]--;  //攻击间隔
		if(man.DataWar[25]>0) man.DataWar[25]--;
		if(man.DataWar[26]>0) man.DataWar[26]--;
		//内力恢复
		man.DataWar[32] += man.DataWar[31];
		// Progress that passes 100 is reset to 0, not carried over, and mana stops at its maximum
		// in slot 12.
		if(man.DataWar[32]>100) {
			man.DataWar[32] = 0;
			if(man.DataWar[11]<man.DataWar[12])
			man.DataWar[11] ++;
		}

		man.npcAnimWar.RunAction();
		//动画是否结束
		if(!man.npcAnimWar.RunFlag) {
			// The man counts as dead only once the death animation has finished; ChkWarIsOver and
			// the update loops read slot 18.
			if(man.DataWar[2]==GTR.ACT_DIE) {
				man.DataWar[9]  = 0;
				man.DataWar[18] = 0;
				return;
			}
			// When an air attack's animation ends, the man goes back to the jump action, so the
			// rest of the arc is still handled as a jump.
			if(man.DataWar[2]==GTR.ACT_FLYACT) {
				 man.DataWar[2] = GTR.ACT_JUMP;
				 SetActAnim(man);
			}
		}

		LoadCollides(man);

		//跳跃处理
		if(man.DataWar[21]>0) {
			 // Worked example with power 12: frames 1, 2, 3 add 11, 10, 9 px of height, frame 12
			 // adds 0 (the peak), and later frames subtract until the height reaches 0.
			 int sp = man.DataWar[23] - man.DataWar[21] * 1;
			 man.DataWar[22] += sp;
			 if(man.DataWar[22]<=0) man.DataWar[22] = 0;
			 int x = 0;
			 if(man.DataWar[3]==GTR.TORT) x = man.DataWar[7] + man.DataWar[20];
			 else x = man.DataWar[7] - man.DataWar[20];
			 // A horizontal step that would leave the map is dropped, but the jump goes on
			 // vertically.
			 if(x<0 || x>=MapWidth) x = man.DataWar[7];
			 man.npcAnimWar.SetXY(x,man.DataWar[8] - man.DataWar[22]);
			 man.DataWar[7] = x;
			 // On landing, speed, jump frame and jump count are cleared so DoJump is allowed
			 // again. Stopping the animation lets FrameEndWar return the man to standing on this
			 // same tick.
			 if(man.DataWar[22]==0) {
				  man.DataWar[20] = 0;
				  man.DataWar[21] = 0;
				  man.DataWar[33] = 0;
				  man.npcAnimWar.Stop();
			  } else man.DataWar[21]++;
				man.DataWar[5] = man.DataWar[7] / UnitHSize;
			  return;
		}

		//移动处理
		if(man.DataWar[20]!=0) {
			// Walking applies the speed in slot 20 once per tick along the move direction.
			int x = man.DataWar[7];
			int y = man.DataWar[8];
			switch(man.DataWar[3]) {
			  case GTR.TOUP:
				   // Vertical moves use half the speed, so a walk speed of 6 moves 3 px up or
				   // down.
				   y -= man.DataWar[20]>>1;
				   break;
			  case GTR.TODN:
				   y += man.DataWar[20]>>1;
				   break;
			  case GTR.TOLF:
				   x -= man.DataWar[20];
				   break;
			  case GTR.TORT:
				   x += man.DataWar[20];
				   break;
			}
			//边界判断
			if(y<0 || y>=MapHeight || x<0 || x>=MapWidth) return;
			// A step that would leave the map is rejected whole, so the man stays where he is for
			// this tick.
			man.DataWar[7] = x;
			man.DataWar[8] = y;
			man.npcAnimWar.SetXY(x,y);
			man.DataWar[5] = man.DataWar[7] / UnitHSize;
			man.DataWar[6] = man.DataWar[8] / UnitHSize;
		}
	}

	//每帧结束处理
	private void FrameEndWar(GTMMan man)
	{

		// Runs after the action and hit handling; when the current animation has ended, it picks
		// the next state. A stun repeats while slot 25 counts down, and a launch ends in
		// ACT_BEDWON, which returns to standing when it finishes. Defense only repeats while the
		// shared KeyE flag is 1.
		if(!man.npcAnimWar.RunFlag) {
		   if(man.DataWar[2]==GTR.ACT_DIE) {
				man.DataWar[9]	= 0;
				man.DataWar[18] = 0;
		   }
		   else if(man.DataWar[2]==GTR.ACT_NOMOVE) {
				if(man.DataWar[25]>0) man.DataWar[2] = GTR.ACT_NOMOVE;
				else man.DataWar[2] = GTR.ACT_STD;
				man.DataWar[20] = 0;
				SetActAnim(man);
		   }
		   else if(man.DataWar[2] == GTR.ACT_BEHITFLY) {
				man.DataWar[2] = GTR.ACT_BEDWON;
				man.DataWar[20] = 0;
				SetActAnim(man);
		   }
		   else {
				if(man.DataWar[2] == GTR.ACT_DEFENSE && GTR.KeyE == 1) {
					man.DataWar[2] = GTR.ACT_DEFENSE;
					man.DataWar[20] = 0;
					SetActAnim(man);
				}
				else {
					man.DataWar[2] = GTR.ACT_STD;
					man.DataWar[20] = 0;
					SetActAnim(man);
				}
		   }
		}

	}

	//跳跃
	public void DoJump(GTMMan man,int spdx)
	{

		// A jump may start from standing, walking or an existing jump. Jumping again mid-air
		// restarts the arc from frame 1.
		if(man.DataWar[2] != GTR.ACT_STD && man.DataWar[2] != GTR.ACT_WALK && man.DataWar[2] != GTR.ACT_JUMP) return;
		// The jump count in slot 33 allows WGLev[63]+1 jumps before landing: at level 0 the second
		// press is refused, at level 1 a double jump is allowed.
		if(man.DataWar[33]>man.WGLev[63]) return;

		man.DataWar[21] = 1;
		man.DataWar[23] = GetJumpPower(man);
		man.DataWar[2] = GTR.ACT_JUMP;
		man.DataWar[33]++;

		if(spdx<0) man.DataWar[3] = GTR.TOLF;
		if(spdx>0) man.DataWar[3] = GTR.TORT;
		if(spdx>0) man.DataWar[20] = spdx;
		else man.DataWar[20] = -spdx;
		SetActAnim(man);
	}

	//冲刺
	public void DoSpud(GTMMan man,int toward)
	{
		// A dash starts only from standing or walking and moves at 2×WGLev[57]+15 px per tick, so
		// level 2 gives 19. It ends when its animation ends, through FrameEndWar.
		if(man.DataWar[2] == GTR.ACT_STD || man.DataWar[2] == GTR.ACT_WALK) {
			 man.DataWar[2] = GTR.ACT_SPURT;
			 man.DataWar[20] = man.WGLev[57] + 15 + man.WGLev[57];
			 man.DataWar[3]	= toward;
			 SetActAnim(man);
		}
	}

	/**
	 * Called when no key is pressed; it stops a walk but leaves other actions to finish on their
	 * own.
	 */
	private void DoIdle(GTMMan man) {
		if(man.DataWar[2]==GTR.ACT_WALK)
		{
			man.DataWar[2] = GTR.ACT_STD;
			man.DataWar[20] =0;
			 SetActAnim(man);
		}
	}

	private void DoDefind(GTMMan man) {
		if(man.DataWar[2] != GTR.ACT_STD && man.DataWar[2] != GTR.ACT_WALK) return;
		//防御
		man.DataWar[2] = GTR.ACT_DEFENSE;
		man.DataWar[20] =0;
		SetActAnim(man);
	}

	//行走
	private void DoWalk(GTMMan man,int fx) {

		// Walking can only start or change from standing or walking; other actions first have to
		// end through FrameEndWar.
		if(man.DataWar[2] != GTR.ACT_STD && man.DataWar[2] != GTR.ACT_WALK) return;
		// While the walk animation is still running in the same direction, nothing is done, so
		// holding a key does not restart the animation every tick.
		if(man.npcAnimWar.RunFlag && man.DataWar[2] == GTR.ACT_WALK && man.DataWar[3] == fx) return;
		man.DataWar[2] = GTR.ACT_WALK;
		man.DataWar[3] = fx;
		man.DataWar[20] = man.DataWar[17];
		SetActAnim(man);

	}

	//暗器攻击
	public void DoAttackAnqi(GTMMan man) {

		// The item spent is chosen from the skill in Data[27] (52 or 53 for two specific skills,
		// 54 otherwise). A throw needs a skill in Action slot 8, a standing, walking or defending
		// state, enough mana from column 4, and at least one item when the man has an inventory.
		int Xwid;
		if(man.Action[8]==0) return;
		//暗器对应的道具
		if(man.Data[27] == 39) Xwid = 52;
		else if(man.Data[27] == 32) Xwid = 53;
		else
		Xwid = 54;
		if(man.DataWar[2]!=GTR.ACT_STD && man.DataWar[2]!=GTR.ACT_WALK && man.DataWar[2]!=GTR.ACT_DEFENSE) return;
		if(man.DataWar[11] < GTR.WuXue[man.Data[27]][4]) {
			if(man==Role) GUI.TipString(GTR.strManaNoEnough);
			return;
		}
		//消耗道具
		if(man.Item != null) {
			// A man whose Item is null throws without spending any item.
			if (man.Item.GetItemCnt(Xwid) < 1) {
				GUI.TipString(GTR.strAnqiNoEnough);
				return;
			}
			else
			man.Item.DecItem(Xwid, 1);
		}

		// Slot 24 records the skill, so RunAttack gives the attack box created by this animation
		// that skill's effects.
		man.DataWar[11] -= GTR.WuXue[man.Data[27]][4];
		man.DataWar[2] = man.Action[8];
		man.DataWar[20] = 0;
		SetActAnim(man);
		man.DataWar[24] = man.Data[27];
	}

	//大招攻击
	public int DoAttackBig(GTMMan man,int n) {
		// n chooses the move: 1 uses Action slot 6 and skill Data[25], 2 uses slot 7 and skill
		// Data[26]. It returns 1 only when mana is short; a blocked state or a missing skill also
		// returns 0.
		int YXWuGong;
		if(man.DataWar[2]!=GTR.ACT_STD && man.DataWar[2]!=GTR.ACT_WALK && man.DataWar[2]!=GTR.ACT_DEFENSE) return 0;
		if(n==1 && man.Action[6]>0) {
			 YXWuGong = man.Data[25];
			 int xh = GTR.WuXue[YXWuGong][4];
			 if(man.DataWar[11] < xh) {
				 if(man==Role) GUI.TipString(GTR.strManaNoEnough);
				 return 1;
			 }
			 man.DataWar[2] = man.Action[6];
			 SetActAnim(man);
			 man.DataWar[24] = YXWuGong;
			 // Column 13 is the move's displacement per tick; values above 100 mean a backward
			 // move, so 105 becomes -5. A positive value moves the man the way he faces.
			 int ds = GTR.WuXue[YXWuGong][13];  //位移，大于100为后退
			 if(ds>100) { ds-=100; ds=-ds; }
			 man.DataWar[20] = ds;
			 if(ds>0)
			 man.DataWar[3] = man.DataWar[4];
			 // The cooldown in slot 19 comes from Data[10]; AI starts a new attack only when this
			 // slot has reached 0.
			 man.DataWar[19] = man.Data[10];  //设置下一次攻击间隔
			 man.DataWar[11] -= xh;

			 GTCGame.snd.PlaySnd(2);

		}

		if(n==2 && man.Action[7]>0)
		{
			YXWuGong = man.Data[26];
			int xh = GTR.WuXue[YXWuGong][4];
			if(man.DataWar[11] < xh) {
				 if(man==Role) GUI.TipString(GTR.strManaNoEnough);
				 return 1;
			}
			man.DataWar[2] = man.Action[7];
			SetActAnim(man);
			man.DataWar[24] = YXWuGong;
			int ds = GTR.WuXue[YXWuGong][13];
			if(ds>100) { ds-=100; ds=-ds; }
			man.DataWar[20] = ds;
			if(ds>0)
				man.DataWar[3] = man.DataWar[4];
			man.DataWar[19] = man.Data[10];
			man.DataWar[11] -= xh;

			GTCGame.snd.PlaySnd(2);

		}

		return 0;

	}

	//普通攻击及连招
	private void DoAttack(GTMMan man)
	{

		//空中攻击
		if(man.DataWar[2]==GTR.ACT_JUMP && man.DataWar[22]>0) {

			// In the air, attacking uses Action slot 9 and skill Data[28]; without that skill, the
			// press does nothing.
			if(man.Action[9]>0) {
				int YXWuGong = man.Data[28];
				int xh = GTR.WuXue[YXWuGong][4];
				if(man.DataWar[11] < xh) {
					if(man==Role) GUI.TipString(GTR.strManaNoEnough);
					return;
				}
				man.DataWar[2] = man.Action[9];
				SetActAnim(man);
				man.DataWar[24] = YXWuGong;

				man.DataWar[19] = man.Data[10];  //设置下一次攻击间隔
				man.DataWar[11] -= xh;
				// The animation was started for Action[9], but the state is set to ACT_FLYACT,
				// which FrameStartWar turns back into a jump when the animation ends.
				man.DataWar[2] = GTR.ACT_FLYACT;

				if(man.Info[0]==GTR.ROLEID) GTCGame.snd.PlaySnd(0);
				else
				GTCGame.snd.PlaySnd(1);
				return;
			}
			return;
		}

		//连招：当前动作结束后接下一段
		if( man.DataWar[2] != GTR.ACT_STD && man.DataWar[2] != GTR.ACT_WALK && man.DataWar[2] != GTR.ACT_DEFENSE) {
			// A press during a combo stage takes effect only after that stage's animation has
			// ended. Stage k plays Action[k] with skill Data[k+19]; with Action[0] = 3, stages 1,
			// 2 and 3 play, and the next press returns the man to standing.
			if(man.DataWar[28]>0 && !man.npcAnimWar.RunFlag) {
				if(man.DataWar[28]<man.Action[0]) {
					man.DataWar[28]++;  //当前段数
					man.DataWar[2] = man.Action[man.DataWar[28]];
					int YXWuGong = man.Data[man.DataWar[28]+19];
					man.DataWar[24] = YXWuGong;
					int ds = GTR.WuXue[YXWuGong][13];
					if(ds>100) { ds-=100; ds=-ds; }
					man.DataWar[20] = ds;

					if(man.Info[0]==GTR.ROLEID) GTCGame.snd.PlaySnd(0);
					else
					GTCGame.snd.PlaySnd(1);
				}
				else {
					man.DataWar[2] = GTR.ACT_STD;
					man.DataWar[20] = 0;
					man.DataWar[28] = 0;
					// Clearing KeyF when the combo ends keeps a held key from starting a new combo
					// on the next tick.
					GTR.KeyF = 0;
				}
				SetActAnim(man);
				if(man.DataWar[2]==GTR.ACT_STD) man.DataWar[19] = man.Data[10];  //设置下一次攻击间隔
			}

			return;
		}
		// Starting a combo sets the move direction to the facing, so the first stage's
		// displacement goes forward.
		man.DataWar[3] = man.DataWar[4];

		//第一段
		man.DataWar[2] = man.Action[1];
		man.DataWar[20] = 0;
		SetActAnim(man);
		int YXWuGong = man.Data[20];
		man.DataWar[24] = YXWuGong;
		man.DataWar[28] = 1;   //当前段数

		int ds = GTR.WuXue[YXWuGong][13];
		if(ds>100) { ds-=100; ds=-ds; }
		man.DataWar[20] = ds;

	   if(man.Info[0]==GTR.ROLEID) GTCGame.snd.PlaySnd(0);
	   else
	   GTCGame.snd.PlaySnd(1);

		SetActAnim(man);
	}

	//根据攻击框生成攻击
	private void RunAttack(GTMMan man)
	{
		// RunAttack adds an entry to the man's side of AttSys, owned by his slot number, on every
		// tick that his frame has an attack box. The skill in slot 24 decides the entry's type,
		// speed, animation and effects.
		if(man.DataWar[2]==GTR.ACT_DIE) return;
		if(man.rctAttack[0]==0) return;

		int YXWuGong = man.DataWar[24];
		int YXDX = GTR.WuXue[YXWuGong][8];
		int ind =0;
		// Skills of kind 3 in column 1 become a type-4 moving box at ±15 px per tick in the facing
		// direction. Animation 1, 2 or 5 is chosen by skill id.
		if(GTR.WuXue[YXWuGong][1]==3)	//暗器
		{
			int an = 5;
			if(YXWuGong == 39) an = 1;
			else if(YXWuGong==32) an = 2;

			ind = AttSys.Add(man.DataWar[1],4,man.rctAttack[1],man.rctAttack[2],
					 man.rctAttack[3],man.rctAttack[4],man.DataWar[0],
					 20,0,YXWuGong);
			if(man.DataWar[4] == GTR.TORT) {
				AttSys.SetSPD(man.DataWar[1],ind,15,0);
				AttSys.SetANIM(man.DataWar[1],ind,an,GTR.TORT);
			}
			else {
				AttSys.SetSPD(man.DataWar[1],ind,-15,0);
				AttSys.SetANIM(man.DataWar[1],ind,an,GTR.TOLF);
			}
			AttSys.SetTrack(man.DataWar[1],ind,man.DataWar[6]);
		}
		else if(YXDX==11) {
		  // Effect type 11 adds a type-1 box with no SetTrack call; other melee skills add a
		  // type-2 box bound to the attacker's row.
		  ind = AttSys.Add(man.DataWar[1],1,man.rctAttack[1],man.rctAttack[2],
					 man.rctAttack[3],man.rctAttack[4],man.DataWar[0],
					 2,0,YXWuGong);
		} else {
		  ind = AttSys.Add(man.DataWar[1],2,man.rctAttack[1],man.rctAttack[2],
					 man.rctAttack[3],man.rctAttack[4],man.DataWar[0],
					 2,0,YXWuGong);
		  // After the box is added, effect types 1, 8 and 9 pass the attacker's x to SetTX, and
		  // BeAttack compares its sv with the victim's x for types 1, 8 and 9. Type 10 instead
		  // pauses NPCs for column 9 + column 10 × skill level ticks. The special hurt is column
		  // 11 + column 12 × level; for example 4 + 2×3 = 10.
		  AttSys.SetTrack(man.DataWar[1],ind,man.DataWar[6]);
		}
		//设置攻击特效
		if(YXDX==1 || YXDX==8 || YXDX==9)
			AttSys.SetTX(man.DataWar[1], ind, YXDX, man.DataWar[7]);
		else if(YXDX==10)
			  PauseNpcAct = GTR.WuXue[YXWuGong][9]+GTR.WuXue[YXWuGong][10] * man.WGLev[YXWuGong];
		else
			AttSys.SetTX(man.DataWar[1],ind,YXDX,
			GTR.WuXue[YXWuGong][9]+GTR.WuXue[YXWuGong][10] * man.WGLev[YXWuGong]);
		//设置特殊伤害
		AttSys.SetSpecHurt(man.DataWar[1],ind,GTR.WuXue[YXWuGong][11] + GTR.WuXue[YXWuGong][12] * man.WGLev[YXWuGong]);

	}

	//是否受到攻击
	private void CheckBeAttact(GTMMan man)
	{
		// Poison set by BeAttack starts slot 26 at 100, and FrameStartWar counts it down before
		// this runs. Damage lands when the count is 85, 65, 45, 25 and 5, so five times slot 30.
		if(man.DataWar[26]>0) { //中毒
			if(man.DataWar[9]>0 && man.DataWar[26]%20==5) {
				man.npcAnimEff = new GAnimObj(GTR.AnimEff[4]);
				man.npcAnimEff.StartAction(0);
				man.npcAnimEff.SetXY(man.DataWar[7],man.DataWar[8]);
				EffSys.Add(1,man.DataWar[7],man.DataWar[8]-40,man.DataWar[30],man.DataWar[1]);

				man.DataWar[9] -= man.DataWar[30];
				if(man.DataWar[9]<=0) {
					man.DataWar[9] = 0;
					man.DataWar[2] = GTR.ACT_DIE;
					man.DataWar[20] = 0;
					SetActAnim(man);
				}
				else {
					man.DataWar[2] = GTR.ACT_BEHIT;
					man.DataWar[20] = 0;
					SetActAnim(man);

					if(man.Info[0]==GTR.ROLEID) GUI.ScreenBlood();
				}
			}
		}

		// With no body box in the current frame, the man cannot be hit this tick.
		if(man.rctBody[0]==0 ) return;

		//检测对方的攻击
		int foeSide = 0;
		if(man.DataWar[1]==0) foeSide = 1;
		else foeSide = 0;
		// IsHit returns a slot greater than 0 for an enemy attack overlapping the body box on this
		// row. Done is called on it right after BeAttack.
		int res = AttSys.IsHit(foeSide,man.rctBody[1],man.rctBody[2],
			man.rctBody[3],man.rctBody[4],man.DataWar[6]);
		if(res>0) {   //受到攻击
			BeAttack(man,foeSide,res);
			AttSys.Done(foeSide,res);

			// Counts hits taken; BeAttack launches the man on a plain hit once more than five have
			// been counted.
			man.DataWar[29]++;
			if(man.Info[0]==GTR.ROLEID) GUI.ScreenBlood();

		}
	}

	//受到攻击处理
	private void BeAttack(GTMMan man,int df,int ind)
	{
		// Damage goes through these steps in order: GetHurt, halving when Role is neither victim
		// nor owner, the defense reduction, a minimum of 1, then the dodge roll. Any damage left
		// is shown and subtracted, and then the skill's special type (st, with value sv) is
		// applied if the man survives.
		int ow = AttSys.GetOwner(df,ind);
		//伤害
		int ic = GetHurt(ow,man.DataWar[0],df,ind);
		//特效
		int st = AttSys.GetSpecType(df,ind);
		int sv = AttSys.GetSpecVal(df,ind);

		// Counts a landed hit for Role before dodge is rolled, so dodged hits count too.
		if(ManWar[ow]==Role) WarAttok++;
		if(man == Role) WarBeAttok++;

		AttSys.ClearANIM(df,ind);

		//与主角无关的伤害减半
		if(man == Role || ManWar[ow] == Role) { }
		else ic = ic/2;

		//防御状态减伤
		if(man.DataWar[2]==GTR.ACT_DEFENSE) ic = (50-man.WGLev[58]*5)*ic/100;

		// Defense keeps (50 − 5×WGLev[58])% of the damage: level 2 keeps 40%, so 30 becomes 12. A
		// level above 10 makes the result negative, and this line raises it to 1.
		if(ic<0) ic=1;

		//是否回避
		if(GUI.GtsRandom(100) < man.Data[48]) ic = 0;

		// The dodge roll above sets ic to 0 when a random 0–99 falls below Data[48]; a zero hit
		// shows effect 4 instead of a number.
		if(ic>0)	{
			man.DataWar[9] -= ic;
			EffSys.Add(1, man.DataWar[7], man.DataWar[8] - 40, ic, man.DataWar[1]);

			//是否死亡
			if(man.DataWar[9]<=0) {
				// A kill adds the victim's Data[9] to the killer's Data[43]. Removal waits until
				// the death animation ends in FrameStartWar.
				man.DataWar[9] = 0;
				man.DataWar[2] = GTR.ACT_DIE;
				man.DataWar[20] = 0;
				SetActAnim(man);
				ManWar[ow].Data[43] += man.Data[9];
				if(ManWar[ow]==Role) WarKill ++;
			}
			else {
				switch(st) {
					case 0:
						if(man.DataWar[2] == GTR.ACT_DEFENSE || man.DataWar[2] == GTR.ACT_NOMOVE) break;
						// Defending or stunned men ignore the stagger. Past five counted hits, a
						// plain hit launches the man and resets the counter; otherwise he flinches
						// and keeps any jump speed he has.
						if(man.DataWar[29]>5) {
							man.DataWar[2] = GTR.ACT_BEHITFLY;
							man.DataWar[20]	= -5;
							// Launches reuse the jump physics: frame 1 with power 6 gives a small
							// arc. The negative speed moves the man against his direction in slot
							// 3.
							man.DataWar[21] = 1;
							man.DataWar[29] = 0;
							man.DataWar[23] = 6;
						}
						else
						{
							man.DataWar[2] = GTR.ACT_BEHIT;
							if(man.DataWar[21]==0) man.DataWar[20] = 0;
						}
						SetActAnim(man);
						break;
					case 1: //击退
						if(man.DataWar[2] == GTR.ACT_DEFENSE || man.DataWar[2] == GTR.ACT_NOMOVE) break;
						man.DataWar[2] = GTR.ACT_BEHITFLY;
						man.DataWar[20] = -6;
						man.DataWar[21] = 1;
						man.DataWar[23] = 12;
						// The victim is set to move left when he is right of sv, and the speed of
						// -6 then carries him rightward.
						if(man.DataWar[7]>sv) man.DataWar[3] = GTR.TOLF;
						else
						man.DataWar[3] = GTR.TORT;
						SetActAnim(man);
					break;
					case 2:
						man.DataWar[2] = GTR.ACT_NOMOVE;
						man.DataWar[20] = 0;
						// Stun: slot 25 counts down in FrameStartWar, and FrameEndWar replays
						// ACT_NOMOVE until it reaches 0.
						man.DataWar[25] = sv;
					SetActAnim(man);
					break;
					case 3: //中毒
						man.DataWar[2] = GTR.ACT_BEHIT;
						man.DataWar[20] = 0;
						// Poison runs for 100 ticks and deals sv on each of the five ticks chosen
						// in CheckBeAttact.
						man.DataWar[26] = 100;
						man.DataWar[30] = sv;  //每次中毒伤害
						SetActAnim(man);
					break;
					case 4: //清空内力
						man.DataWar[2] = GTR.ACT_BEHIT;
						man.DataWar[20] = 0;
						man.DataWar[11] = 0;
						SetActAnim(man);
					break;
					case 5: //吸取内力
						man.DataWar[2] = GTR.ACT_BEHIT;
						man.DataWar[20] = 0;
						man.DataWar[25] = 10;
						// Drains at most the victim's remaining mana; the owner's gain is capped
						// at his maximum in slot 12.
						int dt = sv;
						if(dt > man.DataWar[11]) dt = man.DataWar[11];
						man.DataWar[11] -= dt;
						ManWar[ow].DataWar[11] += dt;
						if(ManWar[ow].DataWar[11] > ManWar[ow].DataWar[12])
						ManWar[ow].DataWar[11] = ManWar[ow].DataWar[12];
						SetActAnim(man);
					break;
					case 7: //吸取生命
						man.DataWar[2] = GTR.ACT_BEHIT;
						man.DataWar[20] = 0;
						man.DataWar[25] = 10;
						// Life drain is capped at the victim's remaining life, and the owner's
						// life at his maximum in slot 10.
						int c = sv;
						if(c > man.DataWar[9]) c = man.DataWar[9];
						man.DataWar[9] -= c;
						ManWar[ow].DataWar[9] += c;
						if(ManWar[ow].DataWar[9] > ManWar[ow].DataWar[10])
							ManWar[ow].DataWar[9] = ManWar[ow].DataWar[10];
						SetActAnim(man);
					break;
					case 8:
						if(man.DataWar[2] == GTR.ACT_DEFENSE || man.DataWar[2] == GTR.ACT_NOMOVE) break;
						man.DataWar[2] = GTR.ACT_BEHITFLY;
						man.DataWar[20] = -1;
						man.DataWar[21] = 1;
						man.DataWar[23] = 12;
						if(man.DataWar[7]>sv) man.DataWar[3] = GTR.TOLF;
						else
						man.DataWar[3] = GTR.TORT;
						SetActAnim(man);
					break;
					case 9: //浮空
						if(man.DataWar[2] == GTR.ACT_DEFENSE || man.DataWar[2] == GTR.ACT_NOMOVE) break;
						man.DataWar[2] = GTR.ACT_BEHITFLY;
						man.DataWar[20] = -2;
						man.DataWar[21] = 1;
						man.DataWar[23] = 6;
						if(man.DataWar[7]>sv) man.DataWar[3] = GTR.TOLF;
						else
						man.DataWar[3] = GTR.TORT;
						SetActAnim(man);
					break;
					case 12: //追加范围攻击
						man.DataWar[2] = GTR.ACT_BEHIT;
						if(man.DataWar[21]==0) man.DataWar[20] = 0;
						//以原攻击框为中心生成一个更大的攻击
						int aid = AttSys.Add(df,1,AttSys.Data[df][ind][1]-20,AttSys.Data[df][ind][2]-20,
					 AttSys.Data[df][ind][3]+40,AttSys.Data[df][ind][4]+40,AttSys.Data[df][ind][6],
					 2,1,AttSys.Data[df][ind][17]);
						// The extra box made just above is centred on the one that hit: 20 px out
						// on each side, so a 30×20 box becomes 70×60. It keeps the owner and the
						// skill from fields 6 and 17.
						AttSys.SetTX(df,aid,9,8);

						//效果动画
						man.npcAnimEff = new GAnimObj(GTR.AnimEff[3]);
						man.npcAnimEff.StartAction(0);
						man.npcAnimEff.SetXY(AttSys.Data[df][aid][1]+AttSys.Data[df][aid][3]/2,
								 AttSys.Data[df][aid][2]+AttSys.Data[df][aid][4]/2);
					break;
				}
			}
		}
		else {
			EffSys.Add(4, man.DataWar[7], man.DataWar[8] - 40, ic, man.DataWar[1]);

		}
	}

	//计算伤害
	public int GetHurt(int sur,int obj,int df,int ind)
	{
		// Attack and defense are divided by 4, special hurt is added, and twice the target's
		// WGLev[55] is subtracted. Defense then acts as a percentage. Example: attack 80, defense
		// 40, special 6, level 1: I = 20+6−2 = 24, A = 10, hurt = 24×90/100 = 21.
		int I = ManWar[sur].DataWar[13]; //攻击
		int A = ManWar[obj].DataWar[14]; //防御

		I = I>>2;
		A = A>>2;

		//加特殊伤害
		I += AttSys.GetSpecHurt(df,ind);
		I -= 2 * ManWar[obj].WGLev[55];

		// Defense stops at 95% once divided by 4, which a raw defense of 380 or more reaches.
		if(A>95) A = 95;   //防御上限95%

		int Hurt = I*(100-A)/100;

		// Any result below 2, including a negative one, becomes 2.
		if(Hurt<2) Hurt = 2; //最低伤害2点

		return Hurt;

	}

	//取得战斗结果
	public void GetWarResult()
	{

		//TIME
		int x = WarTime/1200;
		// WarTime counts ticks at 20 per second: 2500 ticks gives 2500/1200 = 2 minutes and (2500
		// mod 1200)/20 = 5 seconds.
		int y = WarTime%1200/20;
		GTR.StrWarTime	= String.valueOf(x)+"分"+String.valueOf(y)+"秒";
		GTR.StrWarAttOk	= String.valueOf(WarAttok);
		GTR.StrWarBeAttOk = String.valueOf(WarBeAttok);
		GTR.StrWarKill	= String.valueOf(WarKill);

		// A lost fight (flag 3) scores nothing.
		if(GTR.WarFlg == 3) {
			WarScore = 0;
			WarGain = 0;
		}
		else
		{
			//评分
			WarScore = 5;	//初始为5
			// The score starts at 5 and loses a point for each of these: any hit taken, fewer than
			// 8 hits landed, fewer than 4, and no kill. It therefore ends between 1 and 5, and the
			// gain is 5 times the score. Taking one hit, landing 5 and killing one gives 3 and 15.
			if(WarBeAttok>0) WarScore--; //有被攻击
			if(WarAttok<8) WarScore--;	//命中少于8次
			if(WarAttok<4) WarScore--;	//命中少于4次
			if(WarKill==0) WarScore--;
			WarGain = WarScore * 5;
		}

		// In fight mode 1, no gain is given whatever the score.
		if(GTR.WarMode == 1) WarGain = 0;
		GTR.StrWarGain = String.valueOf(WarGain);

	}

	//------------------------------------------------------------------------------
	// 更新
	//------------------------------------------------------------------------------
	public void Update() {


		// The camera target and the end check run first; once the flag passes 1 (won or lost),
		// nothing else moves.
		SetScreen();
		ChkWarIsOver();
		if(GTR.WarFlg > 1) return;

		WarTime++;
		UpdateRoleWar();

		//暂停Npc动作
		if(PauseNpcAct>0) PauseNpcAct--;
		// The pause counter is decreased before it is tested, so a value of n skips n−1 NPC
		// updates.
		if(PauseNpcAct==0) UpdateNpcWar();

		AttSys.Update();
		EffSys.Update();

		//提示字幕处理
		if(WarTipTime>0) {
			// While the hint is showing, it slides left until x reaches 0 and then holds.
			WarTipTime--;
			if(WarTipX>0) WarTipX-=10;
		}
		else
		{
			WarTipTime = 150;
			WarTipX=GTR.scWidth;
			WarTipID = GUI.GtsRandom(GTR.strWarTech.length);
		}

	}

	//更新主角
	private void UpdateRoleWar() {

		// Role's tick follows the same order as an NPC's, but keys replace AI.
		if(Role.DataWar[2]==GTR.ACT_SPURT) GTR.SpudDT=0;
		else
		GTR.SpudDT=20;

		FrameStartWar(Role);

		// Keys are checked in priority order: attack, defend, jump, left dash, right dash, then
		// walk up, down, left, right, then idle. Each branch clears the lower flags it overrides.
		// A dash fires when the double-tap counter passes KeyDBV, and the jump key's counter is
		// consumed.
		if(Role.DataWar[2] != GTR.ACT_DIE) {
			if(GTR.KeyF==1) {
				DoAttack(Role); 	//攻击
			}
			else if(GTR.KeyE==1)
			{
				GTR.KeyF=0;
				DoDefind(Role);   //防御
			}
			else if(GTR.KeyUJMP > 0) //跳跃
			{
				GTR.KeyF=0;
				GTR.KeyE=0;
				GTR.KeyU2=0;
				DoJump(Role,0);
				GTR.KeyUJMP=0;
			}
			else if(GTR.KeyL2 > GTR.KeyDBV)	//向左冲刺
			{
				GTR.KeyF=0;
				GTR.KeyE=0;
				GTR.KeyL2=0;
				DoSpud(Role,GTR.TOLF);
			}
			else if(GTR.KeyR2 > GTR.KeyDBV) //向右冲刺
			{
				GTR.KeyF=0;
				GTR.KeyE=0;
				GTR.KeyR2=0;
				DoSpud(Role,GTR.TORT);
			}
			else if(GTR.KeyU == 1) //上
			{
				GTR.KeyF=0;
				DoWalk(Role,GTR.TOUP);
			}
			else if(GTR.KeyD == 1) //下
			{
				GTR.KeyF=0;
				DoWalk(Role,GTR.TODN);
			}
			else if(GTR.KeyL == 1) //左
			{
				GTR.KeyF=0;
				DoWalk(Role,GTR.TOLF);
			}
			else if(GTR.KeyR == 1) //右
			{
				GTR.KeyF=0;
				DoWalk(Role,GTR.TORT);
			}
			else
			{
				DoIdle(Role);
			}
		}

		// Role's attacks, hits and state end are still processed while he dies, so his death
		// animation can finish.
		RunAttack(Role);

		CheckBeAttact(Role);

		FrameEndWar(Role);

	}

	//更新Npc
	private void UpdateNpcWar()
	{
		// Only Data[1] types 2 to 5 get the full fight tick with AI; types 11 and 12 are frozen,
		// and other types just loop their animation.
		int ty;
		for(int i=1;i<NpcCount;i++)
		{
			ty = ManWar[i].Data[1];
			// Dead men and any entry with Role's id are skipped; UpdateRoleWar has already updated
			// Role.
			if(ManWar[i].DataWar[18]==0) continue;
			if(ManWar[i].Info[0]==GTR.ROLEID) continue;

		   //根据类型执行不同动作
			switch(ty) {
			case 2:
			case 3:
			case 4:
			case 5:
				FrameStartWar(ManWar[i]);
				AI(ManWar[i]);
				RunAttack(ManWar[i]);
				CheckBeAttact(ManWar[i]);
				FrameEndWar(ManWar[i]);
			break;
			case 11:
			case 12:
				break;
			default:
				ManWar[i].npcAnimWar.RunActionLoop();
				break;
			 }
		}
	}

	//战斗是否结束
	public void ChkWarIsOver()
	{
		//每秒判定一次
		if(WarTime%20!=1) return;
		// Runs on ticks where WarTime mod 20 is 1 (ticks 1, 21, 41 …), so once a second, and only
		// while the fight is running (flag 1).
		if(GTR.WarFlg != 1) return;

		//统计存活的敌人
		int c = 0;
		for(int i=1;i<NpcCount;i++) {
			if(ManWar[i] == null) continue;
			if(ManWar[i].DataWar[1] == 1 && ManWar[i].DataWar[18]>0)
				c++;
		}

		//SUCCESS
		if(c==0) {
			// A win is checked first: when no right-side man is alive, it wins even if Role has
			// also fallen. Men still in their death animation count as alive.
			GTR.WarFlg = 2;
			GUI.ScreenRock();
		}
		else
		{
			//主角是否死亡
			if(Role.DataWar[9] < 1)	{
				// Loss when Role's life is below 1.
				GTR.WarFlg = 3;
				GUI.ScreenRock();
			}
		}
		return;
	}

	//------------------------------------------------------------------------------
	// AI
	//------------------------------------------------------------------------------
	private void AI(GTMMan man)
	{
		// Acts only when the man's current animation has ended and he is not dying, stunned or
		// launched. Every path sets a new action or starts an attack, so the next decision waits
		// for that animation.
		int i;

		//动画未结束
		if(man.npcAnimWar.RunFlag) return;
		//死亡中
		if(man.DataWar[2]==GTR.ACT_DIE) return;
		if(man.DataWar[2]==GTR.ACT_NOMOVE) return;
		if(man.DataWar[2]==GTR.ACT_BEHITFLY) return;

		// When GetAttObj finds no enemy, it returns 0 and the man simply stands.
		i = GetAttObj(man);
		if(i==0) {
			man.DataWar[2] = GTR.ACT_STD;
			man.DataWar[20] = 0;
			SetActAnim(man);
			return;
		}
		GTMMan dr = ManWar[i];      //攻击目标

		// Data[29] is the AI level, and it indexes GTR.SafeDis for the distance this man keeps
		// before attacking.
		int AILev = man.Data[29];
		int SafeDis = GTR.SafeDis[AILev];
		//水平距离
		int WX = GUI.GtsAbs(man.DataWar[7] - dr.DataWar[7]);

		int DrTrack = dr.DataWar[6];
		int Track = man.DataWar[6];

		//目标当前招式类型
		int YXKind = GTR.WuXue[dr.DataWar[24]][14];

		//面向目标
		if(dr.DataWar[7]<man.DataWar[7]) man.DataWar[3] = GTR.TOLF;
		else man.DataWar[3] = GTR.TORT;

		//不在同一行时先移动
		if(DrTrack != Track) {

			// On another row, the man walks vertically toward the target's row only when he is
			// within SafeDis horizontally; otherwise he keeps walking horizontally toward the
			// target.
			if(WX < SafeDis) {
			if(DrTrack < Track) man.DataWar[3]	= GTR.TOUP;
			else
			man.DataWar[3] = GTR.TODN;
			}

			man.DataWar[2] = GTR.ACT_WALK;
			man.DataWar[20] = man.DataWar[17];
			SetActAnim(man);
			return;
		}

		// Levels 0 and 1 return from their case. Level 2 breaks into the shared code below, level
		// 3 goes there directly, and any other level does nothing.
		switch(AILev) {
		case 0:
					 //距离过远则靠近
					 if(WX > SafeDis)
					 {
						 man.DataWar[2] = GTR.ACT_WALK;
						 man.DataWar[20] = man.DataWar[17];
						 SetActAnim(man);
						 return;
					 }

					 // At level 0, once the cooldown is 0, a roll of 0–9 picks big move 1 on 2,
					 // big move 2 on 4, and a normal attack otherwise.
					 if(man.DataWar[19] == 0) {
						   //随机选择招式
						   int c = GUI.GtsRandom(10);
						   if(c==2) {
							DoAttackBig(man,1);
							 return;
						   }
						   else if(c==4) {
							DoAttackBig(man,2);
							 return;
						   }
						   else
						   DoAttack(man);
					 }
				 return;
			case 1:
					if(WX > SafeDis)
					{
						// At level 1, when far away, the man jumps toward the target 3 times in 10
						// (roll below 3) and walks otherwise.
						if(GUI.GtsRandom(10) < 3) {

							if(dr.DataWar[7]<man.DataWar[7]) DoJump(man,-8);
							else
							DoJump(man,8);
						}
						else
						{
							man.DataWar[2] = GTR.ACT_WALK;
							man.DataWar[20] = man.DataWar[17];
							SetActAnim(man);
						}
						return;
					}

					// At level 1, a roll of 1 throws, 2 and 4 pick the big moves, and the other
					// seven values make a normal attack.
					if(man.DataWar[19] == 0) {
						  //随机选择招式
						  int c = GUI.GtsRandom(10);
						  if(c==1) {
							   DoAttackAnqi(man);
							   return;
						   }
						   else if(c==2) {
							 DoAttackBig(man,1);
							 return;
						   }
						   else if(c==4) {
							 DoAttackBig(man,2);
							 return;
						   }
						   else
						   DoAttack(man);
							return;

					 }

					//目标连招中则防御
					if(dr.DataWar[28]>0) {
						   man.DataWar[2] = GTR.ACT_DEFENSE;
						   man.DataWar[20] = 0;
						   SetActAnim(man);
						   return;
					 }
					return;
			case 2:
					 // At level 2, a far man always jumps toward the target; DoJump refuses unless
					 // he is standing, walking or within his jump allowance.
					 if(WX > SafeDis)
					 {
						  if(dr.DataWar[7]<man.DataWar[7]) DoJump(man,-8);
						  else
						  DoJump(man,8);
						  return;
					 }

					 //目标连招中则防御
					 if(dr.DataWar[28]>0) {
						 // The defense set here can be overwritten in the same call by the attack
						 // roll below.
						 man.DataWar[2] = GTR.ACT_DEFENSE;
						 man.DataWar[20] = 0;
						 SetActAnim(man);
					 }

					 if(man.DataWar[19] == 0)
					 {
						   //随机选择招式
						   int c = GUI.GtsRandom(8);
						   if(c==1) {
							DoAttackAnqi(man);
							 break;
						   }
						   else if(c==2) {
							 DoAttackBig(man,1);
							 break;
						   }
						   else if(c==4) {
							 DoAttackBig(man,2);
							 break;
						   }
						   else
						   DoAttack(man);
							break;

					   }

					break;

			case 3:
				 break;
			default:
				 return;
			}

			//距离过远则跳跃靠近
			if(WX > SafeDis && man.DataWar[2]!=GTR.ACT_JUMP) {
				  // Shared code for levels 2 and 3: close the gap by jumping, and once more than
				  // 10 frames into a jump, switch to the air attack if one exists.
				  if(dr.DataWar[7]<man.DataWar[7]) DoJump(man,-8);
				  else
				  DoJump(man,8);
				  return;
			}
			else {
				//空中攻击
				if(man.DataWar[2] == GTR.ACT_JUMP && man.DataWar[21] > 10 && man.Action[9] >0) {
					man.DataWar[2] = man.Action[9];
					SetActAnim(man);
					man.DataWar[24] = man.Data[28];
				}

			}

			//根据目标招式类型应对
			if(dr.DataWar[28]>0) {
			  // Responds to a target that is mid-combo according to the kind (column 14) of the
			  // target's current skill: kind 5 is met with Action slot 5 and its displacement,
			  // kind 13 with Action slot 4, and anything else with defense.
			  switch(YXKind) {
				case 5:
					 if(man.Action[5] >= 1) {
						  man.DataWar[2] = man.Action[5];
						  int ds = GTR.WuXue[man.Data[24]][13];
						  if(ds>100) { ds-=100; ds=-ds; }
						  man.DataWar[20] = ds;
						  SetActAnim(man);
					 }
					 break;
				case 13:
					 if(man.Action[4] >= 1) {
						  man.DataWar[2] = man.Action[4];
						  man.DataWar[20] = 0;
						  SetActAnim(man);
					 }
					 break;
				default: //防御
					   man.DataWar[2] = GTR.ACT_DEFENSE;
					   man.DataWar[20] = 0;
					   SetActAnim(man);
			  }
			}

			// Roll of 0–5: 1 throws, 2 and 4 pick the big moves, and 0, 3 and 5 make a normal
			// attack.
			if(man.DataWar[19] == 0) {
				  //随机选择招式
				int c = GUI.GtsRandom(6);
				if(c==1) {
					DoAttackAnqi(man);
				}
				else if(c==2) {
					DoAttackBig(man,1);
				}
				else if(c==4) {
					DoAttackBig(man,2);
				}
				else
				DoAttack(man);
			}

	}

	//----------------------------------------------------------------------------
	//取得最近的敌人，优先同一行
	private int GetAttObj(GTMMan man) {

		// First searches enemies on the man's row, then all rows, for the one with the smallest
		// horizontal distance. Enemies who are dying, have no life or are not alive are excluded.
		// Ties keep the lower slot, and distances of 9000 or more are never chosen.
		int	k = 0;
		int	dis = 9000;
		int		i;
		int		d;

		for(i=1;i<ManWar.length;i++)
		{
			if(ManWar[i] == null) continue;
			if(ManWar[i].DataWar[1] == man.DataWar[1]) continue;
			if(ManWar[i].DataWar[2]==GTR.ACT_DIE) continue; //死亡中
			if(ManWar[i].DataWar[9]<1) continue;  //无生命值
			if(ManWar[i].DataWar[18]==0) continue;
			if(ManWar[i].DataWar[6] != man.DataWar[6]) continue;

			d = GUI.GtsAbs(ManWar[i].DataWar[7] - man.DataWar[7]);
			if(d < dis) {
				k = i;
				dis = d;
			}
		}
		// A same-row enemy always wins over a nearer enemy on another row.
		if(k>0) return k;

		//同一行没有则查找全部
		k = 0;
		dis = 9000;
		for(i=1;i<ManWar.length;i++)
		{
			if(ManWar[i] == null) continue;
			if(ManWar[i].DataWar[1] == man.DataWar[1]) continue;
			if(ManWar[i].DataWar[2]==GTR.ACT_DIE) continue; //死亡中
			if(ManWar[i].DataWar[9]<1) continue;  //无生命值
			if(ManWar[i].DataWar[18]==0) continue;

			d = GUI.GtsAbs(ManWar[i].DataWar[7] - man.DataWar[7]);
			if(d < dis) {
				k = i;
				dis = d;
			}
		}

		if(k>0) return k;
		return 0;

	}

	//按距离较大的方向设定走向
	private void SetManToward(GTMMan man,int mx,int my) {

		// Compares grid distances on both axes and sets the direction along the larger one; a tie
		// goes horizontal. When the man already stands on the target cell, the direction is left
		// unchanged.
		int x,y;
		x = GUI.GtsAbs(man.DataWar[5] - mx);
		y = GUI.GtsAbs(man.DataWar[6] - my);

		if(x<y) {   //竖向走
			if(man.DataWar[6] > my) man.DataWar[3] = GTR.TOUP;
			else
			if(man.DataWar[6] < my) man.DataWar[3] = GTR.TODN;
		}
		else {   //横向走
			if(man.DataWar[5] > mx) man.DataWar[3] = GTR.TOLF;
			else
			if(man.DataWar[5] < mx) man.DataWar[3] = GTR.TORT;
		}

		if(man.DataWar[3]>1) man.DataWar[4] = man.DataWar[3];

	}


	//------------------------------------------------------------------------------
	// 动画资源
	//------------------------------------------------------------------------------
	public void AnimFree() {

		// Dropping the shared GAnim per id and each fighter's GAnimObj makes AnimLoadWar rebuild
		// them.
		int i;

		for(i=0;i<npcAnim.length;i++) npcAnim[i] = null;
		for(i=1;i<ManWar.length;i++) ManWar[i].npcAnimWar = null;

	}

	/**
	 * Loads animations only for visible fighters and starts each one's current action with the
	 * right mirroring.
	 */
	private void AnimLoadAllWar() {

		if(ManWar==null) return;
		for(int i=1;i<NpcCount;i++) {
			if(ManWar[i]==null) continue;
			if(!GTMSence.IsVisible(ManWar[i])) continue;
			AnimLoadWar(ManWar[i]);

			SetActAnim(ManWar[i]);
		 }

	}

  //读入战斗动画
  public void AnimLoadWar(GTMMan man) {
	// Fighters with the same Info[0] share one GAnim with its images and action data; each fighter
	// gets his own GAnimObj for frame and position.
	if(man==null) return;
	if(man.npcAnimWar != null) return;
	if(!GTMSence.IsVisible(man)) return;

	int id = man.Info[0];
	if(npcAnim[id] == null)	 {
		npcAnim[id] = new GAnim();
		// Data[16] picks the image layout: 1 uses head, body and two shared images; 11 uses body,
		// head, a weapon image and two other shared images.
		if(man.Data[16]==1) {
		npcAnim[id].LoadAnimImg(0, GetNpcHDImage(man.Data[14]));
		npcAnim[id].LoadAnimImg(1, GetNpcBDImage(man.Data[15]));
		npcAnim[id].LoadAnimImg(2, GTR.ImageGY[2]);
		npcAnim[id].LoadAnimImg(3, GTR.ImageGY[3]);
		}

		if(man.Data[16]==11) {
		npcAnim[id].LoadAnimImg(0, GetNpcBDImage(man.Data[15]));
		npcAnim[id].LoadAnimImg(1, GetNpcHDImage(man.Data[14]));
		npcAnim[id].LoadAnimImg(2, GetNpcWPImage(man.Data[16]));
		npcAnim[id].LoadAnimImg(3, GTR.ImageGY[0]);
		npcAnim[id].LoadAnimImg(4, GTR.ImageGY[1]);
		}

		//引用定义中的动作
		npcAnim[id].LinkToAnimData(GTR.AnimWar[man.Data[18]]);

	}

	// The fighter's own animation starts at his placed position with action 0; SetActAnim later
	// switches it to his current action.
	man.npcAnimWar = new GAnimObj(npcAnim[id]);
	man.npcAnimWar.SetXY(man.DataWar[7],man.DataWar[8]);
	man.npcAnimWar.StartAction(0);

  }

  /**
   * Each image file is read once and cached in a GTR array, so later fights reuse it.
   */
  private LImage GetNpcHDImage(int n)
  {
	if(GTR.ImgNpcHD[n]==null)
	GTR.ImgNpcHD[n] = GUI.readImgFormFile("/anim/Ahd"+String.valueOf(n)+".g");

	return GTR.ImgNpcHD[n];
  }

  private LImage GetNpcBDImage(int n)
  {
	if(GTR.ImgNpcBD[n]==null)
	GTR.ImgNpcBD[n] = GUI.readImgFormFile("/anim/Abd"+String.valueOf(n)+".g");

	return GTR.ImgNpcBD[n];
  }

  /**
   * These cached images are used for the portraits in drawWarRoleInfo.
   */
  private LImage GetNpcHDImageXZ(int n)
  {
	if(GTR.ImgNpcXHD[n]==null)
	GTR.ImgNpcXHD[n] = GUI.readImgFormFile("/anim/hd"+String.valueOf(n)+".gts");

	return GTR.ImgNpcXHD[n];
  }

  private LImage GetNpcBDImageXZ(int n)
  {

	if(GTR.ImgNpcXBD[n]==null)
	GTR.ImgNpcXBD[n] = GUI.readImgFormFile("/anim/bd"+String.valueOf(n)+".gts");

	return GTR.ImgNpcXBD[n];
  }

  private LImage GetNpcWPImage(int n) {

	if(GTR.ImgNpcWP[n]==null)
	GTR.ImgNpcWP[n] = GUI.readImgFormFile("/anim/wq"+String.valueOf(n)+".g");
	return GTR.ImgNpcWP[n];
  }



	//------------------------------------------------------------------------------
	// 建立战斗场景
	//------------------------------------------------------------------------------
	public void CreateSenceWar()
	{

		// Steps in order: free animations, free static scene resources, load fight animations,
		// load the background (id 0 means none), and set the map size from columns 2 and 3 of the
		// scene. Then the counters are reset, the running flag is set, the camera target is
		// placed, and old attacks are cleared.
		ImgBG = null;

		//清空动画
		AnimFree();

		//清空静态资源
		GTMSence.AnimStaticFree();

		//加载动画
		AnimLoadAllWar();


		//加载背景图
		if(GTR.SenceDefine[SenceNow][6]>0)
		ImgBG = GUI.readImgFormFile(GTR.strUIDir+"img"+String.valueOf(GTR.SenceDefine[SenceNow][6])+".g");

		// The map spans the grid: 30×12 cells give 720×240 px, and movement and camera clamps use
		// this size.
		MapMaxUnitW = GTR.SenceDefine[SenceNow][2];
		MapMaxUnitH = GTR.SenceDefine[SenceNow][3];
		MapWidth	= MapMaxUnitW* UnitWSize;
		MapHeight	= MapMaxUnitH* UnitHSize;

		//清零
		WarTime = 0;
		WarAttok = 0;
		WarBeAttok = 0;
		WarScore = 0;
		WarKill = 0;
		WarGain = 0;

		// Flag 1 marks the fight as running; ChkWarIsOver moves it to 2 on a win or 3 on a loss.
		GTR.WarFlg = 1;

		for(int i=0;i<10;i++) SetScreen();

		// Clearing the pool removes attack boxes left over from an earlier fight.
		AttSys.ClearAll();

		//清空提示
		GUI.TipY = -40;

	}

	//以主角为中心设定视野目标
	public void SetScreen() {

	   // Centres the target view on Role. Example: with a view 240 wide and Role at x 50, OX is
	   // −70, clamped to 0.
	   OX = Role.DataWar[7] - (View[2]>>1);
	   OY = Role.DataWar[8] - (View[3]>>1);

	   //边界
	   if(OX<View[0]) OX = View[0];      //左
	   // When the map is narrower than the view, this right-edge clamp runs last, so OX ends up
	   // negative.
	   if( (OX+View[2])>MapWidth ) OX = MapWidth - View[2];   //右
	   if(OY<View[1]) OY = View[1];   //上
	   if( (OY+View[3])>MapHeight ) OY = MapHeight - View[3]; //下

	}

	//视野向目标移动
	public void MoveView() {

	  // Closes half the remaining gap each frame: 0 toward 100 goes 50, 75, 87, 93, 96, 98, 99,
	  // then snaps to 100.
	  if(SX != OX || SY != OY) {
		  SX += (OX-SX) >> 1;
		  SY += (OY-SY) >> 1;
		  // A gap of +1 halves to 0 and would never close, so the camera snaps to the target.
		  if( OX==SX+1 || OX==SX-1 ) SX = OX;
		  if( OY==SY+1 || OY==SY-1 ) SY = OY;
	  }

	}

	//绘制战斗画面
	public void DrawWar() {

		// py moves fight coordinates down to the bottom band of the screen, which is WarSenceHigh
		// pixels tall.
		int py = GTR.scHeight-GTR.WarSenceHigh;

		MoveView();

		//震屏
		if(GUI.ScrRock[0][0]>0) {
			// A screen shake adds the offset at the current countdown index to the camera itself;
			// MoveView pulls the camera back over the next frames.
			int i = GUI.ScrRock[0][0];
			SX += GUI.ScrRock[i][0];
			SY += GUI.ScrRock[i][1];
			GUI.ScrRock[0][0]--;
		}

		if(GUI.ScrFlash[0]<=0) {
			// A scene without a background image (id 0) has none to tile.
			if(ImgBG != null) {
				int wid = ImgBG.getWidth();
				//背景横向平铺
				for(int i=-SX;;i+=wid) {
					// The background is tiled from −SX in steps of its width and anchored to the
					// screen bottom; tiles wholly left of the screen are skipped.
					if(i+wid<0) continue;
					if(i>GTR.scWidth) break;
					GUI.g.drawImage(ImgBG,i,GTR.scHeight,GUI.B_L);
				}
			}
		}
		else {
			// During a screen flash, the view is filled with the flash colour instead of the
			// background.
			int i = GUI.ScrFlash[0];
			GUI.g.setColor(GUI.ScrFlash[i]);
			GUI.g.fillRect(View[0],View[1],View[2],View[3]);
			GUI.ScrFlash[0]--;
		}


		//按Y坐标从小到大绘制人物
		for(int i=0;i<DrawManF.length;i++) DrawManF[i] = 0;

		// Repeatedly draws the undrawn fighter with the smallest y, so men lower on screen overlap
		// those above; equal y draws the lower slot first. This costs about n² comparisons per
		// frame.
		int Min = 65000;
		int ind = 0;
		while(true) {
			Min = 65000;
			ind = 0;
			for(int i=1;i<NpcCount;i++) {
				if(DrawManF[i] == 1) continue;
				if(ManWar[i].DataWar[8] < Min) {
					Min = ManWar[i].DataWar[8];
					ind = i;
				}
			}
			if(ind==0) break;
			// Draws the shadow at the feet first, then the body, and then any effect animation,
			// which is removed once it has finished.
			GUI.g.drawImage(GTR.ImgShadow2,ManWar[ind].DataWar[7]-SX,ManWar[ind].DataWar[8]+py,GUI.V_H);
			ManWar[ind].npcAnimWar.draw(GUI.g,SX,-py);

			//效果动画，播完后清除
			if(ManWar[ind].npcAnimEff!=null) {
				ManWar[ind].npcAnimEff.draw(GUI.g,SX,-py);
				ManWar[ind].npcAnimEff.RunAction();
				if(!ManWar[ind].npcAnimEff.RunFlag) ManWar[ind].npcAnimEff=null;
			}

			DrawManF[ind] = 1;

		}

		//绘制攻击
		drawAttSys();

		//效果
		EffSys.Draw(SX,py);
		//角色信息
		drawWarRoleInfo();

		//提示字幕
		GUI.drawStr(GTR.strWarTech[WarTipID],WarTipX,WarTipY,GUI.COLWHITE,1);

	}

	//绘制角色信息
	private void drawWarRoleInfo() {

	   // Draws one info pad per fighter: the left team fills row 0 from the left and the right
	   // team fills a second row one pad lower. Each pad shows a 15×20 portrait and life and mana
	   // bars.
	   int lx = 0;
	   int rx = 0;
	   int ly = 0;
	   int ry = GTR.ImgPadInfo.getHeight();
	   int dx = GTR.ImgPadInfo.getWidth();
	   LImage img;
	   int hdid;
	   int x,y;
	   for(int i=1;i<ManWar.length;i++) {
		   hdid = ManWar[i].Data[12];
		   if(hdid == 0) img = GetNpcBDImageXZ(ManWar[i].Data[13]);
		   else
		   img = GetNpcHDImageXZ(hdid);
		   // Each new pad on a side sits one pad width to the right of the previous one.
		   if(ManWar[i].DataWar[1]==0) {
			  x = lx;
			  y = ly;
			  lx += dx;
		   }
		   else
		   {
			  x = rx;
			  y = ry;
			  rx += dx;
		   }

		   // A portrait with no head id is cut at (4,4) from the body image; otherwise it is cut
		   // at (0,0) from the head image.
		   GUI.g.drawImage(GTR.ImgPadInfo,x,y,0);
		   //头像
		   if(hdid == 0)
		   GUI.DrawRegion(img,4,4,15,20,x+2,y+2);
		   else
		   GUI.DrawRegion(img,0,0,15,20,x+2,y+2);
		   //生命值
		   GUI.drawLifeBar(GTR.ImgBarLife,x+22,y+4,ManWar[i].DataWar[9],ManWar[i].DataWar[10]);
		   //内力值
		   GUI.drawLifeBar(GTR.ImgBarMana,x+22,y+12,ManWar[i].DataWar[11],ManWar[i].DataWar[12]);
	   }

	}

	//绘制暗器等飞行攻击
	private void drawAttSys()
	{
		// The three shared flying animations advance once per frame and are then drawn at every
		// active attack using them. Attacks with no animation id, or with an id other than 1, 2 or
		// 5, are not drawn here.
		int py = GTR.scHeight-140;
		GTR.AnimEffObj[1].RunActionLoop();
		GTR.AnimEffObj[2].RunActionLoop();
		GTR.AnimEffObj[5].RunActionLoop();

		for(int f=0;f<2;f++) //双方
		{
		for(int i=1;i<AttSys.Data[0].length;i++)
		{
			if(AttSys.Data[f][i][0]==0) continue;
			if(AttSys.Data[f][i][12]==0) continue;  //无动画

			int n = AttSys.Data[f][i][12];
			// Each animation is drawn at the attack box centre and mirrored unless field 13 says
			// the attack moves right.
			if(n==1 || n==2 || n==5) {
				GTR.AnimEffObj[n].SetXY(AttSys.Data[f][i][1]+AttSys.Data[f][i][3]/2,
								 AttSys.Data[f][i][2]+AttSys.Data[f][i][4]/2);
				if(AttSys.Data[f][i][13] == GTR.TORT) GTR.AnimEffObj[n].SetActMirror(0);
				else
				GTR.AnimEffObj[n].SetActMirror(1);
				GTR.AnimEffObj[n].draw(GUI.g,SX,-py);
			}

		}
		}
	}



}

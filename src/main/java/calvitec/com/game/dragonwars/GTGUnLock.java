/*
 * Runs a lock-picking minigame in which a marker slides along a 200-unit bar and the player brakes
 * it to stop inside a target window. Create sets the lock count and skill and resets progress.
 * KeyDoOk first starts the current lock moving, then starts braking. Update, called each tick,
 * moves the marker and grades the stop once braking ends, opening locks in order from 0 to
 * LockLev-1.
 */
package calvitec.com.game.dragonwars;

//====================================================================================================
// 类: 小游戏. 开锁
//====================================================================================================
class GTGUnLock {
	
	/**
	 * Indexed by lock, then skill level, then up to three inclusive {low, high} position windows;
	 * a {0,0} pair is an unused window. Higher skill widens them, e.g. lock 0 goes from 90-110 at
	 * skill 0 to 65-135 at skill 5.
	 */
	public int[][][][] Lock = new int[][][][]{
											{{{90,110},{0,0},{0,0}},{{85,115},{0,0},{0,0}},{{80,120},{0,0},{0,0}},
											 {{75,125},{0,0},{0,0}},{{70,130},{0,0},{0,0}},{{65,135},{0,0},{0,0}}},
											{{{ 0, 15},{185,200},{0,0}},{{ 0, 20},{180,200},{0,0}},{{ 0, 25},{175,200},{0,0}},
											 {{ 0, 30},{170,200},{0,0}},{{ 0, 35},{165,200},{0,0}},{{ 0, 40},{160,200},{0,0}}},
											{{{60,70},{130,140},{0,0}},{{60,75},{125,140},{0,0}},{{55,75},{125,145},{0,0}},
											 {{55,80},{120,145},{0,0}},{{50,80},{120,150},{0,0}},{{50,85},{115,150},{0,0}}},
											{{{ 5,10},{ 90, 95},{190,195}},{{  5,15},{90, 95},{185,195}},{{  5,15},{90,100},{185,195}},
											 {{ 5,20},{ 90,105},{180,195}},{{  5,20},{85,105},{180,195}},{{  5,25},{80,110},{175,195}}}
											};
	public int LockLev = 1;  // 难度系统(1,2,3,4)
	public int SkillLev = 0; // 技能等级(0-5)
	public int ItemId = 0;   // 锁物品
	public int ItemCnt = 0;  // 锁个数
	
	public int[] State = new int[5];  // 结果(0未开始，1运动中，2刹车中，3开锁失败，4开锁成功)
	public int[] Pos = new int[5];    // 位置(0-200)
	public int LockNow = 0;           // 当前正在开的锁(0-3)
	public int CurSpd = 0;            // 当前锁运动速度
	public int BarLen = 200;          // 当前锁条长度
	
	GTGUnLock() {
	}
	
	//初始化开锁
	public void Create(int item, int cnt, int lock, int skill) {
		
		ItemId = item;    // 锁物品
		ItemCnt = cnt;    // 锁个数
		LockLev = lock;   // 难度
		// Only upper bounds are clamped, keeping both values inside the rows of Lock.
		if( LockLev > 4 )  LockLev = 4;
		SkillLev = skill; // 技能等级
		if( SkillLev > 5 )  SkillLev = 5;
		
		State[0] = 0; State[1] = 0; State[2] = 0; State[3] = 0; State[4] = 0;
		Pos[0] = 0;   Pos[1] = 0;   Pos[2] = 0;   Pos[3] = 0;   Pos[4] = 0;
		LockNow = 0;
	}
	
	//开锁运动
	public int Update() {
		
		// After grading, the speed is 0, so this returns 0 until KeyDoOk sets 32 for a fresh lock.
		if( CurSpd < 1 )  return 0;
		
		switch( State[LockNow] ) {
			
		case 1:  // 1运动中
		{
			// Speed 32 moves 8 units a tick; the wrap subtracts once, so a position of exactly 200
			// is kept.
			Pos[LockNow] += CurSpd >> 2;
			if( Pos[LockNow] > BarLen )  Pos[LockNow] -= BarLen;
		}
			break;
			
		case 2:  // 2刹车中
		{
			Pos[LockNow] += CurSpd >> 2;
			if( Pos[LockNow] > BarLen )  Pos[LockNow] -= BarLen;
			
			// Braking from 32 adds floor(speed/4) each tick, 120 units in all, so the marker stops
			// 120 units (mod 200) past where braking began.
			CurSpd--;
			if( CurSpd == 0 ) {
				
				State[LockNow] = 3;  // 3开锁失败
				for( int k=0; k<3; k++ ) {
					if( (Lock[LockNow][SkillLev][k][0] == 0 && Lock[LockNow][SkillLev][k][1] == 0)  ||
						Pos[LockNow] < Lock[LockNow][SkillLev][k][0] ||
						Pos[LockNow] > Lock[LockNow][SkillLev][k][1] )
						continue;
					State[LockNow] = 4;  // 4开锁成功
					// Returns 3 when the last lock opens, 2 when a lock opens and the next one,
					// still in state 0, becomes current, and 1 on failure.
					if( LockNow == LockLev-1 )  return 3;   // 全部锁已开
					LockNow++;
					return 2;
				}
				return 1;  // 开锁失败
			}
		}
			break;
		}
		
		return 0;
	}
	
	//开锁开始/刹车
	public void KeyDoOk() {
		if( State[LockNow] == 0 ) {
			State[LockNow] = 1;  // 运动中
			CurSpd = 32;
		} else
		if( State[LockNow] == 1 ) {
			State[LockNow] = 2;
		}
	}
	
}

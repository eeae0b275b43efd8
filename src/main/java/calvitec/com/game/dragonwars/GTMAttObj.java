/*
 * Pools attack objects for two sides in fixed arrays of 40 slots, where slot 0 is never used and
 * type 0 marks a free slot. Add claims a slot and returns its index for the Set methods; Update
 * ages, moves and expires live objects each tick; IsHit finds the first object of a side touching
 * a box, and Done consumes it and yields its owner.
 */
package calvitec.com.game.dragonwars;

//====================================================================================================
// 类: 招式产生的攻击数据
//      说明: 招式的攻击方式，当产生攻击时会有一个攻击对象出现
//====================================================================================================
class GTMAttObj {
	
	//攻击对象数据(两方，每方39个槽位，下标0不用)
	//[0]  攻击类型
	//[1]  x
	//[2]  y
	//[3]  宽度
	//[4]  高度
	//[5]  生命
	//[6]  owner
	//[7]  特殊效果
	//[8]  特殊效果值
	//[9]  移动速度X
	//[10] 移动速度Y
	//[11] 持续标志(为0时命中即消失)
	//[12] 动画
	//[13] 朝向
	//[14] 特殊伤害值
	//[15] 跟踪目标
	//[16] 存活时间
	//[17] 释放技能
	public int Data[][][];
	/**
	 * Raised by Add and reset only by ClearAll, so it counts adds rather than live slots.
	 */
	public int AttCnt[];
	
	GTMAttObj() {
		Data = new int[2][40][18];
		AttCnt = new int[2];
	}
	
	public int Add(int f, int type, int x, int y, int w, int h, int npc, int life, int cx, int skill) {
		
		// A life of at least 2 keeps a new object alive through the first Update, which lowers it
		// to 1.
		if( life < 2 )  life = 2;
		
		for( int i=1; i<Data[0].length; i++ ) {
			if( Data[f][i][0] > 0 )  continue;
			Data[f][i][0] = type;  // 攻击类型
			Data[f][i][1] = x;     // 坐标X
			Data[f][i][2] = y;     // 坐标Y
			Data[f][i][3] = w;     // 宽
			Data[f][i][4] = h;     // 高
			Data[f][i][5] = life;  // 生命数
			Data[f][i][6] = npc;   // 拥有者NPC
			Data[f][i][7] = 0;     // 无特殊效果
			Data[f][i][8] = 0;     // 特殊数为0
			Data[f][i][9] = 0;     // X移动速度为0
			Data[f][i][10] = 0;    // Y移动速度为0
			Data[f][i][11] = cx;   // 持续标志
			Data[f][i][12] = 0;    // 动画
			Data[f][i][13] = 0;    // 朝向
			Data[f][i][14] = 0;    // 特殊伤害值
			Data[f][i][15] = 0;    // 跟踪目标
			Data[f][i][16] = 1;    // 存活时间
			Data[f][i][17] = skill;  //释放的技能
			AttCnt[f]++;
			return i;
			
		}
		
		// Returning 0 means slots 1-39 of side f are all taken; Set calls given 0 write to slot 0,
		// which Update and IsHit never scan.
		return 0;
	}
	
	public void SetTX(int f, int ind, int tx, int txval) {
		Data[f][ind][7] = tx;
		Data[f][ind][8] = txval;
	}
	
	public void SetSPD(int f, int ind, int x, int y) {
		Data[f][ind][9] = x;
		Data[f][ind][10] = y;
	}
	
	public void SetANIM(int f, int ind, int anim, int toward) {
		Data[f][ind][12] = anim;
		Data[f][ind][13] = toward;
	}
	
	public void ClearANIM(int f, int ind) {
		Data[f][ind][12] = 0;
	}
	
	public void SetSpecHurt(int f, int ind, int val) {
		Data[f][ind][14] = val;
	}
	
	public void SetTrack(int f, int ind, int val) {
		Data[f][ind][15] = val;
	}
	
	public void ClearAll() {
		
		for( int i=0; i<Data[0].length; i++ ) {
			for( int k=0; k<Data[0][0].length; k++ ) {
				Data[0][i][k] = 0;
				Data[1][i][k] = 0;
			}
		}
		
		AttCnt[0] = 0;
		AttCnt[1] = 0;
	}
	
	public void Update() {
		
		for( int f=0; f<2; f++ ) {
		
			for( int i=1; i<Data[0].length; i++ ) {
				
				if( Data[f][i][0] == 0 )  continue;
				Data[f][i][16]++;  // 存活时间++
				
				// Types other than 1-5 only age here and are never freed by Update.
				switch( Data[f][i][0] ) {
				case 1:
				case 2:
				case 3:
					Data[f][i][5]--;
					if( Data[f][i][5] < 1 ) {
						Data[f][i][0] = 0;  // 生命耗尽
						continue;
					}
					break;
				case 4:
					Data[f][i][5]--;
					if( Data[f][i][5] < 1 ) {
						Data[f][i][0] = 0;  // 生命耗尽
						continue;
					}
					Data[f][i][1] += Data[f][i][9];
					break;
				case 5:
					Data[f][i][5]--;
					if( Data[f][i][5] < 1 ) {
						Data[f][i][0] = 0;  // 生命耗尽
						continue;
					}
					Data[f][i][1] += Data[f][i][9];
					// The vertical step is speed Y minus age, so it drops by 1 each tick: with
					// speed Y 5 the steps are 3, 2, 1, 0, -1, since age is already 2 on the first
					// Update.
					Data[f][i][2] += Data[f][i][10] - Data[f][i][16] * 1;
					break;
				}
					
			}
			
		}
		
	}
	
	//看看是否有人中枪
	public int IsHit(int f, int x, int y, int w, int h, int trk) {
		
		for( int i=1; i<Data[0].length; i++ ) {
			
			if( Data[f][i][0] == 0 )  continue;
			// Type 1 can hit anything; other types hit only when their track field equals trk.
			if( Data[f][i][0] != 1  &&  Data[f][i][15] != trk )  continue;
			
			// The first test is the point (x,y) strictly inside the object; the second is the box
			// x,y,w,h overlapping it, with touching edges counting.
			if( x > Data[f][i][1] && x < Data[f][i][1] + Data[f][i][3] &&
				y > Data[f][i][2] && y < Data[f][i][2] + Data[f][i][4] ) {
				return i;
			}
			
			if( y + h >= Data[f][i][2] &&  y <= Data[f][i][2] + Data[f][i][4] &&
				x + w >= Data[f][i][1] &&  x <= Data[f][i][1] + Data[f][i][3] ) {
				return i;
			}
			
		}
		
		return 0;
	}
	
	//攻击生效
	public int Done(int f, int ind) {
		// A persist flag of 0 frees the slot on its first hit; the owner is still read from that
		// slot's data.
		if( Data[f][ind][11] == 0 )
			Data[f][ind][0] = 0;
		return Data[f][ind][6]; // 返回其拥有者ID
	}
	
	//得到攻击类型
	public int GetType(int which, int ind) {
		return Data[which][ind][0];
	}
	
	//得到拥有者
	public int GetOwner(int which, int ind) {
		return Data[which][ind][6];
	}
	
	//得到释放的技能
	public int GetOwnerSkill(int which, int ind) {
		return Data[which][ind][17];
	}
	
	//得到特殊效果类型
	public int GetSpecType(int which, int ind) {
		return Data[which][ind][7];
	}
	
	//得到特殊效果值
	public int GetSpecVal(int which, int ind) {
		return Data[which][ind][8];
	}
	
	//得到特殊伤害值
	public int GetSpecHurt(int which, int ind) {
		return Data[which][ind][14];
	}
	
}

/*
 * Keeps learned moves as rows of move id, level and experience, and reads each move's fixed
 * attributes from the GTR.WuXue table by id.
 */
package calvitec.com.game.dragonwars;

//====================================================================================================
// 类: 学了啥
//====================================================================================================
class GTMAction {
	
	public int Have[][];     // 学的东西(招式id,等级,经验,_)
	public int HaveCnt = 0;
	
	public void Create(int len) {
		// A length below 1 makes room for every entry of GTR.WuXue; Create must run before Study.
		if( len < 1 )  Have = new int[GTR.WuXue.length][4];
		else           Have = new int[len][4];
	}
	
	//得到招式类型
	public int GetType(int id) {
		return GTR.WuXue[id][1];
	}
	
	//得到招式id所属的招式集合
	public int GetSet(int id) {
		return GTR.WuXue[id][2];
	}
	
	//得到招式id所属的要求等级
	public int GetYY(int id) {
		return GTR.WuXue[id][3];
	}
	
	//得到招式id对应的索引
	public int GetZhao(int id) {
		return GTR.WuXue[id][4];
	}
	
	//收个招式
	public void Study(int id) {
		// Appends at level 1 with no duplicate check; once full, further ids are dropped.
		if( HaveCnt >= Have.length )  return;
		Have[HaveCnt][0] = id;   // 招式id
		Have[HaveCnt][1] = 1;    // 级别id
		Have[HaveCnt][2] = 0;    // 含经验
		HaveCnt++;
	}
	
	//增加经验值，升级返回1
	public int AddExp(int index, int exp) {
		// The threshold is level*100 and at most one level is gained per call: level 2 with 150
		// exp plus 60 reaches 210, leaving 10 exp at level 3.
		int val = Have[index][1] * 100;
		Have[index][2] += exp;
		if( Have[index][2] >= val ) {
			Have[index][2] -= val;
			Have[index][1]++;  // 等级提高
			return 1;
		} else
			return 0;
	}
	
}

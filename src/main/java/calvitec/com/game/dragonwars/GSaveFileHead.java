/*
 * Allocates ten game values and three three-entry header rows, all starting at zero.
 */
package calvitec.com.game.dragonwars;

class GSaveFileHead {
	public int fGame[];
	public int[][] fHead; //文件头
	
	GSaveFileHead(){
		fGame = new int[10];
		fHead = new int[][]{
			new int[3],
			new int[3],
			new int[3]};
	}
}

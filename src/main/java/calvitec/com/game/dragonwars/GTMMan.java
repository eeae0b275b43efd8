/*
 * Plain holder for one character's state arrays, animation objects, inventory and equipment; the
 * constructor leaves every field null for callers to fill.
 */
package calvitec.com.game.dragonwars;

class GTMMan
{
	public int[] Info;
	public GAnimObj npcAnimObj;
	public int[] Data;
	public int[] ScriptF;
	public int[] rctBody;
	public int[] rctAttack;
	public int[] DataSpec;
	public int[] DataWar;
	public int[] Action;
	public byte[] WGLev;
	public GAnimObj npcAnimWar;
	public GAnimObj npcAnimEff;
	/**
	 * Inventory that mission rewards and item-count checks in GTMMiss read and change.
	 */
	public GTMItem Item;
	public int[] WGExp;
	public int[] Equip;
	
	GTMMan()
	{
		Info = null;
		npcAnimObj = null;
		Data = null;
		ScriptF = null;
		rctBody = null;
		rctAttack = null;
		DataSpec = null;
		DataWar = null;
		Action = null;
		WGLev = null;
		npcAnimWar = null;
		npcAnimEff = null;
		Item = null;
		WGExp = null;
		Equip = null;
	}
}

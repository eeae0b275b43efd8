/*
 * Reads skill definitions and tracks each skill's level in column 10 and its experience in column
 * 11, with the level cap in column 7. Each level takes 1000 experience. Raising a skill needs its
 * attribute from column 2 to exceed the next level times column 3, and its prerequisite skill from
 * column 4 to have reached the level in column 5.
 */
package calvitec.com.game.dragonwars;

class GTMSkill
{
	public int Data[][] = GD.CreateList("/db/SkillDef.dat");

	public boolean SkillIsAuto(int skillid)
	{
		return skillid != 9 && skillid != 10 && skillid != 12 && skillid != 14 && skillid != 17 && skillid != 19 && skillid != 22 && skillid != 24 && skillid != 27 && skillid != 29;
	}

	public int GetAttrib(int skillid)
	{
		return Data[skillid][2];
	}

	public int GetCondSkill(int skillid)
	{
		return Data[skillid][4];
	}

	public int GetCondSkillValue(int skillid)
	{
		return Data[skillid][5];
	}

	public int GetSkillMaxLev(int skillid)
	{
		return Data[skillid][7];
	}

	public int GetSkillUseMagic(int skillid)
	{
		return Data[skillid][8];
	}

	public int GetSkillColdTime(int skillid)
	{
		return Data[skillid][9];
	}

	public int GetSkillLev(int skillid)
	{
		return Data[skillid][10];
	}

	public int GetSkillValue(int skillid)
	{
		return Data[skillid][10] * Data[skillid][6];
	}

	public int GetNextLevAttrib(int skillid)
	{
		return (Data[skillid][10] + 1) * Data[skillid][3];
	}

	public boolean LevIsTop(int skillid)
	{
		return Data[skillid][10] == Data[skillid][7];
	}

	public int SkillAddExp(int skillid, int exp)
	{
		int result;
		// Returns 2 at the cap, 1 on a level up and 0 otherwise; one call gains at most one level
		// and carries the remainder, e.g. 950 plus 80 gives a level with 30 left.
		if(Data[skillid][10] >= Data[skillid][7])
		{
			Data[skillid][10] = Data[skillid][7];
			result = 2;
		} else
		{
			Data[skillid][11] += exp;
			if(Data[skillid][11] >= 1000)
			{
				Data[skillid][10]++;
				Data[skillid][11] -= 1000;
				result = 1;
			} else
			{
				result = 0;
			}
		}
		return result;
	}

	public boolean AttribIsOk(int skillid, int STR, int AGI, int INT, int CHA)
	{
		// The attribute must be strictly greater, e.g. level 2 with 10 per level needs more than
		// 30; attribute codes 1 to 4 map to STR, AGI, INT and CHA, and any other code fails.
		int lev = GetNextLevAttrib(skillid);
		switch(Data[skillid][2])
		{
		case 1:
			if(STR > lev)
				return true;
			break;

		case 2:
			if(AGI > lev)
				return true;
			break;

		case 3:
			if(INT > lev)
				return true;
			break;

		case 4:
			if(CHA > lev)
				return true;
			break;
		}
		return false;
	}

	public boolean SkillIsOk(int skillid)
	{
		int skill = Data[skillid][4];
		// Column 4 below 1 means there is no prerequisite.
		if(skill < 1)
			return true;
		return Data[skill][10] >= Data[skillid][5];
	}
}

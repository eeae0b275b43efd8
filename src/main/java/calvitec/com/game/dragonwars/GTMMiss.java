/*
 * Keeps the mission table and moves each mission through the states stored in column 3: 1 active,
 * 2 accepted, 3 done and 4 completed, as set by the Mis setters and filtered by the ViewMis
 * methods. The view filters select missions by state or by NPC. ViewPnt is a cursor over the
 * filtered View; ViewNextMis and ViewLastMis wrap it around and load that mission's text with
 * LoadWord. IsMisComplete checks an accepted mission's goal by its type, and MisRewards gives
 * experience, money and items to a role through GTMSence and the role's inventory.
 */
package calvitec.com.game.dragonwars;

class GTMMiss extends GTable
{
	public static String strMisTable = "/db/MissDef.dat";
	public int ViewPnt;
	public String strMisTitle;
	public String strMisWrod;
	public String strObject;
	public String strSward;

	public void Create()
	{
		TCreate(strMisTable, 1);
	}

	public int GetMissNpc(int misid)
	{
		return Data[misid][1];
	}

	public int GetMissResultNpc(int misid)
	{
		return Data[misid][2];
	}

	public void SetMissState(int ind, int sta)
	{
		if(ind >= 0 && ind <= Cnt)
			Data[ind][3] = sta;
	}

	public void ViewMisActived()
	{
		TSelectView(3, 1, 0);
		ViewPnt = 0;
	}

	public void ViewMisAccepted()
	{
		TSelectView(3, 2, 0);
		ViewPnt = 0;
	}

	public void ViewMisDone()
	{
		TSelectView(3, 3, 0);
		ViewPnt = 0;
	}

	public void ViewMisCompleted()
	{
		TSelectView(3, 4, 0);
		ViewPnt = 0;
	}

	public void ViewMisBeginByNpc(int npc)
	{
		TSelectView(1, npc, 0, 3, 1, 0, 1);
		ViewPnt = 0;
	}

	public void ViewMisEndByNpc(int npc)
	{
		TSelectView(2, npc, 0, 3, 2, 0, 1);
		ViewPnt = 0;
	}

	public void ViewNextMis()
	{
		// Does nothing on an empty view; otherwise it wraps from the last entry back to 0, e.g.
		// with 3 entries, 2 goes to 0.
		if(ViewCnt >= 1)
		{
			ViewPnt++;
			if(ViewPnt >= ViewCnt)
				ViewPnt = 0;
			LoadWord();
		}
	}

	public void ViewLastMis()
	{
		if(ViewCnt >= 1)
		{
			ViewPnt--;
			if(ViewPnt < 0)
				ViewPnt = ViewCnt - 1;
			LoadWord();
		}
	}

	public int GetRandomMiss(int npc, int lev)
	{
		ViewMisBeginByNpc(npc);
		int found[][] = GD.TSelect(View, 16, lev, 2);
		int i;
		// A random row of the selection is picked and its id in column 0 returned; 0 is returned
		// when nothing matches.
		if(found.length < 1)
		{
			i = 0;
		} else
		{
			i = GUI.GtsRandom(found.length);
			i = found[i][0];
		}
		return i;
	}

	public int GetMissType(int ind)
	{
		return Data[ind][5];
	}

	public int GetMissObject(int ind)
	{
		return Data[ind][6];
	}

	public int GetMissObjCnt(int ind)
	{
		return Data[ind][7];
	}

	public int GetMissCompleteCnt(int ind)
	{
		return Data[ind][8];
	}

	public void SetMissCompleteCnt(int ind, int val)
	{
		Data[ind][8] = val;
	}

	public void AddMissCompleteCnt(int ind, int val)
	{
		Data[ind][8] += val;
	}

	public void LoadWord()
	{
		if(ViewCnt >= 1)
		{
			// The text is loaded by the mission id under the cursor, not by the cursor position
			// itself.
			int id = View[ViewPnt][0];
			LoadWord(id);
		}
	}

	public void LoadWord(int misid)
	{
		GUI.LoadStrFromFile(GTR.strMisDir + misid);
		GUI.strArray = GUI.Str2Array(GUI.strFile);
		// The first four entries are taken in order, so the file must hold at least four.
		strMisTitle = GUI.strArray[0];
		strMisWrod = GUI.strArray[1];
		strObject = GUI.strArray[2];
		strSward = GUI.strArray[3];
	}

	public void MisActive(int misid)
	{
		if(misid <= Cnt)
        {
            if (misid >= 0)
            {
                Data[misid][3] = 1;
            }
        }
    }

	public void MisAccept(int misid)
	{
		if(misid <= Cnt)
        {
            if (misid >= 0)
            {
                Data[misid][3] = 2;
            }
        }
    }

	public void MisComplete(int misid)
	{
		if(misid <= Cnt)
        {
            if (misid >= 0)
            {
                Data[misid][3] = 3;
            }
        }
    }

	public void MisOver(int misid)
	{
		if(misid <= Cnt)
        {
            if (misid >= 0)
            {
                // A mission with column 4 equal to 1 repeats: finishing it returns it to active
                // and clears its progress in column 8 instead of closing it.
                if (Data[misid][4] == 1)
                {
                    Data[misid][3] = 1;
                    Data[misid][8] = 0;
                } else
                {
                    Data[misid][3] = 4;
                }
            }
        }
    }

	public void MisRewards(int misid, GTMSence sen, GTMMan role)
	{
		if(misid <= Cnt)
        {
            if (misid >= 0)
            {
                // Experience and money are stored as tenths, e.g. 12 grants 120; the column 11
                // item is given in the column 12 amount, and column 13 activates a follow-up
                // mission.
                if (Data[misid][9] > 0)
                {
                    GTMSence.AddExp(role, Data[misid][9] * 10);
                }
                if (Data[misid][10] > 0)
                {
                    GTMSence.AddMoney(role, Data[misid][10] * 10);
                }
                if (Data[misid][11] > 0)
                {
                    role.Item.AddItem(Data[misid][11], Data[misid][12]);
                }
                if (Data[misid][13] > 0)
                {
                    MisActive(Data[misid][13]);
                }
                // Type 1 missions take the collected items back out of the inventory.
                if (GetMissType(misid) == 1)
                {
                    role.Item.DecItem(Data[misid][6], Data[misid][7]);
                }
            }
        }
    }

	public boolean HadComplete(int misid)
	{
		if(misid <= Cnt)
        {
            if (misid >= 0)
            {
                return Data[misid][3] == 3;
            }
        }
        return false;
    }

	public boolean HadOver(int misid)
	{
		if(misid <= Cnt)
        {
            if (misid >= 0)
            {
                return Data[misid][3] == 4;
            }
        }
        return false;
    }

	public boolean HadAccept(int misid)
	{
		if(misid <= Cnt)
        {
            if (misid >= 0)
            {
                return Data[misid][3] == 2;
            }
        }
        return false;
    }

	public boolean HadActive(int misid)
	{
		if(misid <= Cnt)
        {
            if (misid >= 0)
            {
                // True for states 2 to 4, but not for state 1.
                return Data[misid][3] > 1;
            }
        }
        return false;
    }

	public boolean IsMisComplete(GTMSence sence, int misid)
	{
		if(misid <= Cnt)
        {
            if (misid >= 0)
            {
                // Only accepted missions (state 2) can be complete; types other than 0, 1, 4 and 8
                // return false.
                if (Data[misid][3] != 2)
                {
                    return false;
                }
                switch (Data[misid][5])
                {
                case 0:
                    if (Data[misid][6] > 0 && Data[misid][8] >= Data[misid][7])
                    {
                        return true;
                    }
                    break;

                case 1:
                    if (Data[misid][6] > 0)
                    {
                        // Type 1 recounts the inventory into column 8 on each call, e.g. needing 5
                        // while holding 3 returns false.
                        Data[misid][8] = sence.Role.Item.GetItemCnt(Data[misid][6]);
                        if (Data[misid][8] >= Data[misid][7])
                        {
                            return true;
                        } else
                        {
                            return false;
                        }
                    }
                    break;

                case 4:
                    // Type 4 completes once the man indexed by column 6 is no longer alive; type 8
                    // completes once the role's WGLev entry at column 6 reaches column 7.
                    if (!GTMSence.IsAlive(sence.Man[Data[misid][6]]))
                    {
                        return true;
                    }
                    break;

                case 8:
                    if (sence.Role.WGLev[Data[misid][6]] >= Data[misid][7])
                    {
                        return true;
                    }
                    break;
               }
            }
        }
        return false;
	}

}

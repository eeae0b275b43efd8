/*
 * Manages an inventory table of item records on top of the GTable storage (Data, Cnt, Max); each
 * record is a copy of a row from a shared item-definition table. Items of some types stack and
 * keep a quantity in column 6 of one record, while other items take one record per piece. AddItem,
 * DecItem and GetItemCnt choose between these two paths through ItemIsMoreType. CreateItems fills
 * the inventory with random picks for a category: it gathers candidates in the static mo buffer
 * and builds scaled records in the static da buffer before adding them. Create must be called
 * before any add so the table exists.
 */
package calvitec.com.game.dragonwars;


class GTMItem extends GTable
{
	/**
	 * Definition rows are shared by every instance, loaded once and indexed by item id; the length
	 * of row 0 sets the column count used throughout this class.
	 */
	public static int ItemDef[][] = null;
	/**
	 * Index of the record most recently removed by the quantity-based DecItem or DecItemByIndex;
	 * the single-record removals leave it unchanged.
	 */
	public int delItemIndex = 0;

	GTMItem()
	{
		// The load and both buffer allocations run only on first construction, so later instances
		// reuse the same static arrays; mo holds 50 candidate rows.
		if(ItemDef == null)
		{
			ItemDef = (GD.CreateList("/db/itemdef.dat"));
		}
		if(mo == null)
		{
			mo = new int[50][ItemDef[0].length];
		}
		if(da == null)
		{
			da = new int[ItemDef[0].length];
		}
	}
	public void Create(int max)
	{
		TCreate(max, ItemDef[0].length);
	}

	public boolean ItemIsMoreType(int itemid)
	{
		// Column 1 is a type code whose tens digit is the class, e.g. 23 is class 2; classes 1, 2
		// and 9, plus the single type 46, stack.
		int type = ItemDef[itemid][1] / 10;
		return (type == 1 || type == 2 || type == 9 || ItemDef[itemid][1] == 46);
	}
	public int GetItemID(int ind)
	{
		return Data[ind][0];
	}
	public int GetItemType(int ind)
	{
		return Data[ind][1];
	}
	public int GetItemPrice(int ind)
	{
		// Column 5 times column 16, e.g. 30 and 2 give 60.
		return Data[ind][5] * Data[ind][16];
	}
	public int GetItemClass(int ind)
	{
		return Data[ind][1] / 10;
	}
	public int GetItemXG(int ind)
	{
		return Data[ind][14];
	}
	public int GetItemXGVal(int ind)
	{
		return Data[ind][15] + Data[ind][7];
	}
	public int GetWeapXGVal(int ind)
	{
		// Base value plus 4 per level above 3 in column 9, e.g. base 20 gives 28 at level 5 and 12
		// at level 1.
		return Data[ind][15] + 4 * (Data[ind][9] - 3);
	}
	public int GetItemLev(int ind)
	{
		return Data[ind][3];
	}
	public int GetItemLevMax(int ind)
	{
		return Data[ind][4];
	}
	public boolean IsFull()
	{
		return Cnt >= Max;
	}
	public void ItemUpLev(int ind)
	{
		// The level in column 3 stops at the cap in column 4; each rise adds a tenth of column 15
		// to column 7, rounded down, e.g. 25 adds 2.
		if(Data[ind][3] < Data[ind][4])
		{
			Data[ind][3]++;
			Data[ind][7] += Data[ind][15] / 10;
		}
	}
	public String GetItemUseCondStr(int ind)
	{
		String str = null;
		// Returns null when the item is not class 6 and column 7 is outside 1 to 4, so callers
		// must handle a missing condition.
		if(GetItemClass(ind) == 6)
			str = GTR.strCondition[5] + String.valueOf(Data[ind][3]) + GTR.strJi;
		else if(Data[ind][7] >= 1 && Data[ind][7] <= 4)
			str = GTR.strCondition[Data[ind][7]] + String.valueOf(Data[ind][8]) + GTR.strJi;
		return str;
	}
	public int GetItemCnt(int itemid)
	{
		int cnt = 0;
		// Stacking items report the quantity of the first matching record; other items count
		// matching records, scanning the whole Data array.
		if(ItemIsMoreType(itemid))
		{
			for(int i = 0;i < Data.length;i++)
			{
				if(Data[i][0] == itemid)
				{
					cnt = Data[i][6];
					return cnt;
				}
			}
		}else{
			for(int i = 0;i < Data.length;i++)
			{
				if(Data[i][0] == itemid)
					cnt++;
			}
		}
		return cnt;
	}
	public void SortItemByType()
	{
		TSort(1, 0);
	}
	public void ViewItemByType(int type)
	{
		TSelectView(1, type, 0);
	}
	public int AddItem(int itemid,int itemcnt)
	{
		int ind;
		// Ids past the end of the definition table return -1 and leave the table untouched.
		if(itemid >= ItemDef.length)
		{
			ind = -1;
		} else if(!ItemIsMoreType(itemid)) {
			ind = AddItem(itemid);
		} else {
			// A stacking item reuses its existing record when one is found; a new record is made
			// only while the table has room.
			ind = TFind(0, itemid);
			if(ind < 0)
			{
				if(Cnt >= Max)
				{
					return -1;
				}else
					ind = TAdd(ItemDef[itemid]);
			}
			TChange(ind, 6, itemcnt);
			// The quantity is capped at 999 after the change.
			if(Data[ind][6] > 999)
				Data[ind][6] = 999;
		}
		return ind;
	}
	public void DecItem(int itemid,int itemcnt)
	{
		if(!ItemIsMoreType(itemid))
		{
			DecItem(itemid);
		} else {
			int ind = TFind(0, itemid);
			if(ind >= 0)
			{
				int found[] = TGetRecord(ind);
				// When the held quantity is not larger than the amount, the whole record is
				// removed rather than left at zero or below, e.g. holding 5 and taking 5 deletes
				// it.
				if(found[6] > itemcnt)
				{
					TChange(ind, 6, -itemcnt);
				} else {
					delItemIndex = ind;
					TDel(ind);
				}
			}
		}
	}
public void DecItemByIndex(int itemindex,int itemcnt)
	{
		int itemid = Data[itemindex][0];
	if(!ItemIsMoreType(itemid))
	{
		DecItemByIndex(itemindex);
	} else {
	// Records with an id below 1 or a quantity below 1 are left alone.
	if(Data[itemindex][0] < 1)
			return;
		if(Data[itemindex][6] < 1)
			return;

				if(Data[itemindex][6] > itemcnt)
				{
					Data[itemindex][6] -= itemcnt;
				} else {
					delItemIndex = itemindex;
					TDel(itemindex);
				}
	}
	}
	public int AddItem(int id)
	{
		int ind;
		if(Cnt >= Max)
		{
			ind = -1;
		}else
			ind = TAdd(ItemDef[id]);
		return ind;
	}
	public int AddItem(int item[])
	{
		int ind;
		// Only arrays whose length matches the table's column count are added; any other length
		// returns 0.
		if(item.length != Data[0].length)
		{
			ind = 0;
		}else
			ind = TAdd(item);
		return ind;
	}
	public void DecItem(int itemid)
	{
		int ind = TFind(0, itemid);
		if(ind >= 0)
			TDel(ind);
	}
	public void DecItemByIndex(int ind)
	{
		// Out-of-range indexes and an empty table are ignored rather than passed to TDel.
		if(ind < 0)
			return;
		if(ind >= Cnt)
			return;
		if(Cnt < 1)
			return;
		if(Max < 1)
			return;
		TDel(ind);
	}
	public void ClearAll()
	{
		TClearTable();
	}
	public int[] NewItem(int id, int lv)
	{
		// Builds a fresh array instead of sharing the definition row, so the rescaling below never
		// alters ItemDef.
		int data[] = new int[ItemDef[0].length];
		int i;
		for(i = 0; i < data.length; i++)
			data[i] = ItemDef[id][i];
		// For class 3, column 15 moves by 4 per level, and the price in column 5 moves by a fifth
		// of itself per level up or a tenth per level down; e.g. price 100 at level 3 asked for
		// level 5 gains 8 on column 15, price becomes 140, and column 9 becomes 5.
		if(data[1] / 10 == 3 && lv != 3)
		{
			data[15] += (lv - data[9]) * 4;
			if(lv > data[9])
			{
				i = data[5] / 5;
			} else {
				i = data[5] / 10;
			}
			data[5] += (lv - data[9]) * i;
			data[9] = lv;
		}
		return data;
	}
	public void CreateItems(int lb, int ty, int n, int lv)
	{
		// moCnt counts the candidates gathered into mo by this call; each call overwrites mo from
		// row 0.
		int moCnt = 0;
		int i;
		int j;
		int k;
		int m;
		// Levels below 1 are raised to 1, so quantities scaled by lv stay positive.
		if(lv < 1)
			lv = 1;
		switch(lb)
		{
		case 1:
			// With ty 0, every definition of the category is taken (types 11 to 19 here); any
			// other ty takes only type ty + 10. Row 0 of ItemDef is skipped.
			if(ty == 0)
			{
				for(i = 1; i < ItemDef.length; i++)
				{
					if(ItemDef[i][1] > 10 && ItemDef[i][1] < 20)
					{
						for(k = 0; k < ItemDef[0].length; k++)
						{
							mo[moCnt][k] = ItemDef[i][k];
						}
						moCnt++;
					}
				}
			} else {
				for(j = 1; j < ItemDef.length; j++)
				{
					if(ItemDef[j][1] == ty + 10)
					{
						for(k = 0; k < ItemDef[0].length; k++)
						{
							mo[moCnt][k] = ItemDef[j][k];
						}
						moCnt++;
					}
				}
			}
			for(i = 0; i < n; i++)
			{
				m = GUI.GtsRandom(moCnt);
				// Each pick adds 8 per level to a stack, e.g. lv 3 adds 24.
				AddItem(mo[m][0], 8 * lv);
			}
			break;

		case 2:
			if(ty == 0)
			{
				for(i = 1; i < ItemDef.length; i++)
				{
					if(ItemDef[i][1] > 20 && ItemDef[i][1] < 30)
					{
						for(k = 0; k < ItemDef[0].length; k++)
						{
							mo[moCnt][k] = ItemDef[i][k];
						}
						moCnt++;
					}
				}
			} else {
				for(i = 1; i < ItemDef.length; i++)
				{
					if(ItemDef[i][1] == ty + 20)
					{
						for(k = 0; k < ItemDef[0].length; k++)
						{
							mo[moCnt][k] = ItemDef[i][k];
						}
						moCnt++;
					}
				}
			}
			for(i = 0; i < n; i++)
			{
				m = GUI.GtsRandom(moCnt);
				AddItem(mo[m][0], 8 * lv);
			}
			// Category 2 always adds 50 keys (item 10) on top of the random picks.
			AddItem(GTR.KEYID, 50);
			break;

		case 3:
			if(ty == 0)
			{
				for(i = 1; i < ItemDef.length; i++)
				{
					// Only definitions with column 2 equal to 0 are candidates here, while case 7
					// takes those with column 2 equal to 1.
					if(ItemDef[i][1] / 10 == 3 && ItemDef[i][2] == 0)
					{
						for(k = 0; k < ItemDef[0].length; k++)
						{
							mo[moCnt][k] = ItemDef[i][k];
						}
						moCnt++;
					}
				}
			} else {
				for(j = 1; j < ItemDef.length; j++)
					if(ItemDef[j][1] == ty + 30 && ItemDef[j][2] == 0)
					{
						for(k = 0; k < ItemDef[0].length; k++)
						{
							mo[moCnt][k] = ItemDef[j][k];
						}
						moCnt++;
					}
			}
			for(i = 0; i < n; i++)
			{
				m = GUI.GtsRandom(moCnt);
				for(k = 0; k < ItemDef[0].length; k++)
				{
					da[k] = mo[m][k];
				}
				// The price is multiplied by 14 and column 6 is set to 100; column 9 then gets a
				// random tier drawn with lv / 2.
				da[5] = da[5] * 14;
				da[6] = 100;
				if(lv < 2)
					da[9] = GUI.GtsRandom(1);
				else
					da[9] = GUI.GtsRandom(lv / 2);
				// Tier scaling of price and column 15: below 2 gives 80%, 2 gives 90%, 3 is
				// unchanged, 4 gives 130% price and 110% stat, and above 4 gives 170% and 120%;
				// e.g. price 10 becomes 140, then 182 at tier 4.
				if(da[9] < 2)
				{
					da[5] = (da[5] * 80) / 100;
					da[15] = (da[15] * 80) / 100;
				} else if(da[9] == 2)
				{
					da[5] = (da[5] * 90) / 100;
					da[15] = (da[15] * 90) / 100;
				} else if(da[9] == 4)
				{
					da[5] = (da[5] * 130) / 100;
					da[15] = (da[15] * 110) / 100;
				} else
				if(da[9] > 4)
				{
					da[5] = (da[5] * 170) / 100;
					da[15] = (da[15] * 120) / 100;
				}
				// da is one shared buffer, so each pick is added before the next pass overwrites
				// it.
				AddItem(da);
			}

			break;

		case 4:
			if(ty == 0)
			{
				for(i = 1; i < ItemDef.length; i++)
					if(ItemDef[i][1] / 10 == 4 && ItemDef[i][2] == 0)
					{
						for(k = 0; k < ItemDef[0].length; k++)
						{
							mo[moCnt][k] = ItemDef[i][k];
						}
						moCnt++;
					}
			} else
			{
				for(j = 1; j < ItemDef.length; j++)
				{
					if(ItemDef[j][1] == ty + 40 && ItemDef[j][2] == 0)
					{
						for(k = 0; k < ItemDef[0].length; k++)
						{
							mo[moCnt][k] = ItemDef[j][k];
						}
						moCnt++;
					}
				}
			}
			for(i = 0; i < n; i++)
			{
				m = GUI.GtsRandom(moCnt);
				for(k = 0; k < ItemDef[0].length; k++)
				{
					da[k] = mo[m][k];
				}
				da[5] = da[5] * 14;
				da[6] = 100;
				if(lv < 2)
					da[9] = GUI.GtsRandom(1);
				else
					da[9] = GUI.GtsRandom(lv / 2);
				if(da[9] < 2)
				{
					da[5] = (da[5] * 80) / 100;
					da[15] = (da[15] * 80) / 100;
				} else
				if(da[9] == 2)
				{
					da[5] = (da[5] * 90) / 100;
					da[15] = (da[15] * 90) / 100;
				} else
				if(da[9] == 4)
				{
					da[5] = (da[5] * 130) / 100;
					da[15] = (da[15] * 110) / 100;
				} else
				if(da[9] > 4)
				{
					da[5] = (da[5] * 170) / 100;
					da[15] = (da[15] * 120) / 100;
				}
				AddItem(da);
			}

			break;

		case 6:
			if(ty == 0)
			{
				for(i = 1; i < ItemDef.length; i++)
				{
					if(ItemDef[i][1] / 10 == 6 && ItemDef[i][2] == 0)
					{
						for(k = 0; k < ItemDef[0].length; k++)
						{
							mo[moCnt][k] = ItemDef[i][k];
						}
						moCnt++;
					}
				}
			} else {
				for(j = 1; j < ItemDef.length; j++)
				{
					if(ItemDef[j][1] == ty + 60 && ItemDef[j][2] == 0)
					{
						for(k = 0; k < ItemDef[0].length; k++)
						{
							mo[moCnt][k] = ItemDef[j][k];
						}
						moCnt++;
					}
				}
			}
			for(i = 0; i < n; i++)
			{
				m = GUI.GtsRandom(moCnt);
				for(k = 0; k < ItemDef[0].length; k++)
				{
					da[k] = mo[m][k];
				}
				da[5] = da[5] * 14;
				da[6] = 100;
				if(lv < 2)
					da[9] = GUI.GtsRandom(1);
				else
					da[9] = GUI.GtsRandom(lv / 2);
				// Class 6 scales the price the same way but writes the tier percentage into column
				// 6 instead of scaling column 15.
				if(da[9] < 2)
				{
					da[5] = (da[5] * 80) / 100;
					da[6] = 80;
				} else
				if(da[9] == 2)
				{
					da[5] = (da[5] * 90) / 100;
					da[6] = 90;
				} else
				if(da[9] == 4)
				{
					da[5] = (da[5] * 130) / 100;
					da[6] = 110;
				} else
				if(da[9] > 4)
				{
					da[5] = (da[5] * 170) / 100;
					da[6] = 120;
				}
				AddItem(da);
			}

			break;

		case 7:
			for(i = 1; i < ItemDef.length; i++)
				if(ItemDef[i][2] == 1)
				{
					for(k = 0; k < ItemDef[0].length; k++)
					{
						mo[moCnt][k] = ItemDef[i][k];
					}
					moCnt++;
				}

			// Walks the candidates in order and tests each one once, stopping after n additions or
			// at the end of the list, so fewer than n may be added.
			j = 0;
			i = 0;
			do
			{
				if(i >= moCnt || j >= n)
					break;
				if(GUI.GtsRandom(4) == 2)
				{
					for(k = 0; k < ItemDef[0].length; k++)
					{
						da[k] = mo[i][k];
					}
					// These records cost 23 times the definition price.
					da[5] = da[5] * 23;
					da[6] = 100;
					AddItem(da);
					j++;
				}
				i++;
			} while(true);
			break;

		case 9:
			if(ty == 0)
			{
				for(i = 1; i < ItemDef.length; i++)
					if(ItemDef[i][1] / 10 == 9)
					{
						for(k = 0; k < ItemDef[0].length; k++)
							mo[moCnt][k] = ItemDef[i][k];

						moCnt++;
					}

			} else
			{
				for(j = 1; j < ItemDef.length; j++)
					if(ItemDef[j][1] == ty + 90)
					{
						for(k = 0; k < ItemDef[0].length; k++)
							mo[moCnt][k] = ItemDef[j][k];

						moCnt++;
					}

			}
			for(i = 0; i < n; i++)
			{
				m = GUI.GtsRandom(moCnt);
				// Each stack grows by 20 per level plus a random amount.
				AddItem(mo[m][0], 20 * lv + GUI.GtsRandom(7));
			}

			break;

		default:
			break;
		}
	}

	// Candidate item definitions collected by CreateItems
	public static int mo[][] = null;
	// Scratch record for items built by CreateItems
	public static int da[] = null;

}

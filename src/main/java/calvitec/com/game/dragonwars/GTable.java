/*
 * Keeps a table of int records: Data holds Max rows of Len values each, and only the first Cnt
 * rows are live, kept contiguous from row 0. A table is created empty or loaded from an asset
 * file, then changed by add, delete, update and change calls that check Cnt, Max and Len first.
 * Queries copy matching live rows into View and set ViewCnt, and the sorts reorder Data or View in
 * place.
 */
package calvitec.com.game.dragonwars;

import android.content.res.AssetManager;

import java.io.DataInputStream;

import org.loon.framework.android.game.core.LSystem;

// 数据表
 class GTable {
	public  int       Cnt      = 0;    // 数据表当前条数
	public  int       Len      = 0;    // 数据表一条记录长度
	public  int       Max      = 0;    // 数据表最大条数
	public  int       ViewCnt  = 0;    // 查询视窗长度
	
	public  int       Data[][];        // 数据表
	public  int       View[][];        // 查询视窗

//	构件
	
	public void TCreate(int maxlen,int reclen)
	{
		if(maxlen < 1 || reclen < 1) return;
		Data = new int[maxlen][reclen];
		Max = maxlen;
		Len = reclen;
		Cnt = 0;
	}

	/**
	 * Reads a two-byte header, record count then record length, followed by that many records of
	 * that many bytes. Each byte becomes one value from 0 to 255, so a file holds at most 255
	 * records of at most 255 fields. Returns the count read, or 0 when opening or reading throws.
	 */
	public int TCreate(String filepath,int maxlen)
	{
		byte[] br = new byte[2];

		//直接在Android的assets文件夹下读取文件
		AssetManager asset=LSystem.getActivity().getAssets();
		DataInputStream is;
		int rcd;
		// The path's first character is dropped before the asset lookup, so "/data/t.bin" opens
		// "data/t.bin".
		try {
			is = new DataInputStream(asset.open(filepath.substring(1)));
			//读2字节（记录条数和记录长度）
			is.readFully(br);
			// Masking reads the byte as unsigned: a stored 0xC8 gives 200, not -56.
			rcd = br[0] & 0x00FF; //字节转整型
			int ln  = br[1] & 0x00FF;
			byte[] strbyte = new byte[ln];

			// 最大条数至少为文件中的记录条数
			if(maxlen < rcd)
				maxlen = rcd;

			Data = null;
			Data = new int[maxlen][ln];

			Max = maxlen;
			Cnt = rcd;
			Len = ln;
			for(int i = 0;i < rcd;i ++)
			{
				is.readFully(strbyte);	
				for(int j = 0;j < ln;j++)
					Data[i][j] = strbyte[j] & 0x00FF;
			}
			is.close();
		} catch (Exception e) {
			rcd=0;
		}
		return rcd;
	}
	

//	数据拷贝

	public int TCopy(GTable sTab)
	{
		// Succeeds (1) only when both tables share Len and Max; all Max rows are copied, spare
		// ones included.
		if(sTab == null) return 0;
		if(sTab.Len != Len) return 0;
		if(sTab.Max != Max) return 0;
		for(int i = 0;i< sTab.Max;i++)
			for(int j = 0;j < sTab.Len;j++)
				Data[i][j] = sTab.Data[i][j] ;
		Cnt = sTab.Cnt;
		return 1;
	}



//	数据空间管理

	public void TSizeReset(int maxlen)
	{
		// Example: with Max 10 and Cnt 8, resizing to 5 keeps rows 0-4 and lowers Cnt to 5, while
		// resizing to 15 keeps all ten rows and adds five zeroed ones.
		if(Data == null) return;
		int tmp[][] = new int[Max][Len];
		for(int i = 0;i < Max;i ++)
			for(int j = 0;j < Len;j ++)
				tmp[i][j] = Data[i][j];
		Data = null;
		Data = new int[maxlen][Len];
		int min = maxlen > Max ? Max : maxlen;
		for(int i = 0;i < min;i ++)
			for(int j = 0;j < Len;j ++)
				Data[i][j] = tmp[i][j];
		Max = maxlen;
		if(Cnt > Max) Cnt = Max;
	}

	public void TSizeAdd(int addline)
	{
		TSizeReset(Max + addline);
	}
	

//	数据清除管理
	/**
	 * 清除数据表，数据部分重置，但数据区域肯定还是存在的。
	 * 
	 * @param para 初始数据值
	 */
	public void TClearTable(int para)
	{
		// An empty table (Cnt 0) is left unchanged and para is not written. Otherwise every row up
		// to Max is filled, spare rows too.
		if(Cnt < 1 || Len < 1) return;
		for(int i = 0;i < Max;i ++)
			for(int j = 0;j < Len;j ++)
				Data[i][j] = para;
		Cnt = 0;
	}
	
	/**
	 * 清除数据表，数据部分重置，但数据区域肯定还是存在的。
	 * 
	 * 重置时，将默认数据值设为0
	 */
	public void TClearTable()
	{
		TClearTable(0);
	}

	public void TClear(int row,int para)
	{
		if(Cnt < 1 || Len < 1) return;
		for(int j = 0;j < Len;j ++)
			Data[row][j] = para;
	}

//	逻辑型查询dBase

	public int TSelectView(int ffield,int val,int select_flg)
	{
		// Comparison codes are 0 equal, 1 greater, 2 less, 11 greater or equal and 22 less or
		// equal; any other code matches nothing. An early return here leaves the previous View in
		// place, since TViewClear runs only after this check.
		if(Max < 1 || Cnt < 1 || ffield >= Len) return 0;
		int i,j;
		int count = 0;
		// Matches are marked with 9 in a first pass, so View can be allocated at its exact size
		// before the second pass copies the rows.
		int[] vflg = new int[Max];
		TViewClear();
		for(i = 0;i < Cnt;i ++)
		{
			switch(select_flg)
			{
			case 0:
				if(Data[i][ffield] == val)
				{
					vflg[i] = 9;
					count ++;
				}
				break;
			case 1:
				if(Data[i][ffield] > val)
				{
					vflg[i] = 9;
					count ++;
				}
				break;
			case 2:
				if(Data[i][ffield] < val)
				{
					vflg[i] = 9;
					count ++;
				}
				break;
			case 11:
				if(Data[i][ffield] >= val)
				{
					vflg[i] = 9;
					count ++;
				}
				break;
			case 22:
				if(Data[i][ffield] <= val)
				{
					vflg[i] = 9;
					count ++;
				}
				break;
			}
		}
		// View holds copies, so edits to View rows do not reach Data.
		View = new int[count][Len];
		int c = 0;
		for(i = 0;i < Cnt;i ++)
		{
			if(vflg[i] == 9)
			{
				for(j = 0;j < Len;j ++)
					View[c][j] = Data[i][j];
				c ++;
			}
		}
		vflg = null;
		ViewCnt = c;
		return c;
	}
	
	public int TSelectView(int fflg1,int val1,int select_flg1,int fflg2,int val2,int select_flg2,int selectand_flg)
	{
		if(Max < 1 || Cnt < 1 || fflg1 >= Len) return 0;
		int i,j;
		int count = 0;
		int[] vflg = new int[Max];
		TViewClear();
		for(i = 0;i < Cnt;i ++)
		{
			switch(select_flg1)
			{
			case 0:
				if(Data[i][fflg1] == val1)
				{
					vflg[i] = 9;
					count ++;
				}
				break;
			case 1:
				if(Data[i][fflg1] > val1)
				{
					vflg[i] = 9;
					count ++;
				}
				break;
			case 2:
				if(Data[i][fflg1] < val1)
				{
					vflg[i] = 9;
					count ++;
				}
				break;
			case 11:
				if(Data[i][fflg1] >= val1)
				{
					vflg[i] = 9;
					count ++;
				}
				break;
			case 22:
				if(Data[i][fflg1] <= val1)
				{
					vflg[i] = 9;
					count ++;
				}
				break;
			}
		}
		
		// 或条件
		if(selectand_flg == 0)
		{
			// OR: only rows not yet marked are tested, so each row is counted once.
			for(i = 0;i < Cnt;i ++)
			{
				if(vflg[i] == 9) continue;
				switch(select_flg2)
				{
				case 0:
					if(Data[i][fflg2] == val2)
					{
						vflg[i] = 9;
						count ++;
					}
					break;
				case 1:
					if(Data[i][fflg2] > val2)
					{
						vflg[i] = 9;
						count ++;
					}
					break;
				case 2:
					if(Data[i][fflg2] < val2)
					{
						vflg[i] = 9;
						count ++;
					}
					break;
				case 11:
					if(Data[i][fflg2] >= val2)
					{
						vflg[i] = 9;
						count ++;
					}
					break;
				case 22:
					if(Data[i][fflg2] <= val2)
					{
						vflg[i] = 9;
						count ++;
					}
					break;
				}			
			}
			
		}
		// 与条件
		if(selectand_flg == 1)
		{
			// AND: only marked rows are retested, and each failure is unmarked and uncounted. For
			// example, values 3, 5 and 7 with a first test of > 4 and a second of <= 5 keep only
			// 5. Any other selectand_flg applies the first test alone.
			for(i = 0;i < Cnt;i ++)
			{
				if(vflg[i] != 9) continue;
				switch(select_flg2)
				{
				case 0:
					if(Data[i][fflg2] == val2)
						vflg[i] = 9;
					else
					{
						vflg[i] = 0;
						count --;
					}
					break;
				case 1:
					if(Data[i][fflg2] > val2)
						vflg[i] = 9;
					else
					{
						vflg[i] = 0;
						count --;
					}
					break;
				case 2:
					if(Data[i][fflg2] < val2)
						vflg[i] = 9;
					else
					{
						vflg[i] = 0;
						count --;
					}
					break;
				case 11:
					if(Data[i][fflg2] >= val2)
						vflg[i] = 9;
					else
					{
						vflg[i] = 0;
						count --;
					}
					break;
				case 22:
					if(Data[i][fflg2] <= val2)
						vflg[i] = 9;
					else
					{
						vflg[i] = 0;
						count --;
					}
					break;
				}			
			}
		}
		
		
		
		View = new int[count][Len];
		int c = 0;
		for(i = 0;i < Cnt;i ++)
		{
			if(vflg[i] == 9)
			{
				for(j = 0;j < Len;j ++)
					View[c][j] = Data[i][j];
				c ++;
			}
		}
		vflg = null;
		ViewCnt = c;
		return c;	
	}

	public int TFind(int ffield,int val)
	{
		if(Max < 1 || Cnt < 1 || ffield >= Len) return -1;
		int i;
		for(i = 0;i < Cnt;i ++)
			if(Data[i][ffield] == val) return i;
		return -1;
	}
	

//	数据记录管理
	public int TDel(int delrow)
	{
		if(Max < 1 || Cnt < 1 || delrow >= Cnt)
			return 0;
		// Later rows each move up one and the old last row is zeroed. For example, with Cnt 4,
		// deleting row 1 copies rows 2 and 3 to rows 1 and 2, clears row 3 and leaves Cnt 3.
		if(delrow != Cnt - 1)
		{
			for(int j = delrow;j < Cnt - 1;j ++)
				TRecordCopy(j + 1,j);
			TClear(Cnt - 1,0);
			Cnt --;
			return 1;
		}
		else
		{
			TClear(Cnt - 1,0);
			Cnt --;
			return 1;
		}
	}

	public int TDel(int delfield,int delval)
	{
		if(Max < 1 || Cnt < 1) return 0;
		if(delfield >= Len) return 0;
		int delcount = 0;
		// Each pass searches again from row 0, because deletion shifts the rows; returns the
		// number of rows removed.
		while(true){
			int del_row = TFind(delfield,delval);
			if(del_row < 0) return delcount;
			TDel(del_row);
			delcount ++;
		}
	}

	public int TAdd(int[] record)
	{
		if(record == null) return 0;
		// A full table grows by five rows before the length check, so a rejected record (-1) can
		// still enlarge Max. On success the new row's index is returned.
		if(Cnt >= Max) TSizeAdd(5);
		if(record.length != Len) return - 1;
		for(int i = 0;i < Len;i ++)
			Data[Cnt][i] = record[i];
		Cnt ++;
		return Cnt - 1;
	}

	public int TChange(int row,int ffield,int cht)
	{
		if(Max < 1 || Cnt < 1 ||
				row >= Cnt || ffield >= Len) return 0;
		// Adds cht to the stored value, whereas TUpdate replaces it.
		Data[row][ffield] += cht;
		return 1;
	}
	
	public int TUpdate(int row,int ffield,int val){
		if(Max < 1 || Cnt < 1 ||
				row >= Cnt || ffield >= Len) return 0;
		Data[row][ffield] = val;
		return 1; 
	}
	
	public int TUpdate(int row,int[] val){
		if(Max < 1 || Cnt < 1 ||
				row >= Cnt) return 0;
		if(val == null) return 0;
		if(val.length != Len) return 0;
		for(int i=0;i<Len;i++)
			Data[row][i] = val[i];
		return 1; 
	}
	
//	排序管理dBase
	
	public void TSort(int keyfield,int acending_flg)
	{
		if(Max < 1 || Cnt < 1 ||
				keyfield >= Len) return;
		// For each i, every later row that sorts ahead of it is swapped in, so row i ends with the
		// smallest remaining key (flag 0) or the largest (any other flag). Rows with equal keys
		// may change order.
		for(int i = 0;i < Cnt;i ++)
		{
			for(int j = i;j < Cnt;j ++)
			{
				if(acending_flg == 0)
				{
					if(Data[i][keyfield] > Data[j][keyfield])
						TRecordSwap(i,j);
				}
				else
				{
					if(Data[i][keyfield] < Data[j][keyfield])
						TRecordSwap(i,j);
				}
			}
		}
		
	}

	public void TSortView(int keyfield,int acending_flg)
	{
		if(ViewCnt < 1 || keyfield >= Len) return;
		for(int i = 0;i < ViewCnt;i ++)
		{
			for(int j = i;j < ViewCnt;j ++)
			{
				if(acending_flg == 0)
				{
					if(View[i][keyfield] > View[j][keyfield])
						TRecordSwapView(i,j);
				}
				else
				{
					if(View[i][keyfield] < View[j][keyfield])
						TRecordSwapView(i,j);
				}
			}
		}
	}

//	数据查询
	public int[] TGetRecord(int recordrow)
	{
		if(Max < 1 || Cnt < 1 || recordrow >= Cnt) return null;
		int[] rec = new int[Len];
		for(int i = 0;i < Len;i ++)
			rec[i] = Data[recordrow][i];
		return rec;
	}


//	私有
	private void TViewClear()
	{
		View = null;
		ViewCnt = 0;
	}

	private void TRecordSwap(int row1,int row2)
	{
		int i;
		int temp[] = new int[Len];
		for(i = 0;i < Len;i ++)
			temp[i] = Data[row1][i];
		for(i = 0;i < Len;i ++)
			Data[row1][i] = Data[row2][i];
		for(i = 0;i < Len;i ++)
			Data[row2][i] = temp[i];
	}
	
	private void TRecordSwapView(int row1,int row2)
	{
		int i;
		int temp[] = new int[Len];
		for(i = 0;i < Len;i ++)
			temp[i] = View[row1][i];
		for(i = 0;i < Len;i ++)
			View[row1][i] = View[row2][i];
		for(i = 0;i < Len;i ++)
			View[row2][i] = temp[i];
	}
	
	private void TRecordCopy(int sourcerow,int targetrow)
	{
		int i;
		for(i = 0;i < Len;i ++)
			Data[targetrow][i] = Data[sourcerow][i];
	}
}

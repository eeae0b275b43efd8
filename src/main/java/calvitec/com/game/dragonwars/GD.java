package calvitec.com.game.dragonwars;

import android.content.res.AssetManager;

import java.io.DataInputStream;

import org.loon.framework.android.game.core.LSystem;

public class GD {
	///資料抽換器
	/**
	 *建立Data陣列
	 *@param f Data路徑
	 *@return Data
	 */
	public static int[][] CreateList(String f) {
		byte[] u = new byte[2];
		AssetManager m = LSystem.getActivity().getAssets();
		int[][] ListData = null;
		try {
			// substring(1) drops the first character, for a path given with a leading "/", because
			// AssetManager paths are relative.
			DataInputStream ins = new DataInputStream(m.open(f.substring(1)));
			// The header is two unsigned bytes: record count, then record length, so each is at
			// most 255. Every field is also one unsigned byte, 0..255.
			ins.readFully(u);
			int cnt = u[0] & 0xff;
			int len = u[1] & 0xff;
			byte[] b = new byte[len];
			ListData = new int[cnt][len];
			for (int i = 0; i < cnt; i++) {
				ins.readFully(b);
				for (int k = 0; k < len; k++) {
					ListData[i][k] = b[k] & 0xff;
				}

			}
			ins.close();
			return ListData;
		} catch (Exception e) {
		}
		return ListData;

	}

	/**
	 *數位陣列 複制（複本只存在於方法內，不會寫入 tag）
	 *@param tag 目標數位陣列
	 *@param sur 原始數位陣列
	 *@return sur 不為 null 返回1，否則返回0
	 */
	public static int TCopy(int[][] tag, int[][] sur) {
		if (sur == null) {
			return 0;
		}
		// Java passes the reference by value, so the caller's tag is unchanged. This also only
		// makes a shallow copy of the row array.
		tag = sur.clone();
		return 1;
	}

	/**
	 * 數位陣列資料由于變更，需要調整另存陣列,SizeReset
	 *@param Data 數位陣列
	 *@param max 第一個資料元素數量
	 *@return 數位陣列
	 */
	public static int[][] TSizeReset(int[][] Data, int max) {
		int[][] tmp;
		if (Data == null) {

			tmp = null;
		} else {
			// Data[0] must exist, so an empty outer array throws here.
			int Len = Data[0].length;
			int Max = Data.length;
			if (max > Max) {
				tmp = new int[max][Len];
				for (int i = 0; i < Max; i++) {
					for (int k = 0; k < Len; k++) {
						tmp[i][k] = Data[i][k];
					}
				}
				return tmp;

			} else {
				// When max is not larger than the current size, the same array is returned, not a
				// copy.
				tmp = Data;

			}

		}
		return tmp;
	}

	/**
	 *資料陣列整體清空
	 *@param Data 數位陣列
	 *@param val 清空記錄欄位填入值
	 */
	public static void TClearTable(int[][] Data, int val) {
		if (Data != null) {

			for (int i = 0; i < Data.length; i++) {
				// Every row is assumed to have Data[0]'s length.
				for (int k = 0; k < Data[0].length; k++) {
					Data[i][k] = val;
				}
			}
		}
		return;
	}

	/**
	 *單一資料記錄欄位填入值
	 *@param Data 數位陣列
	 *@param index 記錄索引
	 *@param val 清空欄位填入值
	 */
	public static void TClear(int[][] Data, int index, int val) {
		if (Data != null) {

			for (int k = 0; k < Data[0].length; k++) {
				Data[index][k] = val;
			}
		}
		return;
	}

	/**
	 *選取記錄
	 *@param data 數位陣列
	 *@param find 選取在記錄的欄號
	 *@param val 選取條件
	 *@param sf 選取條件比較項
	 *@return 數位陣列
	 */
	public static int[][] TSelect(int[][] data, int find, int val, int sf) {
		int c = 0;
		// data must be non-null and non-empty, unlike most methods here. An unknown sf matches
		// nothing and returns an empty table.
		int[] flg = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			switch (sf) {
			case 0: //= 
				if (data[i][find] == val) {
					flg[i] = 9;
					c++;
				}
				break;
			case 1: //>
				if (data[i][find] > val) {
					flg[i] = 9;
					c++;
				}
				break;
			case 2: //<
				if (data[i][find] < val) {
					flg[i] = 9;
					c++;
				}
				break;
			//>=
			case 11:
				if (data[i][find] >= val) {
					flg[i] = 9;
					c++;
				}
				break;
			//<=
			case 22:
				if (data[i][find] <= val) {
					flg[i] = 9;
					c++;
				}
				break;
			}
		}
		int i = data[0].length;
		// The result holds copies of the matching rows, in their original order.
		int[][] re = new int[c][i];
		c = 0;
		for (i = 0; i < data.length; i++) {
			if (flg[i] == 9) {
				for (int k = 0; k < data[0].length; k++) {
					re[c][k] = data[i][k];

				}
				c++;
			}

		}

		return re;

	}

	/**
	 * 組合選取記錄,后選條件與先行條件的關係可以是 OR 組合( setf = 0 ) AND 組合( setf =1 )
	 *@param Data 數位陣列
	 *@param fed1 先行條件欄位
	 *@param val1 選取條件值
	 *@param sf1 選取條件比較項
	 *@param fed2 後命令條件欄位
	 *@param val2 後命令條件值
	 *@param sf2 後命令條件比較項
	 *@param setf 先行條件與后行條件or ,and 關係 
	 *@return 數位陣列
	 */
	public static int[][] TSelect(int[][] Data, int fed1, int val1, int sf1,
			int fed2, int val2, int sf2, int setf) {
		if (Data != null) {
			int c = 0;
			int Cnt = Data.length;
			int Len = Data[0].length;
			int[] flg = new int[Cnt];
			for (int i = 0; i < Cnt; i++) {
				switch (sf1) {
				case 0: //= 
					if (Data[i][fed1] == val1) {
						flg[i] = 9;
						c++;
					}
					break;
				case 1: //>
					if (Data[i][fed1] > val1) {
						flg[i] = 9;
						c++;
					}
					break;
				case 2: //<
					if (Data[i][fed1] < val1) {
						flg[i] = 9;
						c++;
					}
					break;
				//>=
				case 11:
					if (Data[i][fed1] >= val1) {
						flg[i] = 9;
						c++;
					}
					break;
				//<=
				case 22:
					if (Data[i][fed1] <= val1) {
						flg[i] = 9;
						c++;
					}
					break;
				}
			}
			int i = 0;
			// For OR, only rows not yet matched are tested, so c never counts a row twice.
			if (setf == 0) { //OR
				for (i = 0; i < Cnt; i++) {
					if (flg[i] != 9) {
						switch (sf2) {
						case 0: //= 
							if (Data[i][fed2] == val2) {
								flg[i] = 9;
								c++;
							}
							break;
						case 1: //>
							if (Data[i][fed2] > val2) {
								flg[i] = 9;
								c++;
							}
							break;
						case 2: //<
							if (Data[i][fed2] < val2) {
								flg[i] = 9;
								c++;
							}
							break;
						//>=		
						case 11:
							if (Data[i][fed2] >= val2) {
								flg[i] = 9;
								c++;
							}
							break;
						//<=
						case 22:
							if (Data[i][fed2] <= val2) {
								flg[i] = 9;
								c++;
							}
							break;
						}
					}
				}
			}
			// For AND, only rows already matched are retested, and c is decreased for each one
			// that fails. A setf other than 0 or 1 keeps the first condition alone.
			if (setf == 1) { //AND 
				for (i = 0; i < Cnt; i++) {
					if (flg[i] == 9) {
						switch (sf2) {
						case 0: //= 
							if (Data[i][fed2] == val2) {
								flg[i] = 9;

							} else {
								flg[i] = 0;
								c--;
							}
							break;
						case 1: //>
							if (Data[i][fed2] > val2) {
								flg[i] = 9;

							} else {
								flg[i] = 0;
								c--;
							}
							break;
						case 2: //<
							if (Data[i][fed2] < val2) {
								flg[i] = 9;
							} else {
								flg[i] = 0;
								c--;
							}
							break;
						//>=	
						case 11:
							if (Data[i][fed2] >= val2) {
								flg[i] = 9;
							} else {
								flg[i] = 0;
								c--;
							}
							break;
						//<=
						case 22:
							if (Data[i][fed2] <= val2) {
								flg[i] = 9;
							} else {
								flg[i] = 0;
								c--;
							}
							break;
						}
					}

				}

			}
			int[][] View = new int[c][Len];
			c = 0;
			for (i = 0; i < Cnt; i++) {
				if (flg[i] == 9) {
					for (int k = 0; k < Len; k++) {
						View[c][k] = Data[i][k];

					}
					c++;
				}

			}
			return View;
		} else {
			return null;
		}
	}

	/**
	 * 搜尋記錄
	 *@param Data 數位陣列
	 *@param find 搜尋把搜尋條件放在記錄的欄位
	 *@param val 搜尋條件
	 *@return 記錄索引，找不到返回-1
	 */
	public static int TFind(int[][] Data, int find, int val) {
		if (Data != null) {
			for (int i = 0; i < Data.length; i++) {
				if (Data[i][find] == val) {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * 刪除記錄
	 *@param Data 數位陣列
	 *@param ind 刪除索引
	 *@return 成功返回1，失敗返回0
	 */
	public static int TDel(int[][] Data, int ind) {
		int i = 0;
		if (Data == null) {

			return 0;
		}
		int Cnt = Data.length;
		// Deleting rows does not shorten the array. Later rows shift up and the last row is filled
		// with 0. ind must be in range.
		if (ind == Cnt - 1) {
			TClear(Data, Cnt - 1, 0);

			return 1;
		}

		for (i = ind; i < Cnt - 1; i++) {
			TRecordCopy(Data, i + 1, i);

		}
		TClear(Data, Cnt - 1, 0);

		return 1;

	}

	/**
	 * 刪除復數記錄
	 *@param Data 數位陣列
	 *@param find 搜尋條件欄位
	 *@param val 搜尋條件值
	 *@return 刪除的記錄數
	 */
	public static int TDel(int[][] Data, int find, int val) {
		if (Data != null) {
			int i = 0;
			int c = 0;
			// 刪除後的空記錄填0，次數以記錄數為上限
			// After c deletions the last c rows are emptied ones, so a match there ends the search.
			while (c < Data.length) {
				i = TFind(Data, find, val);
				if (i < 0 || i >= Data.length - c) {
					break;
				}
				TDel(Data, i);
				c++;

			}
			return c;

		} else {
			return 0;
		}

	}

	/**
	 * 修改記錄
	 *@param Data 數位陣列
	 *@param ind 修改索引
	 *@param rd 修改記錄
	 *@return 成功返回1，失敗返回0
	 */
	public static int TUpdate(int[][] Data, int ind, int[] rd) {
		int i = 0;
		if (Data == null) {

			return 0;
		}
		// The record length must equal the row length, otherwise nothing is written.
		if (rd.length != Data[0].length) {
			return 0;
		}

		for (i = 0; i < Data[0].length; i++) {
			Data[ind][i] = rd[i];
		}

		return 1;

	}

	/**
	 * 排序用演算法（交換排序）
	 *@param Data 數位陣列
	 *@param find 排序欄位
	 *@param sortflg 正序用0,逆序用 1
	 *@return void
	 */
	public static void TSort(int[][] Data, int find, int sortflg) {
		if (Data != null) {
			int Cnt = Data.length;
			for (int i = 0; i < Cnt; i++) {
				// This is a simple O(n²) exchange sort. Rows are swapped by copying their
				// contents, and it is not stable.
				for (int k = i; k < Cnt; k++) {
					if (sortflg == 0) { //正序
						if (Data[i][find] > Data[k][find]) {
							TRecordSwap(Data, i, k);

						}
					} else { //逆序
						if (Data[i][find] < Data[k][find]) {
							TRecordSwap(Data, i, k);

						}

					}
				}
			}

		}
		return;
	}

	/**
	 * 取得記錄
	 *@param Data 數位陣列
	 *@param ind 索引位置
	 *@return 數位陣列
	 */
	public static int[] TGetRecord(int[][] Data, int ind) {
		if (Data != null) {
			int Len = Data[0].length;
			int[] record = new int[Len];
			for (int i = 0; i < Len; i++) {
				record[i] = Data[ind][i];

			}
			return record;
		} else {
			return null;
		}

	}

	/**
	 * 交換兩個記錄
	 *@param Data 數位陣列
	 *@param sind 索引
	 *@param tind 索引
	 *@return void
	 */
	public static void TRecordSwap(int[][] Data, int sind, int tind) {
		if (Data != null) {
			int Len = Data[0].length;
			int[] temp = new int[Len];
			int i;
			for (i = 0; i < Len; i++) {
				temp[i] = Data[sind][i];
			}
			for (i = 0; i < Len; i++) {
				Data[sind][i] = Data[tind][i];
			}
			for (i = 0; i < Len; i++) {
				Data[tind][i] = temp[i];
			}
		}

		return;

	}

	/**
	 * 複制內容記錄
	 *@param Data 數位陣列
	 *@param sind 來源INDEX
	 *@param tind 目的INDEX
	 *@return void
	 */
	private static void TRecordCopy(int[][] Data, int sind, int tind) {
		if (Data != null) {
			for (int i = 0; i < Data[0].length; i++) {
				Data[tind][i] = Data[sind][i];

			}
		}

		return;

	}

	///-------資料抽換器end----------///

}

/*
 * Keeps a fixed pool of short-lived battle effects, floating numbers and a dodge mark, each stored
 * as a row of 8 ints. Add claims a free row. Update ages every live row by one per call and frees
 * the row after 10 calls. Draw renders each live row, rising 2 pixels per age step. Row 0 is never
 * handed out, so 0 can serve as the "no slot" result.
 */
package calvitec.com.game.dragonwars;

class GTMWarEff {
	/**
	 * Columns are 0 type (0 means free), 1 x, 2 y, 3 value, 4 age, 5 lifetime and 6 side flag.
	 */
	public int Data[][];

	GTMWarEff() {
		Data = new int[20][8];
	}

	// type: 1=flowword 4=dodge
	// x,y position
	// value=number shown
	public int Add(int t, int x, int y, int v, int s) {
		int i;
		// Scans from row 1 and fills the first free row; when all 19 rows are busy the effect is
		// dropped and 0 is returned.
		for (i = 1; i < Data.length; i++) {
			if (Data[i][0] > 0)
				continue;
			Data[i][0] = t;
			Data[i][1] = x;
			Data[i][2] = y;
			Data[i][3] = v;
			Data[i][4] = 0;
			Data[i][5] = 10;
			Data[i][6] = s;
			return i;
		}
		return 0;
	}

	public void ClearAll() {
		for (int i = 0; i < Data.length; i++)
			Data[i][0] = 0;
	}

	public void Update() {
		int i;
		for (i = 1; i < Data.length; i++) {
			if (Data[i][0] == 0)
				continue;
			switch (Data[i][0]) {
			case 1:
				Data[i][4]++;
				// Age reaches the lifetime of 10 after ten updates, and setting the type to 0
				// frees the row for Add.
				if (Data[i][4] >= Data[i][5])
					Data[i][0] = 0;
				break;
			case 2:
				Data[i][4]++;
				if (Data[i][4] >= Data[i][5])
					Data[i][0] = 0;
				break;
			case 3:
				Data[i][4]++;
				if (Data[i][4] >= Data[i][5])
					Data[i][0] = 0;
				break;
			case 4:
				Data[i][4]++;
				if (Data[i][4] >= Data[i][5])
					Data[i][0] = 0;
				break;
			}
		}
	}

	public void Draw(int ox, int oy) {
		// Pixels the effect rises per age step, so at age 3 it is drawn 6 pixels above its y.
		int move = 2;
		for (int i = 1; i < Data.length; i++) {
			if (Data[i][0] == 0)
				continue;

			if (Data[i][0] == 1) {// 1=flowword
				// nums
				if (Data[i][6] == 1) {// 攻击
					// The number image set changes as the effect ages: one set for ages 0–3,
					// another for 4–6 and a third from 7 on.
					if (Data[i][4] < 4)
						GUI.drawNumber(GTR.ImgNum4, Data[i][1] - ox,
								Data[i][2] + oy + Data[i][4] * -move,
								Data[i][3], 0);
					else if (Data[i][4] >= 4 && Data[i][4] < 7)
						GUI.drawNumber(GTR.ImgNum3, Data[i][1] - ox,
								Data[i][2] + oy + Data[i][4] * -move,
								Data[i][3], 0);
					else
						GUI.drawNumber(GTR.ImgNum33, Data[i][1] - ox,
								Data[i][2] + oy + Data[i][4] * -move,
								Data[i][3], 0);
				} else {// 被攻击
					if (Data[i][4] < 4)
						GUI.drawNumber(GTR.ImgNum6, Data[i][1] - ox,
								Data[i][2] + oy + Data[i][4] * -move,
								Data[i][3], 0);
					else if (Data[i][4] >= 4 && Data[i][4] < 7)
						GUI.drawNumber(GTR.ImgNum5, Data[i][1] - ox,
								Data[i][2] + oy + Data[i][4] * -move,
								Data[i][3], 0);
					else
						GUI.drawNumber(GTR.ImgNum55, Data[i][1] - ox,
								Data[i][2] + oy + Data[i][4] * -move,
								Data[i][3], 0);
				}
			}
                    
			if (Data[i][0] == 4) {
				// Draws the left 81x44 frame for ages 0–4 and the frame at x 81 after that.
				if (Data[i][4] < 5)
					GUI.DrawRegion(GTR.ImgShanBi, 0, 0, 81, 44,
							Data[i][1] - ox, Data[i][2] + oy + Data[i][4]
									* -move, GUI.V_H);
				else
					GUI.DrawRegion(GTR.ImgShanBi, 81, 0, 81, 44,
							Data[i][1] - ox, Data[i][2] + oy + Data[i][4]
									* -move, GUI.V_H);
			}
		}
	}
}

/*
 * Runs a trade session between two item bags, a left one and a right one, copied from the caller's
 * bags, together with each side's money and a running balance MoneyF. CreateBuy or CreateSale
 * starts a session: it copies both bags in and resets their current price column. BuyItem and
 * SaleItem then move one item at a time between the copies, shifting MoneyF by that item's price.
 * Done checks that the paying side can cover the balance, and only then settles the money and
 * copies both bags back to the caller.
 */
package calvitec.com.game.dragonwars;

class GTMTrade {
	public boolean IsBuy; // 购买还是出售
	public GTMItem Item[] = new GTMItem[2];; // [0=left 1=right]
	/**
	 * A positive value means the left side owes the right side, and a negative value the reverse.
	 * For example, SaleItem on a 50 item and then BuyItem on a 30 item leave 20.
	 */
	public int MoneyF; // 左边给右边的钱
	public int MoneyL; // 左边总钱
	public int MoneyR; // 右边总钱
	public int LVL; // 左边等级
	public int LVR; // 右边等级
	public int SpecID; // 是哪种特色的NPC

	GTMTrade() {
		Item[0] = new GTMItem();
		Item[0].Create(GTR.ItemBagMax);
		Item[1] = new GTMItem();
		Item[1].Create(GTR.ItemBagMax);
	}

	public void CreateBuy(GTMItem it1, GTMItem it2, int mon1, int mon2,
			int discount, int ns) {
		// With a null bag the call returns before any field changes, so the earlier session stays
		// as it was.
		if (it1 == null || it2 == null)
			return;

		IsBuy = true;
		Item[0].ClearAll();
		Item[1].ClearAll();
		Item[0].TCopy(it1);
		Item[1].TCopy(it2);

		MoneyL = mon1;
		MoneyR = mon2;
		MoneyF = 0;

		LVL = 100;
		LVR = 9 + 16;

		SpecID = ns;
		SetPrice();       
	}

	public void CreateSale(GTMItem it1, GTMItem it2, int mon1, int mon2,
			int discount, int ns) {
		if (it1 == null || it2 == null)
			return;

		IsBuy = false;
		Item[0].ClearAll();
		Item[1].ClearAll();
		Item[0].TCopy(it1);
		Item[1].TCopy(it2);

		MoneyL = mon1;
		MoneyR = mon2;
		MoneyF = 0;

		LVL = 100;
		LVR = 9 + 16;

		SpecID = ns;
		SetPrice();
	}

	@SuppressWarnings("static-access")
	private void SetPrice() {
		int ID;
		// 计算当前 价格
		if (Item[0].Cnt > 0)
			for (int i = 0; i < Item[0].Cnt; i++) {
				ID = Item[0].GetItemID(i);
				Item[0].Data[i][5] = Item[0].ItemDef[ID][5];
			}

		if (Item[1].Cnt > 0)
			for (int i = 0; i < Item[1].Cnt; i++) {
				ID = Item[1].GetItemID(i);
				Item[1].Data[i][5] = Item[1].ItemDef[ID][5];
			}

	}

	// 获得左面记录    右边放置
	public int BuyItem(int ind) {
		int ID;

		ID = Item[0].GetItemID(ind);

		// Return codes are 2 when the slot holds no item (ID 0), 1 when the receiving bag is full,
		// and 0 after the move.
		if (ID == 0)
			return 2;
		else if (Item[1].IsFull())
			return 1;

		boolean isty;
		isty = Item[0].ItemIsMoreType(ID);
		// Price is read before the item is removed, since removal can shift or clear the slot at
		// ind.
		int m = Item[0].GetItemPrice(ind);
		// Stackable items move one unit at a time by ID, while other items move as their whole
		// record, so their per-record data goes with them.
		if (isty) {
			Item[1].AddItem(ID, 1);
			Item[0].DecItemByIndex(ind, 1);
		} else {
			int idata[];
			idata = Item[0].TGetRecord(ind);
			Item[1].AddItem(idata);
			Item[0].DecItemByIndex(ind);
		}
		this.MoneyF -= m;
		return 0;
	}

	// 获得右边记录  左边放置
	public int SaleItem(int ind) {
		int ID;
		ID = Item[1].GetItemID(ind);

		if (ID == 0) {
			return 2;
		} else if (Item[0].IsFull())
			return 1;

		boolean isty;
		isty = Item[1].ItemIsMoreType(ID);
		int m = Item[1].GetItemPrice(ind);
		if (isty) {
			Item[0].AddItem(ID, 1);
			Item[1].DecItemByIndex(ind, 1);
		} else {
			int idata[];
			idata = Item[1].TGetRecord(ind);
			Item[0].AddItem(idata);
			Item[1].DecItemByIndex(ind);
		}
		this.MoneyF += m;
		return 0;
	}

	public int Done(GTMItem it1, GTMItem it2) {
		// Returns 1 when the left side can't pay a positive balance and 2 when the right side
		// can't pay a negative one; on failure nothing changes. Example: MoneyF 20, MoneyL 100 and
		// MoneyR 40 settle to MoneyL 80 and MoneyR 60.
		if (this.MoneyF > 0 && this.MoneyF > this.MoneyL)
			return 1;
		if (this.MoneyF < 0 && -this.MoneyF > this.MoneyR)
			return 2;
		this.MoneyL -= this.MoneyF;
		this.MoneyR += this.MoneyF;
		this.MoneyF = 0;
		it1.TCopy(this.Item[0]);
		it2.TCopy(this.Item[1]);
		return 0;
	}
}

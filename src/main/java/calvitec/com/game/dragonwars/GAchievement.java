/*
 * Unlocks achievements from the rows of the table loaded from "/db/cj.dat". Each Chk method passes
 * a fixed type code to Check, which finds the first still-locked row of that type whose target the
 * value reaches, marks it and returns its row index. NewAchID and AchTime then block further
 * unlocks until both are cleared.
 */
package calvitec.com.game.dragonwars;

class GAchievement
{
  public int AchTime;
  public int[][] Data = GD.CreateList("/db/cj.dat");
  public int NewAchID = 0;

  /**
   * Row 0 is skipped, so a return of 0 always means nothing unlocked. The target is column 3 times
   * column 4, scaled by 1000 for type 1: with 5 and 2, type 1 needs 10000 and other types need 10.
   */
  public int Check(int aType, int aVal)
  {
    // only one new achievement is reported at a time
    if (this.NewAchID != 0)
      return 0;
    if (this.AchTime > 0)
      return 0;
    for (int i = 1; i < this.Data.length; i++)
    {
      if ((this.Data[i][2] == aType) && (this.Data[i][1] <= 0))
      {
        int target = this.Data[i][3] * this.Data[i][4];
        if (aType == 1)
          target *= 1000;
        if (aVal >= target)
        {
          this.NewAchID = i;
          this.Data[i][1] = 1;
          // Column 6 is never cleared here, so the 100 added to fGame[8] is paid only the first
          // time a row unlocks.
          if (this.Data[i][6] == 0)
          {
            GTCGame.SaveHead.fGame[8] += 100;
          }
          this.Data[i][6] = 1;
          // Holds off further unlocks until CheckAchm has counted AchTime down to 0 and cleared
          // NewAchID.
          this.AchTime = 40;
          return i;
        }
      }
    }
    return 0;
  }

  public int ChkBox(int aVal)
  {
    return Check(6, aVal);
  }

  public int ChkCaikuan(int aVal)
  {
    return Check(11, aVal);
  }

  public int ChkCaiyao(int aVal)
  {
    return Check(10, aVal);
  }

  public int ChkGongXian(int aVal)
  {
    return Check(7, aVal);
  }

  public int ChkKillDR(int aVal)
  {
    return Check(2, aVal);
  }

  public int ChkKillGoodMan(int aVal)
  {
    return Check(14, aVal);
  }

  public int ChkKillHero(int aVal)
  {
    return Check(3, aVal);
  }

  public int ChkMagic(int aVal)
  {
    return Check(9, aVal);
  }

  public int ChkMakeMedic(int aVal)
  {
    return Check(13, aVal);
  }

  public int ChkMakeWeap(int aVal)
  {
    return Check(12, aVal);
  }

  public int ChkMission(int aVal)
  {
    return Check(5, aVal);
  }

  public int ChkMoney(int aVal)
  {
    return Check(1, aVal);
  }

  public int ChkRepute(int aVal)
  {
    return Check(8, aVal);
  }

  public int ChkWar(int aVal)
  {
    return Check(4, aVal);
  }

  public void Draw()
  {
  }
}

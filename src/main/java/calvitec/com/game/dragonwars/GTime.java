/*
 * Static game calendar shared by all callers. Init sets the date and zeroes Tick; 100 ticks make
 * an hour, hours 0-4 make a day, MDay[Month] days make a month and 12 months make a year. Index 0
 * of MDay is unused while Month stays 1 to 12, and February always has 28 days.
 */
package calvitec.com.game.dragonwars;

// 系统时间
 class GTime {
	 
	public static int Year;
	public static int Month;
	public static int Day;
	public static int Tick;
	public static int[] MDay = new int[] { 90,31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	public static int Hour;

	public static void Init(int y, int m, int d,int h) {
		Year = y;
		Month = m;
		Day = d;
		Hour= h;
		Tick = 0;
	}

	public static void goTick() {
		Tick++;
		if (Tick == 100) {
			Tick = 0;
			goHour();
		}
	}
	public static void goHour(){
		Hour++;
		if (Hour > 4) {
			Hour = 0;
			goDay();
		}
	}
	public static void goDay() {
		Day++;
		if (Day > MDay[Month]) {
			Day = 1;
			Month++;
			if (Month > 12) {
				Month = 1;
				Year++;
			}
		}
	}
	/**
	 * Any n of 1 or less, 0 included, still advances one step.
	 */
	public static void goDay(int n) {
		if(n > 1)
		{
			for(int i = 0;i < n;i ++)
				GTime.goDay();
		}
		else
			GTime.goDay();
	}
	public static void goHour(int n) {
		if(n > 1)
		{
			for(int i = 0;i < n;i ++)
				GTime.goHour();
		}
		else
			GTime.goHour();
	}
	public static void goTick(int n) {
		if(n > 1)
		{
			for(int i = 0;i < n;i ++)
				GTime.goTick();
		}
		else
			GTime.goTick();
	}
}

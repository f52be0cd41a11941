package lorvilix.esion.calendar;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The Chinese lunar calendar of the dates the month grid shows: lunar day names, the leap month,
 * and the stem-branch name and zodiac animal of a year. It covers the lunar years 1900 to 2100.
 */
public final class LunarCalendar {
	private static final int FIRST_YEAR = 1900;
	// One entry per lunar year from 1900. Bits 15 to 4 are set when months 1 to 12 have 30 days
	// (29 otherwise), bits 3 to 0 give the leap month (0 when the year has none) and bit 16 is
	// set when that leap month has 30 days.
	private static final int[] YEAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
			0x0d520 };
	private static final String[] STEMS = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] BRANCHES = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申",
			"酉", "戌", "亥" };
	private static final String[] ZODIACS = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴",
			"鸡", "狗", "猪" };
	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八",
			"九", "十", "冬", "腊" };
	private static final String[] DAY_TENS = { "初", "十", "廿", "三" };
	private static final String[] DAY_ROUND = { "初十", "二十", "三十" };
	private static final String[] DIGITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/** Leap month of the lunar year that holds the last date given to lunarDayText, 0 for none. */
	public int leapMonth = 0;

	/** Stem-branch name of the year, e.g. 甲子 for 1984. */
	public static String ganzhiOf(int year) {
		return STEMS[floorMod(year - 4, 10)] + BRANCHES[floorMod(year - 4, 12)];
	}

	/** Zodiac animal of the year, e.g. 鼠 for 1984. */
	public static String zodiacOf(int year) {
		return ZODIACS[floorMod(year - 4, 12)];
	}

	/**
	 * Lunar text of a solar date: the month name on the first day of a lunar month, the day name
	 * otherwise. Month and day may run over (month 0 is December of the year before, month 13
	 * January of the next). A date outside the covered years gives a blank.
	 */
	public String lunarDayText(int year, int month, int day) {
		// Lunar new year 1900 fell on 31 January 1900.
		int offset = epochDay(year, month, day) - epochDay(FIRST_YEAR, 1, 31);
		leapMonth = 0;
		for (int i = 0; offset >= 0 && i < YEAR_INFO.length; i++) {
			int info = YEAR_INFO[i];
			int leap = info & 0xf;
			for (int m = 1; m <= 12; m++) {
				int days = (info & (0x8000 >> (m - 1))) != 0 ? 30 : 29;
				if (offset < days) {
					leapMonth = leap;
					return dayText(m, false, offset + 1);
				}
				offset -= days;
				if (m == leap) {
					days = (info & 0x10000) != 0 ? 30 : 29;
					if (offset < days) {
						leapMonth = leap;
						return dayText(m, true, offset + 1);
					}
					offset -= days;
				}
			}
		}
		return " ";
	}

	private static String dayText(int month, boolean leap, int day) {
		if (day == 1) {
			return (leap ? "闰" : "") + MONTH_NAMES[month - 1] + "月";
		}
		if (day % 10 == 0) {
			return DAY_ROUND[day / 10 - 1];
		}
		return DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
	}

	private static int epochDay(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.clear();
		// Lenient: month 0 and 13 and days past the month's end roll over.
		calendar.set(year, month - 1, day);
		return (int) Math.floor(calendar.getTimeInMillis() / 86400000.0);
	}

	private static int floorMod(int value, int divisor) {
		return ((value % divisor) + divisor) % divisor;
	}
}

/*
 * Builds and draws a 42-cell month grid: six weeks of seven days. The constructor works out the
 * target year and month from an offset. It then fills each cell with "day.lunarText" for the last
 * days of the previous month, the month itself and the first days of the next month. It also marks
 * today's cell and every cell with a saved schedule tag for the current user, and records ganzhi,
 * zodiac and leap-month data. getView splits each cell on the dot to draw the day number above its
 * lunar text. The selected cell is a static field, so all adapter instances share it.
 */
package lorvilix.esion.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import lorvilix.esion.R;
import lorvilix.esion.calendar.CalendarHelper;
import lorvilix.esion.calendar.LunarCalendar;
import lorvilix.esion.calendar.ScheduleItem;
import lorvilix.esion.db.ScheduleDao;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;

public final class CalendarAdapter extends BaseAdapter {
	private Context context;
	private boolean isLeapYear = false;
	private int daysInMonth = 0;
	private int firstDayOffset = 0;
	private int prevMonthDays = 0;
	/**
	 * Each entry is a day number, a dot and the text from lunarDayText; getView and getSelectedDay
	 * split on that dot.
	 */
	private String[] cells = new String[42];
	private CalendarHelper monthCalculator = null;
	private LunarCalendar lunarCalendar = null;
	private String year = "";
	private String month = "";
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
	/**
	 * Cell index of today when today falls in the shown month, else -1.
	 */
	private int todayPosition = -1;
	/**
	 * Static, so a selection made in one month's grid is still set when another adapter is built.
	 */
	private static int selectedPosition = -1;
	/**
	 * markedPositions[i] is i when cell i has a matching tag, else -1; getView scans it for its
	 * own position.
	 */
	private int[] markedPositions = new int[42];
	private String selectedYear = "";
	private String selectedMonth = "";
	private String selectedDay = "";
	private String ganzhi = "";
	private String lunarDay = "";
	private String zodiac = "";	
    private String today = "";
    private String todayYear = "";
    private String todayMonth = "";
    private String todayDay = "";
    ArrayList<ScheduleItem> events;
    private ScheduleDao eventProvider = null;
	/**
	 * Never assigned in this class; getView uses it as every cell's height.
	 */
	public static int cellHeight = -1;

	/**
	 * yyyy-M-d has no leading zeros, so the parts match String.valueOf of year, month and day in
	 * the constructor's comparisons.
	 */
	public CalendarAdapter(){
		today = dateFormat.format(new Date());
		todayYear = today.split("-")[0];
		todayMonth = today.split("-")[1];
		todayDay = today.split("-")[2];
	}

	public CalendarAdapter(Context context, int offMonth, int offYear, int year, int month) {
		this();
        this.context = context;
        this.monthCalculator = new CalendarHelper();
        this.lunarCalendar = new LunarCalendar();

        int currentYear = year + offYear;
        int currentMonth = month + offMonth;
        // Brings currentMonth into 1..12 and carries whole years. From May 2020, offMonth 8 gives
        // 13, which is January 2021. offMonth 7 gives 12, which stays December 2020 through the
        // multiple-of-12 branch. offMonth -5 gives 0, which is December 2019.
        if(currentMonth > 0){
        	if(currentMonth % 12 == 0){
        		currentYear = currentYear + (currentMonth / 12) - 1;
        		currentMonth = 12;
        	} else {
        		currentYear = currentYear + (currentMonth / 12);
        		currentMonth = currentMonth % 12;
        	}
        } else {
        	currentYear = currentYear - 1 + (currentMonth / 12);
        	currentMonth = currentMonth % 12 + 12;
        }
        CalendarAdapter.this.year = String.valueOf(currentYear);
        CalendarAdapter.this.month = String.valueOf(currentMonth);
        int iYear = Integer.parseInt(CalendarAdapter.this.year);
        int iMonth = Integer.parseInt(CalendarAdapter.this.month);
        CalendarHelper calendarHelper = CalendarAdapter.this.monthCalculator;
        // Gregorian rule: 2000 and 2024 are leap years, 1900 is not.
        isLeapYear = ((iYear%100==0&&iYear%400==0) || (iYear%100!=0&&iYear%4==0));
        daysInMonth = calendarHelper.computeDaysInMonth(isLeapYear, iMonth);
        // Also the cell index of day 1, since the loop treats cells below it as the previous
        // month.
        firstDayOffset = CalendarAdapter.this.monthCalculator.computeFirstWeekday(iYear, iMonth);
        prevMonthDays = calendarHelper.computeDaysInMonth(isLeapYear, iMonth - 1);
        eventProvider = new ScheduleDao(CalendarAdapter.this.context);
        events = eventProvider.getTagDates(iYear, iMonth);
        int j = 1;
        for (int i = 0; i < CalendarAdapter.this.cells.length; i++) {
            markedPositions[i] = -1;
            // With prevMonthDays 30 and firstDayOffset 3, lDay_Prev is 28, so cells 0..2 show 28,
            // 29 and 30.
            if (i < firstDayOffset) {
				int lDay_Prev = (prevMonthDays - firstDayOffset) + 1;
				String lunarDay = lunarCalendar.lunarDayText(iYear, iMonth-1, lDay_Prev + i);
				cells[i] = (lDay_Prev + i) + "." + lunarDay;
			} else if (i < daysInMonth + firstDayOffset) {
                String curDay = String.valueOf(i - firstDayOffset + 1);
                String lunarDay = lunarCalendar.lunarDayText(iYear, iMonth, i - firstDayOffset + 1);
                cells[i] = (i - firstDayOffset + 1) + "." + lunarDay;
                if (todayYear.equals(String.valueOf(iYear)) 
                		&& todayMonth.equals(String.valueOf(iMonth)) 
                		&& todayDay.equals(curDay)) {
                	todayPosition = i;
                    // Sets the shared selection to today only when nothing is selected yet, so an
                    // earlier choice is kept.
                    if (CalendarAdapter.selectedPosition == -1) {
                    	CalendarAdapter.selectedPosition = todayPosition;
                    }
				}
                markEventDays(iYear,iMonth,i,curDay);
                // These fields depend only on the year, so every in-month cell writes the same
                // values; lunarDay holds leapMonth as left by the last lunarDayText call, or empty
                // when it is 0.
                selectedYear = String.valueOf(iYear);
                selectedMonth = String.valueOf(iMonth);
                ganzhi = LunarCalendar.ganzhiOf(iYear);
                CalendarAdapter.this.lunarDay = (lunarCalendar.leapMonth==0)?"":(String.valueOf(lunarCalendar.leapMonth));
                zodiac = LunarCalendar.zodiacOf(iYear);
            } else {
                // j counts the next month's days from 1 across the trailing cells.
                String lunarDay = lunarCalendar.lunarDayText(iYear, iMonth+1, j);
            	cells[i] = (j++) + "." + lunarDay;
            }
        }
        // Takes the day number before the dot in the shared selected cell of this grid.
        selectedDay = cells[selectedPosition].split("\\.")[0];
        String tmp = "";
        for (int i = 0; i < cells.length; i++) {
			tmp += cells[i] + ":";
		}
    }

    /**
     * Calendar months are 0-based, hence m - 1; the result runs from Calendar.SUNDAY (1) to
     * SATURDAY (7).
     */
    private static int dayOfWeek(int y, int m, int d) {
        Calendar t = Calendar.getInstance();
        t.set(y, m - 1, d);
        return t.get(Calendar.DAY_OF_WEEK);
    }

    // ringmode: 1 repeats daily, 2 weekly, 3 monthly, 4 yearly after the event's own date
    private void markEventDays(int y, int m, int position, String dayString) {
	    // A tag counts when it has no user name, or, while a mail cookie is stored, when its name
	    // equals the saved username.
	    if (events != null && events.size() > 0) {
			for (int i = 0; i < events.size(); i++) {
				ScheduleItem item = events.get(i);
				String username = item.getContent();
				boolean b = false;
				if(MailCookieStore.getMailCookie(context) == null){
					b = username == null;
				} else {
					b = username == null || username.equals(UserPrefs.getUsername(context));
				}
				if(b){
		            // The tag rows hold the year under month and the month under year (see saveTagDates).
		            int year = item.getMonth();
		            int month = item.getYear();
		            int day = item.getDay();
		            int ringmode = item.getType();
		            // The tag's own date is always marked. For later dates, mode 1 marks every
		            // day, 2 the same weekday, 3 the same day number in a later month and 4 the
		            // same month and day in a later year.
		            if(year == y && month == m && day == Integer.parseInt(dayString)){
		            	markedPositions[position] = position;
					} else if(((year < y 
					           || (year == y && month < m) 
					           || (year == y && month == m && day < Integer.parseInt(dayString)))) 
							   && ringmode == 1){
						markedPositions[position] = position;
		            } else {
			            // A weekly tag on a Monday marks every later Monday cell, because both
			            // weekdays come from dayOfWeek.
			            int week = dayOfWeek(y, m, Integer.parseInt(dayString));
						int week1 = dayOfWeek(year, month, day);
			            if(((year < y 
				           || (year == y && month < m) 
				           || (year == y && month == m && day < Integer.parseInt(dayString)))) 
				              && week == week1 && ringmode == 2){
			            	markedPositions[position] = position;
			        	} else if((((year < y 
			        			   && day == Integer.parseInt(dayString)) 
			        			   || (year == y && month < m && day == Integer.parseInt(dayString)))) 
			        			   && ringmode == 3){
			        		markedPositions[position] = position;
			        	} else if(((year < y 
							      && month == m 
							      && day == Integer.parseInt(dayString)) 
							      && ringmode == 4)){
			        		markedPositions[position] = position;
			        	}			            
	            	
		            }
		           
				}
			}
      
   }
}

    public final int getFirstDayOffset() {
        return this.firstDayOffset;
    }


    public final String getCell(int position) {
      return this.cells[position];
    }


    /**
     * With offset 3 and a 31-day month, the last day sits in cell 33.
     */
    public final int getLastDayIndex() {
      return  (this.firstDayOffset + this.daysInMonth - 1);
    }


    public static int getSelectedPosition() {
        return CalendarAdapter.selectedPosition;
    }


    /**
     * position must be 0..41; it changes the static selection shared by all adapters.
     */
    public final void setSelectedPosition(int position) {
    	CalendarAdapter.selectedPosition = position;
    	selectedDay = cells[position].split("\\.")[0];
    }

    /**
     * The grid's own year, set while filling in-month cells, whichever cell is selected.
     */
    public final String getSelectedYear() {
        return CalendarAdapter.this.selectedYear;
    }

    public final String getSelectedMonth() {
        return CalendarAdapter.this.selectedMonth;
    }
    
    public final String getGanzhi(){
        return ganzhi;
    }
    
    public final String getLunarDay(){
        return lunarDay;
    }
    
    public final String getZodiac(){
        return this.zodiac;
    }

    @Override
    public final int getCount() {
        // Always 42, so the grid has six rows of seven.
        return this.cells.length;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new cell keeps its cell_number view's first background as its tag, so a reused view
        // can restore it before the weekend and selection backgrounds apply.
        if (convertView == null) {
        	convertView = LayoutInflater.from(context).inflate(R.layout.comm_calendar_cell, null);
        	convertView.setTag(convertView.findViewById(R.id.cell_number).getBackground());
        }
        // Width follows the parent and height the static cellHeight, where -1 means MATCH_PARENT.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
        		parent.getLayoutParams().width, CalendarAdapter.cellHeight);
        convertView.setLayoutParams(params);
        TextView convertViewText = (TextView) convertView.findViewById(R.id.cell_number);
        String day = cells[position].split("\\.")[0];
        String lunarDay = cells[position].split("\\.")[1];
        String msg = day + "\n" + lunarDay;
        SpannableString ss = new SpannableString(msg);
        // Day number bold at 1.2x and lunar text at 0.75x; cells[position].length() equals
        // msg.length() because the dot and the newline are one char each.
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(1.2f), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(.75f), day.length() + 1, cells[position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        convertViewText.setText(ss);
        convertViewText.setTextColor(-7829368);
        convertViewText.setBackgroundDrawable((Drawable) convertView.getTag());
        // First and last column of each row, for example positions 0, 6, 7 and 13.
        if ((position + 1) % 7 == 0 || position % 7 == 0) {
            convertViewText.setBackgroundResource(R.drawable.comm_calendar_cell_bg3);
        }


        // Only cells of the shown month turn black and can show the selection background.
        if (position < daysInMonth + firstDayOffset && position >= firstDayOffset) {
            convertViewText.setTextColor(Color.BLACK);
            if (selectedPosition == position) {
                convertViewText.setBackgroundResource(R.drawable.comm_calendar_cell_bg_unselected);
            }
        }

        // Hidden first, since a recycled view may still show the icon.
        ImageView tagView=(ImageView)convertView.findViewById(R.id.cell_tag);
        tagView.setVisibility(View.GONE);
        if(markedPositions != null && markedPositions.length > 0){
	        for(int i=0;i<markedPositions.length;i++){
	        	if (markedPositions[i] == position){
	        		tagView.setVisibility(View.VISIBLE);
	        	}
	        }
        }
        // Applied last so today's color overrides the black set above.
        if (todayPosition == position) {
        	convertViewText.setTextColor(-65536);
        }
        return convertView;
    }

    public final String getSelectedDay() {
        return this.selectedDay;
    }
}

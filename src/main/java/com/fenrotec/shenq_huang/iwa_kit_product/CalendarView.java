/*
 * Draws a month calendar as a 6-by-7 grid of 42 cells, with Monday in the first column, and lets
 * the user tap dates to cycle each one through filled-circle, outlined-circle and no-circle
 * markers. Each onDraw calls calculateDate, which fills date[], curStartIndex and curEndIndex for
 * curDate's month. Touch handling then reads those values to map a cell back to a date. Taps
 * change three string lists keyed by yyyy-MM-dd, and the next onDraw reads those lists together
 * with the weekday lists WeekDay and WeekDay_No to choose each circle. default_init must supply
 * the schedule dialog before drawing, because onDraw writes the year and month into that dialog's
 * views.
 */
package com.fenrotec.shenq_huang.iwa_kit_product;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Registers itself as its own touch listener, so onTouch receives every gesture on the grid.
 */
public class CalendarView extends View implements View.OnTouchListener {
	/**
	 * The schedule dialog whose Step, layouts and year/month text views onDraw reads and updates
	 * on every frame.
	 */
	Dialog_Schedule_Week Dialog_ScheduleIS;
	private Surface surface;

	private Calendar calendar;
	private Date today;
	private Date curDate;// 当前月份的时间, 时分秒分别置为00:00:00

	private Date selectedStartDate, selectedEndDate;// 选中开始时间/结束时间, 时分秒分别置为00:00:00

	private int[] date = new int[42];// 当前月份日历显示数据, 上个月, 本月, 下个月
	private int curStartIndex;// 当前月第一天索引(含上个月的数据 start Position)
	/**
	 * Index one past the last day of the month. For a month starting on Wednesday with 31 days it
	 * is 2 + 31 = 33, so cells 33 to 41 hold days of the next month.
	 */
	private int curEndIndex;// 当前月最后一天索引(含上个月的数据 end Position)

	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void OnItemClick(Date date);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			init();
		} catch (Exception e) {
			
		}

	}

	public CalendarView(Context context) {
		super(context);
		try {
			init();
		} catch (Exception e) {
		}
	}

	/**
	 * Must run before the first onDraw. Otherwise the dialog access throws, and the catch in
	 * onDraw skips the rest of that frame.
	 */
	void default_init(Dialog_Schedule_Week tmp) {
		Dialog_ScheduleIS = tmp;
		
	}

	
	/**
	 * Holds tapped cell indexes as strings. A tap on a current-month cell adds its index, and a
	 * second tap on the same index removes it again.
	 */
	private ArrayList<String> PickNumAry = new ArrayList<>();
	

	/**
	 * today, both selection ends and curDate start as the same Date instance.
	 * setWillNotDraw(false) makes sure onDraw is called for this View.
	 */
	private void init() {
		try {
			today = new Date();
			selectedEndDate = today;
			selectedStartDate = today;
			curDate = today;
			calendar = Calendar.getInstance();
			calendar.setTime(curDate);

			surface = new Surface();
			//density变量存放的是系统这部手机的屏幕密度
			surface.density = this.getResources().getDisplayMetrics().density;
			setWillNotDraw(false);
			setBackgroundColor(surface.bgColor);
			setOnTouchListener(this);
		} catch (Exception e) {
			
		}
		
		
	}

	/**
	 * Forces the size to half the screen width and 293/1004 of the screen height, whatever the
	 * parent asks for. For example, a 1080x2008 screen gives 540x586. The EXACTLY specs passed to
	 * super.onMeasure fix the measured size at those values.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			//surface.width屏幕宽度的一半
			surface.width = this.getResources().getDisplayMetrics().widthPixels / 2;
			//surface.height屏幕高度的293/1004
			surface.height = this.getResources().getDisplayMetrics().heightPixels * 293 / 1004;
			//按EXACTLY模式生成宽高的测量规格
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(surface.width, MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(surface.height, MeasureSpec.EXACTLY);
		} catch (Exception e) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		try {
			setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		} catch(Exception e) {
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	
	}

	/**
	 * Cell sizes, paints and the grid path depend on surface.width and surface.height from
	 * onMeasure, so they are rebuilt only when the bounds change.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (changed) {
			surface.init();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Weekday numbers (1 = Monday through 7 = Sunday, as computed in onDraw and onTouch) whose
	 * dates start with a filled circle. This list is checked before WeekDay_No, so a weekday in
	 * both lists behaves as a WeekDay entry.
	 */
	ArrayList<Integer> WeekDay = new ArrayList<Integer>(); //須用藍色紅色框框
	ArrayList<Integer> WeekDay_tmp = new ArrayList<Integer>();
	/**
	 * Weekday numbers whose dates start with an outlined circle. Any other weekday starts with no
	 * circle.
	 */
	ArrayList<Integer> WeekDay_No = new ArrayList<Integer>(); //須用藍色紅色框框+打X
	ArrayList<Integer> WeekDay_No_tmp= new ArrayList<Integer>();
	ArrayList<Integer> WeekDay_Clear = new ArrayList<Integer>(); //直接清除
	ArrayList<Integer> WeekDay_Clear_tmp= new ArrayList<Integer>();
	/**
	 * These three lists record only the dates whose marker differs from their weekday's default.
	 * Which list means which marker depends on the weekday class, as shown in onDraw. Every tap
	 * moves a date one step through the cycle filled, outlined, none, filled again.
	 */
	ArrayList<String> DateAry = new ArrayList<String>(); //只須用藍色框框
	ArrayList<String> DateAry_NO = new ArrayList<String>(); //只須用紅色框框
	ArrayList<String> UnDateAry = new ArrayList<String>(); //無框框

	/**
	 * Draws the frame in this order: grid lines, weekday labels, date table recalculation,
	 * selection backgrounds, dialog year/month labels, then per-cell circles and numbers. Circles
	 * are drawn before numbers so the digits sit on top of them.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		try{

		// At step 1 the dialog shows the default calendar layout and hides the full one.
		if(Dialog_ScheduleIS.Step == 1){
			Dialog_ScheduleIS.m_LinearLayout_DefaultCalendar.setVisibility(View.VISIBLE);
			Dialog_ScheduleIS.m_LinearLayout_CalendarAll.setVisibility(View.GONE);
		}
		
		// 绘制边框
		canvas.drawPath(surface.boxPath, surface.borderPaint);

		String curStr = getYearAndmonth();
		float x = (surface.width - surface.monthPaint.measureText(curStr)) / 2;
		
		
		// Baseline for the weekday labels, three quarters of the way down the weekday row.
		// monthHeight is zero, so the row starts at the top edge.
		float y = surface.monthHeight + surface.weekHeight * 3 / 4;

		// 绘制星期
		for (int i = 0; i < surface.weekText.length; i++) {
			String text = surface.weekText[i];
			// Offset that centres each label horizontally inside its cell.
			float qq = ((surface.cellWidth - surface.weekPaint.measureText(text)) / 2);
			x = i * surface.cellWidth + qq;
			canvas.drawText(surface.weekText[i], x, y, surface.weekPaint);
		}

		// 设置日期
		calculateDate();

		// 绘制本月以前月份日期的背景与选中的日期的背景
		drawDownOrSelectedBg(canvas);

		// 判断当前显示的月份是否为本月
		calendar.setTime(curDate);
		String textYearmonth=calendar.get(Calendar.YEAR) + "" + calendar.get(Calendar.MONTH);

		calendar.setTime(today);
		String currentMonth = calendar.get(Calendar.YEAR) + ""
				+ calendar.get(Calendar.MONTH);
		if (textYearmonth.equals(currentMonth)) {
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int todayIndex = curStartIndex + day - 1;
		}

		// Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1. The number is
		// followed by a localized unit string.
		Dialog_ScheduleIS.m_TV_Calendar_yyyy.setText(curDate.getYear()+1900+ getResources().getString(R.string.year));
		Dialog_ScheduleIS.m_TV_Calendar_mm.setText(curDate.getMonth()+1+ getResources().getString(R.string.mon));
		// In English the numeric month plus unit is replaced by the month name resource M1 to M12.
		if(getResources().getConfiguration().locale.getLanguage().equals("en")) {
			if(curDate.getMonth()+1==1) {
				Dialog_ScheduleIS.m_TV_Calendar_mm.setText(getResources().getString(R.string.M1));
			}else if(curDate.getMonth()+1==2) {
				Dialog_ScheduleIS.m_TV_Calendar_mm.setText(getResources().getString(R.string.M2));
			}else if(curDate.getMonth()+1==3) {
				Dialog_ScheduleIS.m_TV_Calendar_mm.setText(getResources().getString(R.string.M3));
			}else if(curDate.getMonth()+1==4) {
				Dialog_ScheduleIS.m_TV_Calendar_mm.setText(getResources().getString(R.string.M4));
			}else if(curDate.getMonth()+1==5) {
				Dialog_ScheduleIS.m_TV_Calendar_mm.setText(getResources().getString(R.string.M5));
			}else if(curDate.getMonth()+1==6) {
				Dialog_ScheduleIS.m_TV_Calendar_mm.setText(getResources().getString(R.string.M6));
			}else if(curDate.getMonth()+1==7) {
				Dialog_ScheduleIS.m_TV_Calendar_mm.setText(getResources().getString(R.string.M7));
			}else if(curDate.getMonth()+1==8) {
				Dialog_ScheduleIS.m_TV_Calendar_mm.setText(getResources().getString(R.string.M8));
			}else if(curDate.getMonth()+1==9) {
				Dialog_ScheduleIS.m_TV_Calendar_mm.setText(getResources().getString(R.string.M9));
			}else if(curDate.getMonth()+1==10) {
				Dialog_ScheduleIS.m_TV_Calendar_mm.setText(getResources().getString(R.string.M10));
			}else if(curDate.getMonth()+1==11) {
				Dialog_ScheduleIS.m_TV_Calendar_mm.setText(getResources().getString(R.string.M11));
			}else if(curDate.getMonth()+1==12) {
				Dialog_ScheduleIS.m_TV_Calendar_mm.setText(getResources().getString(R.string.M12));
			}
		}
		

		int i = 0;
		
		
		// Walks all 42 cells row by row. Index i maps to column i % 7 and row i / 7.
		while (i < 42) {
			
			// Days of the previous and next month get borderColor, which has zero alpha, so only
			// the current month's numbers are visible.
			int color = surface.textColor;

				// 绘制上个月日期
				if (isLastMonth(i)) {
					color = surface.borderColor;
				}

				// 绘制下个月日期
				else if (isNextMonth(i)) {
					color = surface.borderColor;
				}
			
			if(color==surface.textColor) {
				

				
				// Builds the zero-padded yyyy-MM-dd key used by the marker lists, for example
				// 2024-03-05. The variable named day holds the year.
				String day=curDate.getYear()+1900+"";
				
				String month=curDate.getMonth()+1+"";
				String date=this.date[i]+"";
				if (month.length()==1){
					month="0"+month;
				}
				if (date.length()==1){
					date="0"+date;
				}
				String date2=day + "-" +month + "-"+date;
				SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Both the cell date and today are parsed at midnight from unpadded strings such
				// as 2024-3-5 0:0:0. This lets compareTo order them by calendar day alone.
				Date Startdate =fm.parse(curDate.getYear()+1900+"-"+(curDate.getMonth()+1)+"-"+this.date[i]+" 0:0:0");
				Calendar curDate_now_start = Calendar.getInstance();
				int day_now=curDate_now_start.get(Calendar.YEAR);
				int month_now=curDate_now_start.get(Calendar.MONTH )+1;
				int date_now=curDate_now_start.get(Calendar.DAY_OF_MONTH);
				Date date_now_start =fm.parse(day_now+"-"+month_now+"-"+date_now+" 0:0:0");
				
				int past_compareRet = 0;
				past_compareRet = Startdate.compareTo(date_now_start);
				//如果啟始當天在日期之前，則畫為灰色
				if (past_compareRet < 0){
					// Days before today are drawn in semi-transparent white with no marker.
					// continue skips the normal number draw at the end of the loop.
					int color_tmp=Color.parseColor("#3Cffffff");
					drawCellText(canvas, i, this.date[i] + "", color_tmp);
					i++;
					continue;
				}
				
				else{
					
					Calendar cal =  Calendar.getInstance();
			        cal.set(Integer.parseInt(day),Integer.parseInt(month)-1,this.date[i]);

			        // Converts Calendar's Sunday = 1 .. Saturday = 7 to Monday = 1 .. Sunday = 7.
			        // For example, Sunday (1) becomes 7 and Wednesday (4) becomes 3.
			        int i_tmp = cal.get(Calendar.DAY_OF_WEEK);
			        int j;
			        
			        if (i_tmp!=1){
			        	j=i_tmp-1;
			        }
			        else{
			        	j=7;
			        }						
					
			        
					//限定只能選到那些日期
					if (WeekDay.indexOf(j)!=-1){
						
						//畫紅色外框
						if (DateAry_NO.indexOf(date2)!=-1){
						//畫紅色內圈外框
							drawCellTextBG(canvas, i, "", Color.parseColor("#f16846"),"STROKE");
						}
						//已畫過無框選紅色內圈
						else if (UnDateAry.indexOf(date2)!=-1){
							// In the WeekDay class: DateAry_NO means outlined, UnDateAry means
							// none, and a date in neither list keeps the default filled circle.
							drawCellTextBG(canvas, i, "", Color.parseColor("#f16846"),"NULL");
						}
						
						//其他情況就是無畫過，直接畫紅色
						else{
							drawCellTextBG(canvas, i, "", Color.parseColor("#f16846"),"FILE");
						}
						
						
					}
					//限定此些日期已不能選取
					else if (WeekDay_No.indexOf(j)!=-1){
						
						//已選過紅色X變成直接填滿
						if (DateAry.indexOf(date2)!=-1){
							// In the WeekDay_No class: DateAry means filled, UnDateAry means none,
							// and a date in neither list keeps the default outlined circle.
							drawCellTextBG(canvas, i, "", Color.parseColor("#f16846"),"FILE");

						}
						//已畫過無框
						else if (UnDateAry.indexOf(date2)!=-1){
							drawCellTextBG(canvas, i, "", Color.parseColor("#f16846"),"NULL");
							
						}
						
						//其他情況就是無畫過，直接畫紅色X
						else{
							drawCellTextBG(canvas, i, "", Color.parseColor("#f16846"),"STROKE");
						}
					}
					
			        
			        else{
	
			     		//已選過藍框變成直接填滿
						if (DateAry.indexOf(date2)!=-1){
							// For other weekdays: DateAry means filled, DateAry_NO means outlined,
							// and a date in neither list has no circle.
							drawCellTextBG(canvas, i, "", Color.parseColor("#f16846"),"FILE");
						}
							
						//已選過紅框內外圈變成直接填滿
						else if (DateAry_NO.indexOf(date2)!=-1){
							//畫紅色外框
							drawCellTextBG(canvas, i, "", Color.parseColor("#f16846"),"STROKE");
						}
							
							
						else{
							drawCellTextBG(canvas, i, "", Color.parseColor("#f16846"),"NULL");
							}
			        }
				
				}
	
			
			}

			// The number is drawn in the cell's text color on top of any circle already drawn.
			drawCellText(canvas, i, this.date[i] + "", color);
			
			i++;
		}
		}catch (Exception e) {
			
		}
		super.onDraw(canvas);
	}

	// 计算日期
	private void calculateDate() {
		// Lays out 42 day numbers and records the first and last shown dates. For a month starting
		// Wednesday with 31 days, cells 0–1 hold the previous month's last two days, cells 2–32
		// hold 1–31, and cells 33–41 hold 1–9 of the next month.
		try{
		int j = 0;

		// 计算当前月份第一天
		calendar.setTime(curDate);
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		// 计算当前月第一天在日历上显示对应的索引
		int curFirstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		// DAY_OF_WEEK minus one gives Sunday = 0; remapping 0 to 7 makes Monday = 1 and Sunday =
		// 7. j = value − 1 is then the column, with Monday = 0.
		if (curFirstDayOfWeek == 0) {
			curFirstDayOfWeek = 7;
		}
		j = curFirstDayOfWeek - 1;
		curStartIndex = j;
		date[j] = 1;

		// 若第一天不是在第一列显示, 前面的日历上需添加上个月的结尾日期
		if (j > 0) {
			// Day 0 rolls the calendar back to the last day of the previous month. Its days are
			// then written backwards from cell j − 1 down to cell 0.
			calendar.set(Calendar.DAY_OF_MONTH, 0);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			for (int i = j - 1; i >= 0; i--) {
				date[i] = day--;
			}
			// The calendar is now in the previous month, so showFirstDate becomes the date in cell
			// 0. When j is 0 it stays on day 1 of the current month.
			calendar.set(Calendar.DAY_OF_MONTH, date[0]);
		}
		showFirstDate = calendar.getTime();

		// 计算当前月最后一天
		calendar.setTime(curDate);
		// Adding a month and then setting day 0 lands on the last day of curDate's month, which
		// gives daysInMonth.
		calendar.add(Calendar.MONTH, 1);
		calendar.set(Calendar.DAY_OF_MONTH, 0);
		int daysInMonth = calendar.get(Calendar.DAY_OF_MONTH);
		for (int i = 1; i < daysInMonth; i++) {
			date[j + i] = i + 1;
		}

		// 计算当前月最后一天在日历上显示对应的索引, 若最后一天不再最后一列显示, 后面的日历上需添加下个月的起始几天
		int last = curEndIndex = j + daysInMonth;

		// Fills the remaining cells with 1, 2, 3 and so on. j is at most 6 and a month has at most
		// 31 days, so curEndIndex is at most 37 and at least five cells always hold next-month
		// days.
		for (int i = last; i < 42; i++) {
			date[i] = i - last + 1;
		}

		// The calendar is on the current month's last day. Adding one day moves it into the next
		// month before the day from cell 41 is applied for showLastDate.
		if (curEndIndex < 42) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		calendar.set(Calendar.DAY_OF_MONTH, date[41]);
		showLastDate = calendar.getTime();
		}catch (Exception e) {
			
		}
	}

	/**
	 * Centres the text horizontally in its cell and puts the baseline at three quarters of the
	 * cell height. Column and row are 1-based here, hence the −1.
	 */
	private void drawCellText(Canvas canvas, int index, String text, int color) {
		try{
		int x = getXByIndex(index);
		int y = getYByIndex(index);

		surface.datePaint.setColor(color);
		float ntmp=(surface.cellWidth - surface.datePaint.measureText(text)) / 2;
		float py = surface.monthHeight + surface.weekHeight + (y - 1) * surface.cellHeight + surface.cellHeight * 3
				/ 4;
		canvas.drawText(text, (x - 1) * surface.cellWidth + ntmp, py, surface.datePaint);
		}catch (Exception e) {
			
		}
	}

	
	
	/**
	 * Draws one day's marker circle in the shared datePaint. FILE means a filled circle, STROKE
	 * means a ring 3 px wide, and NULL draws nothing.
	 */
	private void drawCellTextBG(Canvas canvas, int index, String text, int color,String style) {
		try{
		if (style.equals("NULL"))                                                           return;
		int x = getXByIndex(index);
		int y = getYByIndex(index);

		surface.datePaint.setColor(color);
		float py = surface.monthHeight + surface.weekHeight + (y - 1) * surface.cellHeight + surface.cellHeight * 3
				/ 4;
		
		// Callers pass empty text, so its width is zero and t is the cell's horizontal centre.
		float t=(surface.cellWidth - surface.datePaint.measureText(text)) / 2+ (x - 1) * surface.cellWidth ;
		int tmp=surface.datePaint.getColor();
		
		//取字的像素
		surface.datePaint.setColor(Color.parseColor("#00000000"));
		// Drawn with zero alpha, so nothing visible appears. Only the bounds of the digit "1" are
		// then measured.
		canvas.drawText("1", t, py, surface.datePaint);
		Rect rect = new Rect();

        surface.datePaint.getTextBounds("1", 0, ("1").length(), rect);
        int strW = rect.width();//获取字符串所占的宽度
        int strH = rect.height();//获取字符串所占的高度
		Log.d("alex", "strW="+strW+"  strH="+strH);
        
		
		// Moves the centre up by half the digit height so the radius-30 px circle sits around the
		// number drawn later at baseline py.
		py=py - strH/2;
		//還原顏色
		surface.datePaint.setColor(tmp);
		
		
		//STROKE：空心框;FILE：實心圓;
        if (style.equals("STROKE")){
			surface.datePaint.setStrokeWidth(3);
			surface.datePaint.setStyle(Paint.Style.STROKE);
        }
        else if (style.equals("FILE")){
			surface.datePaint.setStyle(Paint.Style.FILL);
        
        }
        
        canvas.drawCircle(t, py, 30, surface.datePaint);
        

		// datePaint is shared with drawCellText, so fill style and the normal stroke width are
		// restored. Without this, a STROKE call would leave the following numbers drawn as
		// outlines.
		surface.datePaint.setStyle(Paint.Style.FILL);
		surface.datePaint.setStrokeWidth(surface.borderWidth);
		
		}catch (Exception e) {
			
		}
	}
	
	/**
	 * Fills a cell rectangle inset by borderWidth on the left and top, so the grid lines stay
	 * visible.
	 */
	private void drawCellBg(Canvas canvas, int index, int color) {
		try{
		int x = getXByIndex(index);
		int y = getYByIndex(index);

		surface.cellBgPaint.setColor(color);
		float left = surface.cellWidth * (x - 1) + surface.borderWidth;
		float top = surface.monthHeight + surface.weekHeight + (y - 1) * surface.cellHeight + surface.borderWidth;
		canvas.drawRect(left, top, left + surface.cellWidth - surface.borderWidth, top + surface.cellHeight
				- surface.borderWidth, surface.cellBgPaint);
		
		}catch (Exception e) {
			
		}
	}

	// 选中标示日期背景
	private void drawDownOrSelectedBg(Canvas canvas) {
		// Paints the pressed cell, then the selected range. When either end of the selection is
		// not found among the shown cells, the range is stretched to cell 0 or cell 41.
		try{
		if (downDate != null) {
			drawCellBg(canvas, downIndex, surface.cellDownColor);
		}

		// Skips the range when the selection lies entirely before the first shown date or after
		// the last one.
		if (selectedEndDate.before(showFirstDate)) {
			// 选中日期在本月之前
		} else if (selectedStartDate.after(showLastDate)) {
			// 选中日期在本月之后
		} else {

			// 本月份中的选中日期或左右的月份中含有选中
			int[] index = { -1, -1 };

			// 上个月
			calendar.setTime(curDate);
			// The search runs segment by segment: previous-month cells, then the current month,
			// then next-month cells. It stops once the end index is found, and each segment needs
			// the calendar set to its own month.
			calendar.add(Calendar.MONTH, -1);
			findSelectedIndex(0, curStartIndex, calendar, index);

			// 本月
			if (index[1] == -1) {
				calendar.setTime(curDate);
				findSelectedIndex(curStartIndex, curEndIndex, calendar, index);
			}

			// 下个月
			if (index[1] == -1) {
				calendar.setTime(curDate);
				calendar.add(Calendar.MONTH, 1);
				findSelectedIndex(curEndIndex, 42, calendar, index);
			}

			if (index[0] == -1) {
				index[0] = 0;
			}

			if (index[1] == -1) {
				index[1] = 41;
			}

			for (int i = index[0]; i <= index[1]; i++) {
				drawCellBg(canvas, i, surface.cellSelectedColor);
			}
		}
		}catch (Exception e) {
			
		}
	}

	/**
	 * Sets the given calendar to each cell's day in turn and compares the resulting Date with the
	 * selection ends. compareTo needs equal milliseconds, so the time-of-day carried by the
	 * calendar must match for a hit.
	 */
	private void findSelectedIndex(int start, int end, Calendar calendar,
			int[] index) {
		try{
		Date date;
		for (int i = start; i < end; i++) {
			calendar.set(Calendar.DAY_OF_MONTH, this.date[i]);
			date = calendar.getTime();

			// The start is recorded without stopping, so a start and end in the same segment are
			// both found in one pass.
			if (date.compareTo(selectedStartDate) == 0) {
				index[0] = i;
			}
			if (date.compareTo(selectedEndDate) == 0) {
				index[1] = i;
				break;
			}
		}
		}catch (Exception e) {
			
		}
	}

	public Date getSelectedStartDate() {
		return selectedStartDate;
	}

	public Date getSelectedEndDate() {
		return selectedEndDate;
	}

	/**
	 * Cells before the first day of the month belong to the previous month.
	 */
	private boolean isLastMonth(int index) {
		return index < curStartIndex;
	}

	/**
	 * Cells from curEndIndex onwards belong to the next month.
	 */
	private boolean isNextMonth(int index) {
		return index >= curEndIndex;
	}

	/**
	 * 1-based column. For example, index 15 gives column 2.
	 */
	private int getXByIndex(int index) {
		return index % 7 + 1;
	}

	/**
	 * 1-based row. For example, index 15 gives row 3.
	 */
	private int getYByIndex(int index) {
		return index / 7 + 1;
	}

	/**
	 * Returns the year, a dash and the localized month name from monthText.
	 */
	public String getYearAndmonth() {
		calendar.setTime(curDate);
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH);
		return y + "-" + surface.monthText[m];
	}
	
	/**
	 * Moves the shown month back by one and redraws. Nothing changes when the shown month is the
	 * current month or earlier in the current year, so navigation never goes before the current
	 * month.
	 */
	public String clickLeftMonth() {
		Calendar calendar = Calendar.getInstance();
		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH) + 1;
		int selectMonth = curDate.getMonth() + 1;
		int selectYear = curDate.getYear() + 1900;
		if (selectMonth<=nowMonth && selectYear == nowYear)
			return getYearAndmonth();
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, -1);
		curDate = calendar.getTime();
		invalidate();
		return getYearAndmonth();
	}

	/**
	 * Moves the shown month forward by one and redraws. Nothing changes once the shown month is
	 * the same month next year. For example, starting in March, navigation stops at March of the
	 * following year.
	 */
	public String clickRightMonth() {
		Calendar calendar = Calendar.getInstance();
		int nowMonth = calendar.get(Calendar.MONTH) + 1;
		int nowYear = calendar.get(Calendar.YEAR);
		int selectYear = curDate.getYear() + 1900;
		int selectMonth = curDate.getMonth() + 1;
		if (selectYear == nowYear+1 && selectMonth==nowMonth)
			return getYearAndmonth();
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, 1);
		curDate = calendar.getTime();
		invalidate();
		return getYearAndmonth();
	}

	// 设置按下的日期
	private void setSelectedDateByCoor(float x, float y) {
		// Turns a touch point into downIndex and downDate. Touches in the weekday header leave
		// downDate as it was and only redraw.
		try{
		if (y > surface.monthHeight + surface.weekHeight) {
			// cellWidth is width / 8.5, so seven columns fill only part of the width. For example,
			// with a width of 540 and cellWidth of about 63.5, x = 100 gives column 2.
			int orderX = (int) (Math.floor(x / surface.cellWidth) + 1);
			// The strip right of the seventh column holds no cell.
			if (orderX > 7) {
				downDate = null;
				invalidate();
				return;
			}
			// Row counted from below the header. With a 91 px header and 101.5 px rows, y = 300
			// gives floor(209 / 101.5) + 1 = 3.
			int orderY = (int) (Math.floor((y - (surface.monthHeight + surface.weekHeight))
					/ Float.valueOf(surface.cellHeight)) + 1);
			// Column 2, row 3 gives 7 × 2 + 1 = 15.
			downIndex = 7 * (orderY - 1) + orderX-1;
			Log.d("ContentValues", "downIndex:" + downIndex);
			calendar.setTime(curDate);
			// Cells of the adjacent months shift the calendar month so downDate names the real
			// date.
			if (isLastMonth(downIndex)) {
				calendar.add(Calendar.MONTH, -1);
			} else if (isNextMonth(downIndex)) {
				calendar.add(Calendar.MONTH, 1);
			}
			calendar.set(Calendar.DAY_OF_MONTH, date[downIndex]);
			downDate = calendar.getTime();
			
		}
		invalidate();
		}catch (Exception e) {
			
		}
	}

	/**
	 * Set on ACTION_DOWN and consumed on ACTION_UP, where a completed marker tap clears it.
	 */
	private Date downDate;// 按下选中的时间
	private int downIndex;// 按下选中的索引

	private Date showFirstDate, showLastDate;// 显示的起始日期, 结束日期

	/**
	 * X position of the last ACTION_DOWN, compared against the ACTION_UP position to detect a
	 * swipe.
	 */
	float firstX = 0;

	/**
	 * Returning true keeps the gesture's later events coming to this View. ACTION_UP then decides
	 * between a swipe, which changes the month, and a tap, which changes a marker.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				firstX = event.getX();
				setSelectedDateByCoor(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_UP:
				
				
				float secondX = event.getX();
				Log.e("Down/UP", firstX + "/" + secondX);
				// A horizontal move of more than one cell width counts as a swipe. Moving left
				// shows the next month and moving right shows the previous month.
				if (Math.abs(firstX - secondX) > surface.cellWidth) {
					if (secondX < firstX) {
						Calendar calendar = Calendar.getInstance();
						int nowYear = calendar.get(Calendar.YEAR);
						int nowMonth = calendar.get(Calendar.MONTH) + 1;
						int selectMonth = curDate.getMonth() + 1;
						int selectYear = curDate.getYear();
						if (selectMonth==nowMonth && selectYear == nowYear)
							return false;
						String date[] = clickRightMonth().split("-");
						if (date != null)
							return true;
					} else {
						Calendar calendar = Calendar.getInstance();
						int nowYear = calendar.get(Calendar.YEAR);
						int nowMonth = calendar.get(Calendar.MONTH);
						int selectMonth = curDate.getMonth() + 1;
						int selectYear = curDate.getYear();
						if (selectMonth == 1 && selectYear == nowYear)
							return false;
						String date[] = clickLeftMonth().split("-");
						if (date != null)
							return true;
					}

				} else {
					// 设置选中日期
					
					
					
					if (downDate != null) {//如按下的日期非空

						// A tap makes a single-day selection, so the start and end are the same
						// date.
						selectedStartDate = selectedEndDate = downDate;// 起始日期与截止日期相同
						int m =downDate.getMonth() + 1;//月為downDate+1
						int d =downDate.getDate();//日為downDate
						int y=downDate.getYear()+1900;//年為downDate+1900
						

						String m2=m+"";
						if (m2.length()==1){
							m2="0"+m2;
						}
						String d2=d+"";
						if (d2.length()==1){
							d2="0"+d2;
						}
						
						
						
						// Taps on the previous or next month's cells are ignored and return false.
						if(m == curDate.getMonth() + 1) {//如果選到的月和現在所在的月相同
							if(PickNumAry.contains(downIndex+"")==false)
								PickNumAry.add(downIndex+"");
							else {
								int index=PickNumAry.indexOf(downIndex+"");  
								PickNumAry.remove(index);
							}
							
							
						}
						else
							return false;
						
						
						// cal keeps the current time-of-day but only its DAY_OF_WEEK is read. Past
						// days, checked just below, return early with the markers unchanged.
						Calendar cal =  Calendar.getInstance();
				        cal.set(y,m-1,d);
				        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						int past_compareRet = 0;
						Date curDate_start =fm.parse(y+"-"+m+"-"+d+" 0:0:0");
						
						
						Calendar curDate_now_start = Calendar.getInstance();
						int day_now=curDate_now_start.get(Calendar.YEAR);
						int month_now=curDate_now_start.get(Calendar.MONTH )+1;
						int date_now=curDate_now_start.get(Calendar.DAY_OF_MONTH);
						Date date_now_start =fm.parse(day_now+"-"+month_now+"-"+date_now+" 0:0:0");
						past_compareRet = curDate_start.compareTo(date_now_start);
						if (past_compareRet < 0){
							return true;
						}
						else{

							// Same Monday = 1 .. Sunday = 7 mapping as in onDraw, so the weekday
							// class here matches the one used for drawing.
							int i_tmp = cal.get(Calendar.DAY_OF_WEEK);
					        int j;
					        if (i_tmp!=1){
					        	j=i_tmp-1;
					        }
					        else{
					        	j=7;
					        }		
					        
							if (WeekDay.indexOf(j)!=-1){
									
									//確認此天是否已標記過，如過未標記過就新增進去
									int x1=DateAry_NO.indexOf(y+"-"+m2+"-"+d2);
									// For WeekDay dates: neither list (filled) goes to DateAry_NO
									// (outlined), DateAry_NO goes to UnDateAry (none), and
									// UnDateAry is removed (filled again).
									int y1=UnDateAry.indexOf(y+"-"+m2+"-"+d2);
									if (x1==-1&&y1==-1)
										DateAry_NO.add(y+"-"+m2+"-"+d2);
							    	
									//已變成直接填滿則清除
									else{
							        //在 紅色→無 狀態
										if (x1!=-1){
											//原本是紅色內外圈變成直接填滿再變成無外加打X
											DateAry_NO.remove(x1);
											UnDateAry.add(y+"-"+m2+"-"+d2);
										}
							    	
									//在 無→藍色內外圈 狀態
										else if (y1!=-1){
											
											UnDateAry.remove(y1);
										}
							    	
							    	
									}
								
								}
					         
								//限定此些日期已不能選取
								else if (WeekDay_No.indexOf(j)!=-1){
									// For WeekDay_No dates: neither list (outlined) goes to
									// UnDateAry (none), UnDateAry goes to DateAry (filled), and
									// DateAry is removed (outlined again).
									int x1=DateAry.indexOf(y+"-"+m2+"-"+d2);
									int y1=UnDateAry.indexOf(y+"-"+m2+"-"+d2);
									//確認此天是否已標記過，如過未標記過就新增進去
									if (x1==-1&&y1==-1)
										UnDateAry.add(y+"-"+m2+"-"+d2);
									else{
							        //在 藍色→無 狀態
										if (x1!=-1){
											
											//原本是藍色內外圈變成無外加打X
											DateAry.remove(x1);
											
										}
							    	
									//在 無→紅色內外圈 狀態
										else if (y1!=-1){
								        
											UnDateAry.remove(y1);
											DateAry.add(y+"-"+m2+"-"+d2);
								        }
							    	
									}
								}
								
							
								else{

						    	//若陣列中找不到此筆資滿，就加入
									
									int x1=DateAry.indexOf(y+"-"+m2+"-"+d2);
									// For other dates: neither list (none) goes to DateAry
									// (filled), DateAry goes to DateAry_NO (outlined), and
									// DateAry_NO is removed (none again).
									int y1=DateAry_NO.indexOf(y+"-"+m2+"-"+d2);
									//確認此天是否已標記過，如過未標記過就新增進去
									if (x1==-1&&y1==-1)
										DateAry.add(y+"-"+m2+"-"+d2);
							    	
									else{
							        //在 藍色→無 狀態
										if (x1!=-1){
											
											//原本是藍色內外圈變成無外加打X
											DateAry.remove(x1);
											DateAry_NO.add(y+"-"+m2+"-"+d2);
										}
							    	
									//在 無→紅色內外圈 狀態
										else if (y1!=-1){
								        
											DateAry_NO.remove(y1);
								        }
							    	}
							    	
						    	}
							
							
							
							}
						
						// Clearing downDate stops the pressed-cell background from being drawn on
						// the redraw.
						downDate = null;
						invalidate();

					}
				}
				break;
			}


		} catch (Exception e) {
		}
		// Any exception in the gesture handling is caught here and the event is still reported as
		// consumed.
		return true;
	}

	/**
	 * Holds the colors, sizes and paints shared by every draw method. Its sizes are valid only
	 * after init runs from onLayout.
	 */
	private class Surface {
		public int bgColor = Color.parseColor("#7a7f85");// 整体背景色
		private int textColor = Color.WHITE;// 绘制文字颜色
		private int btnColor = Color.parseColor("#666666");
		/**
		 * Zero alpha: grid lines and adjacent-month numbers drawn in this color are invisible.
		 */
		private int borderColor = Color.parseColor("#00000000");// 边框线条颜色
		public int todayNumberColor = Color.RED;// 当天文字颜色
		public int cellDownColor = Color.parseColor("#00000000");// 按下单元格颜色
		public int cellSelectedColor = Color.parseColor("#00000000");// 选中单元格背景色
		public float density;// 屏幕密度
		public int width, height;// View宽高
		public float cellWidth, cellHeight;// 单元格宽高
		public float monthHeight;// 月份显示区域高度
		public float weekHeight;// 星期显示区域高度
		public Paint monthPaint;// 月份画笔
		public Paint weekPaint;// 星期画笔
		public Paint datePaint;// 文字画笔
		public float borderWidth;// 边框线条宽度
		public Path boxPath;
		public Paint monthChangeBtnPaint;
		public Paint borderPaint;
		public Paint cellBgPaint;
		/**
		 * Weekday labels W1 to W7 from resources, in column order starting with Monday to match
		 * calculateDate.
		 */
		public String[] weekText = {getResources().getString(R.string.W1),getResources().getString(R.string.W2),getResources().getString(R.string.W3),getResources().getString(R.string.W4),getResources().getString(R.string.W5),getResources().getString(R.string.W6),getResources().getString(R.string.W7)};
		public String[] monthText = {getResources().getString(R.string.M1),getResources().getString(R.string.M2),getResources().getString(R.string.M3),getResources().getString(R.string.M4),getResources().getString(R.string.M5),getResources().getString(R.string.M6),getResources().getString(R.string.M7),getResources().getString(R.string.M8),getResources().getString(R.string.M9),getResources().getString(R.string.M10),getResources().getString(R.string.M11),getResources().getString(R.string.M12)};

		/**
		 * Derives cell sizes from the view size and rebuilds every paint and the grid path. It
		 * must run again whenever width or height changes.
		 */
		public void init() {

			// The first cellHeight is a provisional value used only to size the weekday row. For
			// height 700 it is 100, giving weekHeight = 100 × 1.3 × 0.7 = 91 and final rows of
			// (700 − 91) / 6 = 101.5.
			cellHeight = height / 7f; 

			// 文本+月份
			this.monthHeight = 0;
			// 星期
			this.weekHeight = (float) ((cellHeight + (cellHeight * 0.3f)) * 0.7);
			this.cellHeight = (height - monthHeight - weekHeight) / 6;

			// Dividing by 8.5 leaves an empty strip to the right of the seventh column, which
			// setSelectedDateByCoor treats as no cell.
			this.cellWidth = width / 8.5f;

			// 边框画笔
			borderPaint = new Paint();
			borderPaint.setColor(borderColor);
			borderPaint.setStyle(Paint.Style.STROKE);
			// Half a density-independent pixel, but never thinner than 1 px.
			borderWidth = (float) (density * .5f);
			borderWidth = (float) (borderWidth < 1 ? 1 : borderWidth);
			borderPaint.setStrokeWidth(borderWidth);

			// 年月柱画笔
			this.monthPaint = new Paint();
			monthPaint.setColor(this.textColor);
			monthPaint.setAntiAlias(true);
			float textsize = this.cellHeight * 0.4f;
			Log.d("ContentValues", "text size:" + textsize);
			monthPaint.setTextSize(textsize);

			// 星期柱画笔
			this.weekPaint = new Paint();
			this.weekPaint.setColor(this.textColor);
			this.weekPaint.setAntiAlias(true);
			float fweekfont = 0.4f;
			// Japanese uses a smaller weekday font ratio, 0.3 instead of 0.4.
			if ( getResources().getConfiguration().locale.getLanguage().equals("ja")){
				fweekfont = 0.3f;
				
			}
			this.weekPaint.setTextSize(this.weekHeight * fweekfont);
			
			// 日期画笔
			this.datePaint = new Paint();
			this.datePaint.setColor(this.textColor);
			this.datePaint.setAntiAlias(true);
			textsize = this.cellHeight * 0.3f;
			this.datePaint.setTextSize(textsize);

			// 边框路径
			this.boxPath = new Path();

			//繪製面板外框
			this.boxPath.rLineTo(width, 0);

			//這是用來畫星期和日期面板之間的線
			this.boxPath.moveTo(0, this.monthHeight + this.weekHeight);
			
			// The line under the weekday row, separating labels from dates.
			this.boxPath.rLineTo(width, 0);

			float startx, starty;
			// Each pass adds one horizontal row divider and one vertical column divider, for i = 1
			// to 5. The sixth vertical divider is added after the loop.
			for (int i = 1; i < 6; i++) {
				startx=0;
				
				starty= this.monthHeight + this.weekHeight;
				//将画笔抬起来挪到某个位置，用来画线之用
				this.boxPath.moveTo(startx, starty + this.cellHeight * i);
				
				this.boxPath.rLineTo(width, 0);
				
				startx=this.cellWidth * i;
				starty=this.monthHeight;
				this.boxPath.moveTo(startx, starty );
				
				this.boxPath.rLineTo(0, height - this.monthHeight );
			}
			
			
			
			
			this.boxPath.moveTo(this.cellWidth * 6,this.monthHeight );
			this.boxPath.rLineTo(0, height - this.monthHeight );

			monthChangeBtnPaint = new Paint();
			monthChangeBtnPaint.setAntiAlias(true);// 抗锯齿。
			monthChangeBtnPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			monthChangeBtnPaint.setColor(btnColor);

			// Paint used by drawCellBg, whose color is replaced on every call.
			cellBgPaint = new Paint();
			cellBgPaint.setAntiAlias(true); // 抗锯齿
			cellBgPaint.setStyle(Paint.Style.FILL);
			cellBgPaint.setColor(cellSelectedColor);
		}
	}
}

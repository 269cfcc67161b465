/*
 * Fills the date wheels in a layout with string adapters and reads them back. Each current index
 * maps to a value by an offset: years from 1990, months and days from 1, hours and minutes from 0.
 * The year and month wheels share one listener that rebuilds the day wheel, so the days always
 * match the chosen month.
 */
package com.obvozo.app.wheelDate;

import android.view.View;

import com.obvozo.app.R;
import com.obvozo.app.wheelCity.ArrayWheelAdapter;
import com.obvozo.app.wheelCity.OnWheelChangedListener;
import com.obvozo.app.wheelCity.WheelView;

import java.util.Calendar;

/**
 * 日期（及时间）选择：在 R.layout.timepicker 的年、月、日、时、分五个滚轮上选，
 * 年或月变了就按当月天数重排日滚轮。getTime 给出 "yyyy-MM-dd HH:mm"（hasTime 为 false 时只有
 * "yyyy-MM-dd"）。screenheight 需在 initDateTimePicker 之前设好，字号随屏高。
 */
public class WheelMain {
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private View view;
	private boolean hasTime;
	/**
	 * Must be set before initDateTimePicker. For 1920 px with time and scaledDensity 3: 1920/100 =
	 * 19 in integer division, times 3 is 57, divided by 3 gives 19 sp; left at 0, the size is 0.
	 */
	public int screenheight;
	private int textSize;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;

	public WheelMain(View view, boolean hasTime) {
		this.view = view;
		this.hasTime = hasTime;
	}

	/**
	 * @param month 从 0 开始（一月为 0），与 Calendar.MONTH 相同
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		// 五列时字高取屏高的 3%，三列时取 4%（换成 sp）
		textSize = (int) (screenheight / 100 * (hasTime ? 3 : 4)
				/ view.getResources().getDisplayMetrics().scaledDensity);

		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setViewAdapter(numbers(START_YEAR, END_YEAR, "%d"));
		// A year outside 1990..2100 gives an index that setCurrentItem ignores, leaving the wheel
		// where it was.
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setViewAdapter(numbers(1, 12, "%02d"));
		wv_month.setCurrentItem(month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		// Sizes the day wheel for the starting year and month before any listener is attached.
		updateDays();
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener daysListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Added after the initial setCurrentItem calls, so those calls do not trigger rebuilds.
		wv_year.addChangingListener(daysListener);
		wv_month.addChangingListener(daysListener);

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		// Without time, the hour and minute wheels get no adapter and are hidden, and getTime does
		// not read them.
		if (hasTime) {
			wv_hours.setViewAdapter(numbers(0, 23, "%02d"));
			wv_hours.setCurrentItem(h);
			wv_mins.setViewAdapter(numbers(0, 59, "%02d"));
			wv_mins.setCurrentItem(m);
		} else {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
	}

	/** 日滚轮按所选年月的天数重排，原来的日超出时停在月末 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, the month and day 1 define the
		// date.
		calendar.clear();
		calendar.set(wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem(), 1);
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the day index but caps it at the month's end: index 30 moved to a 28-day month
		// becomes 27.
		int day = Math.min(wv_day.getCurrentItem(), maxDay - 1);
		wv_day.setViewAdapter(numbers(1, maxDay, "%02d"));
		// setViewAdapter does not reset currentItem, so this call restores the selection and
		// applies the cap.
		wv_day.setCurrentItem(day);
	}

	private ArrayWheelAdapter<String> numbers(int from, int to, String format) {
		String[] items = new String[to - from + 1];
		for (int i = 0; i < items.length; i++) {
			// numbers(1, 12, "%02d") gives 01 to 12; row i shows from + i.
			items[i] = String.format(format, from + i);
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				view.getContext(), items);
		// textSize must already be set, which initDateTimePicker does before it builds any
		// adapter.
		adapter.setTextSize(textSize);
		return adapter;
	}

	public String getTime() {
		// Month and day indexes start at 0, hence the +1: month index 2 and day index 4 print as
		// 03 and 05.
		String date = String.format("%d-%02d-%02d",
				wv_year.getCurrentItem() + START_YEAR,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
		if (!hasTime) {
			return date;
		}
		return date + String.format(" %02d:%02d", wv_hours.getCurrentItem(),
				wv_mins.getCurrentItem());
	}
}

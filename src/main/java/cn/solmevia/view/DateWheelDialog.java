/*
 * Shows year, month and day wheels, and keeps the choice between YEARS years back and today. The
 * constructor fixes today's date as the upper bound and picks the starting year, month and day.
 * show attaches one NumberAdapter to each wheel. At the end of any fling, the shared listener
 * reads all three wheels into year, month and day, then calls refill. refill narrows the month and
 * day ranges to what that year and month allow, clamps the values into them and moves the wheels
 * to match. Confirming formats and reports the three fields.
 */
package cn.solmevia.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cn.solmevia.R;

import com.renvitro.views.wheel.TosGallery;
import com.renvitro.views.wheel.WheelView;

/**
 * Date picker: year / month / day wheels (the program's WheelView) from YEARS years back up to
 * today; no day after today can be picked. It opens at the given date ("yyyy-MM-dd"), or today
 * when there is none. Confirming reports year, month (1-12), day and the date as "yyyy-MM-dd".
 */
public class DateWheelDialog {

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day, String date);
    }

    /**
     * Years before the current one on the year wheel; with 30, the wheel holds 31 years.
     */
    private static final int YEARS = 30;

    private final Context context;
    private final OnDateSelectedListener listener;
    /**
     * Fixed when the dialog is constructed, not when it is shown.
     */
    private final int maxYear;
    private final int maxMonth;
    private final int maxDay;
    private int year;
    private int month;
    private int day;

    private NumberAdapter yearAdapter;
    private NumberAdapter monthAdapter;
    private NumberAdapter dayAdapter;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    public DateWheelDialog(Activity activity, String date, OnDateSelectedListener listener) {
        this.context = activity;
        this.listener = listener;
        Calendar today = Calendar.getInstance();
        maxYear = today.get(Calendar.YEAR);
        maxMonth = today.get(Calendar.MONTH) + 1;
        maxDay = today.get(Calendar.DAY_OF_MONTH);
        Calendar start = Calendar.getInstance();
        Date d = parse(date);
        // A missing, malformed or future date leaves start at today.
        if (d != null && !d.after(today.getTime())) {
            start.setTime(d);
        }
        // An earlier year is clamped up to the first year on the wheel, while its month and day
        // are kept; a date 40 years back opens at maxYear - 30.
        year = Math.max(start.get(Calendar.YEAR), maxYear - YEARS);
        month = start.get(Calendar.MONTH) + 1;
        day = start.get(Calendar.DAY_OF_MONTH);
    }

    public void show(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.profile_date_wheel);
        yearWheel = (WheelView) dialog.findViewById(R.id.wheelYear);
        monthWheel = (WheelView) dialog.findViewById(R.id.wheelMonth);
        dayWheel = (WheelView) dialog.findViewById(R.id.wheelDay);
        Button sureButton = (Button) dialog.findViewById(R.id.btnSure);

        // The ranges start full; refill narrows them to the current year and month before the
        // dialog appears.
        yearAdapter = new NumberAdapter(context, maxYear - YEARS, maxYear, "年");
        monthAdapter = new NumberAdapter(context, 1, 12, "月");
        dayAdapter = new NumberAdapter(context, 1, 31, "日");
        yearWheel.setAdapter((SpinnerAdapter) yearAdapter);
        monthWheel.setAdapter((SpinnerAdapter) monthAdapter);
        dayWheel.setAdapter((SpinnerAdapter) dayAdapter);
        refill();

        TosGallery.OnEndFlingListener onFling = new TosGallery.OnEndFlingListener() {
            @Override
            public void onEndFling(TosGallery v) {
                // All three wheels are read on any fling, so one listener serves every wheel.
                year = yearAdapter.valueAt(yearWheel.getSelectedItemPosition());
                month = monthAdapter.valueAt(monthWheel.getSelectedItemPosition());
                day = dayAdapter.valueAt(dayWheel.getSelectedItemPosition());
                refill();
            }
        };
        yearWheel.setOnEndFlingListener(onFling);
        monthWheel.setOnEndFlingListener(onFling);
        dayWheel.setOnEndFlingListener(onFling);

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // The date string is zero-padded; month 3 and day 7 come out as 03 and 07.
                    listener.onDateSelected(year, month, day,
                            String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
                }
            }
        });
        dialog.show();
    }

    /** Months and days as far as the chosen year and month allow, the selection kept within them. */
    private void refill() {
        // Example: today is month 5, day 10. Choosing maxYear with month 8 clamps the month to 5
        // and the day to at most 10.
        int lastMonth = year == maxYear ? maxMonth : 12;
        month = Math.min(month, lastMonth);
        Calendar c = Calendar.getInstance();
        // clear drops the time fields, so the month's actual maximum is read from day 1 of that
        // month; month 2 gives 28 or 29 depending on the year.
        c.clear();
        c.set(year, month - 1, 1);
        int lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == maxYear && month == maxMonth) {
            lastDay = maxDay;
        }
        // A day past the new month's end is pulled back; day 31 with month 4 becomes 30.
        day = Math.min(day, lastDay);
        monthAdapter.setRange(1, lastMonth);
        dayAdapter.setRange(1, lastDay);
        // Selections are set after the ranges change, so each index fits the new count.
        yearWheel.setSelection(yearAdapter.indexOf(year));
        monthWheel.setSelection(monthAdapter.indexOf(month));
        dayWheel.setSelection(dayAdapter.indexOf(day));
    }

    private static Date parse(String date) {
        if (date == null || date.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Strict parsing rejects a day past a month's end instead of rolling it into the next
        // month.
        f.setLenient(false);
        try {
            return f.parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** The numbers from..to, each shown with its unit. */
    private static final class NumberAdapter extends BaseAdapter {
        private final Context context;
        private final String unit;
        private int from;
        private int to;

        NumberAdapter(Context context, int from, int to, String unit) {
            this.context = context;
            this.from = from;
            this.to = to;
            this.unit = unit;
        }

        void setRange(int from, int to) {
            if (this.from != from || this.to != to) {
                this.from = from;
                this.to = to;
                notifyDataSetChanged();
            }
        }

        int valueAt(int position) {
            // A negative position is read as the first value.
            return from + Math.max(0, position);
        }

        int indexOf(int value) {
            // A value is clamped to the range; with 1..30, the value 31 gives index 29 and 0 gives
            // index 0.
            return Math.max(0, Math.min(value, to) - from);
        }

        @Override
        public int getCount() {
            return to - from + 1;
        }

        @Override
        public Object getItem(int position) {
            return from + position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv;
            // A recycled TextView is reused, so styling is applied only to new views.
            if (convertView instanceof TextView) {
                tv = (TextView) convertView;
            } else {
                tv = new TextView(context);
                // 8 dp converted to pixels and rounded to the nearest pixel.
                int pad = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
                tv.setPadding(pad, pad, pad, pad);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tv.setTextColor(Color.BLACK);
                tv.setSingleLine(true);
                tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            tv.setText((from + position) + unit);
            return tv;
        }
    }
}

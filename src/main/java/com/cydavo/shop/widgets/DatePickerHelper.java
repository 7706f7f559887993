/*
 * Shows a DatePicker inside a ConfirmDialog and, on confirm, writes the chosen date into a
 * TextView. Each show() builds a fresh picker seeded from startTime and a fresh dialog. The
 * default confirm action formats the date as the month name, day and year, joined by commas.
 */
package com.cydavo.shop.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.ttcom.widgets.ConfirmDialog;
import com.cydavo.ttutil.NumberUtils;

public class DatePickerHelper {

    /**
     * Indexed by DatePicker's zero-based month, so 0 maps to Jan and 11 to Dec.
     */
    private String[] MONTHS = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private DatePicker datePicker;
    private String selectedDate;
    private String title;
    private Context context;
    private TextView dateView;
    private ConfirmDialog dialog;
    private String startTime;
    /**
     * When it is non-null it replaces the default confirm action, so dateView is not written and
     * the dialog is not dismissed by this class.
     */
    private View.OnClickListener confirmListener;

    public DatePickerHelper(Context context, TextView tvShowDate, String title, String startTime) {
        this.context = context;
        this.title = title;
        this.dateView = tvShowDate;
        this.startTime = startTime;

    }

    private void initDatePicker() {
        datePicker = (DatePicker) LayoutInflater.from(context).inflate(R.layout.item_datepicker, null);

        datePicker.setCalendarViewShown(false);
        //int year, int monthOfYear, int dayOfMonth
        datePicker.init(NumberUtils.toInt(startTime.split(",")[2]), NumberUtils.toInt(startTime.split(",")[0]) - 1, NumberUtils.toInt(startTime.split(",")[1]), new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        });
    }

    public void show() {

        initDatePicker();
        dialog = new ConfirmDialog(context);
        dialog.setCancelable(true);
        if (confirmListener != null) {
            dialog.setTitle(title);
            dialog.setContentView(datePicker);
            dialog.setPositiveButton(context.getResources().getString(R.string.confirm), confirmListener);
        } else {
            dialog.setTitle(title);
            dialog.setContentView(datePicker);
            dialog.setPositiveButton(context.getResources().getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth();
                    int day = datePicker.getDayOfMonth();
                    // For month index 2 and day 9, the text starts with "Mar,9," and the year
                    // follows.
                    selectedDate = String.format("%s,%s,%s", getMonthName(month), String.valueOf(day), String.valueOf(year));

                    dateView.setText(selectedDate);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    private String getMonthName(int monthIndex) {
        return MONTHS[monthIndex ];
    }
}

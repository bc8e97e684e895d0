/*
 * Shows a date picker preset from string arguments and passes the chosen date back to the
 * activity, which must implement SelectDate.
 */
package com.calladex.cloud.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{
    private String strYear;
    private String strMonth;
    private String strDay;

    SelectDate selectDateLisner;

    public interface SelectDate {
        public void onDate(int year, int monthOfYear, int dayOfMonth);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        selectDateLisner = (SelectDate)getActivity();
        final Calendar mCurDate = Calendar.getInstance();

        Bundle data = getArguments();
        if(data != null) {
            strYear = data.getString("YEAR", "");
            strMonth = data.getString("MONTH", "");
            strDay = data.getString("DAY", "");
        }

        int mYear = Integer.valueOf(strYear);
        // The arguments hold a 1-based month while the dialog uses 0-based months, and onDateSet
        // adds the 1 back, so MONTH "3" opens on March and returns 3.
        int mMonth = Integer.valueOf(strMonth)-1;
        int mDay = Integer.valueOf(strDay);

        return new DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        selectDateLisner.onDate(year, monthOfYear+1, dayOfMonth);
    }
}

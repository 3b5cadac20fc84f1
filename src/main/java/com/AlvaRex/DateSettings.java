package com.AlvaRex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Locale;

/**
 * Puts the date chosen in PickerDialogs into the news date field, as yyyy-MM-dd.
 */
public class DateSettings implements DatePickerDialog.OnDateSetListener {
    Context context;

    public DateSettings(Context context) {
        this.context = context;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        EditText txtdate = ((Activity) context).findViewById(R.id.txtdatenews);
        // month counts from 0
        txtdate.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
    }
}

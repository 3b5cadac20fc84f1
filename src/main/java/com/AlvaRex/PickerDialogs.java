/*
 * Opens a date-picker dialog preset to today's date on the device, and passes the picked date to a
 * DateSettings listener built with the hosting activity.
 */
package com.AlvaRex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

    public class PickerDialogs extends DialogFragment {



        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            DateSettings settings=new DateSettings(getActivity());

            final Calendar calendar=Calendar.getInstance();
            int year=calendar.get(Calendar.YEAR);
            // Calendar months count from 0, which is what DatePickerDialog expects.
            int month=calendar.get(Calendar.MONTH);
            int day=calendar.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(),settings,year,month,day);
        }


    }

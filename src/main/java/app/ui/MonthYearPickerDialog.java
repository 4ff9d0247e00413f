/*
 * Date picker dialog for choosing only month and year. hideDayColumn uses reflection to find the
 * parent dialog's picker field and hides any day-selector field it recognises by name.
 * hideDayColumn must be called explicitly, because the constructor does not do it.
 */
package app.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.lang.reflect.Field;

public class MonthYearPickerDialog extends DatePickerDialog {

    public MonthYearPickerDialog(Context context, DatePickerDialog.OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, listener, year, month, dayOfMonth);
    }

    public void hideDayColumn() {
        try {
            Field[] datePickerDialogFields = DatePickerDialog.class.getDeclaredFields();
            // Any exception, such as a failed cast or access, is swallowed. If no field name
            // matches, nothing changes and the day column stays visible.
            for (Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(this);
                    Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {
                        if ("mDayPicker".equals(datePickerField.getName()) || "mDaySpinner".equals(datePickerField.getName()) || "mDayPickerList".equals(datePickerField.getName()) || "mDay".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker;
                            dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The argument is ignored, so every call shows this fixed text.
        super.setTitle("Monat | Jahr");
    }
}

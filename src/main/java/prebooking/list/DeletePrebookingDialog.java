/*
 * Dialog for deleting prebookings from the day it was opened with, offering three scopes: that day
 * only, that day onward, or that day up to a date picked on a second page. onCreate binds the
 * views, fills the labels from the prebooking's company name and the start date, bounds the date
 * picker and registers the dialog itself as click listener for all six buttons. Each scope button
 * enqueues RestAPI.deletePrebooking with a different mix of date arguments and a matching
 * callback, which later dismisses this dialog and, on success, reloads the activity's list. The
 * context must be a PrebookingDetailListActivity, because onClick casts it to one.
 */
package prebooking.list;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.zaltano.synchron.R;
import de.zaltano.synchron.model.PrebookingDataObject;
import de.zaltano.synchron.voranmeldung.PrebookingDetailListActivity;
import de.zaltano.synchron.webservice.RestAPI;
import de.zaltano.synchron.webservice.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ResponseBody;

import retrofit2.Call;

public final class DeletePrebookingDialog extends Dialog implements View.OnClickListener {

    /**
     * Entry whose id is sent with every delete request and whose company name heads the first
     * message.
     */
    public PrebookingDataObject prebooking;
    /**
     * Start day in yyyy-MM-dd form; it is parsed in onCreate, sent as the start date of each
     * request, and read back by the delete callbacks to reload the list.
     */
    public String date;
    /**
     * The view fields below are null until onCreate binds them from the layout.
     */
    public TextView messageTextView;
    public Button atButton;
    public Button fromButton;
    public Button fromToButton;
    public DatePicker toDatePicker;
    public Button deleteButton;
    public Button cancelButton;
    public Button cancelDeleteButton;
    /**
     * onCreate shows firstLayout and hides secondLayout; the from-to button later swaps them, so
     * only one page is visible at a time.
     */
    public LinearLayout firstLayout;
    public LinearLayout secondLayout;
    public TextView secondMessageTextView;
    /**
     * End date for the range request, in yyyy-MM-dd form. onCreate sets it to date, and
     * PrebookingDateListener overwrites it on each picker change, so pressing delete without
     * touching the picker sends a range that ends on the start day.
     */
    public String selectedDate;
    /**
     * Kept so onClick can cast it back to the activity that shows progress and receives the
     * callbacks.
     */
    public Context context;

    /**
     * Only stores its arguments; the views are looked up later in onCreate, which Dialog runs when
     * the dialog is first created or shown.
     */
    public DeletePrebookingDialog(Context activityContext, PrebookingDataObject prebooking, String date) {
        super(activityContext);
        Intrinsics.checkParameterIsNotNull(activityContext, "activityContext");
        Intrinsics.checkParameterIsNotNull(prebooking, "prebooking");
        Intrinsics.checkParameterIsNotNull(date, "date");
        this.prebooking = prebooking;
        this.date = date;
        this.context = activityContext;
    }

    /**
     * Binds and fills every view in order, with each step nested inside the null check of the view
     * it uses. After the last listener is set, the method returns; if any view is null, control
     * drops to the throw after its check instead.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android rejects the request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_delete_prebboking_dialog);
        // Each lookup is checked right away, so an id missing from the layout fails at its own
        // lookup, with the call named in the message.
        View findViewById = findViewById(R.id.custom_prebooking_delete_message);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.custom…rebooking_delete_message)");
        this.messageTextView = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.custom_prebooking_delete_at_button);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.custom…booking_delete_at_button)");
        this.atButton = (Button) findViewById2;
        View findViewById3 = findViewById(R.id.custom_prebooking_delete_from_button);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.custom…oking_delete_from_button)");
        this.fromButton = (Button) findViewById3;
        View findViewById4 = findViewById(R.id.custom_prebooking_delete_from_to_button);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.custom…ng_delete_from_to_button)");
        this.fromToButton = (Button) findViewById4;
        View findViewById5 = findViewById(R.id.custom_prebboking_delete_first_layout);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.custom…king_delete_first_layout)");
        this.firstLayout = (LinearLayout) findViewById5;
        View findViewById6 = findViewById(R.id.custom_prebboking_delete_second_layout);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(R.id.custom…ing_delete_second_layout)");
        this.secondLayout = (LinearLayout) findViewById6;
        View findViewById7 = findViewById(R.id.custom_prebooking_delete_second_message);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(R.id.custom…ng_delete_second_message)");
        this.secondMessageTextView = (TextView) findViewById7;
        View findViewById8 = findViewById(R.id.custom_prebooking_delete_date_picker);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(R.id.custom…oking_delete_date_picker)");
        this.toDatePicker = (DatePicker) findViewById8;
        View findViewById9 = findViewById(R.id.custom_prebooking_delete_button);
        Intrinsics.checkNotNullExpressionValue(findViewById9, "findViewById(R.id.custom_prebooking_delete_button)");
        this.deleteButton = (Button) findViewById9;
        View findViewById10 = findViewById(R.id.custom_prebooking_cancel_button);
        Intrinsics.checkNotNullExpressionValue(findViewById10, "findViewById(R.id.custom_prebooking_cancel_button)");
        this.cancelButton = (Button) findViewById10;
        View findViewById11 = findViewById(R.id.custom_prebooking_delete_cancel_button);
        Intrinsics.checkNotNullExpressionValue(findViewById11, "findViewById(R.id.custom…ing_delete_cancel_button)");
        this.cancelDeleteButton = (Button) findViewById11;
        // The dialog always starts on the scope-choice page.
        LinearLayout linearLayout = this.firstLayout;
        if (linearLayout != null) {
            linearLayout.setVisibility(View.VISIBLE);
            LinearLayout linearLayout2 = this.secondLayout;
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(View.GONE);
                TextView textView = this.messageTextView;
                if (textView != null) {
                    // Arrays.copyOf on a one-element array just passes the company name as the
                    // single format argument, e.g. a name "X" yields "Voranmeldung/en für X
                    // löschen".
                    String format = String.format("Voranmeldung/en für %s löschen", Arrays.copyOf(new Object[]{this.prebooking.getCompany().getName()}, 1));
                    Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                    textView.setText(format);
                    // date must match yyyy-MM-dd, e.g. "2021-03-05" parses to 5 March 2021 at
                    // local midnight; anything else throws ParseException out of onCreate,
                    // unchecked through sneakyThrow.
                    SimpleDateFormat dFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
                    Date dLastSelectedDate;
                    try {
                        dLastSelectedDate = dFormatter.parse(this.date);
                    } catch (ParseException e) {
                        throw sneakyThrow(e);
                    }
                    // Calendar on the start day; it gives both the picker's lower bound and its
                    // initial year, month and day.
                    Calendar myCalendar = Calendar.getInstance();
                    myCalendar.setTime(dLastSelectedDate);
                    // All four labels show the start day as dd.MM.yyyy, e.g. "Am 05.03.2021" and
                    // "Ab dem 05.03.2021".
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
                    Button button = this.atButton;
                    if (button != null) {
                        Object[] arrayOfObjects = new Object[1];
                        arrayOfObjects[0] = dateFormatter.format(dLastSelectedDate);
                        String format2 = String.format("Am %s", Arrays.copyOf(arrayOfObjects, arrayOfObjects.length));
                        Intrinsics.checkNotNullExpressionValue(format2, "java.lang.String.format(format, *args)");
                        button.setText(format2);
                        button = this.fromButton;
                        if (button != null) {
                            Object[] arrayOfObjects2 = new Object[1];
                            arrayOfObjects2[0] = dateFormatter.format(dLastSelectedDate);
                            String format3 = String.format("Ab dem %s", Arrays.copyOf(arrayOfObjects2, arrayOfObjects2.length));
                            Intrinsics.checkNotNullExpressionValue(format3, "java.lang.String.format(format, *args)");
                            button.setText(format3);
                            button = this.fromToButton;
                            if (button != null) {
                                Object[] arrayOfObjects3 = new Object[1];
                                arrayOfObjects3[0] = dateFormatter.format(dLastSelectedDate);
                                String format4 = String.format("Ab dem %s bis ...", Arrays.copyOf(arrayOfObjects3, arrayOfObjects3.length));
                                Intrinsics.checkNotNullExpressionValue(format4, "java.lang.String.format(format, *args)");
                                button.setText(format4);
                                TextView textView2 = this.secondMessageTextView;
                                if (textView2 != null) {
                                    String format5 = String.format("Löschen ab dem %s bis zum", Arrays.copyOf(new Object[]{dateFormatter.format(dLastSelectedDate)}, 1));
                                    Intrinsics.checkNotNullExpressionValue(format5, "java.lang.String.format(format, *args)");
                                    textView2.setText(format5);
                                    // The default end equals the start, so an untouched picker
                                    // deletes a one-day range.
                                    this.selectedDate = date;
                                    DatePicker datePicker = this.toDatePicker;
                                    if (datePicker != null) {
                                        // The minimum is the start day's millis, so the picker
                                        // cannot offer an end date before the start.
                                        datePicker.setMinDate(myCalendar.getTimeInMillis());
                                        datePicker = this.toDatePicker;
                                        if (datePicker != null) {
                                            // Calendar.MONTH is zero-based, as DatePicker.init
                                            // expects. The listener receives the same yyyy-MM-dd
                                            // formatter that parsed date, so selectedDate keeps
                                            // the format the request needs.
                                            datePicker.init(myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH), new PrebookingDateListener(this, dFormatter));
                                            button = this.atButton;
                                            if (button != null) {
                                                // Every button routes to onClick below, which tells
                                                // them apart by view id.
                                                button.setOnClickListener(this);
                                                button = this.fromToButton;
                                                if (button != null) {
                                                    button.setOnClickListener(this);
                                                    button = this.fromButton;
                                                    if (button != null) {
                                                        button.setOnClickListener(this);
                                                        Button button2 = this.deleteButton;
                                                        if (button2 != null) {
                                                            button2.setOnClickListener(this);
                                                            button2 = this.cancelButton;
                                                            if (button2 != null) {
                                                                button2.setOnClickListener(this);
                                                                button2 = this.cancelDeleteButton;
                                                                if (button2 == null) {
                                                                    // Each throwUninitializedPropertyAccessException
                                                                    // here and below is reached only when its own null
                                                                    // check failed, and it throws, so control never
                                                                    // falls through from one to the next.
                                                                    Intrinsics.throwUninitializedPropertyAccessException("mCancelDeleteButton");
                                                                } else {
                                                                    button2.setOnClickListener(this);
                                                                    return;
                                                                }
                                                            }
                                                            Intrinsics.throwUninitializedPropertyAccessException("mCancelButton");
                                                        }
                                                        Intrinsics.throwUninitializedPropertyAccessException("mDeleteButton");
                                                    }
                                                    Intrinsics.throwUninitializedPropertyAccessException("mFromButton");
                                                }
                                                Intrinsics.throwUninitializedPropertyAccessException("mFromToButton");
                                            }
                                            Intrinsics.throwUninitializedPropertyAccessException("mAtButton");
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("mToDatePicker");
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("mToDatePicker");
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("mSecondMessageTextView");
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("mFromToButton");
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mFromButton");
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("mAtButton");
                }
                Intrinsics.throwUninitializedPropertyAccessException("mMessageTextView");
            }
            Intrinsics.throwUninitializedPropertyAccessException("mSecondLayout");
        }
        Intrinsics.throwUninitializedPropertyAccessException("mFirstLayout");
    }

    /**
     * Dispatches on the clicked view's id. The three request branches show progress first, build a
     * new RestAPI object and enqueue the call. Their callback later hides progress and dismisses
     * this dialog, so the dialog stays open while the request runs. The from-to button only
     * changes pages, and either cancel button just dismisses.
     */
    @Override
    public void onClick(View v) {
        // A null view is ignored and nothing happens.
        if (v != null) {
            // The cast throws ClassCastException if the dialog was created with a context that is
            // not a PrebookingDetailListActivity.
            PrebookingDetailListActivity activity = (PrebookingDetailListActivity) this.context;
            if (v.getId() == R.id.custom_prebooking_delete_at_button) {
                activity.showProgress();
                int userId = this.prebooking.getId();
                String str = this.date;
                RestAPI restService = Utility.INSTANCE.createRestAPIObject(true);
                // Single-day delete: the start date fills the first date argument and the other
                // two stay null.
                Call<ResponseBody> call = restService.deletePrebooking(userId, str, null, null);
                call.enqueue(new DeleteAtCallback(activity, this));
            } else if (v.getId() == R.id.custom_prebooking_delete_from_button) {
                activity.showProgress();
                int userId = this.prebooking.getId();
                String str = this.date;
                RestAPI restService = Utility.INSTANCE.createRestAPIObject(true);
                // Open-ended delete: the start date moves to the second date argument, and the
                // third stays null.
                Call<ResponseBody> call = restService.deletePrebooking(userId, null, str, null);
                call.enqueue(new DeleteFromCallback(activity, this));
            } else if (v.getId() == R.id.custom_prebooking_delete_from_to_button) {
                LinearLayout linearLayout = this.firstLayout;
                if (linearLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mFirstLayout");
                }
                // Switching to the end-date page sends nothing; the request waits for the delete
                // button.
                linearLayout.setVisibility(View.GONE);
                LinearLayout linearLayout2 = this.secondLayout;
                if (linearLayout2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mSecondLayout");
                }
                linearLayout2.setVisibility(View.VISIBLE);
            } else if (v.getId() == R.id.custom_prebooking_delete_button) {
                activity.showProgress();
                int userId = this.prebooking.getId();
                String str = this.date;
                RestAPI restService = Utility.INSTANCE.createRestAPIObject(true);
                // Range delete: the start date goes in the second argument and the picked end in
                // the third, e.g. "2021-03-05" to "2021-03-12".
                Call<ResponseBody> call = restService.deletePrebooking(userId, null, str, this.selectedDate);
                call.enqueue(new DeleteCallback(activity, this));
            } else if (v.getId() == R.id.custom_prebooking_cancel_button || v.getId() == R.id.custom_prebooking_delete_cancel_button) {
                dismiss();
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked under erasure, so the original checked exception is thrown
        // unchanged and the declared return value is never produced.
        throw (T) thrown;
    }
}

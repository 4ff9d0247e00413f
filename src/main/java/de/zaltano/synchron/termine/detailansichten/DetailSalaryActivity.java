/*
 * Shows how a salary is made up for the salary id passed in the intent. onCreate binds the views,
 * shows the progress overlay and requests the salary. A successful JSON body is parsed into
 * salariesData, after which bindData fills role, production, date count and the two totals and
 * attaches a SalaryAdapter. The adapter draws one list row per section straight from salariesData,
 * so that object must be set before the list asks for rows. Error statuses and failures hide the
 * spinner and, depending on status and error code, show a text from ErrorMessages in the error
 * overlay.
 */
package de.zaltano.synchron.termine.detailansichten;

import app.util.ErrorMessages;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.DetailSalariesDataObject;
import de.zaltano.synchron.model.DetailSalaryDataObject;
import de.zaltano.synchron.model.DetailSalaryRowDataObject;
import de.zaltano.synchron.webservice.Utility;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * detail view for salary
 */
public class DetailSalaryActivity extends AppCompatActivity {
    public TextView roleText;
    public TextView productionText;
    public ListView salaryList;
    public TextView thisDateValue;
    public TextView xDatesText;
    public TextView xDatesValue;
    public RelativeLayout progressLayout;
    public RelativeLayout errorLayout;
    public TextView errorText;
    /**
     * Null until the response is parsed; bindData and SalaryAdapter read it directly.
     */
    public DetailSalariesDataObject salariesData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0 when the extra is missing, and the request is then made for id 0.
        Integer salaryID = getIntent().getIntExtra("de.zaltano.synchron.SALARY", 0);

        setContentView(R.layout.activity_detail_salary);

        // Ansichten der Layout-Datei zuweisen

        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);

        errorLayout = findViewById(R.id.overlay_error_layout);
        errorText = findViewById(R.id.overlay_error_text_view);

        roleText = (TextView) findViewById(R.id.detail_salary_role_text_view);
        productionText = (TextView) findViewById(R.id.detail_salary_production_text_view);
        salaryList = (ListView) findViewById(R.id.detail_salary_list_view);

        TextView salaryText = (TextView) findViewById(R.id.detail_salary_this_date_text_view);

        thisDateValue = (TextView) findViewById(R.id.detail_salary_this_date_value_text_view);
        xDatesText = (TextView) findViewById(R.id.detail_salary_x_dates_text_view);

        xDatesValue = (TextView) findViewById(R.id.detail_salary_x_dates_value_text_view);

        progressLayout.setVisibility(View.VISIBLE);

        // Anfrage des Gagenobjekts

        Utility.INSTANCE.createRestAPIObject(true).getDetailSalary(salaryID).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The spinner is hidden before any branch; a body that cannot be read or parsed
                // shows the message for code 0.
                progressLayout.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    try {
                        JSONObject jObjA = new JSONObject(response.body().string());
                        salariesData = DetailSalariesDataObject.parseObjectFromJSON(jObjA);
                        bindData(DetailSalaryActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorText.setText(ErrorMessages.getErrorMessage(0));
                        ApplicationContext.showLayoutTemporarily(errorLayout);
                    } catch (IOException e) {
                        e.printStackTrace();
                        errorText.setText(ErrorMessages.getErrorMessage(0));
                        ApplicationContext.showLayoutTemporarily(errorLayout);
                    }
                } else {
                    // For a 404 the JSON error body is read, and only codes 901 to 999 are shown.
                    // For example, 905 shows its message, while other codes or an unreadable body
                    // leave only the spinner hidden.
                    if (response.code() == 404) {
                        try {
                            JSONObject errorJson = new JSONObject(response.errorBody().string());
                            int errorCode = errorJson.getInt("error");
                            if (errorCode > 900 && errorCode < 1000) {
                                Log.d("DetailSalaryActivity", "error code: " + errorCode);
                                errorText.setText(ErrorMessages.getErrorMessage(errorCode));
                                ApplicationContext.showLayoutTemporarily(errorLayout);
                            }
                        } catch (JSONException e) {
                            Log.e("DetailSalaryActivity", "error parsing JSON");
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Every other failed status shows the generic message for code 0.
                        Log.d("DetailSalaryActivity", "unknown error");
                        errorText.setText(ErrorMessages.getErrorMessage(0));
                        ApplicationContext.showLayoutTemporarily(errorLayout);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                progressLayout.setVisibility(View.GONE);
                Log.d("", "unknown error");
                // A failed call, such as one without network, uses message 999 rather than 0.
                errorText.setText(ErrorMessages.getErrorMessage(999));
                ApplicationContext.showLayoutTemporarily(errorLayout);
            }
        });
    }

    /**
     * Datenbindung
     */
    public static void bindData(DetailSalaryActivity activity) {
        // Uses the German currency format, so 1234.5 becomes "1.234,50 €".
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.GERMANY); // FORMATIERTER WÄHRUNGSSTRING
        // Only non-null names are written; a null leaves the layout's text in place.
        if (activity.salariesData.role_name != null) activity.roleText.setText(activity.salariesData.role_name);
        if (activity.salariesData.production_title != null)
            activity.productionText.setText(activity.salariesData.production_title);
        // Exactly one date takes the singular string. Any other count, including 0, is formatted
        // into the plural string; for example, 3 fills its placeholder with 3.
        if (activity.salariesData.count_all_dates == 1) {
            activity.xDatesText.setText(activity.getResources().getString(R.string.detail_salary_x_date));
        } else {
            activity.xDatesText.setText(String.format(Locale.GERMANY, activity.getResources().getString(R.string.detail_salary_x_dates), activity.salariesData.count_all_dates));
        }
        activity.thisDateValue.setText(currencyFormat.format(activity.salariesData.sum_date));
        activity.xDatesValue.setText(currencyFormat.format(activity.salariesData.sum_all_dates));

        // SalaryAdapter is an inner class, so it is created through the activity instance. It is
        // built without an item list because getCount and getView read salariesData.
        SalaryAdapter adapter = activity.new SalaryAdapter(activity, R.layout.listitem_detail_salary);
        activity.salaryList.setAdapter(adapter);
        activity.salaryList.invalidate();
    }

    /**
     * Adapter-Klasse
     */
    public class SalaryAdapter extends ArrayAdapter<DetailSalaryDataObject> {
        /**
         * Uses the same German currency format as bindData for all amounts in the rows.
         */
        public NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.GERMANY);
        public int layoutId;

        public SalaryAdapter(Context context, int layoutResourceId) {
            super(context, layoutResourceId);
            layoutId = layoutResourceId;
        }

        /**
         * Each section must have at least three rows: index 0 is the type line, 1 the base line
         * and 2 the sum. A section with fewer throws IndexOutOfBoundsException.
         */
        @Override
        public View getView(int position, View row, ViewGroup parent) {
            DetailSalaryDataObject section = salariesData.salaries.get(position);
            DetailSalaryRowDataObject type = section.rows.get(0);
            DetailSalaryRowDataObject base = section.rows.get(1);
            DetailSalaryRowDataObject sum = section.rows.get(2);

            // Build row
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                row = inflater.inflate(layoutId, parent, false);
            }

            // Section
            TextView title = (TextView) row.findViewById(R.id.detail_salary_title_text_view);
            title.setText(section.name);
            // Only the first row shows the grad drawable on the left. It is cleared for the other
            // rows because a recycled view may still carry it. getResources here is the
            // activity's, as ArrayAdapter has none.
            if (position != 0) {
                title.setCompoundDrawables(null, null, null, null);
            } else {
                title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.grad), null, null, null);
            }

            // Type
            TextView typeText = (TextView) row.findViewById(R.id.detail_salary_type_text_view);
            TextView typeValueText = (TextView) row.findViewById(R.id.detail_salary_type_value_text_view);
            // Label and amount are written when the title is non-empty, otherwise cleared.
            if ((type.title != null) && (!type.title.equals(""))) {
                typeText.setText(type.title);
                typeValueText.setText(currencyFormat.format(type.amount));
            } else {
                typeText.setText("");
                typeValueText.setText("");
            }

            // Base
            TextView baseText = (TextView) row.findViewById(R.id.detail_salary_base_text_view);
            TextView baseValueText = (TextView) row.findViewById(R.id.detail_salary_base_value_text_view);
            if ((base.title != null) && (!base.title.equals(""))) {
                baseText.setText(base.title);
                baseValueText.setText(currencyFormat.format(base.amount));
            } else {
                baseText.setText("");
                baseValueText.setText("");
            }

            // Sum
            TextView sumValueText = (TextView) row.findViewById(R.id.detail_salary_sum_value_text_view);
            sumValueText.setText(currencyFormat.format(sum.amount));

            return row;
        }

        @Override
        public int getCount() {
            // The count comes from salariesData, not from the adapter's own list, which stays
            // empty.
            return salariesData.salaries.size();
        }
    }
}

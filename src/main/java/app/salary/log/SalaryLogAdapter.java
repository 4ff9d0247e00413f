/*
 * List adapter that draws one row per salary and forwards row taps and long presses to a
 * SalaryActionListener. Each getView call inflates the layout id passed in as mode. It wires a
 * click that reports the row position and a long-click that opens a delete dialog. It then fills
 * in title, start date, role and the scheduled and actual counts.
 */
package app.salary.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.zaltano.synchron.R;
import de.zaltano.synchron.model.SalaryDataObject;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SalaryLogAdapter extends ArrayAdapter<SalaryDataObject> {
    public Context context;
    public List<SalaryDataObject> salaries;
    public SalaryActionListener listener;
    public int itemLayoutId;

    /**
     * These refer to the views of the last row built, because each getView call overwrites them.
     */
    public TextView titleView;
    public TextView dateView;
    public TextView roleView;
    public TextView dispoView;

    /**
     * German day.month.year pattern used for the start date column.
     */
    public SimpleDateFormat dateFormat;

    public SalaryLogAdapter(Context context, int mode, List<SalaryDataObject> objects, SalaryActionListener listener) {
        super(context, mode, objects);
        this.context = context;
        this.itemLayoutId = mode;
        this.salaries = objects;
        this.listener = listener;
        dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
    }

    @Override
    public View getView(final int position, View mode, ViewGroup parent) {
        final SalaryDataObject salary = salaries.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(itemLayoutId, parent, false);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is built, so the callback reports the index
                // the row had at that time.
                listener.onSalaryClick(position);
            }
        });
        row.setOnLongClickListener(new SalaryLongClickListener(this, position));

        titleView = row.findViewById(R.id.salary_invoice_salary_report_title_text_view);
        if (salary.getProduction() != null) {
            // Title fallback order is original, then TitleDe, then working title, skipping null or
            // empty values. For example, an empty original with a German title set shows the
            // German one.
            if (salary.getProduction().getTitleOriginal() != null && !salary.getProduction().getTitleOriginal().equals("")) {
                titleView.setText(salary.getProduction().getTitleOriginal());
            } else if (salary.getProduction().getTitleDe() != null && !salary.getProduction().getTitleDe().equals("")) {
                titleView.setText(salary.getProduction().getTitleDe());
            } else if (salary.getProduction().getTitleWorking() != null && !salary.getProduction().getTitleWorking().equals("")) {
                titleView.setText(salary.getProduction().getTitleWorking());
            } else {
                // Produktion ohne Titel
                titleView.setText("");
            }
        } else {
            // Ohne Produktion
            titleView.setText("");
        }

        dateView = row.findViewById(R.id.salary_invoice_salary_report_date_text_view);
        // Without a date or start date, the text view keeps whatever text the layout defines.
        if (salary.getDate() != null && salary.getDate().getStartdate() != null) {
            dateView.setText(dateFormat.format(salary.getDate().getStartdate()));
        }

        roleView = row.findViewById(R.id.salary_invoice_salary_report_role_text_view);
        if (salary.getRole() != null) {
            roleView.setText(salary.getRole().getName());
        }

        dispoView = row.findViewById(R.id.salary_invoice_salary_report_dispo_text_view);
        // Salary type 4 shows counts with two decimals, and every other type rounds to whole
        // numbers. With the German locale, 7.5 reads 7,50 for type 4 and 8 otherwise.
        if (salary.getSalaryTypeId() == 4) {
            // dsp / tat in dezimal
            dispoView.setText(String.format(Locale.GERMANY,"dsp: %.2f / tat: %.2f", salary.getScheduledCountables(),salary.getActualCountables()));
        } else {
            // dsp / tat als Ganzzahl

            dispoView.setText(String.format(Locale.GERMANY,"dsp: %.0f / tat: %.0f", salary.getScheduledCountables(),salary.getActualCountables()));
        }

        return row;
    }

    public interface SalaryActionListener {
        /**
         * Called with the row position whose delete item was picked in the long-press dialog.
         */
        void deleteSalary(int position);

        /**
         * Called with the position of a tapped row.
         */
        void onSalaryClick(int position);
    }
}

/*
 * Contract that lets one activity and callback serve different salary report kinds. An
 * implementation supplies the Retrofit calls and parses their responses into display objects. It
 * also binds views, builds a dialog, opens details and returns an int title.
 */
package app.accounting.ui;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public abstract interface SalaryReportDelegate {
    public abstract void bindItem(View view, Object item);

    public abstract void bindRow(View view, Object item);

    public abstract void buildDialog(Context context);

    public abstract List<Object> parseBonuses(Response<ArrayList<Object>> response);

    public abstract List<Object> parseSalaries(Response<ArrayList<Object>> response);

    public abstract List<Object> parseTaxes(Response<ArrayList<Object>> response);

    public abstract Call<ArrayList<Object>> loadAll();

    public abstract Call<ArrayList<Object>> loadPage(int page);

    /**
     * Each implementation decides what the three integer arguments mean.
     */
    public abstract Call<ArrayList<Object>> loadReport(int first, int second, int third);

    public abstract void openDetail(Context context, Object item, SalaryReportDelegate delegate, Object first, Object second);

    public abstract int getTitle();
}

/*
 * Static helpers with no shared state that join strings by concatenation or StringBuilder appends,
 * write messages and stack traces, format text into views, inflate layouts and run Kotlin null
 * checks. The caller supplies the message or parameter name for each of these checks. Several
 * methods append to a StringBuilder owned by the caller, so they change it as a side effect as
 * well as returning its text.
 */
package ui.helpers;


import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.ErrorMessages;

import de.zaltano.synchron.buchhaltung.salaryReport.SalaryReportEditActivity;
import de.zaltano.synchron.model.DateDataObject;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;

/**
 * Helper class for some simple, repeated actions from activities.
 */
public class UiHelper {
    /**
     * Java string concatenation: "id=" and 42 give "id=42".
     */
    public static String concatLong(String s, long emId) {
        return s+emId;
    }

    public static String concatWithObject(String s, Fragment fragment, String s2) {
        return s+fragment+s2;
    }

    /**
     * With a=3, b=1, f=0.5 and v=2, the result is (3-1)*0.5+2 = 3.
     */
    public static float lerp(float a, float b, float f, float v) {
        return (a-b)*f+v;
    }

    /**
     * The raw IEEE bits of v are used, so 1.0f contributes 1065353216; with s=0 and h=31 the
     * product overflows and wraps silently in int arithmetic.
     */
    public static int hashFloat(float v, int s, int h) {
        return (h* (s+ Float.floatToIntBits(v)));
    }

    /**
     * Appends typename, methodname and parsingerror in that order after whatever sb already holds,
     * then logs the result as a warning under tag.
     */
    public static void logWarning(StringBuilder sb, String typename, String methodname, String parsingerror, String tag) {
        Log.w(tag, sb
                .append(typename).append(methodname)
                .append(parsingerror)
                .toString());
    }

    /**
     * The passed builder keeps the appended text after the call.
     */
    public static String appendTwo(StringBuilder sb, String s1, String s2) {
        return sb.append(s1).append(s2).toString();
    }

    public static String appendThree(StringBuilder errorstring, String s1, String s2, String s3) {
        return errorstring
                .append(s1).append(s2).append(s3)
                .toString();
    }

    public static String concat(String s1, String s2) {
        return s1+s2;
    }

    public static String concat3(String s1, String s2, String s3) {
        return s1+s2+s3;
    }

    /**
     * The message goes to the given stream, while printStackTrace writes the trace to System.err.
     */
    public static void printJsonError(JSONException e, StringBuilder errorstring, PrintStream err) {
        err.println(errorstring
                .append(e.getLocalizedMessage())
                .toString());
        e.printStackTrace();
    }

    public static void logJsonError(JSONException e, StringBuilder errorstring, String tag) {
        Log.e(tag, errorstring
                .append(e.getLocalizedMessage())
                .toString());
        e.printStackTrace();
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder errorstring, String s) {
        return errorstring
                .append(parser.getPositionDescription())
                .append(s)
                .toString();
    }

    /**
     * Each check throws when its value is null and names t or t2 as the parameter; only then is
     * the trace printed.
     */
    public static void checkCallAndError(Call call, String t, Throwable throwable, String t2) {
        Intrinsics.checkNotNullParameter(call, t);
        Intrinsics.checkNotNullParameter(throwable, t2);
        throwable.printStackTrace();
    }

    public static void formatToView(Object[] period, int period2, String monthnames, String tag, TextView periodHeader) {
        // Arrays.copyOf truncates period to period2 elements, or pads it with nulls that format
        // prints as "null".
        String period3 = String.format(monthnames, Arrays.copyOf(period, period2));
        Intrinsics.checkNotNullExpressionValue(period3, tag);
        periodHeader.setText(period3);
    }

    public static void formatWithSuffixToView(Object[] period, int period2, String monthnames, String tag, String plus, TextView periodHeader) {
        String period3 = String.format(monthnames, Arrays.copyOf(period, period2));
        Intrinsics.checkNotNullExpressionValue(period3, tag);
        // stringPlus appends plus after the formatted text; a null plus is appended as the text
        // "null".
        periodHeader.setText(Intrinsics.stringPlus(period3, plus));
    }

    public static boolean textEquals(EditText editText, String t) {
        // areEqual compares null-safely, so a null t is simply unequal to the field's text.
        return Intrinsics.areEqual(editText.getText().toString(), t);
    }

    public static void setIntText(TextView textView, int id) {
        Intrinsics.checkNotNull(textView);
        // The id is looked up through ErrorMessages, and the text it returns is shown.
        textView.setText(ErrorMessages.getErrorMessage(id));
    }

    public static View inflateView(ViewGroup parent, int viewType, ViewGroup parent2, boolean b, String t) {
        // Uses the parent's context; when b is true, inflate attaches the view to parent2 and
        // returns parent2 instead of the new view.
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent2, b);
        Intrinsics.checkNotNullExpressionValue(inflate, t);
        return inflate;
    }

    public static Integer getHolderId(Function2 event, String t, RecyclerView.ViewHolder holder, String t2) {
        Intrinsics.checkNotNullParameter(event, t);
        Intrinsics.checkNotNullParameter(holder, t2);
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) when the holder is not
        // bound; the value is boxed into an Integer.
        return holder.getAdapterPosition();
    }

    public static void setTextAndRefresh(EditText etStartTime, String newTime2, SalaryReportEditActivity salaryReportEditActivity) {
        etStartTime.setText(newTime2);
        // readInputs runs after setText so that it picks up the new time before the views are
        // refreshed.
        salaryReportEditActivity.readInputs();
        salaryReportEditActivity.refreshViews();
    }

    /**
     * Beside a comma a dot groups thousands ("2.000,00") and stays; only in a number without a comma is
     * it the decimal point that becomes one.
     */
    public static String formatEditText(EditText etStartTime, String date, String s, boolean b, int i) {
        String text = etStartTime.getText().toString();
        // With date "." and s ",", "12.5" becomes "12,5", while "2.000,00" already contains ","
        // and is returned as is; b is the ignoreCase flag of Kotlin's replace.
        return text.contains(s) ? text : StringsKt.replace(text, date, s, b);
    }

    public static Iterator productionIterator(DateDataObject data) {
        // Throws when data is null instead of failing later inside getProductions.
        Intrinsics.checkNotNull(data);
        return data.getProductions().iterator();
    }

    public static int dispophotoCount(DateDataObject data) {
        // Same null check as productionIterator; the result is the current size of the dispophoto
        // list.
        Intrinsics.checkNotNull(data);
        return data.getDispophotos().size();
    }

    public static String appendRecyclerDescription(RecyclerView recyclerView, StringBuilder errorstringBuilder) {
        // Appends the RecyclerView's toString, which changes the caller's builder.
        return errorstringBuilder
                .append(recyclerView)
                .toString();
    }

    public static String concatInt(String msg, int tabid) {
        return msg+tabid;
    }

    public static StringBuilder buildPair(String s1, String save) {
        // Returns the builder itself, so callers can keep appending before calling toString.
        return new StringBuilder().append(s1).append(save);
    }

    public static StringBuilder buildTriple(String s1, String year, String monthFormatted) {
        return new StringBuilder().append(s1).append(year).append(monthFormatted);
    }

    public static StringBuilder startBuilder(String s) {
        return new StringBuilder()
                .append(s);
    }
}

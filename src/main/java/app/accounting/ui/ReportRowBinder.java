/*
 * Row-click callback that opens a detail view for one entry of an InvoiceAdapter. Its first
 * argument is a row position; the second is unboxed and then discarded. The callback reads the
 * object at that position plus the adapter's selected month and year, takes a Context from the
 * parent ViewGroup, and hands all of them to the adapter's delegate through openDetail. The kind
 * field picks the types the month and year are cast to before the call.
 */
package app.accounting.ui;

import android.content.Context;
import android.view.ViewGroup;

import de.zaltano.synchron.model.InvoicePerMonthDataObject;
import de.zaltano.synchron.model.InvoicePerYearDataObject;
import de.zaltano.synchron.model.SalaryReportPerMonthDataObject;
import de.zaltano.synchron.model.SalaryReportPerYearDataObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ReportRowBinder extends Lambda implements Function2 {
	/**
	 * Only 0 and 1 are handled; any other value makes invoke throw a NullPointerException.
	 */
	public final int kind;
	/**
	 * Both branches cast holder to InvoiceAdapter and parent to ViewGroup, so other types fail
	 * with ClassCastException when invoked.
	 */
	public final Object holder;
	public final Object parent;

	// kind 0 handles salary reports, kind 1 handles invoices
	@Override
	public final Object invoke(Object first, Object second) {
		int kind = this.kind;
		if (kind != 0) {
			if (kind != 1) {
				// Throwing null raises a NullPointerException for an unknown kind.
				throw null;
			}
			// Non-Number arguments fail here with ClassCastException, and null arguments fail with
			// NullPointerException.
			int position = ((Number) first).intValue();
			((Number) second).intValue();
			SalaryReportYearFragment.MonthAdapter.InvoiceAdapter adapter = (SalaryReportYearFragment.MonthAdapter.InvoiceAdapter) this.holder;
			InvoicePerMonthDataObject month = (InvoicePerMonthDataObject) adapter.getSelectedMonth();
			InvoicePerYearDataObject year = (InvoicePerYearDataObject) adapter.getSelectedYear();
			SalaryReportDelegate delegate = adapter.delegate;
			Context context = ((ViewGroup) parent).getContext();
			// A null context stops the call here with a NullPointerException, before openDetail
			// runs.
			Intrinsics.checkNotNullExpressionValue(context, "parent.context");
			// The delegate is both the receiver and an argument, and the row object is read again
			// from holder rather than from the cached adapter.
			delegate.openDetail(context, ((SalaryReportYearFragment.MonthAdapter.InvoiceAdapter) this.holder).getObjects().get(position), ((SalaryReportYearFragment.MonthAdapter.InvoiceAdapter) this.holder).delegate, month, year);
			return Unit.INSTANCE;
		}
		int position = ((Number) first).intValue();
		((Number) second).intValue();
		SalaryReportYearFragment.MonthAdapter.InvoiceAdapter adapter = (SalaryReportYearFragment.MonthAdapter.InvoiceAdapter) this.holder;
		SalaryReportPerMonthDataObject month = (SalaryReportPerMonthDataObject) adapter.getSelectedMonth();
		SalaryReportPerYearDataObject year = (SalaryReportPerYearDataObject) adapter.getSelectedYear();
		SalaryReportDelegate delegate = adapter.delegate;
		Context context = ((ViewGroup) parent).getContext();
		Intrinsics.checkNotNullExpressionValue(context, "parent.context");
		delegate.openDetail(context, ((SalaryReportYearFragment.MonthAdapter.InvoiceAdapter) this.holder).getObjects().get(position), ((SalaryReportYearFragment.MonthAdapter.InvoiceAdapter) this.holder).delegate, month, year);
		return Unit.INSTANCE;
	}

	/**
	 * Arity 2 matches Function2.invoke.
	 */
	public ReportRowBinder(int kind, Object holder, Object parent) {
		super(2);
		this.kind = kind;
		this.holder = holder;
		this.parent = parent;
	}
}

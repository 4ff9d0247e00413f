/*
 * Accounting menu screen. onCreateView inflates the layout, gives each of six menu rows its own
 * click listener and keeps the two badge views. onResume refreshes the badge from two stored
 * counters and, when a navigation was requested, opens the payments of the stored company once.
 * Each listener receives this fragment so it can start activities or show dialogs through it.
 */
package app.accounting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.payment.PaymentsCompanyListActivity;

public final class AccountingFragment extends Fragment {
	public static final int DEFAULT_VALUE = 0;
	/**
	 * When set together with companyId and companyName, the next onResume() call opens that company's
	 * payments once.
	 */
	public boolean pendingNavigation;
	/**
	 * Read only in onResume while pendingNavigation is set, and sent there as the COMPANY and
	 * COMPANY_NAME extras.
	 */
	public Integer companyId;
	public String companyName;
	public ImageView badgeImage;
	public TextView badgeText;

	public AccountingFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();
		ApplicationContext.Companion companion = ApplicationContext.Companion;
		// Both counters default to 0 when their key is missing. With NEW_SI at 2 and NEW_SR at 3,
		// the badge text becomes "5".
		int newSr = companion.getPreferences().getInt("de.zaltano.synchron.NEW_SR", 0);
		int newTotal = companion.getPreferences().getInt("de.zaltano.synchron.NEW_SI", 0) + newSr;
		badgeText.setText(String.format("%d", newTotal));
		// The badge shows only for a sum above zero. INVISIBLE rather than GONE keeps its space,
		// so the row around it does not shift when the count drops to zero.
		badgeImage.setVisibility(newTotal > 0 ? View.VISIBLE : View.INVISIBLE);
		badgeText.setVisibility(newTotal > 0 ? View.VISIBLE : View.INVISIBLE);

		// Navigation runs here rather than where the flag is set, so it happens when onResume() is
		// reached.
		if (pendingNavigation) {
			Intent intent = new Intent(getActivity(), PaymentsCompanyListActivity.class);
			intent.putExtra("de.zaltano.synchron.COMPANY", companyId);
			intent.putExtra("de.zaltano.synchron.COMPANY_NAME", companyName);
			startActivity(intent);
			// Clearing the flag after starting the activity means that returning to this fragment
			// later does not open the payments screen again.
			pendingNavigation = false;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_accounting, null);

		// Buttons
		RelativeLayout earningsLayout = v.findViewById(R.id.accounting_earnings_layout);
		// Every row listener holds this fragment, which it later uses for startActivity, getString
		// or as the dialog context.
		earningsLayout.setOnClickListener(new EarningsClickListener(this));

		RelativeLayout srReportLayout = v.findViewById(R.id.accouting_salary_report_layout);
		srReportLayout.setOnClickListener(new SalaryReportClickListener(this));

		RelativeLayout invoiceReportLayout = v.findViewById(R.id.accouting_invoice_layout);
		invoiceReportLayout.setOnClickListener(new InvoiceReportClickListener(this));

		RelativeLayout paymentsLayout = v.findViewById(R.id.accouting_payment_layout);
		paymentsLayout.setOnClickListener(new PaymentsClickListener(this));

		RelativeLayout backTaxUpdateLayout = v.findViewById(R.id.update_back_ust_layout);
		backTaxUpdateLayout.setOnClickListener(new BackTaxUpdateClickListener(this));

		RelativeLayout buttonUpdateUst = v.findViewById(R.id.update_ust_layout);
		buttonUpdateUst.setOnClickListener(new UstUpdateClickListener(this));


		// onResume() uses these views without null checks, so they must be set before onResume() runs.
		badgeImage = v.findViewById(R.id.accounting_sr_number_bg_image_view);
		badgeText = v.findViewById(R.id.accounting_sr_number_text_view);

		return v;
	}
}

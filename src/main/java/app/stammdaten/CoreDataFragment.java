/*
 * Shows the master-data menu screen as four tappable rows. Each row carries an Iconify Font
 * Awesome icon and starts one activity: PersonalDataActivity, BankaccountActivity,
 * SocialInsuranceActivity or FinanceOfficeActivity. onCreateView inflates the layout, draws the
 * icons, wires each row's click, and registers for the options menu. The options menu callback
 * then hides the host's first three items. The fragment keeps the rows and icons in public fields
 * and passes nothing to the activities it starts.
 */
package app.stammdaten;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.zaltano.synchron.R;
import de.zaltano.synchron.stammdaten.BankaccountActivity;
import de.zaltano.synchron.stammdaten.FinanceOfficeActivity;
import de.zaltano.synchron.stammdaten.PersonalDataActivity;
import de.zaltano.synchron.stammdaten.SocialInsuranceActivity;

import androidx.fragment.app.Fragment;

public class CoreDataFragment extends Fragment {

    public RelativeLayout personalDataLayout;
    public RelativeLayout bankDataLayout;
    public RelativeLayout socialInsuranceLayout;
    public RelativeLayout financeDataLayout;

    public ImageView personalDataImage;
    public ImageView bankDataImage;
    public ImageView socialInsuranceImage;
    public ImageView financeDataImage;

    public RelativeLayout progressLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Assumes the host has already put at least three items into the menu, because getItem on
        // a shorter menu throws. The items are hidden rather than removed, so whichever screen
        // added them can make them visible again.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        menu.getItem(2).setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returning false lets the host activity or other fragments handle the selection.
        return false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent, so nothing is attached here. The fragment manager adds the
        // returned view to the container.
        View rootView = inflater.inflate(R.layout.fragment_core_data, null);

        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progress_layout);
        // The progress overlay starts hidden, and no code in this fragment shows it again.
        progressLayout.setVisibility(View.GONE);

        RelativeLayout errorLayout = (RelativeLayout) rootView.findViewById(R.id.overlay_error_layout);
        TextView errorTextView = (TextView) rootView.findViewById(R.id.overlay_error_text_view);

        personalDataImage = (ImageView) rootView.findViewById(R.id.core_data_personal_data_image);
        // Each icon is tinted with the same dark grey and sized to the action bar. The four blocks
        // differ only in view id and glyph.
        IconDrawable iconPersonalData = new IconDrawable(getActivity(), FontAwesomeIcons.fa_user)
                .colorRes(R.color.dark_grey_synchron).actionBarSize();
        personalDataImage.setImageDrawable(iconPersonalData);

        bankDataImage = (ImageView) rootView.findViewById(R.id.core_data_bank_data_image);
        IconDrawable iconBankData = new IconDrawable(getActivity(), FontAwesomeIcons.fa_credit_card)
                .colorRes(R.color.dark_grey_synchron).actionBarSize();
        bankDataImage.setImageDrawable(iconBankData);

        socialInsuranceImage = (ImageView) rootView.findViewById(R.id.core_data_social_insurance_image);
        IconDrawable iconSocialInsurance = new IconDrawable(getActivity(), FontAwesomeIcons.fa_life_ring)
                .colorRes(R.color.dark_grey_synchron).actionBarSize();
        socialInsuranceImage.setImageDrawable(iconSocialInsurance);

        financeDataImage = (ImageView) rootView.findViewById(R.id.core_data_finance_data_image);
        IconDrawable iconFinanceData = new IconDrawable(getActivity(), FontAwesomeIcons.fa_university)
                .colorRes(R.color.dark_grey_synchron).actionBarSize();
        financeDataImage.setImageDrawable(iconFinanceData);

        personalDataLayout = (RelativeLayout) rootView.findViewById(R.id.core_data_personal_data_layout);
        // Each row opens its screen with a plain Intent that carries no extras.
        personalDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonalDataActivity.class);
                // The qualifier is needed because, inside the anonymous listener, this refers to
                // the listener and not to the fragment.
                CoreDataFragment.this.startActivity(intent);
            }
        });

        bankDataLayout = (RelativeLayout) rootView.findViewById(R.id.core_data_bank_data_layout);
        bankDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BankaccountActivity.class);
                CoreDataFragment.this.startActivity(intent);
            }
        });

        socialInsuranceLayout = (RelativeLayout) rootView.findViewById(R.id.core_data_social_insurance_layout);
        socialInsuranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SocialInsuranceActivity.class);
                CoreDataFragment.this.startActivity(intent);
            }
        });

        financeDataLayout = (RelativeLayout) rootView.findViewById(R.id.core_data_finance_data_layout);
        financeDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FinanceOfficeActivity.class);
                CoreDataFragment.this.startActivity(intent);
            }
        });

        // Without this call onCreateOptionsMenu is never invoked for the fragment, and the three
        // menu items would stay visible.
        setHasOptionsMenu(true);
        return rootView;
    }
}

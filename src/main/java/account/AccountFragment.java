/*
 * Shows the user's current account package and its due date, and opens the basic or comfort
 * package screens. onCreateView binds the views and draws the star icons. Each onResume shows the
 * progress overlay and enqueues an account-status request. Its AccountStatusCallback hides the
 * overlay, stores the result in accountStatus and fills the two text views. onClick reads
 * accountStatus, so a tap on the basic tile relies on a successful response having arrived first.
 */
package account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.zaltano.synchron.R;
import de.zaltano.synchron.konto.AccountBasicActivity;
import de.zaltano.synchron.konto.AccountComfortActivity;
import de.zaltano.synchron.model.AccountStatusDataObject;
import de.zaltano.synchron.webservice.Utility;

import androidx.fragment.app.Fragment;

public class AccountFragment extends Fragment implements View.OnClickListener {
    /**
     * Body of the latest successful status request; it stays unset until
     * AccountStatusCallback.onResponse stores one.
     */
    public AccountStatusDataObject accountStatus;
    /**
     * These view references are bound in onCreateView and written by AccountStatusCallback, so
     * they must exist before the first request from onResume completes.
     */
    public TextView currentPackageText;
    public TextView dueDateText;
    public RelativeLayout progressLayout;
    public RelativeLayout errorLayout;
    public TextView errorTextView;
    public LinearLayout basicPackagesLayout;
    public LinearLayout comfortPackagesLayout;

    @Override
    public void onResume() {
        super.onResume();
        // The overlay stays visible until the callback's onResponse or onFailure hides it. A new
        // request is sent on every resume, so returning to this screen refreshes the status.
        progressLayout.setVisibility(View.VISIBLE);
        Utility.INSTANCE.createRestAPIObject(true).getAccountStatus()
                .enqueue(new AccountStatusCallback(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent; the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.myaccountfragment_layout, null);

        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progress_layout);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.overlay_error_layout);
        errorTextView = (TextView) rootView.findViewById(R.id.overlay_error_text_view);

        basicPackagesLayout = (LinearLayout) rootView.findViewById(R.id.account_basic_packages);
        // The fragment handles clicks for both tiles and tells them apart by view id in onClick.
        basicPackagesLayout.setOnClickListener(this);

        comfortPackagesLayout = (LinearLayout) rootView.findViewById(R.id.account_comfort_packages);
        comfortPackagesLayout.setOnClickListener(this);

        currentPackageText= (TextView) rootView.findViewById(R.id.textview_account_current_package);
        dueDateText= (TextView) rootView.findViewById(R.id.textview_account_current_package_due_date);
        ImageView freeAccountStarImageView = (ImageView) rootView.findViewById(R.id.imageview_free_account_star);

        // The free, basic and comfort star image views get an empty, a half and a full star, all
        // in the same grey at action-bar size.
        IconDrawable iconDrawable = new IconDrawable(getActivity(), FontAwesomeIcons.fa_star_o)
                .colorRes(R.color.dark_grey_synchron).actionBarSize();
        freeAccountStarImageView.setImageDrawable(iconDrawable);

        ImageView basicAccountStarImageView = (ImageView) rootView.findViewById(R.id.imageview_basic_account_star);

        IconDrawable iconDrawable2 = new IconDrawable(getActivity(), FontAwesomeIcons.fa_star_half_o)
                .colorRes(R.color.dark_grey_synchron).actionBarSize();
        basicAccountStarImageView.setImageDrawable(iconDrawable2);

        ImageView comfortAccountStarImageView = (ImageView) rootView.findViewById(R.id.imageview_comfort_account_star);
        IconDrawable iconDrawable3 = new IconDrawable(getActivity(), FontAwesomeIcons.fa_star)
                .colorRes(R.color.dark_grey_synchron).actionBarSize();
        comfortAccountStarImageView.setImageDrawable(iconDrawable3);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // If the licence name equals the comfort licence string, a non-cancelable alert with one
        // dismiss button appears and no screen opens. Every other basic-tile tap opens
        // AccountBasicActivity.
        if (v.getId() == basicPackagesLayout.getId()) {
            if (accountStatus.name.equals(getString(R.string.myaccount_licence_name_comfort))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setMessage(getString(R.string.myaccount_basic_not_available_alert))
                        .setNeutralButton(R.string.myaccount_basic_not_available_alert_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false);

                AlertDialog dialog = builder.create();
                dialog.show();
                return;
            }

            intent = new Intent(getActivity(), AccountBasicActivity.class);
        } else if (v.getId() == comfortPackagesLayout.getId()) {
            // The comfort tile opens its screen whatever the current licence is.
            intent = new Intent(getActivity(), AccountComfortActivity.class);
        } else {
            // Clicks from any other view start nothing.
            return;
        }

        startActivity(intent);
    }
}

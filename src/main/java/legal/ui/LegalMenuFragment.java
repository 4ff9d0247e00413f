/*
 * Fragment showing a legal menu with four rows: terms of use, privacy, consent and legal notice.
 * Each row gets a Font Awesome icon, tinted dark grey and sized to the action bar. The fragment
 * itself is the click listener for all four rows, and its onClick maps the clicked view's id to
 * the matching activity and starts it. Clicks on any other view start nothing.
 */
package legal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.zaltano.synchron.R;
import de.zaltano.synchron.rechtliches.ConsentActivity;
import de.zaltano.synchron.rechtliches.LegalNoticeActivity;
import de.zaltano.synchron.rechtliches.PrivacyActivity;
import de.zaltano.synchron.rechtliches.TermsOfUseActivity;

import androidx.fragment.app.Fragment;

public class LegalMenuFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each row goes through the same steps: find the row layout and its ImageView in the inflated
     * view, set the icon drawable, then register this fragment as the row's click listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.legalfragment_layout, null);

        RelativeLayout terms_of_use = rootView.findViewById(R.id.submenu_terms_of_use);
        ImageView terms_Image = rootView.findViewById(R.id.terms_of_use_imageView);
        // colorRes takes the grey from the color resources and actionBarSize sizes the icon to the
        // action bar height. Each call returns the drawable, so the calls chain.
        terms_Image.setImageDrawable(new IconDrawable(getActivity(), FontAwesomeIcons.fa_file).colorRes(R.color.dark_grey_synchron).actionBarSize());
        // Registering the fragment itself, rather than a separate listener, sends all four rows to
        // the one onClick below, which tells them apart by view id.
        terms_of_use.setOnClickListener(this);

        RelativeLayout privacy = rootView.findViewById(R.id.submenu_privacy);
        ImageView privacy_Image = rootView.findViewById(R.id.privacy_imageView);
        privacy_Image.setImageDrawable(new IconDrawable(getActivity(), FontAwesomeIcons.fa_lock).colorRes(R.color.dark_grey_synchron).actionBarSize());
        privacy.setOnClickListener(this);

        RelativeLayout consent = rootView.findViewById(R.id.submenu_consent);
        ImageView consent_Image = rootView.findViewById(R.id.consent_imageView);
        consent_Image.setImageDrawable(new IconDrawable(getActivity(), FontAwesomeIcons.fa_check_square_o).colorRes(R.color.dark_grey_synchron).actionBarSize());
        consent.setOnClickListener(this);

        RelativeLayout legal_notice = rootView.findViewById(R.id.submenu_legal_notice);
        ImageView legal_notice_Image = rootView.findViewById(R.id.legal_notice_imageView);
        legal_notice_Image.setImageDrawable(new IconDrawable(getActivity(), FontAwesomeIcons.fa_info).colorRes(R.color.dark_grey_synchron).actionBarSize());
        legal_notice.setOnClickListener(this);

        return rootView;
    }

    /**
     * Only views registered in onCreateView reach this method. Adding a row means adding both a
     * listener registration there and a case here.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        // The view id picks the target activity. Each case only builds the intent, and the launch
        // happens once after the switch.
        switch(v.getId()) {
            case R.id.submenu_terms_of_use:
                intent = new Intent(getActivity(), TermsOfUseActivity.class);
                break;
            case R.id.submenu_privacy:
                intent = new Intent(getActivity(), PrivacyActivity.class);
                break;
            case R.id.submenu_consent:
                intent = new Intent(getActivity(), ConsentActivity.class);
                break;
            case R.id.submenu_legal_notice:
                intent = new Intent(getActivity(), LegalNoticeActivity.class);
                break;
            // An unknown id returns without starting anything, which also keeps intent from being
            // used while unassigned.
            default:
                return;
        }

        // The chosen screen is started with no extras and no result expected back.
        startActivity(intent);
    }
}

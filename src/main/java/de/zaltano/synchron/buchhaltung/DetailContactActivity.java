/*
 * Shows the name, phone number and email of either a company or a local branch passed in the
 * launching intent, and enables the phone and email buttons only when the matching value is
 * present. onCreate binds the views and reads both optional parcelable extras. It then fills the
 * text views and calls setButtonsEnabled, which reads the same two objects again to decide each
 * button's state.
 */
package de.zaltano.synchron.buchhaltung;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.accounting.ui.EmailClickListener;
import app.accounting.ui.PhoneClickListener;

import de.zaltano.synchron.R;
import de.zaltano.synchron.model.CompanyDataObject;
import de.zaltano.synchron.model.LocalBranchDataObject;

public final class DetailContactActivity extends AppCompatActivity {

  public static final int DEFAULT_VALUE = 0;

  public RelativeLayout mProgressLayout;
  public TextView mNameTextView;
  public TextView mPhoneTextView;
  public TextView mEmailTextView;
  public ImageButton mPhoneImageButton;
  public ImageButton mEmailImageButton;

  /**
   * Set from the intent extra in onCreate; when present it takes precedence over company, both for
   * the shown texts and for the button state.
   */
  public LocalBranchDataObject localBranch;
  public CompanyDataObject company;

  /**
   * {@inheritDoc}
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_detail_contact);

    mProgressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
    RelativeLayout errorLayout =
        (RelativeLayout) findViewById(R.id.overlay_error_layout);
    TextView errorTextView =
        (TextView) findViewById(R.id.overlay_error_text_view);
    mProgressLayout.setVisibility(View.GONE);

    mNameTextView = (TextView) findViewById(
        R.id.detail_contact_pre_surname_text_view);
    mPhoneTextView =
        (TextView) findViewById(R.id.detail_phone_text_view);
    mEmailTextView =
        (TextView) findViewById(R.id.detail_mail_text_view);

    ImageView phoneImageView = (ImageView) findViewById(R.id.detail_contact_phone_icon);
    ImageView emailImageView = (ImageView) findViewById(R.id.detail_contact_email_icon);

    mPhoneImageButton =
        (ImageButton) findViewById(R.id.detail_contact_phone_image_button);
    mPhoneImageButton.setOnClickListener(new PhoneClickListener(this));

    mEmailImageButton =
        (ImageButton) findViewById(R.id.detail_contact_mail_image_button);
    mEmailImageButton.setOnClickListener(new EmailClickListener(this));

    // Both extras are optional and read independently; with neither, both fields stay null, the
    // text views keep their layout content and both buttons end up disabled.
    if (getIntent().hasExtra("de.zaltano.synchron.LOCAL_BRANCH")) {
      localBranch =
          getIntent().getParcelableExtra("de.zaltano.synchron.LOCAL_BRANCH");
    }

    if (getIntent().hasExtra("de.zaltano.synchron.COMPANY")) {
      company =
          getIntent().getParcelableExtra("de.zaltano.synchron.COMPANY");
    }

    // Both buttons start disabled; the call at the end of onCreate enables each one only if its
    // value turns out non-empty.
    setButtonsEnabled(false);

    if (company != null) {
      mNameTextView.setText(company.getName());
      // A missing address or a null phone shows an empty string instead of a null value; the email
      // below follows the same rule.
      mPhoneTextView.setText(
          company.getAddress() != null && company.getAddress().getPhone() != null
              ? company.getAddress().getPhone() : "");
      mEmailTextView.setText(
          company.getAddress() != null && company.getAddress().getEmail() != null
              ? company.getAddress().getEmail() : "");
    }

    // Runs after the company block, so when both extras are present the branch's name, phone and
    // email overwrite the company's.
    if (localBranch != null) {
      mNameTextView.setText(localBranch.getPrename() + " "
          + localBranch.getSurname());
      mPhoneTextView.setText(localBranch.getPhone());
      mEmailTextView.setText(localBranch.getEmail());
    }

    setButtonsEnabled(true);
  }

  /**
   * En- or disable the phone and mail imagebutton.
   *
   * @param bool false disables both buttons, true enables each button whose value is not empty
   */
  public final void setButtonsEnabled(boolean bool) {
    if (bool == false) {
      mPhoneImageButton.setEnabled(bool);
      mEmailImageButton.setEnabled(bool);
    } else {
      String phone;
      String email;

      // The branch is checked first, matching onCreate where its values win; null values become ""
      // so the equals checks below never see null.
      if (localBranch != null) {
        phone = localBranch.getPhone() != null ? localBranch.getPhone() : "";
        email = localBranch.getEmail() != null ? localBranch.getEmail() : "";
      } else {
        phone =
            company != null && company.getAddress() != null
                && company.getAddress().getPhone() != null
                ? company.getAddress().getPhone() : "";
        email =
            company != null && company.getAddress() != null
                && company.getAddress().getEmail() != null
                ? company.getAddress().getEmail() : "";
      }

      // Each button is enabled exactly when its own value is non-empty, e.g. a company address
      // with a phone but a null email enables only the phone button.
      mPhoneImageButton.setEnabled(!phone.equals(""));
      mEmailImageButton.setEnabled(!email.equals(""));
    }
  }
}

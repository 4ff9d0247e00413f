/*
 * Shows the GVL entry screen: a time-savings line from preferences, a badge with the matchings
 * count, and two buttons that open FastScrollListActivity lists. Creating the view starts the
 * account status request, whose AccountStatusCallback writes accountStatus and hasComfortPackage
 * back here, and the count request, which onResume repeats. Both requests show the shared
 * progressLayout and each response hides it, so the first reply to arrive hides it for both. Error
 * statuses go through handleErrorResponse and failures through showUnknownError, and each briefly
 * shows the error overlay.
 */
package app.gvl;

import app.util.ErrorMessages;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;
import de.zaltano.synchron.model.AccountStatusDataObject;
import de.zaltano.synchron.utils.FastScrollListActivity;
import de.zaltano.synchron.webservice.Utility;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment to allow access to the data sources containing GvlMatching information
 */
public class GvlMatchingsFragment extends Fragment implements View.OnClickListener {

  /**
   * Last value read from the "gvl_matchings" key; zero hides the badge.
   */
  public int matchingsCount = 0;
  public Button historyButton;
  public Button searchResultsButton;
  public RelativeLayout progressLayout;
  /**
   * Gates onClick; it stays false until an account status named "comfort" arrives.
   */
  public boolean hasComfortPackage = false;
  public AccountStatusDataObject accountStatus;
  public TextView errorTextView;
  public RelativeLayout errorLayout;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent, so the root's layout parameters from the XML are not applied
    // against the container.
    View rootView = inflater.inflate(R.layout.fragment_gvl, null);

    errorLayout = (RelativeLayout) rootView.findViewById(R.id.overlay_error_layout);
    errorTextView = (TextView) rootView.findViewById(R.id.overlay_error_text_view);

    progressLayout = (RelativeLayout) rootView.findViewById(R.id.progress_layout);

    Drawable archiveIcon =
      new IconDrawable(getActivity(), FontAwesomeIcons.fa_archive)
        .colorRes(R.color.light_grey_synchron)
        .actionBarSize();
    Drawable searchIcon =
      new IconDrawable(getActivity(), FontAwesomeIcons.fa_binoculars)
        .colorRes(R.color.light_grey_synchron)
        .actionBarSize();

    searchResultsButton = (Button) rootView.findViewById(R.id.button_gvl_search_results);
    searchResultsButton.setCompoundDrawables(searchIcon.getCurrent(), null, null, null);
    searchResultsButton.setOnClickListener(this);
    // Both buttons stay disabled until a count response parses successfully.
    searchResultsButton.setEnabled(false);

    historyButton = (Button) rootView.findViewById(R.id.button_gvl_history);
    historyButton.setCompoundDrawables(archiveIcon.getCurrent(), null, null, null);
    historyButton.setOnClickListener(this);
    historyButton.setEnabled(false);

    // Defaults to 0 when the preference was never written.
    int timeSavings = ApplicationContext.preferences.getInt("de.zaltano.synchron.TIME_SAVINGS", 0);

    TextView timeSavingsTextView = (TextView) rootView.findViewById(R.id.gvl_time_saving_textview);
    // The string resource is a format with one integer slot and may hold HTML markup, which
    // fromHtml renders.
    timeSavingsTextView.setText(Html.fromHtml(String.format(getString(R.string.gvl_fragment_info_time), timeSavings)));

    progressLayout.setVisibility(View.VISIBLE);
    Utility.INSTANCE.createRestAPIObject(true)
      .getAccountStatus()
      .enqueue(new AccountStatusCallback(this));

    // onResume also runs after the first onCreateView, so the count is fetched twice on first
    // display.
    loadMatchingsCount();

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    loadMatchingsCount();
  }

  @Override
  public void onClick(View view) {
    Intent intent;

    // Without the comfort package, a click on either button shows a non-cancelable dialog whose
    // button only dismisses it.
    if (hasComfortPackage) {
      switch (view.getId()) {
        case R.id.button_gvl_history:
          intent = new Intent(getActivity(), FastScrollListActivity.class);
          // History passes list type 12 to FastScrollListActivity and search results passes 13;
          // both buttons open the same activity.
          intent.putExtra("de.zaltano.synchron.LIST_TYPE", 12);
          startActivity(intent);
          break;
        case R.id.button_gvl_search_results:
          intent = new Intent(getActivity(), FastScrollListActivity.class);
          intent.putExtra("de.zaltano.synchron.LIST_TYPE", 13);
          startActivity(intent);
          break;
      }
    } else {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

      alertDialogBuilder.setTitle(getString(R.string.need_comfort_package_dialog_title));
      alertDialogBuilder.setMessage(getString(R.string.need_comfort_package_dialog_message));
      alertDialogBuilder.setNeutralButton(getString(R.string.need_comfort_package_dialog_ok),
        new ComfortPackageDialogListener(this));
      alertDialogBuilder.setCancelable(false);
      alertDialogBuilder.show();
    }
  }

  public void handleErrorResponse(Response response) {
    // Only 404 replies are parsed, as a JSON object with an integer "error". Codes 901 to 999 show
    // their message (950 shows message 950, for example), while 900 or 1000 show nothing.
    if (response.code() == 404) {
      try {
        // errorBody().string() consumes the body, so it can be read only once.
        JSONObject jObjError = new JSONObject(response.errorBody().string());
        int errorCode = jObjError.getInt("error");

        if (errorCode > 900 && errorCode < 1000) {
          Log.d("GVLFragment", "error code: " + errorCode);
          errorTextView.setText(ErrorMessages.getErrorMessage(errorCode));
          ApplicationContext.showLayoutTemporarily(errorLayout);
        }
      } catch (JSONException e) {
        Log.e("GVLFragment", "error parsing JSON");
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      // Every other unsuccessful status shows the message for code 0.
      Log.d("GVLFragment", "unknown error");
      errorTextView.setText(ErrorMessages.getErrorMessage(0));
      ApplicationContext.showLayoutTemporarily(errorLayout);
    }
  }

  /**
   * Hides the progress itself because the onFailure paths that call it do not.
   */
  public void showUnknownError() {
    hideProgress();

    Log.d("", "unknown error");
    errorTextView.setText(ErrorMessages.getErrorMessage(999));
    ApplicationContext.showLayoutTemporarily(errorLayout);
  }

  public void hideProgress() {
    progressLayout.setVisibility(View.GONE);
  }

  public final void loadMatchingsCount() {
    progressLayout.setVisibility(View.VISIBLE);
    // Load the number of matchings

    Utility.INSTANCE.createRestAPIObject(true)
      .getGVLMatchingsCount()
      .enqueue(
        new Callback<ResponseBody>() {
          @Override
          public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            hideProgress();
            if (response.isSuccessful()) {
              // Show the matchings count in the badge and enable the buttons
              try {
                // The body must be a JSON object with an integer "gvl_matchings"; a parse or read
                // error leaves the buttons disabled and the badge unchanged.
                JSONObject jObj = new JSONObject(response.body().string());
                matchingsCount = jObj.getInt("gvl_matchings");

                // The fragment may be detached by the time the reply arrives; the count is still
                // stored, but no view is touched.
                if (getActivity() == null) {
                  return;
                }
                // The badge lives in the host activity's layout, not in this fragment's root view.
                TextView badge = (TextView) getActivity().findViewById(R.id.badge);
                int badgeCount = matchingsCount;

                if (badgeCount != 0) {
                  badge.setText(String.valueOf(badgeCount));
                  badge.setVisibility(View.VISIBLE);
                } else {
                  // INVISIBLE rather than GONE keeps the badge's space in the layout.
                  badge.setVisibility(View.INVISIBLE);
                }

                historyButton.setEnabled(true);
                searchResultsButton.setEnabled(true);
              } catch (JSONException e) {
                e.printStackTrace();
              } catch (IOException e) {
                e.printStackTrace();
              }
            } else {
                handleErrorResponse(response);
            }
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {
            t.printStackTrace();
            showUnknownError();
          }
        });
  }
}

/*
 * Applies the account status response to the GvlMatchingsFragment that started the request. It
 * stores the status, wipes every local database table when the server sets resetLocalDB, and
 * unlocks the fragment's list buttons for the comfort package. Errors go to the fragment's own
 * error display.
 */
package app.gvl;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.model.AccountStatusDataObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * handles response to retrieval of account status
 */
public class AccountStatusCallback implements Callback<AccountStatusDataObject> {

  public final GvlMatchingsFragment fragment;

  public AccountStatusCallback(GvlMatchingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResponse(
    Call<AccountStatusDataObject> call, Response<AccountStatusDataObject> response) {
    fragment.hideProgress();

    if (response.isSuccessful()) {
      fragment.accountStatus = response.body();

      if (fragment.accountStatus.resetLocalDB) {
        ApplicationContext.database.clearAllTables();
      }

      // The flag is only ever set to true here and never cleared.
      if (fragment.accountStatus.name.equals("comfort")) {
        fragment.hasComfortPackage = true;
      }
    } else {
      fragment.handleErrorResponse(response);
    }
  }

  @Override
  public void onFailure(Call<AccountStatusDataObject> call, Throwable t) {
    fragment.showUnknownError();
    t.printStackTrace();
  }
}

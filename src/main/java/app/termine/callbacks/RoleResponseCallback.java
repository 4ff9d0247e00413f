package app.termine.callbacks;

import de.zaltano.synchron.model.RoleDataObject;
import de.zaltano.synchron.termine.produktion_rolle.AddRoleActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RoleResponseCallback implements Callback<RoleDataObject> {
	
	public final AddRoleActivity activity;
	
	public RoleResponseCallback(AddRoleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Call<RoleDataObject> call, Response<RoleDataObject> response) {
		// hideProgress runs only when a response arrives. onFailure goes straight to
		// showUnknownError.
		activity.hideProgress();
		if (response.isSuccessful()) {
			// A successful save hands the edited role back through saveRole, which closes the
			// screen; the body is never read.
			activity.saveRole();
		} else {
			activity.handleErrorResponse(response);
		}
	}
	
	@Override
	public void onFailure(Call<RoleDataObject> call, Throwable t) {
		activity.showUnknownError();
		t.printStackTrace();
	}
	
}

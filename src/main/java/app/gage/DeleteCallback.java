/*
 * Handles the server's answer to a salary delete request sent by SalaryListFragment.deleteSalary,
 * and works directly on that fragment's public state. On a successful HTTP response whose JSON
 * message is "success", the salary held in fragment.salaryToDelete is removed from the sections,
 * the rows are rebuilt and the adapter redraws. A well-formed reply with any other message only
 * clears salaryToDelete. HTTP errors, unreadable bodies and transport failures show the fragment's
 * generic error overlay.
 */
package app.gage;

import android.util.Log;
import android.view.View;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteCallback implements Callback<ResponseBody>
{
	public final SalaryListFragment fragment;

	public DeleteCallback(SalaryListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
	{
		// Hidden first, so every exit below leaves the spinner off.
		fragment.progressLayout.setVisibility(View.GONE);
		
		if (response.isSuccessful())
		{
			try
			{
				// Parse errors fall through to the log below and then clear salaryToDelete.
				JSONObject responseObject = new JSONObject(response.body().string());

				if (responseObject.getString("message").equalsIgnoreCase("success"))
				{
					// removeSalary must come first because updateList builds rows from the
					// sections it edits. updateList only swaps the adapter's fields, so
					// notifyDataSetChanged is what makes the list redraw.
					fragment.removeSalary(fragment.salaryToDelete);
					fragment.updateList();
					
					fragment.adapter.notifyDataSetChanged();
					return;
				}
				else
				{
					// No error overlay in this case; the pending salary is simply forgotten.
					fragment.salaryToDelete = null;
					return;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			Log.d("StandardGagenList", "deletion error");
		}

		fragment.salaryToDelete = null;
		fragment.showError();
	}

	@Override
	public void onFailure(Call<ResponseBody> call, Throwable t)
	{
		t.printStackTrace();

		fragment.showError();
	}
}

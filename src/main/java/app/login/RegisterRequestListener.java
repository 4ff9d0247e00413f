/*
 * Dialog button handler that sends the actual registration request, using the form values captured
 * at construction. It shows the registration screen's progress layout, sends "android" as the
 * platform, and hands the answer to RegisterCallback.
 */
package app.login;

import android.content.DialogInterface;
import android.view.View;

import de.zaltano.synchron.login.RegisterActivity;
import de.zaltano.synchron.webservice.RestAPI;
import de.zaltano.synchron.webservice.Utility;

import okhttp3.ResponseBody;

import retrofit2.Call;

public final class RegisterRequestListener implements DialogInterface.OnClickListener {
    /**
     * Sent as the string "1" when true and "0" when false.
     */
    public final boolean optIn;
    public final String check;
    public final String email;
    public final String mobile;
    public final String password;
    public final String prename;
    public final String surname;
    public final RegisterActivity activity;

    public RegisterRequestListener(RegisterActivity activity, boolean optIn, String prename, String surname, String email, String mobile, String password, String check) {
        this.activity = activity;
        this.optIn = optIn;
        this.prename = prename;
        this.surname = surname;
        this.email = email;
        this.mobile = mobile;
        this.password = password;
        this.check = check;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // All values were fixed at construction, so edits to the form after the dialog opened do
        // not reach this request.
        RegisterActivity a = this.activity;
        boolean optedIn = this.optIn;
        String prename = this.prename;
        String surname = this.surname;
        String email = this.email;
        String mobile = this.mobile;
        String password = this.password;
        String check = this.check;

        if (a != null) {
            a.progressLayout.setVisibility(View.VISIBLE);

            String optIn = (optedIn ? "1" : "0");
            RestAPI api = Utility.INSTANCE.createRestAPIObject(true);
            RegisterCallback c = new RegisterCallback(a);
            // The arguments go in this order: prename, surname, email, mobile, password, check,
            // platform, then opt-in. Swapping any two strings would still compile but send wrong
            // data.
            Call<ResponseBody> call = api.registerUserWithPreName(prename, surname, email, mobile, password, check, "android", optIn);

            call.enqueue(c);

            return;
        }

        // Reached only when the listener was built without an activity; it ends the click with a
        // NullPointerException.
        throw null;

    }
}

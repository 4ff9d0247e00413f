/*
 * Shows the result of an account validation request on the login screen. A network-level failure
 * is passed to LoginActivity.showUnknownError. Any HTTP response opens an alert. A 2xx status gets
 * a success message whose OK button uses RetryLoginListener. Every other status gets a wrong-code
 * message dismissed through ConfirmDismissListener.
 */
package app.login;

import android.app.AlertDialog;

import de.zaltano.synchron.login.LoginActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.jvm.internal.Intrinsics;

public final class ValidationResponseCallback implements Callback<ResponseBody> {
    public final LoginActivity activity;

    public ValidationResponseCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");

        activity.showUnknownError();
        t.printStackTrace();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        android.app.AlertDialog.Builder builder;

        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");

        // Any non-2xx status, such as a server error, is reported as an incorrect validation code.
        if (response.isSuccessful()) {
            builder = new android.app.AlertDialog.Builder(activity);
            builder.setTitle("Validierung abgeschlossen");
            builder.setMessage("Dein Benutzerkonto ist nun erfolgreich freigeschaltet.\n\n"
                    + "Um die App kennenzulernen, empfehlen wir dir unsere Tutorials. Diese findest du im "
                    + "Hauptmenü unter ‚FAQs & Support‘ und auf\nhttps://login.app.example.");
            builder.setPositiveButton("OK", new RetryLoginListener(activity));
        } else {
            builder = new android.app.AlertDialog.Builder(activity);
            builder.setTitle("Validierung fehlgeschlagen");
            builder.setMessage("Der eingegebene Validierungscode ist leider nicht korrekt.\n\n"
                    + "Bitte klicke auf 'OK' und dann auf 'ANMELDEN', um den Code aus der SMS erneut einzugeben.");
            builder.setPositiveButton("OK", ConfirmDismissListener.INSTANCE);
        }

        // Both branches leave a fully configured builder, so exactly one dialog is shown per
        // response.
        builder.create().show();
    }
}

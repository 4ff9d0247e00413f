/*
 * Returns from the request-received screen to the login screen when the view is clicked.
 */
package app.login;

import android.content.Intent;
import android.view.View;

import de.zaltano.synchron.login.LoginActivity;
import de.zaltano.synchron.login.RequestReceivedActivity;

public final class BackToLoginListener implements View.OnClickListener {
    public final RequestReceivedActivity activity;

    public BackToLoginListener(RequestReceivedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        RequestReceivedActivity a = activity;
        if (a != null) {
            Intent intent = new Intent(a, LoginActivity.class);
            a.startActivity(intent);
            // Finishing after starting LoginActivity removes the request-received screen, so
            // pressing back does not return to it.
            a.finish();
        } else {
            throw null;
        }
    }
}

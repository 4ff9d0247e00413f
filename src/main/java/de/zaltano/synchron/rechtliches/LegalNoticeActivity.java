/*
 * Fills the shared legal page layout with the legal notice title and its text, which is stored as
 * HTML and rendered so that its links can be tapped.
 */
package de.zaltano.synchron.rechtliches;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import de.zaltano.synchron.R;

/** Shows one legal text page from the Rechtliches menu. */
public class LegalNoticeActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_page);
        setTitle(R.string.legal_notice_title);
        TextView text = (TextView) findViewById(R.id.legal_page_text);
        text.setText(Html.fromHtml(getString(R.string.legal_notice_text)));
        // Html.fromHtml only creates the link spans; they react to taps once LinkMovementMethod is
        // installed on the view.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

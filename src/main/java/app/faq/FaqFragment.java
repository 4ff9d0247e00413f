/*
 * Shows an FAQ page in a WebView, logging in through query parameters built from the stored user
 * name and the MD5 hex of the stored password. The WebViewClient shows the progress layout when a
 * page starts and hides it when the page finishes. It hands mailto links and URLs ending in .pdf
 * to other apps through a VIEW intent. It loads every other link in the same view.
 */
package app.faq;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import de.zaltano.synchron.ApplicationContext;
import de.zaltano.synchron.R;

import androidx.fragment.app.Fragment;

import app.ui.AppUtils;

public class FaqFragment extends Fragment {
    public WebView web_view;
    public RelativeLayout faq_progresslayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root.
        View view = inflater.inflate(R.layout.faqsfragment_layout, null);

        faq_progresslayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
        web_view = (WebView) view.findViewById(R.id.faq_web_view);
        web_view.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        WebViewClient client = new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                faq_progresslayout.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                // Each navigation, including the first loadUrl below, brings the overlay back
                // until onPageFinished hides it.
                faq_progresslayout.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, bitmap);
            }

            // Only logs the description, so the page area can stay blank with no message to the
            // user.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("FAQsFragment", "error loading faqs: " + description);
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mail links and PDFs are handed to other apps
                if (url.startsWith("mailto:") || url.endsWith(".pdf")) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // Any other URL is loaded into this same view before returning false.
                view.loadUrl(url);
                return false;
            }
        };
        //set the client
        web_view.setWebViewClient(client);

        WebSettings webSettings = web_view.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // build URL
        String userName = ApplicationContext.preferences.getString("de.zaltano.synchron.USER", null);
        String password = ApplicationContext.encryptedPreferences.getString("de.zaltano.synchron.PASSWORD", null);
        String requestUrl = String.format("https://login.portal.example/index.php?username=%s&password=%s&is_app=1", userName, AppUtils.md5Hex(password));
        // This first load fires onPageStarted, which shows the progress layout.
        web_view.loadUrl(requestUrl);

        return view;
    }
}

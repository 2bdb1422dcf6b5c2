/*
 * Shows one page in a WebView, chosen by the "type" and "link" extras of the launching intent.
 * Callers such as Home and Claims pass a type. onCreate configures the view, with JavaScript on
 * and file-URL cross access off, and then loads a bundled asset, a remote page or a
 * caller-supplied web link. UrlLoadingClient then handles every later navigation in the same view.
 */
package in.zenmetro;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mbcareapp.R;

import in.zenmetro.data.AppUtils;

public class Browser extends AppCompatActivity {

    WebView webView;
    String pageType, pageLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        pageType="";
        pageLink="";

        webView = findViewById(R.id.webview);

        // Both extras replace the empty defaults set above. A missing extra yields null here.
        pageType=getIntent().getStringExtra("type");
        pageLink=getIntent().getStringExtra("link");

        webView.setWebViewClient(new UrlLoadingClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Five types map to bundled asset pages, and "offers" maps to a remote page. "link" loads
        // the given URL only when isWebLink accepts it, and any other type falls back to the site
        // root.
        if ( pageType.equals("faqs") ){
            webView.loadUrl("file:///android_asset/faqs.html");
        } else if ( pageType.equals("claims") ){
            webView.loadUrl("file:///android_asset/claims.html");
        } else if ( pageType.equals("offers") ){
            // The stored "imei" value is appended as a query parameter, so the server-side page
            // can tailor offers to this device.
            webView.loadUrl("https://www.shieldhost.example/api2/offers.php?imei="+AppUtils.getString(this,"imei"));
        } else if ( pageType.equals("terms") ){
            webView.loadUrl("file:///android_asset/terms.html");
        } else if ( pageType.equals("about") ){
            webView.loadUrl("file:///android_asset/about.html");
        } else if ( pageType.equals("contact") ){
            webView.loadUrl("file:///android_asset/contact.html");
        } else if ( pageType.equals("link") && isWebLink(pageLink) ){
            webView.loadUrl(pageLink);
        } else {
            webView.loadUrl("http://www.shieldhost.example");
        }
    }

    private static boolean isWebLink(String link) {
        if (link == null) {
            return false;
        }
        String scheme = Uri.parse(link).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    // Keeps every navigation inside this WebView.
    private class UrlLoadingClient extends WebViewClient {
        /**
         * Returning true after loading the URL tells WebView this client handled the navigation
         * itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}

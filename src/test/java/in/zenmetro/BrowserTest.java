/*
 * Robolectric tests of Browser, which chooses what its WebView loads from the type and link
 * extras. It loads bundled asset pages, an offers page carrying the stored imei, a link only when
 * it is a web address, and the site's home page in every other case. The tests also check that
 * file pages get no file or universal access, and that followed links load inside the WebView.
 */
package in.zenmetro;

import static in.zenmetro.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.mbcareapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.zenmetro.data.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Builds Browser with the given extras and returns its WebView. loaded then reads the last URL
     * that the shadow recorded.
     */
    private WebView open(String type, String link) {
        Intent intent = new Intent(app(), Browser.class).putExtra("type", type).putExtra("link", link);
        return (WebView) Robolectric.buildActivity(Browser.class, intent).setup().get().findViewById(R.id.webview);
    }

    private String loaded(String type, String link) {
        return shadowOf(open(type, link)).getLastLoadedUrl();
    }

    @Test
    public void eachPageTypeLoadsItsPage() {
        AppUtils.saveString(app(), "imei", TestSupport.IMEI);
        for (String asset : new String[]{"faqs", "claims", "terms", "about", "contact"}) {
            assertEquals("file:///android_asset/" + asset + ".html", loaded(asset, null));
        }
        assertEquals("https://www.shieldhost.example/api2/offers.php?imei=" + TestSupport.IMEI, loaded("offers", null));
        // An unrecognised type falls back to the site's home page.
        assertEquals("http://www.shieldhost.example", loaded("unknown", null));
    }

    @Test
    public void linkLoadsOnlyWebAddresses() {
        assertEquals("https://example.com/page", loaded("link", "https://example.com/page"));
        // A javascript: address and a missing link both fall back to the home page, the same as an
        // unknown type.
        assertEquals("http://www.shieldhost.example", loaded("link", "javascript:alert(1)"));
        assertEquals("http://www.shieldhost.example", loaded("link", null));
    }

    @Test
    public void linksOpenInsideWithoutFileAccessFromFilePages() {
        WebView webView = open("faqs", null);
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        // Returning true while loading the address itself keeps navigation inside this WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/next"));
        assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());
    }
}

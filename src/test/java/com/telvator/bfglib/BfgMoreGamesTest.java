/*
 * Tests the "more games" web page, which the library loads at startup into a cached WebView and
 * later shows as a bfgWebGDNViewController activity. The page host is routed to a closed loopback
 * port, so content comes only from BfgPageCacheShadow's PAGES map, keyed by the full URL. A shown
 * page stays invisible until its JavaScript bridge reports it valid. Closing it, or failing to
 * show it, posts the continue notification. endSession reads the reporting counters from the
 * queued session.
 */
package com.telvator.bfglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.telvator.bfglib.bfgreporting.bfgReporting;
import com.telvator.bfglib.bfgreporting.bfgReportingInternal;
import com.telvator.bfglib.bfgwebview.bfgControllerInterfaceForJavaScript;
import com.telvator.bfglib.bfgwebview.bfgWebGDNViewController;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The "more games" page: shown from the HTTP cache once the page verifies itself; else not shown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BfgPageCacheShadow.class)
public class BfgMoreGamesTest {
    private BfgTestSupport.Recorder recorder;
    private Activity game;
    /**
     * Captured when the instance is created, before setUp replaces the default, so tearDown
     * restores the real selector.
     */
    private final ProxySelector hostProxies = ProxySelector.getDefault();

    @Before
    public void setUp() throws Exception {
        // the pages' host is not reachable from here: its requests go to a closed loopback port
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return "gdn.telvator.com".equals(uri.getHost())
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)))
                        : hostProxies.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        BfgTestSupport.newProcess();
        // PAGES is static, so entries from an earlier test are cleared here.
        BfgPageCacheShadow.PAGES.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        game = Robolectric.buildActivity(BfgManagerTest.GameActivity.class).setup().get();
        bfgReporting.sharedInstance();
        bfgReporting.destroy();
        recorder = new BfgTestSupport.Recorder().listen(bfgManager.BFGPROMODASHBOARD_NOTIFICATION_CONTINUE);
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(hostProxies);
    }

    @Test
    public void cachedPageVerifiedShownAndClosed() throws Exception {
        // The cache key is the full URL built from the base, the same key the controller looks up.
        BfgPageCacheShadow.PAGES.put(bfgWebGDNViewController.buildFullUrl("https://gdn.telvator.com/"),
                "<div class='gdn-webview'>More games</div>");
        ActivityController<bfgWebGDNViewController> controller = Robolectric.buildActivity(bfgWebGDNViewController.class).setup();
        bfgWebGDNViewController page = controller.get();
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The WebView is the content view's first child and stays INVISIBLE until the page
        // verifies itself.
        assertEquals(View.INVISIBLE, web.getVisibility());

        // the page loads and answers the verification through the JavaScript bridge
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("bfgWebGDNViewControllerInterface.ReportPageValid()"));
        ((bfgControllerInterfaceForJavaScript) shadowOf(web).getJavascriptInterface("bfgWebGDNViewControllerInterface"))
                .ReportPageValid();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("javascript:sdkReady();", shadowOf(web).getLastLoadedUrl());

        // its continue button asks to close: the game continues
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bfg://close"));
        assertTrue(page.isFinishing());
        controller.destroy();
        // After destroy, continue is posted once. The session counts one dynamic page shown, none
        // not shown, and GDNType "fs".
        assertEquals(Arrays.asList(bfgManager.BFGPROMODASHBOARD_NOTIFICATION_CONTINUE), recorder.names);
        JSONObject session = endSession();
        assertEquals("1", session.getString("gdnDynamicShown"));
        assertEquals("0", session.getString("gdnNotShown"));
        assertEquals("fs", session.getString("GDNType"));
    }

    @Test
    public void startLoadsThePageIntoTheCache() throws Exception {
        String url = bfgWebGDNViewController.buildFullUrl("https://gdn.telvator.com/");
        // Startup has already loaded the full URL into the library's cache WebView with JavaScript
        // on.
        WebView web = bfgManager.z_gdnCacheView;
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // the page's answer is read through the cache and reported as the dynamic page's
        BfgPageCacheShadow.PAGES.put(url, "<div class='gdn-webview'>More games</div>");
        // Once the page is in the cache, an intercepted request for the URL gets an HTML response.
        // The session records its response code as ["200"].
        assertEquals("text/html", shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url).getMimeType());
        assertEquals("[\"200\"]", endSession().getJSONArray("gdnDynamicResponseCode").toString());
    }

    @Test
    public void noCachedPageNotShown() throws Exception {
        // With PAGES empty, showView starts the activity. It is built from the intent the game
        // got.
        bfgManager.sharedInstance().showView(bfgWebGDNViewController.class);
        ActivityController<bfgWebGDNViewController> controller = Robolectric.buildActivity(bfgWebGDNViewController.class,
                shadowOf(game).getNextStartedActivity()).setup();
        // Without a cached page the activity finishes at once; continue is still posted and
        // "gdnNotShown" becomes "1".
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals(Arrays.asList(bfgManager.BFGPROMODASHBOARD_NOTIFICATION_CONTINUE), recorder.names);
        assertEquals("1", endSession().getString("gdnNotShown"));
    }

    /** The session as it is queued for the reporting server. */
    private static JSONObject endSession() throws Exception {
        ((bfgReportingInternal) bfgReporting.sharedInstance()).endLogSession();
        // The session just ended is the last entry of the reporting queue, parsed as JSON.
        Vector<String> queued = bfgSettings.getStringVector("reporting_queue", null);
        return new JSONObject(queued.get(queued.size() - 1));
    }
}

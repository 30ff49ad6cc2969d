package com.ralvovo.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.SessionManager;
import com.ralvovo.util.UrlHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest
{
    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    /** The page the stand-in web server serves at url (fails unless it answers 200). */
    private static String fetch(String url) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The screen shows title and has loaded url; returns the page the stand-in serves there. */
    private static String loadedPage(Activity screen, String title, String url) throws Exception
    {
        OGWebViewActivity web = (OGWebViewActivity) screen;
        assertEquals(title, ((TextView) web.findViewById(R.id.gd_action_bar_title)).getText().toString());
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
        return fetch(url);
    }

    @Test
    public void webstoreOpensTheStorePage() throws Exception
    {
        OGFamilyAppActivity home = AppDriver.home();
        Activity web = AppDriver.openDrawerEntry(home, 0);

        assertTrue(loadedPage(web, home.getString(R.string.webstore), UrlHelper.getWebStoreUrl(home)).contains("Web store"));
    }

    @Test
    public void announcementOpensTheServersAnnouncementList() throws Exception
    {
        StandIn.start();
        StandIn.web.announcements.add("Maintenance on Sunday");
        // As on a fresh start: the login screen's resume asks the web server whether there are
        // announcements, and the drawer shows the entry when it answers.
        SessionManager.isInForeground = false;
        try
        {
            OGFamilyAppActivity home = AppDriver.home();
            Activity web = AppDriver.openDrawerEntry(home, 7);

            String page = loadedPage(web, home.getString(R.string.announcement), UrlHelper.getAnnouncementListUrl(home));
            assertTrue(page, page.contains("<li>Maintenance on Sunday</li>"));
        }
        finally
        {
            StandIn.web.announcements.clear();
        }
    }

    @Test
    public void aboutOpensTheTermsPrivacyAndFaqPages() throws Exception
    {
        Activity about = AppDriver.openDrawerEntry(AppDriver.home(), 8);
        int[] buttons = {R.id.terms_condition, R.id.eula_privace_policy, R.id.faq};
        int[] titles = {R.string.terms_condition, R.string.privacy_policy, R.string.faq};
        String[] urls = {UrlHelper.getTermsUrl(about), UrlHelper.getPrivacyUrl(about), UrlHelper.getFaqUrl(about)};
        for (int i = 0; i < buttons.length; i++)
        {
            about.findViewById(buttons[i]).performClick();
            String page = loadedPage(AppDriver.next(about), about.getString(titles[i]), urls[i]);
            assertTrue(page, page.contains("<h1>" + about.getString(titles[i]) + "</h1>"));
        }
    }

    @Test
    public void aboutOpenSourceShowsTheNoticeLinkingTheServersPage() throws Exception
    {
        Activity about = AppDriver.openDrawerEntry(AppDriver.home(), 8);
        about.findViewById(R.id.open_source_soft).performClick();
        OGWebViewActivity web = (OGWebViewActivity) AppDriver.next(about);

        String notice = shadowOf(web.webView).getLastLoadData().data;
        assertTrue(notice, notice.contains("<a href=\"" + UrlHelper.getOpenSourceUrl(about) + "\">"));
        assertTrue(fetch(UrlHelper.getOpenSourceUrl(about)).contains("Open source software"));
    }

    @Test
    public void aboutShowsTheNewReleaseIntro() throws Exception
    {
        Activity about = AppDriver.openDrawerEntry(AppDriver.home(), 8);
        about.findViewById(R.id.new_release_introduction).performClick();
        Activity intro = AppDriver.next(about);

        ListView notes = (ListView) intro.findViewById(R.id.new_release_list);
        assertEquals(intro.getResources().getStringArray(R.array.new_release_notes).length, notes.getAdapter().getCount());
    }

    @Test
    public void homeOnTheFirstPageClosesTheWebScreen() throws Exception
    {
        OGWebViewActivity web = (OGWebViewActivity) AppDriver.openDrawerEntry(AppDriver.home(), 0);
        web.findViewById(R.id.gd_action_bar_home_item).performClick();

        assertTrue(web.isFinishing());
    }

    @Test
    public void signUpTermsOpenTheTermsPageAndHomeReturnsToTheVerification() throws Exception
    {
        OGLoginActivity login = AppDriver.launch();
        login.findViewById(R.id.login_sign_up).performClick();
        Activity verify = AppDriver.next(login);
        verify.findViewById(R.id.verify_terms).performClick();
        WebViewActivity terms = (WebViewActivity) AppDriver.next(verify);

        String url = shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(UrlHelper.getTermsUrl(terms), url);
        assertTrue(fetch(url).contains("<h1>" + terms.getString(R.string.terms_condition) + "</h1>"));
        terms.findViewById(R.id.gd_action_bar_home_item).performClick();
        assertEquals(OGPhoneVerifyActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());
    }
}

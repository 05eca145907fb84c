/*
 * Starts the whole app through Host and checks the main screen. The checks cover the first-run and
 * upgrade alerts, the online config, the banner and second splash, and the tabs with their loading
 * dialog. They also cover rotation, each menu item, the back key and the saving of the
 * articles-viewed count.
 */
package prireto.samsung.galaxy.w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start and the main screen. */
public class MainScreenTest extends AppTest {

    static List<CharSequence> shownAlerts() {
        List<CharSequence> titles = new ArrayList<>();
        // getShownDialogs keeps dialogs that were already dismissed, so only those still showing
        // are counted.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) titles.add(shadowOf(dialog).getTitle());
        }
        return titles;
    }

    static List<String> hits() {
        return Drip.tracker.hits;
    }

    @Test
    public void startTellsAFirstRunFromAnUpgradeAndLoadsTheOnlineConfig() throws Exception {
        // Nothing is stored yet, so this is a first run.
        Host.start();
        assertTrue(shownAlerts().contains("Welcome!"));
        assertEquals("3.38", setting("Version"));
        assertTrue(splash.online_config.contains("<SECOND_SPLASH_DELAY>3</SECOND_SPLASH_DELAY>"));
        // The downloaded config is kept in the "Prireto" preferences as well as in memory.
        assertEquals(splash.online_config, app().getSharedPreferences("Prireto", 0).getString("Prireto", null));
        assertNotNull(splash.bMap);
        assertNotNull(splash.sMap);

        // Clears the shown-dialog list so the next checks see only the next start's alerts.
        ShadowDialog.reset();
        // The version stored by the first start now matches, so neither flag is set.
        Host.start();
        assertFalse(splash.firstRun || splash.isUpgrade);
        assertFalse(shownAlerts().contains("Welcome!") || shownAlerts().contains("What's New"));

        set("Version", "3.37");
        // An older stored version makes this an upgrade: What's New shows and Home opens.
        Host.start();
        assertTrue(shownAlerts().contains("What's New"));
        assertEquals("Home", Drip.tab_host.getCurrentTabTag());
        assertTrue(hits().contains("var 1 Version=3.38"));
    }

    @Test
    public void mainScreenShowsTheTabsTheLoadingDialogAndTheWelcome() throws Exception {
        Drip drip = Host.start();
        assertTrue(drip.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals("Galaxy W", ((TextView) drip.findViewById(R.id.DeviceName)).getText().toString());
        TabWidget tabs = Drip.tab_host.getTabWidget();
        String[] words = {"Home", "Categories", "Deals", "Get in sync"};
        assertEquals(words.length, tabs.getTabCount());
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], ((TextView) tabs.getChildTabViewAt(i)).getText().toString());
        }
        // A first run opens Categories, with the loading dialog and the Welcome alert shown over
        // it.
        assertEquals("Categories", Drip.tab_host.getCurrentTabTag());
        assertTrue(ShadowDialog.getShownDialogs().contains(Drip.dialog));
        assertEquals("Welcome!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(hits().stream().anyMatch(hit -> hit.startsWith("var 2 FirstRun=")));
        assertTrue(hits().contains("var 1 Version=3.38"));
    }

    @Test
    public void bannerImageReplacesTheAdAndOpensItsLink() throws Exception {
        Drip drip = Host.start();
        // A loaded banner image takes the ad view out of the layout and shows BannerPlace instead.
        assertNull(drip.findViewById(R.id.ad));
        assertEquals(View.VISIBLE, drip.findViewById(R.id.BannerPlace).getVisibility());
        // Alternate opens the banner's link in About.
        drip.findViewById(R.id.Alternate).performClick();
        assertEquals("http://news.example/deals-of-the-week.html", aboutPage(shadowOf((Activity) drip).getNextStartedActivity()));
    }

    @Test
    public void configWithoutABannerImageLeavesTheAdWhoseListenerHidesTheBanner() throws Exception {
        // A config with a second splash but no banner, and a delay that is not a number.
        serveConfig("<config><SECOND_SPLASH_IMAGE>http://news.example/samsung/galaxy_w/splash2.png</SECOND_SPLASH_IMAGE>"
                + "<SECOND_SPLASH_DELAY>soon</SECOND_SPLASH_DELAY></config>");
        Drip drip = Host.start();
        assertNull(splash.bMap);
        assertNotNull(drip.findViewById(R.id.ad));
        assertNull(drip.findViewById(R.id.Alternate));
        assertEquals(View.GONE, drip.findViewById(R.id.BannerPlace).getVisibility());
        assertTrue(splash.no_banner_atall);
        assertFalse(splash.is_admob);
        // The unreadable delay "soon" gives 6000 ms, while the served "3" gives 3000 ms in the
        // second-splash test.
        assertEquals(6000, Drip.splashScr.getDuration());
    }

    @Test
    public void configThatCantBeLoadedLeavesNoBannerNoSecondSplashAndTheStartGoesOn() throws Exception {
        // No config.xml is served, so ConfigTask's fetch fails and the start goes on without a
        // config.
        serveConfig(null);
        Drip drip = Host.start();
        assertNull(splash.online_config);
        assertNull(splash.bMap);
        assertNull(splash.sMap);
        assertEquals(View.GONE, drip.findViewById(R.id.SplashImg).getVisibility());
        assertNotNull(drip.findViewById(R.id.ad));
        // The tabs do not depend on the config.
        assertEquals(4, Drip.tab_host.getTabWidget().getTabCount());
    }

    @Test
    public void secondSplashShowsForItsDelayThenHides() throws Exception {
        // Only create() runs, so the second splash is seen as onCreate left it.
        Drip drip = Robolectric.buildActivity(Drip.class, Host.launch()).create().get();
        View second = drip.findViewById(R.id.SplashImg);
        assertEquals(View.VISIBLE, second.getVisibility());
        // The served delay of 3 becomes a 3000 ms animation.
        assertEquals(3000, second.getAnimation().getDuration());
        long shown = SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idle(); // the host plays view animations through
        assertEquals(View.GONE, second.getVisibility());
        // Idling advances the clock through the whole animation, at least its 3000 ms.
        assertTrue(SystemClock.uptimeMillis() - shown >= 3000);
    }

    @Test
    public void tabClicksSwitchTabsAndTheCategoriesTabComesAfterALoadingDialog() throws Exception {
        set("Version", "3.38");
        // With the installed version stored, Home opens first.
        Host.start();
        TabWidget tabs = Drip.tab_host.getTabWidget();
        tabs.getChildTabViewAt(2).performClick();
        assertEquals(2, Drip.tab_host.getCurrentTab());
        // Categories opens only after half a second, with the loading dialog showing meanwhile, so
        // the current tab is still Deals (2).
        tabs.getChildTabViewAt(1).performClick();
        assertTrue(Drip.dialog.isShowing());
        assertEquals(2, Drip.tab_host.getCurrentTab());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Categories", Drip.tab_host.getCurrentTabTag());
        // The Categories FeedTask closes the loading dialog when it ends.
        Host.waitFor(() -> !Drip.dialog.isShowing());
        clickTab(0);
        clickTab(1); // once more: the loaded tab ends the loading dialog as it opens
        // Lead.onResume closes the dialog at once because the tab is already loaded.
        assertFalse(Drip.dialog.isShowing());
        assertEquals("Categories", Drip.tab_host.getCurrentTabTag());
    }

    @Test
    public void rotationMakesTheTabsShareTheScreenWidth() throws Exception {
        Drip drip = Host.start();
        RuntimeEnvironment.setQualifiers("+land");
        // Applies the change to the running activity; assertSame shows Drip handles it without
        // being recreated.
        Host.drip.configurationChange();
        assertSame(drip, Host.drip.get());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, splash.orientation);
        TabWidget tabs = Drip.tab_host.getTabWidget();
        int width = drip.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(width, tabs.getLayoutParams().width);
        for (int i = 0; i < 4; i++) {
            // Each of the four tabs gets a quarter of the width, rounded down: 801 pixels give 200
            // each.
            assertEquals(width / 4, tabs.getChildTabViewAt(i).getLayoutParams().width);
        }
    }

    /** Starts the app, picks a menu item and gives what it started. */
    static Intent menu(int item) throws Exception {
        Drip drip = Host.start();
        shadowOf((Activity) drip).clickMenuItem(item);
        return shadowOf((Activity) drip).getNextStartedActivity();
    }

    @Test
    public void menuRateOpensTheStorePage() throws Exception {
        Intent rate = menu(R.id.Rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store page is addressed by the app's package name.
        assertEquals("market://details?id=prireto.samsung.galaxy.w", rate.getDataString());
        assertTrue(hits().contains("event Menu/Rate/Samsung Galaxy W/1"));
    }

    @Test
    public void menuNotificationsSavesTheSettingAndRegistersOrUnregisters() throws Exception {
        Drip drip = Host.start();
        RoboMenu menu = new RoboMenu(drip);
        drip.onCreateOptionsMenu(menu);
        // A first run has notifications off, so the item offers to enable them.
        assertEquals("Enable Notifications", menu.findItem(R.id.Notification).getTitle());

        shadowOf((Activity) drip).clickMenuItem(R.id.Notification);
        assertEquals("1", setting("C2DMEnabled"));
        // The register service may start after the click returns, so it is polled for.
        Intent register = Host.waitFor(() -> shadowOf(app()).getNextStartedService());
        assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
        assertEquals("sender@mail.example", register.getStringExtra("sender"));

        // The next start reads "1" back from the setting, so the item now offers to disable
        // notifications.
        drip = Host.start();
        assertTrue(splash.C2DMEnabled);
        menu = new RoboMenu(drip);
        drip.onCreateOptionsMenu(menu);
        assertEquals("Disable Notifications", menu.findItem(R.id.Notification).getTitle());
        shadowOf((Activity) drip).clickMenuItem(R.id.Notification);
        assertEquals("0", setting("C2DMEnabled"));
        assertEquals("com.google.android.c2dm.intent.UNREGISTER", Host.waitFor(() -> shadowOf(app()).getNextStartedService()).getAction());
    }

    @Test
    public void menuAboutOpensTheAboutPage() throws Exception {
        assertEquals("http://news.example/mobile-apps/about-us.html", aboutPage(menu(R.id.About)));
    }

    @Test
    public void menuVisitOpensTheSite() throws Exception {
        Intent visit = menu(R.id.Visit);
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals("http://news.example/?utm_source=Visit-Us&utm_medium=Android-Apps", visit.getDataString());
    }

    @Test
    public void menuContactWritesAMailWithTheDeviceInfo() throws Exception {
        Intent mail = menu(R.id.Contacts);
        assertEquals("mailto:support@news.example", mail.getDataString());
        assertEquals("Prireto Samsung Galaxy W", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device info:"));
        // The mail text ends with the installed version.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("App Version: 3.38"));
    }

    @Test
    public void backKeyAsksBeforeClosing() throws Exception {
        Drip drip = Host.start();
        drip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        android.app.AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(exit).getTitle());
        // The Exit dialog asks first; the activity keeps running until its positive button is
        // pressed.
        assertFalse(drip.isFinishing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the button posts before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drip.isFinishing());
    }

    @Test
    public void closingSavesTheArticlesViewedAndTheNextStartReadsThem() throws Exception {
        Host.start();
        splash.articlesViewed = 5;
        // Destroying Drip writes the in-memory count, and the next start loads it back into
        // splash.articlesViewed.
        Host.drip.pause().stop().destroy();
        assertEquals("5", setting("ArticlesViewsCounter"));

        splash.articlesViewed = 0;
        Host.start();
        assertEquals(5, (int) splash.articlesViewed);
    }

    @Test
    public void missingOrUnreadableSettingsFallBack() throws Exception {
        set("ArticlesViewsCounter", "many");
        Host.start();
        // "many" is not a number, so the count starts at 0 and rateAction takes 99.
        assertEquals(99, splash.rateAction);
        assertEquals(0, (int) splash.articlesViewed);
    }
}

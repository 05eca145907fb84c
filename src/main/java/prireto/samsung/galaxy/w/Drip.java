/*
 * Drip is the main tabbed screen and the only activity here. onCreate runs one fixed sequence: it
 * loads the rating and article counters once per lifecycle, sets up the banner (a fetched bitmap
 * or an AdMob view), runs a timed splash, starts analytics, builds the tab intents and indicators,
 * then shows a loading dialog and a welcome or What's New alert. State is shared through public
 * static fields here and static fields on splash, so nested listeners and other classes read the
 * same banner, dialog and tab host. The options menu handles rating, a notification toggle
 * registered in the background, about, visit and contact. onDestroy flushes analytics, clears the
 * one-shot flags and saves the article counter.
 */
package prireto.samsung.galaxy.w;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.facebook.android.Facebook;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.sql.Time;
import java.util.ArrayList;

public class Drip extends TabActivity implements AdListener {

    /**
     * Static so the static BannerAdListener can show or hide banner_place without holding a
     * reference to the activity.
     */
    public static AdView ad;
    public static RelativeLayout banner_place;
    public static ImageView alter;

    public static TabHost tab_host;
    public static ArrayList<NameIntentPair> tabs;

    /**
     * Tab positions. They match the switch in onCreate's tab loop, the tags set on the tab views,
     * and the POPULAR check in tab_click.
     */
    public static final int HOME = 0;
    public static final int POPULAR = 1;
    /**
     * Number of tabs actually added to the host. It also divides the widget width into equal tab
     * widths.
     */
    public static final int TAB_BORDER = 4;
    public static final int DEALS = 2;
    public static final int SYNC = 3;


    public static ArrayList<String> down;
    public static Context ctx;        // application context

    public int tab_num = TAB_BORDER;
    /**
     * One loading dialog shared by onCreate, tab_click and onPause. Each new one is shown only
     * after any existing one is dismissed or replaced.
     */
    public static ProgressDialog dialog;

    public static ImageView splash_img;
    public static Animation splashScr;
    public static RelativeLayout pop_bar;


    public static final String PHP_URL = "http://news.example/addview.php";
    public static final String ADD_USER_PHP_URL = "http://news.example/add-user.php";
    public static serverCom scom = new serverCom();


    public static Time t;

    public static final String google_analytics_id = "UA-XXXXXXXX-X";
    public static GoogleAnalyticsTracker tracker;  // analytics tracker


    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";


    public static final String PRODUCT_ID = "260042";

    /**
     * HTML release notes passed to Alerts.showAlert as the What's New text when splash.isUpgrade
     * is set.
     */
    public static String priretoNews = "" +
            "<H1>This Version</H1><p>* Notifications on trending Drips<br/>* Decreased data consumption" +
            "<br/>* Faster image loading<br/>* Widget opens Drips in-app<br/>* New icon<br/>* Youtube bug fix<br/>* Exit on ICS bug fix</p>" +

            "<H1>3.37</H1><p>* Faster image loading<br/>* Reduced bandwidth usage" +
            "<br/>* Force close bug fixes<br/>* Article click indication<br/></p>" +

            "<H1>3.34</H1><p>* 'Infinite scrolling' for loading more drips<br/>" +
            "* Bug fix - Screen rotation lock didn't work on some devices<br/>" +
            "* Bug fix - Force close/re-open on exit on some devices<br/></p>" +


            "<H1>3.32</H1><p>* Standard sharing for articles<br/>* Status bar now visible" +
            "<br/>* Zoom bug fixed</p>" +

            "<H1>3.30</H1><p>* Landscape support<br/>" +
            "* Indication of author and source in articles<br/>* Date bug fix<br/>" +
            "* Minor interface improvements</p>" +

            "<H1>3.28</H1><p>* New 'Highlights' tab<br/>" +
            "* SD Card - App can now be moved to SD. NOTICE: Due to Android limitations, the widget doesn't work when the app is installed on SD card." +
            "<br/>* Bug fixes</p>";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init splash settings
        if (splash.rateFilesLoaded == 0) {
            // This block runs only while rateFilesLoaded is 0. It is set to 2 below and reset to 0
            // in onDestroy, so the stored values are read at most once per activity lifetime.
            Settings rateSettings = new Settings("AppRated");
            String s = rateSettings.ReadSettings(this);

            try {
                // Unparseable stored text falls back to 99. An empty or missing setting therefore
                // ends up as rateAction 99, not 0.
                splash.rateAction = Integer.parseInt(s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                splash.rateAction = 99;
            }

            // load the viewed articles counter if not loaded yet
            if (splash.articlesViewed == 0) {
                Settings articleViewsSettings = new Settings("ArticlesViewsCounter");
                String s1 = articleViewsSettings.ReadSettings(this);
                try {
                    // Parse failure leaves the counter at 0. onDestroy writes it back under the
                    // same key, so the two calls form a round trip.
                    splash.articlesViewed = Integer.parseInt(s1);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    splash.articlesViewed = 0;
                }
            }
        }
        splash.rateFilesLoaded = 2;

        // Window features must be requested before setContentView. Calling this after the layout
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide title

        setContentView(R.layout.tabs);
        pop_bar = (RelativeLayout) findViewById(R.id.TopHead);

        TextView v = (TextView) findViewById(R.id.DeviceName);
        // The device label is fixed text, not read from Build.
        v.setText("Galaxy W");


        // init the ad

        if (splash.no_banner_atall) {

            // When no banner is wanted, the views are only looked up. Nothing is removed and no
            // listener is attached, so the layout's default state stands.
            banner_place = (RelativeLayout) findViewById(R.id.BannerPlace);
            alter = (ImageView) findViewById(R.id.Alternate);
            ad = (AdView) findViewById(R.id.ad);
        } else {
            banner_place = (RelativeLayout) findViewById(R.id.BannerPlace);
            alter = (ImageView) findViewById(R.id.Alternate);

            ad = (AdView) findViewById(R.id.ad);
            // A bitmap fetched by splash takes precedence over AdMob. The AdView is removed from
            // the layout and the bitmap is shown with a click handler that opens BANNER_LINK_TO.
            if (splash.bMap != null) {
                banner_place.removeView(ad);
                alter = (ImageView) findViewById(R.id.Alternate);
                alter.setImageBitmap(splash.bMap);
                alter.setOnClickListener(home_banner_click);
                banner_place.setVisibility(View.VISIBLE);
            } else {
                // No bitmap, so AdMob is used. BannerAdListener toggles banner_place visibility as
                // ads arrive or fail.
                ad.setAdListener(new BannerAdListener());
                banner_place.removeView(alter);
            }
        }


        // From-scale and to-scale are both 1.0, so nothing visibly scales. The animation only acts
        // as a timer whose end hides the splash image through splash_end.
        splashScr =
                new ScaleAnimation(
                        1.0f, 1.0f, 1.0f, 1.0f,
                        getWindowManager().getDefaultDisplay().getWidth() / 2,
                        getWindowManager().getDefaultDisplay().getHeight() / 2);


        splashScr.setAnimationListener(splash_end);
        splash_img = (ImageView) findViewById(R.id.SplashImg);

        if (splash.sMap != null) {
            // A missing preference returns the "bob" default. In that case the duration is left as
            // it is and the config is not parsed.
            String config = getSharedPreferences("Prireto", Context.MODE_PRIVATE).getString("Prireto", "bob");
            if (!config.equalsIgnoreCase("bob")) {
                String splash_delay2 = tagValue(config, "SECOND_SPLASH_DELAY");
                // Default is 6000 ms. A SECOND_SPLASH_DELAY of "3" gives 3 * 1000L = 3000 ms. A
                // negative value keeps 6000, and non-numeric text keeps 6000 after the exception
                // is logged.
                long delay = 6000;
                if (splash_delay2 != null && splash_delay2.length() > 0) {
                    try {
                        int seconds = Integer.valueOf(splash_delay2);
                        if (seconds >= 0) {
                            delay = seconds * 1000L;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                splashScr.setDuration(delay);
            }
            splash_img.setBackgroundDrawable(splash.sMap);
            splash_img.setAnimation(splashScr);
        } else {
            // With no splash drawable, the image is hidden at once and splash_end never fires.
            splash_img.setVisibility(View.GONE);
        }


        // init analytics
        if (tracker == null) {
            // The tracker is static and set to null in onDestroy, so a session starts only when
            // none is running.
            tracker = GoogleAnalyticsTracker.getInstance();
            tracker.startNewSession(google_analytics_id, 10, this);
        }


        ctx = this.getApplicationContext();


        // Create the Facebook Object using the app id.
        Face.facebook = new Facebook(APP_ID);
        // The list is recreated on every onCreate, so anything added to it earlier is dropped.
        down = new ArrayList<String>();


        // ALL tabs of the app
        tabs = new ArrayList<NameIntentPair>(tab_num);
        // Each NameIntentPair name becomes the tab tag in the loop below.
        // setCurrentTabByTag("Home") and ("Categories") depend on these exact strings.
        tabs.add(new NameIntentPair("Home",
                new Intent().setClass(getApplicationContext(), Lead.class)
                        .putExtra("site_name", splash.late_site_name)));

        Intent i;
        // On first run, the Categories tab opens the all-time feed (period=top, category 2).
        // Otherwise it opens the weekly feed (category 0). splash.pop_feed_item sets the posts
        // count in the query.
        if (splash.firstRun) {
            i = new Intent().setClass(getApplicationContext(), Categories.class);
            i.putExtra("site_name", "http://news.example/samsung/galaxy_w/rss.xml?linkto=source&content=full&posts=" + splash.pop_feed_item + "&atts=true&sortby=popular&period=top");
            i.putExtra("category", 2);
            tabs.add(new NameIntentPair("Categories", i)); //Categories
        } else {
            i = new Intent().setClass(getApplicationContext(), Categories.class);
            i.putExtra("site_name", "http://news.example/samsung/galaxy_w/rss.xml?linkto=source&content=full&posts=" + splash.pop_feed_item + "&atts=true&sortby=popular&period=weekly");
            i.putExtra("category", 0);
            tabs.add(new NameIntentPair("Categories", i)); //Categories
        }

        tabs.add(new NameIntentPair("Deals", new Intent().setClass(getApplicationContext(), Deals.class)
                .putExtra("site_name", "http://pipes.yahoo.com/pipes/pipe.run?_id=f324ee09387ec2aac1d35b172e73eef3&_render=rss"))); // deals

        tabs.add(new NameIntentPair("Get in sync", new Intent().setClass(getApplicationContext(), Face.class))); // sync

        // The Weekly, Monthly and Highlights entries use categories 0, 1 and 2 with periods
        // weekly, monthly and top.
        i = new Intent().setClass(getApplicationContext(), Categories.class);
        i.putExtra("site_name", "http://news.example/samsung/galaxy_w/rss.xml?linkto=source&content=full&posts=" + splash.pop_feed_item + "&atts=true&sortby=popular&period=weekly");
        i.putExtra("category", 0);
        tabs.add(new NameIntentPair("Weekly", i));

        i = new Intent().setClass(getApplicationContext(), Categories.class);
        i.putExtra("site_name", "http://news.example/samsung/galaxy_w/rss.xml?linkto=source&content=full&posts=" + splash.pop_feed_item + "&atts=true&sortby=popular&period=monthly");
        i.putExtra("category", 1);
        tabs.add(new NameIntentPair("Monthly", i));

        i = new Intent().setClass(getApplicationContext(), Categories.class);
        i.putExtra("site_name", "http://news.example/samsung/galaxy_w/rss.xml?linkto=source&content=full&posts=" + splash.pop_feed_item + "&atts=true&sortby=popular&period=top");
        i.putExtra("category", 2);
        tabs.add(new NameIntentPair("Highlights", i));

        tab_host = getTabHost();          // The activity TabHost

        TabHost.TabSpec spec;
        // The tab bar is stretched to the current display width before the tabs are added.
        tab_host.getTabWidget().getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth();

        LayoutInflater inflate = LayoutInflater.from(this);
        View tab = null;
        // The loop runs indices 0 to tab_num - 1. With TAB_BORDER = 4 it builds Home, Categories,
        // Deals and Get in sync, each with its own inflated indicator layout.
        for (int L = 0; L < tab_num; ++L) {
            switch (L) {
                case HOME:
                    tab = inflate.inflate(R.layout.latest_tab, null);
                    break;

                case POPULAR:
                    tab = inflate.inflate(R.layout.pop_tab, null);
                    break;

                case DEALS:
                    tab = inflate.inflate(R.layout.deals_tab, null);
                    break;

                case SYNC:
                    tab = inflate.inflate(R.layout.face_tab, null);
                    break;
            }
            spec = tab_host.newTabSpec(tabs.get(L).getName()).setIndicator(tab).setContent(tabs.get(L).getIntent());

            tab_host.addTab(spec);
            // The index is stored as the view's tag so tab_click can map a clicked view back to
            // its tab position.
            tab_host.getTabWidget().getChildTabViewAt(L).setTag(L);
            // Replacing the default click handler routes every tab press through tab_click, which
            // adds the delayed switch for POPULAR.
            tab_host.getTabWidget().getChildTabViewAt(L).setOnClickListener(tab_click);

            Configuration configuration = getResources().getConfiguration();
            // Orientation is stored on splash so other code can read it. Only landscape changes a
            // width here: for example, splash.scrH = 800 gives each of 4 tabs 800 / 4 = 200.
            splash.orientation = configuration.orientation;
            switch (splash.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    tab_host.getTabWidget().getChildTabViewAt(L).getLayoutParams().width = splash.scrH / tab_num;
                    break;
            }
        }


        // This dialog stays up until a tab has loaded its list, onPause or the next popular-tab click dismisses it.
        dialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);

        // The start tab matches the intent built above: Categories on first run, Home otherwise.
        if (splash.firstRun) {
            tab_host.setCurrentTabByTag("Categories");
        } else {
            tab_host.setCurrentTabByTag("Home");
        }


        if (splash.firstRun) {
            // First run logs slot 2 "FirstRun" with the current Unix time in seconds, plus the
            // version. The flag is then cleared so the welcome alert shows only once.
            Alerts.showAlert("Welcome!", splash.popupText, this);

            String cur_time = String.valueOf(System.currentTimeMillis() / 1000);
            tracker.setCustomVar(2, "FirstRun", cur_time, 1);

            // log version start
            addVersionCustomVar();
            splash.firstRun = false;
        } else if (splash.isUpgrade) {
            // An upgrade shows priretoNews instead. The version is still logged and the flag
            // cleared, and isUpgrade is checked only when firstRun is false.
            Alerts.showAlert("What's New", priretoNews, this);

            // log version start
            addVersionCustomVar();
            splash.isUpgrade = false;
        }
    }

    void addVersionCustomVar() {
        // Custom variable slot 1 holds the app's versionName, or "Error" if the lookup failed.
        tracker.setCustomVar(1, "Version", getAppVersion(), 1);
    }

    /**
     * Returns the text between the first <tag> and the next matching </tag>. For config "<A>5</A>"
     * and tag "A", start is 0 + 3 = 3, end is 4, and the result is "5". It returns null if config
     * is null or either marker is missing, and "" for an empty element.
     */
    static String tagValue(String config, String tag) {
        if (config == null) return null;
        String open = "<" + tag + ">";
        int start = config.indexOf(open);
        if (start < 0) return null;
        start += open.length();
        int end = config.indexOf("</" + tag + ">", start);
        if (end < 0) return null;
        return config.substring(start, end);
    }

    String getAppVersion() {

        PackageManager pkg = this.getPackageManager();
        PackageInfo info;
        // The catch swallows any lookup failure, so callers always get a string back: versionName
        // or "Error".
        String version = "Error";
        try {
            info = pkg.getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            version = info.versionName;
        } catch (Exception e) {
        }
        return version;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The tab bar is resized to the new display width, then each tab gets an equal share. For
        // example, a width of 480 with 4 tabs gives 120 per tab, in either orientation.
        splash.orientation = newConfig.orientation;
        tab_host.getTabWidget().getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth();
        switch (splash.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                for (int L = 0; L < tab_num; ++L) {
                    tab_host.getTabWidget().getChildTabViewAt(L).getLayoutParams().width = tab_host.getTabWidget().getLayoutParams().width / tab_num;
                }
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                for (int L = 0; L < tab_num; ++L) {
                    tab_host.getTabWidget().getChildTabViewAt(L).getLayoutParams().width = tab_host.getTabWidget().getLayoutParams().width / tab_num;
                }
                break;
        }
    }

    View.OnClickListener tab_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pressed and selected are set by hand because this listener replaces TabHost's own
            // click handling.
            v.setPressed(true);
            v.setSelected(true);
            v.setFocusable(true);
            // The current tab view's tag is compared with the clicked view's tag. Clicking the tab
            // that is already showing does nothing.
            if ((Integer) tab_host.getCurrentTabView().getTag() != (Integer) v.getTag()) {
                // Switching to the popular tab shows a loading dialog first and switches 500 ms later.
                if ((Integer) v.getTag() == POPULAR) {
                    // The old dialog is dismissed before a new one is assigned. The switch is then
                    // deferred 500 ms so the dialog is up before POPULAR's content loads.
                    if (dialog != null) dialog.dismiss();
                    dialog = ProgressDialog.show(Drip.this, "", "Loading. Please wait...", true);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            tab_host.setCurrentTab(POPULAR);
                        }
                    }, 500);
                } else tab_host.setCurrentTab((Integer) v.getTag());
            }
        }
    };

    Animation.AnimationListener splash_end = new Animation.AnimationListener() {

        // Fires when splashScr's duration elapses and hides the splash for good.
        public void onAnimationEnd(Animation animation) {
            splash_img.setVisibility(View.GONE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    };

    View.OnClickListener home_banner_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The link comes from splash.online_config. Without a BANNER_LINK_TO element, the
            // click is ignored.
            String site_name = tagValue(splash.online_config, "BANNER_LINK_TO");
            if (site_name == null) return;
            startActivity(new Intent().setClass(getApplicationContext(), About.class).putExtra("site_name", site_name));
        }
    };

    /**
     * delim is a regular expression, so characters such as "." or "|" must be escaped to split on
     * them literally.
     */
    public String[] splitter(String in, String delim) {
        return in.split(delim);
    }

    /**
     * This listener is static and touches only static state: banner_place, and the is_admob and
     * no_banner_atall flags on splash.
     */
    public static class BannerAdListener extends SimpleAdListener {
          public void onFailedToReceiveAd(AdView adView) {
              Log.i("AdMobSDK", "NOT Recieved ad");

              super.onFailedToReceiveAd(adView);
              //hide the banner (AdView).
              banner_place.setVisibility(View.GONE);
              splash.is_admob = false;
              // A failed first ad also sets no_banner_atall. A later onCreate then takes the
              // branch that skips both the bitmap and AdMob setup.
              splash.no_banner_atall = true;
          }


          public void onFailedToReceiveRefreshedAd(AdView adView) {
              Log.i("AdMobSDK", "NOT Recieved refresh");
              super.onFailedToReceiveRefreshedAd(adView);
              //hide the banner (AdView).
              banner_place.setVisibility(View.GONE);
              // A failed refresh hides the banner and clears is_admob, but leaves no_banner_atall
              // unchanged, unlike a failed first ad.
              splash.is_admob = false;
          }

        public void onReceiveAd(AdView adView) {
            Log.i("AdMobSDK", "Recieved ad");
            super.onReceiveAd(adView);
            //show the banner (AdView).
            banner_place.setVisibility(View.VISIBLE);
            // Either successful callback makes the banner visible again, even after an earlier
            // failure hid it.
            splash.is_admob = true;
        }


        public void onReceiveRefreshedAd(AdView adView) {
            Log.i("AdMobSDK", "Recieved refresh");
            super.onReceiveRefreshedAd(adView);
            //show the banner (AdView).
            banner_place.setVisibility(View.VISIBLE);
            splash.is_admob = true;
        }

    }


    /**
     * These callbacks are unused here, because the AdView is given a BannerAdListener instead.
     */
    @Override
    public void onFailedToReceiveAd(AdView arg0) {
    }

    @Override
    public void onFailedToReceiveRefreshedAd(AdView arg0) {
    }

    @Override
    public void onReceiveAd(AdView arg0) {
    }

    @Override
    public void onReceiveRefreshedAd(AdView arg0) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // analytics
        if (tracker != null) {
            // Pending events are dispatched before the session stops. The field is then nulled so
            // the next onCreate starts a fresh session.
            tracker.dispatch();
            tracker.stopSession();
            tracker = null;
        }

        // if some replacement happens.
        splash.firstRun = false;
        // Both one-shot flags are cleared so a recreated activity does not show the welcome or
        // What's New alert again.
        splash.isUpgrade = false;

        Settings articleViewsSettings = new Settings("ArticlesViewsCounter");
        // The counter is persisted under the same key onCreate reads. Resetting rateFilesLoaded
        // makes the next onCreate reload both settings.
        articleViewsSettings.WriteSettings(this, splash.articlesViewed.toString());

        splash.rateFilesLoaded = 0;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared dialog is dismissed whenever the activity leaves the foreground, so it is not
        // left over the next screen.
        if (dialog != null) dialog.dismiss();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);

        MenuItem imenu = menu.findItem(R.id.Notification);
        // The title and icon follow the current splash.C2DMEnabled value, and the Notification
        // case in onOptionsItemSelected flips them in step.
        if (splash.C2DMEnabled) {
            imenu.setTitle("Disable Notifications");
            imenu.setIcon(R.drawable.ic_menu_info_details_clear);
        } else {
            imenu.setTitle("Enable Notifications");
            imenu.setIcon(android.R.drawable.ic_menu_info_details);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu selection logs "Open" first, then a per-item event. The method returns false
        // for all items.
        tracker.trackEvent("Menu", "Open", "Samsung Galaxy W", 1);

        switch (item.getItemId()) {


            case R.id.Rate:
                tracker.trackEvent("Menu", "Rate", "Samsung Galaxy W", 1);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("market://details?id=prireto.samsung.galaxy.w"));
                startActivity(i);

                break;

            case R.id.Notification:
                // The toggle is persisted as "1" or "0" before registration starts. The background
                // task receives the new value and registers or unregisters accordingly.
                splash.C2DMEnabled = !splash.C2DMEnabled;
                if (splash.C2DMEnabled) {
                    item.setTitle("Disable Notifications");
                    item.setIcon(R.drawable.ic_menu_info_details_clear);

                    // analytics: enabled menu
                    tracker.trackEvent("Menu", "Notifications-Enable", "Samsung Galaxy W", 1);
                } else {
                    item.setTitle("Enable Notifications");
                    item.setIcon(android.R.drawable.ic_menu_info_details);
                    tracker.trackEvent("Menu", "Notifications-Disable", "Samsung Galaxy W", 1);
                }
                Settings C2DMEnabledSettings = new Settings("C2DMEnabled");
                C2DMEnabledSettings.WriteSettings(this, splash.C2DMEnabled ? "1" : "0");

                new C2DMRegistrationTask().execute(splash.C2DMEnabled); // reg/unreg, in background

                break;

            case R.id.About:
                startActivity(new Intent().setClass(getApplicationContext(), About.class)
                        .putExtra("site_name", "http://news.example/mobile-apps/about-us.html"));
                tracker.trackEvent("Menu", "About-us", "Samsung Galaxy W", 1);

                break;

            case R.id.Visit:
                tracker.trackEvent("Menu", "Visit-Prireto", "Samsung Galaxy W", 1);
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://news.example/?utm_source=Visit-Us&utm_medium=Android-Apps"));
                startActivity(i);

                break;

            case R.id.Contacts:
                tracker.trackEvent("Menu", "Contact-us", "Samsung Galaxy W", 1);
                i = new Intent(Intent.ACTION_VIEW);
                // The mail address comes from a string resource read through splash.resources. The
                // body starts with two blank lines, then device model, product, Android release,
                // build and app version.
                i.setData(Uri.parse(splash.resources.getString(R.string.mailto_address)));
                i.putExtra(Intent.EXTRA_SUBJECT, "Prireto Samsung Galaxy W");

                String message_info = "";
                message_info += "\n\nDevice info:";
                message_info += "\nModel: " + Build.MODEL + ", Product Name: " + Build.PRODUCT;
                message_info += "\nAndroid Version: " + Build.VERSION.RELEASE + ", Build: " + Build.DISPLAY;
                message_info += "\n\nApp Version: " + getAppVersion();

                i.putExtra(Intent.EXTRA_TEXT, message_info);

                startActivity(i);

                break;

        }

        return false;
    }

    private class C2DMRegistrationTask extends AsyncTask<Boolean, Void, Object> {

        @Override
        protected Boolean doInBackground(Boolean... params) {

            // params[0] is the new C2DMEnabled value: true registers and false unregisters. The
            // result is always true and onPostExecute ignores it.
            if (params[0]) {
                registerC2DM();
            } else {
                unregisterC2DM();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Object result) {

        }
    }

    private void registerC2DM() {
        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        // The broadcast PendingIntent identifies this app to the C2DM service. Registration also
        // names a sender, while unregistration passes only the app.
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
        registrationIntent.putExtra("sender", "sender@mail.example");
        startService(registrationIntent);
    }

    private void unregisterC2DM() {

        Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
        unregIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
        startService(unregIntent);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a confirmation dialog instead of closing the activity. Cancel just dismisses
        // it. OK finishes the activity and moves the task to the background. Any other key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Exit")
                    .setMessage("Are you sure you want to leave?")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Drip.this.finish();
                            Drip.this.moveTaskToBack(true);
                        }
                    }).show();
            return true; // consume the back key and ask for confirmation instead
        }


        return super.onKeyDown(keyCode, event);
    }
}

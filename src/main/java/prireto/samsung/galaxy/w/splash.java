/*
 * Runs once per launch. It reads saved settings into static fields and compares the stored version
 * with the installed one. ConfigTask then downloads the online config and its images off the main
 * thread and, whether that worked or failed, starts Drip and finishes. The static fields outlive
 * the activity and are how Drip, Lead and the tests read what this launch found.
 */
package prireto.samsung.galaxy.w;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The launcher activity. It reads the settings, loads the online config in the background and
 * opens Drip. Its static fields hold the state that Drip and C2DMReceiver share.
 */
public class splash extends Activity {

    public static final String CONFIG_URL = "http://news.example/samsung/galaxy_w/config.xml";

    /**
     * Set in onCreate before ConfigTask starts; the task uses it to build sMap.
     */
    public static Resources resources;
    public static int scrH;
    public static int orientation;

    public static boolean firstRun;
    public static boolean isUpgrade;
    public static String popupText = "<H1>Welcome!</H1><p>The latest Galaxy W news, apps and deals, every day.<br/>"
            + "Turn on notifications from the menu to hear of trending Drips.</p>";

    public static boolean C2DMEnabled;
    public static String C2DMRegistrationId = null;

    public static int rateFilesLoaded = 0;
    public static int rateAction;
    /**
     * Incremented by Lead on taps in tabs that have a table.
     */
    public static Integer articlesViewed = 0;

    // the online config, its banner and its second splash
    public static String online_config;
    public static Bitmap bMap;
    public static Drawable sMap;
    public static boolean no_banner_atall = false;
    public static boolean is_admob = false;

    public static int pop_feed_item = 20;
    /**
     * Built once when the class loads, so the URL keeps asking for 20 posts even if pop_feed_item
     * changes later.
     */
    public static String late_site_name = "http://news.example/samsung/galaxy_w/rss.xml?linkto=source&content=full&posts=" + pop_feed_item + "&atts=true";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = getResources();
        scrH = getWindowManager().getDefaultDisplay().getHeight();
        // Only a stored "1" enables it; a missing setting reads as "" and gives false.
        C2DMEnabled = new Settings("C2DMEnabled").ReadSettings(this).equals("1");

        // the version that ran last tells a first run from an upgrade
        Settings versionSettings = new Settings("Version");
        String lastVersion = versionSettings.ReadSettings(this);
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // With nothing stored this is a first run; "3.37" stored with 3.38 installed gives an
        // upgrade; "3.38" stored gives neither. The new version is written after the comparison,
        // so only this launch sees the flags. If the version lookup fails, "" is stored and the
        // next launch is again a first run.
        firstRun = lastVersion.length() == 0;
        isUpgrade = !firstRun && !lastVersion.equals(version);
        versionSettings.WriteSettings(this, version);

        // Cleared because static fields keep the last launch's values in the same process; if the
        // config fails, they stay null.
        online_config = null;
        bMap = null;
        sMap = null;
        new ConfigTask().execute();
    }

    private class ConfigTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String config = new serverCom().getAns(CONFIG_URL, "", "");
                // Stored before the images load, so a failed image download still leaves the
                // config text in memory and in the "Prireto" preferences, with that image missing.
                online_config = config;
                getSharedPreferences("Prireto", Context.MODE_PRIVATE).edit().putString("Prireto", config).commit();

                String banner = Drip.tagValue(config, "BANNER_IMAGE");
                // A null tag value skips the image; decodeStream gives null for bytes it cannot
                // decode.
                if (banner != null) bMap = loadImage(banner);
                String second = Drip.tagValue(config, "SECOND_SPLASH_IMAGE");
                if (second != null) sMap = new BitmapDrawable(resources, loadImage(second));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs after the background work whether it succeeded or not, so Drip always starts;
            // finish() takes splash off the back stack.
            startActivity(new Intent().setClass(getApplicationContext(), Drip.class));
            finish();
        }
    }

    private static Bitmap loadImage(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}

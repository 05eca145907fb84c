/*
 * Launches the app through Host, prints the tab labels, the open tab, the opened list's rows and
 * any alert titles, then draws the window's decor view into a bitmap and writes it as a PNG.
 * NATIVE graphics mode makes that drawing produce real pixels.
 */
package prireto.samsung.galaxy.w;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (see README): launches the app as a phone's launcher does, prints what its main
 * screen shows and saves a screenshot of it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Drip drip = Host.start();
        ListView list = AppTest.openList();

        TabWidget tabs = Drip.tab_host.getTabWidget();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab: " + ((TextView) tabs.getChildTabViewAt(i)).getText());
        }
        System.out.println("open tab: " + Drip.tab_host.getCurrentTabTag());
        // openList may give null, and then no rows are printed.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText());
        }
        for (CharSequence title : MainScreenTest.shownAlerts()) {
            System.out.println("dialog: " + title);
        }

        View screen = drip.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the window; a zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The target folder must already exist, or this throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
    }
}

/*
 * Drives the splash to the menu through StartTest's helper. It then prints the menu title and the
 * text of each Button that shares btn_photo's parent layout.
 */
package example.ui;

import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: `mvn -B test -Dtest=RunApp` launches SplashActivity under Robolectric,
 * follows it to the menu and prints what the menu shows. Not a test: the name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() {
        LauncherActivity menu = StartTest.startApp();
        LinearLayout buttons = (LinearLayout) ((Button) menu.findViewById(
                wda.videoeffects.effectvideo.glitchvideoeffect.R.id.btn_photo)).getParent();
        System.out.println("== " + menu.getTitle() + " ==");
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Children that are not Buttons are left out of the printout.
            if (buttons.getChildAt(i) instanceof Button) {
                System.out.println("[ " + ((Button) buttons.getChildAt(i)).getText() + " ]");
            }
        }
    }
}

/*
 * Runs the app's launcher activity, found through PackageManager rather than named, with the API
 * unreachable and no session. It expects the launcher to start WelcomeActivity. That welcome
 * screen is then checked for four pager pages, each reachable, and for keeping its page across
 * recreation.
 */
package net.nf21.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.nf21.pro.activities.MyApplication;
import net.nf21.pro.activities.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherWithoutSessionEndsOnWelcomeWithFourPages() throws Exception {
        // The launcher's server calls fail, yet it still has to move on to the welcome screen.
        MyApplication.apiUrl = "http://127.0.0.1:9/"; // nothing listens there
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Limiting the intent to the app's own package makes resolveActivity return the manifest's
        // launcher entry.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);

        ShadowActivity splash = shadowOf(Robolectric.buildActivity(launcher, launch).setup().get());
        // Waits until the launcher has started some activity. peek leaves that intent for the get
        // on the next line.
        TestUtil.idleUntil(() -> splash.peekNextStartedActivity() != null);
        Intent next = splash.getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 0; page < 4; page++) {
            // Jumps without animation, and idling the main looper lets the page change settle
            // before it is read.
            pager.setCurrentItem(page, false);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }

        // Turned, the screen comes back on the page it showed.
        ActivityController<WelcomeActivity> turned = Robolectric.buildActivity(WelcomeActivity.class, next).setup();
        ((ViewPager) turned.get().findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // recreate destroys and rebuilds the activity as a configuration change would, so page 2
        // has to come back from saved state.
        turned.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ArrayList<View> shown = new ArrayList<>();
        // Searches the whole window for text of the page at index 2. Exactly one match is expected
        // after recreation.
        turned.get().getWindow().getDecorView().findViewsWithText(shown, "Simpan favorit", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }
}

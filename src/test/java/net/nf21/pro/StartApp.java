/*
 * Prints rather than asserts. launch finds the launcher activity through the package manager, runs
 * it until it starts another screen, builds that screen and waits three seconds. show then prints
 * the visible text of the screen's view tree. Between the two launches, the test signs in through
 * ActivityLogin and waits for MyApplication.userId to leave "0". Because that session is held in
 * static state, the second launch runs as a signed-in user.
 */
package net.nf21.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.nf21.pro.activities.ActivityLogin;
import net.nf21.pro.activities.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start command (run only with -Dtest=StartApp): the replacement server, then the app's
 * launcher under Robolectric, signed out and then signed in, printing the screen reached and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Prints the stub server's base URL.
        System.out.println("server: " + TestUtil.startServer().baseUrl());
        show(launch());

        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_email)).setText("sari@example.org");
        ((EditText) login.findViewById(R.id.txt_password)).setText("sari123");
        login.findViewById(R.id.btnSignIn).performClick();
        // "0" is the user id while signed out; sign-in finishes off the main thread, so the test
        // polls for the change.
        TestUtil.idleUntil(() -> !MyApplication.userId.equals("0"));
        System.out.println("signed in as " + MyApplication.userName);
        show(launch());
    }

    /** Starts the MAIN/LAUNCHER activity and follows it to the screen it opens. */
    private static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Setting the package limits resolution to this app's own launcher activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(launcher, main).setup().get());
        // Waits for the launcher screen to start the next screen it routes to.
        TestUtil.idleUntil(() -> splash.peekNextStartedActivity() != null);
        Intent next = splash.getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // The started intent only describes the next screen, so the screen is built here with that
        // intent to run it.
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        long end = System.currentTimeMillis() + 3000;
        // Idles for three wall-clock seconds so the screen's asynchronous loads can finish before
        // its views are printed.
        TestUtil.idleUntil(() -> System.currentTimeMillis() > end);
        return activity;
    }

    private static void show(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as buttons and edit fields print too, but only when their text
        // is non-empty.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof RecyclerView) {
            // A list prints its adapter's item count, and its laid-out children are indented one
            // level deeper.
            System.out.println(indent + "[list of " + ((RecyclerView) view).getAdapter().getItemCount() + "]");
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

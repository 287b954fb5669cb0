/*
 * The start: the host's part of launching 文昌新闻 under Robolectric. It serves stubs/site through
 * SiteServer (the stand-in for the outside sites), launches LoadActivity as the launcher would,
 * follows the splash's hand-over to WenChangNewActivity and prints the texts the main screen shows.
 * Run: mvn -q -B test -Dtest=StartApp (see README). It is not a test of the app.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrevia.wenchang.activity.LoadActivity;
import com.elrevia.wenchang.activity.WenChangNewActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		SiteServer server = SiteServer.start(new File(System.getProperty("site", "stubs/site")));
		server.useAsProxy();
		try {
			LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
			Intent main = null;
			for (int i = 0; i < 200 && main == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				main = shadowOf(splash).getNextStartedActivity();
			}
			if (main == null) {
				throw new AssertionError("the splash did not hand over to the main screen");
			}
			WenChangNewActivity activity = Robolectric.buildActivity(WenChangNewActivity.class, main).setup().get();
			for (int i = 0; i < 40; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("== " + activity.getClass().getSimpleName() + " ==");
			print(activity.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i));
			}
		}
	}
}

/*
 * The server address is read from the packaged execution.properties asset with a regular
 * expression, AppServer listens on that address's port, and Host drives the program. Users given
 * as name:password pairs joined by commas turn on the logon step, which uses the first pair.
 * Waiting, drawing and printing all work on the activity Host started last, and AppServer is
 * stopped in finally whether or not an assert fails.
 */
package com.torrazo.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.AppServer;

/**
 * The start command (mvn -q test -Dtest=Launcher): starts the stand-in application server at the
 * address that the shipped execution.properties names, launches the program as the device would,
 * runs it until its startup form shows, saves a picture of the screen to target/start.png and
 * prints the view tree.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		URI server = URI.create("http://" + shippedSetting("Server"));
		File files = new File("target/standin-files");
		files.mkdirs();
		String user = System.getProperty("users", ""); // name:password... : the stand-in asks for a logon
		// An empty property gives no users; "u1:p1,u2:p2" gives two entries, and logOn gets the
		// first, split at ':' into name and password.
		AppServer standin = new AppServer(server.getPort(), files, user.isEmpty() ? new String[0] : user.split(","));
		try {
			Host host = new Host();
			host.launch();
			if (!user.isEmpty())
				logOn(host, user.split(",")[0].split(":"));
			Assert.assertTrue("the startup form did not show", host.runUntil(() -> formShows(host.top()), 60000));
			// done never holds, so this runs the looper and starts requested activities for 500
			// ms.
			host.runUntil(() -> false, 500); // the form's last commands and layout
			View decor = host.top().getWindow().getDecorView();
			save(decor, new File("target/start.png"));
			print(decor, "");
		} finally {
			standin.stop();
		}
	}

	/** The person at the device types the first user's name and password into the logon dialog. */
	private static void logOn(Host host, String[] user) throws Exception {
		// Waits until the latest dialog is an AlertDialog that is showing.
		Assert.assertTrue("no logon dialog", host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 60000));
		AlertDialog logon = (AlertDialog) ShadowDialog.getLatestDialog();
		save(logon.getWindow().getDecorView(), new File("target/logon.png"));
		((TextView) logon.findViewById(android.R.id.text1)).setText(user[0]);
		((TextView) logon.findViewById(android.R.id.text2)).setText(user[1]);
		// The click is not waited on here; the runUntil in start runs what follows it.
		logon.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static String shippedSetting(String key) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("execution.properties")) {
			// Finds key="Server" (or the given key), whitespace, then val="..."; the group is
			// everything up to the next quote.
			Matcher m = Pattern.compile("key=\"" + key + "\"\\s+val=\"([^\"]*)\"")
					.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			Assert.assertTrue("no " + key + " in execution.properties", m.find());
			return m.group(1);
		}
	}

	/** A form (com.torrazo.controls.MyForm) with its controls is in the activity's window. */
	private static boolean formShows(Activity activity) {
		return find(activity.getWindow().getDecorView());
	}

	private static boolean find(View view) {
		// The class is compared by name, so a subclass of MyForm does not match; a form with no
		// children yet keeps the wait going.
		if (view.getClass().getName().equals("com.torrazo.controls.MyForm") && ((ViewGroup) view).getChildCount() > 0)
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (find(((ViewGroup) view).getChildAt(i)))
					return true;
		return false;
	}

	private static void save(View decor, File png) throws Exception {
		DisplayMetrics screen = decor.getResources().getDisplayMetrics();
		// The decor is measured and laid out to the full screen first, so it draws at screen size.
		decor.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, screen.widthPixels, screen.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + screen.widthPixels + "x" + screen.heightPixels + " saved to " + png);
	}

	private static void print(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName()).append(" [")
				.append(view.getLeft()).append(',').append(view.getTop()).append(' ').append(view.getWidth()).append('x')
				.append(view.getHeight()).append(']');
		// Only non-visible states are marked, as gone or invisible.
		if (view.getVisibility() != View.VISIBLE)
			line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			line.append(" \"").append(((TextView) view).getText()).append('"');
		// The size is the drawable's intrinsic one, which is -1 for drawables without a size.
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			line.append(" image ").append(((ImageView) view).getDrawable().getIntrinsicWidth()).append('x')
					.append(((ImageView) view).getDrawable().getIntrinsicHeight());
		System.out.println(line);
		// Children follow depth first, in child order, two spaces deeper.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}

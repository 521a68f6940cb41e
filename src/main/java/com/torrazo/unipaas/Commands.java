package com.torrazo.unipaas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrazo.core.CoreApplication;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.util.DeviceConfiguration;
import com.torrazo.unipaas.util.UsernamePasswordCredentials;
import com.torrazo.util.Misc;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

/**
 * GUI services for the runtime, callable from any thread.
 */
public class Commands {

	// message box answers, as the style bits, numbered as on the desktop
	private static final int IDOK = 1, IDCANCEL = 2, IDABORT = 3, IDRETRY = 4, IDIGNORE = 5, IDYES = 6, IDNO = 7;
	private static final String[] BUTTON_TEXT = { null, "OK", "Cancel", "Abort", "Retry", "Ignore", "Yes", "No" };
	// the answers of each button set (style & 0xF)
	private static final int[][] BUTTONS = { { IDOK }, { IDOK, IDCANCEL }, { IDABORT, IDRETRY, IDIGNORE },
			{ IDYES, IDNO, IDCANCEL }, { IDYES, IDNO }, { IDRETRY, IDCANCEL } };

	/**
	 * Shows a message box and returns the answer. style: buttons in bits 0-3 (0 OK .. 5
	 * Retry/Cancel), icon in bits 4-7 (16 error, 32 question, 48 warning, 64 information),
	 * default button 256 (second) or 512 (third). Off the UI thread the caller waits for the
	 * answer; on the UI thread it cannot wait and gets the default button's answer.
	 */
	public static int messageBox(Object parentForm, final String title, final String msg, final int style) {
		final int[] buttons = BUTTONS[Math.min(style & 0xF, BUTTONS.length - 1)];
		final int[] answer = { buttons[Math.min((style >> 8) & 0x3, buttons.length - 1)] };
		if (Misc.isGuiThread()) {
			show(title, msg, style, buttons, answer, null);
			return answer[0];
		}
		final CountDownLatch answered = new CountDownLatch(1);
		CoreApplication.getInstance().currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				show(title, msg, style, buttons, answer, answered);
			}
		});
		try {
			answered.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return answer[0];
	}

	private static void show(String title, String msg, int style, final int[] buttons, final int[] answer,
			final CountDownLatch answered) {
		AlertDialog.Builder builder = new AlertDialog.Builder(CoreApplication.getInstance().currentActivity)
				.setTitle(title).setMessage(msg).setCancelable(false);
		int icon = style & 0xF0;
		if (icon == 16 || icon == 48)
			builder.setIcon(android.R.drawable.ic_dialog_alert);
		else if (icon != 0)
			builder.setIcon(android.R.drawable.ic_dialog_info);
		for (int i = 0; i < buttons.length; i++) {
			final int id = buttons[i];
			DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					answer[0] = id;
					if (answered != null)
						answered.countDown();
				}
			};
			if (i == 0)
				builder.setPositiveButton(BUTTON_TEXT[id], onClick);
			else if (i == 1)
				builder.setNegativeButton(BUTTON_TEXT[id], onClick);
			else
				builder.setNeutralButton(BUTTON_TEXT[id], onClick);
		}
		builder.show();
	}

	/**
	 * The logon dialog, called off the UI thread, which waits for the answer: the captions of
	 * props (title, group title, message, user id and password captions, OK and Cancel), the
	 * pictures icon and image when given, a user name box (holding userName) and a password box.
	 * Returns what the user typed on OK, null on Cancel (and on the UI thread, which cannot wait).
	 */
	public static UsernamePasswordCredentials logonDialog(final Hashtable<String, String> props, final String userName,
			final BitmapDrawable icon, final BitmapDrawable image) {
		if (Misc.isGuiThread())
			return null;
		final UsernamePasswordCredentials[] answer = { null };
		final CountDownLatch answered = new CountDownLatch(1);
		final Activity activity = CoreApplication.getInstance().currentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				LinearLayout box = new LinearLayout(activity);
				box.setOrientation(LinearLayout.VERTICAL);
				box.setPadding(32, 16, 32, 0);
				if (image != null) {
					ImageView picture = new ImageView(activity);
					picture.setImageDrawable(image);
					box.addView(picture);
				}
				addText(box, props.get("LogonGroupTitle"));
				addText(box, props.get("LogonMessageCaption"));
				addText(box, caption(props, "LogonUserIDCaption", "User ID"));
				final EditText user = new EditText(activity);
				user.setId(android.R.id.text1);
				user.setSingleLine();
				user.setText(userName);
				box.addView(user);
				addText(box, caption(props, "LogonPasswordCaption", "Password"));
				final EditText password = new EditText(activity);
				password.setId(android.R.id.text2);
				password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				box.addView(password);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(props.get("LogonWindowTitle"))
						.setView(box).setCancelable(false)
						.setPositiveButton(caption(props, "LogonOKCaption", "OK"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								answer[0] = new UsernamePasswordCredentials(user.getText().toString(),
										password.getText().toString());
								answered.countDown();
							}
						}).setNegativeButton(caption(props, "LogonCancelCaption", "Cancel"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										answered.countDown();
									}
								});
				if (icon != null)
					builder.setIcon(icon);
				builder.show();
			}
		});
		try {
			answered.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return answer[0];
	}

	private static String caption(Hashtable<String, String> props, String key, String text) {
		return props.containsKey(key) ? props.get(key) : text;
	}

	private static void addText(LinearLayout box, String text) {
		if (text == null)
			return;
		TextView view = new TextView(box.getContext());
		view.setText(text);
		box.addView(view);
	}

	/**
	 * Ends the program (CoreApplication.ExitProgram on the UI thread).
	 */
	public static void exitProgram() {
		CoreApplication.getInstance().currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				CoreApplication.getInstance().ExitProgram();
			}
		});
	}

	/**
	 * Android shows no mouse pointer: a known cursor shape is accepted, an unknown one (null) is
	 * refused.
	 */
	public static boolean setCursor(GuiEnums.MgCursors cursor) {
		return cursor != null;
	}

	/**
	 * Screen size, aspect and density of the device, named as Android's resource qualifiers
	 * (e.g. normal_notlong_mdpi).
	 */
	public static DeviceConfiguration getDeviceConfiguration() {
		Configuration config = CoreApplication.getInstance().getResources().getConfiguration();
		DeviceConfiguration deviceConfiguration = new DeviceConfiguration();
		switch (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			deviceConfiguration.ScreenSize = "small";
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			deviceConfiguration.ScreenSize = "normal";
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			deviceConfiguration.ScreenSize = "large";
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			deviceConfiguration.ScreenSize = "xlarge";
			break;
		}
		deviceConfiguration.ScreenAspect = (config.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK)
				== Configuration.SCREENLAYOUT_LONG_YES ? "long" : "notlong";
		int dpi = CoreApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
		int[] limits = { DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_TV,
				DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH };
		String[] names = { "ldpi", "mdpi", "tvdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi" };
		int i = 0;
		while (i < limits.length && dpi > limits[i])
			i++;
		deviceConfiguration.ScreenDPI = names[i];
		return deviceConfiguration;
	}
}

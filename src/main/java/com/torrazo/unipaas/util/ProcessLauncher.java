package com.torrazo.unipaas.util;

import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;

import com.magic.java.elemnts.RefObject;
import com.torrazo.core.CoreApplication;
import com.torrazo.unipaas.gui.GuiEnums;

import java.io.File;

public class ProcessLauncher {

	/**
	 * Invokes an OS command by launching the matching Android intent
	 * (tel, sms, mailto, pdf, or a view of any other URI).
	 * 
	 * @param command
	 * @param wait
	 * @param show
	 * @param errMsg receives the error message if launching fails
	 * @return always -1
	 */
	public static int InvokeOS(String command, boolean wait, GuiEnums.OSCommandShow show, RefObject<String> errMsg){
		int retcode = -1;
		String[] commands = null;

		// A null command is treated as empty, so nothing is launched and errMsg keeps its value.
		if (command == null) {
			command = "";
		}

		if (command.trim().length() > 0) {
			commands = SeparateParams(command);
		}

		// The split result only decides whether to launch; the whole original command string is
		// passed on.
		if (commands != null && commands.length > 0) {
			try {
				InvokeAndroidCommand(command);
			} catch (Exception e) {
				// errMsg is written only on failure, including when no activity matches the
				// intent.
				errMsg.argvalue = e.getMessage();
			}
		}
		return retcode;
	}

	private static void InvokeAndroidCommand(String Command) throws Exception {
		// The action is the text before the first colon, e.g. "tel:555" gives "tel".
		String[] Commands = Command.split(":");
		if (Commands != null && Commands.length > 0) {
			String action = Commands[0].trim();
			
			// Example: " tel :555" gives action "tel" and uri "tel:555".
			String uri = buildUri(action, Command);

			Intent intent = null;

			if (action.equalsIgnoreCase("tel")) {
				intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
			} else if (action.equalsIgnoreCase("sms")) {
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
			} else if (action.equalsIgnoreCase("mailto")) {
				MailTo mt = MailTo.parse(uri);

				intent = new Intent(Intent.ACTION_SEND);

				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
				intent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
				intent.putExtra(Intent.EXTRA_CC, new String[] { mt.getCc() });
				intent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
			} 
			else if (action.equalsIgnoreCase("pdf")) {
				intent = new Intent(Intent.ACTION_VIEW);
				// The file path is only the text between the first and second colon. "pdf" with no
				// colon throws here, and InvokeOS reports it through errMsg.
				intent.setDataAndType(Uri.fromFile(new File(Commands[1].trim())), "application/pdf");
			}
			else{
				// Any other action, or a command with no colon, is opened as a plain view of the
				// URI.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			}

			if (intent != null)
				CoreApplication.getInstance().currentActivity.startActivity(intent);
		}
	}
	
	private static String buildUri(String action, String command){
		String uri;
		int idx = command.indexOf(":");
		if(idx >= 0){
			// Everything after the first colon is kept as it is, including any further colons.
			uri = action + ":" + command.substring(idx + 1);
		}
		else
		{
			uri = command;
		}
		return uri;
	}

	/**
	 * Splits a command line into the command and its parameters. For
	 * "notepad c:\soso\him_and_her" the return value will be "notepad" and
	 * "c:\soso\him_and_her"; for "notepad" the return value will be "notepad"
	 * and "". No check of PATH etc. is made.
	 * 
	 * @param cmd
	 */
	public static String[] SeparateParams(String cmd) {
		// special case: a command enclosed with " at the beginning of the
		// string (a long file name, with or without parameters). The command
		// is then the part up to the closing ", quotes included.

		int endInStr = -1; // " position
		int endOfcmd = -1; // space position or end of string if no space
		int startOfPrm = -1;

		String s = cmd.trim();

		int startInStr = 0;

		// An opening quote makes the command run to the closing quote. Without a closing quote,
		// the first space ends the command instead.
		if (s.charAt(startInStr) == '"') {
			// find " enclosed command
			endInStr = s.indexOf('"', startInStr + 1);
		}

		// end of command situation - the closing " position or
		// the space index, otherwise, all string until its end
		endOfcmd = endInStr != -1 ? endInStr : s.indexOf(' ', startInStr);

		// With no space, the whole string is the command and the parameters are "".
		if (endOfcmd == -1)
			endOfcmd = s.length() - 1; // end of command is the string

		// Example: "\"a b\" x" gives the command "\"a b\"" with the quotes kept, and the
		// parameters "x".
		String strCmd = s.substring(startInStr, endOfcmd + 1 - startInStr).trim();
		startOfPrm = endOfcmd + 1; // normalize the next start of parameters

		String strParams = s.substring(startOfPrm, s.length()).trim();

		// return as new unified format of String array
		String[] parameters = { strCmd, strParams };
		return parameters;
	}

}

/*
 * Judges whether a soft keyboard is showing from the running services. It records the process name
 * of every installed input method and reports the keyboard as shown when a running service in one
 * of those processes has more than one client.
 */
package net.dalberen.note_drawing_01.note_drawing_01;

import android.app.ActivityManager;
import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/*
	ソフトキーボードの表示状態を、キーボードのプロセスで動作中のサービスのクライアント数から判定する
 */

@SuppressWarnings({"ConstantConditions", "ResultOfMethodCallIgnored"})
public class SoftkeyboardMonitor {
	private ActivityManager     mActivityManager;
	private InputMethodManager  mInputMethodManager;
	private Set<String>         mKeyboards = new HashSet<>();

	public SoftkeyboardMonitor(Context context) {
		mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		setKeyboards();
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	public void setKeyboards() {
		// Cleared first so that a repeat call reflects the current input method list, not a union
		// with the old one.
		mKeyboards.clear();
		for (InputMethodInfo inputMethod : mInputMethodManager.getInputMethodList()) {
			String keyboardService = inputMethod.getServiceInfo().processName;
			mKeyboards.add(keyboardService);
		}
	}

	public boolean isKeyboardShow() {
		// A null service list counts as no keyboard shown.
		List<ActivityManager.RunningServiceInfo> run_services = mActivityManager.getRunningServices(Integer.MAX_VALUE);
		if (run_services == null) {
			return false;
		}

		for (ActivityManager.RunningServiceInfo run_service : run_services) {
			// A client count of 1 or less in a keyboard process is not taken as shown.
			if (mKeyboards.contains(run_service.process) && run_service.clientCount > 1) {
				return true; // キーボードのサービスのクライアント数が1より多い場合
			}
		}
		return false;
	}
}

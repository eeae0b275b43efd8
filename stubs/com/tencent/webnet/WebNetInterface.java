// Stand-in for the SMS-billing/social SDK (the SDK and its service can't be had). There is no
// community service: pages, scores and achievements are logged and kept in calls. Billing always
// answers unpaid.
package com.tencent.webnet;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WebNetInterface {

	/** The state the billing stand-in reports: not one of the paid states 1040 to 1045. */
	public static final int SMS_NOT_PAID = 1;

	/** What the game asked of the SDK, in order, e.g. "StartWeb 3", "UpdateScore 0 10". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private static WebNetEvent event;
	private static Activity activity;

	private WebNetInterface() {
	}

	private static void log(String call) {
		calls.add(call);
		Log.i("WebNetInterface", call);
	}

	public static void Init(Activity act, WebNetEvent ev) {
		activity = act;
		event = ev;
	}

	public static void SetCurActivity(Activity act) {
		activity = act;
	}

	public static void Destroy() {
		event = null;
		activity = null;
	}

	public static void StartWeb(Activity act) {
		log("StartWeb");
	}

	public static void StartWeb(Activity act, int page) {
		log("StartWeb " + page);
	}

	public static void UpdateScore(int board, int score) {
		log("UpdateScore " + board + " " + score);
	}

	public static void UpdateAchievement(int id) {
		log("UpdateAchievement " + id);
	}

	public static PreSMSReturn PreSMSBillingPoint(int point) {
		PreSMSReturn r = new PreSMSReturn();
		r.m_bSuccess = true;
		r.m_contents = "（计费点" + point + "）";
		return r;
	}

	/** Always unpaid: the kept event hears SMS_NOT_PAID with the same key, on the main looper. */
	public static void SMSBillingPoint(int point, final String customKey) {
		log("SMSBillingPoint " + point);
		final WebNetEvent ev = event;
		if (ev == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ev.SendSMSCB(SMS_NOT_PAID, customKey);
			}
		});
	}
}

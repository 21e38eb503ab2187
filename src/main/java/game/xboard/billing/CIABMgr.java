/*
 * Runs the purchase of the one-month item through one shared IabHelper. initPay binds an activity
 * and starts setup, and buyItemMonth launches the flow for the logged-in user. The listener then
 * shows a failure box, or marks the user paid locally and tells the game server. close disposes
 * the helper and clears all state, and buying does nothing until initPay runs again.
 */
package game.xboard.billing;

import android.app.Activity;

import game.xboard.CBaseActivity;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.billing.util.IabHelper;
import game.xboard.billing.util.IabResult;
import game.xboard.billing.util.Purchase;
import game.xboard.common.CMessageBox;
import game.xboard.network.CNetwork;
import game.xboard.setting.CSetting;

/**
 * In-app billing of the one-month membership. A finished purchase is kept as a per-user
 * "payment pending" flag until the game server confirms it (packet 60100).
 */
public class CIABMgr {
	public static final String SKU_MONTH = "month";
	static final int RC_REQUEST = 10001;
	/**
	 * Joined with a user name to form the setting key: name "abc" gives "payment_abc", so each
	 * user on the device has a flag of their own.
	 */
	static final String KEY_PAYMENT = "payment_";

	private static CIABMgr _instance = null;

	private IabHelper _helper = null;
	private Activity _activity = null;
	private boolean _paying = false;

	public static CIABMgr getInstance() {
		if (_instance == null)
			_instance = new CIABMgr();
		return _instance;
	}

	public static boolean checkPayment(String name) {
		return CSetting.getLcSetting_bool(KEY_PAYMENT + name, false);
	}

	public static void savePayment(String name, boolean paid) {
		CSetting.saveLcSetting(KEY_PAYMENT + name, paid);
	}

	public boolean isPaying() {
		return _paying;
	}

	public IabHelper getIabHelper() {
		return _helper;
	}

	/**
	 * Must run before buyItemMonth, which returns without effect while the helper is null.
	 */
	public void initPay(Activity act) {
		_activity = act;
		_helper = new IabHelper(act, "");
		_helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				CSetting.log(CSetting.eLog.LOG_D, "CIABMgr", "setup: " + result);
			}
		});
	}

	public void buyItemMonth() {
		if (_helper == null)
			return;
		// Set before the flow starts and cleared first thing in the listener, on failure as well
		// as success.
		_paying = true;
		_helper.launchPurchaseFlow(_activity, SKU_MONTH, RC_REQUEST, _purchaseListener, CMyInfo.getMyName());
	}

	IabHelper.OnIabPurchaseFinishedListener _purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			_paying = false;
			if (result.isFailure()) {
				new CMessageBox(CBaseActivity.MBS_OK, 0, CUtils.localString(R.string.MSG_PAY_FAIL, "결제 실패")).show();
				return;
			}
			// The local flag is written before the server is told, so it is kept even if the send
			// never gets an answer.
			savePayment(CMyInfo.getMyName(), true);
			CNetwork.getInstance().sendPayOk();
		}
	};

	public void close() {
		if (_helper != null)
			_helper.dispose();
		_helper = null;
		_activity = null;
		_paying = false;
	}
}

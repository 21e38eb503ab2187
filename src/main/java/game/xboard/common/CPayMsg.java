package game.xboard.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CUtils;
import game.xboard.billing.util.IabHelper;
import game.xboard.billing.util.IabResult;
import game.xboard.billing.util.Inventory;
import game.xboard.billing.util.Purchase;
import game.xboard.setting.CSetting;

/**
 * Shows one message box or toast whose kind is _id on the current top activity. When built with an
 * activity, it also sets up in-app billing and can start a purchase from the dialog's first
 * button.
 */
public class CPayMsg {
	/**
	 * The MBS values are distinct bits, but showMsgBox matches _id exactly, so a combined value
	 * matches no case and shows nothing.
	 */
	public static final int MBS_NONE = 0;
	public static final int MBS_INVITE = 2;
	public static final int MBS_OK = 4;
	public static final int MBS_OKCANCEL = 8;
	public static final int MBS_YESNO = 16	;
	public static final int MBS_ANALYSIS = 32	;
	public static final int MBS_IAP = 64	;
	
	/**
	 * Milliseconds before an OK box or a two-button box that is still open is answered
	 * automatically.
	 */
	public final int MAX_CANCEL_TIME = 8000;
	int _id = MBS_NONE;
	int _cmd = 0;
	String _msg = null;
	
	private CBaseActivity _activity = null;
	// The helper object
	IabHelper _Helper;

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;
	// Does the user have the premium upgrade?
	boolean mIsPremium = false;
	// Does the user have an active subscription to the infinite gas plan?
	boolean mSubscribedToInfiniteGas = false;

	// SKUs for our products: the premium upgrade (non-consumable) and gas
	// (consumable)
	static final String SKU_PREMIUM = "premium";
	static final String SKU_GAS = "android.test.purchased";

	// SKU for our subscription (infinite gas)
	static final String SKU_INFINITE_GAS = "infinite_gas";

	// Tag for logging
	static final String TAG = "game.xboard";
	// How many units (1/4 tank is our unit) fill in the tank.
	static final int TANK_MAX = 4;

	// Current amount of gas in tank, in units
	int mTank;

	public CPayMsg(int id, int cmd, String msg) {
		_id = id;
		_cmd = cmd;
		_msg = msg;
	}

	/**
	 * This form leaves _cmd at 0. The other form leaves _activity null, so initPay and
	 * buyMonth_real return at once for it.
	 */
	public CPayMsg(CBaseActivity act, int id, String msg) {
		_activity  = act;
		_id = id;
		_msg = msg;
	}
	public void show() {
		// Both steps run on the shared handler. Billing setup is asynchronous, so the dialog
		// appears before the inventory result arrives.
		COroBaduk.__gHandler.post(new Runnable() {
			@Override
			public void run() {
				initPay();
				showMsgBox();
			}
		});
	}

	public void updateUi() 
	{
		
	}
	
	public void initPay() {
		if(null==_activity) return;
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	        // Some sanity checks to see if the developer (that's you!) really followed the
	        // instructions to run this sample (don't put these checks on your app!)
	        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
	            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
	        }
	        if (_activity.getPackageName().startsWith("com.example")) {
	            throw new RuntimeException("Please change the sample's package name! See README.");
	        }

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		CSetting.log(CSetting.eLog.LOG_D, TAG, "Creating IAB helper.");
		_Helper = new IabHelper(_activity, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		_Helper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		CSetting.log(CSetting.eLog.LOG_D, TAG, "Starting setup.");
		_Helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				CSetting.log(CSetting.eLog.LOG_D, TAG, "Setup finished.");

				// On failure the inventory is never queried, so the premium and subscription flags
				// stay false and mTank keeps its value.
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				CSetting.log(CSetting.eLog.LOG_D, TAG, "Setup successful. Querying inventory.");
				_Helper.queryInventoryAsync(_gotInventoryListener);
			}
		});
	}

	/**
	 * Logs the text at error level and shows it to the user as well.
	 */
	void complain(String message) {
		CSetting.log(CSetting.eLog.LOG_E, TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		if(null==_activity) return;
		AlertDialog.Builder bld = new AlertDialog.Builder(_activity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		CSetting.log(CSetting.eLog.LOG_D, TAG, "Showing alert dialog: " + message);
		// The alert is built on _activity, not on the current top activity used by showMsgBox.
		bld.create().show();
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener _gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			CSetting.log(CSetting.eLog.LOG_D, TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			CSetting.log(CSetting.eLog.LOG_D, TAG, "Query inventory was successful.");

			/*
			 * Check for items we own. Notice that for each purchase, we check
			 * the developer payload to see if it's correct! See
			 * verifyDeveloperPayload().
			 */

			// Do we have the premium upgrade?
			Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
			// Both a purchase record and a passing payload check are needed for the flag to be
			// set.
			mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
			CSetting.log(CSetting.eLog.LOG_D, TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

			// Do we have the infinite gas plan?
			Purchase infiniteGasPurchase = inventory.getPurchase(SKU_INFINITE_GAS);
			mSubscribedToInfiniteGas = (infiniteGasPurchase != null && verifyDeveloperPayload(infiniteGasPurchase));
			CSetting.log(CSetting.eLog.LOG_D, TAG, "User " + (mSubscribedToInfiniteGas ? "HAS" : "DOES NOT HAVE") + " infinite gas subscription.");
			// Without the subscription, mTank is left unchanged here, starting at 0.
			if (mSubscribedToInfiniteGas)
				mTank = TANK_MAX;

			// Check for gas delivery -- if we own gas, we should fill up the
			// tank immediately
			Purchase gasPurchase = inventory.getPurchase(SKU_GAS);
			if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
				CSetting.log(CSetting.eLog.LOG_D, TAG, "We have gas. Consuming it.");
				// Returns before updateUi. The consume listener calls updateUi when consumption
				// ends, so each path calls it once.
				_Helper.consumeAsync(inventory.getPurchase(SKU_GAS), mConsumeFinishedListener);
				return;
			}

			updateUi();
			CSetting.log(CSetting.eLog.LOG_D, TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener _purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			CSetting.log(CSetting.eLog.LOG_D, TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}
			// The failure check comes first, and the payload check only runs on a successful
			// result.
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}

			CSetting.log(CSetting.eLog.LOG_D, TAG, "Purchase successful.");

			// A successful purchase whose SKU matches none of the three is only logged.
			if (purchase.getSku().equals(SKU_GAS)) {
				// bought 1/4 tank of gas. So consume it.
				CSetting.log(CSetting.eLog.LOG_D, TAG, "Purchase is gas. Starting gas consumption.");
				_Helper.consumeAsync(purchase, mConsumeFinishedListener);
			} else if (purchase.getSku().equals(SKU_PREMIUM)) {
				// bought the premium upgrade!
				CSetting.log(CSetting.eLog.LOG_D, TAG, "Purchase is premium upgrade. Congratulating user.");
				alert("Thank you for upgrading to premium!");
				mIsPremium = true;
				updateUi();
			} else if (purchase.getSku().equals(SKU_INFINITE_GAS)) {
				// bought the infinite gas subscription
				CSetting.log(CSetting.eLog.LOG_D, TAG, "Infinite gas subscription purchased.");
				alert("Thank you for subscribing to infinite gas!");
				mSubscribedToInfiniteGas = true;
				mTank = TANK_MAX;
				updateUi();
			}
		}
	};

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		/*
		 * TODO: verify that the developer payload of the purchase is correct.
		 * It will be the same one that you sent when initiating the purchase.
		 * 
		 * WARNING: Locally generating a random string when starting a purchase
		 * and verifying it here might seem like a good approach, but this will
		 * fail in the case where the user purchases an item on one device and
		 * then uses your app on a different device, because on the other device
		 * you will not have access to the random string you originally
		 * generated.
		 * 
		 * So a good developer payload has these characteristics:
		 * 
		 * 1. If two different users purchase an item, the payload is different
		 * between them, so that one user's purchase can't be replayed to
		 * another user.
		 * 
		 * 2. The payload must be such that you can verify it even when the app
		 * wasn't the one who initiated the purchase flow (so that items
		 * purchased by the user on one device work on other devices owned by
		 * the user).
		 */

		return true;
	}

	// Callback for when a consumption is finished
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			CSetting.log(CSetting.eLog.LOG_D, TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (result.isSuccess()) {
				CSetting.log(CSetting.eLog.LOG_D, TAG, "Consumption successful. Provisioning.");
				alert("You filled 1/4 tank. Your tank is now ok/4 full!");
			} else {
				complain("Error while consuming: " + result);
			}

			// Runs whether consumption succeeded or failed.
			updateUi();
			CSetting.log(CSetting.eLog.LOG_D, TAG, "End consumption flow.");
		}
	};

	/**
	 * 1 comes from the positive or OK button or from the OK-box timeout. 2 comes from the negative
	 * button or the two-button timeout and does nothing.
	 */
	public void onSelect(final int what) {
		switch (what) {
		case 1:
			buyMonth();
			break;
		case 2:
			
			break;
		}
	}

	// User clicked the "Buy Gas" button
	public void buyMonth() {
		// The purchase flow starts 500 ms later on the shared handler, after the click handler has
		// already called dismiss().
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			public void run()
			{
				buyMonth_real();
			}
		}, 500);
		
	}
	
	private void buyMonth_real()
	{
		CSetting.log(CSetting.eLog.LOG_D, TAG, "Buy gas button clicked.");
		if(null==_activity) return;
		// The subscription is checked before the tank level, so subscribers get that message even
		// when the tank is full.
		if (mSubscribedToInfiniteGas) {
			complain("No need! You're subscribed to infinite gas. Isn't that awesome?");
			return;
		}

		// mTank counts quarter-tank units, so 4 means full.
		if (mTank >= TANK_MAX) {
			complain("Your tank is full. Drive around a bit!");
			return;
		}

		// launch the gas purchase UI flow.
		// We will be notified of completion via _purchaseFinishedListener
		CSetting.log(CSetting.eLog.LOG_D, TAG, "Launching purchase flow for gas.");

		/*
		 * TODO: for security, generate your payload here for verification. See
		 * the comments on verifyDeveloperPayload() for more info.
		 */
		String payload = "game.xboard_item01";

		// The result arrives in _purchaseFinishedListener, which checks the SKU and the payload.
		_Helper.launchPurchaseFlow(_activity, SKU_GAS, RC_REQUEST, _purchaseFinishedListener, payload);
	}
	public void onClose() { }
	
	private void showMsgBox() {
		AlertDialog _msgBox = null;
		CBaseActivity top = COroBaduk.__getTopAct();
		// Nothing is shown when there is no top activity or it is hidden or finishing, since a
		// dialog needs a live window.
		if(null==top || false==top.isVisible() || top.isFinishing()) return;
		switch (_id) {
		case MBS_NONE:
			Toast tt = Toast.makeText(top, _msg, Toast.LENGTH_SHORT);
			// The toast sits at the top of the screen, offset 20 px across and 400 px down.
			tt.setGravity(Gravity.TOP, 20, 400);
			tt.show();
			break;
		case MBS_INVITE:
		case MBS_OKCANCEL:
		case MBS_YESNO:
			String b1=null, b2=null;
			if(_id==MBS_INVITE) {
				b1 = CUtils.localString(R.string.MB_ACCEPT, "수락");
				b2 =  CUtils.localString(R.string.MB_REJECT, "거절");
			}
			else if(_id==MBS_OKCANCEL) {
				b1 = CUtils.localString(R.string.MB_OK, "확인");
				b2 =  CUtils.localString(R.string.MB_CANCEL, "취소");
			}
			else {
				b1 = CUtils.localString(R.string.MB_YES, "예");
				b2 =  CUtils.localString(R.string.MB_NO, "아니오");
			}
			_msgBox = new AlertDialog.Builder(top).setMessage(_msg).setPositiveButton(b1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					onSelect( 1);
					dialog.dismiss();
				}
			}).setNegativeButton(b2, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					onSelect( 2);
					dialog.cancel();
				}
			}).show();
			// Final copy so the timeout runnable can reach the dialog.
			final AlertDialog shownDialog = _msgBox;
			WindowManager.LayoutParams wmlp = _msgBox.getWindow().getAttributes();
			wmlp.y = 500;
			_msgBox.getWindow().setAttributes(wmlp);
			// This handler uses the looper of the thread running showMsgBox, so the timeout runs
			// on that same thread.
			final Handler handler = new Handler();
			final Runnable run = new Runnable() {
				@Override
				public void run() {
					// The isShowing check stops the timeout from sending a second answer after the
					// user has already closed the box.
					if(null!=shownDialog && shownDialog.isShowing()) {
						onSelect(2);
						shownDialog.dismiss(); 
					}
				}
			};  
			handler.postDelayed(run, MAX_CANCEL_TIME);
			break;
		case MBS_OK:
		case MBS_ANALYSIS:
			_msgBox = new AlertDialog.Builder(top).setMessage(_msg).setPositiveButton(CUtils.localString(R.string.MB_OK, "확인"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					onSelect( 1);
					dialog.dismiss();
				}
			}).show();
			// An analysis box is moved down and never closes by itself. A plain OK box is
			// confirmed automatically after MAX_CANCEL_TIME.
			if(_id==MBS_ANALYSIS) {
				wmlp = _msgBox.getWindow().getAttributes();
				wmlp.y = 500;
				_msgBox.getWindow().setAttributes(wmlp);
			}
			else {
				final AlertDialog shownDialog2 = _msgBox;
				final Handler handler2 = new Handler();
				final Runnable run2 = new Runnable() {
					@Override
					public void run() {
						// Auto-confirms only while the box is showing and its window does not
						// report itself active.
						if(false==shownDialog2.getWindow().isActive() && shownDialog2.isShowing()) {
							onSelect(1);
							shownDialog2.dismiss(); 
						}
					}
				};  
				handler2.postDelayed(run2, MAX_CANCEL_TIME);
			}
			break;
		}
		// The cancel listener fires on back, on an outside touch and on the negative button's
		// cancel(), not on dismiss(). So onClose never follows the positive button or a timeout.
		if(null!=_msgBox) {
			_msgBox.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					onClose();
				}
			});
		}
	}
}

/*
 * Holds the app's settings, screen metrics and version-check state as static fields, and also
 * serves as the settings screen activity that edits them. setRootAct captures display metrics for
 * the dp/sp helpers. loadLocalSavSettings reads the "mySetting" preferences into static flags, and
 * the screen's checkboxes write them back through setChkAndLcSav and the savLc* setters, which
 * update memory and persist only when the value changes. CVerChkAsyncTask runs chkMktUpdateApp on
 * a worker thread. That method either reuses a saved newer market version or, once per calendar
 * day, queries the market API and falls back to parsing the market web page, saving any newer
 * version it finds. Most preference and package calls go through COroBaduk.__getRootActivity(), so
 * that root activity must exist before they run.
 */
package game.xboard.setting;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

import com.gc.android.market.api.MarketSession;
import com.gc.android.market.api.model.Market;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.common.CMessageBox;
import game.xboard.control.CTitleBar;
import game.xboard.network.CNetwork;
import game.xboard.network.Protocol;
import game.xboard.search.CSearchView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class CSetting extends CBaseActivity {
	private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;
	public static final int MAX_SAV_SEQNO = 1;
	/**
	 * Threshold in diagonal inches used by isSmallInch: a 6.9 inch screen is small, a 7.0 inch one
	 * is not.
	 */
	public static final int MIN_SIZE_INCH = 7;// 7인치 미만은 소형화면.
	/**
	 * Set by setRootAct; getDipToPx and getSpToPx return 0 while it is still null.
	 */
	public static CBaseActivity _actRoot = null;
	public static int _screen_width = 0;
	public static int _screen_height = 0;
	public static float _screen_density = 0.0f;
	public static double _screen_inch = 0.00;

	/**
	 * Caches pixel width, height, density and diagonal size from the given activity's display
	 * metrics; passing null clears the reference but leaves the previously cached metrics in
	 * place.
	 */
	public static void setRootAct(CBaseActivity act) {
		_actRoot = act;
		if (_actRoot != null) {
			DisplayMetrics dm = _actRoot.getResources().getDisplayMetrics();
			_screen_width = dm.widthPixels;
			_screen_height = dm.heightPixels;
			_screen_density = dm.density;
			setScreenInch(dm);
		}
	}

	private static void setScreenInch(DisplayMetrics dm) {
		// Pixels divided by dots per inch give physical inches per side; for example 1080 px at
		// 480 xdpi is 2.25 in and 1920 px at 480 ydpi is 4.0 in, so the diagonal is sqrt(5.0625 +
		// 16) = sqrt(21.0625), about 4.59 in.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		_screen_inch = screenInches;
	}

	public static int getScreenWidth() {
		return _screen_width;
	}

	public static int getScreenHeight() {
		return _screen_height;
	}

	public static float getScreenDensity() {
		return _screen_density;
	}

	public static double getScreenInch() {
		return _screen_inch;
	}

	/**
	 * Before setRootAct has run, _screen_inch is 0, so every screen counts as small.
	 */
	public static boolean isSmallInch() {
		return getScreenInch() < MIN_SIZE_INCH;
	}

	/**
	 * DP to PX Function
	 */
	public static int getDipToPx(float dip) {
		// The value is truncated toward zero: 10.5 dip at density 1.5 gives 15.75, stored as 15.
		int px = 0;
		// A zero dip, or no root activity yet, skips the conversion and returns 0.
		if (_actRoot != null && dip != 0) {
			px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dip, _actRoot.getResources().getDisplayMetrics());

		}
		return px;
	}

	/**
	 * SP to PX Function
	 */
	public static int getSpToPx(float sp) {
		int px = 0;
		// Same pattern as getDipToPx, but the SP unit also applies the user's font scale, so 10 sp
		// can exceed 10 dip px when large text is on.
		if (_actRoot != null && sp != 0) {
			px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
					_actRoot.getResources().getDisplayMetrics());
		}
		return px;
	}

	public enum eLog {
		LOG_D, LOG_E, LOG_W,
	}

	public enum eLang {
		LANG_KR, // 한국
		LANG_CN, // 중국
		LANG_JP, // 일본
		LANG_EN, // 유럽
	}

	/**
	 * 전체모드 관련.
	 */
	public enum eMode {
		MODE_NONE, MODE_NORMAL, // 일반모드
		MODE_TV, // TV모드
	}

	/**
	 * Key값
	 */
	public enum eST {
		/**
		 * Each constant's string is the key in the "mySetting" preferences and the item key used
		 * by CSettingList; ST_AUTOTIME's string is also the intent extra name shared with
		 * CAutoTimeView.
		 */
		ST_NONE(""), 
		ST_SOUND("sound"), 
		ST_INVITE("invite"), 
		ST_DEAGUKSAV("deaguksav"), 
		ST_WATCHSAV("watchsav"), 
		ST_DAEGUKPUTBTN("daegukputbtn"), 
		ST_ANALYSISPUTBTN("analysisputbtn"), 
		ST_RSVSTONE("revstone"), 
		ST_PUTSTONEBTN_TTZOOM("putstonebtn_ttzoom"), 
		ST_ISSHOWCHATMSG("showchat"), 
		ST_ISZOOM("iszoom"), 
		ST_AUTOTIME("auto_time"), 
		ST_SEARCH("search"), 
		ST_USERINFO("userinfo"), 
		ST_HELP("help"), 
		ST_ISUPDATE("isupdate"), 
		ST_ADD_WEBSHORTCUT("addwebshortcut"), 
		ST_GBTIME("g_btime"), 
		ST_GTICKT("g_tickt"), 
		ST_GTICKC("g_tickc");

		private String _value;

		eST(String val) {
			_value = val;
		}

		/**
		 * Replaces the key of the enum constant itself, so every later read or write of that
		 * setting, anywhere in the process, uses the new key.
		 */
		public void v(String v) {
			_value = v;
		}

		public String v() {
			return _value;
		}
	}

	/**
	 * 1000 ms * 60 * 60 * 5 = 18,000,000 ms; chkMktUpdateApp waits this long after a newer version
	 * was saved before it raises the update flag.
	 */
	static final long UPDATE_TIME_5H = 1000 * 60 * 60 * 5L;// 5시간.
	/**
	 * Holds the "year_month_day" string of the last daily market check, which limits the check to
	 * one run per calendar day.
	 */
	static final String LCKEY_UPDATE_APP_ONEDAY_DATE_SAV = "LCKEY_UPDATE_APP_ONEDAY_DATE_SAV";
	/**
	 * Newest market version name found that was greater than the installed one.
	 */
	static final String LCKEY_MARKET_APP_VER_SAV = "LCKEY_MARKET_APP_VER_SAV";
	/**
	 * Epoch milliseconds at which LCKEY_MARKET_APP_VER_SAV was written.
	 */
	static final String LCKEY_MARKET_CHK_TIME_SAV = "LCKEY_MARKET_CHK_TIME_SAV";

	private static eMode _mode = eMode.MODE_NONE;
	private static eLang _lang = eLang.LANG_KR;
	private static boolean _isTest = false;
	private static boolean _isTestBtn = false;
	private static boolean _bLogMsg = false;
	private static String _testGSAddr = "";

	/**
	 * Auto time is in seconds; getAutoTimeMilliSecond turns the default 2 into 2000.
	 */
	static int ST_AUTOTIME_DEFAULT = 2;
	static boolean _st_sound = true;
	static boolean _st_invite = true; // 무료회원 초대자 자동거부 false
	static boolean _st_daegukput_btn = true;
	static boolean _st_analysisput_btn = false;
	static boolean _st_ttzoom = false;
	static boolean _st_daeguk_sav = true;
	static boolean _st_watch_sav = true;
	static boolean _st_rsv_stone = false;
	static boolean _st_show_chatmsg = true;
	static boolean _st_autoupdate = true;
	static boolean _st_zoomin = false;
	/**
	 * In-memory copies of the stored flags; these initializers only apply until
	 * loadLocalSavSettings overwrites them.
	 */
	static int _st_autoTime = ST_AUTOTIME_DEFAULT;
	static boolean _st_webshortcut = false;
	/**
	 * isSound also requires this to equal 1, so with the initial -1 sound stays off until other
	 * code sets it.
	 */
	public static int __sound_on = -1;

	/**
	 * Lazily filled caches: an empty string or -1 means the package manager has not yet been read
	 * successfully.
	 */
	private static String _versionName = "";
	private static int _versioncode = -1;
	private static String _packageName = "";

	private static boolean _bUpdateVersion = false;
	/**
	 * Defaults that getBTime, getTickT and getTickC return when nothing has been saved under their
	 * keys.
	 */
	static int DEF_BTIME = 10;// 기본대기(초):다음수.
	static int DEF_TICKT = 30;// 기본연장(초):다음수.
	static int DEF_TICKC = 3;// 기본회수:총회수.

	private static String _savVer = "";
	private static String _savChkUpdateDate = "";
	/**
	 * Loaded from LCKEY_MARKET_CHK_TIME_SAV by chkMktUpdateApp; 0 when no newer version has ever
	 * been saved.
	 */
	private static long _savChkMarketTime = 0;
	/**
	 * Created once when the class loads, so getY/getM/getD and the five-hour comparison use that
	 * moment, not the time of each call.
	 */
	private static GregorianCalendar _gre_calendar = new GregorianCalendar();

	// 마켓에서 android.id 얻기.
	private static final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
	/**
	 * Selection argument passed to the content query in getAndroidId.
	 */
	private static final String ID_KEY = "android_id";

	/**
	 * Captured before the market query so the result callback can match package names against it.
	 */
	private static String _tmp_query = "";
	private static int _tmp_vercode = -1;

	// AndroAPI용
	private static String MARKET_GOOGLE_KR_ORO_DEV_ID = "market-kr@mail.example";
	private static String MARKET_GOOGLE_KR_ORO_DEV_PASS = "MARKET_KR_PASSWORD_PLACEHOLDER";
	private static String MARKET_GOOGLE_JP_UGEN_DEV_ID = "market-jp@mail.example";
	private static String MARKET_GOOGLE_JP_UGEN_DEV_PASS = "MARKET_JP_PASSWORD_PLACEHOLDER";

	/**
	 * Maps the language to CMyInfo._edition as KR 0, CN 1, JP 2, EN 3. Other code tests _edition
	 * == 2 for Japanese-only rows and _edition != 3 for help, so this must run before
	 * loadLocalSavSettings and before the screen is built.
	 */
	public static void loadSetting() {
		switch (getLang()) {
		case LANG_KR:
			CMyInfo._edition = 0;
			break;
		case LANG_CN:
			CMyInfo._edition = 1;
			break;
		case LANG_JP:
			CMyInfo._edition = 2;
			break;
		case LANG_EN:
			CMyInfo._edition = 3;
			break;
		}
	}

	public static eLang getLang() {
		return _lang;
	}

	public static void setLang(eLang l) {
		_lang = l;
	}

	public static eMode getMode() {
		return _mode;
	}

	public static void setMode(eMode m) {
		_mode = m;
	}

	public static Boolean isTestBtn() {
		return _isTestBtn;
	}

	public static void setTestBtn(Boolean bon) {
		_isTestBtn = bon;
	}

	public static Boolean isTest() {
		return _isTest;
	}

	public static void setTest(Boolean bon) {
		_isTest = bon;
	}

	public static String getTestGSAddr() {
		return _testGSAddr;
	}

	public static void setTestGSAddr(String addr) {
		_testGSAddr = addr;
	}

	public CTitleBar _titleBar = null;
	public CSettingList _list = null;
	public static String _chkVerData = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		create(savedInstanceState);
	}

	/**
	 * super.onCreate has to run before setContentView and the findViewById lookups below.
	 */
	private void create(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csetting);

		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		_titleBar.setLeftButton(CUtils.localString(R.string.BTN_PREV, "이전"),
				0, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		String tmp = CUtils.localString(R.string.URL_TWITTER,"샘플컴퍼니 트위터");
		// The right-hand button is added only when the localized URL string is non-empty; the
		// click handler reads the same resource again when pressed.
		if(tmp.length() >0)
		{
			// 32 dp is converted to pixels for both icon width and height, so the icon keeps the
			// same physical size across densities.
			_titleBar.setRightButton("", R.drawable.sel_t_twitter, getDiptoPx(_titleBar.getContext(), 32), getDiptoPx(_titleBar.getContext(), 32),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String tu = CUtils.localString(
									R.string.URL_TWITTER, "샘플컴퍼니 트위터");
							Intent i = new Intent(Intent.ACTION_VIEW);
							Uri u = Uri.parse(tu);
							i.setData(u);
							startActivity(i);
						}
					});
		}
		String title = CUtils.localString(R.string.H_SETTING, "환경설정");
		_titleBar.setTitle(title, "");
		setTitleText(title);

		_list = (CSettingList) findViewById(R.id.csettinglist);
		// The list records the tapped child first, and only then does onSelectedItem read
		// getSelectItemKey; reversing the two calls would act on the previous selection. Returning
		// false leaves the event unconsumed.
		_list.setChildClickListListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				_list.onChildClick(parent, v, groupPosition, childPosition, id);
				onSelectedItem(_list.getSelectItemKey());
				return false;
			}
		});
		// 체크 클릭 리스너.
		_list.checkedClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox chk = (CheckBox) v;
				chk.invalidate();
				CSettingList.ListItem itm = (CSettingList.ListItem) chk.getTag();
				itm._bChk = chk.isChecked();
				setChkAndLcSav(itm._eKey, chk.isChecked());
			}
		});
		// 체크 체인지 리스너.
		_list.checkedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

			}
		});
		_list.setListChk(eST.ST_SOUND, _st_sound, true);
		// For LANG_JP when CMyInfo.isGReq() is false, the invite row shows unchecked with a false
		// last argument whatever the stored flag says; offFreeUserInvite applies the same
		// condition to the in-memory flag.
		if (getLang() == eLang.LANG_JP && !CMyInfo.isGReq())
			_list.setListChk(eST.ST_INVITE, false, false);
		else
			_list.setListChk(eST.ST_INVITE, _st_invite, true);
		_list.setListChk(eST.ST_DEAGUKSAV, _st_daeguk_sav, true);
		_list.setListChk(eST.ST_WATCHSAV, _st_watch_sav, true);
		// Edition 2 (LANG_JP per loadSetting) gets the stone and zoom rows; every other edition
		// gets the analysis-button row instead.
		if (CMyInfo._edition == 2) {
			_list.setListChk(eST.ST_RSVSTONE, _st_rsv_stone, true);
			_list.setListChk(eST.ST_ISZOOM, _st_zoomin, true);
		} else {
			_list.setListChk(eST.ST_ANALYSISPUTBTN, _st_analysisput_btn, true);
		}

		String ver = getVersion_();
		_list.setVer(ver);
	}// end of create..

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as the top activity on every resume, including returns from
		// CAutoTimeView and other child screens.
		COroBaduk.__setTopActivity(this, true);
	}

	/**
	 * 무료회원 일본 초대거부
	 */
	public static void offFreeUserInvite() {
		// Passes lcSav false, so the stored preference keeps the user's choice while the in-memory
		// flag is turned off and the change is sent over the network; nothing happens if the flag
		// is already false.
		if (CSetting.getLang() == eLang.LANG_JP
				&& !CMyInfo.isGReq())
			savLcInvite_setInviteSaver(false, false);
	}

	/**
	 * 셀렉트 된 Item.
	 */
	public void onSelectedItem(eST key) {
		// Keys not listed here, such as the checkbox settings, fall through with no action.
		switch (key) {
		case ST_AUTOTIME: {
			// The current seconds value goes out as an extra; the chosen value comes back through
			// onActivityResult with request code 0.
			Intent intent = new Intent(this, CAutoTimeView.class);
			intent.putExtra(eST.ST_AUTOTIME.v(), getAutoTime());
			startActivityForResult(intent, 0);
		}
			break;
		case ST_SEARCH: {
			Intent intent = new Intent(this, CSearchView.class);
			startActivity(intent);
		}
			break;
		case ST_USERINFO: {
			// Guest logins get only a message box, and the box ignores whichever button is
			// pressed.
			if (CMyInfo._loginS.is(CMyInfo.eLOGIN.LOGIN_GUEST)) {
				String msg = CUtils.localString(R.string.MSG_GUEST_NOACC,
						"회원가입 후 이용 가능합니다.");
				CMessageBox mb = new CMessageBox(4, 0, msg) {

					@Override
					public void onSelect(int b) {

					}
				};
				mb.show();
			} else {
				Intent intent = new Intent(this, CUserInfoView.class);
				startActivity(intent);
			}
		}
			break;
		case ST_HELP: {
			// Edition 3 (LANG_EN) has no help screen, so the tap does nothing there.
			if (CMyInfo._edition != 3) {
				Intent in = new Intent(this, CHelpView.class);
				startActivity(in);
			}
		}
			break;
		case ST_ADD_WEBSHORTCUT: {
			showMsgAddWebShortcut();
		}
			break;// end of switch..
		}
	}

	/**
	 * Reads every stored flag into memory. The defaults here can differ from the field
	 * initializers: ST_RSVSTONE defaults to true here but false in its field. ST_DAEGUKPUTBTN
	 * defaults to false for edition 2 and true otherwise, so CMyInfo._edition must already be set.
	 * _st_webshortcut and __sound_on are not read from storage.
	 */
	public static void loadLocalSavSettings() {
		SharedPreferences pref = COroBaduk.__getRootActivity()
				.getSharedPreferences("mySetting", Activity.MODE_PRIVATE);
		_st_sound = pref.getBoolean(eST.ST_SOUND.v(), true);
		_st_invite = pref.getBoolean(eST.ST_INVITE.v(), true);
		if (CMyInfo._edition == 2)
			_st_daegukput_btn = pref.getBoolean(eST.ST_DAEGUKPUTBTN.v(),
					false);
		else
			_st_daegukput_btn = pref.getBoolean(eST.ST_DAEGUKPUTBTN.v(),
					true);
		_st_analysisput_btn = pref.getBoolean(eST.ST_ANALYSISPUTBTN.v(),
				false);
		_st_ttzoom = pref.getBoolean(eST.ST_PUTSTONEBTN_TTZOOM.v(), false);
		_st_daeguk_sav = pref.getBoolean(eST.ST_DEAGUKSAV.v(), true);
		_st_watch_sav = pref.getBoolean(eST.ST_WATCHSAV.v(), true);
		_st_rsv_stone = pref.getBoolean(eST.ST_RSVSTONE.v(), true);
		_st_show_chatmsg = pref.getBoolean(eST.ST_ISSHOWCHATMSG.v(), true);
		_st_autoupdate = pref.getBoolean(eST.ST_ISUPDATE.v(), true);
		_st_zoomin = pref.getBoolean(eST.ST_ISZOOM.v(), false);
		_st_autoTime = pref.getInt(eST.ST_AUTOTIME.v(), ST_AUTOTIME_DEFAULT);
	}

	/**
	 * Unlike the savLc* setters, this writes to storage even when the value is unchanged.
	 */
	public static void setAutoTime(int time) {
		_st_autoTime = time;
		saveLcSetting(eST.ST_AUTOTIME.v(), _st_autoTime);
	}

	public static int getAutoTime() {
		return _st_autoTime;
	}

	public static int getAutoTimeMilliSecond() {
		return _st_autoTime * 1000;
	}

	/**
	 * True only in normal ringer mode; silent and vibrate both return false.
	 */
	public static boolean isRingMode() {
		AudioManager audioManager = (AudioManager) COroBaduk.__getRootActivity()
				.getBaseContext().getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	/**
	 * Returns the user setting alone, while isSound also requires __sound_on == 1.
	 */
	public static boolean isSound2() {
		return _st_sound;
	}

	public static boolean isSound() {
		return _st_sound && __sound_on == 1;
	}

	/**
	 * Reloads only the sound flag, leaving the other in-memory settings untouched.
	 */
	public static void loadSoundSetting() {
		SharedPreferences pref = COroBaduk.__getRootActivity()
				.getSharedPreferences("mySetting", Activity.MODE_PRIVATE);
		_st_sound = pref.getBoolean(eST.ST_SOUND.v(), true);
	}

	public static boolean isWebShortCut() {
		return _st_webshortcut;
	}

	public static void setWebShortCut(boolean bOn) {
		_st_webshortcut = bOn;
	}

	public static boolean isInvite() {
		return _st_invite;
	}

	public static boolean isDaegukPutBtn() {
		return _st_daegukput_btn;
	}

	public static boolean isAnalysisPutBtn() {
		return _st_analysisput_btn;
	}

	public static boolean isTTZoom() {
		return _st_ttzoom;
	}

	public static boolean isDaegukSav() {
		return _st_daeguk_sav;
	}

	public static boolean isWatchSav() {
		return _st_watch_sav;
	}

	public static boolean isRsvStone() {
		return _st_rsv_stone;
	}

	public static boolean isShowChatMsg() {
		return _st_show_chatmsg;
	}

	public static boolean isZoomIn() {
		return _st_zoomin;
	}

	public static boolean isAutoUpdate() {
		// Returns true whatever _st_autoupdate holds.
		return true;
	}

	/**
	 * @return 패키지명.
	 */
	public static String getPackageName_() {
		// If the lookup throws, the cache stays empty and the next call tries again.
		if (_packageName.length() == 0) {
			try {
				_packageName = COroBaduk.__getRootActivity()
						.getPackageManager().getPackageInfo(
								COroBaduk.__getRootActivity().getPackageName(),
								0).packageName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return _packageName;
	}

	public static String getVersion_() {
		if (_versionName.length() == 0) {
			try {
				_versionName = COroBaduk.__getRootActivity()
						.getPackageManager().getPackageInfo(
								COroBaduk.__getRootActivity().getPackageName(),
								0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return _versionName;
	}

	public static int getVersionCode_() {
		// -1 is the "not loaded" marker; a failed lookup leaves it at -1, which
		// getMarketVersionName treats as a reason to skip the query.
		if (_versioncode == -1) {
			try {
				_versioncode = COroBaduk
						.__getRootActivity()
						.getPackageManager()
						.getPackageInfo(
								COroBaduk.__getRootActivity().getPackageName(),
								0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return _versioncode;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with data changes the setting; if the extra is missing, the 2-second
		// default is saved. invalidate redraws the list to show the new value.
		if (data != null && resultCode == RESULT_OK) {
			int time = data.getIntExtra(eST.ST_AUTOTIME.v(),
					ST_AUTOTIME_DEFAULT);
			setAutoTime(time);
			_list.invalidate();
		}
	}

	/**
	 * 버전정보 문자열로 가져오기.
	 */
	public static String getVersionStr() {
		// Left-pads each dot-separated part to at least two digits and joins them: "1.2.10"
		// becomes "01"+"02"+"10" = "010210", while "1.123" becomes "01123". A failed lookup
		// returns "".
		String val = "";
		try {
			String ver = COroBaduk
					.__getRootActivity()
					.getPackageManager()
					.getPackageInfo(
							COroBaduk.__getRootActivity().getPackageName(), 0).versionName;
			String s = new String(ver);
			StringTokenizer st = new StringTokenizer(s, ".");
			while (st.hasMoreElements()) {
				String token = st.nextToken();
				if (token.length() < 2)
					token = "0" + token;
				val += token;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return val;
	}

	/**
	 * 버전정보 Int로 가져오기.
	 */
	public static int getVersionInt() {
		// Builds the same padded string as getVersionStr and parses it, so the leading zero
		// disappears: "1.2.10" gives 10210.
		String val = "";
		try {
			String ver = COroBaduk
					.__getRootActivity()
					.getPackageManager()
					.getPackageInfo(
							COroBaduk.__getRootActivity().getPackageName(), 0).versionName;
			String s = new String(ver);
			StringTokenizer st = new StringTokenizer(s, ".");
			while (st.hasMoreElements()) {
				String token = st.nextToken();
				if (token.length() < 2)
					token = "0" + token;
				val += token;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return Integer.valueOf(val);
	}

	/**
	 * saveBTime, saveTickT and saveTickC write straight to storage; the matching getters read
	 * storage on every call with no in-memory cache.
	 */
	public static void saveBTime(int bt) {
		saveLcSetting(eST.ST_GBTIME.v(), bt);
	}

	public static void saveTickT(int tt) {
		saveLcSetting(eST.ST_GTICKT.v(), tt);
	}

	public static void saveTickC(int tc) {
		saveLcSetting(eST.ST_GTICKC.v(), tc);
	}

	public static int getBTime() {
		SharedPreferences pref = COroBaduk.__getRootActivity()
				.getSharedPreferences("mySetting", Activity.MODE_PRIVATE);
		return pref.getInt(eST.ST_GBTIME.v(), DEF_BTIME);
	}

	public static int getTickT() {
		SharedPreferences pref = COroBaduk.__getRootActivity()
				.getSharedPreferences("mySetting", Activity.MODE_PRIVATE);
		return pref.getInt(eST.ST_GTICKT.v(), DEF_TICKT);
	}

	public static int getTickC() {
		SharedPreferences pref = COroBaduk.__getRootActivity()
				.getSharedPreferences("mySetting", Activity.MODE_PRIVATE);
		return pref.getInt(eST.ST_GTICKC.v(), DEF_TICKC);
	}

	/**
	 * Routes a checkbox key to its setter; keys with no checkbox row land in default and are
	 * ignored.
	 */
	void setChkAndLcSav(eST sel, boolean chk) {
		switch (sel) {
		case ST_SOUND: {
			savLcSound(chk);
		}
			break;
		case ST_INVITE: {
			savLcInvite_setInviteSaver(chk, true);
		}
			break;
		case ST_DEAGUKSAV: {
			savLcDaegukSav(chk);
		}
			break;
		case ST_WATCHSAV: {
			savLcWatchSav(chk);
		}
			break;
		case ST_DAEGUKPUTBTN: {
			savLcDaegukPutBtn(chk);
		}
			break;
		case ST_ANALYSISPUTBTN: {
			savLcAnalysisPutBtn(chk);
		}
			break;
		case ST_RSVSTONE: {
			savLcRsvStone(chk);
		}
			break;
		case ST_PUTSTONEBTN_TTZOOM: {
			savLcPutStoneBtnTTZoom(chk);
		}
			break;
		case ST_ISSHOWCHATMSG: {
			savLcShowChatMsg(chk);
		}
			break;
		case ST_ISZOOM: {
			savLcZoomIn(chk);
		}
			break;
		default: {

		}
			break;
		}
	}

	/**
	 * commit() writes synchronously on the calling thread, and each overload reopens the
	 * "mySetting" file by name.
	 */
	public static void saveLcSetting(String key, boolean v) {
		SharedPreferences pref = COroBaduk.__getRootActivity()
				.getSharedPreferences("mySetting", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(key, v);
		edit.commit();
	}

	public static void saveLcSetting(String key, int v) {
		SharedPreferences pref = COroBaduk.__getRootActivity()
				.getSharedPreferences("mySetting", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(key, v);
		edit.commit();
	}

	public static void saveLcSetting_str(String key, String v) {
		SharedPreferences pref = COroBaduk.__getRootActivity()
				.getSharedPreferences("mySetting", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(key, v);
		edit.commit();
	}

	public static void saveLcSetting_long(String key, long v) {
		SharedPreferences pref = COroBaduk.__getRootActivity()
				.getSharedPreferences("mySetting", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong(key, v);
		edit.commit();
	}

	public static long getLcSetting_long(String key, long def) {
		SharedPreferences pref = COroBaduk.__getRootActivity()
				.getSharedPreferences("mySetting", Activity.MODE_PRIVATE);
		return pref.getLong(key, def);
	}

	public static String getLcSetting_str(String key, String def) {
		SharedPreferences pref = COroBaduk.__getRootActivity()
				.getSharedPreferences("mySetting", Activity.MODE_PRIVATE);
		return pref.getString(key, def);
	}

	public static int getLcSetting_int(String key, int def) {
		SharedPreferences pref = COroBaduk.__getRootActivity()
				.getSharedPreferences("mySetting", Activity.MODE_PRIVATE);
		return pref.getInt(key, def);
	}

	public static boolean getLcSetting_bool(String key, boolean def) {
		SharedPreferences pref = COroBaduk.__getRootActivity()
				.getSharedPreferences("mySetting", Activity.MODE_PRIVATE);
		return pref.getBoolean(key, def);
	}

	/**
	 * Each savLc* setter compares with memory first, so a repeated click with the same state
	 * causes no storage write.
	 */
	void savLcSound(boolean e) {
		if (_st_sound != e) {
			_st_sound = e;
			saveLcSetting(eST.ST_SOUND.v(), e);
		}
	}

	/**
	 * On a change, the flag is updated, stored only when lcSav is true, and the new state is sent
	 * over the network either way. BPara is 0 when invites are accepted and 5 when refused.
	 */
	static void savLcInvite_setInviteSaver(boolean e, boolean lcSav) {
		if (_st_invite != e) {
			_st_invite = e;
			if (lcSav)
				saveLcSetting(eST.ST_INVITE.v(), e);
			// 초대 수신 상태를 서버에 알림.
			Protocol.TParaPacket pp = new Protocol.TParaPacket();
			pp.PktKind = '\u659a';
			pp.PktSize = 12;
			pp.IUID = CMyInfo._IUID;
			pp.WPara = 0;
			pp.BPara = (char) (_st_invite ? 0 : 5);
			// The same PktSize of 12 feeds both setpack and send, so the packed length and the
			// sent length match.
			byte[] b = pp.setpack(pp.PktSize);
			CNetwork.getInstance().send(b, pp.PktSize);
		}
	}

	void savLcDaegukPutBtn(boolean e) {
		if (_st_daegukput_btn != e) {
			_st_daegukput_btn = e;
			saveLcSetting(eST.ST_DAEGUKPUTBTN.v(), e);
		}
	}

	void savLcAnalysisPutBtn(boolean e) {
		if (_st_analysisput_btn != e) {
			_st_analysisput_btn = e;
			saveLcSetting(eST.ST_ANALYSISPUTBTN.v(), e);
		}
	}

	void savLcPutStoneBtnTTZoom(boolean e) {
		if (_st_ttzoom != e) {
			_st_ttzoom = e;
			saveLcSetting(eST.ST_PUTSTONEBTN_TTZOOM.v(), e);
		}
	}

	void savLcDaegukSav(boolean e) {
		if (_st_daeguk_sav != e) {
			_st_daeguk_sav = e;
			saveLcSetting(eST.ST_DEAGUKSAV.v(), e);
		}
	}

	void savLcWatchSav(boolean e) {
		if (_st_watch_sav != e) {
			_st_watch_sav = e;
			saveLcSetting(eST.ST_WATCHSAV.v(), e);
		}
	}

	void savLcRsvStone(boolean e) {
		if (_st_rsv_stone != e) {
			_st_rsv_stone = e;
			saveLcSetting(eST.ST_RSVSTONE.v(), e);
		}
	}

	void savLcShowChatMsg(boolean e) {
		if (_st_show_chatmsg != e) {
			_st_show_chatmsg = e;
			saveLcSetting(eST.ST_ISSHOWCHATMSG.v(), e);
		}
	}

	/**
	 * Persists the flag and starts or stops CNetwork's user updates to match it; nothing is sent
	 * or stored when the value is unchanged.
	 */
	void onAutoUpdate(boolean e) {
		if (_st_autoupdate != e) {
			_st_autoupdate = e;
			saveLcSetting(eST.ST_ISUPDATE.v(), e);
			if (_st_autoupdate)
				CNetwork.getInstance().startUpdateUsers(false);
			else
				CNetwork.getInstance().stopUpdateUsers();
		}
	}

	void savLcZoomIn(boolean e) {
		if (_st_zoomin != e) {
			_st_zoomin = e;
			saveLcSetting(eST.ST_ISZOOM.v(), e);
		}
	}

	void showMsgAddWebShortcut() {
		String shortcut = CUtils.localString(R.string.MSG_ADDSHORTCUT,
				"바탕화면에 웹모바일 아이콘 추가 하시겠습니까?");
		// A button value of 1 creates the web shortcut using the root activity as the context; any
		// other value dismisses with no action.
		CMessageBox mb = new CMessageBox(8, 0, shortcut) {
			@Override
			public void onSelect(int b) {
				if (b == 1) {
					createWebShortcut(COroBaduk.__getRootActivity());
				}
			}
		};
		mb.setPosCerter(true);
		mb.show();
	}

	private static final String KEY_INSTALL_SHORTCUT_APP = "KEY_INSTALL_SHORTCUT_APP";
	private static final String KEY_INSTALL_SHORTCUT_WEB = "KEY_INSTALL_SHORTCUT_WEB";

	/**
	 * 앱설치 확인후 바탕화면 아이콘 생성하기.
	 */
	public static void chkCreateDesktopIcon(Context context) {
		boolean bShortCutApp = getLcSetting_bool(KEY_INSTALL_SHORTCUT_APP,
				false);
		boolean bShortCutWeb = getLcSetting_bool(KEY_INSTALL_SHORTCUT_WEB,
				false);
		// 앱 바로가기 생성.
		if (!bShortCutApp) {
			createAppShortcut(context);
			saveLcSetting(KEY_INSTALL_SHORTCUT_APP, true);
		} else if (!bShortCutWeb) {
			createWebShortcut(context);
			saveLcSetting(KEY_INSTALL_SHORTCUT_WEB, true);
		}
	}

	/**
	 * 앱 바로가기 생성.
	 */
	public static void createAppShortcut(Context context) {
		// Both shortcut helpers do nothing unless setWebShortCut(true) has been called, because
		// _st_webshortcut starts false and is never loaded from storage.
		if (isWebShortCut()) {
			createWebsiteShortcut(
					context,
					CUtils.localString(R.string.URL_APP, "APP URL"),
					context.getResources().getString(R.string.app_name));
		}
	}

	/**
	 * 웹 바로가기 생성.
	 */
	public static void createWebShortcut(Context context) {
		if (isWebShortCut()) {
			createWebsiteShortcut(
					context,

					CUtils.localString(R.string.URL_MOBILE_PAGE, "모바일 페이지"),

					context.getResources().getString(R.string.app_name) + "WEB");
		}
	}

	/**
	 * 웹바로가기 만들기.
	 */
	public static void createWebsiteShortcut(Context context, String urlStr,
			String name) {
		// Below API 26 the legacy launcher install broadcast is used, with "duplicate" false
		// asking the launcher not to add a second copy. From API 26 ShortcutManager asks the user
		// to pin the shortcut, using the id name + "_id".
		if (Build.VERSION.SDK_INT < 26) {
			Intent shortcutIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(urlStr));
			Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context, R.drawable.ioro));
			intent.putExtra("duplicate", false);
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			context.sendBroadcast(intent);
		} else {
			ShortcutManager shortcutManager = context
					.getSystemService(ShortcutManager.class);

			ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context,
					name + "_id")
					.setShortLabel(name)
					.setLongLabel(name)
					.setIcon(
							Icon.createWithResource(context, R.drawable.ioro))
					.setIntent(
							new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr)))
					.build();
			Intent pinnedShortcutCallbackIntent = shortcutManager
					.createShortcutResultIntent(shortcutInfo);
			// Wraps the result intent as a broadcast PendingIntent whose sender is handed to
			// requestPinShortcut as the success callback.
			PendingIntent successCallback = PendingIntent.getBroadcast(context,
					0, pinnedShortcutCallbackIntent, 0);
			shortcutManager.requestPinShortcut(shortcutInfo,
					successCallback.getIntentSender());

		}
	}

	/**
	 * 디비 픽셀 환산.
	 */
	public static int pixelFromDP_Scale(Context context, float DP) {
		// Divides by the device density and multiplies by 1.5, so on density 3.0 an input of 30
		// gives (30 / 3) * 1.5 = 15, and on density 1.5 the input comes back unchanged.
		float scale = context.getResources().getDisplayMetrics().density;
		int px = (int) ((DP / scale) * DEFAULT_HDIP_DENSITY_SCALE);
		return px;
	}

	/**
	 * DiptoPx 픽셀 변환.
	 */
	public static int getDiptoPx(Context context, float dip) {
		// Same conversion as getDipToPx, but it uses the given context and has no zero or null
		// short-circuit.
		int tmpPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, context.getResources().getDisplayMetrics());

		return tmpPx;
	}

	/**
	 * 테스트용 Log 출력 세팅.
	 */
	public static void setLogMsg(boolean bon) {
		_bLogMsg = bon;
	}

	public static boolean isLogMsg() {
		return _bLogMsg;
	}

	/**
	 * 테스트용 Log 출력.
	 */
	public static void log(eLog mode, String title, String msg) {
		// Nothing is logged unless setLogMsg(true) has been called.
		if (isLogMsg()) {
			switch (mode) {
			case LOG_D: {
				Log.d(title, msg);
			}
				break;
			case LOG_E: {
				Log.e(title, msg);
			}
				break;
			case LOG_W: {
				Log.w(title, msg);
			}
				break;
			default: {
				log(eLog.LOG_D, title, msg);
			}
				break;
			}
		}
	}

	// /마켓 이동.
	public static void goMarket_MyApp() {
		String pakName = getPackageName_();

		// Opens the store listing for this package, then finishes the root activity so the user
		// leaves the app for the update.
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ pakName));
		COroBaduk.__getRootActivity().startActivity(marketIntent);

		CBaseActivity root = COroBaduk.__getRootActivity();
		if (root != null) {
			root.finish();
		}
	}

	/**
	 * True only when the given market version is strictly greater than the installed versionName,
	 * compared over the first three numeric parts with missing parts counted as 0. "1.3" against
	 * "1.2.9" compares [1,3,0] with [1,2,9] and returns true at the second part; equal versions,
	 * an empty string or a non-numeric market part return false.
	 */
	public static boolean compareVer(String val) {
		int mv[] = new int[3];
		int dv[] = new int[3];
		if (val.length() >= 1) {
			// val:마켓버전.
			String s_m = new String(val);
			StringTokenizer st_m = new StringTokenizer(s_m, ".");
			int cnt_m = 0;
			while (st_m.hasMoreElements() && cnt_m < 3) {
				String token_m = st_m.nextToken();
				if (token_m.length() > 0) {
					try {
						mv[cnt_m] = Integer.valueOf(token_m);
					} catch (NumberFormatException e) {
						return false;
					}
				}
				cnt_m++;
			}

			String dVer = "";
			try {
				dVer = COroBaduk
						.__getRootActivity()
						.getPackageManager()
						.getPackageInfo(
								COroBaduk.__getRootActivity().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			if (dVer.length() < 1)
				return false;
			// dVer:현재버전.
			String s_d = new String(dVer);
			StringTokenizer st_d = new StringTokenizer(s_d, ".");
			int cnt_d = 0;
			while (st_d.hasMoreElements()) {
				String token_d = st_d.nextToken();
				if (token_d.length() > 0) {
					dv[cnt_d] = Integer.valueOf(token_d);
				}
				cnt_d++;
			}
			// The first differing part decides the result; if all three match, the versions are
			// treated as equal and no update is reported.
			for (int n = 0; n < 3; n++) {
				if (mv[n] > dv[n]) {
					return true;
				} else if (mv[n] < dv[n]) {
					return false;
				}
			}// end of for..
			return false;
		}
		return false;
	}// END OF compareVer..

	/**
	 * True only when the given code is greater than the installed versionCode.
	 */
	public static boolean compareVerCode(int val) {
		return val > getVersionCode_();
	}

	public static int getY() {
		return CSetting._gre_calendar == null ? 0 : CSetting._gre_calendar
				.get(Calendar.YEAR);
	}

	/**
	 * Calendar.MONTH counts from 0, so 1 is added to get the usual 1 to 12 month number.
	 */
	public static int getM() {
		return CSetting._gre_calendar == null ? 0 : CSetting._gre_calendar
				.get(Calendar.MONTH) + 1;
	}

	public static int getD() {
		return CSetting._gre_calendar == null ? 0 : CSetting._gre_calendar
				.get(Calendar.DATE);
	}

	/**
	 * start stores the activity and calls execute, so chkMktUpdateApp and its blocking network
	 * calls run on a worker thread; the result is always null, and the remaining overrides only
	 * call super.
	 */
	public static class CVerChkAsyncTask extends
			AsyncTask<Object, Void, Float> {
		private CBaseActivity _act = null;

		public void start(Object val) {
			_act = (CBaseActivity) val;
			this.execute();
		}

		@Override
		protected Float doInBackground(Object... params) {
			chkMktUpdateApp(_act);
			if (isCancelled())
				;
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Float result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

	}

	private static void setUpdateVersion(boolean bon) {
		_bUpdateVersion = bon;
	}

	private static Boolean isUpdateVersion() {
		return _bUpdateVersion;
	}

	/**
	 * Shows the install prompt only after chkMktUpdateApp has set the update flag; any button
	 * choice goes to the store listing.
	 */
	public static void updateAppMsg_NotUse() {
		if (isUpdateVersion()) {
			String msg = CUtils.localString(R.string.MSG_VER_CHK,
					"샘플바둑이 새버전으로 업데이트 되었습니다. 지금 설치 하시겠습니까?");
			CMessageBox mbox = new CMessageBox(4, 0, msg) {
				@Override
				public void onSelect(int b) {
					CSetting.goMarket_MyApp();
				}
			};
			mbox.setTimeHide(false);
			mbox.setBackkeyDismiss(false);
			mbox.setCancelable(true);
			mbox.show();
		}// end of if..
	}

	/**
	 * 1일에 한번 체크.
	 */
	public static void chkMktUpdateApp(Context context) {
		_savVer = getLcSetting_str(LCKEY_MARKET_APP_VER_SAV, "");
		_savChkMarketTime = getLcSetting_long(LCKEY_MARKET_CHK_TIME_SAV, 0);
		if (_savVer != null && _savVer.length() > 0 && compareVer(_savVer)) {
			// For example, a version saved at T is flagged only once _gre_calendar's time exceeds
			// T + 18,000,000 ms.
			if (_savChkMarketTime + UPDATE_TIME_5H < _gre_calendar.getTime().getTime()) {
				setUpdateVersion(true);
			}
		} else {
			String keyValue = getLcSetting_str(LCKEY_UPDATE_APP_ONEDAY_DATE_SAV, "");
			_savChkUpdateDate = getY() + "_" + getM() + "_" + getD();

			// 1일에 한번 체크.
			if (!(_savChkUpdateDate.length() == keyValue.length() && _savChkUpdateDate.indexOf(keyValue) != -1)) {
				// The date is stored before the query, so a failed query is not retried on the
				// same day.
				saveLcSetting_str(LCKEY_UPDATE_APP_ONEDAY_DATE_SAV, _savChkUpdateDate);
				getMarketVersionName(context);
			}
		}
	}

	// 마켓에서 android.id 얻기.
	private static String getAndroidId(Context context) {
		String androidId = null;
		String params[] = { ID_KEY };
		String str = "";

		Cursor c = context.getContentResolver().query(URI, null, null, params,
				null);
		if (!c.moveToFirst() || c.getColumnCount() < 2)
			return null;
		try {
			str = Long.toHexString(Long.parseLong(c.getString(1)));
			androidId = str;
		} catch (NumberFormatException e) {
		}
		return androidId;
	}

	// AndroAPI용
	private static void getMarketVersionName(Context context) {
		try {
			String login = "";
			String password = "";

			switch (CSetting.getLang()) {
			case LANG_KR:
			case LANG_CN:
			case LANG_EN:
				login = MARKET_GOOGLE_KR_ORO_DEV_ID;
				password = MARKET_GOOGLE_KR_ORO_DEV_PASS;
				break;
			case LANG_JP:
				login = MARKET_GOOGLE_JP_UGEN_DEV_ID;
				password = MARKET_GOOGLE_JP_UGEN_DEV_PASS;
				break;
			}

			MarketSession session = new MarketSession();
			session.login(login, password);
			session.getContext().setAndroidId(getAndroidId(context));

			_tmp_query = getPackageName_();
			_tmp_vercode = getVersionCode_();

			// Without a package name or version code there is nothing to match, so the method
			// returns before sending any request.
			if (_tmp_query.length() == 0 || _tmp_vercode == -1)
				return;

			// Searches by this package name for up to 10 entries, newest first, with extended info
			// so version fields are filled in.
			Market.AppsRequest appsRequest = Market.AppsRequest.newBuilder()
					.setQuery(_tmp_query).setStartIndex(0L).setEntriesCount(10)
					.setOrderType(Market.AppsRequest.OrderType.NEWEST).setWithExtendedInfo(true)
					.build();

			session.append(appsRequest,
					new MarketSession.Callback<Market.AppsResponse>() {
						@Override
						public void onResult(Market.ResponseContext context,
								Market.AppsResponse response) {
							log(eLog.LOG_D, "getMarketAppCount",
									response.getAppCount() + "");

							boolean chkAppName = false;

							for (int i = 0; i < response.getAppCount(); i++) {
								String name = response.getApp(i).getTitle();
								String creator = response.getApp(i)
										.getCreator();
								String appid = response.getApp(i).getId();
								String PackageName = response.getApp(i)
										.getPackageName();
								String ver = response.getApp(i).getVersion();
								int vcode = response.getApp(i).getVersionCode();

								log(eLog.LOG_D, "getMarketVersionName_name",
										"----------------------------------");
								log(eLog.LOG_D, "getMarketVersionName_name",
										name);
								log(eLog.LOG_D, "getMarketVersionName_creator",
										creator);
								log(eLog.LOG_D, "getMarketVersionName_appid",
										appid);
								log(eLog.LOG_D,
										"getMarketVersionName_PackageName",
										PackageName);
								log(eLog.LOG_D, "getMarketVersionName_ver", ver);
								log(eLog.LOG_D, "getMarketVersionName_vercode",
										vcode + "");

								// Equal length plus containment means an exact package-name match;
								// the first match stops the loop, and its version is saved with a
								// timestamp only if compareVer finds it newer.
								if (PackageName.length() == _tmp_query.length()
										&& PackageName.indexOf(_tmp_query) != -1) {
									chkAppName = true;
									if (compareVer(ver)) {
										GregorianCalendar gre = new GregorianCalendar();
										saveLcSetting_str(LCKEY_MARKET_APP_VER_SAV, ver);
										saveLcSetting_long(
												LCKEY_MARKET_CHK_TIME_SAV, gre
														.getTime().getTime());
									}
									break;
								}
							}

							// When no returned entry is this package, the check falls back to
							// parsing the market web page.
							if (!chkAppName)
								chkVer_Html();
						}
					});

			// Queued requests are sent here, and the callback above runs during this call.
			session.flush();

		} catch (Exception e) {
			// Any failure in login, query or callback also falls back to the web-page check.
			chkVer_Html();
			e.printStackTrace();
		}
	}// end of getMarketVersionName..

	private static void chkVer_Html() {
		// 마켓 페이지를 가져와서 파싱해서 직접 버전체크.
		String url = CUtils.localString(R.string.URL_MARKET, "마켓주소");

		url += getPackageName_();

		if (url == null || url.length() < 3) {
			return;
		}

		// The fetched page is cached in _chkVerData once it is at least 10 characters long, so
		// later calls in the same process reuse it instead of downloading again.
		if (_chkVerData.length() < 10)
			_chkVerData = getUrl2HtmlCode(url);
		String data = _chkVerData;

		if (data == null || data.length() < 10) {
			return;
		}

		String searcherVerToken = "htlgb";
		String startToken = ">";
		String endToken = "<";
		int idx = data.indexOf(searcherVerToken);
		if (idx == -1) {
			return;
		}

		// Takes a 100-character window starting at the marker, keeps the text between the first
		// '>' and the first '<', then keeps what follows the next '>' inside that text as the
		// version name.
		String mVer = data.substring(idx, idx + 100);
		idx = mVer.indexOf(startToken);
		if (idx == -1) {
			return;
		}

		int idx_end = mVer.indexOf(endToken);
		if (idx_end == -1) {
			return;
		}

		mVer = mVer.substring(idx + 1, idx_end).trim();
		idx = mVer.indexOf(startToken);
		if (idx == -1) {
			return;
		}

		mVer = mVer.substring(idx + 1, mVer.length()).trim();

		if (mVer.length() < 1) {
			return;
		}

		// A version parsed from the page is stored the same way as one from the API, so
		// chkMktUpdateApp's five-hour rule applies to both.
		if (compareVer(mVer)) {
			GregorianCalendar gre = new GregorianCalendar();
			saveLcSetting_str(LCKEY_MARKET_APP_VER_SAV, mVer);
			saveLcSetting_long(LCKEY_MARKET_CHK_TIME_SAV, gre.getTime()
					.getTime());
		}
	}

	/**
	 * Reads the page over HTTP with a 10-second connect timeout and caching off, joining the lines
	 * with '\n'. A non-200 response or any exception returns whatever was read, which is usually
	 * an empty string.
	 */
	private static String getUrl2HtmlCode(String addr) {
		StringBuilder html = new StringBuilder();
		try {
			URL url = new URL(addr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				conn.setConnectTimeout(10000);
				conn.setUseCaches(false);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					while (true) {
						String line = br.readLine();
						if (line == null)
							break;

						html.append(line + '\n');
					}
					br.close();
				}
				conn.disconnect();
			}
		} catch (Exception ex) {
		}
		return html.toString();
	}

}

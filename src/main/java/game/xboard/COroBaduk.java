/*
 * Acts as the app's root home screen. onCreate fixes the CSetting defaults and loads the stored
 * settings, then hands off to create. create builds the title bar and menu buttons, holds a
 * partial wake lock and a Wi-Fi lock, and opens CIntro on top. Static fields shared across screens
 * record the root, the current top and the previous top activity, and a static flag keeps the
 * activity indicator from being started twice. updateTitle rebuilds the title and enables or
 * disables the buttons from login and connection state, and runs again on resume and when the
 * network closes; when finishing, onDestroy closes the shared sound, network, database and billing
 * managers.
 */
package game.xboard;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.base.CDBHandler;
import game.xboard.base.CMyInfo;
import game.xboard.base.CSoundMgr;
import game.xboard.base.CUtils;
import game.xboard.billing.CIABMgr;
import game.xboard.chat.CChatView;
import game.xboard.common.CMessageBox;
import game.xboard.control.CAcIndicator;
import game.xboard.control.CTitleBar;
import game.xboard.games.CGamesView;
import game.xboard.gibo.CGiboCategory;
import game.xboard.live.CLiveView;
import game.xboard.lobby.CLobbyView;
import game.xboard.lobby.CRoomMaker;
import game.xboard.login.CIntro;
import game.xboard.login.CLogin;
import game.xboard.mygibo.CGiboStorage;
import game.xboard.network.CNetwork;
import game.xboard.network.CNetworkDB;
import game.xboard.news.CNewsView;
import game.xboard.problems.CProbCategory;
import game.xboard.servers.CServerSelector;
import game.xboard.setting.CSetting;
import game.xboard.setting.CSetting.CVerChkAsyncTask;

public class COroBaduk extends CBaseActivity {

	/**
	 * System states stored by setSysState; in this class only SYS_EXIT is read, by onStart, which
	 * then finishes the activity.
	 */
	public static final int SYS_NORMAL	=0;
	public static final int SYS_BACKGROUND =1;
	public static final int SYS_FOREGROUND =2;
	public static final int SYS_EXIT	=3;
	public static final int SYS_SYNC	=4;

	/**
	 * Static so any screen can reach the root through __getRootActivity; set in create.
	 */
	private static COroBaduk __rootActivity = null;
	
	/**
	 * __topAct is the last activity passed to __setTopActivity, __parentAct the one it replaced,
	 * and __topActivity the last one passed with active set to true.
	 */
	private static CBaseActivity __topActivity = null;
	private static CBaseActivity __parentAct = null;
	private static CBaseActivity __topAct = null;

    /**
     * Shared handler used to post delayed work such as opening the server selector and refreshing
     * the user info.
     */
    public static final Handler __gHandler = new Handler();

	private int _sysState;

    private CTitleBar _titleBar = null;
	private TextView _userName = null;
	private TextView _userState = null;
	
	private LinearLayout _bottomBar = null;

	/**
	 * Static, so the indicator guard is shared by every screen; only __start_nipp and __stop_nipp
	 * change it.
	 */
	private static boolean _isNipp = false;
	private boolean _fragment_nipp = false;
	
	private boolean _is_server_change = false;

	/**
	 * Held from create until onDestroy; the Wi-Fi lock is reference counted, so each acquire needs
	 * a matching release.
	 */
	PowerManager.WakeLock _wakeLock = null;
	WifiManager.WifiLock _wifiLock = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        // super.onCreate is not called here but inside create, after the content view is set;
        // CSetting is configured and loaded first because create reads it, for example through
        // isTestBtn.
        WindowManager wm = getWindowManager();
        Display dis = wm.getDefaultDisplay();

        CSetting.setLang(CSetting.eLang.LANG_JP);
        CSetting.setMode(CSetting.eMode.MODE_NORMAL);
        CSetting.setTest(false);
        CSetting.setTestGSAddr("203.0.113.63");
        CSetting.setTestBtn(false);
		CSetting.setLogMsg(false);
		CSetting.setWebShortCut(false);

        CSetting.loadSetting();

        create(savedInstanceState);
	}

    private void create(Bundle savedInstanceState) {
        setContentView(R.layout.corobaduk);
		super.onCreate(savedInstanceState);

        CSetting.setRootAct(this);

        CUtils.setDensity(getResources().getDisplayMetrics().density);

        __rootActivity = this;

        // 0 is SYS_NORMAL, so onStart does not finish a freshly created root.
        _sysState = 0;

        _titleBar = (CTitleBar) findViewById(R.id.titlebar);

        // title left button
        String s = CUtils.localString(R.string.H_SERVERS, "서버이동");
        // The indicator flag guards against repeat taps: while it is set the button does nothing;
        // otherwise the indicator starts and the server selector is requested 1000 ms later.
        _titleBar.setLeftButton(s, -1, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!COroBaduk.__isnipp()) {
					String msg = CUtils.localString(R.string.MSG_DATALODING, "대기자 정보 로딩  중..");
					__start_nipp(msg);
					__gHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                showServerSelector();
                        }
                    }, 1000);
                }
            }
        });

        // Starts the version check, handing it this activity.
        CVerChkAsyncTask async = new CVerChkAsyncTask();
        async.start(this);

        _userName = (TextView) findViewById(R.id.name);
        _userState = (TextView) findViewById(R.id.state);

        // Seven of these buttons are switched by enableBtnMode; _h_mygibo, _h_progibo and
        // _h_problems are never disabled by it.
        _h_games = (Button)findViewById(R.id.hi_games);
		_h_lobby = (Button)findViewById(R.id.hi_lobby);
		_h_chat = (Button)findViewById(R.id.hi_chat);
		_h_live = (Button)findViewById(R.id.hi_live);
		_h_mygibo = (Button)findViewById(R.id.hi_mygibo);
		_h_progibo = (Button)findViewById(R.id.hi_progibo);
		_h_problems = (Button)findViewById(R.id.hi_problems);
		_h_setting = (Button)findViewById(R.id.hi_setting);
		_h_makeRoom = (Button)findViewById(R.id.h_makeroom);
		_h_autoDaeguk = (Button)findViewById(R.id.h_autoDaeguk);
		// The nine menu labels, hi_btntext1 to hi_btntext9, are filled from string resources.
		TextView btnText = (TextView) findViewById(R.id.hi_btntext1);
		btnText.setText(CUtils.localString(R.string.H_GAMES, "대국실"));
		btnText = (TextView) findViewById(R.id.hi_btntext2);
		btnText.setText(CUtils.localString(R.string.TIT_LOBBY, "대기실"));
		btnText = (TextView) findViewById(R.id.hi_btntext3);
		btnText.setText(CUtils.localString(R.string.H_CHAT, "대기실대화"));
		btnText = (TextView) findViewById(R.id.hi_btntext4);
		btnText.setText(CUtils.localString(R.string.H_LIVE, "생중계"));
		btnText = (TextView) findViewById(R.id.hi_btntext5);
		btnText.setText(CUtils.localString(R.string.H_NEWS, "바둑뉴스"));
		btnText = (TextView) findViewById(R.id.hi_btntext6);
		btnText.setText(CUtils.localString(R.string.H_MYGIBO, "내기보함"));
		btnText = (TextView) findViewById(R.id.hi_btntext7);
		btnText.setText(CUtils.localString(R.string.H_GIBO, "기보감상"));
		btnText = (TextView) findViewById(R.id.hi_btntext8);
		btnText.setText(CUtils.localString(R.string.H_PROBLEMS, "바둑교실"));
		btnText = (TextView) findViewById(R.id.hi_btntext9);
		btnText.setText(CUtils.localString(R.string.H_SETTING, "환경설정"));

		_bottomBar = (LinearLayout)findViewById(R.id.bottom_bar2);
		_bottomBar.setVisibility(View.VISIBLE);

		// The test button requests bet info from CNetworkDB and is shown only when
		// CSetting.isTestBtn() is true.
		_h_btnTest = (Button)findViewById(R.id.h_testBtn);
		_h_btnTest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CNetworkDB.getInstance().getMyBetInfo();
			}
		});

        if (CSetting.isTestBtn())
            _h_btnTest.setVisibility(View.VISIBLE);
        else
		    _h_btnTest.setVisibility(View.GONE);
		
		// The null checks prevent a second acquire if create runs again on the same instance.
		// onDestroy releases both locks.
		if( _wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			_wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakelock");
			_wakeLock.acquire();
		}
		
		if( _wifiLock == null) {
			WifiManager wm = (WifiManager)getSystemService(WIFI_SERVICE);
			_wifiLock = wm.createWifiLock("wifilock");
			_wifiLock.setReferenceCounted(true);
			_wifiLock.acquire();
		}
		
		// CIntro is started last, so it opens above the fully built home screen.
		Intent intent = new Intent(COroBaduk.this, CIntro.class);
		startActivity(intent);

    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Another screen can call setSysState(SYS_EXIT) on the root; the next time this activity
		// starts it finishes instead of showing.
		if (_sysState == SYS_EXIT) {
			finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}	

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the root as the current, active top activity before the title is refreshed.
		__setTopActivity(this, true);
        updateTitle();
    }

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Both locks are released on every destroy, not only when finishing, and the fields are
		// nulled so create can acquire new ones.
		if(_wakeLock != null) {
			_wakeLock.release();
			_wakeLock = null;
		}
		
		if(_wifiLock != null) {
			_wifiLock.release();
			_wifiLock = null;
		}
		
        // Shared managers are closed only when the activity is really finishing; the recorded top
        // activity is finished too.
        if (isFinishing()) {
            CSoundMgr.getInstance().close();
            CNetwork.getInstance().close();
            CNetworkDB.getInstance().close();
            CDBHandler.getInstance().closeDB();
            CIABMgr.getInstance().close();

			CBaseActivity tmpAct = COroBaduk.__getTopActivity();
			if (tmpAct != null)
				tmpAct.finish();
        }
        super.onDestroy();
	}

    /**
     * Returns without changes until the user is identified. Single mode blanks the user fields,
     * disables the buttons and shows an orange title; a connected session shows the server name in
     * white with a logout button; a closed connection shows an orange notice and a reconnect
     * button. Every right button calls onReConnect.
     */
    public void updateTitle() {

        if (!CMyInfo.didIdentified()) {
            return;
        }

        if (CMyInfo.isSingle()) {
            _userName.setText("");
            _userState.setText("");
            enableBtnMode(false);

            int color = Color.rgb(255, 127, 39);
			String title = CUtils.localString(R.string.MSG_SINGLE_MODE, "싱글모드");

            setTitle(title, color, "");
			String rbutton = CUtils.localString(R.string.MB_OK, "로그인");

            _titleBar.setRightButton(rbutton, 0, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReConnect();
                }
            });
        } else {

			// User info and buttons are refreshed before the connection check, so the disconnected
			// branch below disables the buttons again.
			updateUserInfo();
			enableBtnMode(true);
					
        	if( CNetwork.getInstance().isConnected() ) {
    			int color = 0xFFFFFFFF;
    			String title;
				// Guest logins pass true to getCurServerName, all others false.
				if (CMyInfo._loginS.is(CMyInfo.eLOGIN.LOGIN_GUEST))
					title = CMyInfo.getCurServerName(true);
				else
					title = CMyInfo.getCurServerName(false);
    			setTitle(title, color, "");

    			String rbutton = CUtils.localString(R.string.BTN_LOGOUT, "로그아웃");

    			_titleBar.setRightButton(rbutton, 0, new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					onReConnect();
    				}
    			});
        	} else {
                int color = Color.rgb(255, 127, 39);
                String title = CUtils.localString(R.string.MSG_CONNECTION_END, "");
    			setTitle(title, color, "");
    			enableBtnMode(false);
    			
    			String rbutton = CUtils.localString(R.string.BTN_RECONNECT, "재접속");

    			_titleBar.setRightButton(rbutton, 0, new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					onReConnect();
    				}
    			});
        	}
        }
    }

	Button 					_h_games		= null;
	Button 					_h_lobby		= null;
	Button 					_h_chat		= null;
	Button 					_h_live		= null;
	Button 					_h_mygibo		= null;
	Button 					_h_progibo		= null;
	Button 					_h_problems		= null;
	Button 					_h_setting		= null;
	Button 					_h_makeRoom		= null;
	Button 					_h_autoDaeguk	= null;
	Button 					_h_btnTest	= null;
	/**
	 * Switches the seven buttons between their normal and _press backgrounds, sets their enabled
	 * state to match, and enables or disables the title bar's left button.
	 */
	public void enableBtnMode(boolean bon)
	{
		if(bon) {
			_h_autoDaeguk.setBackgroundResource(R.drawable.h_auto_2x);
			_h_makeRoom.setBackgroundResource(R.drawable.h_room_2x);
			_h_games.setBackgroundResource(R.drawable.h_games);
			_h_lobby.setBackgroundResource(R.drawable.h_lobby);
			_h_chat.setBackgroundResource(R.drawable.h_chat);
			_h_live.setBackgroundResource(R.drawable.h_live);
			_h_setting.setBackgroundResource(R.drawable.h_setting);
		} else {
			_h_autoDaeguk.setBackgroundResource(R.drawable.h_auto_2x_press);
			_h_makeRoom.setBackgroundResource(R.drawable.h_room_2x_press);
			_h_games.setBackgroundResource(R.drawable.h_games_press);
			_h_lobby.setBackgroundResource(R.drawable.h_lobby_press);
			_h_chat.setBackgroundResource(R.drawable.h_chat_press);
			_h_live.setBackgroundResource(R.drawable.h_live_press);
			_h_setting.setBackgroundResource(R.drawable.h_setting_press);
		}
		_h_autoDaeguk.setEnabled(bon);
		_h_makeRoom.setEnabled(bon);
		_h_games.setEnabled(bon);
		_h_lobby.setEnabled(bon);
		_h_chat.setEnabled(bon);
		_h_live.setEnabled(bon);
		_h_setting.setEnabled(bon);

		_titleBar.enableLeftButton(bon);
	}

	public void updateUserInfo() {
		// Runs 300 ms later on __gHandler. With _edition 2 the name gets a localized suffix and
		// the state is cut at its first '(', so "abc(1)" becomes "abc"; other editions show the
		// state whole.
		__gHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String myState = CMyInfo.getMyState();
				String name = "";
				if (CMyInfo._edition == 2) {
					String nim = CUtils.localString(R.string.MSG_NIM0, "님");
					name = CMyInfo.getMyName2()+nim + " " + CMyInfo.getMyLevel();
					if (myState.indexOf("(") != -1) {
						int idx = myState.indexOf("(");
						myState = myState.substring(0, idx);
					}
				} else
					name = CMyInfo.getMyName2() + " " + CMyInfo.getMyLevel();
				_userName.setText(name);
				_userState.setText(myState);
			}
		}, 300);
	}

    /**
     * Does nothing before create has found the title bar; otherwise it also stores the title, so
     * getTitleText returns it.
     */
    public void setTitle(String title, int color, String subTitle) {
        if (_titleBar != null) {
            _titleBar.setTitleTextColor(color);
            _titleBar.setTitle(title, subTitle);
            setTitleText(title);
        }
    }

    // TITLE_BAR left button action
    void showServerSelector() {
        // Opens the server selector and clears the indicator, but only outside single mode.
        if (!CMyInfo.isSingle()) {
            Intent intent = new Intent(this, CServerSelector.class);
            startActivity(intent);

            __stop_nipp();
        }
    }

    void onReConnect() {
        // Clears chat arrays 1 and 2 and closes CNetwork before CLogin opens, so the new login
        // does not start on the old session.
        CMyInfo.clearChatArray(1);
        CMyInfo.clearChatArray(2);

        CNetwork.getInstance().close();

        Intent intent = new Intent(this, CLogin.class);
        startActivity(intent);
    }

	/**
	 * Each of these handlers opens one screen with a plain intent; only onChat adds extras, pid 1
	 * and room 0.
	 */
	public void onGamesView(View v) {
		Intent intent = new Intent(this, CGamesView.class);
		startActivity(intent);
	}
	
	public void onLobbyView(View v) {
		Intent intent = new Intent(this, CLobbyView.class);
		startActivity(intent);
	}

	public void onChat(View v) {
		Intent intent = new Intent(this, CChatView.class);
		intent.putExtra("pid", 1);
		intent.putExtra("room", 0);
		
		startActivity(intent);		
	}

	public void onLiveView(View v) {
		Intent intent = new Intent(this, CLiveView.class);
		startActivity(intent);
	}
	
	public void onNews(View v) {
		Intent intent = new Intent(this, CNewsView.class);
		startActivity(intent);
	}
	
	public void onMyGibo(View v) {
		Intent intent = new Intent(this, CGiboStorage.class);
		startActivity(intent);	
	}
	
	public void onGibo(View v) {
		Intent intent = new Intent(this, CGiboCategory.class);
		startActivity(intent);			
	}
	
	public void onProblems(View v) {
		Intent intent = new Intent(this, CProbCategory.class);
		startActivity(intent);
	}
	
	public void onSetting(View v) {
		Intent intent = new Intent(this, CSetting.class);
		startActivity(intent);
	}

	public void onMakeRoom(View v) {
		// CMyInfo.canAccess decides whether the confirm box appears at all; selection 1 opens
		// CRoomMaker and any other choice does nothing.
		if(CMyInfo.canAccess(17)) {
			String str = CUtils.localString(R.string.MSG_ROOMMAKER_TITLE, "방만들기") + "\n\n"
					+ CUtils.localString(R.string.MSG_ROOMMAKER_MSG, "방만들기 내용");

			CMessageBox mb = new CMessageBox(MBS_OKCANCEL, 1, str) {
				@Override
				public void onSelect(int sel) {
					if (sel == 1) {
						Intent intent = new Intent(COroBaduk.this, CRoomMaker.class);
						COroBaduk.this.startActivity(intent);
					}
				}
			};
			mb.show();
		}
	}
	
	public void onAuto(View v) {
		// After a confirm with selection 1, sendAuto is called first and then an information box
		// with an empty handler is shown.
		if(CMyInfo.canAccess(4)) {
			String str = CUtils.localString(R.string.MSG_AUTO_INVI, "자동대국 신청 메세지");

			CMessageBox mb = new CMessageBox(MBS_OKCANCEL, 1, str) {
				@Override
				public void onSelect(int sel) {
					if (sel == 1) {
						CNetwork.getInstance().sendAuto();

						String str = CUtils.localString(R.string.MSG_AUTO, "지금부터 5분안에 대국을 원하는 맞수분이 있으면 자동으로 대국협상 상태가 됩니다.");
						CMessageBox mb = new CMessageBox(MBS_NONE, 1, str) {
							@Override
							public void onSelect(int sel) {
							}

						};
						mb.show();
					}
				}
			};
			mb.show();
		}
	}
	
	@Override
	public void net_onOpen(int err) {
		super.net_onOpen(err);
	}

	@Override
	public void net_handleData(byte[] buff) {
	}

	@Override
	public void net_handleUI(int kind) {
	}

	/**
	 * Only this callback reacts: it refreshes the title so the reconnect state appears; the data
	 * and UI callbacks above are ignored.
	 */
	@Override
	public void net_onClose() {
		super.net_onClose();
		updateTitle();
	}

	@Override
	public void net_onCloseForcibly() {
		super.net_onCloseForcibly();
	}

	/**
	 * Ignores a repeat of the current top. Example: calling with A then B, both active, leaves
	 * __parentAct at A and both __topAct and __topActivity at B; calling with B again changes
	 * nothing, so A stays the parent. With active false only __parentAct and __topAct move.
	 */
	public static void __setTopActivity(CBaseActivity av, boolean active) {
		if( __topAct == av)
			return;
		__parentAct = __topAct;
		__topAct = av;
		if (active)
			__topActivity = av;
	}
	
	public static CBaseActivity __getTopActivity( )
	{
		return __topActivity;
	}
	
	public static CBaseActivity __getParentAct() {
		return __parentAct;
	}
	
	public static CBaseActivity __getTopAct() {
		return __topAct;
	}
	
	public static COroBaduk __getRootActivity( )
	{
		return __rootActivity;
	}
	
	public void setSysState(int state) {
		_sysState = state;
	}
	
	public static boolean __isnipp( )
	{
		return _isNipp;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dispatch matches the exact class of __topActivity, not subclasses. The lobby loads
	 * synchronously between starting and stopping the indicator; the games and live screens ask
	 * CNetwork to start updates; any other screen gets nothing.
	 */
	public void startUpdateData()
	{
		if( __topActivity != null )
		{
			Class<?> cls = __topActivity.getClass();
			if( cls == CLobbyView.class) // 대기실 활성화
			{
				String msg = CUtils.localString(R.string.MSG_WAITUSERLODING, "대기자 정보 로딩  중..");
				__start_nipp(msg);
				((CLobbyView)__topActivity).loadData();
				__stop_nipp();
			}
			else if( cls == CGamesView.class ) // 대국실 활성화 대국중계
				CNetwork.getInstance().startUpdateGames();
			else if( cls == CLiveView.class ) // 생중계 활성화
			{
				CNetwork.getInstance().startUpdateLives();				
			}
		}
	}
	
	public void stopUpdateData()
	{
		// Mirror of startUpdateData; the lobby branch is empty.
		if( __topActivity != null )
		{
			Class<?> cls = __topActivity.getClass();
			if( cls == CLobbyView.class) // 대기실 활성화
			{
			}
			else if( cls == CGamesView.class ) // 대국실 활성화 대국중계
				CNetwork.getInstance().stopUpdateGames();
			else if( cls == CLiveView.class ) // 생중계 활성화
				CNetwork.getInstance().stopUpdateLives();
		}
	}

	public void stopUpdateData2()
	{

	}

	/**
	 * If the flag is already set, nothing happens. A null message sets the flag without showing an
	 * indicator, yet __stop_nipp will still call stop for it.
	 */
	public static void __start_nipp( String msg )
	{
		if(_isNipp == false)
        {
            if(msg != null)
                CAcIndicator.getInstance().start(msg);
			_isNipp = true;
        }
	}	
	
	public static void __stop_nipp( )
	{
		// Stops the indicator only when the flag is set, so repeat calls do nothing.
		if(_isNipp == true) {
			CAcIndicator.getInstance().stop();
			_isNipp = false;
		}
	}	

	/**
	 * Same guard as the one-argument form, but the indicator is started for the given activity and
	 * msg is passed even when null.
	 */
	public static void __start_nipp( CBaseActivity av, String msg ) {
			if (_isNipp == false) {
				CAcIndicator.getInstance().start(av, msg);
				_isNipp = true;
			}
		}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}

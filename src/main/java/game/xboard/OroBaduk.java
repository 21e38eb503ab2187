/*
 * Serves as the app's home screen. It builds a grid of menu buttons whose click handlers each open
 * another screen, and a title bar whose text, color and right button depend on whether the user is
 * identified, in single mode, or connected. It also holds static, app-wide state: the activity on
 * top and the one before it, a shared main-thread Handler, and a flag that guards a single
 * activity indicator. onResume registers this activity as top and refreshes the title, and a
 * network close refreshes it again. When the activity really finishes, it closes the shared sound,
 * network and database singletons.
 */
package game.xboard;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import game.xboard.base.CDBHandler;
import game.xboard.base.CMyInfo;
import game.xboard.base.CSoundMgr;
import game.xboard.base.CUtils;
import game.xboard.chat.CChatView;
import game.xboard.common.CAcIndicator;
import game.xboard.common.CTitleBar;
import game.xboard.games.CGamesView;
import game.xboard.gibo.CGiboCategory;
import game.xboard.live.CLiveView;
import game.xboard.lobby.CLobbyView;
import game.xboard.login.CIntro;
import game.xboard.login.CLogin;
import game.xboard.mygibo.CGiboStorage;
import game.xboard.network.CNetwork;
import game.xboard.news.CNewsView;
import game.xboard.problems.CProbCategory;
import game.xboard.search.CSearchView;
import game.xboard.servers.CServerSelector;
import game.xboard.setting.CSetting;

public class OroBaduk extends CBaseActivity {
	/**
	 * Set in onCreate and returned by __getRootActivity, so other classes can reach the home
	 * screen statically.
	 */
	public static OroBaduk __rootActivity = null;
	/**
	 * Latest activity passed to __setTopActivity, whether or not it was active; its previous value
	 * moves to __parentAct.
	 */
	public static CBaseActivity __topAct = null;
	public static boolean isNipp = false;
	
	final public static int	SYS_NORMAL		= 0;
	final public static int	SYS_BACKGROUND	= 1;
	final public static int	SYS_FOREGROUND	= 2;
	final public static int	SYS_EXIT		= 3;
	final public static int	SYS_SYNC		= 4;
		
	/**
	 * Only SYS_EXIT is acted on in this class, in onStart; setSysState writes it.
	 */
	public int	_sysState;	// normal:0, background:1, foreground:2
	
	CTitleBar _titleBar = null;
		
	TextView _userName = null;
	TextView _userState = null;	
	Button _h_games, _h_lobby, _h_chat, _h_live, _h_mygibo, _h_progibo, _h_problems, _h_setting;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chomeview);
        
        __rootActivity = this;
        
        _sysState = SYS_NORMAL;
        
		// setLanguage always stores 2 in CMyInfo._lang, so the check below takes the server-move
		// label, and onSearcher opens the server selector rather than search.
		setLanguage();
        
        _titleBar = (CTitleBar)findViewById(R.id.titlebar);
        String s = "";
        if( CMyInfo._lang == 2 )
			s = CUtils.localString( R.string.H_SERVERS, "서버이동" );					
        else
			s = CUtils.localString( R.string.H_SEARCH, "찾기" );	
        // The label is chosen by language, but the click always goes through onSearcher, which
        // decides again which screen to open.
        _titleBar.SetLeftButton( s, -1, new View.OnClickListener() {		
        	@Override
        	public void onClick(View v) {
        		onSearcher();
   			}
        	});
               
        _userName = (TextView)findViewById(R.id.name);
        _userState = (TextView)findViewById(R.id.state);  
                              
        _h_games = (Button)findViewById(R.id.hi_games);  
        _h_lobby = (Button)findViewById(R.id.hi_lobby);
        _h_chat = (Button)findViewById(R.id.hi_chat);
        _h_live = (Button)findViewById(R.id.hi_live);
        _h_mygibo = (Button)findViewById(R.id.hi_mygibo);
        _h_progibo = (Button)findViewById(R.id.hi_progibo);
        _h_problems = (Button)findViewById(R.id.hi_problems);
        _h_setting = (Button)findViewById(R.id.hi_setting);
        
        TextView tv = (TextView)findViewById(R.id.hi_btntext1);
        tv.setText(CUtils.localString( R.string.H_GAMES, "대국실") );
        tv = (TextView)findViewById(R.id.hi_btntext2);
        tv.setText(CUtils.localString( R.string.TIT_LOBBY, "대기실") );
        tv = (TextView)findViewById(R.id.hi_btntext3);
        tv.setText(CUtils.localString( R.string.H_CHAT, "대기실대화") );
        tv = (TextView)findViewById(R.id.hi_btntext4);
        tv.setText(CUtils.localString( R.string.H_LIVE, "생중계") );
        tv = (TextView)findViewById(R.id.hi_btntext5);
        tv.setText(CUtils.localString( R.string.H_NEWS, "바둑뉴스") );
        tv = (TextView)findViewById(R.id.hi_btntext6);
        tv.setText(CUtils.localString( R.string.H_MYGIBO, "내기보함") );
        tv = (TextView)findViewById(R.id.hi_btntext7);
        tv.setText(CUtils.localString( R.string.H_GIBO, "기보감상") );        
        tv = (TextView)findViewById(R.id.hi_btntext8);
        tv.setText(CUtils.localString( R.string.H_PROBLEMS, "바둑교실") );        
        tv = (TextView)findViewById(R.id.hi_btntext9);
        tv.setText(CUtils.localString( R.string.H_SETTING, "환경설정") );
                       
		// Started after the home layout is built, so the intro screen appears on top of a ready
		// home screen.
		startActivity(new Intent(this, CIntro.class));
    }

    @Override     
    protected void onStart() {
        super.onStart();

        // Once setSysState has stored SYS_EXIT, the next start closes the home screen instead of
        // showing it again.
        if(_sysState == SYS_EXIT)
        	finish();
    }

    @Override
	protected void onResume() {
    	super.onResume();
    	
    	// Passing true also points __topActivity here, so the home screen counts as the active top
    	// whenever it returns to the front.
    	OroBaduk.__setTopActivity( this, true );
    	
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
    	// Only on a real finish; if the system destroys and recreates the activity, the network,
    	// sound and database stay open.
    	if(isFinishing()) {
    	    CSoundMgr.getInstance().close();
    	    
    		CNetwork.getInstance().close();    		
    		CNetwork.getInstance().stopAllUpdate();       		
    		CDBHandler.getInstance().closeDB();
    	}
    	
        super.onDestroy();
    }
    
    public void updateTitle() {
    	// If the user is not identified, nothing here changes, and the title and buttons keep
    	// their previous state.
    	if(CMyInfo.didIdentified()) {    		
    		if(CMyInfo.isSingleMode()) {  			
    			_userName.setText( "" );
    			_userState.setText( "" );
    			
    			// Single mode disables the five network-bound buttons and shows their pressed
    			// drawables. The my-gibo, pro-gibo and problems buttons are not touched and stay
    			// usable offline.
    			_h_games.setEnabled(false);
    			_h_games.setBackgroundResource(R.drawable.h_games_press);
    			_h_lobby.setEnabled(false);
    			_h_lobby.setBackgroundResource(R.drawable.h_lobby_press);
    			_h_chat.setEnabled(false);
    			_h_chat.setBackgroundResource(R.drawable.h_chat_press);
    			_h_live.setEnabled(false);
    			_h_live.setBackgroundResource(R.drawable.h_live_press);
    			_h_setting.setEnabled(false);
    			_h_setting.setBackgroundResource(R.drawable.h_setting_press);
    			
        		// The left button is hidden to match onSearcher, which ignores clicks in single
        		// mode.
        		_titleBar.hideLeftButton();
        		
       			// Orange (255, 127, 39) is the warning color, shared with the disconnected title
       			// below.
       			int color = Color.rgb(255, 127, 39);       			
       			String title = CUtils.localString(R.string.MSG_SINGLE_MODE, "싱글모드");
    			SetTitle(title, color, "");
    			
    			String rbutton = CUtils.localString(R.string.MB_OK, "로그인");
    			// In every branch the right button runs onReConnect; only its label differs.
    			_titleBar.SetRightButton( rbutton, 0, new View.OnClickListener() {
    				@Override
                    public void onClick(View v) {
    					onReConnect();
                    }
		         });    			
    		}
    		else {
    			// Shows name and level joined by one space, for example "name 5k" if getMyLevel
    			// returns "5k".
    			String name = CMyInfo.getMyName2()+" "+CMyInfo.getMyLevel();
    			_userName.setText( name );
    			
    			_userState.setText( CMyInfo.getMyState() );
    			
    			// Re-enables the buttons and restores their normal drawables, undoing the
    			// single-mode state if it was shown before.
    			_h_games.setEnabled(true);
    			_h_games.setBackgroundResource(R.drawable.h_games);
    			_h_lobby.setEnabled(true);
    			_h_lobby.setBackgroundResource(R.drawable.h_lobby);
    			_h_chat.setEnabled(true);
    			_h_chat.setBackgroundResource(R.drawable.h_chat);
    			_h_live.setEnabled(true);
    			_h_live.setBackgroundResource(R.drawable.h_live);
    			_h_setting.setEnabled(true);
    			_h_setting.setBackgroundResource(R.drawable.h_setting);
    			
    			_titleBar.showLeftButton();
    			
        		if( CNetwork.getInstance().isConnected() ) {
        			// -1 is the int value of opaque white (0xFFFFFFFF).
        			int color = -1;    // Color.WHITE;
        			String title = "";
        			// Guests and members pass different flags to getCurServerName, so the server
        			// name may be shown differently for each.
        			if(CMyInfo._isguest)
        				title = CMyInfo.getCurServerName(true);
        			else
        				title = CMyInfo.getCurServerName(false);
        			SetTitle(title, color, "");
        			
        			String rbutton = CUtils.localString(R.string.BTN_LOGOUT, "로그아웃");
        			_titleBar.SetRightButton( rbutton, 0, new View.OnClickListener() {
        				@Override
                        public void onClick(View v) {
        					onReConnect();
                        }
    		         });
        		}        		
        		else {
        			// Identified but not connected: the title uses the orange warning color and
        			// the right button offers to reconnect.
        			int color = Color.rgb(255, 127, 39);        			
        			String title = CUtils.localString(R.string.MSG_CONNECTION_END, "");
        			SetTitle(title, color, "");
        					
        			String rbutton = CUtils.localString(R.string.BTN_RECONNECT, "재접속");
        			_titleBar.SetRightButton( rbutton, 0, new View.OnClickListener() {
        				@Override
                        public void onClick(View v) {
        					onReConnect();
                        }
    		         });
        		}
    		}
    	}   	    	
    }
     
    public void SetTitle(String Title, int color, String subTitle) {
    	// Does nothing until onCreate has found the title bar.
    	if( _titleBar != null ) {    		
    		_titleBar.SetTitleTextColor(color);
        	_titleBar.SetTitle(Title, subTitle);
        	
        	// Also sends the title through the base class's setTitleText, so the plain title stays
        	// in step with the custom bar.
        	this.setTitleText(Title);
    	}
    }

	public void setLanguage() {
    	CMyInfo._lang = 2;
    }
       	        
	/**
	 * Closes the connection and clears stored chat before opening the login screen, so a new login
	 * does not inherit the old session's chat.
	 */
	void onReConnect() {
    	CNetwork.getInstance().close();    	
		CMyInfo.clearAllChatArray();
        
    	startActivity(new Intent(this, CLogin.class));
	}
    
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
		// Opens the chat screen with fixed extras pid 1 and room 0.
		intent.putExtra( "pid", 1 );
		intent.putExtra( "room", 0 );		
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
    
	void onSearcher() {
		// In single mode this is a no-op, even though the left button is already hidden.
		if(CMyInfo.isSingleMode())
			return;
		
		if( CMyInfo._lang == 2 ) {
	        Intent intent = new Intent(this, CServerSelector.class);
	        startActivity(intent);
		}
		else {
	        Intent intent = new Intent(this, CSearchView.class);
	        startActivity(intent);
		}		
	}
	
    @Override
    public void net_onOpen(int err) {
    	super.net_onOpen(err);
    }
        
    @Override
    public void net_handleData(byte []buff) {
    	super.net_handleData(buff);
    }
	
    @Override
    public void net_onClose() {
    	super.net_onClose();
    	updateTitle();
    }

    @Override
    public void net_onCloseForcibly() {
    	super.net_onCloseForcibly();
    }
    
    public static CBaseActivity 	__topActivity = null;
    public static CBaseActivity 	__parentAct = null;
    public static final Handler	 	__gHandler = new Handler();
	  
	/**
	 * Updates only when av differs from the current __topAct. Example: the home screen H is top,
	 * then B calls with active true, so __parentAct becomes H and __topAct and __topActivity
	 * become B. A repeat call for B changes nothing, and a call with active false moves __topAct
	 * but leaves __topActivity behind.
	 */
	public static void __setTopActivity( CBaseActivity av, boolean active ) {	    
        if(__topAct != av) {
        	__parentAct = __topAct;
        	__topAct = av;
        
        	if(active)
        		__topActivity = av;
        }
	}
	
    /**
     * Returns the last activity registered with active true, which can differ from __getTopAct.
     */
    public static  CBaseActivity __getTopActivity() {
    	return __topActivity;
    }
    
    public static  CBaseActivity  __getParentAct() {
    	return __parentAct;
    }     
    
    public static  CBaseActivity  __getTopAct() {
    	return __topAct;
    }
    
    public static OroBaduk  __getRootActivity() {
    	return __rootActivity;
    }
    
	public void setSysState(int state) {
		_sysState = state;		
	}      
    
	public static void __start_nipp(CBaseActivity av, String	msg){
		// The flag makes the indicator start only once: a second call while it runs is ignored,
		// and its message is not replaced.
		if( !isNipp ) {
			CAcIndicator.getInstance().start( av, msg );
			isNipp = true;
		}	
	}
	
	public static void __stop_nipp() {
		// Stops only if started here, so extra stop calls are harmless and never reach
		// CAcIndicator.
		if( isNipp ) {         	
			CAcIndicator.getInstance().stop();
			isNipp = false;
			}		 
	 }	
		
	public static boolean __isnipp() {		
		return isNipp;		
	} 
      
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back finishes the home screen. The method returns true for every key, so all key presses
		// count as handled and none reach the default handling.
		if( keyCode == KeyEvent.KEYCODE_BACK ){			
			finish();			
		}		
		return true;		
    }
}

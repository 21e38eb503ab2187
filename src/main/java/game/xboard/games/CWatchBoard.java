/*
 * Runs an Android screen for watching a live Go game from a room as a spectator: it reads the room
 * and players from the launching Intent, enters the room, and then follows the game through server
 * packets. net_handleData unpacks each packet into a shared packet field, and net_handleUI later
 * acts on it by kind code: it updates the title, clocks and board, shows chat, and ends the game.
 * Moves that arrive while the viewer is behind the latest move or reviewing are held in
 * _savedStones, and releaseStones replays them once the viewer reaches the end. Back, forward,
 * seek and auto-play move through the record, and review mode lets the viewer try stones, directly
 * or with a cursor and put button. CMyInfo._gmode is shared state: gameStop sets it to 4, which
 * blocks seeking and back; gameEnd sets it to 5; leaving sets it to 1.
 */
package game.xboard.games;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CBTimer;
import game.xboard.base.CDBHandler;
import game.xboard.base.CGibo;
import game.xboard.base.CMyInfo;
import game.xboard.base.CNotiMgr;
import game.xboard.base.CSoundMgr;
import game.xboard.base.CTTimer;
import game.xboard.base.CUtils;
import game.xboard.chat.CChat;
import game.xboard.chat.CChatView;
import game.xboard.common.CBoard;
import game.xboard.common.CBoardActivity;
import game.xboard.common.CBoardProc;
import game.xboard.common.CMessageBox;
import game.xboard.control.CCmdBar;
import game.xboard.control.CNaviBar;
import game.xboard.control.CPungsun;
import game.xboard.control.CTitleBar;
import game.xboard.control.CUserBarEx;
import game.xboard.network.CNetwork;
import game.xboard.network.Protocol;
import game.xboard.setting.CSetting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CWatchBoard	extends CBoardActivity 
						implements OnClickListener, OnSeekBarChangeListener, OnTouchListener {

	/**
	 * Set only through enablePutBtnMode from updateAnalysisPutStoneBtn; when true, taps move a
	 * reserve cursor and the user bar's put button places the stone, instead of a tap placing it.
	 */
	private		boolean					_bModePutBtn = false;
	/**
	 * Gates the notification bubble that chat handlers open while the chat panel is GONE; nothing
	 * in this class sets it to true.
	 */
	private		boolean					_bEnableChatMalPungsun = false;

	ScrollView _v_scroll 		= null;
	HorizontalScrollView _h_scroll = null;
	
	CBoard 					_board 					= null;
	CTitleBar				_titleBar 				= null;
	CUserBarEx 				_userBar 				= null;
	CNaviBar 				_naviBar				= null;
	
	CChat							_cchat				= null;
	CCmdBar 				_cmdBar 				= null;
	CChatView 				_chatView 				= null;
	private LinearLayout 	_board_layout 			= null;
	
	/**
	 * Move number the seek bar last stood at, so onSeek can step by the difference; -1 means unset
	 * and is replaced by the max move number on the first seek.
	 */
	int						_prevSlidePos 			= -1;
	/**
	 * Command bar button ids, assigned 0, 1 and 2 in setToolbar and passed to changeButton to swap
	 * labels and handlers in place.
	 */
	int						_b_analysis 			= -1;		// [analysis, (pause)]
	int						_b_estimate 			= -1;		// [estimate]
	int						_b_susun_move 			= -1;	// [susun move, daeguk info]
	
	/**
	 * Heights cached on the first changeChatMode call, before any mode sets them to 0, so
	 * MODE_CHAT_BAR_HIDE and MODE_ORIGINAL can restore them.
	 */
	int						_naviBar_height 		= -1;
	int						_userBar_height 		= -1;
	
	/**
	 * Player names chosen by setInfo for the user bar; the view names come from the Intent and are
	 * preferred when both are non-empty.
	 */
	String					_bnameUI 				= "";
	String					_wnameUI 				= "";
	String					_BViewName				= "";
	String					_WViewName				= "";
	
	/**
	 * Reused packet buffers: net_handleData unpacks into them in place and net_handleUI reads them
	 * later, so each holds only the latest packet of its kind.
	 */
	Protocol.TGameHPacket 	_gh	= new Protocol.TGameHPacket();
	Protocol.TGameIPacket 	_gi	= new Protocol.TGameIPacket();
	Protocol.TGEndPacket 	_ge	= new Protocol.TGEndPacket();
	Protocol.TStopPacket 	_sp	= new Protocol.TStopPacket();
	Protocol.TGegaPacket 	_gegap	= new Protocol.TGegaPacket();
	
	/**
	 * Moves held back while the viewer reviews or is behind the live end; every access from this
	 * class's handlers is wrapped in synchronized(this).
	 */
	ArrayList<Protocol.TGameMPacket> 	_savedStones = new ArrayList<Protocol.TGameMPacket>();
	/**
	 * Moves received while the viewer is at the live end; net_handleData adds them here and the
	 * 45020 UI handler applies and clears them.
	 */
	ArrayList<Protocol.TGameMPacket> 	_qMPacket = new ArrayList<Protocol.TGameMPacket>();
	
	/**
	 * Filled from Intent extras in setGame; missing int extras become 0 and missing strings null.
	 */
	int						_SlotN,_GameN,_nUser,_MoveS;
	int						_Handi,_BLang,_WLang,_BGlvl,_WGlvl;
	String					_BName,_WName,_BNick,_WNick;
	
	/**
	 * _btimer is the game clock; _atimer is the auto-play timer and is non-null only while
	 * auto-play runs, which is why onAuto and stopAuto test it.
	 */
	CBTimer 				_btimer;
	CTTimer 				_atimer;

	boolean 				_isZoom 				= false;
	/**
	 * Counts entries into review mode and is passed to CMyInfo.canAccess2(12, ...) each time
	 * review starts.
	 */
	int 					_self_put_count 		= 0;
	/**
	 * Game record written by saveGibo; its _RE holds the result text that updateTitleText appends
	 * after " >> ".
	 */
	CGibo 					_sgibo 					= null;
	public	CPungsun		_tbox_layout 			= null;
	
	/**
	 * The OR params are captured from the inflated layout the first time changeChatMode runs; the
	 * Fix params are built there to the board's size.
	 */
	LinearLayout.LayoutParams _layoutBoardLayoutOR 		= null;
	LinearLayout.LayoutParams _layoutBoardLayoutFix		= null;
	LinearLayout.LayoutParams _layoutChatLayoutOR 		= null;
	LinearLayout.LayoutParams _layoutChatLayoutFix		= null;

	boolean					_bChatFullSize 			= false;
	
	/**
	 * Chat lines kept while no CChatView is attached; addChatViewMsg caps the list at 30, dropping
	 * the oldest.
	 */
	private ArrayList<CUtils.TChatMsg> _arryChatViewMsg = new ArrayList<CUtils.TChatMsg>();
 	Protocol.TMOWCPacket 	_cp 	= new Protocol.TMOWCPacket();
 	Protocol.TMOLCPacket 	_mp 	= new Protocol.TMOLCPacket();
 	
 	/**
 	 * True once a multi-touch gesture has acted, so a single gesture zooms or steps back only
 	 * once; it is cleared on a single-pointer ACTION_UP.
 	 */
 	boolean					_bNowTTZoom						= false;
 	Point					_pntTT 							= new Point();
	Point 					_anchor1 , _anchor2;
	Point					_touch_p1 , _touch_p2;
	/**
	 * _downPoint is the raw screen point a drag is measured from; it moves to the current point
	 * each time a scroll step is taken.
	 */
	Point					_downPoint 						= new Point();
	Point					_curPointT 						= new Point();
	
	/**
	 * _pntSavCursor is the board index of the reserve cursor; TDown and TMove are the indices at
	 * touch-down and at the last move while zoomed out, and _isChkCursorMove records that a drag
	 * has left its start cell.
	 */
	Point					_pntSavCursor 					= new Point();
	Point					_pntSavCursorTDown 				= new Point();
	Point					_pntSavCursorTMove 				= new Point();
	boolean 				_isChkCursorMove 				= false;
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.setContentView(R.layout.cwatchboard);
        super.onCreate(savedInstanceState);
        
        COroBaduk.__setTopActivity(this, true);
        
        _board_layout = (LinearLayout)findViewById(R.id.WatchBoard_Layout);
        _cchat = (CChat)findViewById(R.id.cchat);
        _cchat.setEditBarVisible(false);
        
        _cchat.setOnClickView(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeChatMode(eModeChat.MODE_CHAT_BAR_HIDE);
			}
		});
        
        _cchat.clear();
        _cchat.invalidate();
        
        // Order matters: setBoard reads the heights of the title bar, user bar, chat and command
        // bar, so those must be set up first, and changeChatMode later needs _board, _userBar and
        // _naviBar.
        setTitleButtons();
		setTimer();
		setUserBar();
		setToolbar();
		setNaviToolbar();
		setBoard();
		
		// Created before updateTitleText at the end of onCreate because that method reads
		// _sgibo._RE.
		_sgibo = new CGibo();
		// Enters the room; the server's replies reach this activity through net_handleData and
		// net_handleUI.
		setGame();
		
		updateTitleText(false);
		_tbox_layout 	= (CPungsun)findViewById(R.id.pungsun);

		CMyInfo.clearChatArray(3);
		// Chat reception switched on here is switched off again in exit, leaveForcibly, gameEnd
		// and the private-room handler.
		CNetwork.getInstance().chatOn(1, true);
		
		changeChatMode(eModeChat.MODE_ORIGINAL);
    }
	
	/**
	 * Switches between the board and chat layouts. On the first call it captures the original
	 * layout params, builds the fixed ones from the board size, and caches the bar heights.
	 * ORIGINAL restores the bars and gives the board its fixed size, with the chat filling the
	 * rest (height 0, weight 1). CHAT_FULL_MIN toggles board and chat between the fixed and
	 * original params. CHAT_BAR_HIDE applies the fixed params and toggles both bars between zero
	 * and their cached heights.
	 */
	protected void changeChatMode(eModeChat mode) {

		if(_board_layout == null || _cchat == null)
			return;

		if(_layoutBoardLayoutOR == null) {
			_layoutBoardLayoutOR = (LinearLayout.LayoutParams)_board_layout.getLayoutParams();
		}

		if(_layoutBoardLayoutFix == null) {
			
			// Fixed board height is the board height plus a margin from CUtils.getDiptoPx(this,
			// 6), so the board area is slightly taller than the board itself.
			final int w = _board._screen_w;
			final int h = _board.getBoardH();
			
			int h_margin = CUtils.getDiptoPx(this, 6);
			
			_layoutBoardLayoutFix = new LinearLayout.LayoutParams(w, h+h_margin);
			_layoutBoardLayoutFix.gravity = Gravity.CENTER;
		}

		if(_layoutChatLayoutOR == null) {
			_layoutChatLayoutOR = (LinearLayout.LayoutParams)_cchat.getLayoutParams();
		}
		
		if(_layoutChatLayoutFix == null) {
			_layoutChatLayoutFix = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			_layoutChatLayoutFix.weight = 1.0f;
		}
		
		if(_userBar_height == -1) {
			_userBar_height = _userBar.getLayoutParams().height;
		}
		
		if(_naviBar_height == -1) {
			_naviBar_height = _naviBar.getLayoutParams().height;
		}
		
		switch(mode) {
		case MODE_ORIGINAL:
			_userBar.getLayoutParams().height = _userBar_height;
			_naviBar.getLayoutParams().height = _naviBar_height;
			_board_layout.setLayoutParams(_layoutBoardLayoutFix);
			_cchat.setLayoutParams(_layoutChatLayoutFix);
			break;
			
		case MODE_CHAT_FULL_MIN:

			// Compares by reference: it is true only if the chat still holds the exact Fix params
			// object set earlier.
			if(_cchat.getLayoutParams() == _layoutChatLayoutFix) {
				_board_layout.setLayoutParams(_layoutBoardLayoutOR);
				_cchat.setLayoutParams(_layoutChatLayoutOR);
			}
			else {
				_board_layout.setLayoutParams(_layoutBoardLayoutFix);
				_cchat.setLayoutParams(_layoutChatLayoutFix);
			}
			break;
			
		case MODE_CHAT_BAR_HIDE:
			_board_layout.setLayoutParams(_layoutBoardLayoutFix);
			_cchat.setLayoutParams(_layoutChatLayoutFix);
			
			// The bars are restored only when both are 0; if only one was zeroed, both are set to
			// 0.
			if(_userBar.getLayoutParams().height == 0 && _naviBar.getLayoutParams().height == 0) {
				_userBar.getLayoutParams().height = _userBar_height;
				_naviBar.getLayoutParams().height = _naviBar_height;
			}
			else {
				_userBar.getLayoutParams().height = 0;
				_naviBar.getLayoutParams().height = 0;
			}
			break;
		}
		
		_board_layout.invalidate();
		_cchat.invalidate();
	}
	
	@Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so that incoming chat goes into _arryChatViewMsg until a chat view registers
        // itself again through setChatView.
        _chatView = null;
        if(_cchat != null)
        	_cchat.update();
        COroBaduk.__setTopActivity(this, true);
    }
    
	@Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	if(_arryChatViewMsg != null) {
    		_arryChatViewMsg.clear();
    	}
    	if(_cchat != null) {
    		_cchat.clear();
    	}
        super.onDestroy();
    }
	
	/**
	 * Reads the room and player identity from the Intent, then enters room _SlotN; it must run
	 * before any room packet is expected.
	 */
	void setGame()
	{
		Intent in = getIntent();

		_SlotN  = in.getIntExtra("SlotN", 0);
		_GameN  = in.getIntExtra("GameN", 0);
		_nUser	= in.getIntExtra("nUser", 0);
		_MoveS	= in.getIntExtra("MoveS", 0);
		
		_Handi  = in.getIntExtra("Handi", 0);
		_BLang  = in.getIntExtra("BLang", 0);
		_WLang	= in.getIntExtra("WLang", 0);
		_BGlvl 	= in.getIntExtra("BGlvl", 0);
		_WGlvl 	= in.getIntExtra("WGlvl", 0);
		_BName	= in.getStringExtra("BName");
		_WName	= in.getStringExtra("WName");
		_BNick	= in.getStringExtra("BNick");
		_WNick	= in.getStringExtra("WNick");
		
		_BViewName	= in.getStringExtra("BViewName");
		_WViewName	= in.getStringExtra("WViewName");
		
		CNetwork.getInstance().enterRoom(_SlotN);
	}
	
	/**
	 * Clears the previous result so the title no longer shows one, then unpacks a game header into
	 * _gh.
	 */
	public void setInfo(byte [] buf)
	{
		if(_sgibo._RE != null)
			_sgibo._RE = null;
		_gh.unpack(buf);
	}
	
	/**
	 * Applies the header in _gh to the title, both clocks, the board's start state and the user
	 * bar, then posts a room-entry line to chat. It is called for UI kind 45010.
	 */
	public void setInfo()
	{
		updateTitleText(false);
		
		if(_btimer != null) {
			_btimer.setValue (CMyInfo._stone, _gh.BaseT,_gh.TickC,_gh.TickT);
			_btimer.setTimeInfo(1,_gh.BTime,_gh.BTick,_gh.BTicO );
			_btimer.setTimeInfo(2,_gh.WTime,_gh.WTick,_gh.WTicO );
			_btimer.update(1);
			_btimer.update(2);
		}
		
		if(_board != null) {
			_board.setInitValue(_gh.State, _gh.Handi, false);
		}
		
		if(_userBar != null) {
			// Language codes are shifted down by one to index the flags.
			_userBar.setBflag(_BLang-1);
			_userBar.setWflag(_WLang-1);

	        String bname 	= _BViewName;
	        String wname 	= _WViewName;
	        
	        // Falls back when either view name is empty. If the user's language equals the server
	        // flag, real names are used. Otherwise each side shows its nickname when its language
	        // matches the user's or the server's. Example: user Lang 2, server flag 1, BLang 2 and
	        // WLang 3 give _BNick and _WName.
	        if(bname == null || wname == null || bname.length() < 1 || wname.length() < 1) {
		        int _sflag = CMyInfo.getConnSrvFlag();
		        if(CMyInfo._dbi.Lang == _sflag) {
		        	bname 	= _BName;
		        	wname	= _WName;
		        }
		        else {
		        	if(CMyInfo._dbi.Lang == _BLang) {
			        	bname = _BNick;
			        }
			        else if(_sflag == _BLang) {
			        	bname = _BNick;
			        }
			        else {
			        	bname 	= _BName;
			        }
		        	
		        	if(CMyInfo._dbi.Lang == _WLang) {
			        	wname = _WNick;
			        }
			        else if(_sflag == _WLang) {
			        	wname = _WNick;
			        }
			        else {
			        	wname 	= _WName;
			        }
		        }
	        }
	        
			_bnameUI = bname;
			_wnameUI = wname;
			
			// Only the low byte of the level is converted to a rank string.
			String l 	= CUtils.glvl2str(_BGlvl&0xFF); 
			String usr 	= bname + " " + l;
			_userBar.setBUserInfo(usr);
			l 	= CUtils.glvl2str(_WGlvl&0xFF); 
			usr = wname + " " + l;
			_userBar.setWUserInfo(usr);
			_userBar.setTurn(_gh.NTurn+1);
		}
		
		// 채팅 메시지를 추가한다.
		if( _cchat != null ) {
			
			// The room number goes in front of the localized text; for Chinese it is placed
			// between two localized parts.
			String msg = _SlotN + CUtils.localString(R.string.MSG_INTO_ROOM, "번방에 들어 왔습니다.");
			
			// 중국어일때
			if(CSetting.getLang() == CSetting.eLang.LANG_CN) {
				msg = CUtils.localString(R.string.MSG_INTO_ROOM_CN1, "") 
					+ _SlotN
					+ CUtils.localString(R.string.MSG_INTO_ROOM_CN2, "");
			}

			_cchat.chatMsg(0, msg);
		}
		
		// Resets to the unzoomed view whenever the board reports that zooming out is due.
		if(_board.prepareZoomOut()) {
			zoomOut();
		}
	}
	
	public void SetTitle(String Title,int color,String subTitle) {
		if(_titleBar != null) {
			_titleBar.setTitleTextColor(color);
			_titleBar.setTitle(Title, subTitle);
			setTitleText(Title);
		}
	}
	
	/**
	 * SeekBar calls this for programmatic changes as well as drags, and fromUser is not checked,
	 * so every progress change runs onSeek.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		onSeek();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Navigation bar buttons are dispatched by view id: 2 back, 3 auto-play, 4 stop, 5 forward.
	 */
	@Override
	public void onClick(View v) 
	{
		// 항해바 버튼 id
		switch(v.getId()) {
		case 2:
			onBack();
			break;
			
		case 3:
			onAuto();
			break;
		
		case 4:
			stopAuto();
			break;
		
		case 5:
			onFore();
			break;
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
 		boolean res = true;
 		
 		// After gameEnd the left button reads the "view end" label and the room has already been
 		// left, so Back only finishes; otherwise exit leaves the room first.
 		if(keyCode == KeyEvent.KEYCODE_BACK) {
        	
        	String s = CUtils.localString(R.string.BTN_VIEWEND, "보기마침"); 
        	
        	if(_titleBar.getLeftButtonTitle().equals(s)) {
        		finish();
        	}
        	else {
        		exit();
        	}
        }
        else {
        	res = super.onKeyDown(keyCode, event);
        }
        
        return res;
	}
	
	// 제목바 설정
	private void setTitleButtons()
	{
		_titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
		
		String s = CUtils.localString(R.string.BTN_LEAVE_ROOM, "퇴실하기"); 
		_titleBar.setLeftButton(s, 0,new OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		setRightButton(0);
	}
	
	/**
	 * Type 0 shows the chat button, which opens CChatView; any other type shows the zoom-out
	 * button. zoomIn and zoomOut switch between the two.
	 */
	private void setRightButton(int type) {
		if(type == 0) {
			_titleBar.setRightButton("", R.drawable.b_comment_press, new OnClickListener() {
				@Override
				public void onClick(View v) {
					onflipCurrentView();
				}
			});
		}
		else {
			_titleBar.setRightButton("", R.drawable.b_zoomout, new OnClickListener() {
				@Override
				public void onClick(View v) {
					onflipCurrentView2();
				}
			});
		}
	}
	
	// 타이머 설정
	private void setTimer()
	{
		_btimer = new CBTimer(this);
	}
	
	// 바둑판 설정
	private void setBoard()
	{
		_anchor1 = new Point();
		_anchor2 = new Point();
		_touch_p1 = new Point();
		_touch_p2 = new Point();
		
		_v_scroll = (ScrollView) findViewById(R.id.verticalScroll);
		_v_scroll.setVerticalFadingEdgeEnabled(false);
		_v_scroll.setVerticalScrollBarEnabled(true);
		_v_scroll.setOnTouchListener(this);
		
		_h_scroll = (HorizontalScrollView) findViewById(R.id.horizontalScroll);
		_h_scroll.setHorizontalFadingEdgeEnabled(false);
		_h_scroll.setHorizontalScrollBarEnabled(true);
		_h_scroll.setOnTouchListener(this);
		
		Point k = CUtils.getBoardRealSize(this);
		
		int w	= k.x;
		int h	= k.y;
		
		int h_title 	= _titleBar.getLayoutParams().height;
		int h_userbar 	= _userBar.getLayoutParams().height;
		int h_cchat 	= _cchat.getLayoutParams().height;
		int h_cmdbar 	= _cmdBar.getLayoutParams().height;

		h = h - h_title - h_userbar - h_cmdbar;

 		//채팅창 최소 높이 조건이 되면 보드 사이즈 다시 설정.
		int board_real_height = (h-h_cchat);
		if(w >= board_real_height) {
			_cchat.setVisibility(View.GONE);
		}
		else {
			h = board_real_height;
		}

		if(w > h) {
			// XOR swap so w is never the larger side; w 800 and h 600 become w 600 and h 800.
			w ^= h;
			h ^= w;
			w ^= h;
		}
		
		_board = (CBoard) findViewById(R.id.board);
		_board.init(this, 0, w, h, false);
		
		// The vertical scroll view is fixed to the board's screen size, which zoomOut restores and
		// zoomIn replaces with MATCH_PARENT.
		_v_scroll.setLayoutParams(new LinearLayout.LayoutParams(_board._screen_w, _board._screen_h));
		_board_layout.invalidate();
	}
	
	// 유저바 설정
	private void setUserBar()
	{
		_userBar = (CUserBarEx)findViewById(R.id.cuserbar);

		_userBar.enablePutBtn(false);
		_userBar.setAnalysisPutStoneLis(new OnClickListener() {
			@Override
			public void onClick(View v) {
				putStone_btnPutMode();
			}
		});
	}
	
	// 명령바 설정
	private void setToolbar()
	{
		_cmdBar = (CCmdBar)findViewById(R.id.ccmdbar);
		
		String s1 = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기"); 
		String s2 = CUtils.localString(R.string.BTN_ESTIMATE, "형세분석"); 
		String s3 = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
		_b_analysis = 0;
		_b_estimate	= 1;
		_b_susun_move = 2;
		_cmdBar.addButton(_b_analysis, s1, new OnClickListener() {
			@Override
			public void onClick(View v) { onAnalysis(); }
		});
		_cmdBar.addButton(_b_estimate, s2, new OnClickListener() {
			@Override
			public void onClick(View v) { onEstimate(); }
		});
		_cmdBar.addButton(_b_susun_move, s3, new OnClickListener() {
			@Override
			public void onClick(View v) { onShowNavi(); }
		});
	}
	
	// 항해 툴바 설정
	private void setNaviToolbar()
	{
		_naviBar 		= (CNaviBar)findViewById(R.id.cnavibar);
		
		// The seek bar starts at 1.0, the end of the record, matching a viewer who joins at the
		// live move.
		_naviBar.setSeekValue(1.0f);
		_naviBar.setOnBtnsListener(this);
		_naviBar.setOnSeekListener(this);
	}
	
	// 채팅뷰 반환
	public CChatView getChatView() {
		return _chatView;
	}
	
	// 채팅뷰 설정
	public void setChatView(CChatView view) {
		_chatView = view;
	}
	
	// 채팅창 설정
	void onflipCurrentView() 
	{
		// Opens the full chat screen for this room; pid 3 matches the CMyInfo.clearChatArray(3)
		// call in onCreate.
		Intent intent = new Intent(this, CChatView.class);
		intent.putExtra("pid", 3);
		intent.putExtra("room", (int)_gh.GSlot);
		startActivity(intent);
	}
	
	void onflipCurrentView2() 
	{
		if(_board.prepareZoomOut()) {
			zoomOut();
		}
	}
	
	// 현재 수순 얻기
	String getCurrentSuSun() 
	{
		String s1 	= CUtils.localString(R.string.MSG_CURRENT, "현재");
		String s2 	= CUtils.localString(R.string.MSG_SU, "수");
		String sub 	= "";
		int seq 	= _board.getSeqNo();
		int max 	= _board.getMaxSeqNo();
		if(seq < max)	sub = "(" + s1 +" "+seq+"/"+max+s2+")";
		else			sub = "(" + s1 +" "+seq+s2+")";
		return sub;
	}
	
	// 탑바설정시 테스트하기 위한것
	void updateTitleTextTest(boolean analysis)
	{
		int 	color 	= 0;
		String 	sTitle 	= "";
		String 	sSubTitle = _titleBar.getSubTitle();
		if( sSubTitle == null || sSubTitle.equals("") ) {
			sSubTitle = "(" + 
				CUtils.localString(R.string.MSG_CURRENT, "현재") + 
				" 0 " + 
				CUtils.localString(R.string.MSG_SU, "수") +
			")";
		}
		
		if(analysis) {
			
			color 	= Color.YELLOW;
			sTitle 	= CUtils.localString(R.string.MSG_ANALYZE, "놓아보기");
			String mv = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
			if(_naviBar.isShown()) {
				sTitle 	+= (" " + mv);
			}
		}
		else {
			color = Color.WHITE;
			int kv = _gh.KomiV;
			String sKomi;
		
			if (_gh.KomiV == 0) {
				sKomi = CUtils.localString(R.string.MSG_NO_HANDICAP, "공제없음");
				
			} else {
				if(_gh.KomiP == 0)	{
					sKomi = CUtils.localString(R.string.MSG_BLACK, "흑") + " " + kv + ".5";
				}
				else {
					sKomi = CUtils.localString(R.string.MSG_WHITE, "백") + " " + kv + ".5";
				}
			}
			
			String t = _board.handiString(_gh.Handi) + "(" + sKomi + ")";
		}
		
		SetTitle(sTitle, color, sSubTitle);
	}
	
	// 타이틀 텍스트 업데이트
	void updateTitleText(boolean analysis)
	{
		int 	color 	= 0;
		String 	sTitle 	= "";

		if(analysis) {
			
			color 	= Color.YELLOW;
			sTitle 	= CUtils.localString(R.string.MSG_ANALYZE, "놓아보기");
			String mv = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
			if(_naviBar.isShown()) {
				sTitle 	+= (" " + mv);
			}
		}
		else {
			color = Color.WHITE;
			int kv = _gh.KomiV;
			String sKomi;
		
			if (_gh.KomiV == 0) {
				sKomi = CUtils.localString(R.string.MSG_NO_HANDICAP, "공제없음");
				
			} else {
				if(_gh.KomiP == 0)	{
					sKomi = CUtils.localString(R.string.MSG_BLACK, "흑") + " " + kv + ".5";
				}
				else {
					sKomi = CUtils.localString(R.string.MSG_WHITE, "백") + " " + kv + ".5";
				}
			}
			
			String t = _board.handiString(_gh.Handi) + "(" + sKomi + ")";
			if(_sgibo._RE != null) {
				sTitle = t + " >> " + _sgibo._RE;
			}
			else {
				sTitle = t;
			}
		}
		
		String sub = getCurrentSuSun();
		SetTitle(sTitle, color, sub);
	}
	
	// 타이틀 텍스트 업데이트 : tmpPsj 
	void updateTitleText_tmpPsj(boolean analysis)
	{
		int 	color 	= 0;
		String 	sTitle 	= "";

		if(analysis) {
			color 	= Color.YELLOW;
			sTitle 	= CUtils.localString(R.string.MSG_ANALYZE, "놓아보기");
			String mv = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
			if(_naviBar.isShown()) {
				sTitle 	+= (" " + mv);
			}
		}
		else {
			color = Color.WHITE;
			int kv = _gh.KomiV;
			String sKomi;
			
			String t = "";
			
			switch( _gh.GKind ) {
			
			case 0 :
				
				switch( _gh.Handi ) {
				case 0	:
					sKomi = CUtils.localString(R.string.MSG_BLACK, "흑") + " " + kv + ".5";
					t = _board.handiString(_gh.Handi) + "(" + sKomi + ")";
					break;

				case 1	:
					sKomi = CUtils.localString(R.string.MSG_NO_HANDICAP, "공제없음");
					t = _board.handiString(_gh.Handi) + "(" + sKomi + ")";
					break;
					
				default :
					t = _board.handiString(_gh.Handi);
					break;
				}
				break;
			
			default :
				if( kv > 0 ) {
					if(_gh.KomiP == 0)	{
						sKomi = CUtils.localString(R.string.MSG_BLACK, "흑");
					}
					else {
						sKomi = CUtils.localString(R.string.MSG_WHITE, "백");
					}
					sKomi = sKomi + " " + kv + ".5";
					t = _board.handiString(_gh.Handi) + "(" + sKomi + ")";
				}
				else
					t = _board.handiString(_gh.Handi);
				
				break;
			}
			
			if(_sgibo._RE != null) {
				sTitle = t + " >> " + _sgibo._RE;
			}
			else {
				sTitle = t;
			}
		}
		
		String sub = getCurrentSuSun();
		SetTitle(sTitle, color, sub);
		
	}
	
	// 턴 설정
	void setTurn(int turn)
	{
		_btimer.setTurn(turn);
		_userBar.setTurn(turn);
	}
	
	// 확대
	public void zoomIn()
	{
		int w = _board.getBoardWidth();
		int h = w;
		_v_scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_board.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		_board.refresh2();
		_board.invalidate();
		_isZoom = true;
		setRightButton(1);
	}
	
	// 축소
	public void zoomOut()
	{
		int w = _board._screen_w;
		int h = _board._screen_h;

		_v_scroll.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		_board.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		_board.setNeedsDisplay();
		
		_isZoom = false;
		setRightButton(0);
	}

	// 나가기
	void exit()
	{
		CNetwork.getInstance().chatOn(1, false);
		CNetwork.getInstance().leaveRoom();
		stopAuto();
		_btimer.stop();
		_userBar.stopTimer();

 		CMyInfo._gmode = 1;
 		finish();
	}

	// 강제로 방 나가기
	public void leaveForcibly()
	{
		CNetwork.getInstance().chatOn(1, false);
		CNetwork.getInstance().leaveRoom();
		stopAuto();
		_btimer.stop();
		_userBar.stopTimer();
		if(_chatView != null)
			_chatView.finish();
		finish();
	}

	/**
	 * Refreshes the move subtitle and the captured counts, with x given to black and y to white.
	 */
	void updateSeqNo()
	{
		String sub = getCurrentSuSun();
		_titleBar.updateSubTitle(sub);
		Point sasuk = _board.getSasukCount();
		_userBar.setBSasuk(sasuk.x);
		_userBar.setWSasuk(sasuk.y);
	}

	// 돌을 저장한다.
	void saveStone(Protocol.TGameMPacket obj)
	{
		synchronized (this) {
			_savedStones.add(obj);
		}
		if( obj.MoveP.x == 0 ) {
			String lstr = CUtils.localString(R.string.MSG_TURNPASS, "상대방이 순서넘김(착수포기)하였습니다.");
			CMessageBox mbox = new CMessageBox(0, 0, lstr) {
				public void onSelect(int b) { }
			};
			mbox.show();
		}
	}

	// 돌을 놓는다.
	void releaseStones()
	{
		if (_board.isAnalysisMode()) return;

		synchronized (this) {

			int count = _savedStones.size();

			for (int i = 0; i < count; i++) {
				Protocol.TGameMPacket gm = _savedStones.get(i);
				if( gm != null ) {
					int x = gm.MoveP.x;
					int y = gm.MoveP.y;
					if (i < count)
					{
						_board.onGameMove(x, y);
						_btimer.setTimeInfo(gm.Stone+1,gm.NTime.RTime,gm.NTime.TickC,gm.NTime.TickO);
						setTurn(_board.getCurTurn());
						updateSeqNo();
					}
				}
			}
			if (count > 0) {
				_board.setNeedsDisplay();
				_savedStones.clear();
			}
		}
	}
	
	// 저장된 돌을 비운다.
	void freeStones() {
		if (_savedStones != null) _savedStones.clear();
	}
	
	// 기보를 저장한다.
	void saveGibo()
	{
		if (_board.getMaxSeqNo() >= 1 && CSetting.isWatchSav()) {
			if (CMyInfo.canAccess(10)) {
				_sgibo._TM = String.valueOf(_gh.BaseT/60);
				_sgibo._LT = String.valueOf((int)_gh.TickT);
				_sgibo._LC = String.valueOf(_gh.TickC);
				_sgibo._KO = String.valueOf((int)_gh.KomiV);

				Calendar c 		= Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");

				_sgibo._RD = sdf.format(c.getTime());
				_sgibo._PB = _BName;
				_sgibo._BR = CUtils.glvl2str(_BGlvl&0xFF);
				_sgibo._PW = _WName;
				_sgibo._WR = CUtils.glvl2str(_WGlvl&0xFF);

				_sgibo._GIBO = _board.makeSGF();
				_sgibo._board_type = _gh.State;
				_sgibo._handi = _gh.Handi;

				// 기보 .sgf를  db에 저장한다.
				CDBHandler.getInstance().saveGibo(_sgibo);
			}
		}

	}
	
	// 놓아보기 모드를 종료한다.
	void offAnalysisMode()
	{
		if (_board.isAnalysisMode()) {
			onStopReview();
		}
		forewardToEnd();
	}

	// 시크 한다.
	void onSeek()
	{
		if (CMyInfo._gmode == 4) return;

		stopAuto();;

		int max = _board.getMaxSeqNo();
		if( _prevSlidePos < 0 )
			_prevSlidePos = max;

		int n = (int)(_naviBar.getSeekValue() * max);
		int delt = _prevSlidePos - n;
		if( delt > 0 )
		{
			for( int i = 0; i < delt; i++ )
				_board.goBackward__();
		}
		else
		{
			delt *= -1;
			for( int i = 0; i < delt; i++ )
				_board.goForeward__();
		}

		if( delt > 0 )
		{
			_board.setNeedsDisplay();

			updateSeqNo();
		}

		_prevSlidePos = n;

		if( _prevSlidePos == max )
		{
			releaseStones();
			
		}
	}

	// 조절막대 업데이트
	void updateSlider()
	{
		int cur = _board.getSeqNo();
		int max = _board.getMaxSeqNo();

		float pos = (float)cur / max;
		_naviBar.setSeekValue(pos);

		_prevSlidePos = cur;
	}

	// 뒤로 가기
	void onBack()
	{
		if (CMyInfo._gmode == 4) return;
		
		if( CMyInfo._gmode == 5 ) {
			
			CMyInfo._gmode = 1;
			backwardToFirst();
		}
		else {

			stopAuto();;

			_board.goBackward();

			updateSeqNo();
			updateSlider();
		}
	}

	// 앞으로 가기
	void onFore()
	{
		stopAuto();

		if(_board.canForeward()) {
			_board.goForeward();
		
			updateSeqNo();
			updateSlider();
			CSoundMgr.getInstance().play(0);
		}
		else {
			releaseStones();
			
		}
	}

	// 자동해설을 한다.
	void onAuto()
	{
		if( _atimer == null )
		{
			_naviBar.setStop();

			_atimer = new CTTimer();

			_atimer.start2(CSetting.getAutoTimeMilliSecond(), new Runnable() {
				public void run() {
					onTimer();
				}
			});
		}
	}

	// 자동해설을 멈춘다.
	void stopAuto()
	{
		if(_naviBar != null)
			_naviBar.setAuto();

		if(_atimer != null)
		{
			_atimer.stop();
			_atimer	= null;
		}
	}

	// 자동해설 타이머
	public void onTimer()
	{
		if(_board.canForeward()) {

			_board.goForeward();
			updateSeqNo();
			updateSlider();
			CSoundMgr.getInstance().play(0);
		}
		else {
			// 현제 수순에서 앞으로 이동 할 수가 없으면
			//		AutoTimer를 stop 해야 한다.
			releaseStones();
			stopAuto();
		}
	}

	// 근본으로 돌아가기
	void backwardToFirst()
	{
		stopAuto();

		while(_board.canBackward()) {
			_board.goBackward__();
			updateSlider();
		}

		updateSeqNo();
		_board.setNeedsDisplay();
	}

	// 그동안의 앞으로 가기
	void forewardToEnd()
	{
		stopAuto();

		while(_board.canForeward()) {
			_board.goForeward__();
			updateSlider();
		}

		updateSeqNo();
		releaseStones();
		_board.setNeedsDisplay();
	}

	// 놓아보기(바둑판 분석)을 한다. 
	void onAnalysis()
	{
		stopAuto();
		if (!_board.isAnalysisMode() && CMyInfo.canAccess2(12, _self_put_count)) { 
			onShowDaeguInfo();
			_board.setAnalysisMode(true);
			updateTitleText(true);
			String s = CUtils.localString(R.string.BTN_PRE_PLAY_QUIT, "검토마침");
			_cmdBar.changeButton(_b_analysis, s, new OnClickListener() {
				@Override
				public void onClick(View v) { onStopReview(); }
			});
			_self_put_count++;
			
			updateAnalysisPutStoneBtn();
		}
	}

	// 놓아보기 모드를 멈춘다.
	void onStopReview()
	{
		stopAuto();
		if (_board.isAnalysisMode()) {
			onShowDaeguInfo();
			_board.setAnalysisMode(false);
			
			updateTitleText(false);

			if(_board.prepareZoomOut()) {
				zoomOut();
			}

			forewardToEnd();

			updateSeqNo();
			updateSlider();
			releaseStones();

			String  s = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
			_cmdBar.changeButton(_b_analysis, s, new OnClickListener() {
				@Override
				public void onClick(View v) { onAnalysis(); }
			});
			
			updateAnalysisPutStoneBtn();
		}

	}

	/**
	 * Returns true when the move was held because the viewer is reviewing or behind; false tells
	 * net_handleData to queue it for the 45020 handler.
	 */
	boolean isAnyDoing(Protocol.TGameMPacket gm)
	{
		boolean ok = true;
		if (_board.isAnalysisMode() || _board.canForeward()) {
			saveStone(gm);
		} else {
			ok = false;
		}
		return ok;
	}

	// 형세분석을 보여준다.	
	void onEstimate()
	{
		int count = _board.getAnalysisCount();
		if (CMyInfo.canAccess2(11, count)) {
			_board.showAnalysisResult(true);
			String msg = _board.doAnalysis();
			CMessageBox mbox = new CMessageBox(32, 0, msg) {
				public void onSelect(int b) {
					
					_board.showAnalysisResult(false);
					_board.setNeedsDisplay();
				}
				
				public void onClose()
				{
					super.onClose();
					_board.showAnalysisResult(false);
					_board.setNeedsDisplay();
				}
			};
			mbox.show();
		}
	}

	// 항해모드
	void onShowNavi()
	{
		stopAuto();

		if (_userBar != null) {
			_userBar.hide();
		}
		if (_naviBar != null) {
			_naviBar.show();
		}
		changeChatMode(eModeChat.MODE_ORIGINAL);

		if (_cmdBar != null) {
			_cmdBar.changeButton(_b_susun_move,
					CUtils.localString(R.string.BTN_PLAYER_INFO, "대국정보"), new OnClickListener() {
						@Override
						public void onClick(View v) {
							onShowDaeguInfo();
						}
					});
		}
		if (_board.isAnalysisMode())
			updateTitleText(true);
	}

	// 대국정보 보여주기
	void onShowDaeguInfo()
	{
		stopAuto();
		_naviBar.hide();
		_userBar.show();
		changeChatMode(eModeChat.MODE_ORIGINAL);
		_cmdBar.changeButton(_b_susun_move, CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동"), new OnClickListener() {
			@Override
			public void onClick(View v) { onShowNavi(); }
		});
		if (_board.isAnalysisMode())
			updateTitleText(true);
	}

	@Override
	public void net_onOpen(int err) {
		super.net_onOpen(err);
	}
	
	/**
	 * MoveP[0].y holds the count of dead-stone points, which start at index 2. Duplicates are
	 * dropped through "x_y" keys, so entries (3,4), (3,4) and (5,6) mark two stones. Earlier marks
	 * are cleared first.
	 */
	public void updateWatchSasukChk(Protocol.TGameIPacket gi)
	{	
		int vcnt = gi.MoveP[0].y;

		_board.getBoardProc().clearMarkB();

		HashMap<String,Point> map = new HashMap<String,Point>();

		for(int i=2; i<vcnt+2; i++)
		{
			int x = gi.MoveP[i].x;
			int y = gi.MoveP[i].y;

			String key = String.valueOf(x)+"_"+String.valueOf(y);

			if(!map.containsKey(key))
				map.put(key, new Point(x,y));
		}

		Point p = new Point();
		Iterator it = map.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry en = (Map.Entry)it.next();
			CSetting.log(CSetting.eLog.LOG_E, "daeguk_pkEndDMark_tt", "key:"+en.getKey()+",x="+((Point)en.getValue()).x+", y="+((Point)en.getValue()).y);
			// The same scratch Point is passed to every assignSasuk call.
			_board.assignSasuk(((Point)en.getValue()).x, ((Point)en.getValue()).y, p);
		}
		_board.setNeedsDisplay();
		
		map.clear();
	}
	
	@Override
	public void net_onClose() {
		super.net_onClose();
	}
	
	@Override
	public void net_onCloseForcibly() {
		super.net_onCloseForcibly();
		if(_chatView != null)
			_chatView.finish();
		
		finish();
	}
	
	/**
	 * Called when counting begins: it stops the clocks, leaves review, zooms out and sets mode 4,
	 * which blocks seeking and Back.
	 */
	void gameStop()
	{
		_btimer.stop();
		_userBar.stopTimer();

		offAnalysisMode();

		if(_board.prepareZoomOut()) {
			zoomOut();
		}

		CMyInfo._gmode = 4;
	}

	// game ended.

	void gameEnd(String result)
	{
		if(_cchat != null)
			_cchat.chatMsg(1, result);
		
		CNetwork.getInstance().chatOn(1, false);
		CNetwork.getInstance().leaveRoom();
		
		_btimer.stop();
		_userBar.stopTimer();

		if(_board.prepareZoomOut()) {
			zoomOut();
		}

		offAnalysisMode();
		onShowNavi();
		String s = CUtils.localString(R.string.BTN_VIEWEND, "보기마침"); 
		_titleBar.setLeftButton(s, 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		CMyInfo._gmode = 5;
		_sgibo._RE = result;

		updateTitleText(false);
	}

	public ArrayList<CUtils.TChatMsg> getArrChatViewMsg() {
		return _arryChatViewMsg;
	}
	
	/**
	 * Keeps the newest 30 lines: adding the 31st removes the oldest.
	 */
	void addChatViewMsg(String head, String body) {
		CUtils.TChatMsg c = new CUtils.TChatMsg(head, body);
		_arryChatViewMsg.add(c);
		
		if(_arryChatViewMsg.size() > 30) {
			_arryChatViewMsg.remove(0);
		}
	}
	
	/**
	 * Extra layers drawn over the board: reserve stone and cursor in review, and dead-stone marks
	 * in mode 5.
	 */
	@Override
	public void board_onDraw(Canvas c) {
	
		int mode = CMyInfo._gmode;
		
		// Reserved 
		if(_board.isAnalysisMode()) {
			_board.drawReservedStone(c);
		}
		
		if( mode == 5 ) {
			_board.drawMarkedSasuks(c);
		}

		// 보드 커서 보여 주는 부분
		if(_board.isAnalysisMode()) {
			_board.drawCursor(c);
		}
	}

	/**
	 * The board sits in nested scroll views, one per axis, so each one gets only its own offset.
	 */
	public void scrollBy(int dx, int dy) {
		_h_scroll.smoothScrollBy(dx, 0);
		_v_scroll.smoothScrollBy(0, dy);
		
	}
	
	/**
	 * Deferred through COroBaduk.__gHandler rather than run inline, so it runs after the current
	 * touch handling and the zoom layout change have returned.
	 */
	public void scrollTo(final int x, final int y) {
		
		COroBaduk.__gHandler.post(new Runnable() {
			@Override
			public void run() {
				_h_scroll.scrollTo(x, 0);
				_v_scroll.scrollTo(0, y);
				
				_board.setNeedsDisplay();
			}
		});
	}
	
	/**
	 * Places the reserve-cursor stone in review; if the cursor is on the last stone, it steps back
	 * instead, undoing it.
	 */
	void putStone_btnPutMode() {
		if (isPutBtnMode()) {
			Point pt = _board.getPntReserveStone();

			if(_board.isAnalysisMode()) {

				if(_board.isLastStone(pt)) {
					onBack();
					if(_board.prepareZoomOut())
						zoomOut();
					return;
				}
				
				if (_board.putStone(pt)) {
					_board.setNeedsDisplay();
					CSoundMgr.getInstance().play(0);
					if(_board.prepareZoomOut()) {
						zoomOut();
					}
				}
			}
		}
	}
	
	private void enablePutBtnMode(boolean b) {
		_bModePutBtn = b;
	}
	private boolean isPutBtnMode() {
		return _bModePutBtn;
	}
	
	/**
	 * The put button and cursor appear only in review with the put-button setting on; otherwise
	 * the reserve stone is cleared.
	 */
	private void updateAnalysisPutStoneBtn() {
		if(_board.isAnalysisMode()) {

			if(CSetting.isAnalysisPutBtn()) {
				enablePutBtnMode(true);
				_userBar.enableAnalysisPutBtn(true, true);
				showCenterCursor();
			}
			else {
				enablePutBtnMode(false);
				_userBar.enableAnalysisPutBtn(true, false);
				clearReserveStone();
			}
		}
		else {
			enablePutBtnMode(false);
			_userBar.enableAnalysisPutBtn(false, false);
			clearReserveStone();
		}
	}
	
	/**
	 * Puts the reserve stone at the board centre and copies its index so later relative drags
	 * start from there.
	 */
	private void showCenterCursor() {
		_board.showCenterReserveStone();
		Point pt = _board.getPntReserveStone();
		_pntSavCursor.x = pt.x;
		_pntSavCursor.y = pt.y;
	}
	
	private void clearReserveStone() {
		_board.clearReserveStone();
	}
	
	/**
	 * Two or more pointers: in review with the two-finger zoom setting, zoom in at the first
	 * pointer; outside review, step back once. One pointer: DOWN records the start; UP places or
	 * undoes a stone or goes forward, depending on zoom and mode; MOVE scrolls when dragged past a
	 * quarter cell. It always consumes the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		int touch_n = event.getPointerCount();
		
		if (touch_n > 1) {
			if(_board.isAnalysisMode()) {
				if(CSetting.isTTZoom() && !_bNowTTZoom) {
					_pntTT.x  = (int)event.getX(0);
					_pntTT.y  = (int)event.getY(0);
					
					Point zoomPoint = _board.prepareZoomIn(_pntTT);
					if (zoomPoint != null) {
						zoomIn();
						scrollTo(zoomPoint.x, zoomPoint.y);
					}
					
					_bNowTTZoom = true;
				}
			}
			else if(!_bNowTTZoom) {
				onBack();
				_bNowTTZoom = true;
			}
		} else {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				_downPoint.x = (int) event.getRawX();
				_downPoint.y = (int) event.getRawY();
				
				{

					_anchor1.x = (int) event.getX(0);
					_anchor1.y = (int) event.getY(0);

					_touch_p1.x = _anchor1.x;
					_touch_p1.y = _anchor1.y;

					if (isPutBtnMode()) {
						if (isSettingZoomIn()) {
							// Only the horizontal scroll offset is added to turn the view point
							// into a board pixel.
							_curPointT.x = (int) event.getX(0) + _h_scroll.getScrollX();
							_curPointT.y = (int) event.getY(0);
							onTouchPutG_putStoneBtn(_curPointT, event);
						} else {
							_curPointT.x = (int) event.getX(0) + _h_scroll.getScrollX();
							_curPointT.y = (int) event.getY(0);
							_touch_p1.x += _h_scroll.getScrollX();
							onTouchPutG_putStoneBtn(_curPointT, event);
						}
					}
				}

				break;


			case MotionEvent.ACTION_UP:
				

				// A single-pointer UP ends any multi-touch gesture, so the next one may zoom or
				// step back again.
				if (event.getPointerCount() == 1) {
					_bNowTTZoom = false;
				}
				
					_curPointT.x = (int) event.getX(0) 	+ _h_scroll.getScrollX();
					_curPointT.y = (int) event.getY(0);

					// When zoomed, the tap must pass canTouch between its down and up points
					// before it places, undoes or goes forward.
					if (_board.isZoomIn()) {
					
						_touch_p1.x += _h_scroll.getScrollX();

						if(_board.canTouch(_touch_p1, _curPointT)) {
	
							if(_board.isAnalysisMode()) {
								
								if (isPutBtnMode()) {
									onTouchPutG_putStoneBtn(_curPointT, event);
								} else {
									Point _p = _board.cvtPixToIdx(_curPointT);
									if(_board.isLastStone(_p)) {
										onBack();
										if(_board.prepareZoomOut()) zoomOut();
									}
									else {
										if (_board.putStone(_p)) {
											_board.setNeedsDisplay();
											CSoundMgr.getInstance().play(0);
											if(_board.prepareZoomOut()) {
												zoomOut();
											}
										}
									}
								}
							}
							else {
								onFore();
							}
						}
					} else {
						if (_board.isAnalysisMode()) {
							
							if (isPutBtnMode()) {
								onTouchPutG_putStoneBtn(_curPointT, event);
							} else {
								// When not zoomed in review, a tap zooms in at that point, but
								// only if the zoom setting is on.
								Point _p = _board.prepareZoomIn(_curPointT);
								if(!CSetting.isZoomIn()) {
									_p = null;
								}
								
								if (_p != null) {
									zoomIn();
									scrollTo(_p.x, _p.y);
								}
							}
						} else {
							onFore();
						}
					}
					

				break;

			case MotionEvent.ACTION_MOVE:
				
				_curPointT.x = (int)event.getRawX();
				_curPointT.y = (int)event.getRawY();

					if (isPutBtnMode()) {
						if(isSettingZoomIn()) {
						
							if(_curPointT.x >= 0 && _curPointT.x <= _board.getBoardWidth()
								&& _curPointT.y >= 0 && _curPointT.y <= _board.getBoardHeight()) {
							
								int x = _downPoint.x - _curPointT.x;
								int y = _downPoint.y - _curPointT.y;
								
								// Scroll threshold is a quarter cell: with an 80 px cell a 25 px
								// drag scrolls. down − current makes the content follow the
								// finger, and the reference then moves to the current point.
								int cell = _board.getCurrentCell()/4;
								
								if(Math.abs(x) > cell || Math.abs(y) > cell) {
								
									if(!_bNowTTZoom)
										scrollBy(x, y);
									_anchor1.x = _curPointT.x;
									_anchor1.y = _curPointT.y;
									_downPoint.x = _curPointT.x;
									_downPoint.y = _curPointT.y;
								}
							}
							
						} else {
							_anchor2.x = (int) event.getX(0);
							_anchor2.y = (int) event.getY(0);
							onTouchPutG_putStoneBtn(_anchor2, event);
							
						}
						
					} else {
					
						if(_curPointT.x >= 0 && _curPointT.x <= _board.getBoardWidth()
							&& _curPointT.y >= 0 && _curPointT.y <= _board.getBoardHeight()) {
						
							int x = _downPoint.x - _curPointT.x;
							int y = _downPoint.y - _curPointT.y;
							
							int cell = _board.getCurrentCell()/4;
							
							if(Math.abs(x) > cell || Math.abs(y) > cell) {

								if(!_bNowTTZoom)
									scrollBy(x, y);
								
								_anchor1.x = _curPointT.x;
								_anchor1.y = _curPointT.y;
								_downPoint.x = _curPointT.x;
								_downPoint.y = _curPointT.y;
								
							}
						}
					}
				
					break;
			}
		}

		return true;
	}// end onTouch.
	
	/**
	 * Moves the reserve cursor. When zoomed, the cursor jumps to the touched cell. When zoomed
	 * out, a tap without movement sets it there; a drag first must leave its start cell, then each
	 * move shifts the cursor by the cell delta. Example: cursor (10,10), down (3,3), move (4,3)
	 * arms, move (5,4) gives (11,11).
	 */
	void onTouchPutG_putStoneBtn(Point curPoint, MotionEvent event) {
		
		if ((CMyInfo._gmode == 2) || (_board.isAnalysisMode())) {//분석모드일때만 돌놓기 버튼 사용.
			Point p = _board.cvtPixToIdx(curPoint);

			// 화면이 확대된 상태이면
			if (isSettingZoomIn()) {
				_pntSavCursor.x = p.x;
				_pntSavCursor.y = p.y;
			} else { // 화면이 축소 상태이면
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					_isChkCursorMove = false;

					_pntSavCursorTDown.x = p.x;
					_pntSavCursorTDown.y = p.y;

					_pntSavCursorTMove.x = p.x;
					_pntSavCursorTMove.y = p.y;

					break;

				case MotionEvent.ACTION_UP:

					if (!_isChkCursorMove) {
						// Assigns the Point object returned by cvtPixToIdx rather than copying its
						// fields.
						_pntSavCursor = p;
					}

					break;

				case MotionEvent.ACTION_MOVE:

					if (_isChkCursorMove) {
						_pntSavCursor.x = _board.getPntReserveStone().x;
						_pntSavCursor.y = _board.getPntReserveStone().y;

						_pntSavCursor.x = _pntSavCursor.x + (p.x - _pntSavCursorTMove.x);
						_pntSavCursor.y = _pntSavCursor.y + (p.y - _pntSavCursorTMove.y);
					} else {
						if (!_pntSavCursorTDown.equals(p.x, p.y)) {
							_isChkCursorMove = true;
						}
					}

					_pntSavCursorTMove.x = p.x;
					_pntSavCursorTMove.y = p.y;

					break;
				}
			}

			// The cursor stone is drawn only for a valid board index and only in review mode.
			if (_board.getBoardProc().isValidXY(_pntSavCursor.x,_pntSavCursor.y) && _board.isAnalysisMode()) {// 분석모드에서 돌놓기버튼이랑 같이 사용.반드시..
				_board.putReserveStone_putStoneBtn(_pntSavCursor);
				_board.setNeedsDisplay();
			}

		}
	}
	
	/**
	 * When neither the zoom setting nor the game put-button setting is on, this counts as zoomed,
	 * so the cursor follows taps directly; otherwise the board's raw zoom state decides.
	 */
	private boolean isSettingZoomIn() {
		return CSetting.isZoomIn() || CSetting.isDaegukPutBtn() ? (_board.isZoomIn_raw()): true;
	}
	
	/**
	 * Scrolls the zoomed board so the last move is in view; it does nothing if there are no moves.
	 */
	void setViewportToLastStone()
	{
		CBoardProc.TMoveRec mr = _board.getLastStone();
		if (mr != null) {
			Point _p = _board.setViewport(new Point(mr.px, mr.py));
			scrollTo(_p.x, _p.y);
		}
	}

	/**
	 * Side 1 reads black's overtime count and any other side reads white's; the two time strings
	 * are joined with a space.
	 */
	@Override
	public void time_onUpdate(int t, String s, String c) {
		super.time_onUpdate(t, s, c);
		
		int ticko = 0;
		
		if( t == 1 )
			ticko = _btimer._BTicO;
		else
			ticko = _btimer._WTicO;
		
		_userBar.setTickC(t, ticko);
		_userBar.setTimeInfo(t, s + " " + c);
	}
	
	@Override
	public void time_onTimeover() {
		super.time_onTimeover();
	}
	
	@Override
	public void time_onCountdown(int t,int count) {
		super.time_onCountdown(t,count);
	}
	
	/**
	 * Score equals area from the counting packet plus captured stones. Komi goes to white for
	 * KomiP 0, otherwise to black, and the half point is handled through diff. Example: black 70,
	 * white 62, KomiV 6, KomiP 0 gives 70 − 68 = 2, so black wins, decremented to "1.5". A diff of
	 * 0 with komi goes to the side holding komi by 0.5.
	 */
	public void AutoGega()
	{
		CMyInfo._gmode = 5;
		_board.drawAutoGegaResult(_gegap);
		
		String black 	= CUtils.localString(R.string.MSG_BLACK, "흑");
		String white    = CUtils.localString(R.string.MSG_WHITE, "백");
		String nwin     = CUtils.localString(R.string.MSG_N_WIN, "집 승");
		String tie      = CUtils.localString(R.string.MSG_TIE, "무승부");
		String res 	= "";
		
		Point sasuk 	= _board.getSasukCount();
		int bs 		= _gegap.Black+sasuk.x;
		int ws 		= _gegap.White+sasuk.y;
		
		int diff;
		if( _gh.KomiP == 0 )
			diff = bs-(_gh.KomiV+ws);
		else
			diff = _gh.KomiV+bs-ws;
		
		int winner;
		if( diff > 0 ) {
			winner = 1;
			if( _gh.KomiV > 0 && _gh.KomiP == 0 )
				diff--;
		}
		else
		if( diff == 0 ) {
			if( _gh.KomiV > 0 )
				winner = (_gh.KomiP == 0)?2:1;
			else
				winner = 3;
		}
		else {
			winner = 2;
			diff *= -1;
			if( _gh.KomiV > 0 && _gh.KomiP == 1 )
				diff--;
		}

		if( winner == 3 )
			res = tie;
		else
		{
			String who = (winner == 1) ? black:white;

			if( _gh.KomiV > 0 )
			{
				// Edition 3 uses a fixed English phrase instead of the localized one.
				if(CMyInfo._edition == 3)
					res = who + " wins by " + diff + ".5points!";
				else
				res = (who + " "+ diff + ".5" + nwin + "!");
			}
			else
			{
				if(CMyInfo._edition == 3)
					res = who + " wins by " + diff + "points!";
				else
					res = (who + " "+ diff + nwin + "!");
			}

		}

		String msg = black + "(" + bs + ") " + white + "(" + ws + ") >> " + res;

		CMessageBox mbox = new CMessageBox(4, 0, msg) {
			@Override
			public void onSelect(int b) { }
		};
		mbox.setTimeHide(false);
		mbox.setPosBottom(true);
		mbox.setBgColorAlpha(0.35f);
		mbox.show();

		// gameEnd sets _sgibo._RE before saveGibo, so the saved record carries the result.
		gameEnd(res);
		saveGibo();
	}
	
	/**
	 * Same scoring as AutoGega, but the black and white totals come straight from the board's
	 * evaluation with no captures added.
	 */
	public void AcceptDM()
	{
		Point _r 	= _board.getEvalResult();
		String black 	= CUtils.localString(R.string.MSG_BLACK, "흑");
		String white    = CUtils.localString(R.string.MSG_WHITE, "백");
		String nwin     = CUtils.localString(R.string.MSG_N_WIN, "집 승");
		String tie      = CUtils.localString(R.string.MSG_TIE, "무승부");
		String res 	= "";
		
		int bs 		= _r.x;
		int ws 		= _r.y;
		
		int diff;
		if( _gh.KomiP == 0 )
			diff = bs-(_gh.KomiV+ws);
		else
			diff = _gh.KomiV+bs-ws;
		
		int winner;
		if( diff > 0 ) {
			winner = 1;
			if( _gh.KomiV > 0 && _gh.KomiP == 0 )
				diff--;
		}
		else
		if( diff == 0 ) {
			if( _gh.KomiV > 0 )
				winner = (_gh.KomiP == 0)?2:1;
			else
				winner = 3;
		}
		else {
			winner = 2;
			diff *= -1;
			if( _gh.KomiV > 0 && _gh.KomiP == 1 )
				diff--;
		}

		if( winner == 3 )
			res = tie;
		else
		{
			String who = (winner == 1) ? black:white;

			if( _gh.KomiV > 0 )
			{
				if(CMyInfo._edition == 3)
					res = who + " wins by " + diff + ".5points!";
				else
				res = (who + " "+ diff + ".5" + nwin + "!");
			}
			else
			{
				if(CMyInfo._edition == 3)
					res = who + " wins by " + diff + "points!";
				else
					res = (who + " "+ diff + nwin + "!");
			}

		}

		String msg = black + "(" + _r.x + ") " + white + "(" + _r.y + ") >> " + res;

		CMessageBox mbox = new CMessageBox(4, 0, msg) {
			public void onSelect(int b) {}
		};
		mbox.show();

		gameEnd(res);
		saveGibo();
	}

	/**
	 * Decodes the packet kind and unpacks the body into the matching field; display work happens
	 * later in net_handleUI. Move packets are held when the viewer is busy, otherwise queued.
	 */
	public void net_handleData(byte [] buff)
	{
		super.net_handleData(buff);
		
		Protocol.THeadPkt h = new Protocol.THeadPkt();
		h.unpack(buff);
		switch(h.PktKind)
		{
		case '\uafd2':	// 대국 헤더
			_gh.unpack(buff);
			// Game mode and room number are taken from every game header received.
			CMyInfo._gmode = (int)_gh.Mode;
			CMyInfo._groom = (int)_gh.Game;
			break;
		case '\uafd7':	// 대국 정보
			_gi.unpack(buff);
			break;
		case '\uafdc':	// 착수
			Protocol.TGameMPacket gm = new Protocol.TGameMPacket();
			gm.unpack(buff);
			if (!isAnyDoing(gm)) {
				synchronized (this) {
					_qMPacket.add(gm);
					
				}
			}
			
			break;

		case '\u8d04':	// 상용구 채팅
			_mp.unpack(buff);
			break;
		case '\u8cff':	// 채팅
			_cp.unpack(buff);
			break;
		case '\uafe1':	// 대국 중단
			_sp.unpack(buff);
			break;
		case '\ub3b0':	// 대국 종료
			_ge.unpack(buff);
			break;
		case '\ub3f6':
			_ge.unpack(buff);
			break;
		case '\ub3e2':
			_gi.unpack(buff);
			break;
			
		case '\ub3f1':
			_gi.unpack(buff);
			break;
		case '\ub7fc':	// 계가 결과
			_gegap.unpack(buff);
			break;
		}
	}
	
	/**
	 * Acts on packets already unpacked by net_handleData, selected by UI kind code.
	 */
	@Override
	public void net_handleUI(int kind) {
		switch(kind) {
		case 45010:	// 대국 정보 수신
			setInfo();
			break;
		case 45015:	// 기보 수신
		{
			_board.initBoard(_gi);
			_btimer.setTimeInfo(1,_gh.BTime,_gh.BTick,_gh.BTicO);
			_btimer.setTimeInfo(2,_gh.WTime,_gh.WTick,_gh.WTicO);

			_btimer.update(1);
			_btimer.update(2);

			if (CMyInfo._gmode == 2) {
				_btimer.start2();
				setTurn(_board.getCurTurn());
				updateSeqNo();
			} else if (CMyInfo._gmode == 4) {
				updateSeqNo();
				Point dd = new Point();
				// In mode 4 the dead stones follow the moves: MoveS 120 and DiedP 3 read indices
				// 121 to 123.
				for (int i = _gi.MoveS+1; i <= _gi.MoveS+_gh.DiedP; i++) {
					Protocol.TMove mv = _gi.MoveP[i];
					_board.assignSasuk(mv.x, mv.y, dd);
				}

				String s1 = CUtils.localString(R.string.MSG_DAEGUK_END, "");
				String s2 = CUtils.localString(R.string.MSG_GAEGA_DOING, "");
				String lstr =  s1 + "\n" + s2;

				CMessageBox mbox = new CMessageBox(0, 0, lstr) {
					public void onSelect(int b) { }
				};
				mbox.show();
			}

			_board.setNeedsDisplay();
		}
			break;
		case 45020:	// 착수
		{
			// If the viewer has moved into review since the packet was queued, the queued packets
			// are moved ahead of the held moves, so releaseStones applies them in order.
			if (_board.isAnalysisMode() || _board.canForeward()) {
				synchronized (this) {
					_savedStones.addAll(0, _qMPacket);
					_qMPacket.clear();
				}
			} else {
				// At the live end each queued move is applied in order with its clock and a pass
				// notice, followed by one sound and one redraw for the batch.
				synchronized (this) {
					for(int i=0; i<_qMPacket.size(); i++)
					{
						Protocol.TGameMPacket _gm = _qMPacket.get(i);
						int x = _gm.MoveP.x;
						int y = _gm.MoveP.y;
						_board.onGameMove(x, y);
						if( x == 0 ) {
							String lstr = CUtils.localString(R.string.MSG_TURNPASS, "상대방이 순서넘김(착수포기)하였습니다.");
							CMessageBox mbox = new CMessageBox(0, 0, lstr) {
								public void onSelect(int b) { }
							};
							mbox.show();
						}
						_btimer.setTimeInfo(_gm.Stone+1,_gm.NTime.RTime,_gm.NTime.TickC,_gm.NTime.TickO);
						setTurn(_board.getCurTurn());
						updateSeqNo();
					}
					if (_qMPacket.size() > 0) {
						CSoundMgr.getInstance().play(0);
						_board.setNeedsDisplay();
						_qMPacket.clear();
					}
				}
			}
		}
			break;
			
		case 36095:	// 채팅
			{
				String name;
				// The nickname is shown when the sender's language matches the user's; otherwise
				// the real name is shown.
				if(CMyInfo._dbi.Lang == _cp.Lang) {
					name = _cp.Nick;
				}
				else {
					name = _cp.Name;
				}
				
				String lvl		= CUtils.glvl2str(_cp.Glvl&0xFF);
				String head		= name + " [" + lvl + "]";
				String body		= _cp.Text;
				
				if( _chatView != null ) {
					_chatView.setMessage(head, body);
				}
				else {
					addChatViewMsg(head, body);
				}

				if( CSetting.isShowChatMsg() ) {
					if(_cchat != null) _cchat.setMessage(head, body);
					if (_cchat.getVisibility()== View.GONE && _bEnableChatMalPungsun)
						CNotiMgr.getInstance().open(_tbox_layout, head + " : " + body);
				}
			}
			break;
		case 36100:	// 상용구 채팅
			{
				String name;
				if(CMyInfo._dbi.Lang == _mp.Lang) {
					name = _mp.Nick;
				}
				else {
					name = _mp.Name;
				}
				
				String lvl		= CUtils.glvl2str(_mp.Glvl&0xFF);
				String head		= name + " [" + lvl + "]";
				// Phrase chat carries only a code; the text comes from the local database.
				String body		= CDBHandler.getInstance().querySentense(_mp.Code, 9, 0);
				
				if( _chatView != null ) {
					_chatView.setMessage(head, body);
				}
				else {
					addChatViewMsg(head, body);
				}
				
				if( CSetting.isShowChatMsg() ) {
					if(_cchat != null) _cchat.setMessage(head, body);
					if (_cchat.getVisibility()== View.GONE&& _bEnableChatMalPungsun)
						CNotiMgr.getInstance().open(_tbox_layout, head + " : " + body);
				}
			}
			break;
		case 46000:	// 불계승
		{
			String gresult;
			// Indx 0 means white won; any other value means black.
			if(_ge.Indx == 0)
				gresult = CUtils.localString(R.string.MSG_WHITE_BULGAE_WIN, "백 불계승");
			else
				gresult = CUtils.localString(R.string.MSG_BLACK_BULGAE_WIN, "흑 불계승");			

			CMessageBox mbox = new CMessageBox(4, 0, gresult) {
				public void onSelect(int b) { }
			};
			mbox.setBgColorAlpha(0.35f);
			mbox.setTimeHide(false);
			mbox.show();

			gameEnd(gresult);
			saveGibo();
		}
			break;
		
		case 45025:	// 대국 중단
		{
			// Codes below 14999 also show a disconnect notice before the game is ended as stopped.
			if (_sp.Code < 14999)
			{
				String msg = CUtils.localString(R.string.MSG_GAMESTOP_DISCONN,
						"대국자의 접속이 끊겨 대국이 잠시 중단되었습니다.");

				CMessageBox mbox = new CMessageBox(0, 0, msg) {
					public void onSelect(int b) { }
				};
				mbox.show();
			}
			String msg = CUtils.localString(R.string.MSG_DAEGUK_STOP, "대국중단");
			gameEnd(msg);
		}
			break;
		case 46010: {	// 합의 중단
			// A stop by agreement is recorded as a tie and saved.
			String msg = CUtils.localString(R.string.MSG_GAMESTOP, "대국자의 합의로 대국이 중단되었습니다.");
			CMessageBox mbox = new CMessageBox(0, 0, msg) {
				public void onSelect(int b) { }
			};
			mbox.show();
			String res = CUtils.localString(R.string.MSG_TIE, "무승부");
			gameEnd(res);
			saveGibo();
		}
			break;
		case 46070:	// 시간승
		{
			String res;
			if(_ge.Indx == 0) res = CUtils.localString(R.string.MSG_WHITE_TIMEWIN, "백 시간 승");
			else res = CUtils.localString(R.string.MSG_BLACK_TIMEWIN, "흑 시간 승");

			CMessageBox mbox = new CMessageBox(4, 0, res) {
				public void onSelect(int b) { }
			};
			mbox.show();
			gameEnd(res);
			saveGibo();
		}
			break;
		case 46050:	// 사석 표시
			updateWatchSasukChk(_gi);
			break;
		case 46065 :	// 사석 표시 후 계가
		{
			updateWatchSasukChk(_gi );
			_board.gaega();
		}
			break;
		
		case 46055 :	// 계가 결과 수락
			AcceptDM();
			break;
		case 47100 :	// 자동 계가 결과
			AutoGega();
			break;
			
		case 46025:	// 대국 종료, 계가 진행
		{
			// Counting starts: the clocks stop, navigation is blocked and the viewer is taken to
			// the last move.
			gameStop();
			String msg = CUtils.localString(R.string.MSG_DAEGUK_END, "");
			msg += "\n";
			msg += CUtils.localString(R.string.MSG_GAEGA_DOING, "");

			CMessageBox mbox = new CMessageBox(0, 0, msg) {
				public void onSelect(int b) { }
			};
			mbox.show();
			forewardToEnd();
		}
			break;
		
		case 46095 :	// 계가 거부로 판정보류
			{
				// A result left pending after refused counting still ends the game and saves the
				// record.
				CMyInfo._gmode = 5;
				String msg = CUtils.localString(R.string.MSG_GAEGA_REJECT_END, "계가요청에 3회 동의하지 않아~~");
				CMessageBox mbox = new CMessageBox(4, 0, msg);
				mbox.setDismissTime(10000);
				mbox.show();
				gameEnd(CUtils.localString(R.string.MSG_DECISION_PENDING, "판정보류"));
				saveGibo();
			}
			break;
			
		case 24030:	// 비공개 대국실
		{
			String msg = "비공개 대국실입니다.";
			// The room is private; closing the box turns chat off and leaves this screen.
			CMessageBox mb = new CMessageBox(4, 0, msg) {
				@Override
				public void onSelect(int b) {
					super.onSelect(b);
					CNetwork.getInstance().chatOn(1, false);
					CMyInfo._gmode 	= 1;
					finish();
				}
			};
			mb.show();
		}
			break;
				
		case 33050 :	// 대국모드로 전환
		{
			String lstr = CUtils.localString(R.string.MSG_TURNING_GAMEMODE, "대국자 합의에 의해 대국모드로 전환되었습니다.");
			CMessageBox mbox = new CMessageBox(0, 0, lstr) { public void onSelect(int b) {} };
			mbox.show();
		}
			break;
		
		
		}
	}
	
	/**
	 * Layout modes handled by changeChatMode: board and chat, board and chat swapped in size, and
	 * bars hidden.
	 */
	public enum eModeChat { 
		MODE_ORIGINAL,
		MODE_CHAT_FULL_MIN,
		MODE_CHAT_BAR_HIDE
	};
}

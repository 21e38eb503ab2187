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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CBTimer;
import game.xboard.base.CDBHandler;
import game.xboard.base.CGibo;
import game.xboard.base.CMyInfo;
import game.xboard.base.CNotiMgr;
import game.xboard.base.CScheduler;
import game.xboard.base.CSoundMgr;
import game.xboard.base.CTTimer;
import game.xboard.base.CUtils;
import game.xboard.chat.CChat;
import game.xboard.chat.CChatView;
import game.xboard.common.CBoard;
import game.xboard.common.CBoardActivity;
import game.xboard.common.CBoardProc;
import game.xboard.common.CMessageBox;
import game.xboard.common.CUserMgr;
import game.xboard.control.CCmdBar;
import game.xboard.control.CNaviBar;
import game.xboard.control.CPungsun;
import game.xboard.control.CTitleBar;
import game.xboard.control.CUserBarEx;
import game.xboard.network.CNetwork;
import game.xboard.network.CNetworkDB;
import game.xboard.network.Protocol;
import game.xboard.setting.CSetting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Is its own click, seek-bar and touch listener, so the navigation bar's buttons and slider and
 * both scroll views all report back here.
 */
public class CDaegukBoard extends CBoardActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

	/**
	 * Must be true before a chat or master message arriving while the chat panel is hidden
	 * (View.GONE) pops up in the floating _tbox_layout box.
	 */
	private boolean _bEnableChatMalPungsun	= false;
	private CPungsun _tbox_layout = null;

	/**
	 * Both scroll views send their touches to onTouch. zoomIn and zoomOut resize _v_scroll, and
	 * scrollBy and scrollTo move the two views together.
	 */
	ScrollView						_v_scroll	= null;
	HorizontalScrollView			_h_scroll	= null;

	CBoard 			_board = null;
	CUserBarEx 		_userBar = null;
	CNaviBar 		_naviBar = null;
	CChat			_cchat = null;
	CCmdBar 		_cmdBar = null;
	CChatView		_chatView = null;
	CTitleBar		_titleBar;
	
	/**
	 * The original params are captured once from the layout. The fixed params are built once in
	 * changeChatMode. MODE_CHAT_FULL_MIN tells the two states apart by comparing object identity.
	 */
	LinearLayout.LayoutParams _layoutBoardLayoutOR = null;
	LinearLayout.LayoutParams _layoutBoardLayoutFix = null; 
	LinearLayout.LayoutParams _layoutChatLayoutOR = null;
	LinearLayout.LayoutParams _layoutChatLayoutFix = null;
	boolean				_bChatFullSize = false;
	private LinearLayout _board_layout = null; 

	/**
	 * Chat layout states that changeChatMode applies. Only MODE_ORIGINAL is idempotent; the other
	 * two toggle on repeated calls.
	 */
	public enum eModeChat {
		MODE_ORIGINAL,
		MODE_CHAT_FULL_MIN,
		MODE_CHAT_BAR_HIDE
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView( R.layout.cdaegukboard );
		super.onCreate( savedInstanceState );

		COroBaduk.__setTopActivity( this, true );
		
		_board_layout = (LinearLayout)findViewById( R.id.DaegukBoard_Layout );
		
		_cchat = (CChat)findViewById( R.id.cchat);
		
		// The edit bar stays hidden, and a tap on the chat view toggles the hiding of the user and
		// navigation bars through MODE_CHAT_BAR_HIDE.
		_cchat.setEditBarVisible(false);
		
		_cchat.setOnClickView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeChatMode(eModeChat.MODE_CHAT_BAR_HIDE);
			}
		});		
		
		_cchat.clear();
		_cchat.invalidate();
		
		// Resets per-game counters and flags here, because the buffered packets replayed below may
		// already call setInfo, which reads and changes some of them.
		_prevSlidePos = -1;
		_t_disconn = 0;
		_self_put_count = 0;
		_isSameCondition = true;
		_isZoom = false;
		_isActive = false;

		_tbox_layout = (CPungsun) findViewById(R.id.pungsun);
		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		_userBar = (CUserBarEx) findViewById(R.id.cuserbar);
		_naviBar = (CNaviBar) findViewById(R.id.cnavibar);
		_cmdBar = (CCmdBar) findViewById(R.id.ccmdbar);

		// These must run before the buffer replay, because setInfo and setGameInfo reached from
		// net_handleUI use _btimer, _board, _userBar and the title-bar buttons.
		setButtons();
		setTimer();
		setNaviToolbar();
		setBoard();

		// In put-button mode both the play and the analysis put buttons commit the stone at the
		// current reserve cursor through putStone_btnPutMode.
		_userBar.setPutStoneLis(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				putStone_btnPutMode();
			}
		});

		_userBar.setAnalysisPutStoneLis(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				putStone_btnPutMode();
			}
		});

		// replay the packets buffered before this activity was ready
		CNetwork net = CNetwork.getInstance();
		// Each buffered packet goes through the same two-step path as live traffic: data unpack,
		// then UI update keyed by the header kind. completeGetBuffer then drops exactly PktSize
		// bytes, so the next getBuffer starts at the following packet.
		Protocol.THeadPkt h = new Protocol.THeadPkt();
		while (net.isBuffer()) {
			byte[] buff = net.getBuffer();
			h.unpack(buff);
			net_handleData(buff);
			net_handleUI(h.PktKind);
			net.completeGetBuffer(h.PktSize);
		}
		
		// After the replay, stop_u halts the scheduler's user updates, which leaveRoom restarts
		// with start_u, and chat for channel 1 is switched on.
		CScheduler.getInstance().stop_u();
		CMyInfo.clearChatArray(2);
		CNetwork.getInstance().chatOn(1, true);
		
		// Applied last, so the board's screen and board sizes set in setBoard are known when the
		// fixed layout params are first built.
		changeChatMode(eModeChat.MODE_ORIGINAL);
	}
	
	/**
	 * Moves the board and chat layouts between states. It does nothing while either view is still
	 * null. Cached layout params are built on first use and reused, so later toggles compare
	 * references instead of building new objects.
	 */
	protected void changeChatMode(eModeChat mode) {

		if(_board_layout == null) return;
		if(_cchat == null) return;
		
		if(_layoutBoardLayoutOR == null) _layoutBoardLayoutOR = (LinearLayout.LayoutParams)_board_layout.getLayoutParams();
		// The fixed board params use the full screen width and the board height plus a 6 dp
		// margin. The fixed chat params take the leftover space through weight 1 with height 0.
		if(_layoutBoardLayoutFix == null) {
			int w = _board._screen_w;
			int h = _board._screen_h;		
			int bw = _board.getBoardW();
			int bh = _board.getBoardH();		
			int h_marge = CUtils.getDiptoPx(this, 6);
			_layoutBoardLayoutFix = new LinearLayout.LayoutParams(w, bh+h_marge);
			_layoutBoardLayoutFix.gravity = Gravity.CENTER;
		}

		if(_layoutChatLayoutOR == null) _layoutChatLayoutOR = (LinearLayout.LayoutParams)_cchat.getLayoutParams();
		if(_layoutChatLayoutFix == null) {
			_layoutChatLayoutFix = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			_layoutChatLayoutFix.weight = 1;
		}

		// The bars' real heights are saved once while they are still unchanged. Later calls can
		// then zero them in MODE_CHAT_BAR_HIDE and restore the saved values.
		if(_userBar_height == -1) _userBar_height = _userBar.getLayoutParams().height;
		if(_naviBar_height == -1) _naviBar_height = _naviBar.getLayoutParams().height;
	
		switch(mode) {
			case MODE_ORIGINAL:
				_userBar.getLayoutParams().height = _userBar_height;
				_naviBar.getLayoutParams().height = _naviBar_height;
				
				_board_layout.setLayoutParams(_layoutBoardLayoutFix);
				_cchat.setLayoutParams(_layoutChatLayoutFix);
				break;

			// Toggles between the original layouts and the fixed layouts, deciding by whether the
			// chat currently holds the fixed params object.
			case MODE_CHAT_FULL_MIN:
				if (_cchat.getLayoutParams() == _layoutChatLayoutFix) {
					_board_layout.setLayoutParams(_layoutBoardLayoutOR);
					_cchat.setLayoutParams(_layoutChatLayoutOR);					
				}
				else {
					_board_layout.setLayoutParams(_layoutBoardLayoutFix);
					_cchat.setLayoutParams(_layoutChatLayoutFix);
				}
				break;
				
			// Keeps the fixed layouts and hides both bars only if both are already non-zero; if
			// both are 0 it restores the saved heights. A state where just one bar is 0 is treated
			// as visible and hides both.
			case MODE_CHAT_BAR_HIDE:
				_board_layout.setLayoutParams(_layoutBoardLayoutFix);
				_cchat.setLayoutParams(_layoutChatLayoutFix);

				if(_userBar.getLayoutParams().height == 0 && _naviBar.getLayoutParams().height == 0) {
					_userBar.getLayoutParams().height = _userBar_height;
					_naviBar.getLayoutParams().height = _naviBar_height;
				} else {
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
		// The chat activity clears this on leaving and setChatView sets it again. Until then,
		// incoming chat lines are buffered through addChatViewMsg.
		_chatView = null;
		
		if(_cchat != null) {
			_cchat.update();
		}
		
		COroBaduk.__setTopActivity( this, true );
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes any child activity this one started with request code 1010.
		finishActivity(1010);
	}

	@Override
	protected void onDestroy() {
		
		// The buffered chat lines and the embedded chat are emptied so nothing carries over into a
		// later instance.
		if( _arryChatViewMsg != null )
			_arryChatViewMsg.clear();
		
		if(_cchat != null) {
			_cchat.clear();
		}
		
		super.onDestroy();
	}

	/**
	 * Updates the title bar only when it exists and passes the main title on to setTitleText as
	 * well.
	 */
	public void SetTitle( String Title, int color, String subTitle ) {
		
		if( _titleBar != null ) {
			_titleBar.setTitleTextColor(color);
			_titleBar.setTitle(Title, subTitle);
			setTitleText(Title);
		}
		
	}

	
	/**
	 * Runs on kind 45010, after the game header _gh has been unpacked. It resets the result state
	 * and permissions, fills both players' data, and sets timers, board, user bar, toolbar and
	 * chat for a new game.
	 */
	public void setInfo() {
		_winner = -1;
		_diff = -1;
		
		_putStoneBtnfirst = true;
		
		if( _msgboxGameEnd != null )
			_msgboxGameEnd.onClose();

		CMyInfo.saveGameServerIdx();

		// Reads permission bits from RKind. For example RKind 0xA0 sets only _RetrOK and _HelpOK.
		// _HelpOK and _EvalOK later enable the analysis and estimate buttons in setToolbar1.
		byte rk = _gh.RKind;
		_RetrOK = (rk & 0x80) > 0;
		_MemoOK = (rk & 0x40) > 0;
		_HelpOK = (rk & 0x20) > 0;
		_EvalOK = (rk & 0x10) > 0;
		_SelSOK = (rk & 0x08) > 0;

		// Stone 1 means this user is Pairs[0], the black side, so black's data comes from CMyInfo
		// and white's from the opponent record. The else branch mirrors this.
		if( CMyInfo._stone == 1 ) {
			_blang = CMyInfo._dbi.Lang;
			_bglvl = CMyInfo._Glvl & 0xff;
			_bname = CMyInfo._dbi.Name;
			_bnick = CMyInfo._dbi.Nick;
			_brpnt = CMyInfo._dbi.WRPnt;

			int tid = _gh.Pairs[1].IUID;
			Protocol.TMODURec trec = CUserMgr.getInstance().lookup( tid );
			if( trec != null ) {
				_wlang = trec.Lang;
				_wglvl = trec.Glvl & 0xff;
				_wname = _gh.Pairs[1].Name;
				_wnick = trec.Name;
				_wrpnt = trec.RPnt;
			} else {
				_wname = _gh.Pairs[1].Name;
				CNetwork.getInstance().getGlvl( _gh.Game );
			}
		} else {
			int tid = _gh.Pairs[0].IUID;
			Protocol.TMODURec trec = CUserMgr.getInstance().lookup( tid );
			if( trec != null ) {
				_blang = trec.Lang;
				_bglvl = trec.Glvl & 0xff;
				_bname = _gh.Pairs[0].Name;
				_bnick = trec.Name;
				_brpnt = trec.RPnt;
			} else {
				_bname = _gh.Pairs[0].Name;
				CNetwork.getInstance().getGlvl( _gh.Game );
			}

			_wlang = CMyInfo._dbi.Lang;
			_wglvl = CMyInfo._Glvl & 0xff;
			_wname = CMyInfo._dbi.Name;
			_wnick = CMyInfo._dbi.Nick;
			_wrpnt = CMyInfo._dbi.WRPnt;
		}
		

		// Gives the timer the base time and tick settings, then each side's remaining time. Index
		// 1 is black and 2 is white.
		if( _btimer != null ) {
			_btimer.setValue( CMyInfo._stone, _gh.BaseT, _gh.TickC, _gh.TickT );
			_btimer.setTimeInfo( 1, _gh.BTime, _gh.BTick, _gh.BTicO );
			_btimer.setTimeInfo( 2, _gh.WTime, _gh.WTick, _gh.WTicO );
		}

		// Zooms out before the board is reset, so a new game starts at full-board view.
		if( _board != null ) {
			if( _board.prepareZoomOut() )
				zoomOut();

			_board.setInitValueForDaeguk( _gh.State, _gh.Handi, CMyInfo._stone );
		}

		if( _userBar != null ) {
			// The flag index is the language value minus one.
			_userBar.setBflag( _blang - 1 );
			_userBar.setWflag( _wlang - 1 );

			String bname, wname;

			// Edition 3 shows account names; other editions show nicknames. Either way a null
			// falls back to the account name. The chosen names are kept in _bnameUI and _wnameUI
			// for saveGibo.
			if( CMyInfo._edition == 3 ) {
				bname = _bname;
				wname = _wname;
			} else {
				bname = _bnick;
				wname = _wnick;
			}

			if( bname == null )
				bname = _bname;
			if( wname == null )
				wname = _wname;

			_bnameUI = bname;
			_wnameUI = wname;	
			
			// The user bar text is the name, a space, then the grade string from glvl2str on the
			// 0..255 grade.
			bname += " " + CUtils.glvl2str( _bglvl );
			_userBar.setBUserInfo( bname );

			wname += " " + CUtils.glvl2str( _wglvl );
			_userBar.setWUserInfo( wname );

			_userBar.setTurn( _gh.NTurn+1 );
			
			updatePutStoneBtn();
			
		}

		// Clears the previous game's result so the title shows no result and flipCurrentView
		// passes mode 1 again.
		if( _gresult != null )
			_gresult = "";
		
		discTimerClose();

		updateTitleText( false );
		setTurnButton();
		stopAuto();
		_naviBar.hide();
		_userBar.show();
		setToolbar1();


		// After setup the activity counts as active; flipCurrentView, onAnalysis, onShowNavi and
		// the request buttons check this flag.
		if(_sgibo._RE != null) _sgibo._RE = "";
		_isActive = true;
		_self_put_count = 0;
		
		// Writes the room number, the game type for GKind 0 or 1, and the start notice into the
		// chat. The Chinese language setting puts the room number between two text parts.
		if( _cchat != null ) {
			String msg = _gh.GSlot+CUtils.localString(R.string.MSG_INTO_ROOM, "번방에 들어 왔습니다.");
			if(CSetting.getLang() == CSetting.eLang.LANG_CN)
				msg = CUtils.localString(R.string.MSG_INTO_ROOM_CN1, "") + _gh.GSlot + CUtils.localString(R.string.MSG_INTO_ROOM_CN2, "");
			_cchat.chatMsg(0, msg);
			
			if( _gh.GKind == 0 )
				msg = CUtils.localString(R.string.MSG_RATING_GAME, "본 대국은 레이팅 대국입니다.");
			else if( _gh.GKind == 1)
				msg = CUtils.localString(R.string.MSG_FRIENDSHIP_GAME, "본 대국은 친선대국입니다.");
			_cchat.chatMsg(0, msg);

			msg = CUtils.localString(R.string.MSG_GAME_START, "대국을 시작합니다.");
			_cchat.chatMsg(0, msg);
		}
		
		// Checks zoom a second time, after the user bar and toolbar have been updated, so the
		// board shows fully.
		if(_board.prepareZoomOut() == true)
			zoomOut();
	}

	/**
	 * Runs on kind 45015 after _gi is unpacked, to resume a stored game. It rebuilds the board
	 * from _gi, reloads both clocks, and then goes either to marking or to play.
	 */
	public void setGameInfo() {
		// Unlocks marking updates and forgets any pending pass from before.
		_giLock = false;
		_isPassMove = false;

		_board.initBoard( _gi );
		_board.setNeedsDisplay();

		_btimer.setTimeInfo( 1, _gh.BTime, _gh.BTick, _gh.BTicO );
		_btimer.setTimeInfo( 2, _gh.WTime, _gh.WTick, _gh.WTicO );
		_btimer.update( 1 );
		_btimer.update( 2 );

		if( _gresult != null )
			_gresult = "";
		
		discTimerClose();

		updateTitleText( false );
		setTurnButton();
		stopAuto();
		_naviBar.hide();
		_userBar.show();

		String str = CUtils.localString(R.string.MSG_REPLAY, "중단대국를 이어두기합니다.");

		// gameEnd saved the mode it left in _sav_prev_gmode. A game that ended while in marking (4
		// then 5) comes back to marking instead of play.
		if( CMyInfo._gmode == 5 && _sav_prev_gmode == 4 ) {
			CMyInfo._gmode = 4;
		}

		// In mode 4, gameStop swaps in the marking toolbar and stops the clocks. The box tells the
		// user to mark dead stones and neutral points and then confirm.
		if( CMyInfo._gmode == 4 ) {
			updateSeqNo();

			gameStop();
			String str2 = CUtils.localString(R.string.MSG_COMPLETE_POINTING, "화면에 터치하여 사석과 빅 주위의 공배를 지정하시고, 끝나면 지정마침 버튼을 누르세요.");
			String msg = str + " "+str2;
			CMessageBox mb = new CMessageBox( 0, 0, msg );
			mb.show();
		} else {
			// In any other mode play resumes: the clock starts and the turn comes from the rebuilt
			// board.
			CMyInfo._gmode = 2;

			_btimer.start();
			int turn = _board.getCurTurn();
			setTurn( turn );
			updateSeqNo();

			CMessageBox mb = new CMessageBox( 0, 0, str );
			mb.show();
		}
	}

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
	 * Handles the navigation bar's buttons by the ids they carry: 2 back, 3 auto play, 4 stop
	 * auto, 5 forward. Other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch( v.getId() ) {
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
		// The back key is always consumed. It only leaves through exit when canLeaveGame allows
		// it, so a refused back press keeps the game screen open.
		boolean ret = true;

		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			if( canLeaveGame() ) {
				exit();
			}
		} else {
			ret = super.onKeyDown( keyCode, event );
		}

		return ret;
	}

	// For toolbar
	void setButtons() {
		// The left title button starts as the pass button and the right one as the info button.
		setTurnButton();
		setRightButton( 0 );
	}

	/**
	 * Type 0 sets the right title button to open the chat/info activity. Any other type turns it
	 * into a zoom-out button; zoomIn sets type 1 and zoomOut sets type 0.
	 */
	void setRightButton( int type ) {
		if( type == 0 ) {
			_titleBar.setRightButton( CUtils.localString(R.string.MSG_INFOSEE, "정보보기"), R.drawable.b_comment,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						flipCurrentView();
					}
				}
			);
		} else {
			_titleBar.setRightButton( "", R.drawable.b_zoomout,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						flipCurrentView2();
					}
				}
			);
		}
	}

	/**
	 * Replaces the left button only when its title differs. Repeated calls, for example from each
	 * setInfo, then do not register a new listener every time.
	 */
	void setTurnButton() {
		String s = CUtils.localString(R.string.BTN_TURNOVER, "순서넘김");
		if( !_titleBar.getLeftButtonTitle().equals(s) ) {
			_titleBar.setLeftButton( s, -1,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onTurn();
					}
				}
			);
		}
	}

	/**
	 * Same guard as setTurnButton. After gameEnd or a lost connection the left button leaves the
	 * room instead of passing.
	 */
	void setExitButton() {
		String s = CUtils.localString(R.string.BTN_LEAVE_ROOM, "퇴실하기");
		if( !_titleBar.getLeftButtonTitle().equals(s) ) {
			_titleBar.setLeftButton( s, 0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exit();
					}
				}
			);
		}
	}

	/**
	 * A new timer is created for each screen instance, and the activity receives its callbacks
	 * (time_onUpdate, time_onTimeover and the rest).
	 */
	void setTimer() {
		_btimer = new CBTimer( this );
	}

	/**
	 * Works out the board's screen area. It starts from the usable size, removes the fixed bars,
	 * and also the chat if there is room for it, then makes sure width is the shorter side.
	 */
	void setBoard() {
		_anchor1 = new Point();
		_anchor2 = new Point();
		_touch_p1 = new Point();
		_touch_p2 = new Point();

		_v_scroll = (ScrollView) findViewById( R.id.verticalScroll);
		_v_scroll.setVerticalFadingEdgeEnabled(false);
		_v_scroll.setVerticalScrollBarEnabled(true);
		_v_scroll.setOnTouchListener( this );

		_h_scroll = (HorizontalScrollView) findViewById( R.id.horizontalScroll);
		_h_scroll.setHorizontalFadingEdgeEnabled(false);
		_h_scroll.setHorizontalScrollBarEnabled(true);
		_h_scroll.setOnTouchListener( this );

		// Example: usable size 720x1280, bars 60+80+60 give h 1080; with a 300 px chat, 720 < 780,
		// so the chat stays and h becomes 780.
		Point k = CUtils.getBoardRealSize(this);
		int w = k.x, h = k.y;

		int h_title = _titleBar.getLayoutParams().height;
		int h_userbar = _userBar.getLayoutParams().height;
		int h_cchat = _cchat.getLayoutParams().height;
		int h_cmdbar = _cmdBar.getLayoutParams().height;

		h -= (h_title + h_userbar + h_cmdbar );

		// If the board would not fit above the chat, the chat is hidden (GONE) and its height is
		// not taken off.
		if( w >= h - h_cchat ) {
			_cchat.setVisibility(View.GONE);
		} else {
			h -= h_cchat ;
		}

		// A landscape result is swapped so the board is laid out as portrait, with w ≤ h.
		if (w > h) {
			int tmp = w;
			w = h;
			h = tmp;
		}

		
		// init receives the computed area. Its _screen_w and _screen_h then size the vertical
		// scroll view and are the target that zoomOut restores.
		_board = (CBoard) findViewById(R.id.board);
		_board.init( this, 0, w, h, false );

		_v_scroll.setLayoutParams( new LinearLayout.LayoutParams(_board._screen_w, _board._screen_h) );
	}

	void setBoardInfo() {}
	
	/**
	 * Commits the stone at the reserve cursor, and does so only in put-button mode. In analysis
	 * mode a tap on the last stone undoes it through onBack; in play mode a placed stone is also
	 * sent to the server and the turn moves on.
	 */
	void putStone_btnPutMode() {
		
		if(isPutBtnMode()) {
			Point pt = _board.getPntReserveStone(); 
			// Analysis moves stay on the local board and are never sent.
			if( _board.isAnalysisMode() ) {		// Analysis Mode
				if( _board.isLastStone(pt) ) {
					onBack();
					if(_board.prepareZoomOut())
						zoomOut();
				} else {
					if( _board.putStone(pt) ) {
						_board.setNeedsDisplay();
						CSoundMgr.getInstance().play( 0 );

						if(_board.prepareZoomOut())
							zoomOut();
					}
				}
			} else {	// Play Mode
				if(_board.putStone(pt)) {
					_board.setNeedsDisplay();
					CSoundMgr.getInstance().play( 0 );
					
					if(_board.prepareZoomOut())
						zoomOut();

					// Send, turn change and sequence update run only when putStone accepted the
					// point, so an illegal point sends nothing.
					sendStone( pt, CMyInfo._stone, _board.getSeqNo() );
					setTurn( _board.getCurTurn() );
					updateSeqNo();
				}
			}
		}
	}

	
	public void setGame( Protocol.TMODSRec g ) {}

	/**
	 * Toolbar for mode 2 play: counting request, resignation, try-out (analysis) and estimate. The
	 * last two are greyed and disabled when setInfo found their permission bits clear.
	 */
	void setToolbar1() {
		if( _cmdBar != null ) {
			String s1 = CUtils.localString(R.string.BTN_GAEGA, "계가요청");
			String s2 = CUtils.localString(R.string.BTN_GIVEUP, "불계선언");
			String s3 = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
			String s4 = CUtils.localString(R.string.BTN_ESTIMATE, "형세분석");

			_cmdBar.clear();
			_cmdBar.addButton( 0, s1,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onGaega();
					}
				}
			);
			_cmdBar.addButton( 1, s2,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onForgive();
					}
				}
			);

			// The analysis and estimate button indices are kept in fields, because onAnalysis and
			// onStopReview relabel the button by this index and setToolbar3 moves it to slot 0.
			_b_analysis = 2;
			_b_estimate = 3;

			_cmdBar.addButton( _b_analysis, s3,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onAnalysis();
					}
				}
			);

			if( !_HelpOK ) {
				Button btn = _cmdBar.getButton( _b_analysis );
				if( btn != null ) {
					btn.setTextColor( -8158333 );
					btn.setEnabled( false );
				}
			}

			_cmdBar.addButton( _b_estimate, s4,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onEstimate();
					}
				}
			);

			if( !_EvalOK ) {
				Button btn = _cmdBar.getButton( _b_estimate );
				if( btn != null ) {
					btn.setTextColor( -8158333 );
					btn.setEnabled( false );
				}
			}
		}		
	}

	/**
	 * Toolbar for mode 4 marking: finish marking (onSasuk), ask to return to play (onDaegukMode),
	 * and resign.
	 */
	void setToolbar2() {
		if( _cmdBar != null ) {
			String s1 = CUtils.localString(R.string.BTN_SASUKOK, "지정마침");
			String s2 = CUtils.localString(R.string.BTN_DAEGUKMODE, "대국모드");
			String s3 = CUtils.localString(R.string.BTN_GIVEUP, "불계선언");

			_cmdBar.clear();
			_cmdBar.addButton( 0, s1,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSasuk();
					}
				}
			);
			_cmdBar.addButton( 1, s2,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onDaegukMode();
					}
				}
			);
			_cmdBar.addButton( 2, s3,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onForgive();
					}
				}
			);
		}
	}
	/**
	 * Toolbar after the game ends: analysis, estimate or appeal, one more game, and the move
	 * navigator.
	 */
	void setToolbar3() {
		if( _cmdBar != null ) {
			String s1 = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
			String s2;
			// Both fields -1, as setInfo leaves them, means no counted result was recorded by
			// sendGameEnd2, so slot 1 offers an estimate. Otherwise it offers an appeal. The click
			// handler checks again when pressed, so the action matches the fields at that moment.
			if ( _winner == -1 && _diff == -1 ) {
				s2 = CUtils.localString(R.string.BTN_ESTIMATE, "형세분석");
			} else {
				s2 = CUtils.localString(R.string.BTN_APPEAL, "이의신청");
			}
			String s3 = CUtils.localString(R.string.BTN_ONEMORE, "한판 더");
			String s4 = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");

			_cmdBar.clear();
			_b_analysis = 0;
			_cmdBar.addButton( _b_analysis, s1,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onAnalysis();
					}
				}
			);
			_cmdBar.addButton( 1, s2,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ( _winner == -1 && _diff == -1 ) {
							onEstimate();
						} else {
							onAppeal();
						}
					}
				}
			);
			_cmdBar.addButton( 2, s3,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onOneMore();
					}
				}
			);

			// Slot 3 switches between the navigator and player info. onShowNavi and
			// onShowDaeguInfo relabel it through _b_susun_move.
			_b_susun_move = 3;
			_cmdBar.addButton( _b_susun_move, s4,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onShowNavi();
					}
				}
			);
		}
	}

	/**
	 * The slider starts at the right end (1.0), the newest move. Button and slider events come
	 * back to onClick and onProgressChanged.
	 */
	void setNaviToolbar() {
		if( _naviBar != null ) {
			_naviBar.setSeekValue( 1.0f );
			_naviBar.setOnBtnsListener( this );
			_naviBar.setOnSeekListener( this );
		}
	}

	
	/**
	 * Opens the chat/info activity for this room. It passes "mode" 1 only while no result string
	 * is set. _isActive blocks this until setInfo has run.
	 */
	void flipCurrentView() {
		if( _isActive == false )		return;

		Intent in = new Intent( this, CChatView.class );
		if( _gresult.length() == 0 )
			in.putExtra( "mode", 1 );
		in.putExtra( "pid", 2 );
		in.putExtra( "room", (int)_gh.GSlot );
		startActivity( in );
	}
	
	/**
	 * Zoom-out handler for the right title button. It also clears the reserve stone, whose cell
	 * position no longer matches the resized board.
	 */
	void flipCurrentView2() {
		if( _isActive ) {
			if( _board.prepareZoomOut() ) {
				zoomOut();
				clearReserveStone();
			}
		}
	}
	

	/**
	 * True when the user id is either seat of the current game header.
	 */
	public boolean isExist( int iuid ) {
		return ( _gh.Pairs[0].IUID == iuid || _gh.Pairs[1].IUID == iuid );
	}

	/**
	 * Builds the title. Analysis shows the try-out text (plus the navigator text when that bar is
	 * shown) in one colour. Play shows handicap and komi, plus the result after " >> ", in another
	 * colour. The current sub-title is reused and gets a zero-move default when empty.
	 */
	void updateTitleText( boolean analysis ) {
		int color;
		String sTitle, sKomi, sSubTitle;

		sSubTitle = _titleBar.getSubTitle();

		if (sSubTitle == null || sSubTitle.equals("")) {
			sSubTitle = "(" + CUtils.localString(R.string.MSG_CURRENT, "현재") + " 0 " + CUtils.localString(R.string.MSG_SU, "수") + ")";
		}

		if( analysis == true ) {
			color = -256;
			sTitle = CUtils.localString(R.string.MSG_ANALYZE, "놓아보기");
			String mv = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");

			if( _naviBar.isShown() )
				sTitle += " "+mv;
		} else {
			color = -1;
			int kv = _gh.KomiV;
			String ko;

			// Komi is written as KomiV plus ".5" for the side named by KomiP: KomiV 6 and KomiP 0
			// give the black text and "6.5". KomiV 0 gives the no-komi text.
			if( _gh.KomiV == 0 ) {
				ko = CUtils.localString(R.string.MSG_NO_HANDICAP, "공제없음");
			} else {
				if( _gh.KomiP == 0 ) {
					ko = CUtils.localString(R.string.MSG_BLACK, "흑") + " " + kv + ".5";
				} else {
					ko = CUtils.localString(R.string.MSG_WHITE, "백") + " " + kv + ".5";
				}
			}

			sKomi = _board.handiString( _gh.Handi ) + "(" + ko + ")";

			if( _gresult != null && _gresult.length() > 0 ) {
				sTitle = sKomi + " >> " + _gresult;
			} else {
				sTitle = sKomi;
			}
		}

		SetTitle( sTitle, color, sSubTitle );
	}

	/**
	 * A variant of updateTitleText. For GKind 0 the komi text depends on Handi (0 gives the black
	 * komi, 1 gives no komi, other values give no bracket). Other game kinds show a bracket only
	 * when KomiV is positive.
	 */
	void updateTitleText_TmpPsj( boolean analysis ) {
		int color;
		String sTitle, sKomi, sSubTitle;

		sSubTitle = _titleBar.getSubTitle();

		if (sSubTitle == null || sSubTitle.equals("")) {
			sSubTitle = "(" + CUtils.localString(R.string.MSG_CURRENT, "현재") + " 0 " + CUtils.localString(R.string.MSG_SU, "수") + ")";
		}

		if( analysis == true ) {
			color = -256;
			sTitle = CUtils.localString(R.string.MSG_ANALYZE, "놓아보기");
			String mv = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");

			if( _naviBar.isShown() )
				sTitle += " "+mv;
		} else {
			color = -1;
			int kv = _gh.KomiV;
			String ko;

			if(_gh.GKind == 0) {
				switch(_gh.Handi){
				case 0:
					ko = CUtils.localString(R.string.MSG_BLACK, "흑") + " " + kv + ".5";
					sKomi = _board.handiString( _gh.Handi ) + "(" + ko + ")";
					break;
				case 1:
					ko = CUtils.localString(R.string.MSG_NO_HANDICAP, "공제없음");
					sKomi = _board.handiString( _gh.Handi ) + "(" + ko + ")";
					break;
				default:
					sKomi = _board.handiString( _gh.Handi );
				}
			}
			else {
				if(kv > 0) {
					if( _gh.KomiP == 0 ) {
						ko = CUtils.localString(R.string.MSG_BLACK, "흑") + " " + kv + ".5";
					} else {
						ko = CUtils.localString(R.string.MSG_WHITE, "백") + " " + kv + ".5";
					}
					sKomi = _board.handiString( _gh.Handi ) + "(" + ko + ")";
				} else {
					sKomi = _board.handiString( _gh.Handi );
				}
			}


			if( _gresult != null && _gresult.length() > 0 ) {
				sTitle = sKomi + " >> " + _gresult;
			} else {
				sTitle = sKomi;
			}
		}

		SetTitle( sTitle, color, sSubTitle );
	}

	/**
	 * Hands the turn to the timer and the user bar, then recomputes whether the put button may be
	 * enabled.
	 */
	void setTurn( int turn ) {		
		// The clock starts lazily, once the board holds at least one move. While it is not yet
		// running, edition 2 with exactly one played move also reports the game request to the DB
		// server.
		if( !_btimer.isRunning() )		{
			int seq = _board.getSeqNo();
			if( seq >= 1 )
				_btimer.start();

			if( CMyInfo._edition == 2 && _board.getDaegukSeqNo() == 1 )
				CNetworkDB.getInstance().updateGReqToDB();
		}
		_btimer.setTurn( turn );
		_userBar.setTurn( turn );
		
		updatePutStoneBtn();
	}

	/**
	 * Sub-title shows "(current seq/max)" while the board is behind its last move, for example 12
	 * of 40, and "(current seq)" at the end. The user bar's dead-stone counts come from the board
	 * as black in x and white in y.
	 */
	void updateSeqNo() {
		int seq = _board.getSeqNo();
		int max = _board.getMaxSeqNo();
		
		String c = CUtils.localString(R.string.MSG_CURRENT, "현재");
		String s = CUtils.localString(R.string.MSG_SU, "수");
		String str;
		
		if(seq < max)
			str = "(" + c +" "+seq+"/"+max+s+")";
		else 
			str = "(" + c +" "+seq+s+")";
		
		_titleBar.updateSubTitle(str);

		// dead-stone counts on the user bar
		Point sasuk = _board.getSasukCount();
		_userBar.setBSasuk( sasuk.x );
		_userBar.setWSasuk( sasuk.y );
	}

	/**
	 * Sends one move. The point (0,0) is how a pass is sent from onTurn. The remaining time is
	 * read from the timer for side t.
	 */
	void sendStone( Point p, int t, int n ) {
		Protocol.TTimeInfo ti = new Protocol.TTimeInfo();
		_btimer.getTime( t, ti );

		Protocol.TGameMPacket gm = new Protocol.TGameMPacket();

		gm.PktKind = '\uafdc';
		gm.PktSize = '\u0014';
		gm.Game = (short)_gh.Game;
		gm.IUID = (short)CMyInfo._IUID;
		// Turn and stone are zero-based: stone 1 (black) sends 0, stone 2 sends 1. MoveS carries
		// the move number the caller read from the board.
		gm.NTurn = (byte) (CMyInfo._stone - 1);
		gm.Stone = (byte) (CMyInfo._stone - 1);
		gm.MoveS = (char) n;
		gm.MoveP.x = (byte) p.x;
		gm.MoveP.y = (byte) p.y;
		gm.NTime.RTime = ti.RTime;
		gm.NTime.TickC = ti.TickC;
		gm.NTime.TickO = ti.TickO;
		gm.ICnt = 0;
		gm.ChkS = 0;

		byte[] b = gm.setpack( (int)gm.PktSize );
		CNetwork.getInstance().send( b, (int)gm.PktSize );
		_btimer.startNetCheck();
	}

	/**
	 * Leaving is refused while connected and in mode 2 or 4, that is while play or marking is
	 * still going on. Disconnected or finished games may always leave.
	 */
	boolean canLeaveGame() {
		boolean ret = false;
		CNetwork net = CNetwork.getInstance();

		if( net.isConnected() &&
		 ( CMyInfo._gmode == 2 || CMyInfo._gmode == 4 ) ) {
			String msg = CUtils.localString(R.string.MSG_NOLEAVEGAME, "퇴실 노");
			CMessageBox mbox = new CMessageBox( 0, 0, msg );
			mbox.show();
		} else {
			ret = true;
		}

		return ret;
	}

	/**
	 * Turns room chat off, then leaves only if canLeaveGame allows it. Unless the mode is already
	 * 1, it stops auto play, the disconnect countdown and both clocks, returns to mode 1 and asks
	 * for room 0 and the user list before finishing.
	 */
	void exit() {
		CNetwork.getInstance().chatOn(1, false);
		CNetwork net = CNetwork.getInstance();

		if( canLeaveGame() ) {
			if( CMyInfo._gmode != 1 ) {
				stopAuto();
				discTimerClose();

				_btimer.stop();
				_userBar.stopTimer();

				CMyInfo._gmode = 1;

				net.enterRoom( 0 );
				net.startUpdateUsers( true );
			}
			finish();
		}
	}

	public void leaveForcibly() {
		
	}

	/**
	 * Marks the user as out of the room, turns chat off, tells the server, and restarts the
	 * scheduler's user updates that onCreate stopped.
	 */
	public void leaveRoom() {
		CNetwork net = CNetwork.getInstance();
		CMyInfo._gmode = 1;
		net.chatOn(1, false);
		net.leaveRoom();
		CScheduler.getInstance().start_u();
	}

	/**
	 * Saves the record locally only when at least one move exists, the save setting is on and
	 * access level 10 is granted.
	 */
	void saveGibo() {
		if( _board.getMaxSeqNo() >= 1 && CSetting.isDaegukSav() && CMyInfo.canAccess(10) ) {
			// Time fields are stored as text. With BaseT 1800 the main time is "30", apparently in
			// minutes.
			_sgibo._TM = String.valueOf( _gh.BaseT / 60 );
			_sgibo._LT = String.valueOf( (int)_gh.TickT );
			_sgibo._LC = String.valueOf( _gh.TickC );

			_sgibo._KO = String.valueOf( (int)_gh.KomiV );

			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd  HH:mm" );
			_sgibo._RD = sdf.format( c.getTime() );

			_sgibo._PB = _bnameUI;
			_sgibo._BR = CUtils.glvl2str( _bglvl );
			_sgibo._PW = _wnameUI;
			_sgibo._WR = CUtils.glvl2str( _wglvl );
			_sgibo._GIBO = _board.makeSGF();

			// The result is the _gresult set by gameEnd. Callers run saveGibo after gameEnd, so
			// the saved record holds the final result.
			_sgibo._board_type = _gh.State;
			_sgibo._handi = _gh.Handi;
			_sgibo._RE = _gresult;

			CDBHandler.getInstance().saveGibo( _sgibo );
		}
	}
	
	/**
	 * Enters mode 4 for marking. It stops both clocks, drops the reserve stone, leaves analysis by
	 * jumping to the last move, zooms out and shows the marking toolbar.
	 */
	void gameStop() {
		_btimer.stop();
		_userBar.stopTimer();

		clearReserveStone();
		
		if( _board.isAnalysisMode() )
			offAnalysisMode();

		if(_board.prepareZoomOut())
			zoomOut();

		setToolbar2();	
		CMyInfo._gmode = 4;
	}

	/**
	 * Ends the game. The old mode goes to _sav_prev_gmode for setGameInfo, the mode becomes 5, the
	 * result is written in chat, clocks stop, the post-game toolbar and navigator appear, and the
	 * title shows the result.
	 */
	void gameEnd( String result ) {
		_sav_prev_gmode = CMyInfo._gmode;
		CMyInfo._gmode = 5;
		
		if( _cchat != null ) {
			_cchat.chatMsg( 1, result );
			_cchat.update( 780 );
		}
		
		_btimer.stop();
		_userBar.stopTimer();
		
		clearReserveStone();
				
		if( _board.isAnalysisMode() )
			offAnalysisMode();

		if(_board.prepareZoomOut() == true)
			zoomOut();

		// setToolbar3 must come before onShowNavi, because onShowNavi relabels the button index
		// _b_susun_move that setToolbar3 assigns.
		setToolbar3();
		onShowNavi();
		setExitButton();
		
		updatePutStoneBtn();

		// _gresult is set after updatePutStoneBtn and right before the title update, which then
		// appends it.
		_gresult = result;
		updateTitleText( false );
	}

	/**
	 * Steps one move back unless marking (mode 4) is in progress. Only _isActive games respond.
	 */
	void onNaviBack() {
		if( _isActive ) { 
			if( CMyInfo._gmode != 4 ) {
				_board.goBackward();
				updateSeqNo();
			}
		}
	}

	void onNaviFore() {
		if( _isActive ) { 
			if( _board.canForeward() == true ) {
				_board.goForeward();
				updateSeqNo();
			}
		}
	}

	/**
	 * Pass is offered only outside analysis and only on the player's own turn. On confirmation the
	 * board records the pass, then (0,0) is sent as the move.
	 */
	void onTurn() {
		if( !_board.isAnalysisMode() && _isActive ) {
			if( isDaegukMyTurn() ) {
				String msg = CUtils.localString(R.string.MSG_REQ_TURNPASS, "순서넘김(착수포기)를 하시겠습니까?");
				CMessageBox mbox = new CMessageBox( 8, 0, msg ) {
					@Override
					public void onSelect( int b ) {
						if( b == 1 ) {
							_board.passMoveDaeguk();
							clearReserveStone();
							
							int cchk = _board.getDaegukCurTurn();
							int scnt = _board.getDaegukSeqNo();

							Point p = new Point();
							p.x = 0;
							p.y = 0;

							sendStone( p, CMyInfo._stone, _board.getSeqNo() );

							// A pass of our own arms _isPassMove. If the opponent then also
							// passes, case 45020 sends the counting acceptance through
							// sendPktGaegaOk instead of showing the pass notice.
							_isPassMove = true;

							setTurn( _board.getDaegukCurTurn() );
							updateSeqNo();

							if(_board.prepareZoomOut() == true)
								zoomOut();
						}
					}
				};

				mbox.show();
			}
		}
	}

	void onGaega() {
		if( _board.isAnalysisMode() )
			onStopReview();

		if( _isActive ) {
			String msg = CUtils.localString(R.string.MSG_REQ_GAEGA, "계가요청을 하시겠습니까 ?");
			CMessageBox mbox = new CMessageBox( 8, 0, msg ) {
				@Override
				public void onSelect( int b ) {
					if( b == 1 ) {
						enableUiPutStoneBtn( false );
						
						Protocol.TGEndPacket ge = new Protocol.TGEndPacket();

						ge.PktKind = '\ub3c4';
						ge.PktSize = '\f';
						ge.IUID = CMyInfo._IUID;
						ge.Game = _gh.Game;
						ge.Indx = (char)(CMyInfo._stone - 1);

						byte[] buff = ge.setpack( (int)ge.PktSize );
						CNetwork.getInstance().send( buff, (int)ge.PktSize );
						_btimer.pause();
					}
				}
			};

			mbox.show();
		}
	}

	void onForgive() {
		if( _isActive ) {
			String msg = CUtils.localString(R.string.MSG_REQ_GIVEUP, "불계패를 선언하시겠습니까?");
			CMessageBox mbox = new CMessageBox( 8, 0, msg ) {
				@Override
				public void onSelect( int b ) {
					if( b == 1 ) {
						Protocol.TGEndPacket ge = new Protocol.TGEndPacket();

						ge.PktKind = '\ub3b0';
						ge.PktSize = '\f';
						ge.IUID = CMyInfo._IUID;
						ge.Game = _gh.Game;
						ge.Indx = (char)(CMyInfo._stone - 1);
						ge.ICnt = 0;
						ge.ChkS = 0;

						byte[] buff = ge.setpack( (int)ge.PktSize );
						CNetwork.getInstance().send( buff, (int)ge.PktSize );
					}
				}
			};

			mbox.show();
		}
	}

	/**
	 * Finishes marking. It locks marking updates (_giLock), counts the marked result with gaega(),
	 * and asks for confirmation. The dialog stays in _msgboxQEndDMark so case 46065 can tell
	 * whether it is open.
	 */
	void onSasuk() {
		_giLock = true;

		String black = CUtils.localString(R.string.MSG_BLACK, "흑");
		String white = CUtils.localString(R.string.MSG_WHITE, "백");
		String confirm = CUtils.localString(R.string.MSG_SASUK_CONFIRM, "지정마침 하시겟습니까?");

		Point _r = _board.gaega();
		String msg = black + "(" + _r.x + ")" + " " + white + "(" + _r.y + ") " +confirm;
		_msgboxQEndDMark = new CMessageBox( 8, 0, msg ) {
			@Override
			public void onSelect( int b ) {
				if( _gi_end != null ) {
					Protocol.TGameIPacket gi = new Protocol.TGameIPacket();
					gi.copy( _gi_tmp );
					_msgboxQEndDMark.setObject( (b == 1) ? gi : null );
					_msgboxQEndDMark.onDestroy();
					net_handleUI( 46065 );
				}
				else if( b == 1 ) {
					_msgboxQEndDMark.setObject( null );

					Protocol.TGameIPacket gi = new Protocol.TGameIPacket();
					gi.copy( _gi_tmp );

					gi.PktKind = '\ub3f1';
					gi.PktSize = (char)((gi.MoveP[0].y+2)*2+12);
					gi.IUID = (short)CMyInfo._IUID;
					gi.Game = (short)_gh.Game;
					gi.MoveS = 0;
					gi.ChkS = 0;
					gi.ChkC = 0;

					byte[] buff = gi.setpack((int)gi.PktSize);
					CNetwork.getInstance().send( buff, (int)gi.PktSize );
				}
				else {
					_msgboxQEndDMark.setObject( null );
					_board.setNeedsDisplay();
					_giLock = false;
				}
			}
		};

		_msgboxQEndDMark.show();
	}

	void onDaegukMode() {
		String msg = CUtils.localString(R.string.MSG_REQ_DAEGUKMODE, "대국상태로 돌아가기 요청을 하시겠습니까?");
		CMessageBox mbox = new CMessageBox( 8, 0, msg ) {
			@Override
			public void onSelect( int b ) {
				if( b == 1 ) {
					Protocol.TGEndPacket ge = new Protocol.TGEndPacket();

					ge.PktKind = '\ub405';
					ge.PktSize = '\f';
					ge.IUID = CMyInfo._IUID;
					ge.Game = _gh.Game;
					ge.Indx = (char)(CMyInfo._stone - 1);
					ge.ICnt = 0;
					ge.ChkS = 0;

					byte[] buff = ge.setpack( (int)ge.PktSize );
					CNetwork.getInstance().send( buff, (int)ge.PktSize );
				}
			}
		};

		mbox.show();
	}

	/**
	 * Reports a counted result. Times are converted to whole minutes: with _BaseT 1800 and _BTime
	 * 600, LTime is 30 and BTime is 30-10 = 20.
	 */
	void sendGameEnd( int winner, int diff ) {
		Protocol.TSEndPacket se = new Protocol.TSEndPacket();

		se.PktKind = '\ubb80';
		se.PktSize = '\u0016';
		se.IUID = (short)CMyInfo._IUID;
		se.Game = (short)_gh.Game;
		se.WKind = (byte)winner;
		se.Winer = (byte)winner;
		se.DiffV = (char)diff;

		se.LTime = (char) (_btimer._BaseT / 60);
		se.BTime = (char) ( se.LTime - _btimer._BTime / 60 );
		se.WTime = (char) ( se.LTime - _btimer._WTime / 60 );
		se.ICnt = 0;
		se.ChkS = 0;

		byte buff[] = se.setpack( (int)se.PktSize );
		CNetwork.getInstance().send( buff, (int)se.PktSize );
	}
	/**
	 * -1 in both means no counted result yet. sendGameEnd2 sets them, setInfo resets them, and
	 * setToolbar3 uses them to choose estimate or appeal.
	 */
	private int _winner = -1;
	private int _diff = -1;
	/**
	 * Records winner and margin on both sides. Only the stone-1 side sends the end packet, so each
	 * game is reported once. The 46095 path (counting refused three times) sets WKind 100;
	 * automatic counting sets 3.
	 */
	void sendGameEnd2( int winner, int diff, int kind ) {
		_winner = winner;
		_diff = diff;

		if( CMyInfo._stone == 1 ) {
			Protocol.TSEndPacket se = new Protocol.TSEndPacket();

			se.PktKind = '\ubb80';
			se.PktSize = '\u0016';
			se.IUID = (short)CMyInfo._IUID;
			se.Game = (short)_gh.Game;
			if( kind == 46095 )			se.WKind = 100;
			else						se.WKind = 3;
			se.Winer = (byte)winner;
			se.DiffV = (char)diff;
			se.Agree = 11;

			se.LTime = (char) (_btimer._BaseT / 60);
			se.BTime = (char) ( se.LTime - _btimer._BTime / 60 );
			se.WTime = (char) ( se.LTime - _btimer._WTime / 60 );
			se.ICnt = 0;
			se.ChkS = 0;

			byte buff[] = se.setpack( (int)se.PktSize );
			CNetwork.getInstance().send( buff, (int)se.PktSize );
		}
	}

	/**
	 * Sends the whole record to the DB server to appeal the result. Size is 56 bytes plus 2 per
	 * move, counting one extra: 100 moves give 56+101*2 = 258.
	 */
	void appealGibo( int winner, int diff ) {
		Protocol.TDBGiboPkt gb = new Protocol.TDBGiboPkt();
		gb.PktKind = '\u4e20';
		gb.PktSize = (char)(56+(_board.getSeqNo()+1)*2);

		gb.BName = _gh.Pairs[0].Name;
		gb.BGlvl = (byte) _bglvl;
		gb.WName = _gh.Pairs[1].Name;
		gb.WGlvl = (byte) _wglvl;
		gb.WKind = 3;
		gb.GKind  = _gh.GKind;
		gb.Winer = (byte)winner;
		gb.DiffV = (char)diff;
		gb.STAKE = _gh.BetGP;
		gb.RKind = 1;
		// RUser is 1 when the appealing user is Pairs[0] and 2 otherwise.
		if( _gh.Pairs[0].IUID == CMyInfo._IUID )
			gb.RUser = 1;
		else
			gb.RUser = 2;

		gb.ParaA = 0;
		gb.Handi = _gh.Handi;
		gb.KomiV = _gh.KomiV;
		gb.LTime = (char) (_btimer._BaseT / 60);
		// Abs guards the elapsed minutes against a negative difference: |1800-600|/60 = 20.
		gb.BTime = (char) ( Math.abs(_btimer._BaseT - _btimer._BTime) / 60 );
		gb.WTime = (char) ( Math.abs(_btimer._BaseT - _btimer._WTime) / 60 );
		gb.MoveS = (char)_board.getSeqNo();
		gb.BRPnt = (char) _brpnt;
		gb.WRPnt = (char) _wrpnt;
		gb.BLang = (byte) _blang;
		gb.WLang = (byte) _wlang;

		gb.Lines = (byte)_board.getBoardSize();

		gb.MoveP = _board.getBoardProc().setGibo();

		byte[] buff = gb.setpack( (int)gb.PktSize );
		CNetworkDB.getInstance().send( buff, (int)gb.PktSize );
	}

	/**
	 * isNowMyTurn checks the board's current turn, which follows the navigated or analysis
	 * position. isDaegukMyTurn checks the turn of the real game.
	 */
	boolean isNowMyTurn() {
		return ( CMyInfo._stone == _board.getCurTurn() );
	}

	boolean isDaegukMyTurn() {
		return ( CMyInfo._stone == _board.getDaegukCurTurn() );
	}

	/**
	 * Leaves analysis and jumps back to the last move, so the board shows the real position again.
	 */
	void offAnalysisMode() {
		if( _board.isAnalysisMode() ) {
			onStopReview();
			foreward2End();
		}
	}

	/**
	 * Moves the board by the difference between the previous and the new slider position.
	 * _prevSlidePos starts at -1, which is read as "at the last move". Example: max 100, first
	 * seek to 0.5 gives n 50, so 50 steps backward.
	 */
	void onSeek() {
		stopAuto();

		int max = _board.getMaxSeqNo();
		if( _prevSlidePos < 0 )
			_prevSlidePos = max;

		// Truncates, so positions between moves round down.
		int n = (int) ( _naviBar.getSeekValue() * max );

		// A positive delta steps backward. Otherwise the delta is negated and steps forward. The
		// redraw below runs only when the position really changed.
		int delt = _prevSlidePos - n;
		if( delt > 0 ) {
			for( int i=0; i<delt; i++ )
				_board.goBackward__();
		} else {
			delt *= -1;
			for( int i=0; i<delt; i++ )
				_board.goForeward__();
		}

		if( delt > 0 ) {
			_board.setNeedsDisplay();
			updateSeqNo();
		}

		_prevSlidePos = n;
	}

	/**
	 * Keeps the slider and _prevSlidePos in step after button navigation, so the next onSeek
	 * measures from the real position.
	 */
	void updateSlider() {
		int cur = _board.getSeqNo();
		int max = _board.getMaxSeqNo();
		float pos = (float)cur / (float)max;

		_naviBar.setSeekValue( pos );
		_prevSlidePos = cur;
	}

	/**
	 * The first back press after the game ends (mode 5) rewinds to the first move and enters mode
	 * 3. Later presses step one move back.
	 */
	void onBack() {
		if( CMyInfo._gmode == 5 ) {
			CMyInfo._gmode = 3;
			backward2First();
		} else {
			stopAuto();
			_board.goBackward();
			updateSeqNo();
			updateSlider();
		}
	}

	/**
	 * In mode 5 the board rewinds to the first move before the forward step, so replay starts from
	 * the beginning.
	 */
	void onFore() {
		if( CMyInfo._gmode == 5 ) {
			backward2First();
			CMyInfo._gmode = 3;
		}

		stopAuto();
		if( _board.canForeward() == true ) {
			_board.goForeward();
			updateSeqNo();
			updateSlider();
			CSoundMgr.getInstance().play( 0 );
		}
	}

	/**
	 * Starts auto replay. A timer is created only if none exists, so repeated presses never stack
	 * timers. Each tick calls onTimer at the interval from the settings.
	 */
	void onAuto() {
		if( CMyInfo._gmode == 5 ) {
			backward2First();
			CMyInfo._gmode = 3;
		}

		_naviBar.setStop();
		if( _atimer == null ) {
			_atimer = new CTTimer();
			_atimer.start2( CSetting.getAutoTimeMilliSecond(), new Runnable() {
				@Override
				public void run() {
					CDaegukBoard.this.onTimer();
				}
			});
		}
	}

	/**
	 * Resets the navigation button to its "auto" state and drops the timer, so onAuto can start a
	 * new one.
	 */
	void stopAuto() {
		if( _naviBar != null )
			_naviBar.setAuto();

		if( _atimer != null ) {
			_atimer.stop();
			_atimer = null;
		}
	}

	/**
	 * An auto tick steps forward and plays the stone sound. At the last move it stops itself.
	 */
	public void onTimer() {
		if( _board.canForeward() == true ) {
			_board.goForeward();
			updateSeqNo();
			updateSlider();
			CSoundMgr.getInstance().play( 0 );
		} else {
			stopAuto();
		}
	}

	/**
	 * Steps with goForeward__ to the end, keeping the slider in sync, and redraws only once after
	 * the loop. backward2First does the same to the first move.
	 */
	void foreward2End() {
		stopAuto();

		while( _board.canForeward() ) {
			_board.goForeward__();
			updateSlider();
		}

		updateSeqNo();
		_board.setNeedsDisplay();
	}

	void backward2First() {
		stopAuto();

		while( _board.canBackward() ) {
			_board.goBackward__();
			updateSlider();
		}

		updateSeqNo();
		_board.setNeedsDisplay();
	}

	//
	// [PUT-BUTTON] section
	//
	private boolean 	_bModePutBtn = CSetting.isDaegukPutBtn();
	/**
	 * Last reserve cursor cell in board coordinates. The show methods update it and the put-button
	 * touch handler moves it.
	 */
	Point				_pntSavCursor = new Point();
	/**
	 * _bModePutBtn starts from the put-button setting when the activity is created.
	 * updateAnalysisPutStoneBtn changes it as analysis mode is entered and left.
	 */
	private void enablePutBtnMode(boolean b) {
		_bModePutBtn = b;
	}
	
	private boolean isPutBtnMode() {
		return _bModePutBtn;
	}
	
	/**
	 * The play put button is enabled only on our turn in mode 2 and only when the put-button
	 * setting is on.
	 */
	private void updatePutStoneBtn() {
		
		boolean bOn = false;
				
		if( isDaegukMyTurn() && CMyInfo._gmode == 2 ) {
			bOn = true;
		}
		
		if( !CSetting.isDaegukPutBtn() ) {
			bOn = false;
		}

		enableUiPutStoneBtn(bOn);
	}
	
	/**
	 * Enabling also places the reserve cursor, except in analysis: on the first enable of a game
	 * it goes to the centre, later to the last stone or to the previous saved position, depending
	 * on _isRvStLastPos. Disabling clears the reserve stone.
	 */
	private void enableUiPutStoneBtn(boolean bOn) {
		if(bOn) {
			_userBar.enablePutBtn( true );
			
			if(_board.isAnalysisMode()) return;
			
			if( _putStoneBtnfirst ) {
				_putStoneBtnfirst = false;
				showCenterCursor();
			} else {
				if(_isRvStLastPos ) {
					showLastReserveStone();
				} else {
					showSavBeforeReserveStone();	
					
				}
				
			}
		} else {			
			_userBar.enablePutBtn( false );
			clearReserveStone();
		}
	}
	
	/**
	 * In analysis the put button follows the analysis put-button setting. Outside analysis
	 * put-button mode is turned back on, and the cursor shows only on our turn in mode 2.
	 */
	private void updateAnalysisPutStoneBtn()
	{
		if( _board.isAnalysisMode() ) {
			
			if ( CSetting.isAnalysisPutBtn() ) {
				enablePutBtnMode(true);
				_userBar.enableAnalysisPutBtn( true, true );
				
				showCenterCursor();
			}
			else {

				enablePutBtnMode(false);
				_userBar.enableAnalysisPutBtn( true, false );

				clearReserveStone();
			}
			
		} else {
			
			enablePutBtnMode(true);
			_userBar.enableAnalysisPutBtn( false, false );

			if( isDaegukMyTurn() && CMyInfo._gmode == 2 ) {
				showCenterCursor();
			} else {
				clearReserveStone();
			}
			
		}
	}
	
	/**
	 * Puts the reserve stone at the centre and copies its cell into _pntSavCursor, so later drags
	 * start from there.
	 */
	private void showCenterCursor() {
		_board.showCenterReserveStone();					// 중앙에 두기						
		
		Point pt = _board.getPntReserveStone();				// 중앙 좌표 받기
		_pntSavCursor.x = pt.x;								// 커서 위치 백업
		_pntSavCursor.y = pt.y;

	}

	/**
	 * Returns false when the board has no earlier reserve position; _pntSavCursor is then left as
	 * it was.
	 */
	private boolean showSavBeforeReserveStone()
	{		
		if( _board.showSavBeforeReserveStone() == false ) {
			return false;
		}
		
		Point pt = _board.getPntReserveStone();				// 커서 위치 받기
		_pntSavCursor.x = pt.x;								// 커서 위치 백업
		_pntSavCursor.y = pt.y;
		
		return true;
	}
	
	/**
	 * Puts the reserve stone on the last played stone if there is one and the board accepts it,
	 * and saves that cell. Returns false otherwise.
	 */
	private boolean showLastReserveStone() {

		boolean bon = false;
		CBoardProc.TMoveRec mr = _board.getLastStone();
		
		if( mr == null )
			bon = false;
		else 
		{
			bon = _board.showPutReserveStone( mr.px, mr.py );
			if( bon )
			{
				_pntSavCursor.x = mr.px;
				_pntSavCursor.y = mr.py;
			}
		}
		
		return bon;
	}

	private void clearReserveStone() {		
		_board.clearReserveStone();
	}

	/**
	 * Enters analysis when access level 12 allows the current number of entries. The analysis
	 * button becomes "finish review", and the count goes up on each entry.
	 */
	void onAnalysis() {

		if( _isActive == false )
			return;
		
		stopAuto();

		if( !_board.isAnalysisMode() && CMyInfo.canAccess2( 12, _self_put_count ) ) {
			_board.setAnalysisMode( true );
			updateTitleText( true );

			String s = CUtils.localString(R.string.BTN_PRE_PLAY_QUIT, "검토마침");
			_cmdBar.changeButton( _b_analysis, s, 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onStopReview();
					}
				}
			);
			
			_self_put_count ++;
			
			// Outside play the user bar replaces the navigator during analysis.
			if( CMyInfo._gmode != 2 ) 
				onShowDaeguInfo();

			if(CSetting.isDaegukPutBtn()){
				updateAnalysisPutStoneBtn();
			}
			else
				clearReserveStone();
		}
	}

	/**
	 * Leaves analysis. It shows the user bar, restores the title, zoom and move number, and turns
	 * the button back into "try out".
	 */
	void onStopReview() {
		stopAuto();

		if( _board.isAnalysisMode() ) {
			onShowDaeguInfo();
			
			_board.setAnalysisMode( false );
			updateTitleText( false );

			if(_board.prepareZoomOut() == true)
				zoomOut();

			updateSeqNo();

			String s = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
			_cmdBar.changeButton( _b_analysis, s, 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onAnalysis();
					}
				}
			);

			if(CSetting.isDaegukPutBtn()){
				updateAnalysisPutStoneBtn();
			}
			else
				clearReserveStone();
		}
	}

	/**
	 * Shows the board's estimate overlay and text, gated by access level 11 on the number of
	 * analyses done. The overlay is cleared when the dialog returns 1 or closes.
	 */
	void onEstimate() {
		if( _isActive && CMyInfo.canAccess2( 11, _board.getAnalysisCount() ) ) {
			_board.showAnalysisResult( true );

			String msg = _board.doAnalysis();
			CMessageBox mbox = new CMessageBox( 32, 0, msg ) {
				@Override
				public void onSelect( int b ) {
					if( b == 1 ) {
						_board.showAnalysisResult( false );
						_board.setNeedsDisplay();
					}
				}
				@Override
				public void onClose() {
					super.onClose();
					_board.showAnalysisResult( false );
					_board.setNeedsDisplay();
				}
			};
			mbox.setBgColorAlpha( 0.35f );
			mbox.show();
		}
	}

	/**
	 * After confirmation the record is appealed with the stored result. Slot 1, the appeal button
	 * from setToolbar3, is then disabled so the same appeal is not sent twice.
	 */
	void onAppeal() {
		if ( _isActive ) {
			String msg = CUtils.localString(R.string.MSG_APPEAL_REQ1, "대국결과가 틀린 경우에 만 이의신청을 해 주십시오.");
			CMessageBox mbox = new CMessageBox( 8, 0, msg ) {
				@Override
				public void onSelect( int b ) {
					if( b == 1 ) {
						appealGibo( _winner, _diff );
						Button btn = _cmdBar.getButton( 1 );
						if( btn != null ) {
							btn.setEnabled( false );
							btn.setTextColor( Color.GRAY );
						}
					}
				}
			};
			mbox.setBgColorAlpha( 0.25f );
			mbox.show();
		}
	}

	/**
	 * Swaps the user bar for the navigator, resets the chat layout and relabels slot _b_susun_move
	 * to show player info. Does nothing before setInfo has run.
	 */
	void onShowNavi() {
		if( _isActive == false )
			return;

		_userBar.hide();
		_naviBar.show();
		
		changeChatMode(eModeChat.MODE_ORIGINAL);
		
		_cmdBar.changeButton( _b_susun_move, CUtils.localString(R.string.BTN_PLAYER_INFO, "대국정보"), 
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onShowDaeguInfo();
				}
			}
		);

		if( _board.isAnalysisMode() )
			updateTitleText( true );
	}

	/**
	 * Swaps the navigator back for the user bar. Outside play it also stops the stone animations
	 * and relabels the slot to open the navigator again.
	 */
	void onShowDaeguInfo() {
		stopAuto();

		_naviBar.hide();
		_userBar.show();
		if( CMyInfo._gmode != 2 ) {
			_userBar.stopBStoneAni();
			_userBar.stopWStoneAni();

			_cmdBar.changeButton( _b_susun_move, CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동"), 
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onShowNavi();
					}
				}
			);
		}
		changeChatMode(eModeChat.MODE_ORIGINAL);
		if( _board.isAnalysisMode() )
			updateTitleText( true );
	}
	
	/**
	 * Asks for a rematch. It is blocked while the disconnect countdown runs or once the room is
	 * left (mode 1). The opponent is whichever seat is not this user.
	 */
	void onOneMore() {
		if( _t_disconn > 0 || CMyInfo._gmode == 1 ) return;
		
		char tuid = _gh.Pairs[0].IUID;
		if( tuid == CMyInfo._IUID ) tuid = _gh.Pairs[1].IUID;

		if( _isSameCondition ) {
			Protocol.TOWPaPacket op = new Protocol.TOWPaPacket();
			op.PktKind = '\uc369';
			op.PktSize = '\n';
			op.IUID = CMyInfo._IUID;
			op.Para = tuid;
			op.ICnt = 0;
			op.ChkS = 0;

			byte[] buff = op.setpack( (int)op.PktSize );
			CNetwork.getInstance().send( buff, (int)op.PktSize );
		}
		else {
			Protocol.TMODURec tar = CUserMgr.getInstance().lookup( tuid );
			if( tar != null ) {
				Protocol.TCallPacket cp = new Protocol.TCallPacket();
				cp.PktKind = '\u7922';
				cp.PktSize = '\u0010';
				cp.CUID = CMyInfo._IUID;
				cp.CCID = (char)(CMyInfo._CUID & 0xff);
				cp.TUID = tar.IUID;
				cp.TCID = (char)(tar.CUID & 0xff);
				cp.Slot = 0;
				cp.ChkC = 0;
				cp.ChkS = 0;

				byte[] buff = cp.setpack( (int)cp.PktSize );
				CNetwork.getInstance().send( buff, (int)cp.PktSize );

				_isSameCondition = true;
			}
		}

		// The notice names the opponent from the user bar: white's text for stone 1, black's
		// otherwise.
		String name;
		if( CMyInfo._stone == 1 )
			name = _userBar.getWUserInfo();
		else
			name = _userBar.getBUserInfo();

		String msg = name+" ";
		msg += CUtils.localString(R.string.MSG_ONEMORE_REQUEST, "");
		CMessageBox mbox = new CMessageBox( 0, 0, msg );
		mbox.show();
	}

	//
	// public api for board zoom 
	//
	public void zoomIn() {
		// The board becomes a square of its own full width inside a scroll view that fills its
		// parent. _isZoom then lets setViewportToLastStone scroll, and the right button turns into
		// zoom-out.
		int w = _board.getBoardWidth();
		int h = w;

		_v_scroll.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) );
		_board.setLayoutParams( new FrameLayout.LayoutParams(w, h) );
		_board.refresh2();
		_board.invalidate();

		_isZoom = true;
		setRightButton( 1 );
	}

	/**
	 * Restores the board and scroll view to the screen size set in setBoard and turns the right
	 * button back into the info button.
	 */
	public void zoomOut() {
		int w = _board._screen_w;
		int h = _board._screen_h;

		_v_scroll.setLayoutParams( new LinearLayout.LayoutParams(w, h) );
		_board.setLayoutParams( new FrameLayout.LayoutParams(w, h) );
		_board.setNeedsDisplay();

		_isZoom = false;
		setRightButton( 0 );
	}

	@Override
	public void net_onOpen( int err ) {
		super.net_onOpen( err );
	}

	//
	// set informations for daeguk
	//
	public void updateDaegukSasukChk( Protocol.TGameIPacket gi ) {
		// Shows a received marking list. MoveP[0].y holds the number of marked points, which are
		// stored from index 2 on. Duplicate points are dropped through a map keyed "x_y", so each
		// point is assigned only once. The list is then copied into _gi_tmp as the base for local
		// edits.
		int vcnt = gi.MoveP[0].y;

		_board.getBoardProc().clearMarkB();

		Point p = new Point();
		HashMap<String, Point> map = new HashMap<String, Point>();
		for(int i=2 ; i<vcnt+2 ; i++) {
			int x = (int)gi.MoveP[i].x;
			int y = (int)gi.MoveP[i].y;

			String key = String.valueOf(x) + "_" + String.valueOf(y);
			if(map.containsKey(key) == false)		map.put(key, new Point(x, y));
		}

		Iterator<Map.Entry<String, Point>> it = map.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String, Point> en = it.next();
			_board.assignSasuk( en.getValue().x, en.getValue().y, p );
		}

		_board.setNeedsDisplay();
		map.clear();

		_gi_tmp.copy( gi );
	}

	//
	// auto gaega 
	//

	void sendPktGaegaOk() {
		_gend.PktKind = '\ub3c9';
		_gend.PktSize = '\f';
		_gend.IUID = CMyInfo._IUID;
		_gend.Indx = (char)(CMyInfo._stone - 1);

		byte[] buff = _gend.setpack( (int)_gend.PktSize );
		CNetwork.getInstance().send( buff, (int)_gend.PktSize );

		// 계가 요청
		Protocol.TGegaPacket gp = new Protocol.TGegaPacket();
		gp.PktKind = '\ub7fc';
		gp.PktSize = '\u0180';
		gp.IUID = CMyInfo._IUID;
		gp.Game = _gh.Game;
		gp.Mode = 0;
		gp.BTong = 0;
		gp.WTong = 0;
		gp.BTong = 0;
		gp.Indx = (byte)(CMyInfo._stone - 1);
		gp.BSize = (byte)_board.getBoardSize();
		gp.KomiP = _gh.KomiP;
		gp.KomiV = _gh.KomiV;

		gp.Black = 0;
		gp.White = 0;

		_board.setGegaBoard( gp );

		gp.Para = 0;
		gp.ChkC = 0;
		gp.ChkS = 0;

		byte[] buf = gp.setpack( (int)gp.PktSize );
		CNetwork.getInstance().send( buf, (int)gp.PktSize );
	}

	private CMessageBox _msgboxGameEnd = null;
	/**
	 * Reusable packet objects. net_handleData unpacks into them and the matching net_handleUI case
	 * reads them, so each holds only the latest packet of its kind.
	 */
	Protocol.TGameHPacket _gh = new Protocol.TGameHPacket();
	Protocol.TGEndPacket _gend = new Protocol.TGEndPacket();
	Protocol.TGameMPacket _gm = new Protocol.TGameMPacket();
	Protocol.TGameIPacket _gi = new Protocol.TGameIPacket();

	Protocol.TGameIPacket _gi_end = null;
	Protocol.TGameIPacket _gi_tmp = new Protocol.TGameIPacket();
	boolean _giLock = false;
	
	Protocol.TStopPacket _sp = new Protocol.TStopPacket();

	Protocol.TGlvlPacket _gp = new Protocol.TGlvlPacket();

	/**
	 * Chat lines buffered while the chat activity is closed, capped at 30 by addChatViewMsg, and
	 * handed to that activity through getArrChatViewMsg.
	 */
	private ArrayList<CUtils.TChatMsg> _arryChatViewMsg = new ArrayList<CUtils.TChatMsg>();

	Protocol.TMOWCPacket _cp = new Protocol.TMOWCPacket();
	Protocol.TMOLCPacket _mp = new Protocol.TMOLCPacket();
	Protocol.TCTopPacket _ct = new Protocol.TCTopPacket();

	Protocol.TMemoPacket _memop_master = new Protocol.TMemoPacket();
	/**
	 * Permission flags, reset for each game from RKind in setInfo.
	 */
	boolean _RetrOK = true;
	boolean _MemoOK = true;
	boolean _HelpOK = true;
	boolean _EvalOK = true;
	boolean _SelSOK = true;

	/**
	 * True after our own pass until the opponent plays a real move. A pass from the opponent while
	 * it is set starts counting.
	 */
	boolean _isPassMove = false;
	Protocol.TGegaPacket _gegap = new Protocol.TGegaPacket();

	/**
	 * First step of packet handling: reads the header kind and unpacks the body into the matching
	 * field. Only a few kinds act right away: mode change, timer pause or resume, echoes and
	 * replies.
	 */
	@Override
	public void net_handleData( byte[] buff ) {
		super.net_handleData( buff );

		Protocol.THeadPkt h = new Protocol.THeadPkt();
		h.unpack( buff );

		switch( h.PktKind ) {
		case '\u59e2':
			if( _memop_master != null )
				_memop_master.unpack( buff );
			break;

		// This kind sets play mode (2) directly.
		case '\u811a':
			CMyInfo._gmode = 2;
			break;

		case '\u8ceb':
		{
			Protocol.TParaPacket pp = new Protocol.TParaPacket();
			pp.unpack( buff );

			_bglvl = pp.BPara;
			_wglvl = pp.WPara;
			break;
		}

		case '\u8cff':
			_cp.unpack( buff );
			break;

		case '\u8d04':
			_mp.unpack( buff );
			break;

		// On a new game header our seat decides CMyInfo._stone: 1 for Pairs[0], 2 for Pairs[1], 0
		// for a user in neither seat.
		case '\uafd2':
			_gh.unpack( buff );

			if( CMyInfo._IUID == _gh.Pairs[0].IUID )
				CMyInfo._stone = 1;
			else if( CMyInfo._IUID == _gh.Pairs[1].IUID )
				CMyInfo._stone = 2;
			else
				CMyInfo._stone = 0;

			break;

		case '\uafd7':
			_gi.unpack( buff );
			break;

		// An incoming move ends the net check started by sendStone, since the server echoes our
		// own move as well.
		case '\uafdc':
			if( _btimer != null )
				_btimer.stopNetCheck();
			_gm.unpack( buff );
			break;

		case '\uafe1':
			_sp.unpack( buff );
			break;

		case '\uafe6':
			{
				Protocol.TRetRPacket rrp = new Protocol.TRetRPacket();
				rrp.unpack( buff );

				rrp.PktKind = '\uaff0';
				rrp.IUID = CMyInfo._IUID;
				byte[] rrpBuf = rrp.setpack( (int)rrp.PktSize );

				CNetwork.getInstance().send( rrpBuf, (int)rrp.PktSize);	
			}
			break;

		case '\ub3b0':
		case '\ub3ce':
		case '\ub3f6':
		case '\ub405':
		case '\ub40f':
			_gend.unpack( buff );
			break;

		case '\ub3b5':
		case '\ub3c4':
			_btimer.pause();
			_gend.unpack( buff );
			break;

		case '\ub3bf':
			_btimer.resume();
			break;

		// Marking updates are unpacked under the _gi lock shared with the 46050 handler and
		// onTouchStopG. They are skipped while _giLock holds.
		case '\ub3e2':
			if( !_giLock ) {
				synchronized( _gi ) {
					_gi.unpack( buff );
				}
			}
			break;

		case '\ub3e7':
			_giLock = false;
			break;

		case '\ub3ec':
			_giLock = false;
			break;

		// A final marking creates a new _gi_end and locks further updates until the 46065 dialog
		// or the onSasuk flow settles it.
		case '\ub3f1':
			_gi_end = new Protocol.TGameIPacket();
			_gi_end.unpack( buff );
			_giLock = true;
			break;

		case '\ub7fc':
			_gegap.unpack( buff );
			break;

		// Grade results after the game. A grade that differs from the one shown at game start
		// clears _isSameCondition, so onOneMore sends a call packet instead of a plain rematch.
		// Our own grade and record are also updated in CMyInfo.
		case '\ubb85':
		{
			_gp.unpack( buff );

			//
			// check glvl_info
			//
			int mylvl = 0, talvl = 0;
			if( CMyInfo._stone == 1 ) {
				mylvl = _bglvl;
				talvl = _wglvl;
			} else {
				talvl = _bglvl;
				mylvl = _wglvl;
			}

			if( CMyInfo._IUID == _gp.IUID ) {
				if( mylvl != (_gp.Glvl&0xff) )		_isSameCondition = false;

				CMyInfo._Glvl = _gp.Glvl;
				CMyInfo.updateRecord( _gp.Trgm );
			} else {
				if( talvl != (_gp.Glvl&0xff) )			_isSameCondition = false;
			}

			CMyInfo.clearGameServerIdx();

			break;
		}

		// Rematch accepted: the header is reused as a new game request. The first turn is 1 for
		// handicap games (Handi > 1) and 0 otherwise. An even game (Handi 0) swaps the seats' ids
		// and names, so colours alternate.
		case '\uc36e':
			{
			_gh.PktKind = '\uafcd';
			_gh.IUID = CMyInfo._IUID;

			if( _gh.Handi > 1 ) 	_gh.NTurn = 1;
			else					_gh.NTurn = 0;

			// even game: swap colors
			if( _gh.Handi == 0 ) {
				char t_id = _gh.Pairs[0].IUID;
				_gh.Pairs[0].IUID = _gh.Pairs[1].IUID;
				_gh.Pairs[1].IUID = t_id;

				String t_name = _gh.Pairs[0].Name;
				_gh.Pairs[0].Name = _gh.Pairs[1].Name;
				_gh.Pairs[1].Name = t_name;
			}

			byte[] sbuff = _gh.setpack( (int)_gh.PktSize );
			CNetwork.getInstance().send( sbuff, (int)_gh.PktSize );
			}
			break;

		// The disconnect-end packet also ends any running disconnect countdown.
		case '\uc378':
			_ct.unpack( buff );
			discTimerClose();
			break;

		default:		break;
		}
	}

	@Override
	public void net_handleUI( int kind ) {

		switch (kind) {
		// New header or resumed game data is ignored once the room is left (mode 1).
		case 45010:
			if( CMyInfo._gmode != 1 )
				setInfo();
			break;
		case 45015:
			if( CMyInfo._gmode != 1 )
				setGameInfo();
			break;
		case 45020:
			{
				// During analysis the real move goes to the board through onGameMove2 and the
				// clock follows the game turn, so the user's try-out position is not replaced.
				if( _board.isAnalysisMode() ) {
					_board.onGameMove2( _gm.MoveP.x, _gm.MoveP.y );

					if( _gm.MoveP.x == 0 ) {
						String lstr = CUtils.localString(R.string.MSG_TURNPASS, "");
						CMessageBox mbox = new CMessageBox( 0, 0, lstr );
						mbox.show();
					}

					_btimer.setTimeInfo( _gm.Stone+1, _gm.NTime.RTime, _gm.NTime.TickC, _gm.NTime.TickO );
					setTurn( _board.getCurTurn2() );
				} else {
					// Our own move coming back from the server only updates our clock. The board
					// already holds it from sendStone.
					if( _gm.IUID == CMyInfo._IUID ) {
						_btimer.setTimeInfo( _gm.Stone+1, _gm.NTime.RTime, _gm.NTime.TickC, _gm.NTime.TickO );
					} else {
						_board.onGameMove( _gm.MoveP.x, _gm.MoveP.y );
						_board.setNeedsDisplay();

						// An opponent pass (x 0) after our own pass starts counting. A lone pass
						// only shows a notice. A real move clears _isPassMove.
						if( _gm.MoveP.x == 0 ) {
							if( _isPassMove ) {
								sendPktGaegaOk();
							} else {
								String lstr = CUtils.localString(R.string.MSG_TURNPASS, "");
								CMessageBox mbox = new CMessageBox( 0, 0, lstr );
								mbox.show();
							}
						} else {
							if( _isPassMove )		_isPassMove = false;
							CSoundMgr.getInstance().play( 0 );
						}

						_btimer.setTimeInfo( _gm.Stone+1, _gm.NTime.RTime, _gm.NTime.TickC, _gm.NTime.TickO );
						setTurn( _board.getCurTurn() );					
						updateSeqNo();
					}					
				}
			}
			break;

		// The opponent's connection dropped. If at least one move exists a 300-second countdown
		// starts with a tick every 10 seconds, otherwise a notice says the game cannot be
		// recorded. Either way the game ends as stopped.
		case 45025:
			if( _sp.Code < '\u3a97' ) {
				int su = _board.getMaxSeqNo();
				String msg;

				if( su >= 1 ) {
					_t_disconn = 60*5;
					_timer_dis = new CTTimer();
					_timer_dis.start( 10*1000, new Runnable() {
						@Override
						public void run() {
							onTimeout();
						}
					});

					msg = CUtils.localString(R.string.MSG_DICONN_TIMEWIN, "상대방의 접속이 끊겼습니다. 5분내 접속하지 않으면 시간승 처리됩니다.");
				} else {
					msg = CUtils.localString(R.string.MSG_DICONN_NORECORD, "상대방의 접속이 끊겼습니다. 1수 미만으로 전적반영 및 이어두기 불가입니다.");
				}

				new CMessageBox( 0, 0, msg ).show();
				_cchat.chatMsg( 0, msg );

				msg = CUtils.localString(R.string.MSG_DAEGUK_STOP, "대국중단");
				gameEnd( msg );
			}
			break;

		// Ends by resignation. Indx 0 selects the white-win text and any other value the black-win
		// text. The result box stays up (no timed hide) and the record is saved after gameEnd.
		case 46000:
			{
				String gresult;
				if( _gend.Indx == 0 ) 	gresult = CUtils.localString(R.string.MSG_WHITE_BULGAE_WIN, "백 불계승");
				else					gresult = CUtils.localString(R.string.MSG_BLACK_BULGAE_WIN, "흑 불계승");

				CMessageBox mbox = new CMessageBox( 4, 0, gresult ) {
					@Override
					public void onSelect( int b ) {
					}
				};
				mbox.setBgColorAlpha( 0.35f );
				mbox.setTimeHide(false);
				mbox.show();

				gameEnd( gresult );
				saveGibo();
			}
			break;

		case 46005:
			{
				String msg = CUtils.localString(R.string.MSG_ACCEPT_GAMESTOP, "대국 중단요청을 수락하시겠습니까?");
				CMessageBox mbox = new CMessageBox( 8, 0, msg ) {
					@Override
					public void onSelect( int b ) {
						if( b == 1 ) 	_gend.PktKind = '\ub3ba';
						else {
							_gend.PktKind = '\ub3bf';
							_btimer.resume();
						}

						_gend.IUID = CMyInfo._IUID;
						_gend.Indx = (char)(CMyInfo._stone - 1);

						byte[] buff = _gend.setpack( (int)_gend.PktSize );
						CNetwork.getInstance().send( buff, (int)_gend.PktSize );
					}
				};

				mbox.show();
			}
			break;
		// Stop agreed: the game ends as a tie and is saved.
		case 46010:
			{
				String msg = CUtils.localString(R.string.MSG_GAMESTOP, "대국자의 합의로 대국이 중단되었습니다.");
				CMessageBox mbox = new CMessageBox( 0, 0, msg );
				mbox.show();

				if( _cchat != null )
					_cchat.chatMsg( 0, msg );

				String res = CUtils.localString(R.string.MSG_TIE, "무승부");
				gameEnd( res );

				saveGibo();
			}
			break;
		case 46015:
			{
				String msg = CUtils.localString(R.string.MSG_DONOT_AGREE, "상대방이 동의하지 않았습니다.");
				CMessageBox mbox = new CMessageBox( 0, 0, msg );
				mbox.show();
			}
			break;

		case 46020:
			{
				String msg = CUtils.localString(R.string.MSG_AGREE_GAEGA, "계가요청에 동의하십니까?");
				CMessageBox mbox = new CMessageBox( 8, 0, msg ) {
					@Override
					public void onSelect( int a ) {
						if( a == 1 ) {
							sendPktGaegaOk();
						} else if( a == 2 ) {
							_gend.PktKind = '\ub3ce';
							_gend.IUID = CMyInfo._IUID;
							_gend.Indx = (char)(CMyInfo._stone - 1);

							byte[] buff = _gend.setpack( (int)_gend.PktSize );
							CNetwork.getInstance().send( buff, (int)_gend.PktSize );

							if( _gend.ICnt == 2 ) {
								String msg = CUtils.localString(R.string.MSG_GAEGA_REJECT_WARNING, "2회연속 계가신청에 동의하지 않았습니다.~~");
								CMessageBox mbox = new CMessageBox( 4, 0, msg );
								mbox.setDismissTime( 10*1000/*10sec*/ );
								mbox.show();
							}
							_btimer.resume();
						}
					}
				};

				mbox.show();
			}
			break;
		// Our counting request was refused. Below three refusals the put button comes back and our
		// clock resumes, with a warning box at the second. The third is handled by 46095.
		case 46030:
			if( _gend.ICnt < 3 ) {
				updatePutStoneBtn();
				_btimer.resume();

				int stMsg;
				String msg;

				if( _gend.ICnt == 2 ) {
					stMsg = 4;
					msg = CUtils.localString(R.string.MSG_GAEGA_REJECT_WARNING, "2회연속 계가신청에 동의하지 않았습니다.~~");
				} 
				else {
					stMsg = 0;
					msg = CUtils.localString(R.string.MSG_NOAGREE, "상대방이 동의하지 않았습니다.");
				}

				CMessageBox mbox = new CMessageBox( stMsg, 0, msg );
				mbox.setDismissTime( 10*1000/*10sec*/ );
				mbox.show();
			}
			break;
		// Runs under the same lock that guards unpacking into _gi in net_handleData.
		case 46050:
			synchronized( _gi ) {
				updateDaegukSasukChk( _gi );
			}
			break;
		case 46055:
			AcceptDM();
			break;

		// Our final marking was rejected: only our own _gi_end is dropped, and marking (mode 4)
		// goes on.
		case 46060:
			if( _gi_end.IUID == CMyInfo._IUID ) _gi_end = null;
			{
				String msg = CUtils.localString(R.string.MSG_NOAGREE, "상대방이 동의하지 않았습니다.");
				CMessageBox mbox = new CMessageBox( 0, 0, msg );
				mbox.show();

				CMyInfo._gmode = 4;
			}
			break;

		// The opponent's final marking is shown only when it is not ours and our own onSasuk
		// dialog is not open. Otherwise onSasuk replays this case once its box is answered.
		case 46065:
			if( _gi_end.IUID != CMyInfo._IUID && ( _msgboxQEndDMark == null || _msgboxQEndDMark.isShow() == false ) ) {
				updateDaegukSasukChk( _gi_end );

				Point _r = _board.gaega();
				String black = CUtils.localString(R.string.MSG_BLACK, "흑");
				String white = CUtils.localString(R.string.MSG_WHITE, "백");
				String confirm = CUtils.localString(R.string.MSG_CONFIRM, "확인해 주세요.");
				String msg = black + "(" + _r.x + ") " + white + "(" + _r.y + ") " +confirm;

				CMessageBox mbox = new CMessageBox( 8, 0, msg ) {
					@Override
					public void onSelect( int a ) {
						_giLock = false;

						Protocol.TGameIPacket gi = new Protocol.TGameIPacket();
						gi.copy( _gi_end );						

						if( a == 1 ) {
							gi.PktKind = '\ub3e7';
							gi.IUID = (short)CMyInfo._IUID;
							gi.Game = (short)_gh.Game;

							byte[] buff = gi.setpack( (int)gi.PktSize );
							CNetwork.getInstance().send( buff, (int)gi.PktSize );
						} else {
							gi.PktKind = '\ub3ec';
							gi.IUID = (short)CMyInfo._IUID;
							gi.Game = (short)_gh.Game;

							byte[] buff = gi.setpack( (int)gi.PktSize );
							CNetwork.getInstance().send( buff, (int)gi.PktSize );
							
							CMyInfo._gmode = 4;
							_board.setNeedsDisplay();
							
							// On disagreement, a marking we confirmed in onSasuk while this
							// arrived is now sent as our own final marking, and the stored dialog
							// is dropped.
							if( _msgboxQEndDMark != null ) {
								gi = (Protocol.TGameIPacket)_msgboxQEndDMark.getObject();
								if( gi != null ) {
									updateDaegukSasukChk( gi );
									gi.PktKind = '\ub3f1';
									gi.PktSize = (char)((gi.MoveP[0].y+2)*2+12);
									gi.IUID = (short)CMyInfo._IUID;
									gi.Game = (short)_gh.Game;
									gi.MoveS = 0;
									gi.ChkS = 0;
									gi.ChkC = 0;

									byte[] buff2 = gi.setpack((int)gi.PktSize);
									CNetwork.getInstance().send( buff2, (int)gi.PktSize );
								}

								_msgboxQEndDMark = null;
							}
						}

						_gi_end = null;
					}
				};

				mbox.show();
			}
			break;

		// Time loss. Indx 0 selects the white-win text, otherwise black. The disconnect countdown
		// stops and the record is saved.
		case 46070:
			{
				String res;
				if( _gend.Indx == 0 )		res = CUtils.localString(R.string.MSG_WHITE_TIMEWIN, "백 시간 승");
				else						res = CUtils.localString(R.string.MSG_BLACK_TIMEWIN, "흑 시간 승");

				CMessageBox mbox = new CMessageBox( 4, 0, res ) {
					@Override
					public void onSelect( int a ) {}
				};
				mbox.show();
				gameEnd( res );

				discTimerClose();
				saveGibo();
			}
			break;

		case 46090:
			{
				String msg = CUtils.localString(R.string.MSG_NOAGREE, "상대방이 동의하지 않았습니다.");
				CMessageBox mbox = new CMessageBox( 0, 0, msg );
				mbox.show();
			}
			break;

		// Counting refused three times. The winner is reported from _gend.Indx with margin 0, and
		// the game ends as "decision pending".
		case 46095:
			{
				sendGameEnd2( _gend.Indx, 0, 46095 );
				CMyInfo._gmode = 5;

				String msg = CUtils.localString(R.string.MSG_GAEGA_REJECT_END,  "계가요청에 3회 동의하지 않아~~");
				CMessageBox mbox = new CMessageBox( 4, 0, msg );
				mbox.setDismissTime( 10*1000 );
				mbox.show();

				gameEnd( CUtils.localString(R.string.MSG_DECISION_PENDING, "판정보류") );

				saveGibo();
			}
			break;

		case 47100:
			AutoGega();
			break;

		case 46085:
			if( _gend.IUID != CMyInfo._IUID ) {
				String msg = CUtils.localString(R.string.MSG_Q_DAEGUKMODE, "대국상태로 돌아가기 요청입니다.");
				CMessageBox mbox = new CMessageBox( 16, 0, msg ) {
					@Override
					public void onSelect( int b ) {
						if( b == 1 ) {
							Protocol.THeadPacket h = new Protocol.THeadPacket();
							h.PktKind = '\uc38c';
							h.PktSize = '\b';
							h.IUID = (short)_gh.Game;

							byte[] buff = h.setpack( (int)h.PktSize );
							CNetwork.getInstance().send( buff, (int)h.PktSize );
						} else {
							_gend.PktKind = '\ub40a';
							_gend.IUID = CMyInfo._IUID;
							_gend.Indx = (char)(CMyInfo._stone - 1);

							byte[] buff = _gend.setpack( (int)_gend.PktSize );
							CNetwork.getInstance().send( buff, (int)_gend.PktSize );
						}
					}
				};

				mbox.show();
			}
			break;

		case 50025:
			{
				String name;
				if( CMyInfo._stone == 1 )
					name = _userBar.getWUserInfo();
				else
					name = _userBar.getBUserInfo();

				String msg = CUtils.localString(R.string.MSG_DAEGUK_ONEMORE, "님이 한판 더 두기를 원합니다.");
				String str = name+msg;
				if(_cchat != null)	
					_cchat.chatMsg( 0, str );

				CMessageBox mbox = new CMessageBox( 8, 0, str ) {
					@Override
					public void onSelect( int b ) {
						char tuid = _gh.Pairs[0].IUID;
						if( tuid == CMyInfo._IUID ) tuid = _gh.Pairs[1].IUID;

						Protocol.TOWPaPacket op = new Protocol.TOWPaPacket();
						op.PktSize = '\n';
						op.ICnt = 0;
						op.ChkS = 0;

						if( b == 1 ) {
							op.PktKind = '\uc36e';
							op.IUID = CMyInfo._IUID;
							op.Para = tuid;
						} else {
							op.PktKind = '\u7d32';
							op.IUID = tuid;
							op.Para = CMyInfo._IUID;
						}

						byte[] buff = op.setpack( (int)op.PktSize );
						CNetwork.getInstance().send( buff, (int)op.PktSize );
					}
				};

				mbox.show();
			}
			break;

		// Final ruling after a disconnect: Winer 0 is a tie, 1 a black time win, anything else a
		// white time win. Both players' names are quoted.
		case 50040:
			{
				discTimerClose();

				String b = _ct.Pairs[0].Name;
				String w = _ct.Pairs[1].Name;

				String res;
				if( _ct.Winer == 0 )		res = CUtils.localString(R.string.MSG_TIE, "무승부");
				else if( _ct.Winer == 1 )	res = CUtils.localString(R.string.MSG_BLACK_TIMEWIN, "흑 시간 승");
				else						res = CUtils.localString(R.string.MSG_WHITE_TIMEWIN, "백 시간 승");

				String msg = CUtils.localString(R.string.MSG_BLACK, "흑") + ":" + b + ", "
						+ CUtils.localString(R.string.MSG_WHITE, "백") + ":" + w + " "
						+ CUtils.localString(R.string.MSG_DAEGUK_IS, "대국은") + " " + res
						+ CUtils.localString(R.string.MSG_DAEGUK_DONE, "로 처리되었습니다.");
				new CMessageBox( 0, 0, msg ).show();

				gameEnd( res );
				saveGibo();
			}
			break;

		// Free-text chat. The nickname is shown when the sender's language matches ours, the
		// account name otherwise, followed by the grade in brackets.
		case 36095:
			{
				String name;
				if( CMyInfo._dbi.Lang == _cp.Lang ) 	name = _cp.Nick;
				else									name = _cp.Name;
				String lvl = CUtils.glvl2str( _cp.Glvl&0xff );

				String head = name + " [" + lvl + "]";
				String body = _cp.Text;

				// Goes to the open chat activity, or is buffered for it when it is closed.
				if( _chatView != null )		_chatView.setMessage( head, body );
				else						addChatViewMsg( head, body );
					
				if( CSetting.isShowChatMsg() ) {
					if(_cchat != null)
						_cchat.setMessage( head, body );

					if( _cchat.getVisibility() == View.GONE && _bEnableChatMalPungsun ) {
						CNotiMgr.getInstance().open(_tbox_layout, head + " : " + body);
					}
				}
			}
			break;


		// Canned chat: the text is looked up in the local DB by code instead of being carried in
		// the packet.
		case 36100:
			{
				String name;
				if( CMyInfo._dbi.Lang == _mp.Lang ) 	name = _mp.Nick;
				else									name = _mp.Name;
				String lvl = CUtils.glvl2str( _mp.Glvl&0xff );

				String head = name + " [" + lvl + "]";
				String body = CDBHandler.getInstance().querySentense( _mp.Code, 9, 0 );

				if( _chatView != null )		_chatView.setMessage( head, body );
				else						addChatViewMsg( head, body );	

				if( CSetting.isShowChatMsg() ) {
					if(_cchat != null)
						_cchat.setMessage( head, body );
					
					if( _cchat.getVisibility() == View.GONE && _bEnableChatMalPungsun ) {
						CNotiMgr.getInstance().open(_tbox_layout, head + " : " + body);
					}
				}
			}
			break;

		// Grade reply: refreshes the user bar names and grades that setInfo had to leave unknown.
		case 36075:
			{
				String bname = _bnick;
				String wname = _wnick;

				if( bname == null )		bname = _bname;
				if( wname == null )		wname = _wname;

				_bnameUI = bname;
				_wnameUI = wname;				
				
				String usr = bname + " " + CUtils.glvl2str( _bglvl );
				_userBar.setBUserInfo( usr );

				usr = wname + " " + CUtils.glvl2str( _wglvl );
				_userBar.setWUserInfo( usr );
			}
			break;

		// Master message: shown only when the sender is in the user cache, marked as master in
		// both chat views, and popped up when the chat is hidden and the pop-up is enabled.
		case 23010:
			if( _memop_master != null ) {
				String name;				
				Protocol.TMODURec op = CUserMgr.getInstance().lookup( _memop_master.SUID );

				if( op != null ) {
					name = op.Name;
					String body = _memop_master.Content; 

					if( _chatView != null )		_chatView.setMasterMessage( name, body );
					else						addChatViewMsg( name, body, CUtils.TChatMsg.MASTER );
					
					if( _cchat != null )
						_cchat.chatMsg( 3, "[" + name + "] " + body );
					
					if( _cchat.getVisibility() == View.GONE && _bEnableChatMalPungsun ) {  
						CNotiMgr.getInstance().open(_tbox_layout, "### [" + name + "] " + body, 32768);
					}
				}
			}
			
			break;
		default:	break;
		}
	}

	/**
	 * Seconds left in the disconnect countdown, counted down by 10 per tick. 0 means no countdown,
	 * which onOneMore also checks.
	 */
	CTTimer _timer_dis = null;
	int _t_disconn = 0;
	/**
	 * Each 10-second tick subtracts 10 and shows the time left. Example: 300 becomes 290, shown as
	 * 4 minutes 50 seconds. Once fewer than 10 seconds remain, the countdown closes without a
	 * notice.
	 */
	public void onTimeout() {
		if( _t_disconn != 0 ) {
			if(_t_disconn < 10) {
				discTimerClose();
			} else {
				_t_disconn -= 10;
				int min = _t_disconn/60;
				int sec = _t_disconn%60;
				String msg1 = CUtils.localString(R.string.RUL_BASET_0, "분");
				String msg2 = CUtils.localString(R.string.MSG_WIN_TIMEOVER, "초내에 상대가 접속하지 않으면 중단대국이 시간승 처리됩니다.");
				String msg3 = CUtils.localString(R.string.MSG_ABOUT, "약");
				String str = msg3+" "+min+msg1+sec+msg2+".";
				CMessageBox mbox = new CMessageBox( 0, 0, str );
				mbox.show();
			}
		}
	}

	/**
	 * Stops the disconnect countdown and resets its seconds, so onOneMore works again.
	 */
	void discTimerClose() {
		_t_disconn = 0;
		if( _timer_dis != null ) {
			_timer_dis.stop();
			_timer_dis = null;
		}
	}

	public ArrayList<CUtils.TChatMsg> getArrChatViewMsg() {
		return _arryChatViewMsg;
	}

	/**
	 * Keeps only the 30 newest lines: adding the 31st drops the oldest.
	 */
	void addChatViewMsg(String head, String body) {
		CUtils.TChatMsg c = new CUtils.TChatMsg(head, body);
		_arryChatViewMsg.add(c);

		if( _arryChatViewMsg.size() > 30 )		_arryChatViewMsg.remove(0);
	}

	void addChatViewMsg(String head, String body, int mode) {
		CUtils.TChatMsg c = new CUtils.TChatMsg(head, body, mode);
		_arryChatViewMsg.add(c);

		if( _arryChatViewMsg.size() > 30 )		_arryChatViewMsg.remove(0);
	}

	/**
	 * In zoom, scrolls the view so the last played stone is visible.
	 */
	void setViewportToLastStone() {
		if( _isZoom ) {
			CBoardProc.TMoveRec mr = _board.getLastStone();
			if( mr != null ) {
				Point _p = _board.setViewport( new Point(mr.px, mr.py) );
				scrollTo( _p.x, _p.y );
			}
		}
	}

	//
	// override 
	//
	@Override
	public void time_onUpdate( int t, String s, String c ) {
		// The tick-counter value comes from black's or white's field according to t (1 or 2). The
		// clock icon shows only while that side counts down.
		super.time_onUpdate( t, s, c );

		int ticko = ( t == 1 ) ? _btimer._BTicO : _btimer._WTicO;
		_userBar.setTickC( t, ticko );
		_userBar.setTimeInfo( t, s+" "+c );

		if( _btimer.isCountDown( t ) )			_userBar.showClock( t );
		else									_userBar.hideClock();
	}

	@Override
	public void time_onTimeover() {	
		super.time_onTimeover();

		Protocol.TGEndPacket ge = new Protocol.TGEndPacket();
		ge.PktKind = '\ub3f6';
		ge.PktSize = '\f';
		ge.IUID = CMyInfo._IUID;
		ge.Game = _gh.Game;
		ge.Indx = (char)(CMyInfo._stone - 1);

		byte[] buff = ge.setpack(ge.PktSize);
		CNetwork.getInstance().send( buff, ge.PktSize );
	}

	/**
	 * The countdown number is also passed to the sound manager as the sound to play.
	 */
	@Override
	public void time_onCountdown( int t, int count ) {
		super.time_onCountdown( t, count );
		
		CSoundMgr.getInstance().play( count );		

		_userBar.runClock( count );
	}

	/**
	 * While a countdown runs, the scheduler uses its longer ping time; time_stopCountdown turns it
	 * back.
	 */
	@Override
	public void time_startCountdown( int t ) {
		super.time_startCountdown( t );
		
		CScheduler.getInstance().setPingMaxTime( true );
	}

	@Override
	public void time_stopCountdown() {
		super.time_stopCountdown();

		CScheduler.getInstance().setPingMaxTime( false );
	}

	/**
	 * Reports our clock for turn t, sent zero-based (t 1 goes as 0), with packet size 16.
	 */
	@Override
	public void time_onSendMyTime( int t, Protocol.TTimeInfo ti ) {
		super.time_onSendMyTime( t, ti );

		Protocol.TTimePacket tp = new Protocol.TTimePacket();
		tp.PktKind = '\uc364';
		tp.PktSize = '\u0010';
		tp.IUID = (short)CMyInfo._IUID;
		tp.Game = (short)_gh.Game;
		tp.Turn = (char) (t - 1);
		tp.Time.RTime = ti.RTime;
		tp.Time.TickC = ti.TickC;
		tp.Time.TickO =ti.TickO;

		byte[] b = tp.setpack( tp.PktSize );
		CNetwork.getInstance().send( b, tp.PktSize );		
	}
	
	/**
	 * Overlay after the board draw. The reserve stone shows in play or whenever the put-button
	 * setting is on, marked dead stones in mode 5, and the cursor in analysis.
	 */
	@Override
	public void board_onDraw( Canvas c ) {		
		int mode = CMyInfo._gmode;
		if( mode == 2 || CSetting.isDaegukPutBtn()  )
			_board.drawReservedStone( c );
		
		if( mode == 5 )
			_board.drawMarkedSasuks( c );
		
		if( _board.isAnalysisMode() )
			_board.drawCursor( c );
	}
	
	/**
	 * Scrolls the two views separately, so one diagonal drag moves both.
	 */
	public void scrollBy( int dx, int dy ) {
		_h_scroll.smoothScrollBy( dx, 0 );
		_v_scroll.smoothScrollBy( 0, dy );		
	}

	/**
	 * Runs later through the global handler instead of inside the caller. Callers such as onTouch
	 * can then call zoomIn first and scroll to the point it returned.
	 */
	public void scrollTo( final int x, final int y ) {
		COroBaduk.__gHandler.post(new Runnable() {
			@Override
			public void run() {
				_h_scroll.scrollTo( x, 0 );
				_v_scroll.scrollTo( 0, y );
				_board.setNeedsDisplay();
			}
		});
	}

	public CChatView getChatView() {
		return _chatView;
	}

	public void setChatView( CChatView view ) {
		_chatView = view;
	}

	/**
	 * Touch anchors: _touch_p1 is where a tap started, in board coordinates; canTouch compares it
	 * with the release point.
	 */
	Point _anchor1, _anchor2, _touch_p1, _touch_p2;
	CTTimer _atimer;
	CBTimer _btimer = null;
	/**
	 * Slider position of the last seek, in moves; -1 until the first seek.
	 */
	int _prevSlidePos = -1;

	/**
	 * Per-side game data from setInfo. The *UI names are the displayed ones that saveGibo writes;
	 * _brpnt and _wrpnt go into the appeal packet.
	 */
	int		_blang, _bglvl;
	String	_bname, _bnick, _bnameUI = "";
	int		_wlang, _wglvl;
	String	_wname, _wnick, _wnameUI = "";
	int		_brpnt, _wrpnt;
	/**
	 * Command bar slot indices, which depend on which toolbar is shown.
	 */
	int		_b_analysis, _b_estimate, _b_susun_move;

	boolean			_isZoom = false;
	boolean			_isActive = false;
	/**
	 * Cleared when a grade changes after the game; decides the rematch path in onOneMore.
	 */
	boolean			_isSameCondition = true;
	/**
	 * Number of analysis entries, checked by canAccess2(12, …) and reset for each game.
	 */
	int				_self_put_count = 0;
	int				_sav_prev_gmode = 0;		// 이어두기할때 체크

	/**
	 * Bar heights saved on the first changeChatMode call; -1 until then.
	 */
	int _naviBar_height = -1;
	int _userBar_height = -1;

	String _gresult = "";

	CGibo		_sgibo = new CGibo();

	/**
	 * The marking confirmation box from onSasuk. It also carries our confirmed marking packet
	 * until 46065 uses or drops it.
	 */
	private CMessageBox _msgboxQEndDMark = null;
	
	//
	// touch handling
	//
	boolean _isChkCursorMove = false;
	/**
	 * When true, a re-enabled put button puts the cursor on the last stone; otherwise on the
	 * previously saved position.
	 */
	boolean _isRvStLastPos = true;
	/**
	 * True until the first put-button enable of a game, which centres the cursor. setInfo sets it
	 * again.
	 */
	boolean _putStoneBtnfirst = true;
	Point	_downPoint	= new Point();
	Point	_curPointT	= new Point();
	/**
	 * Set by a two-finger zoom and cleared by an up event with one pointer, so a pinch zooms once
	 * and does not scroll while fingers remain.
	 */
	boolean _bNowTTZoom = false;
	Point	_pntTT = new Point();
	
	/**
	 * Always consumes the event. Two fingers with the two-finger zoom setting zoom at the first
	 * finger. Single-finger events scroll, move the put-button cursor, or act on release according
	 * to the mode.
	 */
	@Override
	public boolean onTouch( View v, MotionEvent event ) {
		Point _p6 = null;
		
		int touch_n = event.getPointerCount();
		if( touch_n > 1 && CSetting.isTTZoom() && !_bNowTTZoom ) {
			_pntTT.x = (int)event.getX(0);
			_pntTT.y = (int)event.getY(0);
			_p6 = _board.prepareZoomIn(_pntTT);
			if(_p6 != null) {
				zoomIn();
				scrollTo(_p6.x, _p6.y);
			}

			_bNowTTZoom = true;
		}
		else {
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Raw screen coordinates drive scrolling. View coordinates plus the horizontal
					// scroll offset give board positions.
					_downPoint.x = (int)event.getRawX();
					_downPoint.y = (int)event.getRawY();

					_anchor1.x = (int)event.getX(0);
					_anchor1.y = (int)event.getY(0);
					_touch_p1.x = _anchor1.x;
					_touch_p1.y = _anchor1.y;
					
					if( isPutBtnMode() ) {
						if( isSettingZoomIn() ) {
							_curPointT.x = (int)event.getX(0)+_h_scroll.getScrollX();
							_curPointT.y = (int)event.getY(0);
							onTouchPutG_putStoneBtn( _curPointT, event );
						} else {
							_curPointT.x = (int)event.getX(0)+_h_scroll.getScrollX();
							_curPointT.y = (int)event.getY(0);
							_touch_p1.x += _h_scroll.getScrollX();
							onTouchPutG_putStoneBtn( _curPointT, event );
						}
					}
				
				break;
				
				// Drag scrolling uses raw coordinates. Moves outside the board size, or within a
				// quarter cell of the last point (10 px for a 40 px cell), are ignored, so small
				// jitter does not scroll.
				case MotionEvent.ACTION_MOVE:
					_curPointT.x = (int)event.getRawX();
					_curPointT.y = (int)event.getRawY();
				
					// PutBtn Mode
					if( isPutBtnMode() ) {
						if( isSettingZoomIn() ) {						
							if( _curPointT.x < 0 || _curPointT.x > _board.getBoardWidth() || _curPointT.y < 0 || _curPointT.y > _board.getBoardHeight() ) {
								break;
							}
							
							int x = _downPoint.x - _curPointT.x;
							int y = _downPoint.y - _curPointT.y;
							
							int cell = _board.getCurrentCell() / 4;
							if( Math.abs(x) <= cell && Math.abs(y) <= cell )
								break;
							
							if( !_bNowTTZoom )
								scrollBy( x, y );
							
							// The reference point follows each applied scroll, so the next delta
							// is measured from here.
							_anchor1.x = _curPointT.x;
							_anchor1.y = _curPointT.y;
							_downPoint.x = _curPointT.x;
							_downPoint.y = _curPointT.y;						

						} else {							
							// Without zoom, dragging in put-button mode moves the cursor instead
							// of scrolling.
							_anchor2.x = (int)event.getX(0);
							_anchor2.y = (int)event.getY(0);
							onTouchPutG_putStoneBtn( _anchor2, event);
						}
					}else {					
						if( _curPointT.x < 0 || _curPointT.x > _board.getBoardWidth() || _curPointT.y < 0 || _curPointT.y > _board.getBoardHeight() ) {
							break;
						}
						
						int x = _downPoint.x - _curPointT.x;
						int y = _downPoint.y - _curPointT.y;
						
						int cell = _board.getCurrentCell() / 4;
						if( Math.abs(x) <= cell && Math.abs(y) <= cell )
							break;
						
						if( !_bNowTTZoom )
							scrollBy( x, y );
						
						_anchor1.x = _curPointT.x;
						_anchor1.y = _curPointT.y;
						_downPoint.x = _curPointT.x;
						_downPoint.y = _curPointT.y;
					}					
					break;
					
					// Release acts by mode: place or move the cursor in play, mark in mode 4,
					// navigate or analyse in modes 3 and 5.
					case MotionEvent.ACTION_UP:
						if( event.getPointerCount() == 1 )
							_bNowTTZoom = false;

						_curPointT.x = (int)event.getX(0)+_h_scroll.getScrollX();
						_curPointT.y = (int)event.getY(0);
						_touch_p1.x += _h_scroll.getScrollX();
					
						if( CMyInfo._gmode == 2 ) {
							if( isPutBtnMode() ) {						
								if( !isSettingZoomIn() ) {
									onTouchPutG_putStoneBtn( _curPointT, event);
								}
							} else {
								onTouchPlayG( _curPointT );
							}								
						} else if( CMyInfo._gmode == 4 ) {
							onTouchStopG( _curPointT );
						} else if( CMyInfo._gmode == 5 ||  CMyInfo._gmode == 3 ) {
							if( isPutBtnMode() && _board.isAnalysisMode() ) {						
								if( !isSettingZoomIn() ) {
									onTouchPutG_putStoneBtn( _curPointT, event);
								}
								
							} else {
								onTouchEnded( _curPointT );
							}
						}
					break;				
			}
		}
		
		return true;
	}
	
	/**
	 * Moves the put-button cursor. With zoom the cursor jumps to the touched cell. Otherwise a tap
	 * moves it to the tapped cell and a drag moves it by the cells crossed: cursor (10,10) and a
	 * drag from (4,4) to (6,5) give (12,11). Invalid cells change nothing on the board.
	 */
	void onTouchPutG_putStoneBtn( Point curPoint, MotionEvent event ) {
		if( CMyInfo._gmode == 2 || _board.isAnalysisMode()) { 
			Point	p = _board.cvtPixToIdx( curPoint );
			
			if( isSettingZoomIn() ) { 
				_pntSavCursor.x = p.x;
				_pntSavCursor.y = p.y;
			} else {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The drag flag is set only once the finger leaves its first cell, so a small
					// wobble still counts as a tap.
					_isChkCursorMove = false;
					
					_pntSavCursorTDown.x = p.x;
					_pntSavCursorTDown.y = p.y;

					_pntSavCursorTMove.x = p.x;
					_pntSavCursorTMove.y = p.y;
					break;
					
				case MotionEvent.ACTION_UP:
					if( _isChkCursorMove == false ) 
						_pntSavCursor = p;
					break;
					
				case MotionEvent.ACTION_MOVE:
					// drag moves the cursor relative to its current position
					if( _isChkCursorMove ) {
						_pntSavCursor.x = _board.getPntReserveStone().x;
						_pntSavCursor.y = _board.getPntReserveStone().y;
						
						_pntSavCursor.x += p.x - _pntSavCursorTMove.x;
						_pntSavCursor.y += p.y - _pntSavCursorTMove.y;
						
					} else if( !_pntSavCursorTDown.equals(p.x, p.y) ) {
						_isChkCursorMove = true;
					}
					
					_pntSavCursorTMove.x = p.x;
					_pntSavCursorTMove.y = p.y;
					break;
				}
			}
			
			// The reserve stone is drawn only for a valid cell and only on our turn or in
			// analysis.
			if( !_board.getBoardProc().isValidXY( _pntSavCursor.x, _pntSavCursor.y ) )
				return;
			
			if( isDaegukMyTurn() || _board.isAnalysisMode() ) {
				_board.putReserveStone_putStoneBtn( _pntSavCursor );
				_board.setNeedsDisplay();
			}	
		}		
	}
	
	/**
	 * Tap in play. bPut decides between acting on the tap and zooming in first: with the Japanese
	 * language setting it follows the board's zoom state, otherwise the zoom setting turns it off.
	 */
	void onTouchPlayG( Point curPoint ) {
		boolean bPut;
		if( CSetting.getLang() == CSetting.eLang.LANG_JP )
			bPut = _board.isZoomIn();
		else {
			if( CSetting.isZoomIn() )	bPut = false;
			else						bPut = true;
		}
		
		if( bPut ) {
			if( _board.canTouch( _touch_p1, curPoint ) ) {
				Point	_p = _board.cvtPixToIdx( curPoint );
				if( _board.getBoardProc().isValidXY( _p.x, _p.y ) ) {
					if( _board.isAnalysisMode() ) {		// Analysis Mode
						if( _board.isLastStone(_p) ) {
							onBack();
							if(_board.prepareZoomOut())
								zoomOut();
						} else {
							if( _board.putStone(_p) ) {
								_board.setNeedsDisplay();
								CSoundMgr.getInstance().play( 0 );

								if(_board.prepareZoomOut())
									zoomOut();
							}
						}
					} else {	// Play Mode
						if( isDaegukMyTurn() ) {
							// In play the board first accepts the reserve stone. Only then is the
							// stone placed, sent and the turn advanced; a rejected reserve only
							// redraws.
							if(_board.putReserveStone( _p )) {
								if(_board.putStone(_p)) {
									clearReserveStone();
									_board.setNeedsDisplay();
									CSoundMgr.getInstance().play( 0 );

									sendStone( _p, CMyInfo._stone, _board.getSeqNo() );
									setTurn( _board.getCurTurn() );
									updateSeqNo();

									if(_board.prepareZoomOut())
										zoomOut();

								}
							}else
								_board.setNeedsDisplay();
						}
					}
				}
			}
		} else {
			// The zoom branch zooms toward the tap, and outside analysis only on our turn. A
			// cleared zoom setting cancels it.
			if( _board.isAnalysisMode() ) {
				Point _p = _board.prepareZoomIn( curPoint );
				if( !CSetting.isZoomIn() )	_p = null;
				if(_p != null) {
					zoomIn();
					scrollTo(_p.x, _p.y);
				}
			} else {
				if( isDaegukMyTurn() ) {
					Point _p = _board.prepareZoomIn( curPoint );
					if( !CSetting.isZoomIn() )	_p = null;
					if(_p != null) {
						zoomIn();
						scrollTo(_p.x, _p.y);
					}
				}
			}
		}
	}
	
	void onTouchStopG( Point curPoint ) {
		if( !_giLock ) {
			boolean	bPut;
			if( CSetting.getLang() == CSetting.eLang.LANG_JP )
				bPut = _board.isZoomIn();
			else {
				if( CSetting.isZoomIn() ) 	bPut = false;
				else						bPut = true;
			}
			
			if( bPut ) {
				if( _board.canTouch( _touch_p1, curPoint ) ) {
					Point	_p = _board.cvtPixToIdx( curPoint );
					if( _board.getBoardProc().isValidXY( _p.x, _p.y ) ) {
						int stone = _board.getStoneXY( _p );
						if( stone < 0 )		return;
						
						synchronized( _gi ) {
							boolean inskey = true;
							
							// an already marked point is being unmarked
							int markv = _board.getBoardProc().getMarkV( _p.x, _p.y );
							// These mark values mean the point is already marked, so this touch
							// removes it from the list.
							if( markv == 650 || markv == 651 || markv == 652 ) {
								inskey = false;
							}
							
							Point kp = new Point(0,0);
							int res = _board.assignSasuk( _p.x, _p.y, kp );
							if(res < 0) return;
							
							_board.setNeedsDisplay();

														
							// assignSasuk may report a key point for the group. With none (0,0)
							// the touched point is used.
							if( kp.x == 0 && kp.y == 0) {
								kp.x = _p.x;
								kp.y = _p.y;
							}

							// List layout: MoveP[0].x is 1 for an add and 2 for a removal,
							// MoveP[0].y is the count, MoveP[1] is the changed point, and entries
							// start at index 2.
							int vy = (int)_gi_tmp.MoveP[0].y;
							if( inskey == false ) {
								_gi_tmp.MoveP[0].x = 2;
								_gi_tmp.MoveP[0].y = (byte)(vy-1);

								_gi_tmp.MoveP[1].x = (byte)kp.x;
								_gi_tmp.MoveP[1].y = (byte)kp.y;

								// Removal closes the gap: list (3,4),(5,6),(7,8) with (5,6)
								// removed becomes (3,4),(7,8) with count 2. A point not in the
								// list only lowers the count.
								boolean found = false;
								int i;
								for(i=2 ; i<vy+2 ; i++) {
									if( kp.x == _gi_tmp.MoveP[i].x && kp.y == _gi_tmp.MoveP[i].y ) {
										found = true;
										break;
									}
								}

								if( found ) {
									_gi_tmp.MoveP[i].x = 0;
									_gi_tmp.MoveP[i].y = 0;
									for( int j=i ; j<vy+2-1 ; j++ ) {
										_gi_tmp.MoveP[j].x = _gi_tmp.MoveP[j+1].x;
										_gi_tmp.MoveP[j].y = _gi_tmp.MoveP[j+1].y;

										_gi_tmp.MoveP[j+1].x = 0;
										_gi_tmp.MoveP[j+1].y = 0;
									}
								}
							} else {
								_gi_tmp.MoveP[0].x = 1;
								_gi_tmp.MoveP[0].y = (byte)(vy+1);

								_gi_tmp.MoveP[1].x = (byte)kp.x;
								_gi_tmp.MoveP[1].y = (byte)kp.y;

								// Adding appends at index count+2.
								_gi_tmp.MoveP[vy+2].x = (byte)kp.x;
								_gi_tmp.MoveP[vy+2].y = (byte)kp.y;
							}

							_gi_tmp.PktKind = '\ub3e2';
							_gi_tmp.PktSize = (char)((_gi_tmp.MoveP[0].y+2)*2+12);
							_gi_tmp.IUID = (short)CMyInfo._IUID;
							_gi_tmp.Game = (short)_gh.Game;
							// MoveS is 0 when the touched stone is 1 and 1 otherwise.
							if( stone == 1 )		_gi_tmp.MoveS = 0;
							else					_gi_tmp.MoveS = 1;
							_gi_tmp.ChkS = 0;
							_gi_tmp.ChkC = 0;

							byte[] buff = _gi_tmp.setpack( (int)_gi_tmp.PktSize );
							CNetwork.getInstance().send( buff, (int)_gi_tmp.PktSize );
						}

						if( _board.prepareZoomOut() )		zoomOut();
					}
				}
			} else {
				Point	_p = _board.prepareZoomIn( curPoint );
				if( CSetting.isZoomIn() == false )		_p = null;
				if(_p != null) {
					zoomIn();
					scrollTo(_p.x, _p.y);
				}
			}
		}
	}
	
	/**
	 * Release after the game. Where tapping acts, it plays try-out moves in analysis or steps
	 * forward; elsewhere it steps forward, or zooms in during analysis.
	 */
	void onTouchEnded( Point curPoint ) {
		boolean bPut;
		if( CSetting.getLang() == CSetting.eLang.LANG_JP )
			bPut = _board.isZoomIn();
		else {
			if( CSetting.isZoomIn() )	bPut = false;
			else						bPut = true;
		}
		
		if( bPut ) {
			if( _board.canTouch( _touch_p1, curPoint ) ) {
				Point _p = _board.cvtPixToIdx( curPoint );
				if( _board.getBoardProc().isValidXY( _p.x, _p.y ) ) {
					if( _board.isAnalysisMode() ) {		// Analysis Mode
						if( _board.isLastStone(_p) ) {
							onBack();
							if(_board.prepareZoomOut())
								zoomOut();
						} else {
							if( _board.putStone(_p) ) {
								_board.setNeedsDisplay();
								CSoundMgr.getInstance().play( 0 );

								if(_board.prepareZoomOut())
									zoomOut();
							}
						}
					} else {		// Navigation Mode
						onFore();
					}
				}
			} else  {		// Navigation Mode
				onFore();
			}
		} else {
			if( _board.isAnalysisMode() ) {
				Point _p = _board.prepareZoomIn( curPoint );
				if( CSetting.isZoomIn() == false )		_p = null;
				if(_p != null) {
					zoomIn();
					scrollTo(_p.x, _p.y);
				}
			} else {
				onFore();
			}
		}
	}
	
	
	/**
	 * True when neither zoom nor put-button setting is on; otherwise it follows the board's raw
	 * zoom state.
	 */
	private  boolean isSettingZoomIn() {
		return ( (!CSetting.isZoomIn() && !CSetting.isDaegukPutBtn()) ? true : _board.isZoomIn_raw() );
	}

	
	/**
	 * Cell where the current put-button touch started and where it was last seen, used to measure
	 * drags.
	 */
	Point _pntSavCursorTDown = new Point();
	Point _pntSavCursorTMove = new Point();

	/**
	 * Applies automatic counting. Dead stones are added to each side's territory, komi decides
	 * winner and margin, the result is reported, and the game ends and is saved.
	 */
	public void AutoGega() {
		CMyInfo._gmode = 5;

		_board.drawAutoGegaResult( _gegap );
		
		if( _cchat != null ) {
			_cchat.chatMsg( 2, CUtils.localString(R.string.MSG_DAEGUK_END, "대국이 종료되었습니다.") );
			_cchat.chatMsg( 2, CUtils.localString(R.string.MSG_GAEGA_DOING, "계가 중입니다.") );
		}
		
		String black = CUtils.localString(R.string.MSG_BLACK, "흑");
		String white = CUtils.localString(R.string.MSG_WHITE, "백");
		String nwin = CUtils.localString(R.string.MSG_N_WIN, "집 승");
		String tie = CUtils.localString(R.string.MSG_TIE, "무승부");

		Point sasuk = _board.getSasukCount();
		int bs = _gegap.Black + sasuk.x;
		int ws = _gegap.White + sasuk.y;

		// Komi is KomiV plus one half. Example: KomiV 6, KomiP 0, black 50, white 40: diff = 50-46
		// = 4, black wins, and the decrement gives "3.5" (50 against 46.5).
		int diff;
		if( _gh.KomiP == 0 )		diff = bs - (_gh.KomiV+ws);
		else						diff = (_gh.KomiV+bs) - ws;

		int winner;
		if( diff > 0 ) {
			winner = 1;
			if( _gh.KomiV > 0 && _gh.KomiP == 0 )			diff--;
		} else if( diff == 0 ) {
			// A tie on whole points with komi goes to the side that gets komi. Only a komi-less
			// game can end as a draw (winner 3).
			if( _gh.KomiV > 0 ) {
				if( _gh.KomiP == 0 )			winner = 2;
				else							winner = 1;
			} else
				winner = 3;
		} else {
			winner = 2;
			diff *= -1;
			if( _gh.KomiV > 0 && _gh.KomiP == 1 )		diff--;
		}

		String res;
		if( winner == 3 )	res = tie;
		else {
			String who;
			if( winner == 1 )		who = black;
			else					who = white;

			if( _gh.KomiV > 0 ) {
				if( CMyInfo._edition == 3 )		res = who + " wins by " + diff + ".5points!";
				else							res = who + " " + diff + ".5" + nwin + "!";
			} else {
				if( CMyInfo._edition == 3 )		res = who + " wins by " + diff + "points!";
				else							res = who + " " + diff + nwin + "!";
			}
		}

		// Reported through sendGameEnd2, so only the black side sends, and the kind 47100 gives
		// WKind 3.
		sendGameEnd2( winner, diff, 47100 );

		String msg = white+"("+ws+") : "+black+"("+bs+") >> "+res;
		// Closing the box or choosing in it drops the reference. Choosing also enters mode 3, so
		// later navigation does not rewind to the first move.
		_msgboxGameEnd = new CMessageBox( 4, 0, msg ) {
			@Override
			public void onSelect( int b ) {
				_msgboxGameEnd = null;
				CMyInfo._gmode = 3;
			}

			@Override
			public void onClose() {
				_msgboxGameEnd = null;
				_board.setNeedsDisplay();
				super.onClose();
			}
		};

		_msgboxGameEnd.setTimeHide(false);
		_msgboxGameEnd.setPosBottom(true);
		_msgboxGameEnd.setBgColorAlpha( 0.35f );
		_msgboxGameEnd.show();

		gameEnd( res );
		saveGibo();
	}

	/**
	 * Applies the agreed marking result. Same komi rule as AutoGega, but the scores come straight
	 * from the board's evaluation and are reported through sendGameEnd.
	 */
	public void AcceptDM() {
		Point _r = _board.getEvalResult();

		String black = CUtils.localString(R.string.MSG_BLACK, "흑");
		String white = CUtils.localString(R.string.MSG_WHITE, "백");
		String nwin = CUtils.localString(R.string.MSG_N_WIN, "집 승");
		String tie = CUtils.localString(R.string.MSG_TIE, "무승부");

		int bs = _r.x;
		int ws = _r.y;

		int diff;
		if( _gh.KomiP == 0 )		diff = bs - (_gh.KomiV+ws);
		else						diff = (_gh.KomiV+bs) - ws;

		int winner;
		if( diff > 0 ) {
			winner = 1;
			if( _gh.KomiV > 0 && _gh.KomiP == 0 )			diff--;
		} else if( diff == 0 ) {
			if( _gh.KomiV > 0 ) {
				if( _gh.KomiP == 0 )			winner = 2;
				else							winner = 1;
			} else
				winner = 3;
		} else {
			winner = 2;
			diff *= -1;
			if( _gh.KomiV > 0 && _gh.KomiP == 1 )		diff--;
		}

		String res;
		if( winner == 3 )	res = tie;
		else {
			String who;
			if( winner == 1 )		who = black;
			else					who = white;

			if( _gh.KomiV > 0 ) {
				if( CMyInfo._edition == 3 )		res = who + " wins by " + diff + ".5points!";
				else							res = who + " " + diff + ".5" + nwin + "!";
			} else {
				if( CMyInfo._edition == 3 )		res = who + " wins by " + diff + "points!";
				else							res = who + " " + diff + nwin + "!";
			}
		}

		sendGameEnd( winner, diff );

		String msg = black+"("+_r.x+") "+white+"("+_r.y+") >> "+res;
		CMessageBox mbox = new CMessageBox( 4, 0, msg ) {
			@Override
			public void onSelect( int b ) {
			}
		};

		mbox.show();
		gameEnd( res );

		saveGibo();
	}

	/**
	 * When the connection closes, the left button leaves the room, and a game still in play goes
	 * to marking (mode 4) with the clocks stopped.
	 */
	@Override
	public void net_onClose() {
		super.net_onClose();

		setExitButton();

		if( CMyInfo._gmode == 2 )
			gameStop();				
	}

	/**
	 * On a forced close, timers stop, the room is left (mode 1) and this screen and the chat
	 * screen close.
	 */
	@Override
	public void net_onCloseForcibly() {
		super.net_onCloseForcibly();

		stopAuto();
		discTimerClose();
		_btimer.stop();

		CMyInfo._gmode = 1;
		if(_chatView != null){
			_chatView.finish();
		}
		finish();
	}
}

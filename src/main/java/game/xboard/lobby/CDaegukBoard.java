/*
 * Runs the screen for a live Go game against one opponent. It shows the board, clocks and player
 * bar, turns touches into moves, dead-stone marks, zoom and scrolling, and sends the matching
 * packets through the shared CNetwork instance. Each incoming packet is handled in two steps:
 * net_handleData unpacks it into packet fields kept on the activity, and net_handleUI then reads
 * those same fields to update the board, timers and dialogs. The global CMyInfo._gmode steers most
 * behaviour: 2 while moves are played, 4 while dead stones are marked, 5 after gameEnd, 3 once a
 * finished game is replayed from its first move, and 1 after leaving. Confirmation dialogs come
 * back through onMsgBox, keyed by the command number given to showMsgBox, and that is where most
 * requests and replies are finally sent.
 */
package game.xboard.lobby;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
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

import game.xboard.OroBaduk;
import game.xboard.R;
import game.xboard.base.CBTimer;
import game.xboard.base.CDBHandler;
import game.xboard.base.CGibo;
import game.xboard.base.CMyInfo;
import game.xboard.base.CNotiMgr;
import game.xboard.base.CSoundMgr;
import game.xboard.base.CTTimer;
import game.xboard.base.CUtils;
import game.xboard.base.CUtils.TChatMsg;
import game.xboard.chat.CChatView;
import game.xboard.common.CBoard;
import game.xboard.common.CBoardActivity;
import game.xboard.common.CBoardProc;
import game.xboard.common.CCmdBar;
import game.xboard.common.CNaviBar;
import game.xboard.common.CPungsun;
import game.xboard.common.CTitleBar;
import game.xboard.common.CUserBar;
import game.xboard.common.CUserMgr;
import game.xboard.network.CNetwork;
import game.xboard.network.Protocol.TCTopPacket;
import game.xboard.network.Protocol.TCallPacket;
import game.xboard.network.Protocol.TGEndPacket;
import game.xboard.network.Protocol.TGameHPacket;
import game.xboard.network.Protocol.TGameIPacket;
import game.xboard.network.Protocol.TGameMPacket;
import game.xboard.network.Protocol.TGlvlPacket;
import game.xboard.network.Protocol.THeadPacket;
import game.xboard.network.Protocol.THeadPkt;
import game.xboard.network.Protocol.TMODSRec;
import game.xboard.network.Protocol.TMODURec;
import game.xboard.network.Protocol.TMOLCPacket;
import game.xboard.network.Protocol.TMOWCPacket;
import game.xboard.network.Protocol.TMove;
import game.xboard.network.Protocol.TOWPaPacket;
import game.xboard.network.Protocol.TParaPacket;
import game.xboard.network.Protocol.TSEndPacket;
import game.xboard.network.Protocol.TStopPacket;
import game.xboard.network.Protocol.TTimeInfo;
import game.xboard.setting.CSetting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CDaegukBoard extends CBoardActivity
	implements OnClickListener, OnSeekBarChangeListener, OnTouchListener {
	/**
	 * The board sits inside these two nested scroll views; zoomIn and zoomOut resize them, and
	 * onTouch scrolls them by hand.
	 */
	ScrollView			 _v_scroll = null;
	HorizontalScrollView _h_scroll = null;
	CBoard				 _board = null;
	CCmdBar				 _cmdBar = null;
	CUserBar			 _userBar = null;
	CNaviBar			 _naviBar = null;
	CTitleBar			 _titleBar;
	CBTimer				 _btimer;
	CTTimer				 _atimer;
	/**
	 * -1 means no slider position has been recorded yet; onSeek then takes the last move as the
	 * previous position.
	 */
	int					 _prevSlidePos = -1;
	/**
	 * True between zoomIn and zoomOut; only setViewportToLastStone reads it.
	 */
	boolean				 _isZoom = false;
	/**
	 * Counts how often review mode was entered in this game and is passed to CMyInfo.canAccess2 as
	 * the usage count; setInfo resets it.
	 */
	int					 _self_put_count = 0;
	/**
	 * Set true only at the end of setInfo; until then, most button handlers do nothing.
	 */
	boolean				 _isActive = false;
	public CChatView	 _chatView = null;
	
	/**
	 * Result text appended to the title after gameEnd and saved into the record; setInfo and
	 * setGameInfo blank it.
	 */
	String	_gresult = null;
	/**
	 * Seconds left in the disconnect countdown; while it is nonzero, onOneMore refuses to send,
	 * and discTimerClose resets it to zero.
	 */
	int		_t_disconn = 0;
	/**
	 * Stays true unless a level packet reports a level different from the one on display; it
	 * decides which rematch path onOneMore takes.
	 */
	boolean	_isSameCondition = true;
	/**
	 * Calls onTimeout every 10 seconds while the opponent is disconnected.
	 */
	CTTimer	_timer_dis = null;
	
	/**
	 * Per-colour name, nickname, language and masked level, filled by setInfo and by level
	 * packets; they feed the user bar and the saved record.
	 */
	String	_bname, _bnick;
	String	_wname, _wnick;
	int		_blang, _bglvl;
	int		_wlang, _wglvl;
	
	/**
	 * One record object is reused for every save; setInfo blanks its result.
	 */
	CGibo	_sgibo = new CGibo();
	/**
	 * Game header taken from CNetwork in setInfo; Pairs[0] is black and Pairs[1] is white, as
	 * setInfo's colour branches assume, and the rematch handler edits and resends it.
	 */
	TGameHPacket	_ginfo = null;
	/**
	 * Receive buffers: net_handleData unpacks into them and net_handleUI reads them for the same
	 * kind; _gend is also reused for outgoing replies in onMsgBox.
	 */
	TGEndPacket		_gend = new TGEndPacket();
	TGameMPacket	_gm = new TGameMPacket();
	TGameIPacket	_gi = new TGameIPacket();
	TStopPacket		_sp = new TStopPacket();
	TGlvlPacket		_gp = new TGlvlPacket();
	
	/**
	 * Layout that CNotiMgr opens chat notifications on.
	 */
	public CPungsun		_tbox_layout = null;
	/**
	 * Chat received while no chat view is set, capped by addChatMsg.
	 */
	public ArrayList<TChatMsg>	_arryChatMsg = new ArrayList<TChatMsg>();
	
	TMOWCPacket _cp = new TMOWCPacket();
	TMOLCPacket _mp = new TMOLCPacket();
	TCTopPacket	_ct = new TCTopPacket();
	
	/**
	 * Command-bar slot indexes that ChangeButton targets; setToolbar1 and setToolbar3 give them
	 * different values, so the handlers must read these fields rather than literals.
	 */
	int		_b_analysis;
	int		_b_estimate;
	int		_b_susun_move;
	/**
	 * _anchor1 follows the finger during a drag, while _touch_p1 keeps the press point so canTouch
	 * can tell a tap from a drag.
	 */
	Point	_anchor1, _anchor2;
	Point	_touch_p1, _touch_p2;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The layout is set before super.onCreate, so it already exists when the base class's
    	// onCreate runs.
    	setContentView(R.layout.cdaegukboard);
        super.onCreate(savedInstanceState);
        
        // Registers this activity as the top activity; onResume does it again after returning from
        // other screens.
        OroBaduk.__setTopActivity(this, true);
        
        _prevSlidePos = -1;
        _isZoom = false;
        _isActive = false;
        _t_disconn = 0;
        _self_put_count = 0;
        _isSameCondition = true;
        
        _tbox_layout = (CPungsun) findViewById(R.id.pungsun);
        
        _titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
        _userBar = (CUserBar) findViewById(R.id.cuserbar);
        _naviBar = (CNaviBar) findViewById(R.id.cnavibar);
        _cmdBar = (CCmdBar) findViewById(R.id.ccmdbar);
        
        setButtons();
        setTimer();
        setBoard();
        setNaviToolbar();
        
        CNetwork net = CNetwork.getInstance();
        // User-list updates stop for the length of the game; onBackButtonPressed and leaveForcibly
        // restart them.
        net.stopUpdateUsers();
        // setInfo uses the timer, board and bars, so it must run after the set* calls above.
        setInfo();
        // 이어두기로 진입한 경우
        if (net._isRedoPlay) {
        	setGameInfo(true);
        	// The flag is cleared so that a resumed game is only restored once.
        	net._isRedoPlay = false;
        }
        
	    CMyInfo.clearChatArray(2);
	    // Paired with chatOn(1, false) in onDestroy.
	    CNetwork.getInstance().chatOn(1, true);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no chat view recorded, incoming chat goes to addChatMsg and notifications until the
        // public field is set again.
        _chatView = null;
        OroBaduk.__setTopActivity(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any activity this one started with request code 1010.
        this.finishActivity(1010);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Chat is switched off only when the activity is really finishing, not when it is
        // destroyed for recreation.
        if (isFinishing()) {
		    CNetwork.getInstance().chatOn(1, false);
        }
    }
    
    /**
     * Sets both the custom title bar and the activity title; it does nothing if the title bar was
     * not found.
     */
    public void SetTitle(String Title, int color, String subTitle) {
        if(_titleBar != null) {
        	_titleBar.SetTitleTextColor(color);
        	_titleBar.SetTitle(Title, subTitle);
        	this.setTitleText(Title);
        }
    }
    
    /**
     * Fills one colour from CMyInfo and the other from the user manager, looked up by the
     * opponent's IUID. If the opponent is unknown, only the name is set and a level request is
     * sent with getGlvl; its 36075 reply later fills the levels and redraws the user bar.
     * Afterwards it resets the clocks, board, bars, title and toolbar, and enables the screen.
     */
    public void setInfo() {
    	_ginfo = CNetwork.getInstance()._gh;
    	
    	int tid;
    	TMODURec trec;
    	
		// _stone 1 means this player holds black; the else branch mirrors it with the colours
		// swapped.
		if (CMyInfo._stone == 1) {
			// 흑돌필드
			_blang = CMyInfo._dbi.Lang;
			// Masking keeps only the low byte of Glvl, so the level lies in 0..255.
			_bglvl = CMyInfo._Glvl & 0xff;
			_bname = CMyInfo._dbi.Name;
			_bnick = CMyInfo._dbi.Nick;
			// 백돌필드
			tid = _ginfo.Pairs[1].IUID;
			trec = CUserMgr.getInstance().lookup(tid);
			if (trec != null) {
				_wlang = trec.Lang;
				_wglvl = trec.Glvl & 0xff;
				_wname = _ginfo.Pairs[1].Name;
				_wnick = trec.Name;
			} else {
				// The nickname is not touched here and keeps its previous value.
				_wname = _ginfo.Pairs[1].Name;
				CNetwork.getInstance().getGlvl(_ginfo.Game);
			}
		} else {
			// 흑돌필드
			tid = _ginfo.Pairs[0].IUID;
			trec = CUserMgr.getInstance().lookup(tid);
			if (trec != null) {
				_blang = trec.Lang;
				_bglvl = trec.Glvl & 0xff;
				_bname = _ginfo.Pairs[0].Name;
				_bnick = trec.Name;
			} else {
				_bname = _ginfo.Pairs[0].Name;
				CNetwork.getInstance().getGlvl(_ginfo.Game);
			}
			// 백돌필드
			_wlang = CMyInfo._dbi.Lang;
			_wglvl = CMyInfo._Glvl & 0xff;
			_wname = CMyInfo._dbi.Name;
			_wnick = CMyInfo._dbi.Nick;
		}

		if (_btimer != null) {
			// The timer gets my colour, the base time, the tick count and the tick time, then each
			// side's current clock values, indexed 1 for black and 2 for white.
			_btimer.setValue(CMyInfo._stone, (int)_ginfo.BaseT, _ginfo.TickC, 
					(int)_ginfo.TickT);
			_btimer.setTimeInfo(1, _ginfo.BTime, _ginfo.BTick, _ginfo.BTicO);
			_btimer.setTimeInfo(2, _ginfo.WTime, _ginfo.WTick, _ginfo.WTicO);
		}
		
    	if (_board != null) {
    		// Returns to the unzoomed view before the board is re-initialised for the header's
    		// state and handicap.
    		if (_board.canZoomOut())
    			this.zoomOut();
        	_board.setInitValue(_ginfo.State, (int)_ginfo.Handi);
    	}
    	if (_userBar != null) {
    		// Language values are 1-based, and the flag setters take a 0-based index.
    		_userBar.SetBflag(_blang - 1);
    		_userBar.SetWflag(_wlang - 1);

            String bname = _bnick;
            String wname = _wnick;

            String sglvl = CUtils.glvl2str(_bglvl);
            bname = bname + " " + sglvl;
            _userBar.SetBUserInfo(bname);
            
            sglvl = CUtils.glvl2str(_wglvl);
            wname = wname + " " + sglvl;
            _userBar.SetWUserInfo(wname);
            
    		// NTurn is 0-based, so 0 becomes turn 1, the same numbering as _stone.
    		_userBar.SetTurn(_ginfo.NTurn + 1);
    	}
    	
    	// Only an existing result is blanked; null stays null. Both make updateTitleText leave out
    	// the result suffix.
    	if (_gresult != null)
    		_gresult = "";
    	
    	// Stops any disconnect countdown left from a previous game.
    	discTimerClose();
    	
		updateTitleText(false);
		setTurnButton();
    	stopAuto();
    	_naviBar.Hide();
    	_userBar.Show();
    	setToolbar1();
    			
    	if (_sgibo._RE != null)
    		_sgibo._RE = "";
    	
    	_isActive = true;
    	// The review quota passed to canAccess2 restarts with each game.
    	_self_put_count = 0;
    }
    
    /**
     * Restores an interrupted game. Nothing happens in mode 1, or when init is false, so the call
     * with false from net_handleData has no effect and the work happens in the UI-step call with
     * true.
     */
    public void setGameInfo(boolean init) {
    	if (CMyInfo._gmode == 1)
    		return;
    	
   		if (init) {
   			// The board is rebuilt from CNetwork's game-info packet, not from this activity's _gi
   			// buffer.
   			TGameIPacket gi = CNetwork.getInstance()._gi;
   			
    		_board.initBoard(gi);
    		_board.setNeedsDisplay();
    		
        	_btimer.setTimeInfo(1, _ginfo.BTime, _ginfo.BTick, _ginfo.BTicO);
        	_btimer.setTimeInfo(2, _ginfo.WTime, _ginfo.WTick, _ginfo.WTicO);
    		_btimer.update(1);
    		_btimer.update(2);
    		
    		if (_gresult != null)
    			_gresult = "";
    	
    		discTimerClose();
    	
    		updateTitleText(false);
    		setTurnButton();
    		stopAuto();
    		_naviBar.Hide();
    		_userBar.Show();
    		
    		String str = CUtils.localString(R.string.MSG_REPLAY, "중단대국를 이어두기합니다.");
    		// A game resumed in mode 4 goes straight to dead-stone marking through gameStop, and
    		// the marking instructions are added to the resume message.
    		if (CMyInfo._gmode == 4) {
    			updateSeqNo();
    			gameStop();
    			
    			final String str2 = CUtils.localString(R.string.MSG_COMPLETE_POINTING,
    					"마우스로 사석을 지정하시고. 끝나면 지정마침 버튼을 누르세요");
    			
    			str += " " + str2;
    			showMsgBox(4, 0, str);
    		} else {
    			// Any other mode resumes as play mode 2 with the clock running and the turn taken
    			// from the board.
    			CMyInfo._gmode = 2;
    			
    			_btimer.start();
    			int turn = _board.getCurTurn();
    			this.setTurn(turn);
    			this.updateSeqNo();
    			showMsgBox(0, 0, str);
    		}
    	}
    }
    
    // NaviToolbar
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	    // Every progress change goes to onSeek, whether or not it came from the user.
	    onSeek();
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onClick(View v) {
    	// Ids 2 to 5 come from the navigation bar buttons registered in setNaviToolbar; all other
    	// ids are ignored.
    	switch (v.getId()) {
        case 2:	onBack();	break;
        case 3:	onAuto();	break;
        case 4:	stopAuto();	break;
        case 5:	onFore();	break;
        default:
        	break;
    	}
	}
	
    // Menu
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
        // The back key is consumed while canLeaveGame refuses; that method also shows the refusal
        // message.
        if (   (keyCode == KeyEvent.KEYCODE_BACK)
        		&& !canLeaveGame()
        		) {
        	return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    
    /// Custom Methods
    // Common
    void setButtons() {
		setTurnButton();
		setRightButton(0);
    }
    
    /**
     * Type 0 shows the info button that opens chat, and any other type shows a zoom-out icon;
     * zoomIn passes 1 and zoomOut passes 0.
     */
    void setRightButton(int type) {
    	if (type == 0) {
        	String str = CUtils.localString(R.string.MSG_INFOSEE,
        			"정보보기");
    		_titleBar.SetRightButton(str, R.drawable.b_comment, new OnClickListener() {
    			public void onClick(View v) {
	    			flipCurrentView();
    			}
    		});
    	} else {
    		_titleBar.SetRightButton("", R.drawable.b_zoomout, new OnClickListener() {
    			public void onClick(View v) {
	    			flipCurrentView2();
    			}
    		});
    	}
    }
    
    void setTurnButton() {
    	String s = CUtils.localString(R.string.BTN_TURNOVER,
    			"순서넘김");
    	// Returns early if the button already shows this title, so the listener is not replaced on
    	// every call.
    	if (_titleBar.getLeftButtonTitle().equals(s)) return;
    	
    	_titleBar.SetLeftButton(s, -1, new OnClickListener() {
    		public void onClick(View v) {
    			onTurn();
    		}
    	});
    }
    
    /**
     * After gameEnd or a closed connection, the left button becomes leave-room, which goes through
     * onBackButtonPressed.
     */
    void setExitButton() {
    	String s = CUtils.localString(R.string.BTN_LEAVE_ROOM,
    			"퇴실하기");
    	if (_titleBar.getLeftButtonTitle().equals(s)) return;
    	
    	_titleBar.SetLeftButton
    	(s, 0, new OnClickListener() {
    		public void onClick(View v) {
    			onBackButtonPressed();
    		}
    	});
    }
    
    // CBTimer
    void setTimer() {
    	_btimer = new CBTimer(this);
    }

    // Board
    void setBoard() {
    	_anchor1 = new Point();
    	_anchor2 = new Point();
    	_touch_p1 = new Point();
    	_touch_p2 = new Point();
	    
    	_v_scroll = (ScrollView) findViewById(R.id.verticalScroll);
	    _v_scroll.setVerticalFadingEdgeEnabled(false);
	    _v_scroll.setVerticalScrollBarEnabled(true);
	    // Both scroll views report to onTouch, which handles dragging, zooming and taps itself.
	    _v_scroll.setOnTouchListener(this);
	    
	    _h_scroll = (HorizontalScrollView) findViewById(R.id.horizontalScroll);
	    _h_scroll.setHorizontalFadingEdgeEnabled(false);
	    _h_scroll.setHorizontalScrollBarEnabled(true);
	    _h_scroll.setOnTouchListener(this);
	    
	    _board = (CBoard) findViewById(R.id.board);	
	    _board.init(this, 0);
	    
	    // The vertical scroll view starts at the board's screen size, which is the unzoomed layout
	    // that zoomOut restores.
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(_board._screen_w, _board._screen_h);
	    _v_scroll.setLayoutParams(lp);
    }
    
    void setBoardInfo() {}
    
    // Toolbar
    void setToolbar1() {
    	if (_cmdBar == null)
    		return;
    	
    	String s1 = CUtils.localString(R.string.BTN_GAEGA, "계가요청");
    	String s2 = CUtils.localString(R.string.BTN_GIVEUP, "불계선언");
    	String s3 = CUtils.localString(R.string.BTN_PRE_PLAY,    "놓아보기");
    	String s4 = CUtils.localString(R.string.BTN_ESTIMATE,  "형세분석");
    	
    	// Menu	
    	_cmdBar.Clear();
    	
    	_cmdBar.AddButton(0, s1, new OnClickListener() {
    		public void onClick(View v) {
    			onGaega();
    		}});
    	
    	_cmdBar.AddButton(1, s2, new OnClickListener() {
    		public void onClick(View v) {
    			onForgive();
    		}});
    	
		// Here analysis is slot 2 and estimate is slot 3, while setToolbar3 puts analysis at 0;
		// onAnalysis and onStopReview relabel whichever slot _b_analysis holds.
		_b_analysis = 2;
		_b_estimate = 3;
    	_cmdBar.AddButton(_b_analysis, s3, new OnClickListener() {
    		public void onClick(View v) {
    			onAnalysis();
    		}});
    	
    	_cmdBar.AddButton(_b_estimate, s4, new OnClickListener() {
    		public void onClick(View v) {
    			onEstimate();
    		}});
    }

    /**
     * Toolbar for dead-stone marking, installed by gameStop together with mode 4.
     */
    void setToolbar2() {
    	if (_cmdBar == null)
    		return;
    	
    	String s1 = CUtils.localString(R.string.BTN_SASUKOK,
    			"지정마침");
    	
    	String s2 = CUtils.localString(R.string.BTN_DAEGUKMODE,
    			"대국모드");
    	
    	String s3 = CUtils.localString(R.string.BTN_GIVEUP,
    			"불계선언");
    	
    	// Menu
    	_cmdBar.Clear();
    	
    	_cmdBar.AddButton(0, s1, new OnClickListener() {
    		public void onClick(View v) {
    			onSasuk();
    		}});
    	
    	_cmdBar.AddButton(1, s2, new OnClickListener() {
    		public void onClick(View v) {
    			onDaegukMode();
    		}});
    	
    	_cmdBar.AddButton(2, s3, new OnClickListener() {
    		public void onClick(View v) {
    			onForgive();
    		}});
    }
    
    /**
     * Toolbar for a finished game, installed by gameEnd.
     */
    void setToolbar3() {
    	if (_cmdBar == null)
    		return;
    	
    	String s1 = CUtils.localString(R.string.BTN_PRE_PLAY,
    			"놓아보기");
    	
    	String s2 = CUtils.localString(R.string.BTN_ESTIMATE,
    			"형세분석");
    	
    	String s3 = CUtils.localString(R.string.BTN_ONEMORE,
    			"한판 더");
    	
    	String s4 = CUtils.localString(R.string.BTN_SUSUN_MOVE,
    			"수순이동");
    	
    	// Menu
    	_cmdBar.Clear();
    	
    	_b_analysis = 0;
    	_cmdBar.AddButton(_b_analysis, s1, new OnClickListener() {
    		public void onClick(View v) {
    			onAnalysis();
    		}});
    	
    	_cmdBar.AddButton(1, s2, new OnClickListener() {
    		public void onClick(View v) {
    			onEstimate();
    		}});
    	
    	_cmdBar.AddButton(2, s3, new OnClickListener() {
    		public void onClick(View v) {
        		onOneMore();
    		}});
    	
		// Slot that onShowNavi and onShowDaeguInfo relabel to switch between the navigation bar
		// and the player bar.
		_b_susun_move = 3;
    	_cmdBar.AddButton(_b_susun_move, s4, new OnClickListener() {
    		public void onClick(View v) {
        		onShowNavi();
    		}});
    }
    
    // NavigationToolbar
    void setNaviToolbar() {
	    // The slider starts at 1.0, the last move, which matches onSeek treating an unset position
	    // as the last move.
	    _naviBar.SetSeekValue((float)1.0);
	    _naviBar.SetOnBtnsListener(this);
	    _naviBar.SetOnSeekListener(this);
    }

    // Methods
    // Common
    void flipCurrentView() {
    	// Opens the chat screen for this game's slot, but only after setInfo has run.
    	if (_isActive) {
	    	Intent in = new Intent(this, CChatView.class);
	    	in.putExtra("pid", 2);
	    	in.putExtra("room", (int)_ginfo.GSlot);
	    	
	    	this.startActivity(in);
    	}
    }
    
    void flipCurrentView2() {
    	if (_isActive)
    		if (_board.canZoomOut())
    			zoomOut();
    }
    
    /**
     * True when the IUID belongs to either player in the header.
     */
    public boolean isExist(int iuid) {
    	return (_ginfo.Pairs[0].IUID == iuid
    			|| _ginfo.Pairs[1].IUID == iuid);
    }
    
    /**
     * An empty subtitle becomes "(current 0 moves)". In review mode the title is a yellow hint;
     * otherwise it is white and shows the handicap, the komi and any result.
     */
    void updateTitleText(boolean analysis) {
    	String sSubTitle = _titleBar.GetSubTitle();
    	if (sSubTitle == null
    			|| sSubTitle.equals("")) {
    		sSubTitle = "(" + CUtils.localString(R.string.MSG_CURRENT, "현재") + " 0 " + CUtils.localString(R.string.MSG_SU, "수") + ")";
    	}
    	
    	int color = Color.WHITE;
    	
    	String sTitle = "";
    	if (analysis) {
    		color = Color.YELLOW;
    		sTitle = CUtils.localString(R.string.MSG_ANALYZE,
    				"터치하시면 놓아보기가 됩니다.");
    	} else {

	    	String t = "";
	    	String sKomi = "";
	    	int komi = _ginfo.KomiV;
	    	// With Handi 0 the komi is shown as black's label plus the value and ".5", so KomiV 6
	    	// gives "(Black 6.5)". Handi 1 shows the no-komi label, and other values show only the
	    	// handicap string.
	    	switch (_ginfo.Handi) {
	    	case 0:
	    		sKomi = CUtils.localString(R.string.MSG_BLACK, "흑");
	    		sKomi += " " + komi + ".5";

	    		t = _board.handiString(_ginfo.Handi);
	    		t += "(" + sKomi + ")";
	    		break;
	    	case 1:	// 공제없이 시작
	    		sKomi = CUtils.localString(R.string.MSG_NO_HANDICAP, "공제없음");

	    		t = _board.handiString(_ginfo.Handi);
	    		t += "(" + sKomi + ")";
	    		break;
	    	default:
	    		t = _board.handiString(_ginfo.Handi);
	    		break;
	    	}
	    	
	    	if (_gresult != null
	    			&& _gresult.length() > 0) {
	    		// After gameEnd the result follows " >> ", for example "… >> White time win".
	    		t += " >> " + _gresult;
	    	}
	    	
	    	sTitle = t;
    	}
    	
    	SetTitle(sTitle, color, sSubTitle);
    }
    
    void setTurn(int turn) {
    	// The clock starts only once at least two moves exist and it is not already running; the
    	// turn then goes to both the timer and the bar.
    	if (!_btimer.isRunning()
    			&& _board.getSeqNo() >= 2)
    		_btimer.start();
    	_btimer.setTurn(turn);
    	_userBar.SetTurn(turn);
    }
    
    void updateSeqNo() {
    	int seq = _board.getSeqNo();
    	int max = _board.getMaxSeqNo();
    	
    	String c = CUtils.localString(R.string.MSG_CURRENT, "현재");
		String s = CUtils.localString(R.string.MSG_SU, "수");
    	String str;
    	// For seq 12 and max 40 this gives "(current 12/40 moves)"; at the last move it gives
    	// "(current 40 moves)".
    	if (seq < max)
    		str = "(" + c + " " +seq  + "/" + max + s + ")";
    	else
    		str = "(" + c + " " + seq + s + ")";
    	_titleBar.UpdateSubTitle(str);
    	
    	// x holds black's captured-stone count and y holds white's.
    	Point sasuk = _board.getSasukCount();
    	_userBar.SetBSasuk(sasuk.x);
    	_userBar.SetWSasuk(sasuk.y);
    }
    
    /**
     * Builds a 20-byte move packet. t picks whose clock values to send, and n is the move sequence
     * number. A pass is sent as point (0,0), which the receiving side treats as a pass because
     * MoveP.x is 0.
     */
    void sendStone(Point p, int t, int n) {
    	TTimeInfo ti = new TTimeInfo();
    	
    	_btimer.getTime(t, ti);
    	
    	// 대국전송
		TGameMPacket gm = new TGameMPacket();
		gm.PktKind = (char)45020;
		gm.PktSize = (char)20;
		gm.Game = (short)_ginfo.Game;
		gm.IUID = (short)CMyInfo._IUID;
		// Stone 1 becomes 0 and stone 2 becomes 1; NTurn and Stone both carry this index.
		gm.NTurn = (byte)(CMyInfo._stone - 1);
		gm.Stone = (byte)(CMyInfo._stone - 1);
		gm.MoveS = (char)n;
		gm.MoveP.x = (byte)p.x;
		gm.MoveP.y = (byte)p.y;
		gm.NTime.RTime = ti.RTime;
		gm.NTime.TickC = ti.TickC;
		gm.NTime.TickO = ti.TickO;
		gm.ICnt = 0;
		gm.ChkS = 0;

		byte b[] = gm.setpack(gm.PktSize);
		CNetwork.getInstance().send(b, gm.PktSize);
    }
    
    /**
     * Leaving is refused only while connected and in mode 2 or 4; a disconnected or finished game
     * may be left.
     */
    boolean canLeaveGame() {
    	boolean ok = false;
    	
        CNetwork net = CNetwork.getInstance();
		if (net.isConnected() == true
				&& (CMyInfo._gmode == 2
					|| CMyInfo._gmode == 4))
		{
	    	String msg = CUtils.localString(R.string.MSG_NOLEAVEGAME, "퇴실 노");
	    	this.showMsgBox(0, 0, msg);
		} else {
			ok = true;
		}
		
		return ok;
    }
    
    /**
     * Timers are stopped before the mode becomes 1 and the room is left; startUpdateUsers undoes
     * the stopUpdateUsers call in onCreate.
     */
    void onBackButtonPressed() {
    	CNetwork net = CNetwork.getInstance();
    	
    	if (canLeaveGame() == true) {
    		stopAuto();
    		discTimerClose();
    		
    		_btimer.stop();
    		_userBar.StopTimer();
    		
    		CMyInfo._gmode = 1;
    		
	    	net.enterRoom(0);
	    	net.startUpdateUsers();
    		finish();
    	}
    }
    
    /**
     * Leaves the server room but keeps the screen open; the left button becomes view-end, which
     * finishes the activity.
     */
    public void leaveForcibly() {
    	CNetwork net = CNetwork.getInstance();
    	
    	String s = CUtils.localString(R.string.BTN_VIEWEND, "보기마침");
		_titleBar.SetLeftButton
    	(s, 0, new OnClickListener() {
    		public void onClick(View v) {
    			onEndView();
    		}
    	});
    	
    	// 시간 및 자동애니메이션을 멈춤
    	stopAuto();
    	discTimerClose();
    	
    	_btimer.stop();
    	_userBar.StopTimer();
    	
    	CMyInfo._gmode = 1;
    	
    	net.leaveRoom();
    	net.startUpdateUsers();
    }
    
    void onEndView() {
    	this.finish();
    }
    
    void saveGibo() {
    	if (_board.getMaxSeqNo() >= 20			// 20수이상 대국만 저장
    			&& CSetting.isSave2()
        		&& CMyInfo.canAccess(10)
        		) {
    		// BaseT is divided by 60, so 1800 becomes "30".
    		_sgibo._TM = String.valueOf((int)_ginfo.BaseT/60);
	    	_sgibo._LT = String.valueOf((int)_ginfo.TickT);
	    	_sgibo._LC = String.valueOf(_ginfo.TickC);
	    	_sgibo._KO = String.valueOf((int)_ginfo.KomiV);
	    	
    		Calendar c = Calendar.getInstance();
	    	// The pattern puts two spaces between the date and the time.
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
	    	_sgibo._RD = sdf.format(c.getTime());
	    	
	    	_sgibo._PB = _bnick;
	    	_sgibo._BR = CUtils.glvl2str(_bglvl);
	    	_sgibo._PW = _wnick;
	    	_sgibo._WR = CUtils.glvl2str(_wglvl);
	    	
	    	_sgibo._GIBO = _board.makeSGF();
	    	
	    	_sgibo._board_type = _ginfo.State;
	    	_sgibo._handi = _ginfo.Handi;
	    	// _RE takes _gresult, so gameEnd must run before saveGibo, as every caller in
	    	// net_handleUI does.
	    	_sgibo._RE = _gresult;
	    	
	    	CDBHandler.getInstance().saveGibo(_sgibo);
    	}
    } 
    
    /**
     * Moves the game into dead-stone marking: clocks stop, reserved stones and review are cleared,
     * the view zooms out, and the marking toolbar and mode 4 are set.
     */
    void gameStop() {
    	_btimer.stop();
    	_userBar.StopTimer();
	    
    	// 대국을 종료시킴
    	// 예약착수를 모두 삭제한다.
    	_board.clearReserveStone();
    	
    	// offAnalysisMode also steps the board forward to the last move.
    	if (_board.isAnalysisMode())
			offAnalysisMode();
    	
    	if (_board.canZoomOut())
    		zoomOut();
    	
    	setToolbar2();
    	CMyInfo._gmode = 4;	// 판독중
    }
    
    /**
     * Finishes the game: clocks stop, review and zoom are cleared, the finished-game toolbar,
     * navigation bar and exit button appear, and the mode becomes 5 with the result shown in the
     * title.
     */
    void gameEnd(String result) {
    	_btimer.stop();
    	_userBar.StopTimer();
	    
    	// 대국을 종료시킴
    	// 예약착수를 모두 삭제한다.
    	_board.clearReserveStone();
    	
    	if (_board.isAnalysisMode())
    		offAnalysisMode();
    	
    	if (_board.canZoomOut())
    		zoomOut();
    	
    	setToolbar3();
    	onShowNavi();
    	setExitButton();
    	
    	CMyInfo._gmode = 5;
    	_gresult = result;
    	updateTitleText(false);
    }
    
    void gameMsg(int type) {
    	switch (type) {
    	case 1:
    		if (_board.getMaxSeqNo() <= 20) {	// 초기 20수 이하일때
    			byte gkind = _ginfo.GKind;
    		}
    		break;
    	}
    }
    
    // Board
    void onNaviBack() {
    	if (_isActive) {					// 활성화 되여 있는가?
	    	if (CMyInfo._gmode != 4) {	// 사석지정 모드가 아닌가?
	    		_board.goBackward();
				updateSeqNo();
	    	}
    	}
    }
    
    void onNaviFore() {
    	if (_isActive) {
	    	if (_board.canForeward()) {
	    		_board.goForeward();
	    		updateSeqNo();
	    	}
    	}
    }
    
    void onTurn() {
    	if (_isActive) {
    		// Passing is offered only on this player's turn; the -45020 confirmation in onMsgBox
    		// performs the pass.
    		if (isMyTurn()) {
	        	final String msg = CUtils.localString(R.string.MSG_REQ_TURNPASS, "순서넘김(착수포기)를 하시겠습니까?");
	        	showMsgBox(8, -45020, msg);
    		}
    	}
    }
    
    void onGaega() {
    	if (_isActive) {
			final String msg = CUtils.localString(R.string.MSG_REQ_GAEGA,
					"계가요청을 하시겠습니까 ?");
			// A positive command number means this player's own request; onMsgBox sends it only if
			// confirmed.
			showMsgBox(8, 46020, msg);
    	}
    }
    
    void onForgive() {
    	if (_isActive) {
			final String msg = CUtils.localString(R.string.MSG_REQ_GIVEUP,
					"불계패를 선언하시겠습니까?");
			showMsgBox(8, 46000, msg);
    	}
    }

    /**
     * Sets mode 5 before asking, so board_onDraw also paints territory while the counts from gaega
     * are shown (x black, y white). onMsgBox returns the mode to 4 whichever button is pressed.
     */
    void onSasuk() {
    	CMyInfo._gmode = 5;
    	String black = CUtils.localString(R.string.MSG_BLACK, "흑");
    	String white = CUtils.localString(R.string.MSG_WHITE, "백");
		String confirm = CUtils.localString(R.string.MSG_CONFIRM, "확인해 주세요.");

    	Point _r = _board.gaega();
    	String msg = black + "(" + _r.x + ")"
    				+ " " + white + "(" + _r.y + ") "
    				+ confirm;
    	showMsgBox(8, 46065, msg);
    }
    
    void onDaegukMode() {
    	final String msg = CUtils.localString(R.string.MSG_REQ_DAEGUKMODE,
    			"대국상태로 돌아가기 요청을 하시겠습니까?");
    	showMsgBox(8, 46085, msg);
    }

    /**
     * The winner is written to both WKind and Winer. LTime is _BaseT/60, and each side's time is
     * LTime minus its remaining time/60; for example, _BaseT 1800 and _BTime 600 give LTime 30 and
     * BTime 20.
     */
    void sendGameEnd(int winner, int diff) {
    	TSEndPacket se = new TSEndPacket();
    	se.PktKind = (char)48000;
    	se.PktSize = (char)20;
    	se.IUID = (short)CMyInfo._IUID;
    	se.Game = (short)_ginfo.Game;
    	
    	se.WKind = (byte)winner;
    	se.Winer = (byte)winner;
    	se.DiffV = (char)diff;
    	
    	se.LTime = (char)(_btimer._BaseT / 60);
    	se.BTime = (char)(se.LTime - _btimer._BTime / 60);
    	se.WTime = (char)(se.LTime - _btimer._WTime / 60);
    	
    	se.ICnt = 0;
    	se.ChkS = 0;
    	
    	byte[] buff = se.setpack(se.PktSize);
    	CNetwork.getInstance().send(buff, se.PktSize);
    }
    
    // Analysis
    boolean isMyTurn() {
    	// _stone and getCurTurn share the numbering 1 for black and 2 for white.
    	return (CMyInfo._stone == _board.getCurTurn());
    }

    /**
     * Leaves review mode and jumps to the last move.
     */
    void offAnalysisMode() {
		if (_board.isAnalysisMode()) {
			onStopReview();
			foreward2End();
		}
    }
    
    // NavigationToolbar
    void onSeek() {
    	stopAuto();
    	int max = _board.getMaxSeqNo();
    	
    	if (_prevSlidePos < 0)
    		_prevSlidePos = max;
    	
    	int n = (int)(_naviBar.GetSeekValue() * max);
    	int delt = _prevSlidePos - n;
    	int i = 0;
    	if (delt > 0) {
    		for (i = 0; i < delt; i++) {
    			_board.goBackward__();
    		}
    	} else {
    		// A negative delta means moving forward, so it is negated to count the steps.
    		delt *= -1;
    		for (i = 0; i < delt; i++)
    			_board.goForeward__();
    	}
    	// Redraws only when the board actually moved; a delta of 0 leaves everything as it was.
    	if (delt > 0) {
			_board.setNeedsDisplay();
			updateSeqNo();
    	}
    	
    	_prevSlidePos = n;
    }
    
    /**
     * cur 25 of max 100 gives 0.25. Storing cur keeps the next onSeek delta relative to the
     * position shown.
     */
    void updateSlider() {
    	int cur = _board.getSeqNo();
    	int max = _board.getMaxSeqNo();
    	
    	float pos = (float)cur / max;
    	
    	_naviBar.SetSeekValue(pos);
    	_prevSlidePos = cur;
    }
    
    void onBack() {
    	// In a finished game, the first press rewinds to the start and switches to mode 3, so
    	// later presses step back one move at a time.
    	if (CMyInfo._gmode == 5) {
    		backward2First();
    		CMyInfo._gmode = 3;
    	} else {
			stopAuto();
			_board.goBackward();
			updateSeqNo();
			updateSlider();
    	}
    }
    
    void onFore() {
		// In a finished game, the first press rewinds to the start and then steps forward once, so
		// it shows the first move.
		if (CMyInfo._gmode == 5) {
			backward2First();
			CMyInfo._gmode = 3;
		}
		
		stopAuto();
		if (_board.canForeward()) {
			_board.goForeward();
			updateSeqNo();
			updateSlider();
	
			CSoundMgr.getInstance().play(0);
		}
    }

    void onAuto() {
    	if (CMyInfo._gmode == 5) {
    		backward2First();
    		CMyInfo._gmode = 3;
    	}

    	// The button switches to stop right away, but a new one-second timer is created only when
    	// none is running.
    	_naviBar.SetStop();
    	if (_atimer == null) {
    		_atimer = new CTTimer();
			_atimer.start(1000, new Runnable() {
				public void run() { onTimer(); };
			}
			);
    	}
    }

    /**
     * With no timer running, only the button is reset, so callers may call this at any time.
     */
    void stopAuto() {
    	_naviBar.SetAuto();
    	if (_atimer != null) {
    		_atimer.stop();
    		_atimer = null;
    	}
    }

    public void onTimer() {
		// Auto-play stops itself once the last move is reached.
		if (_board.canForeward()) {
			_board.goForeward();
			updateSeqNo();
			updateSlider();

			CSoundMgr.getInstance().play(0);
		} else {
			stopAuto();
		}
    }
    
    void foreward2End() {
    	stopAuto();
		// The loop uses the goForeward__ variant and redraws once afterwards, updating the slider
		// on each step.
		while (_board.canForeward()) {
			_board.goForeward__();
			updateSlider();
		}
		updateSeqNo();
		_board.setNeedsDisplay();
    }
    
    void backward2First() {
    	stopAuto();
		while (_board.canBackward()) {
			_board.goBackward__();
			updateSlider();
		}
		updateSeqNo();
		_board.setNeedsDisplay();
    }
    
    void onAnalysis() {
    	if (_isActive) {
    		stopAuto();
    		
    		// Review starts only when it is not already on and canAccess2(12, count) allows it;
    		// the analysis slot then becomes a stop-review button.
    		if (!_board.isAnalysisMode()
    				&& CMyInfo.canAccess2(12, _self_put_count)
    				) {
    			_board.setAnalysisMode(true);
    			updateTitleText(true);
    	    	
    			String s = CUtils.localString(R.string.BTN_PRE_PLAY_QUIT,
    					"검토마침");
    			_cmdBar.ChangeButton(_b_analysis, s, new OnClickListener() {
    				public void onClick(View v) {
    					onStopReview();
    				}});
    			
    			_self_put_count++;
    		}
    	}
    }
    
    /**
     * Undoes onAnalysis: it turns review off, restores the title and zoom, and relabels the same
     * slot back to analysis.
     */
    void onStopReview() {
    	stopAuto();
    	
    	if (_board.isAnalysisMode()) {
    		_board.setAnalysisMode(false);
    		updateTitleText(false);
        	
        	if (_board.canZoomOut())
        		zoomOut();
        	
        	updateSeqNo();
    		
    		String s = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
			_cmdBar.ChangeButton(_b_analysis, s, new OnClickListener() {
				public void onClick(View v) {
					onAnalysis();
				}});
    	}
    }
    
    void onEstimate() {
    	// The estimate is gated by canAccess2(11, board analysis count); closing its dialog with
    	// command 1001 hides the overlay again in onMsgBox.
    	if (_isActive
    			&& CMyInfo.canAccess2(11, _board.getAnalysisCount())
    			) {
    		_board.showAnalysisResult(true);
    		String msg = _board.doAnalysis();
    		showMsgBox(32, 1001, msg);
    	}
    }

	void onShowNavi() {
		if (_isActive) {
			_userBar.Hide();
			_naviBar.Show();
			
			_cmdBar.ChangeButton(_b_susun_move,
					CUtils.localString(R.string.BTN_PLAYER_INFO, "대국정보"),
					new OnClickListener() {
				public void onClick(View v) {
					onShowDaeguInfo();
				}});
		}
	}

	void onShowDaeguInfo() {
		stopAuto();
		_naviBar.Hide();
		_userBar.Show();
		_cmdBar.ChangeButton(_b_susun_move,
				CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동"),
				new OnClickListener() {
			public void onClick(View v) {
				onShowNavi();
			}});
	}
	
    /**
     * Requests a rematch from whichever header player is not this user. While levels are
     * unchanged, a personal request packet goes straight to the opponent. Otherwise a call packet
     * is sent, but only if the user manager knows the opponent. The request message is shown in
     * either case.
     */
    void onOneMore() {
    	if (_t_disconn > 0
    			|| CMyInfo._gmode == 1)
    		return;
    	
    	char tuid = _ginfo.Pairs[0].IUID;
    	if (tuid == CMyInfo._IUID)
    		tuid = _ginfo.Pairs[1].IUID;
    	
    	if (_isSameCondition) {
    		// 개인대국을 통한 한판더
        	TOWPaPacket op = new TOWPaPacket();
        	op.PktKind = (char)50025;
        	op.PktSize = (char)10;
        	op.IUID = CMyInfo._IUID;
        	op.Para = tuid;
        	op.ICnt = 0;
        	op.ChkS = 0;
        	
        	byte[] buff = op.setpack(op.PktSize);
        	CNetwork.getInstance().send(buff, op.PktSize);
    	}
    	else {
    		// 대기실대국을 통한 한판더
			TMODURec tar = CUserMgr.getInstance().lookup(tuid);
			if (tar != null) {
				// Send TCallPacket
				TCallPacket cp = new TCallPacket();
				cp.PktKind = (char)31010;
				cp.PktSize = (char)16;
				cp.CUID = CMyInfo._IUID;
				// Only the low byte of the channel id is sent.
				cp.CCID = (char)(CMyInfo._CUID & 0xff);
				cp.TUID = tar.IUID;
				cp.TCID = (char)(tar.CUID & 0xff);
				cp.Slot = (char)0;
				cp.ChkC = (char)0;
				cp.ChkS = 0;
		    
				byte[] buff = cp.setpack(cp.PktSize);
				CNetwork.getInstance().send(buff, cp.PktSize);

				// After a call has been sent, the next rematch goes back to the personal path.
				_isSameCondition = true;
			}
    	}
    	String name;
    	if (CMyInfo._stone == 1)
    		name = _userBar.GetWUserInfo();
    	else
    		name = _userBar.GetBUserInfo();
    	String msg = name + " ";
    	msg += CUtils.localString(R.string.MSG_ONEMORE_REQUEST, "");
    	showMsgBox(0, 0, msg);
    }

	public void setGame(TMODSRec g) {
	}
	
	/**
	 * Zoomed view: the vertical scroll view fills its parent and the board becomes a square of its
	 * board width, so it can be scrolled; the right button becomes zoom-out.
	 */
	public void zoomIn() {
		int w = (int)_board.getBoardWidth();
		int h = w;
	    LinearLayout.LayoutParams lp =
	    	new LinearLayout.LayoutParams
	    	(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	    _v_scroll.setLayoutParams(lp);
	    
	    FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(w, h);
	    _board.setLayoutParams(lp2);
		_board.refresh2();
	    _board.invalidate();
		_isZoom = true;
		
		setRightButton(1);
	}
	
	/**
	 * Restores the screen-size layout that setBoard set and switches the right button back to
	 * info.
	 */
	public void zoomOut() {
		int w = _board._screen_w;
	    int h = _board._screen_h;
	    
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
	    _v_scroll.setLayoutParams(lp);
	    
	    FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(w, h);
	    _board.setLayoutParams(lp2);
	    _board.setNeedsDisplay();
		_isZoom = false;
		
		setRightButton(0);
	}
    
	@Override
	public void net_onOpen(int err) {
	    super.net_onOpen(err);
	}
	
	@Override
	public void net_handleData(byte buff[]) {
	    super.net_handleData(buff);
	    
	    // The header is decoded only to read PktKind; each case then decodes the whole buffer into
	    // its own field for net_handleUI.
	    THeadPkt h = new THeadPkt();
		h.unpack(buff);
		
		switch(h.PktKind) {
		case 33050:						// 대국모드로 전환
			CMyInfo._gmode = 2;
			break;
		case 36075:						// 대국자 기력정보
		{
			TParaPacket pp = new TParaPacket();
			pp.unpack(buff);
			_bglvl = pp.BPara;
			_wglvl = pp.WPara;
		}
			break;
		case 36095:						// 대화창 메세지[S>C]
			_cp.unpack(buff);
			break;
		case 36100:						// 미리정의된 메세지[S>C]
			_mp.unpack(buff);
			break;
		case 45015:						// 이어두기
			setGameInfo(false);
			break;
		case 45020:						// 대국이동
			_gm.unpack(buff);
			break;
		case 45025:						// 중단대국
			_sp.unpack(buff);
			break;
		case 46000:						// 불계패
			_gend.unpack(buff);
			break;
		case 46005:						// 대국중단 요청 (타이머중지)
			_btimer.pause();
			_gend.unpack(buff);
			break;
		case 46015:						// 타이머작동
			_btimer.resume();
			break;
		case 46020:						// 계가요청 (타이머중지)
			_btimer.pause();
			_gend.unpack(buff);
			break;
		case 46030:						// 타이머작동
			_btimer.resume();
			break;
		case 46050:						// 사석지정
			_gi.unpack(buff);
			break;
		case 46065:						// 지정마침
			_gi.unpack(buff);
			break;
		case 46070:						// 시간패
			_gend.unpack(buff);
			break;
		case 46085:						// 대국모드로 돌아가기
			_gend.unpack(buff);
			break;
		// Compares the reported masked level with the one on display for that player; any change
		// clears _isSameCondition. When the packet is about this user, it also stores the new
		// level and record.
		case 48005:						// 기력정보
		{
			_gp.unpack(buff);
			int mylvl, talvl;
			if (CMyInfo._stone == 1) {
				mylvl = _bglvl;
				talvl = _wglvl;
			} else {
				talvl = _bglvl;
				mylvl = _wglvl;
			}
			if (CMyInfo._IUID == _gp.IUID) {
				if (mylvl != (_gp.Glvl & 0xff))
					_isSameCondition = false;
				CMyInfo._Glvl = _gp.Glvl;
				CMyInfo.updateRecord(_gp.Trgm);
			} else {
				if (talvl != (_gp.Glvl & 0xff))
					_isSameCondition = false;
			}
		}
			break;
		case 50030:						// 한판더 수락
		{
			// 한판더 신청에 상대방이 동의함
			// 개인대국 정보값을 채우고
			// 서버에 다시 전송함
			_ginfo.PktKind = (char)45005;
			_ginfo.IUID = CMyInfo._IUID;
			// Games with Handi above 1 start with NTurn 1, and all others with 0. Only Handi 0
			// games swap IDs and names, so the players exchange colours; handicap games keep them.
			if (_ginfo.Handi > 1) {
				_ginfo.NTurn = (byte)1;
			} else {
				_ginfo.NTurn = (byte)0;
			}
			
			if (_ginfo.Handi == 0) {
		    	// Black <-> White 교환
		    	char t_id = _ginfo.Pairs[0].IUID;
		    	_ginfo.Pairs[0].IUID = _ginfo.Pairs[1].IUID;
		    	_ginfo.Pairs[1].IUID = t_id;
		    	
		    	String t_name = _ginfo.Pairs[0].Name;
		    	_ginfo.Pairs[0].Name = _ginfo.Pairs[1].Name;
		    	_ginfo.Pairs[1].Name = t_name;
			}
			
			byte[] sbuff = _ginfo.setpack(_ginfo.PktSize);
			CNetwork.getInstance().send(sbuff, _ginfo.PktSize);
		}
			break;
		case 50040:						// 상대결과통보[S>C]
			_ct.unpack(buff);
	    	// The disconnect countdown stops as soon as this packet is decoded.
	    	discTimerClose();
			break;
			default:
				break;
		}
	}
	
	@Override
	public void net_handleUI(int kind) {
		String name;
		switch(kind) {
		case 36075:						// 대국자 기력정보
		{
			String usr = _bnick + " " + CUtils.glvl2str(_bglvl);
			_userBar.SetBUserInfo(usr);
			usr = _wnick + " " + CUtils.glvl2str(_wglvl);
			_userBar.SetWUserInfo(usr);
		}
			break;
		case 36095:						// 대화창 메세지[S>C]
			name = CUtils.glvl2str(_cp.Glvl & 0xff);
			// Shows the nickname to players of the same language, and the name otherwise, with the
			// level in brackets.
			name = (CMyInfo._dbi.Lang == _cp.Lang)
				? (_cp.Nick + " [" + name + "]")
				: (_cp.Name + " [" + name + "]");
			String msg1 = _cp.Text;

			if (_chatView != null) {
				_chatView.setMessage(name, msg1);
			} else {
				addChatMsg(name, msg1);
				
		    	// 상대방의 메세지를 받았을 때 알림창을 열기
		    	if (CSetting.isShowChatMsg())
		    		CNotiMgr.getInstance().open(_tbox_layout, name + " : " + msg1);
			}
			break;
		case 36100:						// 미리정의 된 메세지[S>C]
			name = CUtils.glvl2str(_mp.Glvl & 0xff);
			name = (CMyInfo._dbi.Lang == _mp.Lang)
				? (_mp.Nick + " [" + name + "]")
				: (_mp.Name + " [" + name + "]");
			// The text of a predefined message is looked up in the local database by its code.
			msg1 = CDBHandler.getInstance().querySentense(
					_mp.Code, 9, 0);
			
			if (_chatView != null) {
				_chatView.setMessage(name, msg1);
			} else {
				addChatMsg(name, msg1);

		    	// 상대방의 메세지를 받았을 때 알림창을 열기
		    	if (CSetting.isShowChatMsg())
		    		CNotiMgr.getInstance().open(_tbox_layout, name + " : " + msg1);
			}
			break;
		case 45010:
		{
			CNetwork net = CNetwork.getInstance();
			// Both branches call setInfo; a set reconnect marker is also reset to -1.
			if (net._reconnector >= 0) {
				setInfo();
				net._reconnector = -1;
			} else {
				setInfo();
			}
		}
			break;
		case 45015:						// 이어두기
			setGameInfo(true);
			break;
		case 45020:						// 대국이동
			// In review mode the opponent's move goes through onGameMove2 and the turn comes from
			// getCurTurn2, without a redraw or a move-count update.
			if (_board.isAnalysisMode()) {
				_board.onGameMove2(_gm.MoveP.x, _gm.MoveP.y);
				
				if (_gm.MoveP.x == 0) {
					final String lstr = CUtils.localString(R.string.MSG_TURNPASS, "");
					showMsgBox(0, 0, lstr);
				}

				// Stone is 0-based on the wire, so +1 gives the timer's 1 for black and 2 for
				// white.
				_btimer.setTimeInfo(_gm.Stone + 1, _gm.NTime.RTime, _gm.NTime.TickC, _gm.NTime.TickO);
				setTurn(_board.getCurTurn2());
			} else
			if (_gm.IUID == CMyInfo._IUID) {
				_btimer.setTimeInfo(_gm.Stone + 1, _gm.NTime.RTime, _gm.NTime.TickC, _gm.NTime.TickO);
			} else {	// 상대방의 대국이면...
				_board.onGameMove(_gm.MoveP.x, _gm.MoveP.y);
				_board.setNeedsDisplay();
				// An x of 0 is a pass, which sendStone also sends as (0,0).
				if (_gm.MoveP.x == 0) {
					final String lstr = CUtils.localString(R.string.MSG_TURNPASS, "");
					showMsgBox(0, 0, lstr);
				} else {
					CSoundMgr.getInstance().play(0);
				}

				_btimer.setTimeInfo(_gm.Stone + 1, _gm.NTime.RTime, _gm.NTime.TickC, _gm.NTime.TickO);

				setTurn(_board.getCurTurn());
				updateSeqNo();
			}
			break;
		case 45025:						// 중단대국
			// Only codes below 14999 are handled. With 10 or more moves, a 300-second countdown
			// starts with onTimeout every 10 seconds; with fewer moves, only the message is shown.
			// Either way the game is ended with the stop label.
			if (_sp.Code < 14999) {
		    	int su = _board.getMaxSeqNo();
		    	String msg;
		    	if (su >= 10) {
		    		_t_disconn = 300;		// 300sec
			    	_timer_dis = new CTTimer();
					_timer_dis.start(1000 * 10, new Runnable() {
						public void run() { onTimeout(); };
					}
					);

					msg = CUtils.localString(R.string.MSG_DICONN_TIMEWIN,
							"상대방의 접속이 끊겼습니다. 5분내 접속하지 않으면 시간승 처리됩니다.");
				} else {
					msg = CUtils.localString(R.string.MSG_DICONN_NORECORD,
							"상대방의 접속이 끊겼습니다. 10수 미만으로 전적반영 및 이어두기 불가입니다.");
		    	}
		    	
		    	this.showMsgBox(0, 0, msg);

		    	gameEnd(CUtils.localString(R.string.MSG_DAEGUK_STOP, "대국중단"));
			}
			break;
		case 46000:						// 불계승
		{
			String gresult;
			// Indx is the resigning side's index (stone - 1), as onMsgBox sends it, so 0 (black
			// resigned) means white wins.
			if (_gend.Indx == 0)
				gresult = CUtils.localString(R.string.MSG_WHITE_BULGAE_WIN, "백 불계승");
			else
				gresult = CUtils.localString(R.string.MSG_BLACK_BULGAE_WIN, "흑 불계승");
			showMsgBox(4, 0, gresult);
			gameEnd(gresult);
			saveGibo();
		}
			break;
		case 46005:						// 대국중단 요청
		{
			final String msg = CUtils.localString(R.string.MSG_ACCEPT_GAMESTOP,
					"대국 중단요청을 수락하시겠습니까?");
			// A negative command number means an answer to the opponent's request; onMsgBox
			// handles -46005.
			showMsgBox(8, -46005, msg);
		}
			break;
		case 46010:						// 합의로 대국중단
		{
			final String msg = CUtils.localString(R.string.MSG_GAMESTOP,
					"대국자의 합의로 대국이 중단되었습니다.");
			showMsgBox(4, 0, msg);
			String res = CUtils.localString(R.string.MSG_TIE, "무승부");
			gameEnd(res);
			saveGibo();
		}
			break;
		case 46015:
		{
			final String msg = CUtils.localString(R.string.MSG_DONOT_AGREE,
					"상대방이 동의하지 않았습니다.");
			showMsgBox(0, 0, msg);
		}
			break;
		case 46020:						// 계가요청
		{
			final String msg = CUtils.localString(R.string.MSG_AGREE_GAEGA,
					"계가요청에 동의하십니까?");
			showMsgBox(8, -46020, msg);
		}
			break;
		case 46025:						// 계가 수락, 사석지정 시작
		{
			gameStop();
			final String msg = CUtils.localString(R.string.MSG_COMPLETE_POINTING,
					"마우스로 사석을 지정하세교. 끝나면 지정마침 버튼을 누르세요");
			showMsgBox(0, 0, msg);
		}
			break;
		case 46030:
		{
			final String msg = CUtils.localString(R.string.MSG_NOAGREE,
					"상대방이 동의하지 않았습니다.");
			showMsgBox(0, 0, msg);
		}
			break;
		case 46050:						// 사석지정[S>C]
			// The echo of this user's own marking is ignored; MoveP[1] holds the point, as
			// onTouchStopG builds it.
			if (_gi.IUID != CMyInfo._IUID) {
				TMove mv = _gi.MoveP[1];
				Point p = new Point();
				_board.assignSasuk(mv.x, mv.y, p);
				_board.setNeedsDisplay();
			}
			break;
		case 46055:						// 계가 결과
		{
			// Scores the marked board, reports the result to the server, ends the game and saves
			// the record.
			Point _r = _board.getEvalResult();
			String black = CUtils.localString(R.string.MSG_BLACK, "흑");
			String white = CUtils.localString(R.string.MSG_WHITE, "백");
			String nwin = CUtils.localString(R.string.MSG_N_WIN, "집 승");
			String tie = CUtils.localString(R.string.MSG_TIE, "무승부");
			int diff;
			int winner;
			String res;
			// With Handi 0 white gets KomiV plus half a point. For example, black 50, white 40 and
			// komi 6 give diff 50 - 46 = 4, which is decremented to 3, so black wins by 3.5.
			if (_ginfo.Handi == 0) {
				// 덤 반영 (x.5 집)
				int bs = _r.x;
				int ws = _r.y + _ginfo.KomiV;
				diff = bs - ws;
				if (diff > 0) {
					diff--;
					winner = 1;
					if (CMyInfo._stone == 1) {}
					if (CMyInfo._lang == 3)
						res = "Black wins by " + diff + ".5points!";
					else
						res = black + " " + diff + ".5" + nwin + "!";
				} else {
					// An equal count (diff 0) lands here as well, so white wins by 0.5.
					winner = 2;
					if (CMyInfo._stone == 2) {}
					diff *= -1;
					if (CMyInfo._lang == 3)
						res = "White wins by " + diff + ".5points!";
					else
						res = white + " " + diff + ".5" + nwin + "!";
				}
			} else {
				// In other handicap games there is no komi, and an equal count is a tie with
				// winner code 3.
				diff = _r.x - _r.y;
				if (diff > 0) {
					winner = 1;
					if (CMyInfo._stone == 1) {}
					if (CMyInfo._lang == 3)
						res = "Black wins by " + diff + "points!";
					else
						res = black + " " + diff + nwin + "!";
				} else if (diff == 0) {
					winner = 3;
					res = tie;
				} else {
					winner = 2;
					if (CMyInfo._stone == 2) {}
					diff *= -1;
					if (CMyInfo._lang == 3)
						res = "White wins by " + diff + "points!";
					else
						res = white + " " + diff + nwin + "!";
				}
			}
			// diff is non-negative here, and it is sent before gameEnd and saveGibo use the result
			// text.
			sendGameEnd(winner, diff);
			String msg = black + "(" + _r.x + ") "
					+ white + "(" + _r.y + ") >> " + res;
			showMsgBox(4, 0, msg);
			gameEnd(res);
			saveGibo();
		}
			break;
		case 46060:
		{
			final String msg = CUtils.localString(R.string.MSG_NOAGREE,
					"상대방이 동의하지 않았습니다.");
			showMsgBox(0, 0, msg);
		}
			break;
		case 46065:						// 지정마침
			// When the opponent finishes marking, this player confirms the counts through the
			// -46065 dialog.
			if (_gi.IUID != CMyInfo._IUID) {
				Point _r = _board.gaega();
				String black = CUtils.localString(R.string.MSG_BLACK, "흑");
				String white = CUtils.localString(R.string.MSG_WHITE, "백");
				String confirm = CUtils.localString(R.string.MSG_CONFIRM, "확인해 주세요.");
				String msg = black + "(" + _r.x + ") "
						+ white + "(" + _r.y + ") " + confirm;
				showMsgBox(8, -46065, msg);
			}
			break;
		case 46070:						// 시간승
		{
			String res;
			if (_gend.Indx == 0)
				res = CUtils.localString(R.string.MSG_WHITE_TIMEWIN, "백 시간 승");
			else
				res = CUtils.localString(R.string.MSG_BLACK_TIMEWIN, "흑 시간 승");
			showMsgBox(4, 0, res);
			gameEnd(res);
			discTimerClose();
			saveGibo();
		}
			break;
		case 46085:						// 대국모드로 돌아가기 요청
			if (_gend.IUID != CMyInfo._IUID) {
				final String msg = CUtils.localString(R.string.MSG_Q_DAEGUKMODE,
						"대국상태로 돌아가기 요청입니다.");
				showMsgBox(16, -46085, msg);
			}
			break;
		case 46090:
		{
			final String msg = CUtils.localString(R.string.MSG_NOAGREE,
					"상대방이 동의하지 않았습니다.");
			showMsgBox(0, 0, msg);
		}
			break;
		case 50025:						// 한판더 요청
		{
	    	final String msg = CUtils.localString(R.string.MSG_DAEGUK_ONEMORE,
	    			"님이 한판 더 두기를 원합니다.");
	    	// The opponent's name comes from the bar of the colour this user does not hold.
	    	if (CMyInfo._stone == 1)
	    		name = _userBar.GetWUserInfo();
	    	else
	    		name = _userBar.GetBUserInfo();
	    	final String str = name + msg;
	    	
	    	showMsgBox(8, 50025, str);
		}
			break;
		case 50040:						// 상대결과통보[S>C]
		{
			discTimerClose();
			
			String b = _ct.Pairs[0].Name;
			String w = _ct.Pairs[1].Name;
			String res;
			if (_ct.Winer == 0)	// 무승부
				res = CUtils.localString(R.string.MSG_TIE, "무승부");
			else if (_ct.Winer == 1)
				res = CUtils.localString(R.string.MSG_BLACK_TIMEWIN, "흑 시간 승");
			else
				res = CUtils.localString(R.string.MSG_WHITE_TIMEWIN, "백 시간 승");
			
			final String msg2
				= CUtils.localString(R.string.MSG_BLACK, "흑") + ":" + b
				+ ", "
				+ CUtils.localString(R.string.MSG_WHITE, "백") + ":" + w
				+ " " + CUtils.localString(R.string.MSG_DAEGUK_IS, "대국은")
				+ " " + res
				+ CUtils.localString(R.string.MSG_DAEGUK_DONE, "로 처리되었습니다.");
			// The message goes through the current top activity, which may be a different screen,
			// such as chat.
			OroBaduk.__getTopAct().showMsgBox(0, 0, msg2);
		}
			break;
			default:
				break;
		}
	}
	
	@Override
	public void net_onClose() {
	    super.net_onClose();
		this.setExitButton();
	}
	
	@Override
	public void net_onCloseForcibly() {
	    super.net_onCloseForcibly();
	    
	    // A forced close also finishes an open chat screen before this activity finishes.
	    if (_chatView != null)
	    	_chatView.finish();

	    finish();
	}
    
    /**
     * Runs every 10 seconds during a disconnect and counts 10 seconds off each time. For example,
     * 300 becomes 290, which is shown as about 4 min 50 sec. Once the count reaches 0, later ticks
     * return immediately.
     */
    public void onTimeout() {
    	if (_t_disconn == 0)
    		return;
    	
    	if (_t_disconn < 10) {
    		discTimerClose();
    	} else {
	    	_t_disconn -= 10;
	    	int min = _t_disconn / 60;
	    	int sec = _t_disconn % 60;
	    	
			String msg1 = CUtils.localString(R.string.RUL_BASET_0, "분");
			String msg2 = CUtils.localString(R.string.MSG_WIN_TIMEOVER, 
				"초내에 상대가 접속하지 않으면 중단대국이 시간승 처리됩니다.");
			String msg3 = CUtils.localString(R.string.MSG_ABOUT, "약");
			String msg = msg3 + " " + min + msg1 + sec + msg2 + ".";
	    	showMsgBox(0, 0, msg);
    	}
    }
    
    void discTimerClose() {
    	// 접속끊김 타이머 종료
    	_t_disconn = 0;
	    if (_timer_dis != null) {
	    	_timer_dis.stop();
	    	_timer_dis = null;
	    }
    }
    
    void addChatMsg(String head, String body) {
    	// 채팅폼외의 곳에서 받은 메세지는 배렬에 보관한다.
    	TChatMsg c = new TChatMsg(head, body);
    	_arryChatMsg.add(c);

    	// 채팅폼외의 곳에서 받은 메세지가 30개를 넘으면
    	// 첫번째 항목은 삭제한다
    	if (_arryChatMsg.size() > 30) {
    		_arryChatMsg.remove(0);
    	}
    }
    
    @Override
    protected void onMsgBox(int cmd, int btn) {
    	super.onMsgBox(cmd, btn);
    	
    	switch (cmd) {
    	// Accepting sends an 8-byte header carrying the game number in its IUID field; declining
    	// reuses _gend with this user's colour index.
    	case -46085:
    		if(btn == 1) {
    			// 대국 상태로 돌아가기를 수락하면 서버로 전송
    			THeadPacket h = new THeadPacket();
    			h.PktKind = (char)50060;
    			h.PktSize = (char)8;
    			h.IUID = (short)_ginfo.Game;
    			
    			byte[] buff = h.setpack(h.PktSize);
    			CNetwork.getInstance().send(buff, h.PktSize);
    		} else {
    			// 거부한다면
    			_gend.PktKind = (char)46090;
    			_gend.IUID = CMyInfo._IUID;
    			_gend.Indx = (char)(CMyInfo._stone - 1);
    			
    			byte[] buff = _gend.setpack(_gend.PktSize);
    			CNetwork.getInstance().send(buff, _gend.PktSize);
    		}
    		break;
			
		// Accepting the opponent's marking sends the scoring packet; declining sends the refusal
		// and returns this side to marking mode 4.
		case -46065:
		{
			final TGameIPacket gi = new TGameIPacket();
		    if( btn == 1 ) {
				gi.PktKind = (char)46055;
				gi.PktSize = (char)12;
				gi.IUID    = (short)CMyInfo._IUID;
				gi.Game    = (short)_ginfo.Game;
				gi.MoveS   = 0;
				gi.ChkS    = 0;
				gi.ChkC    = 0;
				
				byte[] buff = gi.setpack(gi.PktSize);
				CNetwork.getInstance().send(buff, gi.PktSize);
		    } else {
				gi.PktKind = (char)46060;
				gi.PktSize = (char)12;
				gi.IUID    = (short)CMyInfo._IUID;
				gi.Game    = (short)_ginfo.Game;
				gi.MoveS   = 0;
				gi.ChkS    = 0;
				gi.ChkC    = 0;
				
				byte[] buff = gi.setpack(gi.PktSize);
				CNetwork.getInstance().send(buff, gi.PktSize);
				
				CMyInfo._gmode = 4;
				_board.setNeedsDisplay();
		    }
		}
			break;
			
    	// Only buttons 1 and 2 send anything. Declining also resumes the clock that the incoming
    	// request paused in net_handleData.
    	case -46020:
    		if( btn == 1 ) {
				// 계가요청을 수락하였음
				_gend.PktKind = (char)46025;
				_gend.IUID = CMyInfo._IUID;
				_gend.Indx = (char)(CMyInfo._stone - 1);
				
				byte[] buff = _gend.setpack(_gend.PktSize);
				CNetwork.getInstance().send(buff, _gend.PktSize);
		    } else
		    if( btn == 2 ) {
				_gend.PktKind = (char)46030;
				_gend.IUID = CMyInfo._IUID;
				_gend.Indx = (char)(CMyInfo._stone - 1);
				
				byte[] buff = _gend.setpack(_gend.PktSize);
				CNetwork.getInstance().send(buff, _gend.PktSize);
				
				_btimer.resume();
		    }
    		break;
			
    	// Accepting sends the agreed stop, and declining resumes the clock that the request
    	// paused; both replies carry this user's colour index.
    	case -46005:
    	{
		    if( btn == 1 ) {
				// 상대방의 중단대국 요청을 수락하였을때
				_gend.PktKind = (char)46010;
		    } else {
				_gend.PktKind = (char)46015;
				_btimer.resume();
		    }
			_gend.IUID = CMyInfo._IUID;
			_gend.Indx = (char)(CMyInfo._stone - 1);
			
			byte[] buff = _gend.setpack(_gend.PktSize);
			CNetwork.getInstance().send(buff, _gend.PktSize);
    	}
    		break;
			
    	case -45020:
    		if (btn == 1) {
    			// A pass is applied to the board first, so the sequence number sent afterwards
    			// includes it, and the point is sent as (0,0).
    			_board.passMove();
    			_board.clearReserveStone();
    			
    			// 서버로 전송
    			int turn = CMyInfo._stone;
    			int moves = _board.getSeqNo();
    			Point point = new Point();
    			point.x = 0;
    			point.y = 0;
    			
    			sendStone(point, turn, moves);
    			setTurn(_board.getCurTurn());
	        	updateSeqNo();
    			
    			if (_board.canZoomOut()) {
    	    		zoomOut();
    			}
    		}
    		break;
    	// Closing the estimate dialog hides the estimate overlay shown by onEstimate.
    	case 1001:
    		_board.showAnalysisResult(false);
			_board.setNeedsDisplay();
    		break;

    	case 46000:
    		// Resignation is sent only on confirm, with Indx set to this user's colour index.
    		if (btn == 1) {
    			// 서버에도 알려줌
    			TGEndPacket ge = new TGEndPacket();
    			ge.PktKind = (char)46000;
    			ge.PktSize = (char)12;
    			ge.IUID = CMyInfo._IUID;
    			ge.Game = _ginfo.Game;
    			ge.Indx = (char)(CMyInfo._stone - 1);
    			ge.ICnt = 0;
    			ge.ChkS = 0;
    			
    			byte[] buff = ge.setpack(ge.PktSize);
    			CNetwork.getInstance().send(buff, ge.PktSize);
    		}
    		break;
    		
    	case 46020:
		    if( btn == 1 ) {
				// 계가요청을 서버에 발송
				TGEndPacket ge = new TGEndPacket();
				ge.PktKind = (char)46020;
				ge.PktSize = (char)12;
				ge.IUID = CMyInfo._IUID;
				ge.Game = _ginfo.Game;
				ge.Indx = (char)(CMyInfo._stone - 1);
				
				byte[] buff = ge.setpack(ge.PktSize);
				CNetwork.getInstance().send(buff, ge.PktSize);
				
				// This user's clock is paused after its own scoring request until the reply
				// resumes it.
				_btimer.pause();
		    }
    		break;
    		
    	case 46065:
    		if (btn == 1) {
				TGameIPacket gi = new TGameIPacket();
				gi.PktKind = (char)46065;
				gi.PktSize = (char)12;
				gi.IUID    = (short)CMyInfo._IUID;
				gi.Game    = (short)_ginfo.Game;
				gi.MoveS   = 0;
				gi.ChkS    = 0;
				gi.ChkC    = 0;
				
				byte[] buff = gi.setpack(gi.PktSize);
				CNetwork.getInstance().send(buff, gi.PktSize);
    		}
    		// The mode goes back to 4 whichever button is pressed, replacing the 5 that onSasuk
    		// set; only confirm sends the finish-marking packet.
    		CMyInfo._gmode = 4;
    		_board.setNeedsDisplay();
    		break;
    		
    	case 46085:
    		if(btn == 1) {
    			// 대국 상태로 돌아가기를 요청하면 서버로 전송
    			TGEndPacket ge = new TGEndPacket();
    			ge.PktKind = (char)46085;
    			ge.PktSize = (char)12;
    			ge.IUID = CMyInfo._IUID;
    			ge.Game = _ginfo.Game;
    			ge.Indx = (char)(CMyInfo._stone - 1);
    			ge.ICnt = 0;
    			ge.ChkS = 0;
    			
    			byte[] buff = ge.setpack(ge.PktSize);
    			CNetwork.getInstance().send(buff, ge.PktSize);
    		}
    		break;
    	case 50025:
    	{
    		// Accepting a rematch sends this user's IUID with the opponent as Para; declining
    		// sends another kind with the two IDs swapped.
    		char tuid = _ginfo.Pairs[0].IUID;
    		if (tuid == CMyInfo._IUID)
    			tuid = _ginfo.Pairs[1].IUID;
    		
    		TOWPaPacket op = new TOWPaPacket();
    		op.PktSize = (char)10;
    		op.ICnt = (char)0;
    		op.ChkS = 0;
    		if(btn == 1) {
    			op.PktKind = (char)50030;
    			op.IUID = CMyInfo._IUID;
    			op.Para = tuid;
    		} else {
    			op.PktKind = (char)32050;
    			op.IUID = tuid;
    			op.Para = CMyInfo._IUID;
    		}
    		byte[] buff = op.setpack(op.PktSize);
    		CNetwork.getInstance().send(buff, op.PktSize);
    	}
    		break;
    	default:
    		break;
    	}
    }
    
    void setViewportToLastStone() {
    	// Has an effect only while zoomed: it scrolls so the last stone is in view.
    	if (_isZoom) {
	    	CBoardProc.TMoveRec mr = _board.getLastStone();
	    	if (mr != null) {
	    		Point _p = _board.setViewport(new Point(mr.px, mr.py));
	    		scrollTo(_p.x, _p.y);
	    	}
    	}
    }
    
    // CBTimer delegate implementation
	@Override
	public void time_onUpdate(int t, String s, String c) {
	    super.time_onUpdate(t, s, c);
	    
	    int ticko;
	    // t is 1 for black and 2 for white, matching setTimeInfo.
	    if (t == 1) {
	    	ticko = _btimer._BTicO;
	    } else {
	    	ticko = _btimer._WTicO;
	    }
	    _userBar.SetTickC(t, ticko);
	    
	    _userBar.SetTimeInfo(t, s + " " + c);
	    
	    // The clock icon is shown only while that side is in countdown.
	    if (_btimer.isCountDown(t))
	    	_userBar.ShowClock(t);
	    else
	    	_userBar.HideClock();
	}
	
	@Override
	public void time_onTimeover() {
	    super.time_onTimeover();
	    
		// This user's clock ran out, so a packet with this user's colour index is sent; the result
		// arrives later as 46070 in net_handleUI.
		TGEndPacket ge = new TGEndPacket();
		ge.PktKind = (char)46070;
		ge.PktSize = (char)12;
		ge.IUID = CMyInfo._IUID;
		ge.Game = _ginfo.Game;
		ge.Indx = (char)(CMyInfo._stone - 1);
		
		byte[] buff = ge.setpack(ge.PktSize);
		CNetwork.getInstance().send(buff, ge.PktSize);
	}
	
	@Override
	public void time_onCountdown(int t, int count) {
	    super.time_onCountdown(t, count);
	    
	    // The countdown value is used directly as the sound index.
	    CSoundMgr.getInstance().play(count);
	    _userBar.RunClock(count);
	}
	
	@Override
	public void board_onDraw(Canvas c) {
		// Overlays depend on the mode: mode 2 draws reserved stones, modes 4 and 5 draw dead-stone
		// marks, and mode 5 also draws territory.
		int mode = CMyInfo._gmode;
		
		if (mode == 2) {
			_board.drawReservedStone(c);
		}
		if (mode == 4
			|| mode == 5) {
			_board.drawMarkedSasuks(c);
		}
		if (mode == 5) {
			_board.drawAllTerrian(c);
		}
	}
	
	public void scrollBy(int dx, int dy) {
		// Each scroll view moves only along its own axis.
		_h_scroll.smoothScrollBy(dx, 0);
		_v_scroll.smoothScrollBy(0, dy);
	}
	
	public void scrollTo(final int x, final int y) {
		// Posted to the handler, so it runs after the current callback, for example after zoomIn
		// has changed the layout.
		OroBaduk.__gHandler.post(new Runnable() {
			public void run() {
				_h_scroll.scrollTo(x, 0);
				_v_scroll.scrollTo(0, y);
				_board.setNeedsDisplay();
			}
		});
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Point	curPoint = new Point();
		int touch_n = event.getPointerCount();
		
		// Any multi-finger touch only zooms out and is consumed.
		if (touch_n > 1) {			// 두개의 손가락으로 터치한 경우
			if (_board.canZoomOut())
				zoomOut();
			return true;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_anchor1.x = (int)event.getX(0);
    		_anchor1.y = (int)event.getY(0);
    		
    		_touch_p1.x = _anchor1.x;
    		_touch_p1.y = _anchor1.y;
			break;
		case MotionEvent.ACTION_MOVE:
			curPoint.x = (int)event.getX(0);
			curPoint.y = (int)event.getY(0);
			
			// Moves outside the board's size are ignored and do not move the anchor.
			if (curPoint.x < 0
					|| curPoint.x > _board.getBoardWidth()
					|| curPoint.y < 0
					|| curPoint.y > _board.getBoardHeight()
					) {
				break;
			}
			
			int dx = _anchor1.x - curPoint.x;
			int dy = _anchor1.y - curPoint.y;
			
			// Scrolling waits for a movement larger than a quarter cell. For example, a cell of 40
			// gives 10 pixels, and because the anchor moves only after a scroll, small motions add
			// up.
			int cell = (_board.getCurrentCell() / 4);
			if (Math.abs(dx) > cell || Math.abs(dy) > cell) {
				scrollBy(dx, dy);
				
				_anchor1.x = curPoint.x;
	    		_anchor1.y = curPoint.y;
			}
			break;
		case MotionEvent.ACTION_UP:
			// The horizontal scroll offset is added to x but y stays raw; the same shift is
			// applied to the press point so that canTouch compares both in the same space.
			curPoint.x = (int)event.getX(0) + _h_scroll.getScrollX();
			curPoint.y = (int)event.getY(0);
			
    		// 실제 시작위치와의 차이로 터치여부 판단
    		_touch_p1.x += _h_scroll.getScrollX();
			
			// Taps are routed by mode; in mode 1 they do nothing.
			if (CMyInfo._gmode == 2) {
				onTouchPlayG(curPoint);
			} else if (CMyInfo._gmode == 4) {
				onTouchStopG(curPoint);
			} else if (CMyInfo._gmode == 5
					|| CMyInfo._gmode == 3) {
				onTouchEnded(curPoint);
			}
			break;
		}
		return true;
	}
	
	/**
	 * A tap on the unzoomed board only zooms in around it, and a tap on the zoomed board acts,
	 * unless canTouch decides the finger moved too far from where it pressed.
	 */
	void onTouchPlayG(Point curPoint) {
		if (_board.isZoomIn()) {
			if (!_board.canTouch(_touch_p1, curPoint))
	    		return;
			
			Point _p = _board.cvtPixToIdx(curPoint);
			if (_board.isAnalysisMode()) {
				// In review mode, tapping the last stone undoes it, and tapping elsewhere places a
				// trial stone; either one zooms back out.
				if (_board.isLastStone(_p)) {
					onBack();
					if (_board.canZoomOut())
						zoomOut();
				} else if (_board.putStone(_p)) {
		            _board.setNeedsDisplay();
		    		CSoundMgr.getInstance().play(0);

					if (_board.canZoomOut())
						zoomOut();
		    	}
			} else if (isMyTurn()) {
				// A move needs putReserveStone to accept the point before putStone places it; a
				// rejected reservation only redraws.
				if (_board.putReserveStone(_p)) {
			    	// 수를 놓음
			    	if (_board.putStone(_p)) {
			    		// Clear Reserve Stone
			    		_board.clearReserveStone();
			    		_board.setNeedsDisplay();
			    		CSoundMgr.getInstance().play(0);

			    		// The packet is sent after the board placed the stone, so getSeqNo already
			    		// counts the new move.
			    		this.sendStone(_p, CMyInfo._stone, _board.getSeqNo());
						setTurn(_board.getCurTurn());
			        	updateSeqNo();

			    		if (_board.canZoomOut())
			    			zoomOut();
			    	}
				} else {
					_board.setNeedsDisplay();
				}
			}
		} else {
			// When unzoomed, a tap zooms in only in review mode or on this player's turn.
			if (_board.isAnalysisMode()) {
				final float _scale = _board.getDefaultScale();
				Point _p = _board.canZoomIn(curPoint, _scale);
				if (_p != null) {
					zoomIn();
					scrollTo(_p.x, _p.y);
				}
			} else if (isMyTurn()) {
				final float _scale = _board.getDefaultScale();
				Point _p = _board.canZoomIn(curPoint, _scale);
				if (_p != null) {
					zoomIn();
					scrollTo(_p.x, _p.y);
				}
			}
		}
	}
	
	/**
	 * Marks or unmarks dead stones. assignSasuk reports the affected point in tp, and -1 in tp
	 * means nothing is sent. MoveP[0].x is 1 when assignSasuk returned true and 2 otherwise, and
	 * MoveS is 0 when the tapped stone is 1 (black) and 1 otherwise.
	 */
	void onTouchStopG(Point curPoint) {
		if (_board.isZoomIn()) {
			if (!_board.canTouch(_touch_p1, curPoint))
	    		return;
			
			Point _p = _board.cvtPixToIdx(curPoint);
			int stone = _board.getStoneXY(_p);
			Point tp = new Point();
			tp.y = tp.x = -1;
			
			boolean res = _board.assignSasuk(_p.x, _p.y, tp);
            _board.setNeedsDisplay();
			if (tp.x == -1 || tp.y == -1)
				return;
			
			final TGameIPacket gi = new TGameIPacket();
			if (res) {
				gi.MoveP[0].x = 1;
				gi.MoveP[0].y = 0;
			} else {
				gi.MoveP[0].x = 2;
				gi.MoveP[0].y = 0;
			}
			gi.MoveP[1].x = (byte)tp.x;
			gi.MoveP[1].y = (byte)tp.y;
			gi.PktKind = (char)46050;
			gi.PktSize = (char)16;
			gi.IUID    = (short)CMyInfo._IUID;
			gi.Game    = (short)_ginfo.Game;

			if (stone == 1) {
				gi.MoveS = 0;
            } else {
				gi.MoveS = 1;
        	}

			gi.ChkS = 0;
			gi.ChkC = 0;
			
			byte[] buff = gi.setpack(gi.PktSize);
			CNetwork.getInstance().send(buff, gi.PktSize);
			
    		if (_board.canZoomOut())
    			zoomOut();
		} else {
			final float _scale = _board.getDefaultScale();
			Point _p = _board.canZoomIn(curPoint, _scale);
			if (_p != null) {
				zoomIn();
				scrollTo(_p.x, _p.y);
			}
		}
	}
	
	/**
	 * Used for a finished game. In review mode a tap undoes or places a trial stone; otherwise any
	 * tap, zoomed or not, steps one move forward.
	 */
	void onTouchEnded(Point curPoint) {
		if (_board.isZoomIn()) {
			if (_board.canTouch(_touch_p1, curPoint)) {
				Point _p = _board.cvtPixToIdx(curPoint);
				if (_board.isAnalysisMode()) {
					if (_board.isLastStone(_p)) {
						onBack();
						if (_board.canZoomOut())
							zoomOut();
					} else if (_board.putStone(_p)) {
			            _board.setNeedsDisplay();
			    		CSoundMgr.getInstance().play(0);
			    		
						if (_board.canZoomOut())
							zoomOut();
			    	}
				} else {
					onFore();
				}
			} else {
				onFore();
			}
		} else {
			if (_board.isAnalysisMode()) {
				final float _scale = _board.getDefaultScale();
				Point _p = _board.canZoomIn(curPoint, _scale);
				if (_p != null) {
					zoomIn();
					scrollTo(_p.x, _p.y);
				}
			} else {
				onFore();
			}
		}
	}
}

/*
 * Runs a screen for watching a live game, either by sending a header-only request packet when the
 * intent has no slot or by entering the numbered room, and keeps a local board in step with
 * network packets. net_handleData unpacks each packet into shared fields and queues (_cp, _mp,
 * _hp, _rp, _gi, _qMPacket, _savedStones, _savedHelps, _refdiags), and net_handleUI then acts on
 * what was stored, so each UI event relies on its data packet having been handled first. Moves
 * that arrive while the viewer is browsing earlier moves or analysing are held in _savedStones and
 * replayed by releaseStones once the viewer is back at the last move. Navigation, auto-play, seek
 * bar, zoom and touch handlers move the board position and then refresh the subtitle, sasuk
 * counts, slider and comment button.
 */
package game.xboard.live;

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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SeekBar;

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
import game.xboard.common.CBoard;
import game.xboard.common.CBoardActivity;
import game.xboard.common.CBoardProc;
import game.xboard.common.CGameInfoView;
import game.xboard.common.CMessageBox;
import game.xboard.control.CCmdBar;
import game.xboard.control.CNaviBar;
import game.xboard.control.CPungsun;
import game.xboard.control.CTitleBar;
import game.xboard.control.CUserBarEx;
import game.xboard.network.CNetwork;
import game.xboard.network.Protocol;
import game.xboard.network.Protocol.TDBMOUIPkt;
import game.xboard.network.Protocol.TGCastPacket;
import game.xboard.network.Protocol.TGLivePacket;
import game.xboard.network.Protocol.TGRsltPacket;
import game.xboard.network.Protocol.TGameMPacket;
import game.xboard.network.Protocol.THeadPkt;
import game.xboard.network.Protocol.THelpPacket;
import game.xboard.network.Protocol.TMOLCPacket;
import game.xboard.network.Protocol.TMOWCPacket;
import game.xboard.setting.CSetting;

import java.util.ArrayList;

public class CLiveBoard extends CBoardActivity implements OnClickListener,SeekBar.OnSeekBarChangeListener,OnTouchListener
{
	private enum eMode			{ MODE_LIVE_EXPLAIN, MODE_LIVE };
	/**
	 * Arguments to changeChatMode. MODE_CHAT_FULL_MIN toggles the chat size, and
	 * MODE_CHAT_BAR_HIDE toggles the user and navi bars.
	 */
	public 	enum eModeChat		{ MODE_ORIGINAL, MODE_CHAT_FULL_MIN, MODE_CHAT_BAR_HIDE};

	/**
	 * Null until open(byte[]) runs. Every check compares it with MODE_LIVE_EXPLAIN, so a null mode
	 * takes the MODE_LIVE branch.
	 */
	eMode 	_mode;
	/**
	 * Set only through enablePutBtnMode by updateAnalysisPutStoneBtn. It is true only while
	 * analysis mode is on and the put-button setting is enabled.
	 */
	private boolean _bModePutBtn = false;
	
	CGibo		_sgibo;
	/**
	 * Auto-play timer. It is non-null exactly while auto-play runs, because stopAuto stops it and
	 * sets it to null, and onAuto starts one only when it is null.
	 */
	CTTimer		_atimer;

	ScrollView 			_v_scroll = null;
	HorizontalScrollView _h_scroll = null;
	CBoard 				_board = null;

	CTitleBar  			_titleBar = null;
	CUserBarEx  			_userBar = null;
	CNaviBar  			_naviBar = null;
	CChat					_cchat = null;
	CCmdBar		    	_cmdBar = null;	
	CBTimer				_btimer;	

	/**
	 * Gets move numbers and new notes only when _isOpenedCV is also true. Every use checks both
	 * values.
	 */
	CCommentsView 		_commentView = null;

	private LinearLayout	_board_layout = null;

	/**
	 * View that CNotiMgr opens its pop-up messages in. It is hidden in onCreate.
	 */
	public CPungsun	_tbox_layout = null;

	int 		_ICnt;	
	
	/**
	 * Overwritten by each chat packet in net_handleData and read afterwards by net_handleUI, so it
	 * only ever holds the latest chat.
	 */
	TMOWCPacket			_cp = new TMOWCPacket(); // chat packet
	TMOLCPacket			_mp = new TMOLCPacket(); // lchat packet

	/**
	 * Layout pairs cached lazily by changeChatMode. OR keeps the params as inflated, and Fix holds
	 * the params computed from the board size.
	 */
	LayoutParams	_layoutBoardLayoutOR 	= null;
	LayoutParams	_layoutBoardLayoutFix 	= null;
	LayoutParams	_layoutChatLayoutOR 	= null;
	LayoutParams	_layoutChatLayoutFix 	= null;
	
	boolean 	_bChatFullSize = false;
	
	/**
	 * Game settings copied from the open packet by open(byte[]). The black and white time, tick
	 * and overtime values seed both clocks in UI event 62020.
	 */
	int 		_Handi;
	int 		_KomiP;
	int 		_KomiV;
	int 		_BaseT;
	int 		_BTime;
	int 		_WTime;
	int 		_BTick;
	int 		_WTick;
	int 		_BTicO;
	int 		_WTicO;
	int 		_TickT;
	int 		_TickC;
	int 		_DiedP;
	String	_BName;
	String	_WName;
	String	_BNick;
	String	_WNick;
	int 		_BLang;
	int 		_WLang;
	int 		_BGlvl;
	int 		_WGlvl;
	int 		_SLang;
	int 		_ParaA;
	int 		_ParaB;
	int 		_ParaC;
	int 		_MoveS;
	String	_GInfo;
	int 		_Ended;

	int 		_nGoer;
	/**
	 * Null until a result packet arrives. Once it is set, the title, the info screen and the
	 * result message show it.
	 */
	String	_gresult = null;
	/**
	 * Number of reference diagrams handed to the comment view for the current move. updateSeqNo
	 * resets it to 0 on every move change.
	 */
	int 		_refDoNo;
	
	int		_MaxBK;
	int 		_BAdvI;
	int		_PktKind;
	int 		_ChkS;
	int 		_ChkC;

	/**
	 * Passed with 12 to CMyInfo.canAccess2 before analysis mode may start. It is incremented each
	 * time analysis mode is entered.
	 */
	int 		_self_put_count = 0;
	
	/**
	 * Move number that the seek bar last stood for. It is -1 until the first onSeek, which then
	 * starts from the maximum move number, or until the first updateSlider.
	 */
	int		_prevSlidePos=-1;

	/**
	 * Width given to the command bar through setPassWidth in onCreate.
	 */
	public static final int WSIZ_CMDPASS = 24;	

	//------------------------
	// Button Toolbar
	//------------------------
	int		_b_analysis			=-1;
	/**
	 * Command bar button ids, -1 until setToolbar or setToolbar2 assigns them 0 to 3. In
	 * MODE_LIVE, setToolbar2 never assigns _b_comment, so it stays -1.
	 */
	int		_b_estimate			=-1;
	int		_b_susun_move		=-1;
	int		_b_comment			=-1;	
	
    /**
     * Heights cached the first time changeChatMode runs. Restoring after MODE_CHAT_BAR_HIDE then
     * brings back the inflated heights, not 0.
     */
    int		_naviBar_height = -1;
    int		_userBar_height = -1;	
	/**
	 * Set by onComment when the comments screen is started, and cleared in onResume once this
	 * activity is in front again.
	 */
	boolean _isOpenedCV = false;
	/**
	 * True between UI events 62030 and 62035. Help texts and reference diagrams arriving in that
	 * span are still stored, but they are not announced.
	 */
	boolean _doingDump = false;
	
	/**
	 * Player names shown in the user bar and the info screen. They come from the intent extras
	 * "bname" and "wname" in open(), not from the packet names.
	 */
	String		_view_bname="";
	String		_view_wname="";
	//-----------------------
	// Live doQueue
	//-----------------------
	ArrayList<TGameMPacket> 	_savedStones = new ArrayList<TGameMPacket>();
	/**
	 * Moves unpacked by net_handleData and waiting for UI event 62015 or 62530 to apply them or
	 * move them into _savedStones.
	 */
	ArrayList<TGameMPacket> 	_qMPacket = new ArrayList<TGameMPacket>();
	/**
	 * Help texts and reference diagrams in arrival order. getHelpTexts and getRefDos stop at the
	 * first entry whose SeqN is past the target, so they rely on SeqN never decreasing.
	 */
	ArrayList<THelpPacket> 	_savedHelps = new ArrayList<THelpPacket>();
	ArrayList<THelpPacket> 	_refdiags = new ArrayList<THelpPacket>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The content view is set before super.onCreate, so the views already exist when the base
		// class runs.
		setContentView(R.layout.cliveboard);	
		
		super.onCreate(savedInstanceState);
		COroBaduk.__setTopActivity(this,true);

		_board_layout = (LinearLayout)findViewById(R.id.LiveBoard_Layout);		
		
		_cchat = (CChat)findViewById(R.id.cchat);	
		// The chat view shows messages without an edit bar. Tapping it toggles the user and navi
		// bars away through MODE_CHAT_BAR_HIDE.
		_cchat.setEditBarVisible(false);

		_cchat.setOnClickView(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				changeChatMode(eModeChat.MODE_CHAT_BAR_HIDE);
			}
		});
		_cchat.clear();
		_cchat.invalidate();
		
		_tbox_layout = (CPungsun)findViewById(R.id.pungsun);
		_tbox_layout.setVisibility(View.GONE);
		
		_cmdBar = (CCmdBar)findViewById(R.id.ccmdbar);
		_cmdBar.setPassWidth(WSIZ_CMDPASS);		
		
		_sgibo = new CGibo();

		// Order matters: setBoard reads the layout heights of _titleBar, _userBar, _cchat and
		// _cmdBar, so the title and user bars must be looked up first.
		setTitleButtons();		
		setUserBar();
		setNaviToolbar();

		setTimer();
		setBoard();

		//---------------
		// enter a room
		//---------------
		Intent intent = getIntent();
		// A missing extra gives 0, which takes the request-packet path instead of entering a room.
		int slot = intent.getIntExtra("slot", 0);
		if( slot == 0 ) 
		{
			//---------------------------------
			// Casting
			//---------------------------------
			Protocol.THeadPacket h = new Protocol.THeadPacket();
			h.PktKind = '\uf26c';
			// PktSize 8 sends only the header with no body, and the user id is cut down to a
			// short.
			h.PktSize = 8;
			h.IUID = (short)CMyInfo._IUID;
			h.ChkS = 0;
			h.ChkC = 0;				
			
			byte [] b = h.setpack(h.PktSize);
			CNetwork.getInstance().send(b, h.PktSize);		
		}
		else
		{
			//--------------------------------------------------------------------
			// enter by slot
			//--------------------------------------------------------------------
			CNetwork.getInstance().enterRoom(slot);
		}
		
		// changeChatMode reads _board screen and board sizes, so it must come after setBoard.
		changeChatMode(eModeChat.MODE_ORIGINAL);
		
	}

	/**
	 * Swaps layout params between the board area and the chat view. It caches the inflated params
	 * and bar heights on the first call so that later calls can restore them. For example,
	 * MODE_CHAT_FULL_MIN checks which params the chat currently holds: Fix switches both views to
	 * OR, and anything else switches both to Fix.
	 */
	protected void changeChatMode(eModeChat mode)
	{
		if(_board_layout==null || _cchat==null)
			return;

		if(_layoutBoardLayoutOR==null)
			_layoutBoardLayoutOR = (LayoutParams)_board_layout.getLayoutParams();

		if(_layoutBoardLayoutFix==null)
		{
			// Fix board params use the full screen width and a height of the board height plus 6
			// dp, centred. Fix chat params use height 0 with weight 1, so the chat takes the
			// remaining space.
			int w = _board._screen_w;
			int h = _board._screen_h;
			int b_w = _board.getBoardW();
			int b_h = _board.getBoardH();
			int h_margin = CUtils.getDiptoPx(this, 6);
			_layoutBoardLayoutFix = new LayoutParams(w, b_h+h_margin);
			_layoutBoardLayoutFix.gravity = Gravity.CENTER;
		}		
		if(_layoutChatLayoutOR==null)
			_layoutChatLayoutOR = (LayoutParams)_cchat.getLayoutParams();

		if(_layoutChatLayoutFix==null)
		{
			_layoutChatLayoutFix = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
			_layoutChatLayoutFix.weight = 1;
		}
			
	    if (_userBar_height == -1) 
	        _userBar_height = _userBar.getLayoutParams().height;
	    if (_naviBar_height == -1) 
	        _naviBar_height = _naviBar.getLayoutParams().height;
	 
		switch(mode)
		{
		case MODE_ORIGINAL:
	        _userBar.getLayoutParams().height = _userBar_height;		
	        _naviBar.getLayoutParams().height = _naviBar_height;		
			_board_layout.setLayoutParams(_layoutBoardLayoutFix);
			_cchat.setLayoutParams(_layoutChatLayoutFix);
			break;

		case MODE_CHAT_FULL_MIN:
			if(_cchat.getLayoutParams() == _layoutChatLayoutFix)
			{
				_board_layout.setLayoutParams(_layoutBoardLayoutOR);
				_cchat.setLayoutParams(_layoutChatLayoutOR);
			}
			else
			{
				_board_layout.setLayoutParams(_layoutBoardLayoutFix);
				_cchat.setLayoutParams(_layoutChatLayoutFix);
			}
			break;

		case MODE_CHAT_BAR_HIDE:
			_board_layout.setLayoutParams(_layoutBoardLayoutFix);
			_cchat.setLayoutParams(_layoutChatLayoutFix);

			// Both bars are restored only when both are already 0. If either one still has a
			// height, both are set to 0.
			if(_userBar.getLayoutParams().height==0 && _naviBar.getLayoutParams().height==0)
			{
		         _userBar.getLayoutParams().height = _userBar_height;		
		         _naviBar.getLayoutParams().height = _naviBar_height;		
			}
			else
			{			
		        _userBar.getLayoutParams().height = 0;		
		        _naviBar.getLayoutParams().height = 0;		
			}
			break;
		}
		_board_layout.invalidate();
		_cchat.invalidate();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		// Registers this activity as top again after another screen. _isOpenedCV is cleared
		// because the comments screen is no longer in front.
		COroBaduk.__setTopActivity(this,true);
		if(_cchat!=null)
			_cchat.update();
		
		_isOpenedCV = false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override 
	protected void onDestroy()
	{	
		super.onDestroy();
	}
	public void setTitle(String Title, int color, String subTitle)
	{
		if( _titleBar != null )
		{
			_titleBar.setTitleTextColor(color);
			_titleBar.setTitle(Title, subTitle);
			setTitleText(Title);
		}		
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is ignored, so any progress change the bar reports goes through onSeek, which
		// measures the move from _prevSlidePos.
		onSeek();
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}	

	@Override
	public void onClick(View v) {
		// View ids 2 to 5 from the navi bar buttons map to back, auto-play, stop and forward.
		switch( v.getId() )
		{
		case 2:		onBack();				break;
		case 3: 	onAuto();				break;
		case 4: 	stopAuto(); 		break;
		case 5:		onFore(); 				break; 
			
		}
	}
	
	//--------------------------------------------------------------------------------------
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		boolean ret;
		// The back key goes through exit() so that the server is told about leaving and the timers
		// stop, not just a plain finish.
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			exit();			
			ret = true;
		}
		else 
		{
			ret = super.onKeyDown(keyCode, event);
		}
	    return ret;	
	}

	//--------------------------------------------------------------------------------------
	public void open( byte [] buff )
	{
		// The two open packet kinds carry the same fields. Only the MODE_LIVE packet has a Slot,
		// which is stored in CMyInfo._groom. Chat channel 0 is turned on for explain mode and
		// channel 1 for live mode.
		THeadPkt h = new THeadPkt();
		h.unpack(buff);
		if( h.PktKind == '\uf23a' )
		{
			_mode = eMode.MODE_LIVE_EXPLAIN;
			TGCastPacket gp = new TGCastPacket();
			gp.unpack(buff);
		
			_Handi = gp.Handi;
			_KomiP = gp.KomiP;
			_KomiV = gp.KomiV;
			
			_BaseT = gp.BaseT;
			_BTime = gp.BTime;
			_WTime = gp.WTime;		

			_BTick = gp.BTick;
			_WTick = gp.WTick;

			_BTicO = gp.BTicO;
			_WTicO = gp.WTicO;

			_TickT = gp.TickT;
			_TickC = gp.TickC;
		
			_DiedP = gp.DiedP;
			_BName = gp.BName;
			_WName = gp.WName;
			_BNick = gp.BNick;
			_WNick = gp.WNick;
		
			_BLang = gp.BLang;
			_WLang = gp.WLang;
			_BGlvl = gp.BGlvl;
			_WGlvl = gp.WGlvl;
		
			_SLang = gp.SLang;
			// Of ParaA, ParaB and ParaC, only ParaB is copied. open() later passes it to the
			// board's setInitValue.
			_ParaB = gp.ParaB;		
			_MoveS = gp.MoveS;		
		
			_GInfo = gp.GInfo;
			_Ended = gp.Ended;

			CNetwork.getInstance().chatOn(0,true);
			COroBaduk.__stop_nipp();
		}
		else
		{
			_mode = eMode.MODE_LIVE;
			TGLivePacket gc = new TGLivePacket();
			gc.unpack(buff);
		
			_Handi = gc.Handi;
			_KomiP = gc.KomiP;
			_KomiV = gc.KomiV;
			
			_BaseT = gc.BaseT;
			_BTime = gc.BTime;
			_WTime = gc.WTime;		

			_BTick = gc.BTick;
			_WTick = gc.WTick;

			_BTicO = gc.BTicO;
			_WTicO = gc.WTicO;

			_TickT = gc.TickT;
			_TickC = gc.TickC;
		
			_DiedP = gc.DiedP;
			_BName = gc.BName;
			_WName = gc.WName;
			_BNick = gc.BNick;
			_WNick = gc.WNick;
		
			_BLang = gc.BLang;
			_WLang = gc.WLang;
			_BGlvl = gc.BGlvl;
			_WGlvl = gc.WGlvl;
		
			_SLang = gc.SLang;
			_ParaB = gc.ParaB;		
			_MoveS = gc.MoveS;		
		
			_GInfo = gc.GInfo;
			_Ended = gc.Ended;

			CMyInfo._groom = gc.Slot;

			CNetwork.getInstance().chatOn(1,true);
			COroBaduk.__stop_nipp();
		}
	}

	//--------------------------------------------------------------------------------------
	public void open( )
	{
		// Second stage of opening, run by UI events 62010 and 62520 after open(byte[]) has filled
		// the fields. The command bar buttons are added here because they depend on _mode.
		if( _mode == eMode.MODE_LIVE_EXPLAIN )
			setToolbar();
		else
			setToolbar2();
			
		if( _btimer != null )
			_btimer.setValue(CMyInfo._stone, _BaseT,_TickC,_TickT);

		if( _board != null )
		{
			_board.setInitValue(_ParaB,_Handi,true);
		}

		if( _userBar != null )	
		{			
			// Language values are shifted down by one before being used as flag indexes.
			_userBar.setBflag(_BLang-1);
			_userBar.setWflag(_WLang-1);

			TDBMOUIPkt mydbi = CMyInfo.getDbInfo();
			int _sflag = CMyInfo.getConnSrvFlag();
			
			Intent intent = getIntent();
			_view_bname = intent.getStringExtra("bname");
			_view_wname = intent.getStringExtra("wname");

			// The level is masked with 0xFF so it is read as unsigned. For example, a stored value
			// of -1 becomes 255 before glvl2str converts it.
			String l = CUtils.glvl2str(_BGlvl&0xFF);
			String usrb = ""+_view_bname+"("+l+")";
			_userBar.setBUserInfo(usrb);
			l = CUtils.glvl2str(_WGlvl&0xFF);
			String usrw = ""+_view_wname+"("+l+")";
			_userBar.setWUserInfo(usrw);
	
			CSetting.log(CSetting.eLog.LOG_D, "PSJ LIVE", "_SLang= "+_SLang +" ,mydbi.Lang = "+(int)mydbi.Lang+" _,sflag = "+_sflag+" _,BLang="+_BLang+" ,_BNick="+_BNick +" ,_BName="+_BName );
		
			// Shows black to move until the first move packet calls setTurn with the board's turn.
			_userBar.setTurn(1);
			String res = usrb+" : "+usrw+" "+CUtils.localString(R.string.MSG_LIVE_PLAYER,"");
			if( _cchat != null )
				_cchat.chatMsg(0, res);
		}

		updateTitleText(false);
	}

	public void setTitleButtons()
	{
		_titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
		// The subtitle first shows a fixed move count of 12 until the first updateSeqNo call
		// replaces it.
		setTitle("Live", Color.WHITE, "("+CUtils.localString(R.string.MSG_CURRENT,"현재")+" 12"+CUtils.localString(R.string.MSG_SU,"수")+")");

		String lb = CUtils.localString(R.string.BTN_WATCHSTOP,"관전마침");		
		_titleBar.setLeftButton(lb ,0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		
		setRightButton(0);
	}
	
	/**
	 * Type 0 puts the info button, which opens the game-info screen through onFlip. Any other type
	 * puts the zoom-out button, which calls onFlip2. zoomIn switches to type 1 and zoomOut
	 * switches back to 0.
	 */
	void setRightButton(int type)
	{
		if( type == 0 )
			_titleBar.setRightButton("", R.drawable.b_info, new OnClickListener() { @Override public void onClick(View v) { onFlip(); } });				
		else		
			_titleBar.setRightButton("", R.drawable.b_zoomout, new OnClickListener() { @Override public void onClick(View v) { onFlip2(); } });				
	}

	public void setTimer()
	{
		_btimer = new CBTimer(this);
	}
	
	/**
	 * Allocated in setBoard, so setBoard must run before onTouch reads them.
	 */
	Point   	_anchor1;
	Point   	_anchor2;
	Point    _touch_p1;
	Point    _touch_p2;
	public void setBoard()
	{
		_anchor1 = new Point();
		_anchor2 = new Point();
		
		_touch_p1 = new Point();
		_touch_p2 = new Point();

		_v_scroll = (ScrollView)findViewById(R.id.verticalScroll);	
		_v_scroll.setVerticalFadingEdgeEnabled(false);
		_v_scroll.setVerticalScrollBarEnabled(true);
		_v_scroll.setOnTouchListener(this);

		_h_scroll = (HorizontalScrollView)findViewById(R.id.horizontalScroll);
		_h_scroll.setHorizontalFadingEdgeEnabled(false);
		_h_scroll.setHorizontalScrollBarEnabled(true);
		_h_scroll.setOnTouchListener(this);
		
		// The board gets the real screen height minus the title, user and command bars. If the
		// width is at least the remaining height minus the chat, the chat is hidden. For example,
		// width 1080 and height 1920 with bars of 100, 150 and 120 leave 1550; with a chat of 400,
		// 1080 < 1150, so the chat stays and the board gets 1080 by 1150.
		Point k= CUtils.getBoardRealSize(this);
		int w = k.x;
		int h = k.y;

		int h_title = _titleBar.getLayoutParams().height;
		int h_userbar = _userBar.getLayoutParams().height;
		int h_cchat = _cchat.getLayoutParams().height;
		int h_cmdbar = _cmdBar.getLayoutParams().height;

		h -= h_title+h_userbar+h_cmdbar;
		if( w >= h - h_cchat  )
			_cchat.setVisibility(View.GONE);
		else
			h -= h_cchat;

		// keep w as the shorter side
		if( w > h )
		{
			int tmp = w;
			w = h;
			h = tmp;
		}
		
		_board = (CBoard)findViewById(R.id.board);	
		_board.init(this,0,w,h,true);
		// The vertical scroll view is sized to exactly the board's screen size until zoomIn lets
		// it fill its parent.
		_v_scroll.setLayoutParams(new LayoutParams(_board._screen_w,_board._screen_h));
	}

	void setUserBar()
	{
		_userBar = (CUserBarEx)findViewById(R.id.cuserbar);
		// The put button starts disabled. Its analysis listener places the reserved stone through
		// putStone_btnPutMode.
		_userBar.enablePutBtn(false);
		_userBar.setAnalysisPutStoneLis( new OnClickListener() { 
			@Override 
			public void onClick(View v) { 
				putStone_btnPutMode(); 
			} 
		});
	}

	void setToolbar()
	{
		if( _cmdBar != null )
		{
			String s1 = CUtils.localString(R.string.BTN_PRE_PLAY,"놓아보기");
			String s2 = CUtils.localString(R.string.BTN_ESTIMATE,"형세분석");
			String s3 = CUtils.localString(R.string.BTN_SUSUN_MOVE,"수순이동");			
			
			// Fixed ids 0 to 3. The comment button starts hidden, and startAniTimer shows it
			// whenever the current move has notes. In edition 2, a tap does nothing unless
			// CMyInfo.canAccess(15) allows it.
			_b_analysis = 0;
			_b_estimate = 1;
			_b_susun_move = 2;
			_b_comment = 3;			
			
			_cmdBar.addButton(_b_analysis, s1, new OnClickListener() { @Override public void onClick(View v) { onAnalysis(); } });
			_cmdBar.addButton(_b_estimate, s2, new OnClickListener() { @Override public void onClick(View v) { onEstimate(); } });
			_cmdBar.addButton(_b_susun_move, s3, new OnClickListener() { @Override public void onClick(View v) { onShowNavi(); } });
			_cmdBar.addButton(_b_comment, R.drawable.b_comment, new OnClickListener() { @Override public void onClick(View v) { 
				if( CMyInfo._edition == 2 && CMyInfo.canAccess(15) == false ) return; 
				onComment(); 
			} });
			_cmdBar.hideButton(_b_comment);
		}

	}
	public void setToolbar2()
	{
		if( _cmdBar != null )
		{
			String s1 = CUtils.localString(R.string.BTN_PRE_PLAY,"놓아보기");
			String s2 = CUtils.localString(R.string.BTN_ESTIMATE,"형세분석");
			String s3 = CUtils.localString(R.string.BTN_SUSUN_MOVE,"수순이동");			
			
			_b_analysis = 0;
			_b_estimate = 1;
			_b_susun_move = 2;
			
			_cmdBar.addButton(_b_analysis, s1, new OnClickListener() { @Override public void onClick(View v) { onAnalysis(); } });
			_cmdBar.addButton(_b_estimate, s2, new OnClickListener() { @Override public void onClick(View v) { onEstimate(); } });
			_cmdBar.addButton(_b_susun_move, s3, new OnClickListener() { @Override public void onClick(View v) { onShowNavi(); } });
		}
	}

	void setNaviToolbar()
	{
		_naviBar = (CNaviBar)findViewById(R.id.cnavibar);
		// The seek value runs from 0 to 1 (onSeek multiplies it by the maximum move number), so 1
		// puts the slider at the last move.
		_naviBar.setSeekValue(1);
		_naviBar.setOnBtnsListener(this);
		_naviBar.setOnSeekListener(this);
	}

	void onFlip()
	{
		// Collects text for CGameInfoView. With handicap 0, the komi is printed as _KomiV plus
		// ".5", so 6 shows as 6.5. Handicap 1 uses its own string, and n above 1 prints n followed
		// by the handicap text. The base time is shown in whole minutes by integer division, so
		// 1800 gives 30 and 90 gives 1.
		String gtitle = getGameTitle();

		String handi;
		if( _Handi == 0 )
		{
			String s1 = CUtils.localString(R.string.RUL_HANDI_0,"호선"); 
			handi = s1+" ("+_KomiV +".5)";
		}
		else if( _Handi == 1 )
		{
			handi = CUtils.localString(R.string.INF_HADNI_1,"정선");
		}
		else
		{
			String s = CUtils.localString(R.string.INF_HADNI_2,"점 접바둑"); 
			handi = _Handi + " "+s;
		}

		String s = CUtils.localString(R.string.INF_TIME_SEC,"");
		String t = CUtils.localString(R.string.INF_TIME_CNT,"");
		String time = _TickT + " "+s+", "+_TickC+" "+t;

		String bn,wn;
		String l;

		t = _view_bname;
		l = CUtils.glvl2str(_BGlvl&0xFF);
		bn = t + " [" +l +"]";
		t = _view_wname;
		l = CUtils.glvl2str(_WGlvl&0xFF);
		wn = t + " [" +l +"]";

		s = CUtils.localString(R.string.MSG_SU,"수");
		int su = _board.getSeqNo();
		String res;
		// The result text shows the current move number followed by either the game result or the
		// in-progress string.
		if( _gresult != null )
			res = su + s + " " + _gresult;
		else
		{
			String t1 = CUtils.localString(R.string.MSG_DOING,"진행중");
			res = su + s +" "+ t1;
		}

		String base_t = ""+(_BaseT/60)+""+CUtils.localString(R.string.RUL_BASET_0,"분");
		
		Intent intent = new Intent( this, CGameInfoView.class );
		intent.putExtra("callid", 2);
		intent.putExtra("TIT", gtitle);
		intent.putExtra("HAN", handi);
		intent.putExtra("TIM", time);
		intent.putExtra("BNA", bn);
		intent.putExtra("WNA", wn);
		intent.putExtra("RES", res);
		intent.putExtra("BASET", base_t);
		startActivity(intent);
	}

	void onFlip2()
	{
		// prepareZoomOut returns whether a zoom-out should happen, and zoomOut then resizes the
		// views and restores the info button.
		if( _board.prepareZoomOut())
			zoomOut();
	}

	void updateTitleText(boolean analysis)
	{
		int color;
		String sTitle;
		
		// Analysis titles are yellow and add the move-navigation label while the navi bar is
		// visible. Normal titles are white, fall back to "Live" when the game title is empty, and
		// add " >> " with the result once one is known. The current subtitle is kept.
		if( analysis )
		{
			color = Color.YELLOW;
			sTitle = CUtils.localString(R.string.MSG_ANALYZE,"놓아보기");
			String mv = CUtils.localString(R.string.BTN_SUSUN_MOVE,"수순이동");
			if( _naviBar.isShown() )
				sTitle += ( " "+mv );
		}
		else
		{
			color = Color.WHITE;
			sTitle = getGameTitle();
			if( sTitle.length() == 0 ) sTitle = "Live";
			if( _gresult != null )
				sTitle += ( " >> "+ _gresult );
		}
		
		String sub = _titleBar.getSubTitle();
		setTitle(sTitle,color,sub);
	}

	String getGameTitle()
	{				
		return _GInfo;
	}
	void setTurn(int turn)
	{
		// The clock and the user bar are updated together so that both show the same side to move.
		_btimer.setTurn(turn);
		_userBar.setTurn(turn);
	}
	
	void setSasuk(int bc, int wc)
	{
		_userBar.setBSasuk(bc);
		_userBar.setWSasuk(wc);
	}
	
	//--------------------------------------------------------------------------------------------------
	// 	zoom
	//-------------------------------------------------------------------------------------------------
    public void zoomIn()
    {
		// The board becomes a square as wide as getBoardWidth, and the scroll view fills its
		// parent so the larger board can be scrolled.
		int w = _board.getBoardWidth();
		int h = w;
		_v_scroll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		_board.setLayoutParams(new FrameLayout.LayoutParams(w,h));
		_board.refresh2();
		_board.invalidate();

		setRightButton(1);
    }
    
	public void zoomOut()
	{
		// Returns both views to the board's screen size set in setBoard.
		int w = _board._screen_w;
		int h = _board._screen_h;
		_v_scroll.setLayoutParams(new LayoutParams(w,h));
		_board.setLayoutParams(new FrameLayout.LayoutParams(w,h));
		_board.setNeedsDisplay();

		// 버튼을 바꿔야 한다
		setRightButton(0);
	}

	//--------------------------------------------------------------------------------------
	void exit() 
	{
		// Leaves the broadcast or the room according to _mode, turns its chat channel off, then
		// stops auto-play and both timers before finishing.
		if( _mode == eMode.MODE_LIVE_EXPLAIN )
		{
			CNetwork.getInstance().chatOn(0,false);			
			CNetwork.getInstance().leaveCast();
		}
		else
		{
			CNetwork.getInstance().chatOn(1,false);			
			CNetwork.getInstance().leaveRoom();
		}
		
		stopAuto();
		_btimer.stop();
		_userBar.stopTimer();
		
		finish(); 	
		
	}	
	public void leaveForcibly()
	{
		// Same steps as exit, plus closing the comments screen if it was opened from here.
		if( _mode == eMode.MODE_LIVE_EXPLAIN )
		{
			CNetwork.getInstance().chatOn(0,false);			
			CNetwork.getInstance().leaveCast();
		}
		else
		{
			CNetwork.getInstance().chatOn(1,false);			
			CNetwork.getInstance().leaveRoom();
		}

		stopAuto();
		_btimer.stop();
		_userBar.stopTimer();
		

		if( _isOpenedCV && _commentView != null )
			_commentView.onCloseForcibly();
		finish();		
	}

	//--------------------------------------------------------------------------------------
	void updateSeqNo()
	{
		String str;

		// While browsing before the last move, the subtitle shows seq/max. For example, move 40 of
		// 52 shows "40/52", and at move 52 only "52" is shown.
		int seq = _board.getSeqNo();
		int max = _board.getMaxSeqNo();
		
		if( seq < max )
			str = "("+CUtils.localString(R.string.MSG_CURRENT,"현재")+" "+seq+"/"+max+CUtils.localString(R.string.MSG_SU,"수")+")";
		else
			str = "("+CUtils.localString(R.string.MSG_CURRENT,"현재")+" "+seq+CUtils.localString(R.string.MSG_SU,"수")+")";

		_titleBar.updateSubTitle(str);

		Point sasuk = _board.getSasukCount();
		_userBar.setBSasuk(sasuk.x);
		_userBar.setWSasuk(sasuk.y);

		if( _isOpenedCV && _commentView != null )
			_commentView.setSeqNo(seq);
		
		// Reference diagram numbering restarts for each move, so the next diagram counts from 0
		// again.
		_refDoNo=0;
	}
	
	
	//--------------------------------------------------------------------------------------------------
	// 	comment button
	//-------------------------------------------------------------------------------------------------
	void startAniTimer()
	{
		// Shows the comment button for the current move. stopAniTimer hides it again.
		_cmdBar.showButton(_b_comment);
	}

	void onAniTimer()
	{
	}

	void stopAniTimer()
	{
		_cmdBar.hideButton(_b_comment);
	}
	
	//--------------------------------------------------------------------------------------------------
	// 	saved stones
	//-------------------------------------------------------------------------------------------------
	void saveStone( TGameMPacket obj )
	{
		// Added under the lock because releaseStones and UI event 62015 read and clear the same
		// list.
		synchronized(this) // lock
		{
			_savedStones.add(obj);
		}

		//-------------------
		// x == 0 : turn pass
		//-------------------
		if( obj.MoveP.x == 0 )
		{
			String lstr = CUtils.localString(R.string.MSG_TURNPASS,"상대방이 순서넘김(착수포기)하였습니다.");
			CMessageBox mbox = new CMessageBox(0, 0, lstr )
			{ @Override public void onSelect(int b) { } };
			mbox.show();
		}
	}

	void releaseStones()
	{
		// Held moves stay untouched during analysis, so the analysed position is not overwritten.
		if( _board.isAnalysisMode() )
			return;
		
		synchronized(this) // lock
		{
			// Replays held moves in arrival order. Each one updates the board, the clock of the
			// side given by Stone+1, the turn and the subtitle. The board is redrawn and the list
			// cleared once, after the loop.
			int count = _savedStones.size();
			for( int i = 0 ; i < count ; i++ )
			{
				TGameMPacket gm = _savedStones.get(i);
				if(gm==null) continue;
				int x = gm.MoveP.x;
				int y = gm.MoveP.y;
				if( i < count )
				{
					_board.onGameMove(x,y);
					_btimer.setTimeInfo(gm.Stone+1, gm.NTime.RTime, gm.NTime.TickC, gm.NTime.TickO);
					setTurn(_board.getCurTurn());
					updateSeqNo();
				}
				
			}
			if(count>0) 
			{
				_board.setNeedsDisplay();
				_savedStones.clear();
			}
		}
	}


	/**
	 * Drops held moves without replaying them.
	 */
	void freeStones()
	{
		if(_savedStones != null)
			_savedStones.clear();
	}

	
	
	//--------------------------------------------------------------------------------------------------
	// 	> seek control
	//-------------------------------------------------------------------------------------------------
	void onSeek()
	{
		// Converts the slider fraction into a move number and steps the board that many moves. For
		// example, with a maximum of 50, a seek value of 0.5 and a previous position of 50, n is
		// 25 and the board steps back 25 times. The cast truncates, so 0.99 of 50 gives 49.
		stopAuto();

		int max = _board.getMaxSeqNo();
		
		if( _prevSlidePos < 0 )
			_prevSlidePos = max;
		
		int n = (int)(_naviBar.getSeekValue()*(float)max);
		
		//	shifting
		int delt = _prevSlidePos - n;
		if( delt > 0 ) 
		{
			for( int i = 0 ; i < delt ; i++ )
				_board.goBackward__();
		}
		else
		{
			// delt is made positive here, so the refresh below runs for moves in either direction
			// and is skipped only when the position did not change.
			delt *= -1;
			for( int i = 0 ; i < delt ; i++ )
				_board.goForeward__();
		}
		if( delt > 0 ) 
		{
			_board.setNeedsDisplay();
			updateSeqNo();
			
			if( isAnyComments())
				startAniTimer();
			else
				stopAniTimer();
		}
		_prevSlidePos = n;
		// Reaching the maximum through the slider also applies any held moves.
		if( _prevSlidePos == max )
			releaseStones();
	}

	void updateSlider()
	{
		int cur = _board.getSeqNo();
		int max = _board.getMaxSeqNo();
		// The slider is set to the fraction cur/max, for example 25 of 50 gives 0.5. _prevSlidePos
		// is updated so the next onSeek measures from here.
		float pos = (float)cur / max;
		_naviBar.setSeekValue(pos);
		_prevSlidePos = cur;
	}

	//--------------------------------------------------------------------------------------------------
	// 	Navigator
	//-------------------------------------------------------------------------------------------------
	void onBack()
	{
		// Auto-play is stopped first so that its timer cannot step the board during a manual move.
		stopAuto();

		if( _board.canBackward() )
		{
			_board.goBackward();
			updateSeqNo();
			updateSlider();

			if( isAnyComments())
				startAniTimer();
			else
				stopAniTimer();
		}		
	}


	//--------------------------------------------------------------------------------------------------
	void onFore()
	{
		stopAuto();
		if( _board.canForeward() )
		{
			_board.goForeward();
			updateSeqNo();
			updateSlider();
			CSoundMgr.getInstance().play(0);

			if( isAnyComments())
				startAniTimer();
			else
				stopAniTimer();
		}
		else
		{
			// Pressing forward at the last move applies held moves instead of moving.
			releaseStones();
		}
	}

	void onAuto() // cmd 
	{
		// Starts only when no timer is running, using the interval in milliseconds from settings.
		// Each tick first sets the navi bar to its stop state if the bar reports state 3, then
		// steps once through onTimer.
		if( _atimer == null )
		{
			_atimer = new CTTimer();
			_atimer.start2(CSetting.getAutoTimeMilliSecond(),new Runnable(){
				@Override
				public void run() {
					if( _naviBar!=null && _naviBar.getAutoBtnState() == 3 )
						_naviBar.setStop();
					onTimer();		
					}
				}
			);
		}
	}

	void stopAuto() // cmd 
	{
		// Does nothing when auto-play is not running. Otherwise it resets the navi bar's auto
		// button from state 4 and refreshes the comment button for the move where play stopped.
		if( _atimer != null )
		{
			_atimer.stop();
			_atimer = null;
			if( _naviBar!=null && _naviBar.getAutoBtnState() == 4 )
				_naviBar.setAuto();
			if( isAnyComments())
				startAniTimer();
			else
				stopAniTimer();
		}
	}

	void onTimer()
	{
		// Each tick steps forward with sound. At the last move it applies held moves and ends
		// auto-play.
		if( _board.canForeward() )
		{
			_board.goForeward();
			updateSeqNo();
			updateSlider();
			CSoundMgr.getInstance().play(0);
		}
		else
		{
			releaseStones();
			stopAuto();
		}		
	}	
	
	//--------------------------------------------------------------------------------------------------
	// 	Navigator
	//-------------------------------------------------------------------------------------------------
	void backwardToFirst() 
	{
		// Steps back to the first move, updating the slider on each step. The subtitle and the
		// redraw happen once at the end.
		stopAuto();					
		while( _board.canBackward() )
		{
			_board.goBackward__();
			updateSlider();
		}		
		updateSeqNo();
		_board.setNeedsDisplay();
	}

	void forewardToEnd()
	{
		// After reaching the end, releaseStones applies held moves, unless analysis mode is still
		// on.
		stopAuto();			
		while( _board.canForeward() )
		{
			_board.goForeward__();
			updateSlider();
		}
		updateSeqNo();
		releaseStones();
		_board.setNeedsDisplay();
	}
	
	void onAnalysis()
	{
		stopAuto();	

		// Enters analysis only when canAccess2 allows it for the current count. The user bar is
		// shown first through onShowDaeguInfo, and the button is relabelled so its next tap calls
		// onStopReview.
		if( _board.isAnalysisMode() == false )
		{
			if( CMyInfo.canAccess2(12,_self_put_count ) == true )
			{			
				onShowDaeguInfo();
				_board.setAnalysisMode(true);
				updateTitleText(true);
				String s = CUtils.localString(R.string.BTN_PRE_PLAY_QUIT,"검토마침"); 
				_cmdBar.changeButton(_b_analysis, s, new OnClickListener() { @Override public void onClick(View v) { onStopReview(); } } );
				_self_put_count++;
				updateAnalysisPutStoneBtn();
			}
		}
	}
	
	void onStopReview()
	{
		stopAuto();

		if( _board.isAnalysisMode() == true )
		{
			// Analysis mode is switched off before forewardToEnd and releaseStones, because
			// releaseStones returns early while analysis is on. This order is what lets moves held
			// during analysis be applied here.
			onShowDaeguInfo();
			_board.setAnalysisMode(false);
			updateTitleText(false);

			if( _board.prepareZoomOut())
				zoomOut();

			forewardToEnd();
			updateSeqNo();
			updateSlider();

			releaseStones();
			
			String s = CUtils.localString(R.string.BTN_PRE_PLAY,"놓아보기");
			_cmdBar.changeButton(_b_analysis, s, new OnClickListener() { @Override public void onClick(View v) { onAnalysis(); } } );
			updateAnalysisPutStoneBtn();
		}
	}
	
	void onComment()
	{
		stopAuto();
		
		// Opens the comments screen at the current move. _isOpenedCV then lets later notes for
		// that move be forwarded to _commentView.
		Intent it = new Intent(this,CCommentsView.class);
		int no = _board.getSeqNo();
		it.putExtra("seqno", no);
		startActivity(it);		
		
		_isOpenedCV = true;
	}

	
	boolean isAnyDoing( TGameMPacket gm )
	{
		// Returns false without saving only when the viewer is at the last move and not analysing;
		// the caller then queues the move for immediate use. In every other case the move is held
		// in _savedStones.
		if( _board.isAnalysisMode() == false && _board.canForeward()==false )
			return false;
		saveStone(gm);
		return true;
	}

	//--------------------------------------------------------------------------------------------------
	// 	Navigator
	//-------------------------------------------------------------------------------------------------
	void onEstimate()
	{
		// Allowed only when canAccess2 accepts the board's analysis count. The analysis overlay
		// stays on while the message box is open and is turned off by both selecting and closing.
		if( CMyInfo.canAccess2(11,_board.getAnalysisCount()) == true ) 
		{
			_board.showAnalysisResult(true);
	
			String msg = _board.doAnalysis();
			
			CMessageBox mbox = new CMessageBox(32, 0, msg )
			{ 
				@Override
				public void onSelect(int b)
				{
					_board.showAnalysisResult(false);
					_board.setNeedsDisplay();
				}
				
				@Override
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

	void onShowNavi()
	{
		// Swaps the user bar for the navi bar, restores the original chat layout, and turns the
		// button into a game-info button that swaps them back.
		stopAuto();	

		_userBar.hide();
		_naviBar.show();		
		
		changeChatMode(eModeChat.MODE_ORIGINAL);
		_cmdBar.changeButton(_b_susun_move, CUtils.localString(R.string.BTN_PLAYER_INFO,"대국정보"), new OnClickListener() { @Override public void onClick(View v) { onShowDaeguInfo(); } } );

		// change title message
		if( _board.isAnalysisMode() )
			updateTitleText(true);
	}

	void onShowDaeguInfo()
	{
		// Reverse of onShowNavi: the user bar returns and the button goes back to showing the navi
		// bar.
		stopAuto();	

		_naviBar.hide();		
		_userBar.show();
		
		changeChatMode(eModeChat.MODE_ORIGINAL);
		_cmdBar.changeButton(_b_susun_move, CUtils.localString(R.string.BTN_SUSUN_MOVE,"수순이동"), new OnClickListener() { @Override public void onClick(View v) { onShowNavi(); } } );

		// change title message
		if( _board.isAnalysisMode() )
			updateTitleText(true);		
	}

	///////////////////////////////////////////////
	// <-- Network
	///////////////////////////////////////////////
	
	@Override
	public void net_onOpen( int err )
	{
		super.net_onOpen(err);
	}

	@Override
	public void net_handleData(byte [] buff ) // 프로토콜에 따라 메시지를 처리한다
	{
		// Only the header is unpacked first, to read PktKind. Each case then unpacks the full
		// packet type it expects.
		THeadPkt h = new THeadPkt();
		h.unpack(buff);
		switch( h.PktKind )
		{
			//-- chat
     		case '\u8cf5':  
    		case '\u8cff':  
    			// The chat view takes the packet itself. A copy is also kept in _cp so that
    			// net_handleUI can build a notification from it.
    			_cchat.net_handleData(buff);
				_cp.unpack(buff);
				break;

			//-- lchat
     		case '\u8d04':  
     			_cchat.net_handleData(buff);
				_mp.unpack(buff);
				break;

			//-- refer doanalysis data
     		case '\uf230':  
				// The byte at index PktSize is zeroed when that index lies inside the buffer. For
				// example, PktSize 40 in a 64-byte buffer zeroes buff[40], while a PktSize of 64
				// or more changes nothing.
				if( h.PktSize >= 0 && h.PktSize < buff.length )
					buff[h.PktSize]=0;
				THelpPacket hp = new THelpPacket(); hp.unpack(buff);
				// Stored for later lookups by move, and also kept in _hp for UI event 62000.
				appendRefDiag(hp);
				_hp = hp;
				break;
				
			//-- help text
     		case '\uf235':  
				if( h.PktSize >= 0 && h.PktSize < buff.length )
					buff[h.PktSize]=0;
				THelpPacket hp2 = new THelpPacket(); hp2.unpack(buff); 
				// Stored for later lookups by move, and also kept in _hp for UI event 62005.
				appendHelpText(hp2);
				_hp = hp2;
				break;	

			case '\uf23a':
			case '\uf438':
				open(buff);
				break;
				
     		case '\uf23f':  
    		case '\uf442':  
				// A move is queued in _qMPacket only when isAnyDoing did not hold it in
				// _savedStones.
				TGameMPacket obj = new TGameMPacket();
				obj.unpack(buff);
				if( isAnyDoing(obj) ) break;
				synchronized(this) // lock
				{
					_qMPacket.add(obj);
				}
				break;	

     		case '\uf280':
     		case '\uf456':
    			// The result is turned into text as soon as it arrives, so the result UI event
    			// only shows _gresult.
    			_rp.unpack(buff);
    			_gresult = getGameResult(_rp);
    			break;

     		case '\uf244':
     		case '\uf44c':
    			// Kept in _gi until UI event 62020 passes it to initLiveBoard.
    			_gi.unpack(buff);
				break;				

			default:
				break;
		}		
	}
	
	@Override
	public void net_handleUI(int kind)  // UI와 연관된 모든 걸 처리한다.
	{
		String res;
		CMessageBox mbox;
		String name;
		String lvl;
		String head;
		String body;
		
		switch( kind )
		{
		case 36085://	chat 이벤트
			// The nickname is shown when the sender's language matches this user's, and the name
			// otherwise. A pop-up is opened only when the chat view is hidden and the mode is
			// MODE_LIVE.
			name = (CMyInfo._dbi.Lang==_cp.Lang)?_cp.Nick:_cp.Name;
			lvl = CUtils.glvl2str(_cp.Glvl&0xFF);
			head = name+" [" +lvl +"]";
			body = _cp.Text;
			if( CSetting.isShowChatMsg() )
			{
				_cchat.net_handleUI(kind);						
				if( _cchat.getVisibility()==View.GONE && _mode != eMode.MODE_LIVE_EXPLAIN )
					CNotiMgr.getInstance().open(_tbox_layout,head+" : "+body);
			}
			break;
		case 36095://	chat 이벤트 - EX
			name = (CMyInfo._dbi.Lang==_cp.Lang)?_cp.Nick:_cp.Name;
			lvl = CUtils.glvl2str(_cp.Glvl&0xFF);
			head = name+" [" +lvl +"]";
			body = _cp.Text;
			if( CSetting.isShowChatMsg() )
			{
				_cchat.net_handleUI(kind);						
				if( _cchat.getVisibility()==View.GONE && _mode != eMode.MODE_LIVE_EXPLAIN )
					CNotiMgr.getInstance().open(_tbox_layout,head+" : "+body);
			}
			break;
			
		case 36100://	lchat 이벤트
			name = (CMyInfo._dbi.Lang==_mp.Lang)?_mp.Nick:_mp.Name;
			lvl = CUtils.glvl2str(_mp.Glvl&0xFF);
			head = name+" [" +lvl +"]";
			// The chat body is looked up in the local database from the packet's code rather than
			// carried as text.
			body = CDBHandler.getInstance().querySentense(_mp.Code, 9, 0);
			if( CSetting.isShowChatMsg() )
			{
				_cchat.net_handleUI(kind);						
				if( _cchat.getVisibility()==View.GONE && _mode != eMode.MODE_LIVE_EXPLAIN )
					CNotiMgr.getInstance().open(_tbox_layout,head+" : "+body);
			}
			break;			

		// Uses the _hp stored by net_handleData. The notification uses _refDoNo before it is
		// incremented. For example, the first diagram for move 30, while the board shows move 30
		// and the comments screen is open, pops up "30-0", and the comments screen then gets it as
		// number 1.
		case 62000:
			if( _doingDump == false )
			{	
				startAniTimer();
				if( _board.getSeqNo() == _hp.SeqN )
				{
					String str = CUtils.localString(R.string.CMT_TITLE_1,"참고도")+" "+(int)_hp.SeqN + "-"+_refDoNo;
					CNotiMgr.getInstance().open(_tbox_layout,str);
				}
				if( _isOpenedCV && _commentView != null && _commentView.getSeqNo() == _hp.SeqN )
				{
					_refDoNo++;
					_commentView.appendRefDiag(_hp,_refDoNo);
				}
			}
			break;
			
		// Like 62000, but the help text itself is shown in the pop-up and appended to the comments
		// screen.
		case 62005:
			if( _doingDump == false )
			{	
				startAniTimer();
				if( _board.getSeqNo() == _hp.SeqN )		
					CNotiMgr.getInstance().open(_tbox_layout,_hp.Text);
				if( _isOpenedCV && _commentView != null && _commentView.getSeqNo() == _hp.SeqN )
					_commentView.appendHelpText(_hp);
			}
			break;

		case 62010:
		case 62520:
			open();
			break;

		// Queued moves are applied only when the viewer is at the last move and not analysing;
		// otherwise they go ahead of the held moves, so releaseStones applies them in order.
		case 62015:
		case 62530:

			// Any queued move goes ahead of the held ones here. The move-number check below is
			// then skipped, and the queued moves are applied later by releaseStones.
			if( _board.isAnalysisMode() || _board.canForeward() )
			{
				synchronized(this) // lock
				{
					_savedStones.addAll(0, _qMPacket);
					_qMPacket.clear();
				}
				break;
			}
			synchronized(this) // lock
			{
				for( int i = 0 ; i < _qMPacket.size() ; i++ )
				{
					TGameMPacket _gm = _qMPacket.get(i);
					int x = _gm.MoveP.x;
					int y = _gm.MoveP.y;
					// sn compares the move number with the board's last move. When it is not past
					// the end, the board goes to the end and then back 1-sn moves before placing
					// it. For example, with max 52 and MoveS 51, sn is -1, so the board steps back
					// 2 to position 50.
					int sn = _gm.MoveS - _board.getMaxSeqNo();
					if( sn <= 0 )
					{
						stopAuto();
						forewardToEnd();
						for( ; sn <= 0 ; sn++ )
							_board.goBackward__();
					}				
					_board.onGameMove(x,y);
					stopAniTimer();
					// When zoomed in, the view scrolls so the new stone stays in sight.
					if( _board._scale > 1 )
					{
						setViewportToLastStone();
					}					
					// The clock updated is the side that just moved, the opposite of the board's
					// turn after the move: turn 2 gives 1, anything else gives 2.
					int tt= (_board.getCurTurn()==2)?1:2;  // turn
					_btimer.setTimeInfo(tt, _gm.NTime.RTime, _gm.NTime.TickC, _gm.NTime.TickO);
					setTurn(_board.getCurTurn());
					updateSeqNo();
				}
				// Sound and redraw happen once for the whole batch, after all queued moves are
				// placed.
				if( _qMPacket.size() > 0 ) 
				{
					CSoundMgr.getInstance().play(0);
					_board.setNeedsDisplay();
					_qMPacket.clear();
				}
			}
			break;

		case 62020:
		case 62540:
			// Builds the board from _gi, seeds both clocks with the open-packet times and ticks,
			// then starts them and shows whose turn it is.
			_board.initLiveBoard(_gi);
			_board.setNeedsDisplay();			
			_btimer.setTimeInfo(1, _BTime, _BTick, _BTicO);
			_btimer.setTimeInfo(2,_WTime, _WTick, _WTicO);			
			_btimer.update(1);
			_btimer.update(2);
			_btimer.start();			
			setTurn(_board.getCurTurn());
			updateSeqNo();			
			break;

  		case 62030: 
 			_doingDump = true;
 			break;
 			
		case 62035:
  			_doingDump = false;
  			// When the dump ends, the comment button is shown if the current move has notes.
  			COroBaduk.__stop_nipp();
  			if( isAnyComments())
				startAniTimer();
 			break;
 			
		case 62080:
		case 62550: // 대국결과
			// Both clocks stop, the result is shown in a message box, added to the title (with
			// "Live" used when the title is empty) and written to the chat.
			_btimer.stop();
			_userBar.stopTimer();
			mbox = new CMessageBox(0, 0,_gresult )
			{ @Override public void onSelect(int b) { } };
			mbox.show();
			
			String tit = getGameTitle();
			if( tit == null || tit.length() == 0 )  tit = "Live";
			String title = tit + " >> "+ _gresult;
			String sub = _titleBar.getSubTitle();
			setTitle(title,Color.WHITE,sub);
			
			res = CUtils.localString(R.string.MSG_DAEGUK_END2,"") + " : "+_gresult;
			if( _cchat != null )
				_cchat.chatMsg(0, res);
			break;
			
		}
	}

	@Override
	public void net_onClose()
	{
		super.net_onClose();		
	}

	@Override
	public void net_onCloseForcibly()
	{
		// The comments screen is closed too if it was opened from here, before this activity
		// finishes.
		super.net_onCloseForcibly();

		if( _isOpenedCV && _commentView != null )
			_commentView.onCloseForcibly();
		finish();		
	}

	///////////////////////////////////////////////
	// Network --> 
	///////////////////////////////////////////////
	
	String getGameResult( TGRsltPacket r )
	{
		String s,t;		
		String res;
		// The switch uses RKind+1, so RKind 0 means a tie. For example, RKind 1, Winer 1 and DiffV
		// 3 give case 2: in edition 3 that is "Black wins by 3 points!!", otherwise localised
		// text. Any Winer other than 1 counts as white, and an unknown RKind gives an empty
		// string.
		switch( r.RKind+1 )
		{
		case 1: // 무승부
			res = CUtils.localString(R.string.MSG_TIE,"무승부");
			break;
		case 2: // 승패
			if( r.Winer == 1 )
			{
				if( CMyInfo._edition == 3 )
					res = "Black wins by " +r.DiffV+" points!!" ;
				else				
				{
					s = CUtils.localString(R.string.MSG_BLACK,"흑");
					t = CUtils.localString(R.string.MSG_N_WIN,"");	
					res = s + " " + r.DiffV +t+"!!";
				}
			}
			else
			{
				if( CMyInfo._edition == 3 )
					res = "White wins by " +r.DiffV+" points!!" ;
				else				
				{
					s = CUtils.localString(R.string.MSG_WHITE,"백");
					t = CUtils.localString(R.string.MSG_N_WIN,"");	
					res = s + " " + r.DiffV +t+"!!";
				}
			}
			break;
		case 3: // 불계승
			if( r.Winer == 1 )
				res = CUtils.localString(R.string.MSG_BLACK_BULGAE_WIN,"흑 불계승"); 
			else
				res = CUtils.localString(R.string.MSG_WHITE_BULGAE_WIN,"백 불계승"); 
			break;
		case 4:// 시간승
			if( r.Winer == 1 )
				res = CUtils.localString(R.string.MSG_BLACK_TIMEWIN,"흑 시간승"); 
			else
				res = CUtils.localString(R.string.MSG_WHITE_TIMEWIN,"백 시간승"); 
			break;
		case 5:	 // 반칙승
			if( r.Winer == 1 )
				res = CUtils.localString(R.string.MSG_BLACK_FOUL_WIN,"흑 반칙승"); 
			else
				res = CUtils.localString(R.string.MSG_WHITE_FOUL_WIN,"백 반칙승"); 
			break;
		case 6:// 무효 	
			res = CUtils.localString(R.string.MSG_INVALIDATION,"무효");
			break;
		case 7:// 양자패 	
			res = CUtils.localString(R.string.MSG_BOTH_LOSE,"양자패");
			break;
		case 8: // 기타 
			res = CUtils.localString(R.string.MSG_RESULT_ETC,"기타");
			break;
		default:
			res = "";
			break;
		}
		return res;
	}

	///////////////////////////////////////////////
	// STimer -->
	///////////////////////////////////////////////
	
	@Override
	public void time_onUpdate(int t, String s, String c )
	{
		super.time_onUpdate(t,s,c);
		
		// t of 1 is black and anything else is white. The overtime count for the user bar comes
		// from the clock's own fields.
		int ticko;
		if( t == 1 )
			ticko = _btimer._BTicO;
		else
			ticko = _btimer._WTicO;
		_userBar.setTickC(t,ticko);
		_userBar.setTimeInfo(t,s+" "+c);
	}
	
	@Override
	public void time_onTimeover()
	{
		super.time_onTimeover();
	}
	
	@Override
	public void time_onCountdown(int t, int c )
	{
		super.time_onCountdown(t,c);
	}	
	///////////////////////////////////////////////
	// board -->
	///////////////////////////////////////////////
	
	@Override
	public void board_onDraw(Canvas c)
	{
		// The reserved stone and cursor are drawn only in analysis mode.
		if( _board.isAnalysisMode() )
			_board.drawReservedStone(c);
		if( _board.isAnalysisMode() )
			_board.drawCursor(c);
	}

	public void scrollBy(int dx, int dy)
	{
		// The board sits inside two scroll views, so each axis is scrolled by its own view.
		_h_scroll.smoothScrollBy(dx,0);
		_v_scroll.smoothScrollBy(0,dy);
	}
	
	public void scrollTo(final int x, final int y)
	{
		// Posted to the handler, so the scroll runs after the current call returns, such as after
		// zoomIn has set new layout params.
		COroBaduk.__gHandler.post(new Runnable() {
			
			@Override
			public void run() {
				_h_scroll.scrollTo(x,0);
				_v_scroll.scrollTo(0,y);				
				_board.setNeedsDisplay();
			}
		});
	}	

	void putStone_btnPutMode()
	{
		// Acts on the reserved stone's point only in put-button mode during analysis. Touching the
		// last stone undoes it through onBack, and any other accepted stone is placed with sound.
		// Either way, the view zooms out afterwards if needed.
		if( isPutBtnMode() )
		{
			Point pt = _board.getPntReserveStone();
			if( _board.isAnalysisMode() )
			{
				if( _board.isLastStone(pt) ) 
				{
					onBack();
					if( _board.prepareZoomOut())
						zoomOut();
				}
				else if( _board.putStone(pt) )
				{
					_board.setNeedsDisplay();
					CSoundMgr.getInstance().play(0);
					if( _board.prepareZoomOut())
						zoomOut();
				}
			}
		}
	}	

	private void enablePutBtnMode(boolean b){
		_bModePutBtn = b;
	}

	private boolean isPutBtnMode(){
		return _bModePutBtn;
	}

	private void updateAnalysisPutStoneBtn(){

		// Three states: analysis with the put-button setting shows the centre cursor; analysis
		// without it shows the button in its other state and clears the cursor; outside analysis
		// the button and cursor are off.
		if( _board.isAnalysisMode() )
		{
			if( CSetting.isAnalysisPutBtn() )
			{
				enablePutBtnMode(true);
				_userBar.enableAnalysisPutBtn(true, true);
				showCenterCursor();
			}
			else
			{
				enablePutBtnMode(false);
				_userBar.enableAnalysisPutBtn(true, false);
				clearReserveStone();
			}
		}
		else
		{
			enablePutBtnMode(false);
			_userBar.enableAnalysisPutBtn(false, false);
			clearReserveStone();
		}
	}

	private void showCenterCursor(){
		// The centre position is copied into _pntSavCursor so that relative drags start from it.
		_board.showCenterReserveStone();
		Point pt = _board.getPntReserveStone();
		_pntSavCursor.x = pt.x;
		_pntSavCursor.y = pt.y;
	}

	private void clearReserveStone(){
		_board.clearReserveStone();
	}
	
    /**
     * _pntTT holds the first finger's point for a two-finger zoom. _bNowTTZoom makes one
     * multi-touch gesture zoom only once and is cleared on a single-pointer up.
     */
    Point 	_pntTT = new Point();
    boolean _bNowTTZoom = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		Point p;
		// Multi-touch in analysis zooms around the first finger when the setting allows. Outside
		// analysis, a second finger going down steps back one move. Returning true in every path
		// consumes the event, so the scroll views do not scroll on their own.
		int touch_n = event.getPointerCount();
		if( touch_n > 1 ) // 두개 이상의 경우에는 그다음을 처리하지 못하도록
		{
			if( _board.isAnalysisMode() == true )
			{
				if( CSetting.isTTZoom() == true && _bNowTTZoom == false )
				{
					_pntTT.x = (int)event.getX(0);
					_pntTT.y = (int)event.getY(0);
					p = _board.prepareZoomIn(_pntTT);
					if( p != null )
					{
						zoomIn();
						scrollTo(p.x,p.y);											
					}
					_bNowTTZoom = true;
				}
			}
			else if( event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && touch_n == 2 )
				onBack();
		}
		else
		{
			switch( event.getAction() )
			{
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are kept for drag distances, and view coordinates for
				// board positions. The horizontal scroll offset is added so that board hit tests
				// use board pixels.
				_downPoint.x = (int)event.getRawX();
				_downPoint.y = (int)event.getRawY();
				_anchor1.x = (int)event.getX(0);
				_anchor1.y = (int)event.getY(0);
				_touch_p1.x = _anchor1.x;
				_touch_p1.y = _anchor1.y;
				
				if(isPutBtnMode())
				{
					if(isSettingZoomIn())
					{
						_curPointT.x = (int)event.getX(0) + _h_scroll.getScrollX();
						_curPointT.y = (int)event.getY(0);				
						onTouchPutG_putStoneBtn(_curPointT, event);	
					}
					else
					{
						_curPointT.x = (int)event.getX(0) + _h_scroll.getScrollX();
						_curPointT.y = (int)event.getY(0);				
						_touch_p1.x += _h_scroll.getScrollX();
						onTouchPutG_putStoneBtn(_curPointT, event);	
					}
				}				
				break;	
			case MotionEvent.ACTION_UP:				
				if(event.getPointerCount()==1)
				{
				 	_bNowTTZoom = false;
				}
				_curPointT.x = (int)event.getX(0) + _h_scroll.getScrollX();
				_curPointT.y = (int)event.getY(0);
				// When zoomed in, a tap acts only if canTouch accepts the down and up points. In
				// analysis it places or undoes a stone, and otherwise it steps forward.
				if(_board.isZoomIn()==true)
				{
					_touch_p1.x += _h_scroll.getScrollX();
					if(_board.canTouch(_touch_p1,_curPointT))
					{
				    	if( _board.isAnalysisMode() )
				    	{												
							if(isPutBtnMode())
							{
								onTouchPutG_putStoneBtn(_curPointT, event);	
							}
							else
							{
								Point _p= _board.cvtPixToIdx(_curPointT);
								if( _board.isLastStone(_p) ) 
								{
									onBack();
									if( _board.prepareZoomOut())
										zoomOut();
								}
								else if( _board.putStone(_p) )
								{
									_board.setNeedsDisplay();
									CSoundMgr.getInstance().play(0);
									if( _board.prepareZoomOut()) 
										zoomOut();
								}
							}
				    	}
				    	else	onFore();
					}
				}
				else
				{
					if( _board.isAnalysisMode() )
					{
						if(isPutBtnMode())
						{
							onTouchPutG_putStoneBtn(_curPointT, event);							
						}
						else
						{	
							// When not zoomed, an analysis tap zooms in around the tap, but only
							// when the zoom-in setting is on.
							Point _p = _board.prepareZoomIn(_curPointT);
							if( CSetting.isZoomIn() == false )	_p = null;
							if( _p != null )
							{
								zoomIn();
								scrollTo(_p.x,_p.y);		
							}
						}
					}
					else	onFore();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				_curPointT.x = (int)event.getRawX();
				_curPointT.y = (int)event.getRawY();
				if(isPutBtnMode())
				{
					if(isSettingZoomIn())
					{
						if(_curPointT.x < 0 || _curPointT.x > _board.getBoardWidth() || 
								_curPointT.y < 0 || _curPointT.y > _board.getBoardHeight())
							return true;
						int x = _downPoint.x - _curPointT.x;
						int y = _downPoint.y - _curPointT.y;
						// Drags shorter than a quarter cell on both axes are ignored. For example,
						// with a 40-pixel cell, movement up to 10 pixels does not scroll. The
						// reference point moves only after a scroll, so small moves add up.
						int cell = _board.getCurrentCell()/4;
						if(Math.abs(x)<=cell && Math.abs(y)<=cell)
							return true;
						if(_bNowTTZoom == false)
							scrollBy(x, y);
						_anchor1.x = _curPointT.x;
						_anchor1.y = _curPointT.y;
						_downPoint.x = _curPointT.x;
						_downPoint.y = _curPointT.y;
					}
					else
					{
						_anchor2.x = (int)event.getX(0);
						_anchor2.y = (int)event.getY(0);						
						onTouchPutG_putStoneBtn(_anchor2, event);		
					}
				}
				else
				{
					if(_curPointT.x < 0 || _curPointT.x > _board.getBoardWidth() || 
							_curPointT.y < 0 || _curPointT.y > _board.getBoardHeight())
						return true;
					int x = _downPoint.x - _curPointT.x;
					int y = _downPoint.y - _curPointT.y;
					int cell = _board.getCurrentCell()/4;
					if(Math.abs(x)<=cell && Math.abs(y)<=cell)
						return true;
					if(_bNowTTZoom == false)
						scrollBy(x, y);
					_anchor1.x = _curPointT.x;
					_anchor1.y = _curPointT.y;
					_downPoint.x = _curPointT.x;
					_downPoint.y = _curPointT.y;
				}
			}
		}
		return true;
	}

	/**
	 * Board index of the analysis cursor. The other points hold the indices at touch-down and at
	 * the last move event, for relative dragging.
	 */
	Point 	_pntSavCursor 		= new Point();

	Point 	_pntSavCursorTDown = new Point();
    Point 	_pntSavCursorTMove = new Point();
	boolean _isChkCursorMove = false;
	
    /**
     * _downPoint is the raw screen point the next drag is measured from. _curPointT is a reused
     * scratch point.
     */
    Point	_downPoint = new Point();
	Point 	_curPointT = new Point();
	
	void onTouchPutG_putStoneBtn(Point curPoint, MotionEvent event) // curPoint 는 ZoomIn일 경우에는 호출전부터 보상함
	{
		// Works only in _gmode 2 or in analysis. With isSettingZoomIn true, the cursor jumps to
		// the touched cell. Otherwise, a tap without movement sets the cursor to the tapped cell,
		// and a drag moves it by the change in cells from the reserved stone. For example, down at
		// (3,3), then move to (4,3), only marks a drag; a further move to (5,4) shifts the cursor
		// by (1,1).
		if( CMyInfo._gmode == 2 || _board.isAnalysisMode() )
		{
			Point p = _board.cvtPixToIdx(curPoint);
			if(isSettingZoomIn())
			{
				_pntSavCursor.x = p.x;
				_pntSavCursor.y = p.y;
			}
			else
			{
				switch( event.getAction() )		
				{
				case MotionEvent.ACTION_DOWN:
					_isChkCursorMove = false;
					_pntSavCursorTDown.x = p.x;
					_pntSavCursorTDown.y = p.y;
					_pntSavCursorTMove.x = p.x;
					_pntSavCursorTMove.y = p.y;
					break;
				case MotionEvent.ACTION_UP:
					if(_isChkCursorMove==false)
						_pntSavCursor = p;
					break;
				case MotionEvent.ACTION_MOVE:
					if(_isChkCursorMove==true)
					{
						_pntSavCursor.x = _board.getPntReserveStone().x;
						_pntSavCursor.y = _board.getPntReserveStone().y;
						_pntSavCursor.x += p.x - _pntSavCursorTMove.x;
						_pntSavCursor.y += p.y - _pntSavCursorTMove.y;
					}
					else
					{
						if(!_pntSavCursorTDown.equals(p.x,p.y))
						{
							_isChkCursorMove=true;
						}
					}
					_pntSavCursorTMove.x = p.x;
					_pntSavCursorTMove.y = p.y;
					break;
				}
			}

			// The reserved stone is placed only at a valid board index and only during analysis.
			if( _board.getBoardProc().isValidXY(_pntSavCursor.x, _pntSavCursor.y) && _board.isAnalysisMode() )
			{
				_board.putReserveStone_putStoneBtn(_pntSavCursor);
				_board.setNeedsDisplay();
			}
		}
	}

	private boolean isSettingZoomIn(){
		// When neither the zoom-in nor the put-button setting is on, this returns true and the
		// board is treated as zoomed. Otherwise it reports the board's actual zoom state.
		return ((CSetting.isZoomIn() || CSetting.isDaegukPutBtn())?_board.isZoomIn_raw():true);
	}
	
	void setViewportToLastStone()
	{
		// Does nothing when the board has no last stone. Otherwise the viewport is centred through
		// setViewport and scrolled there.
		CBoardProc.TMoveRec mr= _board.getLastStone();
		if( mr != null )
		{
			Point _p = _board.setViewport(new Point(mr.px,mr.py));
			scrollTo(_p.x,_p.y);	
		}
	}	
	
	//-----------------------
	// Helps
	//-----------------------
	THelpPacket	_hp = null; // 단일 packet thru socket
	
	boolean isAnyComments()
	{
		// Controls whether the comment button is shown for the current move: true when either a
		// reference diagram or a help text exists for it.
		int sn = _board.getSeqNo();
		return isRefDiag(sn) || isHelpText(sn);
	}
	
	void appendHelpText( THelpPacket hp) { _savedHelps.add(hp); }
	boolean isHelpText( int sn )
	{
		for( int i = 0 ; i < _savedHelps.size() ; i++ )
		{
			THelpPacket hp = _savedHelps.get(i);
			if( hp.SeqN == sn )
				return true;
		}
		return false;
	}	
	
	String getHelpTexts(int sn)
	{
		// Joins "[n] text" lines for every entry at move sn and stops at the first later move. For
		// example, entries at 10, 12, 12 and 15 with sn 12 give two lines and stop at 15.
		String str = "";
		for( int i = 0 ; i < _savedHelps.size() ; i++ )
		{
			THelpPacket hp = _savedHelps.get(i);
			if( hp.SeqN > sn )
				break;
			if( hp.SeqN == sn )
			{
				String s= "["+(int)hp.SeqN+"] "+hp.Text+"\n";
				str += s;
			}
		}		
		return str;
	}
	
	int getPrevHelp(int sn)
	{
		// Scans from the end for the first entry before sn. For example, entries 10, 12 and 15
		// with sn 12 give 10, and -1 means there is none.
		for( int j = _savedHelps.size()-1 ; j>= 0 ; j-- )
		{
			THelpPacket hp = _savedHelps.get(j);
			if( hp.SeqN < sn )
				return hp.SeqN;
		}		
		return -1;
	}

	int getNextHelp(int sn)
	{
		// Returns the first entry after sn in list order. Entries 10, 12 and 15 with sn 12 give
		// 15, and -1 means there is none.
		for( int j = 0 ; j< _savedHelps.size() ; j++ )
		{
			THelpPacket hp = _savedHelps.get(j);
			if( hp.SeqN > sn )
				return hp.SeqN;
		}		
		return -1;
	}	

	void appendRefDiag( THelpPacket hp) { _refdiags.add(hp); }
	public void getRefDos( int sn, ArrayList<THelpPacket> array )
	{
		// Numbers the matching diagrams 1, 2 and so on by writing ICnt into the stored packets
		// themselves, then adds those same objects to the caller's list.
		int no = 0;
		for( int i = 0 ; i < _refdiags.size() ; i++ )
		{
			THelpPacket hp = _refdiags.get(i);
			if( hp.SeqN > sn )
				break;				
			if( hp.SeqN == sn )
			{
				no++;
				hp.ICnt = (byte)no;
				array.add(hp);
			}
		}		
	}	
	
	boolean isRefDiag( int sn )
	{
		for( int i = 0 ; i < _refdiags.size() ; i++ )
		{
			THelpPacket hp = _refdiags.get(i);
			if( hp.SeqN == sn )
				return true;
		}
		return false;
	}	
	
	int getPrevRefDiag(int sn)
	{
		// Same backward search as getPrevHelp, over reference diagrams.
		for( int j = _refdiags.size()-1 ; j>= 0 ; j-- )
		{
			THelpPacket hp = _refdiags.get(j);
			if( hp.SeqN < sn )
				return hp.SeqN;
		}		
		return -1;
	}

	int getNextRefDiag(int sn)
	{
		// Same forward search as getNextHelp, over reference diagrams.
		for( int j = 0 ; j < _refdiags.size() ; j++ )
		{
			THelpPacket hp = _refdiags.get(j);
			if( hp.SeqN > sn )
				return hp.SeqN;
		}		
		return -1;
	}	
	
	//-----------------------------------------------------------------------------------
	// 호선 정보 / 대국결과 Packet
	//-----------------------------------------------------------------------------------
	Protocol.TGameIPacket _gi = new Protocol.TGameIPacket();	

	/**
	 * One result packet reused for every result. Each arrival overwrites it before getGameResult
	 * reads it.
	 */
	TGRsltPacket _rp = new TGRsltPacket();
	
}

/*
 * Shows a recorded game of stones loaded from the launching intent and lets the user step, seek or
 * auto-play through its moves on a scrollable, zoomable CBoard. onCreate picks one of three
 * loaders by the "gtype" extra, which fill the header record _cgibo and the move list _gibo, and
 * then builds the bars and replays every move onto the board. Navigation-bar buttons, the seek bar
 * and a CTTimer all move the board's current move and then refresh the subtitle, the per-side
 * counts and the slider. An analysis mode lets the user place trial stones by tapping or by a
 * reserved cursor and a put button. Almost every user action first calls stopAuto, so any manual
 * input cancels auto play.
 */
package game.xboard.gibo;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CGibo;
import game.xboard.base.CMyInfo;
import game.xboard.base.CSoundMgr;
import game.xboard.base.CTTimer;
import game.xboard.base.CUtils;
import game.xboard.common.CBoard;
import game.xboard.common.CBoardActivity;
import game.xboard.common.CGameInfoView;
import game.xboard.common.CMessageBox;
import game.xboard.control.CCmdBar;
import game.xboard.control.CNaviBar;
import game.xboard.control.CTitleBar;
import game.xboard.control.CUserBarEx;
import game.xboard.setting.CSetting;

/**
 * One activity serves as click, seek-bar and touch listener for its own bars and for both scroll
 * views, so all input ends up in the methods below.
 */
public class CGiboBoard extends CBoardActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener
{
	/**
	 * Values of the "gtype" intent extra; they choose the loader in onCreate, and
	 * TYPE_MYGIBO_SERVER also suppresses the info button.
	 */
	public static final int TYPE_GIBO				= 0;
	public static final int TYPE_MYGIBO_LOCAL		= 1;
	public static final int TYPE_MYGIBO_SERVER		= 2;

	/**
	 * Set only through enablePutBtnMode by updateAnalysisPutStoneBtn; while true, touches move the
	 * reserved cursor and the user bar's put button commits the stone.
	 */
	private boolean _bModePutBtn			= false;

	CBoard				_board				= null;
	ScrollView			_v_scroll			= null;
	HorizontalScrollView _h_scroll			= null;
	
	CTitleBar			_titleBar			= null;
	CCmdBar 			_cmdBar				= null;
	CUserBarEx			_userBar			= null;
	CNaviBar			_naviBar			= null;
	
	/**
	 * Move number the slider last matched; -1 means unknown, and onSeek then takes the last move
	 * number as its start.
	 */
	int			_prevSlidePos		= -1;
	int			_gtype				= -1;
	/**
	 * Parsed move list that setBoard replays; _cgibo below holds the header strings, board type
	 * and handicap.
	 */
	CUtils.TGibo	_gibo			= new CUtils.TGibo();
	CGibo		_cgibo				= new CGibo();
	/**
	 * Counts how many times analysis mode has been entered; it is passed to CMyInfo.canAccess2 as
	 * the usage count.
	 */
	int			_self_put_count;
	/**
	 * True once a multi-finger zoom has fired during a gesture; it blocks repeat zooms and drag
	 * scrolling until a single-pointer ACTION_UP clears it.
	 */
	boolean				_bNowTTZoom		= false;
	Point		_touch_p1;
	Point		_touch_p2;
	Point		_pntTT				= new Point();
	Point		_anchor1;
	Point		_anchor2;
	/**
	 * Raw screen position used as the reference for drag deltas in ACTION_MOVE; it is reset after
	 * each scroll step.
	 */
	Point		_downPoint			= new Point();
	Point		_curPointT			= new Point();
	boolean		_hidden;

	// for auto play
	CTTimer		_atimer;
	/**
	 * Indexes of the three command-bar buttons, assigned 0, 1 and 2 in setToolbar so changeButton
	 * can swap their label and action later.
	 */
	int			_b_estimate;
	int			_b_pre_play;
	int			_b_susun_move;
	boolean		_isZoom;
	boolean		_scrollingAni;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, so the base class's onCreate runs with the
		// views already inflated.
		setContentView(R.layout.cgiboboard);
		super.onCreate(savedInstanceState);
		
		_prevSlidePos = -1;
		_isZoom = false;
		_scrollingAni = false;
		_hidden = true;
		_self_put_count = 0;
		Intent in = getIntent();
		// A missing extra defaults to 0, which is TYPE_GIBO.
		_gtype = in.getIntExtra("gtype", 0);
		switch (_gtype) {
		case TYPE_GIBO:
			String data = in.getStringExtra("gibo");
			open(data);
			break;
		case TYPE_MYGIBO_LOCAL:
			open2();
			break;
		case TYPE_MYGIBO_SERVER:
			open3();
			break;
		default:
			break;
		}
		// Order matters: the loaders must fill _cgibo and _gibo before setBoardInfo and setBoard
		// read them, and _naviBar must exist before setBoard calls onFore, whose stopAuto and
		// updateSlider use it.
		setTitleButtons();
		setBoardInfo();
		setToolbar();
		setNaviToolbar();
		setBoard();
		onShowDaeguInfo();
		updateTitleText(false);
		COroBaduk.__stop_nipp();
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
		COroBaduk.__setTopActivity(this, true);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops the timer so auto play does not keep stepping the board while the activity is
		// paused.
		stopAuto();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// fromUser is ignored, so every progress change is routed into onSeek.
		onSeek();
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onClick(View v)
	{
		// Navigation-bar buttons are told apart by fixed ids: 2 back, 3 auto play, 4 stop, 5
		// forward.
		switch (v.getId()) { 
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
		default:
			break;
		} 
	}

	/**
	 * Parses the record text into _gibo and copies each header field as a trimmed string; if
	 * anything throws, later fields keep their old values.
	 */
	public void open(String buf)
	{
		_gtype = TYPE_GIBO;
		CUtils.setGiboAndRefSgf(buf, _gibo);
		try {
			// Reset first so that a failed parse leaves handicap and board type at 0.
			_cgibo._handi = 0;
			_cgibo._board_type = 0;

			_cgibo._TE = String.valueOf(_gibo.TE).trim();
			_cgibo._RD = String.valueOf(_gibo.RD).trim();
			_cgibo._PC = String.valueOf(_gibo.PC).trim();
			_cgibo._TM = String.valueOf(_gibo.TM).trim();
			_cgibo._LT = String.valueOf(_gibo.LT).trim();
			_cgibo._LC = String.valueOf(_gibo.LC).trim();
			_cgibo._KO = String.valueOf(_gibo.KO).trim();
			_cgibo._RE = String.valueOf(_gibo.RE).trim();

			_cgibo._PB = String.valueOf(_gibo.PB).trim();
			_cgibo._BR = String.valueOf(_gibo.BR).trim();
			_cgibo._PW = String.valueOf(_gibo.PW).trim();
			_cgibo._WR = String.valueOf(_gibo.WR).trim();

			_cgibo._GK = String.valueOf(_gibo.GK).trim();
			_cgibo._TC = String.valueOf(_gibo.TC).trim();

			String strHan = String.valueOf(_gibo.HD).trim();
			// Integer.valueOf throws on a blank or non-numeric HD, and the catch then leaves
			// _handi at 0.
			_cgibo._handi = Integer.valueOf(strHan);

		} catch (Exception e) {
		}
	}
	/**
	 * Reads every header field from intent extras and decodes the "GIBO" extra with decordSGF2;
	 * open3 is the same except that it uses decordSGibo.
	 */
	public void open2()
	{
		Intent it = getIntent();
		_cgibo._ID = it.getIntExtra("ID", 0);
		_cgibo._TE = it.getStringExtra("TE");
		_cgibo._RD = it.getStringExtra("RD");
		_cgibo._PC = it.getStringExtra("PC");
		_cgibo._TM = it.getStringExtra("TM");
		_cgibo._LT = it.getStringExtra("LT");
		_cgibo._LC = it.getStringExtra("LC");
		_cgibo._KO = it.getStringExtra("KO");
		_cgibo._RE = it.getStringExtra("RE");

		_cgibo._PB = it.getStringExtra("PB");
		_cgibo._BR = it.getStringExtra("BR");
		_cgibo._PW = it.getStringExtra("PW");
		_cgibo._WR = it.getStringExtra("WR");

		_cgibo._GK = it.getStringExtra("GK");
		_cgibo._TC = it.getStringExtra("TC");

		_cgibo._GIBO = it.getStringExtra("GIBO");
		_cgibo._board_type = it.getIntExtra("board_type", 0);
		_cgibo._handi = it.getIntExtra("handi", 0);

		CUtils.decordSGF2(_cgibo._GIBO, _gibo);
	}
	public void open3()
	{
		Intent it = getIntent();
		_cgibo._ID = it.getIntExtra("ID", 0);
		_cgibo._TE = it.getStringExtra("TE");
		_cgibo._RD = it.getStringExtra("RD");
		_cgibo._PC = it.getStringExtra("PC");
		_cgibo._TM = it.getStringExtra("TM");
		_cgibo._LT = it.getStringExtra("LT");
		_cgibo._LC = it.getStringExtra("LC");
		_cgibo._KO = it.getStringExtra("KO");
		_cgibo._RE = it.getStringExtra("RE");

		_cgibo._PB = it.getStringExtra("PB");
		_cgibo._BR = it.getStringExtra("BR");
		_cgibo._PW = it.getStringExtra("PW");
		_cgibo._WR = it.getStringExtra("WR");

		_cgibo._GK = it.getStringExtra("GK");
		_cgibo._TC = it.getStringExtra("TC");

		_cgibo._GIBO = it.getStringExtra("GIBO");
		_cgibo._board_type = it.getIntExtra("board_type", 0);
		_cgibo._handi = it.getIntExtra("handi", 0);

		CUtils.decordSGibo(_cgibo._GIBO, _gibo);
	}
	/**
	 * The left button closes the activity; the "current 0 moves" subtitle is only a placeholder
	 * until updateTitleText runs at the end of onCreate.
	 */
	void setTitleButtons()
	{
		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		String lb = CUtils.localString(R.string.BTN_PREV, "이전");
		_titleBar.setLeftButton(lb, 0, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		setRightButton(0);
		String sTitle	= CUtils.localString(R.string.TIT_GIBO, "기보감상");
		String s1		= CUtils.localString(R.string.MSG_CURRENT, "현재");
		String s2		= CUtils.localString(R.string.MSG_SU, "수");
		String sSubTitle = "(" + s1 + " 0" + s2 + ")";
		_titleBar.setTitle(sTitle, sSubTitle);
		setTitleText(sTitle);
	}

	/**
	 * 타이틀바의 오른쪽 버튼 형식
	 * @param type 0:일반기보 1:확대형
	 */
	void setRightButton(int type)
	{
		// Type 0 installs the info button, except for server records, where no button is set here;
		// type 1 installs the zoom-out button.
		if (type == 0)
		{
			// Show information of game
			if (_gtype != TYPE_MYGIBO_SERVER)
			{
				_titleBar.setRightButton("",  R.drawable.b_info, new View.OnClickListener()
				{
					public void onClick(View v)
					{
						flipCurrentView();
					}
				});
			}
		}
		else
		{
			_titleBar.setRightButton("",  R.drawable.b_zoomout, new View.OnClickListener()
			{
				public void onClick(View v)
				{
					flipCurrentView2();
				}
			});
		}
	}

	/**
	 * Prepares the touch points that onTouch writes to, wires both scroll views to this listener,
	 * then builds the board state from _gibo.
	 */
	public void setBoard()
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

		_board = (CBoard)findViewById(R.id.board);
		_board.init(this, 0, false);
		_board.setInitValue(_cgibo._board_type, _cgibo._handi, false);
		// The vertical scroll view gets the board's screen size; zoomOut restores this same size.
		_v_scroll.setLayoutParams(new LinearLayout.LayoutParams(_board._screen_w, _board._screen_h));

		// Every move is replayed in order; an x of 0 marks a pass rather than a stone.
		for (int i = 0; i < _gibo.getSize(); i ++) {
			CUtils.TGibo.CStone stone = _gibo.getStone(i);
			if (stone.getX() == 0) {
				_board.passMove();
			} else {
				Point pos = new Point(stone.getX(), stone.getY());
				_board.putStone(pos);
			}
		}
		// After the full replay the board is rewound to the start, and onFore then shows the first
		// move and syncs the subtitle and slider.
		while (_board.canBackward())
		{
			_board.goBackward__();
		}
		onFore();
		_board.setNeedsDisplay();
	}

	/**
	 * The put button starts disabled; its listener commits the reserved stone through
	 * putStone_btnPutMode.
	 */
	void setBoardInfo()
	{
		_userBar = (CUserBarEx) findViewById(R.id.cuserbar);
		_userBar.enablePutBtn(false);
		_userBar.setAnalysisPutStoneLis(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				putStone_btnPutMode();
			}
		});

		String usr;
		// Each side's label is built as name followed by the second field in parentheses, e.g. PB
		// "A" and BR "5d" give "A(5d)".
		usr = _cgibo._PB + "(" + _cgibo._BR + ")";
		_userBar.setBUserInfo(usr);
		usr = _cgibo._PW + "(" + _cgibo._WR + ")";
		_userBar.setWUserInfo(usr);
		// The timer is disabled because a replay has no clock.
		_userBar.disableTimer();
	}
	public void setToolbar()
	{
		String s1 = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
		String s2 = CUtils.localString(R.string.BTN_ESTIMATE, "형세분석");
		String s3 = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
		_cmdBar = (CCmdBar) findViewById(R.id.ccmdbar);
		// idx gives 0, 1 and 2 to the three buttons, and each index is saved before it is
		// incremented.
		int idx = 0;
		_b_pre_play		= idx; _cmdBar.addButton(idx ++, s1, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				CGiboBoard.this.onAnalysis();
			}
		});
		_b_estimate		= idx; _cmdBar.addButton(idx ++, s2, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				CGiboBoard.this.onEstimate();
			}
		});
		_b_susun_move	= idx; _cmdBar.addButton(idx ++, s3, new View.OnClickListener()
		{
			public void onClick(View v)
			{
				CGiboBoard.this.onShowNavi();
			}
		});
	}

	void setNaviToolbar()
	{
		_naviBar = (CNaviBar) findViewById(R.id.cnavibar);
		_naviBar.setOnBtnsListener(this);
		_naviBar.setOnSeekListener(this);
	}

	/**
	 * Opens CGameInfoView with the header fields; "_RE" is sent as the move total, the move unit,
	 * a space, then the result, e.g. 211 moves gives "211" + unit + " " + RE.
	 */
	public void flipCurrentView()
	{
		Intent intent = new Intent(this, CGameInfoView.class);
		intent.putExtra("callid", 1);
		intent.putExtra("type", _gtype);
		int su = _board.getMaxSeqNo();
		String gresult = String.valueOf(su) + CUtils.localString(R.string.MSG_SU, "수") +" "+ _cgibo._RE;
		intent.putExtra("_RE", gresult);
		intent.putExtra("_TE", _cgibo._TE);
		intent.putExtra("_RD", _cgibo._RD);
		intent.putExtra("_PC", _cgibo._PC);
		intent.putExtra("_TM", _cgibo._TM);
		intent.putExtra("_LT", _cgibo._LT);
		intent.putExtra("_LC", _cgibo._LC);
		intent.putExtra("_KO", _cgibo._KO);
		
		intent.putExtra("_PB", _cgibo._PB);
		intent.putExtra("_BR", _cgibo._BR);
		intent.putExtra("_PW", _cgibo._PW);
		intent.putExtra("_WR", _cgibo._WR);

		intent.putExtra("_GK", _cgibo._GK);
		intent.putExtra("_TC", _cgibo._TC);

		intent.putExtra("handi", _cgibo._handi);
		startActivity(intent);
	}
	public void flipCurrentView2()
	{
		// Zooms out only when the board reports it is ready to.
		if (_board.prepareZoomOut())
			zoomOut();
	}
	
	/**
	 * In analysis mode the title is yellow and, while the navigation bar is shown, gets the
	 * move-navigation label appended; otherwise it is white and shows TE for TYPE_GIBO and RE for
	 * the other types.
	 */
	public void updateTitleText(boolean analysis)
	{
		int color;
		String sTitle;
		if (analysis) {
			color = Color.YELLOW;
			sTitle = CUtils.localString(R.string.MSG_ANALYZE, "놓아보기");

			String mv = CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동");
			if (_naviBar.isShown())
			{
				sTitle +=  " " + mv;
			}
		} else {
			if(_gtype == 0) {
				color = Color.WHITE;
				sTitle = _cgibo._TE;
			} else {
				color = Color.WHITE;
				sTitle = _cgibo._RE;
			}
		}
		CUtils.localString(R.string.MSG_CURRENT, "현재");
		int seq = _board.getSeqNo();
		String sseq = "(" + CUtils.localString(R.string.MSG_CURRENT, "현재") + " " + seq + CUtils.localString(R.string.MSG_SU, "수") + ")";

		_titleBar.setTitleTextColor(color);
		_titleBar.setTitle(sTitle, sseq);
	}

	public void setTurn(int turn, int seq)
	{
	}

	/**
	 * Passes bc to the black slot and wc to the white slot of the user bar.
	 */
	public void setSasuk(int bc, int wc)
	{
		_userBar.setBSasuk(bc);
		_userBar.setWSasuk(wc);
	}
	
	public void zoomIn()
	{
		// The zoomed board is a square as wide as the board's full width, and the scroll view
		// fills its parent so the enlarged board can be scrolled.
		int w = _board.getBoardWidth();
		int h = w;

		_v_scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		_board.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		_board.refresh2();
		_board.invalidate();

		// The right title button switches to zoom out while zoomed.
		setRightButton(1);
		_isZoom = true;
	}

	public void zoomOut()
	{
		// Returns both views to the board's screen size, the same size setBoard gave the scroll
		// view.
		int w = _board._screen_w;
		int h = _board._screen_h;

		_v_scroll.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		_board.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		_board.setNeedsDisplay();

		setRightButton(0);
		_isZoom = false;
	}

	void onBackButtonPressed()
	{
		this.finish();
	}
	/**
	 * Refreshes the subtitle and the two counts from getSasukCount, with x going to black and y to
	 * white.
	 */
	void updateSeqNo()
	{
		int seq = _board.getSeqNo();
		String sseq = "(" + CUtils.localString(R.string.MSG_CURRENT, "현재") + " " + seq + CUtils.localString(R.string.MSG_SU, "수") + ")";
		_titleBar.updateSubTitle(sseq);

		Point sasuk = _board.getSasukCount();
		_userBar.setBSasuk(sasuk.x);
		_userBar.setWSasuk(sasuk.y);
	}

	/**
	 * Steps the board one move at a time from the last slider position to the new one; e.g. max
	 * 200 and a seek value of 0.25 give n = 50, and with _prevSlidePos 200 that is 150 backward
	 * steps.
	 */
	void onSeek() 
	{
		stopAuto();
		int max	= _board.getMaxSeqNo();
		if(_prevSlidePos < 0) _prevSlidePos = max;
		// The cast truncates, so a seek value of 0.999 with max 200 lands on move 199.
		int n = (int) (max * _naviBar.getSeekValue());
		int delt = _prevSlidePos - n;
		if (delt > 0) {
			for (int i = 0; i < delt; i ++) {
				_board.goBackward__();
			}
		} else {
			delt *= -1;
			for (int i = 0; i < delt; i ++) {
				_board.goForeward__();
			}
		}
		// delt is now the absolute step count, so the redraw and update run whenever the board
		// actually moved.
		if (delt > 0)
		{
			_board.setNeedsDisplay();
			updateSeqNo();
		}
		_prevSlidePos = n;
	}

	/**
	 * Sets the slider to the current move as a fraction of the last, e.g. 30 of 120 gives 0.25;
	 * with max 0 the float division yields NaN, which casts to 0 for _prevSlidePos.
	 */
	void updateSlider()
	{
		int cur	= _board.getSeqNo();
		int max	= _board.getMaxSeqNo();
		float pos = ((float)cur / max);
		_naviBar.setSeekValue(pos);
		_prevSlidePos = (int)((float)max * pos);
	}

	void onBack()
	{
		stopAuto();
		_board.goBackward();
		updateSeqNo();
		updateSlider();
	}
	/**
	 * Does nothing at the last move, so no sound plays and the slider is not touched.
	 */
	void onFore()
	{
		stopAuto();
		if (_board.canForeward())
		{
			_board.goForeward();
			updateSeqNo();
			updateSlider();
			CSoundMgr.getInstance().play(0);
		}
	}
	/**
	 * Starts at most one timer; the navigation bar switches to its stop state and onTimer runs at
	 * the period from CSetting.
	 */
	void onAuto()
	{
		if (_atimer == null)
		{
			if (_naviBar != null)
				_naviBar.setStop();
			_atimer = new CTTimer();
			_atimer.start2(CSetting.getAutoTimeMilliSecond(),
				new Runnable() { public void run() { onTimer(); } } );
		}
	}

	/**
	 * Always resets the navigation bar to its auto state, even when no timer is running, since
	 * most actions call this first.
	 */
	void stopAuto() {
		if (_naviBar != null)
			_naviBar.setAuto();
		if (_atimer != null) {
			_atimer.stop();
			_atimer = null;
		}
	}

	/**
	 * Each tick advances one move with a sound; at the last move auto play stops itself.
	 */
	void onTimer()
	{
		if (_board.canForeward()) {
			_board.goForeward();
			updateSeqNo();
			updateSlider();
			CSoundMgr.getInstance().play(0);
		} else
			stopAuto();
	}

	void onAnalysis()
	{
		stopAuto();
		// Entry requires not already being in analysis mode and passing CMyInfo.canAccess2 with
		// code 12 and the entry count.
		if (!_board.isAnalysisMode() && CMyInfo.canAccess2(12, _self_put_count)) {
			// Shows the player bar first, so the navigation bar is hidden when analysis begins.
			onShowDaeguInfo();
			_board.setAnalysisMode(true);
			updateTitleText(true);
			String s = CUtils.localString(R.string.BTN_PRE_PLAY_QUIT, "검토마침");
			// The first command button now ends the review; onStopReview swaps it back.
			_cmdBar.changeButton(_b_pre_play, s, new View.OnClickListener() {
				public void onClick(View v) {
					CGiboBoard.this.onStopReview();
				}
			});
			_self_put_count ++;
			updateAnalysisPutStoneBtn();
		}
	}

	/**
	 * Leaves analysis mode, zooms out if needed, restores the first button and clears the
	 * put-button state.
	 */
	void onStopReview()
	{
		stopAuto();
		if (_board.isAnalysisMode()) {

			onShowDaeguInfo();
			_board.setAnalysisMode(false);
			updateTitleText(false);
			if (_board.prepareZoomOut()) {
				zoomOut();
			}

			String s = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
			_cmdBar.changeButton(_b_pre_play, s, new View.OnClickListener() {
				public void onClick(View v) {
					CGiboBoard.this.onAnalysis();
				}
			});

			// 정리
			updateAnalysisPutStoneBtn();
		}
	}

	/**
	 * Access is checked with code 11 against the board's analysis count; the result overlay stays
	 * on until button 1 is chosen or the box closes.
	 */
	void onEstimate()
	{
		if (CMyInfo.canAccess2(11, _board.getAnalysisCount()))
		{
			_board.showAnalysisResult(true);
			String msg = _board.doAnalysis();
			CMessageBox mbox = new CMessageBox(32, 0, msg) {
				public void onSelect(int b) {
					if (b == 1) {
						_board.showAnalysisResult(false);
						_board.setNeedsDisplay();
					}
				}
				public void onClose() {
					super.onClose();
					_board.showAnalysisResult(false);
					_board.setNeedsDisplay();
				}
			};
			mbox.show();
		}
	}

	/**
	 * Swaps the user bar for the navigation bar and turns the third button into a way back to
	 * player info; in analysis mode the title is redrawn so it gains the navigation suffix.
	 */
	void onShowNavi()
	{
		stopAuto();
		_userBar.hide();
		_naviBar.show();
		_cmdBar.changeButton(_b_susun_move, CUtils.localString(R.string.BTN_PLAYER_INFO, "대국정보"), new View.OnClickListener() {
			public void onClick(View v) {
				CGiboBoard.this.onShowDaeguInfo();
			}
		});
		if (_board.isAnalysisMode()) {
			updateTitleText(true);
		}
	}

	/**
	 * Reverse of onShowNavi; its title refresh drops the navigation suffix again.
	 */
	void onShowDaeguInfo()
	{
		stopAuto();
		_naviBar.hide();
		_userBar.show();
		_cmdBar.changeButton(_b_susun_move, CUtils.localString(R.string.BTN_SUSUN_MOVE, "수순이동"), new View.OnClickListener() {
			public void onClick(View v) {
				CGiboBoard.this.onShowNavi();
			}
		});
		if (_board.isAnalysisMode()) {
			updateTitleText(true);
		}
	}

	/**
	 * Each nested scroll view handles one axis, so the delta is split between them.
	 */
	public void scrollBy(int dx, int dy) 
	{
		_h_scroll.smoothScrollBy(dx, 0);
		_v_scroll.smoothScrollBy(0, dy);
	}

	/**
	 * Runs later as a Runnable on COroBaduk.__gHandler instead of directly, then redraws the
	 * board.
	 */
	public void scrollTo(final int x, final int y)
	{
		COroBaduk.__gHandler.post(new Runnable() {
			public void run() {
				_h_scroll.scrollTo(x, 0);
				_v_scroll.scrollTo(0, y);
				_board.setNeedsDisplay();
			}
		});
	}

	@Override
	public void board_onDraw(Canvas c) {
		// Only in analysis mode, the reserved stone is drawn first and the cursor on top of it.
		if(_board.isAnalysisMode())
		{
			_board.drawReservedStone(c);
		}
		if(_board.isAnalysisMode())
		{
			_board.drawCursor(c);
		}
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// check multi finger
		int touch_n = event.getPointerCount();
		// With two or more fingers, analysis mode zooms in once at the first finger, when that
		// setting is on; outside analysis mode the second finger going down steps one move back.
		if (touch_n > 1) {	// double finger
			// The first pointer's position picks the zoom centre; _bNowTTZoom makes this fire once
			// per gesture.
			if (_board.isAnalysisMode()) {
				if (CSetting.isTTZoom()&&!_bNowTTZoom) {
					_pntTT.x = (int) event.getX(0);
					_pntTT.y = (int) event.getY(0);
					//need zooming
					Point ttZoomPnt = _board.prepareZoomIn(_pntTT);
					if (ttZoomPnt != null) {
						zoomIn();
						scrollTo(ttZoomPnt.x,ttZoomPnt.y);
					}
					_bNowTTZoom = true;
				}
			}
			// otherwise step back one move
			else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && touch_n == 2) {
				onBack();
			}
		}
		else {

			switch (event.getAction())
			{
			// Raw coordinates feed the drag deltas, while view-local ones feed the board hit
			// tests.
			case MotionEvent.ACTION_DOWN:
				_downPoint.x = (int)event.getRawX();
				_downPoint.y = (int)event.getRawY();
				_anchor1.x = (int) event.getX(0);
				_anchor1.y = (int) event.getY(0);

				_touch_p1.x = _anchor1.x;
				_touch_p1.y = _anchor1.y;	
				// In put-button mode the board point adds the horizontal scroll offset to x; y is
				// used as given.
				if(isPutBtnMode()) {
					if(isSettingZoomIn()) {
						_curPointT.x = (int)event.getX(0) + _h_scroll.getScrollX();
						_curPointT.y = (int)event.getY(0);
						
						onTouchPutG_putStoneBtn(_curPointT, event);
					}
					else {
						_curPointT.x = (int)event.getX(0)+ _h_scroll.getScrollX();
						_curPointT.y = (int)event.getY(0);
						_touch_p1.x += _h_scroll.getScrollX();
						
						onTouchPutG_putStoneBtn(_curPointT, event);
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// A single-pointer release ends the multi-finger zoom guard for the next gesture.
				if (event.getPointerCount() == 1) {
					_bNowTTZoom = false;
				}
				_curPointT.x = (int)event.getX(0)+ _h_scroll.getScrollX();
				_curPointT.y = (int)event.getY(0);
				// When zoomed, a release counts only if _board.canTouch accepts the down and up
				// points together.
				if (_board.isZoomIn()) {
					_touch_p1.x += _h_scroll.getScrollX();
					if (_board.canTouch(_touch_p1, _curPointT)) {
						if (_board.isAnalysisMode()) {
							if(isPutBtnMode()) {
								onTouchPutG_putStoneBtn(_curPointT, event);
							}
							else {
								Point pnt = _board.cvtPixToIdx(_curPointT);
								// Tapping the last stone takes it back; any other tap places a
								// stone, and both cases then zoom out when the board allows.
								if (_board.isLastStone(pnt)) {
									onBack();
									if (_board.prepareZoomOut())
										zoomOut();
								} else {
									if (_board.putStone(pnt)) {
										_board.setNeedsDisplay();
										CSoundMgr.getInstance().play(0);
										if (_board.prepareZoomOut())
											zoomOut();
									}
								}
							}
						} else {
							// Outside analysis mode a tap on the zoomed board advances one move.
							onFore();
						}
					}
				}
				else {
					if (_board.isAnalysisMode()) {	// analysis
						if(isPutBtnMode()) {
							onTouchPutG_putStoneBtn(_curPointT, event);
						}
						else {
						// Unzoomed in analysis mode, a tap zooms in at that point if the zoom
						// setting is on; placing a stone then takes a second tap on the zoomed
						// board.
						Point pnt = _board.prepareZoomIn(_curPointT);
						if (!CSetting.isZoomIn())
							pnt = null;
						if (pnt != null) {
							zoomIn();
							scrollTo(pnt.x, pnt.y);
						}
						}
						
					} else {						// onForward
						onFore();
					}
				}
				break;

			case MotionEvent.ACTION_MOVE:

				// Raw screen coordinates are compared against the board's size and used for the
				// drag delta.
				_curPointT.x = (int)event.getRawX();
				_curPointT.y = (int)event.getRawY();
				
				if(isPutBtnMode()) {
					if(isSettingZoomIn())
					{
						if( _curPointT.x >= 0 && _curPointT.x <= _board.getBoardWidth() &&
								_curPointT.y >= 0 && _curPointT.y <= _board.getBoardHeight())
						{
							int x = _downPoint.x - _curPointT.x;
							int y = _downPoint.y - _curPointT.y;
							
							int cell = _board.getCurrentCell();
							
							cell /= 4;
							
							
							// A drag must exceed a quarter cell before scrolling; e.g. with a cell
							// of 80 px the limit is 20, so a 25 px move scrolls by 25 and resets
							// the reference point.
							if(Math.abs(x) > cell || Math.abs(y) > cell)
							{
								if(!_bNowTTZoom)	scrollBy(x, y);
								_anchor1.x = _curPointT.x;
								_anchor1.y = _curPointT.y;
								
								_downPoint.x = _curPointT.x;
								_downPoint.y = _curPointT.y;
							}
						}
					
					}
					else {
						// Without the zoom setting, a move drives the reserved cursor instead, and
						// the break below skips drag scrolling.
						_anchor2.x = (int) event.getX(0);
						_anchor2.y = (int) event.getY(0);
						
						onTouchPutG_putStoneBtn(_anchor2, event);
					}
					break;
				}
				
				if( _curPointT.x >= 0 && _curPointT.x <= _board.getBoardWidth() &&
						_curPointT.y >= 0 && _curPointT.y <= _board.getBoardHeight())
				{
					int x = _downPoint.x - _curPointT.x;
					int y = _downPoint.y - _curPointT.y;
					
					int cell = _board.getCurrentCell();
					
					cell /= 4;
					
					
					if(Math.abs(x) > cell || Math.abs(y) > cell)
					{
						if(!_bNowTTZoom)	scrollBy(x, y);
						_anchor1.x = _curPointT.x;
						_anchor1.y = _curPointT.y;
						_downPoint.x = _curPointT.x;
						_downPoint.y = _curPointT.y;
					}
				}
				break;
			}
		}
		return true;
	}
	
	void onTouchPutG_putStoneBtn(Point curPoint, MotionEvent event) {
		// Runs only when CMyInfo._gmode is 2 or analysis mode is on, and converts the pixel point
		// to an intersection first.
		if (CMyInfo._gmode == 2 || _board.isAnalysisMode()) {
			Point p = _board.cvtPixToIdx(curPoint);
			// With isSettingZoomIn true the cursor jumps straight to the touched intersection;
			// otherwise it follows the finger relatively.
			if (isSettingZoomIn()) {
				_pntSavCursor.x = p.x;
				_pntSavCursor.y = p.y;
			} else {
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				{
					// A new press clears the moved flag and records the start intersection.
					_isChkCursorMove = false;
					_pntSavCursorTDown.x = p.x;
					_pntSavCursorTDown.y = p.y;
					_pntSavCursorTMove.x = p.x;
					_pntSavCursorTMove.y = p.y;
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					if (!_isChkCursorMove) {
						// A release without any movement puts the cursor on the tapped point,
						// replacing the point object with p rather than copying it.
						_pntSavCursor = p;
						break;
					}
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					// Once moving, the cursor shifts by the finger's intersection delta from the
					// board's reserved stone, e.g. stone (4,4) with the finger going from (10,10)
					// to (11,9) gives (5,3).
					if (_isChkCursorMove) {
						_pntSavCursor.x = _board.getPntReserveStone().x;
						_pntSavCursor.y = _board.getPntReserveStone().y;
						_pntSavCursor.x = _pntSavCursor.x + (p.x - _pntSavCursorTMove.x);
						_pntSavCursor.y = _pntSavCursor.y + (p.y - _pntSavCursorTMove.y);
					}
					else {
						// The first move that reaches a different intersection from the press
						// turns on relative tracking.
						if (!_pntSavCursorTDown.equals(p.x, p.y)) {
							_isChkCursorMove = true;
						}
					}

					_pntSavCursorTMove.x = p.x;
					_pntSavCursorTMove.y = p.y;
					break;
				}
				}
			}
			// The reserved stone is updated only for a valid intersection, and only in analysis
			// mode.
			if (_board.getBoardProc().isValidXY(_pntSavCursor.x, _pntSavCursor.y)) {
				if(_board.isAnalysisMode())
				{
					_board.putReserveStone_putStoneBtn(_pntSavCursor);
					_board.setNeedsDisplay();
				}
			}
		}
	}

	private boolean isSettingZoomIn() {
		// Reports true when both the zoom-in and put-button settings are off; otherwise it follows
		// the board's raw zoom state.
		return (!CSetting.isZoomIn() && !CSetting.isDaegukPutBtn())?true:_board.isZoomIn_raw();
	}
	
	
	
	/**
	 * Cursor intersection that is shown as the reserved stone; the next two points hold the press
	 * position and the last move position.
	 */
	Point _pntSavCursor = new Point();
	Point _pntSavCursorTDown = new Point();
	Point _pntSavCursorTMove = new Point();
	boolean _isChkCursorMove = false;
	
	/**
	 * Put-button mode is on only in analysis mode with the setting enabled; the other cases
	 * disable it and clear the reserved stone.
	 */
	private void updateAnalysisPutStoneBtn() {
		if (_board.isAnalysisMode()) {
			if (CSetting.isAnalysisPutBtn()) {
				enablePutBtnMode(true);
				_userBar.enableAnalysisPutBtn(true, true);
				showCenterCursor();
			} else {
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
	 * Centres the reserved stone and copies its position into _pntSavCursor so relative drags
	 * start from there.
	 */
	private void showCenterCursor() {
		_board.showCenterReserveStone();
		Point pt = _board.getPntReserveStone();
		_pntSavCursor.x = pt.x;
		_pntSavCursor.y = pt.y;
	}
	/**
	 * Commits the reserved stone with the same rules as a tap: on the last stone it takes that
	 * move back, otherwise it places a stone and plays the sound.
	 */
	void putStone_btnPutMode () {
		if(isPutBtnMode()) {
			Point pt = _board.getPntReserveStone();
			if (_board.isAnalysisMode()) {
				if (_board.isLastStone(pt)) {
					onBack();
					if (_board.prepareZoomOut())
						zoomOut();
				} else {
					if (_board.putStone(pt)) {
						_board.setNeedsDisplay();
						CSoundMgr.getInstance().play(0);
						if (_board.prepareZoomOut())
							zoomOut();
					}
				}
			}
			
		}
	}
	private void clearReserveStone() {
		_board.clearReserveStone();
	}
	private boolean isPutBtnMode()
	{
		return _bModePutBtn;
	}
	private void enablePutBtnMode(boolean b)
	{
		this._bModePutBtn = b;
	}

	
}

// end of file

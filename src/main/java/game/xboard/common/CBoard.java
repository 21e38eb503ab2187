/*
 * Renders a Go board as an Android view and forwards play actions to a board-state processor.
 * Drawing goes to an off-screen bitmap: setNeedsDisplay calls refresh, which paints the texture,
 * grid, star points, stones, optional analysis marks and the last-move tag into _offScreen, then
 * lets the parent activity draw on top, while onDraw only copies that bitmap. Two CBoardProc
 * instances hold state, one for play and one for analysis, and _bdPrcCurTmp points at the active
 * one, so most queries and moves follow that pointer while the Daeguk-named methods always use the
 * play processor. init must run before any drawing or measuring, because it creates the paints,
 * bitmaps and processors and lays out the panel through onResize.
 */
package game.xboard.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;

import game.xboard.R;
import game.xboard.analysis.CNowState;
import game.xboard.base.CUtils;
import game.xboard.network.Protocol;
import game.xboard.setting.CSetting;

/* ****************************************************************************
 *  게임 보드 (CBoard)
 * ****************************************************************************
 *  note:
 *  1- X-Y좌표를 화면좌표로 변환하고, 화면을 흑,백돌 및 숫자 등을 표시한다.
 *  2- Board 좌표계
 *	   (1,1)        (19,1)
 *
 *     (1,19)       (19,19)
 *
 *  3- 좌표 인식의 편의를 위한 Board Size 크기 : 19라인
 *  ****************************************************************************
 *
 */
@SuppressWarnings("unused")
public class CBoard extends View
{
	/**
	 * Owning activity: it supplies the package name for resource lookup, receives board_onDraw
	 * after each refresh and sets the background colour on mode changes; only refresh checks it
	 * for null.
	 */
	public CBoardActivity _parent = null;
	/**
	 * Zoom factor set by onResize; 1 means fit-to-screen layout, any other value uses getCell
	 * sizing and a square view.
	 */
	public float _scale;    // 화면 배율 (기본: 1)
	/**
	 * Stays -1 until set; the pair -1/-1 is what tells the short init overload to query the device
	 * size.
	 */
	public int _screen_w=-1;   // 화면 가로
	public int _screen_h=-1;   // 화면 세로

	/**
	 * The bitmap holds the whole rendered board at view size and the canvas draws into it;
	 * loadOffScreen rebuilds both on every onResize.
	 */
	private Bitmap _offBitmap = null;  // 비트맵 버퍼
	private Canvas _offScreen = null;  // 비트맵 스크린

	/**
	 * Loaded by loadStoneImages from drawables named after the clamped cell size, then scaled to
	 * exactly one cell when drawn.
	 */
	private Bitmap _bstone = null;  // 흑돌 비트맵
	private Bitmap _wstone = null;  // 백돌 비트맵
	private Bitmap _tstone = null;  // 석점 비트맵
	private Bitmap _tcursor = null; // 보드 커서
	private Bitmap _tcursorLast = null; // 마지막수 보드 커서
	private Bitmap _bmpBoard; 		// 보드 배경 이미지
	/**
	 * Square of _lines cells centred in the view; the texture fills it and its right and bottom
	 * edges bound the viewport clamping.
	 */
	private Rect _panel;   			// 보드 판넬 크기
	private Paint _paint;           // 페인터
	private Paint _paint_text;      // 표현용 텍스트 페인터

	/**
	 * Passed to resetBoard on the play processor when the board is reset.
	 */
	private boolean _h3down = false; //삼삼놓기
		   
	private int _lines; // 선수 (5, 7, 9, 13, 19)

	/* 화면에 그려지는 베이스 */
	private int _board_w; 	// 보드 폭
	private int _board_h; 	// 보드 높이
	/**
	 * Pixel position of intersection (1,1), half a cell inside the panel.
	 */
	private int _board_x; 	// 보드 시작 위치(x)
	private int _board_y; 	// 보드 시작 위치(y)
	/**
	 * Pixel spacing between lines and the side length of one stone image.
	 */
	private int _cell; 		// 칸 크기

 	/* 바둑판 칸 정보 */
	static final int 	BOARD_OFFSET 	= 10;
	static final int 	BOARD_CELL 		= 16;


	/* 화면 베이스 */    
	boolean _isZoomDisplay = false;
	
    /* 화면 기본 크기 */
	static final int 	SCREEN_W  	= 320;
	static final int 	SCREEN_H  	= 480;

	/* 사용자 인터페이스(마우스, 키보드)에 따른 처리 흐름에 필요한 부분 */
	Point _reservedStone = new Point(-1, -1); // 예약 착수
	/**
	 * Pending move in 1-based board indices, with (-1,-1) meaning none; the saved copy keeps the
	 * last cleared reservation so showSavBeforeReserveStone can restore it.
	 */
	Point _reservedStoneSav = new Point(-1, -1); // 예약착수 저장

	/* 표시점 정보 */
	static final int 	MAX_DOTS 		= 9;  // 최대 9개 
	
	/**
	 * The play processor holds the live game; the analysis processor receives a copy of the active
	 * state when analysis starts, so moves tried there do not reach the play record.
	 */
	private CBoardProc _boardPrc;			// 게임보드처리 포인터(게임 전용)
	private CBoardProc _boardPrcAnal;	 	// 게임보드처리 포인터(분석 전용)
	private int _type;  // 보드 종류

	/**
	 * Radius in pixels of the star-point dots: 2 at scale 1, 3 when zoomed.
	 */
	private float _dotsz;
	
	/**
	 * Board sizes that drawLines matches to choose a row of _aArray.
	 */
	static final int LINESZ_19 = 19;
	static final int LINESZ_13 = 13;
	static final int LINESZ_9  = 9;
	static final int LINESZ_7  = 7;
	static final int LINESZ_5  = 5;
	
	/* Board에 찍힌 점 */
	static int _aArray[][][] =
	{				
		{
			// 19
			{4, 16},
			{16, 4},
			{4, 4},
			{16, 16},
			{10, 10},

			{4, 10},
			{16, 10},
			{10, 16},
			{10, 4}
		},
		{
			// 13
			{4, 10},
			{10, 4},
			{4, 4},
			{10, 10},
			{7, 7},

			{0, 0},
			{0, 0},
			{0, 0},
			{0, 0}
		},
		{
			// 9
			{7,3},
			{3,7},
			{3,3},
			{7,7},
			{5,5},

			{0,0},
			{0,0},
			{0,0},
			{0,0}
		},
		{
			// 7
			{3,5},
			{5,3},
			{3,3},
			{5,5},
			{5,5},

			{0,0},
			{0,0},
			{0,0},
			{0,0}
		},
		{
			// 5
			{3,3},
			{0,0},
			{0,0},
			{0,0},
			{0,0},

			{0,0},
			{0,0},
			{0,0},
			{0,0}
		},
	};	
		
	/**
	 * Handicap count handed to CBoardProc.init and resetBoard.
	 */
	private int _handi;

	/* Field 착수 데이터 */
	public static final int	S_Empty 	= 0; // Empty Point
	/**
	 * Cell values read from getBoard; drawing skips S_Empty and S_Check alike, and setGegaBoard
	 * sends S_Check as 0.
	 */
	public static final int	S_Black 	= 1; // Black Stone
	public static final int	S_White 	= 2; // White Stone
	public static final int	S_Check 	= 3; // Corrupted Point

	/* 리소스 로딩 관련 기준 */	
	static final int IMG_STONE_MIN_SIZE = 10;
	/**
	 * Pixel sizes for which bs/ws/ts drawables are looked up; the cell size is clamped into this
	 * range, e.g. a 64 px cell loads the 59 px images and drawStone stretches them to 64.
	 */
	static final int IMG_STONE_MAX_SIZE = 59;

	public static int COLOR_BACKGROUND = Color.rgb(207,210,215);
	public static int COLOR_OUTLINE    = Color.rgb(75,86,93);
	public static int COLOR_NORMAL	   = Color.rgb(212,208,200);
	/**
	 * Used as the off-screen fill and activity background while the analysis processor is active.
	 */
	public static int COLOR_TRY        = Color.rgb(64,128,128);
	public static int COLOR_LINE       = Color.rgb(251,218,162);

    /* 위치 조절 옵션 */
	int _offBitmapX = 0;
	int _offBitmapY = 0;

	/**
	 * Off-screen bitmap size: the screen size at scale 1, otherwise a square no smaller than the
	 * shorter screen side.
	 */
	int _view_width = 0;
	int _view_height = 0;

	/* 분석 관련 */
	static CNowState.SB_Type _rid = new CNowState.SB_Type(); 
	/**
	 * Gates drawAnalysisResult; _rid above is static, so its marks are shared by every CBoard and
	 * stay until the next doAnalysis overwrites them.
	 */
	boolean _showAnalysisResult = false;
	/**
	 * Incremented once per doAnalysis call.
	 */
	int _analysis_count = 0;
	
	/* 생성자 및 초기화 코드 */
	public CBoard(Context context)
	{
		// Constructors only build the View; paints, bitmaps, processors and _scale stay unset
		// until init runs, so init must come before any drawing.
		super(context);
	}

	public CBoard(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CBoard(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setParent(CBoardActivity p)
	{
		_parent = p;		
	}

	/* 뷰 초기화 */
	public void init(CBoardActivity p, int type, int w, int h, boolean h3down)
	{		
		// Presetting the size keeps the other overload from querying the device, since it queries
		// only while both values are still -1.
		_screen_w   = w;
		_screen_h	= h;
		init(p, type, h3down);		
	}
	
	/* 뷰 초기화 */
	public void init(CBoardActivity p, int type, boolean h3down)
	{
		// Order matters: the paints and texture must exist before onResize paints, and both
		// processors must exist because refresh reads _bdPrcCurTmp and loadOffScreen compares it
		// with the analysis processor.
		setBackgroundColor(Color.GRAY);		
		_parent = p;
		_type = type;
				
		/* 맨 처음 처리시에만. */
		if (_screen_w==-1 && _screen_h==-1) 
		{
			// Stored in portrait orientation, the smaller side as width: a reported 1920x1080
			// becomes w=1080, h=1920.
			Point k = CUtils.getBoardRealSize(_parent); 
			
			if (k.x > k.y) {
				_screen_w = k.y;
				_screen_h	= k.x;
			}
			else {
				_screen_w = k.x;
				_screen_h	= k.y;
			}
		}
			
		_panel = new Rect();
		_paint = new Paint();

		_paint.setStrokeWidth(0.0f);

		_paint_text = new Paint();
		_paint_text.setAntiAlias(true);
		_paint_text.setStrokeWidth(5.0f);

		_paint_text.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));		
		
		_bmpBoard = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.board));

		_lines = 19;
		_handi = 0;
		_h3down = h3down;
		// Starts at 19 lines with no handicap; setInitValue later reapplies size and handicap
		// through reset.
		_boardPrc = new CBoardProc();
		_boardPrc.init(_lines, _handi);
		// Play processor is active first, so isAnalysisMode stays false until
		// setAnalysisMode(true).
		_bdPrcCurTmp = _boardPrc;	

		_boardPrcAnal = new CBoardProc();
		
		onResize(1.0f);
	}

	/* 배율에 따라 리사이즈 시킨다.  */
	void onResize(float s)
	{
		// Recomputes every layout value from the scale and _lines, then rebuilds the bitmap and
		// stone images and repaints, so any change of size or mode has to pass through here.
		_scale = s;

		int d = Math.min(_screen_w, _screen_h);

		if (_scale == 1)
		{
			// Fit mode splits the shorter screen side into _lines cells, e.g. 1080/19 = 56 px; the
			// integer remainder becomes margin.
			_cell = d / _lines;
			_dotsz = 2;

			_view_width = _screen_w;
			_view_height = _screen_h;
		}
		else
		{
			// Zoomed cells come from the screen width, e.g. 1080/19 = 56 times 2.5 = 140 px,
			// making a 2660 px square view; the view is never smaller than the shorter side.
			_cell = getCell(_scale); // 바둑판 셀 사이즈 변경
			_dotsz = 3;

			/* 확대된 크기로 메트릭스를 세팅한다. */
			_view_width = _cell * _lines;
			if (_view_width < d) _view_width = d;
			_view_height = _view_width;
		}

		int w = _cell * _lines;
		int h = w;

		// 판넬위치하기
		int x = (_view_width - w) / 2;
		int y = (_view_height - h) / 2;

		_panel.left   = x;
		_panel.top    = y;
		_panel.right  = _panel.left + w;
		_panel.bottom = _panel.top + h;

		// 보드위치하기
		_board_w = _cell * _lines;
		_board_h = _board_w;

		// Half-cell inset puts the outer lines inside the texture so edge stones still land on the
		// panel.
		int offset = _cell / 2;
		_board_x = _panel.left + offset;
		_board_y = _panel.top + offset;

		// The bitmap must be rebuilt before the repaint because its size follows _view_width and
		// _view_height.
		loadOffScreen();
		loadStoneImages();

		setNeedsDisplay();
	}

	/* 오프 스크린을 로딩한다. */
	void loadOffScreen()
	{
		int w = _view_width;
		int h = _view_height;		

		// Type 0 allocates through CUtils.allocBitmap; any other type gets a plain ARGB_8888
		// bitmap.
		if (_type == 0)
		{
			_offBitmap = CUtils.allocBitmap(w, h);
		}
		else
		{
			_offBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
				
		_offScreen = new Canvas(_offBitmap);

		// Fill colour shows the mode outside the panel: COLOR_TRY while the analysis processor is
		// active, gray otherwise.
		if (isAnalysisMode())
			_paint.setColor(COLOR_TRY);
		else
			_paint.setColor(Color.GRAY);

		_paint.setStyle(Paint.Style.FILL);

		// ==== Draw Rect
		_offScreen.drawRect(0, 0, w, h, _paint);
	}

	/* 이미지파일을 로딩한다. */
	void loadStoneImages()
	{
		int cell;
		cell = _cell;
		// Resources are found by name, so bs, ws and ts drawables must exist for every size from
		// 10 to 59; getIdentifier returns 0 for a missing name and openRawResource then throws,
		// e.g. a 56 px cell needs bs56.
		if (cell < IMG_STONE_MIN_SIZE) cell = IMG_STONE_MIN_SIZE;
		if (cell > IMG_STONE_MAX_SIZE) cell = IMG_STONE_MAX_SIZE;
		String bs = "bs" + cell;
		String ws = "ws" + cell;
		String ts = "ts" + cell;
		String tc = "cursor";
		String tcl = "cursor_last";
		
		String pn = _parent.getPackageName();

		int ibs = getResources().getIdentifier(bs, "drawable", pn);
		int iws = getResources().getIdentifier(ws, "drawable", pn);
		int its = getResources().getIdentifier(ts, "drawable", pn);
		int itc = getResources().getIdentifier(tc, "drawable", pn);
		int itcl = getResources().getIdentifier(tcl, "drawable", pn);
					
		_bstone = BitmapFactory.decodeStream(getResources().openRawResource(ibs));
		_wstone = BitmapFactory.decodeStream(getResources().openRawResource(iws));
		_tstone = BitmapFactory.decodeStream(getResources().openRawResource(its));
		_tcursor = BitmapFactory.decodeStream(getResources().openRawResource(itc));
		_tcursorLast = BitmapFactory.decodeStream(getResources().openRawResource(itcl));
	}	
	
	 // 최초 초기값을 세팅한다. 생성 직후.	
	public void setInitValue(int lines, int handi, boolean h3down)
	{
		final int[] LINESZ_ARR = { 19, 13,  9,  7,  5 };

		// lines is an index into LINESZ_ARR, not a count: 0 gives 19, 2 gives 9, and anything
		// outside 0..4 throws ArrayIndexOutOfBoundsException.
		_lines = LINESZ_ARR[lines];
		_handi = handi;
		_h3down = h3down;
		// reset must precede onResize so the repaint shows the new empty board.
		reset();
		onResize(1.0f);
	}
	
	public void setInitValueForDaeguk(int lines, int handi, int mystone)
	{
		final int[] LINESZ_ARR = { 19, 13,  9,  7,  5 };

		_lines = LINESZ_ARR[lines];
		_handi = handi;
		// Same as setInitValue except the 3-3 option is always turned off.
		_h3down = false;
		reset();		 
		onResize(1.0f);
	}

	// 보드 초기화를 재실행한다. (데이터 상태 모두 초기화)
	private void reset()
	{
		// Also points the active processor back at the play one, so calling it during analysis
		// leaves analysis mode without changing the background.
		if (_boardPrc != null){
			_bdPrcCurTmp = _boardPrc;
			_bdPrcCurTmp.resetBoard(_lines, _handi, _h3down);
		}
	}

	// 외부 버퍼를 파싱하여 보드 상태를 반영한다.
	public void initBoard(byte[] buf) 
	{
		// Replays the unpacked move list from index 0 onto the active processor; x of 0 is a pass
		// whatever y is, and the first off-board move ends the replay, keeping the moves already
		// applied.
		Protocol.TGameIPacket gi = new Protocol.TGameIPacket();
			
		gi.unpack(buf);		
		
		/* 보드 상태에 따라 초기화한다. */
		for (int i=0; i<gi.MoveS && i<gi.MoveP.length; i++)
		{
			int x, y;
			x = gi.MoveP[i].x;
			y = gi.MoveP[i].y;
	        if (x == 0) 
	        {
	        	_bdPrcCurTmp.passMove();
	        } 
	        else if (_bdPrcCurTmp.isValidXY(x, y))
	        {
	        	_bdPrcCurTmp.boardProcess(false, x, y, true);
	        }
	        else
	        {
	        	break;
	        }
		}
		
		// Of the three replay methods, only this one repaints.
		setNeedsDisplay();		
	}

	/**
	 * Reads entries 1..MoveS, so MoveP[0] is skipped, and a pass needs both x and y to be 0; it
	 * does not repaint, so the caller must.
	 */
	public void initBoard(Protocol.TGameIPacket gi) 
	{		
		/* 보드 상태에 따라 초기화한다. */
		for (int i=1; i<=gi.MoveS && i<gi.MoveP.length; i++)
		{
			int x, y;
			x = gi.MoveP[i].x;
			y = gi.MoveP[i].y;
			if (x == 0 && y == 0)
			{
				_bdPrcCurTmp.passMove();
			}
			else if (_bdPrcCurTmp.isValidXY(x, y))
			{
				_bdPrcCurTmp.boardProcess(false, x, y, true);
			}
			else
			{
				break;
			}
		}
	}

	public void initLiveBoard(Protocol.TGameIPacket gi)
	{
		// Replays entries 0..MoveS-1 with x of 0 as a pass, like the byte overload; MoveS of 0
		// replays nothing, and there is no repaint.
		int mv = gi.MoveS-1;
		for (int i=0; i<=mv && i<gi.MoveP.length; i++)
		{
			int x, y;
			x = gi.MoveP[i].x;
			y = gi.MoveP[i].y;
	        if (x == 0) 
	        {
	        	_bdPrcCurTmp.passMove();
	        } 
	        else if (_bdPrcCurTmp.isValidXY(x, y))
	        {
	        	_bdPrcCurTmp.boardProcess(false, x, y, true);
	        }
	        else
	        {
	        	break;
	        }
		}
	}
	
	/* Board 관련 처리 포인터   */
	public CBoardProc getBoardProc()
	{
		// Returns the play processor even in analysis mode.
		return _boardPrc;
	}

	/* Board 관련 처리 포인터    */
	private CBoardProc _bdPrcCurTmp;   // 현재 포인터

	/* 좌표계를 수학적 좌표계로 변환한다. */
	Point cvtIdxToPix(Point idx)
	{
		Point p = new Point();

		// Maps 1-based indices to pixel centres with no range check, e.g. origin 36 and 56 px
		// cells turn (4,4) into 36 + 56*3 = 204.
		p.x = _board_x + _cell * (idx.x - 1);
		p.y = _board_y + _cell * (idx.y - 1);

		return p;
	}

	/* 수학적좌표를 바둑판 좌표계로 변환한다. */
	public Point cvtPixToIdx(Point pix)
	{
		Point p = new Point();

		// Works on the caller's Point in place: the origin is subtracted from pix itself, so after
		// the call it no longer holds screen pixels.
		pix.x -= _board_x;
		pix.y -= _board_y;

		if (pix.x < 0) pix.x = 0;
		if (pix.y < 0) pix.y = 0;

		p.x = pix.x / _cell + 1;  // 1이 보드 시작위치이므로 1을 더해준다.
		p.y = pix.y / _cell + 1;

		int d = _cell >> 1;

		// Rounds to the nearest line: with 56 px cells an offset of 100 gives 100/56+1 = 2, and
		// remainder 44 > 28 moves it to 3; the far edge is not clamped, so the result can exceed
		// _lines.
		if (pix.x % _cell > d) p.x++;
		if (pix.y % _cell > d) p.y++;

		return p;
	}

	// ****************************************
	// Title: Get Default Scale
	// Desc: 기본 줌 스케일을 반환한다.
	//
	// ****************************************
	public float getDefaultScale()
	{
		float _s = 1.0f;

		/* 보드 크기에 따라 배율을 달리해준다 */
		switch (_lines)
		{
			// 5, 7 and 9 lines get 1.0, which prepareZoomIn treats as no zoom; 13 gets 1.6 and 19
			// gets 2.5.
			case 5: case 7: case 9:
				_s = 1.0f; break;
			case 13:
				_s = 1.6f;
				break;
			case 19:
				_s = 2.5f;
				break;
		}

		return _s;
	}
	
	// Title: Get Cell Size
	// Desc: 배율에 따른 바둑판의 셀 크기를 구한다.
	public int getCell(float s)
	{
		// Uses the screen width rather than the shorter side used at scale 1, e.g. 1080/13 = 83,
		// times 1.6 = 132 after truncation.
		int default_cell = _screen_w / _lines;
		return (int) (default_cell * s);
	}

	// Get Current Cell value
	public int getCurrentCell() { return _cell; }

	// Title: Get Board Width
	// Desc: 게임보드 전체 크기(폭)
	public int getBoardWidth() { return _panel.right - _panel.left; }

	// Title: Get Board Height
	// Desc: 게임보드 전체 크기(높이)
	public int getBoardHeight() { return _panel.bottom - _panel.top; }

	/* 터치 확인 */
	public boolean canTouch(Point o, Point c)
	{
		int ce = _cell / 2;
		// Square hit test with inclusive edges: true when o is within half a cell of c on both
		// axes.
		return (o.x >= c.x - ce) && (o.x <= c.x + ce) && (o.y >= c.y - ce) && (o.y <= c.y + ce);
	}

	// **************************************************
	// Title: Is Zoom in?
	// Notes:
	//   Zoom In인지 Zoom Out인지 확인. 보드 방어 메소드.
	//   화면이 확대 표시된 상태인지 보고, 설정값을 검사하고
	//   보드 크기에 따라, 현재 화면 모드를 검사 수행한다.
	// **************************************************
	public boolean isZoomIn()
	{
		/* In 설정이 아니면 무조건 Zoom In */
		if (CSetting.isZoomIn() == false) {
			return true;
		}

		/* 확대 표시 상태가 아니라면 */
		if (_isZoomDisplay == false) {
			// _isZoomDisplay is set by onMeasure once a zoomed size is measured and cleared only
			// by refresh2.
			return false;
		}

		/* 보드 사이즈가 9보다 큰(13/19) 경우에 해당 Zoom 배율이 1보다 큰 경우만 true */
		if (_lines == 19 || _lines == 13) {
			if (_scale > 1) {
				return true;
			}
			return false;
		}

		/* 아니라면, 기본적으로 Zoom In */
		return true;
	}

	/* 설정값과 무관하게 보드 크기와 배율만으로 판단한다. */
	public boolean isZoomIn_raw()
	{
		if (_lines == 19 || _lines == 13) {
			if (_scale > 1) {
				return true;
			}
			return false;
		}
		return true;
	}
	
	/* 스케일을 1로 리턴한다. true:이동, false:이전상태값 유지 */
	public boolean prepareZoomOut()
	{
		// Resizes only when zoomed, so false means the layout did not change.
		boolean ret = false;
		
		if (_scale > 1) 
		{
			onResize(1.0f);
			ret = true;
		}
		return ret;
	}

	/**
	 * Returns null when the size has no zoom factor or is already at it; otherwise the touched
	 * pixel becomes an index before resizing, because the index survives the new cell size, and
	 * the result is the top-left scroll position centring that point, clamped to the panel; p is
	 * changed by cvtPixToIdx.
	 */
	public Point prepareZoomIn(Point p)
	{
		Point sp = null;
		float s = getDefaultScale();
		if (s != 1 && s != _scale)
		{
			Point ip = new Point(0,0);
			int w, h;
			w = _screen_w;
			h = _screen_w;

			/* 인덱스 값 저장 */
			ip = cvtPixToIdx(p);

			/* 재계산하기 */
			onResize(s);

			/* 방금 선택한 점에 대한 픽셀위치 구하기. */
			sp = cvtIdxToPix(ip);

			// Subtracting half the window centres the point; the clamps stop the window before 0
			// or past the panel's right and bottom edges.
			sp.x -= w / 2;
			sp.y -= h / 2;

			/* 화면 위치에 대한 미조정  */
		    if (sp.x < 0) { sp.x = 0; }
		    else if (sp.x + w > _panel.right) { sp.x = _panel.right - w; }

			if (sp.y < 0) { sp.y = 0; }
			else if (sp.y + h > _panel.bottom) { sp.y = _panel.bottom - h; }			
		}
		return sp;
	}

	/**
	 * Takes a board index, not pixels, and returns the scroll offset centring it, clamped the same
	 * way using the full screen height.
	 */
	public Point setViewport(Point p)
	{
		Point sp = new Point();
		sp = cvtIdxToPix(p);

		int w, h;
		w = _screen_w;
		h = _screen_h;

		sp.x -= w / 2;
		sp.y -= h / 2;

		if (sp.x < 0) sp.x = 0;
		else if (sp.x + w > _panel.right) sp.x = _panel.right - w;

		if (sp.y < 0) sp.y = 0;
		else if (sp.y + h > _panel.bottom) sp.y = _panel.bottom - h; 

		return sp;
	}

	/* 바둑판 화면을 리프레쉬한다.          */
	public void setNeedsDisplay()
	{
		// Repaints the bitmap synchronously first, so the onDraw that invalidate schedules copies
		// the new image rather than a stale one.
		refresh();
		invalidate(); // => call onDraw()
	}

	public void refresh()
	{
		// Layers go back to front: texture, grid, stones, analysis marks, last-move tag, then the
		// parent's drawing; the texture is painted over the whole panel, so removed stones vanish
		// without a separate clear.
		Canvas c = _offScreen;

		drawBoard(c);   // 바둑판 그리기
		drawLines(c);   // 바둑판 라인 그리기
		
		drawAllStone(c);   // 바둑판 전체 채우기
		drawAnalysisResult(c); // 분석결과 그리기
		drawLastTag(c); // 마지막 위치 표시

		if (_parent != null)
		{
			_parent.board_onDraw(c);
		}		
	}	
	
	public void refresh2()
	{
		// Paints only the empty grid and clears the zoom flag; without invalidate the change shows
		// only at the next onDraw.
		_isZoomDisplay = false;
		Canvas c = _offScreen;

		drawBoard(c); // 바둑판 그리기
		drawLines(c); // 바둑판 라인 그리기
	}

	public void setPosition(int x, int y)
	{
		_offBitmapX = x;
		_offBitmapY = y;
	}
	
	/* 화면을 그려낸다. : Override.  */
	@Override
	protected void onDraw(Canvas canvas)
	{	
		// Only copies the bitmap at (0,0); all content must already be there through refresh.
		canvas.drawBitmap(_offBitmap, 0, 0, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int w, h;
		// At scale 1 the view takes the screen size; zoomed, it takes the square board size and
		// sets the flag isZoomIn reads.
		if (_scale == 1) { w = _screen_w; h = _screen_h; } // Zoom의 경우에서만 크기 변동
		else { w = _cell * _lines; h = w; _isZoomDisplay = true; }
		setMeasuredDimension(w, h);		
	}

	/* 바둑판 크기의 공간을 확보한다. */    
	@SuppressWarnings("deprecation")
	void drawBoard(Canvas c)
	{
		_paint.setAntiAlias(true);
		_paint.setStyle(Paint.Style.STROKE);

		int bw 	= _bmpBoard.getWidth();
		int bh 	= _bmpBoard.getHeight();
		int pw 	= getBoardWidth();
		int ph 	= getBoardHeight();
		// Tile counts round up by adding one, e.g. a 1064 px panel and a 500 px texture need 3
		// tiles per row; the last destination is cut at the panel edge.
		int x_c = pw / bw + 1;
		int y_c = ph / bh + 1;

		Rect src = new Rect(0, 0, bw, bh);
		Rect dst = new Rect(0, 0, 0, 0);

		for (int t=0; t<y_c; t++) {
			dst.top = _panel.top + t * bh;
			dst.bottom = dst.top + bh;

			if (dst.bottom > _panel.bottom) {
				dst.bottom = _panel.bottom;
			}

			for (int k=0; k<x_c; k++) {
				dst.left = _panel.left + k * bw;
				dst.right = dst.left + bw;

				if (dst.right > _panel.right) {
					dst.right = _panel.right;
				}
				c.drawBitmap(_bmpBoard, src, dst, null);
			}
		}
	}

	/* 바둑판의 라인을 출력한다. */  
	void drawLines(Canvas c)
	{
		_paint.setAntiAlias(false);
		_paint.setColor(Color.BLACK);
		
		// Each line spans _cell*(_lines-1), so it ends at the outer intersections rather than the
		// panel edge.
		for (int i=0; i<_lines; i++)
		{
			c.drawLine(_board_x, _board_y + _cell * i, _board_x + _cell * (_lines-1), _board_y + _cell * i, _paint);
			c.drawLine(_board_x + _cell * i, _board_y, _board_x + _cell * i, _board_y + _cell * (_lines-1), _paint);
		}

		/* 표시점 찍기 */
		int nIdx = 0;
		int max_dots = 0;
		
		// Picks the _aArray row and dot count: 19 uses all nine entries, 13, 9 and 7 the first
		// five, 5 only its centre; any other size leaves max_dots at 0 and draws no dots.
		switch (_lines)
		{
		case LINESZ_19: nIdx = 0; max_dots = 9; break;
		case LINESZ_13: nIdx = 1; max_dots = 5; break;
		case LINESZ_9:  nIdx = 2; max_dots = 5; break;
		case LINESZ_7:  nIdx = 3; max_dots = 5; break;
		case LINESZ_5:  nIdx = 4; max_dots = 1; break;			
		}
		_paint.setAntiAlias(true);
		_paint.setStyle(Paint.Style.FILL);
		
		RectF oval = new RectF();

		for (int n=0; n<max_dots; n++)
		{
			float ix = _board_x + _cell * (_aArray[nIdx][n][0]-1); // 0좌표가 1이므로 바로 쓸수 없다.
			float iy = _board_y + _cell * (_aArray[nIdx][n][1]-1);

			// Dot is a square box of 2*_dotsz centred on the point, shifted half a pixel right and
			// down.
			oval.left  = ix - _dotsz + 0.5f;
			oval.top    = iy - _dotsz + 0.5f;
			oval.right  = oval.left + _dotsz * 2;			 
			oval.bottom = oval.top + _dotsz * 2;
			
			c.drawArc(oval, 0, 360, true, _paint);
		}
	}


	void drawAllStone(Canvas c)
	{
		_paint.setAntiAlias(true);

		// Read as [y][x] with 1-based indices, so the array needs at least _lines+1 in each
		// dimension; number tags show only when numbering is on and the mark is 1..360.
		int[][] bb = _bdPrcCurTmp.getBoard();
		int y, x;
		Point pos = new Point();

		for (y=1; y<=_lines; y++) {
			pos.y = y;

			for (x=1; x<=_lines; x++) {
				int stone = bb[y][x];
				pos.x = x;

				if (stone != S_Empty && stone != S_Check) {
					drawStone(c, pos, stone);

					if (_bdPrcCurTmp.getNumTag()) {
						int markv = _bdPrcCurTmp.getMarkV(x, y);

						if (markv > 0 && markv < 361) {
							drawNumber(c, pos, stone, markv);
						}
					}
				}
			}
		}
	}

	void drawNumberedStones(Canvas c)
	{
		// Draws every mark from 1 to 360 in black text, the colour drawNumber uses for white
		// stones, whatever stands on the point.
		int[][] mb = _bdPrcCurTmp.getMarkB();
		Point p = new Point();
		int x, y;

		int bsize = _lines;

		for (y=1; y<=bsize; y++) {
			p.y = y;

			for (x=1; x<=bsize; x++) {
				p.x = x;

				int markv = mb[y][x];
				if (markv > 0 && markv < 361) drawNumber(c, p, S_White, markv);
			}
		}
	}

	public void drawMarkedSasuks(Canvas c)
	{
		// 650 passes S_White, which drawMarking fills black; 651 passes S_Black, filled white; 652
		// draws a red cross; any other value is skipped.
		int[][] mb = _bdPrcCurTmp.getMarkB();
		Point p = new Point();
		int x, y;
		int bsize = _lines;

		for (y=1; y<=bsize; y++)
		{
			p.y = y;

			for (x=1; x<=bsize; x++)
			{
				p.x = x;
				int markv = mb[y][x]; 

				if (markv == 650)
				{
					drawMarking(c, p, S_White, 3);
				}
				else if (markv == 651)
				{
					drawMarking(c, p, S_Black, 3);
				}
				else if (markv == 652)
				{
					drawGongBae(c, p); 
				}
			}
		}
	}

	// Title: Draw All Marked Territory      
	public void drawAllTerrian(Canvas c)
	{
		// Same codes and drawing as drawMarkedSasuks, but read from getMarkT instead of getMarkB.
		int[][] mb = _bdPrcCurTmp.getMarkT();
		Point p = new Point();
		int x, y;
		int bsize = _lines;

		for (y=1; y<=bsize; y++)
		{
			p.y = y;

			for (x=1; x<=bsize; x++)
			{
				p.x = x;
				int markv = mb[y][x]; 

				if (markv == 650)
				{
					drawMarking(c, p, S_White, 3);
				}
				else if (markv == 651)
				{
					drawMarking(c, p, S_Black, 3);
				}
				else if (markv == 652)
				{
					drawGongBae(c, p); 
				}
			}
		}		
	}
	
	void drawStone(Canvas c, Point p, int stone)
	{
		// Only S_Black and S_White have images; any other value leaves img null and getWidth
		// throws, so callers filter first.
		Bitmap img = null;

		switch (stone) {
		case S_Black: img = _bstone; break;
		case S_White: img = _wstone; break;
		}

		Point ptmp = new Point();
		Point rp = cvtIdxToPix(p); // 수학적좌표
		RectF dst = new RectF();  // 화면 좌표

		// Stone fills one cell centred on the intersection, so neighbouring stones touch.
		dst.left 	= rp.x - _cell / 2;
		dst.top 	= rp.y - _cell / 2;
		dst.right 	= dst.left + _cell;
		dst.bottom 	= dst.top + _cell;

		Rect src = new Rect();

		src.left 	= 0;
		src.top 	= 0;
		src.right 	= img.getWidth();
		src.bottom 	= img.getHeight();

		_paint.setAntiAlias(true);
		_paint.setFilterBitmap(true);
		_paint.setDither(true);

		c.drawBitmap(img, src, dst, _paint);
	}
	
	public void drawReservedStone(Canvas c)
	{	
		// Draws nothing while no move is reserved; otherwise the cursor bitmap covers one cell at
		// the reserved point. refresh does not call it, so it must be drawn separately.
		if (_reservedStone.x == -1 || _reservedStone.y == -1) {
			return;
		}

		Point rp = cvtIdxToPix(_reservedStone); // 수학적좌표
		RectF dst = new RectF();  // 화면 좌표

		dst.left = rp.x - _cell / 2;
		dst.top = rp.y - _cell / 2;
		dst.right = dst.left + _cell;
		dst.bottom = dst.top + _cell;

		Bitmap tmpB = _tcursor;

		Rect src = new Rect();
		src.left = 0;
		src.top = 0;
		src.right = tmpB.getWidth();
		src.bottom = tmpB.getHeight();

		_paint.setAntiAlias(true);
		_paint.setFilterBitmap(true);
		_paint.setDither(true);

		c.drawBitmap(tmpB, src, dst, _paint);		
	}
		
	public void drawCursor(Canvas c)
	{
		Point rp = new Point(0, 0);
		// A null record means there is no last move and nothing is drawn; null src draws the whole
		// cursor bitmap.
		CBoardProc.TMoveRec rc = getLastStone();
		if(rc !=null){
			
			rp.x = getLastStone().px;
			rp.y = getLastStone().py;

			rp = cvtIdxToPix(rp); // 수학적좌표

			if (rp.x == -1 || rp.y == -1) {
				return;
			}

			RectF dst = new RectF();  // 화면 좌표

			dst.left = rp.x - _cell / 2;
			dst.top = rp.y - _cell / 2;
			dst.right = dst.left + _cell;
			dst.bottom = dst.top + _cell;

			c.drawBitmap(_tcursorLast, null, dst, null);
		}
	}
	
	
	/* Remove Piece */
	@SuppressWarnings("deprecation")
	void drawEmptyStone(Canvas c, Point rp)
	{
		// Covers a point with the texture's top-left corner, one cell plus about two pixels wide,
		// so a letter or symbol sits on a clear background without grid lines.
		float off = _cell / 2 + 1;

		Rect src = new Rect(0, 0, (int)off * 2, (int)off * 2);
		RectF dst = new RectF(rp.x - off, rp.y - off, rp.x - off + off *2, rp.y - off + 2 * off);

		c.drawBitmap(_bmpBoard, src, dst, null);
	}

	/* 마지막 위치에 예쁜 표시를 남겨본다. */
	@SuppressWarnings("deprecation")
	void drawLastTag(Canvas c)
	{
		// Skipped while move numbers show; a px of 0, the value replay uses for a pass, draws
		// nothing.
		if (_bdPrcCurTmp.getNumTag()) { return; }
		CBoardProc.TMoveRec mr = _bdPrcCurTmp.getLastStone();

		if (mr == null || mr.px == 0) return;

		int stone = mr.Stone;
		if (stone == S_Empty || stone == S_Check) { return; }

		Path path = new Path();
		Point p = new Point(mr.px, mr.py);
		Point rp = cvtIdxToPix(p);
		// Triangle is half a cell wide, apex a quarter cell above the centre and base an eighth
		// below; it is yellow on black and blue on white.
		int delt = _cell / 4;

		/* MoveTo */
		path.setFillType(Path.FillType.EVEN_ODD);
		path.moveTo(rp.x, rp.y - delt);
		path.lineTo((rp.x - delt), rp.y + (delt/2));
		path.lineTo((rp.x + delt), rp.y + (delt/2));
		path.lineTo((rp.x), rp.y - delt); // 마지막은 시작위치로 (닫음)
		path.close(); // 맨마지막 직선까지 이어준다.				

		/* 삼각형 생성 */
		ShapeDrawable sd = new ShapeDrawable(new PathShape(path, _cell, _cell));
		sd.setIntrinsicWidth(_cell);
		sd.setIntrinsicHeight(_cell);

		if (stone == S_Black) {
			sd.getPaint().setColor(Color.YELLOW); // Paint 채우기
		}
		else if (stone == S_White) {
			sd.getPaint().setColor(Color.BLUE); // Paint 채우기
		}

		sd.setBounds(0, 0, _cell, _cell);
		sd.draw(c);
	}

	/* 수순번호를 그려준다. */
	@SuppressWarnings("deprecation")
	void drawNumber(Canvas c, Point p, int stone, int num)
	{
		// Text is half a cell tall and shifted left by digit count to stay near centre: one digit
		// off/3.5, two off/1.8, three off/1.2; with a 56 px cell, off is 28 and a two-digit number
		// starts 15.6 px left.
		if (stone == S_Empty || stone == S_Check) {
			return;
		}

		Point rp = cvtIdxToPix(p); // 수학적좌표

		int off = _cell / 2;

		String text = "" + num;

		if (stone == S_Black) {
			_paint_text.setColor(Color.WHITE);
		}
		else if (stone == S_White) {
			_paint_text.setColor(Color.BLACK);
		}

		float offset_x;
		float offset_y;
		int kk = num / 10;

		if (kk == 0) {
			offset_x = off / 3.5f;
			offset_y = off / 3.5f;
		}
		else if (kk < 10) { // 10이상 100이하까지는 중심을 약간 바꾸어준다.
			offset_x = off / 1.8f;
			offset_y = off / 3.5f;
		}
		else { // 100 이상부터는...
			offset_x = off / 1.2f;
			offset_y = off / 3.5f;
		}

		_paint_text.setTextSize(off);
		c.drawText(text, rp.x - offset_x, rp.y + offset_y, _paint_text);
	}
	
	/* 문자 출력용입니다.                           */
	public void drawChar(Canvas c, Point p, int stone, char ch)
	{
		Point rp = cvtIdxToPix(p); // 수학적좌표

		// Black stones get white text and white stones black; empty and any other value first get
		// a texture patch so grid lines do not cross the letter.
		int off = _cell / 2;
		_paint_text.setTextSize(off);

		switch (stone) {
		case S_Empty:
			drawEmptyStone(c, rp);
			_paint_text.setColor(Color.BLACK);
			break; // Board Background

		case S_Black:
			_paint_text.setColor(Color.WHITE);
			break;

		case S_White:
			_paint_text.setColor(Color.BLACK);
			break;

		default:
			drawEmptyStone(c, rp);
			_paint_text.setColor(Color.BLACK);
			break; // Board Background
		}

		String text = "" + ch;
		float offset_x;
		float offset_y;
		offset_x = off / 3f;
		offset_y = off / 3f;

		c.drawText(text, rp.x - offset_x, rp.y + offset_y, _paint_text);
	}

	public void drawSymbol(Canvas c, Point p, int stone, int symbol)
	{
		// Codes come in triples per shape: 5, 6, 690 triangle; 7, 8, 691 cross; 9, 10, 692 circle;
		// 11, 12, 693 square; other codes draw nothing beyond the patch an empty point receives.
		_paint.setAntiAlias(false);
		_paint.setStrokeWidth(1);

		Point rp = cvtIdxToPix(p); // 수학적좌표

		/* 돌 색상 세팅 */
		switch (stone) {
		case S_Empty:
			drawEmptyStone(c, rp);
			_paint.setColor(Color.BLACK);
			break;
		case S_Black:
			_paint.setColor(Color.WHITE);
			break;
		case S_White:
			_paint.setColor(Color.BLACK);
			break;
		default:
			_paint.setColor(Color.BLACK);
			break;
		}

		switch (symbol) {
		case 5: case 6: case 690: // Triangle
		{
			Path path = new Path();

			int delt = _cell / 4;

			/* MoveTo */
			path.moveTo(rp.x, rp.y - delt);
			path.lineTo((rp.x - delt), rp.y + (delt/2));
			path.lineTo((rp.x + delt), rp.y + (delt/2));
			path.lineTo((rp.x), rp.y - delt); // 마지막은 시작위치로 (닫음)
			path.close(); // 맨마지막 직선까지 이어준다.

			/* 삼각형 생성 */
			ShapeDrawable sd = new ShapeDrawable(
					new PathShape(path, _cell, _cell));
			sd.setIntrinsicWidth(_cell);
			sd.setIntrinsicHeight(_cell);

			// On an empty point the drawable keeps its default paint colour.
			switch (stone) {
			case S_Empty: break;

			case S_Black: sd.getPaint().setColor(Color.WHITE); // Paint 채우기
				break;

			case S_White: sd.getPaint().setColor(Color.BLACK); // Paint 채우기
				break;
			}

			sd.setBounds(0, 0, _cell, _cell);
			sd.draw(c);
		}
		break;

		case 7: case 8: case 691: // Cross 
		{
			// Cross, circle and square share a box of a third of a cell centred on the point, e.g.
			// about 18.7 px for a 56 px cell.
			float delt = _cell / 3f / 2f;

			float l = rp.x - delt;
			float t = rp.y - delt;
			float w = delt * 2;
			float h = delt * 2;

			float sx, sy, ex, ey;
			sx = l;
			sy = t;
			ex = sx + w;
			ey = sy + h;
			c.drawLine(sx, sy, ex, ey, _paint);

			sx = l;
			sy = t + h;
			ex = sx + w;
			ey = t;
			c.drawLine(sx, sy, ex, ey, _paint);
		}
		break;

		case 9: case 10: case 692: // Circle
		{
			float delt = _cell / 3f / 2f;

			float l = rp.x - delt;
			float t = rp.y - delt;
			float w = delt * 2;
			float h = delt * 2;

			RectF oval = new RectF(l, t, l + w, t + h);
			c.drawArc(oval, 0, 360, true, _paint);
		}
		break;

		case 11: case 12: case 693: // Rectangle
		{
			float delt = _cell / 3f / 2f;

			float l = rp.x - delt;
			float t = rp.y - delt;
			float w = delt * 2;
			float h = delt * 2;

			RectF r = new RectF(l, t, l + w, t + h);
			c.drawRect(r, _paint);
		}
		break;
		}
	}

	void drawMarking(Canvas c, Point p, int stone, int size)
	{
		// Only sizes 1..3 on a black or white argument draw: side cell/6, 2*cell/9 or cell/3, so
		// size 3 on 56 px is 18.7 px; the fill is opposite to the stone argument with a gray
		// outline.
		if (stone == S_Empty || stone == S_Check) { return; }
		if (size < 1 || size > 3) { return; }

		Point rp = cvtIdxToPix(p);

		/* size는 최대 3 for small, middle, big */
		float delt = _cell / 3f;

		switch (size) {
		case 1:
			delt = delt / 4f;
			break;
		case 2:
			delt = delt / 3f;
			break;
		case 3:
			delt = delt / 2f;
			break;
		default:
			break;
		}

		float l = rp.x - delt + 0.5f;
		float t = rp.y - delt;
		float w = delt * 2;
		float h = delt * 2;

		_paint.setStyle(Paint.Style.FILL_AND_STROKE);
		_paint.setStrokeWidth(1);

		if (stone == S_Black) { _paint.setColor(Color.WHITE); }
		else if (stone == S_White) { _paint.setColor(Color.BLACK); }

		_paint.setStyle(Paint.Style.FILL);
		c.drawRect(l, t, l + w, t + h, _paint);

		_paint.setStyle(Paint.Style.STROKE);
		_paint.setColor(Color.rgb(128,128,128));
		c.drawRect(l, t, l + w, t + h, _paint);
	}

	public void drawGongBae(Canvas c, Point p)
	{
		// Red two-pixel cross in a box of a third of a cell; width goes back to 1 at the end, but
		// anti-aliasing stays off for later draws.
		_paint.setAntiAlias(false);
		_paint.setStrokeWidth(2);

		Point rp = cvtIdxToPix(p); // 수학적좌표

		/* 빨간색 */
		_paint.setColor(Color.RED);

		float delt = _cell / 3f;
		delt /= 2f;

		/* 공배 그리기 */
		float l = rp.x - delt;
		float t = rp.y - delt;
		float w = delt * 2;
		float h = delt * 2;

		float sx, sy, ex, ey;

		sx = l;
		sy = t;
		ex = sx + w;
		ey = sy + h;
		c.drawLine(sx, sy, ex, ey, _paint);
		sx = l;
		sy = t + h;
		ex = sx + w;
		ey = t;
		c.drawLine(sx, sy, ex, ey, _paint);

		_paint.setStrokeWidth(1);
	}

	/* 예약착수 설정: 같은 위치를 다시 누르면 예약을 해제하고 true를 리턴한다. */
	public boolean putReserveStone(Point ipos)
	{
		// With reservation off it returns true at once so the caller places directly; otherwise a
		// first tap reserves and returns false, and invalid points return false with the old
		// reservation kept.
		if (CSetting.isRsvStone() == false) {
			return true; 
		}

		if (_bdPrcCurTmp.isValidXY(ipos.x, ipos.y) == false) { // 참고: 유효하지 않은 형태인경우
			return false;
		}

		if (_reservedStone.x == ipos.x && _reservedStone.y == ipos.y) {
			_reservedStone.x = -1;
			_reservedStone.y = -1;
			return true;
		}
		_reservedStone.x = ipos.x;
		_reservedStone.y = ipos.y;
		return false;
	}

	/* putReserveStone 예약과 동시에 즉석에서 바둑돌 두기를 위해 아래 함수 사용  */
	public boolean putReserveStone_putStoneBtn(Point ipos)
	{
		// Reserves without validation or the setting check and always returns false.
		_reservedStone.x = ipos.x;
		_reservedStone.y = ipos.y;
		
		return false;
	}

	public Point getPntReserveStone()
	{
		// Returns the live field, so a caller changing it changes the reservation.
		return _reservedStone;
	}

	// Clear Reserve Stone on Board
	public void clearReserveStone()
	{
		if (_reservedStone.x >= 0 || _reservedStone.y >= 0)
		{
			// Saved before clearing so showSavBeforeReserveStone can bring it back; repaint
			// happens only when something was reserved.
			_reservedStoneSav.x = _reservedStone.x;
			_reservedStoneSav.y = _reservedStone.y;

			_reservedStone.x = -1;
			_reservedStone.y = -1;

			setNeedsDisplay();
		}
	}

	// Show Reserve Stone
	public boolean showSavBeforeReserveStone()
	{
		if (_reservedStoneSav.x >= 0 || _reservedStoneSav.y >= 0)
		{
			// The saved point is kept, so the same reservation can be restored again.
			_reservedStone.x = _reservedStoneSav.x;
			_reservedStone.y = _reservedStoneSav.y;
			setNeedsDisplay();
			return true;
		}
		return false;
	}

	public boolean showPutReserveStone(int x, int y)
	{
		// Only a point the processor accepts is reserved, repainted and answered true; otherwise
		// the reservation is unchanged.
		if (_bdPrcCurTmp.isValidXY(x, y))
		{
			_reservedStone.x = x;
			_reservedStone.y = y;
			if (_reservedStone.x >= 0 || _reservedStone.y >= 0)
			{
				setNeedsDisplay();
				return true;
			}
		}
		return false;
	}

	/* 중심좌표에 예약석을 추가(무조건) 한다  */
	public void showCenterReserveStone()
	{	
		// Centre index: 19 lines give 10, 13 give 7, 9 give 5.
		int v = _lines / 2 + 1;
		_reservedStone.x = v;
		_reservedStone.y = v;
		
		setNeedsDisplay();
	}
	
	// **************************************************
	// Title: Set Stone Point on Board(by P)
	// Desc:
	//   Board 상에 돌을 올리기
	// **************************************************
	public void setStone(int x, int y, int stone)
	{
		// Unlike putStone(Point), skips canPutXY and boardProcess and does not repaint.
		_bdPrcCurTmp.putStone(x, y, stone); 
	}

	/* Board(x, y)위치에 돌을 올린다.      */
	/* 호출하는 곳에서 적절히 처리해야함. */
	public boolean putStone(Point ipos)
	{
		// (0,0) is a pass and returns true; otherwise the move is applied only when canPutXY
		// allows it, false meaning nothing was applied; there is no repaint.
		boolean ret = true;

		if (ipos.x == 0 && ipos.y == 0) {
			_bdPrcCurTmp.passMove();
		}
		else if (_bdPrcCurTmp.canPutXY(ipos.x, ipos.y)) {
			_bdPrcCurTmp.boardProcess(false, ipos.x, ipos.y, true);
		}
		else {
			ret = false;
		}
		return ret;
	}

	/* 수순번호 베이스 -> start=sv, end=sn */
	public void setNumBase(int sv, int sn, boolean tag)
	{
		CBoardProc.TNumInfo ni = new CBoardProc.TNumInfo();

		// setAnalysisMode calls this with the current move number so analysis moves are numbered
		// from there.
		ni.NumSV = sv;
		ni.MinSN = sn;
		ni.NumTag = tag;

		_bdPrcCurTmp.setNumBase(ni);
	}

	/* Number Tag On/Off */
	public void setNumberTag(boolean t)
	{
		_bdPrcCurTmp.setNumTag(t);
	}

	/* Number Tag 상태 리턴 */
	public boolean isNumberTag()
	{
		boolean nt = _bdPrcCurTmp.getNumTag();
		return nt;
	}

	/* 	현재 누구 차례인가?    */
	public int getCurTurn(){
		return _bdPrcCurTmp.nowStone();
	}

	/* 현재 누구 차례인가? (대국 보드 기준) */
	public int getDaegukCurTurn() {
		// Reads the play processor regardless of analysis mode, as do the other Daeguk methods and
		// getCurTurn2.
		return _boardPrc.nowStone();
	}
	
	/* 현재 누구 차례인가?    */
	public int getCurTurn2()
	{
		return _boardPrc.nowStone();
	}

	/* 현재 수순값 리턴  */
	public int getSeqNo()
	{
		return _bdPrcCurTmp.nowSeqNo();
	}
	
	/* 현재 수순값 리턴 (대국 보드 기준) */
	public int getDaegukSeqNo() {
		return _boardPrc.nowSeqNo();
	}
	
	/* 현재 마지막 수순값 리턴 */
	public int getMaxSeqNo()
	{
		return _bdPrcCurTmp.nowMaxSN();
	}

	/* 한수 뒤로 */
	public void goBackward()
	{
		// The __ variants step without repainting, so several steps can share one setNeedsDisplay.
		_bdPrcCurTmp.retract();
		setNeedsDisplay();
	}
	
	/* 한수 뒤로 */
	public void goBackward__()
	{
		_bdPrcCurTmp.retract();
	}

	/* 한수 앞으로 */
	public void goForeward()
	{
		_bdPrcCurTmp.progress();
		setNeedsDisplay();
	}
	
	/* 한수 앞으로 */
	public void goForeward__()
	{
		_bdPrcCurTmp.progress();
	}
	
	/* 한수 앞으로 갈 수 있는가? */
	public boolean canForeward()
	{
		boolean ret = false;
		
		int now = _bdPrcCurTmp.nowSeqNo();
		int max = _bdPrcCurTmp.nowMaxSN();
		
		// True while the current move number is below the recorded maximum.
		ret = (now < max ? true : false);
		
		return ret;		
	}
	
	/* 한수 뒤로 갈 수 있는가? */
	public boolean canBackward()
	{
		boolean ret = false;
		
		// True once at least one move has been made.
		ret = (_bdPrcCurTmp.nowSeqNo() > 0 ? true : false);
		return ret;		
	}
	
	/*패스 처리하기*/
	public void passMove(){
		_bdPrcCurTmp.passMove();
	}
	
	public void passMoveDaeguk(){
		_boardPrc.passMove();
	}
	
	/* 사석갯수를 리턴한다.                */
	public Point getSasukCount()
	{
		Point ps = new Point();
		_bdPrcCurTmp.getSasukCount(ps);		
		return ps; 
	}

	// **************************************************
	// Title: 집계산 하기
	// Desc:
	//   집계산을 수행하고 마킹한다.
	// **************************************************
	public Point gaega()
	{
		Point pd = new Point();
		// Same as getEvalResult: the processor computes and marks the result into the Point, then
		// the board repaints to show the marks.
		_bdPrcCurTmp.getEvalResult(pd);
		setNeedsDisplay();
		return pd;
	}
	
	/* 집계산 하기  */	
	public Point getEvalResult()
	{
		Point pc = new Point();

		_bdPrcCurTmp.getEvalResult(pc);
		setNeedsDisplay();
		return pc;
	}

	/* 마지막 수 리턴 */
	public CBoardProc.TMoveRec getLastStone()
	{
		return _bdPrcCurTmp.getLastStone();
	}

	/* 마지막 수인가? */
	public boolean isLastStone(Point p)
	{
		CBoardProc.TMoveRec mr = _bdPrcCurTmp.getLastStone();
		// False when there is no last move.
		return (mr != null) && (p.x == mr.px) && (p.y == mr.py);
	}

	/* Point가 비어 있는가? */
	public boolean isEmpty(Point p)
	{
		return _bdPrcCurTmp.isEmpty(p.x, p.y);
	}

	// **************************************************
	// Title: Get P Stone
	// Desc: 특정 위치에 바둑돌을 리턴한다.
	// **************************************************
	public int getStoneXY(Point p)
	{
		// -1 marks points the processor rejects, so off-board is told apart from S_Empty.
		int ret = -1;

		if (_bdPrcCurTmp.isValidXY(p.x, p.y)) 
		{
			ret = _bdPrcCurTmp.getStone(p.x, p.y);
		}
		return ret;
	}

	/* 최대수순 값을 수동 강제 설정한다. */
	public void setMaxSeqN(int n)
	{
		_bdPrcCurTmp.setMaxSN(n);
	}

	/* 상대방 수를 받음 */
	public void onGameMove(int x, int y)
	{
		// Moves go to the active processor through putStone and its canPutXY check; onGameMove2
		// writes straight to the play processor without that check, and neither repaints.
		if (x == 0) {
			_bdPrcCurTmp.passMove();
		}
		else {
			Point pos = new Point(x, y);
			putStone(pos);
		}
	}

	/* 대국 보드에 상대방 수를 받음 */
	public void onGameMove2(int x, int y) {
		if (x == 0) {
			_boardPrc.passMove();
		}
		else {
			Point pos = new Point(x, y);
			_boardPrc.boardProcess(false, pos.x, pos.y, true);
		}
	}
	
	// **************************************************
	// Title: Set Sasuk
	// Desc:
	//   지정한 위치의 돌을 사석으로 지정한다.
	// **************************************************
	public int assignSasuk(int x, int y, final Point d) // Assign Sasuk
	{
		return _bdPrcCurTmp.setDeadStone(x, y, false, d);
	}
	
	/* 반상의 상태를 제3의 객체로 복사한다. */
	public void copy(CBoardProc target)
	{
		_bdPrcCurTmp.copyTo(target);
	}

	public boolean isAnalysisMode()
	{
		// Identity check: analysis mode means the active pointer is the analysis processor.
		if (_bdPrcCurTmp == _boardPrcAnal) {
			return true;
		}
		return false;
	}

	public String handiString(int handi)
	{
		return _bdPrcCurTmp.handiString(handi);
	}

	/**************************************************
	 * Title: Show Gega Result for Player
	 * Desc:
	 * 1. 자동 집계산 결과를 기반으로 마킹한다.
	 * **************************************************/
	public void drawAutoGegaResult(Protocol.TGegaPacket gp)
	{
		// Applies the packet's score marks to the active processor and repaints.
		_bdPrcCurTmp.setGegaMarkB(gp.Board);
		setNeedsDisplay();
	}

	/* 보드 사이즈 구하기 */
	public int getBoardSize()
	{
		return _bdPrcCurTmp.getBSize();
	}

	// Title: Set Gega Board
	// Desc: 자동 집계산을 위해 현재 반상을 패킷에 채운다.
	public void setGegaBoard(Protocol.TGegaPacket gp)
	{
		int[][] Board = _bdPrcCurTmp.getBoard();
		int stone;
		int bsize = _bdPrcCurTmp.getBSize();
		gp.BSize = (byte) bsize;

		for (int y=1; y<=bsize; y++)
		{
			for (int x=1; x<=bsize; x++)
			{
				// Packet board is 0-based and the processor's 1-based, hence [y-1][x-1]; anything
				// but black or white, S_Check included, is sent as 0.
				stone = Board[y][x];

				if (stone == S_Black) {
					gp.Board[y-1][x-1] = 1;
				}
				else if (stone == S_White) {
					gp.Board[y-1][x-1] = 2;
				}
				else { gp.Board[y-1][x-1] = 0; }
			}
		}
	}

	public String makeSGF()
	{
		int  s=1;
		// Covers the whole record from move 1 to nowMaxSN()+1, not just up to the current move.
		int  e=_bdPrcCurTmp.nowMaxSN()+1;
		return _bdPrcCurTmp.sgfStr(s, e);
	}
	
	public void setAnalysisMode(boolean change)
	{
		if (change) 
		{
			// Entering copies the active state, so analysis starts from the shown position, and
			// numbering starts at the current move; leaving only switches the pointer back.
			// onResize rebuilds the bitmap so its fill colour follows the new mode.
			_parent.setBoardBackground(COLOR_TRY);
			_bdPrcCurTmp.copyTo(_boardPrcAnal);
			_bdPrcCurTmp = _boardPrcAnal;
			setNumBase(0, _bdPrcCurTmp.nowSeqNo(), true);
		}
		else
		{
			_parent.setBoardBackground(Color.GRAY);
			_bdPrcCurTmp = _boardPrc;
		}
		
		onResize(_scale);		
	}

	public void showAnalysisResult(boolean show) 
	{
		// Only sets the flag; marks appear at the next refresh.
		_showAnalysisResult = show;
	}
	
	void drawAnalysisResult(Canvas c) 
	{
		if (!_showAnalysisResult) { return; }
		int x, y;
		// This loop walks only the board's own lines. Magnitudes 1 to 3
		// map straight to the marking sizes that drawMarking accepts.
		for (y = 1; y <= _lines; y++)
		{
			for (x = 1; x <= _lines; x++)
			{
				int val = _rid.val[y][x];
				
				if (val > 0 && val < 4) {
					// Positive values count for black in doAnalysis and pass S_White, which
					// drawMarking fills black; negative values are white's and fill white.
					drawMarking(c, new Point(x, y), S_White, val);
				}
				else if (val > -4 && val < 0) {
					drawMarking(c, new Point(x, y), S_Black, val*-1);
				}
			}
		}							
	}
	
	public String doAnalysis() 
	{		
		// bi/wi count territory and bp/wp thickness, the values shown in the result; ba/wa count
		// magnitude 1.
		int bi=0, wi=0, bp=0, wp=0, ba=0, wa=0;
		
		CNowState.BB_Type iBoard =  new CNowState.BB_Type();
		
		int Board[][] = _bdPrcCurTmp.getBoard(); 
		int i, j;
		
		// The analyzer is fed a _lines x _lines grid indexed from 1, so Board
		// must be at least (_lines+1)x(_lines+1).
		for(i = 1; i <= _lines; i++ )
			for( j = 1; j <= _lines; j++ )
				if( Board[i][j] == S_Black ) iBoard.val[i][j] = 'B';
				else if( Board[i][j] == S_White ) iBoard.val[i][j] = 'W';     
				else iBoard.val[i][j] = '-';

		//Get Now Stone Color
		char ts = 'B';
		int turn = _bdPrcCurTmp.nowStone();
		// Side to move stays 'B' for any value other than S_White.
		if(turn==S_Black) ts='B';
		else if(turn==S_White) ts='W';  

		// Calls run in this order: size, init, state, then the result into the static _rid read
		// later by drawAnalysisResult.
		CNowState ns = new CNowState();
		ns.Set_Now_Size((byte)_lines);
		ns.Eval_Init();
		ns.Set_Now_State( iBoard, ts, (byte)0 );
		ns.GetAnalysisResult( _rid );
		
		// Sized 20x20 so indices 1..19 fit.
		int[][] EvalBoard = new int[20][20];

		for(i = 1; i <= _lines; i++) {
			for(j = 1; j <= _lines; j++){
				// Drops marks claiming a point for the side already on it: a black stone with a
				// positive value or a white stone with a negative one becomes 0 in _rid and the
				// copy.
				if( Board[i][j] == S_Black
					&& _rid.val[i][j] > 0 ) _rid.val[i][j] = 0;
				else if(	Board[i][j] == S_White
						&& _rid.val[i][j] < 0 ) _rid.val[i][j] = 0;
                EvalBoard[i][j] = _rid.val[i][j]; 
			}
		}

        for( i = 1; i <= _lines; i++ )
        	for( j = 1; j <= _lines; j++ )
             {
                   // A stone strongly claimed by the other side becomes magnitude 5, worth two
                   // territory points to that side, e.g. a black stone at -3 becomes -5 and adds 2
                   // to wi.
                   if( Board[i][j] == S_Black && 
                			   EvalBoard[i][j] < -2 ) EvalBoard[i][j] = -5;
                   else if( Board[i][j] == S_White && 
                			   EvalBoard[i][j] > 2  ) EvalBoard[i][j] = 5;                          
                   int a = EvalBoard[i][j];
                   int b = Math.abs(a);
                   
                   if( b <= 0 ) continue;
                   if( a > 0 )
                   {
                       // Magnitudes: 1 counts in ba/wa, 2 thickness, 3 territory, 4 both, 5 two
                       // territory.
                       switch( b )
                       {
                       case 1 : ba++; break;
                       case 2 : bp++; break;
                       case 3 : bi++; break;
                       case 4 : bi++; bp++; break;
                       case 5 : bi += 2; break;
                       }
                   }
                   else
                   {
                       switch( b )
                       {
                       case 1 : wa++; break;
                       case 2 : wp++; break;
                       case 3 : wi++; break;
                       case 4 : wi++; wp++; break;
                       case 5 : wi += 2; break;
                       }
                   }
             }  
		
		/* 집 계산 */
		setNeedsDisplay();		
		// Captured stones from the processor join territory, x to black and y to white.
		Point _c = new Point();		
		_bdPrcCurTmp.getSasukCount(_c);	

		bi += _c.x;
		wi += _c.y;
		
		// Labels come from resources with Korean fallbacks; counts are zero-padded to two digits,
		// so 7 prints as 07.
		String black = CUtils.localString(R.string.MSG_BLACK, "흑");
		String white = CUtils.localString(R.string.MSG_WHITE, "백");		
		String terri = CUtils.localString(R.string.MSG_TERRITORIES, "확정가");
		String thick = CUtils.localString(R.string.MSG_THICKNESS, "두터움");
		
		String gresult = "";
		
		gresult = "[" + black + "] " + terri + ":" + String.format("%02d", bi) + "  " + thick + ":" + String.format("%02d", bp) + "\n";
		gresult = gresult + "[" + white + "] " + terri + ":" + String.format("%02d", wi) + "  " + thick + ":" + String.format("%02d", wp);
				
		// Only grows; getAnalysisCount exposes it.
		_analysis_count++;
		
		return gresult;
	}

	public int getAnalysisCount()
	{
		return _analysis_count;
	}

	/* 삼삼놓기 여부를 리턴한다. */
	public boolean isH3Down()
	{
	    // Reads the active processor's flag, not this view's _h3down field.
	    return this._bdPrcCurTmp._H3Down;
	}
	
	/* 변수 접근자*/
	public int getLines() { return _lines; }
	/**
	 * After onResize this equals getBoardWidth: _cell*_lines.
	 */
	public int getBoardW() { return _board_w; } // 보드 폭
	public int getBoardH() { return _board_h; } // 보드 높이
}

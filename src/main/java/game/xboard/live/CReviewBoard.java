/*
 * Replays a game copied from the CLiveBoard on top, then applies a review snapshot from the "data"
 * extra: a move position, extra stones, letter marks and a comment. The user moves through the
 * game with the nav-bar buttons, the seek bar, an auto-play timer and taps. _prevSlidePos
 * remembers the slider position in moves, so each seek steps the board by the difference. In
 * analysis mode taps zoom in, place stones or undo the last one, while drags scroll the zoomed
 * board. board_onDraw draws the parsed marks as letters over the board.
 */
package game.xboard.live;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CSoundMgr;
import game.xboard.base.CTTimer;
import game.xboard.base.CUtils;
import game.xboard.common.CBoard;
import game.xboard.common.CBoardActivity;
import game.xboard.control.CComment;
import game.xboard.control.CNaviBar;
import game.xboard.control.CTitleBar;
import game.xboard.setting.CSetting;

public class CReviewBoard extends CBoardActivity implements 	View.OnClickListener, 
																SeekBar.OnSeekBarChangeListener, 
																View.OnTouchListener{
	ScrollView 		_v_scroll = null;
	HorizontalScrollView _h_scroll = null;
	
	CBoard 			_board = null;
	CTitleBar 		_titleBar = null;
	CComment 		_comment = null;
	CNaviBar 		_naviBar = null;

	Point			_anchor1;
	Point			_anchor2;
	Point			_touch_p1;
	Point			_touch_p2;
	
	 class TMark {
		        public int x;
		        public int y;
		        public int mark;
		    };
	/**
	 * Fixed at 64 slots, which open allocates. More marks would index past the array; the
	 * exception is caught in open and parsing stops.
	 */
	TMark[] _tags = new TMark[64];
	
	/**
	 * Number of filled _tags entries; board_onDraw reads only this many.
	 */
	int _targc;
	int _auto_button;
	CTTimer _atimer = null;
	/**
	 * -1 means unset, and onSeek then takes the last move as the starting slider position.
	 */
	int _prevSlidePos = -1;
		
	
	Point 			_downPoint = new Point();
	Point 			_curPointT = new Point();
  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.creviewboard);
		super.onCreate(savedInstanceState);
		// setBoard must run before open, which moves and draws on _board, and setComment before
		// open, which writes the comment.
		setTitleButtons();
		setBoard();
		setComment();
		setToolbar();
		open();		
		_prevSlidePos = -1;
	}


	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();

		COroBaduk.__setTopActivity(this, false);
		
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
	}
	
	
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Every progress change is handled the same way; onSeek reads the position from the nav
		// bar, not from progress.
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
		// The nav-bar buttons are told apart by the raw ids 2, 5, 3 and 4.
		switch(v.getId()) {
    	case 2	: 
    		onBack();
    		break;
    	case 5	: 
    		onFore();
    		break;
    	case 3	: 
    		onAuto();
    		break;
    	case 4	: 
    		onStop();
    		break;
    	}
		
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
				onBackButtonPressed();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
    
    
	int Str2Int(String str, int pos)
	{
	   // Reads two letters as a base-26 number with 'A' as 0. For example, "BC" gives (66-65)*26 +
	   // (67-65) = 28; the range is 0 to 675.
	   return (str.charAt(pos)-65)*26 + str.charAt(pos+1)-65;
	}
	
	void open() {
		
		Intent it = getIntent();
		String s = it.getStringExtra("data");
		
		// In the regex this matches a literal backslash followed by '!', splitting the data into
		// position, marks and comment sections.
		String seps = "\\\\!";  
		String[] array = s.split(seps);
	
		if (array.length > 0) {
			String step1 = array[0];
			if( step1 != null) {
				try {
					// The first two letters hold the move count plus one. The board is rewound
					// fully and replayed mn moves; for example, "AD" gives 3, so 2 moves are
					// played.
					int mn = Str2Int(step1,0);									
					mn--;
					while (_board.canBackward()) { _board.goBackward__(); }
					
					int i;
					for( i = 0; i < mn; i++ ) { 					
						_board.goForeward__(); 
					}
					
					_board.setNeedsDisplay();
					_board.setMaxSeqN(mn);
					_board.setNumBase(0, mn, true);

					// The next two letters count extra stones, and each stone is two letter
					// coordinates from index 4. With np = 2 and "DDEE", stones go to (3,3) and
					// (4,4).
					int np = Str2Int(step1,2);
					String su = step1.substring(4, np*2+4);
					if(su != null){
						
						Point point = new Point();
						
						for(i = 0; i < np*2; i+=2){
							point.x = su.charAt(i)-65;
							point.y = su.charAt(i+1)-65;
							_board.putStone(point);
						}		
					}
				} catch (Exception e) {
					// Any parse error, such as a string that is too short, abandons the rest of
					// open, including marks, comment and the final redraw.
					return;
				}
			}
		}

	
		if(array.length > 1) {
			String step2 = array[1];
			if( step2 != null) {
				try {
					int nm = Str2Int(step2,0);
					// Each mark takes 4 letters: x, y and a two-letter code read with Str2Int.
					String ms = step2.substring(2, nm*4+2);
					
					_targc = 0;
					int i;
					int k;
					for(k = 0; k < 64; k++){
						_tags[k] = new TMark();
					}
					
					for(i = 0; i < nm*4; i+=4) {
						TMark mk = _tags[_targc];
						mk.x = ms.charAt(i)-65;
						mk.y = ms.charAt(i+1)-65;
						mk.mark = Str2Int(ms,i+2);
						_targc++;
					}
				} catch (Exception e) {
					return;
				}
			}
		}

		if(array.length > 2) {
			String step3 = array[2];
			if( step3 != null) {
				_comment.setComment(step3);
			}
		}

		_board.setNeedsDisplay();
	}
	
		
	void setScrollView() {
	}
	
	void setTitleButtons() {
		_titleBar				=	(CTitleBar) findViewById(R.id.ctitlebar);

		Intent it = getIntent();
		String t = it.getStringExtra("title");			
		_titleBar.setTitle(t, "");
		
		String lb = CUtils.localString(R.string.BTN_PREV, "이전");
		_titleBar.setLeftButton(lb, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackButtonPressed();
			}
		});
		
		
	}
	
	void setBoard() {
		_anchor1 = new Point();
		_anchor2 = new Point();
		_touch_p1 = new Point();
		_touch_p2 = new Point();
		
		_v_scroll = (ScrollView) findViewById(R.id.verticalScroll);
		_v_scroll.setVerticalFadingEdgeEnabled(false);
		_v_scroll.setVerticalScrollBarEnabled(true);

		_h_scroll = (HorizontalScrollView) findViewById(R.id.horizontalScroll);
		_h_scroll.setHorizontalFadingEdgeEnabled(false);
		_h_scroll.setHorizontalScrollBarEnabled(true);
		
		_board = (CBoard) findViewById(R.id.board);
		_board.init(this, 1, true);
		
		// Reads the activity registered as top, which must be a CLiveBoard because this activity
		// registers itself only in onResume. Its board's copy is called with this board's
		// processor.
		CLiveBoard _live = (CLiveBoard) COroBaduk.__getTopActivity();
		_live._board.copy(_board.getBoardProc());		
		
		// Starts unzoomed, with the scroll view sized to the board's screen size.
		_v_scroll.setLayoutParams(new LinearLayout.LayoutParams(_board._screen_w, _board._screen_h));
	}
	
	void setComment() {
		_comment = (CComment) findViewById(R.id.ccomment);		
		_comment.setDefaultBackgroundImage();
	}
	
	void setToolbar() {		
		_naviBar = (CNaviBar) findViewById(R.id.cnavibar);		
		_naviBar.setSeekValue(1.0f);
		
		_naviBar.setOnBtnsListener(this);
		_naviBar.setOnSeekListener(this);		
	}

	
	void flipCurrentView() {
		if (_board.prepareZoomOut() == true) {
			zoomOut();
		}
	}
		
	void zoomIn() {
		int w = _board.getBoardWidth();
		int h = w;
		// The scroll view fills its parent and the board grows to a square of the board width, so
		// it can be scrolled.
		_v_scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		_board.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		_board.refresh2();
		_board.invalidate();
		
	}

	void zoomOut() {
		int w = _board._screen_w;
		int h = _board._screen_h;
		_v_scroll.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		_board.setLayoutParams(new FrameLayout.LayoutParams(w, h));
		_board.setNeedsDisplay();
	}
	
	void setViewportToLastStone() {
		
	}
	
	void onBackButtonPressed() {		
		stopAuto();
		finish();
	}

	void onSeek() {
		stopAuto();
		
		// Maps the slider's 0..1 value to a move number and steps by the difference. With max 200,
		// a previous position of 200 and a value of 0.5, n is 100 and the board goes back 100
		// moves.
		int max = _board.getMaxSeqNo();
		if (_prevSlidePos < 0) {
			_prevSlidePos = max;
		}
		
		float pos = _naviBar.getSeekValue(); 
		int n = (int) (pos * max);
		int delt = _prevSlidePos - n;
		if (delt > 0){
			for (int i = 0; i < delt; i++) {				
				_board.goBackward__();
			}
		} else {
			delt *= -1;
			for (int i = 0; i < delt; i++) {
				_board.goForeward__();
			}
		}
		// delt is non-negative here, so any step at all triggers a redraw; an unchanged position
		// draws nothing.
		if (delt > 0) {
			_board.setNeedsDisplay();
		}
		
		_prevSlidePos = n;
		
	}
	
	void updateSlider() {
		int cur = _board.getSeqNo();
		int max = _board.getMaxSeqNo();
		// _prevSlidePos is recomputed from the same value, so the next onSeek measures from the
		// current move.
		float pos = (float) cur / (float) max;
		_naviBar.setSeekValue(pos);
		_prevSlidePos = (int)((float)max * pos);
	}
	
	void onBack() {
		stopAuto();
		// No canBackward check is made here, unlike onFore's canForeward.
		_board.goBackward();
		updateSlider();
	}
	
	void onFore(){
		stopAuto();
		
		if (_board.canForeward()) {
			_board.goForeward();
			updateSlider(); 
			CSoundMgr.getInstance().play(0);
		}
	}
		
	void onAuto() {
		// The nav bar is switched to its stop state first; if a timer is already running, stopAuto
		// cancels it and switches the bar back.
		_naviBar.setStop();
		
		if (_atimer != null) {
			stopAuto();
		}
		else {
			_atimer = new CTTimer();
			// The interval comes from CSetting, and each tick advances one move through onTimer.
			_atimer.start2(CSetting.getAutoTimeMilliSecond(), new Runnable() {			
				@Override
				public void run() {
				  onTimer();
				}
			});
		}		
	}
	
	void stopAuto() {
		_naviBar.setAuto();
		
		if (_atimer != null) {
			_atimer.stop();
			_atimer = null;
		}
	}
	
	void  onTimer() {
		// Auto play ends by itself at the last move.
		if (_board.canForeward() == true) {
			_board.goForeward();
			updateSlider();
			CSoundMgr.getInstance().play(0);
		}
		else
			stopAuto();
	}
	
	public void scrollBy(int dx, int dy) {
		_h_scroll.smoothScrollBy(dx, 0);
		_v_scroll.smoothScrollBy(0, dy);
	}
	
	public void scrollTo(final int x, final int y) {
		// Posted to the handler so the scroll runs after the layout change made by zoomIn.
		COroBaduk.__gHandler.post(new Runnable(){
			@Override
			public void run() {
				_h_scroll.scrollTo(x, 0);
				_v_scroll.scrollTo(0, y);
				
				_board.setNeedsDisplay();
			}			
		});
	}
	
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result	=	true;
		int touch_n = event.getPointerCount();
		
		if (touch_n  > 1) {
			// A second finger landing steps back one move outside analysis mode.
			if (_board.isAnalysisMode() == false && event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && touch_n == 2) {
				onBack();
			}
		}
		else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are used for drag distance, view coordinates for taps.
				_downPoint.x = (int) event.getRawX();
				_downPoint.y = (int) event.getRawY();
				
				_anchor1.x = (int)event.getX(0);
				_anchor1.y = (int)event.getY(0);
				_touch_p1.x = _anchor1.x; 
				_touch_p1.y = _anchor1.y; 
				break;
				
			case MotionEvent.ACTION_UP:
				// x is shifted by the horizontal scroll to reach board content; y is used without
				// the vertical scroll.
				_curPointT.x = (int) event.getX(0) + _h_scroll.getScrollX();
				_curPointT.y = (int) event.getY(0);

				if (_board.isZoomIn()) {
					_touch_p1.x += _h_scroll.getScrollX();
					
					// When canTouch rejects the press and release pair, the tap counts as a
					// forward step.
					if (_board.canTouch(_touch_p1, _curPointT)) {
						Point _p;
						_p = _board.cvtPixToIdx(_curPointT);

						if (_board.isAnalysisMode()) {
							// Tapping the last stone undoes it and zooms back out.
							if (_board.isLastStone(_p)) {
								onBack();
								if (_board.prepareZoomOut()) {
									zoomOut();
								}
							} else {
								if (_board.putStone(_p)){
									_board.setNeedsDisplay();
									CSoundMgr.getInstance().play(0);
									if (_board.prepareZoomOut()) {
										zoomOut();
									}
								}
							}
						}
						else {
							onFore();
						}
					}
					else {
						onFore();
					}
				}
				else {
					if (_board.isAnalysisMode()) {
						Point _p;
						
						_p = _board.prepareZoomIn(_curPointT);
						
						// With zoom turned off in settings, the point is discarded and no zoom
						// happens.
						if (CSetting.isZoomIn() == false)
							_p = null;
						
						if (_p != null) {
							zoomIn();
							scrollTo(_p.x, _p.y);
						}
					}
					else {
						onFore();
					}	
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				_curPointT.x = (int) event.getRawX();
				_curPointT.y = (int) event.getRawY();
				
				if (_curPointT.x >= 0 && _curPointT.x <= _board.getBoardWidth()
						&& _curPointT.y >= 0
						&& _curPointT.y <= _board.getBoardHeight()) {

					// Distance since the last scroll point, positive when the finger moves left or
					// up; scrollBy moves the content along with the finger.
					int x = _downPoint.x - _curPointT.x;
					int y = _downPoint.y - _curPointT.y;
					
					int movingCriteria = _board.getCurrentCell() / 4; //셀 크기의 1/4 넘게 움직인 후부터 scrollBy 처리
					// With a 40-pixel cell the threshold is 10, so an 11-pixel drag scrolls.
					if (Math.abs(x) >  movingCriteria   || Math.abs(y) >  movingCriteria )
					{
						scrollBy(x, y);
					
						_anchor1.x = _curPointT.x ;
						_anchor1.y = _curPointT.y ;

						// Resetting the start point makes the next scroll measure from here, not
						// from the first touch.
						_downPoint.x = _curPointT.x ;
						_downPoint.y = _curPointT.y ;
					}
				}
				break;
			}
		}
		
		return result;
	}
	
	@Override
	public void board_onDraw(Canvas c) {
		super.board_onDraw(c);

		Point _p = new Point(); 
		int st;
		char ch;
		
		// Runs after the base drawing, so the letters appear over the stones.
		for (int i = 0; i < _targc; i++) {
			_p.x = _tags[i].x;
			_p.y = _tags[i].y;
			st = _board.getStoneXY(_p);
			// Codes are offset from 600: code 600 (letters "XC") draws 'A', and 601 draws 'B'.
			ch = (char) ((_tags[i].mark - 600) + 'A');
			_board.drawChar(c, _p, st, ch);
		}
	}
	
}

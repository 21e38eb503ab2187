/*
 * Runs one board problem as an Android activity: onCreate reads the problem key from the launching
 * Intent in open2, loads the problem into _problem through CDBHandler, then builds the title bar,
 * comment, command bar and board and places the problem's base stones. A player move comes from a
 * touch release or from the put button at a reserved cursor. Outside analysis mode each accepted
 * move schedules callAI, whose onReplySu records the move in _refs, matches the move sequence
 * against the problem's diagrams, and then undoes the move, plays the diagram's reply, or ends
 * with a result message that may update the stored problem state. Analysis mode lets stones be
 * placed freely while the problem buttons are disabled, and touches also drive zooming and manual
 * scrolling of the two scroll views. _refs, _end, _hint, _isAITurn and the cursor points are
 * shared between the touch path, the button path, the timer callback and board_onDraw.
 */
package game.xboard.problems;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CDBHandler;
import game.xboard.base.CMyInfo;
import game.xboard.base.CProblem;
import game.xboard.base.CSoundMgr;
import game.xboard.base.CUtils;
import game.xboard.common.CBoard;
import game.xboard.common.CBoardActivity;
import game.xboard.common.CBoardProc;
import game.xboard.common.CMessageBox;
import game.xboard.control.CCmdBar;
import game.xboard.control.CComment;
import game.xboard.control.CTitleBar;
import game.xboard.control.CUserBarEx;
import game.xboard.setting.CSetting;
import game.xboard.setting.CSetting.eLang;

public class CSahwalBoard extends CBoardActivity implements OnTouchListener
{
    /**
     * Integer form of the bookmark flag, compared with _problem.bookmark and passed to
     * updateProblemBookMark; NO is 0 and YES is 1.
     */
    public static enum eBM
    {
        NO(0), YES(1);

        private int _value;

        eBM(int val)
        {
            _value = val;
        }

        public int v()
        {
            return _value;
        }
    }

    /**
     * Height in dip of the two arrow buttons in the command bar, converted to pixels with
     * getDiptoPx; MARGIN_CMDBAR is taken off only their width.
     */
    private static int SIZ_CMDBAR_DIP = 27;
    private static int MARGIN_CMDBAR = 4;
    /**
     * Pixels removed from both board dimensions in setBoard after the bars' heights are
     * subtracted.
     */
    private static int MARGIN_BOARD = 8;

    private LinearLayout _board_layout = null;
    private ScrollView _v_scroll = null;
    private HorizontalScrollView _h_scroll = null;
    private CTitleBar _titleBar = null;
    private CBoard _board = null;
    private CUserBarEx _userbar = null;
    private CComment _commet = null;
    private CCmdBar _cmdBar = null;

    /**
     * Allocated in setBoard. _touch_p1 keeps the ACTION_DOWN position, shifted by the horizontal
     * scroll, so that canTouch on release can compare it with the release point.
     */
    private Point _anchor1, _anchor2;
    private Point _touch_p1, _touch_p2;

    /**
     * Cleared by initAns and filled by queryProblemByKey in open2; base, diagrams, quest and
     * bookmark are read from it everywhere else.
     */
    private CProblem.TProblem _problem = new CProblem.TProblem();
    /**
     * _problem_state starts as the state passed in the Intent, remapped in open2 and changed by
     * setCommentText; updateProblemState stores it only when it is 1 or 2.
     */
    private int _p_id, _problem_state, _mode;
    private String _p_no, _p_level;
    /**
     * Coordinates of the moves played so far in the current attempt, one slot per move, so slot n
     * holds move n+1; selectDiag2 and the hint drawing compare diagram prefixes with it. All 50
     * slots are created in onCreate before anything calls init on them.
     */
    private CProblem.KStone[] _refs = new CProblem.KStone[50];

    /**
     * _end is set once a diagram has been played to its end or the answer is shown, and stops
     * callAI and onHint; _hint is set by onHint, makes board_onDraw mark the next move, and is
     * cleared by the next move attempt.
     */
    private boolean _end, _hint;
    private int _p_state;
    /**
     * _isZoom follows zoomIn and zoomOut; _isAITurn is true from callAI until its timer finishes.
     */
    private boolean _isZoom, _isAITurn = false;
    /**
     * Set after a two-finger zoom and cleared on the next ACTION_DOWN, so one gesture zooms at
     * most once and the put-button drag does not scroll during it.
     */
    boolean _bNowTTZoom = false;
    Point _pntTT = new Point();

    /**
     * Raw screen position that scroll deltas are measured from; moved to the finger after each
     * scroll step so the next delta starts there.
     */
    Point _downPoint = new Point();
    Point _curPointT = new Point();

    /**
     * Starts from the put-button setting; updateAnalysisPutStoneBtn forces it on.
     */
    private boolean _bModePutBtn = CSetting.isDaegukPutBtn();
    /**
     * _pntSavCursor is the board index of the reserve cursor. _pntSavCursorTDown and
     * _pntSavCursorTMove hold the finger's index at down and at the last move for relative
     * dragging, and _isChkCursorMove becomes true once the finger reaches a different index.
     */
    Point _pntSavCursor = new Point();
    Point _pntSavCursorTDown = new Point();
    Point _pntSavCursorTMove = new Point();
    boolean _isChkCursorMove = false;
    /**
     * Makes the first enableUiPutStoneBtn show the cursor at the centre; later calls restore the
     * saved position.
     */
    boolean _putStoneBtnfirst = true;

    /**
     * Button ids given to CCmdBar in setToolbar; 0 and 1 are taken by the arrow buttons.
     */
    private int _b_replay, _b_hint, _b_prev, _b_next, _b_bookmark, _b_answer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.csahwalboard);
        super.onCreate(savedInstanceState);

        // onResume makes the same call with true.
        COroBaduk.__setTopActivity(this, false);

        _board_layout = (LinearLayout) findViewById(R.id.SahwalBoard_Layout);

        _userbar = (CUserBarEx) findViewById(R.id.cuserbar);
        _userbar.enableSawhalMode(true);
        _userbar.enablePutBtn(true);// 대국실에서 착수하기버튼 나타나기

        _userbar.setPutStoneLis(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                putStone_btnPutMode();
            }
        });

        _userbar.setAnalysisPutStoneLis(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                putStone_btnPutMode();
            }
        });

        // The slots must exist before open2, because open2 calls initAns, which calls init on
        // every slot.
        for (int i = 0; i < 50; i++)
        {
            _refs[i] = new CProblem.KStone();
        }

        // Runs before the views are set up because setComment and setToolbar read _problem.quest
        // and _problem.bookmark.
        open2();

        setTitleButtons();
        setTitleText();

        // setComment and setToolbar must come before setBoard, which reads the layout heights of
        // _commet and _cmdBar; resetBoard needs the board that setBoard initialises.
        setComment();
        setToolbar();
        setBoard();
        resetBoard();

        updatePutStoneBtn();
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
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    // Places a stone at the reserved cursor position (put-button mode)
    protected void putStone_btnPutMode()
    {
        // Does nothing in touch mode; the target is the reserve cursor, not a touch point.
        if(isPutBtnMode())
        {
            Point pt = _board.getPntReserveStone();

            if (_board.isAnalysisMode())
            {
                // In analysis mode, pressing on the last stone takes it back instead of placing
                // another.
                if (_board.isLastStone(pt))
                {
                    onBack();
                    if (_board.prepareZoomOut())
                    {
                        zoomOut();
                    }
                }
                else
                {
                    if (_board.putStone(pt))
                    {
                        _board.setNeedsDisplay();
                        CSoundMgr.getInstance().play(0);

                        if (_board.prepareZoomOut())
                        {
                            zoomOut();
                        }
                    }
                }
            }
            else
            {
                // Any move attempt hides the hint marks drawn by board_onDraw.
                if (_hint)
                {
                    _hint = false;
                }

                // While a reply is pending the press is ignored, so the move count that onReplySu
                // reads still ends with the player's move.
                if (!_isAITurn)
                {
                    if (_board.putStone(pt))
                    {
                        _board.setNeedsDisplay();
                        CSoundMgr.getInstance().play(0);

                        // After _end the board still accepts moves but nothing replies to them.
                        if (!_end)
                        {
                            callAI();
                        }

                        if (_board.prepareZoomOut())
                        {
                            zoomOut();
                        }
                    }
                }
            }
        }
    }

    public void enableHintText(boolean bOn)
    {
        // Guards against a call made before setComment has found the view.
        if (_commet != null)
        {
            _commet.enableText(bOn);
        }
    }

    public void open(byte[] buf)
    {
        _end = false;
        _hint = false;
    }

    public void open2()
    {
        // The extras are read again on every call, so onPrev and onNext reload whatever the Intent
        // holds after the parent view's index call returns true.
        Intent it = getIntent();

        _p_state = it.getIntExtra("state", 0);
        _p_id = it.getIntExtra("id", 0);
        _p_level = it.getStringExtra("level");
        _p_no = it.getStringExtra("no");

        _mode = it.getIntExtra("mode", 0);

        _end = false;
        _hint = false;

        // Clears _refs and _problem before the query fills _problem again.
        initAns();

        _problem_state = _p_state;

        // State 0 becomes 1 and state 1 becomes 10; other values stay as they are. Because
        // updateProblemState stores only 1 or 2, opening a problem in state 0 stores 1, while one
        // opened in state 1 stores nothing.
        if (_p_state == 0)
        {
            _problem_state = 1;
        }
        else if (_p_state == 1)
        {
            _problem_state = 10;
        }

        updateProblemState();

        CDBHandler.getInstance().queryProblemByKey(_p_id, _problem, _mode);
    }

    public void SetTitle(String Title, int color, String subTitle)
    {
        // Does nothing until setTitleButtons has found the title bar.
        if (_titleBar != null)
        {
            _titleBar.setTitleTextColor(color);
            _titleBar.setTitle(Title, subTitle);
            setTitleText(Title);
        }
    }

    public void setScrollView()
    {
    }

    public void setTitleButtons()
    {
        _titleBar = (CTitleBar) findViewById(R.id.ctitlebar);

        String lb = COroBaduk.__getParentAct().getTitleText();

        // The left button carries the parent activity's title text; the parent is cast to
        // CProblemsView so it can refresh its title before this activity closes.
        _titleBar.setLeftButton(lb, 0, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CProblemsView pv = (CProblemsView) COroBaduk.__getParentAct();

                pv.updateTitle();

                finish();
            }
        });

        setRightButton(0);
    }

    void setRightButton(int type)
    {
        // Type 0 shows the analysis button and any other type the zoom-out icon; zoomOut passes 0
        // and zoomIn passes 1, so the right button follows the zoom state.
        if (type == 0)
        {
            String lb = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");

            _titleBar.setRightButton(lb, 0, new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onAnalysis();
                }
            });
        }
        else
        {
            _titleBar.setRightButton("", R.drawable.b_zoomout, new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (_board.prepareZoomOut())
                    {
                        zoomOut();
                    }
                }
            });
        }
    }

    public void setTitleText()
    {
        // Skipped when the Intent had no problem number.
        if (_titleBar != null && _p_no != null)
        {
            _titleBar.setTitle(_p_no, _p_level);
        }
    }

    public void setBoard()
    {
        _anchor1 = new Point();
        _anchor2 = new Point();
        _touch_p1 = new Point();
        _touch_p2 = new Point();

        _v_scroll = (ScrollView) findViewById(R.id.verticalScroll);
        _v_scroll.setVerticalFadingEdgeEnabled(false);
        _v_scroll.setVerticalScrollBarEnabled(true);
        // Both scroll views send their touches to onTouch, which returns true, so their own
        // scrolling does not run and scrolling happens only through scrollBy and scrollTo.
        _v_scroll.setOnTouchListener(this);

        _h_scroll = (HorizontalScrollView) findViewById(R.id.horizontalScroll);
        _h_scroll.setHorizontalFadingEdgeEnabled(false);
        _h_scroll.setHorizontalScrollBarEnabled(true);
        _h_scroll.setOnTouchListener(this);
        Point k = CUtils.getBoardRealSize(this);

        int w = k.x;
        int h = k.y;

        int h_title = _titleBar.getLayoutParams().height;
        int h_userbar = _userbar.getLayoutParams().height;
        int h_cmdbar = _cmdBar.getLayoutParams().height;
        int h_commt = _commet.getLayoutParams().height;

        // Leaves the height available to the board after the four bars. For example, with a real
        // size of 1080 by 1920 and bars totalling 600, h becomes 1320.
        h -= (h_title + h_userbar + h_cmdbar + h_commt);

        // Keeps w as the shorter side. If the bars took 1000 of 1920, h would be 920 and the
        // values would swap to w 920, h 1080.
        if (w > h)
        {
            int tmp = w;
            w = h;
            h = tmp;
        }

        // Continuing the first example, the board is given 1072 by 1312.
        w -= MARGIN_BOARD;
        h -= MARGIN_BOARD;

        _board = (CBoard) findViewById(R.id.board);

        _board.init(this, 0, w, h, false);

        // The scroll view takes the screen size that init computed for the board, which zoomOut
        // restores later.
        _v_scroll.setLayoutParams(new LinearLayout.LayoutParams(_board._screen_w, _board._screen_h));

        _board_layout.invalidate();
    }

    public void setComment()
    {
        _commet = (CComment) findViewById(R.id.ccomment);

        CUtils.getEncoder();

        String data = _problem.quest;

        {
            enableHintText(false);

            // The problem text is shown only for editions 0 and 2; other editions get a fixed
            // localized message.
            if (CMyInfo._edition == 0 || CMyInfo._edition == 2)
            {
                _commet.setComment(data);
            }
            else
            {
                String msg = CUtils.localString(R.string.MSG_PROB_OTHER_LANG_CMT, "다른나라문제지문");
                _commet.setComment(msg);
            }
        }

    }

    public void setToolbar()
    {
        _cmdBar = (CCmdBar) findViewById(R.id.ccmdbar);

        // The arrow buttons step one move back or forward through the board's move list; they do
        // not change problems.
        _cmdBar.addButton(0, R.drawable.b_prev, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBack();
            }
        }, CSetting.getDiptoPx(_cmdBar.getContext(), SIZ_CMDBAR_DIP) - MARGIN_CMDBAR, CSetting.getDiptoPx(_cmdBar.getContext(), SIZ_CMDBAR_DIP));

        _cmdBar.addButton(1, R.drawable.b_next, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onFore();
            }
        }, CSetting.getDiptoPx(_cmdBar.getContext(), SIZ_CMDBAR_DIP) - MARGIN_CMDBAR, CSetting.getDiptoPx(_cmdBar.getContext(), SIZ_CMDBAR_DIP));

        String s1, s2, s3, s4, s5, s6, s7;

        s1 = CUtils.localString(R.string.BTN_PROBLEM_START, "재도전");
        s2 = CUtils.localString(R.string.BTN_PROBLEM_HINT, "힌트");
        s3 = CUtils.localString(R.string.BTN_PREV, "이전");
        s4 = CUtils.localString(R.string.BTN_NEXT, "다음");
        s5 = CUtils.localString(R.string.MSG_BOOKMARKADD, "즐겨찾기 추가");
        s6 = CUtils.localString(R.string.MSG_BOOKMARKREL, "즐겨찾기 해제");
        s7 = CUtils.localString(R.string.MSG_ANSWER, "해답");

        _b_replay = 2;
        _b_hint = 3;
        _b_prev = 4;
        _b_next = 5;
        _b_bookmark = 6;
        _b_answer = 7;

        // Button ids decide the order of the labelled buttons; the answer button exists only with
        // the Japanese language and the bookmark button only with Korean.
        _cmdBar.addButton(_b_replay, s1, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onRetry();
            }
        });

        _cmdBar.addButton(_b_hint, s2, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onHint();
            }
        });

        if (CSetting.getLang() == eLang.LANG_JP)
        {
            _cmdBar.addButton(_b_answer, s7, new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onAnswer();
                }
            });
        }

        _cmdBar.addButton(_b_prev, s3, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onPrev();
            }
        });

        _cmdBar.addButton(_b_next, s4, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onNext();
            }
        });

        if (CSetting.getLang() == eLang.LANG_KR)
        {
            // The label and the action are chosen from the bookmark flag loaded in open2, so the
            // button always offers the opposite of the current state.
            if (_problem.bookmark == eBM.YES.v())
            {
                _cmdBar.addButton(_b_bookmark, s6, new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onBookmarkRelease();
                    }
                });
            }
            else
            {
                _cmdBar.addButton(_b_bookmark, s5, new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onBookmark();
                    }
                });
            }
        }

    }

    public void updateBookmarkBtn()
    {
        // Used after onPrev or onNext has loaded another problem, to relabel the existing bookmark
        // button instead of adding a new one.
        if (_problem.bookmark == eBM.YES.v())
        {
            String s = CUtils.localString(R.string.MSG_BOOKMARKREL, "즐겨찾기 해제");
            _cmdBar.changeButton(_b_bookmark, s, new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBookmarkRelease();
                }
            });
        }
        else
        {
            String s = CUtils.localString(R.string.MSG_BOOKMARKADD, "즐겨찾기 추가");
            _cmdBar.changeButton(_b_bookmark, s, new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBookmark();
                }
            });
        }
    }

    public void resetTitle()
    {
        _titleBar.setTitle(_p_no, _p_level);
    }

    public void resetBoard()
    {
        // Zooms out and rewinds before clearing the board with setInitValue, so placing the base
        // stones starts from an empty board.
        if (_board.prepareZoomOut())
        {
            zoomOut();
        }

        backwardToFirst();

        _board.setInitValue(1, 0, false);

        for (int i = 0; i < _problem.base_n; i++)
        {
            CProblem.KStone stone = _problem.base[i];
            int turn = 0;

            // Base stone codes 1, 5, 7, 9 and 11 are placed as turn 1, and 2, 6, 8, 10 and 12 as
            // turn 2. Any other code gives turn 0, and board_onDraw draws those codes as symbols
            // instead.
            switch (stone.s)
            {
            case 1:
            case 5:
            case 7:
            case 9:
            case 11:
                turn = 1;
                break;
            case 2:
            case 6:
            case 8:
            case 10:
            case 12:
                turn = 2;
                break;

            default:
                break;
            }

            _board.setStone(stone.x, stone.y, turn);
        }

        _board.setNeedsDisplay();
    }

    public void initAns()
    {
        // Resets every slot even if fewer were used, so no move from the previous problem is left
        // behind.
        for (int i = 0; i < 50; i++)
        {
            _refs[i].init();
        }

        _problem.init();
    }

    public void resetComment()
    {
        enableHintText(false);

        if (_commet != null)
        {
            _commet.setComment(_problem.quest);
        }
    }

    public void onAnalysis()
    {
        // Has no effect when the board is already in analysis mode.
        if (_board.isAnalysisMode() == false)
        {
            _board.setAnalysisMode(true);
            updateTitleText(true);

            String la = CUtils.localString(R.string.BTN_PRE_PLAY_QUIT, "검토마침");
            _titleBar.setRightButton(la, 0, new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onStopReview();
                }
            });

            // Disables the problem buttons so no retry, hint, problem change or answer can happen
            // while moves are freely placed.
            _cmdBar.setEnable(_b_replay, false);
            _cmdBar.setEnable(_b_hint, false);

            _cmdBar.setEnable(_b_prev, false);
            _cmdBar.setEnable(_b_next, false);

            _cmdBar.setEnable(_b_answer, false);

            // With the put-button setting on the cursor is recentred; otherwise any reserve stone
            // is removed.
            if (CSetting.isDaegukPutBtn())
            {
                updateAnalysisPutStoneBtn();
            }
            else
            {
                clearReserveStone();
            }
        }
    }

    void onStopReview()
    {
        // Reverses onAnalysis: the title returns to the problem number, the right button offers
        // analysis again and the buttons are enabled again.
        if (_board.isAnalysisMode())
        {
            _board.setAnalysisMode(false);
            updateTitleText(false);

            String la = CUtils.localString(R.string.BTN_PRE_PLAY, "놓아보기");
            _titleBar.setRightButton(la, 0, new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onAnalysis();
                }
            });

            _cmdBar.setEnable(_b_replay, true);
            _cmdBar.setEnable(_b_hint, true);
            _cmdBar.setEnable(_b_prev, true);
            _cmdBar.setEnable(_b_next, true);
            _cmdBar.setEnable(_b_answer, true);

            if (CSetting.isDaegukPutBtn())
            {
                updateAnalysisPutStoneBtn();
            }
            else
            {
                clearReserveStone();
            }
        }
    }

    public void updateTitleText(boolean analysis)
    {
        String title, sub_title = _p_level;
        int color;

        // ARGB colours: the title turns yellow in analysis mode and white otherwise, keeping the
        // level as subtitle.
        if (analysis)
        {
            color = 0xffffff00;
            title = CUtils.localString(R.string.MSG_ANALYZE, "놓아보기");
        }
        else
        {
            color = 0xffffffff;
            title = _p_no;
        }

        SetTitle(title, color, sub_title);
    }

    void flipCurrentView()
    {
        if (_board.prepareZoomOut())
        {
            zoomOut();
        }
    }

    void onBackButtonPressed()
    {
        finish();
    }

    private void enablePutBtnMode(boolean b)
    {
        _bModePutBtn = b;
    }

    private boolean isPutBtnMode()
    {
        return _bModePutBtn;
    }

    private void updatePutStoneBtn()
    {
        // Applies the current put-button flag to the user bar and the board cursor.
        boolean bOn = isPutBtnMode();
        enableUiPutStoneBtn(bOn);
    }

    private void enableUiPutStoneBtn(boolean bOn)
    {
        if (bOn) // 착수모드일 때
        {
            _userbar.enablePutBtn(true);

            // In analysis mode the cursor is not repositioned here.
            if (!_board.isAnalysisMode())
            {
                if (_putStoneBtnfirst)
                {
                    // The first time in put-button mode the cursor appears at the centre; later it
                    // comes back at the position the board saved.
                    _putStoneBtnfirst = false;
                    _board.showCenterReserveStone();
                }
                else
                {
                    _board.showSavBeforeReserveStone();
                }
            }
        }
        else // 터치모드일 때
        {
            _userbar.enablePutBtn(false);
            clearReserveStone();
        }
    }

    private void updateAnalysisPutStoneBtn()
    {
        // Both branches turn put-button mode on; only the user bar flags differ, and the cursor is
        // recentred either way.
        if (_board.isAnalysisMode())
        {
            enablePutBtnMode(true);
            _userbar.enableAnalysisPutBtn(true, true);
        }
        else
        {
            enablePutBtnMode(true);
            _userbar.enableAnalysisPutBtn(false, false);
        }
        showCenterCursor();
    }

    private void showCenterCursor()
    {
        _board.showCenterReserveStone();
        // Copies the board's cursor position, so that later relative drags in
        // onTouchPutG_putStoneBtn start from the centre.
        Point pt = _board.getPntReserveStone();
        _pntSavCursor.x = pt.x;
        _pntSavCursor.y = pt.y;
    }

    private void clearReserveStone()
    {
        _board.clearReserveStone();
    }

    public void zoomIn()
    {
        // The board is laid out as a square with the board's own width; the scroll view is set to
        // -1, which is MATCH_PARENT, so the enlarged board can be scrolled inside it.
        int w = _board.getBoardWidth();
        int h = w;

        _v_scroll.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

        _board.setLayoutParams(new FrameLayout.LayoutParams(w, h));

        _board.refresh2();
        _board.invalidate();

        _isZoom = true;
        setRightButton(1);
    }

    public void zoomOut()
    {
        // Goes back to the screen size computed by the board's init.
        int w = _board._screen_w;
        int h = _board._screen_h;

        _v_scroll.setLayoutParams(new LinearLayout.LayoutParams(w, h));

        _board.setLayoutParams(new FrameLayout.LayoutParams(w, h));

        _board.setNeedsDisplay();

        _isZoom = false;
        setRightButton(0);
    }

    CProblem.TResDiag selectDiag2(int seq)
    {
        // Returns the first diagram whose first seq stones match the first seq moves in _refs, or
        // null if none does. For example, with seq 2 and _refs holding (3,4) and (5,6), a diagram
        // starting (3,4),(5,6) matches and one starting (3,4),(4,4) does not.
        for (int i = 0; i < _problem.diag_n; i++)
        {
            CProblem.TResDiag rd = _problem.diagrams[i];
            int count = 0;

            for (int j = 0; j < seq; j++)
            {
                CProblem.KStone stone = rd.diag[j];

                if (stone.x == _refs[j].x && stone.y == _refs[j].y)
                {
                    count++;
                }
            }

            if (count == seq)
            {
                return rd;
            }
        }

        return null;
    }

    CProblem.TResDiag selectDiag(int seq, int x, int y)
    {
        // Compares only the stone at index seq of each diagram with (x, y) and returns the first
        // diagram that has it there.
        for (int i = 0; i < _problem.diag_n; i++)
        {
            CProblem.TResDiag rd = _problem.diagrams[i];
            CProblem.KStone stone = rd.diag[seq];

            if (stone.x == x && stone.y == y)
            {
                return rd;
            }
        }

        return null;
    }

    // Answers the player's move after a one second delay
    void callAI()
    {
        // While this flag is set, put-button mode ignores taps, so the player cannot move again
        // before the reply. The touch path checks it too.
        _isAITurn = true;

        // Total and interval are both 1000 ms, so onFinish runs about a second later on the thread
        // that created the timer, here the UI thread.
        CountDownTimer timer = new CountDownTimer(1000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
            }

            @Override
            public void onFinish()
            {
                // No reply is played once the activity is finishing, but the flag is still
                // cleared.
                if (!isFinishing()) onReplySu();

                _isAITurn = false;
            }
        };

        timer.start();
    }

    void onReplySu()
    {
        // The move count equals the number of moves on the board, so after the player's first move
        // seqn is 1 and the move goes into slot 0.
        int seqn = _board.getSeqNo();

        if (seqn > 0)
        {
            CBoardProc.TMoveRec mr = _board.getLastStone();

            if (mr != null)
            {
                String msg;

                _refs[seqn - 1].x = mr.px;
                _refs[seqn - 1].y = mr.py;

                // Because the first matching diagram is chosen, diagrams that share a prefix but
                // differ in length are decided by their order in _problem.diagrams.
                CProblem.TResDiag rd = selectDiag2(seqn);

                // No diagram continues this sequence: the failure message is shown and the
                // player's move is taken back, so they can try again from the same position.
                if (rd == null)
                {
                    msg = CUtils.localString(R.string.PRO_MSG0, "실패 했습니다.");
                    CMessageBox mbox = new CMessageBox(4, 0, msg);
                    mbox.show();

                    _board.goBackward();
                }
                else
                {
                    // This diagram ends now. With rd.n 4, the third player move gives seqn 3, so
                    // the last stone diag[3] is played as the reply; with rd.n 3 the diagram ended
                    // on the player's move and nothing is played.
                    if (seqn >= (rd.n - 1))
                    {
                        if (seqn < rd.n)
                        {
                            CProblem.KStone st = rd.diag[seqn];
                            Point point = new Point(st.x, st.y);

                            _board.putStone(point);

                            CSoundMgr.getInstance().play(0);
                        }

                        setCommentText(rd.result, rd.comment);

                        // Rewinding and replaying to the end redraws the whole sequence with move
                        // numbers shown.
                        _board.setNumberTag(true);
                        backwardToFirst();
                        forewardToEnd();

                        _end = true;
                    }
                    else
                    {
                        // Otherwise the diagram's next stone is played as the reply and recorded
                        // in _refs, so the next match also compares the reply.
                        CProblem.KStone st = rd.diag[seqn];
                        Point point = new Point(st.x, st.y);

                        _board.putStone(point);

                        CSoundMgr.getInstance().play(0);

                        _refs[seqn].x = st.x;
                        _refs[seqn].y = st.y;
                    }

                    _board.setNeedsDisplay();
                }
            }
        }
    }

    void setCommentText(int result, String c)
    {
        String msg;

        // Result 0 reports failure and leaves the state as it was. Any other result reports
        // success and sets the state to 2, or to 20 when it was already 2, so a second success in
        // the same session is not stored again.
        if (result == 0)
        {
            msg = CUtils.localString(R.string.PRO_MSG0, "실패 했습니다.");
            CMessageBox mbox = new CMessageBox(4, 0, msg);
            mbox.show();
        }
        else
        {
            msg = CUtils.localString(R.string.PRO_MSG1, "정해 입니다.");
            CMessageBox mbox = new CMessageBox(4, 0, msg);
            mbox.show();

            if (_problem_state == 2)
            {
                _problem_state = 20;
            }
            else
            {
                _problem_state = 2;
            }
        }

        updateProblemState();
    }

    void updateProblemState()
    {
        // Only states 1 and 2 are written to the database and reported to the parent list; 10 and
        // 20 are never written.
        if (_problem_state == 1 || _problem_state == 2)
        {
            CDBHandler.getInstance().updateProblemState(_mode, _p_id, _problem_state);

            CProblemsView pv = (CProblemsView) COroBaduk.__getParentAct();
            pv.addProbState(_problem_state);
        }
    }

    void onBack()
    {
        _board.goBackward();
    }

    void onFore()
    {
        // Plays the sound only when there is a move to go forward to.
        if (_board.canForeward())
        {
            _board.goForeward();
            CSoundMgr.getInstance().play(0);
        }
    }

    void onRetry()
    {
        // _refs is not cleared, but onReplySu overwrites its slots by move index as the new
        // attempt goes on.
        _end = false;
        _hint = false;

        backwardToFirst();
        _board.setNeedsDisplay();
        _board.setNumberTag(false);

        // Restores the problem text and hides the hint text.
        setComment();
    }

    void onHint()
    {
        // Hints are refused after the problem has ended.
        if (!_end)
        {
            enableHintText(true);
            _hint = true;

            _board.setNeedsDisplay();
        }
    }

    void onPrev()
    {
        CProblemsView pv = (CProblemsView) COroBaduk.__getParentAct();

        // The parent list decides whether a previous problem exists; on success every part that
        // depends on the problem is reloaded, which also resets _end, _hint and _refs through
        // open2.
        if (pv.getPrevIndexPath(getIntent()))
        {
            open2();
            resetTitle();
            resetBoard();
            setComment();
            updateBookmarkBtn();

            // Puts the cursor back at the centre for the new problem.
            showCenterCursor();
        }
        else
        {
            String s = CUtils.localString(R.string.MSG_FIRST_PROBLEM, "첫 문제입니다.");
            CMessageBox mbox = new CMessageBox(4, 0, s);
            mbox.show();
        }
    }

    void onNext()
    {
        CProblemsView pv = (CProblemsView) COroBaduk.__getParentAct();

        if (pv.getNextIndexPath(getIntent()))
        {
            open2();
            resetTitle();
            resetBoard();
            setComment();
            updateBookmarkBtn();
            showCenterCursor();
        }
        else
        {
            String s = CUtils.localString(R.string.MSG_LAST_PROBLEM, "마지막 문제입니다.");
            CMessageBox mbox = new CMessageBox(4, 0, s);
            mbox.show();
        }
    }

    void onBookmark()
    {
        // Both branches check the same permission, 13.
        boolean bCanAccess = false;

        if (CMyInfo._edition == 2)
        {
            bCanAccess = CMyInfo.canAccess(13);
        }
        else
        {
            bCanAccess = CMyInfo.canAccess(13);
        }

        if (bCanAccess)
        {
            String s;

            // Writes YES to the database and switches the button to release; _problem.bookmark
            // keeps its old value until the next open2.
            CDBHandler.getInstance().updateProblemBookMark(_mode, _p_id, eBM.YES.v());

            s = CUtils.localString(R.string.MSG_BOOKMARKREL, "즐겨찾기 해제");
            _cmdBar.changeButton(_b_bookmark, s, new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBookmarkRelease();
                }
            });
        }
    }

    void onBookmarkRelease()
    {
        // Same permission check as onBookmark.
        boolean bCanAccess = false;

        if (CMyInfo._edition == 2)
        {
            bCanAccess = CMyInfo.canAccess(13);
        }
        else
        {
            bCanAccess = CMyInfo.canAccess(13);
        }

        if (bCanAccess)
        {
            String s;

            // Writes NO and switches the button back to adding a bookmark.
            CDBHandler.getInstance().updateProblemBookMark(_mode, _p_id, eBM.NO.v());

            s = CUtils.localString(R.string.MSG_BOOKMARKADD, "즐겨찾기 추가");
            _cmdBar.changeButton(_b_bookmark, s, new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onBookmark();
                }
            });
        }
    }

    void onAnswer()
    {
        // Rewinds first so the answer is played from the problem's starting position.
        backwardToFirst();

        CProblem.TResDiag rd = null;

        // Plays every stone of the first diagram whose result is 1. If no diagram has result 1, rd
        // ends as the last diagram checked and no stones are played.
        for (int i = 0; i < _problem.diag_n; i++)
        {
            rd = _problem.diagrams[i];

            if (rd.result == 1)
            {
                for (int j = 0; j < rd.n; j++)
                {
                    CProblem.KStone stone = rd.diag[j];
                    _board.putStone(new Point(stone.x, stone.y));
                }

                break;
            }
        }

        // With the Japanese language no result message is shown for the answer.
        if (CSetting.getLang() != eLang.LANG_JP) setCommentText(rd.result, rd.comment);

        _board.setNumberTag(true);

        // Replays from the start with move numbers, as onReplySu does at the end of a diagram, and
        // marks the problem ended.
        backwardToFirst();
        forewardToEnd();

        _end = true;

        _board.setNeedsDisplay();
    }

    void backwardToFirst()
    {
        // Uses the double-underscore stepping methods, not goBackward, to move through the whole
        // list in one call.
        while (_board.canBackward())
        {
            _board.goBackward__();
        }
    }

    void forewardToEnd()
    {
        while (_board.canForeward())
        {
            _board.goForeward__();
        }
    }

    @Override
    public void board_onDraw(Canvas c)
    {
        CProblem.KStone stone = null;
        int j;

        // Base stones with symbol codes are drawn on every redraw, after the board's own drawing.
        for (j = 0; j < _problem.base_n; j++)
        {
            stone = _problem.base[j];
            board_drawSymbol(c, stone.x, stone.y, stone.s);
        }

        if (_hint)
        {
            int seqn = _board.getSeqNo();
            Point p = new Point();
            boolean ok;

            for (int i = 0; i < _problem.diag_n; i++)
            {
                CProblem.TResDiag rd = _problem.diagrams[i];

                // Only diagrams longer than the current move count can have a next move. Each one
                // whose moves up to now match _refs marks its next stone when that stone's code is
                // 'B' or 'b' and the point is still empty, so several diagrams can mark several
                // points.
                if (rd.n > seqn)
                {
                    ok = true;

                    for (int n = 0; n < seqn; n++)
                    {
                        stone = rd.diag[n];

                        if (stone.x != _refs[n].x || stone.y != _refs[n].y)
                        {
                            ok = false;

                            break;
                        }
                    }

                    if (ok)
                    {
                        stone = rd.diag[seqn];

                        if (stone.s == 'B' || stone.s == 'b')
                        {
                            p.x = stone.x;
                            p.y = stone.y;

                            if (_board.isEmpty(p))
                            {
                                board_drawSymbol(c, stone.x, stone.y, 691);
                            }
                        }
                    }
                }
            }
        }

        // The reserved stone is drawn only with the put-button setting on; the cursor only in
        // analysis mode.
        if (CSetting.isDaegukPutBtn())
        {
            _board.drawReservedStone(c);
        }

        if (_board.isAnalysisMode())
        {
            _board.drawCursor(c);
        }
    }

    void board_drawSymbol(Canvas c, int x, int y, int s)
    {
        Point point = new Point(x, y);

        // Codes 5 to 12 are drawn only on a point that already holds a stone, passing that stone's
        // value along.
        if (s >= 5 && s <= 12)
        {
            int stone = _board.getStoneXY(point);

            if (stone != 0)
            {
                _board.drawSymbol(c, point, stone, s);
            }
        }
        // On an empty point, a code that is not an ASCII letter is drawn as a character when it is
        // 0x82 to 0x8a, or as a symbol when it is 690 to 693; codes 5 to 12 fall in neither range,
        // so nothing more is drawn for them.
        if (_board.getStoneXY(point) == 0 && (s < 'A' || s > 'Z') && (s < 'a' || s > 'z'))
        {
            if (s >= 0x82 && s <= 0x8a)
            {
                _board.drawChar(c, point, 0, (char) s);
            }
            else if (s >= 690 && s <= 693)
            {
                _board.drawSymbol(c, point, 0, (char) s);
            }
        }
    }

    public void scrollBy(int dx, int dy)
    {
        // Horizontal and vertical scrolling are held by separate views, so each one gets its own
        // part of the delta.
        _h_scroll.scrollBy(dx, 0);
        _v_scroll.scrollBy(0, dy);
    }

    public void scrollTo(final int x, final int y)
    {
        // Posted to the handler so the scroll runs later on its queue, not inside the touch
        // callback that just changed the layout params in zoomIn.
        COroBaduk.__gHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                _h_scroll.scrollTo(x, 0);
                _v_scroll.scrollTo(0, y);

                _board.setNeedsDisplay();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        int action, touch_n, x, y;
        Point _p;

        touch_n = event.getPointerCount();

        // Two-finger touch zooms in
        if(touch_n > 1 && CSetting.isTTZoom() && !_bNowTTZoom)
        {
            _pntTT.x = (int) event.getX(0);
            _pntTT.y = (int) event.getY(0);

            Point _p6 = _board.prepareZoomIn(_pntTT);

            if(_p6 != null)
            {
                zoomIn();
                scrollTo(_p6.x, _p6.y);
            }

            _bNowTTZoom = true;
        }
        else
        {
            action = event.getAction();

            switch (action)
            {
            case MotionEvent.ACTION_DOWN:
            {
                // A new gesture allows the next two-finger zoom.
                _bNowTTZoom = false;

                // Raw screen coordinates are kept for scroll deltas because view-local coordinates
                // move as the content scrolls.
                _downPoint.x = (int) event.getRawX();
                _downPoint.y = (int) event.getRawY();

                _anchor1.x = (int) event.getX(0);
                _anchor1.y = (int) event.getY(0);

                {
                    _touch_p1.x = _anchor1.x;
                    _touch_p1.y = _anchor1.y;
                }

                if (isPutBtnMode())
                {
                    if(isSettingZoomIn())
                    {
                        // The horizontal scroll offset is added to x to map the touch into board
                        // pixels; y is used as delivered.
                        _curPointT.x = (int) event.getX(0) + _h_scroll.getScrollX();
                        _curPointT.y = (int) event.getY(0);
                        onTouchPutG_putStoneBtn(_curPointT, event);
                    }
                    else
                    {
                        _curPointT.x = (int) event.getX(0) + _h_scroll.getScrollX();
                        _curPointT.y = (int) event.getY(0);

                        // In the non-zoomed case the saved down point gets the same offset here.
                        _touch_p1.x += _h_scroll.getScrollX();
                        onTouchPutG_putStoneBtn(_curPointT, event);
                    }
                }
            }
            break;

            case MotionEvent.ACTION_UP:
            {
                _curPointT.x = (int) event.getX(0) + _h_scroll.getScrollX();
                _curPointT.y = (int) event.getY(0);

                boolean bZoom;
                // The Japanese language uses isZoomIn and every other language isZoomIn_raw to
                // decide whether a release counts as a move.
                if(CSetting.getLang() == eLang.LANG_JP)
                {
                    bZoom = _board.isZoomIn();
                }
                else
                {
                    bZoom = _board.isZoomIn_raw();
                }

                if (bZoom)
                {
                    {
                        // Shifts the down point into the same space as the release point, so
                        // canTouch compares two points in board pixels.
                        _touch_p1.x += _h_scroll.getScrollX();

                        boolean bCanTouch = _board.canTouch(_touch_p1, _curPointT);

                        if (bCanTouch)
                        {
                            _p = _board.cvtPixToIdx(_curPointT);

                            if (_board.isAnalysisMode())
                            {
                                // As with the put button, releasing on the last stone in analysis
                                // mode takes it back.
                                if (_board.isLastStone(_p))
                                {
                                    onBack();
                                    if (_board.prepareZoomOut())
                                    {
                                        zoomOut();
                                    }
                                }
                                else
                                {
                                    if (_board.putStone(_p))
                                    {
                                        _board.setNeedsDisplay();
                                        CSoundMgr.getInstance().play(0);

                                        if (_board.prepareZoomOut())
                                        {
                                            zoomOut();
                                        }
                                    }
                                }
                            }
                            else
                            {
                                if (_hint)
                                {
                                    _hint = false;
                                }

                                // _isAITurn is checked first, so no stone is placed while a reply
                                // is pending.
                                if (!_isAITurn && _board.putStone(_p))
                                {
                                    _board.setNeedsDisplay();
                                    CSoundMgr.getInstance().play(0);

                                    if (!_end)
                                    {
                                        callAI();
                                    }

                                    if (_board.prepareZoomOut())
                                    {
                                        zoomOut();
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // In put-button mode a release only moves the cursor; stones are placed with
                    // the button.
                    if (isPutBtnMode())
                    {
                        onTouchPutG_putStoneBtn(_curPointT, event);
                        break;
                    }

                    _p = _board.prepareZoomIn(_curPointT);

                    // Without the zoom setting the release never zooms, even though prepareZoomIn
                    // was already called.
                    if(!isSettingZoomIn()) _p = null;

                    if (_p != null)
                    {
                        zoomIn();
                        scrollTo(_p.x, _p.y);
                    }
                }
            }
            break;

            case MotionEvent.ACTION_MOVE:
            {
                _curPointT.x = (int) event.getRawX();
                _curPointT.y = (int) event.getRawY();

                if(isPutBtnMode())
                {
                    if(isSettingZoomIn())
                    {
                        // Only moves inside the board's width and height, measured in raw screen
                        // coordinates, can scroll.
                        if( _curPointT.x>= 0
                            && _curPointT.x <= _board.getBoardWidth()
                            && _curPointT.y>= 0
                            && _curPointT.y <= _board.getBoardHeight() )
                        {
                            x = _downPoint.x - _curPointT.x;
                            y = _downPoint.y - _curPointT.y;

                            // Ignores small jitter: with a cell of 80 px the threshold is 20.
                            // Moving from raw x 500 to 470 gives x = 30, so the view scrolls by 30
                            // and 470 becomes the new reference.
                            int cell = _board.getCurrentCell() / 4;

                            if(Math.abs(x) > cell ||
                                    Math.abs(y) > cell)
                                {
                                // The reference points still move during a two-finger zoom, so
                                // scrolling picks up from the current finger once the zoom is
                                // over.
                                if (!_bNowTTZoom) {
                                    scrollBy(x, y);
                                }
                                _anchor1.x = _curPointT.x;
                                _anchor1.y = _curPointT.y;

                                _downPoint.x = _curPointT.x;
                                _downPoint.y = _curPointT.y;
                            }
                        }
                    }
                    else
                    {
                        // When not zoomed, dragging in put-button mode moves the cursor instead of
                        // scrolling.
                        _anchor2.x = (int) event.getX(0);
                        _anchor2.y = (int) event.getY(0);

                        onTouchPutG_putStoneBtn(_anchor2, event);
                    }
                }
                else
                {
                    if( _curPointT.x>= 0
                        && _curPointT.x <= _board.getBoardWidth()
                        && _curPointT.y>= 0
                        && _curPointT.y <= _board.getBoardHeight() )
                    {
                        x = _downPoint.x - _curPointT.x;
                        y = _downPoint.y - _curPointT.y;


                        int cell = _board.getCurrentCell() / 4;

                        if(Math.abs(x) > cell ||
                           Math.abs(y) > cell)
                            {
                            scrollBy(x, y);
                            _anchor1.x = _curPointT.x;
                            _anchor1.y = _curPointT.y;

                            _downPoint.x = _curPointT.x;
                            _downPoint.y = _curPointT.y;
                        }
                    }
                }
            }
            break;
            }
        }

        return true;
    }

    // Moves the reserve-stone cursor following the touch
    void onTouchPutG_putStoneBtn(Point curPoint, MotionEvent event)
    {
        Point p = _board.cvtPixToIdx(curPoint);

        boolean check = isSettingZoomIn();

        // When zoomed, the cursor jumps to the board index under the finger.
        if(check)
        {
            _pntSavCursor.x = p.x;
            _pntSavCursor.y = p.y;
        }
        else
        {
            int action = event.getAction();

            switch (action)
            {
            // A new touch resets the drag state and records the index under the finger.
            case MotionEvent.ACTION_DOWN:
                _isChkCursorMove = false;
                _pntSavCursorTDown.x = p.x;
                _pntSavCursorTDown.y = p.y;

                _pntSavCursorTMove.x = p.x;
                _pntSavCursorTMove.y = p.y;
                break;
            case MotionEvent.ACTION_UP:
                // A touch that never reached another index is a tap, and the cursor jumps to where
                // it was released.
                if(!_isChkCursorMove)
                {
                    _pntSavCursor = p;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once dragging, the cursor moves by the change in finger index from the current
                // reserve stone. With the cursor at (10,10), a finger going from (4,3) to (5,3)
                // moves it to (11,10); the move that first leaves the down index only sets the
                // flag.
                if(_isChkCursorMove)
                {
                    _pntSavCursor.x = _board.getPntReserveStone().x;
                    _pntSavCursor.y = _board.getPntReserveStone().y;
                    _pntSavCursor.x += (p.x - _pntSavCursorTMove.x);
                    _pntSavCursor.y += (p.y - _pntSavCursorTMove.y);
                }
                else
                {
                    if(!_pntSavCursorTDown.equals(p.x, p.y))
                    {
                        _isChkCursorMove = true;
                    }
                }
                _pntSavCursorTMove.x = p.x;
                _pntSavCursorTMove.y = p.y;
                break;
            default:
                break;
            }
        }

        // An out-of-range target leaves the reserve stone where it was; the next move starts again
        // from getPntReserveStone, so the drag continues from the last valid point.
        if (_board.getBoardProc().isValidXY(_pntSavCursor.x, _pntSavCursor.y) && isPutBtnMode())
        {
            _board.putReserveStone_putStoneBtn(_pntSavCursor);
            _board.setNeedsDisplay();
        }
    }

    private boolean isSettingZoomIn()
    {
        boolean ret = true;

        // With both the zoom setting and the put-button setting off this returns true, so taps
        // place stones directly; otherwise it follows the board's raw zoom state.
        if( false==CSetting.isZoomIn()
            && false==CSetting.isDaegukPutBtn() )
        {
            ret = true;
        }
        else
        {
            ret = _board.isZoomIn_raw();
        }

        return ret;
    }
}

/*
 * Keeps the state of a Go board and its move history, and applies the rules for placing stones,
 * capturing, ko, suicide, undo, redo and scoring. Points are addressed as [y][x] in 20×20 arrays
 * with 1-based coordinates up to _BSize, so row and column 0 are unused. A move goes through
 * boardProcess, which sets _NowX/_NowY and asks canPut whether the move is legal. canPut uses
 * killPut, repeated and suicide on the board or a scratch copy of it. boardProcess then sets
 * marks, removes captures through diedStone, records the move with addPutSeq and swaps sides.
 * retract undoes a move from the capture log in _DiedBuf, progress replays stored moves up to
 * _MaxSN, and setDeadStone and getEvalResult mark dead stones and count territory at the end.
 */
package game.xboard.common;

import android.graphics.Point;

import game.xboard.R;
import game.xboard.base.CUtils;

public class CBoardProc {
	

	/**
	 * M_Back is the only mode the code below tests for: it lets boardProcess record a move that
	 * fails canPut, lets setNow and setSeqNo change state, and changes how markValue and retract
	 * handle marks.
	 */
	public final static int M_Base = 0;
	public final static int M_Number = 1;
	public final static int M_Free = 2;
	public final static int M_Back = 3;

	/**
	 * Point values in _Board; S_Check is never a real stone, only a visited marker written into
	 * scratch copies during flood fills.
	 */
	public final static int S_Empty = 0;
	public final static int S_Black = 1;
	public final static int S_White = 2;
	public final static int S_Check = 3;


	/**
	 * Capacity of the move history, the stacks and the capture log; all of them leave index 0
	 * unused and start at 1.
	 */
	public final static int MaxMS = 500;

	/**
	 * Mark for the most recent move when moves are not numbered; it is above any move number a
	 * 500-entry history can produce.
	 */
	public final static int mvCurrent = 501;

	public static class TBaseRec {
		int X, Y;
		int S;
	}

	/**
	 * One history entry: the colour that moved, the point played (px,py; 0 means a pass) and the
	 * single stone it captured (dx,dy, 0 when not exactly one), which repeated() reads for ko.
	 */
	public static class TMoveRec {
		public int Stone, px, py, dx, dy;
	}

	/**
	 * Log of stones removed by captures, each tagged with the sequence number held just before the
	 * capturing move was recorded; retract pops entries whose tag matches. Top counts entries and
	 * slot 0 is never written.
	 */
	public static class TDiedBuf {
		TBaseRec[] Info = new TBaseRec[MaxMS];
		int Top;
		
		TDiedBuf()
		{	Top	= 0;
			for ( int i=0; i<MaxMS; i++ )
				Info[i] = new TBaseRec();
		}
	}

	/**
	 * Fixed-capacity stack of points used for flood fills and pending captures. N is both the
	 * count and the index of the top entry, so slot 0 stays unused and an empty stack gives -1
	 * from TopX, TopY and SeqNo.
	 */
	class TStack
	{	TBaseRec[] _Data = new TBaseRec[MaxMS];
		int	N;
		public TStack()
		{
			N=0;
			for ( int i=0; i<MaxMS; i++ )
				_Data[i] = new TBaseRec();
		}
		void Initialize ( )
		{
			N = 0;
		};
		int	Top ( )
		{
			return N;
		};
		int TopX()
		{
			return N>0?_Data[N].X:-1;
		};
		int TopY()
		{
			return N>0?_Data[N].Y:-1;
		};
		int SeqNo()
		{
			return N>0? _Data[N].S:-1;
		};
		void	Clear()
		{
			N= 0;
		};
		void PopXY( Point p )
		{
			if ( N>0)
			{
				p.x = _Data[N].X;
				p.y = _Data[N].Y;

				N--;
			}
		};
		/**
		 * Pushes are silently dropped once N reaches MaxMS-1, so the stack holds at most 499
		 * entries.
		 */
		void PushXY( int x, int y )
		{
			if ( N < MaxMS - 1 )
			{
				++N;
				_Data[N].X = x;
				_Data[N].Y = y;

			}
		};

		void PushXYS( int x, int y, int s)
		{
			++N;
			_Data[N].X = x;
			_Data[N].Y = y;
			_Data[N].S = s;
			
		};
		void PopXYS(TBaseRec pop)
		{
			if ( N>0)
			{
				pop.X = _Data[N].X;
				pop.Y = _Data[N].Y;
				pop.S = _Data[N].S;
				N--;
			}
		};

	}

	public static	class TGPBoard {
		byte M;
		byte S;
	};

	public static class TMove {
		byte X, Y;
	};

	/**
	 * Flat move list filled by moveSeq and mmoveSeq; Move is read from index 1 to MaxS and has 450
	 * slots.
	 */
	public static	class TMoveSeq {
		TMove[] Move;
		int MaxS;
		
		TMoveSeq()
		{
			MaxS = 0;
			Move = new TMove[450];
			for ( int i=0; i<450; i++ )
				Move[i] = new TMove();
		}
	};

	public static class  TMoveInfo {
		int X, Y;
		int Now, Seq;
		int BCS, WCS;
	};

	public static class TGoBasic {
		byte BSize;
		int Now;
		int BCS, WCS;
		boolean H3Down;
		int Handi;
		
		TDiedBuf DiedBuf = new TDiedBuf();
		int SeqNo;
		TMoveRec[] PutSeq = new TMoveRec[MaxMS];
		int[][] Board = new int[20][20];
		int[][] MarkB = new int[20][20];
		
		TGoBasic()
		{
			for ( int i=0; i<MaxMS; i++ )
				PutSeq[i] = new TMoveRec();
		}
	};

	/**
	 * Numbering base for setNumBase: with it applied, move k is shown as k - MinSN + NumSV.
	 */
	public static class TNumInfo {
		boolean NumTag;
		int NumSV, MinSN;
	};

	public TMoveRec[]		_MaxPut = new TMoveRec[MaxMS];
	public int					_Handi;
	public boolean				_H3Down;
	public TDiedBuf		_DiedBuf = new TDiedBuf();
	/**
	 * Stones captured by Black and by White. diedStone credits the side to move, retract takes
	 * them back, and setDeadStone credits removed dead stones to the opponent.
	 */
	public int				_BCS, _WCS, _BWCS, _BBCS;
	public int		_Mode;
	/**
	 * _NowX/_NowY is the point being tested or played; _DieX/_DieY is the lone stone it captures,
	 * 0 when none.
	 */
	public int				_NowX, _NowY, _DieX, _DieY;
	/**
	 * Mark that putNMark writes for the next stone; it is prepared by markValue, resetSeqMark or
	 * setDeadStone.
	 */
	public int				_MarkV;
	public int				_Now;
	/**
	 * Highest sequence number stored in _PutSeq. progress can replay moves up to it, and
	 * boardProcess cuts it back to the current move.
	 */
	public int				_MaxSN;

	/**
	 * Stones the move under test would capture, filled by killPut and emptied by diedStone.
	 */
	public TStack			_NowDied = new TStack();
	public int				_BSize;
	/**
	 * The colour that is not to move; turnStone swaps it with _Now.
	 */
	public int				_Next;
	public boolean				_OnPlay;
	public boolean	_NumTag;
	public int				_MinSN;
	public TMoveRec[]		_PutSeq;
	public int[][]			_Board;
	/**
	 * Territory owner per point from getEvalResult: 650 for Black, 651 for White.
	 */
	public int[][]			_MarkT;
	public int				_nPreD;
	public int		_NumSV;
	/**
	 * Per-point display marks: move numbers, mvCurrent for the last move, and 650/651/652 for
	 * points marked by setDeadStone.
	 */
	public int[][]	_MarkB;
	/**
	 * Number of moves played so far; _PutSeq[_SeqNo] is the latest one.
	 */
	public int				_SeqNo;

	CBoardProc()
	{
		_MarkB	= new int[20][20];
		_PutSeq = new TMoveRec[MaxMS];
		_Board = new int[20][20];
		_MarkT = new int[20][20];
		
		for ( int i=0; i<MaxMS; i++ )
		{	_MaxPut[i]	= new TMoveRec();
			_PutSeq[i]	= new TMoveRec();
		}
	}
	
	/**
	 * Sets turn, numbering and handicap state without clearing the board, the captures or the
	 * history; resetBoard does the full reset. Both finish with setHandi, which may place stones
	 * and hand the first move to White.
	 */
	public void init(int BSize, int Handi)
	{
		_Mode = M_Base;
		_NumSV = 0;
		_MinSN = 0;
		_NumTag = false;
		_Now = S_Black;
		_BSize = BSize;
		_SeqNo = 0;
		_Handi = Handi;
		_H3Down = true;
		_NowX = _PutSeq[_SeqNo].px;
		_NowY = _PutSeq[_SeqNo].py;
		_Next = invertStone(_Now);
		_MaxSN = _SeqNo;
		setHandi(_Handi);
	}


	public void resetBoard(int Bsize, int Handi, boolean H3Down)
	{
		int i, j;
		_Mode = M_Base;
		_NumSV = 0;
		_MinSN = 0;
		_NumTag = false;
		_Now = S_Black;
		_BSize = Bsize;
		_SeqNo = 0;
		_Handi = Handi;
		_H3Down = H3Down;

		_BCS = 0;
		_WCS = 0;
		_DiedBuf.Top = 0;

		// Unused history slots get px = -1; retract refuses to step back over a slot whose px is
		// negative.
		for (i = 0; i < MaxMS; i++) {
			_PutSeq[i].px = -1;
			_PutSeq[i].py = -1;
		}
		for (i = 0; i < 20; i++) {
			for (j = 0; j < 20; j++) {
				_Board[i][j] = S_Empty;
				_MarkT[i][j] = 0;
				_MarkB[i][j] = 0;
			}
		}

		_NowX = -1;
		_NowY = -1;
		_Next = invertStone(_Now);
		_MaxSN = _SeqNo;

		for (i = 0; i < MaxMS; i++) {
			_MaxPut[i].Stone = 0;
			_MaxPut[i].px = 0;
			_MaxPut[i].py = 0;
			_MaxPut[i].dx = 0;
			_MaxPut[i].dy = 0;
		}
		_NowDied.Clear();
		setHandi(_Handi);
	}

	public int		invertStone(int		Stone)
	{	return Stone==S_Black?S_White:S_Black;
	}

	/**
	 * Valid points run from 1 to _BSize on both axes. Excluding 0 also keeps a pass, stored as px
	 * = 0, from counting as a point.
	 */
	public boolean 	isValidXY ( int x, int y)
	{	return (x>0&&x<=_BSize)&&(y>0&&y<=_BSize);
	}
	
	public boolean		isEmpty(int x, int y)
	{	return isValidXY( x, y) && _Board[y][x] == S_Empty;
	}	
	
	public int		nowHandi()
	{	return _Handi;
	}
	
	public int		nowStone()
	{	return _Now;
	}

	public boolean	isNow(int Stone)
	{	return _Now==Stone;
	}
	
	public boolean	isHandi0()
	{	return _Handi == 0;
	}

	/**
	 * Copies moves 1.._SeqNo into ms. mmoveSeq does the same up to a given count, for example
	 * _MaxSN to include moves that can still be replayed.
	 */
	public void moveSeq(TMoveSeq ms)
	{
		int i;

		ms.MaxS = _SeqNo;
		for (i = 1; i <= _SeqNo; i++) {
			ms.Move[i].X = (byte) _PutSeq[i].px;
			ms.Move[i].Y = (byte) _PutSeq[i].py;
		}
	}

	public void mmoveSeq(int MaxSN, TMoveSeq ms)
	{
		int i;

		ms.MaxS = MaxSN;
		for (i = 1; i <= MaxSN; i++) {
			ms.Move[i].X = (byte) _PutSeq[i].px;
			ms.Move[i].Y = (byte) _PutSeq[i].py;
		}
	}
	

	public int	nowSeqNo()
	{	return _SeqNo;
	}

	public int	nowMaxSN()
	{	return _MaxSN;
	}

	public void setMaxSN( int nMxSN)
	{	_MaxSN = nMxSN;
	}

	public void setNext()
	{
		if (_Now == S_Black)
			_Next = S_White;
		else
			_Next = S_Black;
	}

	/**
	 * Called after each recorded move, so after boardProcess _Next holds the colour of the stone
	 * just played.
	 */
	public void turnStone()
	{
		int	tmp = _Now;
		_Now = _Next;
		_Next = tmp;
	}

	/**
	 * Reports the latest move and, because turnStone has already run, the colour that played it.
	 */
	public void getPXPY(TBaseRec br)
	{
		br.X = _PutSeq[_SeqNo].px;
		br.Y = _PutSeq[_SeqNo].py;
		br.S = _Next;
	}
	
    public boolean equalPoint( int Seq, int x, int y)
    {
           // True only when move Seq lies within the current history (Seq <= _SeqNo) and was
           // played at (x,y).
           return (Seq <= _SeqNo) &&  _PutSeq[Seq].px==x && _PutSeq[Seq].py==y;
    }
    
	public void setMarkXY(int x, int y, int markv) {
		_MarkB[y][x] = markv;
	}

	public void removeMark(int x, int y) {
		_MarkB[y][x] = S_Empty;
	}

	public void putStone(int x, int y, int Stone) {
		_Board[y][x] = Stone;
	}

	/**
	 * Writes the current _MarkV with the stone, so _MarkV has to be prepared first by markValue or
	 * resetSeqMark.
	 */
	public void putNMark(int x, int y, int stone) {
		_Board[y][x] = stone;
		setMarkXY(x, y, _MarkV);
	}

	public void removeXY(int x, int y) {
		_MarkB[y][x] = 0;
		_Board[y][x] = S_Empty;
	}

	/**
	 * Prepares _MarkV for the stone about to be placed. Outside M_Back with numbering off, the
	 * previous move's positive mark is cleared so that only the new stone carries mvCurrent. With
	 * numbering on, the new stone gets its move number: with _MinSN = 1, _NumSV = 1 and _SeqNo = 4
	 * the next stone shows (4-1)+1+1 = 5. In M_Back mode _MarkV is left as it is.
	 */
	public void markValue ()
	{
		TMoveRec	mrOPut;
		if ( _Mode == M_Back || !_NumTag )
		{
			if ( _Mode != M_Back )
			{
				mrOPut = _PutSeq[_SeqNo];
				if ( mrOPut.px > 0 && _MarkB[mrOPut.py][mrOPut.px] > 0)
        		{
              		if ( _NumTag )
              			_MarkB[mrOPut.py][mrOPut.px] = (_SeqNo - _MinSN) + _NumSV;
              		else
              			_MarkB[mrOPut.py][mrOPut.px] = 0;
              		if ( _Mode != M_Back )
            			_MarkB[mrOPut.py][mrOPut.px] = _MarkB[mrOPut.py][mrOPut.px];
              	}
                    _MarkV = mvCurrent;
			}
		}
		else
		{
			_MarkV = (_SeqNo - _MinSN) + _NumSV + 1;
		}
	}
	

	/**
	 * Finds the latest move at (x,y) after _MinSN and sets _MarkV to its shown number k - _MinSN +
	 * _NumSV, or to 0 when there is no such move. retract uses it to renumber the stones it puts
	 * back.
	 */
	public void resetSeqMark(int x, int y) {
		_MarkV = 0;
		for (int k = _SeqNo; k > _MinSN && _MarkV == 0; k--) {
			if (_PutSeq[k].px == x && _PutSeq[k].py == y) {
				_MarkV = k - _MinSN + _NumSV;
			}
		}
	}

	/**
	 * 0 and 1 map to their own localized strings, and 2 to 9 map to the count followed by a
	 * localized suffix. Any other value, including a negative one, maps to "13" with the same
	 * suffix.
	 */
	public String handiString(int hndi) {
		String _out = "";
		if (hndi == 0)
			_out = CUtils.localString(R.string.RUL_HANDI_0, "호선");

		else if (hndi == 1)
			_out = CUtils.localString(R.string.RUL_HANDI_1, "정선");

		else if (hndi >= 1 && hndi <= 9) {
			_out = hndi + CUtils.localString(R.string.INF_HADNI_2, "점 접바둑");

		} else {
			_out = "13" + CUtils.localString(R.string.INF_HADNI_2, "점 접바둑");
		}
		return _out;
	}

	/**
	 * Handicaps 2 to 19 on 19, 13 or 9 line boards give White the first move and place black
	 * stones on star points; any other size or count changes nothing. The stones go straight onto
	 * _Board, not into the history. Counts of 10 and more add four stones only on 19 lines; on 13
	 * and 9 lines a count above 9 places eight stones.
	 */
	public void setHandi(int h) {
		_Handi = h;
		if (_Handi > 1 && _Handi < 20) {
			if (_BSize == 19) {
				_MarkV = 0;
				if (_Handi >= 2)
					turnStone();
				if (_Handi >= 2) {
					putStone(16, 4, S_Black);
					putStone(4, 16, S_Black);
				}
				// _H3Down picks the corner for the third stone, and the fourth goes to the other
				// corner. For example, handicap 3 on 19 lines with _H3Down puts stones at (16,4),
				// (4,16) and (16,16).
				if (_Handi >= 3) {
					if (_H3Down)
						putStone(16, 16, S_Black);
					else
						putStone(4, 4, S_Black);
				}
				if (_Handi >= 4) {
					if (_H3Down)
						putStone(4, 4, S_Black);
					else
						putStone(16, 16, S_Black);
				}
				// Only the odd counts 5, 7 and 9 add the centre point.
				if (_Handi == 5 || _Handi == 7 || _Handi == 9)
					putStone(10, 10, S_Black);
				if (_Handi >= 6) {
					putStone(4, 10, S_Black);
					putStone(16, 10, S_Black);
				}
				if (_Handi >= 8) {
					putStone(10, 4, S_Black);
					putStone(10, 16, S_Black);
				}
				if (_Handi >= 10) {
					putStone(7, 7, S_Black);
					putStone(7, 13, S_Black);
					putStone(13, 7, S_Black);
					putStone(13, 13, S_Black);
				}
			} else if (_BSize == 13) {
				_MarkV = 0;
				if (_Handi >= 2)
					turnStone();
				if (_Handi >= 2) {
					putStone(10, 4, S_Black);
					putStone(4, 10, S_Black);
				}
				if (_Handi >= 3) {
					if (_H3Down)
						putStone(10, 10, S_Black);
					else
						putStone(4, 4, S_Black);
				}
				if (_Handi >= 4) {
					if (_H3Down)
						putStone(4, 4, S_Black);
					else
						putStone(10, 10, S_Black);
				}
				if (_Handi == 5 || _Handi == 7 || _Handi == 9)
					putStone(7, 7, S_Black);
				if (_Handi >= 6) {
					putStone(4, 7, S_Black);
					putStone(10, 7, S_Black);
				}
				if (_Handi >= 8) {
					putStone(7, 4, S_Black);
					putStone(7, 10, S_Black);
				}
			} else if (_BSize == 9) {
				_MarkV = 0;
				if (_Handi >= 2)
					turnStone();
				if (_Handi >= 2) {
					putStone(7, 3, S_Black);
					putStone(3, 7, S_Black);
				}
				if (_Handi >= 3) {
					if (_H3Down)
						putStone(7, 7, S_Black);
					else
						putStone(3, 3, S_Black);
				}
				if (_Handi >= 4) {
					if (_H3Down)
						putStone(3, 3, S_Black);
					else
						putStone(7, 7, S_Black);
				}
				if (_Handi == 5 || _Handi == 7 || _Handi == 9)
					putStone(5, 5, S_Black);
				if (_Handi >= 6) {
					putStone(3, 5, S_Black);
					putStone(7, 5, S_Black);
				}
				if (_Handi >= 8) {
					putStone(5, 3, S_Black);
					putStone(5, 7, S_Black);
				}
			}
		}
	}

	public void setMode(int v) {
		_Mode = v;
	}

	/**
	 * Only has an effect in M_Back mode; in other modes the call is ignored, as it is in setSeqNo.
	 */
	public void setNow(int Value) {
		if (_Mode == M_Back) {
			_Now = Value;
			setNext();
		}
	}

	public void setSeqNo(int Value) {
		if (_Mode == M_Back) 
			_SeqNo = Value;
	}

	/**
	 * Advances _SeqNo and stores _NowX/_NowY, the lone captured stone _DieX/_DieY and the colour
	 * _Now, so it has to run before turnStone. It overwrites the slot, which is how progress
	 * re-records a replayed move.
	 */
	public void addPutSeq() 
	{
		_SeqNo++;
		_PutSeq[_SeqNo].px = (byte) _NowX;
		_PutSeq[_SeqNo].py = (byte) _NowY;
		_PutSeq[_SeqNo].dx = (byte) _DieX;
		_PutSeq[_SeqNo].dy = (byte) _DieY;
		_PutSeq[_SeqNo].Stone = _Now;
	}

	public void setOnPlay() 
	{	_nPreD = 0;
		_OnPlay = false;
	}



	/**
	 * Removes every stone killPut left in _NowDied, credits them to the side to move and logs each
	 * one in _DiedBuf tagged with the current _SeqNo. It has to run before addPutSeq so that the
	 * tag equals the sequence number retract steps back to.
	 */
	public void diedStone() {
		Point pp = new Point();

		if (_NowDied.Top() > 0) {
			if (_Now == S_Black)
				_BCS += _NowDied.Top();
			else
				_WCS += _NowDied.Top();

			while (_NowDied.Top() > 0) {
				{
					_NowDied.PopXY(pp);
					_DiedBuf.Top++;
					_DiedBuf.Info[_DiedBuf.Top].X = pp.x;
					_DiedBuf.Info[_DiedBuf.Top].Y = pp.y;
					_DiedBuf.Info[_DiedBuf.Top].S = _SeqNo;
				}
				removeXY(pp.x, pp.y);
			}
		}
	}

	/**
	 * Ko test. The move is refused when the previous move was played on the single stone now being
	 * captured, and that previous move had itself captured one stone on the point now being
	 * played.
	 */
	public boolean repeated()
	{
		return (_PutSeq[_SeqNo].px == _DieX) &&
			(_PutSeq[_SeqNo].py == _DieY) &&
			(_PutSeq[_SeqNo].dx == _NowX) &&
			(_PutSeq[_SeqNo].dy == _NowY);
	};
		

	
	/**
	 * Flood-fills the group of _Now that holds the new stone on a scratch copy of the board, which
	 * must already contain that stone. Returns false as soon as an empty point is reached, and
	 * true when the group has no liberty. Visited stones become S_Check so each one is expanded
	 * only once.
	 */
	public boolean suicide()
	{
		Point pp = new Point();
		boolean bResult = true;
		TStack Stack = new TStack();

		int	x=0, y=0;
		int[][] CheckB = new int[20][20];
		for (int j = 0; j < 20; j++) {
			for (int i = 0; i < 20; i++)
				CheckB[j][i] = _Board[j][i];
		}

		Stack.Clear();
		Stack.PushXY(_NowX, _NowY);
		while (bResult && Stack.Top() > 0) {
			{
				Stack.PopXY( pp );
				x = pp.x;
				y = pp.y;
			}
			if (CheckB[y][x] == S_Empty)
				bResult = false;
			else if (CheckB[y][x] == _Now) {
				CheckB[y][x] = S_Check;
				if (y - 1 > 0)
					Stack.PushXY(x, y - 1);
				if (x - 1 > 0)
					Stack.PushXY(x - 1, y);
				if (y + 1 <= _BSize)
					Stack.PushXY(x, y + 1);
				if (x + 1 <= _BSize)
					Stack.PushXY(x + 1, y);
			}
		}

		return bResult;
	}

	/**
	 * For each of the four neighbours of (_NowX,_NowY) that holds an opponent stone, flood-fills
	 * that group on a scratch copy. A group that reaches no empty point is pushed onto _NowDied.
	 * Returns whether anything was captured.
	 */
	public boolean 	killPut() {

		TStack	cDied=new TStack();
		TStack	Stack=new TStack();
		int[][] CheckB = new int[20][20];
		int		x=0, y=0;

		for (int j = 0; j < 20; j++) {
			for (int i = 0; i < 20; i++)
				CheckB[j][i] = _Board[j][i];
		}
		Point pp = new Point();

		for (int k = 1; k <= 4; k++) { // Left, Right, Up, Down
			if (k == 1) {
				x = _NowX - 1;
				y = _NowY;
			} else if (k == 2) {
				x = _NowX + 1;
				y = _NowY;
			} else if (k == 3) {
				x = _NowX;
				y = _NowY - 1;
			} else if (k == 4) {
				x = _NowX;
				y = _NowY + 1;
			}
			if (isValidXY(x, y) && CheckB[y][x] == _Next) 
			{
				boolean bNoEsc = true;
				cDied.Clear();
				Stack.Clear();
				Stack.PushXY(x, y);
				while (bNoEsc && Stack.Top() > 0) {
					{
						Stack.PopXY( pp );
						x = pp.x;
						y = pp.y;
					}
					if (CheckB[y][x] == S_Empty)
						bNoEsc = false;
					else if (CheckB[y][x] == _Next) {
						cDied.PushXY(x, y);
						// Marking S_Check makes a second neighbour in the same dead group fail the
						// colour test above, so its stones are not queued twice.
						CheckB[y][x] = S_Check;
						if (y - 1 > 0)
							Stack.PushXY(x, y - 1);
						if (x - 1 > 0)
							Stack.PushXY(x - 1, y);
						if (y + 1 <= _BSize)
							Stack.PushXY(x, y + 1);
						if (x + 1 <= _BSize)
							Stack.PushXY(x + 1, y);
					}
				}
				while (cDied.Top() > 0) {
					{
						cDied.PopXY( pp );
						x = pp.x;
						y = pp.y;
					}
					// A group that reaches a liberty is rewritten as empty in the scratch copy, so
					// a later neighbour in the same group finds that liberty at once.
					if (bNoEsc)
						_NowDied.PushXY(x, y);
					else
						CheckB[y][x] = S_Empty;
				}
			}
		}

		return _NowDied.Top() != 0;
	}

	/**
	 * Places the stone on the real board only while the checks run and then removes it. Afterwards
	 * _NowDied holds the stones the move would capture, and _DieX/_DieY is set when exactly one of
	 * them dies. A capturing move is legal unless it retakes a ko; a move that captures nothing is
	 * legal unless its group has no liberty.
	 */
	public boolean	canPut()
	{
		boolean	bResult = false;
		if (isEmpty(_NowX, _NowY)) { // not putted
			bResult = true;
			_Board[_NowY][_NowX] = _Now;
			if (killPut()) {
				if (_NowDied.Top() == 1) {
					_DieX = _NowDied.TopX();
					_DieY = _NowDied.TopY();
					if (repeated())
						bResult = false;
					else
						bResult = true;
				}
			} else if (suicide())
				bResult = false;
			else
				bResult = true;

			_Board[_NowY][_NowX] = S_Empty;
		}
		return bResult;
	}

	/**
	 * Tests a point and discards its captures. Unlike canPutXY, it leaves _NowX/_NowY on the
	 * tested point and does not reset _DieX/_DieY.
	 */
	public boolean validPut(int x, int y) 
	{	boolean	res;
		_NowDied.Clear ( );
		_NowX = x;
		_NowY = y;
		res = canPut();
		_NowDied.Clear ( );

		return res;
	}

	// Marks: 650 = area of black, 651 = area of white, 652 = neutral
	public int setDeadStone(int X, int Y, boolean Clear, Point pt) {
		// Toggles dead-stone marks around (X,Y). If the point already carries 650, 651 or 652 the
		// marks are cleared; otherwise a black stone gets 651, a white stone 650 and an empty
		// point 652. Returns -1 for an invalid point, 1 when marks were written and 0 otherwise.
		// pt receives the collected point with the smallest x, then the smallest y.
		Point pp = new Point();
		TStack cDied = new TStack();
		TStack Stack = new TStack();
	
		int sx=0, sy=0;
		boolean f2ch = false;

		if (isValidXY(X, Y)) {
			if (_MarkB[Y][X] == 650 || _MarkB[Y][X] == 651
					|| _MarkB[Y][X] == 652) {
				_MarkV = S_Empty;
			} else {
				if (_Board[Y][X] == S_Black)
					_MarkV = 651;
				else if (_Board[Y][X] == S_White)
					_MarkV = 650;
				else
					_MarkV = 652;
			}
			int[][] CheckB = new int[20][20];
			int Ts = _Board[Y][X];
			for (int j = 0; j < 20; j++) {
				for (int i = 0; i < 20; i++)
					CheckB[j][i] = _Board[j][i];
			}
			cDied.Initialize();
			Stack.Initialize();
			int x = X, y = Y;
			// The fill spreads through points of the clicked colour Ts and through empty points,
			// so stones of one colour joined only across empty space are marked together. Only
			// points equal to Ts are collected, which for an empty Ts is the whole empty region.
			if (CheckB[y][x] == Ts || CheckB[y][x] == S_Empty) {
				Stack.PushXY(x, y);
				if (CheckB[y][x] == Ts)
					cDied.PushXY(x, y);
			}
			// Each inspected point becomes S_Check whether or not it matched, so no point is
			// examined twice.
			CheckB[y][x] = S_Check;
			while (Stack.Top() > 0) {
				{
					Stack.PopXY( pp );
					x = pp.x;
					y = pp.y;
				}
				int xx, yy;
				if (y - 1 > 0) {
					xx = x;
					yy = y - 1;
					if (CheckB[yy][xx] == Ts || CheckB[yy][xx] == S_Empty) {
						Stack.PushXY(xx, yy);
						if (CheckB[yy][xx] == Ts)
							cDied.PushXY(xx, yy);
					}
					CheckB[yy][xx] = S_Check;
				}
				if (x - 1 > 0) // Left
				{
					xx = x - 1;
					yy = y;
					if (CheckB[yy][xx] == Ts || CheckB[yy][xx] == S_Empty) {
						Stack.PushXY(xx, yy);
						if (CheckB[yy][xx] == Ts)
							cDied.PushXY(xx, yy);
					}
					CheckB[yy][xx] = S_Check;
				}
				if (y + 1 <= _BSize) // Down
				{
					xx = x;
					yy = y + 1;
					if (CheckB[yy][xx] == Ts || CheckB[yy][xx] == S_Empty) {
						Stack.PushXY(xx, yy);
						if (CheckB[yy][xx] == Ts)
							cDied.PushXY(xx, yy);
					}
					CheckB[yy][xx] = S_Check;
				}
				if (x + 1 <= _BSize) // Right
				{
					xx = x + 1;
					yy = y;
					if (CheckB[yy][xx] == Ts || CheckB[yy][xx] == S_Empty) {
						Stack.PushXY(xx, yy);
						if (CheckB[yy][xx] == Ts)
							cDied.PushXY(xx, yy);
					}
					CheckB[yy][xx] = S_Check;
				}
			}
			sx = sy = 0;
			while (cDied.Top() > 0) {
				if (_MarkV != S_Empty)
					f2ch = true;
				{
					cDied.PopXY( pp );
					x = pp.x;
					y = pp.y;
				}

				// sx == 0 means no point has been seen yet, since valid coordinates start at 1.
				if ( sx==0 && sy==0 )
				{	sx = x;
					sy = y;
				}
				else
				{	if ( x < sx )
					{	sx = x;
						sy = y;
					}
					else if ( x == sx )
					{	if ( y < sy )
						{	sx = x;
							sy = y;
							}

					}
				}

				_MarkB[y][x] = _MarkV;
				// With Clear set, removing the marks also removes the stone and credits it as a
				// capture to the other side: a black stone raises _WCS.
				if (Clear && _MarkV == S_Empty) {
					if (_Board[y][x] == S_Black)
						_WCS++;
					else
						_BCS++;
					_Board[y][x] = 0;
				}
			}

			if ( sx > 0 && sy > 0 && pt != null )
			{	pt.y = sy;
				pt.x = sx;
			}
					
			return f2ch ? 1 : 0;
		} else
			return -1;
	}

	/**
	 * Writes the score into pi: x is Black's captures plus Black's territory, and y is the same
	 * for White. _MarkT is rebuilt with 650 or 651 for each counted point.
	 */
	public void getEvalResult(Point pi) {
		Point pp;

		TStack Stack;
		TStack Evaled;
		Stack = new TStack();
		Evaled = new TStack();

		int _BI = 0, _WI = 0;
		int X, Y;
		boolean WOn, BOn;

		int[][] CheckB = new int[20][20];
		int[][] StackB = new int[20][20];
		for (int j = 0; j < 20; j++) {
			for (int i = 0; i < 20; i++)
				CheckB[j][i] = _Board[j][i];
		}

		for (int j = 0; j < 20; j++) {
			for (int i = 0; i < 20; i++) {
				_MarkT[j][i] = 0;
			}
		}
		pp = new Point();
		// Seeds are empty points that are not marked neutral and have not been reached by an
		// earlier fill. CheckB is shared across seeds while StackB is per seed, so each region is
		// counted once.
		for ( int i=1; i<=_BSize; i++ )
			for ( int j=1; j<=_BSize; j++ )
				if (_MarkB[i][j] != 652
						&& CheckB[i][j] == S_Empty
						&& (_Board[i][j] == S_Empty
								|| _MarkB[i][j] == 650
								|| _MarkB[i][j] == 651 || _MarkB[i][j] == 652)) {
					WOn = BOn = false;
					Stack.Initialize();
					Evaled.Initialize();

					for (int jj = 0; jj < 20; jj++) {
						for (int ii = 0; ii < 20; ii++) {
							StackB[jj][ii] = 0;
						}
					}
					int x = j;
					int y = i;
					// The region grows through empty points and through stones marked dead
					// (650/651). A neutral point joins it but sets both flags, and unmarked stones
					// on the border only record which colours touch it.
					if (StackB[y][x] == 0) {
						if (_MarkB[y][x] == 652) {
							BOn = WOn = true;
							StackB[y][x] = S_Check;
							Stack.PushXY(x, y);
							Evaled.PushXY(x, y);
						} else if (_Board[y][x] == S_Empty
								|| _MarkB[y][x] == 650
								|| _MarkB[y][x] == 651) {
							StackB[y][x] = S_Check;
							Stack.PushXY(x, y);
							Evaled.PushXY(x, y);
						} else if (_Board[y][x] == S_Black && (_MarkB[y][x] < 650
								|| _MarkB[y][x] > 651))
							BOn = true;
						else if (_Board[y][x] == S_White && (_MarkB[y][x] < 650
								|| _MarkB[y][x] > 651))
							WOn = true;
						CheckB[y][x] = S_Check;
					}
					while (Stack.Top() > 0) {
						{
							Stack.PopXY( pp );
							X = pp.x;
							Y = pp.y;
						}

						if (Y - 1 > 0) {
							x = X;
							y = Y - 1;
							if (StackB[y][x] == 0) {
								if (_MarkB[y][x] == 652) {
									BOn = WOn = true;
									StackB[y][x] = S_Check;
									Stack.PushXY(x, y);
									Evaled.PushXY(x, y);
								} else if (_Board[y][x] == 0
										|| _MarkB[y][x] == 650
										|| _MarkB[y][x] == 651) {
									StackB[y][x] = S_Check;
									Stack.PushXY(x, y);
									Evaled.PushXY(x, y);
								} else if (_Board[y][x] == S_Black && (_MarkB[y][x] < 650
										|| _MarkB[y][x] > 651))
									BOn = true;
								else if (_Board[y][x] == S_White && (_MarkB[y][x] < 650
										|| _MarkB[y][x] > 651))
									WOn = true;
								CheckB[y][x] = S_Check;
							}
						}
						if (X - 1 > 0)
						// Left
						{
							x = X - 1;
							y = Y;
							if (StackB[y][x] == 0) {
								if (_MarkB[y][x] == 652) {
									BOn = WOn = true;
									StackB[y][x] = S_Check;
									Stack.PushXY(x, y);
									Evaled.PushXY(x, y);
								} else if (_Board[y][x] == S_Empty
										|| _MarkB[y][x] == 650
										|| _MarkB[y][x] == 651) {
									StackB[y][x] = S_Check;
									Stack.PushXY(x, y);
									Evaled.PushXY(x, y);
								} else if (_Board[y][x] == S_Black && (_MarkB[y][x] < 650
										|| _MarkB[y][x] > 651))
									BOn = true;
								else if (_Board[y][x] == S_White && (_MarkB[y][x] < 650
										|| _MarkB[y][x] > 651))
									WOn = true;
								CheckB[y][x] = S_Check;
							}
						}
						if (Y + 1 <= _BSize)
						// Down
						{
							x = X;
							y = Y + 1;
							if (StackB[y][x] == 0) {
								if (_MarkB[y][x] == 652) {
									BOn = WOn = true;
									StackB[y][x] = S_Check;
									Stack.PushXY(x, y);
									Evaled.PushXY(x, y);
								} else if (_Board[y][x] == S_Empty
										|| _MarkB[y][x] == 650
										|| _MarkB[y][x] == 651) {
									StackB[y][x] = S_Check;
									Stack.PushXY(x, y);
									Evaled.PushXY(x, y);
								} else if (_Board[y][x] == S_Black && (_MarkB[y][x] < 650
										|| _MarkB[y][x] > 651))
									BOn = true;
								else if (_Board[y][x] == S_White && (_MarkB[y][x] < 650
										|| _MarkB[y][x] > 651))
									WOn = true;
								CheckB[y][x] = S_Check;
							}
						}
						if (X + 1 <= _BSize)
						// Right
						{
							x = X + 1;
							y = Y;
							if (StackB[y][x] == 0) {
								if (_MarkB[y][x] == 652) {
									BOn = WOn = true;
									StackB[y][x] = S_Check;
									Stack.PushXY(x, y);
									Evaled.PushXY(x, y);
								} else if (_Board[y][x] == S_Empty
										|| _MarkB[y][x] == 650
										|| _MarkB[y][x] == 651) {
									StackB[y][x] = S_Check;
									Stack.PushXY(x, y);
									Evaled.PushXY(x, y);
								} else if (_Board[y][x] == S_Black && (_MarkB[y][x] < 650
										|| _MarkB[y][x] > 651))
									BOn = true;
								else if (_Board[y][x] == S_White && (_MarkB[y][x] < 650
										|| _MarkB[y][x] > 651))
									WOn = true;
								CheckB[y][x] = S_Check;
							}
						}
					}
					// A region scores only when exactly one colour touches it. Each point is worth
					// 1 and a dead opponent stone inside earns one more: two empty points and one
					// dead white stone bordered only by black add 2 + 2 = 4 to Black.
					if (!WOn || !BOn) {
						if (WOn || BOn) {
							while (Evaled.Top() > 0) {
								Evaled.PopXY( pp );
								X = pp.x;
								Y = pp.y;
								if (BOn) {
									_BI++;
									if (_Board[Y][X] == S_White)
										_BI++;
									_MarkT[Y][X] = 650;
								} else if (WOn) {
									_WI++;
									if (_Board[Y][X] == S_Black)
										_WI++;
									_MarkT[Y][X] = 651;
								}
							}
						}
					}
				}
		pi.x = _BCS + _BI;
		pi.y = _WCS + _WI;
	}

 	/**
 	 * Runs the same test as boardProcess but restores _NowX/_NowY afterwards; _NowDied is left
 	 * holding the stones the move would capture.
 	 */
 	public	boolean canPutXY(int x, int y)
 	{
		int	ox = _NowX;
		int	oy = _NowY;
		_DieX = 0;
		_DieY = 0;
		_NowX = x;
		_NowY = y;
		_NowDied.Clear();
		
		
		boolean res = canPut();
		_NowX = ox;
		_NowY = oy;
		return res;
	}

	/**
	 * The game ends after two passes in a row, that is, when the last two history entries both
	 * have px <= 0 (passMove records 0).
	 */
	public boolean gameEnd() {
		return (_SeqNo > 1) && (_PutSeq[_SeqNo].px <= 0)
				&& (_PutSeq[_SeqNo - 1].px <= 0);
	}

	/**
	 * Plays a move for _Now at (x,y). When the move is legal the order is fixed: markValue,
	 * drawing if visible, diedStone, addPutSeq, then turnStone. In M_Back mode an illegal point on
	 * the board is still recorded and drawn, without captures. In every case _MaxSN becomes
	 * _SeqNo, which discards moves that progress could have replayed.
	 */
	public void boardProcess(boolean play, int x, int y, boolean visible) {
		_OnPlay = play;
		_DieX = 0;
		_DieY = 0;
		_NowX = x;
		_NowY = y;
		_NowDied.Clear();
		if (canPut()) {
			_nPreD = _NowDied.Top();
			if (_MinSN > _SeqNo)
				_MinSN = _SeqNo;
			markValue();
			if (visible)
				putNMark(x, y, _Now);
			diedStone();
			addPutSeq();
			turnStone();
		} else if (_Mode == M_Back) {
			if (isValidXY(x, y)) {
				addPutSeq();
				if (visible)
					putStone(x, y, _Now);
				turnStone();
			}
		}
		_MaxSN = _SeqNo;
		_NowDied.Clear();
	}

	/**
	 * Replays the next stored move and returns true whenever one exists. A stored px of 0 replays
	 * as a pass. A stored move that is now illegal is not played and _SeqNo does not advance, but
	 * true is still returned.
	 */
	public boolean progress() {
		boolean result = false;
		if (_SeqNo < _MaxSN) {
			result = true;
			if (_PutSeq[_SeqNo + 1].px == 0)
				passMove();
			else {
				_DieX = 0;
				_DieY = 0;
				_NowX = _PutSeq[_SeqNo + 1].px;
				_NowY = _PutSeq[_SeqNo + 1].py;
				_NowDied.Clear();
				if (canPut()) {
					markValue();
					putNMark(_NowX, _NowY, _Now);
					diedStone();
					addPutSeq();
					turnStone();
				}
			}
		}
		return result;
	}

	/**
	 * Records a pass as point (0,0) and hands the turn over; _MaxSN is left unchanged, so later
	 * stored moves stay replayable.
	 */
	public void passMove() {
		_NowX = 0;
		_NowY = 0;
		_DieX = 0;
		_DieY = 0;
		markValue();
		addPutSeq();
		turnStone();
	}

	/**
	 * Undoes the latest move. _SeqNo is decremented first, so the log entries to restore are those
	 * tagged with the new _SeqNo, matching the tag diedStone wrote. Restored stones belong to
	 * _Now, the side the undone move was played against, and their count is taken back from the
	 * undone mover's captures. Undoing a pass only decrements and swaps sides.
	 */
	public void retract() {
		if (_SeqNo > 0)
			if (_PutSeq[_SeqNo].px >= 0) {
				_NowX = _PutSeq[_SeqNo].px;
				_NowY = _PutSeq[_SeqNo].py;
				_SeqNo--;
				if (_NowX > 0) {
					int kn = 0;
					removeXY(_NowX, _NowY);
					while (_DiedBuf.Top > 0
							&& _DiedBuf.Info[_DiedBuf.Top].S == _SeqNo) {
						kn++;
						int kx = _DiedBuf.Info[_DiedBuf.Top].X;
						int ky = _DiedBuf.Info[_DiedBuf.Top].Y;
						_DiedBuf.Top--;

						// Restored stones get their move number back when numbering is on, and no
						// mark otherwise.
						if ( _Mode != M_Back && _NumTag )
							resetSeqMark(kx, ky);
						else
							_MarkV = S_Empty;
						putNMark( kx, ky, _Now);
					}
					if (_Now == S_Black)
						_WCS -= kn;
					else
						_BCS -= kn;
				}
				turnStone();

				_NowX = _PutSeq[_SeqNo].px;
				_NowY = _PutSeq[_SeqNo].py;

				// With numbering off, the move that is now last gets the mvCurrent marker again.
				if ( _Mode != M_Back && !_NumTag )
				{	if (  _NowX > 0 )
						setMarkXY( _NowX, _NowY, mvCurrent );
				}
			}
	}

	public void setNumBase(TNumInfo nb) {
		_NumSV = nb.NumSV;
		_MinSN = nb.MinSN;
		_NumTag = nb.NumTag;
	}

	public void setNumTag(boolean t) {
		_NumTag = t;
	}

	public boolean getNumTag() {
		return _NumTag;
	}
	
	/**
	 * Fills mb with the move number of each stone still on the board; a later move on the same
	 * point overwrites an earlier one. It also switches numbering on so that move k is shown as k.
	 */
	public void getSeqMarkB(int [][] mb)
	{
		int[][] _mb = new int[20][20];
		for (int j = 0; j < 20; j++) {
			for (int i = 0; i < 20; i++) {
				_mb[j][i] = 0;
			}
		}
		for (int i = 1; i <= _SeqNo; i++) {
			int x = _PutSeq[i].px;
			int y = _PutSeq[i].py;
			if (x > 0 && _Board[y][x] != S_Empty)
				_mb[y][x] = i;
		}
		for (int j = 0; j < 20; j++) {
			for (int i = 0; i < 20; i++) {
				mb[j][i] = _mb[j][i];
			}
		}
		_NumSV = 1;
		_MinSN = 1;
		_NumTag = true;
	}

	/**
	 * Like getSeqMarkB but numbers from Base, so move 1 shows Base; with Base = 10, move 3 shows
	 * 12. The loop stops before _SeqNo, so the latest move gets no number here.
	 */
	public void getSeqMarkBBase(int Base, int [][] mb)
	{
		int[][] _mb = new int[20][20];
		for (int j = 0; j < 20; j++) {
			for (int i = 0; i < 20; i++) {
				_mb[j][i] = 0;
			}
		}

		for (int i = 1; i < _SeqNo; i++) {
			int x = _PutSeq[i].px;
			int y = _PutSeq[i].py;
			if (x > 0 && _Board[y][x] != S_Empty)
				_mb[y][x] = i+Base-1;
		}
		for (int j = 0; j < 20; j++) {
			for (int i = 0; i < 20; i++) {
				mb[j][i] = _mb[j][i];
			}
		}
		_NumSV = Base;
		_MinSN = 1;
		_NumTag = true;
	}
	
	/**
	 * Returns the latest move played at (x,y), or 0 when there is none.
	 */
	public int getDStoneSeqNo( int x, int y)
	{
		for ( int nSqNo=_SeqNo; nSqNo>0; nSqNo-- )
			if ( _PutSeq[nSqNo].px==x && _PutSeq[nSqNo].py==y )
				return nSqNo;
		return 0;
	}

	/**
	 * Off-board points read as S_Empty.
	 */
	public int	getStone( int x, int y)
	{	int	r = isEmpty(x,y)?S_Empty:_Board[y][x];
		return r;
	}

	public void getFinalStoneInfo(TMoveRec rc, int seqno)
	{
		// A seqno of 0 or less yields an all-zero record.
		if ( seqno > 0 )
		{	rc.Stone = _PutSeq[seqno].Stone;
			rc.px = _PutSeq[seqno].px;
			rc.py = _PutSeq[seqno].py;
			rc.dx = _PutSeq[seqno].dx;
			rc.dy = _PutSeq[seqno].dy;
		}
		else
		{	rc.Stone = 0;
			rc.px = rc.py = rc.dx = rc.dy = 0;
		}
	}
	
	public boolean	canForeward ( )
	{
		return _SeqNo < _MaxSN;
	}

	public boolean	canBackward ( )
	{	return _SeqNo > 0;
	}

	public void getSasukCount(Point sp)
	{	sp.x = _BCS;
		sp.y = _WCS;
	}


	public TMoveRec[] getPutSeq()
	{	return _PutSeq;
	}


	public int[][] getBoard()
	{	return _Board;
	}


	public int getBSize()
	{	return _BSize;
	}

	/**
	 * Returns the history entry itself rather than a copy. Returns null when there is no move or
	 * when the last point carries the dead-stone mark 650 or 651.
	 */
	public TMoveRec getLastStone()
	{	TMoveRec	rec;
		if ( _SeqNo > 0)
		{	rec = _PutSeq[_SeqNo];
			int val = _MarkB[rec.py][rec.px];
			if ( val == 650 || val == 651 )
				rec = null;
			}
		else
			rec = null;
		return rec;
	}
	
	public int[][] getMarkB()
	{	return _MarkB;
	}

	public int[][] getMarkT()
	{	return _MarkT;
	}

	public void clearMarkB()
	{
		for ( int j = 0; j < 20; j++ )
			for ( int i = 0; i < 20; i++ )
				_MarkB[j][i] = 0;
	}
	
	public int getMarkV( int x, int y)
	{
	    return _MarkB[y][x];
	}

	/**
	 * Loads marks from a 0-based _BSize×_BSize array into the 1-based _MarkB, where mb's first
	 * index is the row: 1 becomes 650 (Black), 2 becomes 651 (White) and anything else 0.
	 */
	public void setGegaMarkB( byte[][] mb)
	{
	    clearMarkB ( );
	    for( int i=0;i<_BSize;i++)
	        for( int j=0;j<_BSize;j++)
	        {
	        	int v = mb[i][j];
	        	if ( v == 1 )
	        		_MarkB[i+1][j+1] = 650;
	        	else if ( v == 2 )
	        		_MarkB[i+1][j+1] = 651;
	        	else
	        		_MarkB[i+1][j+1] = 0;
	        }
	}

	
	/**
	 * Builds SGF move nodes for history entries si to ei-1, or returns null when the range is
	 * empty. Colour comes from index parity: without a handicap odd moves are Black, and with one
	 * (White moving first) odd moves are White. Adding 0x60 maps 1 to 'a', so (3,4) is written as
	 * [cd].
	 */
	public String sgfStr(int si, int ei)
	{
		byte		c;
		String _out = null;
		for ( int i=si; i<ei; i++ )
		{
			if ( _Handi > 1 ) 
			{
			    if ( i%2 == 1 )
			    	c = 'W';
			    else  
					c = 'B';
			    			    
			}
			else
			{
			    if ( i%2 == 0 )
			    	c = 'W';
			    else  
					c = 'B';
			}
			
			if ( _out == null )
				_out = String.format(";%c[%c%c]", c, _PutSeq[i].px+0x60, _PutSeq[i].py+0x60);
			else {
				_out += String.format(";%c[%c%c]", c, _PutSeq[i].px+0x60, _PutSeq[i].py+0x60);
			}
		}
		return _out;		
	}			

	/**
	 * Copies this board's state into _new, which must be an existing instance with its own arrays.
	 * _NowDied is assigned by reference, so afterwards both objects share one stack.
	 */
	public void copyTo( CBoardProc _new)
	{
		_new._Mode = _Mode;
		_new._Next = _Next;
		_new._NowX = _NowX;
		_new._NowY = _NowY;
		_new._DieX = _DieX;
		_new._DieY = _DieY;
		_new._MarkV = _MarkV;
		_new._Now = _Now;
		_new._BCS = _BCS;
		_new._WCS = _WCS;
		_new._BBCS = _BBCS;
		_new._BWCS = _BWCS;
		_new._H3Down = _H3Down;
		_new._Handi = _Handi;
	    _new._NumSV = _NumSV;
	    _new._MaxSN = _MaxSN;
	    for ( int i=0; i<MaxMS; i++ )
	    {	_new._MaxPut[i].Stone = _MaxPut[i].Stone;
	    	_new._MaxPut[i].px		= _MaxPut[i].px;
	    	_new._MaxPut[i].py		= _MaxPut[i].py;
	    	_new._MaxPut[i].dx		= _MaxPut[i].dx;
	    	_new._MaxPut[i].dy		= _MaxPut[i].dy;
	    	_new._DiedBuf.Top		= _DiedBuf.Top;
	    	_new._DiedBuf.Info[i].X= _DiedBuf.Info[i].X;
	    	_new._DiedBuf.Info[i].Y= _DiedBuf.Info[i].Y;
	    	_new._DiedBuf.Info[i].S= _DiedBuf.Info[i].S;

	    }
		for ( int j=0; j<20; j++ )
	    	for ( int i=0; i<20; i++ )
	    		_new._MarkB[j][i] = _MarkB[j][i];
	    _new._NowDied	= _NowDied;

	    _new._BSize		= _BSize;
	    _new._OnPlay	= _OnPlay;
	    _new._NumTag	= _NumTag;
	    _new._MinSN	= _MinSN;
	    _new._nPreD	= _nPreD;
	    _new._SeqNo		= _SeqNo;
	    
	    for ( int i=0; i<MaxMS; i++ )
	    {
	    	_new._PutSeq[i].Stone = _PutSeq[i].Stone;
	    	_new._PutSeq[i].px		= _PutSeq[i].px;
	    	_new._PutSeq[i].py		= _PutSeq[i].py;
	    	_new._PutSeq[i].dx		= _PutSeq[i].dx;
	    	_new._PutSeq[i].dy		= _PutSeq[i].dy;
	    }

	    for  ( int j=0; j<20; j++ )
	    	for ( int i=0; i<20; i++ )
	    	{
	    		_new._Board[j][i] = _Board[j][i];
	    		_new._MarkT[j][i] = _MarkT[j][i];
	    	}
	}
	
	public int getMinSN()
	{
		return _MinSN;
	}

	/**
	 * Encodes moves 1.._SeqNo as two capital letters each, 'A' plus the coordinate, so (3,4)
	 * becomes "DE" and a pass becomes "AA"; the result has 2*_SeqNo characters.
	 */
	public String setGibo()
	{
		byte[]	mp  = new byte[(_SeqNo+1)*2];
		for ( int i=0; i<_SeqNo; i++ )
		{
			mp[i*2] = (byte)('A'+ _PutSeq[i+1].px);
			mp[i*2+1] = (byte)('A'+ _PutSeq[i+1].py);
		}
		return (new String(mp)).substring(0, _SeqNo*2);
	}

}

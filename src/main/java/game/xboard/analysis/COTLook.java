/*
 * Reads out, on a private copy of a Go board, whether a chain with two liberties or fewer can be
 * captured by a chase that keeps it short of liberties, playing trial moves, undoing them and
 * backtracking. A point is addressed either by row and column counted from 1, on the board while
 * both are above 0 and below CNowState._LS, or by the single index (row-1)*CNowState._GS+column;
 * '-' marks an empty point and 'C' a point already visited in a scan. Auto_Kill and Put_Auto_Kill
 * load the board and sides with Init_Test_Process and then hand over to Auto. Auto plays moves
 * through Dy_CanPut, which tests capture, suicide and immediate recapture with Dy_Kill_Put,
 * Check_Capture and Dy_Suicide_Put, and undoes them with Dy_Retract. The history, capture log and
 * side to move live in the shared _Dy_ fields, so Init_Test_Process must run before any other Dy_
 * call, and each Dy_Retract undoes the newest committed move or pass.
 */
package game.xboard.analysis;

import java.util.HashMap;

public class COTLook {
    /**
     * Four diagonal neighbour indices written by S_UDLRxy into slots 1 to 4, with 0 for a
     * neighbour off the board.
     */
    CNowState.UDLR_Type _UDLR = new CNowState.UDLR_Type();
    /**
     * Working board of the trial sequence, indexed [row][column]; Dy_CanPut and Dy_Retract change
     * it in place.
     */
    CNowState.BB_Type _Dy_Board = new CNowState.BB_Type();
    /**
     * Colour to move next on _Dy_Board; _Dy_Next holds the other colour, and each committed move,
     * pass or retraction swaps the two.
     */
    char _Dy_Now;
    char _Dy_Next;
    /**
     * Points that the move being tested would capture, filled from slot 1 by Check_Capture;
     * _T_Dy_Nd counts them and Dy_Kill_Put resets that count to 0.
     */
    CNowState.XY_Type _T_Dy_Died = new CNowState.XY_Type();
    int _T_Dy_Nd;
    /**
     * Number of entries in _Dy_Died; it is incremented before each write, so slot 0 stays unused.
     */
    int _Dy_Nd;
    /**
     * Log of the stones removed by committed moves, each tagged with the history index the move
     * was made from, so Dy_Retract can put them back.
     */
    Died_Type[] _Dy_Died = new Died_Type[201];
    /**
     * Move history: slot 0 is the base entry set by Init_Test_Process, and each committed move or
     * pass fills the next slot.
     */
    Seq_Type[] _Dy_Sequence = new Seq_Type[201];
    /**
     * Index of the newest history entry, which also counts the moves and passes made since
     * Init_Test_Process.
     */
    int _Dy_Seq;
    int _Dy_XY;
    /**
     * Point of the single stone captured by the latest tried move, or 0 when it captured none or
     * several; with _Dy_XY it feeds the recapture test.
     */
    int _Dy_DXY;
    /**
     * Number of stones captured by the last committed move.
     */
    int _LPND;
    /**
     * Point of the liberty XY_LP found last; after a result of 1 it is that chain's only liberty.
     */
    int _flpXY;

    public COTLook() {
        int i;

        // Every slot is filled up front because the Dy_ methods write into the fields of these
        // objects without creating them.
        for (i = 0; i < 201; i++) {
            _Dy_Died[i] = new Died_Type();
        }
        for (i = 0; i < 201; i++) {
            _Dy_Sequence[i] = new Seq_Type();
        }
    }

    /**
     * Stores in _UDLR the indices of the four diagonal points of column x, row y: up-left,
     * up-right, down-left and down-right in slots 1 to 4. A neighbour counts only when both its
     * coordinates are above 0 and below CNowState._LS; otherwise its slot gets 0.
     */
    void S_UDLRxy(int x, int y) {
        int x1, y1, x2, y2;

        x1 = x - 1;
        y1 = y - 1;
        x2 = x + 1;
        y2 = y + 1;

        if ((x1 > 0) && (y1 > 0)) {
            _UDLR.val[1] = ((y1 - 1) * CNowState._GS) + x1;
        } else {
            _UDLR.val[1] = 0;
        }
        if ((x2 < CNowState._LS) && (y1 > 0)) {
            _UDLR.val[2] = ((y1 - 1) * CNowState._GS) + x2;
        } else {
            _UDLR.val[2] = 0;
        }
        if ((x1 > 0) && (y2 < CNowState._LS)) {
            _UDLR.val[3] = ((y2 - 1) * CNowState._GS) + x1;
        } else {
            _UDLR.val[3] = 0;
        }
        if ((x2 < CNowState._LS) && (y2 < CNowState._LS)) {
            _UDLR.val[4] = ((y2 - 1) * CNowState._GS) + x2;
        } else {
            _UDLR.val[4] = 0;
        }

    }

    /**
     * Turns a point index back into column x and row y, both from 1, and returns them under the
     * keys x and y; the incoming x and y are overwritten and serve only as locals. If _GS were 19,
     * index 22 gives x = (21 % 19) + 1 = 3 and y = (21 / 19) + 1 = 2, the inverse of (2 - 1) * 19
     * + 3.
     */
    HashMap<String, Integer> XY_to_X_Y2(int z, int x, int y) {
        x = ((z - 1) % CNowState._GS) + 1;
        y = ((z - 1) / CNowState._GS) + 1;
        HashMap<String, Integer> val = new HashMap<String, Integer>();
        val.put("x", x);
        val.put("y", y);
        return val;
    }


    /**
     * Collects the liberties of the chain at row si, column sj, working on a copy of Board, into
     * LP.val from slot 1 and returns their count; the nLP argument is discarded. A depth-first
     * stack walks the chain, marks visited points 'C' and never steps onto the colour from
     * CNowState.Ts_Os. An empty or off-board start leaves the stack empty and returns 0.
     */
    int Get_Small_LP(int si, int sj, int nLP, Small_XY_Type LP, CNowState.BB_Type Board) {
        char Os;
        int i;
        CNowState.S_Type Stack = new CNowState.S_Type();
        int Top;
        char Ts;
        CNowState.BB_Type tBoard = new CNowState.BB_Type();
        int j;

        tBoard.init(Board);
        Os = 0;
        Top = 0;
        nLP = 0;
        Ts = 45;
        if ((si > 0) && (sj > 0) && (si < CNowState._LS) && (sj < CNowState._LS)) {
            Ts = tBoard.val[si][sj];
            Os = CNowState.Ts_Os(Ts, Os);
        }
        if ((Ts != '-')) {
            Top = Top + 1;
            Stack.val[Top].i = (byte) (si);
            Stack.val[Top].j = (byte) (sj);
        }
        // The walk stops once Small_XY liberties are found, so the result is never above Small_XY;
        // a liberty is stored only while the count is below CNowState._LS.
        while ((Top > 0) && (nLP < Small_XY)) {
            i = Stack.val[Top].i;
            j = Stack.val[Top].j;
            Top = Top - 1;
            if (tBoard.val[i][j] == Ts) {
                tBoard.val[i][j] = 67;
                if ((i - 1 > 0) && (tBoard.val[i - 1][j] != Os) && (tBoard.val[i - 1][j] != 67)) {
                    Top = Top + 1;
                    ;
                    Stack.val[Top].i = (byte) (i - 1);
                    Stack.val[Top].j = (byte) (j);
                }
                if ((j - 1 > 0) && (tBoard.val[i][j - 1] != Os) && (tBoard.val[i][j - 1] != 67)) {
                    Top = Top + 1;
                    ;
                    Stack.val[Top].i = (byte) (i);
                    Stack.val[Top].j = (byte) (j - 1);
                }
                if ((i + 1 < CNowState._LS) && (tBoard.val[i + 1][j] != Os) && (tBoard.val[i + 1][j] != 67)) {
                    Top = Top + 1;
                    ;
                    Stack.val[Top].i = (byte) (i + 1);
                    Stack.val[Top].j = (byte) (j);
                }
                if ((j + 1 < CNowState._LS) && (tBoard.val[i][j + 1] != Os) && (tBoard.val[i][j + 1] != 67)) {
                    Top = Top + 1;
                    ;
                    Stack.val[Top].i = (byte) (i);
                    Stack.val[Top].j = (byte) (j + 1);
                }
            } else if (tBoard.val[i][j] == 45) {
                tBoard.val[i][j] = 67;
                if (nLP < CNowState._LS) {
                    nLP = nLP + 1;
                    LP.val[nLP] = ((i - 1) * CNowState._GS) + j;
                }
            }
        }
        return nLP;
    }

    /**
     * Counts, on a copy of Board, the liberties the chain through point XY would have with a stone
     * of colour Ts there, stopping at Max_L. If XY holds the opposing colour or lies off the board
     * nothing is searched and 0 is returned; otherwise Ts is written at XY, so an empty point is
     * scored as if it had been played there. Each liberty found overwrites _flpXY, so a result of
     * 1 leaves the sole liberty in it.
     */
    int XY_LP(int XY, int Max_L, char Ts, CNowState.BB_Type Board) {
        char Os;
        int si;
        int sj;
        int i, j;
        CNowState.S_Type Stack = new CNowState.S_Type();
        int Top;
        int nLP;
        CNowState.BB_Type tBoard = new CNowState.BB_Type();

        Os = 0;
        si = 0;
        sj = 0;
        j = 0;
        tBoard.init(Board);
        Top = 0;
        nLP = 0;
        Os = CNowState.Ts_Os(Ts, Os);
        // XY_to_X_Y2 returns the column under x, taken as sj, and the row under y, taken as si.
        HashMap<String, Integer> tmpM = XY_to_X_Y2(XY, sj, si);
        sj = tmpM.get("x");
        si = tmpM.get("y");
        i = si;
        if ((si > 0) && (sj > 0) && (si < CNowState._LS) && (sj < CNowState._LS)) {
            if (tBoard.val[si][sj] == Os) {
                Ts = 45;
            } else {
                tBoard.val[si][sj] = Ts;
            }
        } else {
            Ts = 45;
        }
        if ((Ts != 45)) {
            Top = Top + 1;
            Stack.val[Top].i = (byte) (si);
            Stack.val[Top].j = (byte) (sj);
        }
        // With a Max_L of 2, as Auto passes, the walk ends at the second liberty, which is enough
        // to tell one liberty from more.
        while ((Top > 0) && (nLP < Max_L)) {
            i = Stack.val[Top].i;
            j = Stack.val[Top].j;
            Top = Top - 1;
            if (tBoard.val[i][j] == Ts) {
                tBoard.val[i][j] = 67;
                if ((i - 1 > 0) && (tBoard.val[i - 1][j] != Os) && (tBoard.val[i - 1][j] != 67)) {
                    Top = Top + 1;
                    ;
                    Stack.val[Top].i = (byte) (i - 1);
                    Stack.val[Top].j = (byte) (j);
                }
                if ((j - 1 > 0) && (tBoard.val[i][j - 1] != Os) && (tBoard.val[i][j - 1] != 67)) {
                    Top = Top + 1;
                    ;
                    Stack.val[Top].i = (byte) (i);
                    Stack.val[Top].j = (byte) (j - 1);
                }
                if ((i + 1 < CNowState._LS) && (tBoard.val[i + 1][j] != Os) && (tBoard.val[i + 1][j] != 67)) {
                    Top = Top + 1;
                    ;
                    Stack.val[Top].i = (byte) (i + 1);
                    Stack.val[Top].j = (byte) (j);
                }
                if ((j + 1 < CNowState._LS) && (tBoard.val[i][j + 1] != Os) && (tBoard.val[i][j + 1] != 67)) {
                    Top = Top + 1;
                    ;
                    Stack.val[Top].i = (byte) (i);
                    Stack.val[Top].j = (byte) (j + 1);
                }
            } else if (tBoard.val[i][j] == 45) {
                tBoard.val[i][j] = 67;
                nLP = nLP + 1;
                _flpXY = ((i - 1) * CNowState._GS) + j;//最后一口气
            }
        }
        return nLP;
    }

    /**
     * Counts the separate chains of the opposing colour that touch the chain at row si, column sj,
     * storing one point of each in NB.val from slot 1 and returning the count; the nN argument is
     * discarded. The outer walk pushes every occupied, unvisited neighbour, but only points of the
     * start colour spread it further.
     */
    int Find_Neighbor(int si, int sj, int nN, CNowState.XY_Type NB, CNowState.BB_Type Board) {
        char Os = 0;
        CNowState.S_Type Stack = new CNowState.S_Type();
        int Top;
        CNowState.BB_Type tBoard = new CNowState.BB_Type();
        char Ts;
        int i, j;

        tBoard.init(Board);
        Os = 0;
        Top = 0;
        nN = 0;
        i = 0;
        Ts = 45;
        if ((si > 0) && (sj > 0) && (si < CNowState._LS) && (sj < CNowState._LS)) {
            Ts = tBoard.val[si][sj];
            Os = CNowState.Ts_Os(Ts, Os);
        }

        j = nN;
        if (Ts != 45) {
            Top = Top + 1;
            Stack.val[Top].i = (byte) (si);
            Stack.val[Top].j = (byte) (sj);
        }
        i = Top;
        while ((Top > 0)) {
            i = Stack.val[Top].i;
            j = Stack.val[Top].j;
            Top = Top - 1;
            if (tBoard.val[i][j] == Ts) {
                tBoard.val[i][j] = 67;
                if ((i - 1 > 0) && (tBoard.val[i - 1][j] != 45) && (tBoard.val[i - 1][j] != 67)) {
                    Top = Top + 1;
                    ;
                    Stack.val[Top].i = (byte) (i - 1);
                    Stack.val[Top].j = (byte) (j);
                }
                if ((j - 1 > 0) && (tBoard.val[i][j - 1] != 45) && (tBoard.val[i][j - 1] != 67)) {
                    Top = Top + 1;
                    ;
                    Stack.val[Top].i = (byte) (i);
                    Stack.val[Top].j = (byte) (j - 1);
                }
                if ((i + 1 < CNowState._LS) && (tBoard.val[i + 1][j] != 45) && (tBoard.val[i + 1][j] != 67)) {
                    Top = Top + 1;
                    ;
                    Stack.val[Top].i = (byte) (i + 1);
                    Stack.val[Top].j = (byte) (j);
                }
                if ((j + 1 < CNowState._LS) && (tBoard.val[i][j + 1] != 45) && (tBoard.val[i][j + 1] != 67)) {
                    Top = Top + 1;
                    ;
                    Stack.val[Top].i = (byte) (i);
                    Stack.val[Top].j = (byte) (j + 1);
                }
            } else if (tBoard.val[i][j] == Os) {
                CNowState.S_Type mStack = new CNowState.S_Type();
                int mTop = 1;
                mStack.val[mTop].i = (byte) (i);
                mStack.val[mTop].j = (byte) (j);
                while ((mTop > 0)) {
                    int mi = mStack.val[mTop].i;
                    int mj = mStack.val[mTop].j;
                    mTop = mTop - 1;
                    if (tBoard.val[mi][mj] == Os) {
                        tBoard.val[mi][mj] = 67;
                        if ((mi - 1 > 0) && (tBoard.val[mi - 1][mj] == Os)) {
                            mTop = mTop + 1;
                            mStack.val[mTop].i = (byte) (mi - 1);
                            mStack.val[mTop].j = (byte) (mj);
                        }
                        if ((mj - 1 > 0) && (tBoard.val[mi][mj - 1] == Os)) {
                            mTop = mTop + 1;
                            mStack.val[mTop].i = (byte) (mi);
                            mStack.val[mTop].j = (byte) (mj - 1);
                        }
                        if ((mi + 1 < CNowState._LS) && (tBoard.val[mi + 1][mj] == Os)) {
                            mTop = mTop + 1;
                            mStack.val[mTop].i = (byte) (mi + 1);
                            mStack.val[mTop].j = (byte) (mj);
                        }
                        if ((mj + 1 < CNowState._LS) && (tBoard.val[mi][mj + 1] == Os)) {
                            mTop = mTop + 1;
                            mStack.val[mTop].i = (byte) (mi);
                            mStack.val[mTop].j = (byte) (mj + 1);
                        }
                    }
                }
                nN = nN + 1;
                NB.val[nN] = ((i - 1) * CNowState._GS) + j;
            }
        }
        return nN;
    }

    void Init_Test_Process(char Now, CNowState.BB_Type Board) {
        //Now:试图落子者
        _Dy_Nd = 0;
        _Dy_Seq = 0;
        _Dy_Now = Now;
        _Dy_Board.init(Board);
        //对手
        _Dy_Next = CNowState.Ts_Os(_Dy_Now, _Dy_Next);
        _Dy_Sequence[_Dy_Seq].XY = 0;
        _Dy_Sequence[_Dy_Seq].DXY = 0;
    }

    //boolean:true-suicidal putting  false-safe putting
    boolean Dy_Suicide_Put(int x, int y, char Ts, CNowState.BB_Type CB) {
        // Walks, on a copy of CB, from row y, column x through stones of colour Ts and returns
        // false as soon as an empty point is reached; true means the chain has no liberty, so the
        // move is suicide. The caller must already have placed Ts there; otherwise the start point
        // is ignored and true comes back. Every in-board neighbour is pushed and points of other
        // colours are passed over.
        CNowState.XY_Type Died = new CNowState.XY_Type();
        int Ntd;
        CNowState.S_Type Stack = new CNowState.S_Type();
        CNowState.BB_Type tCB = new CNowState.BB_Type();
        boolean Captured_Tag;
        int y1;
        int x1;
        int Top;

        tCB.init(CB);//在副本上操作，不改动CB
        Ntd = 0;
        Top = 1;
        Stack.val[Top].i = (byte) (y);
        Stack.val[Top].j = (byte) (x);
        Captured_Tag = true;

        while (Captured_Tag && (Top > 0)) {
            y1 = Stack.val[Top].i;
            x1 = Stack.val[Top].j;
            Top = Top - 1;
            if (tCB.val[y1][x1] == '-') {
                Captured_Tag = false;
            } else if (tCB.val[y1][x1] == Ts) {
                Ntd = Ntd + 1;
                Died.val[Ntd] = ((y1 - 1) * CNowState._GS) + x1;
                tCB.val[y1][x1] = 'C';
                if (y1 - 1 > 0) {
                    Top = Top + 1;
                    Stack.val[Top].i = (byte) (y1 - 1);
                    Stack.val[Top].j = (byte) (x1);
                }
                if (x1 - 1 > 0) {
                    Top = Top + 1;
                    Stack.val[Top].i = (byte) (y1);
                    Stack.val[Top].j = (byte) (x1 - 1);
                }
                if (y1 + 1 < CNowState._LS) {
                    Top = Top + 1;
                    Stack.val[Top].i = (byte) (y1 + 1);
                    Stack.val[Top].j = (byte) (x1);
                }
                if (x1 + 1 < CNowState._LS) {
                    Top = Top + 1;
                    Stack.val[Top].i = (byte) (y1);
                    Stack.val[Top].j = (byte) (x1 + 1);
                }
            }
        }
        return Captured_Tag;
    }

    /**
     * Resets _T_Dy_Nd and runs Check_Capture for each orthogonal neighbour of row y, column x that
     * holds the opposing colour, returning true only when at least one stone would be captured.
     * Two neighbours in the same chain are both checked, but Check_Capture keeps the list free of
     * repeats.
     */
    boolean Dy_Kill_Put(int x, int y, char Ts, CNowState.BB_Type CB) {
        char Os;
        boolean z = false;
        int x1, X2, y1, Y2;

        _T_Dy_Nd = 0;
        x1 = x - 1;
        X2 = x + 1;
        y1 = y - 1;
        Y2 = y + 1;
        // The opposing colour is derived here directly: 'W' when Ts is 'B', and 'B' for any other
        // Ts.
        if (Ts == 'B') {
            Os = 'W';
        } else {
            Os = 'B';
        }

        if ((x1 > 0) && CB.val[y][x1] == Os) {
            Check_Capture(x1, y, CB, Os);
        }
        if ((X2 < CNowState._LS) && CB.val[y][X2] == Os) {
            Check_Capture(X2, y, CB, Os);
        }
        if ((y1 > 0) && CB.val[y1][x] == Os) {
            Check_Capture(x, y1, CB, Os);
        }
        if ((Y2 < CNowState._LS) && CB.val[Y2][x] == Os) {
            Check_Capture(x, Y2, CB, Os);
        }
        return _T_Dy_Nd > 0 ? true : z;
    }

    //判断提子
    void Check_Capture(int x, int y, CNowState.BB_Type CB, char Os) {
        // Walks the Os chain holding row y, column x on a copy of CB and gives up at its first
        // liberty; if none is found, each stone of the chain is appended to _T_Dy_Died unless it
        // is already listed. The repeat check scans the whole list for each stone.
        int Ntd;
        CNowState.XY_Type Died = new CNowState.XY_Type();
        CNowState.S_Type Stack = new CNowState.S_Type();
        int Top;
        CNowState.BB_Type tCB = new CNowState.BB_Type();
        boolean Captured_Tag;
        int y1, x1;
        boolean In_Tag;
        int i, j;

        tCB.init(CB);
        Ntd = 0;
        Top = 1;
        Stack.val[Top].i = (byte) (y);
        Stack.val[Top].j = (byte) (x);
        Captured_Tag = true;
        while ((Captured_Tag && (Top > 0))) {
            y1 = Stack.val[Top].i;
            x1 = Stack.val[Top].j;
            Top = Top - 1;
            if (tCB.val[y1][x1] == '-') {
                Captured_Tag = false;
            } else if (tCB.val[y1][x1] == Os) {
                Ntd = Ntd + 1;
                Died.val[Ntd] = ((y1 - 1) * CNowState._GS) + x1;

                tCB.val[y1][x1] = 'C';
                if (y1 - 1 > 0) {
                    Top = Top + 1;
                    Stack.val[Top].i = (byte) (y1 - 1);
                    Stack.val[Top].j = (byte) (x1);
                }
                if (x1 - 1 > 0) {
                    Top = Top + 1;
                    Stack.val[Top].i = (byte) (y1);
                    Stack.val[Top].j = (byte) (x1 - 1);
                }
                if (y1 + 1 < CNowState._LS) {
                    Top = Top + 1;
                    Stack.val[Top].i = (byte) (y1 + 1);
                    Stack.val[Top].j = (byte) (x1);
                }
                if (x1 + 1 < CNowState._LS) {
                    Top = Top + 1;
                    Stack.val[Top].i = (byte) (y1);
                    Stack.val[Top].j = (byte) (x1 + 1);
                }
            }
        }
        // Example: the left and right neighbours lie in one dead chain of 3 stones; the first call
        // adds 3 points, the second finds all 3 listed, leaving _T_Dy_Nd at 3.
        if (Captured_Tag) {
            i = 1;
            while (i <= Ntd) {
                j = 1;
                In_Tag = false;
                while (j <= _T_Dy_Nd) {
                    if (_T_Dy_Died.val[j] == Died.val[i]) {
                        In_Tag = true;
                    }
                    j = j + 1;
                }
                if (!In_Tag) {
                    _T_Dy_Nd = _T_Dy_Nd + 1;
                    _T_Dy_Died.val[_T_Dy_Nd] = Died.val[i];
                }
                i = i + 1;
            }
        }

    }

    /**
     * Tries a stone of colour Ts at column x, row y on _Dy_Board and, if it is legal, commits it:
     * captured stones are removed and logged, a history entry is pushed and the sides swap. It
     * refuses occupied points, suicide and a move that at once retakes the single stone that
     * captured on the previous move. A refused move leaves _Dy_Board and the history as they were.
     */
    boolean Dy_CanPut(int x, int y, char Ts) {
        boolean res;
        boolean Suicide;
        char Temp;
        int i;
        int x1, y1;

        x1 = 0;
        y1 = 0;
        if ((x < 0) || (y < 0) || (x > CNowState._LS) || (y > CNowState._LS) || (_Dy_Board.val[y][x] != '-')) {
            res = false;
        } else {
            //试下
            _Dy_Board.val[y][x] = Ts;
            // The stone is placed before the checks because both capture and suicide depend on it,
            // and lifted again before the decision so that a refused move leaves no trace.
            _Dy_DXY = 0;
            _Dy_XY = ((y - 1) * CNowState._GS) + x;
            //如果能提子
            if (Dy_Kill_Put(x, y, Ts, _Dy_Board)) {
                Suicide = false;
                // Only a single-stone capture is remembered, as only that can begin an immediate
                // recapture; capturing two or more leaves _Dy_DXY at 0.
                if (_T_Dy_Nd == 1) {
                    _Dy_DXY = _T_Dy_Died.val[1];
                }
            } else {
                //判断是否自杀
                Suicide = Dy_Suicide_Put(x, y, Ts, _Dy_Board);
            }
            //复位
            _Dy_Board.val[y][x] = '-';

            //打劫是否可下
            if (Suicide) {
                res = false;
            } else if (_Dy_XY == _Dy_Sequence[_Dy_Seq].DXY && _Dy_DXY == _Dy_Sequence[_Dy_Seq].XY) {
                res = false;
            } else {
                res = true;
                // Commit: each captured point is logged with the current _Dy_Seq before being
                // cleared, and that is the index Dy_Retract steps back to when it restores them.
                _Dy_Board.val[y][x] = Ts;
                _LPND = _T_Dy_Nd;
                if (_T_Dy_Nd > 0) {
                    i = 1;
                    while (i <= _T_Dy_Nd) {
                        _Dy_Nd = _Dy_Nd + 1;
                        _Dy_Died[_Dy_Nd].XY = _T_Dy_Died.val[i];
                        _Dy_Died[_Dy_Nd].Seq = (byte) (_Dy_Seq);
                        HashMap<String, Integer> tmpM = XY_to_X_Y2(_T_Dy_Died.val[i], x1, y1);
                        x1 = tmpM.get("x");
                        y1 = tmpM.get("y");

                        _Dy_Board.val[y1][x1] = '-';
                        i = i + 1;
                    }
                }
                // The index moves up only after logging, so a move made from index 3 has its
                // captures tagged 3 and its own entry in slot 4.
                _Dy_Seq = _Dy_Seq + 1;
                _Dy_Sequence[_Dy_Seq].XY = _Dy_XY;
                _Dy_Sequence[_Dy_Seq].DXY = _Dy_DXY;
                Temp = _Dy_Now;
                _Dy_Now = _Dy_Next;//相互对调
                _Dy_Next = Temp;
            }
        }
        return res;
    }

    /**
     * Records a pass by swapping the sides and pushing an entry with XY 500 and DXY 0; the DXY of
     * 0 keeps the next move from matching the recapture test at any point with a positive index.
     */
    void Dy_Pass() {
        char Ts;

        Ts = _Dy_Now;
        _Dy_Now = _Dy_Next;
        _Dy_Next = Ts;
        _Dy_Seq = _Dy_Seq + 1;
        _Dy_Sequence[_Dy_Seq].XY = 500;
        _Dy_Sequence[_Dy_Seq].DXY = 0;
    }

    /**
     * Undoes the newest history entry: clears its point, steps _Dy_Seq back, restores every logged
     * capture tagged with the new index, then swaps the sides back. Restored stones get the colour
     * of _Dy_Now because the committed move had swapped the sides, leaving the captured side to
     * move.
     */
    void Dy_Retract() {
        char Ts;
        int x, y;

        x = 0;
        y = 0;

        HashMap<String, Integer> tmpM = XY_to_X_Y2(_Dy_Sequence[_Dy_Seq].XY, x, y);
        x = tmpM.get("x");
        y = tmpM.get("y");
        _Dy_Seq = _Dy_Seq - 1;
        // The row test keeps the pass marker 500 off the board whenever its row, (499 / _GS) + 1,
        // exceeds _GS.
        if (y <= CNowState._GS) {
            _Dy_Board.val[y][x] = '-';
        }

        // Log entries are taken from the end while their tag equals the restored index, so
        // captures made by earlier moves stay logged.
        while (_Dy_Nd > 0 && _Dy_Died[_Dy_Nd].Seq == _Dy_Seq) {
            tmpM = XY_to_X_Y2(_Dy_Died[_Dy_Nd].XY, x, y);
            x = tmpM.get("x");
            y = tmpM.get("y");
            _Dy_Nd = _Dy_Nd - 1;
            _Dy_Board.val[y][x] = _Dy_Now;
        }
        Ts = _Dy_Now;
        _Dy_Now = _Dy_Next;
        _Dy_Next = Ts;
    }

    /**
     * Counts the empty orthogonal neighbours of point XY on _Dy_Board, 0 to 4; Auto uses it to
     * break ties between two candidate liberties.
     */
    int Simple_Empty(int XY) {
        //预设x,y值
        int i, j, n;

        i = j = n = 0;
        HashMap<String, Integer> tmpM = XY_to_X_Y2(XY, j, i);
        j = tmpM.get("x");
        i = tmpM.get("y");


        if ((i - 1 > 0) && (_Dy_Board.val[i - 1][j] == '-'))
            n++;
        if ((j - 1 > 0) && (_Dy_Board.val[i][j - 1] == '-'))
            n++;
        if ((i + 1 < CNowState._LS) && (_Dy_Board.val[i + 1][j] == '-'))
            n++;
        if ((j + 1 < CNowState._LS) && (_Dy_Board.val[i][j + 1] == '-'))
            n++;
        return n;
    }

    /**
     * Searches depth first on _Dy_Board whether the chain at row di, column dj can be captured by
     * attacker moves that leave it one liberty each time, and returns true if a capture is found.
     * A chain with more than two liberties returns false at once, one with a single liberty or
     * none returns true. Both callers leave the chain's opponent to move, and the parity of the
     * search relies on that.
     */
    boolean Auto(int di, int dj) {
        boolean res;
        int Start_Seq;
        boolean End_Tag;
        int H;
        char Ds;//该轮下子色
        //对手
        char Cs = 0;
        int i = 0, j = 0, nlp;
        Small_XY_Type LP = new Small_XY_Type();
        // Head[d] is the top index in CDQ for history index d. CDQ is one stack shared by every
        // depth, each depth's entries sitting above those of the depth that led to it, and each
        // entry's Seq names its depth.
        int[] Head = new int[401];
        CD_Type[] CDQ = new CD_Type[401];
        for (int q = 0; q < Head.length; q++) {
            CDQ[q] = new CD_Type();
        }

        res = false;
        nlp = 0;
        //获得该轮下子色
        Ds = _Dy_Board.val[di][dj];
        //获得对手
        Cs = CNowState.Ts_Os(Ds, Cs);
        if (Ds == '-') return res;
        //获得小棋形气点
        nlp = Get_Small_LP(di, dj, nlp, LP, _Dy_Board);
        if (nlp <= 1) {
            res = true;
            return res;
        }
        if (nlp == 2) {
        } else {
            return res;
        }

        H = 0;//栈顶指针
        End_Tag = false;
        Start_Seq = _Dy_Seq;
        //并不会到达
        if (nlp == 1) {
            H = H + 1;
            Head[_Dy_Seq] = H;
            CDQ[H].XY = LP.val[1];
            CDQ[H].Seq = (byte) (_Dy_Seq);
        }
        // Ordering: XY_LP scores the liberties the chain would have after extending to each point,
        // up to 5, and the higher-scoring point is pushed last so it is popped first; on a tie the
        // one with more empty neighbours comes first, and on a further tie LP.val[2]. Example:
        // scores 3 and 2 put LP.val[2] in CDQ[1], LP.val[1] in CDQ[2] and set Head to 2.
        if (nlp == 2) {
            int LP1 = XY_LP(LP.val[1], 5, Ds, _Dy_Board);
            int LP2 = XY_LP(LP.val[2], 5, Ds, _Dy_Board);
            if (LP1 > LP2) {
                H = H + 1;
                Head[_Dy_Seq] = H;
                CDQ[H].XY = LP.val[2];
                CDQ[H].Seq = (byte) (_Dy_Seq);
                H = H + 1;
                Head[_Dy_Seq] = H;
                CDQ[H].XY = LP.val[1];
                CDQ[H].Seq = (byte) (_Dy_Seq);
            } else if (LP1 < LP2) {
                H = H + 1;
                Head[_Dy_Seq] = H;
                CDQ[H].XY = LP.val[1];
                CDQ[H].Seq = (byte) (_Dy_Seq);
                H = H + 1;
                Head[_Dy_Seq] = H;
                CDQ[H].XY = LP.val[2];
                CDQ[H].Seq = (byte) (_Dy_Seq);
            } else if (Simple_Empty(LP.val[1]) > Simple_Empty(LP.val[2])) {
                H = H + 1;
                Head[_Dy_Seq] = H;
                CDQ[H].XY = LP.val[2];
                CDQ[H].Seq = (byte) (_Dy_Seq);
                H = H + 1;
                Head[_Dy_Seq] = H;
                CDQ[H].XY = LP.val[1];
                CDQ[H].Seq = (byte) (_Dy_Seq);
            } else {
                H = H + 1;
                Head[_Dy_Seq] = H;
                CDQ[H].XY = LP.val[1];
                CDQ[H].Seq = (byte) (_Dy_Seq);
                H = H + 1;
                Head[_Dy_Seq] = H;
                CDQ[H].XY = LP.val[2];
                CDQ[H].Seq = (byte) (_Dy_Seq);
            }
        }
        while (true) {
            int Put_XY = 0;
            // An entry is taken only if Head for this depth points at one tagged with this depth;
            // otherwise Put_XY stays 0 and the depth counts as exhausted.
            H = Head[_Dy_Seq];
            if (H > 0 && CDQ[H].Seq == _Dy_Seq) {
                Put_XY = CDQ[H].XY;
                CDQ[H].XY = 0;
                CDQ[H].Seq = 0;
                H = H - 1;
                Head[_Dy_Seq] = H;
            }
            // No candidate left. Depth here is _Dy_Seq minus Start_Seq, with the attacker to move
            // at even depths. At depth 0 the attacker has run out and the result stays false; at
            // depth 1 every defender reply to the attacker's first move has failed, so it is true.
            // Deeper, two retractions return to depth d-2, where the side now stuck takes its next
            // candidate.
            if (Put_XY == 0) {
                if (_Dy_Seq - Start_Seq <= 1) {
                    End_Tag = true;
                    if (_Dy_Seq - Start_Seq == 1) {
                        res = true;
                    }
                } else {
                    if ((_Dy_Seq - Start_Seq) > 0) {
                        Dy_Retract();
                    }
                    if (_Dy_Seq - Start_Seq > 0) {
                        Dy_Retract();
                    } else {
                        End_Tag = true;
                    }
                }
            } else {
                HashMap<String, Integer> tmpM = XY_to_X_Y2(Put_XY, j, i);
                j = tmpM.get("x");
                i = tmpM.get("y");
                // An illegal candidate is dropped and the loop pops the next one.
                if (Dy_CanPut(j, i, _Dy_Now)) {
                    // The start point is empty again only if this move captured the chain; two
                    // retractions undo it and the move before, reaching the defender's previous
                    // choice, or the search ends when only one move had been played.
                    if (_Dy_Board.val[di][dj] == '-') {
                        if ((_Dy_Seq - Start_Seq) > 0) {
                            Dy_Retract();
                        }
                        if (_Dy_Seq - Start_Seq > 0) {
                            Dy_Retract();
                        } else {
                            End_Tag = true;
                        }
                    } else {
                        nlp = Get_Small_LP(di, dj, nlp, LP, _Dy_Board);
                        // The defender has just moved and the attacker is to move: with one or two
                        // liberties left the attacker's candidates are pushed, ordered as at the
                        // start; with three or more the chain has escaped, so this move and the
                        // attacker's move before it are undone and the attacker tries its next
                        // candidate.
                        if (_Dy_Now == Cs) {
                            if (nlp < 3) {
                                if (nlp == 1) {
                                    H = H + 1;
                                    Head[_Dy_Seq] = H;
                                    CDQ[H].XY = LP.val[1];
                                    CDQ[H].Seq = (byte) (_Dy_Seq);
                                }
                                if (nlp == 2) {
                                    int LP1 = XY_LP(LP.val[1], 5, Ds, _Dy_Board);
                                    int LP2 = XY_LP(LP.val[2], 5, Ds, _Dy_Board);
                                    if (LP1 > LP2) {
                                        H = H + 1;
                                        Head[_Dy_Seq] = H;
                                        CDQ[H].XY = LP.val[2];
                                        CDQ[H].Seq = (byte) (_Dy_Seq);
                                        H = H + 1;
                                        Head[_Dy_Seq] = H;
                                        CDQ[H].XY = LP.val[1];
                                        CDQ[H].Seq = (byte) (_Dy_Seq);
                                    } else if (LP1 < LP2) {
                                        H = H + 1;
                                        Head[_Dy_Seq] = H;
                                        CDQ[H].XY = LP.val[1];
                                        CDQ[H].Seq = (byte) (_Dy_Seq);
                                        H = H + 1;
                                        Head[_Dy_Seq] = H;
                                        CDQ[H].XY = LP.val[2];
                                        CDQ[H].Seq = (byte) (_Dy_Seq);
                                    } else if ((Simple_Empty(LP.val[1]) > Simple_Empty(LP.val[2]))) {
                                        H = H + 1;
                                        Head[_Dy_Seq] = H;
                                        CDQ[H].XY = LP.val[2];
                                        CDQ[H].Seq = (byte) (_Dy_Seq);
                                        H = H + 1;
                                        Head[_Dy_Seq] = H;
                                        CDQ[H].XY = LP.val[1];
                                        CDQ[H].Seq = (byte) (_Dy_Seq);
                                    } else {
                                        H = H + 1;
                                        Head[_Dy_Seq] = H;
                                        CDQ[H].XY = LP.val[1];
                                        CDQ[H].Seq = (byte) (_Dy_Seq);
                                        H = H + 1;
                                        Head[_Dy_Seq] = H;
                                        CDQ[H].XY = LP.val[2];
                                        CDQ[H].Seq = (byte) (_Dy_Seq);
                                    }
                                }
                            } else {
                                if (_Dy_Seq - Start_Seq > 0) {
                                    Dy_Retract();
                                }
                                if (_Dy_Seq - Start_Seq > 0) {
                                    Dy_Retract();
                                } else {
                                    End_Tag = true;
                                }
                            }
                        } else {
                            // The attacker has just moved. With one liberty left the defender may
                            // extend there or capture a neighbouring attacker chain that has one
                            // liberty; those captures are pushed after the extension, so they are
                            // tried first. With two or more liberties the attacker's move is not a
                            // threat and is undone alone.
                            if (nlp <= 1) {
                                int nN = 0;
                                CNowState.XY_Type NB = new CNowState.XY_Type();
                                H = H + 1;
                                Head[_Dy_Seq] = H;
                                CDQ[H].XY = LP.val[1];
                                CDQ[H].Seq = (byte) (_Dy_Seq);
                                nN = Find_Neighbor(di, dj, nN, NB, _Dy_Board);
                                int k = 1;
                                while ((k <= nN)) {
                                    // A limit of 2 suffices: a result of 1 leaves that chain's
                                    // last liberty in _flpXY, the point where the defender takes
                                    // it.
                                    if (XY_LP(NB.val[k], 2, Cs, _Dy_Board) == 1) {
                                        H = H + 1;
                                        CDQ[H].XY = _flpXY;
                                        CDQ[H].Seq = (byte) (_Dy_Seq);
                                        Head[_Dy_Seq] = H;
                                    }
                                    k = k + 1;
                                }
                            } else {
                                Dy_Retract();
                            }
                        }
                    }
                }
            }
            // A depth below the start also ends the search.
            if (_Dy_Seq - Start_Seq < 0) {
                End_Tag = true;
            }
            if (End_Tag) break;
        }

        // Undoing every remaining trial move returns _Dy_Board, the history and the sides to where
        // Auto found them.
        while (_Dy_Seq > Start_Seq) {
            Dy_Retract();
        }
        return res;
    }

    /**
     * Reports whether the chain at row i, column j of Board can be captured, its opponent moving
     * first on a fresh copy.
     */
    boolean Auto_Kill(int i, int j, CNowState.BB_Type Board) {
        char Cs = 0;
        //对手处死自己
        Cs = CNowState.Ts_Os(Board.val[i][j], Cs);
        Init_Test_Process(Cs, Board);
        return Auto(i, j);
    }

    /**
     * Plays a stone of colour Ds at row i, column j on a fresh copy, then asks Auto whether the
     * chain that stone joins can be captured with the opponent to move. Returns true if that point
     * is no legal move for Ds or if Auto finds a capture, and false only when Auto finds none.
     */
    boolean Put_Auto_Kill(int i, int j, char Ds, CNowState.BB_Type Board) {
        boolean res;
        res = true;
        Init_Test_Process(Ds, Board);
        if (!Dy_CanPut(j, i, _Dy_Now)) return res;
        if (!Auto(i, j)) {
            res = false;
        }
        return res;
    }

    /**
     * List of point indices used from slot 1; the constructor fills slot k with k, so unused slots
     * are not 0.
     */
    class Small_XY_Type {
        public int[] val = new int[31];

        public Small_XY_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < 31; i++) {
                val[i] = i;
            }
        }

        public void init(Small_XY_Type tmp) {
            for (int i = 0; i < 31; i++) {
                val[i] = tmp.val[i];
            }
        }
    }

    /**
     * One history entry: XY is the point played, or 500 for a pass, and DXY the single stone that
     * move captured, or 0.
     */
    class Seq_Type {
        public int DXY;
        public int XY;
    }

    /**
     * One captured stone: its point and the history index from which the capturing move was made.
     */
    class Died_Type {
        public byte Seq;
        public int XY;
    }

    /**
     * One candidate move in Auto's stack: its point and the depth it belongs to; a popped entry is
     * reset to 0 and 0.
     */
    class CD_Type {
        public byte Seq = 0;
        public int XY = 0;
    }

    /**
     * Number of liberties after which Get_Small_LP stops collecting.
     */
    public static final int Small_XY = 20;

}

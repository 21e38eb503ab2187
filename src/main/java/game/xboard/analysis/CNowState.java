/*
 * Evaluates a Go position held in 20 by 20 character boards, with rows and columns 1.._GS, 'B' and
 * 'W' stones and '-' empty. Set_Now_State drives the work: it groups stones, builds link boards,
 * finds eye areas, marks dead chains on _Death_Board in up to three rounds and strips them. It
 * then sums distance-weighted stone influence into _S_Board and has Static_Eval classify each
 * point into _T_RID for GetAnalysisResult. Steps pass results through instance fields and the
 * static _GS, _XBoard and _UDLR, so their order matters. Set_Now_Size and Eval_Init must run
 * first, because they set the size, thresholds, distance table and the 'x' template every flood
 * fill copies.
 */
package game.xboard.analysis;

import java.util.HashMap;

public class CNowState {
    /**
     * Capacity of XY_Type lists and S_Type stacks; they use slots 1..380 and leave slot 0 unused,
     * because every stack starts with its first entry at index 1.
     */
    public static final int S_Size = 380;
    /**
     * Board size from Set_Now_Size; static, so every instance sees the same value, and points are
     * addressed 1.._GS.
     */
    static byte _GS;
    /**
     * _GS + 1, the index of the far border ring; neighbour tests compare against it with '<' to
     * stay on the board.
     */
    static byte _LS;
    static char _XNow;
    static int _BP, _BI, _Ba, _WP, _WI, _Wa;
    /**
     * Shared neighbour buffer filled by UDLRxy; a caller must read all four slots before its next
     * UDLRxy call, which the flood fills do by calling it once per popped point.
     */
    static UDLR_Type _UDLR = null;
    /**
     * Static board that Group_Analysis and Draw_Static_Eval read as the position, while the other
     * steps use the Board passed to Set_Now_State; each constructor call replaces it with an
     * all-zero board.
     */
    static BB_Type _XBoard = new BB_Type();
    /**
     * Group_Type tables hold slots 0..100, with groups stored from slot 1; Eye_Candidate also
     * rejects an empty area once it grows past this many points.
     */
    public static final int Max_Group = 100;
    /**
     * Caps the eye points kept per group in Eye_Type and the area Closed_Group explores, and sizes
     * Small_Type arrays at 51 slots.
     */
    final int Max_EG = 50;
    /**
     * Caps the group counters and the stored region sizes in Group and Group_Mark_Connect.
     */
    final int Max_Group_ = 50;

    /**
     * Group weights its counts with literals equal to these: 1.0 for class 3 points (SE_Iv), 0.85
     * for class 2 (SE_Pv), 0.70 for weak regions (SE_Av) and 0.55 for adjacent empty regions
     * (SE_Ev).
     */
    public static final float SE_Av = 0.7F;
    public static final float SE_Ev = 0.55F;
    public static final float SE_Pv = 0.85F;
    public static final float SE_Iv = 1.0F;

    /**
     * The last three equal the literal weights Group_Analysis uses for its Gv: 0.5 for nA, 0.75
     * for nP and 1.0 for nI.
     */
    public static final float SE_SSps = 0.2F;
    public static final float SE_SPps = 0.25F;
    public static final float SE_SEps = 0.5F;
    public static final float SE_PEps = 0.75F;
    public static final float SE_IEps = 1.0F;

    public static final int SE_Life_N = 50;
    public static final int SE_Out_N = 100;
    public static final int SE_N_Eye = 50;

    public static final int SE_MGLV = 10;
    public static final int SE_BaseV = 500;

    public static final int SE_w = 8;
    public static final int SE_nw = -8;
    public static final int SE_Link_Len = 3;

    /**
     * Find_Analysis reads this right after Eye_Analysis returns and stores it as the group's Eye;
     * a value below 2 on a closed group sets Death.
     */
    public float _Real_Eye;

    /**
     * Created in Eval_Init; Find_Analysis calls it only for groups with 2 to Max_EG eye points, so
     * Eval_Init must precede Set_Now_State.
     */
    CEyeAnalysis _EyeAnalysis = null;
    /**
     * Created in Eval_Init; Mark_Simple_Death calls its Auto_Kill at each chain start.
     */
    COTLook _ol = null;

    /**
     * Also replaces the static _XBoard and _UDLR, so creating any instance resets them for all
     * instances.
     */
    public CNowState() {
        _XBoard = new BB_Type();
        _UDLR = new UDLR_Type();
    }

    /**
     * Fills entries 0..size-1; Group passes Max_EG (50) for arrays of 51, so entry 50 is not
     * filled.
     */
    public void memset_char(char[] tmp, char ch, int size) {
        for (int i = 0; i < size; ++i) {
            tmp[i] = ch;
        }
    }

    /**
     * Used with 20 by 20 to reset whole BB_Type boards, border ring included, unlike copies of
     * _Check_Init_Board, which hold 'x' only on points 1.._GS.
     */
    public void memset_char(char[][] tmp, char ch, int size1, int size2) {
        for (int i = 0; i < size1; ++i) {
            for (int n = 0; n < size2; ++n) {
                tmp[i][n] = ch;
            }
        }
    }

    /**
     * Character board indexed [row][column]; a 19-line board uses 1..19 with index 0 as the
     * border, and cells hold stones, '-' for empty, or the marks 'x', 'o', 'z', 'I', 'O' and 'D'
     * the analysis writes.
     */
    public static class BB_Type {
        public char val[][] = new char[20][20];

        public BB_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < 20; ++j) {
                    val[i][j] = (char) 0;
                }
            }
        }

        /**
         * Copies all 400 cells, border included, so a flood fill started from a copy of
         * _Check_Init_Board sees 'x' only on board points.
         */
        public void init(BB_Type tmp) {
            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < 20; ++j) {
                    val[i][j] = tmp.val[i][j];
                }
            }
        }
    }

    /**
     * Integer board used for influence sums (_S_Board) and point classes (_T_RID, _RID).
     */
    public static class SB_Type {
        public int val[][] = new int[20][20];

        public SB_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < 20; ++j) {
                    val[i][j] = 0;
                }
            }
        }

        public void init(SB_Type tmp) {
            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < 20; ++j) {
                    val[i][j] = tmp.val[i][j];
                }
            }
        }
    }

    /**
     * Result record of Group: starting XY and a value that is either 100 or a weighted count; the
     * byte field keeps only the low 8 bits of larger sums.
     */
    public class Group_Type_ {
        public byte Gv;
        public int XY;
    }

    /**
     * Per-group record. Group_Analysis stores class counts here (NI, NP, LP and NS from its class
     * 3, 2, 1 and 4 counts); Find_Analysis then rewrites it with NS stones, LP distinct liberties,
     * NI eye points, the Eye value and 0/1 flags for Death and Close.
     */
    public class G_Node {
        public float Eye;
        public int NI, NP, LP, Gv, XY;
        public int nMP, NS;
        public byte Death, Close, Risk;

        public G_Node() {
            init();
        }

        public void init() {
            Eye = 0;
            LP = NI = NP = Gv = nMP = NS = 0;
            Death = Close = Risk = 0;
            XY = 0;
        }

        /**
         * Copies every field, so the two nodes stay independent afterwards.
         */
        public void init(G_Node tmp) {
            Eye = tmp.Eye;
            LP = tmp.LP;
            NI = tmp.NI;
            NP = tmp.NP;
            Gv = tmp.Gv;
            nMP = tmp.nMP;
            NS = tmp.NS;
            Death = tmp.Death;
            Close = tmp.Close;
            Risk = tmp.Risk;
            XY = tmp.XY;
        }
    }

    /**
     * Holder whose G_Node Set_Now_State replaces before the analysis and sets to null at the end;
     * Group_Type tables share holders rather than nodes.
     */
    public class GPtr_Type {
        G_Node val = new G_Node();

        public GPtr_Type() {
            init();
        }

        public void init() {
            val.init();
        }

        public void init(GPtr_Type tmp) {
            val.init(tmp.val);
        }
    }

    /**
     * XY codes of a group's eye points in slots 1..Max_EG, collected by Find_Analysis and handed
     * to Eye_Analysis.
     */
    public class Eye_Type {
        public int val[] = new int[Max_EG + 1];

        Eye_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < Max_EG + 1; ++i) {
                val[i] = 0;
            }
        }

        public void init(Eye_Type tmp) {
            for (int i = 0; i < Max_EG + 1; ++i) {
                val[i] = tmp.val[i];
            }
        }
    }

    public static class Half_Rec {
        public int N;
        public int XY;
    }

    /**
     * init(tmp) stores tmp's record objects, so both tables then share the same Half_Rec
     * instances.
     */
    public static class Half_Type {
        public Half_Rec val[] = new Half_Rec[51];

        Half_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < 51; ++i) {
                val[i] = new Half_Rec();
            }
        }

        public void init(Half_Type tmp) {
            for (int i = 0; i < 51; ++i) {
                val[i] = tmp.val[i];
            }
        }
    }

    /**
     * List or stack of XY codes, where point (row, col) is (row - 1) * _GS + col; on 19 lines (3,
     * 5) is 43.
     */
    public static class XY_Type {
        public int val[] = new int[S_Size + 1];

        XY_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < S_Size + 1; ++i) {
                val[i] = 0;
            }
        }

        public void init(XY_Type tmp) {
            for (int i = 0; i < S_Size + 1; ++i) {
                val[i] = tmp.val[i];
            }
        }
    }

    /**
     * One cell larger than BB_Type so index _LS (20 on 19 lines) exists for the border ring
     * Link_Only and Link_Side write; empty points start as 'z' and may be lowered to link letters
     * 'a'..'g'.
     */
    public class LB_Type {
        public char val[][] = new char[21][21];

        LB_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < 21; ++i) {
                for (int j = 0; j < 21; ++j) {
                    val[i][j] = 0;
                }
            }
        }

        public void init(LB_Type tmp) {
            for (int i = 0; i < 21; ++i) {
                for (int j = 0; j < 21; ++j) {
                    val[i][j] = tmp.val[i][j];
                }
            }
        }
    }

    /**
     * Byte board for group ids (_GID) and eye codes (_Eye_Board); _Init_Byte_Board supplies the
     * zeroed template.
     */
    public class IDB_Type {
        public byte val[][] = new byte[20][20];

        IDB_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < 20; ++j) {
                    val[i][j] = (byte) 0;
                }
            }
        }

        public void init(IDB_Type tmp) {
            for (int i = 0; i < 20; ++i) {
                for (int j = 0; j < 20; ++j) {
                    val[i][j] = tmp.val[i][j];
                }
            }
        }
    }

    /**
     * Stack of (i, j) byte pairs for flood fills; every slot is allocated once and later
     * overwritten in place, and init(tmp) copies the pairs' values.
     */
    public static class S_Type {
        public IJ_Type val[] = new IJ_Type[S_Size + 1];

        public S_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < S_Size + 1; ++i) {
                val[i] = new IJ_Type();
            }
        }

        public void init(S_Type tmp) {
            for (int i = 0; i < S_Size + 1; ++i) {
                val[i].init(tmp.val[i]);
            }
        }
    }

    /**
     * Region sizes indexed by region number 0..Max_EG, written by Group_Mark_Connect; Java
     * zero-fills the array without an init call.
     */
    public class Small_Type {
        public int val[] = new int[Max_EG + 1];

        public void init() {
            for (int i = 0; i < Max_EG + 1; ++i) {
                val[i] = 0;
            }
        }

        public void init(Small_Type tmp) {
            for (int i = 0; i < Max_EG + 1; ++i) {
                val[i] = tmp.val[i];
            }
        }
    }

    /**
     * Slots 1..4 hold the left, right, upper and lower neighbour XY codes and 0 for a side off the
     * board; slot 0 is not used.
     */
    public static class UDLR_Type {
        public int val[] = new int[5];

        public void init(UDLR_Type tmp) {
            for (int i = 0; i < 5; ++i) {
                val[i] = tmp.val[i];
            }
        }
    }

    /**
     * Table of Max_Group + 1 holders; init(tmp) copies holder references, so after Set_Now_State
     * assigns _TG and _OG they share holders with _BG and _WG, and writes through one show in the
     * other.
     */
    class Group_Type {
        public GPtr_Type val[] = new GPtr_Type[Max_Group + 1];

        public Group_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < Max_Group + 1; ++i) {
                val[i] = new GPtr_Type();
                val[i].init();
            }
        }

        public void init(Group_Type tmp) {
            for (int i = 0; i < Max_Group + 1; ++i) {
                val[i] = tmp.val[i];
            }
        }
    }

    /**
     * Rounds half up using the first decimal digit only: 2.46 gives k 24, d 4, result 2; 2.5 gives
     * k 25, d 5, result 3. For negative input d is negative, so -2.7 gives -2.
     */
    int _round(float val) {
        int k, d, res;
        k = (int) (val * 10);
        d = k - (k / 10) * 10;
        res = (k - d) / 10;
        if (d >= 5) {
            ++res;
        }
        return res;
    }

    /**
     * Prints a copy of the board one point per line, row by row, 361 lines in all; it walks 19 by
     * 19 regardless of _GS.
     */
    void dbgPrintf(Object buf) {
        int i, j;
        BB_Type b = new BB_Type();
        BB_Type tmp = (BB_Type) buf;
        b.init(tmp);
        for (i = 1; i <= 19; ++i) {
            for (j = 1; j <= 19; ++j) {
                System.out.println(b.val[i][j]);
            }
        }
    }

    /**
     * The second argument is not read; any value other than 'B', including 'z', yields 'B'.
     */
    public static char Ts_Os(char Ts, char Os) {
        return (Ts == 'B') ? 'W' : 'B';
    }

    /**
     * Writes the pair at Top + 1 and returns the new top, so callers must keep the result;
     * Closed_Group keeps Top below S_Size itself.
     */
    static int push(int i, int j, int Top, S_Type Stack) {
        int next = Top + 1;
        Stack.val[next].i = (byte) i;
        Stack.val[next].j = (byte) j;
        return next;
    }

    /**
     * Returns the pair at Top and Top - 1 in a map under 'i', 'j' and 'Top'; the i and j arguments
     * are not read.
     */
    static HashMap<String, Integer> pop(S_Type Stack, int i, int j, int Top) {
        byte i0 = Stack.val[Top].i;
        byte j0 = Stack.val[Top].j;
        HashMap<String, Integer> val = new HashMap<String, Integer>();
        val.put("i", (int) i0);
        val.put("j", (int) j0);
        val.put("Top", Top - 1);
        return val;
    }

    /**
     * True only for playable points, 1.._GS in both coordinates.
     */
    boolean In_Board(int x, int y) {
        return (x > 0 && x < _LS && y > 0 && y < _LS);
    }

    /**
     * Also accepts the border ring at 0 and _LS, which lets Link_Side treat the edge as a stone.
     */
    boolean In_Side(int x, int y) {
        return (x >= 0 && x <= _LS && y >= 0 && y <= _LS);
    }

    /**
     * The x and y arguments are not read; on 19 lines z = 43 gives column (42 % 19) + 1 = 5 under
     * 'x' and row 42 / 19 + 1 = 3 under 'y'.
     */
    static HashMap<String, Integer> XY_to_X_Y(int z, int x, int y) {
        int col = 0;
        int row = 0;
        col = (z - 1) % _GS + 1;
        row = (z - 1) / _GS + 1;

        HashMap<String, Integer> val = new HashMap<String, Integer>();
        val.put("x", col);
        val.put("y", row);
        return val;
    }

    /**
     * x is the column and y the row; on 19 lines the corner (1, 1) gets left 0, right 2, up 0 and
     * down 20, where 20 is row 2 column 1.
     */
    static void UDLRxy(int x, int y) {
        if (x - 1 > 0) {
            _UDLR.val[1] = (y - 1) * _GS + x - 1;
        } else {
            _UDLR.val[1] = 0;
        }
        if (x + 1 < _LS) {
            _UDLR.val[2] = (y - 1) * _GS + x + 1;
        } else {
            _UDLR.val[2] = 0;
        }
        if (y - 1 > 0) {
            _UDLR.val[3] = (y - 2) * _GS + x;
        } else {
            _UDLR.val[3] = 0;
        }
        if (y + 1 < _LS) {
            _UDLR.val[4] = _GS * y + x;
        } else {
            _UDLR.val[4] = 0;
        }
    }

    /**
     * Handles a diagonal pair: k 1 is the partner at (i + 1, j - 1), k 2 the partner at (i + 1, j
     * + 1). When neither shared neighbour is already a Ts stone, both are lowered to 'a'.
     */
    void Link_A(LB_Type L_Board, int i, int j, int k) {
        char Ts = L_Board.val[i][j];

        char fill = 'a';
        if (k == 1) {
            // Stones ('B', 'W') sort below 'a', so the greater-than tests only replace 'z' or a
            // weaker later letter, never a stone.
            if (L_Board.val[i][j - 1] != Ts && L_Board.val[i + 1][j] != Ts) {
                if (L_Board.val[i][j - 1] > fill) {
                    L_Board.val[i][j - 1] = fill;
                }
                if (L_Board.val[i + 1][j] > fill) {
                    L_Board.val[i + 1][j] = fill;
                }
            }
        } else if (k == 2) {
            if (L_Board.val[i][j + 1] != Ts && L_Board.val[i + 1][j] != Ts) {
                if (L_Board.val[i][j + 1] > fill) {
                    L_Board.val[i][j + 1] = fill;
                }
                if (L_Board.val[i + 1][j] > fill) {
                    L_Board.val[i + 1][j] = fill;
                }
            }
        }
    }

    /**
     * One-point jump: k 1 lowers the point between (i, j) and (i + 2, j), k 2 the point between
     * (i, j) and (i, j + 2), to 'b'.
     */
    void Link_B(LB_Type L_Board, int i, int j, int k) {
        char fill = 'b';
        if (k == 1) {
            if (L_Board.val[i + 1][j] > fill) {
                L_Board.val[i + 1][j] = fill;
            }
        } else if (k == 2) {
            if (L_Board.val[i][j + 1] > fill) {
                L_Board.val[i][j + 1] = fill;
            }
        }
    }

    /**
     * Knight-type link of length l (1..3) in four orientations, kept only when the rectangle
     * between the stones holds no stone of either colour. For k 1 and l 2 the partner is (i + 1, j
     * - 3) and the rectangle is rows i..i+1, columns j-2..j-1.
     */
    void Link_CEG(LB_Type L_Board, int i, int j, int k, int l) {
        char Ts, Os = (char) 0;

        int sn = 0, sm = 0, en = 0, em = 0;
        char fill;

        Ts = L_Board.val[i][j];
        Os = Ts_Os(Ts, Os);
        // l 1, 2 and 3 give 'c', 'e' and 'g', so longer links get later, weaker letters.
        fill = (char) ('a' + l * 2);
        switch (k) {
            case 1:
                sn = i;
                en = i + 1;
                sm = j - l;
                em = j - 1;
                break;
            case 2:
                sn = i + 1;
                en = i + l;
                sm = j - 1;
                em = j;
                break;
            case 3:
                sn = i + 1;
                en = i + l;
                sm = j;
                em = j + 1;
                break;
            case 4:
                sn = i;
                en = i + 1;
                sm = j + 1;
                em = j + l;
                break;
        }
        // Any stone in the rectangle cancels the whole link; otherwise every point of it is
        // lowered to fill.
        boolean Tag = true;
        for (int n = sn; n <= en; ++n) {
            for (int m = sm; m <= em; ++m) {
                if (L_Board.val[n][m] == Ts || L_Board.val[n][m] == Os) {
                    Tag = false;
                }
            }
        }
        if (Tag) {
            for (int n = sn; n <= en; ++n) {
                for (int m = sm; m <= em; ++m) {
                    if (L_Board.val[n][m] > fill) {
                        L_Board.val[n][m] = fill;
                    }
                }
            }
        }
    }

    /**
     * Straight jump over l + 1 empty points, downward for k 1 and rightward for k 2; l 1 gives 'd'
     * and l 2 gives 'f'. An opponent stone in the three-wide band around the gap cancels it; own
     * stones do not.
     */
    void Link_DFH(LB_Type L_Board, int i, int j, int k, int l) {
        char Os = (byte) 0;

        int sn = 0, sm = 0, en = 0, em = 0;

        char fill;

        Os = Ts_Os(L_Board.val[i][j], Os);
        fill = (char) ('b' + l * 2);
        switch (k) {
            case 1:
                sn = i + 1;
                en = i + l + 1;
                sm = j - 1;
                em = j + 1;
                break;
            case 2:
                sn = i - 1;
                en = i + 1;
                sm = j + 1;
                em = j + l + 1;
                break;
        }
        // The band covers the gap plus one line on either side; for k 1 and l 1 that is rows
        // i+1..i+2, columns j-1..j+1, counting only on-board points.
        boolean Tag = true;

        for (int n = sn; n <= en; ++n) {
            for (int m = sm; m <= em; ++m) {
                if (n > 0 && n < _LS && m > 0 && m < _LS) {// Across Board Don't Link
                    if (L_Board.val[n][m] == Os) {
                        Tag = false;
                    }
                }
            }
        }
        // Only the gap itself, on the line between the stones, is filled, not the sides of the
        // band.
        switch (k) {
            case 1:
                sn = i + 1;
                en = i + l + 1;
                sm = j;
                em = j;
                break;
            case 2:
                sn = i;
                en = i;
                sm = j + 1;
                em = j + l + 1;
                break;
        }
        if (Tag) {
            for (int n = sn; n <= en; ++n) {
                for (int m = sm; m <= em; ++m) {
                    if (L_Board.val[n][m] > fill) {
                        L_Board.val[n][m] = fill;
                    }
                }
            }
        }
    }

    // Marks link points of colour Ts; the border counts as empty ('z')
    void Link_Only(BB_Type Board, LB_Type L_Board, char Ts) {
        // Every partner offset points down or sideways-down, so each pair is examined once from
        // one stone; stones never change and the smaller letter always wins, so the final marks do
        // not depend on scan order.
        int i, j, k;

        for (i = 1; i <= _GS; ++i) {
            for (j = 1; j <= _GS; ++j) {
                if (Board.val[i][j] == '-') {
                    L_Board.val[i][j] = 'z';
                } else {
                    L_Board.val[i][j] = Board.val[i][j];
                }
            }
        }
        // The ring outside the board gets 'z', so a stone never links to the edge here.
        for (i = 0; i <= _LS; ++i) {
            L_Board.val[i][0] = 'z';
            L_Board.val[i][_LS] = 'z';
            L_Board.val[0][i] = 'z';
            L_Board.val[_LS][i] = 'z';
        }
        // Starting from row and column 0 is harmless here, since those cells hold 'z'.
        for (i = 0; i <= _GS; ++i) {
            for (j = 0; j <= _GS; ++j) {
                if (L_Board.val[i][j] == Ts) //Add Link
                {
                    // Diagonal partners need both stones on the board.
                    if (In_Board(i, j) && In_Board(i + 1, j - 1) && (L_Board.val[i + 1][j - 1] == Ts)) {
                        Link_A(L_Board, i, j, 1);
                    }
                    if (In_Board(i, j) && In_Board(i + 1, j + 1) && (L_Board.val[i + 1][j + 1] == Ts)) {
                        Link_A(L_Board, i, j, 2);
                    }
                    // One-point jumps; In_Side admits partners on the ring, but with a 'z' ring
                    // only board stones match.
                    if (In_Side(i + 2, j) && L_Board.val[i + 2][j] == Ts && (In_Board(i, j) || In_Board(i + 2, j))) {
                        Link_B(L_Board, i, j, 1);
                    }
                    if (In_Side(i, j + 2) && L_Board.val[i][j + 2] == Ts && (In_Board(i, j) || In_Board(i, j + 2))) {
                        Link_B(L_Board, i, j, 2);
                    }
                    // Knight links toward the lower left for lengths 1..3, giving 'c', 'e' or 'g'.
                    for (k = 1; k <= 3; ++k) {
                        if (In_Board(i, j) && In_Board(i + 1, j - k - 1) && (L_Board.val[i + 1][j - k - 1] == Ts)) {
                            Link_CEG(L_Board, i, j, 1, k);
                        }
                    }
                    // Straight jumps downward over two or three points.
                    for (k = 1; k <= 2; ++k) {
                        if (In_Side(i + k + 2, j) && L_Board.val[i + k + 2][j] == Ts && (In_Board(i, j) || In_Board(i + k + 2, j))) {
                            Link_DFH(L_Board, i, j, 1, k);
                        }
                    }
                    // Tall knight links below, leaning left here and right in the next loop.
                    for (k = 1; k <= 3; ++k) {
                        if (In_Board(i, j) && In_Board(i + k + 1, j - 1) && (L_Board.val[i + k + 1][j - 1] == Ts)) {
                            Link_CEG(L_Board, i, j, 2, k);
                        }
                    }
                    for (k = 1; k <= 3; ++k) {
                        if (In_Board(i, j) && In_Board(i + k + 1, j + 1) && (L_Board.val[i + k + 1][j + 1] == Ts)) {
                            Link_CEG(L_Board, i, j, 3, k);
                        }
                    }
                    // Straight jumps rightward, then wide knight links toward the lower right.
                    for (k = 1; k <= 2; ++k) {
                        if (In_Side(i, j + k + 2) && L_Board.val[i][j + k + 2] == Ts && (In_Board(i, j) || In_Board(i, j + k + 2))) {
                            Link_DFH(L_Board, i, j, 2, k);
                        }
                    }
                    for (k = 1; k <= 3; ++k) {
                        if (In_Board(i, j) && In_Board(i + 1, j + k + 1) && (L_Board.val[i + 1][j + k + 1] == Ts)) {
                            Link_CEG(L_Board, i, j, 4, k);
                        }
                    }
                }
            }
        }
    }

    // Same as Link_Only, but the border counts as a stone of colour Ts
    void Link_Side(BB_Type Board, LB_Type L_Board, char Ts) {
        // The partner tests match Link_Only; only the ring value differs, and that difference is
        // what lets edge links form.
        int i, j, k;

        for (i = 1; i <= _GS; ++i) {
            for (j = 1; j <= _GS; ++j) {
                if (Board.val[i][j] == '-') {
                    L_Board.val[i][j] = 'z';
                } else {
                    L_Board.val[i][j] = Board.val[i][j];
                }
            }
        }
        for (i = 0; i <= _LS; ++i) {
            L_Board.val[i][0] = Ts;
            L_Board.val[i][_LS] = Ts;
            L_Board.val[0][i] = Ts;
            L_Board.val[_LS][i] = Ts;
        }
        // Rows and columns stop at _GS, so the far ring is reached only as a partner.
        for (i = 0; i <= _GS; ++i) {
            for (j = 0; j <= _GS; ++j) {
                if (L_Board.val[i][j] == Ts) //Add Link
                {
                    if (In_Board(i, j) && In_Board(i + 1, j - 1) && (L_Board.val[i + 1][j - 1] == Ts)) {
                        Link_A(L_Board, i, j, 1);
                    }
                    if (In_Board(i, j) && In_Board(i + 1, j + 1) && (L_Board.val[i + 1][j + 1] == Ts)) {
                        Link_A(L_Board, i, j, 2);
                    }
                    if (In_Side(i + 2, j) && L_Board.val[i + 2][j] == Ts && (In_Board(i, j) || In_Board(i + 2, j))) {
                        Link_B(L_Board, i, j, 1);
                    }
                    if (In_Side(i, j + 2) && L_Board.val[i][j + 2] == Ts && (In_Board(i, j) || In_Board(i, j + 2))) {
                        Link_B(L_Board, i, j, 2);
                    }
                    for (k = 1; k <= 3; ++k) {
                        if (In_Board(i, j) && In_Board(i + 1, j - k - 1) && (L_Board.val[i + 1][j - k - 1] == Ts)) {
                            Link_CEG(L_Board, i, j, 1, k);
                        }
                    }
                    for (k = 1; k <= 2; ++k) {
                        if (In_Side(i + k + 2, j) && L_Board.val[i + k + 2][j] == Ts && (In_Board(i, j) || In_Board(i + k + 2, j))) {
                            Link_DFH(L_Board, i, j, 1, k);
                        }
                    }
                    for (k = 1; k <= 3; ++k) {
                        if (In_Board(i, j) && In_Board(i + k + 1, j - 1) && (L_Board.val[i + k + 1][j - 1] == Ts)) {
                            Link_CEG(L_Board, i, j, 2, k);
                        }
                    }
                    for (k = 1; k <= 3; ++k) {
                        if (In_Board(i, j) && In_Board(i + k + 1, j + 1) && (L_Board.val[i + k + 1][j + 1] == Ts)) {
                            Link_CEG(L_Board, i, j, 3, k);
                        }
                    }
                    for (k = 1; k <= 2; ++k) {
                        if (In_Side(i, j + k + 2) && L_Board.val[i][j + k + 2] == Ts && (In_Board(i, j) || In_Board(i, j + k + 2))) {
                            Link_DFH(L_Board, i, j, 2, k);
                        }
                    }
                    for (k = 1; k <= 3; ++k) {
                        if (In_Board(i, j) && In_Board(i + 1, j + k + 1) && (L_Board.val[i + 1][j + k + 1] == Ts)) {
                            Link_CEG(L_Board, i, j, 4, k);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the black and white link boards for Group_Evaluator, each treating the edge as its
     * own colour.
     */
    void All_Link(BB_Type Board, LB_Type BLB, LB_Type WLB) {
        Link_Side(Board, BLB, 'B');
        Link_Side(Board, WLB, 'W');
    }

    /**
     * Fills TGB with eye marks for colour Ts and OGB with those for the other colour; both start
     * from the stones of GB with every other point 'z', then gain 'I' for eye areas and 'O' for
     * examined non-eye points.
     */
    void Group_Evaluator(BB_Type GB, char Ts, BB_Type TGB, BB_Type OGB) {

        int i, j;
        LB_Type B_LB = new LB_Type();
        LB_Type W_LB = new LB_Type();
        LB_Type Init_EB = new LB_Type();

        All_Link(GB, B_LB, W_LB);

        // Copies stones from the black link board, which holds both colours, and resets links and
        // empties to 'z'.
        for (i = 1; i <= _GS; ++i) {
            for (j = 1; j <= _GS; ++j) {
                if (B_LB.val[i][j] == 'B' || B_LB.val[i][j] == 'W') {
                    Init_EB.val[i][j] = B_LB.val[i][j];
                } else {
                    Init_EB.val[i][j] = 'z';
                }
            }
        }
        // _EyeB must be reset before each colour, because Eye_Candidate only adds marks and would
        // otherwise carry the first colour's marks into the second result.
        _EyeB.init(Init_EB);
        if (Ts == 'B') {
            Mark_Group_Eye(B_LB, W_LB, 'B');
        } else {
            Mark_Group_Eye(W_LB, B_LB, 'W');
        }

        // Only points 1.._GS are copied; the border of TGB keeps its previous contents.
        for (i = 1; i <= _GS; ++i) {
            for (j = 1; j <= _GS; ++j) {
                TGB.val[i][j] = _EyeB.val[i][j];
            }
        }

        _EyeB.init(Init_EB);
        if (Ts == 'W') {
            Mark_Group_Eye(B_LB, W_LB, 'B');
        } else {
            Mark_Group_Eye(W_LB, B_LB, 'W');
        }

        for (i = 1; i <= _GS; ++i) {
            for (j = 1; j <= _GS; ++j) {
                OGB.val[i][j] = _EyeB.val[i][j];
            }
        }
    }

    /**
     * Working board Eye_Candidate writes 'I' and 'O' into; Group_Evaluator copies it out after
     * each colour.
     */
    LB_Type _EyeB = new LB_Type();

    /**
     * Builds TB from the own link board, turning into 'x' every point where the other colour has a
     * stone or a link, then runs Eye_Candidate once per linked chain, using _Check_Board to skip
     * chains already done.
     */
    void Mark_Group_Eye(LB_Type TBW, LB_Type OBW, char Ts) {
        LB_Type TB = new LB_Type();

        for (int i = 1; i <= _GS; ++i) {
            for (int j = 1; j <= _GS; ++j) {
                _Check_Board.val[i][j] = 'x';
                TB.val[i][j] = TBW.val[i][j];
                // OBW holds Ts only at own stones and 'z' at untouched empties, so any other value
                // means the other colour's stone or link claims the point.
                if (OBW.val[i][j] != Ts && OBW.val[i][j] != 'z') {
                    TB.val[i][j] = 'x';
                }
            }
        }
        // Eye_Candidate marks the stones it reaches 'o' in _Check_Board, so later stones of the
        // same linked chain are skipped.
        for (int i = 1; i <= _GS; ++i) {
            for (int j = 1; j <= _GS; ++j) {
                if (_Check_Board.val[i][j] == 'x' && TB.val[i][j] == Ts) {
                    Eye_Candidate(TB, i, j);
                }
            }
        }
    }

    // Fills the chain at (ii, jj), then marks the empty areas around it as eye ('I') or not eye ('O') in _EyeB
    void Eye_Candidate(LB_Type TB, int ii, int jj) {

        // The first pass floods from (ii, jj) over own stones (renamed 'M') and own link points
        // 'a'..'w' (renamed 'm') on a private copy, recording in Buffer every distinct neighbour
        // of every visited point.
        int i = 0, j = 0, Item, k;
        BB_Type CB = new BB_Type();
        XY_Type Buffer = new XY_Type();
        XY_Type In_Buffer = new XY_Type();
        LB_Type tTB = new LB_Type();
        tTB.init(TB);
        XY_Type Stack = new XY_Type();
        boolean In_Tag;

        // Copies of _Check_Init_Board hold 'x' only on board points, so the CB == 'x' tests keep
        // every flood off the ring.
        CB.init(_Check_Init_Board);
        int BP = 0;
        int Top = 1;
        Stack.val[Top] = (ii - 1) * _GS + jj;
        char Ts = tTB.val[ii][jj];
        CB.val[ii][jj] = 'o';
        tTB.val[ii][jj] = 'M';
        HashMap<String, Integer> tmpM;
        while (Top > 0) {
            tmpM = XY_to_X_Y(Stack.val[Top], j, i);
            j = tmpM.get("x");
            i = tmpM.get("y");
            Top--;
            UDLRxy(j, i);
            // A linear scan keeps Buffer free of duplicates; its cost grows with the number of
            // points already stored.
            for (k = 1; k <= 4; ++k) {
                if (_UDLR.val[k] > 0) {
                    Item = _UDLR.val[k];
                    In_Tag = false;
                    for (int _i = 1; _i <= BP; ++_i) {
                        if (Buffer.val[_i] == Item) {
                            In_Tag = true;
                        }
                    }
                    if (!In_Tag) {
                        Buffer.val[++BP] = Item;
                    }

                    tmpM = XY_to_X_Y(_UDLR.val[k], j, i);
                    j = tmpM.get("x");
                    i = tmpM.get("y");
                    // CB marks a neighbour as seen even when it does not extend the flood, so each
                    // point is tested once.
                    if (CB.val[i][j] == 'x') {
                        CB.val[i][j] = 'o';
                        if (tTB.val[i][j] == Ts) {
                            tTB.val[i][j] = 'M';
                            _Check_Board.val[i][j] = 'o';
                            Stack.val[++Top] = _UDLR.val[k];

                        } else if (tTB.val[i][j] >= 'a' && tTB.val[i][j] < 'x') {
                            tTB.val[i][j] = 'm';
                            Stack.val[++Top] = _UDLR.val[k];
                        }
                    }
                }
            }
        }

        // Second pass: each Buffer point outside the chain starts a flood over 'z' points to
        // decide whether that empty area is enclosed by the chain.
        CB.init(_Check_Init_Board);
        boolean Tag;
        int IBP, _Top, _ii, _jj, _k, _i = 0, _j = 0;
        BB_Type _CB = new BB_Type();
        XY_Type _Stack = new XY_Type();
        // BP is re-read each round and the inner flood appends to Buffer too, so points found
        // during the second pass are examined as well.
        for (k = 1; k <= BP; ++k) {
            tmpM = XY_to_X_Y(Buffer.val[k], j, i);
            j = tmpM.get("x");
            i = tmpM.get("y");
            Ts = tTB.val[i][j];
            // Chain stones and opponent-claimed points never start an area.
            if ((CB.val[i][j] == 'x') && (Ts != 'M') && (Ts != 'x')) {
                _ii = i;
                _jj = j;

                Tag = true;
                boolean Exit = false;
                IBP = 0;
                _CB.init(_Check_Init_Board);
                _Top = 1;
                _CB.val[_ii][_jj] = 'o';
                _Stack.val[_Top] = (_ii - 1) * _GS + _jj;
                HashMap<String, Integer> _tmpM;

                // Stops on the first disqualifying neighbour or once the area passes Max_Group
                // points.
                while ((_Top > 0) && !Exit && IBP <= Max_Group) {

                    _tmpM = XY_to_X_Y(_Stack.val[_Top], _j, _i);
                    _j = _tmpM.get("x");
                    _i = _tmpM.get("y");
                    --_Top;

                    UDLRxy(_j, _i);

                    for (_k = 1; _k <= 4; ++_k) {
                        if (_UDLR.val[_k] > 0) {
                            Item = _UDLR.val[_k];
                            In_Tag = false;
                            for (int __i = 1; __i <= BP; ++__i) {
                                if (Buffer.val[__i] == Item) {
                                    In_Tag = true;
                                }
                            }
                            if (!In_Tag) {
                                Buffer.val[++BP] = Item;
                            }

                            _tmpM = XY_to_X_Y(_UDLR.val[_k], _j, _i);
                            _j = _tmpM.get("x");
                            _i = _tmpM.get("y");
                            if (_CB.val[_i][_j] == 'x') {
                                char _Ts;
                                _CB.val[_i][_j] = 'o';
                                _Ts = tTB.val[_i][_j];
                                // Empty points extend the area and are remembered in In_Buffer for
                                // marking.
                                if (_Ts == 'z') {
                                    In_Buffer.val[++IBP] = _UDLR.val[_k];
                                    _Stack.val[++_Top] = _UDLR.val[_k];
                                } else if (_Ts == 'M' || _Ts == 'm' || _Ts == 'I' || _Ts == 'O') {
                                } else {
                                    Exit = true;    //No Eye
                                    Tag = false;
                                    break;
                                }
                            }
                        }
                    }
                }
                // An area larger than 100 points is never an eye, e.g. most of an open board.
                if (IBP > Max_Group) {
                    Tag = false;
                }

                if (Tag)   //Found Eye
                {
                    // The starting point and every area point become 'I' in both the private copy
                    // and _EyeB.
                    _ii = i;
                    _jj = j;
                    _i = 0;
                    _j = 0;

                    tTB.val[_ii][_jj] = 'I';
                    _EyeB.val[_ii][_jj] = 'I';
                    for (_k = 1; _k <= IBP; ++_k) //Mark internal Eye
                    {
                        _tmpM = XY_to_X_Y(In_Buffer.val[_k], _j, _i);
                        _j = _tmpM.get("x");
                        _i = _tmpM.get("y");
                        tTB.val[_i][_j] = 'I';
                        _EyeB.val[_i][_j] = 'I';
                    }
                } else  //Not Eye
                {
                    // A non-empty start, such as a link point, is marked 'O'; an empty start
                    // instead marks its area as seen in CB, so other Buffer entries in it are not
                    // flooded again.
                    int __ii = i, __jj = j;
                    _i = 0;
                    _j = 0;

                    if (tTB.val[__ii][__jj] != 'z') {
                        tTB.val[__ii][__jj] = 'O';
                        _EyeB.val[__ii][__jj] = 'O';
                    } else {
                        for (int _k1 = 1; _k1 <= IBP; ++_k1) {
                            _tmpM = XY_to_X_Y(In_Buffer.val[_k1], _j, _i);
                            _j = _tmpM.get("x");
                            _i = _tmpM.get("y");
                            CB.val[_i][_j] = 'o';
                            if (_i != __ii && _j != __jj) {
                                tTB.val[_i][_j] = 'x';
                            }
                        }
                    }
                }
            }
            // The Buffer point itself is marked seen whether or not it started an area.
            CB.val[i][j] = 'o';
        }
    }

    /**
     * Eye boards from Group_Evaluator for the side to move (_TGB) and the other side (_OGB),
     * holding stones, 'I', 'O' and 'z'; the group analyses and death checks flood them.
     */
    BB_Type _TGB = new BB_Type();
    BB_Type _OGB = new BB_Type();

    /**
     * Builds the closure boards Closed_Group uses: each colour's link board with every point the
     * other colour claims by stone or link set to 'x'.
     */
    void Make_CTB(BB_Type New_Board) {
        Link_Side(New_Board, _BLB, 'B');
        Link_Side(New_Board, _WLB, 'W');

        for (int i = 1; i <= _GS; ++i) {
            for (int j = 1; j <= _GS; ++j) {
                _BCGB.val[i][j] = _BLB.val[i][j];
                if (_WLB.val[i][j] != 'B' && _WLB.val[i][j] != 'z') {
                    _BCGB.val[i][j] = 'x';
                }
                _WCGB.val[i][j] = _WLB.val[i][j];
                if (_BLB.val[i][j] != 'W' && _BLB.val[i][j] != 'z') {
                    _WCGB.val[i][j] = 'x';
                }
            }
        }
    }

    BB_Type _BCGB = new BB_Type();
    BB_Type _WCGB = new BB_Type();

    int _BSa;
    int _Wsa;
    int _BSp;
    int _WSp;

    /**
     * Returns true when the group at XY touches a dead-flagged opponent group with fewer liberties
     * than its own. kk 1 reads this group from _TG and opponents from _OG; kk 2 the reverse.
     */
    boolean Exist_Weak_NE(int kk, int XY, BB_Type TB) {
        char Ts, Os = (char) 0;
        int TLP, N, i = 0, j = 0;
        int ii = 0, jj = 0;
        XY_Type Stack = new XY_Type();
        BB_Type tTB = new BB_Type();
        int Top = 0;

        tTB.init(TB);
        HashMap<String, Integer> tmpM = XY_to_X_Y(XY, jj, ii);
        jj = tmpM.get("x");
        ii = tmpM.get("y");

        // N is the group's id from _GID as numbered by Find_Analysis, and TLP its liberty count.
        N = _GID.val[ii][jj];
        if (kk == 1) {
            TLP = _TG.val[N].val.LP;
        } else {
            TLP = _OG.val[N].val.LP;
        }
        Top = 1;
        Stack.val[Top] = (ii - 1) * _GS + jj;
        Ts = tTB.val[ii][jj];
        // Visited points are overwritten with 'z' on the copy so the walk never revisits them.
        tTB.val[ii][jj] = 'z';
        Os = Ts_Os(Ts, Os);
        if (Ts == _XNow) {
            byte b = (byte) 1;
        }
        int OLP, k;
        boolean Death;
        boolean Find_Weak = false;
        while (Top > 0 && !Find_Weak) {
            tmpM = XY_to_X_Y(Stack.val[Top], j, i);
            j = tmpM.get("x");
            i = tmpM.get("y");
            --Top;

            UDLRxy(j, i);

            for (k = 1; k <= 4; ++k) {
                if (_UDLR.val[k] > 0) {
                    tmpM = XY_to_X_Y(_UDLR.val[k], j, i);
                    j = tmpM.get("x");
                    i = tmpM.get("y");
                    // The walk spreads through own stones and through 'I' and 'O' marks, so stones
                    // joined only across an eye area count as one group.
                    if (tTB.val[i][j] == Ts || tTB.val[i][j] == 'I' || tTB.val[i][j] == 'O') {
                        ++Top;
                        Stack.val[Top] = _UDLR.val[k];

                    } else if (tTB.val[i][j] == Os) {
                        // Each touching opponent stone is looked up by its own group id; one weak
                        // dead neighbour ends the walk early.
                        N = _GID.val[i][j];
                        if (kk == 1) {
                            OLP = _OG.val[N].val.LP;
                            Death = _OG.val[N].val.Death != 0;
                        } else {
                            OLP = _TG.val[N].val.LP;
                            Death = _TG.val[N].val.Death != 0;
                        }
                        if (Death && (OLP < TLP)) {
                            Find_Weak = true;
                        }
                    }
                    // Every examined neighbour is blanked, pushed or not, so each point is tested
                    // once.
                    tTB.val[i][j] = 'z';
                }
            }
        }
        return Find_Weak;
    }

    /**
     * Marks as 'D' on _Death_Board every stone reachable from XY through own stones and 'I'/'O'
     * marks, the same walk Exist_Weak_NE uses.
     */
    void Mark_Death_Board(int XY, BB_Type TB) {
        char Ts, Os = (char) 0;
        int ii = 0, jj = 0, i = 0, j = 0;
        XY_Type Stack = new XY_Type();
        BB_Type tTB = new BB_Type();
        HashMap<String, Integer> tmpM;

        tTB.init(TB);
        tmpM = XY_to_X_Y(XY, jj, ii);
        jj = tmpM.get("x");
        ii = tmpM.get("y");

        int Top = 1;
        Stack.val[Top] = (ii - 1) * _GS + jj;
        Ts = tTB.val[ii][jj];
        tTB.val[ii][jj] = 'z';
        _Death_Board.val[ii][jj] = 'D';
        Os = Ts_Os(Ts, Os);

        HashMap<String, Integer> _tmpM;
        while (Top > 0) {
            _tmpM = XY_to_X_Y(Stack.val[Top], j, i);
            j = _tmpM.get("x");
            i = _tmpM.get("y");
            --Top;

            UDLRxy(j, i);

            for (int k = 1; k <= 4; ++k) {
                if (_UDLR.val[k] > 0) {
                    _tmpM = XY_to_X_Y(_UDLR.val[k], j, i);
                    j = _tmpM.get("x");
                    i = _tmpM.get("y");
                    if (tTB.val[i][j] == Ts || tTB.val[i][j] == 'I' || tTB.val[i][j] == 'O') {
                        if (tTB.val[i][j] == Ts) {
                            _Death_Board.val[i][j] = 'D';
                        }
                        ++Top;
                        Stack.val[Top] = _UDLR.val[k];
                    }
                    tTB.val[i][j] = 'z';   //Find all connected dead stones
                }
            }
        }
    }

    /**
     * Candidate points collected by Can_Escape; reused across calls and read only up to that
     * call's count.
     */
    XY_Type _MXY = new XY_Type();

    /**
     * Returns true when the group at XY has room to run: it first collects open points two lines
     * away from its stones, then asks whether any of them has another open point two lines further
     * on. kk is not read.
     */
    boolean Can_Escape(int kk, int XY, BB_Type TB) {
        char Ts, Os = (char) 0;
        BB_Type MM = new BB_Type(), CB = new BB_Type();
        int i = 0, j = 0, k;
        boolean res = false;
        HashMap<String, Integer> tmpM;

        XY_Type Stack = new XY_Type();
        int ii = 0, jj = 0;

        tmpM = XY_to_X_Y(XY, jj, ii);
        jj = tmpM.get("x");
        ii = tmpM.get("y");

        // MM holds 'o' at points already chosen as candidates, so Empty_Point and Move_or_Connect
        // keep new points apart from them.
        MM.init(_Check_Init_Board);
        CB.init(_Check_Init_Board);
        int GN = _GID.val[ii][jj];
        boolean Tag;
        int NMP = 0;

        int Top = 1;
        Stack.val[Top] = (ii - 1) * _GS + jj;

        Ts = TB.val[ii][jj];
        Os = Ts_Os(Ts, Os);
        i = ii;
        j = jj;
        // Candidates from the starting stone itself; the flood below adds those of the other
        // stones.
        if (Empty_Point(i, j - 2, MM, TB)) {
            _MXY.val[++NMP] = (i - 1) * _GS + j - 2;
        }
        if (Empty_Point(i, j + 2, MM, TB)) {
            _MXY.val[++NMP] = (i - 1) * _GS + j + 2;
        }
        if (Empty_Point(i - 2, j, MM, TB)) {
            _MXY.val[++NMP] = (i - 3) * _GS + j;
        }
        if (Empty_Point(i + 2, j, MM, TB)) {
            _MXY.val[++NMP] = (i + 1) * _GS + j;
        }
        CB.val[ii][jj] = 'o';

        while (Top > 0) {
            tmpM = XY_to_X_Y(Stack.val[Top], j, i);
            j = tmpM.get("x");
            i = tmpM.get("y");
            --Top;

            UDLRxy(j, i);

            for (k = 1; k <= 4; ++k) {
                if (_UDLR.val[k] > 0) {
                    tmpM = XY_to_X_Y(_UDLR.val[k], j, i);
                    j = tmpM.get("x");
                    i = tmpM.get("y");
                    // CB keeps each point to one visit.
                    if (CB.val[i][j] == 'x') {
                        CB.val[i][j] = 'o';
                        if (TB.val[i][j] == Ts) {
                            if (Empty_Point(i, j - 2, MM, TB)) {
                                _MXY.val[++NMP] = (i - 1) * _GS + j - 2;
                            }
                            if (Empty_Point(i, j + 2, MM, TB)) {
                                _MXY.val[++NMP] = (i - 1) * _GS + j + 2;
                            }
                            if (Empty_Point(i - 2, j, MM, TB)) {
                                _MXY.val[++NMP] = (i - 3) * _GS + j;
                            }
                            if (Empty_Point(i + 2, j, MM, TB)) {
                                _MXY.val[++NMP] = (i + 1) * _GS + j;
                            }
                            ++Top;
                            Stack.val[Top] = _UDLR.val[k];
                        } else if (TB.val[i][j] == 'I' || TB.val[i][j] == 'O') {
                            ++Top;
                            Stack.val[Top] = _UDLR.val[k];
                        }
                    }
                }
            }
        }

        // Stops at the first candidate that passes Move_or_Connect in any of the four directions.
        k = 1;
        Tag = false;
        while ((k <= NMP) && !Tag) {
            tmpM = XY_to_X_Y(_MXY.val[k], j, i);
            j = tmpM.get("x");
            i = tmpM.get("y");
            if (Move_or_Connect(i - 2, j, MM, TB, Ts, Os, GN) || Move_or_Connect(i + 2, j, MM, TB, Ts, Os, GN) || Move_or_Connect(i, j - 2, MM, TB, Ts, Os, GN) || Move_or_Connect(i, j + 2, MM, TB, Ts, Os, GN)) {
                Tag = true;
                res = true;
            }
            ++k;
        }
        return res;
    }

    /**
     * A point qualifies if it lies on rows and columns 3..17, is not already a candidate, and its
     * 3 by 3 block has no stone and no candidate; it is then marked 'o'. Stones at (5, 5) and (6,
     * 5) offer (5, 3) and (6, 3), but the second is refused because the first lies in its block.
     */
    boolean Empty_Point(int ii, int jj, BB_Type MM, BB_Type TB) {
        boolean Empty;
        if ((ii > 2) && (ii < 18) && (jj > 2) && (jj < 18) && (MM.val[ii][jj] == 'x')) {
            Empty = true;
            for (int i = ii - 1; i <= ii + 1; ++i) {
                for (int j = jj - 1; j <= jj + 1; ++j) {
                    if (TB.val[i][j] == 'B' || TB.val[i][j] == 'W' || MM.val[i][j] == 'o') {
                        Empty = false;
                    }
                }
            }
        } else {
            Empty = false;
        }
        if (Empty) {
            MM.val[ii][jj] = 'o';
        }
        return Empty;
    }

    /**
     * A target qualifies if it lies on rows and columns 3..17, is not a candidate, and its 3 by 3
     * block holds no opponent stone, no candidate and no stone of group gn; own stones of other
     * groups are allowed, so reaching a friendly group counts.
     */
    boolean Move_or_Connect(int i, int j, BB_Type MM, BB_Type TB, char ts, char os, int gn) {
        boolean ret;
        if ((i > 2) && (i < 18) && (j > 2) && (j < 18) && (MM.val[i][j] == 'x')) {
            ret = true;
            for (int y = i - 1; y <= i + 1; ++y) {
                for (int x = j - 1; x <= j + 1; ++x) {
                    if ((TB.val[y][x] == os) || (MM.val[y][x] == 'o') || (TB.val[y][x] == ts && _GID.val[y][x] == gn)) {
                        ret = false;
                    }
                }
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * For each dead-flagged group of both sides: with no weaker dead neighbour, a group that can
     * escape loses its flag, and one that cannot goes onto _Death_Board and sets _Repeat_Tag for
     * another round. A group with a weaker dead neighbour keeps its flag but is not put on the
     * board.
     */
    void Mark_Death_Group() {
        int k;

        _Repeat_Tag = 0;
        for (k = 1; k <= _Ntg; ++k) {
            if (_TG.val[k].val.Death != 0) {
                if (!Exist_Weak_NE(1, _TG.val[k].val.XY, _TGB)) {
                    if (Can_Escape(1, _TG.val[k].val.XY, _TGB)) {
                        _TG.val[k].val.Death = 0;
                    } else {
                        _Repeat_Tag = 1;
                        Mark_Death_Board(_TG.val[k].val.XY, _TGB);
                    }
                }
            }
        }

        for (k = 1; k <= _Nog; ++k) {
            if (_OG.val[k].val.Death != 0) {
                if (!Exist_Weak_NE(2, _OG.val[k].val.XY, _OGB)) {
                    // Can_Escape does not read its first argument.
                    if (Can_Escape(1, _OG.val[k].val.XY, _OGB)) {
                        _OG.val[k].val.Death = 0;
                    } else {
                        _Repeat_Tag = 1;
                        Mark_Death_Board(_OG.val[k].val.XY, _OGB);
                    }
                }
            }
        }
    }

    /**
     * Walks each unvisited stone of Board; when _ol.Auto_Kill returns true for it, its whole chain
     * is marked 'D' on Death_Board, otherwise the chain is marked visited in CB so it is not
     * tested again. Os is not read.
     */
    void Mark_Simple_Death(char Os, BB_Type Board, BB_Type Death_Board) {
        BB_Type CB;

        CB = new BB_Type();
        CB.init(_Check_Init_Board);

        for (int i = 1; i <= _GS; ++i) {
            for (int j = 1; j <= _GS; ++j) {
                if (CB.val[i][j] == 'x' && Board.val[i][j] != '-') {
                    if (_ol.Auto_Kill(i, j, Board)) {
                        Mark_Connect(i, j, 'D', Board.val[i][j], Death_Board, Board);
                    } else {
                        Mark_Connect(i, j, 'o', Board.val[i][j], CB, Board);
                    }
                }
            }
        }
    }

    /**
     * Flood fill over orthogonally connected points whose Board value is DS, writing Fill into TB;
     * a local CB tracks visits, so Fill must differ from 'x'. The stack may hold duplicates,
     * because points are re-checked when popped.
     */
    void Mark_Connect(int ii, int jj, char Fill, char DS, BB_Type TB, BB_Type Board) {
        int i, j, Top;
        S_Type Stack = new S_Type();
        BB_Type CB;

        CB = new BB_Type();
        CB.init(_Check_Init_Board);
        Top = 1;
        Stack.val[Top].i = (byte) ii;
        Stack.val[Top].j = (byte) jj;
        while (Top > 0) {
            i = Stack.val[Top].i;
            j = Stack.val[Top].j;
            --Top;
            if (CB.val[i][j] == 'x' && Board.val[i][j] == DS) {
                CB.val[i][j] = Fill;
                TB.val[i][j] = Fill;
                if (((i - 1) > 0) && CB.val[i - 1][j] == 'x' && Board.val[i - 1][j] == DS) {
                    ++Top;
                    Stack.val[Top].i = (byte) (i - 1);
                    Stack.val[Top].j = (byte) j;
                }
                if ((j - 1) > 0 && CB.val[i][j - 1] == 'x' && Board.val[i][j - 1] == DS) {
                    ++Top;
                    Stack.val[Top].i = (byte) i;
                    Stack.val[Top].j = (byte) (j - 1);
                }
                if ((i + 1) < _LS && CB.val[i + 1][j] == 'x' && Board.val[i + 1][j] == DS) {
                    ++Top;
                    Stack.val[Top].i = (byte) (i + 1);
                    Stack.val[Top].j = (byte) j;
                }
                if (((j + 1) < _LS) && CB.val[i][j + 1] == 'x' && Board.val[i][j + 1] == DS) {
                    ++Top;
                    Stack.val[Top].i = (byte) i;
                    Stack.val[Top].j = (byte) (j + 1);
                }
            }
        }
    }

    /**
     * Numbers the side-to-move groups on _TGB from 1, filling _TG slot by slot through
     * Find_Analysis; the shared CB marks each group's points, so every group is analysed once.
     */
    void Test_Group_Analysis(char Ts) {
        int i, j;
        BB_Type CB = new BB_Type();
        _Ntg = 0;
        CB.init(_Check_Init_Board);
        HashMap<String, Object> tmpM;

        for (i = 1; i <= _GS; ++i) {
            for (j = 1; j <= _GS; ++j) {
                if (CB.val[i][j] == 'x' && (_TGB.val[i][j] == Ts)) {
                    // Find_Analysis returns the new count under 'Ng'; the node is written in
                    // place.
                    tmpM = Find_Analysis(i, j, _Ntg, _TG.val[_Ntg + 1].val, _TGB, CB);
                    _Ntg = (int) tmpM.get("Ng");
                }
            }
        }
    }

    /**
     * Same for the other side on _OGB into _OG, with its own numbering from 1 in _GID.
     */
    void Other_Group_Analysis(char Os) {
        int i, j;
        BB_Type CB = new BB_Type();
        _Nog = 0;
        CB.init(_Check_Init_Board);
        HashMap<String, Object> tmpM;

        for (i = 1; i <= _GS; ++i) {
            for (j = 1; j <= _GS; ++j) {
                if (CB.val[i][j] == 'x' && (_OGB.val[i][j] == Os)) {
                    tmpM = Find_Analysis(i, j, _Nog, _OG.val[_Nog + 1].val, _OGB, CB);
                    _Nog = (int) tmpM.get("Ng");
                }
            }
        }
    }

    /**
     * Adds a stone's distance-weighted influence to _S_Board, positive for black when kk is 0; jj
     * is the column and ii the row. On 19 lines a black stone at (10, 10) adds 1024 to its own
     * point and orthogonal neighbours, 512 to diagonals, 256 two lines away and 8 at (18, 18).
     */
    void Compute_Score(int jj, int ii, int kk, char ts) {
        int Stv;
        int Di, Dj;
        int Si, Sj, Ei, Ej;

        if (kk == 0) {
            if (ts == 'B') {
                Stv = 1;
            } else {
                Stv = -1;
            }
        } else {
            if (ts == 'W') {
                Stv = 1;
            } else {
                Stv = -1;
            }
        }

        // The window reaches 8 lines each way and is clipped to 1.._GS, which also keeps both
        // distances inside the 9 by 9 _DistV table.
        if (ii > 8) {
            Si = ii - 8;
        } else {
            Si = 1;
        }
        if (jj > 8) {
            Sj = jj - 8;
        } else {
            Sj = 1;
        }
        if (ii < (_LS - 8)) {
            Ei = ii + 8;
        } else {
            Ei = _GS;

        }
        if (jj < (_LS - 8)) {
            Ej = jj + 8;
        } else {
            Ej = _GS;
        }

        for (int i = Si; i <= Ei; ++i) {
            for (int j = Sj; j <= Ej; ++j) {
                if (ii > i) {
                    Di = ii - i;
                } else {
                    Di = i - ii;
                }
                if (jj > j) {
                    Dj = jj - j;
                } else {
                    Dj = j - jj;
                }
                _S_Board.val[i][j] = _S_Board.val[i][j] + _DistV[Di][Dj] * Stv;
            }
        }
    }

    /**
     * Classifies each point of Board into PID: 4 or -4 for black or white stones, 3 or -3 for sums
     * beyond _Mv, 2 or -2 beyond _sMv (450 and 250 after Eval_Init), 0 otherwise. _T_RID starts as
     * that copy and is then refined.
     */
    void Get_Group_Id(BB_Type Board, SB_Type S_Board) {
        int i, j, NMv = 0, Bmv, TMv, FMv, Stv, RMv;
        SB_Type PID = new SB_Type();

        for (i = 1; i <= _GS; ++i) {
            for (j = 1; j <= _GS; ++j) {
                if (Board.val[i][j] == 'B') {
                    PID.val[i][j] = 4;
                } else if (Board.val[i][j] == 'W') {
                    PID.val[i][j] = -4;
                } else if (S_Board.val[i][j] > _Mv) {
                    PID.val[i][j] = 3;
                } else if (S_Board.val[i][j] < (-1) * _Mv) {
                    PID.val[i][j] = -3;
                } else if (S_Board.val[i][j] > _sMv) {
                    PID.val[i][j] = 2;
                } else if (S_Board.val[i][j] < (-1) * _sMv) {
                    PID.val[i][j] = -2;
                } else {
                    PID.val[i][j] = 0;
                }
            }
        }

        _T_RID.init(PID);

        // PID never holds 1 or -1; only class 2 and 3 points are changed here, and they may drop
        // to 1 or 0. Stv turns the point's side into a sign, so neighbour values read as own-side
        // strength.
        for (i = 1; i <= _GS; ++i) {
            for (j = 1; j <= _GS; ++j) {
                Bmv = PID.val[i][j];
                if (Bmv == 0) {
                    Stv = 0;
                } else if (Bmv > 1) {
                    Stv = 1;
                } else {
                    Stv = -1;
                }
                RMv = Bmv * Stv;
                if (RMv == 2 || RMv == 3) {
                    // FMv becomes the weakest orthogonal neighbour in own-side terms, 5 if none is
                    // on the board.
                    FMv = 5;
                    if (i - 1 > 0) {
                        TMv = PID.val[i - 1][j] * Stv;
                        if (TMv < FMv) {
                            FMv = TMv;
                        }
                    }
                    if (i + 1 < _LS) {
                        TMv = PID.val[i + 1][j] * Stv;
                        if (TMv < FMv) {
                            FMv = TMv;
                        }
                    }
                    if (j - 1 > 0) {
                        TMv = PID.val[i][j - 1] * Stv;
                        if (TMv < FMv) {
                            FMv = TMv;
                        }
                    }
                    if (j + 1 < _LS) {
                        TMv = PID.val[i][j + 1] * Stv;
                        if (TMv < FMv) {
                            FMv = TMv;
                        }
                    }
                    // For class 3, NMv is the weakest point two lines away, skipping directions
                    // whose middle point is an own stone.
                    if (RMv == 3) {
                        NMv = 5;
                        if (i - 2 > 0 && PID.val[i - 1][j] * Stv < 4) {
                            TMv = PID.val[i - 2][j] * Stv;
                            if (TMv < NMv) {
                                NMv = TMv;
                            }
                        }
                        if (i + 2 < _LS && PID.val[i + 1][j] * Stv < 4) {
                            TMv = PID.val[i + 2][j] * Stv;
                            if (TMv < NMv) {
                                NMv = TMv;
                            }
                        }
                        if (j - 2 > 0 && PID.val[i][j - 1] * Stv < 4) {
                            TMv = PID.val[i][j - 2] * Stv;
                            if (TMv < NMv) {
                                NMv = TMv;
                            }
                        }
                        if (j + 2 < _LS && PID.val[i][j + 1] * Stv < 4) {
                            TMv = PID.val[i][j + 2] * Stv;
                            if (TMv < NMv) {
                                NMv = TMv;
                            }
                        }
                    }
                    // A class 3 point keeps 3 if all neighbours are own stones or FMv and NMv both
                    // exceed 2; FMv 3 with NMv 1 gives 2; a weakest neighbour of 0 gives 1; a
                    // negative one gives 0. A class 2 point becomes 1 only when every neighbour is
                    // on its side.
                    if (RMv == 3) {
                        if (FMv > 3 || (FMv > 2 && NMv > 2)) {
                            _T_RID.val[i][j] = Stv * 3;
                        } else if (FMv > 2 || (FMv > 1 && NMv > 1)) {
                            _T_RID.val[i][j] = Stv * 2;
                        } else if (FMv >= 0) {
                            _T_RID.val[i][j] = Stv;
                        } else {
                            _T_RID.val[i][j] = 0;
                        }
                    } else if (RMv == 2) {
                        if (FMv > 0) {
                            _T_RID.val[i][j] = Stv;
                        } else {
                            _T_RID.val[i][j] = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stones removed as dead had their points classified by score; where the original stone on
     * _XBoard is flagged 'D' and lies in the other side's area, the value is pushed to 5 or 4 with
     * that side's sign, e.g. a dead black stone on a -3 point becomes -5.
     */
    void Draw_Static_Eval() {
        int i, j;
        for (i = 1; i <= _GS; ++i) {
            for (j = 1; j <= _GS; ++j) {
                if (_XBoard.val[i][j] == 'B') {
                    if (_Death_Board.val[i][j] == 'D') {
                        if (_T_RID.val[i][j] == -3) {
                            _T_RID.val[i][j] = -5;
                        } else if (_T_RID.val[i][j] == -2) {
                            _T_RID.val[i][j] = -4;
                        }
                    }
                } else if (_XBoard.val[i][j] == 'W') {
                    if (_Death_Board.val[i][j] == 'D') {
                        if (_T_RID.val[i][j] == 3) {
                            _T_RID.val[i][j] = 5;
                        } else if (_T_RID.val[i][j] == 2) {
                            _T_RID.val[i][j] = 4;
                        }
                    }
                }
            }
        }
    }

    /**
     * Scales a copy of the influence sums up near the edges, then classifies points and builds
     * groups from it. RorD is not read.
     */
    void Static_Eval(byte RorD, BB_Type Board, SB_Type S_Board) {
        SB_Type tS_Board = new SB_Type();
        int nRG;

        tS_Board.init(S_Board);
        for (int i = 1; i < _GS + 1; ++i) {
            tS_Board.val[i][1] = _round((float) (tS_Board.val[i][1] * 2.5));
            tS_Board.val[i][2] = _round((float) (tS_Board.val[i][2] * 2.25));
            tS_Board.val[i][3] = _round((float) (tS_Board.val[i][3] * 2.0));
            tS_Board.val[i][4] = _round((float) (tS_Board.val[i][4] * 1.5));
            tS_Board.val[i][_GS - 3] = _round((float) (tS_Board.val[i][_GS - 3] * 1.5));
            tS_Board.val[i][_GS - 2] = _round((float) (tS_Board.val[i][_GS - 2] * 2.0));
            tS_Board.val[i][_GS - 1] = _round((float) (tS_Board.val[i][_GS - 1] * 2.25));
            tS_Board.val[i][_GS] = _round((float) (tS_Board.val[i][_GS] * 2.5));
            tS_Board.val[1][i] = _round((float) (tS_Board.val[1][i] * 2.5));
            tS_Board.val[2][i] = _round((float) (tS_Board.val[2][i] * 2.25));
            tS_Board.val[3][i] = _round((float) (tS_Board.val[3][i] * 2.0));
            tS_Board.val[4][i] = _round((float) (tS_Board.val[4][i] * 1.5));
            tS_Board.val[_GS - 3][i] = _round((float) (tS_Board.val[_GS - 3][i] * 1.5));
            tS_Board.val[_GS - 2][i] = _round((float) (tS_Board.val[_GS - 2][i] * 2.0));
            tS_Board.val[_GS - 1][i] = _round((float) (tS_Board.val[_GS - 1][i] * 2.25));
            tS_Board.val[_GS][i] = _round((float) (tS_Board.val[_GS][i] * 2.5));
        }
        do {
            nRG = 0;
            // Get_Group_Id fills _T_RID, which Group then reads.
            Get_Group_Id(Board, tS_Board);
            Group(Board);
        }
        while (nRG != 0);
        // Runs after grouping, so the dead-stone values it writes are the final ones
        // GetAnalysisResult returns.
        Draw_Static_Eval();
    }

    /**
     * Flood fills one region of points whose _T_RID equals id, giving each point number n in GID,
     * marking it 'C' in CB and counting it. The Top argument is not read; the walk keeps its own
     * top.
     */
    void Group_Mark_Connect(int i, int j, int n, int id, int Top, S_Type Stack, IDB_Type GID, BB_Type CB, Small_Type SG) {

        int k = 0;
        int top = 1;
        Stack.val[top].i = (byte) i;
        Stack.val[top].j = (byte) j;
        while (top > 0) {
            int ii = Stack.val[top].i;
            int jj = Stack.val[top].j;

            --top;
            if (CB.val[ii][jj] == 'x' && _T_RID.val[ii][jj] == id) {
                ++k;

                GID.val[ii][jj] = (byte) n;
                CB.val[ii][jj] = 'C';
                if (ii - 1 > 0 && CB.val[ii - 1][jj] == 'x' && _T_RID.val[ii - 1][jj] == id) {
                    ++top;
                    Stack.val[top].i = (byte) (ii - 1);
                    Stack.val[top].j = (byte) jj;
                }
                if (ii + 1 < _LS && CB.val[ii + 1][jj] == 'x' && _T_RID.val[ii + 1][jj] == id) {
                    ++top;
                    Stack.val[top].i = (byte) (ii + 1);
                    Stack.val[top].j = (byte) jj;
                }
                if (jj - 1 > 0 && CB.val[ii][jj - 1] == 'x' && _T_RID.val[ii][jj - 1] == id) {
                    ++top;
                    Stack.val[top].i = (byte) ii;
                    Stack.val[top].j = (byte) (jj - 1);
                }
                if (jj + 1 < _LS && CB.val[ii][jj + 1] == 'x' && _T_RID.val[ii][jj + 1] == id) {
                    ++top;
                    Stack.val[top].i = (byte) ii;
                    Stack.val[top].j = (byte) (jj + 1);
                }
            }
        }
        // Sizes are kept only for n below 50, so a region numbered 50 or more has no stored size.
        if (n < Max_Group_) {
            SG.val[n] = k;
        }
    }

    /**
     * Splits the board by _T_RID into regions, then for each black and white stone chain sums the
     * strength of the area around it into a group value Gv.
     */
    void Group(BB_Type Board) {
        int i, j, k, Top = 0;
        BB_Type CB = new BB_Type();
        Small_Type EG = new Small_Type(), sB = new Small_Type(), sW = new Small_Type();
        char Ref[] = new char[Max_EG + 1], S_Ref[] = new char[Max_EG + 1];
        IJ_Type BS[] = new IJ_Type[401], WS[] = new IJ_Type[401];
        for (int fi = 0; fi < 401; ++fi)
            BS[fi] = new IJ_Type();
        for (int fi = 0; fi < 401; ++fi)
            WS[fi] = new IJ_Type();
        S_Type Stack = new S_Type();
        IDB_Type GID = new IDB_Type();
        Group_Type_ BG[] = new Group_Type_[Max_Group_ + 1], WG[] = new Group_Type_[Max_Group_ + 1];
        for (int fi = 0; fi < Max_Group_ + 1; ++fi)
            BG[fi] = new Group_Type_();
        for (int fi = 0; fi < Max_Group_ + 1; ++fi)
            WG[fi] = new Group_Type_();
        int nB = 0, nW = 0, _ii, _jj, nI, nP, nA, nLP, Id;
        int nWG = 0, nEG = 0, nBs = 0, nWs = 0, nBG = 0;

        CB.init(_Check_Init_Board);
        GID.init(_Init_Byte_Board);

        // Records stone positions and numbers the empty (0), weak black (1) and weak white (-1)
        // regions, with their sizes in EG, sB and sW.
        for (i = 1; i <= _GS; i++) {
            for (j = 1; j <= _GS; j++) {
                if (_T_RID.val[i][j] == 4) {
                    BS[++nB].i = (byte) i;
                    BS[nB].j = (byte) j;
                }
                if (_T_RID.val[i][j] == -4) {
                    WS[++nW].i = (byte) i;
                    WS[nW].j = (byte) j;
                }
                if (CB.val[i][j] == 'x') {
                    if (_T_RID.val[i][j] == 0) {
                        Group_Mark_Connect(i, j, ++nEG, 0, Top, Stack, GID, CB, EG);
                    } else if (_T_RID.val[i][j] == 1) {
                        Group_Mark_Connect(i, j, ++nBs, 1, Top, Stack, GID, CB, sB);
                    } else if (_T_RID.val[i][j] == -1) {
                        Group_Mark_Connect(i, j, ++nWs, -1, Top, Stack, GID, CB, sW);
                    }
                }
            }
        }

        nBG = 0;
        // Black link marks, without edge links, decide which weak or empty points join a black
        // group.
        Link_Only(Board, _BLB, 'B');

        CB.init(_Check_Init_Board);
        // Each black stone not yet claimed starts a group; the flood claims points of class 2 to
        // 4, class 1 points carrying a black link mark, and empty points with a strong link 'a' to
        // 'c'.
        for (k = 1; k <= nB; k++) {
            i = BS[k].i;
            j = BS[k].j;

            if (CB.val[i][j] == 'x') {
                Top = 1;
                Stack.val[Top].i = (byte) i;
                Stack.val[Top].j = (byte) j;
                nI = nP = nA = 0;
                int R_Eye = 0;
                // The counter stops at 50, so groups past that share the last slot.
                if (nBG < Max_Group_) {
                    ++nBG;
                }
                memset_char(S_Ref, 'x', Max_EG);
                while (Top > 0) {
                    _ii = Stack.val[Top].i;
                    _jj = Stack.val[Top].j;
                    --Top;

                    if (CB.val[_ii][_jj] == 'x' && (_T_RID.val[_ii][_jj] > 1 || _T_RID.val[_ii][_jj] == 1 && _BLB.val[_ii][_jj] != 'z' || _T_RID.val[_ii][_jj] == 0 && _BLB.val[_ii][_jj] >= 'a' && _BLB.val[_ii][_jj] <= 'c')) {
                        // Class 1 points keep their region number in GID, because it is looked up
                        // below; other claimed points get the group number.
                        if (_T_RID.val[_ii][_jj] != 1) {
                            GID.val[_ii][_jj] = (byte) nBG;

                        }
                        // R_Eye takes the highest _Eye_Board code divided by 2 among the group's
                        // stones: code 4 gives 2 and code 3 gives 1; once 2 is reached the group's
                        // Gv is 100.
                        if (_T_RID.val[_ii][_jj] == 4) {
                            if (R_Eye < 2) {
                                int T_Eye = (int) _Eye_Board.val[_ii][_jj] / 2;
                                if (R_Eye < T_Eye) {
                                    R_Eye = T_Eye;
                                }
                            }
                        } else if (_T_RID.val[_ii][_jj] == 3) {
                            ++nI;
                        } else if (_T_RID.val[_ii][_jj] == 2) {
                            ++nP;
                        } else if (_T_RID.val[_ii][_jj] == 1) {
                            // A weak region's size is added once per group, tracked in S_Ref by
                            // region number.
                            Id = GID.val[_ii][_jj];
                            if (Id < Max_EG && S_Ref[Id] == 'x') {
                                nA += sB.val[Id];
                                S_Ref[Id] = 'C';
                            }
                        }
                        CB.val[_ii][_jj] = 'C';
                        if (_ii - 1 > 0 && CB.val[_ii - 1][_jj] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) (_ii - 1);
                            Stack.val[Top].j = (byte) _jj;
                        }
                        if (_ii + 1 < _LS && CB.val[_ii + 1][_jj] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) (_ii + 1);
                            Stack.val[Top].j = (byte) _jj;
                        }
                        if (_jj - 1 > 0 && CB.val[_ii][_jj - 1] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) _ii;
                            Stack.val[Top].j = (byte) (_jj - 1);
                        }
                        if (_jj + 1 < _LS && CB.val[_ii][_jj + 1] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) _ii;
                            Stack.val[Top].j = (byte) (_jj + 1);
                        }
                    } else if (_T_RID.val[_ii][_jj] == 1) {
                        Id = GID.val[_ii][_jj];
                        if (Id < Max_EG && S_Ref[Id] == 'x') {
                            nA += sB.val[Id];
                            S_Ref[Id] = 'C';
                        }
                    }
                }
                // Second flood for liberties: k is the outer loop index, at least 1, so it walks
                // points with positive _T_RID and adds, once per region, the size of each empty
                // region it touches.
                BB_Type _CB = new BB_Type();
                nLP = 0;
                Top = 1;
                Stack.val[Top].i = (byte) i;
                Stack.val[Top].j = (byte) j;
                memset_char(Ref, 'x', Max_EG);
                memset_char(_CB.val, 'x', 20, 20);
                while (Top > 0) {
                    _ii = Stack.val[Top].i;
                    _jj = Stack.val[Top].j;
                    --Top;

                    if (_CB.val[_ii][_jj] == 'x' && _T_RID.val[_ii][_jj] * k > 0) {
                        _CB.val[_ii][_jj] = 'C';

                        if (_ii - 1 > 0 && _CB.val[_ii - 1][_jj] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) (_ii - 1);
                            Stack.val[Top].j = (byte) _jj;
                        }
                        if (_ii + 1 < _LS && _CB.val[_ii + 1][_jj] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) (_ii + 1);
                            Stack.val[Top].j = (byte) _jj;
                        }
                        if (_jj - 1 > 0 && _CB.val[_ii][_jj - 1] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) _ii;
                            Stack.val[Top].j = (byte) (_jj - 1);
                        }
                        if (_jj + 1 < _LS && _CB.val[_ii][_jj + 1] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) _ii;
                            Stack.val[Top].j = (byte) (_jj + 1);
                        }
                    } else if (_CB.val[_ii][_jj] == 'x' && _T_RID.val[_ii][_jj] == 0) {
                        Id = GID.val[_ii][_jj];
                        if (Id <= nEG && Ref[Id] == 'x') {
                            nLP += EG.val[Id];
                            Ref[Id] = 'C';
                        }
                    }
                }

                // Worked case: nI 4, nP 2, nA 3, nLP 5 gives 4 + 1.7 + 2.1 + 2.75 = 10.55, floored
                // to 10.
                BG[nBG].XY = (i - 1) * _GS + j;
                if (R_Eye >= 2) {
                    BG[nBG].Gv = 100;
                } else {
                    BG[nBG].Gv = (byte) Math.floor(1 * nI + 0.85f * nP + 0.70f * nA + 0.55f * nLP);
                }
            }
        }
        nWG = 0;
        // The white pass repeats the black one with negative classes, the white link board and sW.
        Link_Only(Board, _WLB, 'W');

        CB.init(_Check_Init_Board);
        for (k = 1; k <= nW; k++) {
            i = WS[k].i;
            j = WS[k].j;

            if (CB.val[i][j] == 'x') {
                Top = 1;
                Stack.val[Top].i = (byte) i;
                Stack.val[Top].j = (byte) j;
                nI = nP = nA = 0;
                int R_Eye = 0;
                memset_char(Ref, 'x', Max_EG);
                memset_char(S_Ref, 'x', Max_EG);
                if (nWG < Max_Group_) {
                    ++nWG;
                }
                while (Top > 0) {
                    _ii = Stack.val[Top].i;
                    _jj = Stack.val[Top].j;
                    --Top;

                    if (CB.val[_ii][_jj] == 'x' && (_T_RID.val[_ii][_jj] < -1 || _T_RID.val[_ii][_jj] == -1 && _WLB.val[_ii][_jj] != 'z' || _T_RID.val[_ii][_jj] == 0 && _WLB.val[_ii][_jj] >= 'a' && _WLB.val[_ii][_jj] <= 'c')) {
                        if (_T_RID.val[_ii][_jj] != -1) {
                            GID.val[_ii][_jj] = (byte) nWG;

                        }
                        if (_T_RID.val[_ii][_jj] == -4) {
                            if (R_Eye < 2) {
                                int T_Eye = (int) _Eye_Board.val[_ii][_jj] / 2;
                                if (R_Eye < T_Eye) {
                                    R_Eye = T_Eye;
                                }
                            }
                        } else if (_T_RID.val[_ii][_jj] == -3) {
                            ++nI;
                        } else if (_T_RID.val[_ii][_jj] == -2) {
                            ++nP;
                        } else if (_T_RID.val[_ii][_jj] == -1) {
                            Id = GID.val[_ii][_jj];
                            if (Id < Max_EG && S_Ref[Id] == 'x') {
                                nA += sW.val[Id];
                                S_Ref[Id] = 'C';
                            }
                        }
                        CB.val[_ii][_jj] = 'C';
                        if (_ii - 1 > 0 && CB.val[_ii - 1][_jj] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) (_ii - 1);
                            Stack.val[Top].j = (byte) _jj;
                        }
                        if (_ii + 1 < _LS && CB.val[_ii + 1][_jj] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) (_ii + 1);
                            Stack.val[Top].j = (byte) _jj;
                        }
                        if (_jj - 1 > 0 && CB.val[_ii][_jj - 1] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) _ii;
                            Stack.val[Top].j = (byte) (_jj - 1);
                        }
                        if (_jj + 1 < _LS && CB.val[_ii][_jj + 1] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) _ii;
                            Stack.val[Top].j = (byte) (_jj + 1);
                        }
                    } else if (_T_RID.val[_ii][_jj] == -1) {
                        Id = GID.val[_ii][_jj];
                        if (Id < Max_EG && S_Ref[Id] == 'x') {
                            nA += sW.val[Id];
                            S_Ref[Id] = 'C';
                        }
                    }
                }
                BB_Type _CB = new BB_Type();
                nLP = 0;
                Top = 1;
                Stack.val[Top].i = (byte) i;
                Stack.val[Top].j = (byte) j;
                memset_char(Ref, 'x', Max_EG);
                memset_char(_CB.val, 'x', 20, 20);
                while (Top > 0) {
                    _ii = Stack.val[Top].i;
                    _jj = Stack.val[Top].j;
                    --Top;

                    if (_CB.val[_ii][_jj] == 'x' && _T_RID.val[_ii][_jj] * k > 0) {
                        _CB.val[_ii][_jj] = 'C';

                        if (_ii - 1 > 0 && _CB.val[_ii - 1][_jj] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) (_ii - 1);
                            Stack.val[Top].j = (byte) _jj;
                        }
                        if (_ii + 1 < _LS && _CB.val[_ii + 1][_jj] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) (_ii + 1);
                            Stack.val[Top].j = (byte) _jj;
                        }
                        if (_jj - 1 > 0 && _CB.val[_ii][_jj - 1] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) _ii;
                            Stack.val[Top].j = (byte) (_jj - 1);
                        }
                        if (_jj + 1 < _LS && _CB.val[_ii][_jj + 1] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) _ii;
                            Stack.val[Top].j = (byte) (_jj + 1);
                        }
                    } else if (_CB.val[_ii][_jj] == 'x' && _T_RID.val[_ii][_jj] == 0) {
                        Id = GID.val[_ii][_jj];
                        if (Id <= nEG && Ref[Id] == 'x') {
                            nLP += EG.val[Id];
                            Ref[Id] = 'C';
                        }
                    }
                }

                WG[nWG].XY = (i - 1) * _GS + j;
                if (R_Eye >= 2) {
                    WG[nWG].Gv = 100;
                } else {
                    WG[nWG].Gv = (byte) Math.floor(1 * nI + 0.85f * nP + 0.70f * nA + 0.55f * nLP);
                }
            }
        }
    }

    /**
     * Like Compute_Score, but the sign depends on colour alone, +1 for white and -1 otherwise; jj
     * is the column and ii the row.
     */
    void Compute_Score2(int jj, int ii, int Dv, char Ts) {
        int i, j, Stv;
        int Di, Dj, Si, Sj, Ei, Ej;

        if (Ts == 'W') {
            Stv = 1;
        } else {
            Stv = -1;
        }

        if (ii > 8) {
            Si = ii - 8;
        } else {
            Si = 1;
        }
        if (jj > 8) {
            Sj = jj - 8;
        } else {
            Sj = 1;
        }
        if (ii < (_LS - 8)) {
            Ei = ii + 8;
        } else {
            Ei = _GS;

        }
        if (jj < (_LS - 8)) {
            Ej = jj + 8;
        } else {
            Ej = _GS;
        }

        for (i = Si; i <= Ei; ++i) {
            for (j = Sj; j <= Ej; ++j) {
                if (ii > i) {
                    Di = ii - i;
                } else {
                    Di = i - ii;
                }
                if (jj > j) {
                    Dj = jj - j;
                } else {
                    Dj = j - jj;
                }
                _S_Board.val[i][j] = _S_Board.val[i][j] + _DistV[Di][Dj] * Stv;
            }
        }
    }

    /**
     * Copies GB except that stones marked 'D' on _Death_Board become empty, so later steps see
     * dead stones as removed.
     */
    void Make_New_Board(BB_Type GB, BB_Type New_Board) {
        for (int i = 1; i < _GS + 1; ++i) {
            for (int j = 1; j <= _GS; ++j) {
                if (GB.val[i][j] != '-' && _Death_Board.val[i][j] == 'D') {
                    New_Board.val[i][j] = '-';
                } else {
                    New_Board.val[i][j] = GB.val[i][j];
                }
            }
        }
    }

    /**
     * Eye code per stone written by Find_Analysis: 0 below two eye points or for an eye value up
     * to 1, 3 for a value strictly between 1 and 2, 4 for 2 or more or for more than Max_EG eye
     * points.
     */
    IDB_Type _Eye_Board = new IDB_Type();
    /**
     * 'D' marks dead stones; everything else is 'x' from the template.
     */
    BB_Type _Death_Board = new BB_Type();
    /**
     * Zero template for byte boards.
     */
    IDB_Type _Init_Byte_Board = new IDB_Type();
    /**
     * 'x' on points 1.._GS and 0 on the ring after Eval_Init; every visit-marker board is copied
     * from it.
     */
    BB_Type _Check_Init_Board = new BB_Type();
    /**
     * Point classes read by Group_Analysis, which scales them by 0.85.
     */
    SB_Type _RID = new SB_Type();

    /**
     * True only while Find_Analysis is inside Eye_Analysis, holding whether the group is closed.
     */
    boolean _Eye_Close;
    /**
     * Starting XY of the group Find_Analysis most recently analysed.
     */
    int _Now_SXY;

    /**
     * init(tmp) stores tmp's records, so both tables share the same Eye_Rec objects.
     */
    public static class Eye_Info_Type {
        public Eye_Rec val[] = new Eye_Rec[51];

        Eye_Info_Type() {
            init();
        }

        public void init() {
            for (int i = 0; i < 51; ++i) {
                val[i] = new Eye_Rec();
            }
        }

        public void init(Eye_Info_Type tmp) {
            for (int i = 0; i < 51; ++i) {
                val[i] = tmp.val[i];
            }
        }
    }

    /**
     * First grouping pass over _XBoard: chains of each colour grow through points whose _RID class
     * and link marks qualify, each becomes a record in _BG or _WG, and a second walk from each
     * record's start gives its Gv.
     */
    void Group_Analysis() {
        int i = 0, j = 0, k, ii, jj, kk, nS, nB = 0, nW = 0, Top, XY, nI, nP, nXY, nA = 0;
        GPtr_Type P;
        S_Type SS = new S_Type(), BS = new S_Type(), WS = new S_Type(), Stack = new S_Type();
        LB_Type LB = new LB_Type();
        BB_Type CB = new BB_Type();
        int Gv;
        HashMap<String, Integer> tmpM;

        Link_Only(_XBoard, _BLB, 'B');
        Link_Only(_XBoard, _WLB, 'W');
        // Collects stone positions from the link boards, which hold the stones unchanged, and
        // clears _GID.
        for (i = 1; i <= _GS; i++) {
            for (j = 1; j <= _GS; j++) {
                if (_BLB.val[i][j] == 'B') {
                    nB++;
                    BS.val[nB].i = (byte) i;
                    BS.val[nB].j = (byte) j;
                } else if (_WLB.val[i][j] == 'W') {
                    nW++;
                    WS.val[nW].i = (byte) i;
                    WS.val[nW].j = (byte) j;
                }
                _GID.val[i][j] = 0;
            }
        }

        _nBG = _nWG = 0;

        for (kk = 1; kk <= 2; ++kk) {
            // CB is reset per colour, so the white pass may claim points the black pass already
            // numbered in _GID.
            memset_char(CB.val, 'x', 20, 20);
            if (kk == 1) {
                nS = nB;
                SS.init(BS);
                LB.init(_BLB);
            } else {
                nS = nW;
                SS.init(WS);
                LB.init(_WLB);
            }

            for (k = 1; k <= nS; k++) {
                i = SS.val[k].i;
                j = SS.val[k].j;
                if (CB.val[i][j] == 'x') {
                    Top = 1;
                    Stack.val[Top].i = (byte) i;
                    Stack.val[Top].j = (byte) j;
                    XY = (i - 1) * _GS + j;
                    nI = nP = nXY = 0;
                    while (Top > 0) {
                        ii = Stack.val[Top].i;
                        jj = Stack.val[Top].j;
                        --Top;

                        if (CB.val[ii][jj] != 'C') {
                            // _RID is scaled by 0.85: 2 gives 1.7 and joins outright, 1 gives 0.85
                            // and joins only with an own link mark, 0 joins only with a strong
                            // link letter 'a' to 'c'.
                            if (_RID.val[ii][jj] * 0.85f > 1 || (_RID.val[ii][jj] * 0.85f > 0 && LB.val[ii][jj] != 'z') || (_RID.val[ii][jj] == 0 && LB.val[ii][jj] >= 'a' && LB.val[ii][jj] <= 'c')) {
                                if (kk == 1) {
                                    _GID.val[ii][jj] = (byte) (_nBG + 1);
                                } else {
                                    _GID.val[ii][jj] = (byte) (_nWG + 1);
                                }
                                // Truncation turns _RID 2, 3, 4 and 5 into classes 1, 2, 3 and 4
                                // (1.7, 2.55, 3.4, 4.25); _RID 1 falls to 0 and is not counted.
                                switch ((int) (_RID.val[ii][jj] * 0.85f)) {
                                    case 1:
                                        ++nA;
                                        break;
                                    case 2:
                                        ++nP;
                                        break;
                                    case 3:
                                        ++nI;
                                        break;
                                    case 4:
                                        ++nXY;
                                        break;
                                    default:
                                        break;
                                }
                                CB.val[ii][jj] = 'C';
                                if (ii - 1 > 0 && CB.val[ii - 1][jj] == 'x') {
                                    ++Top;
                                    Stack.val[Top].i = (byte) (ii - 1);
                                    Stack.val[Top].j = (byte) jj;
                                }
                                if (ii + 1 < _LS && CB.val[ii + 1][jj] == 'x') {
                                    ++Top;
                                    Stack.val[Top].i = (byte) (ii + 1);
                                    Stack.val[Top].j = (byte) jj;
                                }
                                if (jj - 1 > 0 && CB.val[ii][jj - 1] == 'x') {

                                    ++Top;
                                    Stack.val[Top].i = (byte) ii;
                                    Stack.val[Top].j = (byte) (jj - 1);
                                }
                                if (jj + 1 < _LS && CB.val[ii][jj + 1] == 'x') {
                                    ++Top;
                                    Stack.val[Top].i = (byte) ii;
                                    Stack.val[Top].j = (byte) (jj + 1);
                                }
                            }
                        }
                    }
                    // Only the first 100 groups per colour get a record; later chains are walked
                    // but dropped.
                    P = null;
                    if (kk == 1 && _nBG < Max_Group) {
                        ++_nBG;
                        P = _BG.val[_nBG];
                    }
                    if (kk == 2 && _nWG < Max_Group) {
                        ++_nWG;
                        P = _WG.val[_nWG];
                    }
                    if (P != null) {
                        P.val.Eye = 0;
                        P.val.NI = nI;
                        P.val.NP = nP;
                        P.val.LP = nA;
                        P.val.Gv = 0;
                        P.val.Death = 0;
                        P.val.Close = 0;
                        P.val.Risk = 0;
                        P.val.nMP = 0;
                        P.val.XY = XY;
                        P.val.NS = nXY;
                    }
                }
            }
        }
        // The second walk from each record's start passes any point with positive scaled _RID,
        // ignoring link marks.
        for (kk = 1; kk <= 2; ++kk) {

            if (kk == 1) {
                nS = _nBG;
            } else {
                nS = _nWG;
            }
            for (k = 1; k <= nS; k++) {
                memset_char(CB.val, 'x', 20, 20);
                if (kk == 1) {
                    tmpM = XY_to_X_Y(_BG.val[k].val.XY, j, i);
                    j = tmpM.get("x");
                    i = tmpM.get("y");
                } else {
                    tmpM = XY_to_X_Y(_WG.val[k].val.XY, j, i);
                    j = tmpM.get("x");
                    i = tmpM.get("y");
                }

                nI = 0;
                nP = 0;
                nA = 0;
                Top = 1;
                Stack.val[Top].i = (byte) i;
                Stack.val[Top].j = (byte) j;
                while (Top > 0) {

                    ii = Stack.val[Top].i;
                    jj = Stack.val[Top].j;
                    --Top;
                    if (CB.val[ii][jj] != 'C' && _RID.val[ii][jj] * 0.85f > 0) {
                        switch ((int) (_RID.val[ii][jj] * 0.85f)) {
                            case 1:
                                ++nA;
                                break;
                            case 2:
                                ++nP;
                                break;
                            case 3:
                                ++nI;
                                break;
                            default:
                                break;
                        }
                        CB.val[ii][jj] = 'C';
                        if (ii - 1 > 0 && CB.val[ii - 1][jj] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) (ii - 1);
                            Stack.val[Top].j = (byte) jj;
                        }
                        if (ii + 1 < _LS && CB.val[ii + 1][jj] == 'x') {
                            ++Top;
                            Stack.val[Top].i = (byte) (ii + 1);
                            Stack.val[Top].j = (byte) jj;
                        }
                        if (jj - 1 > 0 && CB.val[ii][jj - 1] == 'x') {

                            ++Top;
                            Stack.val[Top].i = (byte) ii;
                            Stack.val[Top].j = (byte) (jj - 1);
                        }
                        if (jj + 1 < _LS && CB.val[ii][jj + 1] == 'x') {

                            ++Top;
                            Stack.val[Top].i = (byte) ii;
                            Stack.val[Top].j = (byte) (jj + 1);
                        }
                    }
                }
                // Worked case: nI 2, nP 3, nA 1 gives 4.75, which _round turns into 5.
                Gv = _round(1 * nI + 0.75f * nP + 0.5f * nA);
                if (kk == 1) {
                    _BG.val[k].val.Gv = Gv;
                } else {
                    _WG.val[k].val.Gv = Gv;
                }
            }
        }
    }

    int _N_Half;

    public static class Eye_Rec {
        public int LP;
        public int XY;
    }

    /**
     * Adds one stone to the node and counts its empty orthogonal neighbours as liberties; LM marks
     * each liberty, so a point shared by two stones counts once.
     */
    void LP_Process(G_Node Node, int i, int j, BB_Type TB, BB_Type LM) {
        ++Node.NS;
        if (Empty_LP(i, j - 1, TB, LM)) {
            ++Node.LP;
        }
        if (Empty_LP(i, j + 1, TB, LM)) {
            ++Node.LP;
        }
        if (Empty_LP(i - 1, j, TB, LM)) {
            ++Node.LP;
        }
        if (Empty_LP(i + 1, j, TB, LM)) {
            ++Node.LP;
        }
    }

    /**
     * Analyses the group containing (ii, jj) on TB: it numbers its stones newNg in _GID, counts
     * stones, liberties and eye points, decides whether it is closed, and sets Eye, Death and the
     * stones' _Eye_Board code. Returns the new count under 'Ng' and the node under 'Node'.
     */
    HashMap<String, Object> Find_Analysis(int ii, int jj, int Ng, G_Node Node, BB_Type TB, BB_Type CB) {
        char Ts, Os = (char) 0;
        int i = 0, j = 0, n = 0, Top;
        S_Type S_XY = new S_Type();
        BB_Type LM = new BB_Type();
        Eye_Type Eye = new Eye_Type();
        XY_Type Stack = new XY_Type();

        LM.init(_Check_Init_Board);

        int newNg = Ng + 1;
        n = 1;
        S_XY.val[n].i = (byte) ii;
        S_XY.val[n].j = (byte) jj;
        Top = 1;
        Stack.val[Top] = (ii - 1) * _GS + jj;
        // Resets the node's fields, since the slot may still hold Group_Analysis counts.
        Node.Death = Node.Close = Node.Risk = 0;
        Node.XY = Stack.val[Top];
        Node.NS = Node.NI = Node.LP = Node.nMP = 0;
        Node.Eye = 0;

        Ts = TB.val[ii][jj];
        Os = Ts_Os(Ts, Os);
        _GID.val[ii][jj] = (byte) newNg;
        LP_Process(Node, ii, jj, TB, LM);

        CB.val[ii][jj] = 'o';
        HashMap<String, Integer> tmpM;
        // The walk crosses 'I' and 'O' marks, so stones joined across an eye area form one group.
        while (Top > 0) {
            tmpM = XY_to_X_Y(Stack.val[Top], j, i);
            j = tmpM.get("x");
            i = tmpM.get("y");
            --Top;

            UDLRxy(j, i);

            for (int k = 1; k <= 4; ++k) {
                if (_UDLR.val[k] > 0) {
                    tmpM = XY_to_X_Y(_UDLR.val[k], j, i);
                    j = tmpM.get("x");
                    i = tmpM.get("y");
                    if (CB.val[i][j] == 'x') {
                        CB.val[i][j] = 'o';
                        if (TB.val[i][j] == Ts) {
                            S_XY.val[++n].i = (byte) i;
                            S_XY.val[n].j = (byte) j;
                            _GID.val[i][j] = (byte) newNg;
                            LP_Process(Node, i, j, TB, LM);
                            ++Top;
                            Stack.val[Top] = _UDLR.val[k];

                        } else if (TB.val[i][j] == 'I') {
                            // An 'I' point counts as an eye point only when none of its neighbours
                            // other than own stones and 'I' points carries an own 'f' or 'g' link
                            // mark, the long straight and knight links.
                            LB_Type TLB = new LB_Type();
                            int N = 0;
                            if (Ts == 'B') {
                                TLB.init(_BLB);
                            } else {
                                TLB.init(_WLB);
                            }
                            if (i - 1 > 0 && TB.val[i - 1][j] != Ts && TB.val[i - 1][j] != 'I' && (TLB.val[i - 1][j] == 'f' || TLB.val[i - 1][j] == 'g')) {
                                N += 1;
                            }
                            if (i + 1 < _LS && TB.val[i + 1][j] != Ts && TB.val[i + 1][j] != 'I' && (TLB.val[i + 1][j] == 'f' || TLB.val[i + 1][j] == 'g')) {
                                N += 1;
                            }
                            if (j - 1 > 0 && TB.val[i][j - 1] != Ts && TB.val[i][j - 1] != 'I' && (TLB.val[i][j - 1] == 'f' || TLB.val[i][j - 1] == 'g')) {
                                N += 1;
                            }
                            if (j + 1 < _LS && TB.val[i][j + 1] != Ts && TB.val[i][j + 1] != 'I' && (TLB.val[i][j + 1] == 'f' || TLB.val[i][j + 1] == 'g')) {
                                N += 1;
                            }
                            // Eye points beyond Max_EG are counted but not stored.
                            if (N == 0) {
                                ++Node.NI;
                                if (Node.NI <= Max_EG) {
                                    Eye.val[Node.NI] = (i - 1) * _GS + j;
                                }
                            }
                            ++Top;
                            Stack.val[Top] = _UDLR.val[k];
                        } else if (TB.val[i][j] == 'O') {
                            ++Top;
                            Stack.val[Top] = _UDLR.val[k];
                        }
                    }
                }
            }
        }
        // Closed_Group runs after the walk, once every stone of the group has its id in _GID.
        Node.Close = (byte) (Closed_Group(ii, jj, TB) ? 1 : 0);

        int k;
        _Now_SXY = (ii - 1) * _GS + jj;
        // Fewer than two eye points: Eye is 0, and the group is flagged dead only if it is closed.
        if (Node.NI < 2 && Node.Close == 1) {
            Node.Death = 1;
            Node.Eye = 0;
            for (k = 1; k <= n; ++k) {
                _Eye_Board.val[S_XY.val[k].i][S_XY.val[k].j] = 0;
            }
        } else if (Node.NI < 2) {
            Node.Eye = 0;
            for (k = 1; k <= n; ++k) {
                _Eye_Board.val[S_XY.val[k].i][S_XY.val[k].j] = 0;
            }

        } else if (Node.NI <= Max_EG) {
            // For 2 to Max_EG eye points Eye_Analysis decides the value; more than Max_EG counts
            // as two eyes outright.
            _Eye_Close = Node.Close != 0;
            _EyeAnalysis.Eye_Analysis(_XBoard, TB, Node.NI, Eye, Ts, this);
            _Eye_Close = false;
            Node.Eye = _Real_Eye;
            if ((_Real_Eye < 2) && Node.Close == 1) {
                Node.Death = 1;
            }
            // Codes: an eye value of 1.5 gives 3, 2 or more gives 4, 1 or less gives 0.
            if (_Real_Eye <= 1) {
                k = 0;
            } else if (_Real_Eye >= 2) {
                k = 4;
            } else {
                k = 3;
            }
            for (int kk = 1; kk <= n; ++kk) {
                _Eye_Board.val[S_XY.val[kk].i][S_XY.val[kk].j] = (byte) k;
            }

        } else if (Node.NI > Max_EG) {
            Node.Eye = 2;
            for (k = 1; k <= n; ++k) {
                _Eye_Board.val[S_XY.val[k].i][S_XY.val[k].j] = 4;
            }
        }
        Integer tmpNg = newNg;

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Ng", (Object) tmpNg);
        map.put("Node", Node);
        return map;
    }

    /**
     * Returns true when the area reachable from the group without crossing the other colour's
     * stones or links stays under Max_EG points and holds no other own group.
     */
    boolean Closed_Group(int ii, int jj, BB_Type TB) {
        int i = 0, j = 0, N, Top;
        char Ts;
        S_Type Stack = new S_Type();
        BB_Type T = new BB_Type();
        boolean Exit;

        if (TB.val[ii][jj] == 'B') {
            T.init(_BCGB);
        } else {
            T.init(_WCGB);
        }
        N = 0;
        Top = 0;
        Ts = T.val[ii][jj];
        Top = push(ii, jj, Top, Stack);
        Exit = false;
        HashMap<String, Integer> tmpM;
        // The walk stops when the stack reaches S_Size or an exit condition is met.
        while (Top > 0 && (Top < S_Size) && !Exit) {
            tmpM = pop(Stack, i, j, Top);
            i = tmpM.get("i");
            j = tmpM.get("j");
            Top = tmpM.get("Top");
            // Visited points become 'x', so repeated pushes of the same point are skipped when
            // popped.
            if (T.val[i][j] != 'x') {
                ++N;
                if (N >= Max_EG) {
                    Exit = true;
                }
                // Reaching an own stone with a different _GID means the area connects to another
                // group; stones not yet numbered carry a different id too.
                if (T.val[i][j] == Ts && _GID.val[i][j] != _GID.val[ii][jj]) {
                    Exit = true;
                }
                T.val[i][j] = 'x';
                if (i - 1 > 0) {
                    Top = push(i - 1, j, Top, Stack);
                }
                if (i + 1 < _LS) {
                    Top = push(i + 1, j, Top, Stack);
                }
                if (j - 1 > 0) {
                    Top = push(i, j - 1, Top, Stack);
                }
                if (j + 1 < _LS) {
                    Top = push(i, j + 1, Top, Stack);
                }
            }
        }
        return !Exit;
    }

    /**
     * A liberty is a point on the board, not a stone, and not yet counted; 'I', 'O' and 'z' all
     * qualify.
     */
    public boolean Empty_LP(int i, int j, BB_Type TB, BB_Type LM) {
        boolean Empty;
        if (i > 0 && i < _LS && j > 0 && j < _LS && TB.val[i][j] != 'B' && TB.val[i][j] != 'W' && LM.val[i][j] == 'x') {
            Empty = true;

        } else {
            Empty = false;
        }
        if (Empty) {
            LM.val[i][j] = 'o';
        }
        return Empty;
    }

    /**
     * Entry point: runs the whole evaluation on Board for side Ts, leaving the point classes in
     * _T_RID. Requires Set_Now_Size and Eval_Init first.
     */
    public void Set_Now_State(BB_Type Board, char Ts, byte RorD) {
        char Os = (char) 0;
        int i, j;
        BB_Type New_Board = new BB_Type();

        // Fresh nodes on each call, so no counts carry over; slot 0 is allocated but groups start
        // at 1.
        for (i = 0; i <= Max_Group; ++i) {
            _BG.val[i].val = new G_Node();
            _WG.val[i].val = new G_Node();
        }
        Group_Analysis();

        Os = Ts_Os(Ts, Os);
        // _TG and _OG share holders with _BG and _WG, so Find_Analysis overwrites the
        // Group_Analysis records.
        if (Ts == 'B') {
            _TG.init(_BG);
            _OG.init(_WG);
        } else {
            _TG.init(_WG);
            _OG.init(_BG);
        }
        // _GID and _Death_Board are cleared before numbering and death marking start again.
        _GID.init(_Init_Byte_Board);
        _Death_Board.init(_Check_Init_Board);
        // First removal: chains flagged through _ol.Auto_Kill, then a board without them for the
        // eye search.
        Mark_Simple_Death(Os, Board, _Death_Board);
        Make_New_Board(Board, New_Board);

        // Eye boards, closure boards, fresh eye codes and group analyses must run in this order,
        // since each reads what the previous one wrote.
        Group_Evaluator(New_Board, Ts, _TGB, _OGB);
        Make_CTB(New_Board);
        _Eye_Board.init(_Init_Byte_Board);
        Test_Group_Analysis(Ts);
        Other_Group_Analysis(Os);

        Mark_Death_Group();
        // Rebuilding New_Board from Board picks up the stones Mark_Death_Group just added.
        Make_New_Board(Board, New_Board);
        // At most two repeats, three rounds in all, each run only while the previous round put a
        // group on _Death_Board.
        if (0 != _Repeat_Tag) {
            Group_Evaluator(New_Board, Ts, _TGB, _OGB);
            Make_CTB(New_Board);
            _Eye_Board.init(_Init_Byte_Board);
            Test_Group_Analysis(Ts);
            Other_Group_Analysis(Os);
            Mark_Death_Group();
            Make_New_Board(Board, New_Board);
        }
        if (0 != _Repeat_Tag) {
            Group_Evaluator(New_Board, Ts, _TGB, _OGB);
            Make_CTB(New_Board);
            _Eye_Board.init(_Init_Byte_Board);
            Test_Group_Analysis(Ts);
            Other_Group_Analysis(Os);
            Mark_Death_Group();
            Make_New_Board(Board, New_Board);
        }

        // Only surviving stones add influence; _S_Board is zeroed in Eval_Init, not here, so sums
        // add to whatever it already holds.
        for (i = 1; i <= _GS; i++) {
            for (j = 1; j <= _GS; j++) {
                if (New_Board.val[i][j] == '-') {
                    continue;
                }
                Compute_Score(j, i, 0, New_Board.val[i][j]);
            }
        }

        // Classifies every point into _T_RID, with values from -5 to 5.
        Static_Eval((byte) 0, New_Board, _S_Board);
        // Clearing the holders also clears _TG and _OG, which share them.
        for (i = 0; i <= Max_Group; ++i) {
            _BG.val[i].val = null;
            _WG.val[i].val = null;
        }
    }

    /**
     * Must run after Set_Now_Size, because it fills only points 1.._GS.
     */
    public void Eval_Init() {
        int i, j;
        _Mv = 450;
        // _sMv = 450 * 5 / 9 = 250 in integer arithmetic.
        _sMv = _Mv * 5 / 9;
        for (i = 1; i <= _GS; i++) {
            for (j = 1; j <= _GS; j++) {
                _S_Board.val[i][j] = 0;
                _Init_Byte_Board.val[i][j] = 0;
                // Only board points get 'x'; ring cells stay 0, which is what keeps flood fills on
                // the board.
                _Check_Init_Board.val[i][j] = 'x';
            }
        }
        _Death_Board.init(_Check_Init_Board);
        // Inverse-square weights: 1024 at distance 0 and for (1, 0), 512 for (1, 1), 256 for (2,
        // 0), 204 for (2, 1), 8 for (8, 8).
        for (i = 0; i <= 8; ++i) {
            for (j = 0; j <= 8; ++j) {
                if (i == 0 && j == 0) {
                    _DistV[i][j] = 1024;
                } else {
                    _DistV[i][j] = 1024 / (i * i + j * j);
                }
            }
        }
        _EyeAnalysis = new CEyeAnalysis();
        _ol = new COTLook();
    }

    public void Set_Now_Size(byte BSize) {
        // _LS becomes size + 1, e.g. 20 for 19 lines.
        _GS = BSize;
        _LS = (byte) (_GS + 1);
    }

    /**
     * Resets a board to the 'x' visit template.
     */
    void InitCheckBoard(BB_Type cb) {
        cb.init(_Check_Init_Board);
    }

    /**
     * Copies the final point classes, -5..5, into rid; positive values favour black.
     */
    public void GetAnalysisResult(SB_Type rid) {
        rid.init(_T_RID);
    }

    /**
     * Group number per stone; black and white numbering both start at 1 and are told apart by
     * stone colour.
     */
    IDB_Type _GID = new IDB_Type();

    /**
     * Group counts: _nBG and _nWG from Group_Analysis, _Ntg and _Nog from the Find_Analysis
     * passes.
     */
    int _nBG, _nWG, _Nog, _Ntg;

    /**
     * Set to 1 by Mark_Death_Group when it puts a group on _Death_Board; Set_Now_State repeats a
     * round while it is set.
     */
    byte _Repeat_Tag = 0;
    /**
     * Influence weight by row and column distance, 0..8 each, built in Eval_Init.
     */
    int _DistV[][] = new int[9][9];

    /**
     * Score thresholds for classes 3 and 2 in Get_Group_Id.
     */
    int _Mv, _sMv, _mMv;
    char _Ts;

    /**
     * Link boards shared by several steps; each user rebuilds them first with Link_Only or
     * Link_Side, so their contents depend on the last caller.
     */
    LB_Type _BLB = new LB_Type();
    LB_Type _WLB = new LB_Type();
    /**
     * Marks own stones already reached by Eye_Candidate during one Mark_Group_Eye call.
     */
    LB_Type _Check_Board = new LB_Type();
    /**
     * Final point classes returned by GetAnalysisResult.
     */
    SB_Type _T_RID = new SB_Type();
    /**
     * Influence sums from Compute_Score, scaled near the edges by Static_Eval.
     */
    SB_Type _S_Board = new SB_Type();

    /**
     * Byte coordinates of a board point, used as stack entries.
     */
    static class IJ_Type {
        public byte i, j;

        IJ_Type() {
            init();
        }

        public void init() {
            i = j = 0;
        }

        public void init(IJ_Type tmp) {
            i = tmp.i;
            j = tmp.j;
        }
    }

    /**
     * _BG and _WG hold the black and white records; _TG and _OG reach the same holders ordered by
     * side to move.
     */
    Group_Type _BG = new Group_Type(), _WG = new Group_Type();
    Group_Type _TG = new Group_Type(), _OG = new Group_Type();
}

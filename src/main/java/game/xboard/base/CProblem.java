/*
 * Plain data holders for a problem: stone records, answer diagrams, a raw record of strings and
 * counts (TDbProblem), and a preallocated form (TProblem). The preallocated arrays have fixed
 * sizes, so init resets the stones in place instead of allocating again.
 */
package game.xboard.base;

public class CProblem{
	public int _id;
	public int _level;
	public int _type;
	public int _no;
	public int _mode;
	public int _state;
	public int _bookmark;
	public int _ltime;
	
	/**
	 * A stone record. init sets x, y and s back to zero.
	 */
	public static class KStone {
        public int x;
        public int y;
        public int s;
        
        public void init() { x = 0; y = 0; s = 0; }
	};
	
    /**
     * One answer diagram with a fixed capacity of 100 stones.
     */
    public static class TResDiag {

        public KStone[] diag    = new KStone[100];
        public String comment;
        public int n;
        public int result;
        
        /**
         * Fills every slot, so no diag entry is ever null.
         */
        public TResDiag() {
        	int i;
        	for (i = 0; i < 100; i++) {
                diag[i] = new KStone();
            }
        }
        /**
         * Zeroes the stones only; comment, n and result keep their values.
         */
        public void init() {
        	int i;
        	for (i = 0; i < 100; i++) {
                diag[i].init();
            }
        }
    };
    
    /**
     * The raw form: base and diagrams are strings, and base_n and diag_n are counts kept beside
     * them.
     */
    public static class TDbProblem {
        public String base;
        public int base_n;

        public String diagrams;
        public int diag_n;
        
        public String quest;
        
        public int level;
        public int type;
        public int no;
        public String title;        
        
        public int tn;
        public int ltime;
    };

    public static class TProblem {
        public KStone[] base;
        public int base_n;
        public TResDiag[] diagrams;
        public String quest;
        public int diag_n;
        
        public int level;
        public int type;
        public int no;
        public int bookmark;
        public String title;      
        
        public int tn;
        public int ltime;
        
        /**
         * Allocates 128 base stones and 100 diagrams of 100 stones each, which is 128 + 100 × 100
         * = 10,128 KStone objects per instance. The call to init then zeroes fields that are
         * already zero.
         */
        public TProblem() {
        	bookmark = 0;
        	int i;
        	base = new KStone[128];
        	for (i = 0; i < 128; i++) {
                base[i] = new KStone();
            }
        	diagrams = new TResDiag[100];
        	for (i = 0; i < 100; i++) {
        		diagrams[i] = new TResDiag();
            }
        	init();
        }
        
        /**
         * Resets every stone but leaves the scalar fields and the strings untouched.
         */
        public void init() {
        	int i;
        	for (i = 0; i < 128; i++) {
        		base[i].init();
            }        	
        	for (i = 0; i < 100; i++) {
        		diagrams[i].init();
            }
        }
    };
}

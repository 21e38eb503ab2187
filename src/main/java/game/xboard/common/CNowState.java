/*
 * Loads the native BoardAnalysis library when the class initializes and passes board arrays to its
 * NVAnalysis routine through one lazily created shared instance.
 */
package game.xboard.common;

public class CNowState {
	static CNowState _instance = null;
	static {
		System.loadLibrary("BoardAnalysis");
	};
    public static CNowState getIntance()
    {
            if(_instance==null) _instance= new CNowState();
            return _instance;
    }
    
    
    public void doAnalysis(int len, byte[][] board, char ts, int rid[][])
    {
    	NVAnalysis(len, board, ts, rid);
    }

    public native void NVAnalysis(int len, byte[][] board, char ts, int rid[][]);
}

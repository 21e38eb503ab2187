/*
 * Static helpers for a board-game client: record parsers that fill TGibo and problem structures,
 * level-code formatters, screen and density measurements, chat emoticon expansion to HTML, cached
 * bitmaps, localized result strings and unsigned conversions. The main record path is
 * setGiboAndRefSgf, a character state machine that resets the TGibo, copies header values into its
 * fixed char arrays, appends a CStone per move and hangs CCmtRef entries (a CCmt comment or a CRef
 * built by decodeRefVar) on the latest stone. Bitmap caches and density values are static state
 * shared by every caller. localString, getBoardRealSize and getLocalMacAddress reach the app
 * through COroBaduk's root activity.
 */
package game.xboard.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.setting.CSetting;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.StringTokenizer;

public class CUtils {
	/**
	 * Upper bound getIndexLvl applies to the number of a tier-0 level; the low five bits can reach
	 * 31, so 26 to 31 all print as 25K.
	 */
	public static final int MaxGlvl = 25;
	
	/**
	 * In-memory game record: fixed-capacity char fields for header values, a growable list of
	 * CStone moves and a moves counter. The char fields are written through copyStr2Char, and init
	 * refills them with 0 chars.
	 */
	public static class TGibo 
	{
		/**
		 * Plain x, y, side and number record; CStone wraps one as its position, and CRef keeps
		 * lists of them for stones and marks. Coordinates written through getPosCvt are 1-based,
		 * with 0 for the '`' pass letter.
		 */
		public static class CStoneBase
		{
			public int _x,_y,_s,_no;
			public void init()
			{
				_x = _y = _s = _no = 0;				
			}
		};
		/**
		 * One move in the record: position and side live in the wrapped CStoneBase, while the move
		 * number is kept in this class's own _no, so getNo never reads _stone._no. Comments and
		 * reference variations for the move accumulate in _arryCmtRef in the order the parser
		 * meets them.
		 */
		public static class CStone
		{
			private CStoneBase _stone;
			public int _no;
			public ArrayList<CCmtRef> _arryCmtRef;
			public CStone()
			{
				_stone = new CStoneBase();
				_arryCmtRef = new ArrayList<CCmtRef>();
			}
			public int getX()
			{
				return _stone._x;

			}
			public int getY()
			{
				return _stone._y;

			}
			public int getS()
			{
				return _stone._s;

			}
			public int getNo()
			{
				return _no;
			}
			public void setX(int val)
			{
				_stone._x = val;
			}
			public void setY(int val)
			{
				_stone._y = val;
			}
			public void setS(int val)
			{
				_stone._s = val;
			}
			public void setNo(int val)
			{
				_no = val;
			}
			public void addCmtRef(CCmtRef val)
			{
				_arryCmtRef.add(val);
			}
		};
		/**
		 * Holds one comment text, which starts as an empty string, not null.
		 */
		public static class CCmt
		{
			private String _cmt;

			public CCmt()
			{
				_cmt = "";
			}
			
			public void setCmt(String val)
			{
				_cmt = val;
			}

			public String getCmt()
			{
				return _cmt;
			}
		};
		/**
		 * Reference variation filled by decodeRefVar: _pt holds the numeric PT value, _arryStone
		 * the B/W moves numbered from 1, _arryMark the L entries, and _cmt the last C value seen.
		 */
		public static class CRef
		{
			private int _pt;
			public ArrayList<CStoneBase> _arryStone;
			public ArrayList<CStoneBase> _arryMark;

			private String _cmt;
			
			public CRef()
			{
				_arryStone = new ArrayList<CStoneBase>();
				_arryMark = new ArrayList<CStoneBase>();
				_cmt = "";
			}
			
			public void setPt(int pt)
			{
				_pt = pt;
			}
			
			public int getPt()
			{
				return _pt;
				
			}
			
			/**
			 * The lists are public, so these null guards cover a caller that replaced one with
			 * null; an idx outside a list makes get throw IndexOutOfBoundsException.
			 */
			public void addStone(CStoneBase s)
			{
				if (_arryStone != null)
					_arryStone.add(s);
			}
			public CStoneBase getStone(int idx)
			{
				return (_arryStone == null) ? null : _arryStone.get(idx);
			}
			
			public void addMark(CStoneBase s)
			{
				if (_arryMark != null)
					_arryMark.add(s);
			}
			public CStoneBase getMark(int idx)
			{
				return (_arryMark == null) ? null : _arryMark.get(idx);
			}

			
			public void setCmt(String val)
			{
				_cmt = val;	
			}
			
			public String getCmt()
			{
				return _cmt;	
			}
		};

		/**
		 * Tagged holder attached to a move: _mode tells how to cast _obj, MODE_CMT for a CCmt and
		 * MODE_REF for a CRef; the constructor's mode 0 with a null object means nothing has been
		 * set.
		 */
		public static class CCmtRef
		{
			public static final int MODE_CMT = 1;
			public static final int MODE_REF = 2;

			private int _mode;
			private Object _obj;
			
			public CCmtRef()
			{
				_mode = 0;
				_obj = null;
			}
			
			public void setMode(int mode)
			{
				_mode = mode;
			}
			public int getMode()
			{
				return _mode;
			}
			
			public void setObj(Object obj)
			{
				_obj = obj;
			}
			
			public Object getObj()
			{
				return _obj;
			}
		}
		
		/**
		 * Moves in record order; setGiboAndRefSgf keeps list index n equal to its zero-based move
		 * counter, so getStone(n) is move n+1.
		 */
		private ArrayList<CStone> _arrySt;
		
		public TGibo() 
		{
			_arrySt = new ArrayList<CStone>();
			_arrySt.clear();
		}
		/**
		 * Zeroes every header array, resets moves and drops all stones. setGiboAndRefSgf and
		 * decordSGibo call it first, so a reused TGibo keeps nothing from an earlier parse even
		 * though copyStr2Char only overwrites leading chars.
		 */
		public void init() 
		{
			
			clearChar(this.TE); // [128]
			clearChar(this.RD); // [64]
			clearChar(this.PC); // [64]
			clearChar(this.TM); // [64]
			clearChar(this.LT); // [64]
			clearChar(this.LC); // [64]
			clearChar(this.KO); // [64]
			clearChar(this.RE); // [64]
			clearChar(this.PB); // [64]
			clearChar(this.BR); // [64]
			clearChar(this.PW); // [64]
			clearChar(this.WR); // [64]
			clearChar(this.GK); // [64]
			clearChar(this.TC); // [512]
			clearChar(this.HD); // [64]
			this.moves = 0;
			_arrySt.clear();
		}

		private void clearChar(char c[]) 
		{
			for(int i = 0; i<c.length; i++) c[i] = 0;			
		}
		
		/**
		 * Appends a default stone (all zeros, no comments); callers then fill it through getStone
		 * with the index it landed on.
		 */
		public void addStone()
		{
			_arrySt.add(new CStone());
		}
		
		public CStone getStone(int idx)
		{
			return (_arrySt == null) ? null : _arrySt.get(idx); 			
		}

		public int getSize()
		{
			return (_arrySt == null) ? 0 : _arrySt.size(); 			
		}
					
		/**
		 * Values longer than these arrays are cut to fit by copyStr2Char, which writes no
		 * terminator.
		 */
		public char TE[] = new char[128];
		public char RD[] = new char[64];
		public char PC[] = new char[64];
		public char TM[] = new char[64];
		public char LT[] = new char[64];
		public char LC[] = new char[64];
		public char KO[] = new char[64];
		public char RE[] = new char[64];
		public char PB[] = new char[64];
		public char BR[] = new char[64];
		public char PW[] = new char[64];
		public char WR[] = new char[64];
		public char GK[] = new char[64];
		public char TC[] = new char[512];
		public char HD[] = new char[64];
		/**
		 * Set by decordSGF2 and decordSGibo to the number of decoded moves; setGiboAndRefSgf
		 * leaves it at the 0 from init, so getSize is the move count there.
		 */
		public int moves = 0;
	};
	
	/**
	 * Bare coordinate and side triple with no behavior.
	 */
	public static class KStone {
	    public int x;
	    public int y;
	    public int s;
	};
	

	/**
	 * Chat line split into head and body; mode is NORMAL (0) unless the three-argument constructor
	 * passes another value such as MASTER.
	 */
	public static class TChatMsg {

		public static int NORMAL = 0;
		public static int MASTER = 1;
		
	    public String      head;
	    public String      body;
	    public int			mode = 0;
	    
	    public TChatMsg(String s1, String s2) 
	    {
	    	head = s1; body = s2;
	    }
	    public TChatMsg(String s1, String s2, int md) 
	    {
	    	head = s1; body = s2; mode = md;
	    }	    
	} 
	
	
	
	private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;
	
	/**
	 * Scales a dp value by 1.5 over the device density instead of multiplying by the density: DP
	 * 30 at density 3.0 gives (30 / 3.0) * 1.5 = 15, and at density 1.5 the input comes back
	 * unchanged. The cast truncates toward zero.
	 */
	public static int PixelFromDP_Scale(Context context, float DP){
        float scale = context.getResources().getDisplayMetrics().density;
        int px = (int)((DP / scale) * DEFAULT_HDIP_DENSITY_SCALE); 
        return px;
	}	
	/**
	 * Standard dp-to-pixel conversion through TypedValue, px = dip * density, truncated by the
	 * cast: 10 dip at density 2.0 gives 20.
	 */
	public static int getDiptoPx(Context context, float dip)
	{
		float tmpDip = dip;
		int tmpPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tmpDip, 
				context.getResources().getDisplayMetrics());
		
		return tmpPx;
	} 
	
	/**
	 * Diagonal size in inches from the pixel count over the physical dpi on each axis. The context
	 * must be an Activity, or the cast throws ClassCastException. Example: 1080 x 1920 at 440 dpi
	 * gives sqrt(2.45^2 + 4.36^2), about 5.0.
	 */
	public static double getScreenSize(Context context)
	{
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		double x = Math.pow(dm.widthPixels/dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels/dm.ydpi, 2);
		double screenInches = Math.sqrt(x+y);
		
		CSetting.log( CSetting.eLog.LOG_D, "debug", "Screen inches : " + screenInches);
		
		return screenInches;
	}
	
	/**
	 * Classifies the device by its longer pixel side over the nominal dpi 160 * density, not by
	 * the diagonal: 0 below 3 inches, 1 below 8, 2 otherwise. Example: 1920 px at density 3.0 is
	 * 1920 / 480 = 4.0 inches, type 1. The initial 9 is always overwritten.
	 */
	public static int getScreenSizeType(Context context)
	{
		float inch = 9f;
		float density = context.getResources().getDisplayMetrics().density;
		float dpi = 160 * density;
		
		float hPixel = (float)context.getResources().getDisplayMetrics().heightPixels;
		float wPixel = (float)context.getResources().getDisplayMetrics().widthPixels;

		float length = Math.max(hPixel, wPixel);
		inch = length / dpi;
		
		int res = 0;
		if( inch < 3 )
			res = 0;
		else if( inch < 8)
			res = 1;
		else
			res = 2;

		
		return res;
	}
	
	/**
	 * Charset name for the current edition: 1 gives GB2312, 2 gives Shift-JIS, every other value
	 * MS949.
	 */
	public static String getEncoder()
	{
		String enc = "MS949";
		switch(CMyInfo._edition)
		{
		case 0: 
			enc = "MS949";
			break;
		case 1: 
			enc = "GB2312";
			break;
		case 2: 
			enc = "Shift-JIS";
			break;
		case 3: 
			enc = "MS949";
			break;
		case 6: 
			enc = "MS949";
			break;
		default:
			enc = "MS949";
			break;
		}
		
		return enc;
	}
	/**
	 * Same charsets keyed by a number one higher than the edition's: 2 gives GB2312, 3 gives
	 * Shift-JIS, any other value MS949.
	 */
	public static String getEncoder(int lang)
	{
		String enc = "MS949";
		switch(lang)
		{
		case 1: 
			enc = "MS949";
			break;
		case 2: 
			enc = "GB2312";
			break;
		case 3: 
			enc = "Shift-JIS";
			break;
		case 4: 
			enc = "MS949";
			break;
		case 6: 
			enc = "MS949";
			break;
		default:
			enc = "MS949";
			break;
		}
		
		return enc;
	}
	
	/**
	 * Formats a packed level: the low five bits are the number, bits 5 and 6 the tier (0x00 uses
	 * the LVL_GYUP suffix, 0x20 LVL_DAN, 0x40 LVL_DAN plus P), and bit 7 adds a marker. Example:
	 * 0xA3 has bit 7, tier 0x20 and number 3, giving 3 + dan + '*'. Tier 0x60 matches no branch
	 * and returns null.
	 */
	public static String glvl2str(int lvl)
	{
		String res = null;
		
		if(lvl == 100) // 알려진바없음
			return null;
		
		// lolvl ranges 0 to 31 and hilvl is one of 0x00, 0x20, 0x40 or 0x60, so both fit a byte
		// without sign change.
		byte lolvl = (byte)(lvl & 0x1F);
		byte hilvl = (byte)(lvl & 0x60);

		String _gyup = localString(R.string.LVL_GYUP, "급");
		String _dan = localString(R.string.LVL_DAN, "단");

		if(lvl >= 0x80)
		{
			if(hilvl == 0x00)
				res = lolvl+_gyup+"*";
			else if(hilvl == 0x20)
			{
				// Marked dan levels above 7 are clamped: edition 2 shows 8 with '*', other
				// editions show 7 with the U+2605 star character.
				if(lolvl > 7)
				{
					if(CMyInfo._edition == 2)
					{
						lolvl = 8;
						res = lolvl+_dan+"*";
					}
					else
					{
						lolvl = 7;
						res = lolvl+_dan+"\u2605";
					}
				}
				else
					res = lolvl+_dan+"*";
			}
			else if(hilvl == 0x40)
				res = lolvl+_dan+"P";
		}
		else
		{
			if(hilvl == 0x00)
				res = lolvl+_gyup;
			else if(hilvl == 0x20)
				res = lolvl+_dan;
			else if(hilvl == 0x40)
				res = lolvl+_dan+"P";
		}
		
		return res;
	}
	
	/**
	 * Returns the tier as 1, 2 or 3 for bits 0x00, 0x20 and 0x40, and 0 for 0x60; both branches
	 * test the same bits, so bit 7 does not change the result.
	 */
	public static int getHiLvl(int lvl)
	{
		byte hilvl = (byte)(lvl & 0x60);

		if(lvl >= 0x80)
		{
			if(hilvl == 0x00)
				return 1;
			else if(hilvl == 0x20)
				return 2;
			else if(hilvl == 0x40)
				return 3;
		}
		else
		{
			if(hilvl == 0x00)
				return 1;
			else if(hilvl == 0x20)
				return 2;
			else if(hilvl == 0x40)
				return 3;
		}		
		
		return 0;
	}
	
	/**
	 * Maps a level onto one ordered integer: tier 1 gives 1 - n, tier 2 gives n, and anything else
	 * gives n + 7. Examples: 0x05 gives -4, 0x23 gives 3, 0x42 gives 9.
	 */
	public static int lvlValue(int lvl)
	{
		byte lolvl = (byte)(lvl & 0x1F);
		int i = lolvl;
		int hi = getHiLvl(lvl);
		
		if(hi == 1)	i = (i-1)*-1;
		else if(hi == 2)	i += 0;
		else i += 7;

		return i;
	} 
	
	/**
	 * Short rank code: 'nK' for tier 0x00 with n capped at MaxGlvl, 'nD' for 0x20, just 'P' for
	 * 0x40, and an empty string for 0x60. Bit 7 is ignored.
	 */
	public static String getIndexLvl(int lvl)
	{
		String res = new String();
	
		byte hilvl = (byte)(lvl & 0x60);
		byte lolvl = (byte)(lvl & 0x1F);

		
		if(hilvl == 0x00)///급
		{
			if(lolvl > MaxGlvl) lolvl = (byte)MaxGlvl;
			res = lolvl+"K";
		}
		else if(hilvl == 0x20)///단
			res = lolvl+"D";
		else if(hilvl == 0x40)///P
			res = "P";
		
		return res;
	}

	/**
	 * Copies the characters between the first '[' and the next ']' into array from index 0,
	 * dropping any beyond its length and writing no terminator. A string lacking either bracket
	 * runs charAt past the end and throws StringIndexOutOfBoundsException.
	 */
	public static void parseType1(String s, char[] array) {
		int index = 0;
		int pos = 0;
		while( true ) {
			if( s.charAt(index++) != '[' ) continue;
			while( true )
			{
				char c = s.charAt(index++);
				if( c == ']' ) return;
				if( pos < array.length ) array[pos++] = c;
			}
		}
	}

	/**
	 * Parses a record string into gibo with a character state machine. Mode 0 waits between
	 * properties, 1 collects an uppercase property name, 2 reads a node after ';', 3 reads a C
	 * comment, 4 reads an RN value balanced by parentheses, and 5 reads a header value whose
	 * target is chosen by Kind. Header values land in the char arrays, each move becomes a CStone,
	 * and comments and references attach to the latest move. Returns the Fail flag, which only
	 * state 1 sets to true.
	 */
	public static boolean setGiboAndRefSgf(String data, CUtils.TGibo gibo)
	{
		gibo.init();

		int index = 0;
		int nMove = -1;
		boolean Fail = false;
		int Mode = 0, Kind = 0,rnE = 0;
		String Token = "", Value = "";

		while(data.length() > index) {
			char c = data.charAt(index);
			switch(Mode) {
			// Outside a property, an uppercase letter starts a name and ';' starts a node;
			// parentheses and line breaks are skipped, and any other char clears the partial name.
			case 0:
				if( 'A' <= c && c <= 'Z' ) {
					Mode = 1;
					Token += c;
				} else if( ';' == c ) {
					Mode = 2;
				} else if( '(' != c && '\r' != c && '\n' != c && ')' != c ) {
					Token = "";
				}
 				break;
			case 1: // token
				// '[' ends the name: C switches to comment mode and RN to reference mode. Every
				// other name goes to mode 5, with Kind picked by substring match in this order, so
				// several names share one field (TE, EV, GN, GD and GH fill TE; RD and DT fill
				// RD). An unmatched name leaves Kind 0, whose value is read and discarded.
				if( c == '[' ) {
					Mode = 5;
					Value = "";
					if( Token.compareTo("C") == 0 ) {
						Mode = 3;
					} else if( Token.compareTo("RN") == 0 ) {
						Mode = 4;
						rnE = 0;
					} else if( Token.indexOf("TE") != -1 || Token.indexOf("EV") != -1 ) {
						Kind = 1;
					} else if( Token.indexOf("GN") != -1 ) {
						Kind = 1;
					} else if( Token.indexOf("GD") != -1 ) {
						Kind = 1;
					} else if( Token.indexOf("GH") != -1 ) {
						Kind = 1;
					} else if( Token.indexOf("RD") != -1 ) {
						Kind = 2;
					} else if( Token.indexOf("DT") != -1 ) {
						Kind = 2;
					} else if( Token.indexOf("PC") != -1 ) {
						Kind = 3;
					} else if( Token.indexOf("PB") != -1 ) {
						Kind = 4;
					} else if( Token.indexOf("PW") != -1 ) {
						Kind = 5;
					} else if( Token.indexOf("RE") != -1 ) {
						Kind = 6;
					} else if( Token.indexOf("TM") != -1 ) {
						Kind = 7;
					} else if( Token.indexOf("LT") != -1 ) {
						Kind = 8;
					} else if( Token.indexOf("LC") != -1 ) {
						Kind = 9;
					} else if( Token.indexOf("KO") != -1 ) {
						Kind = 10;
					} else if( Token.indexOf("BR") != -1 ) {
						Kind = 11;
					} else if( Token.indexOf("WR") != -1 ) {
						Kind = 12;
					} else if( Token.indexOf("GK") != -1 ) {
						Kind = 13;
					} else if( Token.indexOf("TC") != -1 ) {
						Kind = 14;
					} else if( Token.indexOf("HD") != -1 ) {
						Kind = 15;
					}
					Token = "";
				}

				if( 'A' <= c && c <= 'Z' ) {
					Token += c;
				} else {
					Fail = true;
				}
				break;
			case 2:	// move
				// Inside a node, B or W becomes the move's colour token, and E hands the rest of
				// the name to state 1.
				if( c == 'B' || c == 'W' ) {
				    Token = String.valueOf(c);
				} else if( c == 'E' ) {
					Token = String.valueOf(c);
					Mode = 1;
				} else if( c == '[' ) {
					// A '[' after a B or W token starts a fresh coordinate value; otherwise a
					// token of two or more letters is routed the same way as a name in state 1.
					if( Token.indexOf("B") == -1 && Token.indexOf("W") == -1) {
						if( Token.length() >= 2 ) {
							Token += c;
							Mode = 5;
							Value = "";
							if( Token.compareTo("C") == 0 ) {
								Mode = 3;
							} else if( Token.compareTo("RN") == 0 ) {
								Mode = 4;
								rnE = 0;
							} else if( Token.indexOf("TE") != -1 || Token.indexOf("EV") != -1 ) {
								Kind = 1;
							} else if( Token.indexOf("GN") != -1 ) {
								Kind = 1;
							} else if( Token.indexOf("GD") != -1 ) {
								Kind = 1;
							} else if( Token.indexOf("GH") != -1 ) {
								Kind = 1;
							} else if( Token.indexOf("RD") != -1 ) {
								Kind = 2;
							} else if( Token.indexOf("DT") != -1 ) {
								Kind = 2;
							} else if( Token.indexOf("PC") != -1 ) {
								Kind = 3;
							} else if( Token.indexOf("PB") != -1 ) {
								Kind = 4;
							} else if( Token.indexOf("PW") != -1 ) {
								Kind = 5;
							} else if( Token.indexOf("RE") != -1 ) {
								Kind = 6;
							} else if( Token.indexOf("TM") != -1 ) {
								Kind = 7;
							} else if( Token.indexOf("LT") != -1 ) {
								Kind = 8;
							} else if( Token.indexOf("LC") != -1 ) {
								Kind = 9;
							} else if( Token.indexOf("KO") != -1 ) {
								Kind = 10;
							} else if( Token.indexOf("BR") != -1 ) {
								Kind = 11;
							} else if( Token.indexOf("WR") != -1 ) {
								Kind = 12;
							} else if( Token.indexOf("GK") != -1 ) {
								Kind = 13;
							} else if( Token.indexOf("TC") != -1 ) {
								Kind = 14;
							} else if( Token.indexOf("HD") != -1 ) {
								Kind = 15;
							}
							Token = "";				}
						else
							Token += c;

					} else {
						Value = "";
					}
				}

				// Coordinate letters and the '`' pass letter accumulate in Value; other characters
				// are ignored until ']'.
				if(('a' <= c && c <= 'z') || c == '`' )	{
					Value += c;
				} else {
					if( ']' == c ) {
						// Exactly two letters, or two '`', form a move. For example B[pd] makes
						// stone nMove with x = 'p' - 96 = 16, y = 'd' - 96 = 4, side 0 and number
						// nMove + 1. Values of other lengths leave the parser in node mode without
						// adding a stone.
						if( Value.length() == 2 &&
								((Value.charAt(0) >= 'a' && Value.charAt(0) <= 'z' &&
								Value.charAt(1) >= 'a' && Value.charAt(1) <= 'z') ||
							(Value.charAt(0) == '`' && Value.charAt(1) == '`')) ) {
							nMove++;
							// init emptied the list and nothing else in this parse adds to it, so
							// the size equals nMove here and each move appends exactly one stone.
							if( gibo.getSize() == nMove )
								gibo.addStone();	
							Mode = 0;
							gibo.getStone(nMove).setX( getPosCvt(Value.charAt(0)));
							gibo.getStone(nMove).setY( getPosCvt(Value.charAt(1)));
							// Side is 0 for B and 1 for any other token, which here means W.
							if( Token.compareTo("B") == 0 ) {
								gibo.getStone(nMove).setS(0);
							} else {
								gibo.getStone(nMove).setS(1);
							}
							gibo.getStone(nMove).setNo(nMove+1);
							Token = "";
							Value = "";
						} else {
							if( Value.length() < 2 ) {
								Fail = false;
							} else {
								Fail = false;
							}
						}
					}
				}
				break;
			// The comment text is prefixed with the zero-based index of the latest move, e.g. '[0]
			// text' after the first move; a comment met before any move (nMove -1) is built but
			// not attached.
			case 3:	// comment function
				if( c == ']' ) {
					TGibo.CCmtRef cr = new TGibo.CCmtRef();
					cr.setMode(TGibo.CCmtRef.MODE_CMT);
					TGibo.CCmt cmt = new TGibo.CCmt();
					cmt.setCmt(('[') + String.valueOf(nMove) + "] " + Value);	
					cr.setObj(cmt);
					if( nMove >= 0 )
						gibo.getStone(nMove).addCmtRef(cr);
					Mode = 0;
					Token = "";
					Value = "";					
				} else if( c != '[' ) {
					Value += c;
				}
				break;
			// Collects the RN value, counting '(' and ')' so nested groups stay inside it. The
			// value ends at the first ')' with no matching '(' in the value, and is then decoded
			// into a CRef attached to the latest move.
			case 4:	// RefVar
				if( '(' == c ) {
					rnE ++;
					Value += c;
				} else if( ')' == c ) {
					rnE -= 1;
					if( rnE == -1 ) {
						TGibo.CCmtRef cr = new TGibo.CCmtRef();
						cr.setMode(TGibo.CCmtRef.MODE_REF);
						TGibo.CRef ref = new TGibo.CRef();
						decodeRefVar(Value, ref);
						cr.setObj(ref);
						gibo.getStone(nMove).addCmtRef(cr);
						Mode = 0;
						Token = "";
						Value = "";					
					} else Value += c;
				} else {
					Value += c;
				}
				break;
			// On ']' the collected value is copied into the header field selected by Kind and Kind
			// resets to 0; a '[' inside the value is dropped.
			case 5:
				if( c == ']' ) {
					Mode = 0;
					switch(Kind) {
					case 1:	// TE	
						copyStr2Char(Value, gibo.TE);
						break;
					case 2:
						copyStr2Char(Value, gibo.RD);
						break;
					case 3:
						copyStr2Char(Value, gibo.PC);
						break;
					case 4:
						copyStr2Char(Value, gibo.PB);
						break;
					case 5:
						copyStr2Char(Value, gibo.PW);
						break;
					case 6:
						copyStr2Char(Value, gibo.RE);
						break;
					case 7:
						copyStr2Char(Value, gibo.TM);
						break;
					case 8:
						copyStr2Char(Value, gibo.LT);
						break;
					case 9:
						copyStr2Char(Value, gibo.LC);
						break;
					case 10:
						copyStr2Char(Value, gibo.KO);
						break;
					case 11:
						copyStr2Char(Value, gibo.BR);
						break;
					case 12:
						copyStr2Char(Value, gibo.WR);
						break;
					case 13:
						copyStr2Char(Value, gibo.GK);
						break;
					case 14:
						copyStr2Char(Value, gibo.TC);
						break;
					case 15:
						copyStr2Char(Value, gibo.HD);
						break;
					default:
						break;
					}
					Kind = 0;
				} else if( c != '[' ) {
					Value += c;
				}
				break;
			default:
				break;
			}

			index++;
			if( index == data.length() && !Fail ) 
			{
				break;
			}			

		}
		
		return Fail;
	}

	
	/**
	 * Decodes an RN value into ref with its own state machine: skip to the first ']', accept only
	 * the name PT, read its digits as the start point, then loop over ';' nodes, C comments and
	 * ')' until the text ends. B and W values become stones numbered 1, 2, 3 in order, while L
	 * values become marks tagged with the number of stones before them. Any unexpected character
	 * ends the scan by setting i to l. Returns the start point followed by the stone count as
	 * text, or "" when no stones were read.
	 */
	private static String decodeRefVar(String Value, TGibo.CRef ref)
	{
	int nP = 0, k = 0;
	boolean bFirst = true;
	int sP = 0, nM = 0;
	int Mode = 0; 
	StringBuffer T = new StringBuffer("");
	StringBuffer V = new StringBuffer("");

	int i=0;
	int l = Value.length();

	while(i < l) 
	{
		char c = Value.charAt(i++);

		switch(Mode)
		{
		case 0:
			if(c == ']')
			{
				Mode = 1;
				if(bFirst) 
					bFirst = false;
			}
			break;
		// Only the name PT followed by '[' moves on; another name followed by '[' keeps collecting
		// letters onto T, and a non-letter ends the scan.
		case 1:
			if('A' <= c && c <= 'Z')
			{
				T.append(c);
			}
			else if('[' == c)
			{
				if(T.toString().compareTo("PT") == 0)
				{
					Mode = 2;
					T= new StringBuffer("");
					V= new StringBuffer("");
				}
			}
			else
				i = l;
			break;
			// Digits build the start point; an empty PT[] makes Integer.valueOf throw
			// NumberFormatException.
			case 2:
				if('0' <= c && c <= '9')
				{
					V.append(c);
				}
				else if(c == ']')
				{
				    Mode = 3;
			        sP = Integer.valueOf(V.toString());
			        ref.setPt(sP);
			        V = new StringBuffer("");
				}
				else
					i = l;
		    break;
			// Example: 'x]PT[12];B[dd];W[pp])' gives pt 12, then stones (4,4) side 0 number 1 and
			// (16,16) side 1 number 2, and returns "122".
			case 3:
	          if(c == ';')
		         Mode = 4;
			 else if(c == 'C')
					Mode = 5;
			 else if(c == ')')
					Mode = 0;
			 else
				 i = l;
				break;
			// B, W and L set the kind of the next value; '[' starts a fresh value, and lowercase
			// letters or '`' fill it.
			case 4:
				if(c == 'B' || c == 'W' || c == 'L') 
				{
					T = new StringBuffer(String.valueOf(c));
				} 
				else if(c == '[') 
				{
					V = new StringBuffer("");
				} 
				else if(('a' <= c && c <= 'z') || c == '`') 
				{
					V.append(c);
				} 
				else 
					if(c == ']') 
					{
						// An empty value logs and returns "" at once, leaving whatever was already
						// added to ref.
						if(V.length() < 1)
						{	
							CSetting.log(CSetting.eLog.LOG_E, LOG_TAG, "Error, su: "+ nM+" near "+"Error");
							return "";
						}

						// Two letters or two '`' are required; coordinates convert through
						// getPosCvt, so 'a' is 1 and '`' is 0.
						if(V.charAt(0) >= 'a' && V.charAt(0) <= 'z' && V.charAt(1) >= 'a' && V.charAt(1) <= 'z' ||
							 V.charAt(0) == '`' && V.charAt(1) == '`') 
							{
								if(T.toString().compareTo("L") == 0)
								{
									nP++;
									TGibo.CStoneBase sb = new TGibo.CStoneBase();
									sb._x = getPosCvt(V.charAt(0));
									sb._y = getPosCvt(V.charAt(1));
									// A mark stores the offset of its third character from 'a' as
									// _s, so an L value needs three characters or charAt throws.
									sb._s = (byte)(V.charAt(2)-'a');
									sb._no = nM;
									Mode = 3;
									T = new StringBuffer("");
									V = new StringBuffer("");
									ref.addMark(sb);
								}
								else
								{
									k++;
									TGibo.CStoneBase sb = new TGibo.CStoneBase();
									sb._x = getPosCvt(V.charAt(0));
									sb._y = getPosCvt(V.charAt(1));
			            			if(T.toString().compareTo("B") == 0) sb._s = 0;
			            			else sb._s = 1;
			            			sb._no = nM+1;
			            			ref.addStone(sb);
									nM++;

									Mode = 3;
									T=new StringBuffer("");
									V=new StringBuffer("");
								}
							} 
						else
							i = l;
					}
			    break;
			case 5:
		          if(c == ']') {
		            Mode = 3;
		            String H = V.toString();
		            ref.setCmt(H);
		            T = new StringBuffer("");
		            V = new StringBuffer("");
		          } else if(c != '[') {
		            V.append(c);
		          }
		        break;
		    }
	}
		String retTmp = "";
		if(nM == 0) retTmp = "";
		else retTmp = String.valueOf(sP)+String.valueOf(nM);
		return retTmp;
	}
	
	/**
	 * Copies min(s.length, c.length) chars to the start of c and writes no terminator, so older
	 * chars past the new value remain; the parse path relies on init having zeroed them. Example:
	 * "abc" into a 64-char array fills slots 0 to 2 only.
	 */
	public static void copyStr2Char(String s, char []c) {
		int n = Math.min(s.length(), c.length);
		for(int i=0; i<n; i++)
			c[i] = s.charAt(i);		
	}
	/**
	 * Board coordinate from a letter: 'a' gives 1 up to 'z' giving 26, while '`' and any other
	 * char give 0.
	 */
	private static byte getPosCvt(char c)
	{
		byte pos = 0;

		if('a' <= c && c <= 'z') {
			pos = (byte)(c - 96);
		} else if(c == '`') { // pass move
			pos = 0;
		}

		return pos;
	}

	/**
	 * Skips a first line that starts with '/', then copies the next line into a four-char local
	 * buffer, turning '\r' into 0 and stopping at '\n'; nothing is stored outside the method.
	 */
	void decordCTF(String buf)
	{
		int nIdx = 0, i = 0;
		char[] snum = new char[4];

		if( buf.charAt(nIdx++) == '/' ) {
			while( buf.charAt(nIdx++) != '\n' );
		}

		while( true ) {
			char c = buf.charAt(nIdx++);
			if( c == '\n' ) {
				snum[i] = 0;
				break;
			}
			else {
				snum[i++] = c == '\r' ? 0 : c;
			}
		}
	}	
	
	/**
	 * Reads moves from a 0-terminated byte buffer. Each ';' directly followed by 'B' or 'W' gives
	 * a stone whose S is that raw byte value (66 or 87, not the 0/1 of setGiboAndRefSgf). One byte
	 * is then skipped, the next two letters give x and y with 'a' as 1, and one more byte is
	 * skipped. Example: ";B[pd]" yields S 66, x 16, y 4.
	 */
	public static void decordSGF2(byte[] buf, final TGibo gibo) 
	{
		int nIdx = 0;
		byte c;
	    gibo.moves = 0;

		while( true ) {
			// The buffer must contain a 0 byte; without one the index runs past the end and throws
			// ArrayIndexOutOfBoundsException.
			c = buf[nIdx++];
			if( c == 0x00 )  break;
			if ( c != ';')
				continue;
			
			c = buf[nIdx++];
			if (c != 'B' && c != 'W')
				continue;
	      // moves restarts at 0 without clearing the list, so existing stones are overwritten in
	      // place, and new ones are appended only past the current size.
	      if( gibo.getSize() == gibo.moves )
	    	  gibo.addStone();
	      gibo.getStone(gibo.moves).setS(c);
    	  byte b = buf[nIdx++];
	      gibo.getStone(gibo.moves).setX(buf[nIdx++] - 'a' + 1);
    	  gibo.getStone(gibo.moves).setY(buf[nIdx++] - 'a' + 1);
    	  b = buf[nIdx++];

	      gibo.moves++;
		}
	}
	
	
	
	/**
	 * String variant: every 'B' or 'W' char starts a stone. One char after it is skipped, the next
	 * two give x and y ('a' as 1, '`' as 0), and one more is skipped. Stones are filled by index
	 * from 0 while addStone appends, so g is expected to start empty; moves ends as the count
	 * read.
	 */
	public static void decordSGF2(String s, final TGibo g) 
	{
		int i, pos = 0;
		i = 0;
		int len = s.length();
		while (i < len)
		{
			char c = s.charAt(i++);
			if (c == ';') continue;
			if (c != 'B' && c != 'W') continue;

			g.addStone();	
			g.getStone(pos).setS(c);
			i++;
		    c = s.charAt(i++);
			g.getStone(pos).setX(c - 'a' + 1);
		    c = s.charAt(i++);
			g.getStone(pos).setY(c - 'a' + 1);
			c = s.charAt(i++);
			pos++;
		}
		g.moves = pos;
	}
	
	/**
	 * Walks a line-based problem text: skips six lines, then, if the seventh starts with '[',
	 * scans it for ']'. When the next line starts with '(', it reads the lines up to one starting
	 * with ')', copying each line's chars after the first up to '[' into a local buffer.
	 * StringTokenizer throws NoSuchElementException if lines run out.
	 */
	public static void decordC2F(String buf, CProblem.TProblem prob) {
		String seps= "\r\n";
		char snum[] = new char[4];
		String token = null;
		String s = new String(buf);

		StringTokenizer st = new StringTokenizer(s, seps);

		st.nextToken();
		st.nextToken();
		st.nextToken();
		st.nextToken();
		st.nextToken();
		st.nextToken();

		token = st.nextToken();
		if(token.charAt(0) == '[') {
			int nIdx = 1;
			while( true ) {
				char c = token.charAt(nIdx++);
				if( c == ']' ) break;
				else if( c == '\0' )
					token = st.nextToken();
			}
		}

		token = st.nextToken();
		if(token.charAt(0) == '(') {
			token = st.nextToken();
			while( token.charAt(0) != ')' ) {
				int i = 0, nIdx = 1;
				while( true ) {
					char c = token.charAt(nIdx++);
					if( c == '[' ) {
						snum[i] = 0;
						token = st.nextToken();
						break;
					}
					snum[i++] = c;
				}
			}
		}
	}


	/**
	 * Reads base stones from text such as "1[gh]2[ij]": splitting on the brackets gives
	 * alternating side numbers and two-letter coordinates, stored 1-based. All stones are then
	 * shifted: if no x was 5 or less, both axes drop by 6; otherwise x becomes 14 - x and y drops
	 * by 6. Examples: "1[gh]" alone gives s 1, x 1, y 2, while "1[ch]" gives x 14 - 3 = 11, y 2.
	 */
	public static void decordC2F_base(String buf, CProblem.TProblem prob) {
		String seps= "[]";
		Boolean valid = true;
		
		String token;
		String s = buf;

		StringTokenizer st = new StringTokenizer(s, seps);
		token = st.nextToken();
		
		for(int i=0; i<prob.base_n; i++)
		{
			if(token != null)
			{
				prob.base[i].s = Integer.parseInt(token);
				token = st.nextToken();
				int nIdx = 0;
				prob.base[i].x = token.charAt(nIdx++) - 'a' + 1;
				if(prob.base[i].x <= 5) valid = false;
				
				prob.base[i].y = token.charAt(nIdx++) - 'a' + 1;
				// The last coordinate asks for no further token, so a buffer ending right after it
				// does not make nextToken throw.
				if(i+1<prob.base_n)
					token = st.nextToken();
			}
		}
		for(int i=0; i<prob.base_n; i++)
		{ 		
			if(valid)
			{
				prob.base[i].x -= 6;
				prob.base[i].y -= 6;
			}
		    else 
		    {
		    		prob.base[i].x = 14 - prob.base[i].x;
		    	prob.base[i].y -= 6;
		    }
		
		}
	}

	/**
	 * Reads diag_n diagrams from line-separated text: for each, a stone count line, that many
	 * stone lines, a result integer line and a comment line. A stone line's first char is stored
	 * as its side code, and when the second char is '[', the third and fourth give x and y,
	 * 1-based. Each diagram gets the same shift as decordC2F_base: minus 6 on both axes unless
	 * some x is 5 or less, in which case x becomes 14 - x.
	 */
	public static void decordC2F_diagrams(String buf, CProblem.TProblem pt) {
		String token;
		String seps= "\r\n";
		String s = buf;
		
		StringTokenizer st = new StringTokenizer(s, seps);
	
		for(int j=0; j<pt.diag_n; j++)
		{
			CProblem.TResDiag diag;			
			diag = pt.diagrams[j];
			
			diag.n = Integer.parseInt(st.nextToken());
			
		      boolean valid = true;
			for(int k=0; k<diag.n; k++) {
				token = st.nextToken();
				diag.diag[k].s = token.charAt(0);
				// A line without '[' in second position sets only the side; its x and y keep their
				// earlier values and are still shifted below.
				if(token.charAt(1) == '[')
				{
					diag.diag[k].x = token.charAt(2) - 'a' + 1;
					diag.diag[k].y = token.charAt(3) - 'a' + 1;
					if(diag.diag[k].x <= 5) valid = false;
				}
				
			}
			for(int k=0; k<diag.n; k++)
			{		
				if( valid ) {
					diag.diag[k].x -= 6;
					diag.diag[k].y -= 6;
				} else {
		    		diag.diag[k].x = 14 - diag.diag[k].x;
		    		diag.diag[k].y -= 6;
		    	}
			}
			
			diag.result = Integer.parseInt(st.nextToken());
			token = st.nextToken();
			diag.comment = token;
		}		
	}

	
	/**
	 * Reads a compact string of uppercase letter pairs, with 'A' giving 0, so coordinates here are
	 * zero-based unlike the other parsers. Example: "DDPP" gives (3,3) and (15,15) with moves 2.
	 * Parsing stops at the first pair whose leading char is not uppercase. Null or a string under
	 * two chars returns without touching g, and S is never set.
	 */
	public static void decordSGibo(String s, final TGibo g) {
		int i;

		if (s == null) return;
		if (s.length() < 2) return;
		g.init();
		g.moves = 0;

		i = 0;
		while (i < s.length())
		{
			if ('A' <= s.charAt(i) && s.charAt(i) <= 'Z')
			{
				g.addStone();	
				g.getStone(g.moves).setX(s.charAt(i)-'A'); i++;
				// The second char of a pair is not checked, and an odd-length string ending in an
				// uppercase letter makes this charAt throw.
				g.getStone(g.moves).setY(s.charAt(i)-'A'); g.moves++;
			}
			else break;
			i++;
		}
	}

	/**
	 * Converts a packed level to one ordered number: bits 5-6 pick the tier and the low five bits
	 * give n. Tier 0 gives 26 - n, tier 1 gives n + 25, tier 2 gives n + 32, tier 3 gives 0, and
	 * any value of 193 or more is forced to 34. Examples: 0x05 gives 21, 0x23 gives 28, 0x41 gives
	 * 33.
	 */
	public static int GLvl2GoLv(int GLvl)
	{
		int result=0;		
		
		int l = (((GLvl%128)/32));
		
		switch(l)
		{
		case 0: result = 26-(GLvl%32); break; //급
		case 1: result = (GLvl%32)+25; break; //단
		case 2: result = (GLvl%32)+32; break; //P
		case 3: break;
		}

		if(GLvl >= 193)
			result = 34;
		
		return result;		
	}
		
	
	/**
	 * Compares myGolv, already on the GLvl2GoLv scale, with tGLvl converted the same way. Open 0
	 * always allows, 1 and 2 both require myGolv + 1 >= target, 3 requires myGolv < target, and
	 * any other value refuses. Example: myGolv 27 with tGLvl 0x23 (target 28) passes 1, 2 and 3.
	 */
	public static boolean isInviteState(int open, int myGolv, int tGLvl)
	{
		boolean res = false;
		int targetGolv = GLvl2GoLv(tGLvl);

		switch(open)
		{
			case 0: //누구나
				res = true;
			break;				
			case 1: //정규급						
				if(myGolv+1 >= targetGolv)
					res = true;
				else
					res=  false;
			break;				
			case 2: //핸디급이상
				if(myGolv+1 >= targetGolv)
					res =  true;
				else
					res = false;
			break;				
			case 3: //아래급
				if(myGolv < targetGolv)
					res = true;					
				else
					res = false;
			break;	
		}
		
		return res;		
	}
	
	/**
	 * Returns flag unchanged, except that 3 becomes 34 when the edition is 1 and the app's package
	 * name equals one fixed value.
	 */
	public static int nationFlag(int flag)
	{
		int f = flag;
		String pack = CSetting.getPackageName_();

		if( CMyInfo._edition == 1 && 
			f == 3 &&
				pack.equals("cn.com.sina.sinaweiqi") )
		{
			f = 34;
		}

		return f;
	}

	public static String char2stringName(String str)
	{
		return str;
	}

	//for смилики
	static final String tb_emot = ")Dp$vj(@abclzPunto<h>SBOKR~&LYW!*^=G"; 	    		

	/**
	 * Index of the first match of c in tb_emot, or -1 when absent; both converters use that index
	 * in the image file name.
	 */
	static public int isEmoticon(char c) 
	{
		int len = tb_emot.length();
		for(int j=0; j<len; j++)
			if( c == tb_emot.charAt(j) ) return j;
		return -1;
	}

	/**
	 * Inserts the converted text into dst at a cursor starting at 0, so the result is the
	 * converted str followed by the original dst. A ':' followed by a table char becomes an img
	 * tag with that char's index, e.g. ":D" gives e1.gif. A ':' before any other char keeps both
	 * chars, and a trailing ':' is copied as is.
	 */
	public static String cvt2Emoticon(String str, String dst)
	{
		int len = str.length();
		int i = 0;
		int j = 0;
		
		for( i=0; i<len; i++ ) {
			char c = str.charAt(i);

			if( c == ':' && i < len-1 ) {
				char c2 = str.charAt(++i);

				if( isEmoticon(c2) >= 0 ) {
					String tag = "<span><img src=e" + isEmoticon(c2) + ".gif class='ico'></span>";
					dst = dst.substring(0, j) + tag + dst.substring(j);

					j += tag.length();
				} else {
					dst = dst.substring(0, j) + c + dst.substring(j++);
					dst = dst.substring(0, j) + c2 + dst.substring(j++);
				}
			} else {
				dst = dst.substring(0, j) + c + dst.substring(j++);
			}
		}
		return dst;
	}
	
	static Bitmap _gbmp0_0 = null;
	static Bitmap _gbmp0_1 = null;
	static Bitmap _gbmp1_0 = null;
	static Bitmap _gbmp1_1 = null;
	static HashMap<Integer, Bitmap> _lstOffImages = null;
	/**
	 * Four shared bitmaps keyed only by whether t1 and t2 are 0. Each is created on first request
	 * at that request's w and h, and later calls get the same object whatever size they pass, so
	 * every caller of a slot draws into one bitmap.
	 */
	public static Bitmap allocBitmap(int t1, int t2, int w, int h)
	{
		Bitmap res;
		if(t1 == 0 )
		{
			if(t2 == 0)
			{
				res = _gbmp0_0;
				if(res == null)
				{
					res = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					_gbmp0_0 = res;
				}
			}
			else
			{
				res = _gbmp0_1;
				if(res == null)
				{
					res = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					_gbmp0_1 = res;
				}
			}
		}
		else
		{
			if(t2 == 0)
			{
				res = _gbmp1_0;
				if(res == null)
				{
					res = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					_gbmp1_0 = res;
				}
			}
			else
			{
				res = _gbmp1_1;
				if(res == null)
				{
					res = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					_gbmp1_1 = res;
				}
			}
		}
		
		return res;
	}

	// 픽셀 수(w*h)를 키로 오프스크린 비트맵을 재사용
	public static Bitmap allocBitmap(int w, int h)
	{
		if( _lstOffImages == null )
			_lstOffImages = new HashMap<Integer, Bitmap>();

		// Because the key is a product, 100x200 and 200x100 share key 20000, and the second
		// request receives the bitmap made for the first.
		Integer key = w*h;
		Bitmap bmp= _lstOffImages.get(key);
		if( bmp == null)
		{
			bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			_lstOffImages.put(key, bmp);
		}

		return bmp;
	}
	
	
	/**
	 * Resolves sid through the root activity's resources, so it needs that activity to exist;
	 * getString throws Resources.NotFoundException for an unknown id.
	 */
	public static String localString(int sid, String nonLoc)
	{
		Resources r = COroBaduk.__getRootActivity().getResources();
		return r.getString(sid);
	}
	
	private static final String LOG_TAG = null;

	/**
	 * Same lookup as isEmoticon, run against a local copy of the same table.
	 */
	public static int isEmoticon_android(char c)
	{
		final String tb_emot = ")Dp$vj(@abclzPunto<h>SBOKR~&LYW!*^=G"; 	    		

		int len = tb_emot.length();
		for(int j=0; j<len; j++)
		{ 
			if( c == tb_emot.charAt(j)) 
			{
				return j;
			}
		}
		
		return -1;
	}
	/**
	 * Builds a new string: a ':' plus a table char becomes an img tag pointing at the emoticons
	 * folder in the app assets, with the index padded to two digits (":D" gives e01.gif). Other
	 * chars are copied, and a ':' before a non-table char keeps both. Lookups go through
	 * isEmoticon.
	 */
	public static String cvt2Emoticon_android(String str)
	{
		String dst = "";
		int len = str.length();
		int i = 0;
		
		for( i=0; i<len; i++ ) 
		{
			char c = str.charAt(i);

			if( c == ':' && i < len - 1 ) 
			{
				char c2 = str.charAt(++i);

				if( isEmoticon(c2) >= 0 ) 
				{
					// 이모티콘
					String num;
					if( isEmoticon(c2) < 10 ) num = "0" + String.valueOf(isEmoticon(c2));
					else num = String.valueOf(isEmoticon(c2));
					
					String tag = "<span><img src=file:///android_asset/emoticons/e" + num+ ".gif class='ico'></span>";
					dst += tag;			
				}
				else 
				{
					dst += c;
					dst += c2;
				}
			}
			else 
			{
				dst += c;
			}
		}
		return dst;
	}
	
	/**
	 * Reads a whole asset into a buffer sized by available() with a single read, decodes it as
	 * EUC-KR, and rethrows any IOException as an unchecked RuntimeException.
	 */
	public static String ReadFile (AssetManager ass, String strFileName)  
	{
	    try
	    {
	    	InputStream is = ass.open(strFileName);
	    	int size = is.available();
	    	byte[] buffer = new byte[size];
	    	is.read(buffer);
	    	is.close();

	    	String text = new String(buffer, "euc-kr");
	    	return text;
	    }
	    catch(IOException e)
	    {
	    	throw new RuntimeException(e);
	    }
	} 
	/**
	 * The width is the default display's width, and the height is the display height minus the top
	 * of the visible window frame, which is the status bar height. The title bar height is
	 * computed only for the log line.
	 */
	public static Point getBoardRealSize(Context context) 
	{
		Point pt = new Point(0,0);
		
	    Rect rectgle= new Rect();
	    Window window= COroBaduk.__getRootActivity().getWindow();
	    window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
	    int StatusBarHeight= rectgle.top;
	    int contentViewTop = 
	        window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
	    int TitleBarHeight= contentViewTop - StatusBarHeight;

	    CSetting.log(CSetting.eLog.LOG_D, "Size :: ", "StatusBar Height= " + StatusBarHeight + " , TitleBar Height = " + TitleBarHeight);
	    
		float f = context.getResources().getDisplayMetrics().heightPixels;
		float f2 = context.getResources().getDisplayMetrics().widthPixels;

		WindowManager wm = (WindowManager) COroBaduk.__getRootActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
	    
	    pt.x = width;
	    pt.y = height - StatusBarHeight;
	    
		return pt;
	}
	
	/**
	 * Reads the ro.serialno system property through reflection on the hidden SystemProperties
	 * class; any failure, including the class being unavailable, returns null.
	 */
	public static String getSerialNumber()
	{
		String serial = null;
		try
		{
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			
			serial = (String) get.invoke(c, "ro.serialno");
		}
		catch (Exception e)
		{
			
		}
		return serial;
	}
	
	/**
	 * Builds a label from handi and ko. handi 0 adds ko in parentheses, appending '.5' when ko
	 * lacks it ("6" shows 6.5, "6.5" stays). 1 adds the no-compensation text, and 2 to 8 use their
	 * own strings. Any other value, including negatives and 9 or more, uses RUL_HANDI_9.
	 */
	public static String getKomivString(int handi, String ko)
	{
		String str;
		
		if(handi == 0)
		{
			str = localString(R.string.RUL_HANDI_0, "호선");
			if(ko.indexOf(".5") != -1)
				str += " ("+ko+localString(R.string.MSG_JEOM, "점")+")";
			else
				str += " ("+ko+".5"+localString(R.string.MSG_JEOM, "점")+")";
		}
		else if(handi == 1)
		{
			str = localString(R.string.RUL_HANDI_1, "정선");
			str += " ("+localString(R.string.MSG_NO_HANDICAP, "공제없음")+")";
		}
		else if(handi == 2) 
		{
			str = localString(R.string.RUL_HANDI_2, "2점 접");
		}
		else if(handi == 3) 
		{
			str = localString(R.string.RUL_HANDI_3, "3점 접");
		}
		else if(handi == 4) 
		{
			str = localString(R.string.RUL_HANDI_4, "4점 접");
		}
		else if(handi == 5) 
		{
			str = localString(R.string.RUL_HANDI_5, "5점 접");
		}
		else if(handi == 6) 
		{
			str = localString(R.string.RUL_HANDI_6, "6점 접");
		}
		else if(handi == 7) 
		{
			str = localString(R.string.RUL_HANDI_7, "7점 접");
		}
		else if(handi == 8) 
		{
			str = localString(R.string.RUL_HANDI_8, "8점 접");
		}
		else 
		{
			str = localString(R.string.RUL_HANDI_9, "9점 접");
		}
		
		return str;
	}
	
	public static String getDeviceInfo()
	{
		return android.os.Build.MODEL;
	}
	
	/**
	 * Splits a packed decimal into the digits above the last four, then the next two, then the
	 * last two, joined with dots and with no zero padding. Example: 123456 gives "12.34.56", and
	 * 120305 gives "12.3.5".
	 */
	public static String makeDateString(int date)
	{
		int yy = date / 10000;
		date  = date - (yy*10000);					
		int mm = date / 100;
		date = date - (mm*100);					
		int dd = date;					
		String tmp = String.valueOf(yy)+"."+mm+"."+dd;
		return tmp;
	}
	
	/**
	 * Splits an HHMM-style integer into "h:m" without padding: 905 gives "9:5", and 1230 gives
	 * "12:30".
	 */
	public static String makeTimeString(int time)
	{
		int h = time / 100;
		time  = time - (h*100);					
		int m = time;
		return h +":"+m;
	}
	
	/**
	 * Winner 1 maps to the black strings and 2 to white. wkind 1 and 2 pick fixed messages. wkind
	 * 3 builds a score line: with handi 0, diff gets ".5" appended and any other winner means a
	 * tie; in handicap games diff must be above 0, else tie. Other wkind values give "". Example:
	 * handi 0, winner 2, diff 3 gives white + " 3.5" + MSG_N_WIN.
	 */
	public static String getGameResult(int winner, int wkind, int diff, int handi)
	{
		String res="";
		
		switch(wkind)
		{
			case 1: //불계승
				if(winner == 1) res = localString(R.string.MSG_BLACK_BULGAE_WIN, "흑불계승"); else if(winner == 2) res = localString(R.string.MSG_WHITE_BULGAE_WIN, "백불계승");
				break;
			case 2: //시간승
				if(winner == 1) res = localString(R.string.MSG_BLACK_TIMEWIN, "흑시간승"); else if(winner == 2) res = localString(R.string.MSG_WHITE_TIMEWIN, "백시간승");
				break;
			case 3:
				String black = localString(R.string.MSG_BLACK, "흑");
				String white = localString(R.string.MSG_WHITE, "백");
				String nwin = localString(R.string.MSG_N_WIN, "집 승");

				if(handi == 0)//호선
				{
					if(winner == 1)
						res = black + " "+diff+".5"+nwin;
					else if(winner == 2)
						res = white + " "+diff+".5"+nwin;
					else
						res = localString(R.string.MSG_TIE, "무승부");
				}
				else
				{
					if(diff>0)    
					{
						if(winner == 1) res = black + " "+diff+nwin;
						else if(winner == 2)	res = white + " "+diff+nwin;
					}
					else res = localString(R.string.MSG_TIE, "무승부");
				}

				break;
		}
		
		return res;
	}
	//디바이스 밀도
	static float _DEN = 0.0f;
	static float _DENScale = 0.0f;
	
    /**
     * Stores the density and its reciprocal for getDensityScreenScale, so 2.0 gives 0.5. Both read
     * 0 until this is called, and f = 0 makes the scale infinite through float division.
     */
    public static void setDensity(float f){
    	 _DEN = f;
    	_DENScale = 1.0f / _DEN;
    }
    
    public static float getDensity(){
    	return _DEN;
    }

	public static float getDensityScreenScale(){
		return _DENScale;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static int byte2uchar(byte b){ // byte to unsigned char
		// Masks to the low 8 bits, so (byte)-1 gives 255.
		return (0x000000FF & b);
	}

	public static byte uchar2byte(int c){  
		// Keeps the low 8 bits as a signed byte: 255 gives -1, and 256 gives 0.
		return (byte)(0x000000FF & c);
	}

	public static int short2ushort(short s){ // short to unsigned short
		// Masks to the low 16 bits, so (short)-1 gives 65535.
		return (0x0000FFFF & s);
	}

	public static short ushort2short(int s){  
		// Keeps the low 16 bits as a signed short, so 65535 gives -1.
		return (short)(0x0000FFFF & s);
	}

	public static long int2uint(int i){ // int to unsigned int
		// Widens through a long mask, so -1 gives 4294967295.
		return (0x00000000FFFFFFFFL & i);
	}

	public static int uint2int(long i){  
		// Keeps the low 32 bits, so 4294967295L gives -1 and any higher bits are dropped.
		return (int)(0x00000000FFFFFFFFL & i);
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public String getLocalIpAddress()
	{
		// Returns the host address of the first non-loopback address across all interfaces, which
		// may be IPv4 or IPv6. A SocketException is logged and, like finding no address, gives
		// null. Unlike most of the class, this is an instance method.
		try
		{
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress())
						return inetAddress.getHostAddress().toString();
				}
			}
		}
		catch (SocketException ex)
		{
			CSetting.log(CSetting.eLog.LOG_E, LOG_TAG, ex.toString());
		}
		return null;
	}

	public static String getLocalMacAddress()
	{
		// Null when the root activity is missing; otherwise the MAC address reported by the Wi-Fi
		// connection info.
		CBaseActivity act = COroBaduk.__getRootActivity();
		String s;
		if (act == null)
		{
			s = null;
		}
		else
		{
			WifiManager mng = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = mng.getConnectionInfo();
			s = info.getMacAddress();
		}
		return s;
	}
}

/*
 * Shows one chat room as an HTML page in a WebView and sends what the user types over the network.
 * Messages come from network packets, from a parent board's queue, or from local notices. Each one
 * becomes an HTML fragment appended to a list from CMyInfo, capped at 150 entries, and loadHTML
 * rebuilds the whole page from that list after a short delay on COroBaduk's handler. open must run
 * first, because it reads pid, room and mode from the intent, picks the list, sets the title and
 * registers this view with the board activity. Incoming data is handled in two steps:
 * net_handleData unpacks into _cp or _mp, and net_handleUI later renders from those same fields.
 */
package game.xboard.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CDBHandler;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.control.CTitleBar;
import game.xboard.games.CDaegukBoard;
import game.xboard.games.CWatchBoard;
import game.xboard.network.CNetwork;
import game.xboard.network.Protocol;

import java.util.ArrayList;

public class CChatView extends CBaseActivity implements View.OnTouchListener, View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Emoticon code table: a character's position in this string is its emoticon number, so the
	 * character at position 5 maps to image e05.gif in the emoticons asset folder. Reordering it
	 * changes which image every code shows.
	 */
	static final String tb_emot = ")Dp$vj(@abclzPunto<h>SBOKR~&LYW!*^=G";
	/**
	 * Joined with FT_CHAT_SIZ_FMT into the font size attribute "4pt" used by every fragment built
	 * here.
	 */
	private final int FT_CHAT_SIZ = 4;
	private final String FT_CHAT_SIZ_FMT = "pt";

	/**
	 * Pixel tolerance on each axis for a touch to still count as a tap in onTouch.
	 */
	final int TOUCH_CLK_ZONE = 6;
	
	// ----------------------------------------------------------------
	// variable
	// ----------------------------------------------------------------
	final String HT_HEAD_S = "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' /> <html>" +
			"<head><style type='text/css:word-break:break-all'><!--" + 
							".talk_list {width:300; font-size:8px;color:#000000;font-family:AppleGothic;" + 
								"margin:0px;text-align:justify; line-height:1.6em;" + 
								"padding:10px 10px 10px 10px;} " +
							".talk_list a {font-size:8px;text-decoration:underline; color:#0000c8;}" +
							".talk_list span {padding:0 1px 0 1px;}"+ 
							".ico {vertical-align:text-bottom;}" + 
						"--></style></head>" + 
						"<body leftmargin='7' topmargin='7' marginwidth='7' marginheight='7' bgcolor='#ebeef2'><div class='talk_list'>";
	final String HT_HEAD_SCREND = "<SCRIPT language=\"JavaScript\"> window.scroll(0, document.body.offsetHeight); </SCRIPT>";
	/**
	 * Closes the div, body and html opened by HT_HEAD_S; loadHTML places all fragments between the
	 * two.
	 */
	final String HT_HEAD_E = "</div></body></html>";
	final String HT_HREF_S = "<a href=''>";
	final String HT_HREF_E = "</a>";
	
	/**
	 * Holds the last full page built by loadHTML; clearView and clear reset it to empty.
	 */
	public String _webdata = "";
	
	// ----------------------------------------------------------------
	// enum
	// ----------------------------------------------------------------
	final int _max_lines = 150;
	/**
	 * One HTML fragment per message, taken from CMyInfo.getChatArray(_pid) in open rather than
	 * created here. It stays null until open runs, so loadHTML and the set methods must not run
	 * earlier.
	 */
	ArrayList<String> _arrWebData = null;
	
	/**
	 * Read from the "mode" extra; in the code shown, only MODE_DAEGUK changes behaviour, by adding
	 * the help button.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_DAEGUK = 1;
	public static final int MODE_WATCH = 2;
	public static final int MODE_GIBO = 3;
	
	/**
	 * The pid picks the chat list, the title and which parent board's queued messages initMessage
	 * drains.
	 */
	public static final int PID_WAITROOM_CHAT = 1;
	public static final int PID_GAMEROOM_CHAT = 2;
	public static final int PID_WATCHROOM_CHAT = 3;
	
	/**
	 * Tell apart the phrase picker and help results in onActivityResult.
	 */
	public static final int REQUESTCODE_WORDS = 1;
	public static final int REQUESTCODE_HELP = 2;
	
	// ----------------------------------------------------------------
	// member
	// ----------------------------------------------------------------
	Intent m_parent = null;
	CTitleBar _titleBar = null;
	WebView _web = null;
	ScrollView _webScr = null;
	EditText _editChat = null;
	ImageButton _cmtBtn = null;
	
	/**
	 * Set on ACTION_DOWN and cleared once the finger moves past TOUCH_CLK_ZONE; if still set at
	 * ACTION_UP, the touch counts as a tap and hides the keyboard.
	 */
	boolean _oneTouch = false;
	
	int _mode = MODE_NONE;

	float _savScX = 0, _savScY = 0;
	
	InputMethodManager _immKeyboard = null;
	int _chatTextLineHeight = 0;
	
	/**
	 * open overwrites this from the intent, where a missing "pid" gives 0, which matches no PID
	 * case.
	 */
	int _pid = PID_WAITROOM_CHAT;
	int _groom = 0;

	/**
	 * Filled by net_handleData and read by net_handleUI; each holds only the latest packet of its
	 * kind.
	 */
	Protocol.TMOWCPacket _cp = new Protocol.TMOWCPacket();
	Protocol.TMOLCPacket _mp = new Protocol.TMOLCPacket();
	
	// ----------------------------------------------------------------

	// ================================================================
	// -[first run]-
	// ================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cchatview);

		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		_editChat = (EditText) findViewById(R.id.chatedit);
		_cmtBtn = (ImageButton) findViewById(R.id.cmtbtn);
		_cmtBtn.setOnClickListener(this);

		_webScr = (ScrollView) findViewById(R.id.cchatview_scroll);
		_webScr.setFocusable(true);
		_webScr.setFocusableInTouchMode(true);
		_webScr.setClickable(true);
		_webScr.setOnTouchListener(this);

		_web = (WebView) findViewById(R.id.web);
		_web.setWebViewClient(new MyWebClient());
		
		// With JavaScript off, the page is static markup; a text zoom of 100 keeps the chat font
		// from following system text scaling.
		_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		_web.getSettings().setJavaScriptEnabled(false);
		_web.getSettings().setTextZoom(100);

		// The WebView takes no focus, so focus stays with the edit box and scroll view, while
		// touches still reach onTouch.
		_web.setFocusable(false);
		_web.setFocusableInTouchMode(false);
		_web.setOnTouchListener(this);
		_web.clearCache(true);
		_web.clearHistory();
		
		_editChat.setSingleLine(true); // #for single line
		_editChat.setImeOptions(EditorInfo.IME_ACTION_SEND);
		_editChat.setOnClickListener(this);
		// Enter is acted on at key up. A box with 0 or 1 characters is cleared rather than sent,
		// so "a" plus Enter sends nothing and "ok" plus Enter goes to loadEdit. Returning false
		// lets the EditText process the key too.
		_editChat.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					// sending happens on key up
				} else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					if (_editChat.getText().length() < 1) {
						_editChat.setText("");
					} else if (_editChat.getText().length() == 1 && keyCode == KeyEvent.KEYCODE_ENTER) {
						_editChat.setText("");
					} else if (_editChat.getText().length() > 0) {
						loadEdit();
					}
				}
				
				return false;
			}
		});
		
		_immKeyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getSystemService(INPUT_METHOD_SERVICE);
		_editChat.setImeOptions(EditorInfo.IME_ACTION_SEND);

		
		// open must come before showKeyboard, because the loadHTML that showKeyboard schedules
		// needs the list that open sets.
		open();
		showKeyboard();
		
		_web.requestFocus();
	}
	
	// ================================================================
	// -[show/hide keyboard]-
	// ================================================================
	public void showKeyboard() {
		// Two delays: after 180 ms the soft keyboard is requested for the edit box, only if the
		// window has focus; 500 ms later the page is rebuilt. loadHTML therefore runs about 680 ms
		// after this call, whether or not the keyboard was shown.
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			public void run() {
				if (hasWindowFocus()) {
					_editChat.requestFocus();
         		_editChat.setImeOptions(EditorInfo.IME_ACTION_SEND);
		          _immKeyboard.showSoftInput(_editChat, InputMethodManager.SHOW_IMPLICIT);
				}
				
				COroBaduk.__gHandler.postDelayed(new Runnable() {
					public void run() {
				   	loadHTML();
					}
				}, 500);
			}
		}, 180);
	}

	/**
	 * Uses the edit box's window token. Called on focus loss, pause, destroy, close and taps.
	 */
	public void hideKeyboard() {
       _immKeyboard.hideSoftInputFromWindow(_editChat.getWindowToken(), 0);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) hideKeyboard();
	   super.onWindowFocusChanged(hasFocus);
	}
	
	// ================================================================
	// -[life cycle]-
	// ================================================================
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Waiting-room chat registers as top activity with true and switches chat type 0 back on
		// if the network is on another type. Other rooms register with false.
		if (_pid == PID_WAITROOM_CHAT) {
			COroBaduk.__setTopActivity(this, true);
			
			if (CNetwork.getInstance().getCurChatType() != 0)
				CNetwork.getInstance().chatOn(0, true);
		} else {
			COroBaduk.__setTopActivity(this, false);
		}
	}
	
	@Override
	protected void onPause() {
		hideKeyboard();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		hideKeyboard();
		super.onDestroy();
	}
	
	
	// ================================================================
	// -[override]-
	// ================================================================
   void onCloseApp() {
   	// Only waiting-room chat switches chat type 0 off before finishing. Both the back key and the
   	// title bar's left button end here.
   	if (_pid == PID_WAITROOM_CHAT) CNetwork.getInstance().chatOn(0, false);
   	hideKeyboard();
   	finish();
	}
	
	// ================================================================
	// -[activity func]-
	// ================================================================
   void open() {
   	// Without a title bar, nothing below runs and _arrWebData stays null.
   	if (_titleBar != null) {
   		// The left button is labelled with the title of the current top activity. This must run
   		// before __setTopActivity below makes this view the top one.
   		_titleBar.setLeftButton( COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
				public void onClick(View v) {
		   		onCloseApp();
				}
			});

   		// With no "pid" extra, _pid is 0: no title is set and no board is linked, but initMessage
   		// still runs.
   		_pid 	= getIntent().getIntExtra("pid", 0);
   		_groom 	= getIntent().getIntExtra("room", 0);
   		_mode	= getIntent().getIntExtra("mode", CChatView.MODE_NONE);

   		_arrWebData = CMyInfo.getChatArray(_pid);
   		
   		// The help button appears only in game mode when canAccess(18) passes; its result returns
   		// as REQUESTCODE_HELP.
   		if (_mode == CChatView.MODE_DAEGUK) 
   			if (CMyInfo.canAccess(18)) {
   				_titleBar.setRightButton(CUtils.localString(R.string.BTN_HELP_GAME, "도움요청"), 0, new View.OnClickListener() {
   					public void onClick(View v) {
   			   		Intent intent = new Intent(CChatView.this, CDaegukHelpView.class);
   			   		startActivityForResult(intent, REQUESTCODE_HELP);
   					}
   				});
   			}
   		
   		switch (_pid) {
   		case PID_WAITROOM_CHAT: {
	   			String title = CUtils.localString(R.string.TIT_WAITROOM_CHAT, "대기실 대화");
	   			
	   			_titleBar.setTitle(title, "");
					setTitleText(title);

	   			COroBaduk.__setTopActivity(this, true);

	   			CNetwork.getInstance().chatOn(0, true);
	   		}
   			break;
   		case PID_GAMEROOM_CHAT: {
   				String szNo = CUtils.localString(R.string.MSG_NO, "번");
   				String szGameroomChat = CUtils.localString(R.string.TIT_GAMEROOM_CHAT, "대국/관전 같이씀");
					String title = _groom + szNo + " " + szGameroomChat;
		  			_titleBar.setTitle(title, "");
		  			setTitleText(title);
		  			
		   		// Hands this view to the current top board, watch or game, then takes the top
		   		// slot. Reading the top activity must come first, or it would return this view.
		   		CBaseActivity ba = COroBaduk.__getTopActivity();
		   		if (ba.getClass() == CWatchBoard.class)
		  				((CWatchBoard)ba).setChatView(this);
		   		else if (ba.getClass() == CDaegukBoard.class) 
		   			((CDaegukBoard)ba).setChatView(this);
	  			
		   		COroBaduk.__setTopActivity(this, false);
   			}
   			break;
   		case PID_WATCHROOM_CHAT: {
	   			String szNo = CUtils.localString(R.string.MSG_NO, "번");
	   			String szGameroomChat = CUtils.localString(R.string.TIT_GAMEROOM_CHAT, "대국/관전 같이씀");
	   			String title = _groom + szNo + " " + szGameroomChat;
					_titleBar.setTitle(title, "");
					setTitleText(title);
					
		   		CBaseActivity ba = COroBaduk.__getTopActivity();
		   		if (ba.getClass() == CWatchBoard.class)
		  				((CWatchBoard)ba).setChatView(this);
		   		else if (ba.getClass() == CDaegukBoard.class) 
		   			((CDaegukBoard)ba).setChatView(this);

		   		COroBaduk.__setTopActivity(this, false);
   			}
   			break;
   		}

   		initMessage();
   	}
   }
   
   
   // ================================================================
   // -[touch/click callback]-
   // ================================================================
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Serves both the scroll view and the web view. Returning false leaves scrolling and other
		// touch handling to the views.
		int act = event.getAction();
		
		if (event.getPointerCount() == 1) {
			switch (act) {
			case MotionEvent.ACTION_DOWN:
				_oneTouch = true;
				_savScX = event.getX();
				_savScY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (_oneTouch && _immKeyboard != null) {
					_oneTouch = false;
					hideKeyboard();
				}
				break;
			case MotionEvent.ACTION_MOVE: {
					float ptX = Math.abs(_savScX) - Math.abs(event.getX());
					float ptY = Math.abs(_savScY) - Math.abs(event.getY());
					
					ptX = Math.abs(ptX);
					ptY = Math.abs(ptY);
					
					// The tap is cancelled when X or Y moves more than TOUCH_CLK_ZONE pixels, so a
					// move along one axis alone does not count as a tap.
					if (ptX > TOUCH_CLK_ZONE || ptY > TOUCH_CLK_ZONE) _oneTouch = false;
				}
				break;
			}
		}
		
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// A tap on the edit box rebuilds the page 400 ms later; the comment button opens the
		// phrase picker.
		switch (v.getId()) {
			case R.id.chatedit:
					// load html
					COroBaduk.__gHandler.postDelayed(new Runnable() {
						public void run() {
							loadHTML();
						}
					}, 400);
				break;
	
			case R.id.cmtbtn: {
					Intent intent = new Intent(this, CChatWordsMgr.class);
				   	startActivityForResult(intent, REQUESTCODE_WORDS);
				}
				break;
		}		
	}
	
	/**
	 * Runs only when canAccess(3) passes; otherwise the typed text stays in the box. It adds
	 * nothing to the chat list itself.
	 */
	public void loadEdit() {
		if (CMyInfo.canAccess(3)) {
			String msg = _editChat.getText().toString();
		
			CNetwork.getInstance().sendChat(msg);

			_editChat.setText("");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data, such as a picker closed with nothing chosen, are ignored.
		if (data != null) {
			
			switch (requestCode) {
			// The chosen phrase is sent directly and the edit box text is left as it is.
			case REQUESTCODE_WORDS: {
					if (data != null) {
						String msg = data.getStringExtra("msg");
						
						if (_editChat != null) {
							if (msg != null) {
								CNetwork.getInstance().sendChat(msg);
							}
						}
					}
				}
				break;
			// Adds a green line with the help label and the returned "msg" extra to the chat list
			// through SetComment.
			case REQUESTCODE_HELP: {
					String sendMsg;
					sendMsg = data.getStringExtra("msg");
					
					if (sendMsg == null) {
						CUtils.localString(R.string.MSG_HELP_OK, "도움요청 메시지를 보냈습니다. 잠시만 기다려주세요.");

						String strHelp = CUtils.localString(R.string.BTN_HELP_GAME, "도움요청");
						SetComment( "<font size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + " color='#008000'>" +
												" ### [" + strHelp + "] " + sendMsg + " </font><br>");
					} else {
						CUtils.localString(R.string.MSG_HELP_OK, "도움요청 메시지를 보냈습니다. 잠시만 기다려주세요.");
						
						String strHelp = CUtils.localString(R.string.BTN_HELP_GAME, "도움요청");
						
						SetComment( "<font color='#008000' size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + ">" +
												" ### [" + strHelp + "] " + sendMsg + " </font>" +
												"<br>");
					}
				}
				break;
			}
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	
	// ================================================================
	// -[helper]-
	// ================================================================
	void initMessage() {
		// On an empty list, a greeting with the user's name and level goes first. Edition 0 adds
		// MSG_NIM after the name and MSG_NIM_IS after the level; 1 and 3 show name and level only;
		// 2 adds MSG_NIM0 after the name. Any other edition leaves an empty string, which
		// SetComment ignores. A non-empty list only gets a redraw through SetComment("").
		if (CMyInfo.getSizeChatMsg(_pid) == 0) {
			String hstr = "";
			String name = CMyInfo.getMyName2();
			String level = CMyInfo.getMyState();
			
			switch (CMyInfo._edition) {
			case 0:
				hstr += "<font color='#0080FF' size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + ">### " + 
								name +
								CUtils.localString(R.string.MSG_NIM, "님은") +
							"</font>";
				hstr += "<font color='#FF0000' size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + "> " + level + "</font>";
				hstr += "<font color='#0080FF' size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + ">" + 
								CUtils.localString(R.string.MSG_NIM_IS, "입니다.") +
								"</font><br>";
				break;
			case 1:
			case 3:
				hstr += "<font color='#0080FF' size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + ">### " + 
								name + " " +
							"</font>";
				hstr += "<font color='#FF0000' size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + "> " + level + "</font>";
				hstr += "<br>";
				break;
			case 2:
				hstr +=  		"<font color='#0080FF' size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + ">### " + 
								name +
								CUtils.localString(R.string.MSG_NIM0, "님") + " " +
							"</font>";
				hstr += "<font color='#FF0000' size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + "> " + level + "</font>";
				hstr += "<br>";
				break;
			}
			SetComment(hstr);
		} else {
			SetComment("");
		}
		
		// Copies messages queued by the parent board into this view, then clears the queue so they
		// are not replayed. The cast assumes the parent activity is that board's class. Game chat
		// keeps master messages apart; watch chat renders all messages plainly.
		if (_pid == PID_GAMEROOM_CHAT) {
			CBaseActivity parent = COroBaduk.__getParentAct();
			CDaegukBoard db = (CDaegukBoard)parent;
			
			for (int i = 0; i < db.getArrChatViewMsg().size(); i++) {
				CUtils.TChatMsg c = db.getArrChatViewMsg().get(i);
				
				if (c.mode == CUtils.TChatMsg.MASTER) {
					setMasterMessage(c.head, c.body);
				} else {
					setMessage(c.head, c.body);
				}
			}
			
			db.getArrChatViewMsg().clear();
		} else if (_pid == PID_WATCHROOM_CHAT) {
			CBaseActivity parent = COroBaduk.__getParentAct();
			CWatchBoard db = (CWatchBoard)parent;
			
			for (int i = 0; i < db.getArrChatViewMsg().size(); i++) {
				CUtils.TChatMsg c = db.getArrChatViewMsg().get(i);
				
				setMessage(c.head, c.body);
			}
			
			db.getArrChatViewMsg().clear();
		}
	}


	// ================================================================
	// -[web view]-
	// ================================================================
	class MyWebClient extends WebViewClient {
		/**
		 * Links in the page load inside this WebView instead of being handed to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	/**
	 * Rebuilds the whole page from every fragment on each call and does nothing while the list is
	 * empty. The asset emoticons folder is the base URL, so image tags pointing there resolve.
	 */
	public void loadHTML() {
		if (_arrWebData.size() == 0) return;
		if (_web == null) return;
		
		_webdata = "";
		_webdata = HT_HEAD_S;
		
		// insert text
		String temData = "";
		
		for (int i = 0; i < _arrWebData.size(); i++) {
			temData += _arrWebData.get(i).toString();
		}
		
		_webdata += temData;
		
		// append
		_webdata += HT_HEAD_E;

		_web.loadDataWithBaseURL("file://"+"/android_asset/emoticons/", _webdata, "text/html", "utf-8", "file://"+"/android_asset/emoticons/");
		_web.invalidate();
		
		scrollDown();
	}
	
	/**
	 * After 110 ms, scrolls to the bottom and returns focus to the edit box.
	 */
	public void scrollDown() {
      COroBaduk.__gHandler.postDelayed(new Runnable() {
	      public void run() {
	   		_webScr.fullScroll(ScrollView.FOCUS_DOWN);
				_editChat.setFocusableInTouchMode(true);
				_editChat.requestFocus();
	      }
	  }, 110);
	}
	
	/**
	 * Deferred rebuild: this one waits 240 ms, the overload waits the given milliseconds.
	 */
	public void update() {
		COroBaduk.__gHandler.postDelayed(new Runnable() {
		  public void run() {
		 		loadHTML();
		  }
		}, 240);
	}
	
	public void update(int time) {
		COroBaduk.__gHandler.postDelayed(new Runnable() {
		  public void run() {
		 		loadHTML();
		  }
		}, time);
	}
	
	/**
	 * Blanks the WebView but keeps the list, then rebuilds it after 240 ms. Does nothing while the
	 * list is empty.
	 */
	public void clearView() { // web view only
		if (_arrWebData.size() == 0) return;
		if (_web == null) return;
		
		_webdata = ""; // clear
	    _web.loadData(_webdata, "text/html", "UTF-8"); 
	    _web.invalidate();
		_webScr.invalidate();
		_webScr.requestLayout();
		   
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			public void run() {
				loadHTML();
			}
		}, 240);
	}
	

	/**
	 * Empties the shared list itself. The loadHTML scheduled below then returns at once because
	 * the list is empty, so the page stays blank until a new message arrives.
	 */
	public void clear() {
		if (_arrWebData.size() == 0) return;
		if (_web == null) return;
		
		_arrWebData.clear();
		
		_webdata = ""; // clear
	    _web.loadData(_webdata, "text/html", "UTF-8");
	    _web.invalidate();
		   
		_webScr.invalidate();
		_webScr.requestLayout();
		   
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			public void run() {
				loadHTML();
			}
		}, 240);
	}
	
	
	/**
	 * Linear search of tb_emot; returns the code's index or -1.
	 */
	public static int isEmoticon(char c) {
		int len = tb_emot.length();

		for (int j = 0; j < len; j++) {
			if (c == tb_emot.charAt(j)) return j;
		}
		
		return -1;
	}
	
	/**
	 * Each ':' followed by a code character becomes an image tag with a two-digit number, so index
	 * 7 gives e07.gif and index 12 gives e12.gif. A ':' before any other character is kept along
	 * with that character, and a trailing ':' is kept. Nothing is HTML-escaped here.
	 */
	public static String cvt2Emoticon(String str) {
		String dst = "";
		String tag = "";

		int len = str.length();
		
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			
			// ':' followed by an emoticon code becomes an image tag
			if (c == ':' && i < len - 1) { 
				i++;
				
				char c2 = str.charAt(i);
				int idx = isEmoticon(c2);
				
				if (idx >= 0) {
					String num = String.valueOf(idx);
					if (idx < 10) num = "0" + String.valueOf(idx);
					
					tag = "<span><img src=file:///android_asset/emoticons/e" + num + ".gif class='ico'></span>";
					dst += tag;
				} else {
					dst += c;
					dst += c2;
				}
			} else {
				dst += c;
			}
		}
		
		return dst;
	}
	
	/**
	 * Escapes '<', '>' and '&' and passes each ':' pair to cvt2Emoticon. Example: "a<b" becomes
	 * "a&lt;b", and ':' followed by the table's first character becomes the e00.gif tag.
	 */
	private static String chatText2Html(String str) {
		StringBuilder dst = new StringBuilder();
		int len = str.length();
		
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			
			if (c == ':' && i < len - 1) {
				dst.append(cvt2Emoticon(str.substring(i, i + 2)));
				i++;
			} else if (c == '<') {
				dst.append("&lt;");
			} else if (c == '>') {
				dst.append("&gt;");
			} else if (c == '&') {
				dst.append("&amp;");
			} else {
				dst.append(c);
			}
		}
		
		return dst.toString();
	}
	
	/**
	 * Only strings longer than 5 characters are added, followed by a clearView. Shorter ones,
	 * including "", just trim and schedule a rebuild 100 ms later.
	 */
	public void SetComment(String comment) {
		if (comment.length() > 5) {
			_arrWebData.add(comment);
			clearView();
		}
		
		// Each call adds at most one entry, so removing the oldest once keeps the list at no more
		// than 150.
		if (_arrWebData.size() > _max_lines) _arrWebData.remove(0);
		
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			  public void run() {
			 		loadHTML();
			  }
		}, 100);
	}
	
	/**
	 * The head is shown in blue and the body goes through cvt2Emoticon. The body is inserted as
	 * markup, so callers escape raw text first, as net_handleUI does.
	 */
	public void setMessage(String head, String body) {
		String b = cvt2Emoticon(body);
		
		String msg = "<div style=\"word-break:break-all;\">" +
				"<font size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + " color='#0000C8'>" + 
				head + 
				 "</font>" + 
				"<font size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + ">" + b + "</font>" + 
				"</div>";
		
		_arrWebData.add(msg);
		
		if (_arrWebData.size() > _max_lines) _arrWebData.remove(0);
		
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			  public void run() {
			 		loadHTML();
			  }
		}, 100);
	}
	
	/**
	 * Same as the two-argument form, except headColor is written into the colour attribute after
	 * '#' as a decimal number.
	 */
	public void setMessage(String head, String body, int headColor) {
		String b = cvt2Emoticon(body);
		
		String msg = "<div style=\"word-break:break-all;\">" +
				"<font size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + " color='#" + headColor + "'>" + 
				head + 
				 "</font>" + 
				"<font size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + ">" + b + "</font>" + 
				"</div>";
		
		_arrWebData.add(msg);
		
		if (_arrWebData.size() > _max_lines) _arrWebData.remove(0);
		
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			  public void run() {
			 		loadHTML();
			  }
		}, 100);
	}
	
	/**
	 * Renders in green with a "### [head]" prefix; initMessage uses it for master messages from
	 * the game board.
	 */
	public void setMasterMessage(String head, String body) {
		String b = cvt2Emoticon(body);
		
		String msg = "<div style=\"word-break:break-all;\">" +
				"<font size=" + FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + " color='#008000'>" + 
				"### [" + head + "] " +
				b + 
				"</div></font>";
		
		_arrWebData.add(msg);
		
		if (_arrWebData.size() > _max_lines) _arrWebData.remove(0);
		
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			  public void run() {
			 		loadHTML();
			  }
		}, 100);
	}


	// ================================================================
	// -[network callback]-
	// ================================================================
	@Override
	public void net_onOpen(int err) { }
	@Override  
	public void net_onClose() { }

	@Override
	public void net_onCloseForcibly() {
	}

	@Override
	public void net_handleData(byte[] buff) {
		// Reads the header kind and unpacks the same buffer into _cp for 36085 or 36095, or into
		// _mp for 36100; other kinds are ignored. net_handleUI renders the same kinds from these
		// fields.
		Protocol.THeadPkt h = new Protocol.THeadPkt();
		
		h.unpack(buff);

		switch (h.PktKind) {
		case 36085:
		case 36095:
			_cp.unpack(buff);
			break;
		case 36100:
			_mp.unpack(buff);
			break;
		}
	}
	
	@Override
	public void net_handleUI(int kind) {
		switch (kind) {
			case 36085:
			case 36095: {
					String name;
					
					// Shows Nick when the sender's Lang matches the user's own and Name otherwise.
					// The level comes from the low byte of Glvl.
					if (CMyInfo._dbi.Lang == _cp.Lang)
						name = _cp.Nick;
					else
						name = _cp.Name;
					
					String lvl = CUtils.glvl2str(_cp.Glvl & 0xff);
					// The name is escaped with htmlEncode and the text with chatText2Html, so '<'
					// typed in chat shows as text.
					String head = TextUtils.htmlEncode(name) + " [" + lvl + "]";
					String body = chatText2Html(_cp.Text);
					setMessage(head, body);
				}
				break;
			case 36100: {
					String name;
					if (CMyInfo._dbi.Lang == _mp.Lang)
						name = _mp.Nick;
					else
						name = _mp.Name;
					
					String lvl = CUtils.glvl2str(_mp.Glvl & 0xff);
					String head = TextUtils.htmlEncode(name) + " [" + lvl + "]";
					// The body is looked up in the local database by the packet's Code and is
					// passed on without escaping.
					String body = CDBHandler.getInstance().querySentense(_mp.Code, 9, 0);
	
					setMessage(head, body);
				}
				break;
		}
	}

	
	// ================================================================
	// -[key callback]-
	// ================================================================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the chat through onCloseApp and consumes the event; all other keys go to the
		// base class.
		boolean ret = false;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onCloseApp();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		
		return ret;
	}
}

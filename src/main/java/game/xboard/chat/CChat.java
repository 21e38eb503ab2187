/*
 * Keeps a rolling chat log as a list of HTML fragments and renders it in a WebView inside a scroll
 * view, with an edit field for sending. Network packets arrive in two steps: net_handleData
 * unpacks a buffer into one of two reusable packet objects, then net_handleUI reads that same
 * object to build a line, so the two calls must run in that order for each packet. Every add goes
 * through setMessage or SetComment, which cap the log and post a delayed loadHTML. loadHTML
 * rebuilds the whole page from the list. User text is HTML-escaped except for emoticon shortcut
 * characters, which cvt2Emoticon turns into asset image tags.
 */
package game.xboard.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CDBHandler;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.common.CMessageBox;
import game.xboard.control.CButton;
import game.xboard.games.CDaegukBoard;
import game.xboard.games.CWatchBoard;
import game.xboard.network.CNetwork;
import game.xboard.network.Protocol;
import game.xboard.setting.CSetting;

import java.util.ArrayList;

public class CChat extends LinearLayout implements View.OnFocusChangeListener 
{
	LinearLayout _mainLayout = null;

	final String WEB_LINE_COLOR     = "#2f2f2f";
	final String WEB_LINE_HEIGHT    = "160%";
	/**
	 * Page opening; loadHTML places every stored fragment between this and HT_HEAD_E.
	 */
	final String HT_HEAD_S          = "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' /> "
										+ "<html><head><style type='text/css:word-break:break-all'><!--"
										+ ".talk_list {width:300; font-size:22px;color:#000000;font-family:AppleGothic;margin:0px;text-align:justify; line-height:1.6em;padding:10px 10px 10px 10px;}"
										+ " .talk_list a {font-size:14px;text-decoration:underline; color:#0000c8;}"
										+ ".talk_list span {padding:0 1px 0 1px;}"
										+ ".ico {vertical-align:text-bottom;}"
										+ "--></style></head><body leftmargin='7' topmargin='7' marginwidth='7' marginheight='7' bgcolor='" + WEB_LINE_COLOR + "'><div class='talk_list'>";
	final String HT_HEAD_SCREND     = "<SCRIPT language=\"JavaScript\"> window.scroll(0, document.body.offsetHeight); </SCRIPT>";
	final String HT_HEAD_E          = "</div></body></html>";

	static final String HT_HREF_S          = "<a href=''>";
	static final String HT_HREF_E           = "</a>";
	/**
	 * The shortcut link is added once the call counter reaches this value; see AddHyLinkshortcut.
	 */
	static final int    MAX_SHORTCUTSHOWCNT = 5;
	// 이모티콘 단축 문자표 (인덱스가 이미지 번호)
	static final String tb_emot             = ")Dp$vj(@abclzPunto<h>SBOKR~&LYW!*^=G";
	
	/**
	 * Counts calls to AddHyLinkshortcut and is reset to 0 each time the threshold is reached,
	 * whether or not the link was added.
	 */
	private int _chkShortcutCnt              = 0;
	private final int FT_CHAT_SIZ           = 3;
	private final String FT_CHAT_SIZ_FMT    = "pt";
	/**
	 * Upper bound on stored fragments; each add removes at most one, the oldest, so the list stays
	 * at 150 once full.
	 */
	final int MAX_LINES                     = 150;
	/**
	 * Movement limit per axis, in touch event coordinates, for a touch to still count as a tap.
	 */
	final float TOUCH_CLK_ZONE              = 3.8f;
	public String _webdata             = "";
	/**
	 * One HTML fragment per chat line, oldest first.
	 */
	ArrayList<String> _arrWebData      = new ArrayList<String>();
	
	ArrayList<String> _arrWebDataSav = null;
	
	Context _parent                    = null;
	WebView _web                        = null;
	ScrollView _webScr              = null;
	EditText _editChat                  = null;
	CButton _cmtBtn                     = null;
	LinearLayout _bottomBar             = null;

	View.OnClickListener _clickCChat    = null;
	/**
	 * Set on ACTION_DOWN and cleared by a large ACTION_MOVE; on ACTION_UP it decides whether
	 * onClickView fires.
	 */
	boolean _oneTouch                   = false;
	float _savScX                       = 0;
	float _savScY                       = 0;
	
	InputMethodManager _immKeyboard = null;
	int _chatTextLineHeight             = 0;
	int _pid                            = 0;
	int _groom                          = 0;
	
	// 소켓 수신 데타패킷
	Protocol.TMOWCPacket _cp            = new Protocol.TMOWCPacket();
	/**
	 * Filled by net_handleData and read later by net_handleUI; each new packet of the same kind
	 * overwrites it.
	 */
	Protocol.TMOLCPacket _mp            = new Protocol.TMOLCPacket();
	
	LinearLayout _bgLine                = null;	
	/**
	 * Dismissed and cleared by any touch on the chat area.
	 */
	CChatPopup _popup                   = null;
	
	public CChat(Context context) 
	{
		super(context);
		initGUI(context);
	}

	public CChat(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initGUI(context);
	}
	
	/**
	 * Inflates the layout into an inner LinearLayout, wires the touch, key and button listeners,
	 * and schedules the first render.
	 */
	void initGUI(Context context)
	{
		_parent = context;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xff2f2f2f);
		
		// LayoutInflater생성하고, inflate실행
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		View view = inflater.inflate(R.layout.cchat, this, false);
		view.setBackgroundColor(0xff2f2f2f);

		_mainLayout = new LinearLayout(context);
		_mainLayout.setOrientation(HORIZONTAL);
		_mainLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		_mainLayout.setBackgroundColor(0xff2f2f2f);
		_mainLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebar));
		_mainLayout.setGravity(Gravity.CENTER);

		addView(_mainLayout);		
		_mainLayout.addView(view);

		_bgLine = (LinearLayout)view.findViewById(R.id.bglinear);
		_bottomBar = (LinearLayout)view.findViewById(R.id.cchat_bottombar);
		_editChat = (EditText)view.findViewById(R.id.chatedit);
		_web = (WebView)view.findViewById(R.id.web);
		_webScr = (ScrollView)view.findViewById(R.id.cchat_scroll);
		_cmtBtn = (CButton)view.findViewById(R.id.cmtbtn);
		_cmtBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_i_chatwords));
		_cmtBtn.setDefaultImg(R.drawable.i_chatwords);
		_cmtBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A _pid of 2 opens the phrase popup in mode 1; every other value uses mode 0.
				if(_pid == 2)
				{
					CChatPopup.show(COroBaduk.__getTopActivity(), _bgLine, 1);
				}
				else {
					CChatPopup.show(COroBaduk.__getTopActivity(), _bgLine, 0);
				}
				HidekeyBoard();
			}
		});
		
		// 터치시 이벤트 처리, 채팅창 전체 감지용 리스너
		_webScr.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				HidekeyBoard();

				if(act == MotionEvent.ACTION_DOWN){
					_oneTouch = true;
					_savScX = event.getX();
					_savScY = event.getY();
				}
				else if(act == MotionEvent.ACTION_MOVE){
					// Compares absolute positions; the click is cancelled when either axis moves
					// more than TOUCH_CLK_ZONE, so a purely horizontal or vertical drag does not
					// count as a tap on release.
					float ptX = Math.abs(_savScX) - Math.abs(event.getX());
					float ptY = Math.abs(_savScY) - Math.abs(event.getY());
					ptX = Math.abs(ptX);
					ptY = Math.abs(ptY);
					if(ptX > TOUCH_CLK_ZONE || ptY > TOUCH_CLK_ZONE){
						_oneTouch = false;
					}
				}
				else if(act == MotionEvent.ACTION_UP){
					if(_oneTouch) onClickView(v);
				}
				// Any touch, including a tap, closes an open popup.
				if(_popup != null) {
					_popup.dismiss();
					_popup = null;
				}
				// Returning false leaves the event to the view's own handling, so scrolling still
				// works.
				return false;
			}
		});
		
		_web.setWebViewClient(new MyWebClient());
		_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		_web.getSettings().setJavaScriptEnabled(true);
		_web.setBackgroundColor(0xff2f2f2f);
		_web.getSettings().setTextZoom(100);
		
		// 터치시 이벤트 처리, 채팅창 전체 감지용 리스너
		_web.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int act = event.getAction();
				HidekeyBoard();

				// Same tap detection as the scroll view's listener, so a tap on the page itself
				// also reaches onClickView.
				if(act == MotionEvent.ACTION_DOWN){
					_oneTouch = true;
					_savScX = event.getX();
					_savScY = event.getY();
				}
				else if(act == MotionEvent.ACTION_MOVE){
					float ptX = Math.abs(_savScX) - Math.abs(event.getX());
					float ptY = Math.abs(_savScY) - Math.abs(event.getY());
					ptX = Math.abs(ptX);
					ptY = Math.abs(ptY);
					if(ptX > TOUCH_CLK_ZONE || ptY > TOUCH_CLK_ZONE){
						_oneTouch = false;
					}
				}
				else if(act == MotionEvent.ACTION_UP){
					if(_oneTouch) onClickView(v);
				}
				if(_popup != null) {
					_popup.dismiss();
					_popup = null;
				}
				return false;
			}
		});
		
		// 채팅 에디트 부분
		_editChat.setSingleLine(true);
		_editChat.setImeOptions(EditorInfo.IME_ACTION_SEND);
		_editChat.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 * CUtils.getDensity());
		_editChat.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key-down is ignored and the message is sent on key-up, so one press
				// sends once; returning false still passes the key on.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					;
				}
				else if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
					LoadEdit();
				}
				return false;
			}
		});
		
		
		// The edit field starts hidden and disabled.
		_editChat.setEnabled(false);
		_editChat.setVisibility(android.view.View.GONE);
		
		_immKeyboard = (InputMethodManager) ((Activity)getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);

		_webScr.setFocusable(false);
		_webScr.setFocusableInTouchMode(false);
		_web.setFocusable(false);
		_web.setFocusableInTouchMode(false);
		
		// First render runs 500 ms later; with an empty log loadHTML returns without loading
		// anything.
		COroBaduk.__gHandler.postDelayed(new Runnable() {
            public void run() { loadHTML(); }
        }, 500);
	}
	
	/**
	 * Shows or hides the bottom bar; hiding it also closes the soft keyboard.
	 */
	public void setEditBarVisible(boolean bon) {
		if(_bottomBar == null) return;
		if (bon) {
			_bottomBar.setVisibility(View.VISIBLE);
		}
		else {
			_bottomBar.setVisibility(View.GONE);
			
			// 키보드 내리고		
			_immKeyboard.hideSoftInputFromWindow(_editChat.getWindowToken(), 0);
		}
	}
	
	public void ShowkeyBoard() {
		_immKeyboard.showSoftInput(_editChat, InputMethodManager.SHOW_FORCED);
	}
	
	public void HidekeyBoard() {
		_immKeyboard.hideSoftInputFromWindow(_editChat.getWindowToken(), 0);
	}

	/**
	 * Sends the edit text only when CMyInfo.canAccess(3) passes, then empties the field; otherwise
	 * the text is kept.
	 */
	public void LoadEdit()
	{
		if (CMyInfo.canAccess(3)) {
			String msg = _editChat.getText().toString();
			CNetwork.getInstance().sendChat(msg);
			_editChat.setText("");
		}
	}

	/**
	 * Sends the "msg" extra from a returned intent; returns without sending when the intent, the
	 * edit field or the extra is null.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Intent에 데이터가 있는지 확인
		if(data==null) return;

		String msg = data.getStringExtra("msg");

		if(_editChat == null) return;

		if (msg != null)
		{
			CNetwork.getInstance().sendChat(msg);
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
	}
	
	/**
	 * Rebuilds the full page from every stored fragment and reloads it; does nothing when the log
	 * is empty or there is no WebView.
	 */
	public void loadHTML()
	{
		if(_arrWebData.size() == 0 || _web == null) return;

		_webdata = "";
		_webdata = HT_HEAD_S;// html head 정보
		_arrWebData.trimToSize();
		String temData = "";

		for(int i=0; i < _arrWebData.size(); i++) {
			temData += _arrWebData.get(i).toString();
		}

		_webdata += temData;
		_webdata += HT_HEAD_E;
		
		// Application에서 웹뷰를 호출할 때는 로드 데이터에서 "file:///android_asset/emoticons/" 경로를 넣어주어야한다.
		// 그렇지 않으면 앱에서 만들어진 웹뷰는 assets 폴더의 자원을 이미지 경로로 읽을 수 없다.
		_web.loadDataWithBaseURL("file:///android_asset/emoticons/",_webdata, "text/html", "utf-8", "file:///android_asset/emoticons/");
		_web.invalidate();
		// Focusing the edit field is needed for the scroll view to scroll on devices, per
		// scrollDown's note.
		_editChat.setFocusableInTouchMode(true);
		_editChat.requestFocus();
		scrollDown();
	}

	// 모바일 장비에서는 포커스를 줘야 웹뷰가 스크롤됨!!! 필히 호출해야함
	public void scrollDown() 
	{
		// The 110 ms delay gives the reloaded page time to lay out before the scroll to the
		// bottom.
		COroBaduk.__gHandler.postDelayed(new Runnable() { public void run() {
			_webScr.fullScroll(View.FOCUS_DOWN);
			_editChat.setFocusableInTouchMode(true);
			_editChat.requestFocus();
		}}, 110);
	}

	/**
	 * Posts a loadHTML 240 ms later; the overload takes the delay in milliseconds.
	 */
	public void update(){
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			public void run() { loadHTML(); }
		}, 240);
		
	}

	public void update(int time) {
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			public void run() { loadHTML(); }
		}, time);
	}
	
	/**
	 * Empties the log and blanks the page; the posted update then returns early because the list
	 * is empty, so the page stays blank.
	 */
	public void clear()
	{
		if(_arrWebData.size() == 0 || _web == null) return;

		_arrWebData.clear();
		_webdata = "";
		_web.loadData(_webdata, "text/html", "UTF-8");
		_web.invalidate();
		_webScr.invalidate();
		_webScr.requestLayout();
		update();
	}

	/**
	 * Blanks the page but keeps the log, so the update 240 ms later shows all stored lines again.
	 */
	public void clearView()
	{
		if(_arrWebData.size() == 0 || _web == null) return;

		_webdata = "";
		_web.loadData(_webdata, "text/html", "UTF-8");
		_web.invalidate();
		_webScr.invalidate();
		_webScr.requestLayout();
		update();
	}

	/**
	 * Linear search of the shortcut table; returns the index of the first match, which is the
	 * image number, or -1.
	 */
	public static int isEmoticon(char c)
	{
		int len = tb_emot.length();
		
		for(int j = 0; j < len; j++)
		{
			if(c == tb_emot.charAt(j)) return j;
		}
		return -1;
	}
	
	/**
	 * Appends a link to the mobile page under the given text. With the counter starting at 0, the
	 * first five calls add nothing; the sixth sees 5 / 5 = 1 and adds it if the top activity is a
	 * CDaegukBoard or CWatchBoard. Then the counter becomes 1, so the link comes again on every
	 * fifth call.
	 */
	public String AddHyLinkshortcut(String str)
	{
		String val      = str;
		String mpage    = CUtils.localString(R.string.URL_MOBILE_PAGE, "모바일 페이지"); 
		String href_s   = "<a href='" + mpage + "'>";
		String href_e   = "</a>";
		String mtit     = CUtils.localString(R.string.TIT_ADDSHORTCUT, "바탕화면 모바일 홈 생중계 바로가기 아이콘 생성");
		
		if(((_chkShortcutCnt / MAX_SHORTCUTSHOWCNT) > 0)) {
			if((COroBaduk.__getTopActivity().getClass() == CDaegukBoard.class)
				|| (COroBaduk.__getTopActivity().getClass() == CWatchBoard.class)) {
				val     = str + "<br>"
						+ href_s
						+ "<font color='#BC9BCA' size="+ FT_CHAT_SIZ + FT_CHAT_SIZ_FMT + ">"
						+ mtit
						+ "</font>"
						+ href_e
						+ "<br>";
			}
			_chkShortcutCnt = 0;
		}
		_chkShortcutCnt++;
		return val;
	}

	/**
	 * Escapes only &, < and >, enough for text placed between tags.
	 */
	private static void appendHtmlChar(StringBuilder sb, char c)
	{
		switch (c)
		{
		case '&': sb.append("&amp;"); break;
		case '<': sb.append("&lt;"); break;
		case '>': sb.append("&gt;"); break;
		default: sb.append(c); break;
		}
	}

	/**
	 * Escapes every character of str; null comes back as null.
	 */
	private static String escapeHtml(String str)
	{
		if (str == null) return str;
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) appendHtmlChar(sb, str.charAt(i));
		return sb.toString();
	}

	// 이모티콘 단축 문자(:X)는 그대로 두고 나머지 문자를 HTML 텍스트로 변환
	private static String escapeChatText(String str)
	{
		if (str == null) return str;
		StringBuilder sb = new StringBuilder(str.length());
		int len = str.length();
		for (int i = 0; i < len; i++)
		{
			char c = str.charAt(i);
			// Emoticon characters after a colon are left raw because the table holds &, < and >,
			// which escaping would turn into entities cvt2Emoticon can no longer match. A colon at
			// the very end goes through as is.
			if (c == ':' && i < len - 1)
			{
				char c2 = str.charAt(++i);
				sb.append(c);
				if (isEmoticon(c2) >= 0) sb.append(c2);
				else appendHtmlChar(sb, c2);
			}
			else appendHtmlChar(sb, c);
		}
		return sb.toString();
	}

	/**
	 * Replaces each colon plus table character with an img tag. A colon followed by anything else
	 * is copied together with that character, which is then skipped. Example: ":)" matches index 0
	 * and becomes e00.gif.
	 */
	public static String cvt2Emoticon(String str)
	{
		char c;
		String dst = "";
		int len = str.length();
		
		for(int i = 0; i < len; i++)
		{
			c = str.charAt(i);
			if(c == ':' && i < len - 1)
			{
				char c2 = str.charAt(++i); // :)
				int idx = isEmoticon(c2); 
				if(idx >= 0)
				{
					// Pads to two digits: index 7 gives "07" and index 12 gives "12".
					String num = (idx < 10 ? "0" + String.valueOf(idx) : String.valueOf(idx));
					String tag = "<span><img src=file:///android_asset/emoticons/e" + num + ".gif class='ico'></span>";
					dst += tag;
				}
				else
				{
					dst += c;
					dst += c2;
				}
			}
			else dst += c;
		}
		return dst;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	// 채팅 메시지를 설정한다.
	public void chatMsg(int type, String msg) 
	{
		// 시스템메시지는 채팅창에도 찍어주도록 개선되면서 구분을 위해 '### '를 접두시킨다.
		String str = msg;
		// Types 0 to 3 get a colour and a "### " prefix; any other type passes msg through
		// unchanged.
		if (type == 0)
			str = "<font style=line-height:160% color='#81afff' size=3pt>### " + msg + "</font><br>";
		else if (type == 1)
			str = "<font style=line-height:160% color='#e45806' size=3pt>### " + msg + "</font><br>";
		else if (type == 2)
			str = "<font style=line-height:160% color='#bddd71' size=3pt>### " + msg + "</font><br>";
		else if (type == 3)
			str = "<font style=line-height:160% color='#008000' size=3pt>### " + msg + "</font><br>";
			
		SetComment(str);
	}

	/**
	 * Fragments of five characters or fewer are dropped, but the trim and reload still run.
	 */
	public void SetComment(String comment) 
	{
		if (comment.length() > 5) 
		{
			_arrWebData.add(comment);
		}
		
		if (_arrWebData.size() > MAX_LINES) 
		{
			_arrWebData.remove(0);
		}
		
		// The 100 ms delay lets several adds in a row lead to deferred rebuilds instead of an
		// immediate reload on each call.
		COroBaduk.__gHandler.postDelayed(new Runnable() {
            public void run() { loadHTML(); }
        }, 100);
	}

	/**
	 * Converts emoticons in body, may append the shortcut link, and wraps head and body in one
	 * white div. A body that already holds img tags is unchanged by the second pass, because their
	 * only colon is followed by '/', which is not in the table.
	 */
	public void setMessage(String head, String body) 
	{
		{
			String bodyText = cvt2Emoticon(body);
			if(CSetting.isWebShortCut()) {
				bodyText = AddHyLinkshortcut(bodyText);
			}
			String msg = "<div style=\"word-break:break-all;line-height:160%\">"
					+ "<font color='#ffffff' size=3pt>"
					+ head + "</font>"
					+ "<font color='#ffffff' size=3pt> : " + bodyText + "</font>"
					+ "</div>";

			_arrWebData.add(msg);
		}
		
		if (_arrWebData.size() > MAX_LINES) {
			_arrWebData.remove(0);
		}
		
		COroBaduk.__gHandler.postDelayed(new Runnable() {
            public void run() { loadHTML(); }
        }, 100);
	}
	
	/**
	 * Reads the header first to get the kind, then unpacks the whole buffer into the matching
	 * reusable packet; other kinds are ignored.
	 */
	public void net_handleData(byte[] buff) 
	{
		Protocol.THeadPkt h = new Protocol.THeadPkt();
		h.unpack(buff);
		switch (h.PktKind) 
		{
		case '\u8cf5':
		case '\u8cff': // 사용자 및 관리자 채팅
			_cp.unpack(buff);
			break;
		case '\u8d04': // 대기/로비 ,주간관전
			_mp.unpack(buff);
			break;
		default:
			return;
		}
	}
	
	/**
	 * The kind values 36085, 36095 and 36100 equal the packet kinds handled in net_handleData, so
	 * the fields read here come from the most recent unpack. The sender's Nick is shown when the
	 * viewer's Lang matches the packet's Lang, otherwise Name.
	 */
	public void net_handleUI(int kind) 
	{
		String head     = "";
		String body     = "";

		switch (kind) 
		{
			case 36085: // 사용자 및 관리자 채팅
			case 36095:
			{
				// [국적_레벨별 아이디/닉네임, 퍼미션]
				//
				String name = escapeHtml(CMyInfo._dbi.Lang == _cp.Lang ? _cp.Nick : _cp.Name);
				// Masking keeps the low eight bits, so the level passed is in 0 to 255.
				String lvl      = CUtils.glvl2str(_cp.Glvl & 0xff);
				head            = name + " [" + lvl + "]";
				// Escaping runs before conversion so the generated img tags are not escaped
				// themselves.
				body            = cvt2Emoticon(escapeChatText(_cp.Text));
				setMessage(head, body);
				break;
			}

			case 36100: // 대기/로비 ,주간관전
			{
				// [국적_레벨별 아이디/닉네임, 퍼미션]
				//
				// Nick로 할것인지 닉네임로 할것인지 체크
				String name2 = escapeHtml(CMyInfo._dbi.Lang == _mp.Lang ? _mp.Nick : _mp.Name);
				String lvl      = CUtils.glvl2str(_mp.Glvl & 0xff);
				head            = name2 + " [" + lvl + "]";
				// Here the body comes from a database lookup by the packet's code, not from text
				// in the packet.
				body            = CDBHandler.getInstance().querySentense(_mp.Code, 9, 0);
				setMessage(head, body);
				break;
			}
		}
	}
	
	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setVisibleBottomBar(int bon)
	{
		if (_bottomBar != null) {
			_bottomBar.setVisibility(bon);
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event);
	}
	
	public void setOnClickView(OnClickListener cl) {
		_clickCChat = cl;
	}
	
	/**
	 * Forwards taps detected by the touch listeners to the listener set through setOnClickView, if
	 * there is one.
	 */
	public void onClickView(View v) {
		if(_clickCChat != null) _clickCChat.onClick(v);
	}

	///////////////////// INNER CLASS //////////////////////////////
	class MyWebClient extends WebViewClient
	{
		/**
		 * The same localized string is used as the href in AddHyLinkshortcut, so clicks on that
		 * link are caught here.
		 */
		String _urlShortcut = CUtils.localString(R.string.URL_MOBILE_PAGE, "모바일 페이지");
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if(url.indexOf(_urlShortcut) != -1) {
				String shortcut = CUtils.localString(R.string.MSG_ADDSHORTCUT, "바탕화면에 모바일 홈 생중계 아이콘 추가 하시겠습니까?");	
				CMessageBox mb = new CMessageBox(8, 0, shortcut)
				{
					@Override
					public void onSelect(int button)
					{
						// Only button 1 creates the shortcut; any other choice just closes the
						// box.
						if(button == 1) CSetting.createWebShortcut(COroBaduk.__getRootActivity());
					}
				};
				mb.setPosCerter(true);
				mb.show();
			}
			else view.loadUrl(url);
			// Always true, so the WebView never handles navigation itself; non-shortcut URLs are
			// loaded into the same view.
			return true;
		}
	}

}

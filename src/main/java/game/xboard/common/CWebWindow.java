/*
 * A chat pane that renders a list of HTML fragments as one page in a WebView, which sits in a
 * ScrollView inside a white inner layout. setComment adds a line, drops the oldest once there are
 * more than 50, and calls loadHTML. loadHTML wraps all lines in the head and tail markup, loads
 * them with the emoticon asset folder as base, and scrolls to the bottom. clear blanks the page
 * but keeps the list. Links clicked in the page load in the same WebView.
 */
package game.xboard.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class CWebWindow extends LinearLayout implements  View.OnTouchListener,  View.OnClickListener,  View.OnFocusChangeListener {

	//--------------------------------------------------------------------------------

	// Webview 태그(head관련)
	final String HT_HEAD_S = "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' /> <html><head><style type='text/css:word-break:break-all'><!--.talk_list {width:300; font-size:18px;color:#000000;font-family:AppleGothic;margin:0px;text-align:justify; line-height:1.6em;padding:10px 10px 10px 10px;} .talk_list a {font-size:14px;text-decoration:underline; color:#0000c8;}.talk_list span {padding:10px 10px 10px 10px;}.ico {vertical-align:text-bottom;}--></style></head><body leftmargin='10' topmargin='10' marginwidth='10' marginheight='10' bgcolor='#ebeef2'><div class='talk_list'>";
	final String HT_HEAD_SCREND = "<SCRIPT language=\"JavaScript\"> window.scroll(0, document.body.offsetHeight); </SCRIPT>";
	/**
	 * Closes the talk_list div opened at the end of HT_HEAD_S, and then the page.
	 */
	final String HT_HEAD_E = "<br></div></body></html>";
	
	
	//--------------------------------------------------------------------------------

	Context _parent = null;
	LinearLayout _mainLayout = null; //메인 레이아웃 
	WebView _webView = null;
	ScrollView _scroll = null;
	
	//--------------------------------------------------------------------------------

	//의사표현 전용 기본 태그
	final String HT_HREF_S = "<a href=''>";
	final String HT_HREF_E = "</a>";
	
	public String _webdata = "";
	/**
	 * Upper bound on stored lines, enforced by setComment.
	 */
	final int _max_lines = 50;
	
	ArrayList<String> _arrWebData = new ArrayList<String>();

	//--------------------------------------------------------------------------------	

	public CWebWindow(Context context) {
		super(context);
		initGUI(context);
	}

	public CWebWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}

	void initGUI(Context context)
	{
		_parent = context;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.BLACK);
		// The outer height is a fixed 90 raw pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 90);
		setLayoutParams(lp);

		//____________________________________
		// 메인레이아웃
		_mainLayout = new LinearLayout(context);
		_mainLayout.setOrientation(HORIZONTAL); 
		LinearLayout.LayoutParams layoutBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutBtn.leftMargin = 0;
		layoutBtn.topMargin = 0;
		layoutBtn.rightMargin = 0;
		layoutBtn.bottomMargin = 0;
		_mainLayout.setLayoutParams(layoutBtn);
		_mainLayout.setBackgroundColor(Color.WHITE);
		addView(_mainLayout);
		
		//____________________________________
		// 스크롤
		_scroll = new ScrollView(context);
		_scroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT)); 
		_scroll.setBackgroundColor(0xFFEBEEF2);
		_mainLayout.addView(_scroll);
		
		//____________________________________
		// 웹뷰
		_webView = new WebView(context);
		_webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));	 
		_webView.setWebViewClient(new MyWebClient());
		_webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.setOnClickListener(this);
		_webView.setOnTouchListener(this);
		_webView.setBackgroundColor(0xFFEBEEF2);
		_scroll.addView(_webView);

		// The field initializer has already made _arrWebData an empty list, so this first call
		// returns at once and the view starts blank.
		loadHTML();		
	}

	// 대화 글 데이터 셋 한다
	public void setChatArry(ArrayList<String> arr){
		// Keeps the caller's list object itself, so later setComment calls add to and remove from
		// that same list; nothing is redrawn until the next loadHTML or setComment.
		_arrWebData = arr;
	}

	public void setClickListener(OnClickListener _lis){

	}

	public void hide(){
		setVisibility(View.GONE);
	}
	
	public void show(){
		setVisibility(View.VISIBLE);
	}
	
	//--------------------------------------------------------------------------------

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onFocusChange(View arg0, boolean arg1) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch events to the WebView's own handling.
		return false;
	}

	//--------------------------------------------------------------------------------
	// 채팅 목록 셋트
	//--------------------------------------------------------------------------------

	public void setComment(String comment){

		// Comments of five characters or fewer are not stored, but the page is still reloaded.
		if(comment.length()>5){ _arrWebData.add(comment); }

		// Removes one entry per call: the 51st comment brings the size to 51, index 0 is dropped
		// and 50 remain.
		if(_arrWebData.size()>_max_lines){ _arrWebData.remove(0); }

		loadHTML();	
	}
	
	//--------------------------------------------------------------------------------

	public void loadHTML(){

		// With no lines there is nothing to load, and the current page stays as it is.
		if(_arrWebData.size()==0){ return; }

		if(_webView==null)
			return;

		_webdata = "";

		_webdata = HT_HEAD_S; 


		String temData = "";
		for (int i = 0; i < _arrWebData.size(); i++) {
			temData = temData + _arrWebData.get(i).toString(); 
		}
		_webdata = _webdata + temData; 
		
		_webdata = _webdata + HT_HEAD_E; 
				
		// Relative image paths in the fragments resolve against the emoticons asset folder given
		// as the base URL.
		_webView.loadDataWithBaseURL("file:///android_asset/emoticons/",_webdata , "text/html", "utf-8", "file:///android_asset/emoticons/");
		// Invalidates the view, then scrolls the surrounding ScrollView to its end so the newest
		// line is in view.
		_webView.invalidate();
		
		//스크롤 아래로	
		_scroll.fullScroll(ScrollView.FOCUS_DOWN);
	}
	
	//--------------------------------------------------------------------------------

	public void clear()
	{
		// Does nothing when the list is empty; otherwise it loads only the head and tail markup
		// and leaves _arrWebData intact, so the next setComment redraws every stored line.
		if(_arrWebData.size()==0){ return; }
		if(_webView==null) return;

		_webdata = "";
		_webdata = _webdata + HT_HEAD_S;
		_webdata = _webdata + HT_HEAD_E; 

		_webView.loadData(_webdata, "text/html", "UTF-8");
	}

	//--------------------------------------------------------------------------------

	int getDiptoPx(int dip)
	{
		if(_parent == null) return 0;

		int tmpDip = dip; 
		// With DIP units the result is dip times the display density, so 45 dip at density 2.0
		// gives 90 px; without a context it returns 0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tmpDip, _parent.getResources().getDisplayMetrics());
	}

	//--------------------------------------------------------------------------------

	class MyWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The explicit loadUrl loads the link into this same WebView, and true tells the
			// WebView the navigation was handled here.
			view.loadUrl(url);
			return true;
		}
	}

	//--------------------------------------------------------------------------------

}

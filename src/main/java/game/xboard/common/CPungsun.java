/*
 * Shows a short message inside a bubble-shaped background by rendering it as HTML in a transparent
 * WebView. SetComment stores the text in _msg and calls LoadHTML. LoadHTML runs the text through
 * CUtils.cvt2Emoticon_android, wraps it between HT_HEAD_S and HT_HEAD_E and loads the result. The
 * last page built stays readable in _webdata. The view sizes itself to 320 by 30 dp in initGUI.
 */
package game.xboard.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import game.xboard.R;
import game.xboard.base.CUtils;

public class CPungsun extends LinearLayout implements View.OnClickListener{

	/* 웹부분 */
	 final String HT_HEAD_S = "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' /> " +
			 					"<html><head><style type='text/css:nowrap'><!--" +
			 					".talk_list {width:300; font-size:18px;color:#000000;font-family:AppleGothic;margin:0px;text-align:center;} " +
			 					".talk_list a {font-size:14px;text-decoration:underline; color:#0000c8;}" +
			 					".talk_list span {padding:0 1px 0 1px;}" +
			 					".ico {vertical-align:text-center;}" +
			 					"--></style></head>" +
			 					"<body leftmargin='0' topmargin='0' marginwidth='0' marginheight='0' style='background:transparent;'>" +
			 					"<div class='talk_list' style='text-align:center; margin: 5px;0px;0px;0px text-overflow:ellipsis; overflow-x:hidden; overflow-y:scroll; table-layout:fixed;' nowrap>";
	 final String HT_HEAD_SCREND = "";
	 /**
	  * Closes the talk_list div, body and html opened by HT_HEAD_S; LoadHTML places the message
	  * between the two.
	  */
	 final String HT_HEAD_E = "</div></body></html>";
	
	
	int m_passW = 15;
	
	Context m_parent = null;
	
	LinearLayout _mainLayout=null;
	WebView _web=null;
	
	ScrollView m_scroll = null;
	
	public String _webdata = "";
	public String _msg = "";
	
	
	public CPungsun(Context context) {
		super(context);
		initGUI(context);
	}
	
	public CPungsun(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	
	
	void initGUI(Context context)
	{
		m_parent = context;

		// 메인 설정
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER); 
		setBackgroundColor(0x00ffff00);
		
		setLayoutParams(new LayoutParams(CUtils.GetDiptoPx(getContext(),320.0f), CUtils.GetDiptoPx(getContext(),30.0f)));
		
		
		// 메인 레이아웃
		_mainLayout = new LinearLayout(context);
		_mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutMain = (new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		layoutMain.leftMargin = CUtils.GetDiptoPx(getContext(),16);
		layoutMain.rightMargin = CUtils.GetDiptoPx(getContext(),15);
		_mainLayout.setLayoutParams(layoutMain);
		_mainLayout.setBackgroundColor(0x00000000);
		_mainLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.bubble));
		addView(_mainLayout);

		LinearLayout.LayoutParams layoutWeb = (new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		_web = new WebView(getContext());
		// These side margins repeat the 16 and 15 dp of the bubble layout, so the text sits inset
		// twice from the outer edges.
		layoutWeb.leftMargin = CUtils.GetDiptoPx(getContext(),16);
		layoutWeb.rightMargin = CUtils.GetDiptoPx(getContext(),15);
		layoutWeb.topMargin = CUtils.GetDiptoPx(getContext(),2);
		layoutWeb.bottomMargin = CUtils.GetDiptoPx(getContext(),4);
		layoutWeb.gravity = Gravity.CENTER;
		
		_web.setLayoutParams(layoutWeb);
		_web.setBackgroundColor(0x00000000);
	    // Scrolling and scroll bars are switched off so the bubble shows only the message, with no
	    // bars around it.
	    _web.setScrollContainer(false);
	    _web.setScrollbarFadingEnabled(false);
	    _web.setHorizontalScrollBarEnabled(false);
	    _web.setVerticalScrollBarEnabled(false);
		_mainLayout.addView(_web);

		// 커멘트 렌더로 로드
		LoadHTML();
	}
	/* 메시지를 HTML로 감싸서 웹뷰로 로딩 */
	public void LoadHTML()
	{
		if ( _web != null ) {
			_webdata ="";
			
			_webdata = HT_HEAD_S;

			// The converted text replaces _msg, so calling LoadHTML again without SetComment sends
			// already converted text through the conversion once more.
			_msg = CUtils.cvt2Emoticon_android(_msg);
			
			_webdata = _webdata+_msg;
			_webdata = _webdata+HT_HEAD_E;
			
			// The asset emoticons folder serves as the base URL, so relative paths in the markup
			// resolve against files under assets/emoticons.
			_web.loadDataWithBaseURL("file:///android_asset/emoticons/", _webdata, "text/html", "utf-8", "file:///android_asset/emoticons/");
			_web.invalidate();
		}
	}
	/* 커맨드 적용 */
	public void SetComment(String _cmt)
	{
		_msg = _cmt;
		// Every change of text rebuilds and reloads the whole page.
		LoadHTML();
	}
	
	public void Hide()
	{
		setVisibility(View.GONE);
	}
	
	public void Show()
	{
		setVisibility(View.VISIBLE);
	}

	public void onClick(View v) {
	}
}

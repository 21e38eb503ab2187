/*
 * Shows a speech bubble: a bubble drawable with a WebView stacked over it, both inset by dip
 * margins inside this horizontal layout. setComment HTML-encodes the text, wraps it in a font tag
 * and passes it through CUtils.cvt2Emoticon_android, storing the result in _msg. loadHTML then
 * places _msg between the fixed head and tail strings and loads the result into the WebView. A
 * hidden TextView's paint lets getDivTextArry split text into chunks that fit the view's width
 * less the summed margins.
 */
package game.xboard.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.R;
import game.xboard.base.CUtils;
import game.xboard.setting.CSetting;

import java.util.ArrayList;

public class CPungsun extends LinearLayout implements View.OnClickListener {

	/**
	 * Extra dip width added to _maginWidth on top of the two margin rectangles.
	 */
	private static final int CHK_MARGIN_W = 23;
	/**
	 * Dip margins (left, top, right, bottom) around _layoutMain; they are converted to pixels in
	 * initGUI.
	 */
	private static final Rect MARGIN_MAIN = new Rect(16, 0, 15, 0);
	/**
	 * Dip inset of the text frame inside the bubble, so the text stays within its outline.
	 */
	private static final Rect MARGIN_TEXT = new Rect(17, 8, 11, 6);
	/**
	 * Used as the HTML font size attribute by setComment(String, int).
	 */
	private static final int SIZ_HTML_TEXT = 3;
	/**
	 * Dip text size of the measuring TextView; the chunk widths in getDivTextArry depend on it.
	 */
	private static final int SIZ_CHK_TEXT = 16;

	/**
	 * Pixel width not available to text; getDivTextArry subtracts it from the layout width.
	 */
	private int _maginWidth = 0;

	private Context _parent = null;
	private FrameLayout _layoutMain = null;
	private LinearLayout _layoutImage = null;
	private LinearLayout _layoutSub1 = null;
	private FrameLayout _layoutSub2 = null;
	private WebView	_web = null;
	private TextView _textChk = null;		// 텍스트의 실제길이 확인
	
	/**
	 * The full HTML document last loaded; loadHTML rebuilds it from scratch on every call.
	 */
	public String _webdata = "";
	/**
	 * Opens the document up to the div that receives the message; HT_HEAD_E closes that div and
	 * the document.
	 */
	final String HT_HEAD_S = "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />"  +
		" <html><head><style type='text/css:nowrap'><!--" +
		".talk_list {width:50;color:#000000;font-family:AppleGothic;margin:0px;text-align:center;}" +
		" .talk_list a {text-decoration:underline; color:#0000c8;}" +
		".talk_list span {padding:0 1px 0 1px;}" +
		".ico {vertical-align:text-center;}" +
		"--></style></head><body leftmargin='0' topmargin='0' marginwidth='0' marginheight='0' style='background:transparent;'>" +
		"<div class='talk_list' style='text-align:center; margin: 0px;0px;0px;0px text-overflow:ellipsis; overflow-x:hidden; overflow-y:scroll; table-layout:fixed;' nowrap>";
	final String HT_HEAD_SCREND = "";
	final String HT_HEAD_E = "</div></body></html>";
	/**
	 * Body fragment shared by setComment (writer) and loadHTML (reader); it starts empty, so
	 * initGUI loads an empty bubble.
	 */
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
		_parent = context;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// This colour and the other six-digit colours passed in initGUI have a zero alpha byte, so
		// those backgrounds draw fully transparent.
		setBackgroundColor(0xFFFF00);

		// sub
		LinearLayout.LayoutParams lPara1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lPara1.setMargins(CSetting.getDiptoPx(getContext(), MARGIN_MAIN.left),CSetting.getDiptoPx(this.getContext(), MARGIN_MAIN.top),
				CSetting.getDiptoPx(this.getContext(), MARGIN_MAIN.right),CSetting.getDiptoPx(this.getContext(), MARGIN_MAIN.bottom));		// 그림 Margin
		_layoutMain = new FrameLayout(context);
		_layoutMain.setLayoutParams(lPara1);
		_layoutMain.setBackgroundColor(0x00FF00);
		addView(_layoutMain);
		
		// 풍선 이미지
		LinearLayout.LayoutParams lPimg = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		_layoutImage = new LinearLayout(context);
		_layoutImage.setLayoutParams(lPimg);
		_layoutImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bubble));
		// Added to the FrameLayout before _layoutSub1, so the bubble image draws beneath the text
		// layers.
		_layoutMain.addView(_layoutImage);
		
		lPara1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		_layoutSub1 = new LinearLayout(context);
		_layoutSub1.setLayoutParams(lPara1);
		_layoutSub1.setBackgroundColor(0x00FFFF);
		_layoutMain.addView(_layoutSub1);
	
		lPara1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lPara1.setMargins(CSetting.getDiptoPx(getContext(), MARGIN_TEXT.left),CSetting.getDiptoPx(this.getContext(), MARGIN_TEXT.top),
				CSetting.getDiptoPx(this.getContext(), MARGIN_TEXT.right),CSetting.getDiptoPx(this.getContext(), MARGIN_TEXT.bottom));
		_layoutSub2 = new FrameLayout(context);
		_layoutSub2.setLayoutParams(lPara1);
		_layoutSub2.setBackgroundColor(0xFF0000);
		_layoutSub1.addView(_layoutSub2);
		
		lPara1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Renders the message HTML; scrolling and scrollbars are turned off below, so content
		// larger than the frame is not scrollable.
		_web = new WebView(getContext());
		_web.setLayoutParams(lPara1);
        WebChromeClient wcc = new WebChromeClient();
		_web.setWebChromeClient(wcc);
		_web.setBackgroundColor(Color.TRANSPARENT);
		_web.setScrollContainer(false);
		_web.setScrollbarFadingEnabled(false);
		_web.setHorizontalScrollBarEnabled(false);
		_web.setVerticalScrollBarEnabled(false);
		_layoutSub2.addView(_web);
	
		// GetTextWidth를 위해 Text를 모니터 혹은 안보이는 위치로 보내야...
		lPara1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Kept GONE and never drawn; only its Paint is read by getDivTextArry, so its typeface and
		// size decide the chunk widths.
		_textChk = new TextView(getContext());		// 텍스트의 실제길이 확인
		_textChk.setLayoutParams(lPara1);
		_textChk.setBackgroundColor(0xFF0000);
		_textChk.setTextColor(Color.BLACK);
		_textChk.setTypeface(Typeface.create("AppleGothic", Typeface.NORMAL));
		_textChk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SIZ_CHK_TEXT);
		_layoutSub2.addView(_textChk);
		_textChk.setVisibility(View.GONE);
		
		// At 1 px per dip this is 16 + 15 + 17 + 11 + 23 = 82 px; each term is converted
		// separately.
		_maginWidth = CSetting.getDiptoPx(getContext(), MARGIN_MAIN.left) + CSetting.getDiptoPx(getContext(), MARGIN_MAIN.right) +
				CSetting.getDiptoPx(getContext(), MARGIN_TEXT.left) + CSetting.getDiptoPx(getContext(), MARGIN_TEXT.right) + 
				CSetting.getDiptoPx(getContext(), CHK_MARGIN_W);
		
		setNeedsDisplay();
		// Loads the document with the initial empty _msg so the WebView has content before any
		// comment is set.
		loadHTML();
	}

	/**
	 * requestLayout re-runs measurement and invalidate schedules a redraw.
	 */
	public void setNeedsDisplay() {
		requestLayout();
		invalidate();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	public void loadHTML()
	{
		if ( _web != null )
		{
			_webdata = "";
			_webdata = HT_HEAD_S + HT_HEAD_SCREND;
			_webdata += _msg;
			_webdata += HT_HEAD_E;
			// The emoticons asset folder is the base URL, so relative references in the markup
			// resolve against it.
			_web.loadDataWithBaseURL("file:///android_asset/emoticons/", _webdata, "text/html", "utf-8", "file:///android_asset/emoticons/");
			_web.invalidate();
		}
	}
		
	/**
	 * Appends chunks to arrTxt without clearing it first; it adds nothing when given null or empty
	 * input.
	 */
	public void getDivTextArry( String txt, ArrayList<String> arrTxt )
	{
		if ( txt == null || txt.length() == 0 || arrTxt == null || _textChk == null )
			return;

		String strTmp = "";		
		// Needs layout params with an explicit pixel width; if w comes out zero or negative, each
		// character becomes its own chunk.
		float w = getLayoutParams().width - _maginWidth;
		float _divTxtW = 0;
		
		for ( int i = 0; i < txt.length(); i++ )
		{
			strTmp = strTmp + txt.charAt(i);
			_divTxtW = _textChk.getPaint().measureText(strTmp);
			// Greedy split: the character that reaches w stays in the chunk, so a chunk can be a
			// little wider than w; with w = 100, "ab" = 60 and "abc" = 105, "abc" is emitted.
			if ( w <= _divTxtW )
			{
				arrTxt.add(strTmp);
				strTmp = "";
			}
		}

		// Adds the leftover tail that never reached w.
		if ( strTmp.length() > 0 )
			arrTxt.add(strTmp);
	}
	
	public void setComment( String _cmt )
	{
		// With null input, encoding is skipped and the string concatenation below inserts the text
		// "null".
		_msg = (_cmt == null) ? null : TextUtils.htmlEncode(_cmt);

		_msg = "<font size='3'>" + _msg + "</font>";

		// Here emoticon conversion runs after the font tag is added, so it also sees the tag
		// markup.
		_msg = CUtils.cvt2Emoticon_android(_msg);

		loadHTML();
	}
	
	public void setComment( String _cmt, int color )
	{
		_msg = (_cmt == null) ? null : TextUtils.htmlEncode(_cmt);

		// Here conversion runs before the font tag is added, so it sees only the encoded text.
		_msg = CUtils.cvt2Emoticon_android(_msg);
		
		// The color is inserted as six hex digits (RGB), dropping the alpha byte.
		_msg = "<font color='" + String.format("#%06X", 0xFFFFFF & color) + "' size='" + SIZ_HTML_TEXT + "'>" + _msg + "</font>";

		loadHTML();
	}
	
	public void hide()
	{
		// GONE also removes the bubble from layout, not only from drawing.
		setVisibility(View.GONE);
	}
	
	public void show()
	{
		setVisibility(View.VISIBLE);
	}
	
}

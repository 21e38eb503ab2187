/*
 * Shows a web page in a WebView under a title bar, with a COroBaduk loading indicator that
 * onCreate starts after the first load and the WebChromeClient stops once progress reaches 100.
 * The left title button closes the screen, and the right one loads the news address through
 * onHome. The back key steps back through the WebView history before it closes the screen.
 * MyWebClient sends any link ending in mp4 to CVideoView through the V_URL extra instead of
 * loading it in the page.
 */
package game.xboard.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CUtils;
import game.xboard.control.CTitleBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

//--------------------------------------------------------------------------------

public class CTestWebView extends CBaseActivity{
	
	//Webview 전용 태그
	final String HT_HEAD_S = "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' /> <html><head></head><body>";
	final String HT_DATA = "<script> location.href='index.html';  </script>";
	final String HT_HEAD_E = "</body></html>";

	//--------------------------------------------------------------------------------

	public CTitleBar _titleBar = null;					// 타이틀
	//--------------------------------------------------------------------------------

	public WebView _web = null;

	//--------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cnewsview);

		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		// onCreate runs before onResume calls __setTopActivity for this screen, so the left button
		// label comes from the activity __getTopAct returned before this one was registered.
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		String title = CUtils.localString(R.string.H_NEWS, "바둑뉴스");
		_titleBar.setTitle(title, "");

		String rbutton = CUtils.localString(R.string.BTN_LISTVIEW, "◀ 목 록"); 
		_titleBar.setRightButton(rbutton, 0, new View.OnClickListener() {
			@Override public void onClick(View v) {onHome();}
		});

		_web = (WebView) findViewById(R.id.web);
		_web.setWebViewClient(new MyWebClient());
		
		//프로그레바 처리
		_web.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only the final value 100 stops the indicator; intermediate progress values are
				// ignored.
				if (newProgress == 100) {
					COroBaduk.__stop_nipp();
				}
			}
		});

		// Clearing the history before the first load makes canGoBack false on that page, so the
		// back key in onKeyDown closes the activity from there.
		_web.clearCache(true);
		_web.clearHistory();
		_web.getSettings().setJavaScriptEnabled(false);
		_web.getSettings().setBuiltInZoomControls(true);  //Zoom Control 사용여부
		
		_web.getSettings().setAllowFileAccessFromFileURLs(true);
		_web.getSettings().setAllowUniversalAccessFromFileURLs(true);
		
		_web.getSettings().setAllowContentAccess(true); 
		_web.getSettings().setDatabaseEnabled(true);  // HTML5 Database
		_web.getSettings().setDomStorageEnabled(true); //로컬 스토리지 (localStorage) 사용
		_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		_web.getSettings().setSupportMultipleWindows(true);
		_web.getSettings().setAllowFileAccess(true); //파일접근 필수
		_web.getSettings().setAppCacheEnabled(true); //HTML5 Cache 를 사용
		_web.getSettings().setUseWideViewPort(true); //사이트의 width를 view port의 width 에 맞춘다.
		_web.getSettings().setLoadWithOverviewMode(true); //페이지를 읽는 과정에서 width를 화면 비율에 맞춘다.
		

		_web.getSettings().setUseWideViewPort(true);
		
		_web.loadUrl("http://203.0.113.10/test1/index.html");

		// Started after loadUrl is issued; onProgressChanged stops it when the page reports 100.
		COroBaduk.__start_nipp(this, CUtils.localString(R.string.MSG_NEWSLODING, "바둑뉴스 로딩 중..."));

	}
	//--------------------------------------------------------------------------------
	private String getHtmlFromAsset()
	{
		// Reads the asset page line by line. readLine drops line terminators, so the lines are
		// joined with no separators, and the result stays null if opening or reading throws.
		StringBuilder builder = new StringBuilder();
		InputStream in = null;
		String htmlString = null;

		try {
			in = this.getAssets().open("web/test1/index.html");
			if(in != null) {
				InputStreamReader input = new InputStreamReader(in);
				BufferedReader buffreader = new BufferedReader(input);
				String line = "";
				while((line = buffreader.readLine()) != null) {
					builder.append(line);
				}
				htmlString = builder.toString();
			}
		} catch(IOException e) {
			e.printStackTrace();
		}

		return htmlString;
	}
	//--------------------------------------------------------------------------------

	protected void onPause(){
		super.onPause();
	}

	//--------------------------------------------------------------------------------

	protected void onResume() {
		super.onResume();
		// Registers this screen with COroBaduk each time it comes to the front.
		COroBaduk.__setTopActivity(this, true);
	}

	//--------------------------------------------------------------------------------

	class MyWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			int len = url.length();

			// Compares only the last three characters, ignoring case. For a link ending in
			// clip.MP4 the suffix mp4 matches, CVideoView starts with the link in V_URL, and true
			// stops the WebView from loading it. Any other link returns false and loads in place.
			if(url.substring(len-3).toLowerCase().equals("mp4"))
			{
				//비디오 처리 준비
				Intent intent = new Intent(CTestWebView.this, CVideoView.class);
				intent.putExtra("V_URL" , url); 
                startActivity(intent);
				return true;
			}

			return false;
		}

	}

	//--------------------------------------------------------------------------------

	void onHome()
	{
		// Used by the right title button to return to the news list.
		_web.loadUrl(CUtils.localString(R.string.URL_NEWS, "http://"));
	}

	//--------------------------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret = true;
		
		// Back is always consumed: it steps back in the page history when it can and otherwise
		// closes the screen. Other keys keep the base behaviour and its return value.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(_web.canGoBack() ) { _web.goBack(); }
			else
				finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
	}

}
//--------------------------------------------------------------------------------

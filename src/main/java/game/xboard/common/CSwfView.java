/*
 * Shows a page in a WebView under a title bar, as a news screen. The page load starts before the
 * loading indicator, and the indicator is stopped by the chrome client once progress reaches 100.
 * Links ending in mp4 are passed to CVideoView instead of the WebView. The back key steps through
 * WebView history and closes the activity when there is none left.
 */
package game.xboard.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CUtils;
import game.xboard.control.CTitleBar;

public class CSwfView extends CBaseActivity {
	public CTitleBar _titleBar = null;
	public WebView _web = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cswfview);
		_titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
		// The left button is labelled with the title of the activity that is top at creation time,
		// since onResume has not yet registered this one; tapping it finishes this activity.
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
            public void onClick(View view) {finish();}});
		String title = CUtils.localString(R.string.H_NEWS, "바둑뉴스");
		_titleBar.setTitle(title, "");
		String rbutton = CUtils.localString(R.string.BTN_LISTVIEW, "◀ 목 록"); 
	    _titleBar.setRightButton(rbutton, 0, new View.OnClickListener() {
			public void onClick(View view) { onHome(); }});
        _web = (WebView) findViewById(R.id.web);
        
        _web.setWebViewClient(new MyWebClient());
        
        WebSettings webSet = _web.getSettings();
        webSet.setJavaScriptEnabled(false);
        webSet.setBuiltInZoomControls(true);
        webSet.setAllowFileAccess(true);
        
        // Fires for every page load, so each later navigation that reaches 100 also calls the stop
        // routine.
        _web.setWebChromeClient(new WebChromeClient() {
        	public void onProgressChanged(WebView webview, int progress) {
        		if (progress == 100) {
        			COroBaduk.__stop_nipp();
	            } 
	        	}
		});

   		// When external storage is not mounted the whole process exits with status 4; otherwise
   		// the bundled asset page is loaded.
   		if ( !Environment.getExternalStorageState().equals(
   			Environment.MEDIA_MOUNTED)) {
   			System.exit(4);
   		} else {
       		_web.loadUrl("file:///android_asset/test_html.html");
   		}
   		String wait = CUtils.localString(R.string.MSG_NEWSLODING, "바둑뉴스 로딩 중...");
   		COroBaduk.__start_nipp(this, wait);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers this activity as the top one on every resume.
		COroBaduk.__setTopActivity(this, true);
	}
	void onHome() {_web.loadUrl(CUtils.localString(R.string.URL_NEWS, "http://"));}
	
	class MyWebClient extends WebViewClient {
       @Override
       public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	   boolean ret = false;
    	   int len = url.length();
    	   if(url.substring(len-3).toLowerCase().equals("mp4")) {
    		   Intent i = new Intent(CSwfView.this, CVideoView.class);
    		   i.putExtra("V_URL", url);
    		   startActivity(i);
    		   ret = true;
    	   } 
    	   return ret;
       }
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the key event was the Back button and if there's history
		boolean ret = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && _web.canGoBack()) {
			_web.goBack();
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && !_web.canGoBack()) {
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		// Back without web page history closes the activity; other keys
		// bubble up to the default system behavior
		return ret;
	}
}

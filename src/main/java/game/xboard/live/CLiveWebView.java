/*
 * Shows the live-broadcast web page named by the URL_LIVE string in a WebView, with a loading
 * indicator from creation until the page reports 100% progress. Links whose URL ends in "mp4" are
 * opened in CVideoView instead of the WebView. The back key walks the page history and finishes
 * the activity only when there is no history left.
 */
package game.xboard.live;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import game.xboard.common.CVideoView;
import game.xboard.control.CTitleBar;

public class CLiveWebView  extends CBaseActivity {
	
	class MyWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean		skipHandle	=	false;
			int video_len = url.length();
			// Compares the last three characters without regard to case, so ".../clip.MP4"
			// matches.
			if (url.substring(video_len - 3).toLowerCase().equals("mp4")) {
				Intent i = new Intent(CLiveWebView.this, CVideoView.class);
				i.putExtra("V_URL", url);
				CLiveWebView.this.startActivity(i);
				// Returning true keeps the WebView from loading the video URL itself; every other
				// URL loads normally in the page.
				skipHandle = true;
			}
			
			return skipHandle;
		}
	}
	
	// ui
	public CTitleBar	_titleBar		=	null;
	public WebView		_web			=	null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.clivewebview);
		
		_titleBar				=	(CTitleBar)	findViewById(R.id.ctitlebar);
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String title = CUtils.localString(R.string.H_LIVE, "생중계");
		
		_titleBar.setTitle(title, "");
		
		_web				=	(WebView)	findViewById(R.id.web);
		_web.setWebViewClient(new MyWebClient());
		
		WebSettings set = _web.getSettings();
		set.setJavaScriptEnabled(true);
		set.setBuiltInZoomControls(true);
		set.setDomStorageEnabled(true);
	    // setMixedContentMode exists only from API 21; it lets an https page load http resources.
	    if (Build.VERSION.SDK_INT >= 21) {
			set.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
	    }
	    
	    _web.setWebChromeClient(new WebChromeClient() {
	    	@Override
	    	public void onProgressChanged(WebView view, int progress) {
	    		// Hides the indicator started at the end of onCreate once loading is complete.
	    		if (progress == 100) {
	    			COroBaduk.__stop_nipp();
	    		}
	    	}
	    });
		    
		String	url		=	CUtils.localString(R.string.URL_LIVE, "https://");
		_web.loadUrl(url);

		// Started after loadUrl; onProgressChanged hides it at 100%.
		COroBaduk.__start_nipp(this, CUtils.localString(R.string.MSG_DATALODING, "데이터 로딩중..."));
	}

	
	@Override
    protected void onPause() {
		super.onPause();
	}

	@Override
    protected void onResume() {
		super.onResume();
		
		COroBaduk.__setTopActivity(this, true);
	}
	
	/**
	 * Replaces the current page with the URL_NEWS page in the same WebView.
	 */
	void onHome() {
		String	url		=	CUtils.localString(R.string.URL_NEWS, "http://");
		_web.loadUrl(url);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always reported as consumed; other keys go to the superclass.
		boolean result = true;
		
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (_web.canGoBack()) {
                    _web.goBack();
                } else {
                    finish();
                }
            break;
        default:
            result = super.onKeyDown(keyCode, event);
        }
        return result;
	}

	
}

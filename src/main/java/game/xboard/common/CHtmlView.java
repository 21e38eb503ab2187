/*
 * Activity that shows an HTML lecture viewer page from the app's assets in a WebView and passes it
 * the text of a bundled asset file. onCreate builds the title bar, configures the WebView, reads
 * the asset text into _strTest and loads the page. It then starts a loading indicator, which the
 * chrome client stops when progress reaches 100. The right title button hands the stored text to
 * the page through a javascript: URL, links ending in mp4 open in CVideoView, and the back key
 * walks the WebView history before the screen closes.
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

//=======================================================================
//	CHtmlView
//=======================================================================
public class CHtmlView extends CBaseActivity
{
	private CTitleBar 	_titleBar 		= null;
	private WebView      		_web 				= null;
	/**
	 * Raw asset text read in onCreate; onHome rewrites it before sending it to the page.
	 */
	private String				_strTest = "";

	@Override
   public void onCreate( Bundle savedInstanceState ) 
    {
       super.onCreate( savedInstanceState );
       
       setContentView( R.layout.cswfview);
       
       _titleBar = (CTitleBar)findViewById(R.id.ctitlebar);		
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		String title = CUtils.localString(R.string.H_NEWS, "바둑뉴스");
		_titleBar.setTitle(title, "");
		
		String rbutton = CUtils.localString(R.string.BTN_LISTVIEW, "◀ 목 록");
		_titleBar.setRightButton(rbutton, 0, new View.OnClickListener() {
			public void onClick(View v) {
				onHome();
			}
		});
		
		_web = (WebView)findViewById(R.id.web);
		 _web.setWebViewClient( new MyWebClient());
		// Exposes an AndroidBridge object to page scripts under the name MyApp.
		_web.addJavascriptInterface(new AndroidBridge(), "MyApp");
		
		WebSettings ws = _web.getSettings() ;
		ws.setJavaScriptEnabled(false);
		ws.setBuiltInZoomControls(true); //줌 컨트롤을 사용할 수 있게 한다.
		ws.setAllowFileAccess(true); //로컬 파일 엑세스 허용
		_web.setWebChromeClient(new WebChromeClient() {
			 public void onProgressChanged(WebView view, int progress) {
				if(progress==100){ 
					// Full progress ends the indicator that is started at the end of onCreate.
					COroBaduk.__stop_nipp(); }
				}
		});
		
		_strTest = CUtils.ReadFile(getAssets(), "usakukun-4.ctf" );
		// Without mounted external storage the process exits with status 4 instead of loading the
		// page.
		if(!Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) )
		{
			System.exit(4);
		}
		else
		{
			_web.loadUrl("file:///android_asset/html_lec/lectureviewer/lectureviewer.html");
		}
		
				
				COroBaduk.__start_nipp(this, CUtils.localString(R.string.MSG_NEWSLODING, "바둑뉴스 로딩 중..."));
    }  
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this screen as the top activity, which other screens read for their title text
		// and which message boxes use as their host.
		COroBaduk.__setTopActivity(this, true);
	}
	   
	void onHome()
	{
		// Line feeds become a backslash followed by n, and carriage returns are removed, so the
		// text stays on one line inside the single-quoted JavaScript argument.
		_strTest = _strTest.replace("\n", "\\n");
		_strTest = _strTest.replace("\r", "");
		_web.loadUrl("javascript:getAndroidMessage('" + _strTest+ "')");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    if(keyCode == KeyEvent.KEYCODE_BACK)  {
	        // Back first steps through the WebView's page history and closes the activity only
	        // when there is nothing to go back to.
	        if(_web.canGoBack()) {
	        	_web.goBack();
	        } 
	        else {
	            finish();
	        }
	    } 
	    else {
	        return super.onKeyDown(keyCode, event);
	    }

	    return true;
	}
	
	//=======================================================================
	//	class AndroidBridge
	//=======================================================================
    private class AndroidBridge {
        public void getJavascriptMessage(final String str) {    
            runOnUiThread(new Runnable() {   
                @Override 
                public void run() {
                }
            });
        }
    }
	//=======================================================================
	//	class MyWebClient
	//=======================================================================
	class MyWebClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// url로 넘어왔을 때 비디오 인지 검사
			int lens = url.length();
			// The type is decided by the last three characters, lowercased; a URL ending in .MP4
			// yields mp4 and opens the video screen with the URL in the V_URL extra.
			String ext = url.substring(lens-3).toLowerCase();
			boolean bTMP = ext.equals("mp4");
			
			if( bTMP) {
			    Intent intent = new Intent(CHtmlView.this, CVideoView.class);
			    intent.putExtra("V_URL", url);
			    startActivity(intent);
			    return true;
			}
			// Returning false lets the WebView load every other URL itself.
			return false;
		}
	}//end class
}

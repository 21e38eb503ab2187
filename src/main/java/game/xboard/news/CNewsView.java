/*
 * Shows a news page in a WebView under a title bar. The left button finishes the activity and the
 * right button reloads the start URL. A loading indicator started through COroBaduk.__start_nipp
 * is stopped when page progress reaches 100. Links ending in mp4 open CVideoView instead, and the
 * back key steps through the WebView history before leaving.
 */
package game.xboard.news;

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

public class CNewsView extends CBaseActivity {
    public CTitleBar _titleBar = null;
    public WebView _web = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cnewsview);
        _titleBar = (CTitleBar) findViewById(R.id.ctitlebar);

        // This is read in onCreate, before onResume registers this activity through
        // __setTopActivity, so the label comes from the activity registered before it.
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
            public void onClick(View view) { finish(); }
        });

        String title = CUtils.localString(R.string.H_NEWS, "바둑뉴스");
        _titleBar.setTitle(title, "");

        String rbutton = CUtils.localString(R.string.BTN_LISTVIEW, "◀ 목 록");

        _titleBar.setRightButton(rbutton, 0, new View.OnClickListener() {
            public void onClick(View view) {
                onHome();
            }
        });

        _web = (WebView) findViewById(R.id.web);
        _web.setWebViewClient(new MyWebClient());

        WebSettings set = _web.getSettings();
        set.setJavaScriptEnabled(true);
        set.setBuiltInZoomControls(true);
        set.setDomStorageEnabled(true);
        set.setTextZoom(100);
        if(Build.VERSION.SDK_INT >= 21) {
            // HTTP content is allowed inside HTTPS pages.
            set.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Ends the loading indicator started at the end of onCreate once progress reports 100.
        _web.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if(progress==100) {
                    COroBaduk.__stop_nipp();
                }
            }
        });

        String url = CUtils.localString(R.string.URL_NEWS, "https://");
        _web.loadUrl(url);

        COroBaduk.__start_nipp(this, CUtils.localString(R.string.MSG_NEWSLODING, "바둑뉴스 로딩 중..."));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        COroBaduk.__setTopActivity( this, true );
    }

    class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url ) {
            boolean ret = false;
            int len = url.length();
            String b = url.substring(len-3).toLowerCase();
            if(b.equals("mp4")) {
                Intent vi = new Intent(CNewsView.this, CVideoView.class);
                vi.putExtra("V_URL", url);
                startActivity(vi);
                ret = true;
            }
            return ret;
        }
    }

    void onHome() {
        String url = CUtils.localString(R.string.URL_NEWS, "http://");
        _web.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if ( _web.canGoBack() )
                _web.goBack();
            else
                finish();
            return true;
        } else
            return super.onKeyDown( keyCode, event );
    }
}

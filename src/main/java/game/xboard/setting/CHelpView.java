/*
 * Help screen that shows the guide page in a WebView under a title bar; the page address comes
 * from the URL_GUIDE string resource. onCreate builds the title bar with a back button that
 * finishes the activity, and turns on JavaScript, DOM storage and zoom controls. It then loads the
 * page. MyWebClient keeps each link the page follows inside the same WebView.
 */
package game.xboard.setting;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CUtils;
import game.xboard.control.CTitleBar;

public class CHelpView extends CBaseActivity {

    CTitleBar _titleBar = null;
    WebView _web = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cnewsview);

        _titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
        // The back button label comes from the activity registered as top, read before this
        // screen's onResume registers itself.
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CHelpView.this.finish();
            }
        });

        final String tit = CUtils.localString(R.string.TIT_HELP, "도움말");
        _titleBar.setTitle(tit, "");

        _web = (WebView) findViewById(R.id.web);
        _web.setWebViewClient( new MyWebClient());
        WebSettings set = _web.getSettings();
        set.setJavaScriptEnabled(true);
        set.setDomStorageEnabled(true);
        set.setBuiltInZoomControls(true);

        // The mixed-content setting exists only from API 21; ALWAYS_ALLOW lets plain-HTTP
        // resources load inside HTTPS pages.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            set.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        _web.loadUrl(getResources().getString(R.string.URL_GUIDE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        COroBaduk.__setTopActivity(this, true);
    }

    class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation in this WebView instead of
            // passing the link to another app.
            view.loadUrl(url);
            return true;

        }
    }
}

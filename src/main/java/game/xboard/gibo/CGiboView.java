/*
 * Shows a web page of records for one category and opens a board activity for a record picked from
 * it. onCreate builds the page URL from the div extra, configures the WebView and loads it.
 * MyWebClient shows a loading indicator from page start until the page finishes or fails. When
 * CMyInfo.canAccess(14) allows it, links ending in sgf or c2f go to _http instead of being loaded.
 * url_handleData starts CGiboBoard with the received text, and _selectLock allows only one such
 * launch until this activity resumes again.
 */
package game.xboard.gibo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.control.CTitleBar;
import game.xboard.network.CHttpConnection;

public class CGiboView extends CBaseActivity implements View.OnTouchListener, View.OnClickListener, View.OnFocusChangeListener {

    static final int SCROLL_MAX			= 100000; // 스크롤 최대 길이

    private String _url = "";						// 표시할 URL
    final int _max_lines = 12;

    private CTitleBar _titleBar = null;

    private WebView _web = null;
    private InputMethodManager _immKeyboard = null; // 키보드 컨트롤
    private boolean _oneTouch = false;
    /**
     * Opens intercepted record links on behalf of this activity.
     */
    CHttpConnection _http = new CHttpConnection();
    /**
     * Set when a board launch starts and cleared in onResume, so repeated deliveries before this
     * screen returns start only one board.
     */
    boolean _selectLock = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cgiboview);

        Intent in = getIntent();
        // div defaults to 0 when the extra is absent; CGiboCategory sends its row key plus one.
        int div = in.getIntExtra("div", 0);
        String name = in.getStringExtra("name");

        _titleBar = (CTitleBar) findViewById(R.id.ctitlebar);

        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SetTitle(name, "");

        // web
        _web = (WebView) findViewById(R.id.web);
        _web.setOnTouchListener(this);
        _web.setWebViewClient(new MyWebClient());

        WebSettings set = _web.getSettings();
        // JavaScript and DOM storage are enabled so the page's scripts can run, and text zoom is
        // fixed at 100 percent.
        set.setJavaScriptEnabled(true);
        set.setBuiltInZoomControls(true);
        set.setDomStorageEnabled(true);

        set.setTextZoom(100);

        // setMixedContentMode exists only from API 21, hence the version check; it lets a secure
        // page load insecure resources.
        if (Build.VERSION.SDK_INT >= 21)
            set.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // The div is appended as text, so div 3 adds "3" to the end of the configured URL string.
        String url = getResources().getString(R.string.URL_GIBOVIEW) + div;

        _web.setOnClickListener(this);
        _web.loadUrl(url);

        _immKeyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        COroBaduk.__setTopActivity(this, true);
        _selectLock = false;
    }

    /**
     * Stores the URL only once the WebView exists; it is not loaded here.
     */
    public void SetUrl(String url) {
        if (_web == null) {
            System.out.println("CGiboView:LoadUrl no Create");
        } else {
            _url = url;
        }
    }

    public void SetTitle(String Title, String subTitle) {
        if (_titleBar != null) {
            _titleBar.setTitle(Title, subTitle);
            setTitleText(Title);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int act = event.getAction();

        // Tracks single-pointer events only: a press marks a tap and any movement cancels it.
        // Returning false lets the WebView still scroll and zoom.
        if (event.getPointerCount() == 1) {
            switch (act) {
                case MotionEvent.ACTION_DOWN:
                    _oneTouch = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    _oneTouch = false;
                    break;
            }
        }

        return false;
    }

    public void ScrollEnd() {
        // Targets past the content plus view height: content 2000 and view 800 give a scroll
        // target of y 3300.
        int contentHeight = _web.getContentHeight() + _web.getHeight();

        _web.scrollTo(0, contentHeight + 500);
    }

    @Override
    public void onClick(View v) {
        // Only a view with the chatedit id triggers the scroll; other ids are ignored.
        switch (v.getId()) {
            case R.id.chatedit:
                ScrollEnd();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ScrollEnd();
    }

    @Override
    public void url_handleData(String msg) {
        // The first delivery locks further launches; the board receives gtype 0 and the raw
        // message as gibo.
        if (_selectLock == false) {
            _selectLock = true;
            Intent intent = new Intent(this, CGiboBoard.class);

            intent.putExtra("gtype", 0);
            intent.putExtra("gibo", msg);

            startActivity(intent);

            COroBaduk.__start_nipp(this, CUtils.localString(R.string.MSG_DATALODING, "데이타 로딩 중.."));
        }
    }

    class MyWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            COroBaduk.__start_nipp(CGiboView.this, CUtils.localString(R.string.MSG_DATALODING, "데이타 로딩 중.."));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            COroBaduk.__stop_nipp();
        }

        @Override
        public void onReceivedError (WebView view, int errorCode, String description, String failingUrl){
            COroBaduk.__stop_nipp();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result= false;

            if (CMyInfo.canAccess(14)) {
                int len = url.length();
                // Compares the last three characters without regard to case, so a link ending in
                // ".SGF" matches "sgf".
                String extend = url.substring(len - 3).toLowerCase();

                if (extend.equals("sgf")) {
                    _http.open(CGiboView.this, url);
                    // Returning true stops the WebView from navigating to the link itself.
                    result = true;
                } else if	(extend.equals("c2f")){
                    _http.open(CGiboView.this, url);
                    result = true;
                } else if (extend.equals("ctf")) {
                    // ctf links are swallowed: they are neither loaded nor opened.
                    result = true;
                }
            }

            // Stays false for any other link or when access is denied, so the WebView loads it
            // normally.
            return result;
        }
    }
}

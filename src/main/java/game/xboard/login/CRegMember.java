/*
 * Shows a web page inside the app for either member sign-up or ID/password lookup, picked by an
 * int extra stored under TYPE_KEY in the launching intent. onCreate wires the title bar's left
 * button to finish, turns on JavaScript and DOM storage in the WebView, keeps every link inside
 * the view, and shows the page's JavaScript confirm and alert as native dialogs. A loading
 * indicator is started just after the page load begins and is stopped by the chrome client once
 * progress hits 100. The back key walks the web history first and closes the activity only when
 * there is nothing to go back to.
 */
package game.xboard.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CUtils;
import game.xboard.control.CTitleBar;

public class CRegMember extends CBaseActivity {
    /**
     * Intent extra holding TYPE_JOIN or TYPE_FINDIDPASS; a missing extra reads as -1, and so does
     * any other value in effect: the switch in onCreate sets no title and loads no page.
     */
    public static final String TYPE_KEY = "CRegMember_Type";
    public static final int TYPE_JOIN = 0;
    public static final int TYPE_FINDIDPASS = 1;

    private CTitleBar _titleBar = null;
    private WebView _web = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cnewsview);

        _titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
        // The label is read from COroBaduk.__getTopAct() during onCreate, which runs before
        // onResume registers this activity as the top one.
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        _web = (WebView)findViewById(R.id.web);
        _web.setWebViewClient(new MyWebClient());
        _web.setFocusableInTouchMode(true);
        _web.requestFocus(View.FOCUS_DOWN);

        WebSettings set = _web.getSettings();
        set.setJavaScriptEnabled(true);
        set.setBuiltInZoomControls(true);
        set.setDomStorageEnabled(true);
        // setMixedContentMode only exists from API 21, so the guard keeps older devices from
        // calling a method they lack.
        if(Build.VERSION.SDK_INT >= 21/*Build.VERSION_CODES.LOLLIPOP*/) {
            set.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        _web.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Progress reaches 100 when the page is done, which stops the indicator started in
                // the switch at the end of onCreate.
                if(progress == 100) COroBaduk.__stop_nipp();

            }
            // Returning true tells the WebView the app shows the dialog itself; the page's
            // confirm() stays pending until OK calls result.confirm() or Cancel calls
            // result.cancel().
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(CRegMember.this)
                        .setTitle(CUtils.localString(R.string.app_name, ""))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                }).create().show();
                return true;
            }

            public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result)
            {
                new AlertDialog.Builder(CRegMember.this)
                        .setTitle(CUtils.localString(R.string.app_name, ""))
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .setCancelable(false)
                        .create()
                        .show();
                // The result is confirmed right after show(), so the page's script goes on without
                // waiting for OK; setCancelable(false) only keeps the dialog up until OK is
                // tapped.
                result.confirm();

                return true;
            }
        });

        Intent it = getIntent();
        int tp = it.getIntExtra(TYPE_KEY, -1);
        switch(tp){
            case TYPE_JOIN:
                _titleBar.setTitle(CUtils.localString(R.string.BTN_REGISTER, "회원가입"), "");
                _web.loadUrl(CUtils.localString(R.string.URL_REG_MEMBER, "https://"));
                // Started after loadUrl; onProgressChanged stops it at 100 percent.
                COroBaduk.__start_nipp(this, CUtils.localString(R.string.MSG_DATALODING, "데이터 로딩중..."));
                break;
            case TYPE_FINDIDPASS:
                _titleBar.setTitle(CUtils.localString(R.string.BTN_FINDIDPASS, "ID/PASS찾기"), "");
                _web.loadUrl(CUtils.localString(R.string.URL_FINDIDPASS, "https://"));
                COroBaduk.__start_nipp(this, CUtils.localString(R.string.MSG_DATALODING, "데이터 로딩중..."));
                break;
        }

    }

    /**
     * Loading the URL in the same view and returning true keeps every followed link in this
     * WebView rather than handing it to another app.
     */
    class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so this activity is registered as the top
        // activity again after another screen has covered it.
        COroBaduk.__setTopActivity(this, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(_web.canGoBack()) {
                _web.goBack();
            }
            else
                finish();
        }
        else
            b = super.onKeyDown(keyCode, event);

        return  b;
    }
}

/*
 * Screen that lets the user pick the auto-advance interval from 1 to 6 seconds and returns the
 * choice to the activity that launched it. onCreate reads the current value from the launching
 * intent under the ST_AUTOTIME key. It then fills a CAutoTimeViewList with one row per second,
 * checks the matching row, and sets a row click handler. Tapping a row puts its key into a result
 * intent under the same key, sets RESULT_OK and finishes. Leaving through the title bar's left
 * button finishes without calling setResult.
 */
package game.xboard.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CUtils;
import game.xboard.control.CTitleBar;

public class CAutoTimeView extends CBaseActivity {

    CTitleBar _titleBar = null;
    CAutoTimeViewList _list = null;

    // onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set View
        setContentView(R.layout.cautotimeview);

        //Intent -------------------------------------------------------------------------------
        Intent it = getIntent();
        // Falls back to ST_AUTOTIME_DEFAULT when the caller passed no value; a value outside 1..6
        // leaves every row unchecked.
        int sel = it.getIntExtra(CSetting.eST.ST_AUTOTIME.v(), CSetting.ST_AUTOTIME_DEFAULT);

        //Title ---------------------------------------------------------------------------------
        _titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
        // The label comes from the activity currently registered as top, read here in onCreate
        // before this screen's onResume registers itself.
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CAutoTimeView.this.finish();
            }
        });

        final String tit = CUtils.localString(R.string.TIT_SELECT_AUTOTIME, "수순자동진행 시간");
        _titleBar.setTitle(tit, "");

        //list ---------------------------------------------------------------------------------
        _list = (CAutoTimeViewList)findViewById(R.id.cautotimeviewlist);

        final String se = CUtils.localString(R.string.RUL_TICKT_0, "초");
        // Keys run 1 through 6 and each label is the number followed by the localized seconds
        // unit; with sel 3 only the third row starts checked.
        for (int i = 1; i < 7; ++i) {
            _list.addList(i, String.valueOf(i) + se, sel == i ? true : false);
        }

        //lis
        _list.setListClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Lets the list move its selection flag to the tapped row before the result is
                // built.
                _list.onItemClick(parent, view, position, id);
                // The adapter's getView tags each cell view with its ListItem, so the chosen key
                // is read from the row itself rather than from the position.
                CAutoTimeViewList.ListItem itm = (CAutoTimeViewList.ListItem)view.getTag();
                Intent intent = new Intent();
                intent.putExtra(CSetting.eST.ST_AUTOTIME.v(), itm._nKey);
                CAutoTimeView.this.setResult(Activity.RESULT_OK, intent);
                CAutoTimeView.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the top activity each time it comes to the foreground.
        COroBaduk.__setTopActivity(this, true);
    }

    class MyWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}

/*
 * Activity that holds two lists of game records, one local and one from the server, with a
 * two-cell tab control switching between them. onCreate hands both list views this activity and
 * the shared title bar, then builds one tab cell per view with that view as its sub info and
 * selects the local tab first. Replies on the database connection arrive at netdb_handleData,
 * where the header's packet kind chooses between passing a received record to the server view,
 * then closing the connection, and ending the server view's receive after a short delay. onResume
 * registers the activity as the top one again and resumes both list views.
 */
package game.xboard.mygibo;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CGibo;
import game.xboard.base.CUtils;
import game.xboard.control.CTab;
import game.xboard.control.CTitleBar;
import game.xboard.network.CNetworkDB;
import game.xboard.network.Protocol;

import java.util.ArrayList;

public class CGiboStorage extends CBaseActivity {

    final int TAB_WIDTH = 59;
    final int TAB_HEIGHT = 45;
    public CTitleBar	_titleBar;
    public CTab			_tab;
    public CMyGiboTabLocal _tabLoclaView;
    public CMyGiboTabServer _tabServerView;
    boolean             _giboEdit;

    ArrayList<CGibo> _gibos = new ArrayList<>();

    public CGiboStorage(){
        _titleBar = null;
        _tab = null;
        _tabLoclaView = null;
        _tabServerView = null;
        _giboEdit = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cgibostorage);

        _titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        String s = CUtils.localString(R.string.BTN_EDIT,"편집");
        _titleBar.setRightButton(s, 0, _RightClick);

        _tabLoclaView = (CMyGiboTabLocal)findViewById(R.id.cmygibotablocal);
        // The alpha byte is 0x0f, so this background is nearly transparent.
        _tabLoclaView.setBackgroundColor(0x0ffffff0);
        // Both list views get the activity and the title bar before the tab cells are built, since
        // each cell is linked to its view through setSubInfo.
        _tabLoclaView.load(this, _titleBar);

        _tabServerView = (CMyGiboTabServer)findViewById(R.id.cmygibotabserver);
        _tabServerView.setBackgroundColor(0x0ffffff0);
        _tabServerView.load(this, _titleBar);

        _tab = (CTab)findViewById(R.id.ctab);
        _tab.setBackgroundColor(0xffd1d1d1);
        _tab.setGravity(Gravity.CENTER);

        String t1 = CUtils.localString(R.string.BTN_LOCAL_GIBO,"로컬에 저장된 기보");
        String t2 = CUtils.localString(R.string.BTN_SERVER_GIBO,"오로바둑 회원 기보, 서버에 저장된 기보");

        CMyGiboViewTabCell tab = new CMyGiboViewTabCell(_tab, _tab.getContext());
        tab.setNorText(t1);
        tab.setSelText("▼ " + t1);
        tab.setTextSize(14.4f);
        tab.setMode(CMyGiboViewTabCell.MODE_LEFT);
        tab.setSubInfo(_tabLoclaView);
        // The cell is added at index 0 and the server cell at index 1; setSelectIdx(0) below opens
        // the screen on the local list.
        _tab.addTab(0, tab, 155, 38);

        tab = new CMyGiboViewTabCell(_tab, _tab.getContext());
        tab.setNorText(t2);
        tab.setSelText("▼ " + t2);
        tab.setTextSize(14.4f);
        tab.setMode(CMyGiboViewTabCell.MODE_RIGHT);
        tab.setSubInfo(_tabServerView);
        _tab.addTab(1, tab, 155, 38);

        _tab.setSelectIdx(0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        COroBaduk.__setTopActivity(this, true);
        // Both views are found in onCreate, which runs before onResume, so these checks only
        // matter if a lookup found nothing.
        if(_tabLoclaView != null)   _tabLoclaView.resume();
        if(_tabServerView != null) _tabServerView.resume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void net_handleData(byte[] buff) {
    }

    @Override
    public void netdb_handleData(byte[] buff) {
        Protocol.THeadPkt h = new Protocol.THeadPkt();
        // Only the header is unpacked first, to read PktKind; the matching full packet is then
        // unpacked again from the same buffer.
        h.unpack(buff);
        switch(h.PktKind) {
            case '\u4e43':
                // For this kind the buffer holds a whole record packet: it goes to the server
                // list, and then the shared database connection is closed.
                Protocol.TDBGiboCPkt gibo = new Protocol.TDBGiboCPkt();
                gibo.unpack(buff);
                _tabServerView.loadGibo(gibo);
                CNetworkDB.getInstance().close();
                break;
            case '\u4e39':
                if(_tabServerView != null) {
                    // endReceive runs 550 ms later on the shared handler, not at once; the
                    // runnable reads _tabServerView when it runs.
                    COroBaduk.__gHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            _tabServerView.endReceive();
                        }
                    }, 550);
                }
                break;
        }
    }

    View.OnClickListener _RightClick = null;
}

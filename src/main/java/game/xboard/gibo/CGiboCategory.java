/*
 * Builds a screen listing record categories and opens a record viewer for the one tapped. loadData
 * picks the entries by CMyInfo._edition and passes each to AddList, which both adds a row to the
 * CGiboList and stores a CCategory under the same key in _mapCategorys. A row tap first runs the
 * list's own click handling and then reads the selected key back. onSelectedItem uses that key to
 * find the stored category and starts CGiboView with its type, div and name as extras.
 */
package game.xboard.gibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.control.CTitleBar;

import java.util.HashMap;

public class CGiboCategory extends CBaseActivity {
    CTitleBar _titleBar = null;
    CGiboList _list = null;

    /**
     * Maps the decimal string of each row key to the category sent when that row is chosen; adding
     * a repeated key replaces the earlier entry.
     */
    HashMap<String, CCategory> _mapCategorys = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cgibocategory);

        _titleBar = (CTitleBar) findViewById(R.id.ctitlebar);

        // This activity registers itself with __setTopActivity only in onResume, which runs after
        // onCreate, so the back button's label comes from whatever was registered before this
        // screen; pressing it finishes this screen.
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String title = CUtils.localString(R.string.TIT_GIBO, "기보감상");
        _titleBar.setTitle(title, "");
        setTitleText(title);

        _list = (CGiboList) findViewById(R.id.cgibocategorylist);
        _list.setListClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                // The list handles the tap first, and the key it then reports picks the category
                // to open.
                _list.onItemClick(av, v, position, id);
                onSelectedItem(_list.getSelectItemKey());
            }
        });

        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        COroBaduk.__setTopActivity(this, true);
    }

    /**
     * Does nothing while _list is null, so loadData must run after _list is assigned in onCreate.
     */
    public void AddList(int nkey, int type, String topTitle, String centerTitle, String bottomTitle) {
        if (_list != null)  {
            _list.addList(nkey, type, topTitle, centerTitle, bottomTitle);
            // div is the key plus one: AddList(2, 2, ...) stores type 2 and div 3 under "2", and
            // CGiboView appends that 3 to its page URL.
            CCategory cg = new CCategory(type,  nkey + 1, centerTitle);
            _mapCategorys.put(new StringBuilder(String.valueOf(nkey)).toString(), cg);
        }
    }

    /**
     * Looks up the category that AddList stored for this key and forwards its three values as
     * extras named type, div and name.
     */
    public void onSelectedItem(int key) {
        Intent in = new Intent(CGiboCategory.this, CGiboView.class);
        CCategory cg = _mapCategorys.get(new StringBuilder(String.valueOf(key)).toString());
        in.putExtra("type", cg._type);
        in.putExtra("div", cg._div);
        in.putExtra("name", cg._name);
        startActivity(in);
    }

    void loadData() {
        String s1, s2, s3;

        // Edition 0 adds three rows, 1 adds four, 3 adds two, and 2 adds three with the third
        // under key and type 3; any other edition leaves the list empty.
        switch(CMyInfo._edition) {
            case 0:
                s1 = "프로기전 최신기보";
                s2 = "국내기보";
                s3 = "국내 프로기전 주요기보";
                AddList(0, 0, s1, s2, s3);

                s1 = "프로기전 최신기보";
                s2 = "해외기보";
                s3 = "해외 및 국제대회 주요기보";
                AddList(1, 1, s1, s2, s3);

                s1 = "아마 주요대국 기보";
                s2 = "아마 기보";
                s3 = "아마기전 주요기보";
                AddList(2, 2, s1, s2, s3);
                break;
            case 3:
                s1 = "Latest Professial records";
                s2 = "Pro Gibo";
                s3 = "Major records of over 200 tournaments";
                AddList(0, 0, s1, s2, s3);

                s1 = "Latest Amateur records";
                s2 = "Amateur Gibo";
                s3 = "Major records of on-off line tournaments";
                AddList(1, 1, s1, s2, s3);

                break;
            case 2:
                s1 = "";
                s2 = "国内棋戦棋譜";
                s3 = "";
                AddList(0, 0, s1, s2, s3);

                s1 = "";
                s2 = "国際棋戦棋譜";
                s3 = "";
                AddList(1, 1, s1, s2, s3);

                s1 = "";
                s2 = "ドコモ杯女流棋聖戦棋譜";
                s3 = "";
                AddList(3, 3, s1, s2, s3);
                break;
            case 1:
                s1 = "新浪围棋棋谱库";
                s2 = "国际棋战";
                s3 = "国际棋战主要棋谱";
                AddList(0, 0, s1, s2, s3);

                s1 = "新浪围棋棋谱库";
                s2 = "中国棋战";
                s3 = "中国职业棋战主要棋谱";
                AddList(1, 1, s1, s2, s3);

                s1 = "新浪围棋棋谱库";
                s2 = "韩国棋战";
                s3 = "韩国棋战主要棋谱";
                AddList(2, 2, s1, s2, s3);

                s1 = "新浪围棋棋谱库";
                s2 = "日本棋战";
                s3 = "日本棋战主要棋谱";
                AddList(3, 3, s1, s2, s3);

                break;
        }
    }

    /**
     * Holds what a row hands to CGiboView, which reads div and name from the extras.
     */
    class CCategory {
        int _type;
        int _div;
        String _name;

        CCategory(int ty, int di, String na) {
            _type = ty;
            _div = di;
            _name = na;
        }
    }
}

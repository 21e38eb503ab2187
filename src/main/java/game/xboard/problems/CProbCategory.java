/*
 * Lists the problem categories for the current edition and opens the one chosen. loadData fills
 * the CProbCategoryList with entries whose keys come from eKey. On a tap, the list first records
 * its selection, then onSelectedItem turns the selected key into an Intent for CProblemPack1 or
 * CProblemsView after CMyInfo.canAccess(13) checks. When CSetting's language is LANG_KR, a right
 * title button opens bookmarked problems through CProblemsView under the same access check.
 */
package game.xboard.problems;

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
import game.xboard.setting.CSetting;

public class CProbCategory extends CBaseActivity {

    public CTitleBar _titleBar = null;
    public CProbCategoryList _list = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cprobcategory);
        _titleBar = (CTitleBar) findViewById(R.id.ctitlebar);

        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
            public void onClick(View view) { finish(); }
        });
        // The bookmark button exists only for LANG_KR; other languages get no right button here.
        if(CSetting.getLang() ==  CSetting.eLang.LANG_KR) {
            _titleBar.setRightButton("즐겨찾기", 0, new View.OnClickListener() {
                public void onClick(View view) {
                    boolean bAvail = false;
                    if(CMyInfo._edition == 2) {
                        bAvail = CMyInfo.canAccess(13);
                    } else {
                        bAvail = CMyInfo.canAccess(13);
                    }

                    if(bAvail) {
                        Intent in = new Intent(getApplication(), CProblemsView.class);
                        // Bookmarks pass type -1 with level 0 and mode 0.
                        in.putExtra("type", eKey.BOOKMARK.v());
                        in.putExtra("level", 0);
                        in.putExtra("mode", 0);
                        if (in != null)
                            startActivity(in);
                    }
                }
            });
        }
        String title = CUtils.localString(R.string.H_PROBLEMS, "");
        _titleBar.setTitle(title, "");
        setTitleText(title);

        _list = ((CProbCategoryList)findViewById(R.id.cprobcategorylist));
        _list.setListClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Lets the list handle the click first, then reads its selected key. The key is -1
                // when nothing is selected, and onSelectedItem builds no Intent for -1.
                _list.onItemClick(adapterView, view, i, l);

                onSelectedItem(_list.getSelectItemKey());
            }
        });

        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        COroBaduk.__setTopActivity( this, true );
    }

    /**
     * Access rules differ by edition: for edition 2 every item needs canAccess(13), while in other
     * editions only keys above 0 do, so key 0 opens without the check. Keys 0 and 1 open
     * CProblemPack1 with the key as type and the item's center title as name. Key 2 opens
     * CProblemsView with type 0, level 0 and mode 1. Any other key does nothing.
     */
    public void onSelectedItem(int itemId) {
        Intent in = null;
        if(CMyInfo._edition == 2) {
            if(!CMyInfo.canAccess(13)) return;
        } else if (itemId > 0) {
            if(!CMyInfo.canAccess(13)) return;
        }

        if(itemId >= 0 && itemId <=1) {
            in = new Intent (getApplication(), CProblemPack1.class);

            String name = "";

            in.putExtra("type", itemId);
            name = _list.getSelectedItem().getTitle();
            in.putExtra("name", name);
        } else if(itemId == 2) {
            in = new Intent (getApplication(), CProblemsView.class);
            in.putExtra("type", 0);
            in.putExtra("level", 0);
            in.putExtra("mode", 1);
        }

        if(in != null)
            startActivity(in);
    }

    /**
     * Entries per edition: editions 0 and 1 each add keys 0, 1 and 2, edition 2 adds only key 0,
     * edition 3 adds only key 1, and any other edition leaves the list empty. Each entry has a top
     * line, a center title used as the category name, and a bottom line giving the problem count.
     */
    void loadData() {

        String topTitle, centerTitle, bottomTitle;

        if(CMyInfo._edition == 0) {
            topTitle= CUtils.localString(R.string.MSG_SAHWAL, "");
            topTitle = "초급부터 유단자까지 단계별 수읽기";
            centerTitle = CUtils.localString(R.string.MSG_SAHWAL, "기력사활");
            bottomTitle = "출제 문항수 : 70";
            _list.addList(eKey.SAWHAL.v(), topTitle, centerTitle, bottomTitle);

            topTitle = "초급부터 유단자까지 단계별 수읽기";
            centerTitle = CUtils.localString(R.string.MSG_SAHWAL_PLUS, "기력사활+");
            bottomTitle = "출제 문항수 : 2,633";
            _list.addList(eKey.SAWHAL_PLUS.v(), topTitle, centerTitle, bottomTitle);

            topTitle = "초급부터 유단자까지 단계별 수읽기";
            centerTitle = CUtils.localString(R.string.MSG_SAHWAL_SP, "사활비경");
            bottomTitle = "출제 문항수 : 23";
            _list.addList(eKey.SAWHAL_SP.v(), topTitle, centerTitle, bottomTitle);
        } else {
            if(CMyInfo._edition == 2) {
                topTitle = "初級から有段者まで";
                centerTitle = "死活問題";
                bottomTitle = "出題数 : 550";
                _list.addList(eKey.SAWHAL.v(), topTitle, centerTitle, bottomTitle);
            } else {
                if (CMyInfo._edition == 1) {
                    topTitle = "围棋死活题集";
                    centerTitle = "棋力死活";
                    bottomTitle = "死活题 : 70";
                    _list.addList(eKey.SAWHAL.v(), topTitle, centerTitle, bottomTitle);
                    topTitle = "围棋死活题集";
                    centerTitle = "棋力死活+";
                    bottomTitle = "死活题 : 2,633";
                    _list.addList(eKey.SAWHAL_PLUS.v(), topTitle, centerTitle, bottomTitle);
                    topTitle = "围棋死活题集";
                    centerTitle = "新浪妙棋";
                    bottomTitle = "死活题 : 23";
                    _list.addList(eKey.SAWHAL_SP.v(), topTitle, centerTitle, bottomTitle);
                } else {
                    if (CMyInfo._edition == 3) {
                        topTitle = "From beginner to master!";
                        centerTitle = "Problems by Level";
                        bottomTitle = "Total: 2,633";
                        _list.addList(eKey.SAWHAL_PLUS.v(), topTitle, centerTitle, bottomTitle);
                    }
                }
            }
        }
    }

    /**
     * Category keys; v() gives the int stored in list entries and passed as the Intent type extra.
     */
    public enum eKey {

        BOOKMARK(-1), SAWHAL(0), SAWHAL_PLUS(1),SAWHAL_SP(2);

        private int _value;

        eKey(int value) {
            _value = value;
        }

        public int v() {
            return _value;
        }
    }
}

/*
 * Lets the player search connected users and running games by name, then invite a user or open a
 * game to watch. The search bar button hides the soft keyboard and calls search. search clears the
 * result list, fills it from the user manager and then the game manager, and shows a message box
 * when nothing matched. Each row carries a key and a type. A click on the list reads the selected
 * row, and onSelectedItem sends type 1 to onInvite and any other type to watchGame. Touching the
 * list also hides the keyboard.
 */
package game.xboard.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.common.CGamesMgr;
import game.xboard.common.CMessageBox;
import game.xboard.common.CUserMgr;
import game.xboard.control.CSearchBar;
import game.xboard.control.CTitleBar;
import game.xboard.games.CWatchBoard;
import game.xboard.network.CNetwork;
import game.xboard.network.Protocol;

/**
 * Acts as its own key, touch and click listener. The net_ callbacks are empty, so this screen does
 * nothing itself when network events arrive.
 */
public class CSearchView extends CBaseActivity implements 
View.OnKeyListener, View.OnTouchListener, View.OnClickListener {
  static final int SCROLL_MAX = 100000;
  
  public Intent         m_parent    = null; ///< 부모 활성
  
  public CTitleBar      _titleBar   = null;       ///< 타이틀바
  public CSearchBar      _searchBar = null;       ///< 검색바
  public CSearchViewList     _list      = null;       ///< 검색 결과를 리스트한다.
  
  /**
   * Set only in onCreate, and hidekeyBoard depends on it, so hiding the keyboard works only after
   * onCreate has run.
   */
  InputMethodManager _immKeyboard = null;

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.csearchview);

      _titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
      String title = game.xboard.base.CUtils.localString(R.string.TIT_SEARCH_TARGET, "대국상대자 찾기");
      _titleBar.setTitle(title,"");
      // onCreate runs before onResume registers this screen, so at this point the top activity is
      // still the previous one. The left button therefore shows that screen's title and just
      // finishes this one to go back.
      _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0,
          new android.view.View.OnClickListener() {
           @Override
           public void onClick(View lv) {
             finish();
           }
      });
      
      _searchBar = (CSearchBar)findViewById(R.id.searchbar);
      _searchBar.setSearchBtnListener(this);
      
      _list = (CSearchViewList)findViewById(R.id.csearchviewlist);
      // The touch listener is this activity, whose onTouch hides the keyboard.
      _list.setListTouchListener(this);
      
     // Both handlers act on the row the list currently marks as selected, not on the clicked
     // position, so the list must update its selection before calling them.
     _list.setOnClickListener( new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          CSearchViewList.ListItem itm = _list.getSelItem();
          onSelectedItem( itm._nKey, itm._type );
        }
      });
     // CSearchViewList forwards an item click only on a second tap of a row that is already
     // selected and whose type is not 0.
     _list.setListClickListener( new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
          CSearchViewList.ListItem itm = _list.getSelItem();
          onSelectedItem( itm._nKey, itm._type );
        }
      });
      _immKeyboard = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
      getSystemService(INPUT_METHOD_SERVICE);
  }
 
  public void hidekeyBoard() {
    // Hides the soft keyboard attached to the search field's window.
    _immKeyboard.hideSoftInputFromWindow(_searchBar.getEditText().getWindowToken(), 0); 
  }
  @Override
  protected void onStart() {
    super.onStart();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Marks this screen as the top activity each time it comes back to the front.
    COroBaduk.__setTopActivity(this, true);
  }
  @Override
  protected void onPause() {
    super.onPause();
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
  
  
  /// 터치가 시작되면 키보드를 숨긴다.
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    int act = event.getAction();
    // Only a single-finger press hides the keyboard. Returning false leaves the event unconsumed,
    // so the list still scrolls and gets item clicks.
    if( event.getPointerCount() == 1 ) {
      switch (act) {
        case MotionEvent.ACTION_DOWN: {
          hidekeyBoard();  
        }
        break;
      }
    }
    return false;
  }
  
  /// 리스트 아이템을 선택하였다. 
  public void onSelectedItem( int index, int type ) {
    // Type 1 rows are invitable users whose key is an IUID. Any other type has its key looked up
    // as a game slot number.
    if (type==1) {
      onInvite( index );
    }else {
      watchGame( index );
    }
  }
  
  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    return false;
  }

  @Override
  public void onClick(View v) {
    hidekeyBoard();
    // Searches with whatever the field holds, so an empty field lists every user and game name.
    search(_searchBar.getEditText().getText().toString());
  }

  //-------------------------------------------------------------//
  @Override
  public void net_onOpen(int pcode) {
  }

  @Override
  public void net_handleData(byte[] pbuff) {
  }

  @Override
  public void net_handleUI(int pcode) {
  }

  @Override
  public void net_onClose() {
  }

  @Override
  public void net_onCloseForcibly() {
  }
  //-------------------------------------------------------------//

  /** 접속자와 대국 중에서 검색한다. */
  void search( String skey ) {
    // Clearing first keeps results from an earlier search out, and users are listed before games.
    _list.removeAll();
    searchInUsers( skey );
    searchInGames( skey );
    // Checked after both passes, so the message appears only when neither users nor games matched.
    if ( _list.getCount()==0 ) {
      String lstr = CUtils.localString(R.string.MSG_NOTFOUND_USER , "접속자 중에 일치하는 사용자가 없습니다.");
      CMessageBox mbox = new CMessageBox(0, 0, lstr );
      mbox.show();
    }
  }
  
  void searchInUsers( String skey ) {
    int count = CUserMgr.getInstance().count();
    if (count==0) return;
    // Masking keeps the low 8 bits, so -1 becomes 255. The player's own level is compared with
    // each user's level to decide whether that user can be invited.
    int mylvl = CMyInfo._Golvl&0xff;
    for ( int i=0; i<count; i++ ) {
      Protocol.TMODURec rec = CUserMgr.getInstance()._users.get(i);
      // Skips the player's own entry.
      if ( rec.IUID==CMyInfo._IUID ) continue;
      String sname = rec.Name;
      // Case-sensitive substring match, so an empty key matches every name.
      if ( sname.contains(skey)) {
        int level     = rec.Glvl&0xff;
        boolean isopen = CUtils.isInviteState( rec.Open, mylvl, level );
        String user   = sname + " " + CUtils.glvl2str(rec.Glvl&0xff );
        int    flag   = rec.Lang;
        String state  = game.xboard.base.CUtils.localString(R.string.MSG_READY, "대기" );
        // Type 1 gives an invitable row with an invite button, and type 0 a greyed row with no
        // button. The flag index passed is the user's Lang minus one.
        if (isopen ) {
          _list.addList(rec.IUID, flag-1, user, state, 1 );
        }else {
          _list.addList(rec.IUID, flag-1, user, state, 0);
        }
      }
    }
  }
  
  void searchInGames( String skey ) {
    int count = CGamesMgr.getInstance().count();
    if (count==0) return;
    String s_daeguk = game.xboard.base.CUtils.localString(R.string.LAB_DAEGUK, "대국" );
    String s_bun    = game.xboard.base.CUtils.localString(R.string.MSG_NO, "번" );
    String s_into   = game.xboard.base.CUtils.localString(R.string.LAB_INTO_ROOM, "입실" );
    for ( int i=0; i<count; i++ ) {
      Protocol.TMODSRec rec = CGamesMgr.getInstance()._games.get(i);
      // This test does not depend on the game record, so either every game is searched or none is.
      if (CMyInfo._dbi.Lang==CMyInfo.getConnSrvFlag()) {
        String sname = rec.BName;
        // Black and white names are tested separately, so a game where both names match produces
        // two rows with the same SlotN key.
        if ( sname.contains(skey)) {
          int level = rec.BGlvl & 0xff;
          String user  = sname + " " + game.xboard.base.CUtils.glvl2str(level);
          int    flag  = rec.BLang;
          String state = s_daeguk + " ("+(int)rec.SlotN + s_bun + " " + s_into + ")";
          // Game rows use the slot number as key and type 2.
          _list.addList(rec.SlotN, flag-1, user, state, 2  );
        }
        sname = rec.WName;
        
        if ( sname.contains(skey)) {
          int level = rec.WGlvl & 0xff;
          String user  = sname + " " +game.xboard.base.CUtils.glvl2str(level);
          int    flag  = rec.WLang;
          String state = s_daeguk + " ("+(int)rec.SlotN + s_bun + " " + s_into + ")";
          _list.addList(rec.SlotN, flag-1, user, state, 2  );
        }
      }
    }
  }
 
  void onInvite( int nkey ) {
    // Does nothing when CMyInfo.canAccess(5) refuses, or when the key no longer matches a known
    // user.
    if ( !CMyInfo.canAccess( 5 )) return;
    Protocol.TMODURec rec = CUserMgr.getInstance().lookup(nkey);
    if ( rec==null ) return;
    // Builds a call packet from this player's ids to the target's. The connection ids keep only
    // their low 8 bits, and setpack receives the same PktSize that send is given.
    Protocol.TCallPacket cp = new Protocol.TCallPacket();
    cp.PktKind = 0x7922;
    cp.PktSize = 16;
    cp.CUID   = CMyInfo._IUID;
    cp.CCID   = (char)(CMyInfo._CUID&0xff);
    cp.TUID   = rec.IUID;
    cp.TCID   = (char)(rec.CUID&0xff);
    cp.Slot   = 0;
    cp.ChkC   = 0;
    cp.ChkS   = 0;
    
    byte[] b = cp.setpack(cp.PktSize);
    CNetwork.getInstance().send(b, cp.PktSize);
    
    String name = rec.Name;
    String lvl = CUtils.glvl2str(rec.Glvl&0xff);
    String to = game.xboard.base.CUtils.localString(R.string.MSG_TO, "님에게" );
    String invite = game.xboard.base.CUtils.localString(R.string.MSG_INVITE, "대국신청을 하였습니다." );
    // Joins name, the "to" text, the level in parentheses and the invite text into one
    // confirmation line.
    String msg = name + to + "(" + lvl + ") " + invite;
    
    CMessageBox mbox = new CMessageBox(0, 0, msg );
    mbox.show();
  }

  // 게임을 관전한다.
  void watchGame( int nkey ) {
    // Watching needs canAccess(1), and a slot that no longer holds a game ends silently.
    if ( !CMyInfo.canAccess( 1 ) ) {
      return;
    }
    Protocol.TMODSRec rc = CGamesMgr.getInstance().lookup(nkey);
    if ( rc==null ) return;
    
    // Passes every game field as an extra. Levels are masked to 0..255 as elsewhere, and names and
    // nicknames go as strings.
    Intent in = new Intent(this, CWatchBoard.class);
    in.putExtra( "SlotN", (int)rc.SlotN );
    in.putExtra( "GameN", (int)rc.GameN );
    in.putExtra( "nUser", (int)rc.nUser );
    in.putExtra( "MoveS", (int)rc.MoveS );
    in.putExtra( "Handi", (int)rc.Handi );
    in.putExtra( "BLang", (int)rc.BLang );
    in.putExtra( "WLang", (int)rc.WLang );
    in.putExtra( "BGlvl", (rc.BGlvl&0xff) );
    in.putExtra( "WGlvl", (rc.WGlvl&0xff) );
    in.putExtra( "BName", rc.BName );
    in.putExtra( "WName", rc.WName);
    in.putExtra( "BNick", rc.BNick);
    in.putExtra( "WNick", rc.WNick );
    startActivity( in );
  }
  
}

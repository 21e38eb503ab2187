/*
 * Holds the search results as rows, each with a key, a flag index, two labels and a type, and
 * draws them through its own adapter. addList appends a row and re-attaches the adapter.
 * onItemClick keeps a single selected row and forwards a second tap on it to the owner's listener.
 * getView draws the selected row highlighted, with an action button labeled by type. Row storage,
 * the list view and the selection field come from CList.
 */
package game.xboard.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CUtils;
import game.xboard.control.CList;

import java.util.ArrayList;

//--------------------------------------------------------------------------------//
//-  CSearchViewList -- 검색 결과를 리스트한다. 
//-
//--------------------------------------------------------------------------------//
public class CSearchViewList extends CList {
  public Intent _parent     = null;
  /**
   * Built once in init over the same _arItem list, so rows appended to _arItem appear whenever
   * this adapter is attached.
   */
  MAdapter      _mAdapter   = null;

  LinearLayout _backFrame = null;

  public CSearchViewList(Context context) {
    super(context);
    init(context);
  }

  public CSearchViewList(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public void init(Context context) {
    // Runs after the CList constructor, so it wraps whatever _arItem that constructor left.
    _mAdapter = new MAdapter(context, _arItem, this);
  }

  // 항목을 추가한다. ///////////////////////////////////
  public void addList( int _nkey, int _flag, String _left, String _right, int _type ) {
    // When the base list is not set up, this only logs and adds nothing. Otherwise the adapter is
    // re-set on every add, so a search with n matches attaches it n times and redraws the list
    // each time.
    if (_arItem!=null && _adapter != null) {
      _arItem.add(new ListItem(_nkey, _flag, _left, _right, _type ));
      _list.setAdapter(_mAdapter);
    } else {
      System.out.println("CProbCategoryList::AddList - No Create Start");
    }
  }
  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    ListItem itm = (ListItem)_adapter.getItem(arg2);
     
    // Only one row stays selected, because the previous row's flag is cleared before the new one
    // is set.
    if (_selItem!=null) {
      ((ListItem)_selItem)._bSelect = false;
    }
    if ( _adapter!=null ) {
      ListItem selitm = (ListItem)_selItem;
      // Forwards only when the tapped row has the same key as the row already selected and that
      // row's type is not 0. Example: a first tap on a game row with key 7 only selects it, and a
      // second tap calls the parent listener, which watches slot 7. Greyed type 0 rows never
      // forward.
      if ( selitm!=null && selitm._nKey == itm._nKey ) {
        if (_parentOnItemClickListener!=null && selitm._type!=0) {
          _parentOnItemClickListener.onItemClick(arg0, arg1, arg2, arg3);
        }
      }
      itm._bSelect = true;
      _selItem = itm;
      // Redrawing makes getView apply the new highlight and button.
      _list.invalidateViews(); //<< 선택 상태를 다시 그린다. 
    }
    super.onItemClick(arg0, arg1, arg2, arg3);
  }

  @Override
  public void setListClickListener(AdapterView.OnItemClickListener _lis) {
    // Keeps the owner's listener instead of attaching it to the list view, so it is reached only
    // through onItemClick above.
    _parentOnItemClickListener = _lis;
  }

  public int getSelectItemKey() {
    // Returns -1 when no row is selected.
    if ( _selItem== null ) return -1;
    ListItem itm = (ListItem)_selItem;
    return itm.getKey();
  }

  public ListItem getSelItem() {
    return _selItem==null? null:(ListItem)_selItem;
  }

  ///////////////////////////////////////////////////////
  
  class ListItem {
    int _nKey     = 0;
    int _nFlag    = 0;
    int _type     =-1;
    boolean _bSelect = false;
    String  _leftTitle = "";
    String  _rightTitle= "";
    
    ListItem(int nkey, int flag, String left, String right, int type ) {
      _nKey      = nkey;
      _nFlag     = flag;
      _leftTitle = left;
      _rightTitle= right;
      _type      = type;
    }

    public int getKey() {
      return _nKey;
    }
  }

  ///////////////////////////////////////////////////////
    public class MAdapter extends CList.MultiAdapter {
        boolean _bShowDelete = false;

        public MAdapter(Context context, ArrayList<Object> arItem, CList list) {
            super(context,arItem,list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int res = R.layout.csearchview_cell;
            // A recycled row view may be passed in, so texts, colors, background and button
            // visibility are set again for each item.
            if (convertView == null) {
                convertView = mInflater.inflate(res, parent, false);
            }
            ListItem item = (ListItem)getItem(position);

            ImageView imageFlag = (ImageView) convertView.findViewById(R.id.csearchview_flag);
            int resID = getFlagResID(item._nFlag);
            // getIdentifier returns 0 for an unknown drawable name, and in that case the flag
            // image is left as it was.
            if ( resID!=0 ) {
              imageFlag.setBackgroundDrawable(convertView.getResources().getDrawable( resID ));
            }
            TextView left = (TextView) convertView.findViewById(R.id.csearchview_lefttitle);
            left.setText( item._leftTitle );
            TextView right = (TextView) convertView.findViewById(R.id.csearchview_righttitle);
            right.setText( item._rightTitle );

            Button btn = (Button)convertView.findViewById(R.id.rbtn);
            LinearLayout back = (LinearLayout) convertView.findViewById(R.id.csearchview_backframe);

            // Text is black by default and grey for type 0 rows.
            left.setTextColor(Color.BLACK);
            right.setTextColor(Color.BLACK);
            if(item._type==0) {
              left.setTextColor( 0xffababab );
              right.setTextColor( 0xffababab );
            }

            // Only the selected row shows a tinted button on a translucent highlight, while
            // unselected rows get a white background and no button.
            if (item._bSelect) {
                btn.setVisibility(Button.VISIBLE);
                btn.getBackground().setColorFilter(new LightingColorFilter(0xff8080ff, 0x00000000));
                btn.setTextColor(Color.WHITE);
                back.setBackgroundColor(0x808080ff);
                if ( item._type==0 ) {
                  btn.setVisibility(Button.INVISIBLE);
                }else if (item._type==1 ){
                  String s = game.xboard.base.CUtils.localString(R.string.MSG_INVITE2, "초대");
                  btn.setText( s );
                }else if ( item._type==2 ) {
                  String s = game.xboard.base.CUtils.localString(R.string.MSG_WATCH, "관전" );
                  btn.setText( s );
                }
                // Button taps go to the list's parent listener when one is set.
                if (m_parentList!=null) 
                  btn.setOnClickListener(m_parentList);
            } else {
                btn.setVisibility(Button.INVISIBLE);
                back.setBackgroundColor(0xffffffff);
            }

            // A focusable button inside a row would stop the row from receiving item clicks.
            btn.setFocusable(false);
            return super.getView(position,convertView,parent);
        }

        /**
         * 국가 플래그 ID를 얻는다.
         */
        public int getFlagResID( int num ) {
            // Looks up a drawable named nflag followed by CUtils.nationFlag(num) in the root
            // activity's package.
            int id = CSearchViewList.this.getResources().getIdentifier("nflag"+CUtils.nationFlag(num),"drawable",
                    COroBaduk.__getRootActivity().getPackageName());
            return id;

        }

    }
}

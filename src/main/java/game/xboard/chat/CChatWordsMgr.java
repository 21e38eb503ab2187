/*
 * A chat-sentence manager screen. It loads sentences from CDBHandler into _lstChats and into the
 * visible list, returns a tapped sentence to its caller as "msg", and opens CChatNewWord to add or
 * edit sentences. _lstChats and the list rows stay linked in two ways: each row's key is its
 * sentence's index in _lstChats, and each sentence stores its row position in _item_idx.
 * onActivityResult uses both links to apply an add or an edit without reloading from the database.
 */
package game.xboard.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CDBHandler;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.control.CCmdBar;
import game.xboard.control.CTitleBar;
import game.xboard.games.CDaegukBoard;
import game.xboard.games.CWatchBoard;

import java.util.ArrayList;

public class CChatWordsMgr extends CBaseActivity {

	public CTitleBar			_titleBar	= null;
	public CChatWordsMgrList	_list		= null;
	public CCmdBar				_cmdBar		= null;
	
	public View.OnClickListener _btnFix = null;
	public AdapterView.OnItemSelectedListener _selList = null;	
	
	/**
	 * The index in this list equals the ListItem key of the matching row, because loadData and
	 * onActivityResult both add rows keyed by that index.
	 */
	ArrayList<CChatSentence>	_lstChats = new ArrayList<CChatSentence>();
	
	public String _url = "";

	/** Called when the activity is first created. */	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cchatwordsmgr);
		
		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		
		_titleBar.setLeftButton(
				COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		String title;
		title = CUtils.localString(R.string.TIT_CHAT_SUPPORT, "\ub300\ud654\uc9c0\uc6d0");
		_titleBar.setTitle(title, "");
		setTitleText(title);

		_list = (CChatWordsMgrList) findViewById(R.id.cchatwordsmgrlist);
		
		_cmdBar = (CCmdBar) findViewById(R.id.ccmdbar);
		
		_cmdBar.setPassWidth(300);
		
		_cmdBar.addButton(1, CUtils.localString(R.string.BTN_ADD, "\ucd94\uac00"), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeNewWord(null);
			}
		});
		
		_list.setListClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				_list.onItemClick(arg0, arg1, arg2, arg3);
				
				TextView cmt = (TextView)arg1.findViewById(R.id.cchatnewword_left);
				
				onSelectedItem(cmt.getText().toString());
			}

		});
		
		_list.setFixBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeNewWord(v);
			}
		});
	
		loadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		COroBaduk.__setTopActivity(this, false);
	}

	void loadData() {
		
		// This runs from onCreate, before this activity's onResume calls __setTopActivity. Type 1
		// is loaded for CDaegukBoard and CWatchBoard, and type 0 for anything else.
		if( COroBaduk.__getTopActivity().getClass() == CDaegukBoard.class ) {
			
			CDBHandler.getInstance().queryChatwords(_lstChats, 1, 0);
		}
		else if( COroBaduk.__getTopActivity().getClass() == CWatchBoard.class ) {
			CDBHandler.getInstance().queryChatwords(_lstChats, 1, 0);	// 옵져버
		}
		else {
			CDBHandler.getInstance().queryChatwords(_lstChats, 0, 0);
		}
		
		for(int i=0;i<_lstChats.size();i++) {
			CChatSentence	cs = _lstChats.get(i);
			// addList returns the row position, or -1 if the list was not ready.
			cs._item_idx = _list.addList( i, cs._text);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == Activity.RESULT_OK) {
			
			int item_idx = data.getIntExtra("item_idx", -1);
			int index = data.getIntExtra("index", -1);
			String word = data.getStringExtra("word");
			int db_id = data.getIntExtra("db_id", -1);
			
			// An add result from CChatNewWord carries no "item_idx", so the -1 default marks it as
			// a new sentence.
			if(item_idx < 0) {
				
				// With three sentences loaded, the new sentence gets index 3, which becomes both
				// its row key and its position in _lstChats after the add below.
				index = _lstChats.size();
				item_idx = _list.addList( index, word);
								
				CChatSentence cs = new CChatSentence();
				cs._pk = db_id;
				cs._step = 0;
				cs._type = 0;
				cs._text = word;
				cs._item_idx = item_idx;
				
				_lstChats.add(cs);
				
			}
			else {
				
				// For an edit, "index" picks the cached sentence and "item_idx" picks the row to
				// rewrite.
				CChatSentence cs = _lstChats.get(index);
				cs._text = word;
				
				_list.updateItem( item_idx, index, word);
								
				_list.invalidate();
			}
		}
	}
	
	public void ChangeNewWord(View v) {
		
		// Check authority
		if( CMyInfo.canAccess(3) ) {
			
			Intent it = new Intent(this, CChatNewWord.class);
			
			if( v != null ) {		// 수정할 때는 key 및 값을 같이 넘겨준다.
			
				// The row's button carries its ListItem as a tag, set in
				// CChatWordsMgrList.MAdapter.getView, so the key leads back to the sentence in
				// _lstChats.
				CChatWordsMgrList.ListItem itm = (CChatWordsMgrList.ListItem)v.getTag();
				int	index = itm.GetKey();
	
				CChatSentence cs = _lstChats.get(index);			
				it.putExtra("item_idx", cs._item_idx);
				it.putExtra("index", index);
				it.putExtra("word", itm._leftTitle);
				it.putExtra("db_id", cs._pk);		// pk값이다.
			}
			startActivityForResult(it, 0);
		}
	}
	
	public void AddList( int	_nkey, String _left ) {
		if(_list != null)
			_list.addList( _nkey, _left);
	}
	
	/**
	 * Hands the tapped text back to the caller as "msg" and closes the screen.
	 */
	public void onSelectedItem(String cmt) {
		
		Intent intent = new Intent();
		intent.putExtra("msg", cmt);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public String GetUrl(){ return _url; }
}

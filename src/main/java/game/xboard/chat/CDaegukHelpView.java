/*
 * Shows a fixed list of help-request reasons during a game and closes once one is picked. The list
 * view fills the rows and tags each cell with its item; the click handler here reads that tag. The
 * chosen reason, with a localized note appended, is sent to an operator through CNetwork. The
 * result intent carries that message under "msg" only when the operator call reports success.
 */
package game.xboard.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CUtils;
import game.xboard.control.CTitleBar;
import game.xboard.network.CNetwork;

public class CDaegukHelpView extends CBaseActivity
{
	CTitleBar 			_titleBar 	= null;
	CDaegukHelpViewList	_list   	= null;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cdaegukhelpview);
        
        _titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
        // The back button label comes from whatever activity COroBaduk tracks as on top at
        // creation; onResume then records this activity as the top one.
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0,
        	new View.OnClickListener()
        	{
				@Override public void onClick(View v) {
					finish();	
				}
        	});        
        
        _titleBar.setTitle(CUtils.localString(R.string.BTN_HELP_GAME, "도움요청")
    			 , "");

        _list = (CDaegukHelpViewList)findViewById(R.id.cdaegukhelpview_list);
        _list.setListClickListener(new AdapterView.OnItemClickListener()
        {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Lets the list run its own selection handling first, then reads the item that
				// getView stored as the clicked cell's tag.
				_list.onItemClick(parent, view, position, id);
				
				CDaegukHelpViewList.ListItem itm = (CDaegukHelpViewList.ListItem)view.getTag();
				onSelectedItem(itm);
			}        	
        });
        
        loadData();
    }

    @Override protected void onResume() {
    	super.onResume();
    	COroBaduk.__setTopActivity(this, false);
    }
    
    public void onSelectedItem(CDaegukHelpViewList.ListItem itm) {
    	// The message is the row title, a space, then the MSG_HELP_SUB text.
    	String message = itm._leftTitle;
    	
    	String strHelpInfo = CUtils.localString(R.string.MSG_HELP_SUB, "모바일 이용자는 메모대화를 이용할 수 없습니다");
    	message += " " + strHelpInfo;
    	
    	// Both outcomes return RESULT_OK, so a caller can tell success only by whether the "msg"
    	// extra is present.
    	if(CNetwork.getInstance().callOperator(message) )
    	{
    		Intent it = new Intent();
			it.putExtra("msg", message);
			setResult(RESULT_OK, it);
    	}
    	else
    	{
    		Intent it = new Intent();
			setResult(RESULT_OK, it);
    	}
		
		finish();
    }
    
    void loadData() {
    	// Keys 0 to 4 follow the row order, so getSelectItemKey returns a row's position in this
    	// list.
    	_list.addList(0, CUtils.localString(R.string.MSG_HELP1, "계가를 하지 않아요.") 		);
    	_list.addList(1, CUtils.localString(R.string.MSG_HELP2, "대국진행을 하지 않아요.") 		);
    	_list.addList(2, CUtils.localString(R.string.MSG_HELP3, "욕을 하고 있어요.") 		);
    	_list.addList(3, CUtils.localString(R.string.MSG_HELP4, "장난 바둑을 두고 있어요.") 		);
    	_list.addList(4, CUtils.localString(R.string.MSG_HELP5, "기타")         		 	);
    }
}

/*
 * Shows the waiting-room user list and lets the player open their own game info or invite another
 * user. onCreate builds the title bar and list, then net_handleUI shows a loading message, fills
 * the list through loadData from CUserMgr and stops the message. The right title button moves
 * _arrangeSt between the whole list and the player's level group through switchLv, onEvLevel and
 * onTotalLevel. Row taps pass the selected key to onSelectedItem, which opens CGameInfoView or
 * calls inviteGame to send a call packet.
 */
package game.xboard.lobby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.common.CGameInfoView;
import game.xboard.common.CMessageBox;
import game.xboard.common.CUserMgr;
import game.xboard.control.CArrangeBar;
import game.xboard.control.CTitleBar;
import game.xboard.network.CNetwork;
import game.xboard.network.Protocol;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
///
///	@description
///		대기자 보기 화면
///
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

public class CLobbyView extends CBaseActivity
{
	//======================================================================================================================================================
	//-------------------------------------------------------------------------------------------------
	//  base member
	//-------------------------------------------------------------------------------------------------
	public final int MODE_NONE			= 0;
	/**
	 * Picks the right title-bar button onCreate installs: MODE_AUTO_DAEKUK wires it to onAuto,
	 * MODE_CLICK_LV to switchLv, MODE_NONE installs neither.
	 */
	public final int MODE_AUTO_DAEKUK	= 1;
	public final int MODE_CLICK_LV		= 2;

	/**
	 * Values held by _arrangeSt; LIST_POS_ALL is also passed to setMovePos as position 0.
	 */
	public final int LIST_POS_ALL		= 0;
	public final int MODE_POS_EQUAL		= 1;
	public final int MODE_POS_ABOVE		= 2;		
	//-------------------------------------------------------------------------------------------------
	//  member
	//-------------------------------------------------------------------------------------------------
	public int		_mode_title			= MODE_CLICK_LV;
	//-------------------------------------------------------------------------------------------------
	public CTitleBar		_titleBar	= null;
	public CArrangeBar		_arrangeBar	= null;
	public CLobbyList		_list		= null;
	//-------------------------------------------------------------------------------------------------
	int		_arrangeSt		= LIST_POS_ALL;
	//-------------------------------------------------------------------------------------------------
	//======================================================================================================================================================
	//-------------------------------------------------------------------------------------------------
	// activity-life
	//-------------------------------------------------------------------------------------------------
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		//-------------------------------------------------------------------------------------------------
		// load layout
		//-------------------------------------------------------------------------------------------------
		setContentView(R.layout.clobbyview);
		//-------------------------------------------------------------------------------------------------
		// title-bar
		//-------------------------------------------------------------------------------------------------
		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		// The back button is labelled with the top activity's title text at creation time and just
		// finishes this screen.
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(),0,new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// Each if guards only the one setRightButton call after it, and _mode_title matches at
		// most one of them.
		if(_mode_title == MODE_AUTO_DAEKUK)
		_titleBar.setRightButton(CUtils.localString(R.string.BTN_AUTO_DAEGUK,"자동대국"),0,new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onAuto();
			}
		});
		if(_mode_title == MODE_CLICK_LV)
		_titleBar.setRightButton(CUtils.localString(R.string.L_EQUAL,"동급"),0,new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switchLv();
			}
		});
		//-------------------------------------------------------------------------------------------------
		// lobby-list view
		//-------------------------------------------------------------------------------------------------
		_list = (CLobbyList) findViewById(R.id.clobbylist);
		// Both the list button and a child tap send the selected key to onSelectedItem, where own
		// rows (key -1) and other users are told apart.
		_list.setListBtnListener(new Button.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSelectedItem(_list.getSelectItemKey());
			}
		});
		_list.setChildClickListListener(new ExpandableListView.OnChildClickListener()
		{
			    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
				{
                    onSelectedItem(_list.getSelectItemKey());
			        return false;
                }
		});
		_list.setOneClikMode(true);
		//-------------------------------------------------------------------------------------------------
		// init
		//-------------------------------------------------------------------------------------------------
		updateTitle();
		//-------------------------------------------------------------------------------------------------
		// network
		//-------------------------------------------------------------------------------------------------
        net_handleUI(36035);
        //-------------------------------------------------------------------------------------------------
        
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			// Posted 10 ms later, so the load runs on a later handler pass after the loading
			// message from kind 36035 has started.
			@Override
			public void run() {
				net_handleUI(36040);
			}
		}, 10);
	}

    /**
     * From the whole list it jumps to the player's level group, from the level view back to the
     * top; any other state does nothing.
     */
    public void switchLv() 
	{
       switch(_arrangeSt) 
	   {
            case LIST_POS_ALL: onEvLevel();    break;
            case MODE_POS_EQUAL:   onTotalLevel();  break;
            default: 			break;
       }
    }
	@Override
	public void onStart ()
	{
		super.onStart();
	}
	@Override
	protected void onResume()
	{
		super.onResume();

		COroBaduk.__setTopActivity(this, true);

		if(!CNetwork.getInstance().isConnected()) 
		 	finish();
	}
	//-------------------------------------------------------------------------------------------------
	void updateTitle()
	{
		// With 25 user records the subtitle reads "[ 전체: 25 ]" using the fallback strings.
		int count = CUserMgr.getInstance().count();

		String tit = CUtils.localString(R.string.TIT_LOBBY,"대기실");
		String sub = "[ "+CUtils.localString(R.string.L_TOTAL,"전체")+": "+count+" ]";

		_titleBar.setTitle(tit, sub);
		setTitleText(tit);
	}
	//-------------------------------------------------------------------------------------------------
	public void onTotalLevel()
	{
		// Nothing changes without a right button, keeping label and state in step; the label names
		// the next action.
		Button rb = _titleBar.getRightBtn();
		if( rb != null )
		{
			rb.setText(CUtils.localString(R.string.L_EQUAL,"동급"));
			_list.setMovePos(LIST_POS_ALL);
			_arrangeSt = LIST_POS_ALL;
		}
	}
	//-------------------------------------------------------------------------------------------------
	public void onEvLevel()
	{
		Button rb = _titleBar.getRightBtn();
		if( rb != null )
		{
			rb.setText(CUtils.localString(R.string.L_TOTAL,"전체"));

			// Masking reads the level byte as 0 to 255; getIndexLvl gives the same group label
			// loadData uses for rows.
			String lvl = CUtils.getIndexLvl(CMyInfo._Glvl&0xff);
			int idx = _list.getIndexByLvl(lvl);

			// An index of 0 or less keeps the scroll, yet the state still becomes MODE_POS_EQUAL
			// so the next tap returns to the whole list.
			if( idx > 0 )
				_list.setMovePos(idx);
				
			_arrangeSt = MODE_POS_EQUAL;
		}
	}
	//-------------------------------------------------------------------------------------------------
	public void onSelectedItem(int index)
	{
		// loadData stores the player's own rows with key -1, and a key equal to _IUID also counts
		// as self; both open game info instead of an invitation.
		if( (index == CMyInfo._IUID)||(index == -1) ) 
		{
			Intent intent = new Intent(this,CGameInfoView.class);
			intent.putExtra("callid"	,0);
			startActivity(intent);
		}
		else
		{
			inviteGame(index);
		}
	}
	//-------------------------------------------------------------------------------------------------
	void onAuto()
	{
		// Only choice 1 in the confirmation box sends the auto request.
		if( CMyInfo.canAccess(4) )
		{
			String msg = CUtils.localString(R.string.MSG_AUTO_INVI,"자동대국신청");
			CMessageBox mb = new CMessageBox( 8, 0, msg )
			{
				@Override
				public void onSelect (int b)
				{
					if( b == 1 )
					{
						CNetwork.getInstance().sendAuto();
					}
				}
			};
			mb.show();
		}
	}
	//-------------------------------------------------------------------------------------------------
	public void inviteGame(int sel)
	{
		// Nothing is sent unless canAccess(5) passes and CUserMgr still has a record for the id.
		if( CMyInfo.canAccess(5) )
		{
			Protocol.TMODURec rec = CUserMgr.getInstance().lookup(sel);
			if( rec != null )
			{
				Protocol.TCallPacket cp	= new Protocol.TCallPacket();

				// The same PktSize of 16 is used to pack and to send; CCID and TCID carry only the
				// low byte of each CUID, and Slot and both Chk fields are 0.
				cp.PktKind				= '\u7922';
				cp.PktSize				= 16;

				cp.CUID					= CMyInfo._IUID;
				cp.CCID					= (char) (CMyInfo._CUID & 0xFF);

				cp.TUID                 = rec.IUID;
				cp.TCID					= (char) (rec.CUID & 0xFF);
				cp.Slot					= 0;

				cp.ChkC                 = 0;
				cp.ChkS                 = 0;

				byte b [] = cp.setpack(cp.PktSize);

				CNetwork.getInstance().send(b,cp.PktSize);

				String lvl = CUtils.glvl2str(rec.Glvl&0xff);

				String to		= CUtils.localString(R.string.MSG_TO,"님에게");
				String invite	= CUtils.localString(R.string.MSG_INVITE,"대국신청을 하였습니다.");
				// With fallback strings this gives Name + "님에게(" + level + ") 대국신청을 하였습니다.".
				String msg = rec.Name + to + "(" +lvl+ ") "+invite;

				CMessageBox mb = new CMessageBox( 0, 0, msg );
				mb.show();
			}
		}
	}
	//-------------------------------------------------------------------------------------------------
	@Override
	public void net_onOpen (int err)
	{
		super.net_onOpen(err);
	}
	//-------------------------------------------------------------------------------------------------
	@Override
	public void net_handleData (byte[] buff)
	{
		Protocol.THeadPkt h = new Protocol.THeadPkt();
			h.unpack(buff);
		switch(h.PktKind)
		{
		}
	}
	//-------------------------------------------------------------------------------------------------
	@Override
	public void net_handleUI (int kind)
	{
		switch(kind)
		{
			// Kind 36035 must come before 36040, which rebuilds the list and then stops the
			// loading message.
			case 36035:
				COroBaduk.__start_nipp(this,CUtils.localString(R.string.MSG_WAITUSERLODING,"대기자 정보 로딩  중.."));
				break;

			case 36040:
				loadData();

				_list.getCurScrollSiz();
				COroBaduk.__stop_nipp();
				break;
		}
	}
	//-------------------------------------------------------------------------------------------------
	boolean isCurrentArrangeLevel(int level)
	{
		// True only while the whole list is shown; any other _arrangeSt leaves result false.
		boolean result = false;

		switch( _arrangeSt )
		{
			case LIST_POS_ALL:
				result = true;
				break;

			case MODE_POS_EQUAL:
				CUtils.getHiLvl(CMyInfo._Glvl&0xFF);
				break;
		}
		return result;
	}
	//-------------------------------------------------------------------------------------------------
	public void loadData()
	{
		CUserMgr um = CUserMgr.getInstance();

		// With no users, the current list and title are left as they are.
		if( um.count() != 0 )
		{
			// The scroll extent taken before removeAll_ is restored after the rebuild, so a
			// refresh keeps the user's place.
			int curscrsiz = _list.getCurScrollSiz();

			_list.removeAll_();

			String s_win	= CUtils.localString(R.string.MSG_WIN,"승");
			String s_lose	= CUtils.localString(R.string.MSG_LOSE,"패");
			// The viewer's level comes from _Golvl, not _Glvl, and with each row's Glvl and Open
			// decides the open flag.
			int mylvl   = CMyInfo._Golvl&0xff;

			for( int i = 0; i < um.count(); i++ )
			{
				Protocol.TMODURec rc = um.get2(i);
				int level = rc.Glvl&0xff;
				// Lang is one higher than the list's language index, so 1 becomes 0.
				int lang = rc.Lang-1;

				String lvl = CUtils.getIndexLvl(level);

				// With Twgm 12 and Tlgm 3 the text is "Name <level> (12승 3패)".
				String user = rc.Name +" " + CUtils.glvl2str(level) +" (";
				user += (int) rc.Twgm + s_win +" ";
				user += (int) rc.Tlgm + s_lose + ")";

			  boolean isopen = CUtils.isInviteState(rc.Open,mylvl,level);

				// The own record refreshes the cached CMyInfo stats and is added twice with key
				// -1, under "ME" and under its level; others are keyed by IUID for inviteGame.
				if(rc.IUID == CMyInfo._IUID) 
				{
					CMyInfo._Glvl	= rc.Glvl;
				  CMyInfo._Twgm	= rc.Twgm;
				  CMyInfo._Tlgm 	= rc.Tlgm;
				  CMyInfo._RPnt 	= rc.RPnt;

					_list.addList(-1,"ME",lang,user,isopen);
          _list.addList(-1,lvl,lang,user,isopen);
				}
				else
				{
					_list.addList(rc.IUID,lvl,lang,user,isopen);
				}
			}
			_list.setScrollPosToItemPos(curscrsiz);
			updateTitle();
		}
	}
	//-------------------------------------------------------------------------------------------------
	@Override
	public void net_onClose ()
	{
		super.net_onClose();
	}
	//-------------------------------------------------------------------------------------------------
	@Override
	public void net_onCloseForcibly ()
	{
		super.net_onCloseForcibly();

		finish();
	}
	//-------------------------------------------------------------------------------------------------
	//======================================================================================================================================================
}

/*
 * Runs a room screen: onCreate asks CNetwork to make a slot, and when this player is the maker,
 * the reply handled by makeSlot_handleData stores the slot number and starts slot-user updates and
 * chat channel 1. UI events then set the numbered title, post an entry notice to the chat, and
 * rebuild the user list from _slotUsers, which net_handleData clears and refills from user
 * packets. Tapping the own row opens game info; tapping another user sends an invitation. leave
 * and leaveForcibly stop updates and chat before finishing.
 */
package game.xboard.lobby;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.chat.CChat;
import game.xboard.common.CGameInfoView;
import game.xboard.common.CMessageBox;
import game.xboard.common.CUserMgr;
import game.xboard.control.CTitleBar;
import game.xboard.network.CNetwork;
import game.xboard.network.Protocol;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
///
///	@description
///				룸메이트 보기 화면
///
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

public class CRoomMaker extends CBaseActivity
{
	//======================================================================================================================================================
	//-------------------------------------------------------------------------------------------------
	// member : static
	//-------------------------------------------------------------------------------------------------
	private static CRoomMaker _instance = null;
	/**
	 * Returns the screen set in onCreate, or null before any onCreate has run.
	 */
	public static CRoomMaker getInstance()
	{
		return _instance;
	}
	//-------------------------------------------------------------------------------------------------
	// member
	//-------------------------------------------------------------------------------------------------
	private CTitleBar             _titleBar = null;
	private CRoomMakerList        _list     = null;
	private CChat                 _chat     = null;
	//-------------------------------------------------------------------------------------------------
	private Protocol.TMOWCPacket    _cp       = new Protocol.TMOWCPacket();
  /**
   * Refilled by net_handleData and read by loadData_handleUI, which lists entries from index 1 on.
   */
  private ArrayList<CMyInfo.CTMODURec> _slotUsers = new ArrayList<CMyInfo.CTMODURec>();	
	//======================================================================================================================================================
	//-------------------------------------------------------------------------------------------------
	// activity-life
	//-------------------------------------------------------------------------------------------------
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		//-------------------------------------------------------------------------------------------------
		// static-instance
		//-------------------------------------------------------------------------------------------------
		_instance = this;

		//-------------------------------------------------------------------------------------------------
		// load layout
		//-------------------------------------------------------------------------------------------------
		setContentView(R.layout.croommaker);
		//-------------------------------------------------------------------------------------------------
		// title-bar
		//-------------------------------------------------------------------------------------------------
		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		// Back goes through leave() so updates and chat stop on the way out.
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(),0,new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				leave();
			}
		});
		//-------------------------------------------------------------------------------------------------
		// members
		//-------------------------------------------------------------------------------------------------
		_list = (CRoomMakerList) findViewById(R.id.croommakerlist);
		// The list handles its own click first; the row view's tag, a CRoomMakerList.ListItem,
		// then goes to onSelectedItem.
		_list.setListClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> p, View v, int pos, long id) 
			{
				_list.onItemClick(p, v, pos, id);
				
        onSelectedItem(v.getTag()); 
			}
    });
		//-------------------------------------------------------------------------------------------------
		// chat
		//-------------------------------------------------------------------------------------------------
		_chat = (CChat) findViewById(R.id.croommakerchat);
		_chat.setVisibleBottomBar(View.GONE);
		//-------------------------------------------------------------------------------------------------
		// init
		String s2 = CUtils.localString(R.string.INF_DAEGUK_NUM,"번 방");
		// Until the slot number arrives only the "번 방" suffix is shown; makeSlot_handleUI adds the
		// number.
		_titleBar.setTitle(""+s2, "");

		// The reply packet reaches makeSlot_handleData through net_handleData.
		CNetwork.getInstance().makeSlot();
	}
	//-------------------------------------------------------------------------------------------------
	public void testCode()
	{
		setSysComment("1번방에 입실하였습니다.");

		_list.addList(0, 1, "qweqweq      1승5패", null);
		_list.addList(0, 2, "qweqweq      1승5패", null);
		_list.addList(0, 2, "qweqweq      1승5패", null);
	}
	//-------------------------------------------------------------------------------------------------
	public void leave()
	{
		// Undoes what makeSlot_handleData started, and sends enterRoom(0), before finishing.
		CNetwork.getInstance().stopUpdateSlotUsers();
		CNetwork.getInstance().enterRoom(0);
		CNetwork.getInstance().chatOn(1,false);
		finish();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Releasing Back leaves the room through leave() before the event is passed on.
		if( keyCode == KeyEvent.KEYCODE_BACK ) leave();

		return super.onKeyDown(keyCode,event);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		COroBaduk.__setTopActivity(this, true);
		
		// A lost connection on resume leaves the room as the back button would.
		if(!CNetwork.getInstance().isConnected()) 
		  	leave();
	}
	//-------------------------------------------------------------------------------------------------
	void updateTitle()
	{
		// With 8 user records the subtitle reads "[ 전체: 8 ]" using the fallback strings.
		int count = CUserMgr.getInstance().count();
		String tit = CUtils.localString(R.string.TIT_LOBBY,"대기실");
		String sub = "[ "+CUtils.localString(R.string.L_TOTAL,"전체")+": "+count+" ]";

		_titleBar.setTitle(tit, sub);
		setTitleText(tit);
	}
	//-------------------------------------------------------------------------------------------------
	public void onSelectedItem(Object obj)
	{
		CRoomMakerList.ListItem itm = (CRoomMakerList.ListItem)obj;
		// Key 0 is the own row, added without a record, and opens game info; any other row needs a
		// record and invites its IUID.
		if( (itm != null) && ((itm.getKey()==0) || (itm._obj != null)) ) 
		{
			Protocol.TMODURec ur = (Protocol.TMODURec)itm._obj;

      if(itm.getKey()==0) 
			{
				Intent intent = new Intent(this,CGameInfoView.class);
				intent.putExtra("callid"	,0);
				startActivity(intent);
			}
			else
				inviteGame(ur.IUID);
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
		// Sends the same 16-byte call packet as the lobby screen and confirms with a message box;
		// nothing is sent unless canAccess(5) passes and CUserMgr still holds the id.
		if( CMyInfo.canAccess(5) )
		{
			Protocol.TMODURec rec = CUserMgr.getInstance().lookup(sel);
			if( rec != null )
			{
				Protocol.TCallPacket cp	= new Protocol.TCallPacket();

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

				String lvl = CUtils.glvl2str( rec.Glvl&0xff);

				String to		= CUtils.localString(R.string.MSG_TO,"님에게");
				String invite	= CUtils.localString(R.string.MSG_INVITE,"대국신청을 하였습니다.");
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

		// Slot replies go to makeSlot_handleData and two chat kinds to the chat view; one kind
		// empties _slotUsers and the last appends user records.
		switch(h.PktKind)
		{
			case '\u5dca':
				makeSlot_handleData(buff);
				break;

			case '\u8cff':
			case '\u8d04':
				_chat.net_handleData(buff);
				break;

      case '\u8d0e': 	
				// Needed because the record branch only appends, so without it entries would build
				// up across updates.
				if((_slotUsers != null) && (_slotUsers.size() > 0)) 
					_slotUsers.clear();
				break;
				
			case '\u8d18':
				//---------------------------------------------------------------------------------------------------------------
				// listup-slot-user
				//---------------------------------------------------------------------------------------------------------------
				{
					Protocol.TMODUPacket mp = new Protocol.TMODUPacket();

					mp.unpack(buff);
      
					// Records are read at fixed offsets from buff after the 6-byte header; mp
					// supplies only nUser.
					int pos = 0;
					// Reused per record; only its first 22 bytes are overwritten, the rest stay
					// zero.
					byte [] t_buf = new byte[110];

					// skip the packet header
					pos += 6;

					for( int i = 0; i < mp.nUser; i++)
					{
						// A short buffer yields fewer users than nUser: at 50 bytes, records at 6
						// and 28 fit and the third check, 50 + 22 > 50, ends the loop.
						if( pos + 22 > buff.length )
							break;

						CMyInfo.CTMODURec ur = new CMyInfo.CTMODURec();
						if( ur != null )
						{
							// each user record is 22 bytes
							System.arraycopy(buff, pos, t_buf, 0, 22);
							
							Protocol.TMODURec rec = new Protocol.TMODURec();
							rec.unpack(t_buf);
              
              // Appending keeps _slotUsers in packet order.
              ur.setData(rec);
							_slotUsers.add( ur );

							pos += 22;
						}
					}
				}
				break;
		}
	}
	//-------------------------------------------------------------------------------------------------
	@Override
	public void net_handleUI (int kind)
	{
		switch(kind)
		{
			// 24010 needs the slot number stored by makeSlot_handleData; 36115 rebuilds the list
			// from _slotUsers.
			case 36095: 
			case 36100: 
				_chat.net_handleUI(kind);
				break;

			case 24010:
				makeSlot_handleUI();
				break;

			case 36115:
				loadData_handleUI();
				break;
		}
	}
	//-------------------------------------------------------------------------------------------------
	public void setSysComment(String str)
	{
		// "x" becomes "<font color='#0080FF'>### x</font>" in the chat.
		String tmp = "<font color='#0080FF'>### "+str+"</font>";
	
	    _chat.SetComment(tmp);
	}
	//-------------------------------------------------------------------------------------------------
	void makeSlot_handleData(byte [] buff)
	{
		Protocol.TMakeSPacket ms = new Protocol.TMakeSPacket();
		ms.unpack(buff);
		
        // Only the maker acts on the reply; the slot number is stored for makeSlot_handleUI, and
        // the updates and chat started here are stopped by leave and leaveForcibly.
        if(CMyInfo._IUID == ms.Maker) 
		{
		 	CMyInfo._Slot	= ms.SlotN;

		  	CNetwork.getInstance().startUpdateSlotUsers();
		 	CNetwork.getInstance().chatOn(1,true);
		}	
	}
	//-------------------------------------------------------------------------------------------------
	void makeSlot_handleUI() 
	{
		String s1 = CMyInfo._Slot+"";
		String s2 = CUtils.localString(R.string.INF_DAEGUK_NUM,"번 방");
		_titleBar.setTitle(s1+s2, "");

		String s3_0 = CUtils.localString(R.string.MSG_COMEIN0_CN,"제");
		String s3 = CUtils.localString(R.string.MSG_COMEIN1,"번 방에 입실하였습니다.");

		// For slot 7 with fallback strings, edition 1 gives "제7번 방에 입실하였습니다.", other editions "7번
		// 방에 입실하였습니다.".
		if(CMyInfo._edition == 1)
			setSysComment(s3_0+s1+s3);
		else
			setSysComment(s1+s3);
	}
	//-------------------------------------------------------------------------------------------------
	void loadData_handleUI()
	{
		CMyInfo.CTMODURec ur;
		Protocol.TMODURec rec;

		int count = _slotUsers.size();
		int lang;

		String s_win	= CUtils.localString(R.string.MSG_WIN,"승");
		String s_lose	= CUtils.localString(R.string.MSG_LOSE,"패");

		if(_list != null) _list.removeAll();

		// The own row takes its language straight from _edition and its stats from CMyInfo; 5
		// wins, 2 losses and 100 points end in "5승 2패 100RP".
		lang = CMyInfo._edition;
		String user = CMyInfo.getMyNick() + " " + CUtils.glvl2str((CMyInfo._Glvl&0xff)) +"   "; 
		user += (int) CMyInfo._Twgm + s_win +" ";
		user += (int) CMyInfo._Tlgm + s_lose +" "+ (int) CMyInfo._RPnt + "RP";

		// Key 0 with no record marks the own row for onSelectedItem.
		_list.addList(0,lang,user,null);

		if( count >= 1 )
		{
			// Other users get key i + 1, so with three entries indices 1 and 2 become keys 2 and
			// 3, never the own row's 0.
			for( int i = 1; i < count; i++ )
			{
				ur = _slotUsers.get(i);
				rec = ur.getTMODURecData();

				// The local player's record is skipped, since it is already shown as the first row;
				// users after it are still listed.
				if(rec.IUID == CMyInfo._IUID) 
					continue;

				// Lang is one higher than the list's language index.
				lang = rec.Lang-1;

				user = rec.Name + " " + CUtils.glvl2str(rec.Glvl&0xff) +"   "; 
				user += (int) rec.Twgm + s_win +" ";
				user += (int) rec.Tlgm + s_lose +" "+ (int) rec.RPnt + "RP";

				_list.addList(i + 1, lang,user,rec);
			}
		}
	}
	//-------------------------------------------------------------------------------------------------
	@Override
	public void net_onClose ()
	{
		super.net_onClose();
	}
	//-------------------------------------------------------------------------------------------------
	public void leaveForcibly()
	{
		// Runs 200 ms later and, unlike leave(), sends no enterRoom(0).
		COroBaduk.__gHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				CNetwork.getInstance().stopUpdateSlotUsers();
				CNetwork.getInstance().chatOn(1,false);
				finish();
			}
		}, 200);
	}
	//-------------------------------------------------------------------------------------------------
	@Override
	public void net_onCloseForcibly ()
	{
		super.net_onCloseForcibly();
	}
	//-------------------------------------------------------------------------------------------------
	//======================================================================================================================================================
}

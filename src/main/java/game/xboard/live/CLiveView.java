/*
 * Shows the list of live games held in CLivesMgr and opens a CLiveBoard for the entry the user
 * picks. onResume registers this activity as top and starts live-list updates on CNetwork, or
 * finishes when there is no connection. onPause, finishing in onDestroy, and entering a game each
 * stop those updates. net_handleData fills or clears CLivesMgr from incoming packets, and
 * net_handleUI rebuilds the list and the title count from CLivesMgr. _selectLock stops a second
 * board from being started before the activity is resumed again.
 */
package game.xboard.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.common.CLivesMgr;
import game.xboard.control.CTitleBar;
import game.xboard.network.CNetwork;
import game.xboard.network.Protocol;

public class CLiveView extends CBaseActivity {
	
	// ui
	public CTitleBar	_titleBar		=	null;
	public CLiveList 	_list	 		= 	null;
	
	/**
	 * Set when a board is launched, so repeated clicks before this activity pauses cannot start a
	 * second CLiveBoard; onResume clears it.
	 */
	boolean				_selectLock		=	false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cliveview);

		_titleBar				=	(CTitleBar)	findViewById(R.id.ctitlebar);
		// The back button is labelled with the title of the activity that was on top before this
		// one registers itself in onResume.
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		_list				= 	(CLiveList)	findViewById(R.id.clivelist);
		_list.setListBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the item button and a child click read the selection through getSelectItem
				// rather than using the clicked positions.
				onSelectedItem(_list.getSelectItem());
			}
		});
		_list.setChildClickListListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				onSelectedItem(_list.getSelectItem());
				// Returning false reports the click as not consumed.
				return false;
			}
		});
		_list.setOneClikMode(true);
		
		updateTitle();
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Updates are stopped here only on a real finish, not when the activity is destroyed for
		// recreation; onPause has normally stopped them already.
		if (isFinishing()) {
			CNetwork.getInstance().stopUpdateLives();
		}
	}
	
	@Override
    protected void onPause() {
		super.onPause();
		// The list refreshes only while this activity is in the foreground.
		CNetwork.getInstance().stopUpdateLives();
	}

	@Override
    protected void onResume() {
		super.onResume();
		
		COroBaduk.__setTopActivity(this, true);

		// The list cannot be filled without a connection, so the activity closes instead of
		// showing an empty list.
		if (CNetwork.getInstance().isConnected())  {
			CNetwork.getInstance().startUpdateLives();
		} else {
			finish();
		}

		// Coming back from a board, or the first show, allows selection again.
		_selectLock	= false;
	}
	
	void updateTitle() {
		// Called once at creation, possibly before any data has arrived, and again after each
		// rebuild, so the count reflects CLivesMgr at that moment. With 12 games the subtitle
		// reads "[ <total label>: 12 ]".
		int		count	=	CLivesMgr.getInstance().count();
		String	sTitle	=	CUtils.localString(R.string.H_LIVE, "생중계실");
		String	sSubTitle	=	"[ " + CUtils.localString(R.string.L_TOTAL, CUtils.localString(R.string.L_TOTAL, "전체")) + ": " + count + " ]";
		
		if (_titleBar != null) {
			_titleBar.setTitle(sTitle, sSubTitle);
		}
	}
	
    public void onSelectedItem(Object itm) {
    	enterLive(itm);
    }

    public void enterLive(Object itm) {
		// itm must be a CLiveList.ListItem, or the cast throws.
		CLiveList.ListItem tmpItm = (CLiveList.ListItem) itm;
		int slot = tmpItm.getKey();

		boolean canAcess;
		// Slot 0 is checked against access level 9 and every other slot against 7.
		if (slot == 0) {
			canAcess = CMyInfo.canAccess(9);
		} else {
			canAcess = CMyInfo.canAccess(7);
		}

		// When access is refused or the lock is set, the click does nothing and shows no message.
		if (canAcess && _selectLock == false) {
			_selectLock	= true;
			Intent	in	=	new Intent(this, CLiveBoard.class);
			in.putExtra("slot", slot);
			in.putExtra("bname"	,	tmpItm._BName);
			in.putExtra("wname"	,	tmpItm._WName);
			startActivity(in);
			
			// Updates stop once a board is started, because this list is no longer visible.
			CNetwork.getInstance().stopUpdateLives();
		}
    }
    
	@Override
    public void net_onOpen(int err) {
    	super.net_onOpen(err);
    }
    
    @Override
    public void net_handleData(byte[] buff) {
		Protocol.THeadPkt 		h;
		Protocol.TMODLPacket 	lp;
		Protocol.TMODLRec 		lr;

		int pos = 0;
	
		h = new Protocol.THeadPkt();
		// Only the header is read from the whole buffer here, to pick the handler by PktKind.
		h.unpack(buff);
		
		switch	(h.PktKind) {
		    case	0x8CE1	:	// CLivesMgr
												lp	=	new Protocol.TMODLPacket();
												lp.unpack(buff);
												
												pos = 0;
												// One scratch buffer is reused, so each TMODLRec
												// unpacks from a fixed 110-byte copy.
												byte[]	t_buf		=	new byte[110];
												
												// 6바이트 헤더 다음부터 110바이트 레코드가 이어짐
												pos	+=	6;
												
												// lp.nLive gives the record count, and a buffer too
												// short for the next full record ends the loop. For
												// example, with buff.length 336 and nLive 5, records
												// start at 6, 116 and 226; then 336 + 110 > 336
												// breaks, so 3 records are added.
												for(int	i=0;	i<lp.nLive;	i++)	{
													if (pos + 110 > buff.length) {
														break;
													}
													System.arraycopy(buff, pos, t_buf, 0, 110);

													lr	=	new Protocol.TMODLRec();
													lr.unpack(t_buf);

													// Records are appended and nothing is cleared here;
													// emptying CLivesMgr happens only on packet kind
													// 0x8CD7.
													CLivesMgr.getInstance().add(lr);
													
													pos	+=	110;
												}
												break;
												
			case	0x8CD7	:	// CLivesMgr	
												CLivesMgr.getInstance().clear();
												break;
		}
    }
    
    @Override
    public void net_handleUI(int kind) {
    	switch (kind) {
			case	36055		:	{	// CLivesMgr
														// This loading indicator is hidden at the end of
														// case 36060.
														COroBaduk.__start_nipp(this, CUtils.localString(R.string.MSG_LIVELODING, "중계정보 로딩 중.."));
														break;
													}
			case	36060		:	{
														// The list is rebuilt from scratch from CLivesMgr
														// each time.
														_list.removeAll();
														
														CLivesMgr	lm	=	CLivesMgr.getInstance();
														Protocol.TDBMOUIPkt	mydbi	= CMyInfo.getDbInfo();
														Protocol.TMODLRec	rec;
														
														for(int	i=0;	i<lm.count();	i++)	{
															rec			=	lm.get2(i);
	
															// Masking turns the signed bytes into levels from 0
															// to 255.
															int blvl = rec.BGlvl & 0xFF;
															int wlvl = rec.WGlvl & 0xFF;
															String lvl = CUtils.getIndexLvl(blvl);
															String bname;
															String wname;
															// The user sees nicknames when their language equals
															// the record's SLang, and real names otherwise.
															bname		=	((mydbi.Lang == rec.SLang) ? rec.BNick : rec.BName);
															wname		=	((mydbi.Lang == rec.SLang) ? rec.WNick : rec.WName);
															// An empty game info gets an edition-dependent
															// default text that is stored back into the record.
															// In that case names are chosen per player, by BLang
															// and WLang, instead of by SLang.
															if (rec.GInfo == "" || rec.GInfo.length() == 0) {
																if (CMyInfo._edition == 1) {
																	rec.GInfo = "现场直播";
																} else {
																	rec.GInfo = "Live Broadcast";
																}
																bname		=	((mydbi.Lang == rec.BLang) ? rec.BNick : rec.BName);
																wname		=	((mydbi.Lang == rec.WLang) ? rec.WNick : rec.WName);
															}
															boolean ended = rec.Ended == 1;
															// The language fields are passed minus one, turning
															// 1-based values into 0-based ones; only Ended == 1
															// counts as finished.
															_list.addList(rec.SlotN, lvl, rec.nUser, rec.BLang-1, rec.WLang-1, bname, wname, blvl, wlvl, rec.GInfo, ended);
														}
														updateTitle();
	
														COroBaduk.__stop_nipp();
														break;
													}
		}
    }
    
    @Override
    public void net_onClose() {
    	super.net_onClose();
    	// A closed connection also closes this list.
    	finish();
    }
    
	@Override
    public void net_onCloseForcibly() {
    	super.net_onCloseForcibly();
    }
}

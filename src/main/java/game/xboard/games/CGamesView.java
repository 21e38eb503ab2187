/*
 * Activity that lists the game rooms and opens a watch screen for the one chosen. While resumed it
 * asks CNetwork for game updates. net_handleData fills CGamesMgr from incoming packets, and
 * net_handleUI either shows a loading indicator or rebuilds the CGamesList from CGamesMgr,
 * choosing names by edition and server. Tapping a row calls watchGame, which copies the game's
 * record and displayed names into an Intent for CWatchBoard; _selectLock blocks further launches
 * until the next onResume. The title bar's right button switches between jumping to the user's
 * rank group and returning to the top.
 */
package game.xboard.games;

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
import game.xboard.common.CGamesMgr;
import game.xboard.common.CMessageBox;
import game.xboard.control.CTitleBar;
import game.xboard.network.CNetwork;
import game.xboard.network.Protocol;

public class CGamesView extends CBaseActivity {

	public final int MODE_NONE = 0;
	public final int MODE_AUTO_DAEKUK = 1;
	public final int MODE_CLICK_LV = 2;
	/**
	 * Fixed at MODE_CLICK_LV, so onCreate installs the rank toggle button rather than the
	 * auto-game button.
	 */
	public int _mode_title = MODE_CLICK_LV;

	CTitleBar _titleBar = null;

	CGamesList _list = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cgamesview);

		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);

		// The left button shows the top activity's title text and closes this screen.
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0,
				new View.OnClickListener() {

					public void onClick(View v) {
						finish();
					}
				});

		if (_mode_title == MODE_AUTO_DAEKUK) {
			_titleBar.setRightButton(
					CUtils.localString(R.string.BTN_AUTO_DAEGUK, "자동대국"), 0,
					new View.OnClickListener() {

						public void onClick(View v) {
							onAuto();
						}
					});
		}

		if (_mode_title == MODE_CLICK_LV) {
			_titleBar.setRightButton(
					CUtils.localString(R.string.L_EQUAL, "동급"), 0,
					new View.OnClickListener() {
						public void onClick(View v) {
							switchLv();
						}
					});
		}
		_list = (CGamesList) findViewById(R.id.cgameslist);
		_list.setListBtnListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Both the row button and a row tap find the game through the list's current
				// selection key.
				onSelectedItem(_list.getSelectItemKey());
			}
		});

		_list.setChildClickListListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				onSelectedItem(_list.getSelectItemKey());
				return false;
			}
		});

		// With one-click mode on, a single tap opens the watch screen and the row button stays
		// hidden.
		_list.setOneClikMode(true);
		
		updateTitle();
	}

	public final int LIST_POS_ALL = 0;
	public final int MODE_POS_EQUAL = 1;
	public final int MODE_POS_ABOVE = 2;

	/**
	 * 0 means the list shows from the top, so the next toggle jumps to the user's rank. 1 means it
	 * has already jumped there.
	 */
	int _arrangeSt = 0;

	boolean _selectLock = false;

	
	public void switchLv() {
		switch (_arrangeSt) {
		case 0:
			onEvLevel();
			break;
		case 1:
			onTotalLevel();
			break;
		}
	}

	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		COroBaduk.__setTopActivity(this, true);


		// Updates start only while connected; without a connection the screen closes. onPause
		// stops them, so updates run between resume and pause.
		if (CNetwork.getInstance().isConnected()) {
			CNetwork.getInstance().startUpdateGames();
		} else {
			finish();
		}

		// Unlocks watchGame when the screen comes back, for example after returning from
		// CWatchBoard.
		_selectLock = false;
	}

	@Override
	protected void onPause() {
		
		super.onPause();

		CNetwork.getInstance().stopUpdateGames();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	void updateTitle() {
		// The subtitle shows the total count from CGamesMgr. For example, 14 games gives "[ <total
		// label>: 14 ]".
		int count = CGamesMgr.getInstance().count();

		String sTitle = CUtils.localString(R.string.H_GAMES, "대국실");
		String sSubTitle = "[ "
				+ CUtils.localString(R.string.L_TOTAL, "전체") + ": " + count + " ]";
		_titleBar.setTitle(sTitle, sSubTitle);
		setTitleText(sTitle);
	}

	public void onSelectedItem(int key) {
		watchGame(key);
	}

	
	public void onTotalLevel() {
		Button rb = _titleBar.getRightBtn();
		if (rb != null) {
			rb.setText(CUtils.localString(R.string.L_EQUAL, "맞수"));
			_list.setMovePos(LIST_POS_ALL);
			_arrangeSt = 0;
		}
	}

	
	public void onEvLevel() {
		Button rb = _titleBar.getRightBtn();
		if (rb != null) {
			rb.setText(CUtils.localString(R.string.L_TOTAL, "전체"));
			// The user's level is masked to an unsigned byte and turned into a group name. Only a
			// positive group index moves the list, so index 0 (ME) and a failed lookup leave it
			// where it is.
			String lvl = CUtils.getIndexLvl(CMyInfo._Glvl & 0xff);
			int idx = _list.getIndexByLvl(lvl);
			if (idx > 0) {
				_list.setMovePos(idx);
			}
			_arrangeSt = 1;
		}
	}

	
	//자동대국
	void onAuto() {
		// The request is sent only when the message box reports button 1.
		if (CMyInfo.canAccess(4)) {
			String msg = CUtils.localString(R.string.MSG_AUTO_INVI, "자동대국신청");
			CMessageBox mb = new CMessageBox(8, 0, msg) {
				@Override
				public void onSelect(int button) {
					if (button == 1) {
						CNetwork.getInstance().sendAuto();
					}
				}
			};
			mb.show();
		}
	}

	//관전
	public void watchGame(int sel) {

		
		// The lock allows one CWatchBoard launch per resume, even if several taps arrive quickly.
		if (CMyInfo.canAccess(1) && !_selectLock) {
			_selectLock = true;

			Protocol.TMODSRec rc = CGamesMgr.getInstance().lookup(sel);

			Intent in = new Intent(this, CWatchBoard.class);

			in.putExtra("SlotN", (int) rc.SlotN);
			in.putExtra("GameN", (int) rc.GameN);
			in.putExtra("nUser", (int) rc.nUser);
			in.putExtra("MoveS", (int) rc.MoveS);
			in.putExtra("Handi", (int) rc.Handi);
			in.putExtra("BLang", (int) rc.BLang);
			in.putExtra("WLang", (int) rc.WLang);
			// Levels are masked with 0xff so they pass as unsigned 0–255 values; the other fields
			// are cast to int.
			in.putExtra("BGlvl", rc.BGlvl & 0xff);
			in.putExtra("WGlvl", rc.WGlvl & 0xff);
			in.putExtra("BName", rc.BName);
			in.putExtra("WName", rc.WName);
			in.putExtra("BNick", rc.BNick);
			in.putExtra("WNick", rc.WNick);

			 
			// The display names come from the selected list item, so they carry the "[black] " and
			// "[white] " prefixes built in net_handleUI.
			CGamesList.ListItem itm = (CGamesList.ListItem) _list
					.getSelectItem();

			in.putExtra("BViewName", itm._bname);
			in.putExtra("WViewName", itm._wname);
			
			startActivity(in);
		}
	}

	@Override
	public void net_onOpen(int err) {
	}

	//Receive//대국실
	@Override
	public void net_handleData(byte[] buff) {
		Protocol.THeadPkt h = new Protocol.THeadPkt();
		h.unpack(buff);

		// One packet kind clears CGamesMgr, another carries game records, and all other kinds are
		// ignored.
		switch (h.PktKind) {
		case '\u8caf':
			CGamesMgr.getInstance().clear();
			break;
		case '\u8cb9': {
			Protocol.TMODSPacket mp = new Protocol.TMODSPacket();
			mp.unpack(buff);

			// 6바이트 헤더 뒤에 54바이트 레코드가 이어진다
			int pos = 0;
			byte[] t_buf = new byte[54];
			pos += 6;
			// Stops after nSlot records, or when fewer than 54 bytes remain. For example, a
			// 120-byte buffer with nSlot 3 yields 2 records: the positions run 6, 60, 114, and the
			// next record would end at 168.
			for (int i = 0; i < mp.nSlot && pos + 54 <= buff.length; i++) {
				System.arraycopy(buff, pos, t_buf, 0, 54);
				Protocol.TMODSRec gr = new Protocol.TMODSRec();
				gr.unpack(t_buf);

				CGamesMgr.getInstance().add(gr);

				pos += 54;
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void net_handleUI(int kind) {
		switch (kind) {
		case 36015:
			COroBaduk.__start_nipp(this, CUtils.localString(R.string.MSG_DAEGUKLODING, "대국정보 로딩 중.."));
			break;
		case 36020: {
			// The scroll position is saved before removeAll and restored after the rebuild, so a
			// refresh does not jump the list.
			final int curscrsiz = _list.getCurScrollSiz();
			_list.removeAll();

			CGamesMgr gm = CGamesMgr.getInstance();
			Protocol.TDBMOUIPkt mydbi = CMyInfo.getDbInfo();
			
			int flag = CMyInfo.getConnSrvFlag();

			String bstone = "[" + CUtils.localString(R.string.MSG_BLACK, "흑") + "] ";
			String wstone = "[" + CUtils.localString(R.string.MSG_WHITE, "백") + "] ";

			for (int i = 0; i < gm.count(); ++i) {
				Protocol.TMODSRec rc = gm.get2(i);
				int blvl = rc.BGlvl & 0xff;
				int wlvl = rc.WGlvl & 0xff;
				
				// Each game is grouped by the black player's level.
				String lvl = CUtils.getIndexLvl(blvl);
				
				String bname = "", wname = "";
				
				// In edition 3, server flag 6 counts as 1, and each player shows their nickname
				// only if their language equals the flag. For example, flag 6 with BLang 1 shows
				// BNick.
				if (CMyInfo._edition == 3) {
					if (flag == 6)
						flag = 1;
					if (rc.BLang == flag)
						bname = rc.BNick;
					else
						bname = rc.BName;
					
					if (rc.WLang == flag)
						wname = rc.WNick;
					else
						wname = rc.WName;
				} else {
					// In other editions, if the user's own language equals the server flag,
					// account names are shown. Otherwise a player's nickname is shown when their
					// language matches the user's language or the server flag.
					if (mydbi.Lang == flag) {
						// 본인 계정 국가가 접속 서버와 같음
						bname = rc.BName;
						wname = rc.WName;
					} else {
						if (mydbi.Lang == rc.BLang) {
							//본인 계정 : 대국정보에 본인국가정보가 맞으면 본인 닉네임 출력
							bname = rc.BNick;
						} else if (flag == rc.BLang) {
							//대국 정보에 현재 접속 국가정보가 맞으면, 현재 접속정보의 닉네임 출력 (타국 계정의 닉네임 표시)
							bname = rc.BNick;
						} else {
							//그 외에는 계정 이름 출력
							bname = rc.BName;
						}
						
						if (mydbi.Lang == rc.WLang) {
							wname = rc.WNick;
						} else if (flag == rc.WLang) {
							wname = rc.WNick;
						} else
							wname = rc.WName;
					}
				}
				
				bname = bstone + bname;
				wname = wstone + wname;

				// SlotN serves as both the row key and the room number. Country codes are passed
				// lowered by one, and levels are passed as strings.
				_list.addList(rc.SlotN, lvl, rc.nUser,
						rc.BLang - 1, rc.WLang - 1,
						bname, wname, CUtils.glvl2str(blvl),
						CUtils.glvl2str(wlvl), rc.SlotN, rc.MoveS);
			}
			

			// After the rebuild, the title count is refreshed and the loading indicator is
			// stopped.
			updateTitle();
			COroBaduk.__stop_nipp();
			
			_list.setScrollPosToItemPos(curscrsiz);
		}
			break;
		}
	}

	@Override
	public void net_onClose() {
	}

	@Override
	public void net_onCloseForcibly() {
		super.net_onCloseForcibly();
	}

}

/*
 * Lists the game servers from CMyInfo._dbi2 and lets the user either pick one or move to it. When
 * the activity is started with intent extras it only picks: the key is stored in CMyInfo and the
 * server name goes back to the caller under "10001". Otherwise a selection closes the current
 * connection, opens the new server's address on port 7002, logs in from net_onOpen and finishes
 * once net_handleUI reports one of its two handled kinds. The choice lives in the static
 * CMyInfo._selServer and _selServer_loginMode and is also saved under LC_KEY_SMV_SAV, so a refused
 * move restores all three.
 */
package game.xboard.servers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CScheduler;
import game.xboard.base.CUtils;
import game.xboard.common.CMessageBox;
import game.xboard.control.CTitleBar;
import game.xboard.network.CNetwork;
import game.xboard.network.Protocol;
import game.xboard.setting.CSetting;

public class CServerSelector extends CBaseActivity {

	/**
	 * When true, each accepted selection is written to CMyInfo and saved locally before the mode
	 * check; when false, CMyInfo is updated only in pick-only mode.
	 */
	private boolean _ENABLE_LC_SAV_SERVERSEL = true;
	public static final String LC_KEY_SMV_SAV = "LC_KEY_SMV_SAV";

	public CServerSelector() {
	}

	private boolean _bServerSel = false;
	private CTitleBar _titleBar = null;
	private CServerSelectorList _list = null;

	private CServerSelectorList.ListItem _selItm = null;
	/**
	 * Latch that blocks a second selection until loadServers runs again. Once an item passes the
	 * nipp, edition and member-kind checks, only loadServers or a refused move clears it.
	 */
	private boolean _bSelectedList = false;
	/**
	 * Selection held before the latest pick, so connectNet can roll back a refused move.
	 */
	private int _prevSelServer = 0;
	private int _prevSelServerLogin = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cserverselector);

		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		_list = (CServerSelectorList) findViewById(R.id.cserverselectorlist);
		_list.setListClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				_list.onItemClick(arg0, arg1, arg2, arg3);
				// getSelectItem can return a disabled row, because the list stores that too;
				// onSelectedItem then rejects it by _bEnable.
				CServerSelectorList.ListItem itm = (CServerSelectorList.ListItem) _list.getSelectItem();
				_selItm = itm;
				if (_selItm != null) {
					onSelectedItem(_selItm);
				}
			}
		});

		// Extras present means the activity was opened only to pick a server
		if (getIntent().getExtras() == null) {
			_bServerSel = false;
		} else {
			_bServerSel = true;
		}

		String title = CUtils.localString(R.string.H_SERVERS, "서버이동");
		String subTitle = "";
		subTitle = CUtils.localString(R.string.MSG_TOUCH_THEN_GO, "원하는 곳에 터치하면 이동합니다.");

		if (_bServerSel) {
			title = CUtils.localString(R.string.TIT_SERVER_CHOICE, "서버선택");
			subTitle = "";
		}
		setTitle("", title, subTitle, "");

		loadServers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		COroBaduk.__setTopActivity(this, true);
	}

	public void setTitle(String leftBtn, String Title, String subTitle, String rightBtn) {
		_titleBar.setTitle(leftBtn, Title, subTitle, rightBtn);
	}

	public void setOnCheckBox(int key) {
		_list.setOnCheckBox(key);
	}

	public void addList(int nkey, int nContry, String left, boolean bChk, boolean bEnable) {
		if (_list != null) {
			_list.addList(nkey, nContry, left, bChk, bEnable);
		}
	}

	public void onSelectedItem(CServerSelectorList.ListItem itm) {
		if (itm._bEnable == false)
			return;
		// The latch is set only after the disabled, nipp, edition and member-kind checks.
		if (COroBaduk.__isnipp() == true || _bSelectedList == true) {
			return;
		}

		int key = itm._nKey;
		// Edition 2 gates every server on canAccess(6); editions other than 1, 2 and 3 gate only
		// key 0 by member kind, and kinds 0 and 1 get a message while the latch stays clear, so
		// they can pick again.
		if (CMyInfo._edition == 2) {
			if (CMyInfo.canAccess(6) == false)
				return;
		} else if (CMyInfo._edition == 3 || CMyInfo._edition == 1) {
			// no member-kind restriction for these editions
		} else {
			if (key == 0) {
				int k = CMyInfo.getMyKind();
				if (k <= 1) {
					String msg;
					if (k == 0) {
						msg = CUtils.localString(R.string.MSG_GUEST_LIMIT_USING, "게스트회원은 이 기능을 이용할 수 없습니다. 회원등록 후 이용하세요.");
					} else if (k == 1) {
						msg = CUtils.localString(R.string.MSG_NO_ACCESS, "이 기능은 유료회원에게만 제공됩니다. 정회원 가입 후 이용하시기 바랍니다.");
					}else {
						return;
					}
					CMessageBox mbox = new CMessageBox(4, 0, msg);
					mbox.show();
					return;
				}
			}
		}

		_bSelectedList = true;
		_prevSelServer = CMyInfo._selServer;
		_prevSelServerLogin = CMyInfo._selServer_loginMode;

		if (_ENABLE_LC_SAV_SERVERSEL) {
			CMyInfo._selServer = key;
			CMyInfo._selServer_loginMode = key;
			CSetting.saveLcSetting(LC_KEY_SMV_SAV, CMyInfo._selServer);
			// The caller gets only the server name under "10001"; the key reaches it through
			// CMyInfo.
			if (_bServerSel) {
				Intent intent = getIntent();
				intent.putExtra("10001", itm._leftTitle);

				setResult(RESULT_OK, intent);

				finish();
				return;
			}
		} else {
			if (_bServerSel) {
				CMyInfo._selServer = key;
				CMyInfo._selServer_loginMode = key;

				Intent intent = getIntent();
				intent.putExtra("10001", itm._leftTitle);

				setResult(RESULT_OK, intent);

				finish();
				return;
			}
		}

		// The __start_nipp begun here is stopped by loadServers, a refusal in connectNet,
		// net_onClose or a completed login.
		COroBaduk.__start_nipp(this, CUtils.localString(R.string.MSG_SERVERMOVE, "서버 이동을 하고 있습니다."));
		connectNet(key);
	}

	private void loadServers() {
		// Each key is the record's index in _dbi2.Info, so CMyInfo._selServer ends up holding that
		// index.
		Protocol.TDBNowIPkt _dbi = CMyInfo._dbi2;
		int k = CMyInfo.getMyKind();
		for (int i = 0; i < _dbi.nServ; i++) {
			Protocol.TDBIRec rec = _dbi.Info[i];
			int count = rec.NowU;
			String name = rec.Name;
			int f = rec.Flag;

			// Flags 90 and above are dropped; any other flag outside 1..3 except 6 becomes 99, so
			// flag 0 or 5 shows the code-99 icon, while edition 2 drops it at the next check.
			if (f >= 90) {
				continue;
			} else if (f <= 0 || f >= 4) {
				if (f == 6) {

				} else {
					f = 99;
				}
			}
			boolean bAdd = true;
			boolean bEnable = false;
			if (CMyInfo._edition == 2 && f >= 90) {
				bAdd = false;
				continue;
			}

			// Edition 0 caps by current users: guests need fewer than 2000, kind 1 fewer than
			// 2500, and other kinds with grade 9 or 10 also lose index 0, so a grade-9 member sees
			// the first server disabled even at 100 users.
			if (CMyInfo._edition == 0) {
				if (k == 0) {// 손님
					bEnable = (count < 2000) ? true : false;
				} else if (k == 1) {
					bEnable = (count < 2500) ? true : false;
				} else {
					if (CMyInfo.getGrade() == 9 || CMyInfo.getGrade() == 10) {
						bEnable = (i > 0 && count < 2500) ? true : false;
					} else {
						bEnable = true;
					}
				}
			} else if (CMyInfo._edition == 2) {
				if (k == 0) {// 손님
					bEnable = (count < 2500) ? true : false;
				} else {
					bEnable = true;
				}
			} else {
				bEnable = true;
			}

			if (name.indexOf("음성서버") != -1 || name.indexOf("Sound") != -1) {
				bAdd = false;
			}

			// Pick-only mode ignores the user-count limits and enables every listed server.
			if (_bServerSel) {
				bEnable = true;
			}

			if (bAdd) {
				addList(i, f, name, false, bEnable);
			}

		}

		// In pick-only mode the login-mode choice overwrites _selServer before it is checked.
		if (_bServerSel) {
			CMyInfo._selServer = CMyInfo._selServer_loginMode;
			setOnCheckBox(CMyInfo._selServer_loginMode);
		} else {
			setOnCheckBox(CMyInfo._selServer);
		}
		COroBaduk.__stop_nipp();

		_bSelectedList = false;
	}

	private void connectNet(int sel) {
		String msg;
		// Key 0 is refused for record grade 9 or 10: the previous selection is restored in memory
		// and in the saved setting, and the latch is cleared so another server can be chosen.
		if (sel == 0) {
			Protocol.TDBMOUIPkt db = CMyInfo._dbi;
			if (db.Grade >= 9 && db.Grade <= 10) {
				msg = CUtils.localString(R.string.MSG_MANNER1, "대국매너가 낮아 1서버에 입장할 수 없습니다.");
				CMessageBox mbox = new CMessageBox(4, 0, msg);
				mbox.show();
				CMyInfo._selServer = _prevSelServer;
				CMyInfo._selServer_loginMode = _prevSelServerLogin;
				if (_ENABLE_LC_SAV_SERVERSEL) {
					CSetting.saveLcSetting(LC_KEY_SMV_SAV, CMyInfo._selServer);
				}
				COroBaduk.__stop_nipp();
				_bSelectedList = false;
				return;
			}
		}
		CNetwork.getInstance().close();

		CMyInfo._selServer = sel;
		CMyInfo._curAddr = CMyInfo.getCurServerAddr(false);
		// Without a network only the message box appears; no open is attempted, so net_onOpen does
		// not fire for this move.
		if (CNetwork.canOpenNetwork() == false) {
			msg = CUtils.localString(R.string.MSG_INVALID_INTERNET, "인터넷에 연결되어 있지 않습니다.");
			CMessageBox mbox = new CMessageBox(4, 0, msg);
			mbox.show();
		} else {
			CNetwork.getInstance().open(CMyInfo._curAddr, 7002);
		}
	}

	@Override
	public void net_onOpen(int err) {
		// A guest session logs in as guest again on the new server; any other session uses the
		// member login.
		if (CMyInfo._loginS.is(CMyInfo.eLOGIN.LOGIN_GUEST)) {
			CNetwork.getInstance().loginGuest();
		} else {
			CNetwork.getInstance().loginMo();
		}
	}

	@Override
	public void net_handleData(byte[] buff) {
		super.net_handleData(buff);
		Protocol.THeadPkt h = new Protocol.THeadPkt();
		h.unpack(buff);
		char c = h.PktKind;

	}

	@Override
	public void net_handleUI(int kind) {
		// Either handled kind completes the move: periodic work restarts on the new connection,
		// chat array 1 is cleared and the activity closes.
		switch (kind) {
		case 22020:
		case 36005:
			CScheduler.getInstance().start();
			CNetwork.getInstance().startPing();
			CNetwork.getInstance().startUpdateUsers(false);
			CMyInfo.clearChatArray(1);
			COroBaduk.__stop_nipp();
			finish();
			break;
		}

	}

	@Override
	public void net_onClose() {
		// Stops the __start_nipp from onSelectedItem when the connection closes before login
		// completes.
		super.net_onClose();
		COroBaduk.__stop_nipp();
	}

	@Override
	public void net_onCloseForcibly() {
		super.net_onCloseForcibly();
	}

}

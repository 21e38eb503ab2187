/*
 * Keeps one shared client connection to the game server: it opens and closes the socket, builds
 * and sends fixed-layout request packets, and turns each received packet into state changes or
 * screens. Socket events arrive as messages on a main-looper Handler, so opening, sending and
 * closing all run on the UI thread. Outgoing requests go through send(), which treats a failed
 * asynchronous send as a dropped connection. Incoming packets reach onParse by kind; most update
 * CMyInfo or CUserMgr, show a message box, or are handed to the top activity. Game packets that
 * arrive before the board screen is open are queued in a byte buffer that the screen later drains
 * through getBuffer and completeGetBuffer.
 */
package game.xboard.network;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CScheduler;
import game.xboard.base.CUtils;
import game.xboard.billing.CIABMgr;
import game.xboard.common.CMessageBox;
import game.xboard.common.CUpdateMgr;
import game.xboard.common.CUserMgr;
import game.xboard.games.CDaegukBoard;
import game.xboard.games.CWatchBoard;
import game.xboard.live.CLiveBoard;
import game.xboard.lobby.CGameRule;
import game.xboard.lobby.CRoomMaker;
import game.xboard.login.CLogin;
import game.xboard.setting.CSetting;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class CNetwork extends CBaseNet {

	/**
	 * Lazily created by getInstance; the rest of the class, and other screens, reach the same
	 * connection through it.
	 */
	private static CNetwork _instance = null;

	public final static int TY_CHAT_WAITROOM 	= 0;
	public final static int TY_CHAT_GAME_WATCH 	= 1;
	public final static int TY_CHAT_NONE		= -1;

	
	String				_host;
	int					_port;
	CSocket				_cur_sock	= null;
	/**
	 * Filled when a 31010 packet arrives; rejectCG and the accept path in the 31010 box reuse its
	 * IDs, so before any 31010 they send the packet's default field values.
	 */
	private Protocol.TCallPacket 	_caller = new Protocol.TCallPacket(); 	// 상대방이 날 호출함을 저장해둠
	/**
	 * Holds the last 45000 request so the opened CGameRule screen can read it after onParse
	 * returns.
	 */
	public  Protocol.TGameHPacket	_gh		= new Protocol.TGameHPacket();	// 상대방이 날 호출함을 저장해둠
	
	/**
	 * Only chatOn writes these two; getCurChatType reports TY_CHAT_NONE while _chat_on is false.
	 */
	boolean				_chat_on	= false;
	int					_chat_ty;
	
	
	public static CNetwork getInstance()
	{
		if (_instance == null) _instance = new CNetwork();
		return _instance;
	}

	
	/**
	 * Pending-packet queue of 1 MiB. Data always starts at index 0, because _buf_pos is reset to 0
	 * at the end of every completeGetBuffer, and _buf_size counts the queued bytes.
	 */
	byte[]			_buffer		= new byte[1024 * 1024];
	int 			_buf_pos	= 0;
	int 			_buf_size	= 0;
	
	/**
	 * Set to 2 when a 45010 game start lists this user in one of its two pairs and to 6 when it
	 * does not; 1 is the starting value restored by initState. The 45015 and 45020 handling
	 * branches on it.
	 */
	int				_state		= 1;
	
	public void 	initState() { _state = 1; }
	
	// 핸들러
	Handler _sockHander = new Handler( Looper.getMainLooper() )
	{
		// Every socket event is posted here with a numeric code, so CSocket creation, sends and
		// close handling run on the main thread where activities and message boxes can be touched.
		// Codes 0 and 1 are passed to net_onOpen as they are, and code 2 passes arg1 to
		// net_handleUI.
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
			case 0: case 1: 		COroBaduk.__getTopActivity().net_onOpen(msg.what); 	break;
			case 2: 				COroBaduk.__getTopActivity().net_handleUI(msg.arg1);	break;
			case 3: 	CNetwork.this.onClose();								break;
			case 4: 																		// OPEN
				// A new CSocket is made for each open and replaces _cur_sock; it gets this same
				// handler to report back through.
				_cur_sock = new CSocket(CNetwork.this, _host, _port, _sockHander);
				_cur_sock.start();
				break;
			// A send request that arrives after the socket has closed is dropped.
			case 5: 				if (isConnected()) _cur_sock.onSend();				break;	// SND
			case 6: 																		// closed by scheduler
				CNetwork.this.onClose();
				break;
			default: break;
			}
		}
	};
	
	/**
	 * Returns true once the open request is queued, not when the connection is made; the outcome
	 * arrives later as code 0 or 1 through net_onOpen. Without network access it shows a message
	 * box and returns false, and host and port stay unchanged.
	 */
	public boolean open(String sHost, int nPort)
	{
		boolean result = false;
		if (!canOpenNetwork())
		{
			final String lstr = CUtils.localString(R.string.MSG_INVALID_INTERNET, "인터넷에 연결되어 있지 않습니다.");
			CMessageBox mbox = new CMessageBox(4, 0, lstr);
			mbox.show();
		}
		else
		{
			_host = sHost;
			_port = nPort;
			_sockHander.sendEmptyMessage(4);
			result = true;
		}
		return result;
	}

	public boolean isConnected() { return _cur_sock != null ? _cur_sock.isConnected() : false; }
	
	/**
	 * With no socket the packet is discarded silently. If sendAsync reports failure, the full
	 * onClose sequence runs, including the disconnect message box.
	 */
	public void send(byte[] buffer, int size)
	{
		if (_cur_sock != null && !_cur_sock.sendAsync(buffer, size))
		{
			onClose();
		}
	}
	
	/**
	 * Leaves _cur_sock null, so isConnected is false afterwards and every guarded send is skipped
	 * until open runs again. No message box is shown here, unlike onClose.
	 */
	public void close()
	{
		// 스케줄러를 중단시킴
		CScheduler.getInstance().stop();
		
		if (_cur_sock != null)
		{
			_cur_sock.close();
			_cur_sock = null;
		}
	}

	public void closeByScheduler()
	{
		// Posted to the handler instead of calling onClose directly, so the close sequence runs on
		// the main thread.
		_sockHander.sendEmptyMessage(6);
	}
	
	/**
	 * The disconnect box is skipped only when the top screen is CLogin and its login process is 2.
	 * Choosing the box's button later calls net_onCloseForcibly on whatever activity is on top at
	 * that time. The socket is closed before net_onClose, so that callback already sees
	 * isConnected as false.
	 */
	public void onClose()
	{
		// 스케줄러를 중단시킴
		CScheduler.getInstance().stop();
		
		COroBaduk.__stop_nipp();
		
		String 		s = CUtils.localString(R.string.MSG_CONNECTION_END, "");
		CBaseActivity 	ba = COroBaduk.__getTopActivity();
		if (ba.getClass() != CLogin.class || CLogin.getLoginProcess() != 2)
		{
			CMessageBox mb = new CMessageBox(4, 0, s) {
				@Override
				public void onSelect(int b) {
					super.onSelect(b);
	
					// 강제 종료
					COroBaduk.__getTopActivity().net_onCloseForcibly();
				}
			};
			mb.show();
		}
		
		close();
		
		COroBaduk.__getTopActivity().net_onClose();
	}
	
	/**
	 * Copies the cached account record from CMyInfo.getDbInfo into a 72-byte login packet of kind
	 * 36000.
	 */
	public void loginMo()
	{
		int i;
		Protocol.TDBMOUIPkt 	dbi = CMyInfo.getDbInfo();
		Protocol.TMOLoginPkt	ml 	= new Protocol.TMOLoginPkt(); 
		
		ml.PktKind	= 36000;
		ml.PktSize	= (char)72;
		ml.Grade	= dbi.Grade;
		ml.Glvl		= dbi.Level;
		ml.Name		= dbi.Name;
		ml.Nick		= dbi.Nick;
		for (i = 0; i < 6; i++) ml.GameR[i] = dbi.GameR[i];
		ml.NrPnt	= dbi.NrPnt;
		ml.WRPnt	= dbi.WRPnt;
		ml.NBPnt	= dbi.NBPnt;
		ml.NGPnt	= dbi.NGPnt;
		ml.ParaW	= dbi.ParaW;
		ml.Lang		= (byte)dbi.Lang;
		ml.DBID		= (byte)dbi.DBID;
		ml.UKind	= dbi.UKind;
		ml.OCoin	= dbi.OCoin;
		
		// 셋팅에 따라서 초대를 받을 것인지 말 것인가
		if (CSetting.isInvite())
		{
			// ParaB 0 accepts invitations and 5 refuses them, the same 0x05 that
			// enableInvite(false) sends. Example: a Japanese-language setting, kind 1 and no
			// pending GReq give 5 even with invites turned on.
			ml.ParaB 	= 0;
			
			// 일본 사용자 중 kind 0, 1 계정이 등업신청 상태가 아니면 초대 금지로 로그인
			if (CSetting.getLang() == CSetting.eLang.LANG_JP)
			{
				final int myKind = CMyInfo.getMyKind();
				if (myKind == 0 || myKind == 1)
				{
					if (CMyInfo.isGReq() != true) ml.ParaB = 5;
				}
			}
		}
		else
			ml.ParaB 	= 5;
		
		byte[] b = ml.setpack(ml.PktSize);
		send(b, ml.PktSize);
	}
	
	/**
	 * Builds a 120-byte guest login from fixed values and a random CDID between 0 and 999999; only
	 * the language flag comes from the cached DbInfo2 record.
	 */
	public void loginGuest()
	{
		Protocol.TDBNowIPkt  dbNow = CMyInfo.getDbInfo2();
		
		Protocol.TLogIPacket li = new Protocol.TLogIPacket();
		li.PktKind	= 20888;
		li.PktSize	= (char)120;
		li.Grade	= 8;
		li.CDID		= new Random().nextInt(1000000);
		li.OrOF		= 5;
		li.UKind	= 0;
			
		// Flags 1, 2 and 3 pick the guest name; any other flag leaves Name and Nick at whatever
		// TLogIPacket starts with.
		switch (dbNow.Info[0].Flag) {
		case 1: li.Name = "krguest"; li.Nick = "KRGUEST"; break;
		case 2: li.Name = "cnguest"; li.Nick = "CNGUEST"; break;
		case 3: li.Name = "jpguest"; li.Nick = "JPGUEST"; break;
		}
		
		li.Glvl		= 25;
		li.GameR[0]	= 0; li.GameR[1] = 0; li.GameR[2] = 0; li.GameR[3] = 0; li.GameR[4] = 0; li.GameR[5] = 0;
		li.NrPnt	= 0;
		li.RDate	= 0;
		li.Forum	= 0;
		li.UDate	= 0;
		li.CDate	= 0;
		li.CTime	= 0;
		li.UCoin	= 0;
		li.NBPnt	= 0;
		li.NGPnt	= 0;
		li.WRPnt	= 1000;
		li.UPnt		= 0;
		
		li.GReq		= 0;
		li.OCoin	= 0;
		li.Lang		= (byte)dbNow.Info[0].Flag;
		li.DBID		= 1;
		li.ParaA	= 0;
		// OrOF was set to 5 above; this later assignment means 0 is the value packed.
		li.OrOF		= 0;
		li.Avat 	= 81;
		li.BetG 	= 0;
		
		byte[] b = li.setpack(li.PktSize);	
		li.unpack(b);
		send(b, li.PktSize);
	}
	
	/**
	 * Sends kind 57800 with the user's name and device identifiers; regEvent sends the same layout
	 * with kind 57805.
	 */
	public void checkEvent()
	{
		Protocol.TDBCPonPkt dp = new Protocol.TDBCPonPkt();
		dp.PktKind 	= 57800;
		dp.PktSize 	= (char)80;
		dp.Code   	= 0;
		dp.Name 	= CMyInfo.getMyName();
		dp.DMNo 	= CUtils.getDeviceInfo();
		dp.DSNo 	= CUtils.getSerialNumber();
		
		byte[] b = dp.setpack(dp.PktSize);	
		dp.unpack(b);
		send(b, dp.PktSize);
	}
	
	// 이벤트 유저 등록
	public void regEvent()
	{
		// Differs from checkEvent only in the kind; the 57805 reply is handled in onParse, which
		// clears _isevent and shows a confirmation box.
		Protocol.TDBCPonPkt dp = new Protocol.TDBCPonPkt();
		dp.PktKind 	= 57805;
		dp.PktSize 	= (char)80;
		dp.Code   	= 0;
		dp.Name 	= CMyInfo.getMyName();
		dp.DMNo 	= CUtils.getDeviceInfo();
		dp.DSNo 	= CUtils.getSerialNumber();
		
		byte[] b = dp.setpack(dp.PktSize);	
		dp.unpack(b);
		send(b, dp.PktSize);
	}
	
	/**
	 * An 8-byte header with IUID 0; the 35060 reply resets the scheduler's ping timer in onParse.
	 */
	public void ping()
	{
		Protocol.THeadPacket h = new Protocol.THeadPacket();
		h.PktKind = 35060;
		h.PktSize = 8;
		h.IUID = 0;
		h.ChkS = 0;
		h.ChkC = 0;
		byte[] b = h.setpack(h.PktSize);
		send(b, h.PktSize);
		
		CSetting.log(CSetting.eLog.LOG_D, "CNetwork", "______ping");
	}
	
	public void loadUsers()
	{
		// _nipp_u is true between the 36035 and 36040 packets, so no new user-list request is sent
		// while a list is still arriving.
		if (!_nipp_u)
		{
			Protocol.THeadPacket h = new Protocol.THeadPacket();
			h.PktKind = 36030;
			h.PktSize = 8;
			h.IUID = (short)CMyInfo._IUID;
			h.ChkS = 0;
			h.ChkC = 0;
			byte[] b = h.setpack(h.PktSize);
			send(b, h.PktSize);
		}
	}
	
	public void loadGames()
	{
		Protocol.THeadPacket h = new Protocol.THeadPacket();
		h.PktKind = 36010;
		h.PktSize = 8;
		h.IUID = (short)CMyInfo._IUID;
		h.ChkS = 0;
		h.ChkC = 0;
		byte[] b = h.setpack(h.PktSize);
		send(b, h.PktSize);
	}
	
	public void loadLives()
	{
		Protocol.THeadPacket h = new Protocol.THeadPacket();
		h.PktKind = 36050;
		h.PktSize = 8;
		h.IUID = (short)CMyInfo._IUID;
		h.ChkS = 0;
		h.ChkC = 0;
		byte[] b = h.setpack(h.PktSize);
		send(b, h.PktSize);
	}
	
	// 관리자에게 메세지 보내기
	public boolean callOperator(String msg)
	{
		// Returns false and sends nothing for a null or empty message or when CUserMgr finds no
		// operator. The text size is counted as two bytes per char, so "hi" gives msgSiz 4 and
		// PktSize 12 + 4 = 16.
		boolean result = false;
		
		if (msg != null && msg.length() >= 1)
		{
			Protocol.TMODURec oper = CUserMgr.getInstance().lookupOperator();
			if (oper != null)
			{
				final int msgSiz = msg.length() * 2;
				Protocol.TMemoPacket mp = new Protocol.TMemoPacket();
				mp.PktKind 	= 23010;
				mp.PktSize 	= (char)(12 + msgSiz);
				mp.SUID 	= CMyInfo._IUID;
				mp.IUID 	= oper.IUID;
				mp.CUID 	= (char)oper.CUID;
				mp.Content 	= msg;
				byte[] b = mp.setpack(mp.PktSize, msgSiz);
				send(b, mp.PktSize);
				
				result = true;
			}
		}
		
		return result;
	}
	
	public void makeSlot()
	{
		Protocol.TMakeSPacket h = new Protocol.TMakeSPacket();
		h.PktKind = 24010;
		h.PktSize = 64;
		h.Maker = CMyInfo._IUID;
		h.HMode = 0;
		h.EInfo = 17;
		
		h.GameS = 0;
		h.BetGP = 0;
		h.ItemA = 0;
		h.ItemB = 0;
		h.ParaA = 0;
		h.ParaB = 0;
		h.ParaC = 0;

		byte[] b = h.setpack(h.PktSize);
		send(b, h.PktSize);
	}

	// 초대금지 처리 ( true 초대 허락, false 초대 금지 )
	public void enableInvite(boolean enable)
	{
		// BPara 0x05 refuses invitations and 0 allows them, matching the ParaB values used at
		// login.
		Protocol.TParaPacket pp = new Protocol.TParaPacket();
		pp.PktKind 	= 26010;
		pp.PktSize 	= (char)12;
		pp.IUID 	= CMyInfo._IUID;
		pp.WPara 	= (char)0;
		pp.BPara 	= (char)(enable == false ? 0x05 : 0);
		byte[] b = pp.setpack(pp.PktSize);
		CNetwork.getInstance().send(b, pp.PktSize);
	}

	public void loadSlotUsers()
	{
		Protocol.THeadPacket h = new Protocol.THeadPacket();
		h.PktKind = 36105;
		h.PktSize = 8;
		h.IUID = (short)CMyInfo._IUID;
		h.ChkS = 0;
		h.ChkC = 0;
		byte[] b = h.setpack(h.PktSize);
		send(b, h.PktSize);
	}
	
	/**
	 * The slot number is cast to char, so only its low 16 bits are sent.
	 */
	public void enterRoom(int slotn)
	{
		if (isConnected())
		{
			Protocol.TMovePacket mp = new Protocol.TMovePacket();
			mp.PktKind = 24030;
			mp.PktSize = 18;
			mp.IUID = (short)CMyInfo._IUID;
			mp.Slot = (char)slotn;
			byte[] b = mp.setpack(mp.PktSize);
			send(b, mp.PktSize);
		}
	}
	
	public void leaveRoom()
	{
		// _groom below 0 means no room is recorded; setting it to -1 after sending stops a second
		// call from sending again.
		if (isConnected() && CMyInfo._groom >= 0)
		{
			Protocol.TStopPacket sp = new Protocol.TStopPacket();
			sp.PktKind 	= 40005;
			sp.PktSize 	= 14;
			sp.Game 	= (char)CMyInfo._groom;
			sp.Para 	= CMyInfo._IUID;
			sp.Code 	= 1;
			byte[] b 	= sp.setpack(sp.PktSize);
			send(b, sp.PktSize);
			
			CMyInfo._groom = -1;
		}
	}

	public void leaveCast()
	{
		if (isConnected())
		{
			Protocol.THeadPacket h = new Protocol.THeadPacket();
			h.PktKind = 62055;
			h.PktSize = 8;
			h.IUID = (short)CMyInfo._IUID;
			h.ChkS = 0;
			h.ChkC = 0;
			byte[] b = h.setpack(h.PktSize);
			send(b, h.PktSize);
		}
	}

	// 대국초대 거절 패킷
	public void rejectCG()
	{
		// Answers the invitation stored in _caller, with the caller's TUID placed in IUID and its
		// CUID and CCID as the target.
		if (isConnected())
		{
			Protocol.TSMsgPacket sp = new Protocol.TSMsgPacket();
			sp.PktKind = 31140;
			sp.PktSize = 12;
			sp.IUID = _caller.TUID;
			sp.TUID = _caller.CUID;
			sp.TCID = _caller.CCID;
			sp.ChkS = 0;
			byte[] b = sp.setpack(sp.PktSize);
			send(b, sp.PktSize);
		}
	}
	
	/**
	 * The requested user number goes in the IUID field; both parameters are zero.
	 */
	public void getGlvl(char gno)
	{
		if (isConnected())
		{
			Protocol.TParaPacket pp = new Protocol.TParaPacket();
			pp.PktKind 	= 36075;
			pp.PktSize 	= (char)12;
			pp.IUID 	= gno;
			pp.WPara 	= (char)0;
			pp.BPara 	= (char)0;
			byte[] b 	= pp.setpack(pp.PktSize);
			send(b, pp.PktSize);
		}
	}
	
	public void chatOn(int ty, boolean on)
	{
		if (isConnected())
		{
			// The type and flag are stored only when connected, so getCurChatType keeps its old
			// value if this is called while offline.
			_chat_ty = ty;
			_chat_on = on;
			
			Protocol.THeadPacket hp = new Protocol.THeadPacket();
			hp.PktKind 	= 36080;
			hp.PktSize 	= 8;
			hp.IUID 	= (short)CMyInfo._IUID;
			hp.ChkS 	= (byte)(on == true ? 1 : 0);
			hp.ChkC 	= 0;
			byte[] b 	= hp.setpack(hp.PktSize);
			send(b, hp.PktSize);
		}
	}
	
	/**
	 * Kind 36085 goes to the waiting room and 36095 to every other chat type. Size is the byte
	 * length in CUtils' encoder, so a 5-byte message gives PktSize 35; if the encoding is
	 * unsupported, len stays 0 and the header claims an empty text.
	 */
	public void sendChat(String msg)
	{
		if (isConnected())
		{
			Protocol.TDBMOUIPkt 	mydbi 	= CMyInfo.getDbInfo();
			Protocol.TMOWCPacket	chat	= new Protocol.TMOWCPacket();
			
			if (_chat_ty ==TY_CHAT_WAITROOM)
				chat.PktKind = 36085;
			else
				chat.PktKind = 36095;
			
			int len = 0;
			try {
				String e = CUtils.getEncoder();
				len = msg.getBytes(e).length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			chat.PktSize 	= (char)(30 + len);
			chat.IUID 		= CMyInfo._IUID;
			chat.Name 		= mydbi.Name;
			chat.Nick 		= mydbi.Nick;
			chat.Glvl 		= CMyInfo._Glvl;
			chat.Lang 		= (byte)mydbi.Lang;
			chat.Size 		= (char)len;
			chat.Text 		= msg;
	
			byte[] b = chat.setpack(chat.PktSize);
			send(b, chat.PktSize);
		}
	}
	
	public void sendPayOk()
	{
		Protocol.TIPayPacket pay = new Protocol.TIPayPacket();
		pay.PktKind = 60100;
		pay.PktSize = 18;
		pay.Name 	= CMyInfo.getMyName();
		pay.Kind 	= 11;
		pay.Mode 	= 14;
		byte[] b = pay.setpack(pay.PktSize);
		send(b, pay.PktSize);
	}

	public void sendAuto()
	{
		Protocol.TOWPaPacket op = new Protocol.TOWPaPacket();
		op.PktKind 	= 54000;
		op.PktSize 	= 10;
		op.IUID 	= CMyInfo._IUID;
		// Only the low 8 bits of CUID are sent, for example a CUID of 0x1234 becomes 0x34.
		op.Para 	= (char)(CMyInfo._CUID & 0xff);
		op.ICnt 	= 0;
		op.ChkS 	= (byte)0;
		
		byte[] b = op.setpack(op.PktSize);
		send(b, op.PktSize);
	}
	
	// 신청 패킷 취소
	public void cancelGR()
	{
		// After cancelling, the client enters room 0 straight away; the 32040 and 32050 handlers
		// in onParse do the same for cancels and refusals from other users.
		Protocol.THeadPacket h = new Protocol.THeadPacket();
		h.PktKind = 32040;
		h.PktSize = 8;
		h.IUID = (short)CMyInfo._IUID;
		byte[] b = h.setpack(h.PktSize);
		send(b, h.PktSize);
		
		// 0번방 입장
		enterRoom(0);
	}
	
	
	//
	// ETC
	//
	
	// 입장 하기 전에 대국이나 라이브 activity가 있다면 닫음
	// 대국이나 라이브 보기를 종료함
	public boolean closePrevActivity()
	{
		// Closes a watch, live, rule or room-maker screen and makes the parent that was read
		// before closing the top activity again. It returns true only in those four cases, and
		// callers then fetch the top activity again before using it.
		boolean res = true;
		final CBaseActivity ba = COroBaduk.__getTopActivity();
		final CBaseActivity pc = COroBaduk.__getParentAct();
		
		if (ba.getClass() == CWatchBoard.class) {
			((CWatchBoard)ba).leaveForcibly();
			COroBaduk.__setTopActivity(pc, true);
		} else if (ba.getClass() == CLiveBoard.class) {
			((CLiveBoard)ba).leaveForcibly();
			COroBaduk.__setTopActivity(pc, true);
		} else if (ba.getClass() == CGameRule.class) {
			ba.finish(); 
			COroBaduk.__setTopActivity(pc, true);
		}
		else if (ba.getClass() == CRoomMaker.class) {
				((CRoomMaker)ba).leaveForcibly();
				COroBaduk.__setTopActivity(pc, true);
			}			
		
		else res = false;
		
		return res;
	}
	
	// 대국이나 관전의 말들 삭제
	public void resetStateForReplay()
	{
		// Closes the same four screens as closePrevActivity but does not restore the top activity
		// and returns nothing.
		final CBaseActivity ba = COroBaduk.__getTopActivity();
		
		if (ba.getClass() == CWatchBoard.class) {
			((CWatchBoard)ba).leaveForcibly();
		} else if (ba.getClass() == CLiveBoard.class) {
			((CLiveBoard)ba).leaveForcibly();
		}  else if (ba.getClass() == CGameRule.class) {
			ba.finish(); 
		}
		
		else if (ba.getClass() == CRoomMaker.class) {
				((CRoomMaker)ba).leaveForcibly();
			}

	}
	public void resetStateForReplay2()
	{
		// Restores the parent only after closing a watch or live screen; a CGameRule screen is
		// finished without that, and CRoomMaker is left open.
		final CBaseActivity ba_p = COroBaduk.__getParentAct();
		final CBaseActivity ba_c = COroBaduk.__getTopActivity();
		if (ba_c.getClass() == CWatchBoard.class) {
			((CWatchBoard)ba_c).leaveForcibly();
			COroBaduk.__setTopActivity(ba_p, true);
		} else if (ba_c.getClass() == CLiveBoard.class) {
			((CLiveBoard)ba_c).leaveForcibly();
			COroBaduk.__setTopActivity(ba_p, true);
		}  else if (ba_c.getClass() == CGameRule.class) {
			ba_c.finish(); 
		}
	}

	//
	// SCHEDULER
	//
	public void startPing() 
	{ 
		// Each start method sends one request immediately when connected and then starts the
		// matching periodic job in CScheduler; nothing happens when offline.
		if (isConnected()) 
		{
			ping();
			CScheduler.getInstance().start_p(); 
		}
	}
	
	public void startUpdateUsers(boolean just) 
	{
		if (isConnected())
		{ 
			// The immediate user-list load happens only when just is true or the login is a guest
			// login; otherwise the first load waits for the scheduler.
			if (just || CMyInfo._loginS.is(CMyInfo.eLOGIN.LOGIN_GUEST)) loadUsers();
			CScheduler.getInstance().start_u(); 
		} 
	}
	
	public void startUpdateGames() 
	{
		if (isConnected()) 
		{
			loadGames();
			CScheduler.getInstance().start_g(); 
		}
	}
	
	public void startUpdateLives() 
	{ 
		if (isConnected()) 
		{
			loadLives();
			CScheduler.getInstance().start_l(); 
		}
	}
	
	public void startUpdateSlotUsers() 
	{ 
		if (isConnected()) 
		{
			loadSlotUsers();
			CScheduler.getInstance().start_s(); 
		}
	}
	
	public void stopPing() { CScheduler.getInstance().stop_p(); }
	public void stopUpdateUsers() { CScheduler.getInstance().stop_u(); }
	public void stopUpdateGames() { CScheduler.getInstance().stop_g(); }
	public void stopUpdateLives() { CScheduler.getInstance().stop_l(); } 
	public void stopUpdateSlotUsers() { CScheduler.getInstance().stop_s(); }

	public void um_updateData(CUpdateMgr sender) 
	{
		
	}
	
	boolean _nipp_u = false;

	/**
	 * Dispatches on the packet kind. av is the top activity when the packet arrives and is fetched
	 * again after a screen may have been closed. Kinds that are not listed go to av.net_handleData
	 * unchanged.
	 */
	@Override
	void onParse(byte[] buff, int kind, int size) 
	{
		CSetting.log(CSetting.eLog.LOG_D, "CNetwork", "rcv kind = " + kind + ", size = " + size);
		
		int i;
		CBaseActivity av = COroBaduk.__getTopActivity();
		switch (kind)
		{
		case 10020:
		{
			CMyInfo.setDbInfo(buff);
			av.net_handleData(buff);
			break;
		}
		case 15320:
		{
			break;
		}
		case 16015:			// 슬롯 번호 수신
		{
			Protocol.THeadPacket hp = new Protocol.THeadPacket();
			hp.unpack(buff);
			CMyInfo._Slot = hp.IUID;
			break;
		}
		case 22020:			// 상세 사용자 정보 수신 (자신, 상세보기 타사용자)
		{
			// A guest's detail record goes to CMyInfo and any other goes to CUserMgr; in both
			// cases the screen gets the packet afterwards.
			if (CMyInfo._loginS.is(CMyInfo.eLOGIN.LOGIN_GUEST))
			{
				CMyInfo.setGuestInfo(buff);
			}
			else
			{
				CUserMgr.getInstance().change(buff);
			}
			av.net_handleData(buff);
			break;
		}
		case 22030:			// 슬롯 번호 수신
		{
			Protocol.TBindPacket bp = new Protocol.TBindPacket();
			bp.unpack(buff);
			CMyInfo._Slot = bp.Slot;
			break;
		}
		case 31010:			// 대국초대에 대하여 상대방이 메세지를 띄워줌
		{
			_caller.unpack(buff);
			// On edition 2 without a pending GReq, the invite is refused at once and further
			// invites are switched off, with no box shown.
			if (CMyInfo._edition == 2 && CMyInfo.isGReq() != true)
			{
				// 대국초대 신청상태가 아닐경우 초대거절을 바로 신청처리함
				rejectCG();
				enableInvite(false);
			}
			else
			{
				Protocol.TMODURec tar = CUserMgr.getInstance().lookup(_caller.CUID);
				if (tar != null)
				{
					String name = tar.Name;
					String msg 	= CUtils.localString(R.string.MSG_GAMECALL, "대국초대");
					String message = name + "[" + CUtils.glvl2str(tar.Glvl & 0xff) + "] " + msg;
					
					final CMessageBox mb = new CMessageBox(2, 0, message) {
						@Override
						public void onSelect(int b) {
							if (b == 1)
							{
								CNetwork.this.closePrevActivity();
								
								// Acceptance reuses the stored call packet, changes only its kind
								// to 31110 and resends it with its original size.
								_caller.PktKind = 31110;
								byte[] buff = _caller.setpack(_caller.PktSize);
								CNetwork.this.send(buff, _caller.PktSize);
								
								// 상대방이 이미 대국 신청중일 때 메세지를 띄운다.
								Protocol.TMODURec tar = CUserMgr.getInstance().lookup(_caller.CUID);
								if (tar != null)
								{
									String target = tar.Name;
									String lvl = CUtils.glvl2str(tar.Glvl & 0xff);
									String msg = target + "[" + lvl + "]" + CUtils.localString(R.string.MSG_DAEGUK_DOING_INV, "님이 대국신청 중입니다.");
									CMessageBox mbox = new CMessageBox(0, 0, msg);
									mbox.show();
								}
							}
							else
							{
								// 대국초대 거절 패킷
								CNetwork.this.rejectCG();
							}
						}
					}; mb.show();
				}
				else
				{
					// 상대방을 찾을 수 없으면 거절
					rejectCG();
				}
			}
			break;
		}
		case 31140:			// 대국초대를 거절당했을 때의 메세지를 띄워줌
		{
			Protocol.TSMsgPacket mp = new Protocol.TSMsgPacket();
			mp.unpack(buff);
			Protocol.TMODURec usr = CUserMgr.getInstance().lookup(mp.IUID);
			if (usr != null)
			{
				// The user's own refusal echoed back is ignored.
				if (usr.IUID == CMyInfo._IUID) break;
				String name = usr.Name;
				String msg = CUtils.localString(R.string.MSG_REJECTCG, "대국초대거절");
				String str = name + "(" + CUtils.glvl2str(usr.Glvl) + ") " + msg;
				CMessageBox mbox = new CMessageBox(0, 0, str);
				mbox.show();
			}
			break;
		}
		case 32010:			// 게임 슬롯 정보 수신
		{
			Protocol.TGSlotPacket sp = new Protocol.TGSlotPacket();
			sp.unpack(buff);
			CMyInfo._Slot = sp.Slot;
			break;
		}
		case 32020:
		{
			Protocol.THeadPacket hp = new Protocol.THeadPacket();
			hp.unpack(buff);
			Protocol.TMODURec usr = CUserMgr.getInstance().lookup(hp.IUID);
			
			// An unknown user ID opens nothing; a known one opens CGameRule in state 0 for that
			// user.
			if (usr != null)
			{
				// 기존의 닫을 뷰가 있다면 닫는다.
				if ( closePrevActivity() )
					av = COroBaduk.__getTopActivity();
				
				// 대국 신청자 입장
				Intent it = new Intent(av, CGameRule.class);
				it.putExtra("state", 0);
				it.putExtra("iuid", (int)hp.IUID);
				av.startActivity(it);
			}
			break;
		}
		case 32040:			// 다른 클라이언트의 대국신청 취소
		{
			Protocol.THeadPacket hp = new Protocol.THeadPacket();
			hp.unpack(buff);
			if (hp.IUID != CMyInfo._IUID)
			{
				String msg;
				Protocol.TMODURec usr = CUserMgr.getInstance().lookup(hp.IUID);
				if (usr != null)
				{
					String name = usr.Name;
					msg = name + CUtils.localString(R.string.MSG_DAEGUK_CANCEL, "님이 대국신청을 취소하였습니다.");
					CMessageBox mbox = new CMessageBox(0, 0, msg);
					mbox.show(); 
				}
				av = COroBaduk.__getTopActivity();
				// Room 0 is re-entered unless the room-maker screen is on top, and this happens
				// even when the cancelling user is not in the list.
				if (av !=null && av.getClass() != CRoomMaker.class) 
					enterRoom(0);
			}
			break;
		}
		case 32050:			// 다른 클라이언트의 대국신청 사양
		{
			Protocol.TOWPaPacket op = new Protocol.TOWPaPacket();
			op.unpack(buff);
			// Here the user ID is read from Para, not IUID; room 0 is entered whether or not the
			// user is found.
			if (op.Para != CMyInfo._IUID)
			{
				String msg;
				Protocol.TMODURec usr = CUserMgr.getInstance().lookup(op.Para);
				if (usr != null)
				{
					String name = usr.Name;
					msg = name + CUtils.localString(R.string.MSG_DAEGUK_REJECT, "님이 대국신청을 사양하였습니다.");
					CMessageBox mbox = new CMessageBox(0, 0, msg);
					mbox.show();
				}
				enterRoom(0);
			}
			break;
		}
		case 35060:			// 핑 응답
		{
			CScheduler.getInstance().resetPingElapsedTime();
			break;
		}
		case 36005:
		{
			CMyInfo.setMyInfo(buff);
			av.net_handleData(buff);
			break;
		}
		case 36035:			// 대기실 사용자 갱신 시작
		{
			// Starts a fresh list: the user cache is emptied and loadUsers is blocked until 36040
			// arrives. Only the COroBaduk screen is told.
			_nipp_u = true;
			CUserMgr.getInstance().clear();
			if (av != null && av.getClass() == COroBaduk.class) av.net_handleData(buff);
			break;
		}
		case 36040:			// 대기실 사용자 갱신 끝
		{
			_nipp_u = false;
			if (av != null && av.getClass() == COroBaduk.class) av.net_handleData(buff);
			break;
		}
		case 36045:			// 대기실 사용자 목록 수신
		{
			Protocol.TMODUPacket mp = new Protocol.TMODUPacket();
			mp.unpack(buff);
			int 			pos = 0;
			byte[] 			t_buf = new byte[22]; 
			Protocol.TMODURec rec;
			// Records start after a 6-byte header and are 22 bytes each. The loop stops at nUser
			// or when a whole record no longer fits: a 50-byte packet claiming 3 users reads
			// records at 6 and 28, then stops because 50 + 22 exceeds 50.
			pos += 6;
			for (i = 0; i < mp.nUser && pos + 22 <= buff.length; i++)
			{
				System.arraycopy(buff, pos, t_buf, 0, 22);
				rec = new Protocol.TMODURec();
				rec.unpack(t_buf);
				CUserMgr.getInstance().add(rec);
				pos += 22;
			}
			break;
		}
		case 36070:			// 개인 기록 갱신
		{
			Protocol.TRcrdPacket rp = new Protocol.TRcrdPacket();
			rp.unpack(buff);
			CMyInfo._Glvl 	= rp.Glvl;
			CMyInfo._Twgm 	= rp.Twgm;
			CMyInfo._Tlgm 	= rp.Tlgm;
			CMyInfo._Tegm 	= rp.Tegm;
			CMyInfo._RPnt 	= rp.RPnt;
			
			// After the record fields are copied, the stored game-server index is also cleared.
			CMyInfo.clearGameServerIdx();
			break;
		}
		case 45000:			// 대국 신청 수신
		{
			_gh.unpack(buff);
			Protocol.TMODURec usr = CUserMgr.getInstance().lookup(_gh.IUID);
			
			// A known requester opens CGameRule in state 1; an unknown one makes the client cancel
			// straight away, which also re-enters room 0.
			if (usr != null)
			{
				// 기존의 닫을 뷰가 있다면 닫는다.
				if ( closePrevActivity() )
					av = COroBaduk.__getTopActivity();
				
				Intent it = new Intent(av, CGameRule.class);
				it.putExtra("state", 1);
				it.putExtra("iuid", (int)_gh.IUID);
				av.startActivity(it);
			}
			else
			{
				cancelGR();
			}
			break;
		}
		case 45010:			// 대국 시작
		{
			Protocol.TGameHPacket gh = new Protocol.TGameHPacket();
			gh.unpack(buff);

			// _state starts at 6 and becomes 2 only when one of the two pairs has this user's
			// IUID.
			_state = 6;
			for ( i = 0; i < 2; i++) {
				if (gh.Pairs[i].IUID == CMyInfo._IUID) {
					_state = 2;
					break;
				}
			}
			
			if (_state == 6)
			{
				// For a watcher, only an open watch board gets the packet, and an open game board
				// is left after mode 1 and the room are recorded; on other screens the packet is
				// ignored.
				if (av.getClass() == CWatchBoard.class) {
					av.net_handleData(buff);
					CMyInfo._gmode = gh.Mode;
					CMyInfo._groom = gh.Game;
				}
				else if (av.getClass() == CDaegukBoard.class) {
					CMyInfo._gmode = 1;
					CMyInfo._groom = gh.Game;
					((CDaegukBoard)av).leaveRoom();
				}
			}
			else
			{
				// 기존의 닫을 뷰가 있다면 닫는다.
				if ( closePrevActivity() )
					av = COroBaduk.__getTopActivity();

				// A player whose board is not open yet has the start packet queued before
				// CDaegukBoard is launched, so the board can read it from the buffer.
				if (av.getClass() == CDaegukBoard.class) {
					av.net_handleData(buff);
				}
				else {
					saveBuffer(buff, size);
					
					Intent it = new Intent(av, CDaegukBoard.class);
					av.startActivity(it);
				}
				
				CMyInfo._gmode = gh.Mode;
				CMyInfo._groom = gh.Game;
			}
			break;
		}
		case 45015:
		{
			// While watching, follow-up data goes to the top screen unless mode 1 was set by the
			// board-leaving branch of 45010.
			if (_state == 6)
			{
				if (CMyInfo._gmode != 1)
					av.net_handleData(buff);
			}
			else {
				if (av.getClass() == CDaegukBoard.class) {
					av.net_handleData(buff);
				}
				else {
					saveBuffer(buff, size);
					
				}
			}
			break;
		}		
		case 45020:
		{

			// Only in state 2 with no open game board is the packet queued; in states 1 and 6 it
			// goes straight to the top screen.
			if (_state == 2 && av.getClass() != CDaegukBoard.class) {
				// 대국 화면이 열릴 때까지 버퍼에 담아둠
				saveBuffer(buff, size);
			}
			else {
				av.net_handleData(buff);
			}
			break;
		}
		case 50040:
		{
			if (av.getClass() == CDaegukBoard.class) {
				av.net_handleData(buff);
			}
			else {
				// Off the game board, the result is shown as text: Winer 0 is a draw, 1 a black
				// time win, and any other value a white time win.
				Protocol.TCTopPacket	ct = new Protocol.TCTopPacket();
				ct.unpack(buff);

				String b = ct.Pairs[0].Name;		// BLACK
				String w = ct.Pairs[1].Name;		// WHITE
				
				String res;
				if 		(ct.Winer == 0) res = CUtils.localString(R.string.MSG_TIE, "무승부");
				else if (ct.Winer == 1) res = CUtils.localString(R.string.MSG_BLACK_TIMEWIN, "흑 시간 승");
				else					res = CUtils.localString(R.string.MSG_WHITE_TIMEWIN, "백 시간 승");
				
				String msg = CUtils.localString(R.string.MSG_BLACK, "흑") + ":" + b + ", " + CUtils.localString(R.string.MSG_WHITE, "백") + ":" + w + " " + CUtils.localString(R.string.MSG_DAEGUK_IS, "대국은") + " " + res + CUtils.localString(R.string.MSG_DAEGUK_DONE, "로 처리되었습니다.");
						
				CMessageBox mbox = new CMessageBox(0, 0, msg);
				mbox.show();
			}
			break;
		}
		case 50050:		// 점유이석 차단 처리 메세지
		{
			Protocol.TOWPaPacket ow = new Protocol.TOWPaPacket();
			ow.unpack(buff);
			String msg;
			// Only Para values 15010 and 15015 produce a message; any other value is ignored.
			if (ow.Para == 15010)
			{
				msg = CUtils.localString(R.string.MSG_UM_STOP_A, "");
				CMessageBox mb = new CMessageBox(0, 0, msg);
				mb.show();
			}
			else if (ow.Para == 15015)
			{
				msg = CUtils.localString(R.string.MSG_UM_STOP_B, "");
				CMessageBox mb = new CMessageBox(0, 0, msg);
				mb.show();
			}
			break;
		}
		case 54000 :			// 모바일 - 상세정보 조회결과 수신
		{
			// The reply is stored and the connection closed before the screen gets the packet, so
			// the handler already sees isConnected as false.
			CMyInfo.setDbInfo2(buff);
			close();
			av.net_handleData(buff);
			break;
		}
		case 57805 :			// 이벤트 유저등록...
		{
			// Marks the event as taken, then shows a fixed confirmation message.
			CMyInfo._isevent = false;	// 이벤트 없다로 설정.
			final String 		s 	= "1ヵ月無料利用権の申込みを受付けました。";
			CMessageBox mb = new CMessageBox(4, 0, s) {
				@Override
				public void onSelect(int b) {
					super.onSelect(b);
				}

			};
			mb.show();
			break;
		}
		case 60100:			// 코인 응답 수신.
		{	
			// The payment record is saved with false, and the database login runs again 450 ms
			// later on the app's global handler instead of inside this parse call.
			CIABMgr.savePayment(CMyInfo.getMyName(), false);
			
			COroBaduk.__gHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					CNetworkDB.getInstance().loginDbMoEx();
				}
			}, 450);
			
			String text = CUtils.localString(R.string.MSG_PAY_COMPLETE, "정회원 등록 완료 !!");
			new CMessageBox(4, 0, text).show();
			break;
		}
		
		default: av.net_handleData(buff); break;
		}
	}
	
	//------------------------------------------------------------------------------------
	public void test_game_mode()
	{
	}
	
	public boolean isGameMode()
	{
		// Only modes 2, 4, 5 and 8 count as game modes; mode 1, set when a watcher leaves a game
		// board, does not.
		return  (CMyInfo._gmode == 2	||
				 CMyInfo._gmode == 4	||
				 CMyInfo._gmode == 5	||
				 CMyInfo._gmode == 8)  ;
	}
	
	public int getCurChatType()
	{
		return _chat_on ? _chat_ty : TY_CHAT_NONE;
	}
	
	public boolean isBuffer()
	{
		return _buf_size > 0;
	}
	
	/**
	 * Appends after the queued bytes and drops the packet silently if the total would reach the
	 * capacity. Example: with 1048500 bytes queued, a 100-byte packet gives 1048600, which is not
	 * below 1048576, so it is lost.
	 */
	public void saveBuffer(byte[] buff, int size)
	{
		// 넣을 수 없음
		if ((_buf_size + size) < _buffer.length) {
			
			System.arraycopy(buff, 0, _buffer, _buf_pos + _buf_size, size);
			_buf_size += size;
		}
	}
	
	public byte[] getBuffer()
	{
		// Returns the backing array itself, not a copy; valid data is its first _buf_size bytes.
		return _buf_size > 0 ? _buffer : null; 
	}
	
	/**
	 * The caller passes how many bytes it consumed from the front. Example: with 300 bytes queued
	 * and 120 consumed, _buf_size becomes 180 and bytes 120 to 299 move down to 0 to 179.
	 */
	public void completeGetBuffer(int size)
	{
		_buf_size -= size;
		_buf_pos  += size;
		if (_buf_size > 0) {
			System.arraycopy(_buffer, _buf_pos, _buffer, 0, _buf_size);
			_buf_pos   = 0;
		}
		else 
			_buf_pos   = 0;
	}
	
}
// !game.xboard.network.CNetwork

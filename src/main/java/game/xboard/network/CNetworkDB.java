/*
 * Singleton client for the DB server connection. Request methods build a Protocol packet, pack it
 * with setpack and pass it to send. send writes through the current CSocket, or, when not
 * connected, keeps the bytes in _bkBuffer and asks the main-thread handler to open a socket.
 * Socket events arrive as messages on _sockHander and are forwarded to the top activity's netdb_
 * callbacks. Received packets come in through onParse, which dispatches by kind. In open mode 0, a
 * NET_SOCK_ERROR message sends the kept bytes through onSend; other modes report the mode to
 * netdb_onOpen.
 */
package game.xboard.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.common.CMessageBox;
import game.xboard.mygibo.CServerGiboMgr;
import game.xboard.setting.CSetting;

import java.nio.ByteBuffer;

public class CNetworkDB extends CBaseNet {
    private static CNetworkDB _instance = null;
    /**
     * Mode set by send when it opens the socket itself; in this mode the handler's NET_SOCK_ERROR
     * case sends _bkBuffer.
     */
    private final int NETDB_OPEN = 0;
    private CSocket _cur_sock = null;
    /**
     * Stored by open and send; read by the handler to choose between sending the pending buffer
     * and calling netdb_onOpen.
     */
    private int _open_mode = 0;
    /**
     * Pending outgoing packet, kept while no socket is connected; onSend sends its whole backing
     * array.
     */
    private ByteBuffer _bkBuffer = null;
    
	/**
	 * CNetworkDB 객체를 얻는다.
	 */
	public static CNetworkDB getInstance() {
		if(_instance == null) {
			_instance = new CNetworkDB();
		}
	
		return _instance;
	}
	
	/**
	 * DB서버로 접속을 시도한다.
	 */
	public boolean open(int open_mode) {
		boolean bOpen = false;
		// canOpenNetwork only checks that a ConnectivityManager can be obtained, not that a link
		// is up.
		if(!canOpenNetwork()) {
			String lstr = CUtils.localString(R.string.MSG_INVALID_INTERNET, "인터넷에 연결되어 있지 않습니다.");
			CMessageBox mbox = new CMessageBox(4, 0, lstr);
			mbox.show();
		} else {
			_open_mode = open_mode;
			// The socket is created later by the handler, so true only means the request was
			// queued.
			_sockHander.sendEmptyMessage(NET_SOCK_OPEN);
			bOpen = true;
		}
		
		return bOpen;
	}
	
	/**
	 * Values of msg.what for _sockHander. This class posts only NET_SOCK_OPEN; the handler itself
	 * is given to each CSocket it creates.
	 */
	static final int NET_SOCK_OPEN = 4;
	static final int NET_SOCK_CLOSE = 3;
	static final int NET_SOCK_CONNECT = 0;
	static final int NET_SOCK_RECV = 2;
	static final int NET_SOCK_SEND = 5;
	static final int NET_SOCK_ERROR = 1;
	
	/**
	 * Bound to the main looper, so activity callbacks and socket creation run on the UI thread.
	 */
	Handler _sockHander = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case NET_SOCK_CONNECT:
				COroBaduk.__getTopActivity().netdb_onOpen(0);		
				break;
			case NET_SOCK_ERROR:
				if(_open_mode == 0) {
					onSend();
				} else {
					COroBaduk.__getTopActivity().netdb_onOpen(_open_mode);	
				}
				
				break;
			case NET_SOCK_RECV:
				COroBaduk.__getTopActivity().netdb_handleUI(msg.arg1);
				break;
			case NET_SOCK_CLOSE :
				onClose();
				break;
			case NET_SOCK_OPEN:
				{
		    		String addr = COroBaduk.__getTopAct().getString(R.string.BS_ADDR);
		    		int port = 7447;
				
					// Each open creates a new CSocket that owns this object and the handler, using
					// the BS_ADDR resource address and port 7447.
					_cur_sock = new CSocket(CNetworkDB.this, addr, port, _sockHander);
					_cur_sock.start();
				}
				break;
			case NET_SOCK_SEND :
				_cur_sock.onSend();
			default:
				break;
			}
		}
	};
	
	/**
	 * 현재의 접속모드를 돌려준다.
	 */
	public int getOpenMode() {
		return _open_mode;
	}
	
	/**
	 * 접속되었는가를 돌려준다.
	 * @return 접속된것이면 true를, 아니면 false를 돌려준다.
	 */
	public boolean isConnected() {
		// False when no socket has been created or after close has cleared it.
		return (_cur_sock != null) ? _cur_sock.isConnected() : false;
	}

	/**
	 * 현재 접속중으로 데이터를 전송한다.
	 * 접속되여 있지 않은경우에 접속후에 자동으로 전송한다.
	 * @param buffer 전송할 데이터의 Byte배렬
	 * @param size 전송할 데이터크기
	 */
	public void send(byte[] buffer, int size) {
        // When connected, the packet is written directly. A failed sendAsync is treated as a
        // dropped link: onClose closes the socket and notifies the activity.
        if(isConnected()) {
			if((_cur_sock != null) && (_cur_sock.sendAsync(buffer, size) == false)) {
				onClose();
			}
		} else {
			// put copies all of buffer into a buffer of capacity size, so buffer.length must not
			// exceed size or put throws BufferOverflowException. The mode is then set to 0 so that
			// the NET_SOCK_ERROR case sends these bytes.
			if(_bkBuffer == null || ((_bkBuffer != null) && _bkBuffer.hasArray())) {
				_bkBuffer = ByteBuffer.allocate(size);			 				
				_bkBuffer.put(buffer);
			}
		    _open_mode = NETDB_OPEN;
			_sockHander.sendEmptyMessage(NET_SOCK_OPEN);
		} 
	}
	
	/**
	 * Sends the whole backing array. clear only resets position and limit, so the bytes stay in
	 * the array.
	 */
	public void onSend() {
		boolean ret = false; 
		if(_cur_sock != null) {
			if(ret = _cur_sock.sendAsync(_bkBuffer.array(), _bkBuffer.array().length)) {
				_bkBuffer.clear();
			}
		}
	}
	
	/*
	 * 현재의 접속을 닫는다.
	 */
	public void close() {
		if(_cur_sock != null) {
			_cur_sock.close();	
			_cur_sock = null;
		}
	}

	/*
	 * 현재의 접속을 닫는다.
	 */
	public void onClose() {
		close();
		COroBaduk.__getTopActivity().netdb_onClose();
	}
	
    /**
     * 서버정보를 요청한다.
     */
    public void getSvrInfo() {
        Protocol.TDBNowSPkt db = new Protocol.TDBNowSPkt();
        
        // The packet kind depends on the language setting; the size 0x007C is 124 bytes.
        if(CSetting.getLang() == CSetting.eLang.LANG_JP) {
            db.PktKind = 0xD2FA;    /* 일본판 */
        } else {
        	db.PktKind = 0xD2FF;
        }
            
        db.PktSize = 0x007C;
        byte[] b = db.setpack(db.PktSize);
        
        send(b, db.PktSize);
    }

    /**
     * 접속
     * 
     * @param uid
     * @param pwd
     */
    public void loginDbMo(String uid, String pwd) {
    	// _edition picks the login packet. Edition 0 and editions 2 and 3 send a 26-byte
    	// TDBLogIPkt with different kinds, and edition 1 sends a 48-byte TDBNewCPkt. Any other
    	// value sends nothing.
    	int lan = CMyInfo._edition;
    	if(lan == 0) {
	        Protocol.TDBLogIPkt lok = new Protocol.TDBLogIPkt();
	        lok.PktKind = 0xE231;
	        lok.PktSize = 26;
	        lok.Name = uid;
	        lok.Pass = pwd;
	        lok.VerI = 0;
	        byte[] b = lok.setpack(lok.PktSize);
	        
	        send(b, lok.PktSize);
    	}else if(lan == 1){
    		Protocol.TDBNewCPkt loc = new Protocol.TDBNewCPkt();
    		loc.PktKind = 0xE23B;
    		loc.PktSize = 48;
    		loc.Name = uid;
    		loc.Pass = pwd;
    		loc.VerI = 0;
    		byte[] b = loc.setpack(loc.PktSize);
            send(b, loc.PktSize);
    	}else if(lan == 2 || lan == 3){
    		Protocol.TDBLogIPkt loj = new Protocol.TDBLogIPkt();
            loj.PktKind = 0xE236;
            loj.PktSize = 26;
            loj.Name = uid;
            loj.Pass = pwd;
            loj.VerI = 0;
            byte[] b = loj.setpack(loj.PktSize);
            send(b, loj.PktSize);
    	}
    }
    
    /**
     * 급수 갱신요구
     * 
     * @param uid
     */
    public void updateLevel(String uid, int lvl) {
    	Protocol.TDBGlvlPkt dg = new Protocol.TDBGlvlPkt();
        dg.PktKind = (char) 0xCF30;
        dg.PktSize = 16;
        dg.Name = uid;
        // The cast to char sends only the low 16 bits of lvl.
        dg.Glvl = (char)lvl;
        
        byte[] b = dg.setpack(dg.PktSize);
        send(b, dg.PktSize);
    }
    
    public void loginDbMoEx() {
		String suid = CMyInfo.getMyId();
		
		String spwd = CMyInfo.getMyPwd();
		loginDbMo(suid, spwd);
    }
    
    /** 
     * 기보갱신이 필요할 때 DB에 요청한다.
     */
    public void updateGReqToDB() {
		// A request is sent only when CMyInfo.updateGReq returns true.
		if(CMyInfo.updateGReq())
		{			
			Protocol.TDBBasePkt db = new Protocol.TDBBasePkt();
			db.PktKind = (char) 0xC382;
			db.PktSize = 14;
			db.Name = CMyInfo.getMyName();
			
			byte[] b = db.setpack(db.PktSize);
		    send(b, db.PktSize);
		}
    }
	
    /**
     * 요청한 패킬을 분석한다.
     * @param buff 받은데이터
     * @param kind 패킬종류
     * @param size 패킬크기
     */
	@Override
	void onParse(byte[] buff, int kind, int size) {
		CBaseActivity av = COroBaduk.__getTopActivity();	
		CSetting.log(CSetting.eLog.LOG_D, "CNetwork-onParse", "rcv kind = " + kind + ", size = " + size);
		switch(kind) {
		// Kind 54000 is only stored; no activity callback runs.
		case 54000:
			CMyInfo.setDbInfo2(buff);
			break;
		case 10020: 	
			CMyInfo.setDbInfo(buff);
			av.netdb_handleData(buff);
			COroBaduk.__getRootActivity().updateUserInfo();
			break;
		case 52040 : {
			Protocol.TDBMBetPkt bet = new Protocol.TDBMBetPkt();
			bet.unpack(buff);
			// Logs the first 11 items, so the unpacked Item array must hold at least 11 entries;
			// the connection is then closed.
			for(int i = 0;i<11;i++){
				int tmp1 = bet.Item[i].Kind;
				int tmp2 = bet.Item[i].NowN;				
				CSetting.log(CSetting.eLog.LOG_W, "PSJ_BET", "ITEM" +i+":kind-("+tmp1 +")NowN-("+tmp2 +")");
			}
			close();
			break;
		}
		case 10015:
			Protocol.TDBCodePkt cd = new Protocol.TDBCodePkt();
			cd.unpack(buff);
			// Code 30080 closes the connection and shows a message instead of passing the packet
			// on; other codes go to the activity.
			if(cd.Code == 30080){
				close();
				String msg = CUtils.localString(R.string.MSG_APPEAL_ACK, "자동계가 결과에 대해 이의신청을 했습니다.");
				CMessageBox mbox = new CMessageBox(4, 0, msg);
				mbox.show();
			}else{				
				av.netdb_handleData(buff);
			}
			break;
		case 20025:
			// The list is stored in CServerGiboMgr before the activity is called, so the activity
			// can already read the new entries; the connection is then closed.
			CServerGiboMgr.getInstance().add(buff);
			av.netdb_handleData(buff);
			close();
			break;
		default:
			av.netdb_handleData(buff);
			break;
		}
	}	
	
	 /**
     * 기보목록을 요청한다.
     * 
     * @param no 목록 번호
     */
    public void getGiboList(int no) {
    	// An 8-byte packet whose Code field carries the list number.
    	Protocol.TDBCodePkt dc = new Protocol.TDBCodePkt();
        dc.PktKind = (char) 0x4E2A;
        dc.PktSize = 8;
        dc.Code = no;
        
        byte[] b = dc.setpack(dc.PktSize);
        send(b, dc.PktSize);
    }
    
    /**
     * 해당 대국자 기보목록을 요청함
     */
    public void getGiboList(String nick, int no) {
    	// The same kind of list request, narrowed to one player by nick, in a 20-byte packet.
    	Protocol.TDBOrOMPkt gc = new Protocol.TDBOrOMPkt();
        gc.PktKind = (char) 0x4E2F;
        gc.PktSize = 20;
        gc.Nick = nick;
        gc.Code = no;
        
        byte[] b = gc.setpack(gc.PktSize);
        send(b, gc.PktSize);
    }    
    
    /**
     * 해당기보를 요청함
     */
    public void getGibo(int code) {
        Protocol.TDBCodePkt dc = new Protocol.TDBCodePkt();
        dc.PktKind = (char) 0x4E34;
        dc.PktSize = 8;
        dc.Code = code;
        
        byte[] b = dc.setpack(dc.PktSize);
        send(b, dc.PktSize);
    }
    
    /**
     * 내 베팅정보를 요청함
     */
    public void getMyBetInfo() {
		Protocol.TDBBasePkt db = new Protocol.TDBBasePkt();
		db.PktKind = (char) 0xCB43;
		db.PktSize = 14;
		db.Name = CMyInfo.getMyName();
		
		byte[] b = db.setpack(db.PktSize);
	    send(b, db.PktSize);
    }
}

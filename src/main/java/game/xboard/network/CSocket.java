/*
 * Runs a TCP client on its own thread. run() connects to the host and port, opens buffered streams
 * and reports each stage to the Handler by message code, then processData rebuilds length-prefixed
 * packets from 4096-byte reads and passes each one to the CBaseNet parser. Sending takes two
 * steps: sendAsync appends bytes to a shared buffer under the object lock and posts SOCK_SEND, and
 * onSend later writes all pending bytes on an AsyncTask worker. close() clears _connected, which
 * stops the reader from posting further SOCK_CLOSE messages.
 */
package game.xboard.network;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class CSocket extends Thread {
	public final static int SOCK_CONNECT_FAIL		= 0;
	public final static int SOCK_CONNECTED			= 1;
	public final static int SOCK_RECEIVE			= 2;
	public final static int SOCK_CLOSE				= 3;
	public final static int SOCK_OPEN				= 4;
	public final static int SOCK_SEND				= 5;
	public final static int SOCK_CLOSE_SCHEDULER	= 6;

	private CBaseNet _p;
	private Socket _sock;
	private BufferedOutputStream _bos;
	private BufferedInputStream _bis;
	private String _host;
	private int _port;
	private boolean _connected;
	private Handler _handler;

	/**
	 * Pending outgoing bytes, guarded by the object lock; _buf_size bytes are valid starting at
	 * _buf_pos.
	 */
	byte[] _buffer = new byte[0x20000];
	int _buf_pos = 0;
	int _buf_size = 0;

	CSocket( CBaseNet parser, String host, int port, Handler handler) {
		_p = parser;
		_connected = false;
		_sock = null;
		_bos = null;
		_bis = null;
		_host = host;
		_port = port;
		_handler = handler;
	}

	public boolean connect() {
		try {
			InetSocketAddress addr = new InetSocketAddress(InetAddress.getByName(_host), _port);
			_sock = new Socket();
			_sock.connect(addr);
			_connected = true;
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			close();
			return false;
		}
	}
	public boolean isConnected() {
		return _connected;
	}
	/**
	 * Clears _connected before closing the streams, so a read that then fails in processData posts
	 * no SOCK_CLOSE.
	 */
	public void close() {
		_connected = false;
		try {
			if(_bos != null) { _bos.close(); _bos = null; }
			if(_bis != null) { _bis.close(); _bis = null; }
			if(_sock != null) { _sock.close(); _sock = null; }
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public synchronized boolean sendAsync( byte[] buff, int size ) {
		if(!isConnected()) return false;
		// Rejects rather than splits: with the 131072-byte buffer holding 131000 bytes, adding 72
		// or more bytes fails and nothing is copied.
		if(_buf_pos + _buf_size + size >= _buffer.length) return false;	// buffer full

		System.arraycopy(buff, 0, _buffer, _buf_pos+_buf_size, size);
		_buf_size += size;
		if(_handler != null)
			_handler.sendEmptyMessage(SOCK_SEND);
		return true;
	}
	/**
	 * Returns the backing array itself, not a copy, so callers must take the length from _buf_size
	 * and hold the lock while they use it.
	 */
	public synchronized byte[] getBuffer() {
		if(_buf_size > 0)
			return _buffer;
		return null;
	}
	public synchronized void resetBuffer() {
		_buf_pos = 0;
		_buf_size = 0;
	}
	public boolean send( byte[] buffer, int size ) {
		if(!_connected)
			return false;

		try {
			_bos.write( buffer, 0, size );
			_bos.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	public void onSend() {
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				// Holds the lock from getBuffer to resetBuffer, so no bytes are appended and cleared unsent.
				synchronized (CSocket.this) {
				byte[] buffer = getBuffer();
				if(buffer != null) {
					// On failure the bytes stay buffered and SOCK_CLOSE is posted instead.
					boolean r = send(buffer, _buf_size);
					if(r) {
						resetBuffer();
					} else {
						if(_handler != null)
							_handler.sendEmptyMessage(SOCK_CLOSE);
					}
				}
				}
			}
		});
	}

	int _kind;
	int _size;

	private int _nPktLen;
	private int _nPktPos;
	private Protocol.THeadPkt _tHeadPkt;
	private byte[] _tPktBuff;
	private byte[] _tRcvBuff;

	private boolean onError( byte[] buff ) {
		Protocol.THeadPacket hp = new Protocol.THeadPacket();
		hp.unpack(buff);
		return (hp.IUID == 43000);
	}

	public void run() {
		// connect server
		if(!connect()) {
			_handler.sendEmptyMessage(SOCK_CONNECT_FAIL);
		} else {
			try {
				_bos = new BufferedOutputStream(_sock.getOutputStream());
				_bis = new BufferedInputStream(_sock.getInputStream());
				_handler.sendEmptyMessage(SOCK_CONNECTED);

				processData();
			} catch (IOException e) {
			}
		}
	}

	private void processData() {
		boolean _done = false;
		_tHeadPkt = new Protocol.THeadPkt();
		_tRcvBuff = new byte[4096];
		_tPktBuff = new byte[1048576];
		_nPktPos = 0;
		_nPktLen = 0;

		while(!_done) {
            try {
                int i, len;
                len = _bis.read(_tRcvBuff, 0, 4096);
				// At end of stream read returns -1, which skips the loop below and ends the
				// thread.
				if(len <= 0) {
					if(isConnected())
						_handler.sendEmptyMessage(SOCK_CLOSE);
					_done = true;
                }
				for(i = 0; i < len; ) {
					// Header phase: the first 4 bytes are gathered, possibly across several reads.
					if(_nPktPos < 4) {
						if((len-i) >= (4-_nPktPos)) {
							System.arraycopy(_tRcvBuff, i, _tPktBuff, _nPktPos, 4-_nPktPos);
							i += (4-_nPktPos);
							_nPktPos += (4-_nPktPos);
						} else {
							int r = len-i;
							System.arraycopy(_tRcvBuff, i, _tPktBuff, _nPktPos, r);
							i += r;
							_nPktPos += r;
						}

						if(_nPktPos == 4) {
							_tHeadPkt.unpack(_tPktBuff);
							_kind = _tHeadPkt.PktKind;
							_size = _tHeadPkt.PktSize;

							// A header that fails these checks discards the rest of this read, and
							// parsing restarts at a new header. The size counts the header itself,
							// so 4 means a header-only packet, and the limit is the 1048576-byte
							// packet buffer.
							if(_kind < 10000 || _size < 4 || _size > _tPktBuff.length) {
								_nPktPos = _nPktLen = 0;
								i = len;
							} else {
								_nPktLen = _tHeadPkt.PktSize;
							}
						}
					}

					// Body phase: copies up to the declared size. For example, size 10 with 4
					// header bytes held needs 6 more, taken from this read or from later ones.
					if (_nPktPos >= 4) {
						if (_nPktPos < _nPktLen) {
							if ((len-i) >= (_nPktLen-_nPktPos)) {
								System.arraycopy(_tRcvBuff, i, _tPktBuff, _nPktPos, _nPktLen-_nPktPos);
								i += (_nPktLen-_nPktPos);
								_nPktPos += (_nPktLen-_nPktPos);
							} else {
								int r = len-i;
								System.arraycopy(_tRcvBuff, i, _tPktBuff, _nPktPos, r);
								i += r;
								_nPktPos += r;
							}
						}
					}

					// The counters are reset first so the next byte starts a new header. The
					// packet buffer is reused for the next packet, and the message carries only
					// the kind and size.
					if(_nPktPos == _nPktLen && _nPktPos > 0) {
						_nPktPos = _nPktLen = 0;
						// Kind 11010 closes the connection only when onError finds IUID 43000 in
						// the packet. Other packets of this kind are dropped.
						if(_kind == 11010) { // error
							if(onError(_tPktBuff)) {
								_handler.sendEmptyMessage(SOCK_CLOSE);
								i = len;
								_done = true;
							}
						} else {
							if(isConnected()) {
								_p.onParse(_tPktBuff, _kind, _size);
								Message msg = Message.obtain(_handler, SOCK_RECEIVE, _kind, _size, null);
								_handler.sendMessage(msg);
							} else {
								i = len;
								_done = true;
							}
						}
					}
					// Otherwise a partial packet, at most _tPktBuff.length long as the header
					// check ensures, waits for the next read.
				}
            } catch( Exception e ) {
                e.printStackTrace();
				if(isConnected())
					_handler.sendEmptyMessage(SOCK_CLOSE);
				_done = true;
            }
        }
	}
}

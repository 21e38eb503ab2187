/*
 * Downloads the body of a URL on a background thread and hands it to the activity given to open as
 * decoded text. open stores the activity and starts a CDownloadThread. When the thread ends,
 * whether the request succeeded or not, it posts a message to _downAfter. That handler decodes the
 * received bytes with CUtils.getEncoder and calls url_handleData. close only sets the thread's
 * stop flag, which the read loop checks before each chunk.
 */
package game.xboard.network;

import android.os.Handler;
import android.os.Message;

import game.xboard.CBaseActivity;
import game.xboard.base.CUtils;

import java.io.DataInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CHttpConnection {
	
    public static interface IHttpHandler {
    	public void url_handleData(String data);
    }	
	
    CDownloadThread _dl;
    CBaseActivity _parent ;
    
	public boolean open(CBaseActivity activity, String url) {		
		_parent = activity;
		_dl = new CDownloadThread(url);
		_dl.start();
		return true;
	}
	
	public void close() {
		if(_dl != null) {
			_dl._stop = true;
		}
	}
	
	
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * this object. It decodes the whole 64 KB buffer, and trim then drops the unused trailing zero
     * bytes.
     */
    Handler _downAfter = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		String data = null;
			try {
				String e = CUtils.getEncoder();
				data = new String(_dl._wdata, e).trim();
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    		// If the encoding is unsupported, data stays null and null is passed on.
    		_parent.url_handleData(data);
    	};
    };
    
    class CDownloadThread extends Thread {
    	boolean _stop = false;   	
    	String _url;
    	/**
    	 * Fixed 65536-byte result buffer; nothing past it is read.
    	 */
    	byte[] _wdata = new byte[65536];
    	byte[] _buffer = null;
    	DataInputStream _isReader = null;
    	int len;
    	int pos;
    	String _data;
    	
    	CDownloadThread(String url) {
    		_url = url;
    	}
    	
    	
    	@Override
    	public void run() {    
    		_buffer = new byte[2048];
    		URL url = null;
    		HttpURLConnection conn = null;
    		try {
				url = new URL(_url);
				conn = (HttpURLConnection)url.openConnection();
				if(conn != null) {
					conn.setConnectTimeout(10000);
					conn.setUseCaches(false);
					DataInputStream _isReader = new DataInputStream(conn.getInputStream());
				
					len = 0;
					pos = 0;
					
		        	if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) { 	        		
		        		while((_stop == false) && (pos < _wdata.length)
		        				&& ((len = _isReader.read(_buffer, 0, Math.min(_buffer.length, _wdata.length - pos))) > 0)) {
		        			System.arraycopy(_buffer, 0, _wdata, pos, len);
		        			pos += len;
		        		}
	        		} 

		        	conn.disconnect();
		        	_isReader.close();
				}	
			}catch (Exception e) {
			}
        	
        	// Reached after an exception or a non-OK response too, so the handler runs after every
        	// download attempt.
        	_downAfter.sendEmptyMessage(0);	
    	}
    }
}

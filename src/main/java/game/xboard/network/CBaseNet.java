package game.xboard.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import game.xboard.COroBaduk;

public class CBaseNet {	
	void onParse(byte[] buff, int kind, int size) {}

	/**
	 * Wifi 접속되었는지를 돌려준다.
	 * @return 접속시 true를, 아니면 false를 돌려준다.
	 */
	public static boolean isWifiNetwork() {
	    // Requires the root activity to exist; the system service lookup goes through the
	    // application context.
	    ConnectivityManager connManager = (ConnectivityManager)COroBaduk.__getRootActivity().getApplicationContext().
	            getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo niWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	    // A null NetworkInfo means the device has no Wi-Fi interface, which counts as not
	    // connected.
	    return  niWifi != null && niWifi.isConnected();
	}
  	
	/**
	 * 휴대폰망으로 접속되었는지를 돌려준다.
	 * @return 접속시 true를, 아니면 false를 돌려준다.
	 */
  	public static boolean isCellNetwork() {
  		ConnectivityManager connManager = (ConnectivityManager)COroBaduk.__getRootActivity().getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
  		NetworkInfo niMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

  	    return  niMobile != null && niMobile.isConnected();
  	}
  	
  	/**
  	 * 인터넷접속을 진행할수 있는지를 돌려준다.
  	 * @return 가능할때 true를, 부적합할때 false를 돌려준다.
  	 */
	public static boolean canOpenNetwork() {
		ConnectivityManager nw = (ConnectivityManager) COroBaduk.__getRootActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		return (nw != null) ? true : false;
	}
}

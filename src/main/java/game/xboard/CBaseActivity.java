/*
 * Base activity for the app's screens: at creation it keeps the screen on and lets the window show
 * over the lock screen, and while resumed it routes the volume keys to the music stream and tracks
 * whether the activity is in the foreground. It also supplies empty network, database-network and
 * HTTP callbacks, so subclasses override only the ones they need.
 */
package game.xboard;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import game.xboard.network.CHttpConnection;
import game.xboard.network.INetHandler;

public class CBaseActivity extends Activity implements INetHandler, CHttpConnection.IHttpHandler {

    /**
     * Message-box style codes passed to CMessageBox; each non-zero value is a distinct power of
     * two.
     */
    public static final int MBS_NONE = 0;
    public static final int MBS_INVITE = 2;
    public static final int MBS_OK = 4;
    public static final int MBS_OKCANCEL = 8;
    public static final int MBS_YESNO = 16;
    public static final int MBS_ANALYSIS = 32;
    public static final int MBS_IAP = 64;

    /**
     * Strips the package from a class name: for game.xboard.COroBaduk the last dot is at index 11,
     * so pos is 12 and COroBaduk is returned; with no dot lastIndexOf gives -1, pos becomes 0 and
     * the name comes back unchanged.
     */
    public String getClassName(Class<?> cls){
        String nm = cls.getName();
        int pos = nm.lastIndexOf('.') + 1;
        if (pos > 0)
            nm = nm.substring(pos);
        return nm;
    }

    String _titleText = null;
    public void setTitleText(String title) {
        _titleText = title;
    }
    public String getTitleText() {
        return _titleText;
    }

    /**
     * True only between onResume and the next onPause, onStop or onDestroy.
     */
    boolean _isVisible = false;
    public boolean isVisible() {
        return _isVisible;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window wnd = getWindow();
        wnd.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

    @Override
    protected void onPause() {
        super.onPause();
        _isVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        _isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
       	_isVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        _isVisible = false;
    }

    public void netdb_onOpen(int err) {}

    public void netdb_handleData(byte[] buff) {}

    public void netdb_handleUI(int kind) {}

    public void netdb_onClose() {}

    public void netdb_onCloseForcibly() {}


    @Override
    public void net_onOpen(int err) {}

    @Override
    public void net_handleData(byte[] buff) {}

    @Override
    public void net_handleUI(int kind) {}

    @Override
    public void net_onClose() {}

    @Override
    public void net_onCloseForcibly() {}

    @Override
    public void url_handleData(String msg){}
}

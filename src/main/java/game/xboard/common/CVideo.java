/*
 * A VideoView that always measures itself to the full display size of the root activity's window,
 * ignoring the size its parent offers.
 */
package game.xboard.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.VideoView;

import game.xboard.COroBaduk;

public class CVideo extends VideoView {

	public CVideo(Context context) {
		super(context);
	}
	
	public CVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
	
	public void initGUI(Context context) {
		
	}
	
	// 화면 전체 크기로 맞춘다
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		WindowManager windowManager = (WindowManager) COroBaduk.__getRootActivity().getSystemService(Context.WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay();
	    // getWidth and getHeight give the display size in pixels, so the view fills the screen
	    // whatever the layout specifies.
	    int width = display.getWidth();
	    int height = display.getHeight();

	    setMeasuredDimension(width,height);
	}
	
	
}

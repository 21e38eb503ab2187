/*
 * Extends Button so that, once setDefaultImg has loaded a raw resource image, the image is drawn
 * stretched over the whole button with anti-aliasing and bitmap filtering. The image is drawn
 * above the background that View.draw paints first, and below the text that super.onDraw then
 * draws.
 */
package game.xboard.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

public class CButton extends Button{
	
	Bitmap _defaultImg = null;
	Bitmap _antdefaultImg = null;
	
	Paint _asdImg = null;
	
	PaintFlagsDrawFilter _filter = null;

	public CButton(Context context) {
		super(context);
		initGUI( context );
	}

	public CButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI( context );
	}

	void initGUI( Context context )
	{
		_filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG);
	}
	
	public void setDefaultImg( int id )
	{
		_defaultImg = BitmapFactory.decodeStream(getResources().openRawResource(id));
		// Makes a filtered copy at the same size; onDraw draws this copy, while _defaultImg only
		// serves as the null check.
		_antdefaultImg =Bitmap.createScaledBitmap(_defaultImg , _defaultImg.getWidth(), _defaultImg.getHeight(), true);
	}
	

	protected void onDraw(Canvas canvas) 
	{
		if ( _defaultImg != null )
		{
			canvas.setDrawFilter(_filter);
			// A null source rect with this destination stretches the whole bitmap to the view's
			// current width and height on every draw.
			RectF dst = new RectF();
			dst.left = 0;
			dst.top =0;
			dst.right = super.getWidth( );
			dst.bottom = super.getHeight( );
			canvas.drawBitmap( _antdefaultImg, null, dst, null);
		}
		
		super.onDraw(canvas);
	}   

}

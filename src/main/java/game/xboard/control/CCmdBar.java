/*
 * A command bar about 90 pixels tall that centers an inner row with a title-bar background.
 * Callers append buttons to that row, with text or with a drawable, each under an integer key.
 * Every button after the first gets a left gap of _passW pixels, 7dp by default. Later calls find
 * buttons by key to read titles, change visibility, enabled look, text and listener. Keys are kept
 * as strings in a map, and that map is separate from the row's children.
 */
package game.xboard.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import game.xboard.R;
import game.xboard.setting.CSetting;

import java.util.HashMap;
import java.util.Map;

public class CCmdBar extends LinearLayout implements View.OnClickListener{

	//Constant
	public final Rect RC_BOX = new Rect( CSetting.getDiptoPx(getContext(), 10f), CSetting.getDiptoPx(getContext(), 11f), 
			CSetting.getDiptoPx(getContext(), 10f), CSetting.getDiptoPx(getContext(), 13f) );

	public final float BTN_FONT_SIZS = 11.0f;


	//Avariable
	private Context _parent = null;

	private LinearLayout _mainLayout = null;

	/**
	 * Converted once at construction; setPassWidth takes raw pixels and affects only buttons added
	 * afterwards.
	 */
	private int _passW = CSetting.getDiptoPx(getContext(), 7f);
	private Map<String, Button> _mKeyBtn = new HashMap<String, Button>();

	//Constructor
	public CCmdBar(Context context) {
		super(context);
		initGUI( context );
	}

	public CCmdBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI( context );
	}

	void initGUI( Context context )
	{
		_parent = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity( Gravity.CENTER);
		setBackgroundColor(0x5050FFFF);
		// The height of 90 is in pixels, not dp, so the bar's physical height varies with screen
		// density.
		setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, 90));

		_mainLayout = new LinearLayout( context );
		_mainLayout.setOrientation( LinearLayout.HORIZONTAL );
		LinearLayout.LayoutParams paramS = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
		
		_mainLayout.setLayoutParams(paramS);
		_mainLayout.setBackgroundColor(0xFF000000 );
		// The drawable replaces the black color set on the line above.
		_mainLayout.setBackgroundDrawable(getResources().getDrawable( R.drawable.titlebar));
		_mainLayout.setGravity(Gravity.CENTER);
		addView( _mainLayout );
	}


	public void setClickListener( final View.OnClickListener _lis )
	{

	}

	public Button addButton( int key, String _title, OnClickListener lis ) 
	{
		Button btn = null;

		btn = new Button( getContext( ));
		btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS );
		btn.setTextColor(Color.argb(255, 255, 255, 255));
		btn.setText( _title );
		btn.setOnClickListener( lis );

		LinearLayout.LayoutParams	layoutBtn = 
				new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btn.setBackgroundDrawable( getResources().getDrawable(R.drawable.sel_black_btn));
		btn.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right, RC_BOX.bottom);

		// The gap is added only when the row already has a child, so the first button sits flush
		// and each later one is spaced from the one before it.
		if ( _mainLayout.getChildCount( ) >= 1 )
			layoutBtn.leftMargin = _passW;

		btn.setLayoutParams(layoutBtn);
		_mainLayout.addView( btn );
		// Adding under a key that is already used overwrites the map entry. The older button stays
		// in the row but can no longer be reached by key.
		_mKeyBtn.put( String.valueOf(key), btn );

		return btn;
	}

	public Button addButton( int key, String _title, OnClickListener lis, int w, int h ) 
	{
		// The fresh params set a fixed size in pixels and drop the left margin that the base call
		// may have set, so these buttons get no gap.
		Button btn = addButton( key, _title, lis ); 
		LinearLayout.LayoutParams	layoutBtn = new LinearLayout.LayoutParams( w, h);
		btn.setLayoutParams(layoutBtn);

		return btn;
	}
	
	/**
	 * Builds an image-only button: the drawable is its background, and it gets no text, font size
	 * or padding.
	 */
	public Button addButton( int key, int rid, OnClickListener lis ) 
	{
		Button btn = null;

		btn = new Button( getContext( ));
		btn.setOnClickListener( lis );

		LinearLayout.LayoutParams	layoutBtn = 
				new LinearLayout.LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btn.setBackgroundDrawable( getResources().getDrawable(rid));

		if ( _mainLayout.getChildCount( ) >= 1 )
			layoutBtn.leftMargin = _passW;

		btn.setLayoutParams(layoutBtn);
		_mainLayout.addView( btn );
		_mKeyBtn.put( String.valueOf(key), btn );

		return btn;
	}

	public Button addButton( int key, int rid, OnClickListener lis, int w, int h ) 
	{
		Button btn = addButton( key, rid, lis ); 
		LinearLayout.LayoutParams	layoutBtn = new LinearLayout.LayoutParams( w, h);
		btn.setLayoutParams(layoutBtn);

		return btn;
	}
	
	/**
	 * Returns null for an unknown key, and every lookup method below then does nothing.
	 */
	public Button getButton( int key )
	{
		if ( _mKeyBtn.containsKey(String.valueOf(key)))
		{
			return _mKeyBtn.get(String.valueOf(key));
		}

		return null;
	}

	public String getButtonTitle( int button )
	{
		Button btn = getButton( button );
		if ( btn != null )
			return btn.getText( ).toString( );

		return null;
	}


	public void inVisibleButton(int button )
	{
		Button btn = getButton( button );
		if ( btn != null )
			btn.setVisibility(View.INVISIBLE);
	}

	public void hideButton(int button )
	{
		Button btn = getButton( button );
		if ( btn != null )
			btn.setVisibility(View.GONE);
	}

	public void showButton(int button )
	{
		Button btn = getButton( button );
		if ( btn != null )
			btn.setVisibility(View.VISIBLE);
	}

	public void setEnable( int button, boolean enable )
	{
		Button btn = getButton( button );
		if ( btn != null )
		{
			// Only the text color marks the state, so buttons made from a drawable look the same
			// whether enabled or not.
			btn.setClickable( enable  );

			if( enable )
				btn.setTextColor(Color.WHITE );
			else
				btn.setTextColor(Color.GRAY);
		}
	}

	public void changeButton( int key, String title,OnClickListener lis )
	{
		if ( _mKeyBtn.containsKey(String.valueOf(key)))
		{
			Button btn = _mKeyBtn.get(String.valueOf(key));
			if ( btn != null )
			{
				btn.setText( title );
				btn.setOnClickListener( lis );
			}
		}
	}


	public void setPassWidth( int width )
	{
		_passW = width;
	}

	/**
	 * Removes by position in the row, not by key. The map still holds the removed button, so
	 * getButton keeps returning it.
	 */
	public void deleteButton( int idx )
	{
		_mainLayout.removeViewAt(idx);
	}
	
	/**
	 * Map entries survive, so keys still resolve to detached buttons. Because the row is now
	 * empty, the next added button gets no left gap.
	 */
	public void clear( )
	{
		if ( _mainLayout != null )
			_mainLayout.removeAllViews( );
	}


	/**
	 * This no-argument method is not the View.onLayout callback; it only resets the bar to full
	 * width and 90 pixels high.
	 */
	public void onLayout( )
	{
		setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, 90));
	}

	public void hide( )
	{
		this.setVisibility(View.GONE);
	}

	public void show( )
	{
		this.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {


	}

	/**
	 * Converts dp to pixels with the display density, so 7dp at density 3.0 gives 21. It returns 0
	 * if no context has been stored.
	 */
	int getDiptoPx( int dip )
	{
		if( _parent == null )
			return 0;

		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, _parent.getResources().getDisplayMetrics());
	}
}

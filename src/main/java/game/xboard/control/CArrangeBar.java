/*
 * Builds a 44dp-tall horizontal bar with a 210dp left area and a right area that holds two bold
 * sort buttons, "total" and "equal". setListener wraps the caller's click listener. On each click
 * it first marks the pressed button through selectChangeToggle and then forwards the click. The
 * marking turns that button's text teal and parses its tag into the current index.
 * getCurrentButtonIndex reads that index. The constructors create the buttons, so setListener can
 * be called right after construction.
 */
package game.xboard.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import game.xboard.R;
import game.xboard.base.CUtils;

public class CArrangeBar extends LinearLayout implements View.OnClickListener {

	//Constant
	public final float BTN_FONT_SIZS = 14.8f;
	public static final int ID_ALLBTN = 0;
	public static final int ID_HIBTN = 1;
	public static final int ID_EVLEVEL = 2;



	//Avariable
	Context _parent = null;
	LinearLayout _lineBtnL;
	LinearLayout _lineBtnR;
	Button _btn=null;


	/**
	 * Holds -1 until a sort button is pressed, and only selectChangeToggle changes it.
	 */
	int _currentButtonIndex = -1;

	//Sort button
	Button _allBtn = null; // 전체
	Button _nlvBtn = null; // 맞수
	String _strBtn1="", _strBtn2="";
	String _strTitle1="", _strTitle2="";



	public CArrangeBar(Context context) {
		super(context);
		initGUI( context );
	}

	public CArrangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI( context );
	}

	void initGUI( Context context )
	{
		_parent = context;
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(0xff505050);
		// The 44dp height depends on _parent being set just above; getDiptoPx returns 0 while
		// _parent is null.
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, getDiptoPx(44)));

		//좌측
		_lineBtnL = new LinearLayout( context );
		_lineBtnL.setOrientation(LinearLayout.HORIZONTAL);
		_lineBtnL.setLayoutParams( new LinearLayout.LayoutParams(getDiptoPx(210), LayoutParams.FILL_PARENT));
		// The top (alpha) byte of this color is zero, so the left area's background is fully
		// transparent; the same holds for the right area below.
		_lineBtnL.setBackgroundColor(0x50FF10 );
		addView( _lineBtnL );

		//우측
		_lineBtnR = new LinearLayout( context );
		_lineBtnR.setOrientation(LinearLayout.HORIZONTAL );
		_lineBtnR.setGravity(Gravity.CENTER);
		_lineBtnR.setLayoutParams( new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		_lineBtnR.setBackgroundColor(0xFF50FF );
		_lineBtnR.setPadding(0, getDiptoPx(2), 0, 0);
		addView( _lineBtnR );


		settingSortBtn( );
	}


	public void settingSortBtn( )
	{
		_allBtn = new Button( getContext( ));
		_allBtn.setText( CUtils.localString( R.string.L_TOTAL, "전체"));
		_allBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
		_allBtn.setOnClickListener( this );
		_allBtn.setTypeface(_allBtn.getTypeface( ), Typeface.BOLD );
		_allBtn.setId(ID_ALLBTN);
		// The ID is also stored as a string tag because selectChangeToggle reads the index back
		// from the tag, not from getId.
		_allBtn.setTag( String.valueOf(ID_ALLBTN));
		_lineBtnR.addView( _allBtn );

		_nlvBtn = new Button( getContext( ));
		_nlvBtn.setText(CUtils.localString( R.string.L_EQUAL, "맞수"));
		_nlvBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
		_nlvBtn.setOnClickListener( this );
		_nlvBtn.setTypeface(_nlvBtn.getTypeface( ), Typeface.BOLD );
		_nlvBtn.setId(ID_EVLEVEL);
		_nlvBtn.setTag( String.valueOf(ID_EVLEVEL));
		_lineBtnR.addView( _nlvBtn );
	}

	/**
	 * The constructors already build the buttons, so on a constructed bar this only builds them if
	 * _allBtn has been set back to null.
	 */
	public void settingGameView( )
	{
		if( _allBtn == null )
			settingSortBtn( );
	}

	public void settingLobbyView( )
	{
		if( _allBtn == null )
			settingSortBtn( );
	}
	
	@Override
	public void onClick(View v) {

	}
	
	
	/**
	 * This replaces the listeners set in settingSortBtn. The selection is updated before the
	 * caller's listener runs, so inside that listener getCurrentButtonIndex already returns the
	 * new index.
	 */
	public void setListener( final OnClickListener _lis )
	{
		_allBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				selectChangeToggle( _allBtn );
				_lis.onClick(v);
			}});
		
		_nlvBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				selectChangeToggle( _nlvBtn );
				_lis.onClick(v);
			}});
	}

	/**
	 * Every call resets both buttons to black and clickable, then highlights only the given one.
	 * For example, passing _nlvBtn parses its tag "2" and sets the index to 2. A button whose tag
	 * is missing or not numeric would throw here.
	 */
	public void selectChangeToggle( Button idx )
	{
		_allBtn.setTextColor(0xFF000000);
		_nlvBtn.setTextColor(0xFF000000);
		_allBtn.setClickable(true);
		_nlvBtn.setClickable(true);
		idx.setTextColor(0xFF008080);

		String num = (String)idx.getTag( );
		_currentButtonIndex = Integer.valueOf( num );
	}


	public int getCurrentButtonIndex( )
	{
		return _currentButtonIndex;
	}

	/**
	 * Converts dp to pixels with the display density, so 44dp at density 2.0 gives 88. Without a
	 * context it returns 0.
	 */
	int getDiptoPx( int dip )
	{
		if( _parent == null )
			return 0;

		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, _parent.getResources().getDisplayMetrics());
	}

}

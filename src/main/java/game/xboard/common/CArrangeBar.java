/*
 * Builds a 44 dp high horizontal bar with a 210 dp left strip and a right strip that holds two
 * bold toggle buttons. Both constructors run initGUI, which ends in SettingSortBtn to create the
 * buttons. SetListener then wraps an outside click listener, so each click first highlights the
 * pressed button through SelectChangeToggle and records its tag as the current index.
 * SettingGameView and SettingLobbyView both rebuild the same pair, which drops any listener set
 * earlier.
 */
package game.xboard.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import game.xboard.R;
import game.xboard.base.CUtils;

public class CArrangeBar extends LinearLayout implements OnClickListener 
{

	public	final	float		BTN_FONT_SIZS = 14.80f ;
	Button			    m_btn = null ;
	Context             m_parent = null ;

	String        		m_strBtn1 = "" ;
	String        		m_strBtn2 = "" ;
	String        		m_strTitle1 = "" ;
	String        		m_strTitle2 = "" ;

	LinearLayout		m_lineBtnL = null ;
	LinearLayout		m_lineBtnR = null ;


	public  static  final   int  ID_ALLBTN  = 0 ;
	public  static  final   int  ID_HIBTN   = 1 ;
	public  static  final   int  ID_EVLEVEL  = 2 ;

	/**
	 * Stays -1 until a button is toggled, then becomes 0 or 2, parsed from the button tag, because
	 * neither button here carries ID_HIBTN.
	 */
	int									m_currentButtonIndex = -1 ;
	Button                              m_allBtn = null ;
	Button                              m_nlvBtn = null ;



	public CArrangeBar(Context context) 
	{
		super(context);
		
		initGUI(context) ;
	}	

   public    CArrangeBar(Context context, AttributeSet attrs)
	{
	   super(context, attrs);
	   
	   initGUI(context) ;
	} 
	
	  void    initGUI(Context context)
	{
		m_parent = context ;
		
		setOrientation(HORIZONTAL) ;

		setBackgroundColor( 0xff505050 ) ;

		setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT , GetDiptoPx(44) ) ) ;


		m_lineBtnL = new LinearLayout( context );
		m_lineBtnL.setOrientation( LinearLayout.HORIZONTAL );
		m_lineBtnL.setLayoutParams( new LinearLayout.LayoutParams( GetDiptoPx(210), ViewGroup.LayoutParams.MATCH_PARENT ) ) ;
		// The alpha byte of this colour is zero, so the strip is transparent and only reserves 210
		// dp of width.
		m_lineBtnL.setBackgroundColor( 0x50ff10 ) ;
		addView( m_lineBtnL );


		m_lineBtnR = new LinearLayout( context );
		m_lineBtnR.setOrientation( LinearLayout.HORIZONTAL );
		m_lineBtnR.setGravity(Gravity.CENTER);
		m_lineBtnR.setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) ) ;
		m_lineBtnR.setBackgroundColor( 0xff50ff ) ;
		m_lineBtnR.setPadding(0, GetDiptoPx(2), 0, 0);
		addView( m_lineBtnR );


		SettingSortBtn();
		
	}

	/**
	 * Builds new buttons each call, replacing any pair already in the right strip.
	 */
	public    void    SettingSortBtn()
	{
		m_lineBtnR.removeAllViews();
		//////////////////////////////////////////////////////////////////////// 
		m_allBtn = new Button( getContext() );
		m_allBtn.setText( CUtils.localString( R.string.L_TOTAL , "\uc804\uccb4" ) );
		m_allBtn.setTextSize( BTN_FONT_SIZS );
		// This class's own onClick is empty, so a click does nothing until SetListener replaces
		// this listener.
		m_allBtn.setOnClickListener( this );

		m_allBtn.setTypeface( m_allBtn.getTypeface( ) , Typeface.BOLD );
		m_allBtn.setId(ID_ALLBTN) ;
		// The tag holds the id as text, and SelectChangeToggle parses it back into
		// m_currentButtonIndex.
		m_allBtn.setTag( "" + ID_ALLBTN );
		m_lineBtnR.addView( m_allBtn );
		
		
		//////////////////////////////////////////////////////////////////////// 
		m_nlvBtn = new Button( getContext() );
		m_nlvBtn.setText( CUtils.localString( R.string.L_EQUAL , "\ub9de\uc218" ) );
		m_nlvBtn.setTextSize( BTN_FONT_SIZS );
		m_nlvBtn.setOnClickListener( this );

		m_nlvBtn.setTypeface( m_nlvBtn.getTypeface( ) , Typeface.BOLD );
		m_nlvBtn.setId(ID_EVLEVEL) ;
		m_nlvBtn.setTag( "" + ID_EVLEVEL );
		m_lineBtnR.addView(m_nlvBtn);
	
		
		
	}
	public void SettingGameView()
	{
		SettingSortBtn();
	}
	public   void    SettingLobbyView()
	{
		SettingSortBtn();
		

	}
	/**
	 * Must run after the latest SettingSortBtn, because it attaches to the current m_allBtn and
	 * m_nlvBtn; rebuilt buttons go back to this class's empty handler.
	 */
	public	void	SetListener( OnClickListener _lis )
	{

		m_allBtn.setOnClickListener( new OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				// Highlighting and the index update come before the outside listener runs, so that
				// listener can read GetCurrentButtonIndex and see the pressed button.
				SelectChangeToggle(m_allBtn);
				_lis.onClick(v);

			}
		} );

		m_nlvBtn.setOnClickListener( new OnClickListener()
		{

			@Override
			public void onClick( View v )
			{
				SelectChangeToggle(m_nlvBtn);
				_lis.onClick(v);

			}
		} );



	}
	public	void    SelectChangeToggle(Button btn) 
	{
		m_allBtn.setTextColor( Color.BLACK );
		m_nlvBtn.setTextColor( Color.BLACK );;


		m_allBtn.setClickable(true);
		m_nlvBtn.setClickable(true);


		btn.setTextColor( 0xff008080 );
		String strtag = (String) btn.getTag() ;

		// Integer.valueOf throws NumberFormatException on a non-numeric tag; the two buttons built
		// here carry "0" and "2".
		m_currentButtonIndex = Integer.valueOf(strtag) ;
	
	}

	/**
	 * Converts dp to px using the display density and truncates the result; with density 2.0, 44
	 * dp gives 88 px. Returns 0 while m_parent is unset.
	 */
	int   GetDiptoPx( int dip )
	{
		if ( m_parent == null ) return 0 ;

		int tmpDip = dip;
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tmpDip, m_parent.getResources().getDisplayMetrics() );
		return px;
	}

	public int GetCurrentButtonIndex()
	{
		return m_currentButtonIndex ;
	}

	@Override
	public void onClick( View v )
	{
	}
}

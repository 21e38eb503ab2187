/*
 * Builds a black, 90-pixel-high panel whose inner layout holds a vertical ScrollView wrapping one
 * white TextView, so long comment text scrolls inside a fixed strip. SetComment writes into that
 * text view. Show and Hide switch the panel between VISIBLE and GONE, and
 * SetDefaultBackgroundImage swaps the black fill for a drawable.
 */
package game.xboard.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import game.xboard.R;

public class CComment extends LinearLayout implements OnClickListener
{
	/**
	 * Left margin of the inner layout, in pixels; it is wider than the 7-pixel right margin set
	 * below.
	 */
	int             m_passW = 15 ;
	Context 		m_parent = null ;
	LinearLayout	m_mainLayout = null ;
	TextView        m_textView = null ;
	ScrollView  m_scroll = null ;
	
	public    CComment(Context context)
	{
		super(context);
		
		initGUI(context) ;
	}	
   public    CComment(Context context, AttributeSet attrs) 
	{
	   super(context, attrs);
	   
	   initGUI(context) ;
	}
	
	  void    initGUI(Context context)
	{
		m_parent = context ;
		
		setOrientation(HORIZONTAL) ;
		setGravity(Gravity.CENTER);
		setBackgroundColor( Color.BLACK ) ;

		// 90 is raw pixels, not dp, so the panel's physical height changes with screen density.
		setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT , 90 ) ) ;
		
		//////////////////////////////////////////////////////////////////////// 
		m_mainLayout = new LinearLayout( context );
		m_mainLayout.setOrientation( LinearLayout.HORIZONTAL );
		LinearLayout.LayoutParams layoutBtn = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) ;
		layoutBtn.leftMargin = m_passW ;
		layoutBtn.topMargin = 10 ;
		layoutBtn.rightMargin = 7 ;
		layoutBtn.bottomMargin = 10 ;
		
		m_mainLayout.setLayoutParams( layoutBtn ) ;
		m_mainLayout.setBackgroundColor(0x00000000) ;
		
		addView( m_mainLayout );
		
		m_scroll = new ScrollView( context );
		// WRAP_CONTENT height lets the scroll view grow with the text up to the panel height;
		// beyond that the text scrolls.
		m_scroll.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		m_mainLayout.addView( m_scroll );

		//////////////////////////////////////////////////////////////////////// 
		m_textView = new TextView( getContext() );
		m_textView.setTextSize( 16.0f );
		m_textView.setGravity( Gravity.LEFT );
		
		m_textView.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        m_textView.setTextColor( Color.WHITE );
		m_textView.setScrollbarFadingEnabled( true );
		m_textView.setScrollContainer( true );
		m_scroll.addView( m_textView );
		
	}
  
   public    void    SetDefaultBackgroundImage()
	{


		// Replaces the black colour set in initGUI with the ccomment drawable.
		setBackgroundDrawable(getResources().getDrawable(R.drawable.ccomment));
	}
   

   public   void   SetComment( String _cmt )
   {
	   if ( m_textView != null )
	   {
		   // Each call replaces the whole text rather than appending to it, and adds a trailing
		   // line break. A null comment shows as the word null because of string concatenation.
		   m_textView.setText( "" + _cmt + "\r\n" );
	   }
   }
   
   public    void     SetClickListener( OnClickListener _lis )
   {

   }
   public    void    Hide()
	{
		// GONE also gives up the panel's space in its parent layout, unlike INVISIBLE.
		setVisibility( View.GONE );
	}
	public    void    Show()
	{
		setVisibility( View.VISIBLE );
	}
	
    /**
     * Uses the same dp-to-px conversion: the result is truncated and is 0 when m_parent is unset.
     * With density 1.5, 10 dp gives 15 px.
     */
    int   GetDiptoPx( int dip )
	{
		if ( m_parent == null ) return 0 ;
	
		int tmpDip = dip;
		int px = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, tmpDip, m_parent.getResources().getDisplayMetrics() );
		return px;
	} 

	@Override
	public void onClick( View view ) 
	{
		
	}

}

/*
 * Draws a two-part percentage gauge: a red left segment and a blue right segment sit side by side
 * inside a dark frame inset by 1dp. Each segment shows its share as centered white text. The split
 * comes from LinearLayout weights. setLeftGagePer or setRightGagePer give one side per/100 of the
 * weight and the other side the remainder, and the labels show the integer percentages. The gauge
 * starts at 50/50. setLayoutDip resizes the whole view, and its longer form also resizes the inner
 * frame and sets its margins.
 */
package game.xboard.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.setting.CSetting;

public class CBetProg extends LinearLayout {
	
	//Const Value
	public final int MaxGageVal = 278; 
	
	//Avariable
	public TextView _text1 = null;
	public TextView _text2 = null;
	
	//MainFrame
	public LinearLayout _mainFrm = null;
	public FrameLayout _baseFrm = null;
	public LinearLayout _gageFrame = null;
	
	public LinearLayout _gageLeft = null;
	public LinearLayout _gageRight = null;
	public TextView _gageLeftText = null;
	public TextView _gageRightText = null;
	
	
	
	public CBetProg(Context context) {
		super(context);
		initGUI( context );
	}

	public CBetProg(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI( context );
	}
	
	public void initGUI( Context context )
	{
		// The alpha byte is zero, so this background and _mainFrm's are transparent; the visible
		// colors come from line01 and the two segments.
		setBackgroundColor(0xFFFF00 );
		setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT ));
		
		//-----------------------------------------------------
		//메인 정렬
		_mainFrm = new LinearLayout( context );
		_mainFrm.setBackgroundColor(0xFF00FF);
		_mainFrm.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT ));
		addView( _mainFrm );
		
		_baseFrm = new FrameLayout( context );
		_baseFrm.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, 
				LinearLayout.LayoutParams.FILL_PARENT ));
		_mainFrm.addView( _baseFrm );
		
		//정렬
		LinearLayout line01 = new LinearLayout( context );
		line01.setOrientation(LinearLayout.VERTICAL);
		// Unqualified LayoutParams here is LinearLayout.LayoutParams, inherited from the
		// superclass; the gauge methods later cast back to that type to read and set weights.
		LayoutParams param01 = new LayoutParams( LayoutParams.FILL_PARENT, 
				LayoutParams.FILL_PARENT );
		line01.setLayoutParams( param01 );
		line01.setBackgroundColor(0xFF3A525B );
		line01.setGravity( Gravity.CENTER );
		_baseFrm.addView( line01 );
		
		LinearLayout line02 = new LinearLayout( context );
		line02.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams param02 = new LayoutParams( LayoutParams.FILL_PARENT, 
				LayoutParams.FILL_PARENT );
		// The 1dp margin on every side leaves a thin band of line01's dark color showing around
		// the segments as a border.
		param02.topMargin = CSetting.getDiptoPx( getContext(), 1f );
		param02.leftMargin = CSetting.getDiptoPx( getContext(), 1f );
		param02.rightMargin = CSetting.getDiptoPx( getContext(), 1f );
		param02.bottomMargin = CSetting.getDiptoPx( getContext(), 1f );
		line02.setLayoutParams( param02 );
		line02.setBackgroundColor(Color.GREEN );
		line01.addView( line02 );
		
		_gageLeft = new LinearLayout( context );
		_gageLeft.setOrientation( LinearLayout.HORIZONTAL );	
		// Width 0 with a weight lets the two segments split line02's width in proportion to their
		// weights, which always sum to 1.
		LayoutParams param03 = new LayoutParams( 0, LayoutParams.FILL_PARENT);
		param03.weight = 0.5f;
		_gageLeft.setLayoutParams( param03 );
		_gageLeft.setBackgroundColor( 0xFFE32726 );
		line02.addView( _gageLeft );
		
		_gageRight = new LinearLayout( context );
		_gageRight.setOrientation( LinearLayout.HORIZONTAL );
		LayoutParams param04 = new LayoutParams( 0, LayoutParams.FILL_PARENT);
		param04.weight = 0.5f;
		_gageRight.setLayoutParams( param04 );
		_gageRight.setBackgroundColor( 0xFF4586E2 );
		line02.addView( _gageRight );
		
		//Left ----------------------------------------------
		_gageLeftText = new TextView( context );
		LayoutParams param05 = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		_gageLeftText.setLayoutParams( param05 );
		_gageLeftText.setText("50%");
		_gageLeftText.setTextColor( Color.WHITE );
		_gageLeftText.setGravity( Gravity.CENTER );
		_gageLeftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		_gageLeft.addView( _gageLeftText );
		
		//Right ----------------------------------------------
		_gageRightText = new TextView( context );
		LayoutParams param06 = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		_gageRightText.setLayoutParams( param06 );
		_gageRightText.setText("50%");
		_gageRightText.setTextColor( Color.WHITE );
		_gageRightText.setGravity( Gravity.CENTER );
		_gageRightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		_gageRight.addView( _gageRightText );
	
		// Sets the same 50/50 split as the hard-coded labels, so text and weights start in
		// agreement.
		setLeftGagePer( 50f );
	}
	
	/**
	 * Edits the existing params in place without setLayoutParams or requestLayout, so the new size
	 * appears on the next layout pass. The cast assumes the LinearLayout.LayoutParams set in
	 * initGUI are still in place.
	 */
	public void setLayoutDip( int w, int h)
	{
		LayoutParams param = (LayoutParams)getLayoutParams(); 
		param.width = CSetting.getDiptoPx(getContext(), w);
		param.height = CSetting.getDiptoPx(getContext(), h);
	}
	
	/**
	 * The outer size includes the margins. For w=100, h=20 and 5 on each side, the view becomes
	 * 110x30dp and _mainFrm 100x20dp. The margins themselves are assigned as given, in pixels,
	 * without dp conversion.
	 */
	public void setLayoutDip( int w, int h, int mar_l, int mar_t, int mar_r, int mar_b)
	{
		LayoutParams param = (LayoutParams)getLayoutParams(); 		
		param.width = CSetting.getDiptoPx(getContext(), w+mar_l+mar_r);
		param.height = CSetting.getDiptoPx(getContext(), h+mar_t+mar_b);
		LayoutParams param1 = (LayoutParams)_mainFrm.getLayoutParams( ); 
		param1.width = CSetting.getDiptoPx(getContext(), w);
		param1.height = CSetting.getDiptoPx(getContext(), h);
		param1.leftMargin = mar_l;
		param1.topMargin = mar_t;
		param1.rightMargin = mar_r;
		param1.bottomMargin = mar_b;
	} 
	
	/**
	 * Both labels get the same size in dp.
	 */
	public void setFontSiz( float siz )
	{
		if ( _gageLeftText == null || _gageRight == null )
			return;

		_gageRightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, siz );
		_gageLeftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, siz );
	}
	
	public void onClick(View v) {
	} 
	

	
	//Left item per 
	public void setLeftGagePer( float per )
	{
		// Example: per=30 gives a left weight of 0.3, a right weight of 0.7, and labels "30%" and
		// "70%". The labels truncate, so per=33.7 shows "33%" and "67%" while the weights stay
		// 0.337 and 0.663. No clamping is done, so a value outside 0–100 yields a negative weight.
		float perWei = per / 100f;
		
		LayoutParams layL = (LayoutParams)_gageLeft.getLayoutParams();
		LayoutParams layR = (LayoutParams)_gageRight.getLayoutParams();
		
		layL.weight = perWei;
		layR.weight = 1f - layL.weight;
		// Passing the params back through setLayoutParams requests a layout, so the new split is
		// drawn right away.
		_gageLeft.setLayoutParams( layL );
		_gageRight.setLayoutParams( layR );
				
		_gageLeftText.setText( (int)per + "%" );
		_gageRightText.setText( (100 - (int)per) + "%" );
	}
	
	/**
	 * Mirrors setLeftGagePer. For example, per=70 gives weights 0.3 and 0.7 and labels "30%" and
	 * "70%". Unlike the left version, it only edits the params in place, so the new weights show
	 * on the next layout pass.
	 */
	public void setRightGagePer( float per )
	{
		float perWei = per / 100f;
		
		LayoutParams layL = (LayoutParams)_gageLeft.getLayoutParams();
		LayoutParams layR = (LayoutParams)_gageRight.getLayoutParams();
		
		layR.weight = perWei;
		layL.weight = 1f - layR.weight;
				
		_gageLeftText.setText( (100 - (int)per) + "%" );
		_gageRightText.setText( ((int)per) + "%" );
	}
	
	
}

/*
 * Builds, in code, a horizontal bar for two players. Black's stone, counter, name, flag and time
 * sit on the left half, white's mirror them on the right, and a centered middle panel holds two
 * put-stone buttons. A FrameLayout stacks the two halves under the middle panel. Each 30dp stone
 * frame stacks four full-size layers: stone image, counter, clock icon slot and clock time slot.
 * One CCameraAnim per colour drives both the stone image and the counter of its side, and setTurn
 * picks which one spins. initGUI runs from both constructors, and every setter relies on the views
 * it creates.
 */
package game.xboard.control;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CUtils;
import game.xboard.setting.CSetting;

/**
 * Callers pass turn 1 for black and 2 for white; setTurn also accepts 0, and the methods that use
 * if/else treat any value other than 1 as white.
 */
public class CUserBarEx extends LinearLayout {

	static final float WEIGHT_LAYOUT_STONE 	= 44.0f;
	/**
	 * Weight given to each of the left and right halves; with both at 0.5 and zero base widths
	 * they split _layoutSub_1 evenly.
	 */
	static final float WEIGHT_LAYOUT_DEF 		= 0.5f;
	/**
	 * Text size in dip for the names; the time texts use one less, 13.
	 */
	static final int   FTSIZ_USER_INFO 		= 14;
	/**
	 * Start offset in milliseconds given to each CCameraAnim, so a stone begins flipping 3 seconds
	 * after start() is called.
	 */
	static final long  WAIT_TIME 			= (3000);
	/**
	 * Width in dp of each side's stone column; the 30dp stone frame is centered inside it.
	 */
	static final int   LAYOUT_STONE 			= 31;
	/**
	 * Width in dp of the middle panel and the width and height of each put-stone button, so a
	 * button exactly fills the panel's width.
	 */
	static final int   LATOUTSIZ_MID 			= 48;
	
	/**
	 * Context kept from initGUI so the flag lookups can reach resources later.
	 */
	private Context _parent 				= null;
	
	private FrameLayout _layoutMain 	= null;
	private LinearLayout _layoutSub_1 			= null;
	private LinearLayout _layoutSub_2 			= null;
	
	private LinearLayout _layoutL 				= null;
	private LinearLayout _layoutR 				= null;
	private FrameLayout  _layoutM 				= null;
	private LinearLayout _layoutM1				= null;
	private LinearLayout _layoutM2				= null;
	
	LinearLayout.LayoutParams _layL 					= null;
	LinearLayout.LayoutParams _layR 					= null;
	LinearLayout.LayoutParams _layM 					= null;
	
	
	/**
	 * Per-side 30dp frames; children added later draw on top, so the layer order is stone image,
	 * counter, clock icon, clock time.
	 */
	private FrameLayout _stoneLayoutL 		= null;
	private FrameLayout _stoneLayoutR 		= null;

	private LinearLayout _stoneLayoutL2 		= null;
	private LinearLayout _stoneLayoutR2 		= null;
	private LinearLayout _stoneLayoutL3 		= null;
	private LinearLayout _stoneLayoutR3 		= null;

	/**
	 * Empty slots that receive _clock for whichever side showClock selects.
	 */
	private LinearLayout _stoneLayoutL4 		= null;
	private LinearLayout _stoneLayoutR4 		= null;

	/**
	 * Empty slots, topmost in each frame, that receive _clockTime so the digits draw over the
	 * clock icon.
	 */
	private LinearLayout _stoneLayoutL5 		= null;
	private LinearLayout _stoneLayoutR5 		= null;

	private LinearLayout _infoLayoutLPak 	= null;
	private LinearLayout _infoLayoutL1 		= null;
	private LinearLayout _infoLayoutL2 		= null;

	private LinearLayout _infoLayoutRPak 	= null;
	private LinearLayout _infoLayoutR1 		= null;
	private LinearLayout _infoLayoutR2 		= null;
	
	private LinearLayout _flagLayoutL 		= null;
	private LinearLayout _flagLayoutR 		= null;
	
	private Button _btnPutStone 						= null;
	private Button _btnAnalysisPutStone 				= null;
	private LinearLayout.LayoutParams _layoutPutBtn 	= null;
	private LinearLayout.LayoutParams _layoutAnalysisPutBtn 	= null;
	
	private ImageView _b_stone 						= null;
	private ImageView _w_stone 						= null;
	
	/**
	 * The bar has only one clock icon and one clock text; a view can have only one parent, so they
	 * are moved between the L and R slots rather than duplicated.
	 */
	private ImageView _clock 						= null;
	private TextView  _clockTime 					= null;
	
	private TextView _b_sasuk 						= null; 
	private TextView _w_sasuk 						= null;
	
	private TextView _b_userInfo 					= null;
	private TextView _w_userInfo 					= null;
	
	private TextView _b_timeInfo 					= null;
	private TextView _w_timeInfo 					= null;
	
	private ImageView _b_flagInfo 					= null;
	private ImageView _w_flagInfo 					= null;
	
	/**
	 * One animation per colour, each started on two views so the stone and its counter rotate as
	 * one.
	 */
	private CCameraAnim _b_ani 						= null;
	private CCameraAnim _w_ani 						= null;

	private OnClickListener _lisPutStone 			= null;
	private OnClickListener _lisAnalysisPutStone 	= null;
	
	public CUserBarEx(Context context) {
	    super(context);
	    initGUI(context);
	}
	 
	public CUserBarEx(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    initGUI(context);
	}

	/**
	 * Builds the whole view tree once. The order of the addView calls decides both left-to-right
	 * placement and which stacked layer draws on top.
	 */
	void initGUI(Context context) {
		_parent = context;
		
		// Main layout
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.LEFT);
		setBackgroundColor(Color.BLACK);
		// The height of 102 is in raw pixels, not dp, because LayoutParams sizes are pixels;
		// onLayout() later replaces it with 90.
		setLayoutParams(new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.FILL_PARENT,
    			102
    			));
		_layoutMain = new FrameLayout(context);
		_layoutMain.setLayoutParams(new LinearLayout.LayoutParams(
                      						LinearLayout.LayoutParams.FILL_PARENT, 
                      						LinearLayout.LayoutParams.FILL_PARENT));
		// Colours like this have no alpha byte, so as ARGB values they are fully transparent and
		// the bar's black background shows through.
		_layoutMain.setBackgroundColor(0x501967);
		addView(_layoutMain);			
		
		// Main layout ------------------------------
		_layoutSub_1 = new LinearLayout(context);
		_layoutSub_1.setLayoutParams(new LinearLayout.LayoutParams(
                      						LinearLayout.LayoutParams.FILL_PARENT, 
                      						LinearLayout.LayoutParams.FILL_PARENT
                      						));
		_layoutSub_1.setBackgroundColor(0xffffff);
		_layoutSub_1.setOrientation(LinearLayout.HORIZONTAL);
		_layoutMain.addView(_layoutSub_1);
		
		// Added second to the frame, so it draws over _layoutSub_1; its center gravity places the
		// middle panel over the seam between the halves.
		_layoutSub_2 = new LinearLayout(context);
		_layoutSub_2.setLayoutParams(new LinearLayout.LayoutParams(
                      						LinearLayout.LayoutParams.FILL_PARENT, 
                      						LinearLayout.LayoutParams.FILL_PARENT
                      						));
		_layoutSub_2.setBackgroundColor(0xffff00);
		_layoutSub_2.setOrientation(LinearLayout.HORIZONTAL);
		_layoutSub_2.setGravity(Gravity.CENTER);
		_layoutMain.addView(_layoutSub_2);
		
		// Left
		_layoutL = new LinearLayout(context);
		// A zero width plus a weight makes the half's width come only from its weight share, so
		// both halves stay equal whatever they contain.
		_layL 	= 	new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		_layL.weight 	= WEIGHT_LAYOUT_DEF;
		_layoutL.setLayoutParams(_layL);
		_layoutL.setBackgroundColor(0x5000ff);
		_layoutL.setOrientation(LinearLayout.HORIZONTAL);
		_layoutL.setGravity(Gravity.LEFT);
		_layoutSub_1.addView(_layoutL);

		// Middle
		_layoutM = new FrameLayout(context);
		// Fixed 48dp width, converted to pixels for this device by CSetting.getDiptoPx.
		_layM 	= 	new LinearLayout.LayoutParams(CSetting.getDiptoPx(this.getContext(), LATOUTSIZ_MID), 
				LayoutParams.FILL_PARENT);
		
		_layoutM.setLayoutParams(_layM);
		_layoutM.setBackgroundColor(0x808080);
		_layoutSub_2.addView(_layoutM);
		
		// Two stacked panels share the middle frame: M1 for the put-stone button and M2 for the
		// analysis button, each shown independently.
		_layoutM1 = new LinearLayout(context);
		LinearLayout.LayoutParams layM1 	= 	new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		_layoutM1.setLayoutParams(layM1);
		_layoutM1.setBackgroundColor(Color.BLACK);
		_layoutM1.setOrientation(LinearLayout.HORIZONTAL);
		_layoutM1.setGravity(Gravity.CENTER);
		_layoutM.addView(_layoutM1);		
		
		_layoutM2 = new LinearLayout(context);
		LinearLayout.LayoutParams layM2 	= 	new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		_layoutM2.setLayoutParams(layM2);
		_layoutM2.setBackgroundColor(Color.BLACK);
		_layoutM2.setOrientation(LinearLayout.HORIZONTAL);
		_layoutM2.setGravity(Gravity.CENTER);
		_layoutM.addView(_layoutM2);
		
		// Right
		 _layoutR = new LinearLayout(context);
		 _layR 	= 	new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		_layR.weight 	= WEIGHT_LAYOUT_DEF;
		_layoutR.setLayoutParams(_layR);
		_layoutR.setBackgroundColor(0x50FFFF);
		_layoutR.setOrientation(LinearLayout.HORIZONTAL);
		_layoutR.setGravity(Gravity.RIGHT);
		_layoutSub_1.addView(_layoutR);
		
		
		// 	--------------------------------------------------	
		LinearLayout layoutLL = new LinearLayout(context);
		// Fixed-width column that centers the left stone frame; it is added before the info block
		// so the stone sits at the far left.
		layoutLL.setLayoutParams(new LinearLayout.LayoutParams(
      			CSetting.getDiptoPx(this.getContext(), LAYOUT_STONE), 
      			LayoutParams.FILL_PARENT
		));
		layoutLL.setBackgroundColor(0x501967);
		layoutLL.setGravity(Gravity.CENTER);
		_layoutL.addView(layoutLL);
		
		LinearLayout layoutRR = new LinearLayout(context);
		layoutRR.setLayoutParams(new LinearLayout.LayoutParams(
      			CSetting.getDiptoPx(this.getContext(), LAYOUT_STONE), 
      			LayoutParams.FILL_PARENT
		));
		layoutRR.setBackgroundColor(0x501967);
		layoutRR.setGravity(Gravity.CENTER);
		// Inserted at index 0, then _infoLayoutRPak is also inserted at index 0 below. That pushes
		// this column to index 1, so the right side reads info then stone, mirroring the left.
		_layoutR.addView(layoutRR, 0);

		// put stone button
		_btnPutStone 	= new Button(getContext());
		_layoutPutBtn 				= new LinearLayout.LayoutParams(
				                      			CSetting.getDiptoPx(this.getContext(), LATOUTSIZ_MID), 
				                      			CSetting.getDiptoPx(this.getContext(), LATOUTSIZ_MID)
				                      							);
		_btnPutStone.setLayoutParams(_layoutPutBtn);
		_btnPutStone.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_put_stone));
		_layoutM1.addView(_btnPutStone);
		// This GONE is overridden at the end of initGUI, where enablePutBtn(false) leaves the
		// panel INVISIBLE.
		_layoutM1.setVisibility(View.GONE);
		
		
		// Analysis put stone button
		_btnAnalysisPutStone 			= new Button(getContext());
		_layoutAnalysisPutBtn 			= new LinearLayout.LayoutParams(
                CSetting.getDiptoPx(this.getContext(), LATOUTSIZ_MID), 
                CSetting.getDiptoPx(this.getContext(), LATOUTSIZ_MID)
                );
		_btnAnalysisPutStone.setLayoutParams(_layoutAnalysisPutBtn);
    	_btnAnalysisPutStone.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_put_stone));
    	_layoutM2.addView(_btnAnalysisPutStone);
    	_layoutM2.setVisibility(View.GONE);

		// left bar info -------------------------------------------------

		// _infoLayoutLPak 
		_infoLayoutLPak = new LinearLayout(context);
		// FILL_PARENT in a horizontal LinearLayout, placed after the 31dp column, gives this block
		// the rest of the left half.
		_infoLayoutLPak.setLayoutParams(new LinearLayout.LayoutParams(
                      						LinearLayout.LayoutParams.FILL_PARENT, 
                      						LinearLayout.LayoutParams.FILL_PARENT
                      						));
		_infoLayoutLPak.setBackgroundColor(0xffffff);
		_infoLayoutLPak.setOrientation(LinearLayout.VERTICAL);
		_layoutL.addView(_infoLayoutLPak);

		// _infoLayoutL1  
		_infoLayoutL1 = new LinearLayout(context);
		// Height 0 with weight 0.5 in both rows splits the column into equal halves. The top row
		// aligns to its bottom and the lower row to its top, so the name and the time sit on
		// either side of the middle line.
		LinearLayout.LayoutParams layL1 	= 	new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
		layL1.weight = 0.5f;
		_infoLayoutL1.setLayoutParams(layL1);
		_infoLayoutL1.setBackgroundColor(0x0019ff);
		_infoLayoutL1.setOrientation(LinearLayout.HORIZONTAL);
		_infoLayoutL1.setGravity(Gravity.BOTTOM|Gravity.LEFT);
		_infoLayoutLPak.addView(_infoLayoutL1);

		// _infoLayoutL2 
		_infoLayoutL2 = new LinearLayout(context);
		LinearLayout.LayoutParams layL3 	= 	new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
		layL3.weight = 0.5f;
		_infoLayoutL2.setLayoutParams(layL3);
		_infoLayoutL2.setBackgroundColor(0x20FFFF);
		_infoLayoutL2.setOrientation(LinearLayout.HORIZONTAL);
		_infoLayoutL2.setGravity(Gravity.TOP|Gravity.LEFT);
		_infoLayoutLPak.addView(_infoLayoutL2);

		
		// right bar info ---------------------------------------------------------

		_infoLayoutRPak = new LinearLayout(context);
		// Width 0 with weight 1 lets this block take whatever the 31dp stone column leaves, even
		// though it comes first in the row.
		_infoLayoutRPak.setLayoutParams(new LinearLayout.LayoutParams(
                      						0, 
                      						LinearLayout.LayoutParams.FILL_PARENT,
                      						1.0f
                      						));
		_infoLayoutRPak.setBackgroundColor(0xffffff);
		_infoLayoutRPak.setOrientation(LinearLayout.VERTICAL);
		_layoutR.addView(_infoLayoutRPak, 0);

		// _infoLayoutR1  
		_infoLayoutR1 = new LinearLayout(context);
		LinearLayout.LayoutParams _layR1 	= 	new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
		_layR1.weight = 0.5f;
		_infoLayoutR1.setLayoutParams(_layR1);
		_infoLayoutR1.setBackgroundColor(0x0019ff);
		_infoLayoutR1.setOrientation(LinearLayout.HORIZONTAL);
		_infoLayoutR1.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
		_infoLayoutRPak.addView(_infoLayoutR1);

		// _infoLayoutR2 
		_infoLayoutR2 = new LinearLayout(context);
		LinearLayout.LayoutParams _layR2 	= 	new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
		_layR2.weight = 0.5f;
		_infoLayoutR2.setLayoutParams(_layR2);
		_infoLayoutR2.setBackgroundColor(0x20FFFF);
		_infoLayoutR2.setOrientation(LinearLayout.HORIZONTAL);
		_infoLayoutR2.setGravity(Gravity.TOP|Gravity.RIGHT);
		_infoLayoutRPak.addView(_infoLayoutR2);
		
		// left stone layout (b ----------------------------
		_stoneLayoutL = new FrameLayout(context);
		// The stone frame is 30dp square, one less than its 31dp column, and the column's center
		// gravity centers it.
		_stoneLayoutL.setLayoutParams(new LinearLayout.LayoutParams(
		  			CSetting.getDiptoPx(this.getContext(), 30), 
		  			CSetting.getDiptoPx(this.getContext(), 30)
		));
		_stoneLayoutL.setBackgroundColor(0x501967);
		layoutLL.addView(_stoneLayoutL);
		
		_stoneLayoutR = new FrameLayout(context);
		_stoneLayoutR.setLayoutParams(new LinearLayout.LayoutParams(
			CSetting.getDiptoPx(this.getContext(), 30), 
			CSetting.getDiptoPx(this.getContext(), 30)
		));
		_stoneLayoutR.setBackgroundColor(0x501967);
		layoutRR.addView(_stoneLayoutR);
		
		// image layout2
		_stoneLayoutL2 = new LinearLayout(context);
		_stoneLayoutL2.setLayoutParams(new LinearLayout.LayoutParams(
      			LayoutParams.FILL_PARENT, 
      			LayoutParams.FILL_PARENT
		));
		_stoneLayoutL2.setBackgroundColor(0x501967);
		_stoneLayoutL2.setGravity(Gravity.CENTER);
		_stoneLayoutL.addView(_stoneLayoutL2);
		
		// b_stone image
		_b_stone = new ImageView(context);
		_b_stone.setLayoutParams(new LinearLayout.LayoutParams(
      			LayoutParams.FILL_PARENT, 
      			LayoutParams.FILL_PARENT
		));
		_b_stone.setBackgroundDrawable(getResources().getDrawable(R.drawable.bstone));
		_stoneLayoutL2.addView(_b_stone);
		
		// right stone layout2
		_stoneLayoutR2 = new LinearLayout(context);
		_stoneLayoutR2.setLayoutParams(new LinearLayout.LayoutParams(
      			LayoutParams.FILL_PARENT, 
      			LayoutParams.FILL_PARENT
		));
		_stoneLayoutR2.setBackgroundColor(0x501967);
		_stoneLayoutR2.setGravity(Gravity.CENTER);
		_stoneLayoutR.addView(_stoneLayoutR2);
		
		// w_stone image
		_w_stone = new ImageView(context);
		_w_stone.setLayoutParams(new LinearLayout.LayoutParams(
      			LayoutParams.FILL_PARENT, 
      			LayoutParams.FILL_PARENT
		));
		_w_stone.setBackgroundDrawable(getResources().getDrawable(R.drawable.wstone));
		_stoneLayoutR2.addView(_w_stone);
		
		// Animation target obj L1
		_stoneLayoutL3 = new LinearLayout(context);
		_stoneLayoutL3.setLayoutParams(new LinearLayout.LayoutParams(
      			LayoutParams.FILL_PARENT, 
      			LayoutParams.FILL_PARENT
		));
		_stoneLayoutL3.setBackgroundColor(0x501967);
		_stoneLayoutL3.setGravity(Gravity.CENTER);
		_stoneLayoutL.addView(_stoneLayoutL3);
		
		// L b_sasuk
		_b_sasuk = new TextView(context);
		_b_sasuk.setLayoutParams(new LinearLayout.LayoutParams(
      			LayoutParams.FILL_PARENT, 
      			LayoutParams.FILL_PARENT
		));
		_b_sasuk.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 15);
		_b_sasuk.setTypeface(_b_sasuk.getTypeface(), Typeface.BOLD);
		_b_sasuk.setGravity(Gravity.CENTER);
		// The counter starts at 0 until setBSasuk or setSasuk updates it.
		_b_sasuk.setText("0");
		_stoneLayoutL3.addView(_b_sasuk);
		
		// Animation target obj R1
		_stoneLayoutR3 = new LinearLayout(context);
		_stoneLayoutR3.setLayoutParams(new LinearLayout.LayoutParams(
      			LayoutParams.FILL_PARENT, 
      			LayoutParams.FILL_PARENT
		));
		_stoneLayoutR3.setBackgroundColor(0x501967);
		_stoneLayoutR3.setGravity(Gravity.CENTER);
		_stoneLayoutR.addView(_stoneLayoutR3);
		
		// R w_sasuk
		_w_sasuk = new TextView(context);
		_w_sasuk.setLayoutParams(new LinearLayout.LayoutParams(
      			LayoutParams.FILL_PARENT, 
      			LayoutParams.FILL_PARENT
		));
		_w_sasuk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		_w_sasuk.setTypeface(_b_sasuk.getTypeface(), Typeface.BOLD);
		_w_sasuk.setGravity(Gravity.CENTER);
		
		// White's counter is black so it reads against the white stone; black's counter keeps the
		// default text colour.
		_w_sasuk.setTextColor(Color.BLACK);
		_w_sasuk.setText("0");
		_stoneLayoutR3.addView(_w_sasuk);

		// Clock icon slot for the left side, empty until showClock(1) adds _clock.
		_stoneLayoutL4 = new LinearLayout(context);
		_stoneLayoutL4.setLayoutParams(new LinearLayout.LayoutParams(
										LayoutParams.FILL_PARENT, 
										LayoutParams.FILL_PARENT
		));
		_stoneLayoutL4.setBackgroundColor(0x501967);
		_stoneLayoutL4.setGravity(Gravity.CENTER);
		_stoneLayoutL.addView(_stoneLayoutL4);

		_stoneLayoutR4 = new LinearLayout(context);
		_stoneLayoutR4.setLayoutParams(new LinearLayout.LayoutParams(
										LayoutParams.FILL_PARENT, 
										LayoutParams.FILL_PARENT
		));
		_stoneLayoutR4.setBackgroundColor(0x501967);
		_stoneLayoutR4.setGravity(Gravity.CENTER);
		_stoneLayoutR.addView(_stoneLayoutR4);

		// Created here but not attached; showClock attaches it to one side.
		_clock = new ImageView(context);
		_clock.setLayoutParams(new LinearLayout.LayoutParams(
										LayoutParams.FILL_PARENT, 
										LayoutParams.FILL_PARENT));
		_clock.setBackgroundDrawable(getResources().getDrawable(R.drawable.i_clock));
		
		
		_stoneLayoutL5 = new LinearLayout(context);
		_stoneLayoutL5.setLayoutParams(new LinearLayout.LayoutParams(
										LayoutParams.FILL_PARENT, 
										LayoutParams.FILL_PARENT
		));
		_stoneLayoutL5.setBackgroundColor(0x501967);
		_stoneLayoutL5.setGravity(Gravity.CENTER);
		_stoneLayoutL.addView(_stoneLayoutL5);

		_stoneLayoutR5 = new LinearLayout(context);
		_stoneLayoutR5.setLayoutParams(new LinearLayout.LayoutParams(
										LayoutParams.FILL_PARENT, 
										LayoutParams.FILL_PARENT
		));
		_stoneLayoutR5.setBackgroundColor(0x501967);
		_stoneLayoutR5.setGravity(Gravity.CENTER);
		_stoneLayoutR.addView(_stoneLayoutR5);
		

		// Also left unattached; showClock places it in L5 or R5.
		_clockTime = new TextView(context);
		_clockTime.setLayoutParams(new LinearLayout.LayoutParams(
												LayoutParams.FILL_PARENT, 
												LayoutParams.FILL_PARENT
		));
		_clockTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP , 15);
		_clockTime.setTypeface(_b_sasuk.getTypeface(), Typeface.BOLD);
		_clockTime.setGravity(Gravity.CENTER);
		_clockTime.setText("0");
		_clockTime.setTextColor(Color.BLUE);
		
		// ------------------------------------
		// black user info
		_b_userInfo = new TextView(context);
		_b_userInfo.setLayoutParams(new LinearLayout.LayoutParams(
                      						LinearLayout.LayoutParams.FILL_PARENT, 
                      						CSetting.getDiptoPx(this.getContext(), 20)
                      						));
		_b_userInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP , FTSIZ_USER_INFO);
		_b_userInfo.setTypeface(_b_userInfo.getTypeface(), Typeface.BOLD);
		_b_userInfo.setGravity(Gravity.LEFT|Gravity.CENTER);
		_b_userInfo.setTextColor(Color.WHITE);
		_b_userInfo.setText("");
		// Single line with an ellipsis at the end, so a long name is cut off in the 20dp row
		// instead of wrapping.
		_b_userInfo.setSingleLine();
		_b_userInfo.setEllipsize(TextUtils.TruncateAt.END);
		
		_infoLayoutL1.addView(_b_userInfo);

		// white user info
		_w_userInfo = new TextView(context);
		_w_userInfo.setLayoutParams(new LinearLayout.LayoutParams(
                      						LinearLayout.LayoutParams.FILL_PARENT, 
                      						CSetting.getDiptoPx(this.getContext(), 20)
                      						));
		_w_userInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP , FTSIZ_USER_INFO);
		_w_userInfo.setTypeface(_w_userInfo.getTypeface(), Typeface.BOLD);
		_w_userInfo.setGravity(Gravity.RIGHT|Gravity.CENTER);
		_w_userInfo.setTextColor(Color.WHITE);
		_w_userInfo.setText("");
		_w_userInfo.setSingleLine();
		_w_userInfo.setEllipsize(TextUtils.TruncateAt.END);
		_infoLayoutR1.addView(_w_userInfo);

		// flag ------------------------------
		// flag L
		_flagLayoutL = new LinearLayout(context);
		// 22dp box for a 16x10dp flag image, added before the time text so the flag leads the left
		// lower row.
		_flagLayoutL.setLayoutParams(new LinearLayout.LayoutParams(
																CSetting.getDiptoPx(this.getContext(), 22), 
                      									CSetting.getDiptoPx(this.getContext(), 20)
                      									));
		_flagLayoutL.setBackgroundColor(0xffff90);
		_flagLayoutL.setOrientation(LinearLayout.VERTICAL);
		_flagLayoutL.setGravity(Gravity.CENTER);
		_infoLayoutL2.addView(_flagLayoutL);

		// The image stays empty until setBflag finds a matching drawable.
		_b_flagInfo = new ImageView(context);
		_b_flagInfo.setLayoutParams(new LinearLayout.LayoutParams(
															CSetting.getDiptoPx(this.getContext(), 16), 
                    									CSetting.getDiptoPx(this.getContext(), 10)
																));
		_flagLayoutL.addView(_b_flagInfo);

		// time info L
		_b_timeInfo = new TextView(context);
		_b_timeInfo.setLayoutParams(new LinearLayout.LayoutParams(
                      						LinearLayout.LayoutParams.FILL_PARENT, 
                      						CSetting.getDiptoPx(this.getContext(), 20)
                      						));
		_b_timeInfo.setBackgroundColor(0xff90);
		_b_timeInfo.setGravity(Gravity.LEFT|Gravity.CENTER);
		_b_timeInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP , FTSIZ_USER_INFO - 1);
		_b_timeInfo.setTextColor(Color.WHITE);
		// Placeholder shown until setBChoInfo or setTimeInfo supplies the real string.
		_b_timeInfo.setText("00:00(00/0)");
		_infoLayoutL2.addView(_b_timeInfo);

		// time info R
		_w_timeInfo = new TextView(context);
		_w_timeInfo.setLayoutParams(new LinearLayout.LayoutParams(
                      						LinearLayout.LayoutParams.FILL_PARENT, 
                      						CSetting.getDiptoPx(this.getContext(), 20)
                      						));
		_w_timeInfo.setBackgroundColor(0xff00);
		_w_timeInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP , FTSIZ_USER_INFO - 1 );
		_w_timeInfo.setTextColor(Color.WHITE);
		_w_timeInfo.setText("00:00(00/0)");
		_w_timeInfo.setGravity(Gravity.RIGHT|Gravity.CENTER);
		_infoLayoutR2.addView(_w_timeInfo);

		// flag R
		_flagLayoutR = new LinearLayout(context);
		_flagLayoutR.setLayoutParams(new LinearLayout.LayoutParams(
															CSetting.getDiptoPx(this.getContext(), 22), 
                      									CSetting.getDiptoPx(this.getContext(), 20)
                      									));
		_flagLayoutR.setBackgroundColor(0xffff90);
		_flagLayoutR.setOrientation(LinearLayout.VERTICAL);
		_flagLayoutR.setGravity(Gravity.CENTER);
		_infoLayoutR2.addView(_flagLayoutR);

		_w_flagInfo = new ImageView(context);
		_w_flagInfo.setLayoutParams(new LinearLayout.LayoutParams(
															CSetting.getDiptoPx(this.getContext(), 16), 
                    									CSetting.getDiptoPx(this.getContext(), 10)
																));
		_flagLayoutR.addView(_w_flagInfo);
		
		// Each animation is started on two views, and one Animation object drives both, so a stone
		// and its counter get the same transformation every frame.
		_b_ani = new CCameraAnim();
		_w_ani = new CCameraAnim();

		_stoneLayoutL2.startAnimation(_b_ani);
		_stoneLayoutL3.startAnimation(_b_ani);
		_stoneLayoutR2.startAnimation(_w_ani);
		_stoneLayoutR3.startAnimation(_w_ani);

		// Both panels end INVISIBLE, so no button shows until a caller enables it.
		enablePutBtn(false);
		enableAnalysisPutBtn(false, false);
	}
	
	/**
	 * Switches only between VISIBLE and INVISIBLE, so the middle panel keeps its 48dp footprint
	 * either way.
	 */
	public void enablePutBtn(boolean bEnable) {
		if (bEnable == true) {
			_layoutM1.setVisibility(View.VISIBLE);
		} else {
			_layoutM1.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The panel and the button are set separately, and the button shows only when both flags are
	 * true, because children of an INVISIBLE panel are not drawn. With the panel on and the button
	 * off, the panel's black background still covers the center.
	 */
	public void enableAnalysisPutBtn(boolean bEnablePanal, boolean bEnableBtn)
	{
		if(bEnablePanal == true)
			_layoutM2.setVisibility(View.VISIBLE);
		else
			_layoutM2.setVisibility(View.INVISIBLE);
		
		if(bEnableBtn == true)
			_btnAnalysisPutStone.setVisibility(View.VISIBLE);
		else
			_btnAnalysisPutStone.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * A null listener is stored but not applied, so the button keeps any listener set earlier.
	 */
	public void setPutStoneLis(OnClickListener lis) {
		_lisPutStone = lis;
		if(_lisPutStone != null)
			_btnPutStone.setOnClickListener(_lisPutStone);
	}
	
	/**
	 * Unlike setPutStoneLis, this also applies null, clearing the analysis button's click handler.
	 */
	public void setAnalysisPutStoneLis(OnClickListener lis) {
		_lisAnalysisPutStone = lis;
		if(_btnAnalysisPutStone != null)
			_btnAnalysisPutStone.setOnClickListener(_lisAnalysisPutStone);
	}

	/**
	 * True hides both halves with INVISIBLE rather than GONE, so the middle panel, which is left
	 * untouched, keeps its centered spot.
	 */
	public void enableSawhalMode(boolean bOn) {
		if (bOn == true) {
			_layoutL.setVisibility(View.INVISIBLE);
			_layoutR.setVisibility(View.INVISIBLE);
			
		} else {
			_layoutL.setVisibility(View.VISIBLE);
			_layoutR.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * start() resets the animation's start time; flipping begins after the WAIT_TIME offset and
	 * repeats until it is cancelled.
	 */
	public void playBStoneAni() {
		if (_b_ani != null)
			_b_ani.start();
	}
	
	public void playWStoneAni() {
		if (_w_ani != null)
			_w_ani.start();
	}

	public void stopBStoneAni() {
		if (_b_ani != null)
			_b_ani.cancel();
	}

	public void stopWStoneAni() {
		if (_w_ani != null)
			_w_ani.cancel();		
	}

	/**
	 * Shows the number as plain decimal text; for example, 12 becomes "12".
	 */
	public void setBSasuk(int nNum) {
		if (_b_sasuk != null) {
			_b_sasuk.setText(String.valueOf(nNum));
		}
	}
	
	public void setWSasuk(int nNum) {
		if (_w_sasuk != null) {
			_w_sasuk.setText(String.valueOf(nNum));
		}
	}
	
	public void setBUserInfo(String userinfo) {
		if (_b_userInfo != null) {

			_b_userInfo.setText(userinfo);
		}
	}

	public void setWUserInfo(String userinfo) {
		if (_w_userInfo != null) {

			_w_userInfo.setText(userinfo);
		}
	}

	/**
	 * Replaces the whole time string; its colour is set separately by setTickC or disableTimer.
	 */
	public void setBChoInfo(String choinfo) {
		if (_b_timeInfo != null) {

			_b_timeInfo.setText(choinfo);
		}
	}

	/**
	 * Returns the text last set by setBUserInfo or setUserInfo(1, ...), or an empty string before
	 * any such call.
	 */
	public String getBUserInfo() {
		if (_b_userInfo != null)
			return _b_userInfo.getText().toString();
		return "";
	}

	public String getWUserInfo() {
		if (_w_userInfo != null)
			return _w_userInfo.getText().toString();
		return "";
	}

	public void setWChoInfo(String choinfo) {
		if (_w_timeInfo != null) {
			_w_timeInfo.setText(choinfo);
		}
	}

	/**
	 * A resource id of zero means no drawable matched, so the previous flag image stays.
	 */
	public void setBflag(int flag) {
		int resID = getFlagResID(flag);
		if (resID != 0)
			_b_flagInfo.setBackgroundDrawable(_parent.getResources()
					.getDrawable(resID));
	}

	public void setWflag(int flag) {
		int resID = getFlagResID(flag);
		if (resID != 0)
			_w_flagInfo.setBackgroundDrawable(_parent.getResources()
					.getDrawable(resID));
	}
	
	/**
	 * This is not an override of View.onLayout, which takes five arguments, so the framework never
	 * calls it; an explicit call shrinks the bar from 102 to 90 pixels high.
	 */
	public void onLayout() {
		setLayoutParams(new LinearLayout.LayoutParams(
  			LinearLayout.LayoutParams.FILL_PARENT,  
  			90
		));
	}
	
	/**
	 * GONE frees the bar's space in its parent, unlike the INVISIBLE used for parts inside the
	 * bar.
	 */
	public void hide() {
		setVisibility(GONE);
	}

	public void show() {
		setVisibility(VISIBLE);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Maps num through CUtils.nationFlag and looks up a drawable named "nflag" plus that code in
	 * the root activity's package; a code of 7 looks for nflag7. getIdentifier returns 0 when no
	 * such drawable exists.
	 */
	int getFlagResID(int num) {
		// res id
		// 국기 처리를 함.
		int FlagCode = CUtils.nationFlag(num);
		int resID = _parent.getResources().getIdentifier("nflag" + FlagCode,
				"drawable",
				COroBaduk.__getRootActivity().getPackageName());
		return resID;
	}
	
	/**
	 * Same as calling setBflag and then setWflag.
	 */
	public void initFlags(int bflag, int wflag) {
		setBflag(bflag);
		setWflag(wflag);
	}
	
	public void setSasuk(int bc, int wc) {
		setBSasuk(bc);
		setWSasuk(wc);
	}
	
	// turn: 1 = black, 2 = white
	public void setUserInfo(int turn, String user) {
		// A turn other than 1 or 2 changes nothing.
		switch(turn) {
			case 1:
				// user
				setBUserInfo(user);
			break;
	
			case 2:
				// user
				setWUserInfo(user);
			break;
		}
	}
	
	/**
	 * Uses the same turn codes as setUserInfo; other values are ignored.
	 */
	public void setTimeInfo(int turn, String time) {
		switch(turn) {
			case 1:
				setBChoInfo(time);
			break;
	
			case 2:
				setWChoInfo(time);
			break;
		}
	}
	
	/**
	 * Colours one side's time text orange while ticko is above 0 and white for 0 or less. Any turn
	 * other than 1, including 0, updates white's text.
	 */
	public void setTickC(int turn, int ticko) {
		if(turn == 1) {
			if(ticko > 0)
				_b_timeInfo.setTextColor(Color.argb(0xff, 0xf3, 0x6e, 0x21));
			else
				_b_timeInfo.setTextColor(Color.WHITE);			
		}else {
			if(ticko > 0)
				_w_timeInfo.setTextColor(Color.argb(0xff, 0xf3, 0x6e, 0x21));
			else
				_w_timeInfo.setTextColor(Color.WHITE);
		}
	}
	
	/**
	 * Greys both times; a later setTickC call sets that side's colour again.
	 */
	public void disableTimer() {
		_b_timeInfo.setTextColor(Color.GRAY);
		_w_timeInfo.setTextColor(Color.GRAY);
	}
	
	// turn: 0 = none, 1 = black, 2 = white
	public void setTurn(int turn) {
		// Starting one side's animation and cancelling the other keeps at most one stone flipping;
		// values other than 0, 1 and 2 leave both as they are.
		switch(turn) {		
			case 0:
				stopBStoneAni();
				stopWStoneAni();
			break;
			
			case 1:
				playBStoneAni();
				stopWStoneAni();
			break;
	
			case 2:
				playWStoneAni();
				stopBStoneAni();
			break;
		}
	}
	
	/**
	 * Hides both time texts, resets them to a zero string and removes the clock from whichever
	 * side holds it.
	 */
	public void stopTimer() {
		if ((_b_timeInfo != null) && (_w_timeInfo != null)) {
			_b_timeInfo.setVisibility(View.INVISIBLE);
			_w_timeInfo.setVisibility(View.INVISIBLE);

			_b_timeInfo.setText("00:00(0/0)");
			_w_timeInfo.setText("00:00(0/0)");

			hideClock();
		}
	}
	
	/**
	 * Removing from all four slots first is needed because a view that already has a parent cannot
	 * be added to another; removeView on a non-child does nothing. Turn 1 puts the clock on the
	 * left, and any other value puts it on the right.
	 */
	public void showClock(int turn) {
		_stoneLayoutL4.removeView(_clock);
		_stoneLayoutR4.removeView(_clock);

		_stoneLayoutL5.removeView(_clockTime);
		_stoneLayoutR5.removeView(_clockTime);

		if (turn == 1) {
			_stoneLayoutL4.addView(_clock);
			_stoneLayoutL5.addView(_clockTime);
		} else {
			_stoneLayoutR4.addView(_clock);
			_stoneLayoutR5.addView(_clockTime);
		}
	}

	/**
	 * Only updates the digits, so 30 shows as "30"; they are visible only while showClock has
	 * attached _clockTime.
	 */
	public void runClock(int count) {
		_clockTime.setText(String.valueOf(count));
	}

	/**
	 * Skips any slot that does not hold the view, so it can be called when no clock is shown.
	 */
	public void hideClock() {
		if (_stoneLayoutL4.indexOfChild(_clock) != -1)
			_stoneLayoutL4.removeView(_clock);
		if (_stoneLayoutR4.indexOfChild(_clock) != -1)
			_stoneLayoutR4.removeView(_clock);

		if (_stoneLayoutL5.indexOfChild(_clockTime) != -1)
			_stoneLayoutL5.removeView(_clockTime);
		if (_stoneLayoutR5.indexOfChild(_clockTime) != -1)
			_stoneLayoutR5.removeView(_clockTime);
	}
	
	/**
	 * Flip animation that turns a view about its vertical centre line, from face-on to edge-on and
	 * back within each cycle.
	 */
	class CCameraAnim extends Animation {
	    float cx;
	    float cy;
	    
	    /**
	     * Runs once the animation is attached to a sized view. A width of 45 px gives cx 22,
	     * because width/2 is integer division before the result widens to float.
	     */
	    @Override public void initialize(int width, int height, int parentWidth, int parentHeight) {
	        super.initialize(width, height, parentWidth, parentHeight);
	        cx = width/2;
	        cy = height/2;
	        setDuration(620);
	        // CycleInterpolator(0.5) yields sin(pi*t): 0 at the start, 1 halfway through and 0 at
	        // the end. One 620 ms cycle therefore turns the view from 0 to 90 degrees and back,
	        // edge-on at 310 ms.
	        setInterpolator(new CycleInterpolator(0.5f));
	        setRepeatCount(Animation.INFINITE);
	        setStartOffset(WAIT_TIME);
	        // Cancelling at the end of setup leaves the animation stopped after the startAnimation
	        // calls in initGUI, so it flips only once setTurn starts it.
	        cancel();
	    }

	    @Override protected void applyTransformation(float interpolatedTime, Transformation t) {
	        // A new Camera each frame starts from zero rotation, so the angle is absolute: an
	        // interpolated value of 0.5 gives 45 degrees.
	        Camera cam = new Camera();
	        cam.rotateY(90 * interpolatedTime);
	        Matrix matrix = t.getMatrix();
	        cam.getMatrix(matrix);
	        // Shifting the pivot to the view's centre before the camera rotation and back after it
	        // makes the turn happen about the middle rather than the left edge.
	        matrix.preTranslate(-cx, -cy);
	        matrix.postTranslate(cx, cy);
	    }
	}
	
}

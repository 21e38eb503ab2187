/*
 * Builds a black two-player bar: the left half shows the black side's stone, a number, user text,
 * flag and time, and the right half mirrors it for the white side with its stone at the outer
 * edge. The constructors build the whole view tree once in initGUI and keep every view in a field,
 * so later calls only change text, colors, drawables or which container holds a view. Callers pick
 * a side by turn code, 1 for the left and 2 for the right, and setTurn also takes 0 to stop both.
 * Each side owns one CameraAnim that flips its stone and number layers, and its playing flag must
 * be set before the animation begins, because initialize cancels it otherwise. One shared clock
 * image and countdown text are moved between the sides by showClock and taken off by hideClock or
 * stopTimer.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CUtils;
import game.xboard.setting.CSetting;

public class CUserBar extends LinearLayout {

	
	/**
	 * Both constructors run initGUI, so every view field is filled as soon as the bar exists and
	 * the setters below can use them directly.
	 */
	public CUserBar(Context context) {
		super(context);
		initGUI(context);
	}

	public CUserBar(Context context, AttributeSet attrs){
		super(context,attrs);
		
		initGUI(context);
	}
	
	
	/**
	 * Kept for resource lookups in setBflag, setWflag and getFlagResID.
	 */
	Context _parent = null;
	
    String _strBtn1 = "";
    String _strBtn2 = "";
    String _strTitle1 = "";
    String _strTitle2 = "";
    
    LinearLayout _mainLayout = null;
    LinearLayout _lineBtn1 = null;
    LinearLayout _lineBtn2 = null;
    LinearLayout _lineBtn3 = null;

	LinearLayout _layoutL = null;
	LinearLayout _layoutR = null;
	LinearLayout _layoutM = null;

	FrameLayout _stoneLayoutL = null;
	FrameLayout _stoneLayoutR = null;

	LinearLayout _stoneLayoutL2 = null;
	LinearLayout _stoneLayoutR2 = null;
	LinearLayout _stoneLayoutL3 = null;
	LinearLayout _stoneLayoutR3 = null;
	LinearLayout _stoneLayoutL4 = null;
	LinearLayout _stoneLayoutR4 = null;
	LinearLayout _stoneLayoutL5 = null;
	LinearLayout _stoneLayoutR5 = null;

	
	LinearLayout _infoLayoutL = null;
	LinearLayout _infoLayoutR = null;
	
	LinearLayout _userLayoutL = null;
	LinearLayout _userLayoutR = null;
	
	LinearLayout _infoLayoutL2 = null;
	LinearLayout _infoLayoutR2 = null;
	
	
	LinearLayout _flagLayoutL = null;
	LinearLayout _flagLayoutR = null;
	LinearLayout _timeLayoutL = null;
	LinearLayout _timeLayoutR = null;
	
	/**
	 * _bStone and _wStone are attached in initGUI, but _clock is only created there and gets a
	 * parent only through showClock.
	 */
	ImageView _bStone = null;
	ImageView _wStone = null;
	ImageView _clock  = null;

	/**
	 * Like _clock, this text is created detached and is placed on one side by showClock.
	 */
	TextView _clockTime = null;
	
	/**
	 * Decimal numbers drawn over each stone, written by setBSasuk and setWSasuk.
	 */
	TextView _bSasuk = null;
	TextView _wSasuk = null;
	
	//black user info : user id
	TextView _bUserInfo = null;		
	TextView _wUserInfo = null;
	
	// players time info
	TextView _bTimeInfo = null;
	TextView _wTimeInfo = null;
	
	// nation flag
	ImageView _bflagInfo = null;
	ImageView _wflagInfo = null;
	
		    
	/**
	 * One animation per side; each is started on two sibling layers, the stone image and its
	 * number, so both flip in step.
	 */
	CameraAnim _bAni = null;
	CameraAnim _wAni = null;
    
	/**
	 * Milliseconds each CameraAnim waits, through setStartOffset, before it flips.
	 */
	static final long WAIT_TIME = 3000;
	
	
	void initGUI( Context context ) {
		_parent = context;
		 		 
		// The height here is 102 raw pixels; onLayout() can later replace it with 90.
		setOrientation(HORIZONTAL);
		setGravity(Gravity.LEFT);
		setBackgroundColor(Color.BLACK);
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 102));
		
		int nUserInfoPadding = CSetting.getDiptoPx(getContext(), 10.0f);
		
		// Both halves use width 0 with weight 1, so they split the bar width equally whatever
		// their contents.
		_layoutL = new LinearLayout(context);
	    LinearLayout.LayoutParams layL = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);											
	    layL.weight=1.0F;															
	    _layoutL.setLayoutParams(layL);												
	    // These background colors have a zero alpha byte, so the containers draw transparent over
	    // the black bar.
	    _layoutL.setBackgroundColor(0x005000ff);
		_layoutL.setOrientation(HORIZONTAL);
		_layoutL.setGravity(Gravity.LEFT);
		addView(_layoutL);
		
		_layoutR = new LinearLayout(context);
		LinearLayout.LayoutParams layR = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);											
		layR.weight=1.0F;															
		_layoutR.setLayoutParams(layR);												
		_layoutR.setBackgroundColor(0x0050ffff);
		_layoutR.setOrientation(HORIZONTAL);
		_layoutR.setGravity(Gravity.LEFT);
		addView(_layoutR);
			    		
		
		//left side stone image
		_stoneLayoutL = new FrameLayout(context);
		// Black's stone column is added before its info column, while white's is added after, so
		// both stones end up at the outer edges.
		_stoneLayoutL.setLayoutParams(new LinearLayout.LayoutParams(
				CSetting.getDiptoPx(getContext(), 55.0f), LayoutParams.MATCH_PARENT));
		_stoneLayoutL.setBackgroundColor(0x00501967);
		_layoutL.addView(_stoneLayoutL);
		
		// With MATCH_PARENT width, this info column takes whatever the 55-wide stone column before
		// it leaves.
		_infoLayoutL = new LinearLayout(context); 	
		_infoLayoutL.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		_infoLayoutL.setBackgroundColor(0x000019ff);
		_infoLayoutL.setOrientation(VERTICAL);
		_infoLayoutL.setPadding(0, 0, 0, nUserInfoPadding);
		_layoutL.addView(_infoLayoutL);
		
		// The right info column comes before its stone column, so it uses weight 1 instead of
		// MATCH_PARENT; a MATCH_PARENT child placed first in a LinearLayout would take the whole
		// width and squeeze the stone column to nothing.
		_infoLayoutR = new LinearLayout(context);
		LinearLayout.LayoutParams infolayL = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);											
	    infolayL.weight=1.0F;															
	    _infoLayoutR.setLayoutParams(infolayL);												
		_infoLayoutR.setBackgroundColor(0x000f19ff);
		_infoLayoutR.setOrientation(VERTICAL);
		_infoLayoutR.setPadding(0, 0, 0, nUserInfoPadding);
		_layoutR.addView(_infoLayoutR);
		
		
		//right side stone image
		_stoneLayoutR = new FrameLayout(context);
		_stoneLayoutR.setLayoutParams(new LinearLayout.LayoutParams(
				CSetting.getDiptoPx(getContext(), 55.0f), LayoutParams.MATCH_PARENT));
		_stoneLayoutR.setBackgroundColor(0x0050ff67);
		_layoutR.addView(_stoneLayoutR);
	    
		
	    
	    //user info layouts
	    
	    _userLayoutL = new LinearLayout(context); 
	    // A fixed 34-high row for the user text; the flag and time row added next fills the rest
	    // of the column above the bottom padding.
	    _userLayoutL.setLayoutParams(new LinearLayout.LayoutParams(
	    		LayoutParams.MATCH_PARENT, CSetting.getDiptoPx(getContext(), 34.0f)));
	    _userLayoutL.setBackgroundColor(0x00f019ff);
		_userLayoutL.setOrientation(VERTICAL);
		_userLayoutL.setGravity(Gravity.LEFT);
		_infoLayoutL.addView(_userLayoutL);
		
		_userLayoutR = new LinearLayout(context); 
		_userLayoutR.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, CSetting.getDiptoPx(getContext(), 34.0f)));
		_userLayoutR.setBackgroundColor(0x00f05000);
		_userLayoutR.setOrientation(VERTICAL);
		_userLayoutR.setGravity(Gravity.LEFT);
		_infoLayoutR.addView(_userLayoutR);
		
		
		_infoLayoutL2 = new LinearLayout(context); 	
		_infoLayoutL2.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		_infoLayoutL2.setBackgroundColor(0x0020ffff);
		_infoLayoutL2.setOrientation(HORIZONTAL);
		_infoLayoutL2.setGravity(Gravity.CENTER);
		_infoLayoutL.addView(_infoLayoutL2);
		
		_infoLayoutR2 = new LinearLayout(context); 	
		_infoLayoutR2.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		_infoLayoutR2.setBackgroundColor(0x001050ff);
		_infoLayoutR2.setOrientation(HORIZONTAL);
		_infoLayoutR2.setGravity(Gravity.RIGHT);
		_infoLayoutR.addView(_infoLayoutR2);
		
		
		// The flag comes before the time on the left side; on the right the time row is added
		// first and the flag after it.
		_flagLayoutL = new LinearLayout(context);
		_flagLayoutL.setLayoutParams(new LinearLayout.LayoutParams(
				CSetting.getDiptoPx(getContext(), 20.0f), LayoutParams.MATCH_PARENT));
		_flagLayoutL.setBackgroundColor(0x00ffff90);
		_flagLayoutL.setGravity(Gravity.LEFT|Gravity.CENTER);
		_flagLayoutL.setPadding(0, CSetting.getDiptoPx(getContext(), 2.0f), 0, 0);
		_infoLayoutL2.addView(_flagLayoutL);
		
		_timeLayoutL = new LinearLayout(context); 	
		_timeLayoutL.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		_timeLayoutL.setBackgroundColor(0x00ffff20);
		
		_infoLayoutL2.addView(_timeLayoutL);
		
		_timeLayoutR = new LinearLayout(context); 	
		_timeLayoutR.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		_timeLayoutR.setBackgroundColor(0x000020ff);
		_infoLayoutR2.addView(_timeLayoutR);
		
		_flagLayoutR = new LinearLayout(context);
		_flagLayoutR.setLayoutParams(new LinearLayout.LayoutParams(
				CSetting.getDiptoPx(getContext(), 20.0f), LayoutParams.MATCH_PARENT));
		_flagLayoutR.setBackgroundColor(0x00ffffff);
		_flagLayoutR.setGravity(Gravity.RIGHT|Gravity.CENTER);
		_flagLayoutR.setPadding(0, CSetting.getDiptoPx(getContext(), 2.0f), 0, 0);
		_infoLayoutR2.addView(_flagLayoutR);
		
		
		// Each stone FrameLayout stacks four MATCH_PARENT layers in this order: stone image,
		// number, clock image slot, clock time slot; later children draw on top.
		_stoneLayoutL2 = new LinearLayout(context); 	
		_stoneLayoutL2.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		_stoneLayoutL2.setBackgroundColor(0x00501967);
		
		_stoneLayoutL2.setGravity(Gravity.CENTER);
		_stoneLayoutL.addView(_stoneLayoutL2);
		
		_bStone = new ImageView(context);
		_bStone.setLayoutParams(new LinearLayout.LayoutParams(
				CSetting.getDiptoPx(getContext(), 38.0f), CSetting.getDiptoPx(getContext(), 38.0f)));
		_bStone.setBackgroundDrawable(getResources().getDrawable(R.drawable.bstone));
		_stoneLayoutL2.addView(_bStone);
		
		_stoneLayoutR2 = new LinearLayout(context); 	
		_stoneLayoutR2.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		_stoneLayoutR2.setBackgroundColor(0x00501967);
		
		_stoneLayoutR2.setGravity(Gravity.CENTER);
		_stoneLayoutR.addView(_stoneLayoutR2);
		
		_wStone = new ImageView(context);		
		_wStone.setLayoutParams(new LinearLayout.LayoutParams(
				CSetting.getDiptoPx(getContext(), 38.0f), CSetting.getDiptoPx(getContext(), 38.0f)));
		_wStone.setBackgroundDrawable(getResources().getDrawable(R.drawable.wstone));
		_stoneLayoutR2.addView(_wStone);

		
		
		_stoneLayoutL3 = new LinearLayout(context); 	
		_stoneLayoutL3.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		_stoneLayoutL3.setBackgroundColor(0x00501967);
		_stoneLayoutL3.setGravity(Gravity.CENTER);
		_stoneLayoutL.addView(_stoneLayoutL3);
		
		// _bSasuk keeps the TextView default text color, while _wSasuk below is set to black.
		_bSasuk = new TextView(context);
		_bSasuk.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		_bSasuk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
		_bSasuk.setTypeface(_bSasuk.getTypeface() , Typeface.BOLD);
		_bSasuk.setGravity(Gravity.CENTER);
		_bSasuk.setText("0");
		_stoneLayoutL3.addView(_bSasuk);
		
		
		_stoneLayoutR3 = new LinearLayout(context); 	
		_stoneLayoutR3.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		_stoneLayoutR3.setBackgroundColor(0x00501967);
		_stoneLayoutR3.setGravity(Gravity.CENTER);
		_stoneLayoutR.addView(_stoneLayoutR3);
		
		_wSasuk = new TextView(context);
		_wSasuk.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		_wSasuk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
		_wSasuk.setTypeface(_bSasuk.getTypeface() , Typeface.BOLD);
		_wSasuk.setGravity(Gravity.CENTER);
		_wSasuk.setTextColor(Color.BLACK);
		_wSasuk.setText("0");
		_stoneLayoutR3.addView(_wSasuk);
		
		
		
		_stoneLayoutL4 = new LinearLayout(context); 	
		_stoneLayoutL4.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		_stoneLayoutL4.setBackgroundColor(0x00501967);
		_stoneLayoutL4.setGravity(Gravity.CENTER);
		_stoneLayoutL.addView(_stoneLayoutL4);
		
		
		_stoneLayoutR4 = new LinearLayout(context); 	
		_stoneLayoutR4.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		_stoneLayoutR4.setBackgroundColor(0x00501967);
		_stoneLayoutR4.setGravity(Gravity.CENTER);
		_stoneLayoutR.addView(_stoneLayoutR4);
		
		
		// clock image, attached on demand by showClock()
		_clock = new ImageView(context);
		// Sized as 59 raw pixels, unlike the other sizes that go through CSetting.getDiptoPx.
		_clock.setLayoutParams(new LinearLayout.LayoutParams(59, 59));
		_clock.setBackgroundDrawable(getResources().getDrawable(R.drawable.i_clock));
		
		_stoneLayoutL5 = new LinearLayout(context); 	
		_stoneLayoutL5.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		_stoneLayoutL5.setBackgroundColor(0x00501967);
		_stoneLayoutL5.setGravity(Gravity.CENTER);
		_stoneLayoutL.addView(_stoneLayoutL5);
		
		
		_stoneLayoutR5 = new LinearLayout(context); 	
		_stoneLayoutR5.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		_stoneLayoutR5.setBackgroundColor(0x00501967);
		_stoneLayoutR5.setGravity(Gravity.CENTER);
		_stoneLayoutR.addView(_stoneLayoutR5);
		
		
		
		_clockTime = new TextView(context);
		_clockTime.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		_clockTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
		_clockTime.setTypeface(_bSasuk.getTypeface() , Typeface.BOLD);
		_clockTime.setGravity(Gravity.CENTER);
		_clockTime.setText("0");
		_clockTime.setTextColor(Color.BLUE);
		
		
		//user info;
		//user id
		_bUserInfo = new TextView(context);
		_bUserInfo.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		_bUserInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14.0f);
		_bUserInfo.setGravity(Gravity.LEFT);
		_bUserInfo.setTextColor(Color.WHITE);
		_bUserInfo.setText("");
		// Single line with an end ellipsis, so long text is cut off instead of wrapping past the
		// 34-high row.
		_bUserInfo.setSingleLine();
		_bUserInfo.setEllipsize(TextUtils.TruncateAt.END);
		_bUserInfo.setPadding(0,CSetting.getDiptoPx(getContext(), 12.0f), CSetting.getDiptoPx(getContext(), 7.0f), 0);
		_userLayoutL.addView(_bUserInfo);
		
		_wUserInfo = new TextView(context);
		_wUserInfo.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		_wUserInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14.0f);
		_wUserInfo.setGravity(Gravity.RIGHT);
		_wUserInfo.setBackgroundColor(0x00FF00FF);
		_wUserInfo.setTextColor(Color.WHITE);
		_wUserInfo.setText("");
		_wUserInfo.setSingleLine();
		_wUserInfo.setEllipsize(TextUtils.TruncateAt.END);
		_wUserInfo.setPadding(CSetting.getDiptoPx(getContext(), 7.0f), CSetting.getDiptoPx(getContext(), 12.0f), 0,0);
		_userLayoutR.addView(_wUserInfo);
		
		_bTimeInfo = new TextView(context);
		_bTimeInfo.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		_bTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12.0f);
		_bTimeInfo.setGravity(Gravity.CENTER|Gravity.LEFT);
		_bTimeInfo.setTextColor(Color.WHITE);
		// Placeholder until setTimeInfo or setBChoInfo writes a real value.
		_bTimeInfo.setText("00:00(00/0)");
		
		_timeLayoutL.addView(_bTimeInfo);
		
		_wTimeInfo = new TextView(context);
		_wTimeInfo.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		_wTimeInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12.0f);
		_wTimeInfo.setGravity(Gravity.CENTER);
		_wTimeInfo.setGravity(Gravity.CENTER|Gravity.RIGHT);
		_wTimeInfo.setTextColor(Color.WHITE);
		_wTimeInfo.setText("00:00(00/0)");
		
		_timeLayoutR.addView(_wTimeInfo);		
		
		// Flag images stay empty until setBflag, setWflag or initFlags finds a drawable.
		_bflagInfo = new ImageView(context);
		_bflagInfo.setLayoutParams(new LinearLayout.LayoutParams(
				CSetting.getDiptoPx(getContext(), 16.0f), CSetting.getDiptoPx(getContext(), 10.0f)));
			
		_flagLayoutL.addView(_bflagInfo);
		
		_wflagInfo = new ImageView(context);
		_wflagInfo.setLayoutParams(new LinearLayout.LayoutParams(
				CSetting.getDiptoPx(getContext(), 16.0f), CSetting.getDiptoPx(getContext(), 10.0f)));
			
		_flagLayoutR.addView(_wflagInfo);
				
		// Both animations are started here while playing is still false, so initialize cancels
		// them when the layers first draw; this only ties them to the layers.
		_bAni = new CameraAnim();
		_wAni = new CameraAnim();
		
		_stoneLayoutL2.startAnimation(_bAni);
		_stoneLayoutL3.startAnimation(_bAni);
		_stoneLayoutR2.startAnimation(_wAni);
		_stoneLayoutR3.startAnimation(_wAni);
		
	
		
	}
	
	
	
	/**
	 * playing is set before startAnimation because initialize, which runs when the animation
	 * begins, cancels it while playing is false; start() then restarts its timing so the WAIT_TIME
	 * delay begins again.
	 */
	public void playBStoneAni() {
		if(_bAni != null) {
			_bAni.playing = true;
			_stoneLayoutL2.startAnimation(_bAni);
			_stoneLayoutL3.startAnimation(_bAni);
			_bAni.start();
		}
	}
	
	public void playWStoneAni() {
		if(_wAni != null) {
			_wAni.playing = true;
			_stoneLayoutR2.startAnimation(_wAni);
			_stoneLayoutR3.startAnimation(_wAni);
			_wAni.start();
		}
	}
	
	/**
	 * Clearing playing as well as cancelling means that if the animation is initialized again, it
	 * cancels itself instead of running.
	 */
	public void stopBStoneAni() {
		if(_bAni != null) {
			_bAni.playing = false;
			_bAni.cancel();
		}
	}
	
	public void stopWStoneAni() {
		if(_wAni != null) {
			_wAni.playing = false;
			_wAni.cancel();
		}
	}
	
	
		
	// rotates the stone around its vertical axis, repeating after a pause
	class CameraAnim extends Animation {
		
		/**
		 * Center of the animated view, set in initialize and used as the pivot in
		 * applyTransformation.
		 */
		float cx;
		float cy;
		boolean playing = false;
		
		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			
			// Integer division before the float conversion: a width of 75 gives cx 37, not 37.5.
			cx = width/2;
			cy = height/2;
			
			setDuration(620);
			// With 0.5 cycles the interpolator gives sin(pi*t), so the value rises from 0 to 1 at
			// 310 ms and falls back to 0 at 620 ms.
			setInterpolator(new CycleInterpolator(0.5f));
			
			// The flip keeps repeating until cancel() is called.
			setRepeatCount(Animation.INFINITE);
			setStartOffset(WAIT_TIME);
			
			// Cancels as soon as it is initialized unless a flip was requested, so neither side's
			// stone spins until setTurn or play*StoneAni calls start().
			if(!playing)
				cancel();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			
			// A new Camera on each frame, so each rotation starts from the identity and is not
			// added to the previous frame's angle.
			Camera cam = new Camera();
			// The angle follows the interpolated value: at input 0.25 it is about 0.707, or
			// roughly 64 degrees; at the midpoint it reaches 90 degrees and the view is edge-on,
			// then turns back.
			cam.rotateY(90*interpolatedTime);
			
			Matrix matrix = t.getMatrix();
			cam.getMatrix(matrix);
			
			// The Camera rotates about the origin, so the center is moved to the origin first and
			// moved back afterwards; without both translations the view would swing about its
			// top-left corner.
			matrix.preTranslate(-cx, -cy);
			matrix.postTranslate(cx, cy);
			
		}
		
		
	}

	
	/**
	 * Writes the decimal form, so 12 shows as "12".
	 */
	public void setBSasuk(int nNum) {
		if(_bSasuk != null)
			_bSasuk.setText(String.valueOf(nNum));
	}

	public void setWSasuk(int nNum) {
		if(_wSasuk != null)
			_wSasuk.setText(String.valueOf(nNum));
	}

	public void setBUserInfo(String userinfo) {
		if(_bUserInfo != null) {
			_bUserInfo.setText(userinfo);
		}
	}
	
	public void setWUserInfo(String userinfo) {
		if(_wUserInfo != null) {
			_wUserInfo.setText(userinfo);
		}
	}
	
	/**
	 * The text is shown as given; any formatting is the caller's job.
	 */
	public void setBChoInfo(String choinfo) {
		if(_bTimeInfo != null) {
			_bTimeInfo.setText(choinfo);
		}
	}

	
	/**
	 * Returns "" when the view is absent instead of null.
	 */
	public String getBUserInfo() {
		if(_bUserInfo != null) {
			return _bUserInfo.getText().toString();
		} else {
			return "";
		}
	}

	public String getWUserInfo() {
		if(_wUserInfo != null) {
			return _wUserInfo.getText().toString();
		} else {
			return "";
		}
	}

	public void setWChoInfo(String choinfo) {
		if(_wTimeInfo != null) {
			_wTimeInfo.setText(choinfo);
		}
		
	}

	/**
	 * getFlagResID yields 0 when no matching drawable exists; the current flag is then left as it
	 * is.
	 */
	public void setBflag(int flag) {
		int resID = getFlagResID(flag);
		
		if(resID != 0) {
			_bflagInfo.setBackgroundDrawable(_parent.getResources().getDrawable(resID));
		}
		
	}

	public void setWflag(int flag) {
		int resID = getFlagResID(flag);
		
		if(resID != 0) {
			_wflagInfo.setBackgroundDrawable(_parent.getResources().getDrawable(resID));
		}
		
		
	}
	
	/**
	 * This has a different signature from View.onLayout(boolean, int, int, int, int), so the
	 * framework never calls it; it changes the bar height to 90 raw pixels only when code calls it
	 * directly.
	 */
	public void onLayout() {
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				90) );
		
	}
	
	/**
	 * GONE also gives up the bar's space in its parent, while show() takes it back.
	 */
	public void hide() {
		setVisibility(View.GONE);
	}
	
	public void show() {
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only delegates; measuring is the same as LinearLayout's.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	
	/**
	 * Builds the drawable name from "nflag" plus CUtils.nationFlag(num) and looks it up in the
	 * root activity's package; getIdentifier returns 0 when the name has no match.
	 */
	int getFlagResID(int num) {
		int resID = _parent.getResources()
				.getIdentifier("nflag"+CUtils.nationFlag(num), "drawable", COroBaduk.__getRootActivity().getPackageName());

		return resID;
	}
	
	public void initFlags(int bflag, int wflag) {
		setBflag(bflag);
		setWflag(wflag);
	}
	
	public void setSasuk(int bc, int wc) {
		setBSasuk(bc);
		setWSasuk(wc);
	}



	/**
	 * Turn 1 writes the left side and 2 the right; any other value is ignored.
	 */
	public void setUserInfo(int turn, String user) {
		switch(turn) {
		case 1:
			setBUserInfo(user);
			break;
		case 2:
			setWUserInfo(user);
			break;
		}
	}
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
	 * Turn 1 colors the left time; any other value, 0 included, colors the right. A positive ticko
	 * gives orange (RGB 243, 110, 33), and zero or a negative value gives white.
	 */
	public void setTickC(int turn, int ticko) {
		if(turn == 1) {
			
			if(ticko>0)
				_bTimeInfo.setTextColor(Color.argb(255, 243, 110, 33));
			else {
				_bTimeInfo.setTextColor(Color.WHITE);
			}
		}
		else {
			
			if(ticko>0)
				_wTimeInfo.setTextColor(Color.argb(255, 243, 110, 33));
			else {
				_wTimeInfo.setTextColor(Color.WHITE);
			}
		}
	}
	
	/**
	 * Both times turn grey until a later setTickC call sets a color again.
	 */
	public void disableTimer() {
		_bTimeInfo.setTextColor(Color.GRAY);
		_wTimeInfo.setTextColor(Color.GRAY);
	}
	
	/**
	 * 1 flips only the left stone and 2 only the right; values other than 0, 1 and 2 leave both
	 * animations unchanged.
	 */
	public void setTurn(int turn) {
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
	 * INVISIBLE hides the time texts but keeps their rows in the layout; the texts are reset and
	 * the clock is taken off as well.
	 */
	public void stopTimer() {
		if(_bTimeInfo != null && _wTimeInfo != null ) {
			_bTimeInfo.setVisibility(View.INVISIBLE);
			_wTimeInfo.setVisibility(View.INVISIBLE);
			
			_bTimeInfo.setText("00:00(0/0)");
			_wTimeInfo.setText("00:00(0/0)");
			hideClock();
		}
	}

	/**
	 * A view can have only one parent, and adding _clock while another side holds it throws
	 * IllegalStateException, so it is first removed from all four slots; removeView does nothing
	 * for a view that is not a child. Turn 1 places the clock on the left and any other value on
	 * the right.
	 */
	public void showClock(int turn) {
		_stoneLayoutL4.removeView(_clock);
		_stoneLayoutR4.removeView(_clock);
		
		_stoneLayoutL5.removeView(_clockTime);
		_stoneLayoutR5.removeView(_clockTime);
		
		if(turn == 1) {
			_stoneLayoutL4.addView(_clock);
			_stoneLayoutL5.addView(_clockTime);
		} else {
			_stoneLayoutR4.addView(_clock);
			_stoneLayoutR5.addView(_clockTime);
		}
		
	}

	/**
	 * The number only shows once showClock has attached _clockTime to a side.
	 */
	public void runClock(int count) {
		_clockTime.setText(String.valueOf(count));
		
	}


	/**
	 * Each slot is checked with indexOfChild, so only the slot that actually holds a clock view
	 * removes it.
	 */
	public void hideClock() {
		if(_stoneLayoutL4.indexOfChild(_clock) != -1) {
			_stoneLayoutL4.removeView(_clock);
		}
		if(_stoneLayoutR4.indexOfChild(_clock) != -1) {
			_stoneLayoutR4.removeView(_clock);
		}
		if(_stoneLayoutL5.indexOfChild(_clockTime) != -1) {
			_stoneLayoutL5.removeView(_clockTime);
		}
		if(_stoneLayoutR5.indexOfChild(_clockTime) != -1) {
			_stoneLayoutR5.removeView(_clockTime);
		}
		
	}
}

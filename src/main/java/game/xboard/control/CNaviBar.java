/*
 * Builds a fixed-height black bar holding a seek bar and three image buttons (back, auto/stop,
 * forward) and relays their events to listeners the owner registers. Each button's view id carries
 * one of the CID_ constants, so a registered click listener tells the buttons apart by v.getId().
 * The middle button swaps its drawable and its id between CID_ONAUTO and CID_ONSTOP through
 * setAuto and setStop, and getAutoBtnState reads that id back. The seek bar runs from 0 to 100 and
 * is exposed as a fraction from 0.0 to 1.0.
 */
package game.xboard.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import game.xboard.R;
import game.xboard.setting.CSetting;

public class CNaviBar extends LinearLayout implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {

	/**
	 * Used both as view ids and as the codes listeners compare against v.getId(); CID_ONSTOP is
	 * set only on the middle button, by setStop.
	 */
	public static final int CID_ONSEEK = 1;
	public static final int CID_ONBACK = 2;
	public static final int CID_ONAUTO = 3;
	public static final int CID_ONSTOP = 4;
	public static final int CID_ONFORE = 5;
	
	static float _returnFValue = 0;	
	
	private Context _parent = null;
	private OnClickListener _otherClickLis = null;
	private SeekBar.OnSeekBarChangeListener  _otherSeekBarChangeLis = null;
	
	private LinearLayout _mainLayout	= null;
	private LinearLayout _lineNavi		= null;
	private LinearLayout _lineBtn		= null;
	private SeekBar _seekBar			= null;
	private ImageButton _lBtn			= null;
	private ImageButton _rBtn			= null;
	private ImageButton _mBtn			= null;
	
	//자동횐상...
	private boolean _auto = true;
	
	public CNaviBar(Context context) {
		super(context);
		initGUI(context);
	}

	public CNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}

	void initGUI(final Context context) {
		
		_parent = context;
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(Color.BLACK);
		// Height is 102 raw pixels, not dp, unlike the seek bar and navi area, which go through
		// CSetting.getDiptoPx.
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 102));
		
		//메인레이아웃
		_mainLayout = new LinearLayout(context);
		_mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		_mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));
		// The packed color has no alpha byte (top 8 bits zero), so this background draws
		// transparent; the same holds for the colors set on _lineNavi, _seekBar and _lineBtn.
		_mainLayout.setBackgroundColor(0x0033 <<16| 0x0010 <<8 |  0x00FF );
		_mainLayout.setGravity(Gravity.CENTER);
		
		this.addView(_mainLayout);
		
		//Navi영역..
		_lineNavi = new LinearLayout(context);
		_lineNavi.setOrientation(LinearLayout.HORIZONTAL);
		_lineNavi.setLayoutParams(new LinearLayout.LayoutParams(
				CSetting.getDiptoPx(getContext(), 148),
				LayoutParams.MATCH_PARENT));
		_lineNavi.setBackgroundColor(0xFF <<16| 0x10 <<8 |  00 );
		_lineNavi.setGravity(Gravity.CENTER);
		
		_mainLayout.addView(_lineNavi);
		
		_seekBar = new SeekBar(context);
		_seekBar.setLayoutParams(new LinearLayout.LayoutParams(
				CSetting.getDiptoPx(getContext(), 140),
				CSetting.getDiptoPx(getContext(), 48)));
		// Progress 0..100 maps to the 0.0..1.0 values of getSeekValue and setSeekValue.
		_seekBar.setMax(100);
		_seekBar.setId(CID_ONSEEK);
		_seekBar.incrementProgressBy(1);
		_seekBar.setPadding(CSetting.getDiptoPx(getContext(), 16),CSetting.getDiptoPx(getContext(), 12),CSetting.getDiptoPx(getContext(), 16),CSetting.getDiptoPx(getContext(), 12));
		_seekBar.setThumb(getResources().getDrawable(R.drawable.seek_thumb_custom));
		_lineNavi.addView(_seekBar);
		
		_seekBar.setBackgroundColor(0x33 <<16 | 0x80 <<8 | 0xFF);
		_seekBar.setOnSeekBarChangeListener(this);
		
		//Button영역..
		_lineBtn = new LinearLayout(context);
		_lineBtn.setOrientation(LinearLayout.HORIZONTAL);
		_lineBtn.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		_lineBtn.setBackgroundColor(0xFF<<16|0xFF);
		_lineBtn.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		
		_mainLayout.addView(_lineBtn);
		
		_lBtn = new ImageButton(context);		
		_lBtn.setId(CID_ONBACK);
		_lBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_prev));
		_lineBtn.addView(_lBtn);
		_lBtn.setOnClickListener(this);
		
		_mBtn = new ImageButton(context);
		// Starts in the auto state, matching _auto = true.
		_mBtn.setId(CID_ONAUTO);
		_mBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_auto));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);		
		params.leftMargin=10;
		params.rightMargin=10;
		_mBtn.setLayoutParams(params);
		_lineBtn.addView(_mBtn);
		_mBtn.setOnClickListener(this);
		
		_rBtn = new ImageButton(context);		
		_rBtn.setId(CID_ONFORE);
		_rBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_next));
		_lineBtn.addView(_rBtn);
		_rBtn.setOnClickListener(this);
		
	}
	
	/**
	 * A plain public method, not an override of View.onLayout; it reapplies the same 102-pixel
	 * height as initGUI.
	 */
	public void onLayout()
	{
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 102));		
	}
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
	
	public void hide(){
		this.setVisibility(View.GONE);
	}
	
	public void show(){
		this.setVisibility(View.VISIBLE);
	}
	
	public float getSeekValue(){
		if(_seekBar==null){
			System.out.println("CNaviBar _seekBar Error");
			return 0.0f;
		}
		// Example: progress 25 returns 0.25; without a seek bar it reports 0.0.
		return _seekBar.getProgress()/100.0f; 
	}
	
	public void setSeekValue(float v){
		if(_seekBar==null)System.out.println("CNaviBar _seekBar Error");
		
		// Out-of-range values are only logged and still passed on.
		if(v<0.0||v>1.0)System.out.println("CNaviBar set seek value over");
		
		// The cast truncates: 0.257 becomes 25.7 and then progress 25; SeekBar clamps values
		// outside 0..100.
		float val= v*100.0f;
		_seekBar.setProgress((int)val);
	}
	
	public void setOnBtnsListener(OnClickListener _lis){
		_otherClickLis = _lis;
	}
	
	public void setOnSeekListener(SeekBar.OnSeekBarChangeListener _lis){
		_otherSeekBarChangeLis = _lis;
	}

	/**
	 * Restores the auto drawable and id, so the next click reports CID_ONAUTO.
	 */
	public void setAuto() {
		if(_mBtn!=null){
			_mBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_auto));
			_mBtn.setId(CID_ONAUTO);
			_auto = true;
		}
	}
	
	public void setStop()
	{
		if(_mBtn!=null){
			_mBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_auto_act));
			// Changing the id is how click listeners and getAutoBtnState see the stop state.
			_mBtn.setId(CID_ONSTOP);
			_auto = false;
		}
	}
	
	public int getAutoBtnState(){

		// -1 when the button was not created; otherwise CID_ONAUTO or CID_ONSTOP.
		return (_mBtn!=null?_mBtn.getId():-1);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// Only user drags are forwarded, so setSeekValue moving the bar does not call back into
		// the owner.
		if(_otherSeekBarChangeLis!=null && fromUser==true)_otherSeekBarChangeLis.onProgressChanged(seekBar, progress, fromUser);
		
		
	}

	@Override
	public void onClick(View v) {
		
		// The owner's listener runs first; the switch below takes no action for any id.
		if(_otherClickLis!=null)_otherClickLis.onClick(v);
		
		switch(v.getId()){
		case CID_ONBACK:
			break;
		case CID_ONAUTO:
			break;
		case CID_ONFORE:
			break;
		}
		
	}

}

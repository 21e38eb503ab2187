/*
 * Builds a fixed-height horizontal bar holding a seek bar and three image buttons for back,
 * auto/stop and forward, each tagged with a CID_ constant as its view id. The bar registers itself
 * as the click and seek listener, then passes button clicks and user seek changes on to the
 * outside listeners set through SetOnBtnsListener and SetOnSeekListener. The middle button carries
 * its state in its id: SetAuto and SetStop swap its drawable and its id between CID_ONAUTO and
 * CID_ONSTOP, and GetAutoBtnState reads it back. Seek positions are exchanged as floats from 0 to
 * 1 over a progress range of 0 to 100.
 */
package game.xboard.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import game.xboard.R;
import game.xboard.base.CUtils;

public class CNaviBar extends LinearLayout
												implements 
												View.OnClickListener,
                      							SeekBar.OnSeekBarChangeListener 
{
	/**
	 * View ids for the seek bar and buttons, read back through getId when handling clicks;
	 * CID_ONSTOP appears only on the middle button, after SetStop.
	 */
	public static final int CID_ONSEEK =1;
	public static final int CID_ONBACK =2;
	public static final int CID_ONAUTO =3;
	public static final int CID_ONSTOP =4;
	public static final int CID_ONFORE =5;

	static float _returnFValue = 0;
	Button m_btn = null;
	Context m_parent = null;
	
	String m_strBtn1 = "";
	String m_strBtn2 = "";
	String m_strTitle1 = "";
	String m_strTitle2 = "";
	
	OnClickListener m_OtherClickLis = null;
	SeekBar.OnSeekBarChangeListener m_OtherSeekBarChangeLis =null;
	
	Button m_btn1 = null;
	Button m_btn2 = null;
	Button m_btn3 = null;
	
	LinearLayout m_mainLayout = null;
	
	LinearLayout m_lineNavi = null;
	LinearLayout m_lineBtn = null;
	
	SeekBar _seekBar = null;
	ImageButton _lBtn=null;
	ImageButton _rBtn=null;
	ImageButton _mBtn=null;
	
	/**
	 * Mirrors the middle button's state and starts true to match the sel_b_auto drawable set in
	 * initGUI.
	 */
	boolean _auto =true;
	
	
	public CNaviBar(Context context) {
		super(context);
		initGUI(context);
	}
	public CNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	
	void initGUI(Context context)
	{
		m_parent = context;
		
		// 메인 설정
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER); 
		setBackgroundColor(0xff000000);
		// The height is a raw pixel value, not converted from dp like the inner widths; OnLayOut
		// applies the same parameters again.
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 102));
		
		// 메인 레이아웃
		m_mainLayout = new LinearLayout(context);
		m_mainLayout.setOrientation(LinearLayout.HORIZONTAL);
		m_mainLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		m_mainLayout.setBackgroundColor(0x003310ff);
		m_mainLayout.setGravity(Gravity.CENTER); 
		addView(m_mainLayout);
		/////////////////////////////////////////////////////////////////////////////////////////////
		
		// => 네비게이션 바 설정로
		m_lineNavi = new LinearLayout(context);// 시크바 레이아웃
		m_lineNavi.setOrientation(LinearLayout.HORIZONTAL);
		m_lineNavi.setLayoutParams(new LayoutParams(CUtils.GetDiptoPx(getContext(),148.0f), LayoutParams.FILL_PARENT));
		m_lineNavi.setBackgroundColor(0x00ff1000);
		m_lineNavi.setGravity(Gravity.CENTER); 
		m_mainLayout.addView(m_lineNavi);

		// 	시크바
		_seekBar = new SeekBar(context);
		// 320 minus 180 gives a 140 dp seek bar inside the 148 dp navigation line.
		_seekBar.setLayoutParams(new LayoutParams(CUtils.GetDiptoPx(getContext(),320.0f - 180.0f), CUtils.GetDiptoPx(getContext(),48)));
		// A maximum of 100 lets progress read as a percentage, which GetSeekValue and SetSeekValue
		// scale to and from 0 to 1.
		_seekBar.setMax(100);
		_seekBar.setId(CID_ONSEEK);
		_seekBar.incrementProgressBy(1);
		_seekBar.setPadding(CUtils.GetDiptoPx(getContext(),16.0f),CUtils.GetDiptoPx(getContext(),12.0f),CUtils.GetDiptoPx(getContext(),16.0f),CUtils.GetDiptoPx(getContext(),12.0f));
		_seekBar.setThumb(getResources().getDrawable(R.drawable.seek_thumb_custom));
		m_lineNavi.addView(_seekBar);
		_seekBar.setBackgroundColor(0x003380ff);
		_seekBar.setOnSeekBarChangeListener(this);
		
		/////////////////////////////////////////////////////////////////////////////////////////////

		// 버튼 설정 라인
		m_lineBtn = new LinearLayout(context);
		m_lineBtn.setOrientation(LinearLayout.HORIZONTAL);
		m_lineBtn.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_lineBtn.setBackgroundColor(0x00ff00ff);
		m_lineBtn.setGravity(Gravity.LEFT | Gravity.CENTER); //  horizon 기준 왼쪽, vertical 기준은 가운데
		m_mainLayout.addView(m_lineBtn);
		/////////////////////////////////////////////////////////////////////////////////////////////
		
		// 버튼
		_lBtn = new ImageButton(context);
		_lBtn.setId(CID_ONBACK);
		_lBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_prev));
		m_lineBtn.addView(_lBtn);
		
		_lBtn.setOnClickListener(this);
		
		_mBtn = new ImageButton(context);
		_mBtn.setId(CID_ONAUTO);
		_mBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_auto));
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin=10;
		params.rightMargin=10;
		_mBtn.setLayoutParams(params);
		m_lineBtn.addView(_mBtn);
		
		_mBtn.setOnClickListener(this);

		_rBtn = new ImageButton(context);
		_rBtn.setId(CID_ONFORE);
		_rBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_next));
		m_lineBtn.addView(_rBtn);
		
		_rBtn.setOnClickListener(this);

		////////////////////////////////////////////////////////////////////////////////////////////
	}
	public void OnLayOut()
	{
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 102));
	}
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void Hide()
	{
		setVisibility(View.GONE);
	}
	
	public void Show()
	{
		setVisibility(View.VISIBLE);
	}
	
	
	// 1. 시크바 진행값 구하기
	public float GetSeekValue()
	{
		if ( _seekBar == null ) {
			System.out.println("CNaviBar _seekBar Error");
			return 0;
		}
		// The cast comes before the division so the division is done in float; for example,
		// progress 37 gives 0.37 instead of 0.
		return (float)_seekBar.getProgress()/100;
	}// 0~1
	// 1. 시크바 진행값 설정하기
	public void SetSeekValue(float v)
	{
		if ( _seekBar == null ) {
			System.out.println("CNaviBar _seekBar Error");
		}
		if ( !(0 <= v && v <= 1)) {
			System.out.println("CNaviBar set seek value over");
		}		
		float val = v*100;
		// Scaling truncates toward zero, so 0.375 becomes 37.5 and then 37. A value of v outside 0
		// to 1 is only logged, and SeekBar clamps the progress to 0 to 100.
		_seekBar.setProgress((int)val);
	}// 0~1
	
	public void SetOnBtnsListener(OnClickListener _lis)
	{
		m_OtherClickLis =_lis;
	}
	public void  SetOnSeekListener( SeekBar.OnSeekBarChangeListener _lis )
	{
		m_OtherSeekBarChangeLis = _lis;
	}
	
	
	public void OnClick(View v) 
	{
		if ( m_OtherClickLis != null ) {
			// The outside listener runs before the id switch and sees the current id, so the
			// middle button reports CID_ONAUTO or CID_ONSTOP depending on the last SetAuto or
			// SetStop.
			m_OtherClickLis.onClick(v);
		}
		
		switch (v.getId()) {
			case CID_ONBACK:// pre
			{
				
			}break;
			case CID_ONAUTO: 
			{
			} break;			
			case CID_ONFORE:// top
			{
				
			}break;
		}
	}
	
	// 시작상태로 버튼 변화
	public void SetAuto()
	{
		if ( _mBtn != null ) {
			_mBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_auto));
			// Changing the id is how the auto state reaches click listeners and GetAutoBtnState.
			_mBtn.setId(CID_ONAUTO);
			
			_auto = true;
		}
	}
	// 정지상태로 버튼 변화
	public void SetStop()
	{
		if ( _mBtn != null ) {
			_mBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_b_auto_act));
			_mBtn.setId(CID_ONSTOP);
			_auto = false;
		}	
	}
	
	// 현재 자동 버튼 설정값 
	public int GetAutoBtnState()
	{
		if ( _mBtn != null ) {
			// Returns CID_ONAUTO or CID_ONSTOP while the button exists, and -1 otherwise.
			return _mBtn.getId();
		}
		return -1;
	}
	
	public void OnProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		// Only changes made by the user are forwarded, so updates from SetSeekValue, which arrive
		// with fromUser false, do not echo back to the outside listener.
		if ( m_OtherSeekBarChangeLis != null && fromUser ) {
			m_OtherSeekBarChangeLis.onProgressChanged(seekBar, progress, fromUser);
		}
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {}
	public void onStopTrackingTouch(SeekBar seekBar) {}
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		OnProgressChanged(seekBar, progress, fromUser);
	}
	public void onClick(View v) 
	{
			OnClick(v);
	}
}

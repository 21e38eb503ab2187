/*
 * Builds and drives a two-sided player bar: a left half for the black side and a mirrored right
 * half for the white side, each with a stone image, a count, user text, a flag image and a time
 * line. initGUI, run by both constructors, creates every child view once and keeps it in a field;
 * the other methods only read or change text, colors, visibility, layout size, animations or where
 * the clock views sit. Several methods take a turn number, where 1 picks the left (black) side and
 * 2 or another value picks the right (white) side. One clock image and one clock text are shared
 * by both sides, and ShowClock and HideClock move them between the two stone columns.
 */
package game.xboard.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.R;
import game.xboard.base.CUtils;

public class CUserBar extends LinearLayout 
{
	static final long WAIT_TIME = 3000;
	Button m_btn = null;
	/**
	 * Context saved by initGUI; SetBflag, SetWflag and GetFlagResID use it to reach resources, so
	 * it must be set before any of them run.
	 */
	Context m_parent = null;
	
	String m_strBtn1 = "";
	String m_strBtn2 = "";
	String m_strTitle1 = "";
	String m_strTitle2 = "";
	
	Button m_btn1 = null;
	Button m_btn2 = null;
	Button m_btn3 = null;
	
	LinearLayout m_mainLayout = null;
	LinearLayout m_lineBtn1 = null;
	LinearLayout m_lineBtn2 = null;
	LinearLayout m_lineBtn3 = null;
	
	LinearLayout m_LayoutL = null;
	LinearLayout m_LayoutR = null;
	LinearLayout m_LayoutM = null;
	
	/**
	 * Each stone FrameLayout stacks four full-size children on top of each other (stone image,
	 * count, clock slot, clock-time slot), with later children drawn above earlier ones.
	 */
	FrameLayout m_stoneLayoutL = null;
	FrameLayout m_stoneLayoutR = null;
		
	LinearLayout m_stoneLayoutL2 = null;
	LinearLayout m_stoneLayoutR2 = null;
	
	LinearLayout m_stoneLayoutL3 = null;
	LinearLayout m_stoneLayoutR3 = null;
	
	LinearLayout m_stoneLayoutL4 = null;
	LinearLayout m_stoneLayoutR4 = null;
	
	LinearLayout m_stoneLayoutL5 = null;
	LinearLayout m_stoneLayoutR5 = null;
	
	LinearLayout m_infoLayoutL = null;
	LinearLayout m_infoLayoutR = null;
	
	LinearLayout m_userLayoutL = null;
	LinearLayout m_userLayoutR = null;
	
	LinearLayout m_infoLayoutL2 = null;
	LinearLayout m_infoLayoutR2 = null;
	
	LinearLayout m_flagLayoutL = null;
	LinearLayout m_flagLayoutR = null;
	
	LinearLayout m_timeLayoutL = null;
	LinearLayout m_timeLayoutR = null;
	
	ImageView m_bStone = null;
	ImageView m_wStone = null;
	ImageView m_Clock = null;
	TextView m_ClockTime = null;
	
	TextView m_bSasuk = null;
	TextView m_wSasuk = null;
	
	TextView m_bUserInfo = null;
	TextView m_wUserInfo = null;
	
	TextView m_bTimeInfo = null;
	TextView m_wTimeInfo = null;
	
	ImageView m_bflagInfo = null;
	ImageView m_wflagInfo = null;
	
	/**
	 * Each animation instance is attached to two layouts, so one start or cancel affects the stone
	 * image and the count on that side together.
	 */
	CameraAnim m_bAni = null;
	CameraAnim m_wAni = null;
	
	public CUserBar(Context context) 
	{
		super(context);
		
		initGUI(context);
	}
	
	public CUserBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		initGUI(context);
	}

	void initGUI(Context context)
	{
		m_parent = context;
		
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.LEFT);
		this.setBackgroundColor(0xFF000000);
		// Height 102 is raw pixels and does not go through CUtils.GetDiptoPx; OnLayOut later
		// replaces it with 90.
		LayoutParams layMain = new LayoutParams(LayoutParams.FILL_PARENT, 102);
		this.setLayoutParams(layMain);
		
		int nUserInfoPadding = CUtils.GetDiptoPx(getContext(), 10);
		
		// 첫 번째 바 만들기 - 석+유저정보
		//왼쪽레이아웃
		m_LayoutL = new LinearLayout(context);
		// Width 0 with weight 1 on both halves makes the root split its width evenly between left
		// and right.
		LayoutParams layL = new LayoutParams(0, LayoutParams.FILL_PARENT);
		layL.weight = 1;	//화면 전체 너비에서 1:1이 되도록 설정
		m_LayoutL.setLayoutParams(layL);
		// The alpha byte of this and the later debug colors is 00, so these layouts draw
		// transparent and the root's opaque black shows through.
		m_LayoutL.setBackgroundColor(0x005000FF);	//남보라색
		m_LayoutL.setOrientation(LinearLayout.HORIZONTAL);
		m_LayoutL.setGravity(Gravity.LEFT);
		addView(m_LayoutL);
		
		//오른쪽 레이아웃
		m_LayoutR = new LinearLayout(context);
		LayoutParams layR = new LayoutParams(0, LayoutParams.FILL_PARENT);
		layR.weight = 1;	//화면 전체 너비에서 1:1이 되도록 설정
		m_LayoutR.setLayoutParams(layR);
		m_LayoutR.setBackgroundColor(0x0050FFFF);	//연한 하늘색
		m_LayoutR.setOrientation(LinearLayout.HORIZONTAL);
		m_LayoutR.setGravity(Gravity.LEFT);
		addView(m_LayoutR);
		
		// 각각의 레이아웃 만들기 - 석 and 유저정보
		//왼쪽레이아웃
		m_stoneLayoutL = new FrameLayout(context);
		// The left stone column is a fixed 55-unit width and is added first, so it sits at the
		// outer left edge.
		m_stoneLayoutL.setLayoutParams(new LayoutParams(CUtils.GetDiptoPx(getContext(), 55), LayoutParams.FILL_PARENT));
		m_stoneLayoutL.setBackgroundColor(0x00501967);    //보라
		m_LayoutL.addView(m_stoneLayoutL);
		
		m_infoLayoutL = new LinearLayout(context);
		m_infoLayoutL.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_infoLayoutL.setBackgroundColor(0x000019FF);    //파란색
		m_infoLayoutL.setOrientation(LinearLayout.VERTICAL);
		// Bottom padding on the info column takes space from the rows inside it, leaving less
		// height for the time row.
		m_infoLayoutL.setPadding(0,0,0,nUserInfoPadding);
		m_LayoutL.addView(m_infoLayoutL);
		
		//오른쪽레이아웃
		m_infoLayoutR = new LinearLayout(context);
		// On the right, the info column gets weight 1 and is added before the stone column, so the
		// stone ends up at the outer right edge and the layout mirrors the left half.
		LayoutParams infolayL = new LayoutParams(0, LayoutParams.FILL_PARENT);
		infolayL.weight = 1;
		m_infoLayoutR.setLayoutParams(infolayL);
		m_infoLayoutR.setBackgroundColor(0x000F19FF);    //파란색
		m_infoLayoutR.setOrientation(LinearLayout.VERTICAL);
		m_infoLayoutR.setPadding(0,0,0,nUserInfoPadding);
		m_LayoutR.addView(m_infoLayoutR);
		
		m_stoneLayoutR = new FrameLayout(context);
		m_stoneLayoutR.setLayoutParams(new LayoutParams(CUtils.GetDiptoPx(getContext(), 55), LayoutParams.FILL_PARENT));
		m_stoneLayoutR.setBackgroundColor(0x0050FF67);    //연한 녹색
		m_LayoutR.addView(m_stoneLayoutR);

		//왼쪽레이아웃
		m_userLayoutL = new LinearLayout(context);
		// The user row has a fixed height of 34 units; the time row added next fills what remains
		// of the column.
		m_userLayoutL.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, CUtils.GetDiptoPx(getContext(), 34)));
		m_userLayoutL.setBackgroundColor(0x00F019FF);	//자주색
		m_userLayoutL.setOrientation(LinearLayout.VERTICAL);
		m_userLayoutL.setGravity(Gravity.LEFT);
		m_infoLayoutL.addView(m_userLayoutL);
		
		//오른쪽레이아웃
		m_userLayoutR = new LinearLayout(context);
		m_userLayoutR.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, CUtils.GetDiptoPx(getContext(), 34)));
		m_userLayoutR.setBackgroundColor(0x00F05000);	//주황색
		m_userLayoutR.setOrientation(LinearLayout.VERTICAL);
		m_userLayoutR.setGravity(Gravity.LEFT);
		m_infoLayoutR.addView(m_userLayoutR);
		
		m_infoLayoutL2 = new LinearLayout(context);
		m_infoLayoutL2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_infoLayoutL2.setBackgroundColor(0x0020FFFF);	//하늘색
		m_infoLayoutL2.setOrientation(LinearLayout.HORIZONTAL);
		m_infoLayoutL2.setGravity(Gravity.CENTER);
		m_infoLayoutL.addView(m_infoLayoutL2);
		
		m_infoLayoutR2 = new LinearLayout(context);
		m_infoLayoutR2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_infoLayoutR2.setBackgroundColor(0x001050FF);	//거의 파란색
		m_infoLayoutR2.setOrientation(LinearLayout.HORIZONTAL);
		m_infoLayoutR2.setGravity(Gravity.RIGHT);
		m_infoLayoutR.addView(m_infoLayoutR2);
		
		m_flagLayoutL = new LinearLayout(context);
		// The flag column is 20 units wide; the left side adds it before the time text and the
		// right side adds it after, so flags sit at the outer edges.
		m_flagLayoutL.setLayoutParams(new LayoutParams(CUtils.GetDiptoPx(getContext(), 20), LayoutParams.FILL_PARENT));
		m_flagLayoutL.setBackgroundColor(0x00FFFF90);	//노란색
		m_flagLayoutL.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		int nSSize = CUtils.GetDiptoPx(getContext(), 2);
		// A small top padding pushes the flag image slightly below vertical center.
		m_flagLayoutL.setPadding(0, nSSize, 0, 0);
		m_infoLayoutL2.addView(m_flagLayoutL);
		
		m_timeLayoutL = new LinearLayout(context);
		m_timeLayoutL.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_timeLayoutL.setBackgroundColor(0x00FFFF20);	//거의 노란색
		m_infoLayoutL2.addView(m_timeLayoutL);
		
		m_timeLayoutR = new LinearLayout(context);
		m_timeLayoutR.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_timeLayoutR.setBackgroundColor(0x000020FF);	//파란색
		m_infoLayoutR2.addView(m_timeLayoutR);
		
		m_flagLayoutR = new LinearLayout(context);
		m_flagLayoutR.setLayoutParams(new LayoutParams(CUtils.GetDiptoPx(getContext(), 20), LayoutParams.FILL_PARENT));
		m_flagLayoutR.setBackgroundColor(0x00FFFFFF);	//흰색
		m_flagLayoutR.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		m_flagLayoutR.setPadding(0, nSSize, 0, 0);
		m_infoLayoutR2.addView(m_flagLayoutR);
		
		//왼쪽레이아웃
		m_stoneLayoutL2 = new LinearLayout(context);
		m_stoneLayoutL2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_stoneLayoutL2.setBackgroundColor(0x00501967);    //보라
		m_stoneLayoutL2.setGravity(Gravity.CENTER);
		// Stone image layer of the left stack; because it fills the frame and centers its child,
		// the 38-unit stone sits in the middle of the column.
		m_stoneLayoutL.addView(m_stoneLayoutL2);
		
		m_bStone = new ImageView(context); 
		LayoutParams layBS = new LayoutParams(CUtils.GetDiptoPx(getContext(), 38), CUtils.GetDiptoPx(getContext(), 38));
		m_bStone.setLayoutParams(layBS);
		m_bStone.setBackgroundDrawable(getResources().getDrawable(R.drawable.bstone));
		m_stoneLayoutL2.addView(m_bStone);
		
		//오른쪽레이아웃
		m_stoneLayoutR2 = new LinearLayout(context);
		m_stoneLayoutR2.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_stoneLayoutR2.setBackgroundColor(0x00501967);    //보라
		m_stoneLayoutR2.setGravity(Gravity.CENTER);
		m_stoneLayoutR.addView(m_stoneLayoutR2);
		
		m_wStone = new ImageView(context); 
		LayoutParams layWS = new LayoutParams(CUtils.GetDiptoPx(getContext(), 38), CUtils.GetDiptoPx(getContext(), 38));
		m_wStone.setLayoutParams(layWS);
		m_wStone.setBackgroundDrawable(getResources().getDrawable(R.drawable.wstone));
		m_stoneLayoutR2.addView(m_wStone);
		
		//왼쪽레이아웃
		m_stoneLayoutL3 = new LinearLayout(context);
		m_stoneLayoutL3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_stoneLayoutL3.setBackgroundColor(0x00501967);    //보라
		m_stoneLayoutL3.setGravity(Gravity.CENTER);
		m_stoneLayoutL.addView(m_stoneLayoutL3);
		
		m_bSasuk = new TextView(context); 
		m_bSasuk.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_bSasuk.setTextSize(15);
		m_bSasuk.setTypeface(m_bSasuk.getTypeface(), Typeface.BOLD);
		m_bSasuk.setGravity(Gravity.CENTER);
		m_bSasuk.setText("0");
		m_stoneLayoutL3.addView(m_bSasuk);
		
		//오른쪽레이아웃
		m_stoneLayoutR3 = new LinearLayout(context);
		m_stoneLayoutR3.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_stoneLayoutR3.setBackgroundColor(0x00501967);    //보라
		m_stoneLayoutR3.setGravity(Gravity.CENTER);
		m_stoneLayoutR.addView(m_stoneLayoutR3);
		
		m_wSasuk = new TextView(context); 
		m_wSasuk.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_wSasuk.setTextSize(15);
		m_wSasuk.setTypeface(m_bSasuk.getTypeface(), Typeface.BOLD);
		m_wSasuk.setGravity(Gravity.CENTER);
		// Only the white side's count gets an explicit opaque black color; the black side keeps
		// the default text color.
		m_wSasuk.setTextColor(0xFF000000);
		m_wSasuk.setText("0");
		m_stoneLayoutR3.addView(m_wSasuk);
		
		//왼쪽레이아웃
		m_stoneLayoutL4 = new LinearLayout(context);
		m_stoneLayoutL4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_stoneLayoutL4.setBackgroundColor(0x00501967);    //보라
		m_stoneLayoutL4.setGravity(Gravity.CENTER);
		m_stoneLayoutL.addView(m_stoneLayoutL4);
		
		m_stoneLayoutR4 = new LinearLayout(context);
		m_stoneLayoutR4.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_stoneLayoutR4.setBackgroundColor(0x00501967);    //보라
		m_stoneLayoutR4.setGravity(Gravity.CENTER);
		m_stoneLayoutR.addView(m_stoneLayoutR4);
		
		// The clock image is created but not attached here; ShowClock places it in the L4 or R4
		// slot. Its 59 by 59 size is raw pixels.
		m_Clock = new ImageView(context); 
		LayoutParams layC = new LayoutParams(59, 59);
		m_Clock.setLayoutParams(layC);
		m_Clock.setBackgroundDrawable(getResources().getDrawable(R.drawable.i_clock));
		
		//왼쪽레이아웃
		m_stoneLayoutL5 = new LinearLayout(context);
		m_stoneLayoutL5.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_stoneLayoutL5.setBackgroundColor(0x00501967);    //보라
		m_stoneLayoutL5.setGravity(Gravity.CENTER);
		m_stoneLayoutL.addView(m_stoneLayoutL5);
		
		m_stoneLayoutR5 = new LinearLayout(context);
		m_stoneLayoutR5.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_stoneLayoutR5.setBackgroundColor(0x00501967);    //보라
		m_stoneLayoutR5.setGravity(Gravity.CENTER);
		m_stoneLayoutR.addView(m_stoneLayoutR5);
		
		// Shared countdown text, also left detached until ShowClock adds it to the L5 or R5 slot.
		m_ClockTime = new TextView(context); 
		m_ClockTime.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_ClockTime.setTextSize(15);
		m_ClockTime.setTypeface(m_bSasuk.getTypeface(), Typeface.BOLD);
		m_ClockTime.setGravity(Gravity.CENTER);
		m_ClockTime.setText("0");
		m_ClockTime.setTextColor(0xFF0000FF);
		
		m_bUserInfo = new TextView(context); 
		m_bUserInfo.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_bUserInfo.setTextSize(14);
		m_bUserInfo.setGravity(Gravity.LEFT);
		m_bUserInfo.setTextColor(0xFFFFFFFF);
		m_bUserInfo.setText("");
		// Single line with end ellipsis, so user text too long for the half width is cut and ends
		// in an ellipsis instead of wrapping.
		m_bUserInfo.setSingleLine();
		m_bUserInfo.setEllipsize(TextUtils.TruncateAt.END);
		
		int nLeftPadding = 0;
		int nTopPadding = CUtils.GetDiptoPx(getContext(), 12);
		int nRightPadding = CUtils.GetDiptoPx(getContext(), 7);
		int nBottomPadding = 0;
		// Top padding moves the text down inside the 34-unit row, and right padding keeps it off
		// the center line between halves; the right side mirrors this with left padding.
		m_bUserInfo.setPadding(nLeftPadding, nTopPadding, nRightPadding, nBottomPadding);
		m_userLayoutL.addView(m_bUserInfo);
				
		m_wUserInfo = new TextView(context); 
		m_wUserInfo.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_wUserInfo.setTextSize(14);
		m_wUserInfo.setGravity(Gravity.RIGHT);		
		m_wUserInfo.setBackgroundColor(0x00FF00FF);
		m_wUserInfo.setTextColor(0xFFFFFFFF);
		m_wUserInfo.setText("");
		m_wUserInfo.setSingleLine();
		m_wUserInfo.setEllipsize(TextUtils.TruncateAt.END);
				
		nLeftPadding = CUtils.GetDiptoPx(getContext(), 7);
		nTopPadding = CUtils.GetDiptoPx(getContext(), 12);
		nRightPadding = 0;
		nBottomPadding = 0;
		m_wUserInfo.setPadding(nLeftPadding, nTopPadding, nRightPadding, nBottomPadding);
		m_userLayoutR.addView(m_wUserInfo);
		
		m_bTimeInfo = new TextView(context); 
		m_bTimeInfo.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_bTimeInfo.setTextSize(12);
		m_bTimeInfo.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		m_bTimeInfo.setTextColor(0xFFFFFFFF);
		// Placeholder shown until SetTimeInfo or SetBChoInfo replaces it.
		m_bTimeInfo.setText("00:00(00/0)");
		m_timeLayoutL.addView(m_bTimeInfo);		
		
		m_wTimeInfo = new TextView(context); 
		m_wTimeInfo.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_wTimeInfo.setTextSize(12);
		m_wTimeInfo.setGravity(Gravity.CENTER);
		m_wTimeInfo.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		m_wTimeInfo.setTextColor(0xFFFFFFFF);
		m_wTimeInfo.setText("00:00(00/0)");
		m_timeLayoutR.addView(m_wTimeInfo);
		
		// The flag image has no drawable until SetBflag or initFlags finds a matching resource.
		m_bflagInfo = new ImageView(context);
		LayoutParams layBF = new LayoutParams(CUtils.GetDiptoPx(getContext(), 16), CUtils.GetDiptoPx(getContext(), 10));
		m_bflagInfo.setLayoutParams(layBF);
		m_flagLayoutL.addView(m_bflagInfo);
		
		m_wflagInfo = new ImageView(context);
		LayoutParams layWF = new LayoutParams(CUtils.GetDiptoPx(getContext(), 16), CUtils.GetDiptoPx(getContext(), 10));
		m_wflagInfo.setLayoutParams(layWF);
		m_flagLayoutR.addView(m_wflagInfo);
		
		m_bAni = new CameraAnim();
		m_wAni = new CameraAnim();
		// Attaching both animations at init lets PlayBStoneAni and PlayWStoneAni later restart
		// them with start() instead of attaching them again.
		m_stoneLayoutL2.startAnimation(m_bAni);
		m_stoneLayoutL3.startAnimation(m_bAni);
		m_stoneLayoutR2.startAnimation(m_wAni);
		m_stoneLayoutR3.startAnimation(m_wAni);
	}
	
	/**
	 * Restarts the left animation, which moves both the black stone image and the black count.
	 */
	public void PlayBStoneAni()
	{
		if (m_bAni != null)		
			m_bAni.start();
	}
	
	public void PlayWStoneAni()
	{
		if (m_wAni != null)
			m_wAni.start();
	}
	
	/**
	 * Cancels the left animation on both layouts it is attached to.
	 */
	public void StopBStoneAni()
	{
		if (m_bAni != null)
			m_bAni.cancel();
	}
	
	public void StopWStoneAni()
	{
		if (m_wAni != null)
			m_wAni.cancel();
	}
	
	/**
	 * Shows the number as decimal text, e.g. 12 becomes "12" and -3 becomes "-3".
	 */
	public void SetBSasuk(int nNum)
	{
		if (m_bSasuk != null)
		{
			m_bSasuk.setText(String.valueOf(nNum));
		}
	}
	
	public void SetWSasuk(int nNum)
	{
		if (m_wSasuk != null)
		{
			m_wSasuk.setText(String.valueOf(nNum));
		}
	}

	public void SetBUserInfo(String userinfo)
	{
		if (m_bUserInfo != null)
		{
			m_bUserInfo.setText(userinfo);
		}
	}
	
	public void SetWUserInfo(String userinfo)
	{
		if (m_wUserInfo != null)
		{
			m_wUserInfo.setText(userinfo);
		}		
	}	
	
	public void SetBChoInfo(String choinfo)
	{
		if (m_bTimeInfo != null)
		{
			m_bTimeInfo.setText(choinfo);
		}
	}
	
	/**
	 * Returns the current left user text; it is "" only when the view does not exist.
	 */
	public String GetBUserInfo()
	{
		String ret = "";
		if (m_bUserInfo != null)
		{
			ret = m_bUserInfo.getText().toString();
		}
		
		return ret;
	}
	
	public String GetWUserInfo()
	{
		String ret = "";
		if (m_wUserInfo != null)
		{
			ret = m_wUserInfo.getText().toString();
		}
		
		return ret;
	}
	
	public void SetWChoInfo(String choinfo)
	{
		if (m_wTimeInfo != null)
		{
			m_wTimeInfo.setText(choinfo);
		}
	}
	
	/**
	 * Looks up a drawable by flag number, e.g. 7 resolves the name "nflag7"; if no such resource
	 * exists the id is 0 and the current image stays unchanged.
	 */
	public void SetBflag(int flag)
	{
		int resID = GetFlagResID(flag);
		
		if (resID != 0)
		{
			m_bflagInfo.setBackgroundDrawable(m_parent.getResources().getDrawable(resID));
		}
	}
	
	public void SetWflag(int flag)
	{
		int resID = GetFlagResID(flag);
		
		if (resID != 0)
		{
			m_wflagInfo.setBackgroundDrawable(m_parent.getResources().getDrawable(resID));
		}
	}
	
	/**
	 * Replaces the bar's layout params with full width and a raw height of 90 pixels, overriding
	 * the 102 set in initGUI; it uses LinearLayout params whatever the parent is.
	 */
	public void OnLayOut()
	{
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 90));
	}
	
	public void Hide()
	{
		this.setVisibility(View.GONE);
	}
	
	public void Show()
	{
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * Only delegates to LinearLayout, so measuring behaves exactly as in the base class.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		
	}

	/**
	 * getIdentifier searches the drawable resources of the "game.xboard" package by name and
	 * returns 0 when nothing matches, which SetBflag and SetWflag treat as "no flag".
	 */
	int GetFlagResID(int num)
	{
		int id = m_parent.getResources().getIdentifier("nflag"+num, "drawable", "game.xboard");
		
		return id;		
	}
	
	/**
	 * Each side is resolved separately, so an unknown number on one side does not stop the other
	 * side's flag from being set.
	 */
	public void initFlags(int bflag, int wflag)
	{
		SetBflag(bflag);
		SetWflag(wflag);
	}
	
	public void setSasuk(int bc, int wc)
	{
		SetBSasuk(bc);
		SetWSasuk(wc);
	}
	
	/**
	 * Turn 1 sets the left text and 2 the right; any other turn value is ignored.
	 */
	public void setUserInfo(int turn, String user)
	{
		switch(turn)
		{
		case 1:
			SetBUserInfo(user);
			break;
		case 2:
			SetWUserInfo(user);
			break;
			default:break;
		}
	}
	
	/**
	 * Same dispatch as setUserInfo: 1 goes to the left time line, 2 to the right, other values do
	 * nothing.
	 */
	public void SetTimeInfo(int turn, String time)
	{
		switch(turn)
		{
		case 1:
			SetBChoInfo(time);
			break;
		case 2:
			SetWChoInfo(time);
			break;
			default:break;
		}
	}
	
	/**
	 * Turn 1 colors the left time text and any other turn value, including 0, colors the right
	 * one. A positive ticko gives opaque orange (243,110,33), and zero or negative gives white,
	 * e.g. SetTickC(2, 3) turns the right time orange.
	 */
	public void SetTickC(int turn, int ticko)
	{
		if (turn == 1)
		{
			if (ticko > 0)
			{
				m_bTimeInfo.setTextColor(Color.argb(255,243,110,33));
			}
			else
			{
				m_bTimeInfo.setTextColor(0xFFFFFFFF);
			}
		}
		else
		{
			if (ticko > 0)
			{
				m_wTimeInfo.setTextColor(Color.argb(255,243,110,33));
			}
			else
			{
				m_wTimeInfo.setTextColor(0xFFFFFFFF);
			}
		}
	}
	
	/**
	 * Greys both time lines; a later SetTickC call sets the color again for one side.
	 */
	public void DisableTimer()
	{
		m_bTimeInfo.setTextColor(0xFF888888);
		m_wTimeInfo.setTextColor(0xFF888888);
	}
	
	/**
	 * 0 stops both animations, 1 plays black and stops white, 2 plays white and stops black, and
	 * other values leave both as they are.
	 */
	public void SetTurn(int turn)
	{
		switch (turn)
		{
		case 0:
			StopBStoneAni();
			StopWStoneAni();
			break;
		case 1:
			PlayBStoneAni();
			StopWStoneAni();
			break;
		case 2:
			PlayWStoneAni();
			StopBStoneAni();
			break;
			default:break;
		}
	}
	
	/**
	 * INVISIBLE hides the time texts but keeps their space, so the layout does not shift; the
	 * texts are reset and the clock is detached as well.
	 */
	public void StopTimer()
	{
		if ( m_bTimeInfo != null &&  m_wTimeInfo != null)
		{
			m_bTimeInfo.setVisibility(View.INVISIBLE);
			m_wTimeInfo.setVisibility(View.INVISIBLE);
			
			m_bTimeInfo.setText("00:00(0/0)");
			m_wTimeInfo.setText("00:00(0/0)");
			HideClock();
		}
	}
	
	/**
	 * The clock views are removed from all four slots first because a View can have only one
	 * parent and addView on an attached view throws IllegalStateException; removeView on a layout
	 * that does not hold the view does nothing. Turn 1 shows the clock on the left and any other
	 * value on the right, so ShowClock(2) after ShowClock(1) moves it across.
	 */
	public void ShowClock(int turn)
	{
		m_stoneLayoutL4.removeView(m_Clock);
		m_stoneLayoutR4.removeView(m_Clock);
		m_stoneLayoutL5.removeView(m_ClockTime);
		m_stoneLayoutR5.removeView(m_ClockTime);
		
		if (turn == 1)
		{
			m_stoneLayoutL4.addView(m_Clock);
			m_stoneLayoutL5.addView(m_ClockTime);
		}
		else
		{
			m_stoneLayoutR4.addView(m_Clock);
			m_stoneLayoutR5.addView(m_ClockTime);
		}
	}
	
	/**
	 * Only updates the countdown text; it is visible only while ShowClock has placed it in a slot.
	 */
	public void RunClock(int count)
	{
		m_ClockTime.setText(String.valueOf(count));
	}
	
	/**
	 * Each removal is checked with indexOfChild, so calling this while the clock is not shown
	 * changes nothing.
	 */
	public void HideClock()
	{
		if (m_stoneLayoutL4.indexOfChild(m_Clock) != -1)
		{
			m_stoneLayoutL4.removeView(m_Clock);
		}
		
		if (m_stoneLayoutR4.indexOfChild(m_Clock) != -1)
		{
			m_stoneLayoutR4.removeView(m_Clock);
		}
		
		if (m_stoneLayoutL5.indexOfChild(m_ClockTime) != -1)
		{
			m_stoneLayoutL5.removeView(m_ClockTime);
		}
		
		if (m_stoneLayoutR5.indexOfChild(m_ClockTime) != -1)
		{
			m_stoneLayoutR5.removeView(m_ClockTime);
		}
	}
}

/*
 * Builds a betting summary panel in code. The panel stacks two full-size layers in a frame. The
 * first is a gauge strip with a red left bar and a blue right bar, each showing a percentage. The
 * second is a row of two bold point labels drawn over the strip. Both constructors hand off to
 * initGUI, which creates every child view and keeps the bars, their texts and the labels in
 * fields.
 */
package game.xboard.lobby;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.setting.CSetting;

public class CBettingSubInfo2 extends LinearLayout {
	public CBettingSubInfo2( Context context )
	{
		super(context);
		// initGUI runs after super returns, so the null initializers of the fields below have
		// already run and the views it assigns are kept.
		initGUI(context);
	}

	public CBettingSubInfo2( Context context, AttributeSet attr)
	{
		super(context,attr);
		initGUI(context);
	}

	/**
	 * This is a FrameLayout so that the gauge layer and the point-label layer added to it overlap
	 * instead of being placed one after the other.
	 */
	private FrameLayout _mainFrm = null;
	
	/**
	 * Each call appends another full set of children to this view and points the fields at the
	 * newest set, so one set exists only because the constructors call it once.
	 */
	public void initGUI(Context context)
	{
        // Color ints are ARGB, and 0xffff00 has a zero alpha byte, so this background is fully
        // transparent, like the 0x800000 ones below.
        setBackgroundColor(0xffff00);

        _mainFrm = new FrameLayout(context);
        _mainFrm.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(_mainFrm);

        LinearLayout lin1 = new LinearLayout(context);
        lin1.setOrientation(LinearLayout.VERTICAL);
        lin1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        lin1.setBackgroundColor(0x800000);
        lin1.setGravity(Gravity.TOP);
        _mainFrm.addView(lin1);

        // 막대그래프용의 위쪽 여백 공간
    	{
    		LinearLayout tlin = new LinearLayout(context);
    		tlin.setOrientation(LinearLayout.VERTICAL);
	        // The strip is 28 tall and starts 11 down, so its bottom edge is at 39, which the
	        // point labels' top margin of 42 is measured against.
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CSetting.getDiptoPx(getContext(), 28));
           	params.topMargin = CSetting.getDiptoPx(getContext(), 11);
    		tlin.setLayoutParams(params);
    		tlin.setBackgroundColor(0xff3a525b);
    		// Centers the 279-wide green frame horizontally inside the full-width strip.
    		tlin.setGravity(Gravity.CENTER);
    		lin1.addView(tlin);
    		
	        // 막대그래프 프레임 (초록)
	        {
	    		LinearLayout tlin2 = new LinearLayout(context);
	    		tlin2.setOrientation(LinearLayout.HORIZONTAL);
		        // At 27 tall inside the 28-tall centered strip, about half a unit of the strip's
		        // grey shows above and below the frame.
		        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(), 279), CSetting.getDiptoPx(getContext(), 27));
	    		tlin2.setLayoutParams(params2);
	    		tlin2.setBackgroundColor(0xff00ff00);
	    		tlin.addView(tlin2);
	    		
	    		// 왼쪽 막대 그래프 (빨강)
	    		_gageLeft = new LinearLayout(context);
	            _gageLeft.setOrientation(LinearLayout.HORIZONTAL);
	            // Fixed width of 139; with the 1-wide divider this leaves 279 - 139 - 1 = 139 for
	            // the right bar, an even split that matches the two 50% texts.
	            params2 = new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(), 139), LinearLayout.LayoutParams.MATCH_PARENT);
	            _gageLeft.setLayoutParams(params2);
	            _gageLeft.setBackgroundColor(0xffe32726);
	            tlin2.addView(_gageLeft);
	            
	    		// 가운데 구분선
	    		tlin = new LinearLayout(context);
	    		// The tlin variable now holds the divider; the outer strip was already added to
	    		// lin1, so only the reference changes.
	    		tlin.setOrientation(LinearLayout.HORIZONTAL);
		        params2 = new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(), 1), LinearLayout.LayoutParams.MATCH_PARENT);
		        tlin.setLayoutParams(params2);
		        tlin.setBackgroundColor(0xff3a525b);
	            tlin2.addView(tlin);
	            
	    		// 오른쪽 막대 그래프 (파랑)
	    		_gageRight = new LinearLayout(context);
	            _gageRight.setOrientation(LinearLayout.HORIZONTAL);
	            // In a horizontal LinearLayout, MATCH_PARENT width takes the room the earlier
	            // children left, which is the 139 computed above.
	            params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	            _gageRight.setLayoutParams(params2);
	            _gageRight.setBackgroundColor(0xff4586e2);
	            tlin2.addView(_gageRight);
	            
	    		// 왼쪽 막대 그래프 퍼센트 텍스트 (하얀색)
	    		_gageLeftText = new TextView(context);
	            params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	            // The text fills its bar and centers itself, so it stays in the middle of the bar
	            // at any bar width.
	            _gageLeftText.setLayoutParams(params2);
	            _gageLeftText.setText("50%");
	            _gageLeftText.setTextColor(Color.WHITE);
	            _gageLeftText.setGravity(Gravity.CENTER);
	            _gageLeftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f);
	            _gageLeft.addView(_gageLeftText);
	            
	    		// 오른쪽 막대 그래프 퍼센트 텍스트 (하얀색)
	    		_gageRightText = new TextView(context);
	            params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	            _gageRightText.setLayoutParams(params2);
	            _gageRightText.setText("50%");
	            _gageRightText.setTextColor(Color.WHITE);
	            _gageRightText.setGravity(Gravity.CENTER);
	            _gageRightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f);
	            _gageRight.addView(_gageRightText);
	    	}
        }

		// 포인트 표시 부분
    	{
            LinearLayout lin2 = new LinearLayout(context);
            lin2.setOrientation(LinearLayout.HORIZONTAL);
            // This second full-size layer is added after lin1, so it draws on top of the gauge
            // strip.
            lin2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            lin2.setBackgroundColor(0x800000);
            lin2.setGravity(Gravity.TOP);
            _mainFrm.addView(lin2);

    		LinearLayout.LayoutParams params;
    		
    		// 왼쪽 포인트 부분
    		_leftPoint = new TextView(context);
    		params = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(), 117), CSetting.getDiptoPx(getContext(), 27)));
           	// 42 = 11 + 28 + 3, which places the labels 3 units below the gauge strip.
           	params.topMargin = CSetting.getDiptoPx(getContext(), 42);
            _leftPoint.setLayoutParams(params);
            _leftPoint.setTextColor(Color.BLACK);
            // Zero alpha, so the label has no visible box and only its black text shows.
            _leftPoint.setBackgroundColor(0xff0000);
            _leftPoint.setGravity(Gravity.CENTER);
            // 16f*0.8f gives a text size of 12.8 dip.
            _leftPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f*0.8f);
            _leftPoint.setTypeface(_leftPoint.getTypeface(),Typeface.BOLD);
            _leftPoint.setText("123,456,789,000점");
            lin2.addView(_leftPoint);

            // 오른쪽 포인트 부분
    		_rightPoint = new TextView(context);
    		params = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(), 117), CSetting.getDiptoPx(getContext(), 27)));
           	params.topMargin = CSetting.getDiptoPx(getContext(), 42);
           	// The right label spans 164 to 281 from this layer's left edge (117 + 47 = 164), while
           	// the gauge frame above is centered in the view's width.
           	params.leftMargin = CSetting.getDiptoPx(getContext(), 47);
            _rightPoint.setLayoutParams(params);
            _rightPoint.setTextColor(Color.BLACK);
            _rightPoint.setBackgroundColor(0xff0000);
            _rightPoint.setGravity(Gravity.CENTER);
            _rightPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f*0.8f);
            _rightPoint.setTypeface(_rightPoint.getTypeface(),Typeface.BOLD);
            _rightPoint.setText("123,456,789,000점");
            lin2.addView(_rightPoint);
        }
	}

	/**
	 * Assigned by initGUI: the red and blue bars, the percentage text inside each bar, and the two
	 * point labels.
	 */
	private LinearLayout _gageLeft = null;
	private LinearLayout _gageRight = null;
	private TextView _gageLeftText = null;
	private TextView _gageRightText = null;
	private TextView _leftPoint = null;
	private TextView _rightPoint = null;

	public void setRightGagePer(float per)
	{
	}

	public void onClick( View v )
	{
	}
}

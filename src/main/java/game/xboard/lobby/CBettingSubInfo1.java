/*
 * Builds a standalone betting summary panel: a FrameLayout that fills this LinearLayout stacks a
 * CBetProg bar and a horizontal row of two point labels in the same area. Both constructors run
 * initGUI, so code-created and XML-inflated panels get identical children. The label texts are set
 * once here, and no method in this class changes them.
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

import game.xboard.control.CBetProg;
import game.xboard.setting.CSetting;

public class CBettingSubInfo1 extends LinearLayout {

	private FrameLayout _mainFrm = null;
	private TextView _leftPoint = null;
	private TextView _rightPoint = null;

	public CBettingSubInfo1(Context context) {
		super(context);
		initGUI(context);
	}

	public CBettingSubInfo1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	public void initGUI(Context context) {
		// These six-digit colors have a zero alpha byte, so the backgrounds they set are
		// transparent.
		this.setBackgroundColor(0xffff00);
		_mainFrm = new FrameLayout(context);
		_mainFrm.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		addView(_mainFrm);

		CBetProg betProg = new CBetProg(context);
		betProg.setLayoutDip(279, 30, 0,  9, 0, 0);
		betProg.setLeftGagePer(30);
		
		// In a FrameLayout, later children draw over earlier ones, so the label row added next
		// overlays the bar.
		_mainFrm.addView(betProg);

		LinearLayout lineBetPt = new LinearLayout(context);
		lineBetPt.setOrientation(LinearLayout.HORIZONTAL);
		lineBetPt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		lineBetPt.setBackgroundColor(0x800000);
		lineBetPt.setGravity(Gravity.TOP);

		_mainFrm.addView(lineBetPt);

		_leftPoint = new TextView(context);
		LayoutParams param = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(), 117.0f), CSetting.getDiptoPx(getContext(), 27.0f)));
		// The 42 dp top margin pushes both labels down within the shared frame; the right label's
		// 47 dp left margin is measured from the left label's right edge in the horizontal row.
		param.topMargin = CSetting.getDiptoPx(getContext(), 42.0f);
		_leftPoint.setLayoutParams(param);
		_leftPoint.setTextColor(Color.BLACK);
		_leftPoint.setBackgroundColor(0xff0000);
		_leftPoint.setGravity(Gravity.CENTER);
		_leftPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.8f);
		_leftPoint.setTypeface(_leftPoint.getTypeface(), Typeface.BOLD);
		_leftPoint.setText("789,000점");
		lineBetPt.addView(_leftPoint);

		_rightPoint = new TextView(context);
		param = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(), 117.0f), CSetting.getDiptoPx(getContext(), 27.0f)));
		param.topMargin = CSetting.getDiptoPx(getContext(), 42.0f);
		param.leftMargin = CSetting.getDiptoPx(getContext(), 47.0f);
		_rightPoint.setLayoutParams(param);
		_rightPoint.setTextColor(Color.BLACK);
		_rightPoint.setBackgroundColor(0xff0000);
		_rightPoint.setGravity(Gravity.CENTER);
		_rightPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.8f);
		_rightPoint.setTypeface(_rightPoint.getTypeface(), Typeface.BOLD);
		_rightPoint.setText("456,789,000점");
		lineBetPt.addView(_rightPoint);
	}

	public void onClick(View view) {
	}
	public void setRightGagePer(float per) {

	}
}

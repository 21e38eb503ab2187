/*
 * Builds a fixed-height comment strip: a dark horizontal bar holding a margined inner layout, a
 * ScrollView and a white TextView that shows the text passed to setComment. Both constructors
 * create the views once in initGUI. Later calls change only the text, its visibility, or the bar's
 * visibility and background.
 */
package game.xboard.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import game.xboard.R;

public class CComment extends LinearLayout implements OnClickListener {
	/**
	 * Text size in density-independent pixels, applied in initGUI through COMPLEX_UNIT_DIP.
	 */
	public final int SIZ_TEXT = 18;
	private Context _parent = null;

	private LinearLayout _mainLayout = null;
	private TextView _textView = null;
	private ScrollView _scroll = null;

	public CComment(Context context) {
		super(context);
		initGUI(context);
	}

	public CComment(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}

	void initGUI(Context context) {
		_parent = context;

		this.setOrientation(HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(0xFF2F2F2F);
		// The 90 height is raw pixels, not dip, so the bar's physical height varies with screen
		// density.
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 90));

		_mainLayout = new LinearLayout(context);
		_mainLayout.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams layoutBtn = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Margins are raw pixels that inset the text area from the bar, 15 on the left and 7 on
		// the right.
		layoutBtn.leftMargin = 15;
		layoutBtn.topMargin = 10;
		layoutBtn.rightMargin = 7;
		layoutBtn.bottomMargin = 10;
		_mainLayout.setLayoutParams(layoutBtn);
		_mainLayout.setBackgroundColor(Color.TRANSPARENT);
		this.addView(_mainLayout);
		
		_scroll = new ScrollView(context);
		_scroll.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		_mainLayout.addView(_scroll);

		_textView = new TextView(getContext());
		_textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SIZ_TEXT);
		_textView.setGravity(Gravity.LEFT);
		LinearLayout.LayoutParams txtlp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		_textView.setLayoutParams(txtlp);
		_textView.setTextColor(Color.WHITE);
		_textView.setScrollbarFadingEnabled(true);
		_textView.setScrollContainer(true);
		_scroll.addView(_textView);
		
	}

	public void setDefaultBackgroundImage() {
		// Replaces the solid 0xFF2F2F2F background set in initGUI with the ccomment drawable.
		this.setBackgroundDrawable(getResources().getDrawable(R.drawable.ccomment));
	}	
	
	public void setComment(String _cmt) {
		if(_textView!=null) {
			// A line break is appended after the text, so "abc" is shown followed by an empty
			// line.
			_textView.setText(_cmt+"\r\n");
		}
	}

	public void setClickListener(OnClickListener _lis) {

	}

	public void enableText(Boolean bOn) {
		if (_textView != null) {
			if (bOn) {
				_textView.setVisibility(View.VISIBLE);
			} else {
				// GONE rather than INVISIBLE, so the hidden text takes no room inside the
				// ScrollView.
				_textView.setVisibility(View.GONE);
			}
		}
	}

	public void hide() {
		this.setVisibility(View.GONE);
	}
	
	public void show() {
		this.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Converts dip to pixels with the context's display metrics and truncates the fraction;
	 * returns 0 if no context was stored.
	 */
	int getDiptoPx(int dip) {
		Resources r;
		int px;
		if (_parent == null)
			px = 0;
		else {
			r = _parent.getResources();
			px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dip, r.getDisplayMetrics());
		}
		return px;
	}

	@Override
	public void onClick(View v) {
	}

}

/*
 * Builds a three-part horizontal title bar: a left button slot, a vertical title column holding a
 * title and an optional subtitle, and a right button slot. initGUI creates the three empty
 * containers once, and the setTitle, setLeftButton and setRightButton methods then create child
 * views lazily and keep them in fields. The visibility, enable, text and listener methods act on
 * those fields, so they do nothing while the matching view has not been created yet. Every setter
 * expects non-null strings except setLeftButton and setRightButton, which check for null.
 */
package game.xboard.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.R;
import game.xboard.setting.CSetting;

public class CTitleBar extends LinearLayout {
	/**
	 * Used as left/top/right/bottom padding for an arrow-style left button, converted from dip
	 * through CSetting.getDiptoPx. Field initializers run after the super constructor and before
	 * initGUI, so getContext() is already usable here.
	 */
	public final Rect RC_ARROW = new Rect(
		CSetting.getDiptoPx(getContext(), 12f),
		CSetting.getDiptoPx(getContext(), 10f),
		CSetting.getDiptoPx(getContext(), 7f),
		CSetting.getDiptoPx(getContext(), 11f));
	/**
	 * Box-style padding, used by text buttons whose background is sel_black_btn.
	 */
	public final Rect RC_BOX = new Rect(
		CSetting.getDiptoPx(getContext(), 10f),
		CSetting.getDiptoPx(getContext(), 10f),
		CSetting.getDiptoPx(getContext(), 10f),
		CSetting.getDiptoPx(getContext(), 11f));
	public static final int MODE_ARROW = 0x0;
	public static final int MODE_NONE = -0x01;
	public final float TITLE_FONT_SIZB = 18f;
	public final float TITLE_FONT_SIZS = 16.8f;
	public final float TITLE_FONT_SIZSUB = 12.8f;
	public final float BTN_FONT_SIZS = 12.8f;
	public final int MARGIN_TITLE_SUB = 4;//dip
	private Context _parent = null;
	private String _strBtn1 = "", _strBtn2 = "";
	private LinearLayout _lineBtn1 = null, _lineBtn2 = null, _lineTitle = null;
	private Button _btnL = null, _btnR = null;
	private ImageButton _ibtnL = null, _ibtnR = null;
	private TextView _title = null, _subTitle = null;
	public CTitleBar(Context context) {
		super(context);
		initGUI(context);
	}
	public CTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}
	/**
	 * Runs from both constructors and must run before any setter, because every setter adds views
	 * into _lineBtn1, _lineTitle or _lineBtn2.
	 */
	void initGUI(Context context) {
		_parent = context;
		this.setOrientation(HORIZONTAL);
		this.setBackgroundColor(0x50ff00ff);
		// LayoutParams sizes are in raw pixels, so the bar height is 90 px on every screen
		// density.
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 90));
		this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.titlebar));
		_lineBtn1 = new LinearLayout(context);
		_lineBtn1.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams leftT = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		// The weights 0.3, 0.6 and 0.3 add up to 1.2, so the title column gets 0.6/1.2 = half the
		// width and each button slot gets a quarter. A 1080 px wide bar gives 270, 540 and 270 px.
		leftT.weight = 0.3f;
		_lineBtn1.setLayoutParams(leftT);
		_lineBtn1.setBackgroundColor(0x0050ffff);
		_lineBtn1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// The 7 dip padding is only on the outer edge, keeping the left button away from the
		// screen border; _lineBtn2 mirrors this on its right side.
		_lineBtn1.setPadding(CSetting.getDiptoPx(getContext(), 7f), 0, 0, 0);
		this.addView(_lineBtn1);
		_lineTitle = new LinearLayout(context);
		_lineTitle.setOrientation(VERTICAL);
		_lineTitle.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams middleT = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		middleT.weight = 0.6f;
		_lineTitle.setLayoutParams(middleT);
		_lineTitle.setBackgroundColor(0x00ff50ff);
		this.addView(_lineTitle);
		_lineBtn2 = new LinearLayout(context);
		_lineBtn2.setOrientation(HORIZONTAL);
		_lineBtn2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams rightT = new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		rightT.weight = 0.3f;
		_lineBtn2.setLayoutParams(rightT);
		_lineBtn2.setBackgroundColor(0x00ffff60);
		_lineBtn2.setPadding(0, 0, CSetting.getDiptoPx(getContext(), 7f), 0);
		this.addView(_lineBtn2);
	}
	/**
	 * This takes no parameters, so it does not override View.onLayout and runs only when called
	 * directly; it re-applies the fixed 90 px height.
	 */
	public void onLayout() {
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 90));
	}
	/**
	 * The given listener replaces the default handlers set in setTitle, and only on text buttons
	 * that already exist. Image buttons are not touched.
	 */
	public void setListener(OnClickListener lis) {
		if (_btnL != null) _btnL.setOnClickListener(lis);
		if (_btnR != null) _btnR.setOnClickListener(lis);
	}
	public void setTitleFontSiz(float siz) {
		if (_title != null) {
			_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, siz);
			_title.invalidate();
		}
	}
	/**
	 * An empty string skips its part and leaves any earlier button or title text in place; a null
	 * argument throws from length(). Views are created on first use and reused after that, so
	 * repeated calls only change the text.
	 */
	public void setTitle(String strBtn1, String strTitle, String strBtn2) {
		_strBtn1 = strBtn1;
		_strBtn2 = strBtn2;
		if (strBtn1.length() > 0) {
			if (_btnL == null) {
				_btnL = new Button(this.getContext());
				_btnL.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
				_btnL.setTypeface(_btnL.getTypeface(), Typeface.BOLD);
				_btnL.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The default click handler tints the whole bar, not the button, because
						// it calls the outer view's setBackgroundColor.
						setBackgroundColor(0x70ffff50);
					}
				});
				_lineBtn1.addView(_btnL);
			}
			_btnL.setText(strBtn1);
		}
		if (strBtn2.length() > 0) {
			if (_btnR == null) {
				_btnR = new Button(this.getContext());
				_btnR.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
				_btnR.setTypeface(_btnR.getTypeface(), Typeface.BOLD);
				_btnR.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						setBackgroundColor(0x70ffff50);
					}
				});
				_lineBtn2.addView(_btnR);
			}
			_btnR.setText(strBtn2);
		}
		if (strTitle.length() > 0) {
			if (_title == null) {
				_title = new TextView(this.getContext());
				_title.setText(strTitle);
				_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZB);
				_title.setTypeface(_title.getTypeface(), Typeface.BOLD);
				_title.setGravity(Gravity.CENTER|Gravity.CENTER_VERTICAL);
				// The title fills the whole column height here, while the other setTitle overloads
				// use WRAP_CONTENT so that a subtitle fits below it.
				_title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				_lineTitle.addView(_title);
			}
			_title.setText(strTitle);
		}
	}
	/**
	 * Works like the three-argument form and can also add a subtitle under the title.
	 */
	public void setTitle(String strBtn1, String strTitle1, String strTitle2, String strBtn2) {
		_strBtn1 = strBtn1;
		_strBtn2 = strBtn2;
		if (strBtn1.length() > 0) {
			if (_btnL == null) {
				_btnL = new Button(this.getContext());
				_btnL.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
				_btnL.setTypeface(_btnL.getTypeface(), Typeface.BOLD);
				_btnL.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						setBackgroundColor(0x70ffff50);
					}
				});
				_lineBtn1.addView(_btnL);
			}
			_btnL.setText(strBtn1);
		}
		if (strBtn2.length() > 0) {
			if (_btnR == null) {
				_btnR = new Button(this.getContext());
				_btnR.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
				_btnR.setTypeface(_btnR.getTypeface(), Typeface.BOLD);
				_btnR.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						setBackgroundColor(0x70ffff50);
					}
				});
				_lineBtn2.addView(_btnR);
			}
			_btnR.setText(strBtn2);
		}
		if (strTitle1.length() > 0) {
			if (_title == null) {
				_title = new TextView(this.getContext());
				_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZB);
				_title.setGravity(Gravity.CENTER);
				_title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				_title.setTypeface(_title.getTypeface(), Typeface.BOLD);
				_lineTitle.addView(_title);
			}
			_title.setText(strTitle1);
		}
		if (strTitle2.length() > 0) {
			if(_subTitle == null) {
				// A fixed-height empty layout, MARGIN_TITLE_SUB dip tall, is added once as a
				// spacer between title and subtitle.
				LinearLayout magin_tit = new LinearLayout(this.getContext());
				magin_tit.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,CSetting.getDiptoPx(getContext(), MARGIN_TITLE_SUB)));
				_lineTitle.addView(magin_tit);
				_subTitle = new TextView(this.getContext());
				_subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
				_subTitle.setGravity(Gravity.CENTER);
				_subTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				// Relies on _title already existing, so the first call that passes a subtitle must
				// also pass a title or come after one was set.
				_subTitle.setTypeface(_title.getTypeface(), Typeface.BOLD);
				_lineTitle.addView(_subTitle);
			}
			_subTitle.setText(strTitle2);
			// Once a subtitle is shown, the title shrinks from TITLE_FONT_SIZB (18) to
			// TITLE_FONT_SIZS (16.8) so that both lines fit in the bar height.
			_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZS);
		}
	}
	
	/**
	 * Creates a title-only or title-plus-subtitle column without buttons. Both lines are
	 * single-line and end with an ellipsis when too long.
	 */
	public void setTitle(String strTitle1, String strTitle2) {
		if (strTitle1.length() > 0) {
			if (_title == null) {
				_title = new TextView(this.getContext());
				_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZB);
				_title.setGravity(Gravity.CENTER);
				_title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				_title.setTypeface(_title.getTypeface(), Typeface.BOLD);
				_title.setEllipsize(TruncateAt.END);
				_title.setSingleLine();
				_lineTitle.addView(_title);
			}
			// The size is chosen again on every call from the character count. "ABCDEFGHI" (9
			// chars) gets 16.8 dip, while "ABCDEFGH" (8 chars) gets 18 dip.
			if(strTitle1.length() >= 9) {
				_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZS);
			}else {
				_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZB);
			}
			_title.setText(strTitle1);
		}
		if (strTitle2.length() > 0) {
			if(_subTitle == null) {
				LinearLayout magin_tit = new LinearLayout(this.getContext());
				magin_tit.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,CSetting.getDiptoPx(getContext(), MARGIN_TITLE_SUB)));
				_lineTitle.addView(magin_tit);
				_subTitle = new TextView(this.getContext());
				_subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
				_subTitle.setGravity(Gravity.CENTER);
				_subTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				_subTitle.setTypeface(_title.getTypeface(), Typeface.BOLD);
				_subTitle.setEllipsize(TruncateAt.END);
				_subTitle.setSingleLine();
				_lineTitle.addView(_subTitle);
			}
			_subTitle.setText(strTitle2);
		}
	}
	
	/**
	 * Only changes existing subtitle text; it never creates the view, and an empty string is
	 * ignored.
	 */
	public void updateSubTitle(String sub) {
		if(sub.length() > 0 && _subTitle != null) {
			_subTitle.setText(sub);
		}
	}
	/**
	 * Rebuilds the left slot from scratch: old views are removed and both fields are cleared, so
	 * the null checks below always create new buttons. A rid above 0 gives an image button that
	 * uses rid as its background. A rid of 0 (the value of MODE_ARROW) gives the arrow-style text
	 * button, and a negative rid such as MODE_NONE gives the box style. An empty name with rid of
	 * 0 or less leaves the slot empty.
	 */
	public void setLeftButton(String strBtn1, int rid, OnClickListener lis) {
		_lineBtn1.removeAllViews();
		_ibtnL = null;
		_btnL = null;
		_strBtn1 = strBtn1;
		if (_strBtn1 != null && (_strBtn1.length() > 0 || rid > 0)) {
			if (rid > 0) {
				if (_ibtnL == null) {
					_ibtnL = new ImageButton(this.getContext());
				}
				_ibtnL.setOnClickListener(lis);
				_ibtnL.setBackgroundDrawable(this.getResources().getDrawable(rid));
				_lineBtn1.addView(_ibtnL);
			} else {
				if(_btnL == null) {
					_btnL = new Button(this.getContext());
					_btnL.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
					_btnL.setTextColor(Color.argb(255, 255, 255, 255));
					_btnL.setOnClickListener(lis);
					_btnL.setEllipsize(TruncateAt.END);
					_btnL.setSingleLine();
					_btnL.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					if (rid == 0) {
						_btnL.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.sel_black_al_btn));
						_btnL.setPadding(RC_ARROW.left, RC_ARROW.top, RC_ARROW.right, RC_ARROW.bottom);
					} else {
						_btnL.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.sel_black_btn));
						_btnL.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right, RC_BOX.bottom);
					}
				}
				// Style and padding are set again after creation, so the branch chosen here is the
				// one that takes effect.
				if (rid == 0) {
					_btnL.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.sel_black_al_btn));
					_btnL.setPadding(RC_ARROW.left, RC_ARROW.top, RC_ARROW.right, RC_ARROW.bottom);
				} else {
					_btnL.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.sel_black_btn));
					_btnL.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right, RC_BOX.bottom);
				}
				_btnL.setOnClickListener(lis);
				_lineBtn1.addView(_btnL);
				_btnL.setText(_strBtn1);
			}
		}
	}
	/**
	 * Returns "" when the left side has no text button, including when it holds an image button.
	 */
	public String getLeftButtonTitle(){
		if(_btnL!=null){
			String btnTitle = _btnL.getText().toString();
			if(_btnL!=null && btnTitle!=null){
				return btnTitle;
			}
		}
		return "";
	}
	
	/**
	 * Only restyles an existing text button with a different background; it does nothing when the
	 * right slot is empty or holds an image button.
	 */
	public void setRightBtnTwitter(){
		if (_btnR == null) return;
		_lineBtn2.removeAllViews();
		_btnR.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.sel_t_twitter));
		_lineBtn2.addView(_btnR);
	}
	/**
	 * Same rebuild rules as setLeftButton, except that a text button always gets the box style and
	 * padding, whatever the value of rid.
	 */
	public void setRightButton(String name, int rid, OnClickListener lis) {
		_lineBtn2.removeAllViews();
		_ibtnR = null;
		_btnR = null;
			_strBtn2 = name;
			if (_strBtn2 != null && (_strBtn2.length() > 0 || rid > 0)) {
				if (rid > 0) {
					if (_ibtnR == null) {
						_ibtnR = new ImageButton(this.getContext());
					}
					_lineBtn2.addView(_ibtnR);
					_ibtnR.setOnClickListener(lis);
					_ibtnR.setBackgroundDrawable(this.getResources().getDrawable(rid));
				} else {
					if(_btnR == null) {
						_btnR = new Button(this.getContext());
						_btnR.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
						_btnR.setTextColor(Color.argb(255, 255, 255, 255));
						_btnR.setEllipsize(TruncateAt.END);
						_btnR.setSingleLine();
						_btnR.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					}
					_btnR.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.sel_black_btn));
					_btnR.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right, RC_BOX.bottom);
					_btnR.setOnClickListener(lis);
					_lineBtn2.addView(_btnR);
					_btnR.setText(_strBtn2);
				}
			}
	}
	/**
	 * Same as the three-argument form, but applies an explicit width and height in pixels, or
	 * LayoutParams constants, to either the image or the text button.
	 */
	public void setRightButton(String strBtn2, int rid, int w, int h, OnClickListener lis) {
		_lineBtn2.removeAllViews();
		_ibtnR = null;
		_btnR = null;
			_strBtn2 = strBtn2;
			if (_strBtn2 != null && (_strBtn2.length() > 0 || rid > 0)) {
				if (rid > 0) {
					if (_ibtnR == null) {
						_ibtnR = new ImageButton(this.getContext());
					}
					_lineBtn2.addView(_ibtnR);
					_ibtnR.setOnClickListener(lis);
					_ibtnR.setBackgroundDrawable(this.getResources().getDrawable(rid));
					_ibtnR.setLayoutParams(new LinearLayout.LayoutParams(w, h));
				} else {
					if(_btnR == null) {
						_btnR = new Button(this.getContext());
						_btnR.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
						_btnR.setTextColor(Color.argb(255, 255, 255, 255));
						_btnR.setEllipsize(TruncateAt.END);
						_btnR.setSingleLine();
						_btnR.setLayoutParams(new LinearLayout.LayoutParams(w, h));
					}
					_btnR.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.sel_black_btn));
					_btnR.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right, RC_BOX.bottom);
					_btnR.setOnClickListener(lis);
					_lineBtn2.addView(_btnR);
					_btnR.setText(_strBtn2);
				}
			}
	}
	/**
	 * Returns null when the right slot is empty or holds an image button.
	 */
	public Button getRightBtn(){
		return _btnR;
	}
	
	/**
	 * Needs a title to have been set first; otherwise _title is still null.
	 */
	public String getTitle() {
		return _title.getText().toString();
	}
	public String getSubTitle() {
		if(_subTitle != null) {
			String subTitle = _subTitle.getText().toString();
			if(_subTitle != null && subTitle != null) {
				return subTitle;
			}
		}
		return "";
	}
	public void setTitleTextColor(int c) {
		if (_title != null) _title.setTextColor(c);
	}
	// always yields 0; no density scaling is applied
	int getDiptoPx(float dip) {
		if (_parent == null) return 0;
		float mGestureThreshold = 0f;
		int px = (int)mGestureThreshold;
		return px;
	}
	public void showLeftButton() {
		if (_btnL != null) _btnL.setVisibility(View.VISIBLE);
	}
	/**
	 * INVISIBLE keeps the button's space, so the title column does not move when buttons are
	 * hidden.
	 */
	public void hideLeftButton() {
		if (_btnL != null) _btnL.setVisibility(View.INVISIBLE);
	}
	public void showRightButton() {
		if (_btnR != null) _btnR.setVisibility(View.VISIBLE);
		if (_ibtnR != null) _ibtnR.setVisibility(View.VISIBLE);
	}
	public void hideRightButton() {
		if (_btnR != null) _btnR.setVisibility(View.INVISIBLE);
		if (_ibtnR != null) _ibtnR.setVisibility(View.INVISIBLE);
	}
	/**
	 * Besides enabling or disabling the button, this greys a disabled text button's text (RGB
	 * 169,169,169) and restores white text when it is enabled again.
	 */
	public void enableLeftButton(boolean bon) {
		if (_btnL != null) {
			if(bon == true){
				_btnL.setTextColor(Color.argb(255, 255, 255, 255));
			}else{
				_btnL.setTextColor(Color.argb(255, 169, 169, 169));
			}
		}
		if (_btnL != null) _btnL.setEnabled(bon);
		if (_ibtnL != null) _ibtnL.setEnabled(bon);
	}
	public void enableRightButton(boolean bon) {
		if (_btnR != null) {
			if(bon == true){
				_btnR.setTextColor(Color.argb(255, 255, 255, 255));
			}else{
				_btnR.setTextColor(Color.argb(255, 169, 169, 169));
			}
		}
		if (_btnR != null) _btnR.setEnabled(bon);
		if (_ibtnR != null) _ibtnR.setEnabled(bon);
	}
}

/*
 * Builds a title bar as three side-by-side columns: a left button area, a middle title area
 * stacked vertically, and a right button area. The SetTitle overloads create the title, subtitle
 * and buttons on first use and afterwards only change their text. SetLeftButton and SetRightButton
 * clear their column and build a fresh text or image button on each call. Buttons made by SetTitle
 * only tint the bar when tapped until SetListener or a Set*Button call supplies another handler.
 * The getters and visibility methods act on whatever views the last setup call left.
 */
package game.xboard.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.R;
import game.xboard.base.CUtils;

public class CTitleBar extends LinearLayout {
	static String _returnStrValue = "";
	public static final int MODE_NONE = (-1);
	public static final int MODE_ARROW = 0;
	/**
	 * Field initializers run after the superclass constructor, so getContext() is already
	 * available here. The Rect only carries left, top, right and bottom padding for the
	 * arrow-style left button.
	 */
	public final Rect RC_ARROW = new Rect(CUtils.GetDiptoPx(getContext(), 12),
			CUtils.GetDiptoPx(getContext(), 7),
			CUtils.GetDiptoPx(getContext(), 7),
			CUtils.GetDiptoPx(getContext(), 8));
	/**
	 * Same padding layout for box-style buttons, with 10 dp on both sides.
	 */
	public final Rect RC_BOX = new Rect(CUtils.GetDiptoPx(getContext(), 10),
			CUtils.GetDiptoPx(getContext(), 7),
			CUtils.GetDiptoPx(getContext(), 10),
			CUtils.GetDiptoPx(getContext(), 8));

	/**
	 * Sizes in sp for setTextSize: 18 for a short title, 16.8 for a long title or one with a
	 * subtitle, 12.8 for button text and for the subtitle set by the two-argument SetTitle.
	 */
	public final float TITLE_FONT_SIZB = 18;
	public final float TITLE_FONT_SIZS = 16.8f;
	public final float TITLE_FONT_SIZSUB = 12.8f;
	public final float BTN_FONT_SIZS = 12.8f;

	Button m_btn = null;
	Context m_parent = null;
	String m_strBtn1 = "";
	String m_strBtn2 = "";
	String m_strTitle1 = "";
	String m_strTitle2 = "";
	LinearLayout m_lineBtn1 = null;
	LinearLayout m_lineBtn2 = null;
	LinearLayout m_lineTitle = null;
	Button m_btnL = null;
	Button m_btnR = null;
	ImageButton m_ibtnL = null;
	ImageButton m_ibtnR = null;
	TextView m_title = null;
	TextView m_subTitle = null;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public CTitleBar(Context context) {
		super(context);
		initGUI(context);
	}

	public CTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGUI(context);
	}

	void initGUI(Context context) {
		m_parent = context;

		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(0x50ff00ff);
		// Width matches the parent; the height of 90 is raw pixels.
		setLayoutParams(new LinearLayout.LayoutParams(-1, 90));
		// This drawable becomes the background in place of the color set on the previous line.
		setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebar));

		m_lineBtn1 = new LinearLayout(context);
		m_lineBtn1.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams leftT = new LinearLayout.LayoutParams(0, -1);
		// Weights of 0.3, 0.6 and 0.3 sum to 1.2, so with zero widths the columns get 25%, 50% and
		// 25% of the bar; a 480 px bar splits into 120, 240 and 120 px.
		leftT.weight = 3 / 10f;
		m_lineBtn1.setLayoutParams(leftT);
		m_lineBtn1.setBackgroundColor(0x50ffff);
		m_lineBtn1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		m_lineBtn1.setPadding(CUtils.GetDiptoPx(getContext(), 7), 0, 0, 0);
		addView(m_lineBtn1);

		m_lineTitle = new LinearLayout(context);
		m_lineTitle.setOrientation(LinearLayout.VERTICAL);
		m_lineTitle.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams middleT = new LinearLayout.LayoutParams(0, -1);
		middleT.weight = 6 / 10f;
		m_lineTitle.setLayoutParams(middleT);
		m_lineTitle.setBackgroundColor(0xff50ff);
		addView(m_lineTitle);

		m_lineBtn2 = new LinearLayout(context);
		m_lineBtn2.setOrientation(LinearLayout.HORIZONTAL);
		m_lineBtn2.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		LinearLayout.LayoutParams rightT = new LinearLayout.LayoutParams(0, -1);
		rightT.weight = 3 / 10f;
		m_lineBtn2.setLayoutParams(rightT);
		m_lineBtn2.setBackgroundColor(0xffff60);
		m_lineBtn2.setPadding(0, 0, CUtils.GetDiptoPx(getContext(), 7), 0);
		addView(m_lineBtn2);
	}

	public void OnLayOut() {
		setLayoutParams(new LinearLayout.LayoutParams(-1, 90));
	}

	public void SetBackgroundDrawable(Drawable dw) {
		setBackgroundDrawable(dw);
	}

	// 리스너
	public void SetListener(OnClickListener _lis) {
		// Both text buttons must already exist, for example from SetTitle with non-empty button
		// labels, because each is used directly; one listener then serves both.
		m_btnL.setOnClickListener(_lis);
		m_btnR.setOnClickListener(_lis);
	}

	// 타이틀 폰트 크기 설정
	public void SetTitleFontSiz(float siz) {
		if (m_title != null) {
			m_title.setTextSize(siz);
			m_title.invalidate();
		}
	}

	// 텍스트 타이틀
	public void SetTitle(String _btn1, String _title, String _btn2) {
		// An empty string leaves the matching view as it was, so a later call can change one part
		// without touching the others. Each view is created once and then reused.
		m_strBtn1 = _btn1;
		m_strBtn2 = _btn2;
		m_strTitle1 = _title;
		// BUTTON left
		if (_btn1.length() > 0) {
			if (m_btnL == null) {
				m_btnL = new Button(getContext());
				m_btnL.setTextSize(BTN_FONT_SIZS);
				m_btnL.setTypeface(m_btnL.getTypeface(),Typeface.BOLD);
				m_btnL.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This default handler only tints the bar; SetListener, SetLeftButton or
						// SetRightButton supply a real action.
						CTitleBar.this.setBackgroundColor(0x70ffff50);
					}
				});
				m_lineBtn1.addView(m_btnL);
			}
			m_btnL.setText(_btn1);
		}

		// BUTTON RIGHT
		if (_btn2.length() > 0) {
			if (m_btnR == null) {
				m_btnR = new Button(getContext());
				m_btnR.setTextSize(BTN_FONT_SIZS);
				m_btnR.setTypeface(m_btnR.getTypeface(), Typeface.BOLD);
				m_btnR.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						CTitleBar.this.setBackgroundColor(0x70ffff50);
					}
				});
				m_lineBtn2.addView(m_btnR);
			}
			m_btnR.setText(_btn2);
		}

		// TITLE
		if (_title.length() > 0) {
			if (m_title == null) {
				m_title = new TextView(getContext());
				m_title.setText(_title);
				m_title.setTextSize(TITLE_FONT_SIZB);
				m_title.setTypeface(m_title.getTypeface(), Typeface.BOLD);
				m_title.setGravity(Gravity.CENTER);
				// The single title fills the whole middle column, while the two-line overloads use
				// wrap-content height so two lines can stack.
				m_title.setLayoutParams(new LayoutParams(-1, -1));
				m_lineTitle.addView(m_title);
			}
			m_title.setText(_title);
		}
	}


	public void SetTitle(String _btn1, String _title1, String _title2,
			String _btn2) {
		// Like the three-argument version, but adds a second line under the title. The subtitle
		// copies the title's typeface, so the title must be non-empty on the first call or already
		// exist.
		m_strBtn1 = _btn1;
		m_strBtn2 = _btn2;
		m_strTitle1 = _title1;
		m_strTitle2 = _title2;
		// BUTTON LEFT
		if (_btn1.length() > 0) {
			if (m_btnL == null) {
				m_btnL = new Button(getContext());
				m_btnL.setTextSize(BTN_FONT_SIZS);
				m_btnL.setTypeface(m_btnL.getTypeface(),Typeface.BOLD);
				m_btnL.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						CTitleBar.this.setBackgroundColor(0x70ffff50);
					}
				});
				m_lineBtn1.addView(m_btnL);
			}
			m_btnL.setText(_btn1);
		}
		// BUTTON RIGHT
		if (_btn2.length() > 0) {
			if (m_btnR == null) {
				m_btnR = new Button(getContext());
				m_btnR.setTextSize(BTN_FONT_SIZS);
				m_btnR.setTypeface(m_btnR.getTypeface(), Typeface.BOLD);
				m_btnR.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						CTitleBar.this.setBackgroundColor(0x70ffff50);
					}
				});
				m_lineBtn2.addView(m_btnR);
			}
			m_btnR.setText(_btn2);
		}

		// TITLE1
		if (_title1.length() > 0) {
			if (m_title == null) {
				m_title = new TextView(getContext());
				m_title.setTextSize(TITLE_FONT_SIZB);// 폰트 사이즈
				m_title.setGravity(Gravity.CENTER);
				m_title.setLayoutParams(new LayoutParams(-1, -2));
				m_title.setTypeface(m_title.getTypeface(), Typeface.BOLD);
				m_lineTitle.addView(m_title);
			}
			m_title.setText(_title1);
		}

		// TITLE2
		if (_title2.length() > 0) {
			if (m_subTitle == null) {
				m_subTitle = new TextView(getContext());
				m_subTitle.setTextSize(12.0f);
				m_subTitle.setGravity(Gravity.CENTER);
				m_subTitle.setLayoutParams(new LayoutParams(-1, -2));
				m_subTitle.setTypeface(m_title.getTypeface(), Typeface.BOLD);
				m_lineTitle.addView(m_subTitle);
			}
			m_subTitle.setText(_title2);
			// A subtitle shrinks the main title from 18 to 16.8 sp, and this overload never sets
			// it back when a later call leaves the subtitle empty.
			m_title.setTextSize(TITLE_FONT_SIZS);
		}
	}

	
	// 2 줄로 표시
	public void SetTitle(String title, String subtitle) {
		// TITLE
		if (title.length() > 0) {
			if (m_title == null) {
				m_title = new TextView(getContext());
				m_title.setTextSize(TITLE_FONT_SIZB);
				m_title.setGravity(Gravity.CENTER);
				m_title.setLayoutParams(new LayoutParams(-1, -2));
				m_title.setTypeface(m_title.getTypeface(), Typeface.BOLD);
				// Ellipsizing plus single-line keeps a long title on one line that ends in an
				// ellipsis.
				m_title.setEllipsize(TextUtils.TruncateAt.END);
				m_title.setSingleLine();
				m_lineTitle.addView(m_title);
			}
			// The size is chosen again on every call from the title's length: a 10-character title
			// gets 16.8 sp, while a 5-character one gets 18 sp.
			if (title.length() >= 9) {
				m_title.setTextSize(TITLE_FONT_SIZS);
			} else {
				m_title.setTextSize(TITLE_FONT_SIZB);
			}
			
			m_title.setText(title);

		}
		// TITLE2
		if (subtitle.length() > 0) {
			if (m_subTitle == null) {
				m_subTitle = new TextView(getContext());
				m_subTitle.setTextSize(TITLE_FONT_SIZSUB);
				m_subTitle.setGravity(Gravity.CENTER);
				m_subTitle.setLayoutParams(new LayoutParams(-1, -2));
				// The typeface comes from m_title, so a subtitle can only be created once a title
				// exists.
				m_subTitle.setTypeface(m_title.getTypeface(), Typeface.BOLD);
				m_subTitle.setEllipsize(TextUtils.TruncateAt.END);
				m_subTitle.setSingleLine();
				m_lineTitle.addView(m_subTitle);
			}
			m_subTitle.setText(subtitle);
		}
	}

	public void UpdateSubTitle(String sub) {
		// Empty text is ignored, and so is any call before a subtitle exists; this only updates a
		// subtitle that an earlier SetTitle created.
		if (sub.length() > 0) {
			if (m_subTitle != null) {
				m_subTitle.setText(sub);
			}
		}
	}

	// name - 텍스트,rid- 이미지 아이디
	// RC_ARROW - 왼쪽에 작은 Arrow 버튼이 나온다
	// RC_BOX - 작은 사각형 버튼이 나온다
	public void SetLeftButton(String name, int rid, OnClickListener lis) {
		// Clearing the column and both references means each call builds a new button, so the null
		// checks below always pass. The old view and its listener are dropped.
		m_lineBtn1.removeAllViews();
		m_ibtnL = null;
		m_btnL = null;
		m_strBtn1 = name;
		// A null name shows nothing, even with an image id. An empty name shows something only
		// when rid is a positive resource id.
		if (m_strBtn1 != null && (m_strBtn1.length() > 0 || rid > 0)) {
			// A positive rid is used as a drawable resource for an image button; 0 and negative
			// values select a text button.
			if (rid > 0) { // 리소스가 있을때 버튼
				if (m_ibtnL == null) {
					m_ibtnL = new ImageButton(getContext());
				}
				
				m_ibtnL.setOnClickListener(lis);
				m_ibtnL.setBackgroundDrawable(getResources().getDrawable(rid));
				m_lineBtn1.addView(m_ibtnL);
			} else { // 아닐때 버튼
				if (m_btnL == null) {
					m_btnL = new Button(getContext());
					m_btnL.setTextSize(BTN_FONT_SIZS);
					m_btnL.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
					m_btnL.setOnClickListener(lis);
					m_btnL.setEllipsize(TextUtils.TruncateAt.END);
					m_btnL.setSingleLine();
					m_btnL.setLayoutParams(new LayoutParams(-2, -2));
					// ARROW
					if (rid == CTitleBar.MODE_ARROW) {
						m_btnL.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.sel_black_al_btn));
						m_btnL.setPadding(RC_ARROW.left, RC_ARROW.top,
								RC_ARROW.right, RC_ARROW.bottom);
					}
					// RC_BOX
					else {
						m_btnL.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_black_btn));
						m_btnL.setPadding(RC_BOX.left, RC_BOX.top,
								RC_BOX.right, RC_BOX.bottom);
					}
				}
				// ARROW
				if (rid == CTitleBar.MODE_ARROW) {
					m_btnL.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_black_al_btn));
					m_btnL.setPadding(RC_ARROW.left, RC_ARROW.top,
							RC_ARROW.right, RC_ARROW.bottom);
				}
				// RC_BOX
				else {
					m_btnL.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.sel_black_btn));
					m_btnL.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right,
							RC_BOX.bottom);
				}
				m_btnL.setOnClickListener(lis);
				m_lineBtn1.addView(m_btnL);
				m_btnL.setText(m_strBtn1); // 버튼 텍스트 등록
			}
		}
	}
	
	public void showLeftButton() {
		if (m_btnL != null) {
			m_btnL.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE keeps the button's space, so the other columns do not shift. Neither method
	 * touches an image button.
	 */
	public void hideLeftButton() {
		if (m_btnL != null) {
			m_btnL.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Returns the text button's label, or "" when the left column holds an image button or
	 * nothing.
	 */
	public String getLeftButtonTitle() {
		if (m_btnL != null){
			String s = m_btnL.getText().toString();
			if (m_btnL != null && s != null) {
				return s;
			}
		}
		
		return "";
	}
	
	// name - 텍스트,rid- 이미지 아이디
	// RC_BOX - 작은 사각형 버튼이 나온다
	public void SetRightButton(String name, int rid, OnClickListener lis) {
		m_lineBtn2.removeAllViews();
		m_ibtnR = null;
		m_btnR = null;
		m_strBtn2 = name;
		if (m_strBtn2 != null && (m_strBtn2.length() > 0 || rid > 0)) {
			// The right side has no arrow mode: every text button gets the box background and
			// RC_BOX padding. A positive rid again selects an image button, and a null or empty
			// name without one leaves the column empty.
			if (rid > 0) {
				if (m_ibtnR == null) {
					m_ibtnR = new ImageButton(getContext());
				}
				m_lineBtn2.addView(m_ibtnR);
				m_ibtnR.setOnClickListener(lis);
				m_ibtnR.setBackgroundDrawable(getResources().getDrawable(rid));
			} else {
				if (m_btnR == null) {
					m_btnR = new Button(getContext());
					m_btnR.setTextSize(BTN_FONT_SIZS);
					m_btnR.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
					m_btnR.setEllipsize(TextUtils.TruncateAt.END);
					m_btnR.setSingleLine();
					m_btnR.setLayoutParams(new LayoutParams(-2, -2));
				}
				m_btnR.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_black_btn));
				m_btnR.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right,RC_BOX.bottom);
				m_btnR.setOnClickListener(lis);
				m_lineBtn2.addView(m_btnR);
				m_btnR.setText(m_strBtn2);
			}
		}
	}

	public String GetTitle() {
		// Expects a title created by an earlier SetTitle call.
		return m_title.getText().toString();
	}

	public String GetSubTitle() {
		// Returns "" until a SetTitle call has created a subtitle.
		if (m_subTitle != null) {
			String s = m_subTitle.getText().toString();
			if (s != null) {
				return s; 
			}
		}
		
		return "";
	}
	
	public void SetTitleTextColor(int c) {
		if (m_title != null){
			m_title.setTextColor(c);
		}
	}

	int GetDiptoPx(float dip) {
		if (m_parent == null) {
			return 0;
		} else {
			float mGestureThreshold = 0.0f;
			return (int) mGestureThreshold;
		}
	}
}

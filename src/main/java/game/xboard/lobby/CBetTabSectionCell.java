/*
 * Builds one section tab for a CTab: a single centred bold label whose state shows only through
 * swapping the main layout's background among three drawables. The constructor runs initGUI, which
 * applies the default drawable before the label is attached; setNonMode also disables the owning
 * tab item's button.
 */
package game.xboard.lobby;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.xboard.R;
import game.xboard.control.CTab;

public class CBetTabSectionCell extends CTab.CTabCell {
	public TextView _text = null;

	public CBetTabSectionCell(CTab parent, Context context) {
		// The parent tab is the enclosing instance that the inner CTabCell class requires.
		parent.super(context);
		initGUI(context);
	}

	@Override
	public void initGUI(Context context) {
		super.initGUI(context);
		this.setBackgroundColor(0xffffff);
		
		_text = new TextView(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		_text.setLayoutParams(param);
		_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5f);
		_text.setTypeface(_text.getTypeface(), Typeface.BOLD);
		_text.setTextColor(0xff324f85);
		_text.setGravity(Gravity.CENTER);

		this.setDefaultMode();
		getMainLayout().addView(_text);
	}

	public void setCellText(String txt)	{	if (_text != null) _text.setText(txt);	}

	public void onClick(View view) {
	}
	public void setDefaultMode() {
		Resources res = getResources();
		getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.bet_tab_type2_2x));
	}
	
	public void setSelectMode() {
		Resources res = getResources();
		getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.bet_tab_type1_2x));
	}

	public void setNonMode() {		// actiavte 한개도 없을때... 아무것도 선택할 수 없다.
		Resources res = getResources();
		getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.bet_tab_type3_2x));
		
		// As with the bet cells, the tag must already be this cell's CTab.CTabItem, or this line
		// throws before the button can be disabled.
		CTab.CTabItem tabItem = (CTab.CTabItem)this.getTag();		// tag는 tabItem으로 set해 놓는다
		tabItem._btn.setEnabled(false);									// ontouch되지 않게 setEnable처리
	}
}

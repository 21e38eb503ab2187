/*
 * A tab cell that draws a left or right button background depending on _mode and shows a centered
 * bold white label. setDefaultMode and setSelectMode swap both the background and the label
 * between the normal and selected texts, and hide or show an optional attached layout. setNonMode
 * draws a separate background and disables the button of the tab item stored in the cell's tag.
 */
package game.xboard.mygibo;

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

public class CMyGiboViewTabCell extends CTab.CTabCell{
	
	
	/**
	 * Values for setMode; 0 picks the left drawables, and any other value picks the right ones.
	 */
	public static int MODE_LEFT = 0;
	public static int MODE_RIGHT = 1;
	
	private TextView _text = null;
 	/**
 	 * Optional layout that is hidden in default mode and shown in select mode.
 	 */
 	private LinearLayout		_li = null;
 	private int					_mode = 0;
	/**
	 * Label texts for the default and selected modes; setNorText shows its text at once, while
	 * setSelText only stores it until setSelectMode.
	 */
	private String				_norText = "";
	private String				_selText = "";

	
	public CMyGiboViewTabCell(CTab cTab, Context context) {
		// A qualified superclass call is required because CTabCell is an inner class of CTab,
		// which binds this cell to the given tab.
		cTab.super(context);
		initGUI(context);
	}
 
 
	@Override
	public void initGUI(Context context){
		super.initGUI(context);
		setBackgroundColor(0x00FFFFFF);
 
		_text = new TextView(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.MATCH_PARENT);
 		_text.setLayoutParams(param);
 		_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.5F);
		_text.setTypeface(_text.getTypeface() ,Typeface.BOLD);
 		_text.setTextColor(0xFFFFFFFF);
 		_text.setGravity(Gravity.CENTER);
 		// _text must exist before setDefaultMode writes to it; at this point the mode is 0 and the
 		// normal text is empty.
 		setDefaultMode();
		getMainLayout().addView(_text);
		
	}
	
	public void setTextColor(int color){
		if(_text != null)
			_text.setTextColor(color);
	}
	public void setTextSize(float siz){
		if(_text != null)
			_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, siz);
	}
	public void setSubInfo(LinearLayout li){
		_li = li;
	}
	public void setNorText(String txt){
		if(_text != null){
			_norText = txt;
    		_text.setText(_norText);
		}
	}
	public void setSelText(String txt){
		if(_text != null){
			_selText = txt;
		}
	}

	public void setMode(int mode){
		// Takes effect at the next setDefaultMode or setSelectMode call, which redraws the
		// background.
		_mode = mode;
	}
	//-----------------------------------------------------
	//Override
	//-----------------------------------------------------
	
	@Override
	public void onClick(View v) {
 
	}
	//-----------------------------------------------------
	//Mode
	//-----------------------------------------------------
	@Override
	public void setDefaultMode(){
		Resources res = getResources();
		
		if(_mode == 0)
			getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.btn_blu_left_nor));
		else
			getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.btn_blu_right_nor));
			
		_text.setText(_norText);
 		
		if(_li != null)
			_li.setVisibility(View.GONE);
	}
	@Override
	public void setSelectMode(){
		Resources res = getResources();
 
		if(_mode == 0)
			getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.btn_blu_left_sel));
		else
			getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.btn_blu_right_sel));
		
		 
		_text.setText(_selText);
		
		if(_li != null)
			_li.setVisibility(View.VISIBLE);
 
	}
	@Override
	public void setNonMode(){
		Resources res = getResources();
 
		getMainLayout().setBackgroundDrawable(res.getDrawable(R.drawable.bet_tab_type3_2x));
 		
		// Requires the tag to be this cell's CTab.CTabItem; its button is disabled here, and
		// neither of the other two modes enables it again.
		CTab.CTabItem item = (CTab.CTabItem)this.getTag();
		item._btn.setEnabled(false);
		
	}
}

/*
 * A floating dialog that lists the stored chat sentences of one type and sends the tapped sentence
 * as a chat message. show() builds the dialog, and its constructor inflates the layout, wires the
 * list and close button, and loads the rows from CDBHandler. After show(), the window is resized
 * and moved using dip values converted with the display metrics. A tap on a row calls selectItem,
 * which passes the text to CNetwork.sendChat, and then the dialog closes.
 */
package game.xboard.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import game.xboard.CBaseActivity;
import game.xboard.R;
import game.xboard.base.CDBHandler;
import game.xboard.base.CUtils;
import game.xboard.control.CTitleBar;
import game.xboard.network.CNetwork;

import java.util.ArrayList;

public class CChatPopup extends AlertDialog {

	protected CTitleBar		_titlebar	= null;
	protected CChatPopupList		_list	= null;

	/**
	 * The sentence type passed to queryChatwords; it is 0 when the single-argument constructor is
	 * used.
	 */
	int _type = 0;

	protected CChatPopup(Context context) {
		super(context);
		initGUI();
	}

	protected CChatPopup(Context context, int type) {
		super(context);
		_type = type;
		initGUI();
	}

	public static void show(CBaseActivity act, View view, int type) {

		Resources res = act.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		int width	= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 380, dm);
		// The height scales twice, once by CUtils.getDensity and again by the dip conversion. For
		// example, if getDensity returns 2 and the display density is 2, this becomes 500*2.6 =
		// 1300 dip, or 2600 px.
		int height	= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500 * (CUtils.getDensity() * 1.3f), dm);
		int dlgX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 410, dm);
		int dlgY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70 * (CUtils.getDensity()), dm);

		CChatPopup pop = new CChatPopup(act, type);
		pop.show();
		// The position and size are written after show(), once the dialog's window has been set
		// up.
		WindowManager.LayoutParams params = pop.getWindow().getAttributes();
		params.x = dlgX;
		params.y = dlgY;
		params.width = width;
		params.height = height;
		pop.getWindow().setAttributes(params);
	}

	void initGUI() {
		View popupView = View.inflate(getContext(), R.layout.cchatpopup, null);

		setView(popupView, 0,0,0,0);

		_list = (CChatPopupList)popupView.findViewById(R.id.cchatpopuplist);

		_list.setDrawSelectorOnTopDrawable(true, popupView.getResources().getDrawable(R.drawable.draw_focus));
		_list.setListClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				CChatPopupList.ListItem item = (CChatPopupList.ListItem)_list.getIndexItem(position);

				// A tap that maps to no item sends nothing, but the dialog is still dismissed.
				if( item != null)
					selectItem(item._title);

				dismiss();
			}
		});

		String closeStr = CUtils.localString(R.string.BTN_CLOSE, "\ub300\ud654\uc9c0\uc6d0");

		Button btn = (Button)popupView.findViewById(R.id.close);
		btn.setText(closeStr);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		TextView title = (TextView)popupView.findViewById(R.id.title);
		String titleStr = CUtils.localString(R.string.TIT_CHAT_SUPPORT, "\ub300\ud654\uc9c0\uc6d0");

		title.setText(titleStr);

		loadData();
	}

	public void selectItem(String str) {
		CNetwork.getInstance().sendChat(str);
	}

	void loadData() {
		ArrayList<CChatSentence>	_lstChats = new ArrayList<CChatSentence>();
		CDBHandler.getInstance().queryChatwords(_lstChats, _type, 0);
		for(int i=0;i<_lstChats.size();i++) {
			CChatSentence	cs = _lstChats.get(i);
			// Each row's key is its position in the query result.
			_list.AddList(i, cs._text);
		}
	}
}

/*
 * Shows the signed-in user's membership screen: a title bar whose left button closes it, a
 * CUserInfoViewList of profile and payment rows, and a block of membership benefit text that
 * depends on the edition. The list's pay button opens a confirmation box and, on confirmation,
 * starts a monthly purchase through the CIABMgr singleton. Billing is set up by initPay at the end
 * of onCreate and closed in onDestroy, and purchase results reach the billing helper through
 * onActivityResult. While a purchase is running the back key is ignored, and a network UI event
 * refreshes the list from CMyInfo.
 */
package game.xboard.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.TextView;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.billing.CIABMgr;
import game.xboard.common.CMessageBox;
import game.xboard.control.CTitleBar;
import game.xboard.network.CNetworkDB;

public class CUserInfoView extends CBaseActivity {
	// 리스트 항목 키
	static final int STATE_GLVL = 2;
	static final int STATE_GNICK = 1;
	static final int STATE_LEVEL = 4;
	static final int STATE_PAYMENT = 5;
	static final int STATE_SCORE = 3;

	CTitleBar _titleBar = null;

	// 리스트
	CUserInfoViewList _list = null;
	// 결제 유도
	TextView _subTitle = null;
	TextView _subInfo = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cuserinfoview);
		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
		// The back button is labelled with the title of whatever activity is registered as top at
		// this moment, before onResume registers this one.
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		String tit = CUtils.localString(R.string.MSG_MEMBER_PAYMENT, "회원정보");
		_titleBar.setTitle(tit, "");
		
		_list = (CUserInfoViewList) findViewById(R.id.cuserinfoviewlist);
		// Forwards child clicks to the list so it records the selected row; returning false leaves
		// the click unconsumed.
		_list. setChildClickListListener(
				new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						_list.onChildClick(parent, v, groupPosition, childPosition, id);
						return false;
					}
				}); 
		_list.clickPayBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final boolean payOK = true;
				if (payOK==true) {
					// A second tap while a purchase is already running opens no new dialog.
					if (!CIABMgr.getInstance().isPaying()) {
						String pay = CUtils.localString(R.string.MSG_PAYING, "결제를 진행 하시겟습니까?");
						CMessageBox mbox = new CMessageBox(8, 0, pay) {
							@Override
							public void onSelect(int b) {
								// Only choice 1 of the message box starts the monthly purchase;
								// any other choice just closes it.
								if(b == 1) {
									CIABMgr.getInstance().buyItemMonth();
								}
							};
						};
						mbox.show();
					}
				} else {
					v.setEnabled(true);
				}
			}
		});
		
		// 결제 유도
		_subTitle = (TextView) findViewById(R.id.cuseinfoview_pay_subtitle);
		_subInfo = (TextView) findViewById(R.id.cuseinfoview_pay_subinfo);
		_subTitle.setText(CUtils.localString(R.string.MSG_PAY_SUBTITLE, "정회원 스마트 폰 혜택안내"));
		_subInfo.setText(CUtils.localString(R.string.MSG_PAY_SUBINFO, "(1)오로1서버 접속   (2)자동 대국신청\r\n(3)생중계 해설입장 (4)프로기보 감상\r\n(5)기력사활"));

		// Editions 0 and 1 show the benefit text and edition 2 hides it; any other value keeps the
		// visibility set in the layout.
		if(CMyInfo._edition == 1 || CMyInfo._edition == 0) {
			_subTitle.setVisibility(View.VISIBLE);
			_subInfo.setVisibility(View.VISIBLE);
		} else if(CMyInfo._edition == 2) {
			_subTitle.setVisibility(View.GONE);
			_subInfo.setVisibility(View.GONE);
		}
		
		// Must run after the list is set up, since the pay button calls into the same CIABMgr
		// instance; onDestroy closes it again.
		CIABMgr.getInstance().initPay(this);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 키패드 눌렀을때 동작 
		// Swallowing back while paying keeps the activity alive so the purchase result can still
		// arrive in onActivityResult.
		if(keyCode == KeyEvent.KEYCODE_BACK && CIABMgr.getInstance().isPaying()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onResume() {
		super.onResume();
		// Registers this screen as the top activity each time it returns to the foreground.
		COroBaduk.__setTopActivity(this, true);
	}
	
	@Override
	protected void onDestroy() {
		CIABMgr.getInstance().close();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		CSetting.log(CSetting.eLog.LOG_D, "CIABMgr", "onActivityResult("+requestCode+","+resultCode+","+data);
		
		// Pass on the activity result to the helper for handling
	    if (!CIABMgr.getInstance().getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
	    	// not handled, so handle it ourselves (here's where you'd
	        // perform any handling of activity results not related to in-app
	        // billing...
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    else {
            CSetting.log(CSetting.eLog.LOG_D, "CIABMgr", "onActivityResult handled by IABUtil.");
	    }
	}
	
	@Override
	public void net_handleData(byte[] buff) {}
	
	@Override
	public void net_handleUI(int kind) {
		switch(kind) {
			// Closes the network DB connection, then rebuilds the rows so they show the values now
			// held in CMyInfo.
			case 10020:
				// 회원정보
				CNetworkDB.getInstance().close();
				if(_list != null) {
					_list.updateList();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Loads every requested URL in the same WebView and returns true, so the navigation is not
	 * handed to another app.
	 */
	class MyWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) { // Stay within this webview and load url
			view.loadUrl(url);
			return true;
		}
	}
}

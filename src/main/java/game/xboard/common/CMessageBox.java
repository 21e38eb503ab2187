/*
 * Wraps one message and shows it as a toast or an AlertDialog on the current top activity, with
 * the kind chosen by the id given to the constructor. show posts the work to a shared handler.
 * showMsgBox then builds the dialog, wires its buttons to onSelect, may schedule a timed hide and
 * applies the stored cancel, back-key, dimming and position options. Subclasses react by
 * overriding onSelect. The dimming, position and dismiss-time setters are read only while the
 * dialog is built, so they must be called before show.
 */
package game.xboard.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CUtils;

//============================================================================
//	CMessageBox
//============================================================================
public class CMessageBox
{
	//--------------------------------------------------------
	public final static int MBS_NONE				= 0;
	//--------------------------------------------------------
	public final static int MBS_INVITE		= 2;
	/**
	 * The kinds are distinct powers of two, but showMsgBox matches the id by equality, so a
	 * combined value selects no case and nothing is shown.
	 */
	public final static int MBS_OK				= 4;
	public final static int MBS_OKCANCEL	= 8;
	public final static int MBS_YESNO			= 16;
	public final static int MBS_ANALYSIS	= 32;
	public final static int MBS_IAP			= 64;
	//--------------------------------------------------------
	public final static int MBS_AUTO			= 128;
	public final static int MBS_NOTI			= 256;
	//--------------------------------------------------------

	AlertDialog			_ab = null;
	public Object			_obj = null;		// 객체 보관
	
	/**
	 * Dim amount behind the dialog; the negative default leaves the window's own dimming
	 * unchanged.
	 */
	private float								_alphaDimBehind = -1.0f;
	/**
	 * Delay in milliseconds before the timed hide of OK and two-button boxes; 14400 is 14.4
	 * seconds.
	 */
	private int									_dismissTime = 14400;
	

	private boolean									_bBGColorClear = false;
	private boolean									_bTimeHide = true;
	private boolean									_bPosBottom = false;
	private boolean									_bPosCenter = false;
	private boolean									_bPosRight = false;
	private boolean									_bBackkeyDismiss = true;	
	/**
	 * Applied to each dialog after it is built; stays false unless setCancelable runs while a
	 * dialog already exists.
	 */
	private boolean									_bCancelable = false;

	String	   _msg  			= null;

	int			_id  			= 0;
	int			_cmd			= 0;

	public CMessageBox(int id, int cmd, String msg)
	{
		_id = id;
		_cmd = cmd;
		if(msg != null)
			_msg = new String(msg);
		else
			_msg = null;

	}
	public void show()
	{
		// Dialog creation runs later on the thread of the shared COroBaduk handler, not in the
		// caller.
		COroBaduk.__gHandler.post(new Runnable() 
        {
            public void run() 
            {
            	showMsgBox();
            }
        });		
	}
	/**
	 * Hook for subclasses: 1 means the positive button and 2 the negative one; timed hides report
	 * 2 on two-button boxes and 1 on OK boxes.
	 */
	public void onSelect(int b) { }
	public void onClose(){
		// Reached through the dialog's cancel listener, which the negative button also fires
		// because it cancels rather than dismisses.
		onDestroy();
	}
	public void setTimeHide(boolean bon){
		_bTimeHide = bon;
	}
	public boolean isShow()
	{
		return _ab != null && _ab.isShowing();
	}
	public void setCancelable(boolean bon)
	{
		// Takes effect only when a dialog already exists; if it is called before show, the flag is
		// not stored.
		if(_ab !=null)
		{
			_bCancelable = bon;
			_ab.setCancelable(bon);
		}
	}
	public void onDestroy() {
		if(_ab != null) { _ab.dismiss(); }
	}
	public void  setObject(Object obj){
		 _obj = obj;
	}
	public Object  getObject() {
		 return _obj;
	}
	public void setBgColorAlpha(float alpha)
	{
		_alphaDimBehind = alpha;
	}
	public void setBGColorClear(boolean bon){
		 _bBGColorClear = bon;
	}
	public void setPosBottom(boolean bon){
		 _bPosBottom = bon;
	}
	public void setPosCerter(boolean bon){
		 _bPosCenter = bon;
	}
	public void setPosRight(boolean bon){
		 _bPosRight = bon;
	}
	
	
	
	/**
	 * alpha is a window dimAmount, from 0 for no dimming to 1 for fully dark; nothing happens
	 * before a dialog exists.
	 */
	private void setDimBehindAlpha(final float alpha) {
		
		if(_ab != null){
			_ab.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		    WindowManager.LayoutParams lp = _ab.getWindow().getAttributes();
			    lp.dimAmount = alpha;
			   _ab.getWindow().setAttributes(lp);
			   _ab.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		}
		
	}
	private void clearBgColor(){
		if(_ab != null){
			_ab.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}
	
	private void posCenter(){
		if(_ab != null){
			   WindowManager.LayoutParams params = _ab.getWindow().getAttributes();
			   params.gravity = Gravity.CENTER;
			  _ab.getWindow().setAttributes(params);
		}
	}
	private void posBottom(){
		if(_ab != null){
			   WindowManager.LayoutParams params = _ab.getWindow().getAttributes();
			   params.gravity = Gravity.BOTTOM;
			  _ab.getWindow().setAttributes(params);
		}
	}
	private void posRight(){
		if(_ab != null){
			   WindowManager.LayoutParams params = _ab.getWindow().getAttributes();
			   // Shifts the dialog 500 pixels along x from the position its gravity gives.
			   params.x = 500;
			   _ab.getWindow().setAttributes(params);
		}
	}
	public void setBackkeyDismiss(boolean bon){
		_bBackkeyDismiss = bon;
	}
	public boolean isBackkeyDismiss(){
		return _bBackkeyDismiss ;
	}
	public void setDismissTime(int t){
		_dismissTime = t;
	}
	
	/**
	 * <pre>	
	 * 메세지 표시
	 * AlertDialog 이용
	 *</pre>
	 */
	private void showMsgBox()
	{
		CBaseActivity ba = COroBaduk.__getTopAct();
		
		// Nothing is shown when there is no message or the top activity is missing, hidden or
		// finishing.
		if( _msg == null || ba == null ||  !ba.isVisible() || ba.isFinishing() ) return;
		if(_msg.length() < 0) return;
		
		String s1, s2;
		
		switch(_id) {
		case MBS_NONE :
   			Toast t = Toast.makeText(ba, _msg, Toast.LENGTH_SHORT);
   			// Toast placed at the top with offsets of 20 and 400 pixels.
   			t.setGravity(Gravity.TOP,20,400);
   			t.show();
			break;
		case MBS_INVITE:		
		case MBS_OKCANCEL:		
		case MBS_YESNO: 
			
			{ 
			if(_id ==MBS_INVITE) {
				s1 = CUtils.localString(R.string.MB_ACCEPT, "수락");
				s2 = CUtils.localString(R.string.MB_REJECT, "거절");
			}
			else if(_id == MBS_OKCANCEL){
				s1 = CUtils.localString(R.string.MB_OK, "확인");
				s2 = CUtils.localString(R.string.MB_CANCEL, "취소");
			} 
			else{
				s1 = CUtils.localString(R.string.MB_YES, "예");
				s2 = CUtils.localString(R.string.MB_NO, "아니오");
			}
			final AlertDialog ab;
			_ab = ab = new AlertDialog.Builder(ba)
				.setMessage(_msg)
				.setPositiveButton(s1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onSelect(1);
						dialog.dismiss(); 
					} 
				})
				.setNegativeButton(s2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onSelect(2);
						// cancel, unlike dismiss, also fires the cancel listener added below, so
						// onClose runs after onSelect(2).
						dialog.cancel(); 
					} 
				}).show();
			// Two-button boxes sit at the bottom of the screen.
			posBottom();
			{	
				new Handler().postDelayed(new Runnable() {
					public void run() 
					{ 
						// After _dismissTime, a box that is still showing with timed hide on is
						// closed as if it had been declined.
						if(_bTimeHide == true &&     ab.isShowing())
						{
							onSelect(2);
							ab.dismiss();
						}
	        		}
					} ,_dismissTime);
			}
			break;
			
			}
			
		case MBS_OK:
		case MBS_ANALYSIS:
			{
			final AlertDialog ab;			
			_ab = ab = new AlertDialog.Builder(ba)
				.setMessage(_msg)
				.setPositiveButton(CUtils.localString(R.string.MB_OK, "확인"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onSelect(1);
						dialog.dismiss(); 
					} 
				})
				.show();
			
			// Analysis boxes are placed at the bottom and never get the timed hide.
			if ( _id ==  MBS_ANALYSIS)   {  posBottom(); }
			else{
				//Popup 같이 시한부로 보이게만들기위함
				{
					new Handler().postDelayed(new Runnable() {
						public void run(){ 
		    				// An OK box closes on the timer only when its window is not active,
		    				// and the close counts as the positive choice.
		    				if(ab !=null && _bTimeHide == true &&  !ab.getWindow().isActive() &&ab.isShowing())
		    				{
		    					onSelect(1);
		    					ab.dismiss();
		    				}
		    			}}, _dismissTime);  
				}
			}
			
			break;
			}
		// The auto and IAP kinds build nothing in this method.
		case MBS_AUTO:
			break;
		case MBS_IAP:
			break;
		case MBS_NOTI:
			// Notification boxes are built without any buttons.
			_ab = new AlertDialog.Builder(ba).setMessage(_msg).show();			 
			break;
		}
		
		if(_ab != null) 
		{			
			_ab.setCancelable(_bCancelable);
			_ab.setOnCancelListener(new DialogInterface.OnCancelListener() {				
				@Override
				public void onCancel(DialogInterface arg0) {
					onClose();
					
				}
			});

			_ab.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {					
					// With back-key dismissal off, back is consumed and cannot close the dialog.
					if (keyCode ==  KeyEvent.KEYCODE_BACK && !isBackkeyDismiss()) { return true; }
					return false;
				}
			});
			
		}
		
		// Options apply in this order, so when both center and bottom are set the later bottom
		// gravity wins; the right shift adds to either.
		if(_alphaDimBehind >= 0) {
			setDimBehindAlpha(_alphaDimBehind);
			}
		if(_bBGColorClear) { clearBgColor(); }
		if(_bPosCenter) { posCenter(); }
		if(_bPosBottom) { posBottom(); }
		if(_bPosRight) { posRight(); }
		
	}
}// end class

/*
 * Activity that inflates a tiled screen with a title bar and slides eight tile panels in from
 * beyond the screen edges when it opens. onCreate inflates the layout, wires the title bar's left
 * button to close the screen, looks up the panels and sets the content view. It then builds four
 * translate animations sized from the display and starts one on each panel. myAnimation must run
 * before addAnimation, because the animation fields stay null until it fills them.
 */
package game.xboard.common;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.control.CTitleBar;

//=======================================================================
//	CMetroView
//=======================================================================
public class CMetroView extends CBaseActivity
{

	public CTitleBar 	_titleBar 		= null;
	private View               _viewMetro               = null;      
	private LayoutInflater _inflater			= null;			// LayoutInflater
	/** Animations */
	private TranslateAnimation _myAnimation_Left;
	private TranslateAnimation _myAnimation_Right;
	private TranslateAnimation _myAnimation_Top;
	private TranslateAnimation _myAnimation_Bottom;
	
	private RelativeLayout  _nine_one;
	private RelativeLayout  _nine_two;
	private RelativeLayout  _nine_three;
	private RelativeLayout  _nine_four;
	private RelativeLayout  _nine_five;
	private RelativeLayout  _nine_six;
	private RelativeLayout  _nine_seven;
	private RelativeLayout  _nine_nine;
	
	@Override
   public void onCreate( Bundle savedInstanceState ) 
    {
       super.onCreate( savedInstanceState );       
       
       _inflater = LayoutInflater.from(this);
       
       // The layout is inflated first so its children can be looked up before it becomes the
       // content view.
       _viewMetro    = _inflater.inflate(R.layout.cmetroview, null);
       
        _titleBar = (CTitleBar) _viewMetro.findViewById(R.id.ctitlebar);
        // The left button carries the title text of whatever __getTopAct returns at creation, and
        // it closes this screen.
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        _titleBar.setTitle("metro ui", "");
		
        _nine_one = (RelativeLayout) _viewMetro.findViewById(R.id.nine_one);
        _nine_two = (RelativeLayout) _viewMetro.findViewById(R.id.nine_two);     
        _nine_three = (RelativeLayout) _viewMetro.findViewById(R.id.nine_three);              
        _nine_four = (RelativeLayout) _viewMetro.findViewById(R.id.nine_four);
        _nine_five = (RelativeLayout) _viewMetro.findViewById(R.id.nine_five);     
        _nine_six = (RelativeLayout) _viewMetro.findViewById(R.id.nine_six);              
        _nine_seven = (RelativeLayout) _viewMetro.findViewById(R.id.nine_seven);
        _nine_nine = (RelativeLayout) _viewMetro.findViewById(R.id.nine_nine);              
        
        setContentView(_viewMetro);
        myAnimation();
        addAnimation();
	    }

	private void addAnimation() {
		
		// Panels enter from different sides: one from the right, two and four from the bottom, six
		// from the top, and the rest from the left.
		_nine_one.startAnimation(_myAnimation_Right);
		_nine_two.startAnimation(_myAnimation_Bottom);
		_nine_three.startAnimation(_myAnimation_Left);
		_nine_four.startAnimation(_myAnimation_Bottom);
		_nine_five.startAnimation(_myAnimation_Left);
		_nine_six.startAnimation(_myAnimation_Top);
		_nine_seven.startAnimation(_myAnimation_Left);
		_nine_nine.startAnimation(_myAnimation_Left);;
		
		
	}

	private void myAnimation() {
		
		 // window size
		DisplayMetrics dm = new DisplayMetrics();
		dm  = this.getResources().getDisplayMetrics();
		int wx = dm.widthPixels;
		int wy = dm.heightPixels;
		
		/** 애니메이션 속성. */
		_myAnimation_Right = new TranslateAnimation(wx, 0f, 0f, 0f);
		_myAnimation_Right.setDuration(1800);
		
		_myAnimation_Bottom = new TranslateAnimation(0f, 0f, wy, 0f);
		_myAnimation_Bottom.setDuration(1500);		
		
		// Durations differ by direction, from 1.5 to 2.5 seconds, so the panels arrive at
		// different times.
		_myAnimation_Left = new TranslateAnimation(-wx, 0f, 0f, 0f);
		_myAnimation_Left.setDuration(2000);	
		
		_myAnimation_Top = new TranslateAnimation(0f, 0f, -wy, 0f);
		_myAnimation_Top.setDuration(2500);				
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this screen as the top activity each time it comes to the front.
		COroBaduk.__setTopActivity(this, true);
	}
	   
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 return super.onKeyDown(keyCode, event);
	}
	
}

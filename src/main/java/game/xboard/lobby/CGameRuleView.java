/*
 * Activity that shows the choices for one game rule and returns the user's pick. The intent extras
 * "POS" (which rule), "HANDI" and "IDX" (the key of the current choice) set its contents. Choice
 * strings are taken from CGameRule by index until it returns null, and each string is added to the
 * list with its index as the key. A tap ends the screen with RESULT_OK and returns POS and the
 * chosen key.
 */
package game.xboard.lobby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.control.CTitleBar;

public class CGameRuleView extends CBaseActivity {

	private CTitleBar _titleBar = null;
	private CGameRuleViewList _list  = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.cgameruleview);

    	_titleBar =  (CTitleBar)findViewById(R.id.ctitlebar);
       	// The back button is labelled with the title of the current top activity and closes this
       	// screen without setting a result.
       	_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(),
    							0, new View.OnClickListener() { 
    			public void onClick(View v) {  
    	        	finish();
    			}
    	});
    	
    	_list = (CGameRuleViewList) findViewById(R.id.cgameruleviewlist);
    	
    	int pos = this.getIntent().getIntExtra("POS", 0);
    	_titleBar.setTitle(CGameRule.getViewTitleString(pos), "");
  
    	// Defaults to 1, so without this extra the first choice of rule 2 is left out.
    	byte n = getIntent().getByteExtra("HANDI", (byte)1);
    	
    	String tmp;
    	
    	// Keys stay equal to the string index even when index 0 is skipped, e.g. with HANDI 3 the
    	// rows get keys 1, 2 and so on, so a returned key always names the same string.
    	if ( pos == 2)
    	{
    		int i = 0;
    		
    		// 첫 항목은 HANDI 값이 0일 때만 추가
    		while ( true) {
    		
    			tmp = CGameRule.getViewListString(pos, i);
    			if ( tmp == null)
    				break;       		
    			if ( i != 0 || n == 0)
    				_list.addList(i, tmp);
    			
    			i++;
    		}
    		
    	} else {
    		// For every other rule, each string becomes a row whose key is its index.
    		int i = 0;
    		while ( true)
            {
            	tmp = CGameRule.getViewListString(pos, i);
            	if ( tmp == null)
            		break;
            	_list.addList(i, tmp);
            	i++;
            }
    	}
   	
    	// Marks the row whose key equals IDX; if no row has that key, no row is checked.
    	int idx = this.getIntent().getIntExtra("IDX", 0);
  
        _list.setOnCheckBox(idx);
        
        _list.setListClickListener(
				new AdapterView.OnItemClickListener() {
					// Lets the list move its mark first, so getSelectItemKey returns the tapped
					// row's key.
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	   	        	{
						_list.onItemClick(parent,  view,  position,  id);
						
						onSelectedItem(_list.getSelectItemKey());
		    				    
	   	    		}	
	   	       }); 
    }	
	
	@Override
   	protected void onResume() {
       super.onResume();
       
       COroBaduk.__setTopActivity(this,false);
    }
    public void setTitle(String Title, String subTitle)
    {
    	_titleBar.setTitle(Title,subTitle);
    }
   
    public void addList( int key,String left)
    {
    	if ( _list != null)
    		_list.addList(key,left); 	
    }
    
    public void onTotalLevel(){}
    public void onHiLevel(){}
    public void onEvLevel(){}
    
     
    /**
     * POS is echoed back so the caller knows which rule the chosen key index belongs to.
     */
    public void onSelectedItem( int index)
    {
    	Intent intent  = new Intent();
    	intent.putExtra("POS", this.getIntent().getIntExtra("POS", 0));
    	intent.putExtra("IDX", index);
    	this.setResult(RESULT_OK, intent);
    	finish();
    }
}

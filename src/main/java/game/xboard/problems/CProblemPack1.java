/*
 * Shows one row for each problem level of the category passed in the "type" extra, and opens the
 * problem list for the level the user taps. onCreate sets up the title bar and the list click,
 * then loadData fills seven rows keyed 0 to 6. A tap sends the row key as the "level" extra to
 * CProblemsView, which maps it back to a database level the same way loadData does.
 */
package game.xboard.problems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CDBHandler;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.control.CTitleBar;
import game.xboard.setting.CSetting;

/*
 * 패키지1 레벨
 */
public class CProblemPack1 extends CBaseActivity
{
	CTitleBar				_titleBar			= null;
	CProblemPack1List		_list				= null;
	int						_type;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.cproblempack1);

    	// 타이틀
		_titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
		
		Intent in 		= getIntent();
		// Category code. A value of 0 makes loadData pick counts by edition; any other value reads
		// the counts from the database.
		_type			= in.getIntExtra("type", 0);
		String _title	= in.getStringExtra("name");
		_titleBar.setTitle(_title, "");
		
		setTitleText(_title);
		
		// 리스트
		_list		= (CProblemPack1List)findViewById(R.id.cproblempack1list);
		_list.setListClickListener(new AdapterView.OnItemClickListener(){
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        		_list.onItemClick(parent, view, position, id);
        		onSelectedItem(_list.getSelectItemKey());
        	}
        });
		
		// data load
		loadData();
	}
	
	protected void onResume()
	{
		super.onResume();
		COroBaduk.__setTopActivity(this, true);
	}
	
	/*
	 * 리스트 선택
	 */
	public void onSelectedItem(int key)
    {    	
        Intent in = new Intent(getApplication(), CProblemsView.class);
        in.putExtra("type", _type);
        // The row key is sent, not the database level; CProblemsView converts it.
        in.putExtra("level", key);
        startActivity(in);

        return;
    }
	
	/*
	 * 데이타 로딩
	 */
	void loadData()
	{
		int max				= 0;
		String countUnit	= CUtils.localString(R.string.LAB_PROBLEM, "문제");
		String sCount		= "";
		String sLevel		= "";
		String levelKey		= "";
		int lvl				= 0;
		
		String pkName 		= CSetting.getPackageName_();
		CDBHandler db		= CDBHandler.getInstance();
		
		// Opens the shared database handle if it is not open yet, because the level counts may be
		// queried below.
		if(db.isOpen() == false){ db.openDB();}
		
		{
			// 문제수( 버전별 )
			if(CMyInfo._edition == 2 || CMyInfo._edition == 3) {}
			
			int count = 0;
			if(_type == 0)
			{
				for(int	j = 0; j < 7; j++)
				{
					// Row key j maps to a database level: row 0 shows level 6, and rows 1 to 6
					// show levels 0 to 5. For example, j = 3 queries level 2.
					if (j == 0) {
						lvl = 6;
					} else {
						lvl = j - 1;
					}
					
					// For category 0 the count depends on the edition. Edition 2 shows 50 for rows
					// 0, 5 and 6 and 100 for the other rows, edition 3 asks the database, and any
					// other edition shows 10.
					if (CMyInfo._edition == 2) {
						if (j == 0 || j == 6 || j == 5) {
							max = 50;
						} else {
							max = 100;
						}
					} else if (CMyInfo._edition == 3) {
						max = db.queryProblemCount(lvl);
					} else {
						max = 10;
					}

					count = max;
					sCount = new StringBuilder()
					.append(count)
					.append(" ").append(countUnit)
					.toString();
					
					levelKey = "PRO_LEVEL" + j;
					// The row label is the string resource named PRO_LEVEL plus the row key,
					// looked up by name; for example, j = 3 uses PRO_LEVEL3.
					sLevel = CUtils.localString(getResources().getIdentifier(levelKey, "string", pkName), "");
					_list.addList(j, sLevel, sCount);
				}
				// Returning here means the database-count loop below runs only for categories
				// other than 0.
				return;
			}
			
			for(int	j = 0; j < 7; j++)
			{
				if(j == 0) { lvl = 6; } else { lvl = j - 1; }
				count = db.queryProblemCount(lvl);
				sCount = new StringBuilder()
				.append(count)
				.append(" ").append(countUnit)
				.toString();
				
				levelKey = "PRO_LEVEL" + j;
				sLevel = CUtils.localString(getResources().getIdentifier(levelKey, "string", pkName), "");
				_list.addList(j, sLevel, sCount);
			}
		}
	}	
}

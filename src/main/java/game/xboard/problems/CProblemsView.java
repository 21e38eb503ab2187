/*
 * Lists the problems of one level, or the bookmarked problems of all levels, and starts the board
 * screen for the problem the user taps. The "type", "level" and "mode" extras decide what is
 * loaded. onResume reloads from the database each time the screen comes back to the front, so the
 * solve states shown are current. Each load fills _problems, rebuilds the list with keys 0, 1, 2…
 * in load order, counts the solved problems and then refreshes the title. _sel_index tracks the
 * open problem, so getPrevIndexPath, getNextIndexPath and addProbState act on that problem or on
 * its neighbours.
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
import game.xboard.base.CProblem;
import game.xboard.base.CUtils;
import game.xboard.control.CTitleBar;
import game.xboard.setting.CSetting;

import java.util.ArrayList;

/*
 * 해당레벨 문제 리스트뷰
 */
public class CProblemsView extends CBaseActivity
{
	/**
	 * Mode 0 and mode 1 choose which problem set is queried. Bookmark rows are labelled according
	 * to this value.
	 */
	final int						MODE_SAHWAL					= 0;
	final int						MODE_SAHWAL_SP				= 1;
	/**
	 * Stored states are shifted up by one for display, so a stored state of 2 becomes list state 3
	 * and counts as solved.
	 */
	final int						PROB_SOLVED					= 3;
	final int						BOOKMARK_OK					= 1;
	
	CTitleBar 						_titleBar					= null;
	CProblemsViewList 				_list						= null;
	String							_url						= "";
	int								_cntSolved					= 0;
	int								_type;
	int								_level;
	int								_mode						= MODE_SAHWAL;
	/**
	 * Set on a tap and cleared in onResume, so several quick taps start only one board screen.
	 */
	boolean							_selectLock					= false;
	/**
	 * The key of the problem last opened or stepped to. It equals the row's position in load
	 * order.
	 */
	int								_sel_index;
	ArrayList<CProblem>				_problems					= new ArrayList<CProblem>();
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.cproblemsview);

    	// 타이틀
		_titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
		_titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener()
		{
            public void onClick(View v) {
            	finish();
            }
        });
		
		// 타이틀 Text
		String title = "";
		Intent in = getIntent();
		_type	= in.getIntExtra("type", 0);
		_level	= in.getIntExtra("level", 0);
		_mode	= in.getIntExtra("mode", 0);
		
		switch(_level)
		{
			case 0 : { title = CUtils.localString(R.string.PRO_LEVEL0, ""); break; }
			case 1 : { title = CUtils.localString(R.string.PRO_LEVEL1, ""); break; }
			case 2 : { title = CUtils.localString(R.string.PRO_LEVEL2, ""); break; }
			case 3 : { title = CUtils.localString(R.string.PRO_LEVEL3, ""); break; }
			case 4 : { title = CUtils.localString(R.string.PRO_LEVEL4, ""); break; }
			case 5 : { title = CUtils.localString(R.string.PRO_LEVEL5, "고급 상"); break; }
			case 6 : { title = CUtils.localString(R.string.PRO_LEVEL6, "고급 하"); break; }
		}
		_titleBar.setTitle(title, "");
		setTitleText(title);
		
		// 리스트
		_list		= (CProblemsViewList)findViewById(R.id.cproblemsviewlist);
		_list.setListClickListener(new AdapterView.OnItemClickListener()
		{
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        	{
        		_list.onItemClick(parent, view, position, id);
        		onSelectedItem(_list.getSelectItemKey());
        	}
        });
	}
	
	protected void onResume()
	{
		super.onResume();
		COroBaduk.__setTopActivity(this, true);
		
		_selectLock = false;
		
		if(_type == CProbCategory.eKey.BOOKMARK.v())
		{
			loadDataBookmark();
		}
		else
		{
			loadData();
		}
	}
	
	/*
	 * 리스트 선택
	 */
	public void onSelectedItem(int key)
    {
        if((_list != null) && (_selectLock == false))
        {
    		_selectLock = true;
        	
    		int curscrsiz = _list.getCurScrollSiz();
    		// Saves the current scroll amount under this type and level. The loaders restore it
    		// after each reload.
    		CMyInfo.saveSahwalPos(_type, _level, curscrsiz);
    		
        	_sel_index = key;
        	CProblemsViewList.ListItem item	= (CProblemsViewList.ListItem)_list.getSelectItem();
        	CProblem p		= item._prob;
        	
        	String t1 		= CUtils.localString(R.string.PRO_TYPE0, "흑선");
    		Intent it		= new Intent(this, CSahwalBoard.class);
        	
        	it.putExtra("state", p._state);
        	it.putExtra("id", p._id);
        	it.putExtra("level", t1);
        	it.putExtra("no", item._leftTitle);
        	
        	// Bookmark lists mix both problem sets, so each problem's own mode is sent; for other
        	// lists the screen's mode applies.
        	if(_type == CProbCategory.eKey.BOOKMARK.v())
        	{
        		it.putExtra("mode", p._mode);
        	}
        	else
        	{
        		it.putExtra("mode", _mode);
        	}
        	
        	startActivity(it);
        }
    }
	
	/*
     * 상태바, 타이틀 셋팅
     */
	void updateTitle()
	{
		String tit		= "";
		String sub 		= "";
		String pkName 	= CSetting.getPackageName_();
		int id 			= 0;
		
		// 타이틀
		id = getResources().getIdentifier("PRO_LEVEL" + _level, "string", pkName);
		tit = CUtils.localString(id, "");
		
		// 부타이틀
		sub = "[ " + CUtils.localString(R.string.L_TOTAL, "전체") + ": " + _cntSolved + "/" + _list.getCount() + " ]";
		
		// 모드
		if(_mode == MODE_SAHWAL_SP)
		{
			// SP mode replaces the level title, and the bookmark check below overrides both. The
			// subtitle built above reads "[ label: solved/rows ]"; for example, 12 solved out of
			// 50 rows gives "[ 전체: 12/50 ]".
			tit = CUtils.localString(R.string.PRO_LEVEL_HIGH, "고급");
		}
		
		// 즐겨찾기
		if(_type == CProbCategory.eKey.BOOKMARK.v())
		{
			tit = CUtils.localString(R.string.MSG_BOOKMARK, "즐겨찾기");
		}
		
		// 타이틀 변경
		_titleBar.setTitle(tit, sub);
		setTitleText(tit);
		
		return;
	}
	
	/*
	 * 이전 인덱스 바둑판 Intent 읽어오기
	 */
	public boolean getPrevIndexPath(Intent it)
	{
		// Steps back only when the current problem is not the first one. On the first one it
		// returns false and leaves _sel_index and the intent unchanged.
		if(_sel_index > 0)
		{
			--_sel_index;
			
			CProblemsViewList.ListItem item 	= (CProblemsViewList.ListItem)_list.getIndexItem(_sel_index);
        	CProblem p		= item._prob;
        	
        	String t1 		= CUtils.localString(R.string.PRO_TYPE0, "흑선");
        	
        	it.putExtra("state", p._state);
        	it.putExtra("id", p._id);
        	it.putExtra("level", t1);
        	it.putExtra("no", item._leftTitle);
        	
        	// Mode is written only for bookmarks; for other types the intent keeps whatever mode
        	// it already holds.
        	if(_type == CProbCategory.eKey.BOOKMARK.v())
        	{
        		it.putExtra("mode", p._mode);
        	}
			
        	return true;
		}
		
		return false;
	}

   /*
	* 다음 인덱스 바둑판 Intent 읽어오기
	*/
	public boolean getNextIndexPath(Intent it)
	{
		// Stops at the last row: with 20 rows, a _sel_index of 19 returns false and nothing
		// changes.
		if(_sel_index < (_list.getCount() - 1))
		{
			++_sel_index;
			
			CProblemsViewList.ListItem item 	= (CProblemsViewList.ListItem)_list.getIndexItem(_sel_index);
        	CProblem p		= item._prob;
        	
        	String t1 		= CUtils.localString(R.string.PRO_TYPE0, "흑선");
        	
        	it.putExtra("state", p._state);
        	it.putExtra("id", p._id);
        	it.putExtra("level", t1);
        	it.putExtra("no", item._leftTitle);
        	
        	if(_type == CProbCategory.eKey.BOOKMARK.v())
        	{
        		it.putExtra("mode", p._mode);
        	}
        	
        	return true;
		}
		
		return false;
	}
	
	/*
	 * 데이타 로딩
	 */
	void loadData()
	{
		int lvl		= 0;

		CDBHandler db = CDBHandler.getInstance();
		
		_problems.clear();
		// When the database is closed, the list is rebuilt from an empty result.
		if(db.isOpen() == true)
		{
			// Converts the level key to a database level: key 0 is level 6, and keys 1 to 6 are
			// levels 0 to 5.
			if(_level == 0) { lvl = 6; } else { lvl = _level - 1; }
			db.queryProblems(_problems, lvl, _type, _mode);
		}
		
		loadProblems();
		// Runs after loading because the subtitle needs the _cntSolved value and the row count
		// that loading sets.
		updateTitle();
	}
	
	/*
	 * 문제지 로드
	 */
	void loadProblems()
	{
		String no 	= "";
		String s1	= "";
		String t1	= "";
		
		String pkName = CSetting.getPackageName_();
		int id		= 0;
		
		// 정답수
		_cntSolved = 0;
		
		// list item 삭제
		_list.removeAll();
		
		// 로딩.
		for(int i = 0; i < _problems.size(); i++)
		{
			CProblem pro	= _problems.get(i);
			// Turns the database level back into the level key; for example, level 6 gives 0 and
			// level 2 gives 3. The row title is "BP" followed by that key and a four-digit row
			// number, so the first level-6 problem reads BP00001.
			int _idx		= (pro._level + 1) % 7;
			
			// 번호
			no = String.format("%04d", (i +  1));
			
			// 제목1
			s1 = "BP" + _idx + no;
			
			// 제목2
			id = getResources().getIdentifier("PRO_TYPE0", "string", pkName);
			t1 = CUtils.localString(id, "");
			
			// 정답수 카운트
			if(pro._state + 1 == PROB_SOLVED)
			{
				_cntSolved++;
			}
			
			// The row key is the loop index, so keys match positions in _problems and in the list.
			_list.addList(i, pro._state + 1, s1, t1, pro);
		}
		
		// 분류에 맞는 문제 위치 저장 확인
		int curscrsiz = CMyInfo.getSahwalPos(_type, _level);
		// Scrolls back to the position that onSelectedItem saved for this type and level.
		_list.setScrollPosToItemPos(curscrsiz);
	}
	
	/*
	 * 즐겨찾기 문제지 로드
	 */
	void loadDataBookmark()
	{
		CDBHandler db = CDBHandler.getInstance();
		
		_problems.clear();
		if(db.isOpen() == true)
		{
			int lvl	= 0;
			
			// 1. 모든 레벨의 기력사활 문제들 1차 로드
			for(int	j = 0; j < 7; j++)
			{
				// Regular-set problems of all levels are gathered into _problems in row order
				// (levels 6, 0, 1 … 5), and then the special set is queried at level 0.
				if(j == 0) { lvl = 6; } else { lvl = j - 1; }
				db.queryProblems(_problems, lvl, _type, 0);
			}
			
			// 2. 사활비경 문제들 2차 로드
			db.queryProblems(_problems, 0, _type, 1);
		}
		
		loadProblemsBookmark();
		updateTitle();
	}
	
	/*
	 * 즐겨찾기 문제지 로드
	 */
	void loadProblemsBookmark()
	{
		String no	 	= "";
		String s1		= "";
		String t1		= "";
		
		String pkName 	= CSetting.getPackageName_();
		int id			= 0;
		
		int bmIdx		= 0;
		int bmlv		= 0;
		int lstidx		= 0;
		
		// 정답수
		_cntSolved = 0;
		
		// list item 삭제
		_list.removeAll();
		
		// 로딩.
		for(int i = 0; i < _problems.size(); i++)
		{			
			CProblem pro	= _problems.get(i);
			
			// bmIdx counts the position within a run of problems of the same level, whether
			// bookmarked or not, and starts over when the level changes. This way a bookmark keeps
			// the number it has in its level's own list.
			if(bmlv != pro._level)
			{
				bmIdx = 0;
			}
			
			// Maps the database level back to the level key, as in loadProblems.
			int _idx		= (pro._level + 1) % 7;
			
			// 번호
			no = String.format("%04d", (bmIdx +  1));

			// 제목1
			s1 = "BP" + _idx + no;
			
			// 모드 ( 기력사활, 사활비경 )
			if(pro._mode == MODE_SAHWAL_SP)
			{
				s1 = CUtils.localString(R.string.MSG_SAHWAL_SP, "사활비경") + " " + s1;
			}
			else
			{
				s1 = CUtils.localString(R.string.MSG_SAHWAL, "기력사활") + " " + s1;
			}
			
			// 제목2
			id = getResources().getIdentifier("PRO_TYPE0", "string", pkName);
			t1 = CUtils.localString(id, "");
			
			// 즐겨찾기가 선택된 경우
			if(pro._bookmark == BOOKMARK_OK)
			{
				// 정답수 카운트
				if(pro._state + 1 == PROB_SOLVED)
				{
					_cntSolved++;
				}
				
				// Only bookmarked problems become rows, keyed by lstidx so the keys run 0, 1, 2…
				// with no gaps. For example, levels 6, 6, 6, 0, 0 with the 2nd and 4th bookmarked
				// give rows BP00002 (key 0) and BP10001 (key 1), each after its set label.
				_list.addList(lstidx, pro._state + 1, s1, t1, pro);
				lstidx++;
			}

			bmIdx++;
			bmlv = pro._level;
		}
		
		// 분류에 맞는 문제 위치 저장 확인
		int curscrsiz = CMyInfo.getSahwalPos(_type, _level);
		_list.setScrollPosToItemPos(curscrsiz);
	}
	
	/*
	 * 리스트에 문제상태 갱신
	 */
	public void addProbState(int state)
	{
		// Stores the new state shifted up by one, as the loaders do, on the row whose key is
		// _sel_index.
		_list.updateItem(_sel_index, state + 1);
	}
}

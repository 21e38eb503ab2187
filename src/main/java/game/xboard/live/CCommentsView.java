/*
 * Shows the commentary for one move number of a live game: accumulated help text in a scrolling
 * text view and a list of reference diagrams. On create it reads the move number from the "seqno"
 * extra, takes the current top activity as its CLiveBoard parent, registers itself there as
 * _commentView, and fills both panes from the parent. appendHelpText and appendRefDiag add single
 * packets only when the packet's move matches _seqNo; setSeqNo and setSeqNo2 empty both panes for
 * a new move. The previous and next toolbar buttons ask the parent for the nearest move that has
 * text or diagrams and jump to it. Tapping a diagram opens CReviewBoard with that diagram's data.
 */
package game.xboard.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CUtils;
import game.xboard.control.CCmdBar;
import game.xboard.control.CTitleBar;
import game.xboard.network.Protocol;

import java.util.ArrayList;

public class CCommentsView extends CBaseActivity {
	public CTitleBar _titleBar = null;
	public TextView _cmt = null;
	public ScrollView _cmtScroll = null;
	public CCommentsViewList _list = null;
	public CCmdBar _cmdbar = null;
	public String _cmtStr = "";
	public TextView _cmtTitle1 = null;
	public TextView _cmtTitle2 = null;
	int _seqNo = 0;
	CLiveBoard _parent = null;
	/**
	 * Diagram packets in list order. The list key of each row is its index here, which is how
	 * onSelectedItem maps a tapped row back to a packet.
	 */
	ArrayList<Protocol.THelpPacket> _lstRefs = new ArrayList<Protocol.THelpPacket>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.ccommentsview);
        
        _titleBar = (CTitleBar) findViewById(R.id.ctitlebar);
        // The back button is labelled with the title of the activity that is on top while this one
        // is created.
        _titleBar.setLeftButton(COroBaduk.__getTopAct().getTitleText(), 0, new View.OnClickListener() {

        	@Override
            public void onClick(View v) { finish(); }
        });

        _cmtScroll = (ScrollView)findViewById(R.id.commentsview_cmtscroll);
        _cmt = (TextView)findViewById(R.id.commentsview_cmt);
        _list = (CCommentsViewList)findViewById(R.id.ccommentsviewlist);
        _list.setListClickListener(new AdapterView.OnItemClickListener() {

        	@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// The list handles the click first so that its selection is current before
        		// getSelectItemKey reads it.
        		_list.onItemClick(parent, view, position, id);
        		onSelectedItem(_list.getSelectItemKey());
        	}
        });
        
        // Defaults to 0 when the extra is absent, and 0 lets the next setSeqNo call accept any
        // move.
        _seqNo = getIntent().getIntExtra("seqno", 0);
		setToolbar();
        updateTitle();
		// Runs before this activity's onResume makes itself top, so the top activity is still the
		// launching board. _parent must be set here, before showHelpText and showRefDiag read it.
		_parent = (CLiveBoard)COroBaduk.__getTopActivity();
		_parent._commentView = this;
		_cmtTitle1 = (TextView)findViewById(R.id.commenttitle1);
        _cmtTitle2 = (TextView)findViewById(R.id.commenttitle2);
        _cmtTitle1.setText(CUtils.localString(R.string.TIT_COMMENT, "해설"));
        _cmtTitle2.setText(CUtils.localString(R.string.MSG_DIAGRAM, "참고도"));
		showHelpText();
        showRefDiag();
   	}
    
	@Override
	protected void onStart() {
		super.onStart();
    }

	@Override
	protected void onResume() {
		super.onResume();
		COroBaduk.__setTopActivity(this, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The full text is kept in _cmtStr and rewritten on each call, with CRLF after every piece.
	 * Nothing happens until the views are bound.
	 */
	public void addComment(String cmt) {
		if(_cmt != null && _cmtScroll != null) {
			_cmtStr += cmt + "\r\n";
			_cmt.setText(_cmtStr);
			CmtFocusDown();
		}
    }
	
	/**
	 * Waits 250 ms so the new text is laid out before scrolling. It then scrolls by the whole text
	 * height, which the ScrollView clamps to the bottom.
	 */
	public void CmtFocusDown() {
        COroBaduk.__gHandler.postDelayed(new Runnable() {
            public void run() { _cmtScroll.scrollBy(0 ,_cmt.getHeight()); }
        }, 250);
    }
	
	public void clearComment() {
		if(_cmt != null && _cmtScroll != null) {
			_cmtStr = "";
			_cmt.setText("");
			_cmtScroll.scrollTo(0, _cmt.getHeight());
		}
	}
		
	/**
	 * index is a list key, and keys equal positions in _lstRefs. For a packet with SeqN 57 and
	 * ICnt 2, the title is the diagram label followed by " 57-2".
	 */
	public void onSelectedItem(int index) {
		Intent it = new Intent(this, CReviewBoard.class);
		String str = CUtils.localString(R.string.MSG_DIAGRAM, "참고도");
		Protocol.THelpPacket hp = _lstRefs.get(index);
		String name = str + " " + (int) hp.SeqN + "-" + hp.ICnt;
		it.putExtra("title", name);
		it.putExtra("data", hp.Text);
		startActivity(it);
	}
	
	public void setParent(int sn) {
		_seqNo = sn;
	}
	
	/**
	 * Switches only when no move is set yet, or when sn is one below the current move. With _seqNo
	 * 58, sn 57 clears and retitles; sn 59 or 40 is ignored.
	 */
	public void setSeqNo(int sn) {
		boolean update = false;
		if(_seqNo == 0) update = true;
		if(_seqNo > 0 && _seqNo == sn + 1) update = true;
		
		if(update) {
			_seqNo = sn;
			clearComment();
			_list.removeAll();
			_lstRefs.clear();
			updateTitle();
		}
	}
	
	/**
	 * Unconditional form of setSeqNo, used by the prev and next navigation.
	 */
	public void setSeqNo2(int sn) {
		_seqNo = sn;
		clearComment();
		_list.removeAll();
		_lstRefs.clear();
		updateTitle();
	}
	
	public int getSeqNo() { return _seqNo; }
	
	void updateTitle() {
		String title = "" + _seqNo + CUtils.localString(R.string.MSG_SU, "수") +
			" " + CUtils.localString(R.string.TIT_COMMENT, "해설");
		String sub = "";
		_titleBar.setTitle(title, sub);
	}
	
	void setToolbar() {
		_cmdbar = (CCmdBar)findViewById(R.id.ccmdbar);
		_cmdbar.setPassWidth(200);
        _cmdbar.addButton(0, CUtils.localString(R.string.BTN_PREV_COMMENT, "이전해설"), new View.OnClickListener() {
            @Override
            public void onClick(View v) { onPrevC(); }
        });   
        _cmdbar.addButton(1, CUtils.localString(R.string.BTN_NEXT_COMMENT, "다음해설"), new View.OnClickListener() {
            @Override
            public void onClick(View v) { onNextC(); }
        });
	}
	
	/**
	 * A negative result from the parent counts as none. Otherwise the later of the two earlier
	 * moves wins. With sn1 40 and sn2 45, it jumps to 45 and only the diagrams are loaded; when
	 * both are equal, both panes load. If both are negative, nothing changes.
	 */
	void onPrevC() {		
		int sn1 = _parent.getPrevHelp(_seqNo);
		int sn2 = _parent.getPrevRefDiag(_seqNo);
		int sn = 0;
		if(sn1 < 0) sn = sn2;
		else if(sn2 < 0) sn = sn1;
		else sn = sn1 > sn2 ? sn1 : sn2;
		
		if(sn >= 0) {
			setSeqNo2(sn);
			if(sn == sn1) showHelpText();
			if(sn == sn2) showRefDiag();
		}
	}
	
	/**
	 * Mirror of onPrevC, but the nearer of the two later moves wins. With sn1 60 and sn2 62, it
	 * goes to 60 and loads only help text.
	 */
	void onNextC() {		
		int sn1 = _parent.getNextHelp(_seqNo);
		int sn2 = _parent.getNextRefDiag(_seqNo);
		int sn = 0;
		if(sn1 < 0) sn = sn2;
		else if(sn2 < 0) sn = sn1;
		else sn = sn1 < sn2 ? sn1 : sn2;
		
		if(sn >= 0) {
			setSeqNo2(sn);
			if(sn == sn1) showHelpText();
			if(sn == sn2) showRefDiag();
		}
	}
	
	/**
	 * Each line is prefixed with its move number in brackets, e.g. "[57] ".
	 */
	public void appendHelpText(Protocol.THelpPacket hp) {
		if(hp != null && _seqNo == hp.SeqN) {
			String s = "[" + (int) hp.SeqN + "] " + hp.Text;
			addComment(s);
		}
	}
	
	public void showHelpText() {
		String str = _parent.getHelpTexts(_seqNo);
		addComment(str);
	}
	
	public void appendRefDiag(Protocol.THelpPacket hp, int no) {
		if(hp != null && _seqNo == hp.SeqN) {
			// Writes the diagram number into the packet itself, narrowed to a byte.
			hp.ICnt = (byte)no;
			_lstRefs.add(hp);
			
			int size = _lstRefs.size();
			// This label's suffix is the list size, while showRefDiag labels with ICnt. The key
			// size - 1 equals the packet's index.
			String str = CUtils.localString(R.string.MSG_DIAGRAM, "참고도") + " " + (int) hp.SeqN + "-" + size;
			if(_list != null) _list.addList(size - 1, str);
		}
	}
	
	public void showRefDiag() {
		// The parent fills _lstRefs for this move. Rows are then keyed by index and labelled with
		// each packet's ICnt.
		_parent.getRefDos(_seqNo, _lstRefs);
    	String str = CUtils.localString(R.string.MSG_DIAGRAM, "참고도");
    	for(int i=0; i<_lstRefs.size(); i++) {
    		Protocol.THelpPacket hp = _lstRefs.get(i);
    		String name = str + " " + (int) hp.SeqN + "-" + hp.ICnt;
    		_list.addList(i, name);
    	}
	}
	
	/**
	 * Closes a CReviewBoard opened from here if it is on top, then this screen.
	 */
	public void onCloseForcibly() {
		CBaseActivity ba = COroBaduk.__getTopAct();
		if(ba.getClass() == CReviewBoard.class) ba.finish();
		this.finish();
	}
}

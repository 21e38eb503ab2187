/*
 * Runs the screen where two players agree on game rules before a match. open() reads the intent,
 * finds the opponent, and fills _default_rules one of two ways: from level-based defaults when
 * sending an invite, or from the shared network game header _gh when answering one. It then fills
 * a rule list (keys 0-7) and a time list (keys 8-10). Picking an item opens CGameRuleView for a
 * result, and onActivityResult feeds the chosen index through setValue, which updates the rules,
 * the list texts and which items are enabled. The buttons copy the rules back into _gh and send it
 * through CNetwork. A delayed task cancels the negotiation unless a button handler sets
 * _bTimeCloseOFF first.
 */
package game.xboard.lobby;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.common.CMessageBox;
import game.xboard.common.CUserMgr;
import game.xboard.control.CCmdBar;
import game.xboard.control.CTitleBar;
import game.xboard.network.CNetwork;
import game.xboard.network.Protocol;
import game.xboard.setting.CSetting;

import java.util.HashMap;
import java.util.Map;

public class CGameRule extends CBaseActivity {

	/**
	 * Localized unit suffixes appended to the numbers in DATA_VIEWLIST. Being static final, they
	 * are read once when the class is initialized.
	 */
	static final String 	HANDI			= CUtils.localString(R.string.RUL_HANDI, "");
	static final String 	STATE			= CUtils.localString(R.string.RUL_STATE, "");
	static final String 	BASET			= CUtils.localString(R.string.RUL_BASET_0, "");
	static final String 	SEC				= CUtils.localString(R.string.INF_TIME_SEC, "");
	static final String 	CNT				= CUtils.localString(R.string.INF_TIME_CNT, "");
    /**
     * Appended after the integer part of a komi value, so komi index 6 is shown as "6.5" followed
     * by the MSG_JIB text.
     */
    public static final String KOMI_HALF 		= ".5";
    /**
     * Upper bound of the fill loop in onCreate, so komi slots 1 through 50 get labels.
     */
    public static final int MAX_STR_KOMIV_SIZ = 51;
    /**
     * Compared with the "state" intent extra. Code below also uses `_state > STATE_INVITE_SEND` to
     * mean the receiving side.
     */
    public static final int STATE_INVITE_SEND 	= 0;
    public static final int STATE_INVITE_RECV 	= 1;
    
   /**
    * Titles indexed by the ST_* constants. getViewTitleString returns null for an index past the
    * end.
    */
   static final String[]               DATA_VIEWTITLE    = {
           CUtils.localString(R.string.RUL_TITLE_0, ""),
           CUtils.localString(R.string.RUL_TITLE_1, ""),
           CUtils.localString(R.string.RUL_TITLE_2, ""),
           CUtils.localString(R.string.RUL_TITLE_3, ""),
           CUtils.localString(R.string.RUL_TITLE_4, ""),
           CUtils.localString(R.string.RUL_TITLE_5, ""),
           CUtils.localString(R.string.RUL_TITLE_6, ""),
           CUtils.localString(R.string.RUL_TITLE_7, ""),
           CUtils.localString(R.string.RUL_TITLE_8, ""),
           CUtils.localString(R.string.RUL_TITLE_9, ""),
           CUtils.localString(R.string.RUL_TITLE_10, "")
    };

    /**
     * One row per ST_* index, and one column per choice index stored in _default_rules. Row 5 is
     * an empty placeholder that onCreate replaces with the komi labels. Rows 6 and 7 hold
     * "false"/"true" for the checkbox items. The order of rows 8-10 matches the value tables in
     * setValue: for example, index 2 of the base-time row is "30"+BASET, and setValue turns it
     * into 30.
     */
    static final String[][] DATA_VIEWLIST = {
            { CUtils.localString(R.string.RUL_GKIND_0, ""),
            	CUtils.localString(R.string.RUL_GKIND_1, "") },
            { CUtils.localString(R.string.RUL_HANDI_0, ""),
            	CUtils.localString(R.string.RUL_HANDI_1, ""), "2"+HANDI, "3"+HANDI, "4"+HANDI, "5"+HANDI, "6"+HANDI, "7"+HANDI, "8"+HANDI, "9"+HANDI },
            { CUtils.localString(R.string.RUL_NTURN_2, ""),
            	CUtils.localString(R.string.MSG_BLACK, ""),
            	CUtils.localString(R.string.MSG_WHITE, "") },
            { "19"+STATE, "13"+STATE, "9"+STATE, "7"+STATE, "5"+STATE },
            { CUtils.localString(R.string.MSG_BLACK, ""),
            	CUtils.localString(R.string.MSG_WHITE, "") },
            { },
            { "false", "true" },
            { "false", "true" },
            { "60"+BASET, "40"+BASET, "30"+BASET, "20"+BASET, "10"+BASET, "5"+BASET  },
            { "60"+SEC, "50"+SEC, "40"+SEC, "30"+SEC, "20"+SEC, "10"+SEC },
            { "10"+CNT, "5"+CNT, "3"+CNT, "1"+CNT },
    };

	//
	//	UI control
	//
	TextView				_titleRule = null;
	/**
	 * Views looked up from the cgamerule layout in onCreate. The list and command-bar handlers
	 * below depend on them being non-null.
	 */
	TextView				_titleTime = null;
	CTitleBar				_titleBar = null;
	CGameRuleList           _listRule = null;
	CGameRuleList           _listTime = null;	
	CCmdBar					_cmdBar = null;
	CGameRuleView			_ruleView = null;
	 /**
	  * Maps an ST_* index, as a string, to the last index chosen in the picker. onCreate seeds
	  * every key with "0" because setRuleDataValue only updates keys that already exist.
	  */
	 Map<String, String>       _ruleData = new HashMap<String, String>();
	 
    /**
     * Each ST_* value is at once an index into _default_rules, DATA_VIEWLIST and DATA_VIEWTITLE,
     * and the item key in the lists. Keys 0-7 live in the rule list and keys 8-10 in the time list
     * at position key-8. ST_MAX_SIZ sizes the rule arrays.
     */
    static final int        ST_GKIND   = 0;
    static final int        ST_HANDI   = 1;
    static final int        ST_NTURN   = 2;
    static final int        ST_STATE   = 3;
    static final int        ST_KOMIP   = 4;
    static final int        ST_KOMIV   = 5;
    static final int        ST_ANALYZE = 6;
    static final int        ST_ESTIMATE = 7;
    static final int        ST_BASET   = 8;
    static final int        ST_TICKT   = 9;
    static final int        ST_TICKC   = 10;
    static final int        ST_MAX_SIZ = 11;
    
	
	//
	//	attributes...
	//
	int                     _state = 0;
	/**
	 * The header object owned by the CNetwork singleton. This class writes into it directly before
	 * each send, so the fields it changes stay in that shared object.
	 */
	Protocol.TGameHPacket	_gh = null;
	/**
	 * Looked up by the "iuid" extra. If it is null, onCreate cancels at once.
	 */
	Protocol.TMODURec 		_target;
	/**
	 * Current rule selections. Keys 0-7 hold indices into DATA_VIEWLIST, but ST_BASET holds
	 * minutes, ST_TICKT seconds and ST_TICKC a count. The accessors below convert these to packet
	 * units.
	 */
	int[]                   _default_rules = new int[ST_MAX_SIZ];
	/**
	 * Copied from _default_rules at the end of open(), but only when the game kind is then 0;
	 * otherwise it keeps its zero initial values. setValue restores keys 1-7 from it when the kind
	 * is switched back to 0.
	 */
	int[]					_sav_rules = new int[ST_MAX_SIZ];
	/**
	 * Absolute difference of the two lvlValue results. In the send path it is capped at 9 only for
	 * gaps of 4 or more. isEnable enables the game-kind row only while it is below 4.
	 */
	int			            _diff = 0;
	/**
	 * Results of CUtils.lvlValue. Throughout the class, the side with the smaller value is given
	 * black.
	 */
	int						_my_lvl;
	int						_ta_lvl;	
	/**
	 * Command-bar id of the modify button. setToolbar sets it to 1 for the receiving style;
	 * otherwise it keeps the default 0.
	 */
	int						_modified_invite;	//cmdbar id

	boolean                 _bCanPut = true;
	boolean                 _bEstimate = true;  // 집계산 가능여부
	
	
	/**
	 * Set true by onModify, onAccept and onCancel so the dismiss timer does not cancel a second
	 * time.
	 */
	Boolean					_bTimeCloseOFF = false;
	/**
	 * Created in onCreate, so the delayed close task runs on the thread that created the activity.
	 */
	Handler					_handTimeClose = null;
	/**
	 * Delay in milliseconds, 55000 being 55 seconds.
	 */
	static final int				_dismissTime = 55000;	// 초대킬시간
	
	///////////////////////////////////////////////////////////////////////
	// Activity Event
	///////////////////////////////////////////////////////////////////////
	/** Called when the activity is first created. */
	@Override public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run before setContentView and the findViewById calls.
		super.onCreate(savedInstanceState);
		
		//	set content xml
		setContentView( R.layout.cgamerule );
		
		// Fetched before open(), because the receive path in open() reads the invite fields from
		// it.
		_gh = CNetwork.getInstance()._gh;

		_titleRule = (TextView)findViewById( R.id.cgamerule_titlerule );
		_titleTime = (TextView)findViewById( R.id.cgamerule_titletime );
		_titleBar = (CTitleBar)findViewById( R.id.ctitlebar );
		_listRule = (CGameRuleList)findViewById( R.id.cgamerulelist_rule );
		_listTime = (CGameRuleList)findViewById( R.id.cgamerulelist_time );
		_cmdBar = (CCmdBar)findViewById( R.id.ccmdbar );

        // Every ST_* key starts at "0", so getRuleDataValue returns 0 rather than -1 until the
        // picker returns a result.
        _ruleData.put(String.valueOf(ST_GKIND), String.valueOf(0));
        _ruleData.put(String.valueOf(ST_HANDI), String.valueOf(0));
        _ruleData.put(String.valueOf(ST_NTURN), String.valueOf(0));
        _ruleData.put(String.valueOf(ST_STATE), String.valueOf(0));
        _ruleData.put(String.valueOf(ST_KOMIP), String.valueOf(0));
        _ruleData.put(String.valueOf(ST_KOMIV), String.valueOf(0));
        _ruleData.put(String.valueOf(ST_ANALYZE), String.valueOf(0));
        _ruleData.put(String.valueOf(ST_ESTIMATE), String.valueOf(0));
        _ruleData.put(String.valueOf(ST_BASET), String.valueOf(0));
        _ruleData.put(String.valueOf(ST_TICKT), String.valueOf(0));
        _ruleData.put(String.valueOf(ST_TICKC), String.valueOf(0));

        // Section headers for the rule list and the time list.
        _titleRule.setText( CUtils.localString( R.string.LAB_GRULE, "" ) );
        _titleTime.setText( CUtils.localString( R.string.RUL_SECTION_1, "" ) );
        
        
        // Replaces the static row 5 on every onCreate. Slot 0 is the no-handicap label, and slots
        // 1-50 become "N.5"+unit (i=6 gives "6.5"+MSG_JIB). Slots 51-59 stay null, which
        // getViewListString passes through and the callers replace with a built string.
        DATA_VIEWLIST[5] = new String[60];
        DATA_VIEWLIST[5][0] = CUtils.localString(R.string.MSG_NO_HANDICAP, "");
        for (int i=1; i<MAX_STR_KOMIV_SIZ; i++) {
        	DATA_VIEWLIST[5][i] = ""+i+KOMI_HALF+CUtils.localString( R.string.MSG_JIB, "" );
        }

        // Event
        _listRule.setListClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwarded before reading the tag, so the list can track its selected key, which
                // getSelectItemKey reads next.
                _listRule.onItemClick(parent, view, position, id);

                CGameRuleList.ListItem itm = (CGameRuleList.ListItem)view.getTag();
                if (itm._enable)
                {
                    onSelectedItem(_listRule.getSelectItemKey(), itm._rightTitle);
                }
            }
        });

        // Handles the analysis and estimate checkboxes by writing 0 or 1 into _default_rules. On
        // the receiving side, each toggle re-runs isModify. For example, with a received RKind of
        // 0x30, unchecking analysis makes _RKind() 0x10, which differs, so the modify button is
        // enabled.
        _listRule.setChkListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CGameRuleList.ListItem itm = (CGameRuleList.ListItem)buttonView.getTag();
                // Checkbox views without a ListItem tag are ignored.
                if (itm != null)
                {
                    switch(itm._nKey)
                    {
                        case ST_ANALYZE:
                            itm._chk = buttonView.isChecked();
                            if (itm._chk)
                                _Anal_((byte)1);
                            else
                                _Anal_((byte)0);

                            if (_state > 0)
                            {
                                if (isModify())
                                {
                                    _cmdBar.setEnable(_modified_invite, true);
                                }
                                else
                                    _cmdBar.setEnable(_modified_invite, false);
                            }

                            break;

                        case ST_ESTIMATE:
                            itm._chk =  buttonView.isChecked();
                            if (itm._chk)
                                _Esti_((byte)1);
                            else
                                _Esti_((byte)0);

                            if (_state > 0)
                            {
                                if (isModify()) {
                                    _cmdBar.setEnable(_modified_invite, true);
                                }
                                else
                                    _cmdBar.setEnable(_modified_invite, false);
                            }
                            break;
                    }
                }
            }
        });

        // Same flow as the rule list, for base time, tick time and tick count.
        _listTime.setListClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                _listTime.onItemClick(parent, view, position, id);

                CGameRuleList.ListItem itm = (CGameRuleList.ListItem)view.getTag();
                if (itm._enable)
                {
                    onSelectedItem(_listTime.getSelectItemKey(), itm._rightTitle);
                }
            }
        });

        // open() sets _state and _target, which the check below and setToolbar depend on.
        open();
		if (_target == null) {	// the user left before the screen opened
			onCancel();
			return;
		}

		// Builds the subtitle as the other-player label, the name, the level string and RPnt as an
		// integer. The `&0xff` keeps only the low 8 bits of Glvl before conversion.
		String user = _target.Name;
		String lvl = CUtils.glvl2str( (int)_target.Glvl&0xff );
		String rp = (int)_target.RPnt+"";
		String tar = CUtils.localString( R.string.MSG_OTHERPLAYER, "" ) + " : " + user + " " + lvl + " " + rp;
		String title = CUtils.localString( R.string.TIT_NEGO_GAMERULE, "" );
        _titleBar.setTitle( title, tar );
        setTitleText( title );

		String b_close = CUtils.localString( R.string.BTN_CLOSE, "" );
		// The close button behaves like the back key: it sends the cancel packet and returns to
		// the lobby.
		_titleBar.setLeftButton( b_close, 0, new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				onCancel();
			}
		} );
		
        //	set bottom toolvar
		setToolbar( _state );

		// 화면리스너
		COroBaduk.__setTopActivity( this, true );
		
		// 화면 강제종료타이머
		_handTimeClose = new Handler();
		// After _dismissTime, cancels the negotiation unless a button handler has set the flag.
		// onInvite calls finish without setting the flag, so in that case the isFinishing check is
		// what stops a late cancel.
		_handTimeClose.postDelayed(new Runnable()
		{
			public void run()
			{
				if( _bTimeCloseOFF == false && !isFinishing() )
					onCancel();
			}
		}, _dismissTime);
	}
	
	/**
	 * Shown by setValue when the game kind is switched to 0, just before the other rule fields are
	 * reset from _sav_rules.
	 */
	public void showRatingMsg() {
	    String str = CUtils.localString(R.string.MSG_RATE_EX, "레이팅 대국에서는 대국조건을 변경할 수 없습니다.");
        CMessageBox mb = new CMessageBox( 0, 1, str ) {};
        mb.show();
	}

	/**
	 * Registers again as the top activity each time the screen returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// 화면리스너
		COroBaduk.__setTopActivity( this, true );
	}
	
	/**
	 * Back is consumed and treated as a cancel. All other keys go to the base class.
	 */
	@Override public boolean onKeyDown( int keyCode, KeyEvent event ) {
		
		boolean ret;
		
		// 백키
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			onCancel();
			ret = true;
		}
		else
			ret = super.onKeyDown( keyCode, event );
		
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// CGameRuleView returns the row in "POS" and the chosen index in "IDX", each defaulting to
		// 0. The index is recorded and shown first; setValue then applies it and refreshes the
		// dependent items. For a time row the shown text is the table entry (index 1 of the
		// base-time row shows "40"+BASET), and setValue turns that index into the stored value.
		if( resultCode == RESULT_OK )
		{
			int pos = data.getIntExtra("POS", 0);
			int idx = data.getIntExtra("IDX", 0);

			setRuleDataValue(pos, idx);
            setListItemRightVal(pos, getViewListString(pos, idx));

            setValue(pos, idx);
		}
	}
	
	/**
	 * Adds a text item to the rule list; this does nothing if the list view was not found.
	 */
	public void addListRule(int key, String left, String right){
        if(_listRule != null){
            _listRule.addList(key, left, right);
        }
	}
    /**
     * Checkbox form, used for the analysis and estimate items.
     */
    public void addListRule(int key, String left, boolean bChk){
        if(_listRule != null){
            _listRule.addList(key, left, bChk);
        }
    }
	
    /**
     * Adds a text item to the time list; this does nothing if the list view was not found.
     */
    public void addListTime(int key, String left, String right){
        if(_listTime != null){
            _listTime.addList(key, left, right);
        }
	}
	
	///////////////////////////////////////////////////////////////////////
	// Event method
	///////////////////////////////////////////////////////////////////////
	
	//	open rule
	void open() {
		// The intent must carry "state" and "iuid". If the iuid is unknown, _target stays null and
		// onCreate cancels.
		Intent it = getIntent();
		_state = it.getIntExtra("state", -1);
		int iuid = it.getIntExtra("iuid", -1);
		_target = CUserMgr.getInstance().lookup(iuid);

		if (_target != null) {
			
			// Rating대국
			_default_rules[ST_GKIND]   = 0;			// 대국종류
			// Defaults shared by both paths. The three time values come from CSetting, which
			// onInvite updates, so the last values sent become the next defaults. Analysis and
			// estimate start checked.
			_default_rules[ST_HANDI]   = 0;
			_default_rules[ST_NTURN]   = 2;
			_default_rules[ST_STATE]   = 0;
			_default_rules[ST_KOMIP]   = 0;
			_default_rules[ST_KOMIV]   = 0;
			_default_rules[ST_ANALYZE] = 1;
			_default_rules[ST_ESTIMATE] = 1;			// 집계산
			_default_rules[ST_BASET]   = CSetting.getBTime();
			_default_rules[ST_TICKT]   = CSetting.getTickT();
			_default_rules[ST_TICKC]   = CSetting.getTickC();

		    // Levels are masked to 0-255 before lvlValue. Their gap drives the game kind, handicap
		    // and colour.
		    _my_lvl = CUtils.lvlValue((int)CMyInfo._Glvl&0xff);
	        _ta_lvl = CUtils.lvlValue((int)_target.Glvl&0xff);
			_diff = Math.abs(_my_lvl - _ta_lvl);

			// 초대를 보내는 경우
			if (_state == STATE_INVITE_SEND) {
    			// 급수가 같으면..
    			if (_diff == 0) {
                    // Equal levels give a game of kind 0 with handicap 0 and no colour chosen.
                    _GKind_((byte)0); //레이팅대국
                    _Handi_((byte)0);
                    _Nturn_((byte)0);
                }
                // 급수차이가 1..
                else if (_diff == 1) {
                    // A gap of 1 sets handicap index 1, and the player with the smaller lvlValue
                    // takes black. For example, my 5 against 6 gives turn 1 (black).
                    _GKind_((byte)0); //레이팅대국
                    _Handi_((byte)1); // 맞수

                    if (_my_lvl < _ta_lvl){
                        _Nturn_((byte)1); //흑
                    } else{
                        _Nturn_((byte)2); //백
                    }
                }
                // 급수차이가 2,3..
                else if (_diff == 2 || _diff == 3) {
                    // A gap of 2 or 3 uses the gap itself as the handicap index, so a gap of 3
                    // gives index 3, shown as "3"+HANDI.
                    _GKind_((byte)0); //레이팅대국
                    _Handi_((byte)_diff); // 치수

                    if (_my_lvl < _ta_lvl){
                        _Nturn_((byte)1); //흑
                    } else{
                        _Nturn_((byte)2); //백
                    }
                }
                // 급수차이가 4개이상..
                else {
                    // Gaps of 4 or more switch to game kind 1, and the handicap is capped at 9: a
                    // gap of 12 gives 9. The capped _diff is still at least 4, so isEnable keeps
                    // the game-kind row disabled.
                    _GKind_((byte)1); //핸디캡대국
                    if (_diff > 9) {
                        _diff = 9; // 최대 9까지
                    }
                    _Handi_((byte) _diff); // 치수

                    if (_my_lvl < _ta_lvl) {
                        _Nturn_((byte) 1); //흑
                    } else {
                        _Nturn_((byte) 2); //백
                    }
                }

                // Komi depends on the handicap just chosen, so it must be set after it.
                defKomi();
			}
			// 초대를 받은 경우 - 받은 조건으로 세팅
			else if (_state == STATE_INVITE_RECV) {
                // 필드에 세팅
                _GKind_(_gh.GKind);
                // Copies the received handicap and komi. The received NTurn is not used; the
                // colour is worked out below instead.
                _Handi_(_gh.Handi);
                setKomiP(_gh.KomiP);
                setKomiV(_gh.KomiV);
                
                // In a kind-0 game, no handicap means no colour is fixed. Otherwise the smaller
                // lvlValue takes black.
                if (_gh.GKind == 0)
                {
                    if (_gh.Handi == 0)
                    {
                    	_Nturn_((byte) 0); // 없음
                    }
                    else
                    {
                        // 급수비교로 흑백을 정한다.
                        if (_my_lvl < _ta_lvl)
                        {
                        	_Nturn_((byte) 1); //흑
                        }
                        else{
                        	_Nturn_((byte) 2); //백
                        }
                    }
                }
                else
                {
                    int t = curMyTurn();
                    if (t == 0){
                    	_Nturn_((byte) 1); //흑
                    }
                    else{
                    	_Nturn_((byte) 2); //백
                    }
                }

                // 0x20: 분석, 0x10: 집계산
                if ((_gh.RKind & 0x20) > 0)
                	_Anal_((byte)1); // 분석체크
                else
                	_Anal_((byte)0); 
                
                // Each checkbox follows its own bit, so an RKind of 0x30 checks both and 0x20
                // checks only analysis.
                if ((_gh.RKind & 0x10) > 0)
                	_Esti_((byte)1); // 집계산체크
                else
                	_Esti_((byte)0);

                // The board-state index is copied as received.
                _State_(_gh.State);

                // BaseT arrives in seconds, and _BaseT_ stores whole minutes, so 1800 becomes 30.
                _BaseT_(_gh.BaseT);
                _TickT_(_gh.TickT);
                _TickC_(_gh.TickC);
                
			} // if (_state == STATE_INVITE_RECV) {


    		//	create list
            String kv = getViewListString( ST_KOMIV, _KomiV() );
            // Komi indices with no label (slots 51-59 or 60 and above) give null, so the text is
            // built directly; 55 gives "55.5"+MSG_JIB.
            if( kv == null )
            	kv = ""+(int)_KomiV()+KOMI_HALF+CUtils.localString( R.string.MSG_JIB, "" );
            
            //
    		addListRule( ST_GKIND, getViewTitleString(ST_GKIND), getViewListString(ST_GKIND, _GKind()) );
    		// Each rule item shows the DATA_VIEWLIST entry for its stored index.
    		addListRule( ST_HANDI, getViewTitleString(ST_HANDI), getViewListString(ST_HANDI, _Handi()) );
    		addListRule( ST_NTURN, getViewTitleString(ST_NTURN), getViewListString(ST_NTURN, _Nturn()) );
    		addListRule( ST_STATE, getViewTitleString(ST_STATE), getViewListString(ST_STATE, _State()) );
    		addListRule( ST_KOMIP, getViewTitleString(ST_KOMIP), getViewListString(ST_KOMIP, _KomiP()) );
    		addListRule( ST_KOMIV, getViewTitleString(ST_KOMIV), kv);
    		// Checkbox items are added with their checked state instead of text.
    		if( _Anal() == 0 )
    			addListRule( ST_ANALYZE, getViewTitleString(ST_ANALYZE), false);
    		else
    			addListRule( ST_ANALYZE, getViewTitleString(ST_ANALYZE), true);
    		
    		if (_Esti() == 0 )
    			addListRule( ST_ESTIMATE, getViewTitleString(ST_ESTIMATE), false);
    		else
    			addListRule( ST_ESTIMATE, getViewTitleString(ST_ESTIMATE), true);
    		// The time items show stored values, not table entries: base time as minutes (BaseT
    		// 1800 gives "30"+RUL_BASET_0), tick time in seconds and tick count as is.
    		addListTime( ST_BASET, getViewTitleString(ST_BASET), ((int)_BaseT()/60)+CUtils.localString( R.string.RUL_BASET_0, "" ) );
    		addListTime( ST_TICKT, getViewTitleString(ST_TICKT), ((int)_TickT())+CUtils.localString( R.string.RUL_TICKT_0, "" ) );
    		addListTime( ST_TICKC, getViewTitleString(ST_TICKC), ((int)_TickC())+CUtils.localString( R.string.RUL_TICKC_0, "" ) );

    		//
			enableGKind( isEnable(0, ST_GKIND) );

			// Section 0 is the rule list and section 1 the time list. isEnable decides each item
			// from the current state and rules.
			enableHandi( isEnable(0, ST_HANDI) );
			enableNturn( isEnable(0, ST_NTURN) );
			enableState( isEnable(0, ST_STATE) );
			enableKomiP( isEnable(0, ST_KOMIP) );
			enableKomiV( isEnable(0, ST_KOMIV) );
			enableAnalyze( isEnable(0, ST_ANALYZE) );
			enableEstimate( isEnable(0, ST_ESTIMATE) );

			enableBaseT( isEnable(1, ST_BASET) );
			enableTickT( isEnable(1, ST_TICKT) );
			enableTickC( isEnable(1, ST_TICKC) );
            // Snapshot used by setValue to restore rating-game values when the kind is switched
            // back to 0.
            if( _GKind() == 0 ){
                _sav_rules[ST_GKIND]   = _default_rules[ST_GKIND];
                _sav_rules[ST_HANDI]   = _default_rules[ST_HANDI];
                _sav_rules[ST_NTURN]   = _default_rules[ST_NTURN];
                _sav_rules[ST_STATE]   = _default_rules[ST_STATE];
                _sav_rules[ST_KOMIP]   = _default_rules[ST_KOMIP];
                _sav_rules[ST_KOMIV]   = _default_rules[ST_KOMIV];
                _sav_rules[ST_ANALYZE] = _default_rules[ST_ANALYZE];
                _sav_rules[ST_ESTIMATE]= _default_rules[ST_ESTIMATE];
                _sav_rules[ST_BASET]   = _default_rules[ST_BASET];
                _sav_rules[ST_TICKT]   = _default_rules[ST_TICKT];
                _sav_rules[ST_TICKC]   = _default_rules[ST_TICKC];
            }
		}
	}
	

	/**
	 * KomiP is always set to 0. The komi index is 6 (shown as "6.5"+MSG_JIB) only when there is no
	 * handicap, and 0 otherwise.
	 */
	public void defKomi()
	{
		byte komiP = 0;
		char  komiV = 0;

		if (_Handi() == 0)
			komiV = 6;
		
		setKomiP(komiP);
		setKomiV(komiV);
	}

    /**
     * True only on the sending side and only when the level gap is at most 3, matching the
     * send-path branches that keep game kind 0.
     */
    public boolean canRatingDaeguk(){
        int lv1 = CUtils.lvlValue((int)CMyInfo._Glvl&0xff);
        int lv2 = CUtils.lvlValue((int)_target.Glvl&0xff);
        int gap = Math.abs(lv1 - lv2);

        return (_state == STATE_INVITE_SEND && gap <= 3);
    }
	
	/**
	 * Style 0 (sending) gets a single invite button. Any other state gets accept (id 0) and modify
	 * (id 1). Modify starts disabled until isModify reports a change.
	 */
	void setToolbar( int style ) {
		
		if( style==0 ) {
			String b1 = CUtils.localString( R.string.BTN_INVITE1, "" );
			_cmdBar.addButton( 0, b1, new View.OnClickListener() { @Override public void onClick( View v ) { onInvite(); } } );
		}
		else {
			String b1 = CUtils.localString( R.string.BTN_ACCEPT, "" );
			String b2 = CUtils.localString( R.string.BTN_INVITE2, "" );
			_cmdBar.addButton( 0, b1, new View.OnClickListener() { @Override public void onClick(View v) { onAccept(); } } );
			_modified_invite = 1;
			_cmdBar.addButton( _modified_invite, b2, new View.OnClickListener() { @Override public void onClick(View v) { onModify(); } } );
			_cmdBar.setEnable( _modified_invite, false );
		}
	}
	
	/**
	 * Rows 6 and 7 depend only on CMyInfo.canAccess(20), in either section. On the receiving side
	 * every other rule row is disabled. Otherwise the kind row needs _diff below 4, rows 1-5 are
	 * disabled in kind 0, and the handicap row is disabled in kind 1 when the state index is 3 or
	 * more. Time rows are always enabled: for (1, ST_BASET) no disabling branch matches, so the
	 * result is true.
	 */
	boolean isEnable( int sec, int row ) {
		boolean res = false;

        if (6 == row || row == 7) {
            // 권한은 방입장 권한을 사용
            if (CMyInfo.canAccess(20))
                res = true;
            else
                res = false;
        }
        else {
            // 받은 대국조건은 설정불가
            if (_state == STATE_INVITE_RECV && sec == 0)
            {
                res = false;
                return res;
            }

            if (sec == 0 && row == 0) {
                if (_diff < 4)
                    res = true;
            }
            else
            {
                int _gkind = _GKind();
                if( _gkind==0 && sec==0 && 1<=row && row<=5 ) {
                    ;
                }
                else {
                    if (_gkind==1 && sec==0 && row==1 && _State()>=3)
                    {}// 핸디캡대국에서 치석 배치 상태이면 치수 변경 불가
                    else
                        res = true;
                }
            }
        }
		
		return res;
	}
	
	//	invite
	void onInvite() {
		// send packet - invite
		_gh.PktKind = (char)0xafc8;
		// Fills every header field from the current rules. BTime and WTime both get BaseT in
		// seconds, and BTick and WTick both get the tick count. NTurn is 1 when the handicap index
		// is above 1, and 0 otherwise.
		_gh.PktSize = 0xa0;
		_gh.IUID = CMyInfo._IUID;
		_gh.Game = 0;
		_gh.Lang = 1;
		_gh.Mode = 0;
		_gh.GKind = _GKind();
		_gh.RKind = _RKind();
		_gh.State = _State();
		_gh.Handi = _Handi();

		if (_gh.Handi > 1)
			_gh.NTurn = 1;
		else
			_gh.NTurn = 0;

		_gh.KomiP = _KomiP();
		_gh.KomiV = _KomiV();
		_gh.BaseT = _BaseT();
		_gh.BTime = _gh.BaseT;
		_gh.WTime = _gh.BaseT;
		_gh.BTick = _TickC();
		_gh.WTick = _gh.BTick;
		_gh.BTicO = 0;
		_gh.WTicO = 0;
		_gh.TickT = _TickT();
		_gh.TickC = _TickC();
		_gh.TKind = 0;
		_gh.nGoer = 2;
		_gh.MoveS = 0; 
		_gh.GSlot = (short)CMyInfo._Slot;
		
		_gh.HSlot = 0;
		_gh.BUPnt = 0;
		_gh.WUPnt = 0;
		_gh.Para2 = 0;
		_gh.DiedP = 0;
		_gh.BPnt = 0;
		_gh.SMode = 31;
		_gh.Para1 = 0;
		_gh.MaxBK = 0;
		_gh.BAdvI = 0;
		_gh.ParaA = 0;
		_gh.ParaB = 0;
		_gh.ParaC = 0;
		_gh.ParaD = 0;
		_gh.BetGP = 0;
		
		// Must come after GKind and Handi are written to _gh, because setPlayer reads them to
		// decide the seats.
		setPlayer();
		
		// Serializes the header using PktSize and sends that many bytes.
		byte[] sbuff = _gh.setpack(_gh.PktSize);
		CNetwork.getInstance().send(sbuff, _gh.PktSize);
		
		// Base time is saved back in minutes (1800 s as 30), matching what open() reads through
		// CSetting.getBTime.
		CSetting.saveBTime( _gh.BaseT/60 );
		CSetting.saveTickT( _gh.TickT );
		CSetting.saveTickC( _gh.TickC );
		
		// 메세지
        CMessageBox mbox = new CMessageBox( 0, 0, CUtils.localString( R.string.MSG_DAEGUK_WAITING, "대국 신청 중입니다." ) );
        // Shows a waiting message and closes the screen; the reply is handled elsewhere.
        mbox.show();
		finish();
	}
	
	/**
	 * Returns 0 or 1 from the rules. With no handicap, a kind-0 game picks at random and a
	 * handicap game uses Nturn-1. With a handicap, a kind-0 game gives 1 to the larger lvlValue,
	 * and otherwise the result is Nturn-1.
	 */
	int isMyTurn() {
		int res;
		
		if ( _Handi()==0 ) {
			if (_GKind() == 0) // Rating대국
			    res = ((int)(Math.random() * 2));
			else
			    res = (_Nturn() - 1);
		}
		else if( _GKind() == 0){
			if( _my_lvl > _ta_lvl )
				res = 1;
			else
			    res = 0;
		}
		else{
		    res = (_Nturn() - 1);
        }
		
		return res;
	}
	
	int curMyTurn() {
		return( _gh.Pairs[0].IUID != CMyInfo._IUID ? 1 : 0 );
	}
	
	void setPlayer() {
		int myTurn = 0;

		int handi = _gh.Handi;
		
		if (handi == 0) {// 맞수
            myTurn = ((int)(Math.random() * 2));
        }
        else if (handi == 1) {  // 선수
		    int nt = _Nturn();
		    if (nt == 1) { myTurn = 0; } // 흑
		    else if (nt == 2) { myTurn = 1; } // 백
        }
        else { // 치수
            if (_my_lvl > _ta_lvl)
                myTurn = 1;
            else
                myTurn = 0;
        }
		
		if (_gh.GKind == 1) myTurn = (_Nturn() - 1); // 핸디
		
		if( myTurn==0 ) {
			_gh.Pairs[0].Name = CMyInfo.getMyName(); 
			_gh.Pairs[0].IUID = CMyInfo._IUID;
			_gh.Pairs[1].Name = _target.Name;
			_gh.Pairs[1].IUID = _target.IUID;
		}
		else {
			_gh.Pairs[0].Name = _target.Name;
			_gh.Pairs[0].IUID = _target.IUID;
			_gh.Pairs[1].Name = CMyInfo.getMyName(); 
			_gh.Pairs[1].IUID = CMyInfo._IUID;
		}
	}
	
	void setPlayer_old() {
		int myTurn = 0;
		int handi = _gh.Handi;
		if( handi==0 )
			myTurn = (int)(Math.random() * 2);
		
		if( myTurn==0 ) {
			_gh.Pairs[0].Name = CMyInfo.getMyName(); 
			_gh.Pairs[0].IUID = CMyInfo._IUID;
			_gh.Pairs[1].Name = _target.Name;
			_gh.Pairs[1].IUID = _target.IUID;
		}
		else {
			_gh.Pairs[0].Name = _target.Name;
			_gh.Pairs[0].IUID = _target.IUID;
			_gh.Pairs[1].Name = CMyInfo.getMyName(); 
			_gh.Pairs[1].IUID = CMyInfo._IUID;
		}
	}
	
	//	modify/close
	void onModify() { 
		// Stops the dismiss timer before sending. When isModify finds a change, the header is
		// re-sent with the same packet kind as an invite, with only RKind and the time fields
		// rewritten. Otherwise it is sent with the same packet kind onAccept uses.
		_bTimeCloseOFF = true;
		// modify
		//	modify invite
		//	close invite 
		if( isModify() ) {
			_gh.PktKind = (char)0xafc8; 
			_gh.IUID = CMyInfo._IUID;
			_gh.RKind = _RKind();
			_gh.BaseT = _BaseT();
			_gh.BTime = _gh.BaseT;
			_gh.WTime = _gh.BaseT;
			_gh.BTick = _TickC(); 
			_gh.WTick = _gh.BTick;
			_gh.BTicO = 0;
			_gh.WTicO = 0;
			_gh.TickT = _TickT(); 
			_gh.TickC = _TickC();
		}
		else {
			_gh.PktKind = (char)0xafcd;
			_gh.IUID = CMyInfo._IUID;
		}
		
		// Reassigns the seats before sending. With handicap 0 this draws at random again, so the
		// seats may change from those received.
		setPlayer();

		// Uses the PktSize already in the header, which on this path comes from the received
		// invite.
		byte[] sbuff = _gh.setpack(_gh.PktSize);
		CNetwork.getInstance().send( sbuff, _gh.PktSize );
		finish();
	}
	
	//	accept
	void onAccept() { 
		// Stops the timer, then sends the received header unchanged except for the packet kind,
		// IUID and seats. The activity stays open after sending.
		_bTimeCloseOFF = true;
		//	accept invite
		_gh.PktKind = (char)0xafcd;
		_gh.IUID = CMyInfo._IUID;
		
		setPlayer();

		byte[] sbuff = _gh.setpack(_gh.PktSize);
		CNetwork.getInstance().send( sbuff, _gh.PktSize );
	}
	
	//	cancel
	void onCancel() {
		// Reached from the back key, the close button, the timer, and onCreate when the opponent
		// is missing. It sends an 8-byte head packet with my IUID cast to short, switches the
		// network to the lobby with enterRoom(0), and closes the screen.
		_bTimeCloseOFF = true;
		Protocol.THeadPacket h = new Protocol.THeadPacket();
		h.PktKind = (char)0x7d28;
		h.PktSize = 8;
		h.IUID = (short)CMyInfo._IUID;
		
		byte[] b = h.setpack( h.PktSize ); 
		CNetwork.getInstance().send( b, h.PktSize );
		
		//lobby모드로 입장		
		CNetwork.getInstance().enterRoom(0);

		finish();
	}
	
	/**
	 * For keys below 6 the stored value is the picked index. Switching the kind to 0 restores keys
	 * 1-7 from _sav_rules and refreshes them; the analysis and estimate rows get "false"/"true"
	 * from row 6 and row 7. Switching to kind 1 with a handicap sets the colour by level, where a
	 * tie gives black, and then resets komi.
	 */
	void setValue( int pos, int value ) {
		
		//	change default_rules
		if( pos<6 ) {
			_default_rules[pos] = value;
			if( pos==0 ) {
			    if( _GKind()==0 ) {
                    showRatingMsg();

                    _default_rules[1] = _sav_rules[1];
                    _default_rules[2] = _sav_rules[2];
                    _default_rules[3] = _sav_rules[3];
                    _default_rules[4] = _sav_rules[4];
                    _default_rules[5] = _sav_rules[5];
                    _default_rules[6] = _sav_rules[6]; // 분석조건
                    _default_rules[7] = _sav_rules[7]; // 집계산조건

                    setListItemRightVal(ST_HANDI, getViewListString(ST_HANDI, _default_rules[ST_HANDI]));
                    setListItemRightVal(ST_NTURN, getViewListString(ST_NTURN, _default_rules[ST_NTURN]));
                    setListItemRightVal(ST_STATE, getViewListString(ST_STATE, _default_rules[ST_STATE]));
                    setListItemRightVal(ST_KOMIP, getViewListString(ST_KOMIP, _default_rules[ST_KOMIP]));
                    setListItemRightVal(ST_KOMIV, getViewListString(ST_KOMIV, _default_rules[ST_KOMIV]));
                    setListItemRightVal(ST_ANALYZE, getViewListString(ST_ANALYZE, _default_rules[ST_ANALYZE]));
                    setListItemRightVal(ST_ESTIMATE, getViewListString(ST_ESTIMATE, _default_rules[ST_ESTIMATE]));
                }
			    else{
                    if (_Handi() != 0) {
                        if (_my_lvl <= _ta_lvl)
                            _Nturn_((byte) 1);
                        else
                            _Nturn_((byte) 2);
                    }
                    defKomi();
                }
			}
			else if( pos==1 ) {
				// A new handicap with no colour chosen gets one by level. Komi is then recomputed,
				// so handicap 0 gives komi index 6.
				if( _Handi() != 0 && _Nturn() == 0 ){
                    if( _my_lvl <= _ta_lvl )
                        _Nturn_((byte)1);
                    else
                    	_Nturn_((byte)2);
                }
                defKomi();
			}
			else if( pos==3 ) {
				// State indices 3 and 4 reset the handicap to 0.
				if (value >= 3){		// 치석이면 치수없음
					_Handi_((byte)0);
				}
			}
			else if( pos==ST_NTURN ) { 
				_Nturn_((byte)value);
			}
			else if( pos==ST_KOMIP ) {
				setKomiP((byte)value);
			}

		}
		else {
			switch( pos ) {
			case ST_BASET:
				// Time rows turn the picked index into a stored value using tables ordered like
				// DATA_VIEWLIST rows 8-10. Index 1 of the base-time table gives 40 minutes, which
				// _BaseT() sends as 2400 seconds, and index 3 of the tick-time table gives 30
				// seconds. An index outside the table, such as -1, throws
				// ArrayIndexOutOfBoundsException.
				_default_rules[pos] = (new char[] { 60, 40, 30, 20, 10, 5 })[ value ];
				break;
			case ST_TICKT:
			    _default_rules[pos] = (new char[] { 60, 50, 40, 30, 20, 10 })[ value ];
        		break;
        	case ST_TICKC:
        		_default_rules[pos] = (new char[] { 10, 5, 3, 1 })[ value ];
        		break;
			}
		}
		
		// On the receiving side, the modify button follows isModify after every change.
		if (_state > STATE_INVITE_SEND)
        {
            if (isModify())
            {
                _cmdBar.setEnable(_modified_invite, true);
            }
            else
                _cmdBar.setEnable(_modified_invite, false);
        }

		//	set listview right val
        String kv = getViewListString( ST_KOMIV, _KomiV() );
        if( kv == null )
            kv = ""+(int)_KomiV()+KOMI_HALF+CUtils.localString( R.string.MSG_JIB, "" );

		// The kind item is not refreshed here, since onActivityResult already set its text. Only
		// the fields setValue may have changed are redrawn.
		setListItemRightVal( ST_HANDI, getViewListString(ST_HANDI, _Handi()) );
		setListItemRightVal( ST_NTURN, getViewListString(ST_NTURN, _Nturn()) );
		setListItemRightVal( ST_STATE, getViewListString(ST_STATE, _State()) );
		setListItemRightVal( ST_KOMIP, getViewListString(ST_KOMIP, _KomiP()) );
		setListItemRightVal( ST_KOMIV, kv );
		
		//	set listview enable
		enableGKind( isEnable(0, ST_GKIND) );
		enableHandi( isEnable(0, ST_HANDI) );
		enableNturn( isEnable(0, ST_NTURN) );
		enableState( isEnable(0, ST_STATE) );

		enableKomiP( isEnable(0, ST_KOMIP) );
		enableKomiV( isEnable(0, ST_KOMIV) );
		enableAnalyze( isEnable(0, ST_ANALYZE) );
		enableEstimate( isEnable(0, ST_ESTIMATE) );
		enableBaseT( isEnable(1, ST_BASET) );
		enableTickT( isEnable(1, ST_TICKT) );
		enableTickC( isEnable(1, ST_TICKC) );
	}

	/**
	 * Builds a 10-byte packet addressed to tid, carrying my IUID in Para, and sends it.
	 */
	void rejectz(char tid) {
		Protocol.TOWPaPacket op = new Protocol.TOWPaPacket();
		op.PktKind = (char)0x7d32;
		op.PktSize = 10;
		op.IUID = tid;
        op.Para = CMyInfo._IUID;
        op.ICnt = 0;
        op.ChkS = 0;

		byte[] b = op.setpack(op.PktSize);
		CNetwork.getInstance().send(b, op.PktSize);
	}

	///////////////////////////////////////////////////////////////////////
	// Modify
	///////////////////////////////////////////////////////////////////////
	boolean isModify() {
		// Only RKind and the three time fields are compared with the header. The other rules are
		// disabled on the receiving side, so they cannot differ there.
		boolean res;
		
		res = (_gh.RKind != _RKind() || _gh.BaseT != _BaseT() || _gh.TickT != _TickT() || _gh.TickC != _TickC());

		return res;
	}
	
	///////////////////////////////////////////////////////////////////////
	// get/setter
	///////////////////////////////////////////////////////////////////////
	byte _GKind() { return (byte)_default_rules[ ST_GKIND ]; } 
	
	/**
	 * Combines the checkboxes into bit flags: analysis alone gives 0x20, and both give 0x30.
	 */
	byte _RKind() { 
		byte res = 0;
		if (_Anal() == 1)
			res = (byte)0x20;

		if (_Esti() == 1)
			res += 0x10;

		return res;
	}
	
	/**
	 * Each accessor narrows the stored int to the packet field type.
	 */
	byte _Handi() { return (byte)_default_rules[ ST_HANDI ]; } 
	byte _Nturn() { return (byte)_default_rules[ ST_NTURN ]; }
	byte _State() { return (byte)_default_rules[ ST_STATE ]; }
	byte _Anal() { return (byte)_default_rules[ ST_ANALYZE ]; }
	byte _Esti(){ return (byte)_default_rules[ ST_ESTIMATE ]; }
	byte _KomiP() { return (byte)_default_rules[ ST_KOMIP ]; }
	char _KomiV() { return (char)_default_rules[ ST_KOMIV ]; } 
	/**
	 * Converts stored minutes to seconds, so 30 becomes 1800. The result is a char, so it must
	 * stay below 65536.
	 */
	char _BaseT() { return (char)(_default_rules[ ST_BASET ] * 60); }
	char _TickT() { return (char)_default_rules[ ST_TICKT ]; }
	byte _TickC(){ return (byte)_default_rules[ ST_TICKC ]; }
	
	void _GKind_( byte v ) { _default_rules[ ST_GKIND ] = (int)v; }
	void _Handi_( byte v ) { _default_rules[ ST_HANDI ] = (int)v; }
	void _Nturn_( byte v ) { _default_rules[ ST_NTURN ] = (int)v; }
	void _State_( byte v ) { _default_rules[ ST_STATE ] = (int)v; }
	void setKomiP( byte v ) { _default_rules[ ST_KOMIP ] = (int)v; }
	void setKomiV( char v ) { _default_rules[ ST_KOMIV ] = (int)v; }
	void _Anal_( byte v ) { _default_rules[ ST_ANALYZE ] = (int)v; }
	void _Esti_( byte v ) { _default_rules[ ST_ESTIMATE ] = (int)v; }
	/**
	 * Integer division keeps whole minutes only, so 90 seconds is stored as 1.
	 */
	void _BaseT_( char v ) { _default_rules[ ST_BASET ] = v / 60; }
	void _TickT_( char v ) { _default_rules[ ST_TICKT ] = (int)v; }
	void _TickC_( byte v ) { _default_rules[ ST_TICKC ] = (int)v; }
		
	///////////////////////////////////////////////////////////////////////
	// public method
	///////////////////////////////////////////////////////////////////////
	
	public void setGKind( String val ) { setListItemRightVal( 0, val ); }
	/**
	 * Each wrapper's position equals the matching ST_* constant.
	 */
	public void setHandi( String val ) { setListItemRightVal( 1, val ); }
	public void setNturn( String val ) { setListItemRightVal( 2, val );}
	public void setState( String val ) { setListItemRightVal( 3, val ); }
	public void setLstKomiP( String val ) { setListItemRightVal( 4, val ); }
	public void setLstKomiV( String val ) { setListItemRightVal( 5, val ); }
	public void setBaseT( String val ) { setListItemRightVal( 8, val ); }
	public void setTickT( String val ) { setListItemRightVal( 9, val ); }
	public void setTickC( String val ) { setListItemRightVal( 10, val ); }
	
	/**
	 * Each position equals the matching ST_* constant; keys 6 and 7 are the checkbox items.
	 */
	public void enableGKind( boolean val ) { setListItemEnableVal( 0, val ); }
	public void enableHandi( boolean val ) { setListItemEnableVal( 1, val ); }
	public void enableNturn( boolean val ) { setListItemEnableVal( 2, val ); }
	public void enableState( boolean val ) { setListItemEnableVal( 3, val ); }
	public void enableKomiP( boolean val ) { setListItemEnableVal( 4, val ); }
	public void enableKomiV( boolean val ) { setListItemEnableVal( 5, val ); }
	public void enableAnalyze( boolean val ) { setListItemEnableVal( 6, val ); }
	public void enableEstimate( boolean val ) { setListItemEnableVal( 7, val ); }
	public void enableBaseT( boolean val ) { setListItemEnableVal( 8, val ); }
	public void enableTickT( boolean val ) { setListItemEnableVal( 9, val ); }
	public void enableTickC( boolean val ) { setListItemEnableVal( 10, val ); }
	
	/**
	 * Positions 0-7 go to the rule list and 8-10 to the time list at pos-8, so 9 becomes time item
	 * 1. Other positions are ignored.
	 */
	public void setListItemRightVal( int pos, String val ) {
		switch( pos ) {
		case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
			_listRule.setRightVal( pos, val );
			break;
		case 8: case 9: case 10:
			_listTime.setRightVal( pos-8, val );
			break;
		}
	}
	
	/**
	 * Uses the same position mapping as setListItemRightVal; other positions are ignored.
	 */
	public void setListItemEnableVal( int pos, boolean val ) {
		switch( pos ) {
		case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
			_listRule.SetListItemEnable( pos, val );
			break;
		case 8: case 9: case 10:
			_listTime.SetListItemEnable( pos-8, val );
			break;
		}
	}
	
	public static String getViewListString( int pos, int idx ) {
		// Returns null when the row or column is past the end, or when the slot itself is null
		// (komi slots 51-59). Only the upper bound is checked, so a negative argument throws.
		return ( DATA_VIEWLIST.length>pos && DATA_VIEWLIST[pos].length>idx ? DATA_VIEWLIST[pos][idx] : null );
	}
	
	public static String getViewTitleString( int pos ) {
		// Returns null for a position past the end of DATA_VIEWTITLE.
		return ( DATA_VIEWTITLE.length<=pos ? null : DATA_VIEWTITLE[pos] );
	}
	
	// 급수 선/맞
	public void onTotalLevel(){}
	public void onHiLevel(){}	// 치수바둑
	public void onEvLevel(){}	// 팽팽한바둑

	/**
	 * Keys that were not seeded in onCreate are ignored, so the map never grows.
	 */
	public void setRuleDataValue(int pos, int idx){
		if(_ruleData.containsKey(String.valueOf(pos))){
            _ruleData.put(String.valueOf(pos), String.valueOf(idx));
		}
	}
	
	public int getRuleDataValue(int pos){
		// Returns -1 for an unknown key. Otherwise the stored string is parsed back to an int.
		return _ruleData.containsKey(String.valueOf(pos))?Integer.valueOf(_ruleData.get(String.valueOf(pos))):-1;
	}
	
	public void onSelectedItem(int pos)
	{
		// The checkbox rows open no picker; every other row opens CGameRuleView with the last
		// index recorded for it.
		if (pos == 6) { // 분석체크
		} else if (pos == 7) { // 집계산 체크
		} else {
			Intent intent = new Intent(this, CGameRuleView.class);
			intent.putExtra("POS", pos);
			intent.putExtra("IDX", getRuleDataValue(pos));
			startActivityForResult(intent, 0);
		}
	}

    /**
     * The list listeners use this overload. It finds the index whose label equals the item's
     * current text and passes -1 when there is no match, such as for a komi text built by the
     * fallback. The current handicap index goes along as "HANDI".
     */
    public void onSelectedItem(int pos, String str)
    {
        Intent intent = new Intent(this, CGameRuleView.class);
        intent.putExtra("POS", pos);

        int idx = -1;
        // Null slots in the komi row are skipped during the search.
        int cnt = DATA_VIEWLIST[pos].length;
        for(int i = 0; i < cnt; i++){
            String tmp = DATA_VIEWLIST[pos][i];
            if(tmp != null && str.equals(tmp)){
                idx = i;
                break;
            }
        }

        intent.putExtra("IDX", idx);
        intent.putExtra("HANDI", _Handi());
        startActivityForResult(intent, 0);
    }

}

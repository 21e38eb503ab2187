package game.xboard.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CScheduler;
import game.xboard.base.CUtils;
import game.xboard.billing.CIABMgr;
import game.xboard.common.CMessageBox;
import game.xboard.control.CTitleBar;
import game.xboard.network.CNetwork;
import game.xboard.network.CNetworkDB;
import game.xboard.network.Protocol;
import game.xboard.servers.CServerSelector;
import game.xboard.setting.CSetting;

import java.io.UnsupportedEncodingException;

/**
 * Login screen. Drives a two-stage sign-in: first the user DB connection (server list, then
 * account check), then the game server on port 7002. _loginProcess is static, so its state
 * outlives this activity and is read elsewhere through getLoginProcess().
 */
public class CLogin extends CBaseActivity {

    /* 네트워크 플로우 상태 상태값 */
    final private int NETDB_OPEN_SERVER_LIST            = 100; // 서버정보 요청
    final private int NETDB_OPEN_LOGIN                  = 101; // DB 로그인 요청
    final private int NETDB_OPEN_NEW_LEVEL              = 105; // 레벨 갱신 요청

    public final static int LOGIN_PROCESS_NONE     = 0;
    public final static int LOGIN_PROCESS_START     = 1;
    public final static int LOGIN_PROCESS_DB_END     = 2;
    public final static int REQ_SELSERVER_CODE = 10001; // requestcode (서버 선택 화면 요청)
    private static int _loginProcess = LOGIN_PROCESS_NONE;
    private static String _titsub_selServer= ""; // 선택 서버 text
    private int MAX_BYTE_LENGTH = 10; // ID, PASSWORD 최대 바이트 길이.
    private boolean ENABLE_SAV_SERVER_ON = false; // 이전에 선택한 서버로 접속하는 기능 온/오프 여부


    private Button   _btn_login, _btn_single, _btn_guest, _btn_register, _btn_findIdPass;
    private EditText _e_uid, _e_pwd;
    private String _beforeIDstr = "";
    private CTitleBar _titleBar = null;

    private InputMethodManager _immKeyboard = null;

    private Protocol.TDBCodePkt _dbCode = new Protocol.TDBCodePkt(); // 로그인 시 서버에서 받은 상태정보.
    private CMessageBox         _loginMsg = null; // 로그인 중 팝업창 변수

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clogin);

        _titleBar = (CTitleBar)findViewById(R.id.ctitlebar);
        String title = CUtils.localString(R.string.TIT_LOGIN, "로그인");
        String subTit = CUtils.localString(R.string.TIT_SERVER_CHOICE, "서버선택");
        String subTitV = "";
        // The selected server name is static, so it survives re-creation of this screen and is
        // shown again as the subtitle.
        if(_titsub_selServer.length() > 0) {
            subTitV = "[ " + _titsub_selServer + " ]";
        }
        _titleBar.setTitle(title, subTitV);
        setTitleText(title);

        // 영문, 일본어는 서버 선택버튼 원천 삭제처리
        if(CSetting.getLang() != CSetting.eLang.LANG_EN  && CSetting.getLang() != CSetting.eLang.LANG_JP) {
            // 서버 선택 버튼위젯 ( 메뉴 없는 버전)
            _titleBar.setLeftButton(subTit, -1, new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    showServerSelView(); // 서버선택 화면 호출
                }
            });
        }

        _btn_login = (Button) findViewById(R.id.btn_login);
        _btn_login.setText(CUtils.localString(R.string.TIT_LOGIN, "로그인"));

        // 게스트로그인 버튼 위젯
        _btn_guest = (Button) findViewById(R.id.btn_guest);
        _btn_guest.setText(CUtils.localString(R.string.BTN_GUEST_LOGIN, "게스트"));

        // 싱글로그인 버튼 위젯
        _btn_single = (Button) findViewById(R.id.btn_single);
        _btn_single.setText(CUtils.localString(R.string.MSG_SINGLE_MODE, "싱글모드"));
        // Edition 2 hides the single-play button.
        if( CMyInfo._edition == 2 ) // edition 2에서는 싱글 버튼 숨김
            _btn_single.setVisibility(View.GONE);

        // 회원가입 버튼 위젯
        _btn_register = (Button) findViewById(R.id.btn_register);
        _btn_register.setText(CUtils.localString(R.string.BTN_REGISTER, "회원가입"));

        // ID/PW찾기 버튼 위젯
        _btn_findIdPass = (Button) findViewById(R.id.btn_findidpass);
        _btn_findIdPass.setText(CUtils.localString(R.string.BTN_FINDIDPASS, "ID/PASS찾기"));

        if( CSetting.getLang() != CSetting.eLang.LANG_KR )
        {
            _btn_findIdPass.setVisibility(View.GONE);
        }

        // ID, Password 입력 폼
        _e_uid = (EditText) findViewById(R.id.uid);
        _e_pwd = (EditText) findViewById(R.id.upwd);

        // 입력폼 한줄만 처리
        _e_uid.setSingleLine(true);

        // 패스워드 한글10자, 영어10자만 입력되도록 필터 지정
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0]            = new InputFilter.LengthFilter(MAX_BYTE_LENGTH);
        _e_pwd.setFilters(filterArray);

        // ID입력 폼 바이트 길이 제한
        _e_uid.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                _beforeIDstr = _e_uid.getText().toString(); // 텍스트 변경 전 텍스트의 상태를 저장한다.
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = _e_uid.getText().toString();
                int byteCnt = 0;
                try {
                    byteCnt = str.getBytes(CUtils.getEncoder()).length;  // 텍스트 변경 후 입력된 바이트 길이 체크용
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // If the edit pushes the ID past 10 bytes in the app's encoding, the whole edit is
                // rolled back to the saved text. If the encoding is unsupported, byteCnt stays 0
                // and no limit applies.
                if (byteCnt > MAX_BYTE_LENGTH) { // ID창 최대 길이 체크
                    _e_uid.setText(_beforeIDstr); // 입력폼에 텍스트 변경 전 입력된값으로 대체.
                    _e_uid.setSelection(_e_uid.getText().length()); // 커서를 마지막 위치로 조정
                }
            }
        });

        // 마지막으로 접속한 id, pw 가져오기
        String suid = CMyInfo.getMyId(),
                spwd	= CMyInfo.getMyPwd();
        if( !suid.equals("") )
            _e_uid.setText(suid);
        if( !spwd.equals("") )
            _e_pwd.setText(spwd);

        _immKeyboard = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        // ID를 입력하지 않은 상태일 경우 ID입력 폼에 키보드 표시
        // ID입력 폼에 값이 있는 경우 비밀번호 입력 폼에 키보드 표시
        // ID와 비밀번호 모두 있는 경우 키보드 숨김
        getSystemService(INPUT_METHOD_SERVICE);
        // Focus goes to the first empty field. The keyboard is hidden only when both fields are
        // already filled.
        if(_e_uid.getText().length() <= 0){
            showkeyBoard(_e_uid);
        }else if(_e_pwd.getText().length() <= 0){
            showkeyBoard(_e_pwd);
        }else{
            hidekeyBoard();
        }

        // 로그인 상태 초기화 & 로그인 시점에 선택된 서버 정보를 기본 선택서버로 대입.
        CMyInfo._loginS = CMyInfo.eLOGIN.LOGIN_NONE;
        // Starts from the server chosen for login mode, dropping any server picked elsewhere.
        CMyInfo._selServer = CMyInfo._selServer_loginMode;

        // 현재 선택된 서버가 기본 ( 선택된 서버명이 없는 상태 ) 인 경우
        if( _titsub_selServer.length() == 0 ) {

            // 약간의 딜레이 후 서버정보를 요청한다.
            COroBaduk.__gHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 로딩 프로그래스 시작!
                    _loginProcess = LOGIN_PROCESS_NONE;
                    COroBaduk.__start_nipp(CLogin.this, CUtils.localString(R.string.MSG_DATALODING, "데이타 로딩중..."));

                    CMyInfo._loginS = CMyInfo.eLOGIN.LOGIN_NONE;

                    // 서버정보 요청
                    CNetworkDB.getInstance().open(NETDB_OPEN_SERVER_LIST);
                }
            }, 52);
        } else{ // 현재 서버 선택 리스트에서 선택된 서버명이 있는 경우
            updateSubTitle_serverList(); // 서버 정보를 요청하지 않고 현재 갖고 있는 상태로 UI 재 셋팅
        }

        // 바탕화면 아이콘 생성 유무
        CSetting.chkCreateDesktopIcon(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        if(resultCode == RESULT_OK)
        {
            // 서버 선택 화면에서 선택된 서버명을 갖고온다.
            Bundle bundle = data.getExtras();
            if(bundle != null)
            {
                // The chosen server name comes back under the request code turned into a string
                // key. A missing key gives an empty name and an empty subtitle.
                _titsub_selServer = bundle.getString(""+REQ_SELSERVER_CODE, "");
                String subTitV = "";
                if(_titsub_selServer.length() > 0) {
                    subTitV = "[ " + _titsub_selServer + " ]";
                }
                _titleBar.setTitle(_titleBar.getTitle(), subTitV);
            }
        }
    }


    /**
     * 딜레이 후 키보드 보여지게 하는 함수
     * @param edit : 키보드를 띄울 EditText객체
     * **/
    public void showkeyBoard(final EditText edit){
        // The keyboard is shown after a 400 ms delay rather than immediately, while the screen is
        // still being set up.
        COroBaduk.__gHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _immKeyboard = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                _immKeyboard.showSoftInput(edit, InputMethodManager.SHOW_FORCED);

            }
        }, 400);
    }

    public void hidekeyBoard(){
        _immKeyboard.hideSoftInputFromWindow(_e_uid.getWindowToken(), 0);
        _immKeyboard.hideSoftInputFromWindow(_e_pwd.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        COroBaduk.__setTopActivity(this, true);
    }

    /**
     * 로그인 버튼이 클릭 되었을 때
     * **/
    public void onClickLogin(View v)
    {
        // In Japanese the first server is always used, whatever was selected.
        if(CSetting.getLang() == CSetting.eLang.LANG_JP) {
            CMyInfo._selServer = 0;
        }
        else
        {
            CMyInfo._selServer = CMyInfo._selServer_loginMode; // 로그인 모드에서는 유저가 선택한 서버를 고정한다.
        }

        loginUser();
    }

    /**
     * 회원 로그인 처리
     * **/
    public void loginUser()
    {
        /// ID와 PASSWROD 를 갖고온다.
        String sid = _e_uid.getText().toString();
        String spwd = _e_pwd.getText().toString();

        // The typed account is saved before it is validated, so empty or too-long values are
        // stored too.
        CMyInfo.saveMyAccount(sid, spwd);

        int idLen=0, pwdLen=0; // ID, PW 바이트 길이 계산

        // Id 바이트 길이 계산
        try {
            idLen = sid.getBytes(CUtils.getEncoder()).length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // pw 바이트 길이 계산
        try {
            pwdLen = spwd.getBytes(CUtils.getEncoder()).length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // id나 pw 길이가 0일경우
        if( idLen == 0 || pwdLen == 0 ){
            // id 또는 비밀번호 쓰라는 경고창 표시.
            String lstr = CUtils.localString(R.string.MSG_INPUT_IDPASSWORD, "아이디 및 비밀번호를 입력하세요.");
            CMessageBox mbox = new CMessageBox(4, 0, lstr);
            mbox.show();
            return;
        }else if (idLen > MAX_BYTE_LENGTH){ // id 길이가 설정된 길이보다 길 경우 창 표시
            // Only the field that breaks the 10-byte limit is cleared. The ID is checked before
            // the password.
            _e_uid.setText(""); // 아이디 창 지움.

            // 아이디가 올바르지 않습니다.
            String lstr = CUtils.localString(R.string.MSG_INVALID_ID, "아이디가 올바르지 않습니다.");
            CMessageBox mbox = new CMessageBox(4, 0, lstr);
            mbox.show();
            return;
        }else if ( pwdLen > MAX_BYTE_LENGTH ){ // PW 길이가 설정된 길이보다 길 경우 창 표시
            _e_pwd.setText(""); // 비밀번호 창 지움.

            // 비밀번호가 올바르지 않습니다.
            String lstr = CUtils.localString(R.string.MSG_INVALID_PWD, "비밀번호가 올바르지 않습니다.");
            CMessageBox mbox = new CMessageBox(4, 0, lstr);
            mbox.show();
            return;
        }else{
            _loginProcess = LOGIN_PROCESS_START;
        }

        CMyInfo._loginS = CMyInfo.eLOGIN.LOGIN_USER; // 로그인을 회원 로그인 모드로 기록함.

        // 로딩 프로그래스 시작!
        COroBaduk.__start_nipp(this, CUtils.localString(R.string.MSG_LOGINING, "로그인 중..."));

        // 데이터 open
        if( !CNetworkDB.getInstance().open(NETDB_OPEN_SERVER_LIST) ) {
            COroBaduk.__stop_nipp();
        }
    }

    /**
     * 게스트 로그인 버튼이 클릭 되었을 때
     * **/
    public void onClickGuest(View v)
    {
        if(CSetting.getLang() == CSetting.eLang.LANG_JP) {
            CMyInfo._selServer = 0;
        }
        else
        {
            CMyInfo._selServer = CMyInfo._selServer_loginMode; // 로그인 모드에서는 유저가 선택한 서버를 고정한다.
        }

        loginGuest();
    }

    /**
     * 게스트 로그인 클릭
     * **/
    public void loginGuest()
    {
        // 로그인중 상태 TRUE
        _loginProcess = LOGIN_PROCESS_START;

        // 로그인 상태를 게스트 모드로 기록.
        CMyInfo._loginS = CMyInfo.eLOGIN.LOGIN_GUEST;

        // 로딩 프로그래스 시작!
        COroBaduk.__start_nipp(this, CUtils.localString(R.string.MSG_LOGINING, "로그인 중..."));

        // 데이터 open
        if( !CNetworkDB.getInstance().open(NETDB_OPEN_SERVER_LIST) ) {
            COroBaduk.__stop_nipp();
        }
    }

    /**
     * 싱글로그인 버튼이 클릭 되었을 때
     * **/
    public void onClickSingle(View v)
    {
        _loginProcess = LOGIN_PROCESS_NONE;
        // Identity 0 marks single-player mode. The screen closes without any network activity.
        CMyInfo._identy = 0; // 싱글 모드
        hidekeyBoard();
        finish();
    }

    /**
     * ID/PW찾기 버튼이 클릭 되었을 때
     * **/
    public void onFindIDPass(View v)
    {
        Intent it = new Intent( this, CRegMember.class );
        it.putExtra("CRegMember_Type", 1);
        startActivity(it);
    }

    public void onClickReg(View v)
    {
        Intent it = new Intent( this, CRegMember.class );
        it.putExtra("CRegMember_Type", 0);
        startActivity(it);
    }

    void choiceLevel(String name)
    {
        String dan=CUtils.localString(R.string.LVL_DAN, "단"), gyup=CUtils.localString(R.string.LVL_GYUP, "급");
        String[] array_items = { "4"+dan, "3"+dan, "2"+dan, "1"+dan,
                "1"+gyup, "2"+gyup, "3"+gyup, "4"+gyup, "5"+gyup, "6"+gyup, "7"+gyup, "8"+gyup, "9"+gyup,
                "10"+gyup, "11"+gyup, "12"+gyup, "13"+gyup, "14"+gyup, "15"+gyup,
                "16"+gyup, "17"+gyup, "18"+gyup, "19"+gyup, "20"+gyup, "21"+gyup,
                "22"+gyup, "23"+gyup, "24"+gyup, "25"+gyup};

        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(CUtils.localString(R.string.MSG_LVSEL, "기력선택"));
        ab.setPositiveButton(CUtils.localString(R.string.MB_OK, "확인"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The level is sent only when the DB connection reports open, in
                        // netdb_onOpen under NETDB_OPEN_NEW_LEVEL. It uses the value stored by the
                        // single-choice listener, so pressing OK with nothing picked sends
                        // whatever Level already holds.
                        CNetworkDB.getInstance().open(NETDB_OPEN_NEW_LEVEL);
                    }
                });

        ab.setNegativeButton(CUtils.localString(R.string.MB_CANCEL, "취소"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CNetwork.getInstance().close();
                    }
                });

        // 선택 항목 index를 레벨 값으로 변환 (단: 33~36, 급: 1~25)
        ab.setSingleChoiceItems(array_items, -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int sel = which;
                        int lvl;

                        // Maps the list index to a level code. Indexes 0..3 (4 dan down to 1 dan)
                        // become 36..33, so index 0 gives 36 and index 3 gives 33. Indexes 4..28
                        // (1 to 25 gyup) become 1..25, so index 4 gives 1 and index 28 gives 25.
                        // Codes 26..32 are never produced.
                        if(sel < 4) lvl=(4-sel) + 32;
                        else lvl=sel - 4 + 1;
                        CMyInfo._dbi.Level = (byte)lvl;
                    }
                });
        ab.show();
    }

    void openNetwork() {
        CMyInfo.setGameServer();

        String addr = CMyInfo.getCurServerAddr(true);

        // The test game server address only replaces the default in test mode and when it is
        // non-empty.
        if( CSetting.isTest() ) {
            String tmpAddr = CSetting.getTestGSAddr();
            if( tmpAddr!=null && !tmpAddr.equals("") )
                addr = CSetting.getTestGSAddr();
        }

        /// 디버그 버전이 아닐 경우 라이브 게임서버 주소 사용
        PackageManager pm = null;
        try {
            pm = getPackageManager();
            PackageInfo packageInfo;

            packageInfo = pm.getPackageInfo(getPackageName(), 0);
            int flag = packageInfo.applicationInfo.flags;
            boolean bTestVersion = (flag & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            // Release builds, where FLAG_DEBUGGABLE is not set, always fall back to the live
            // address, which overrides any test address above.
            if(!bTestVersion) {
                // 라이브 버전 처리
                addr = CMyInfo.getCurServerAddr(true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        CNetwork.getInstance().open(addr, 7002);
    }

    /**
     * 서버 선택 화면 호출
     * **/
    private void showServerSelView()
    {
        Intent intent = new Intent(CLogin.this, CServerSelector.class);
        intent.putExtra(""+REQ_SELSERVER_CODE, ""+REQ_SELSERVER_CODE);
        startActivityForResult(intent, REQ_SELSERVER_CODE);
    }


    /**********************************************************************
     * server connection ( game server )
     *
     **********************************************************************/
    @Override
    public void net_onOpen(int err)
    {
        // Once the game server socket is open, the login type recorded earlier picks guest or
        // member login.
        if( CMyInfo._loginS.is(CMyInfo.eLOGIN.LOGIN_GUEST) )
            CNetwork.getInstance().loginGuest();
        else
            CNetwork.getInstance().loginMo();
    }
    @Override
    public void net_handleData( byte[] buff )
    {
        Protocol.THeadPkt h	= new Protocol.THeadPkt();
        h.unpack( buff );
        switch(h.PktKind)
        {
        }
    }
    @Override
    public void net_handleUI(int kind)
    {
        COroBaduk.__stop_nipp();
        switch (kind)
        {
            // 22020 and 36005 get the same handling: the game login finished. Scheduling, ping and
            // user updates start, payment is confirmed if checkPayment says so, and the screen
            // closes.
            case 22020:
                _loginProcess = LOGIN_PROCESS_NONE;
                hideLoginMsg();

                // schedule 시작 , ping 요청.
                CScheduler.getInstance().start();
                CNetwork.getInstance().startPing();
                CNetwork.getInstance().startUpdateUsers(false);
                hidekeyBoard();

                if( CIABMgr.checkPayment(CMyInfo.getMyName()) )
                    CNetwork.getInstance().sendPayOk();
                finish();
                break;
            case 36005:
                _loginProcess = LOGIN_PROCESS_NONE;
                hideLoginMsg();

                // schedule 시작 , ping 요청.
                CScheduler.getInstance().start();
                CNetwork.getInstance().startPing();
                CNetwork.getInstance().startUpdateUsers(false);
                hidekeyBoard();

                if( CIABMgr.checkPayment(CMyInfo.getMyName()) )
                    CNetwork.getInstance().sendPayOk();
                finish();
                break;
        }
    }
    @Override
    public void net_onClose()
    {
        hideLoginMsg();

        // An automatic retry happens only after the DB stage has finished. Each retry advances to
        // the next game server and reruns the whole login from the server list. The state is reset
        // to NONE below, but loginUser/loginGuest set it back to START while retrying.
        if(_loginProcess == LOGIN_PROCESS_DB_END) // 게임 DB까지 접속 완료한 상태
        {
            // 게임 서버에 로그인 시도후 접속실패로 종료될 경우
            // 다음 서버로 자동 재접속
            if( CMyInfo._loginS == CMyInfo.eLOGIN.LOGIN_GUEST )
            {
                CMyInfo.setNextGameServer();
                loginGuest();
            }
            else if(CMyInfo._loginS == CMyInfo.eLOGIN.LOGIN_USER )
            {
                CMyInfo.setNextGameServer();
                loginUser();
            }
        }

        // This runs after a retry has been started, so the retry's START state is overwritten with
        // NONE before the DB result arrives.
        _loginProcess = LOGIN_PROCESS_NONE;
    }

    @Override
    public void net_onCloseForcibly()
    {

    }

    /**********************************************************************
     * server connection ( User DB )
     *
     **********************************************************************/
    /**
     * 선택된 서버 리스트의 메인 text를 세팅 및 갱신한다.
     * */
    public void updateSubTitle_serverList()
    {
        Protocol.TDBNowIPkt _dbi = CMyInfo._dbi2;

        // 선택한 서버 정보
        Protocol.TDBIRec rec = null;

        if(ENABLE_SAV_SERVER_ON ) // 사용자가 선택한 서버 기록을 확인한다.
        {
            // Holds the saved server index, or -1 when none is stored. It is used only while it is
            // below the number of servers received.
            int key = CSetting.getLcSetting_int("LC_KEY_SMV_SAV", -1); // 서버 선책 sav 아이디
            // 정보 검색 시도
            if(_dbi.nServ > 0) rec = _dbi.Info[0]; // 첫번째 요소만 갖고오기

            // 저장된 키가 있고 database에서 받은 서버 개수보다 index가 작을 경우
            if( (key != -1) && (key < _dbi.nServ) )
            {
                // 선택한 서버 정보 복원
                rec = _dbi.Info[key];

                // 현재 선택된 정보를 저장
                CMyInfo._selServer = key;
                CMyInfo._selServer_loginMode = key;
            }
        }
        else { // 서버 선택정보 기록안함.
            // With saving off, the first server is always chosen. Info[0] is read even when nServ
            // is 0.
            CMyInfo._selServer = 0;   // 서버 선택 오프모드일 경우 무조건 첫번째 세팅함.
            CMyInfo._selServer_loginMode = 0;

            rec = _dbi.Info[0]; // 첫번째 요소만 갖고오기
        }

        // 가져온 서버 정보가 있다면
        if( rec != null )
        {
            String subTitV = "";
            // 선택된 서버 이름을 가져온다.
            _titsub_selServer = rec.Name;

            if(_titsub_selServer.length() > 0)
                subTitV = "[ " + _titsub_selServer + " ]";

            _titleBar.setTitle(_titleBar.getTitle(), subTitV);
        }
    }

    @Override
    public void netdb_onOpen(int err)
    {
        // An err of 0 means the DB connection failed. Any other value echoes the open mode that
        // was requested.
        if(err == 0) // 데이타베이스 접속실패
        {
            // 네트가 불안정합니다.
            COroBaduk.__stop_nipp();
            String s = CUtils.localString(R.string.MSG_CONNECTION_RESET, "");
            CMessageBox mb = new CMessageBox(4, 0, s){
                @Override
                public void onSelect(int b){
                    super.onSelect(b);
                }
            };
            mb.show();

        }else if(err == NETDB_OPEN_SERVER_LIST){
            // 서버 리스트 정보 요청
            CNetworkDB.getInstance().getSvrInfo();
        }else if(err == NETDB_OPEN_LOGIN){
            String sid = _e_uid.getText().toString();
            String spwd = _e_pwd.getText().toString();
            CNetworkDB.getInstance().loginDbMo(sid, spwd);
        }else if(err == NETDB_OPEN_NEW_LEVEL){
            String id = _e_uid.getText().toString();
            CNetworkDB.getInstance().updateLevel(id, CMyInfo._dbi.Level);
        }
    }

    @Override
    public void netdb_handleData(byte[] buff)
    {
        Protocol.THeadPkt h	= new Protocol.THeadPkt();
        h.unpack(buff);
        switch(h.PktKind)
        {
            case 10015: // 이곳에서 데이터베이스 접속 상태를 받는다.
                // The DB connection is closed before the status is unpacked. The packet is acted
                // on later, in netdb_handleUI.
                CNetworkDB.getInstance().close(); // db 접속 종료
                _dbCode.unpack(buff); // 서버로부터 상태값 받기, 이후 dbhandleUI에서 처리
                break;
            // The server asked for the login again, so it is re-sent with the current field
            // contents.
            case 53040: // DB 로그인 재요청
            {
                String sid = _e_uid.getText().toString();
                String spwd = _e_pwd.getText().toString();
                CNetworkDB.getInstance().loginDbMo(sid, spwd);
                break;
            }
        }
    }
    @Override
    public void netdb_handleUI(int kind)
    {
        COroBaduk.__stop_nipp();
        switch (kind)
        {
            case 10015:
            {
                // START means a user or guest login is in progress, so the DB stage is marked done
                // (DB_END). net_onClose relies on DB_END to decide whether to retry on the next
                // game server.
                if(_loginProcess == LOGIN_PROCESS_START){

                    // DB 처리 완료, 로그인 중 표시
                    showLoginMsg();
                    _loginProcess = LOGIN_PROCESS_DB_END;
                }else{
                    // 로그인 진행 중이 아님
                    hideLoginMsg();
                    _loginProcess = LOGIN_PROCESS_NONE;
                }

                // 네트워크 오픈 요청이 어떤 것인지 체크
                int openMode = CNetworkDB.getInstance().getOpenMode();

                // 서버 리스트 조회 완료 후 이벤트
                if(openMode == NETDB_OPEN_SERVER_LIST)
                {
                    // 게스트 로그인을 요청 중인 상태
                    if( CMyInfo._loginS.is(CMyInfo.eLOGIN.LOGIN_GUEST) )
                    {
                        // 게임서버 접속
                        CMyInfo.setGameServer();
                        String addr = CMyInfo.getCurServerAddr(true);
                        CNetwork.getInstance().open(addr, 7002);
                        // Guests skip the DB account check and connect straight to the game
                        // server.
                        break;
                    }
                    // 회원 로그인을 요청 중인 상태
                    else if( CMyInfo._loginS.is(CMyInfo.eLOGIN.LOGIN_USER) )
                    {
                        // netDB 로그인 시도
                        CNetworkDB.getInstance().open(NETDB_OPEN_LOGIN);
                        break;
                    }

                    // 로그인 요청이 없는 경우 서버 목록 text만 세팅한다.
                    updateSubTitle_serverList();
                }
                else if(openMode == NETDB_OPEN_LOGIN) // 로그인 시도용 DB접속중일경우
                {
                    String lstr = "";
                    // ID 입력폼 에러처리
                    if ( _dbCode.Code == 10010 ) {
                        // 아이디가 올바르지 않습니다.
                        lstr = CUtils.localString(R.string.MSG_INVALID_ID, "아이디가 올바르지 않습니다.");
                    }else if ( _dbCode.Code == 10005 ){ // 패스워드가 틀린경우
                        // 비밀번호가 올바르지 않습니다.
                        lstr = CUtils.localString(R.string.MSG_INVALID_PWD, "비밀번호가 올바르지 않습니다.");
                    }else{
                        // 아이디가 올바르지 않습니다.
                        lstr = CUtils.localString(R.string.MSG_INVALID_ID, "아이디가 올바르지 않습니다.");
                    }

                    CMessageBox mbox = new CMessageBox(4, 0, lstr);
                    mbox.show();
                }
                break;
            }
            case 10020: // DB에서 로그인 성공했을 경우
            {
                CNetworkDB.getInstance().close();
                _loginProcess = LOGIN_PROCESS_NONE;
                hideLoginMsg();

                // isWarningUser returns 0 for a suspended account. In that case no account is
                // saved and no game connection is made.
                int res = CMyInfo.isWarningUser(); // 이용정지 유저인지 확인
                if(res == 0) { // 이용정지 유저
                    // 해당 아이디는 이용정지 상태입니다.
                    String lstr = CUtils.localString(R.string.MSG_INVALID_USER, "해당 아이디는 이용정지 상태입니다.");

                    CMessageBox mbox = new CMessageBox(4, 0, lstr);
                    mbox.show();
                }else
                {
                    String sid = _e_uid.getText().toString();
                    String spwd = _e_pwd.getText().toString();

                    // 아이디 패스워드 로컬에 세이브.
                    CMyInfo.saveMyAccount(sid, spwd);

                    // 레벨을 선택하지 않은 상태의 경우
                    if (CMyInfo._dbi.Level == 0) {
                        // 기력선택 ( 기력 선택창 ) 표시
                        choiceLevel(sid);
                    } else {
                        // 게임서버 접속 시도
                        openNetwork();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void netdb_onClose() {}
    @Override
    public void netdb_onCloseForcibly() {}



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back cancels any login state and sets the root activity's system state to 3 before
            // closing.
            _loginProcess = LOGIN_PROCESS_NONE;
            COroBaduk.__getRootActivity().setSysState(3);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static int getLoginProcess(){
        return _loginProcess;
    }


    /**
     * 로그인 중입니다 팝업창 메서드
     * **/

    private void showLoginMsg(){
        String msg = CUtils.localString(R.string.MSG_LOGINING, "로그인 중...");
        // Type 256 is the "logging in" popup. It is kept so hideLoginMsg can close it; calling it
        // again replaces the reference without closing the old popup.
        _loginMsg = new CMessageBox(256, 0, msg);
        _loginMsg.show();
    }

    private void hideLoginMsg()
    {
        // Safe to call repeatedly: it does nothing when no popup is open.
        if(_loginMsg != null){
            _loginMsg.onClose();
            _loginMsg = null;
        }
    }

}

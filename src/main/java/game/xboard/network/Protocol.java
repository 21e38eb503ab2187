/*
 * Defines the wire vocabulary of a client for a networked board-game server: integer codes for
 * commands, errors, game states and packet byte lengths, plus one nested class per packet or
 * record layout. A packet class typically offers setpack(int), which creates a CPack of the given
 * length, appends the fields in a fixed sequence and returns the bytes, and unpack(byte[]), which
 * wraps a received buffer in a CPack and reads the fields back in that same sequence. The call
 * order inside each method is therefore the byte layout, whatever order the fields are declared
 * in. Variable-length packets read PktSize first and derive the length of their trailing text or
 * move list from it. A few decoders choose a text charset through CUtils.getEncoder, taken from a
 * language byte in the packet or from state held in CMyInfo, and two of them log their decoded
 * fields through CSetting.log.
 */
package game.xboard.network;

import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.setting.CSetting;

import java.nio.ByteBuffer;

/**
 * Acts only as a namespace: every member is a static constant or a nested class, and every nested
 * class except TGameIPacket2 is static, so they can be created without a Protocol instance.
 */
public class Protocol {
	public final static String APP_STORE_URL = "http://phobos.apple.com/WebObjects/MZStore.woa/wa/viewSoftware?id=YOUR_APP_ID&mt=8";
	public final static int ORO_GMSVR_PORT = 7002; // Default Game Server Port
	public final static int ORO_DBSVR_PORT = 7447; // Default DB Server Port
	/**
	 * The SZ_BUF constants are byte counts that double from 1024 up to 65536, except SZ_BUF12K,
	 * which is 12288 (three times 4096); the A1K to A4K entries keep doubling from 131072 to
	 * 1048576.
	 */
	public final static int SZ_BUF01K = 1024;
	
	public final static int SZ_BUF02K = 2048;
	public final static int SZ_BUF04K = 4096;
	public final static int SZ_BUF08K = 8192;
	public final static int SZ_BUF12K = 12288;
	public final static int SZ_BUF16K = 16384;
	public final static int SZ_BUF32K = 32768;
	public final static int SZ_BUF64K = 65536;
	public final static int SZ_BUFA1K = 131072;
	public final static int SZ_BUFA2K = 262144;
	public final static int SZ_BUFA3K = 524288;
	public final static int SZ_BUFA4K = 1048576;
	
	/**
	 * Several of these plain sizes repeat values defined under other names further down, for
	 * example T1TBuff and T1T are both 10, T2OBuff and T2O both 16, and T40Buff and T4O both 32,
	 * so changing one name does not change its twin.
	 */
	public final static int T1K = 1024;
	public final static int T1KBuff = 1024;
	public final static int T40Buff = 32;
	public final static int T2OBuff = 16;
	public final static int T2K = 2048;
	public final static int T1TBuff = 10;
	public final static int PAY_KIND = 11;
	public final static int PAY_MODE_IPHONE = 13;
	public final static int PAY_MODE_ANDROID = 14;
	/**
	 * Holds the same value, 50, as the GInfo array length and the loop bound in TDBGiboIPkt, but
	 * that class writes the literal 50 rather than reading this constant, so the two must be
	 * changed together.
	 */
	public final static int MaxGibo = 50; 
	
	// [0] Packet Group Definition
	public final static int pkError         = 11010;
	/**
	 * The sm codes are small numbers between 0 and 63, kept apart from the four- and five-digit
	 * pk, err and dk codes; they are not contiguous, for example smSGibo=6 and smSGame=8 sit
	 * between smBasic=4 and smGameS=25.
	 */
	public final static int smReady			= 0;
	public final static int smChatS			= 2;
	public final static int smBasic			= 4;
	public final static int smGameS			= 25;

	public final static int smNGame			= 31;
	public final static int smCGame			= 32;
	public final static int smDGame			= 33;
	public final static int smFGame			= 34;
	public final static int smXGame			= 35;
	public final static int smBGame			= 36;
	
	public final static int smSGibo         = 6;
	public final static int smSGame			= 8;
	public final static int smRGame         = 37;
	public final static int smKGame			= 41;

	public final static int smPGame			= 42;
	public final static int smGameC			= 45;
	public final static int smMulti         = 48;
	public final static int smTeach         = 54;
	public final static int smAHelp         = 57;
	public final static int smGHelp         = 51;
	public final static int smGLive         = 61;
	public final static int smGCast         = 63;
	public final static int pkAnsiMOde      = 16000;	
	
	/**
	 * Five-digit pk values are not unique in this class: pkContGame (50015) equals errNoMultiB and
	 * pkGameMSeq (50010) equals errOverMaxB, so code that dispatches on a single int has to know
	 * which group the value came from.
	 */
	public final static int pkContGame      = 50015;
	public final static int pkNextTime      = 46005;
	public final static int pkKillGame      = 50065;
	
	public final static int pkGetPInfo      = 40015;
	
	public final static int pkLiveMode		= 62520;
	public final static int pkLiveMove		= 62530;
	public final static int pkLiveInfo		= 62540;
	
	public final static int pkCallCast		= 62060;
	public final static int pkCastStat		= 62095;
	
	public final static int pkAcceptEG      = 48030;
	public final static int pkAcceptCC      = 31120;
	public final static int pkAcceptCG      = 31110;
	public final static int pkRejectCC      = 31130;
	public final static int pkRejectCG      = 31140;
	
	public final static int pkOpenGame      = 33020;
	
	public final static int pkGameCall      = 31010;
	public final static int pkChatCall      = 31020;	

	public final static int pkGameMSeq      = 50010;
	public final static int pkPlayGame      = 33050;
	public final static int pkSetUserM      = 50050;
	public final static int pkGameInfo      = 45015;
	public final static int pkGuestOrO      = 20888;
	
	// 기보 다운로드 부분
	public final static int dkRGibo = 20000;
	
	// [1] Code Group Definition
	public final static int smBokki 	= 60;
	public final static int smStopG 	= 28;
	
	// [2] Error Message Definition
	public final static int errCopyUser = 50040;
	public final static int errNoMultiB = 50015;
	
	/**
	 * The gm values run 1 through 8 with no gaps and no zero, so a zero-initialised int field
	 * holding one of them matches none of these states.
	 */
	public final static int gmReady			= 1;   // 준비실에서 대기하고 있는 상태
	public final static int gmPlayG			= 2;   // 바둑을 두고 있는 상태
	public final static int gmWaitG			= 3;   // 대기실에서 친구를 기다리고 있는 상태
	public final static int gmStopG			= 4;   // 바둑이 중단되어 이어두기 대기하고 있는 상태
	public final static int gmEnded			= 5;   // 바둑이 끝나고 아직 준비를 하지 않은 상태
	public final static int gmViewG			= 6;   // 관전 나가고 아직 준비실에 들어가지 않은 상태
	public final static int gmLiveG			= 7;   // 생방송 나가고 아직 준비실에 들어가지 않은 상태
	public final static int gmRview			= 8;   // 복기모드 나가고 아직 준비실에 들어가지 않은 상태

	/**
	 * acStopA has the same value, 15010, as errInvalidS declared further down.
	 */
	public final static int acStopA			= 15010;
	public final static int acStopB			= 15015;

	/**
	 * The dk codes share the 10000 to 20035 range with other groups; dkACode (10015) and the
	 * dkGetG/dkGibo entries step by five.
	 */
	public final static int dkACode			= 10015;
	public final static int dkGetGA			= 20010;
	public final static int dkGetGB			= 20015;
	public final static int dkGetGC			= 20020;
	public final static int dkGiboI			= 20025;
	public final static int dkGiboC			= 20035;
	
	public final static int errIdAExist     = 10010;

	public final static int errNoMoreFU     = 11010; // no more free user   
	public final static int errNoMoreFS     = 12010; // no more free slot   
	public final static int errNoMoreFG     = 13010; // no more free game   
	public final static int errInvalidU     = 14010; // invalid user    
	public final static int errInvalidS     = 15010; // invalid slot    
	public final static int errCPUUFull     = 16010; // Servicing CPU User Count is Full  
	public final static int errAINSSlot     = 21010;   
	public final static int errSameSlot     = 22010;
	public final static int errDiffSlot     = 22020;
	/**
	 * pkBindUser reuses 22020, the value of errDiffSlot on the previous line, so a switch must not
	 * list both.
	 */
	public final static int pkBindUser      = 22020;	
	public final static int pkBindSlot      = 22030;
	
	/**
	 * errOverMaxB has the same value, 50010, as pkGameMSeq declared above.
	 */
	public final static int errOverMaxB     = 50010;

	public final static int errNAPlayer     = 32010; // 게임 상대방이 없다.
	public final static int errNAOnGame     = 32020; // 게임 진행 여부
	public final static int errNAReadyS     = 32030;
	public final static int errNotReady     = 41000;
	public final static int errGWMPInMS     = 41040;
	public final static int errNValidOP     = 42010;
	
	public final static int errOverFree     = 50020;

	public final static int errOverOBet     = 60060;
	public final static int errNeqPoint     = 60035;
	public final static int errEndDMark = 50060;
	public final static int errOverHBet  = 60075;
	public final static int errNotBTime	 = 60320;
	public final static int  errWaitTime = 60100;

	/**
	 * dkSGReq (50050) equals pkSetUserM and errSameMark, and dkSNowS (54000) equals pkWaitList, so
	 * these pairs are indistinguishable once reduced to an int.
	 */
	public final static int dkSGReq = 50050;
	public final static int dkSNowS = 54000;
	public final static int pkOneMoreG = 50025;
	
	// [3] Command Group Definition
	public final static int pkGameSOpt      = 45000;
	public final static int pkGameMove      = 45020; 
	public final static int pkAutoGega      = 47100;

	// [4] Chatting Control Command Definition
	public final static int pkUserMode		= 26010; // 사용자의 Room 정보를 나타냄
	public final static int pkSetStudy	    = 34010;
	public final static int pkEndStudy	    = 34020;
	
	/**
	 * pkMOrOInfo has the same value, 50000, as errSameGBet further down.
	 */
	public final static int pkMOrOInfo		= 50000;
	public final static int pkTVOLogin      = 35000;
	public final static int pkTVOLogOK      = 35010;
	public final static int pkTVFriend      = 35070;
	public final static int pkTVGUList      = 35020;
	public final static int pkTVGamLst      = 35050;
	
	public final static int pkTVGGList      = 35040;
	public final static int pkTVDummy      = 35060;
	
	public final static int pkMODLInfo      = 36065;
	public final static int pkMOOLogin      = 36000;
	public final static int pkMOOLogOK      = 36005;
	public final static int pkMOXXInfo      = 36070;
	public final static int pkPlayMode	    = 46085;
	public final static int pkSetGCast	    = 62010;
	public final static int pkStopCast	    = 62025;

	public final static int	pkMyResign		= 46000;

	public final static int pkRecoverC		= 50055;

	public final static int pkOrOMatch		= 45005;
	public final static int pkGlvlInfo		= 48005;
	public final static int pkMulSInfo		= 48010;

	public final static int pkGetGInfo		= 40000;
	
	public final static int pkSetGLive	    = 62510;
	
	public final static int pkGetMSlot		= 36010;
	public final static int pkGetMUser		= 36030;
	public final static int pkGetChanc		= 54020;
	public final static int pkGetGGlvl		= 36075;
	public final static int pkGetUIUID		= 16020; // SubCommand of pkAnsiMOde
	// [5] 초기 데이타 수신용 Command Definition
	public final static int pkUserList		= 16010; // 사용자의 List 정보를 나타냄
	public final static int pkUserSlot		= 16015;
	
	public final static int pkWaitList		= 54000; // 대기실에서 있는 대국대기 List정보를 나타냄
	
	public final static int pkSlotInfo		= 24020; // Slot의 갱신된 정보를 나타냄
	
	public final static int	pkMGSUInfo		= 15315; // 초기 사용자 정보들이 변경됨.
	public final static int	pkMGSXInfo		= 15320;

	public final static int	pkMOOWChat		= 36085; // 마을방 챗팅정보 
	public final static int	pkMOOSChat		= 36095; // 마을방 슈퍼챗 정보
	public final static int	pkMODSInfo		= 36025; // 준비실 정보
	public final static int	pkMODUInfo		= 36045; // 준비실 정보
	public final static int	pkMOSUInfo		= 36120; // 준비실 정보
	
	public final static int	pkRetractA		= 45035;
	public final static int	pkSOddEven		= 45045; // 흑백선정시 홀짝
	public final static int	pkSelectBW		= 45050; // 흑백선정
	public final static int pkRejectNT		= 46015; 
	public final static int pkAcceptNT		= 46010;
	public final static int pkReGoGOpt      = 54005;

	// Packet sizes
	public final static int SZ_TBindPacket   = 8;
	public final static int SZ_TCTopPacket   = 102;
	public final static int SZ_TCallPacket   = 16;
	public final static int SZ_TDBBasePkt    = 14;
	public final static int SZ_TDBCPonPkt    = 80;
	public final static int SZ_TDBCodePkt    = 8;
	public final static int SZ_TDBGiboCPkt   = 1028;
	public final static int SZ_TDBGiboIPkt   = 2608;
	public final static int SZ_TDBGiboPkt    = 56;
	public final static int SZ_TDBGlvlPkt    = 16;
	public final static int SZ_TDBIRec       = 38;
	public final static int SZ_TDBLogIPkt    = 26;
	public final static int SZ_TDBMBetPkt    = 45;
	public final static int SZ_TDBMOUIPkt    = 584;
	public final static int SZ_TDBNewCPkt    = 48;
	public final static int SZ_TDBNowIPkt    = 576;
	public final static int SZ_TDBNowSPkt    = 124;
	public final static int SZ_TDBOrOMPkt    = 20;
	public final static int SZ_TDBSRec       = 6;
	public final static int SZ_TGCastPacket  = 148;
	public final static int SZ_TGEndPacket   = 12;
	public final static int SZ_TGLivePacket  = 120;
	public final static int SZ_TGRsltPacket  = 20;
	public final static int SZ_TGSlotPacket  = 10;
	public final static int SZ_TGameHPacket  = 160;
	public final static int SZ_TGameIPacket  = 914;
	public final static int SZ_TGameMPacket  = 20;
	public final static int SZ_TGegaPacket   = 384;
	public final static int SZ_TGiboIRec     = 52;
	public final static int SZ_TGlvlPacket   = 24;
	public final static int SZ_TGoerPacket   = 106;
	public final static int SZ_THeadPacket   = 8;
	public final static int SZ_THeadPkt      = 4;
	public final static int SZ_THelpPacket   = 1038;
	public final static int SZ_TIPayPacket   = 18;
	public final static int SZ_TLogIPacket   = 120;
	public final static int SZ_TMODLPacket   = 6;
	public final static int SZ_TMODLRec      = 110;
	public final static int SZ_TMODSPacket   = 6;
	public final static int SZ_TMODSRec      = 54;
	public final static int SZ_TMODUPacket   = 6;
	public final static int SZ_TMODURec      = 22;
	public final static int SZ_TMOLogOKPkt   = 20;
	public final static int SZ_TMOLoginPkt   = 64;
	public final static int SZ_TMOWCPacket   = 1054;
	public final static int SZ_TMakeSPacket  = 64;
	public final static int SZ_TMemoPacket   = 140;
	public final static int SZ_TMove         = 2;
	public final static int SZ_TMovePacket   = 18;
	public final static int SZ_TOWPaPacket   = 10;
	public final static int SZ_TOrOCPacket   = 20;
	public final static int SZ_TOrOT         = 3;
	public final static int SZ_TOrOTIPacket  = 1210;
	public final static int SZ_TOrOTMPacket  = 10;
	public final static int SZ_TParaPacket   = 12;
	public final static int SZ_TRcrdPacket   = 44;
	public final static int SZ_TRetRPacket   = 14;
	public final static int SZ_TSEndPacket   = 22;
	public final static int SZ_TSMsgPacket   = 12;
	public final static int SZ_TServIRec     = 34;
	public final static int SZ_TStopPacket   = 14;
	public final static int SZ_TTVGBoysPkt   = 26;
	public final static int SZ_TTimeInfo     = 4;
	public final static int SZ_TTimePacket   = 16;
	public final static int SZ_TUserPacket   = 46;
	public final static int SZ_TUserXPacket  = 32;

	/**
	 * T-prefixed widths: T06=6, T1O=8, T1T=10, T2O=16, T2T=20, T3O=24, T3T=30, T4O=32, T8O=64,
	 * THO=128 and TXO=256; TPN is 12.
	 */
	public final static int T06 = 6;
	public final static int T1O = 8;
	public final static int T1T = 10;
	public final static int T2O = 16;
	public final static int T2T = 20;
	public final static int T3O = 24;
	public final static int T3T = 30;
	public final static int T4O = 32;
	public final static int T8O = 64;
	public final static int THO = 128;
	public final static int TPN = 12;
	/**
	 * Equals the 12 bytes TPairRec.setpack writes: a 10-byte name plus a 2-byte IUID; TPN holds
	 * the same value.
	 */
	public final static int TPairRec_SIZE = 12;
	public final static int TXO = 256;

	public final static int akMPass			= 10005;
	public final static int akTrial			= 30080;
	public final static int akUName			= 10010;

	public final static int dkChkFC			= 57800;
	public final static int dkGMBet			= 52035;
	public final static int dkGNewS			= 54015;
	public final static int dkGNowS			= 54010;
	public final static int dkMCLog			= 57915;
	public final static int dkMJLog			= 57910;
	public final static int dkMOLog			= 57905;
	public final static int dkMyBet			= 52040;
	public final static int dkSGlvl			= 53040;
	public final static int dkUseFC			= 57805;

	/**
	 * This err block is ordered by name, not by value, and several values collide with pk codes,
	 * for example errNBetGame and pkOMLCCode are both 50005 and errWaitTime and pkIPayInfo are
	 * both 60100.
	 */
	public final static int errAExistSS     = 34030;
	public final static int errAGWithOP     = 34010;
	public final static int errAMaxView     = 34020;
	public final static int errBadBSect     = 60085;
	public final static int errBadIInfo     = 60310;
	public final static int errBadPInfo     = 60300;
	public final static int errBettingA     = 60330;
	public final static int errBettingB     = 60331;
	public final static int errBettingC     = 60332;
	public final static int errBettingD     = 60333;
	public final static int errBettingE     = 60334;
	public final static int errDiscBySP     = 43000;
	public final static int errEOddEven     = 60210;
	public final static int errEndPreBS     = 60220;
	public final static int errFreeLive     = 60200;
	public final static int errFullBetB     = 50090;
	public final static int errGameStop     = 34040;
	public final static int errIVIUTime     = 60120;
	public final static int errIVIUUser     = 60110;
	public final static int errMaxAutoB     = 60050;
	public final static int errNAGSMode     = 41030;
	public final static int errNBetGame     = 50005;
	public final static int errNEPUSlot     = 33040;
	public final static int errNEPlayer     = 33050;
	public final static int errNRNearIP     = 50080;
	public final static int errNReadyBG     = 50085;
	public final static int errNValidTT     = 42020;
	public final static int errNearIPAd     = 50035;
	public final static int errNoEMTPnt     = 60010;
	public final static int errNoEOTPnt     = 60015;
	public final static int errNoInvite     = 31010;
	public final static int errNoNoItem     = 60095;
	public final static int errNoSD4ToT     = 60025;
	public final static int errNoSL4ToT     = 60020;
	public final static int errNoSV4ToT     = 60030;
	public final static int errNoToSlot     = 60000;
	public final static int errNoToTPnt     = 60005;
	public final static int errNotABetM     = 60055;
	public final static int errNotEABet     = 60045;
	public final static int errNotExist     = 41010;
	public final static int errNotGUser     = 50070;
	public final static int errNotSSlot     = 41020;
	public final static int errOASOwner     = 42030;
	public final static int errOGameSet     = 41050;
	public final static int errOHPlayer     = 50030;
	public final static int errOnlyHBet     = 60090;
	public final static int errOnlyONet     = 50045;
	public final static int errOver7Bet     = 60070;
	public final static int errOverGBet     = 60065;
	public final static int errOverItem     = 60080;
	public final static int errOverMaxM     = 50025;
	public final static int errPreEABet     = 60040;
	public final static int errSameGBet     = 50000;
	public final static int errSameMark     = 50050;
	public final static int errTooManyO     = 43005;

	/**
	 * Ordered by name rather than by value; some entries repeat earlier codes, such as pkContStop
	 * (50040), which equals errCopyUser, and pkTimeInfo (50020), which equals errOverFree.
	 */
	public final static int pkAcceptDM		= 46055;
	public final static int pkAcceptMG		= 50030;
	public final static int pkAcceptRG		= 54015;
	public final static int pkBadCLine		= 62065;
	public final static int pkCancelGR		= 32040;
	public final static int pkCancelSG		= 33040;
	public final static int pkCastHide		= 62055;
	public final static int pkCastInfo		= 62020;
	public final static int pkCastMode		= 62050;
	public final static int pkCastMove		= 62015;
	public final static int pkCastName		= 62090;
	public final static int pkCastRslt		= 62080;
	public final static int pkChatMode		= 50035;
	public final static int pkContStop		= 50040;
	public final static int pkDeadMark		= 46050;
	public final static int pkDiscUser		= 33030;
	public final static int pkDumpCast		= 62030;
	public final static int pkEMOLDump		= 36060;
	public final static int pkEMOSDump		= 36020;
	public final static int pkEMOSUDmp		= 36115;
	public final static int pkEMOUDump		= 36040;
	public final static int pkEndDCast		= 62035;
	public final static int pkEndDMark		= 46065;
	public final static int pkEvenGame		= 48025;
	public final static int pkExitUser		= 40010;
	public final static int pkGAirHTxt		= 62005;
	public final static int pkGAirHVar		= 62000;
	public final static int pkGAirOTxt		= 62045;
	public final static int pkGAirOVar		= 62040;
	public final static int pkGameEndA		= 46025;
	public final static int pkGameEndC		= 46030;
	public final static int pkGameEndR		= 46020;
	public final static int pkGameMode		= 50060;
	public final static int pkGameOptC		= 45001;
	public final static int pkGameSlot		= 32010;
	public final static int pkGetMLive		= 36050;
	public final static int pkGetSUser		= 36105;
	public final static int pkGetUList		= 16005;
	public final static int pkIPayInfo		= 60100;
	public final static int pkKTFMMode		= 16030;
	public final static int pkLiveRslt		= 62550;
	public final static int pkMGSACode		= 17000;
	public final static int pkMGSDummy		= 15325;
	public final static int pkMGSGName		= 15310;
	public final static int pkMOChatOn		= 36080;
	public final static int pkMOLCCode		= 36100;
	public final static int pkMOrOVerl		= 36090;
	public final static int pkMakeGame		= 32020;
	public final static int pkMakeHlot		= 27020;
	public final static int pkMakeSlot		= 24010;
	public final static int pkMoveSlot		= 24030;
	public final static int pkNEndGame		= 33060;
	public final static int pkNowNCast		= 62070;
	public final static int pkNowStart		= 45010;
	public final static int pkOMLCCode		= 50005;
	public final static int pkOmokGEnd		= 48040;
	public final static int pkOnlyCast		= 23010;
	public final static int pkPassGlvl		= 50070;
	public final static int pkPendCGap		= 50080;
	public final static int pkRcrdInfo		= 48015;
	public final static int pkRejectDM		= 46060;
	public final static int pkRejectEG		= 48035;
	public final static int pkRejectGR		= 32050;
	public final static int pkRejectPM		= 46090;
	public final static int pkRejectRG		= 54010;
	public final static int pkRejected		= 47000;
	public final static int pkRetractC		= 45040;
	public final static int pkRetractR		= 45030;
	public final static int pkSGameEnd		= 48000;
	public final static int pkSKTMMode		= 16025;
	public final static int pkSMOLDump		= 36055;
	public final static int pkSMOSDump		= 36015;
	public final static int pkSMOSUDmp		= 36110;
	public final static int pkSMOUDump		= 36035;
	public final static int pkSaveGame		= 46095;
	public final static int pkSetGameR		= 32030;
	public final static int pkSetGameS		= 33010;
	public final static int pkSetSInfo		= 24040;
	public final static int pkSetSMode		= 27010;
	public final static int pkSetUMode		= 26030;
	public final static int pkSetUWait		= 26020;
	public final static int pkSlotZero		= 50045;
	public final static int pkStopGame		= 45025;
	public final static int pkStopUGap		= 50075;
	public final static int pkStopView		= 40005;
	public final static int pkTVUsrLst		= 35030;
	public final static int pkTimeInfo		= 50020;
	public final static int pkTimeOver		= 46070;
	public final static int pkTimeReOn		= 46080;
	public final static int pkTimeStop		= 46075;
	public final static int pkWaitTime		= 48020;

	/**
	 * The smW values cover 11 to 17 plus 21 and 22, so 18 to 20 are unassigned within this group.
	 */
	public final static int smWBBGm			= 16;
	public final static int smWDMGm			= 13;
	public final static int smWFMGm			= 14;
	public final static int smWNNGm			= 22;
	public final static int smWOCGm			= 15;
	public final static int smWOMGm			= 21;
	public final static int smWOOGm			= 11;
	public final static int smWRDGm			= 17;
	public final static int smWRLGm			= 12;

	/**
	 * The st values run 1 through 6 and partly overlap the gm values in numbers, so a state int
	 * must be read against the right group.
	 */
	public final static int stGNego			= 3;
	public final static int stInvit			= 2;
	public final static int stLiveG			= 5;
	public final static int stPlayG			= 4;
	public final static int stReady			= 1;
	public final static int stViewG			= 6;


	/**
	 * Smallest DB request: the 4-byte kind and size header followed by a 10-byte name, 14 bytes in
	 * all, the value of SZ_TDBBasePkt.
	 */
	public static class TDBBasePkt {
		public char PktKind;    // 패킷종류 0x????
		public char PktSize;    // 패킷 길이
		public String Name; // Char(10) ID	
		
		public byte[] setpack(int pack_size)
		{
			// The pack_size argument only sizes the CPack buffer; what is written is the fixed
			// 14-byte sequence below, and Name always takes its 10-byte slot so nothing after it
			// shifts.
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);	 
    		pk.setPack(PktSize);	 
    		pk.setPack(Name, 10);	 

			return pk.getPack();
		}

	};	
	/*------------------------------------------------*/
	public static class TDBMOUIPkt {
		public char PktKind;    // 패킷종류 0x????
		public char PktSize;    // 패킷 길이
		public String Name;   // Char(10) ID	
	 	public String Nick;      // Char(10)
	 	public byte  Grade;       // 사용자 구분
	 	public byte  Level;
	 	public char  DBID;        // 개인정보 수정번호
		char         dummy1;     // long 형에 의한 dummy
	 	public char[]   GameR = new char[6];  // 게임 전적
		public byte     UKind;    // 사용자의 종류	 
		char        dummy2;
	 	public int   NrPnt;
	 	public char  WRPnt;       // 사용자의 레이팅 포인트
	 	public long   NBPnt;      // 금포인트
	 	public long   NGPnt;      // 사용자의 기여도
	 	public char  ParaW;
		char      dummy3;
	 	public char  Lang;        // 사용자의 언어별 구분
	 	public byte  OCoin;
	 	public byte  ParaB;
	 	public byte  nServ;
	 	public int   UDate;

	 	public TServIRec[] ServI = new TServIRec[15];
	 	/**
	 	 * Creates all 15 ServI entries up front so unpack can assign into ServI[i].Addr and the
	 	 * other fields without meeting a null slot.
	 	 */
	 	public TDBMOUIPkt() { for (int i=0; i<15; i++) { ServI[i] = new TServIRec(); }}

		public void setpack(byte[] p)
		{
		}
		public void unpack(byte[] p)
		{
			// The read sequence is the wire layout: header, Grade, Level, 10-byte Name, 10-byte
			// Nick, six 2-byte GameR counters, then the points, with dummy reads stepping over
			// padding between them.
			CPack pk = new CPack(p);
			PktKind   = pk.unPack(PktKind);  
			PktSize   = pk.unPack(PktSize);  
			Grade  = pk.unPack(Grade);  
			Level     = pk.unPack(Level);  
			Name  = pk.unPack(Name, 10);  
			Nick      = pk.unPack(Nick, 10);  
			
			for(int i=0; i< 6; i++)
			{
				GameR[i] = pk.unPack(GameR[i]);
			}
			// The dummy fields are read only to advance past padding bytes so that NrPnt, NBPnt
			// and UDate land at the right offsets; removing one of these reads shifts every later
			// field.
			dummy1    = pk.unPack(dummy1);
			NrPnt     = pk.unPack(NrPnt);
			WRPnt     = pk.unPack(WRPnt);
			dummy2    = pk.unPack(dummy2);
			NBPnt     = pk.unPack(NBPnt);
			NGPnt     = pk.unPack(NGPnt);
			ParaW     = pk.unPack(ParaW);
			Lang      = pk.unPack(Lang);  
			DBID      = pk.unPack(DBID);  
			dummy3     = pk.unPack(dummy3);  
			UDate     = pk.unPack(UDate);  
			UKind     = pk.unPack(UKind);  
			OCoin     = pk.unPack(OCoin);  
			ParaB     = pk.unPack(ParaB);  
			nServ     = pk.unPack(nServ);  
			// Bounded by both nServ and the array length, so a count above 15 stops at 15 entries;
			// nServ is a signed byte, so a value of 128 or more reads as negative and the loop
			// reads no entries at all.
			for(int i =0; i < nServ && i < ServI.length; i++)
			{
				ServI[i].Addr   = pk.unPack(ServI[i].Addr, 16);  
				ServI[i].Name   = pk.unPack(ServI[i].Name, 16);  
				ServI[i].Flag   = pk.unPack(ServI[i].Flag);  
			}

			// Debug dump at LOG_D of what was decoded. Level is masked with 0xFF so it prints
			// unsigned, for example a byte of -56 prints 200, while the other byte fields are cast
			// to int and print signed.
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "PktKind="+(int) PktKind);
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "PktSize="+(int) PktSize);
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "Grade="+(int) Grade);
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "Level="+(Level & 0xFF));
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "Name="+Name  );
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "Nick="+Nick  );
			for(int i=0; i< 6; i++)
			{
				CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "GameR[i]="+(int) GameR[i]);
			}
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "NrPnt="+NrPnt);
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "WRPnt="+(int) WRPnt);
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "NBPnt="+NBPnt);
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "NGPnt="+NGPnt);
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "ParaW="+(int) ParaW);
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "Lang="+(int) Lang);
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "DBID="+(int) DBID);
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "UDate="+UDate);
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "UKind="+(int) UKind);
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "OCoin="+(int) OCoin);
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "ParaB="+(int) ParaB);
			CSetting.log(CSetting.eLog.LOG_D,"TCallPacket", "nServ="+(int) nServ);
		}
	};	
	/*------------------------------------------------*/
	public static class TDBLogIPkt {
		public char PktKind;		// 패킷 종류 0x????
		public char PktSize;		// 패킷 길이
		public String Name;			// Char(10) 사용자 계정 이름
		public String Pass;			// Char(10) 사용자 패스워드
		public char VerI;

	 	public byte[]  setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			
	 		pk.setPack(PktKind);	 
	 		pk.setPack(PktSize);	 
	 		pk.setPack(Name, 10);	 
	 		pk.setPack(Pass, 10);	 
	 		pk.setPack(VerI);
			return pk.getPack(); 
		}
		/**
		 * Reads exactly the sequence setpack writes, so a buffer built by setpack decodes back to
		 * the same field values.
		 */
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			 PktKind = pk.unPack(PktKind);
			 PktSize = pk.unPack(PktSize);
			 Name = pk.unPack(Name, 10);
			 Pass = pk.unPack(Pass, 10);
			 VerI = pk.unPack(VerI);
		}
	};
	/*------------------------------------------------*/
	public static class TDBNewCPkt {
		public  char PktKind;			// 패킷 종류 0x????
		public  char PktSize;			// 패킷 길이
		public  String Name;			// Char(10) 사용자 계정 이름
		public  String Pass;			// Char(32) 사용자 패스워드
		public  char VerI;

	 	public  byte[]  setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			
	 		pk.setPack(PktKind);	 
	 		pk.setPack(PktSize);	 
	 		pk.setPack(Name, 10);	 
	 		pk.setPack(Pass, 32);	 
	 		pk.setPack(VerI);
			return pk.getPack(); 
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			 PktKind = pk.unPack(PktKind);
			 PktSize = pk.unPack(PktSize);
			 Name = pk.unPack(Name, 10);
			 Pass = pk.unPack(Pass, 32);
			 VerI = pk.unPack(VerI);
		}
	};
	/*------------------------------------------------*/
	public static class TMOLoginPkt {
		public  char PktKind;           // 패킷 종류 0x????
		public  char PktSize;           // 패킷 길이 
		public  byte  Grade;             // 사용자 구분 
		public  byte  Glvl;              // 사용자 기력 
		public  String Name;         // Char(10)
		public  String Nick;         // Char(10)
		public  char GameR[] = new char[6];
		char dummy;
		public  int NrPnt;              // 레이팅 포인트의 정수부 
		public  char WRPnt;             // 레이팅 포인트의 소수부 
		public  long NBPnt;             // 골드 포인트  
		public  long  NGPnt;             // 기여 포인트
		public  char ParaW;
		public  byte Lang;               // 사용자의 언어별 구분
		public  byte DBID;               // 개인정보 수정번호
		public  byte UKind;              // 사용자의 종류	 
		public  byte OCoin;
		public  byte ParaB;


	 	/**
	 	 * Writes in the same order that unpack reads, including both dummy slots, so the byte
	 	 * offsets of NBPnt and later fields match between the two methods.
	 	 */
	 	public  byte[]  setpack(int pack_size) 
		{
			int i;
			
			CPack pk = new CPack(pack_size);
	 		pk.setPack(PktKind);	 
	 		pk.setPack(PktSize);	 
	 		pk.setPack(Grade);	 
	 		pk.setPack(Glvl);	 
	 		pk.setPack(Name, 10);	 
	 		pk.setPack(Nick, 10);	 
	 		for(i = 0; i< 6; i++)
	 		{
	 			pk.setPack(GameR[i]);
	 		}
	 		pk.setPack(dummy);
	 		pk.setPack(NrPnt);
	 			 
	 		pk.setPack(WRPnt); 
	 		pk.setPack(dummy);
	 			 
	 		pk.setPack(NBPnt); 
	 		pk.setPack(NGPnt);
	 		 
	 		pk.setPack(ParaW); 
	 		pk.setPack(Lang); 
	 		pk.setPack(DBID); 
	 		pk.setPack(UKind); 
	 		pk.setPack(OCoin); 
	 		pk.setPack(ParaB);	
			return pk.getPack(); 
		}	
		/**
		 * The two pk.unPack(dummy) calls discard their result; they exist only to move the reader
		 * forward by the width of a char each time.
		 */
		public void unpack(byte[] p) 
		{ 
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			Grade = pk.unPack(Grade);
			Glvl = pk.unPack(Glvl);
			Name= pk.unPack(Name, 10);
			Nick= pk.unPack(Nick, 10);
			for(int i = 0; i< 6; i++)
			{
				GameR[i] = pk.unPack(GameR[i]);
			}
			pk.unPack(dummy);
			NrPnt = pk.unPack(NrPnt);
			WRPnt = pk.unPack(WRPnt);
			pk.unPack(dummy);
			NBPnt = pk.unPack(NBPnt);
			NGPnt = pk.unPack(NGPnt);
			ParaW = pk.unPack(ParaW);
			Lang = pk.unPack(Lang);
			DBID = pk.unPack(DBID);
			UKind = pk.unPack(UKind);
			OCoin = pk.unPack(OCoin);
			ParaB = pk.unPack(ParaB);


			// Prints each decoded field at LOG_D; byte fields are cast to int, so values above 127
			// on the wire print as negative numbers.
			CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "PktKind="+(int) PktKind);
			CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "PktSize="+(int) PktSize);
			CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "Grade="+(int) Grade);
			CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "Glvl="+(int) Glvl);
			CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "Name="+Name  );
			CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "Nick="+Nick  );
			for(int i=0; i< 6; i++)
			{
				CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "GameR[i]="+(int) GameR[i]);
			}
			CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "NrPnt="+NrPnt);
			CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "WRPnt="+(int) WRPnt);
			CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "NBPnt="+NBPnt);
			CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "NGPnt="+NGPnt);
			CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "ParaW="+(int) ParaW);
			CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "Lang="+(int) Lang);
			CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "DBID="+(int) DBID);
			CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "UKind="+(int) UKind);
			CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "OCoin="+(int) OCoin);
			CSetting.log(CSetting.eLog.LOG_D,"TMOLoginPkt", "ParaB="+(int) ParaB);
		}
	};

	/*------------------------------------------------*/
	public static class TMOLogOKPkt {
		public char PktKind;                // 패킷 종류 0x????
		public char PktSize;                // 패킷 길이 
		public char IUID;
		public byte CUID;
		public byte Glvl;                    // 사용자 기력 
		public char Twgm;                   // 총 게임수 
	 	public char Tlgm;                   // 총 게임수 
	 	public char Tegm;                   // 총 게임수 
	 	public char Gwgm;                   // 총 게임수 
	 	public char Glgm;                   // 총 게임수 
	 	public char Gegm;                   // 총 게임수 

	 	public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
	 		pk.setPack(PktKind);	 
	 		pk.setPack(PktSize);	 
	 		pk.setPack(IUID);	 
	 		pk.setPack(CUID);	 
	 		pk.setPack(Glvl);	 
	 		pk.setPack(Twgm);	 
	 		pk.setPack(Tlgm);	 
	 		pk.setPack(Tegm);	 
	 		pk.setPack(Gwgm);	 
	 		pk.setPack(Glgm);	 
	 		pk.setPack(Gegm);	 
			return pk.getPack(); 
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			IUID = pk.unPack(IUID);
			CUID = pk.unPack(CUID);
			Glvl = pk.unPack(Glvl);
			Twgm = pk.unPack(Twgm);
			Tlgm = pk.unPack(Tlgm);
			Tegm = pk.unPack(Tegm);
			Gwgm = pk.unPack(Gwgm);
			Glgm = pk.unPack(Glgm);
			Gegm = pk.unPack(Gegm);
		}
	};
	/*------------------------------------------------*/
	public static class TUserPacket {
		
		public char PktKind, PktSize;
		public String Name;
		public String Nick;
		public char IUID;
		public byte CUID;
		public char Twgm, Tlgm, Tegm;
		public char SPnt;
		public char RPnt;
		public byte OFId, Glvl;
		public byte Info,OrOF; 
		public byte Mode, Avat, BetG;
		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);	 
			pk.setPack(PktSize);	 
			pk.setPack(Name, 10);	 
			pk.setPack(Nick, 10);	 
			pk.setPack(IUID);	 
			pk.setPack(CUID);	 
			pk.setPack(Twgm);	 
			pk.setPack(Tlgm);	 
			pk.setPack(Tegm);	 
			pk.setPack(SPnt);	 
			pk.setPack(RPnt);	 
			pk.setPack(OFId);	 
			pk.setPack(Glvl);	 
			pk.setPack(Info);	 
			pk.setPack(OrOF);	 
			pk.setPack(Mode);	 
			pk.setPack(Avat);	 
			pk.setPack(BetG);
			return pk.getPack();
						
		}
		public void unpack(byte[] p)
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			Name = pk.unPack(Name, 10);
			Nick = pk.unPack(Nick, 10);
			IUID = pk.unPack(IUID);
			CUID = pk.unPack(CUID);
			Twgm = pk.unPack(Twgm);
			Tlgm = pk.unPack(Tlgm);
			Tegm = pk.unPack(Tegm);
			SPnt = pk.unPack(SPnt);
			RPnt = pk.unPack(RPnt);
			OFId = pk.unPack(OFId);
			Glvl = pk.unPack(Glvl);
			Info = pk.unPack(Info);
			OrOF = pk.unPack(OrOF);
			Mode = pk.unPack(Mode);
			Avat = pk.unPack(Avat);
			BetG = pk.unPack(BetG);
		}
	};
	/*------------------------------------------------*/
	public static class TMOWCPacket {
		public char PktKind;            // 패킷 종류 0x????
		public char PktSize;            // 패킷 길이 
		public char IUID;
		public char Size;
		public String Name;         // char(10)
		public String Nick;         // char(10)
		public byte Glvl;               // 사용자 기력 
		public byte Lang;    // 말을 한사용자의 언어 
		public String Text;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
	 		pk.setPack(PktKind);	 
	 		pk.setPack(PktSize);	 
	 		pk.setPack(IUID);	 
	 		pk.setPack(Size);	 
	 		pk.setPack(Name, 10);
	 		pk.setPack(Nick, 10);
	 		pk.setPack(Glvl);
	 		pk.setPack(Lang);
			pk.setPack(Text,Size);
			return pk.getPack(); 
		}
		
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);

			PktKind = pk.unPack(PktKind);	
			PktSize = pk.unPack(PktSize);
			IUID = pk.unPack(IUID);
			Size = pk.unPack(Size);
			Name = pk.unPack(Name, 10);
			Nick = pk.unPack(Nick, 10);
			Glvl = pk.unPack(Glvl);
			Lang = pk.unPack(Lang);
			
			// 언어 정보가 없으면 1로 처리
			if (Lang == 0)
				Lang = 1;
			// The charset is chosen from the speaker's language byte, after the zero-to-one
			// substitution above, so Text is decoded per sender, while Name and Nick use the
			// two-argument unPack without a charset.
			String enc =CUtils.getEncoder(Lang);

			Text = pk.unPack(Text,Size,enc);
		}
	};
	/*------------------------------------------------*/
	public static class TMOLCPacket {
		public char PktKind;            // 패킷 종류 0x????
		public char PktSize;            // 패킷 길이 
		public char IUID;
		public String Name;         // char(10)
		public String Nick;         // char(10)
		public byte Glvl;               // 사용자 기력 
		public byte Lang;    // 말을 한사용자의 언어 

		public char Code;

		public void unpack(byte[] p)
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);	
			PktSize = pk.unPack(PktSize);
			IUID = pk.unPack(IUID);
			Name= pk.unPack(Name, 10);
			Nick= pk.unPack(Nick, 10);
			Glvl = pk.unPack(Glvl);
			Lang = pk.unPack(Lang);
			Code = pk.unPack(Code);
		}
	};
	/*------------------------------------------------*/
	public static class TOrOCPacket {
		char PktKind;                   // 패킷 종류 0x????
		char PktSize;			// 패킷 길이 
		char IUID;
		char Lang;   			// 말을 한사용자의 언어 
		String Name; 			// char(10)
		byte ChkS, ChkC;

		
		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);	 
			pk.setPack(PktSize);	 
			pk.setPack(IUID);	 
			pk.setPack(Name, 10);
			pk.setPack(Lang);
			pk.setPack(ChkC);
			pk.setPack(ChkS);
			return pk.getPack();
		}
		public void unpack(byte[] p)
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			IUID = pk.unPack(IUID);
			Name= pk.unPack(Name, 10);
			Lang = pk.unPack(Lang);
			ChkC = pk.unPack(ChkC);
			ChkS = pk.unPack(ChkS);
		}
	};

	/*------------------------------------------------*/
	public static class TUserXPacket {
		char PktKind, PktSize;	// 패킷 종류 및 길이 
		char IUID;	// 서버에서 부여된 SUID
		char Slot;	// Slot Number
		String Name; // User Name Char(10)
		char Glvl;	// 사용자의 기력등급 
		char Twgm;	// 전체게임수 
		char Tlgm;	// 전체게임수 
		char Tegm;	// 전체게임수 
		String TVTV;
		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);	 
			pk.setPack(PktSize);	 
			pk.setPack(IUID);
			pk.setPack(Slot);
			pk.setPack(Name, 10);
			pk.setPack(Glvl);				 
			pk.setPack(Twgm);				 
			pk.setPack(Tlgm);				 
			pk.setPack(Tegm);				 
			pk.setPack(TVTV, 6);
			
			return pk.getPack();
		}
		
		public void unpack(byte[] p)
		{
			CPack pk = new CPack(p);	 
			PktKind = pk.unPack(PktKind);	 
			PktSize = pk.unPack(PktSize);	 
			IUID = pk.unPack(IUID);
			Slot = pk.unPack(Slot);
			Name = pk.unPack(Name, 10);
			Glvl = pk.unPack(Glvl);				 
			Twgm = pk.unPack(Twgm);				 
			Tlgm = pk.unPack(Tlgm);				 
			Tegm = pk.unPack(Tegm);				 
			TVTV = pk.unPack(TVTV,6);
		}
	};
	public static class TGoerPacket {
		char PktKind, PktSize;	// 패킷 종류 및 길이 
		char Game;	// 게임번호
		byte Mode;        // 게임종류 
		byte Handi;        // 접바둑 정보
		byte nGoer;
		TPairRec[]	Pairs = new TPairRec[8];

		 /**
		  * Creates all eight TPairRec slots so the fixed eight-iteration loops in setpack and
		  * unpack never meet a null entry.
		  */
		 public TGoerPacket()
		 { 
			 for(int i = 0; i < 8; i++)
			 {
				 Pairs[i] = new TPairRec();
			 }
		 }

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);	 
			pk.setPack(PktSize);	 
			pk.setPack(Game);	 
			pk.setPack(Mode);
			pk.setPack(Handi);				 
			pk.setPack(nGoer);				 
			// Writes all eight pair slots whatever nGoer holds, so unused slots still take their
			// bytes; within each slot the IUID comes before the 10-byte name, the reverse of
			// TPairRec.setpack.
			for(int i = 0; i < 8; i++)
	    	{
				pk.setPack(Pairs[i].IUID);
				pk.setPack(Pairs[i].Name, 10);
	    	}
	 		
			return pk.getPack();
		}
		public void unpack(byte[] p)
		{
			CPack pk = new CPack(p);	 
			PktKind = pk.unPack(PktKind);	 
			PktSize = pk.unPack(PktSize);	 
			Game = pk.unPack(Game);	
			Mode = pk.unPack(Mode);				 
			Handi = pk.unPack(Handi);				 
			nGoer = pk.unPack(nGoer);				 
			for(int i = 0; i < 8; i++)
	    	{
				Pairs[i].IUID = pk.unPack(Pairs[i].IUID);
				Pairs[i].Name = pk.unPack(Pairs[i].Name, 10);
	    	}

		}
	};
	/*------------------------------------------------*/
	public static class TGlvlPacket {
		public char PktKind, PktSize;	// 패킷 종류 및 길이 
		public char IUID;	// 서버에서 부여된 SUID
		public byte Glvl;	// 사용자의 기력등급 
		public byte Trgm;	// 총 게임수 
		public char BPnt;                   // Bet point
	 	public int  NPnt;         // 승부점수
	 	public char RPnt;        // rating point
	 	public long  GPnt;                   // good point

	 	public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
	 		pk.setPack(PktKind);	 
	 		pk.setPack(PktSize);	 
	 		pk.setPack(IUID);	 
	 		pk.setPack(Glvl);	 
	 		pk.setPack(Trgm);	 
	 		pk.setPack(BPnt);	 
	 		pk.setPack(NPnt);	 
	 		pk.setPack(RPnt);	 
	 		pk.setPack(GPnt);	 
			return pk.getPack(); 
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			IUID = pk.unPack(IUID);
			Glvl = pk.unPack(Glvl);
			Trgm = pk.unPack(Trgm);
			BPnt = pk.unPack(BPnt);
			NPnt = pk.unPack(NPnt);
			RPnt = pk.unPack(RPnt);
			GPnt = pk.unPack(GPnt);
		}
	};
	/*------------------------------------------------*/
	public static class TRcrdPacket {
		char PktKind, PktSize;	// 패킷 종류 및 길이 
		byte ChkS;
		byte EPos;
		String Name;
		char Twgm, Tlgm, Tegm, Gwgm, Glgm, Gegm;
		byte Glvl, RsGl;
		char BPnt;
		int NPnt;
		char RPnt;
		long GPnt;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);	 
			pk.setPack(PktSize);	 
			pk.setPack(ChkS);
			pk.setPack(EPos);
			pk.setPack(Name, 10);
			pk.setPack(Twgm);				 
			pk.setPack(Tlgm);				 
			pk.setPack(Tegm);				 
			pk.setPack(Gwgm);				 
			pk.setPack(Glgm);				 
			pk.setPack(Gegm);				 
			pk.setPack(Glvl);				 
			pk.setPack(RsGl);				 
			pk.setPack(BPnt);				 
			pk.setPack(NPnt);				 
			pk.setPack(RPnt);				 
			pk.setPack(GPnt);				 
			
			return pk.getPack();
		}
		
		public void unpack(byte[] p)
		{
			CPack pk = new CPack(p);	 
			PktKind = pk.unPack(PktKind);	 
			PktSize = pk.unPack(PktSize);	 
			ChkS = pk.unPack(ChkS);
			EPos = pk.unPack(EPos);
			Name = pk.unPack(Name, 10);
			Twgm = pk.unPack(Twgm);				 
			Tlgm = pk.unPack(Tlgm);				 
			Tegm = pk.unPack(Tegm);				 
			Gwgm = pk.unPack(Gwgm);				 
			Glgm = pk.unPack(Glgm);				 
			Gegm = pk.unPack(Gegm);				 
			Glvl = pk.unPack(Glvl);				 
			RsGl = pk.unPack(RsGl);				 
			BPnt = pk.unPack(BPnt);				 
			NPnt = pk.unPack(NPnt);				 
			RPnt = pk.unPack(RPnt);				 
			GPnt = pk.unPack(GPnt);				 
		}
	};
	/*------------------------------------------------*/
	public static class TStopPacket {
		public char PktKind, PktSize;
		public char Game;               // 게임번호
		public char Para;
		public char Code;       // Param, Code
		public byte Stop;
		public byte ParB;
		public byte ChkC;
		public byte ChkS;
		
		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);	 
			pk.setPack(PktSize);	 
			pk.setPack(Game);	 
			pk.setPack(Para);
			pk.setPack(Code);				 
			pk.setPack(Stop);				 
			pk.setPack(ParB);				 
			pk.setPack(ChkC);
			pk.setPack(ChkS);

			return pk.getPack();
		}
		public void unpack(byte[] p)
		{
			CPack pk = new CPack(p);	 
			PktKind = pk.unPack(PktKind);	 
			PktSize = pk.unPack(PktSize);	 
			Game = pk.unPack(Game);
			Para = pk.unPack(Para);     
			Code = pk.unPack(Code);             
			Stop = pk.unPack(Stop);             
			ParB = pk.unPack(ParB);             
			ChkC = pk.unPack(ChkC);
			ChkS = pk.unPack(ChkS);
		}
	};
	/*------------------------------------------------*/
	public static class TTVGBoysPkt {
		char PktKind, PktSize;
		String Name; // User name Char(10)
		short IUID;
		byte CUID, Glvl;
		char OFId;
		String TVTV;
		
		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);	 
			pk.setPack(PktSize);	 
			pk.setPack(Name, 10);	 
			pk.setPack(IUID);
			pk.setPack(CUID);
			pk.setPack(Glvl);				 
			pk.setPack(OFId);				 
			pk.setPack(Name, 6);				 
			return pk.getPack();
		}
		public void unpack(byte[] p)
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			Name = pk.unPack(Name, 10);
			IUID = pk.unPack(IUID);
			CUID = pk.unPack(CUID);
			Glvl = pk.unPack(Glvl);
			OFId = pk.unPack(OFId);
			TVTV = pk.unPack(TVTV, 6);
		}
	};
	/*------------------------------------------------*/
	public static class THelpPacket {
		public char PktKind;
		public char PktSize;
		public char IUID;
		public char Slot;
		public char TxtN;
		public char SeqN;
		public byte ICnt;
		public byte ChkS;
		public String Text;

		  public byte[] setpack(int pack_size) 
		  {
			  CPack pk = new CPack(pack_size);
			  pk.setPack(PktKind);
			  pk.setPack(PktSize);
			  pk.setPack(IUID);
			  pk.setPack(Slot); 
			  pk.setPack(TxtN);	
			  pk.setPack(SeqN);	
			  pk.setPack(ICnt);	
			  pk.setPack(ChkS);
			  pk.setPack(Text, 1024);
			  return pk.getPack(); 
		  }

		  public void unpack(byte[] p) 
		  {
			  CPack pk = new CPack(p);
			  PktKind= pk.unPack(PktKind);
			  PktSize= pk.unPack(PktSize);
			  IUID= pk.unPack(IUID);
			  Slot= pk.unPack(Slot);
			  TxtN= pk.unPack(TxtN);
			  SeqN= pk.unPack(SeqN);
			  ICnt= pk.unPack(ICnt);
			  ChkS= pk.unPack(ChkS);

			  // The text length comes from the packet's own PktSize, so PktSize must be decoded
			  // before this line; for example PktSize 1038 gives 1024 text bytes and PktSize 64
			  // gives 50.
			  int size = PktSize - 14;

		        // The charset comes from the connected-server flag held in CMyInfo rather than
		        // from any byte in this packet, so the same bytes may decode differently depending
		        // on which server the client is connected to.
		        int _sflag = CMyInfo.getConnSrvFlag();
		        String enc =CUtils.getEncoder(_sflag);

			  Text= pk.unPack(Text, size, enc);
		  }

	};
	/*------------------------------------------------*/
	public static class TRetRPacket {
		public char PktKind, PktSize;
		public char IUID;
		public char Game;
		public char RetT;
		public char RSeq;
		public byte ICnt;
		public byte ChkS;
		
		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);	 
			pk.setPack(PktSize);	 
			pk.setPack(IUID);	 
			pk.setPack(Game);
			pk.setPack(RetT);	  
			pk.setPack(RSeq);	  
			pk.setPack(ICnt);	  
			pk.setPack(ChkS);	  

	 		return pk.getPack();
		}
		public void unpack(byte[] p)
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);	 
			PktSize = pk.unPack(PktSize);	 
			IUID = pk.unPack(IUID);	 
			Game = pk.unPack(Game);             
			RetT = pk.unPack(RetT);	  
			RSeq = pk.unPack(RSeq);	  
			ICnt = pk.unPack(ICnt);	  
			ChkS = pk.unPack(ChkS);	  
		}
	};
	/*------------------------------------------------*/
	public static class TSEndPacket {
		public char PktKind, PktSize;
		public short IUID;
		public short Game;
		public byte WKind;
		public byte Winer;
		public char DiffV;
		public char LTime;
		public char BTime;
		public char WTime;
		public char Agree;
		public byte ICnt;
		public byte ChkS;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);	 
			pk.setPack(PktSize);	 
			pk.setPack(IUID);
			pk.setPack(Game);	  
			pk.setPack(WKind);	  
			pk.setPack(Winer);	  
			pk.setPack(DiffV);	  
			pk.setPack(LTime);	  
			pk.setPack(BTime);	  
			pk.setPack(WTime);	  
			pk.setPack(Agree);	  
			pk.setPack(ICnt);		  
			pk.setPack(ChkS);	  

	 		return pk.getPack();
		}
		
		public void unpack(byte[] p)
		{
			CPack pk = new CPack(p);
			PktKind= pk.unPack(PktKind);
			PktSize= pk.unPack(PktSize);
			IUID= pk.unPack(IUID);
			Game= pk.unPack(Game);
			WKind= pk.unPack(WKind);
			Winer= pk.unPack(Winer);
			DiffV= pk.unPack(DiffV);
			LTime= pk.unPack(LTime);
			BTime= pk.unPack(BTime);
			WTime= pk.unPack(WTime);
			Agree= pk.unPack(Agree);
			ICnt= pk.unPack(ICnt);
			ChkS= pk.unPack(ChkS);
		}
	};		
	
	/*------------------------------------------------*/
	public static class TGameIPacket {
		public char PktKind, PktSize;
		public short IUID;
		public short Game;
		public char MoveS;
	 
	 	public byte ChkS;
	 	public byte ChkC;
	 
	 	public TMove MoveP[] = new TMove[451];

	 	/**
	 	 * All 451 TMove objects are created here, so unpack and copy can assign x and y without
	 	 * null checks.
	 	 */
	 	public TGameIPacket() { for (int i=0; i<451; i++) { MoveP[i] = new TMove(); }}

		/**
		 * Copies the scalar fields and then the coordinates into this instance's own TMove
		 * objects, so later changes to cp's moves do not show up here; all 451 entries are copied
		 * whatever MoveS or PktSize say.
		 */
		public void copy(TGameIPacket cp)
		{
			PktKind = cp.PktKind;
			PktSize = cp.PktSize;
			IUID = cp.IUID;
			Game = cp.Game;
			MoveS = cp.MoveS;
			ChkS = cp.ChkS;
			ChkC = cp.ChkC;
			for(int i = 0; i < 451; i++)
			{
				MoveP[i].x = cp.MoveP[i].x;
				MoveP[i].y = cp.MoveP[i].y;
			}
		}

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
	 		pk.setPack(PktKind);	 
	 		pk.setPack(PktSize);	 
	 		pk.setPack(IUID);	 
	 		pk.setPack(Game);    
	 		pk.setPack(MoveS);	 
	 		pk.setPack(ChkS);    
	 		pk.setPack(ChkC);
	 		
	 		// The move count is derived from PktSize, not MoveS: (PktSize - 12) / 2, for example
	 		// PktSize 52 gives 20 moves. Unlike unpack, this count is not capped, so PktSize must
	 		// be at most 914 here or the loop runs past the 451 entries.
	 		int count = (PktSize - 12)/2;
	    	for(int i = 0; i < count; i++)
	    	{
	    		pk.setPack( MoveP[i].x );
	    		pk.setPack( MoveP[i].y );
	    	}
	 		return pk.getPack();
		}
		public void unpack(byte[] p)
		{
			CPack pk = new CPack(p);
			PktKind= pk.unPack(PktKind);
			PktSize= pk.unPack(PktSize);
			IUID= pk.unPack(IUID);
			Game= pk.unPack(Game);
			MoveS= pk.unPack(MoveS);
			ChkS= pk.unPack(ChkS);
			ChkC= pk.unPack(ChkC);
			
			// Capped at MoveP.length so an oversized PktSize reads at most 451 moves; PktSize is a
			// char and never negative, and any value below 14 gives a count of zero.
			int count = Math.min((PktSize - 12)/2, MoveP.length);
			for(int i = 0; i < count; i++)
			{
				 MoveP[i].x= pk.unPack(MoveP[i].x);
				 MoveP[i].y= pk.unPack(MoveP[i].y);
			}
			 
		}
	}; 
	/**
	 * Same 12-byte head and move layout as TGameIPacket but without copy; being a non-static inner
	 * class, it can only be created through an existing Protocol instance, as in outer.new
	 * TGameIPacket2().
	 */
	public class TGameIPacket2 {
		public char PktKind, PktSize;
		public short IUID;
		public short Game;
		public char MoveS;
	 
	 	public byte ChkS;
	 	public byte ChkC;
	 
	 	public TMove MoveP[] = new TMove[451];

	 	public TGameIPacket2() { for (int i=0; i<451; i++) { MoveP[i] = new TMove(); }}

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
	 		pk.setPack(PktKind);	 
	 		pk.setPack(PktSize);	 
	 		pk.setPack(IUID);	 
	 		pk.setPack(Game);    
	 		pk.setPack(MoveS);	 
	 		pk.setPack(ChkS);    
	 		pk.setPack(ChkC);
	 		
	 		// Same count rule as TGameIPacket.setpack: (PktSize - 12) / 2 moves with no cap, so
	 		// PktSize above 914 runs past the 451 entries.
	 		int count = (PktSize - 12)/2;
	    	for(int i = 0; i < count; i++)
	    	{
	    		pk.setPack( MoveP[i].x );
	    		pk.setPack( MoveP[i].y );
	    	}
	 		return pk.getPack();
		}
		public void unpack(byte[] p)
		{
			CPack pk = new CPack(p);
			PktKind= pk.unPack(PktKind);
			PktSize= pk.unPack(PktSize);
			IUID= pk.unPack(IUID);
			Game= pk.unPack(Game);
			MoveS= pk.unPack(MoveS);
			ChkS= pk.unPack(ChkS);
			ChkC= pk.unPack(ChkC);
			
			int count = Math.min((PktSize - 12)/2, MoveP.length);
			for(int i = 0; i < count; i++)
			{
				 MoveP[i].x= pk.unPack(MoveP[i].x);
				 MoveP[i].y= pk.unPack(MoveP[i].y);
			}
			 
		}
	}; 
	/*------------------------------------------------*/
	public static class TMove
	{
		public byte x;	// Byte
		public byte y;
	};

	/**
	 * Board result message: 8 bytes of 2-byte fields, six one-byte fields, three more 2-byte
	 * values, a 19 by 19 grid of one byte per point and three trailing bytes, 20+361+3 = 384, the
	 * value of SZ_TGegaPacket.
	 */
	public static class TGegaPacket {
		public char PktKind, PktSize;
		public char IUID;
		public char Game;
		public byte Mode;
		public byte BTong; // Black Tong number
		public byte WTong; // White Tong number
		public byte Indx;
		public byte BSize; // Board Size
		public byte KomiP; // Komi Flag
		public char KomiV;
		public char Black; // Black Result
		public char White; // White Result 
		public byte[][] Board;
		public byte Para;
		public byte ChkC;
		public byte ChkS;

		public TGegaPacket(){
			// The grid is always 19 by 19, so a game whose BSize is smaller still carries all 361
			// cells.
			Board = new byte[19][19];
		}

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);	 
			pk.setPack(PktSize);	 
			pk.setPack(IUID);	 
			pk.setPack(Game);	 
			pk.setPack(Mode);	 
			pk.setPack(BTong);	 
			pk.setPack(WTong);	 
			pk.setPack(Indx);	 
			pk.setPack(BSize);	 
			pk.setPack(KomiP);	 
			pk.setPack(KomiV);	 
			pk.setPack(Black);	 
			pk.setPack(White);	 
			// Row by row with the first index outer: cell [i][j] sits at offset 20 + 19*i + j, for
			// example [1][0] at byte 39.
			for(int i = 0; i < 19; i++)
			{
				for(int j = 0; j  < 19; j++)
				{
					pk.setPack(Board[i][j]);
				}
			}
			pk.setPack(Para);	 
			pk.setPack(ChkC);	 
			pk.setPack(ChkS);	 
			
			return pk.getPack();
		}
		
		public void unpack(byte[] p)
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);	 
			PktSize = pk.unPack(PktSize);	 
			IUID = pk.unPack(IUID);	 
			Game = pk.unPack(Game);	 
			Mode = pk.unPack(Mode);				 
			BTong = pk.unPack(BTong);				 
			WTong = pk.unPack(WTong);				 
			Indx = pk.unPack(Indx);				 
			BSize = pk.unPack(BSize);				 
			KomiP = pk.unPack(KomiP);				 
			KomiV = pk.unPack(KomiV);				 
			Black = pk.unPack(Black);				 
			White = pk.unPack(White);				 
			
			for(int i = 0; i < 19; i++)
	    	{
				for(int j = 0; j  < 19; j++)
				{
					Board[i][j] = pk.unPack(Board[i][j]);
				}
	    	}
			Para = pk.unPack(Para);				 
			ChkC = pk.unPack(ChkC);				 
			ChkS = pk.unPack(ChkS);				 
			
		}
	};
	/*------------------------------------------------*/
	public static class TGiboIRec {
		public byte BGlvl, WGlvl;
		public byte WKind, Winer;
		public byte Handi, BSize;
		public byte GKind;
		public char MoveS;
		public char DiffV, BRPnt, WRPnt;
		public char KomiV, GTime;
		public String BName;
		public String WName;
		public int GiboN, GDate;
		ByteBuffer		_buff = ByteBuffer.allocate(4);
		
		public int getGiboN()
	    {
	        return GiboN;
	    }

		public void unpack(CPack pk)
		{	   
			String dummy_str="";
			// Reads three bytes into a throwaway string purely to move the cursor to GiboN.
			dummy_str = pk.unPack(dummy_str, 3);
			GiboN = pk.unPack(GiboN);
			// Names are decoded with the charset for the logged-in user's language taken from
			// CMyInfo.getDbInfo(), not from a field of the record; the Lang field is dereferenced
			// directly, so that info object must exist before any record list is decoded.
			TDBMOUIPkt _dbi = CMyInfo.getDbInfo();
	        int sflag = _dbi.Lang;
	        String enc =CUtils.getEncoder(sflag);
		            
			BName = pk.unPack(BName,10, enc);
			WName = pk.unPack(WName,10, enc);
			BGlvl = pk.unPack(BGlvl);
			WGlvl = pk.unPack(WGlvl);
			// The result is discarded: this read only moves the cursor past two bytes before
			// GDate.
			pk.unPack(dummy_str, 2);
			GDate = pk.unPack(GDate);
			GTime = pk.unPack(GTime);
			Winer = pk.unPack(Winer);
			WKind = pk.unPack(WKind);
			DiffV = pk.unPack(DiffV);
			Handi = pk.unPack(Handi);
			BSize = pk.unPack(BSize);
			KomiV = pk.unPack(KomiV);
			MoveS = pk.unPack(MoveS);
			GKind = pk.unPack(GKind);
			BRPnt = pk.unPack(BRPnt); 
			WRPnt = pk.unPack(WRPnt);                             
		}
		       
	};
	/*------------------------------------------------*/
	
	public static class TSMsgPacket {
		public char PktKind, PktSize;
		public char IUID, TUID, TCID;
		public char ChkS;
	        
		 public byte[] setpack(int pack_size) 
		 {
			CPack pk = new CPack(pack_size);
	 		pk.setPack(PktKind);	 
	 		pk.setPack(PktSize);	 
	 		pk.setPack(IUID);	 
	 		pk.setPack(TUID);	 
	 		pk.setPack(TCID);	 
	 		pk.setPack(ChkS);
	 		
	 		return pk.getPack();
		 }
		 
		 public void unpack(byte[] p)
		 {
			 CPack pk = new CPack(p);
			 PktKind= pk.unPack(PktKind);
			 PktSize= pk.unPack(PktSize);
			 IUID= pk.unPack(IUID);
			 TUID= pk.unPack(TUID);
			 TCID= pk.unPack(TCID);
			 ChkS= pk.unPack(ChkS);
		 }	
	}; 
	
	/**
	 * Memo message with a 12-byte head (five 2-byte fields plus ICnt and ChkS) and a content body;
	 * the first setpack writes a fixed 128-byte body, 12+128 = 140, the value of SZ_TMemoPacket.
	 */
	public static class TMemoPacket 
	{
		public char PktKind, PktSize; // 패킷 종류, Size(Byte)
		public char IUID; // Server에서 설정해주는 Memo 수신자의 IUID
		public char CUID; // Server에서 설정해주는 Memo 발신자의 CUID
		public char SUID; // 메모를 보내는 사람의 SUID
		public byte ICnt, ChkS; // 암호화 카운터 및 SUM Check용
		public String Content; // Char[128]

		public byte[] setpack(int pack_size) {
			CPack pk = new CPack(pack_size);

			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(IUID);
			pk.setPack(CUID);
			pk.setPack(SUID);
			pk.setPack(ICnt);
			pk.setPack(ChkS);
			pk.setPack(Content, 128);

			return pk.getPack();
		}

		/**
		 * Writes the body into msg_siz bytes instead of 128, so the body ends at byte 12 +
		 * msg_siz; pack_size sizes the CPack buffer and has to cover that end.
		 */
		public byte[] setpack(int pack_size, int msg_siz) {
			CPack pk = new CPack(pack_size);

			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(IUID);
			pk.setPack(CUID);
			pk.setPack(SUID);
			pk.setPack(ICnt);
			pk.setPack(ChkS);
			pk.setPack(Content, msg_siz);

			return pk.getPack();
		}

		public void unpack(byte[] p) {
			CPack pk = new CPack(p);

			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);

			IUID = pk.unPack(IUID);
			CUID = pk.unPack(CUID);
			SUID = pk.unPack(SUID);

			ICnt = pk.unPack(ICnt);
			ChkS = pk.unPack(ChkS);

			// The body length comes from PktSize minus the 12-byte head, for example PktSize 140
			// gives 128 content bytes; it is read without a charset argument.
			int siz = PktSize;
			Content = pk.unPack(Content, siz - 12);
		}

	};

	////////////////////////////////////////////////////////////////////
	public static class TMakeSPacket {
		public char PktKind, PktSize; // 패킷 종류 및 길이 
		public char Maker;
		public char SlotN; // 생성된 Slot 번호
		public char GameS;
		public byte HMode; // 하나둘 Mode
		public byte MInfo; // 대기실 Info
		public byte EInfo; // 이어두기 Info
		public byte MMaxN; // 최대 이어두기 대국 횟수
		public byte MMaxT; // 최대 허용 시간
		public byte MMaxG; // 최대 허용 판수
		public byte MEndT; // 장고 허용 시간
		public byte MFlag;
		public byte BetGP; // 베팅 포인트
		public byte ItemA; // 아이템 사용 정보
		public byte ItemB; // 아이템 사용 정보
		public byte ParaA;
		public byte ParaB;
		public byte ParaC;
		public byte ChkC;
		public byte ChkS;
		public String Title;
		public String PassW;  

	 	public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);

			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(Maker);
			pk.setPack(SlotN);
			pk.setPack(GameS);
			pk.setPack(HMode);
			pk.setPack(MInfo);
			pk.setPack(EInfo);
			pk.setPack(MMaxN);
			pk.setPack(MMaxT);
			pk.setPack(MMaxG);
			pk.setPack(MEndT);
			pk.setPack(MFlag);
			pk.setPack(BetGP);
			pk.setPack(ItemA);
			pk.setPack(ItemB);
			pk.setPack(ParaA);
			pk.setPack(ParaB);
			pk.setPack(ParaC);
			pk.setPack(ChkC);
			pk.setPack(ChkS);
			pk.setPack(Title, 30);
			pk.setPack(PassW, 8);

			return pk.getPack(); 
		}

		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);

			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			Maker = pk.unPack(Maker);
			SlotN = pk.unPack(SlotN);
			GameS = pk.unPack(GameS);
			HMode = pk.unPack(HMode);
			MInfo = pk.unPack(MInfo);
			EInfo = pk.unPack(EInfo);
			MMaxN = pk.unPack(MMaxN);
			MMaxT = pk.unPack(MMaxT);
			MMaxG = pk.unPack(MMaxG);
			MEndT = pk.unPack(MEndT);
			MFlag = pk.unPack(MFlag);
			BetGP = pk.unPack(BetGP);
			ItemA = pk.unPack(ItemA);
			ItemB = pk.unPack(ItemB);
			ParaA = pk.unPack(ParaA);
			ParaB = pk.unPack(ParaB);
			ParaC = pk.unPack(ParaC);
			ChkC = pk.unPack(ChkC);
			ChkS = pk.unPack(ChkS);
			Title = pk.unPack(Title, 30);
			PassW = pk.unPack(PassW, 8);	 
		}
	};// TMakeSPacket,  Size=64
	
	/**
	 * Payment request of 2+2+10+2+2 = 18 bytes, the value of SZ_TIPayPacket: header, 10-byte Name,
	 * then 2-byte Kind and Mode.
	 */
	public static class TIPayPacket {
	    public char PktKind,PktSize;
	    public String Name;
	    public char Kind;
	    public char Mode;
	    
	    public byte[] setpack(int pack_size) 
		{
	    	CPack pk = new CPack(pack_size);
	 		pk.setPack(PktKind);	 
	 		pk.setPack(PktSize);	 
	 		pk.setPack(Name, 10);	 
	 		pk.setPack(Kind);				 
	 		pk.setPack(Mode);
	 		
			return pk.getPack();
		}
		public void unpack(byte[] p)
		{
			CPack pk	  = new CPack(p);	 
			PktKind   = pk.unPack(PktKind);	 
			PktSize   = pk.unPack(PktSize);	 
			Name = 	pk.unPack(Name, 10);
			Kind      = pk.unPack(Kind);
			Mode      = pk.unPack(Mode);
		}
	};
	
	/**
	 * Four package-private 2-byte fields, 8 bytes, the value of SZ_TBindPacket.
	 */
	public static class TBindPacket {
	    char PktKind, PktSize;
	    char IUID, Slot;
	    
	    public byte[] setpack(int pack_size) 
		{
	    	CPack pk = new CPack(pack_size);
	 		pk.setPack(PktKind);	 
	 		pk.setPack(PktSize);	 
	 		pk.setPack(IUID);	 
	 		pk.setPack(Slot);				 
			return pk.getPack();
		}
		public void unpack(byte[] p)
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);	 
			PktSize = pk.unPack(PktSize);	 
			IUID    = pk.unPack(IUID);
			Slot    = pk.unPack(Slot);
		}
	};

	/**
	 * The wire order puts IUID before WPara and BPara even though it is declared after them; five
	 * 2-byte fields plus ICnt and ChkS give 12 bytes.
	 */
	public static class TParaPacket {
        public char PktKind;   // 패킷 종류 0x????
        public char PktSize;                   // 패킷 길이 
        public char WPara, BPara;
        public char IUID;              
        public byte ICnt, ChkS;
        
        public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
	 		pk.setPack(PktKind);	 
	 		pk.setPack(PktSize);	 
	 		pk.setPack(IUID);
	 		pk.setPack(WPara);	 
	 		pk.setPack(BPara);	 
	 		pk.setPack(ICnt);				 
	 		pk.setPack(ChkS);
	 		return pk.getPack();
		}
		
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			IUID = pk.unPack(IUID);
			WPara = pk.unPack(WPara);
			BPara = pk.unPack(BPara);
			ICnt = pk.unPack(ICnt);
			ChkS = pk.unPack(ChkS);
		}
    } ;// TParaPacket,  Size=12 	     

	/**
	 * A 4-byte time record (2-byte RTime and two tick bytes) with no packing methods of its own;
	 * TTimePacket and TGameMPacket write its three fields inline in this order.
	 */
	public static class TTimeInfo {
		public char RTime;
		public byte TickC;
		public byte TickO;
	}

	/**
	 * Clock update: header, short IUID and Game, 2-byte Turn, the 4-byte embedded time record,
	 * then ICnt and ChkS, 16 bytes in all.
	 */
	public static class TTimePacket {
        public char PktKind;
        public char PktSize;
        public short IUID;
	    public short Game;
	    public char Turn;
        public TTimeInfo Time = new TTimeInfo();
        
        public byte ICnt;
        public byte ChkS;

        public byte[] setpack(int pack_size) 
		{
        	CPack pk = new CPack(pack_size);
        	
	 		pk.setPack(PktKind);	 
	 		pk.setPack(PktSize);	 
	 		pk.setPack(IUID);
	 		pk.setPack(Game);	 
	 		pk.setPack(Turn);	 
	 		pk.setPack(Time.RTime);	 
	 		pk.setPack(Time.TickC);				 
	 		pk.setPack(Time.TickO);
	 		pk.setPack(ICnt);
	 		pk.setPack(ChkS);
	 		return pk.getPack();
		}
		
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind= pk.unPack(PktKind);
			PktSize= pk.unPack(PktSize);
			IUID= pk.unPack(IUID);
			Game= pk.unPack(Game);
			Turn= pk.unPack(Turn);
			Time.RTime= pk.unPack(Time.RTime);
			Time.TickC= pk.unPack(Time.TickC);
			Time.TickO= pk.unPack(Time.TickO);
			ICnt= pk.unPack(ICnt);
			ChkS= pk.unPack(ChkS);

		}	
    } ;// TTimePacket,  Size=16	
	
	/**
	 * Here DiffV is a 10-byte string, whereas TSEndPacket and TDBGiboPkt hold DiffV as a 2-byte
	 * char; with Game as a short and four single bytes the total is 20, the value of
	 * SZ_TGRsltPacket.
	 */
	public static class TGRsltPacket {
	    public char PktKind, PktSize;
	    public short Game;
	    public byte RKind;
	    public byte Winer;
	    public String DiffV; // Char(10)
	    public byte ICnt, ChkS;
	    
	    public byte[] setpack(int pack_size) {		
		  	CPack pk = new CPack(pack_size);	
	 		pk.setPack(PktKind);	 
	 		pk.setPack(PktSize);	 
	 		pk.setPack(Game);	 
	 		pk.setPack(RKind);	  
	 		pk.setPack(Winer);	  
	 		pk.setPack(DiffV,10);	  
	 		pk.setPack(ICnt);	  
	 		pk.setPack(ChkS);	
	 		return pk.getPack();
	 	}	

	 	public void unpack(byte[] p) {	
	  		CPack pk = new CPack(p);	
	  		PktKind = pk.unPack(PktKind);	 
	  		PktSize = pk.unPack(PktSize);	 
	  		Game = pk.unPack(Game);	
	  		RKind = pk.unPack(RKind);	  
	  		Winer = pk.unPack(Winer);	  
	  		DiffV = pk.unPack(DiffV,10);	  
	  		ICnt = pk.unPack(ICnt);	  
	  		ChkS = pk.unPack(ChkS);
	 	}

		
	}
	
	/**
	 * Broadcast game header. The wire order differs from the declaration: BaseT is written before
	 * BTime and WTime, and the tick bytes follow those times. Names and nicks take 16 bytes each,
	 * GInfo 30 and HName 16.
	 */
	public static class TGCastPacket {
	    public char PktKind, PktSize;
	    public byte Handi;               // Handicap
	    public byte KomiP;               // Komi Point
	    public char KomiV;               // Komi Value
	    public byte BTicO;
	    public byte WTicO;
	    public char BTime;               // Remained Time (Black & White)
	    public char WTime;
	    public byte BTick;               // Black Tick Count
	    public byte WTick;
	    public char BaseT;               // Base Time
	    public byte TickT;
	    public byte TickC;
	    public byte nGoer;
	    public byte DiedP;               // Died Point
	    public String BName; // Char[16]
	    public String WName; // Char[16]
	    public String BNick; // Char[16]
	    public String WNick; // Char[16]
	    public byte BLang;               // Language divide
	    public byte WLang;               // Language divide 
	    public byte BGlvl;               // Skill Divide Black
	    public byte WGlvl;               // Skill Divide White
	    public byte SLang; // Spectator Language divide 
	    public byte MaxBK;
	    public byte BAdvI;
	    public byte ParaA;
	    public byte ParaB;
	    public byte ParaC;
	    public byte ParaD;              
	    public byte IngsR;
	    public byte BOver;               // Over판수
	    public byte WOver;
	    public char MoveS; // WORD  Game Moves Size
	    public String GInfo; // Char[30] 
	    public String HName; // Char[16]
	    public byte Ended;
	    public byte ICnt;
	    public byte ChkC;
	    public byte ChkS;
	
	    public byte[] setpack(int pack_size) {
		  	CPack pk = new CPack(pack_size);
		  	
	 		pk.setPack(PktKind);	 
	 		pk.setPack(PktSize);	 
	 		pk.setPack(Handi);	 
	 		pk.setPack(KomiP);
	 		pk.setPack(KomiV);
	 		pk.setPack(BaseT);
	 		pk.setPack(BTime);
	 		pk.setPack(WTime);
	 		pk.setPack(BTick);
	 		pk.setPack(WTick);
	 		pk.setPack(BTicO);
	 		pk.setPack(WTicO);
	 		pk.setPack(TickT);
	 		pk.setPack(TickC);
	 		pk.setPack(nGoer);
	 		pk.setPack(DiedP);
	 		pk.setPack(BName,16);	  
	 		pk.setPack(WName,16);	  
	 		pk.setPack(BNick,16);	  
	 		pk.setPack(WNick,16);	  
	 		pk.setPack(BLang );
	 		pk.setPack(WLang );
	 		pk.setPack(BGlvl );
	 		pk.setPack(WGlvl );
	 		pk.setPack(SLang );
	 		pk.setPack(MaxBK);
	 		pk.setPack(BAdvI);
	 		pk.setPack(ParaA);
	 		pk.setPack(ParaB);
	 		pk.setPack(ParaC);
	 		pk.setPack(ParaD);
	 		pk.setPack(IngsR);
	 		pk.setPack(BOver);
	 		pk.setPack(WOver);
	 		pk.setPack(MoveS);
	 		pk.setPack(GInfo,30);	  
	 		pk.setPack(HName,16);	  
	 		pk.setPack(Ended);
	 		pk.setPack(ICnt);	  
	 		pk.setPack(ChkC);	  
	 		pk.setPack(ChkS);
	 		
	 		return pk.getPack();
	 	}	

	 	public void unpack(byte[] p) {	
	  		CPack pk = new CPack(p);	
	  		PktKind = pk.unPack(PktKind);	 
	  		PktSize = pk.unPack(PktSize);	 
	  		Handi = pk.unPack(Handi);	
	  		KomiP = pk.unPack(KomiP);	 
	  		KomiV = pk.unPack(KomiV);	  
	  		BaseT = pk.unPack(BaseT);	  
	  		BTime = pk.unPack(BTime);	  
	  		WTime = pk.unPack(WTime);	  
	  		BTick = pk.unPack(BTick);	  
	  		WTick = pk.unPack(WTick);	  
	  		BTicO = pk.unPack(BTicO);	  
	  		WTicO = pk.unPack(WTicO);	  
	  		TickT = pk.unPack(TickT);	  
	  		TickC = pk.unPack(TickC);	  
	  		nGoer = pk.unPack(nGoer);	  
	  		DiedP = pk.unPack(DiedP);	  
	  		BName = pk.unPack(BName,16);	  
	  		WName = pk.unPack(WName,16);	  
	  		BNick = pk.unPack(BNick,16);	  
	  		WNick = pk.unPack(WNick,16);	  
	  		BLang  = pk.unPack(BLang );	  
	  		WLang  = pk.unPack(WLang );	  
	  		BGlvl  = pk.unPack(BGlvl );	  
	  		WGlvl  = pk.unPack(WGlvl );	  
	  		SLang  = pk.unPack(SLang );	
	  		MaxBK = pk.unPack(MaxBK);	 
	  		BAdvI = pk.unPack(BAdvI);	 
	  		ParaA = pk.unPack(ParaA);	 
	  		ParaB = pk.unPack(ParaB);	 
	  		ParaC = pk.unPack(ParaC);	 
	  		ParaD = pk.unPack(ParaD);	 
	  		IngsR = pk.unPack(IngsR);	 
	  		BOver = pk.unPack(BOver);	 
	  		WOver = pk.unPack(WOver);	 
	  		MoveS = pk.unPack(MoveS);	 
	  		// Only GInfo is decoded with the charset chosen by the spectator language byte SLang
	  		// read earlier in this method; the four names and HName use the default decoding.
	  		String enc =CUtils.getEncoder(SLang);
	  		GInfo = pk.unPack(GInfo,30,enc);	  
	  		HName = pk.unPack(HName,16);	  
	  		Ended = pk.unPack(Ended);	  
	  		ICnt = pk.unPack(ICnt);	  
	  		ChkC = pk.unPack(ChkC);	  
	  		ChkS = pk.unPack(ChkS);
	 	}
	};	// TGCastPacket, Size=148

	/**
	 * Result message listing up to eight name and IUID pairs after a 6-byte head; the head plus
	 * eight 12-byte pairs is 102 bytes, the value of SZ_TCTopPacket.
	 */
	public static class TCTopPacket {
	    public char PktKind, PktSize;
	    public byte Winer;
	    public byte nPair;
	    public TPairRec[]	Pairs = new TPairRec[8];
	    
	    /**
	     * Pre-creates the eight pair objects so unpack can fill them in place.
	     */
	    public TCTopPacket()
		 { 
			 for(int i = 0; i < 8; i++)
			 {
				 Pairs[i] = new TPairRec();
			 }
		 }
	    
	    public byte[] setpack(int pack_size)
	    {
	    	CPack pk = new CPack(pack_size);
	    	pk.setPack(PktKind);
	    	pk.setPack(PktSize);
	    	pk.setPack(Winer);
	    	pk.setPack(nPair);
	    	return pk.getPack();
	    }

		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);	
			PktSize = pk.unPack(PktSize);	
			Winer = pk.unPack(Winer);
			nPair = pk.unPack(nPair);
			// Stops at nPair or at eight entries, whichever is smaller; nPair is a signed byte, so
			// 128 or more reads as negative and no pairs are read. Each pair is name first, then
			// IUID.
			for(int i = 0; i < nPair && i < Pairs.length; i++)
	    	{
				Pairs[i].Name = pk.unPack(Pairs[i].Name,10);
				Pairs[i].IUID = pk.unPack(Pairs[i].IUID);
	    	}
		}
		
	}

	

	/**
	 * Full game header: 64 bytes of settings, clocks and points followed by eight 12-byte pairs,
	 * 64+96 = 160, the value of SZ_TGameHPacket. The wire order follows setpack, not the
	 * declaration: BTime and WTime come before the four tick bytes.
	 */
	public static class TGameHPacket {
	    public char PktKind, PktSize;
	    public char IUID;
	    public char Game;
	    public byte Lang;
	    public byte Mode;
	    public byte GKind;               // User Define Bit
	    public byte RKind;               // Race Kind(User Define, Server Use...)
	    public byte State; // Game State
	    public byte NTurn;               // Game Turn
	    public byte Handi;               // Handicap
	    public byte KomiP; // Komi Point
	    public char KomiV; // Komi Value
	    public char BaseT;               // Base Time
	    public byte BTick;               // Black Time Tick
	    public byte WTick;               // White Time Tick
	    public byte BTicO;               // Biyo Tick
	    public byte WTicO;               // Biyo Tick
	    public char BTime;               // Black Biyo Time
	    public char WTime;               // White Biyo Time
	    public char TickT;               // Tick Time
	    public byte TickC;               // Tick Cnt
	    public byte TKind;               // Time Kind
	    public char nGoer;
	    public char MoveS; // WORD  Game Moves Size
	    public short GSlot;
	    public short HSlot;
	    public short BUPnt;
	    public short WUPnt;
	    public short Para2;
	    public char DiedP; // Died Point
	    public int BPnt;
	    public byte SMode;
	    public byte Para1;
	    public byte MaxBK;
	    public byte BAdvI;
	    public byte ParaA;
	    public byte ParaB;
	    public byte ParaC;
	    public byte ParaD;
	    public char BetGP;
	    public byte ICnt;
	    public byte ChkS; // Check Sum
	    public TPairRec[] Pairs = new TPairRec[8];

	    /**
	     * Creates all eight pair entries; both methods loop over all eight whatever nGoer holds.
	     */
	    public TGameHPacket() 
	    { 
	    	for (int i=0; i<8; i++)
	    		Pairs[i] = new TPairRec();
	    }

	    public byte[] setpack(int pack_size) {
	    	CPack pk = new CPack(pack_size);
	    	
	 		pk.setPack(PktKind);	 
	 		pk.setPack(PktSize);	 
	 		pk.setPack(IUID);	 
	 		pk.setPack(Game);	  
	 		pk.setPack(Lang);	  
	 		pk.setPack(Mode);	  
	 		pk.setPack(GKind);	  
	 		pk.setPack(RKind);	  
	 		pk.setPack(State);	  
	 		pk.setPack(NTurn);	  
	 		pk.setPack(Handi);	  
	 		pk.setPack(KomiP);	  
	 		pk.setPack(KomiV);	  
	 		pk.setPack(BaseT);	  
	 		pk.setPack(BTime);	  
	 		pk.setPack(WTime);
	 		pk.setPack(BTick);
	 		pk.setPack(WTick);
	 		pk.setPack(BTicO);
	 		pk.setPack(WTicO);
	 		pk.setPack(TickT);
	 		pk.setPack(TickC);
	 		pk.setPack(TKind);	  
	 		pk.setPack(nGoer);	  
	 		pk.setPack(MoveS);	 
	 		pk.setPack(GSlot);
	 		pk.setPack(HSlot);
	 		pk.setPack(BUPnt);
	 		pk.setPack(WUPnt);
	 		pk.setPack(Para2);
	 		pk.setPack(DiedP);
	 		pk.setPack(BPnt);
	 		pk.setPack(SMode);
	 		pk.setPack(Para1);
	 		pk.setPack(MaxBK);
	 		pk.setPack(BAdvI);
	 		pk.setPack(ParaA);
	 		pk.setPack(ParaB);
	 		pk.setPack(ParaC);
	 		pk.setPack(ParaD);
	 		pk.setPack(BetGP);
	 		pk.setPack(ICnt);	  
	 		pk.setPack(ChkS);	  
	    	for(int i = 0; i < 8; i++)
	    	{
	    		pk.setPack(Pairs[i].Name,10);
	    		pk.setPack(Pairs[i].IUID);
	    	}
	    	return pk.getPack();
	 	}	

	 	public void unpack(byte[] p) 
	 	{	
	  		CPack pk = new CPack(p);	
	  		PktKind = pk.unPack(PktKind);	 
	  		PktSize = pk.unPack(PktSize);	 
	  		IUID     = pk.unPack(IUID);	  
	  		Game     = pk.unPack(Game);	  
	  		Lang     = pk.unPack(Lang);	  
	  		Mode     = pk.unPack(Mode);	  
	  		GKind     = pk.unPack(GKind);	  
	  		RKind     = pk.unPack(RKind);	  
	  		State     = pk.unPack(State);	  
	  		NTurn     = pk.unPack(NTurn);	  
	  		Handi     = pk.unPack(Handi);	  
	  		KomiP     = pk.unPack(KomiP);	  
	  		KomiV     = pk.unPack(KomiV);	  
	  		BaseT     = pk.unPack(BaseT);	  
	  		BTime     = pk.unPack(BTime);	  
	  		WTime     = pk.unPack(WTime);	  
	  		BTick     = pk.unPack(BTick);	  
	  		WTick     = pk.unPack(WTick);	  
	  		BTicO     = pk.unPack(BTicO);	  
	  		WTicO     = pk.unPack(WTicO);	  
	  		TickT     = pk.unPack(TickT);	  
	  		TickC     = pk.unPack(TickC);	  
	  		TKind     = pk.unPack(TKind);	  
	  		nGoer     = pk.unPack(nGoer);	  
	  		MoveS     = pk.unPack(MoveS);	  
	  		GSlot     = pk.unPack(GSlot);	  
	  		HSlot     = pk.unPack(HSlot);	  
	  		BUPnt     = pk.unPack(BUPnt);	  
	  		WUPnt     = pk.unPack(WUPnt);	  
	  		Para2     = pk.unPack(Para2);
	  		DiedP     = pk.unPack(DiedP);	  
	  		BPnt      = pk.unPack(BPnt);	  
	  		SMode     = pk.unPack(SMode);	  
	  		Para1     = pk.unPack(Para1);
	  		MaxBK = pk.unPack(MaxBK);			 
	  		BAdvI = pk.unPack(BAdvI);			 
	  		ParaA = pk.unPack(ParaA);			 
	  		ParaB = pk.unPack(ParaB);			 
	  		ParaC = pk.unPack(ParaC);			 
	  		ParaD = pk.unPack(ParaD);			 
	  		BetGP = pk.unPack(BetGP);			 
	  		ICnt     = pk.unPack(ICnt);	  
	  		ChkS     = pk.unPack(ChkS);	  

	    	// Reads all eight pairs after the fixed head, each a 10-byte name then a 2-byte IUID,
	    	// so unused slots are decoded too.
	    	for(int i = 0; i < 8; i++)
	    	{
	    		Pairs[i].Name= pk.unPack(Pairs[i].Name,10);
	    		Pairs[i].IUID= pk.unPack(Pairs[i].IUID);
	    	}
	   	}	
	};	// TGameHPacket,  Size=160

	/**
	 * Four 2-byte fields plus ICnt and ChkS, 10 bytes, the value of SZ_TOWPaPacket.
	 */
	public static class TOWPaPacket {
        public char PktKind, PktSize;  // 패킷 종류 및 길이(Byte)
        public char IUID;
        public char Para;
        public byte ICnt, ChkS;
        public byte[] setpack(int pack_size) 
		{
			 CPack pk = new CPack(pack_size);
			 pk.setPack(PktKind);	 
			 pk.setPack(PktSize);	 
			 pk.setPack(IUID);	 
			 pk.setPack(Para);	 
			 pk.setPack(ICnt);
			 pk.setPack(ChkS);	
	 		 return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			 PktKind= pk.unPack(PktKind);
			 PktSize= pk.unPack(PktSize);
			 IUID= pk.unPack(IUID);
			 Para= pk.unPack(Para);
			 ICnt= pk.unPack(ICnt);
			 ChkS= pk.unPack(ChkS);
		}

	};


	/**
	 * Header plus one 2-byte count, 6 bytes, the value of SZ_TMODLPacket.
	 */
	public static class TMODLPacket {
        public char PktKind;        // 패킷 종류 0x????
        public char PktSize;        // 패킷 길이
        public char nLive;                 // 생중계하는 게임수
        
        public byte[] setpack(int pack_size)
	 	{
	    	CPack pk = new CPack(pack_size);
	    	
	    	pk.setPack(PktKind);     
	 		pk.setPack(PktSize);     
	 		pk.setPack(nLive);	 
	 		return pk.getPack();
	 	}	

	 	public void unpack(byte[] p)
	 	{	
	  		CPack pk = new CPack(p);	
	  		PktKind= pk.unPack(PktKind);     
	  		PktSize= pk.unPack(PktSize);     
	  		nLive= pk.unPack(nLive);
	 	}
	};// TMODLPacket,  Size=6

/**
 * Headerless 110-byte record: four 2-byte fields, eight single bytes, four 16-byte name strings
 * and a 30-byte GInfo, 8+8+64+30 = 110. BetST, Ended, SLang and ParaB are written before the names
 * even though some are declared after them.
 */
public static class TMODLRec {
        public char SlotN;         
        public char nUser;   	     
        public char MoveS;                 
        public char Handi;   	     
        public byte BetST;
        public byte BLang;         
        public byte WLang;         
        public byte BGlvl;         
        public byte WGlvl;
        public String BName;
        public String WName;
        public String BNick;
        public String WNick;
        
        public byte SLang;
        public byte ParaB;
        public byte Ended;
        public String GInfo;

    public byte[] setpack(int pack_size)
    {
    	CPack pk = new CPack(pack_size);
    	
    	pk.setPack(SlotN);     
 		pk.setPack(nUser);	 
 		pk.setPack(MoveS);	 
 		pk.setPack(Handi);	 
 		pk.setPack(BLang);
 		pk.setPack(WLang);	 
 		pk.setPack(BGlvl);	 
 		pk.setPack(WGlvl);	 
 		pk.setPack(BetST);	 
 		pk.setPack(Ended);
		pk.setPack(SLang);	 
		pk.setPack(ParaB);	 
 		pk.setPack(BName,16);	 
 		pk.setPack(WName,16);	 
 		pk.setPack(BNick,16);	 
 		pk.setPack(WNick,16);	 
 		pk.setPack(GInfo,30);	 
 	 	return pk.getPack();
    }

	 public void unpack(byte[] p)
	 {	
	  	CPack pk = new CPack(p);	
	  	SlotN		= pk.unPack(SlotN);   
	  	nUser		= pk.unPack(nUser);   
	  	MoveS		= pk.unPack(MoveS);   
	  	Handi		= pk.unPack(Handi);   
	  	BLang		= pk.unPack(BLang);   
	  	WLang		= pk.unPack(WLang);   
	  	BGlvl		= pk.unPack(BGlvl);   
	  	WGlvl		= pk.unPack(WGlvl);   
	  	BetST		= pk.unPack(BetST);   
	  	Ended		= pk.unPack(Ended);
	  	SLang		= pk.unPack(SLang); 
	  	ParaB		= pk.unPack(ParaB); 
			 
	  	BName		= pk.unPack(BName,	16);   
	  	WName		= pk.unPack(WName,	16);   
	  	BNick		= pk.unPack(BNick,	16);   
	  	WNick		= pk.unPack(WNick,	16);   
	  	// GInfo is decoded with the charset for SLang, read a few fields earlier, while the names
	  	// use the default decoding.
	  	String enc =CUtils.getEncoder(SLang);
	  	GInfo	= pk.unPack(GInfo,30,enc);   
	 }
	};// TMODLRec,  Size=110

	/*------------------------------------------------*/
	public static class TCallPacket {
		public char PktKind;
		public char PktSize;
		public char CUID;
		public char CCID;
		public char TUID;
		public char TCID;
		public char Slot;
		public byte ChkC;
		public byte ChkS;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(CUID);
			pk.setPack(CCID);
			pk.setPack(TUID);
			pk.setPack(TCID);
			pk.setPack(Slot);
			pk.setPack(ChkC);
			pk.setPack(ChkS);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			CUID = pk.unPack(CUID);
			CCID = pk.unPack(CCID);
			TUID = pk.unPack(TUID);
			TCID = pk.unPack(TCID);
			Slot = pk.unPack(Slot);
			ChkC = pk.unPack(ChkC);
			ChkS = pk.unPack(ChkS);
		}
	};
	/*------------------------------------------------*/
	public static class TDBCPonPkt {
		public char PktKind;
		public char PktSize;
		public char Code;
		public String Name;
		public String DMNo;
		public String DSNo;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(Code);
			pk.setPack(Name, 10);
			pk.setPack(DMNo, 32);
			pk.setPack(DSNo, 32);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			Code = pk.unPack(Code);
			Name = pk.unPack(Name, 10);
			DMNo = pk.unPack(DMNo, 32);
			DSNo = pk.unPack(DSNo, 32);
		}
	};
	/*------------------------------------------------*/
	public static class TDBCodePkt {
		public char PktKind;
		public char PktSize;
		public int Code = 0;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(Code);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			Code = pk.unPack(Code);
		}
	};
	/*------------------------------------------------*/
	public static class TDBGiboCPkt {
		public char PktKind;
		public char PktSize;
		public String MoveP;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(MoveP, 1024);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			MoveP = pk.unPack(MoveP, 1024);
		}
	};
	/*------------------------------------------------*/
	public static class TDBGiboIPkt {
		public char PktKind;
		public char PktSize;
		public byte nInfo;
		public TGiboIRec[] GInfo = new TGiboIRec[50];

		/**
		 * All 50 records are created up front so the decode loop can call unpack on each without
		 * null checks.
		 */
		public TDBGiboIPkt() { for (int i=0; i<50; i++) { GInfo[i] = new TGiboIRec(); }}

		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			nInfo = pk.unPack(nInfo);
			// Runs all 50 records regardless of nInfo, so the buffer is read through the last
			// record; counting 5 head bytes and 52 per record, record i begins at byte 5 + 52*i,
			// for example record 2 at byte 109.
			for(int i = 0; i < 50; i++)
			{
				GInfo[i].unpack(pk);
			}
		}
	};
	/*------------------------------------------------*/
	public static class TDBGiboPkt {
		public char PktKind;
		public char PktSize;
		public byte GKind;
		public byte RKind;
		public byte RUser;
		public byte ParaA;
		public byte BGlvl;
		public byte WGlvl;
		public char STAKE;
		public String BName;
		public String WName;
		public byte WKind;
		public byte Winer;
		public char DiffV;
		public byte Lines;
		public byte Handi;
		public byte ParaB;
		public byte KomiP;
		public char KomiV;
		public char LTime;
		public char BTime;
		public char WTime;
		public char BRPnt;
		public char WRPnt;
		public byte BLang;
		public byte WLang;
		public char MoveS;
		public String MoveP;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(GKind);
			pk.setPack(RKind);
			pk.setPack(RUser);
			pk.setPack(ParaA);
			pk.setPack(BGlvl);
			pk.setPack(WGlvl);
			pk.setPack(STAKE);
			pk.setPack(BName, 10);
			pk.setPack(WName, 10);
			pk.setPack(WKind);
			pk.setPack(Winer);
			pk.setPack(DiffV);
			pk.setPack(Lines);
			pk.setPack(Handi);
			pk.setPack(ParaB);
			pk.setPack(KomiP);
			pk.setPack(KomiV);
			pk.setPack(LTime);
			pk.setPack(BTime);
			pk.setPack(WTime);
			pk.setPack(BRPnt);
			pk.setPack(WRPnt);
			pk.setPack(BLang);
			pk.setPack(WLang);
			pk.setPack(MoveS);
			// 헤더(56 Byte)를 뺀 나머지가 수순 데이타
			int mp_size = pack_size - 56;
			// The move data fills whatever the buffer has beyond the head, for example pack_size
			// 1080 gives a 1024-byte move string; unpack, by contrast, reads a fixed 1024 bytes.
			pk.setPack(MoveP, mp_size);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			GKind = pk.unPack(GKind);
			RKind = pk.unPack(RKind);
			RUser = pk.unPack(RUser);
			ParaA = pk.unPack(ParaA);
			BGlvl = pk.unPack(BGlvl);
			WGlvl = pk.unPack(WGlvl);
			STAKE = pk.unPack(STAKE);
			BName = pk.unPack(BName, 10);
			WName = pk.unPack(WName, 10);
			WKind = pk.unPack(WKind);
			Winer = pk.unPack(Winer);
			DiffV = pk.unPack(DiffV);
			Lines = pk.unPack(Lines);
			Handi = pk.unPack(Handi);
			ParaB = pk.unPack(ParaB);
			KomiP = pk.unPack(KomiP);
			KomiV = pk.unPack(KomiV);
			LTime = pk.unPack(LTime);
			BTime = pk.unPack(BTime);
			WTime = pk.unPack(WTime);
			BRPnt = pk.unPack(BRPnt);
			WRPnt = pk.unPack(WRPnt);
			BLang = pk.unPack(BLang);
			WLang = pk.unPack(WLang);
			MoveS = pk.unPack(MoveS);
			MoveP = pk.unPack(MoveP, 1024);
		}
	};
	/*------------------------------------------------*/
	public static class TDBGlvlPkt {
		public char PktKind;
		public char PktSize;
		public String Name;
		public char Glvl;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(Name, 10);
			pk.setPack(Glvl);
			return pk.getPack();
		}
	};
	/*------------------------------------------------*/
	public static class TDBIRec {
		public String Addr;
		public String Name;
		public char Flag;
		public char NowU;
		public char MaxU;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(Addr, 16);
			pk.setPack(Name, 16);
			pk.setPack(Flag);
			pk.setPack(NowU);
			pk.setPack(MaxU);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			Addr = pk.unPack(Addr, 16);
			Name = pk.unPack(Name, 16);
			Flag = pk.unPack(Flag);
			NowU = pk.unPack(NowU);
			MaxU = pk.unPack(MaxU);
		}
	};
	/*------------------------------------------------*/
	public static class TDBMBetPkt {
		public char PktKind;
		public char PktSize;
		public long BPnt;
		public int dummy1;
		public char dummy2;
		public byte dummy3;
		public TItem[] Item = new TItem[11];

		/**
		 * Creates all eleven TItem entries so unpack can assign Kind and NowN directly.
		 */
		public TDBMBetPkt() { for (int i=0; i<11; i++) { Item[i] = new TItem(); }}

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(BPnt);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			dummy1 = pk.unPack(dummy1);
			BPnt = pk.unPack(BPnt);
			dummy1 = pk.unPack(dummy1);
			dummy1 = pk.unPack(dummy1);
			Item[0].Kind = pk.unPack(Item[0].Kind);
			dummy3 = pk.unPack(dummy3);
			Item[0].NowN = pk.unPack(Item[0].NowN);
			Item[1].Kind = pk.unPack(Item[1].Kind);
			dummy3 = pk.unPack(dummy3);
			Item[1].NowN = pk.unPack(Item[1].NowN);
			Item[2].Kind = pk.unPack(Item[2].Kind);
			dummy3 = pk.unPack(dummy3);
			Item[2].NowN = pk.unPack(Item[2].NowN);
			Item[3].Kind = pk.unPack(Item[3].Kind);
			dummy3 = pk.unPack(dummy3);
			Item[3].NowN = pk.unPack(Item[3].NowN);
			Item[4].Kind = pk.unPack(Item[4].Kind);
			dummy3 = pk.unPack(dummy3);
			Item[4].NowN = pk.unPack(Item[4].NowN);
			Item[5].Kind = pk.unPack(Item[5].Kind);
			dummy3 = pk.unPack(dummy3);
			Item[5].NowN = pk.unPack(Item[5].NowN);
			Item[6].Kind = pk.unPack(Item[6].Kind);
			dummy3 = pk.unPack(dummy3);
			Item[6].NowN = pk.unPack(Item[6].NowN);
			Item[7].Kind = pk.unPack(Item[7].Kind);
			dummy3 = pk.unPack(dummy3);
			Item[7].NowN = pk.unPack(Item[7].NowN);
			Item[8].Kind = pk.unPack(Item[8].Kind);
			dummy3 = pk.unPack(dummy3);
			Item[8].NowN = pk.unPack(Item[8].NowN);
			Item[9].Kind = pk.unPack(Item[9].Kind);
			dummy3 = pk.unPack(dummy3);
			Item[9].NowN = pk.unPack(Item[9].NowN);
			Item[10].Kind = pk.unPack(Item[10].Kind);
			dummy3 = pk.unPack(dummy3);
			Item[10].NowN = pk.unPack(Item[10].NowN);
		}
	};
	/*------------------------------------------------*/
	public static class TDBNowIPkt {
		public char PktKind;
		public char PktSize;
		public char nServ;
		public TDBIRec[] Info = new TDBIRec[15];

		public TDBNowIPkt() { for (int i=0; i<15; i++) { Info[i] = new TDBIRec(); }}

		public void setpack(byte[] p)
		{
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			nServ = pk.unPack(nServ);
			// Bounded by both nServ and 15, so a larger count stops at the array end; nServ is a
			// char and never negative.
			for(int i = 0; i < nServ && i < Info.length; i++)
			{
				Info[i].Addr = pk.unPack(Info[i].Addr, 16);
				Info[i].Name = pk.unPack(Info[i].Name, 16);
				Info[i].Flag = pk.unPack(Info[i].Flag);
				Info[i].NowU = pk.unPack(Info[i].NowU);
				Info[i].MaxU = pk.unPack(Info[i].MaxU);
			}
		}
	};
	/*------------------------------------------------*/
	public static class TDBNowSPkt {
		public char PktKind;
		public char PktSize;
		public TDBSRec[] Info = new TDBSRec[20];

		public TDBNowSPkt() { for (int i=0; i<20; i++) { Info[i] = new TDBSRec(); }}

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			for(int i = 0; i < 20; i++)
			{
				pk.setPack(Info[i].NowU);
				pk.setPack(Info[i].MaxU);
				pk.setPack(Info[i].Sode);
			}
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			for(int i = 0; i < 20; i++)
			{
				Info[i].MaxU = pk.unPack(Info[i].MaxU);
				Info[i].NowU = pk.unPack(Info[i].NowU);
				Info[i].Sode = pk.unPack(Info[i].Sode);
			}
		}
	};
	/*------------------------------------------------*/
	public static class TDBOrOMPkt {
		public char PktKind;
		public char PktSize;
		public String Nick;
		public int Code;

		public byte[] setpack(int pack_size) 
		{
			String dummy_str = "";
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(Nick, 10);
			pk.unPack(dummy_str, 2);
			pk.setPack(Code);
			return pk.getPack();
		}
	};
	/*------------------------------------------------*/
	public static class TDBSRec {
		char NowU;
		char MaxU;
		char Sode;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(NowU);
			pk.setPack(MaxU);
			pk.setPack(Sode);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			NowU = pk.unPack(NowU);
			MaxU = pk.unPack(MaxU);
			Sode = pk.unPack(Sode);
		}
	};
	/*------------------------------------------------*/
	public static class TGEndPacket {
		public char PktKind;
		public char PktSize;
		public char IUID;
		public char Game;
		public char Indx;
		public byte ICnt;
		public byte ChkS;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(IUID);
			pk.setPack(Game);
			pk.setPack(Indx);
			pk.setPack(ICnt);
			pk.setPack(ChkS);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			IUID = pk.unPack(IUID);
			Game = pk.unPack(Game);
			Indx = pk.unPack(Indx);
			ICnt = pk.unPack(ICnt);
			ChkS = pk.unPack(ChkS);
		}
	};
	/*------------------------------------------------*/
	public static class TGLivePacket {
		public char PktKind, PktSize;
		public char Slot;
		public short IUID;
		public char MIUID;
		public byte Handi;
		public byte KomiP;
		public char KomiV;
		public char BaseT;
		public char BTime;
		public char WTime;
		public byte BTick;
		public byte WTick;
		public byte BTicO;
		public byte WTicO;
		public char TickT;
		public byte TickC;
		public byte TKind;
		public byte nGoer;
		public byte DiedP;
		public String BName; // Char[10]
		public String WName; // Char[10]
		public String BNick; // Char[10]
		public String WNick; // Char[10]
		public byte BLang;
		public byte WLang;
		public byte BGlvl;
		public byte WGlvl;
		public byte SLang;
		public byte MaxBK;
		public byte BAdvI;
		public byte ParaA;
		public byte ParaB;
		public byte ParaC;
		public byte ParaD;
		public byte IngsR;
		public byte BOver;
		public byte WOver;
		public short BUPnt;
		public short WUPnt;
		public char MoveS;
		public String GInfo; // Char[30]
		public byte Ended;
		public byte ICnt;
		public byte ChkC;
		public byte ChkS;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(Slot);
			pk.setPack(IUID);
			pk.setPack(MIUID);
			pk.setPack(Handi);
			pk.setPack(KomiP);
			pk.setPack(KomiV);
			pk.setPack(BaseT);
			pk.setPack(BTime);
			pk.setPack(WTime);
			pk.setPack(BTick);
			pk.setPack(WTick);
			pk.setPack(BTicO);
			pk.setPack(WTicO);
			pk.setPack(TickT);
			pk.setPack(TickC);
			pk.setPack(TKind);
			pk.setPack(nGoer);
			pk.setPack(DiedP);
			pk.setPack(BName, 10);
			pk.setPack(WName, 10);
			pk.setPack(BNick, 10);
			pk.setPack(WNick, 10);
			pk.setPack(BLang);
			pk.setPack(WLang);
			pk.setPack(BGlvl);
			pk.setPack(WGlvl);
			pk.setPack(SLang);
			pk.setPack(MaxBK);
			pk.setPack(BAdvI);
			pk.setPack(ParaA);
			pk.setPack(ParaB);
			pk.setPack(ParaC);
			pk.setPack(ParaD);
			pk.setPack(IngsR);
			pk.setPack(BOver);
			pk.setPack(WOver);
			pk.setPack(BUPnt);
			pk.setPack(WUPnt);
			pk.setPack(MoveS);
			pk.setPack(GInfo, 30);
			pk.setPack(Ended);
			pk.setPack(ICnt);
			pk.setPack(ChkC);
			pk.setPack(ChkS);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			Slot = pk.unPack(Slot);
			IUID = pk.unPack(IUID);
			MIUID = pk.unPack(MIUID);
			Handi = pk.unPack(Handi);
			KomiP = pk.unPack(KomiP);
			KomiV = pk.unPack(KomiV);
			BaseT = pk.unPack(BaseT);
			BTime = pk.unPack(BTime);
			WTime = pk.unPack(WTime);
			BTick = pk.unPack(BTick);
			WTick = pk.unPack(WTick);
			BTicO = pk.unPack(BTicO);
			WTicO = pk.unPack(WTicO);
			TickT = pk.unPack(TickT);
			TickC = pk.unPack(TickC);
			TKind = pk.unPack(TKind);
			nGoer = pk.unPack(nGoer);
			DiedP = pk.unPack(DiedP);
			BName = pk.unPack(BName, 10);
			WName = pk.unPack(WName, 10);
			BNick = pk.unPack(BNick, 10);
			WNick = pk.unPack(WNick, 10);
			BLang = pk.unPack(BLang);
			WLang = pk.unPack(WLang);
			BGlvl = pk.unPack(BGlvl);
			WGlvl = pk.unPack(WGlvl);
			SLang = pk.unPack(SLang);
			MaxBK = pk.unPack(MaxBK);
			BAdvI = pk.unPack(BAdvI);
			ParaA = pk.unPack(ParaA);
			ParaB = pk.unPack(ParaB);
			ParaC = pk.unPack(ParaC);
			ParaD = pk.unPack(ParaD);
			IngsR = pk.unPack(IngsR);
			BOver = pk.unPack(BOver);
			WOver = pk.unPack(WOver);
			BUPnt = pk.unPack(BUPnt);
			WUPnt = pk.unPack(WUPnt);
			MoveS = pk.unPack(MoveS);
			// As in TGCastPacket, only GInfo is decoded with the charset for SLang; the four name
			// strings use the default decoding.
			String enc =CUtils.getEncoder(SLang);
			GInfo = pk.unPack(GInfo, 30, enc);
			Ended = pk.unPack(Ended);
			ICnt = pk.unPack(ICnt);
			ChkC = pk.unPack(ChkC);
			ChkS = pk.unPack(ChkS);
		}
	};
	/*------------------------------------------------*/
	public static class TGSlotPacket {
		public char PktKind;
		public char PktSize;
		public char Slot;
		public char FUID;
		public char SUID;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(Slot);
			pk.setPack(FUID);
			pk.setPack(SUID);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			Slot = pk.unPack(Slot);
			FUID = pk.unPack(FUID);
			SUID = pk.unPack(SUID);
		}
	};
	/*------------------------------------------------*/
	public static class TGameMPacket {
		public char PktKind;
		public char PktSize;
		public short Game;
		public short IUID;
		public byte NTurn;
		public byte Stone;
		public char MoveS;
		public TMove MoveP = new TMove();
		public TTimeInfo NTime = new TTimeInfo();
		public byte ICnt;
		public byte ChkS;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(Game);
			pk.setPack(IUID);
			pk.setPack(NTurn);
			pk.setPack(Stone);
			pk.setPack(MoveS);
			pk.setPack(MoveP.x);
			pk.setPack(MoveP.y);
			pk.setPack(NTime.RTime);
			pk.setPack(NTime.TickC);
			pk.setPack(NTime.TickO);
			pk.setPack(ICnt);
			pk.setPack(ChkS);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			Game = pk.unPack(Game);
			IUID = pk.unPack(IUID);
			NTurn = pk.unPack(NTurn);
			Stone = pk.unPack(Stone);
			MoveS = pk.unPack(MoveS);
			MoveP.x = pk.unPack(MoveP.x);
			MoveP.y = pk.unPack(MoveP.y);
			NTime.RTime = pk.unPack(NTime.RTime);
			NTime.TickC = pk.unPack(NTime.TickC);
			NTime.TickO = pk.unPack(NTime.TickO);
			ICnt = pk.unPack(ICnt);
			ChkS = pk.unPack(ChkS);
		}
	};
	/*------------------------------------------------*/
	public static class THeadPacket {
		public char PktKind;
		public char PktSize;
		public short IUID;
		public byte ChkS;
		public byte ChkC;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(IUID);
			pk.setPack(ChkS);
			pk.setPack(ChkC);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			IUID = pk.unPack(IUID);
			ChkS = pk.unPack(ChkS);
			ChkC = pk.unPack(ChkC);
		}
	};
	/*------------------------------------------------*/
	public static class THeadPkt {
		public char PktKind;
		public char PktSize;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
		}
	};
	/*------------------------------------------------*/
	public static class TItem {
		byte Kind = 0;
		short NowN = 0;
	};
	/*------------------------------------------------*/
	public static class TLogIPacket {
		char PktKind;
		char PktSize;
		byte ChSum;
		byte Indx;
		byte Grade;
		byte RName;
		byte CName;
		byte UKind;
		String Name;
		String Nick;
		char Glvl;
		char[] GameR = new char[6];
		char dummy;
		int NrPnt;
		int RDate;
		char Forum;
		int UDate;
		int CDate;
		char CTime;
		int UCoin;
		long NBPnt;
		long NGPnt;
		char WRPnt;
		short UPnt;
		short GReq;
		byte OCoin;
		byte Lang;
		byte DBID;
		byte ParaA;
		byte ParaC;
		byte ParaD;
		char WParA;
		char WParB;
		char WParC;
		byte ParaE;
		byte ParaF;
		byte ParaB;
		byte Avat;
		byte OrOF;
		byte BetG;
		int CDID;
		byte ChkC;
		byte ChkS;

		/**
		 * Zeroes every field except dummy; the GameR array object is kept and its six elements are
		 * cleared, and Name and Nick become empty strings rather than null.
		 */
		public void init()
		{
			PktKind = '\0';
			PktSize = '\0';
			ChSum = 0;
			Indx = 0;
			Grade = 0;
			RName = 0;
			CName = 0;
			UKind = 0;
			Name = "";
			Nick = "";
			Glvl = '\0';
			for(int i = 0; i < 6; i++)
			{
				GameR[i] = '\0';
			}
			NrPnt = 0;
			RDate = 0;
			Forum = '\0';
			UDate = 0;
			CDate = 0;
			CTime = '\0';
			UCoin = 0;
			NBPnt = 0L;
			NGPnt = 0L;
			WRPnt = '\0';
			UPnt = 0;
			GReq = 0;
			OCoin = 0;
			Lang = 0;
			DBID = 0;
			ParaA = 0;
			ParaC = 0;
			ParaD = 0;
			WParA = '\0';
			WParB = '\0';
			WParC = '\0';
			ParaE = 0;
			ParaF = 0;
			ParaB = 0;
			Avat = 0;
			OrOF = 0;
			BetG = 0;
			CDID = 0;
			ChkC = 0;
			ChkS = 0;
		}

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(ChSum);
			pk.setPack(Indx);
			pk.setPack(Grade);
			pk.setPack(RName);
			pk.setPack(CName);
			pk.setPack(UKind);
			pk.setPack(Name, 10);
			pk.setPack(Nick, 10);
			pk.setPack(Glvl);
			for(int i = 0; i < 6; i++)
			{
				pk.setPack(GameR[i]);
			}
			pk.setPack(dummy);
			pk.setPack(NrPnt);
			pk.setPack(RDate);
			pk.setPack(dummy);
			pk.setPack(Forum);
			pk.setPack(UDate);
			pk.setPack(CDate);
			pk.setPack(CTime);
			pk.setPack(UCoin);
			pk.setPack(NBPnt);
			pk.setPack(NGPnt);
			pk.setPack(WRPnt);
			pk.setPack(UPnt);
			pk.setPack(GReq);
			pk.setPack(OCoin);
			pk.setPack(Lang);
			pk.setPack(DBID);
			pk.setPack(ParaA);
			pk.setPack(ParaC);
			pk.setPack(ParaD);
			pk.setPack(WParA);
			pk.setPack(WParB);
			pk.setPack(WParC);
			pk.setPack(ParaE);
			pk.setPack(ParaF);
			pk.setPack(ParaB);
			pk.setPack(Avat);
			pk.setPack(OrOF);
			pk.setPack(BetG);
			pk.setPack(CDID);
			pk.setPack(ChkC);
			pk.setPack(ChkS);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			ChSum = pk.unPack(ChSum);
			Indx = pk.unPack(Indx);
			Grade = pk.unPack(Grade);
			RName = pk.unPack(RName);
			CName = pk.unPack(CName);
			UKind = pk.unPack(UKind);
			Name = pk.unPack(Name, 10);
			Nick = pk.unPack(Nick, 10);
			Glvl = pk.unPack(Glvl);
			for(int i = 0; i < 6; i++)
			{
				GameR[i] = pk.unPack(GameR[i]);
			}
			pk.unPack(dummy);
			NrPnt = pk.unPack(NrPnt);
			RDate = pk.unPack(RDate);
			pk.unPack(dummy);
			Forum = pk.unPack(Forum);
			UDate = pk.unPack(UDate);
			CDate = pk.unPack(CDate);
			CTime = pk.unPack(CTime);
			UCoin = pk.unPack(UCoin);
			NBPnt = pk.unPack(NBPnt);
			NGPnt = pk.unPack(NGPnt);
			WRPnt = pk.unPack(WRPnt);
			UPnt = pk.unPack(UPnt);
			GReq = pk.unPack(GReq);
			OCoin = pk.unPack(OCoin);
			Lang = pk.unPack(Lang);
			DBID = pk.unPack(DBID);
			ParaA = pk.unPack(ParaA);
			ParaC = pk.unPack(ParaC);
			ParaD = pk.unPack(ParaD);
			WParA = pk.unPack(WParA);
			WParB = pk.unPack(WParB);
			WParC = pk.unPack(WParC);
			ParaE = pk.unPack(ParaE);
			ParaF = pk.unPack(ParaF);
			ParaB = pk.unPack(ParaB);
			Avat = pk.unPack(Avat);
			OrOF = pk.unPack(OrOF);
			BetG = pk.unPack(BetG);
			CDID = pk.unPack(CDID);
			ChkC = pk.unPack(ChkC);
			ChkS = pk.unPack(ChkS);
		}
	};
	/*------------------------------------------------*/
	public static class TMODSPacket {
		public char PktKind;
		public char PktSize;
		public char nSlot;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(nSlot);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			nSlot = pk.unPack(nSlot);
		}
	};
	/*------------------------------------------------*/
	public static class TMODSRec {
		public char SlotN;
		public char GameN;
		public char nUser;
		public char MoveS;
		public byte Handi;
		public byte BetST;
		public byte BLang;
		public byte WLang;
		public byte BGlvl;
		public byte WGlvl;
		public String BName;
		public String WName;
		public String BNick;
		public String WNick;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(SlotN);
			pk.setPack(GameN);
			pk.setPack(nUser);
			pk.setPack(MoveS);
			pk.setPack(Handi);
			pk.setPack(BetST);
			pk.setPack(BLang);
			pk.setPack(WLang);
			pk.setPack(BGlvl);
			pk.setPack(WGlvl);
			pk.setPack(BName, 10);
			pk.setPack(WName, 10);
			pk.setPack(BNick, 10);
			pk.setPack(WNick, 10);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			SlotN = pk.unPack(SlotN);
			GameN = pk.unPack(GameN);
			nUser = pk.unPack(nUser);
			MoveS = pk.unPack(MoveS);
			Handi = pk.unPack(Handi);
			BetST = pk.unPack(BetST);
			BLang = pk.unPack(BLang);
			WLang = pk.unPack(WLang);
			BGlvl = pk.unPack(BGlvl);
			WGlvl = pk.unPack(WGlvl);
			BName = pk.unPack(BName, 10);
			WName = pk.unPack(WName, 10);
			BNick = pk.unPack(BNick, 10);
			WNick = pk.unPack(WNick, 10);
		}
	};
	/*------------------------------------------------*/
	public static class TMODUPacket {
		public char PktKind;
		public char PktSize;
		public char nUser;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(nUser);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			nUser = pk.unPack(nUser);
		}
	};
	/*------------------------------------------------*/
	public static class TMODURec {
		public char IUID;
		public byte CUID;
		public byte Lang;
		public byte Open;
		public byte Glvl;
		public char Twgm;
		public char Tlgm;
		public char RPnt;
		public String Name;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(IUID);
			pk.setPack(CUID);
			pk.setPack(Lang);
			pk.setPack(Open);
			pk.setPack(Glvl);
			pk.setPack(Twgm);
			pk.setPack(Tlgm);
			pk.setPack(RPnt);
			pk.setPack(Name, 10);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			IUID = pk.unPack(IUID);
			CUID = pk.unPack(CUID);
			Lang = pk.unPack(Lang);
			Open = pk.unPack(Open);
			Glvl = pk.unPack(Glvl);
			Twgm = pk.unPack(Twgm);
			Tlgm = pk.unPack(Tlgm);
			RPnt = pk.unPack(RPnt);
			Name = pk.unPack(Name, 10);
		}
	};
	/*------------------------------------------------*/
	public static class TMovePacket {
		public char PktKind;
		public char PktSize;
		public short IUID;
		public char Slot;
		public String Pass;
		public byte ChkC;
		public byte ChkS;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(IUID);
			pk.setPack(Slot);
			pk.setPack(Pass, 8);
			pk.setPack(ChkC);
			pk.setPack(ChkS);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			IUID = pk.unPack(IUID);
			Slot = pk.unPack(Slot);
			Pass = pk.unPack(Pass, 8);
			ChkC = pk.unPack(ChkC);
			ChkS = pk.unPack(ChkS);
		}
	};
	/*------------------------------------------------*/
	public static class TOrOT {
		byte x;
		byte y;
		byte s;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(x);
			pk.setPack(y);
			pk.setPack(s);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			x = pk.unPack(x);
			y = pk.unPack(y);
			s = pk.unPack(s);
		}
	};
	/*------------------------------------------------*/
	public static class TOrOTIPacket {
		char PktKind;
		char PktSize;
		char Game;
		char MoveS;
		byte ChkC;
		byte ChkS;
		TOrOT[] MoveP = new TOrOT[400];

		/**
		 * Pre-creates all 400 entries so unpack can assign into them directly.
		 */
		public TOrOTIPacket() { for (int i=0; i<400; i++) { MoveP[i] = new TOrOT(); }}

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(Game);
			pk.setPack(MoveS);
			pk.setPack(ChkC);
			pk.setPack(ChkS);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			Game = pk.unPack(Game);
			MoveS = pk.unPack(MoveS);
			ChkC = pk.unPack(ChkC);
			ChkS = pk.unPack(ChkS);
			for(int i = 0; i < 400; i++)
			{
				MoveP[i].x = pk.unPack(MoveP[i].x);
				MoveP[i].y = pk.unPack(MoveP[i].y);
				MoveP[i].s = pk.unPack(MoveP[i].s);
			}
		}
	};
	/*------------------------------------------------*/
	public static class TOrOTMPacket {
		char PktKind;
		char PktSize;
		char Game;
		char MoveS;
		TMove MoveP = new TMove();

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(PktKind);
			pk.setPack(PktSize);
			pk.setPack(Game);
			pk.setPack(MoveS);
			pk.setPack(MoveP.x);
			pk.setPack(MoveP.y);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			PktKind = pk.unPack(PktKind);
			PktSize = pk.unPack(PktSize);
			Game = pk.unPack(Game);
			MoveS = pk.unPack(MoveS);
			MoveP.x = pk.unPack(MoveP.x);
			MoveP.y = pk.unPack(MoveP.y);
		}
	};
	/*------------------------------------------------*/
	public static class TPairRec {
		public char IUID;
		public String Name;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(Name, 10);
			pk.setPack(IUID);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			Name = pk.unPack(Name, 10);
			IUID = pk.unPack(IUID);
		}
	};
	/*------------------------------------------------*/
	public static class TServIRec {
		public String Addr;
		public String Name;
		public char Flag;

		public byte[] setpack(int pack_size) 
		{
			CPack pk = new CPack(pack_size);
			pk.setPack(Addr, 16);
			pk.setPack(Name, 16);
			pk.setPack(Flag);
			return pk.getPack();
		}
		public void unpack(byte[] p) 
		{
			CPack pk = new CPack(p);
			Addr = pk.unPack(Addr, 16);
			Name = pk.unPack(Name, 16);
			Flag = pk.unPack(Flag);
		}
	};

	/*------------------------------------------------*/
}

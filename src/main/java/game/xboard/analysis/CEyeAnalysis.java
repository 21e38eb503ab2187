/*
 * Scores how many eyes the side _Ts has among a group's eye points and adds the total into the
 * shared CNowState._Real_Eye. Eye_Analysis flood-fills each eye region not yet visited with
 * Get_Eye_Info. It then picks a one-eye scorer by region size and, for regions of three or more
 * points, also a two-eye scorer. Each scorer leaves its verdict (0, 0.5 or 1) in _Eye_Value and,
 * for a half eye, a kill point in _Kill_XY, which Compute_Real_Eye adds in. Scorers share instance
 * fields, the working boards _BB and _EB, and the _UDLR neighbour array, so one analysis must
 * finish before another starts on the same object. Points are encoded as (row-1)*_GS+col, with
 * rows and columns counted from 1; for example, with _GS 19 the point at row 3, column 4 is 42.
 */
package game.xboard.analysis;

import static game.xboard.analysis.CNowState.*;

public class CEyeAnalysis
{

	/**
	 * Value of a full eye; half eyes use the literal 0.5f and _NOEYE means no eye.
	 */
	final static float _OE1 = 1;
	final static float _NOEYE = 0;

	/**
	 * Marks for the check board CB: a point still holding _black has not been scored yet, and
	 * Mark_CB overwrites scored points with _white.
	 */
	final static char _black = 'x';
	final static char _white = 'o';

	// Maximum number of points recorded per eye region
	final static int _Eye_Inc = 50;

	/**
	 * Verdict of the latest scorer call; each call overwrites it, so callers copy it out before
	 * the next call.
	 */
	float _Eye_Value;
	/**
	 * For a half eye, the point that removes it if the opponent takes it; Add_Half uses it as the
	 * key for grouping half eyes.
	 */
	int _Kill_XY;
	int _NS;
	/**
	 * Number of used entries in _Half, which is indexed from 1.
	 */
	int _N_Half;
	char _Os;
	/**
	 * Scratch results of the neighbour scans, copied into _Kill_XY by One_Eye when it picks a half
	 * eye.
	 */
	int _Side_Kill_XY;
	char _Ts;
	int _UDLR_Kill_XY;
	CNowState _nowstate = null;
	Half_Type _Half = new Half_Type();
	/**
	 * Working boards that every scorer reads; One_Eye and Can_Two_Eye fill single points in them
	 * temporarily and restore those points afterwards.
	 */
	BB_Type _BB = new BB_Type();
	BB_Type _EB = new BB_Type();

	/**
	 * Expects eye points in Eye_XY.val[1..NEye]; the do-while runs at least once, so even with
	 * NEye 0 it reads Eye_XY.val[1].
	 */
	void Eye_Analysis( BB_Type BB , BB_Type EB , int NEye ,  CNowState.Eye_Type Eye_XY , char Ts, CNowState nstate )
	{
		BB_Type CB;
		int i,j,NNEye, kk;
		Eye_Info_Type G_Eye_Info, L_Eye_Info;
		boolean End_Tag;
		java.util.HashMap<String, Integer> tmpM;

		CB = new BB_Type();
		G_Eye_Info = new Eye_Info_Type(); L_Eye_Info = new Eye_Info_Type();
		_BB.init( BB ); _EB.init( EB );
		_nowstate = nstate;

		_Ts = Ts;
		_Os = Ts_Os( _Ts , _Os );
		// Clearing the half-eye table and the total makes each analysis start from zero, so half
		// eyes from an earlier group are not merged in.
		_N_Half = 0;
		_nowstate._Real_Eye = 0;

		j = 0; i = 0;
		NNEye = 0;

		NNEye = Get_Eye_Info( Eye_XY.val[ 1], _EB , NNEye , G_Eye_Info);
		kk = 1;
		_nowstate.InitCheckBoard( CB ); End_Tag = false;
		do
		{
			tmpM = XY_to_X_Y( Eye_XY.val[kk], j, i);
			j = tmpM.get("x"); i = tmpM.get("y");
			// Only points not yet covered by an earlier region are scored, so a region listed
			// through several of its points counts once.
			if( CB.val[i][j] == _black )
			{
				// Fills L_Eye_Info entries 1..NNEye with this region's points and, in LP, each
				// point's count of eye-point neighbours.
				NNEye = Get_Eye_Info( Eye_XY.val[kk], _EB, NNEye, L_Eye_Info );

				// One-eye verdict by region size: 0 gives none, 1 to 4 get detailed tests, and 5
				// or more count as a full eye at once.
				switch( NNEye )
				{
				case 0:
					_Eye_Value = _NOEYE;
					break;
				case 1:
					One_Eye( i , j );
					break;
				case 2:
					Two_One_Eye( L_Eye_Info );
					break;
				case 3:
					Three_One_Eye( L_Eye_Info );
					break;
				case 4:
					Four_One_Eye( L_Eye_Info );
					break;
				default:
					_Eye_Value = _OE1;
					break;
				}
				Compute_Real_Eye();

				// The two-eye pass is scored separately and added on top, so a region of three or
				// more points can contribute up to two eyes.
				_Eye_Value = _NOEYE;
				if( NNEye >= 3)
				{
					switch( NNEye )
					{
					case 3:
						Three_Four_Two_Eye( 3 , L_Eye_Info );
						break;
					case 4:
						Three_Four_Two_Eye( 4 , L_Eye_Info );
						break;
					case 5:
						Five_Two_Eye( L_Eye_Info );
						break;
					case 6:
						Six_Two_Eye( L_Eye_Info );
						break;
					default:
						// Regions of seven or more points.
						GT_Six_Two_Eye( NNEye , L_Eye_Info );
						break;
					}
					Compute_Real_Eye();
				}
				Mark_CB( NNEye , L_Eye_Info , CB );
			}
			// Two eyes are enough, so the scan stops early.
			if( _nowstate._Real_Eye >= 2 ) End_Tag= true;
			kk++;
		}
		while( !End_Tag&&kk <= NEye );

		Mark_Kill_XY();
	}

	/**
	 * Scores a one-point region at (i,j) from its orthogonal neighbours (summed into UDLRv) and
	 * its diagonals (summed into Side), compared with TypeofEye.
	 */
	void One_Eye( int i,int j)
	{
		int Ns,nj,ni;
		char  Temp_ts = '\0';
		float UDLRv,Side,EyeType;

		_Kill_XY = 0;
		Ns=0; ni=0; nj=0; java.util.HashMap<String, String> tmpM;
		// up
		tmpM = One_Eye_UDLR_Value( i-1,j, Temp_ts ,Ns, ni, nj);
		Temp_ts = tmpM.get("temp_ts").charAt(0); Ns = Integer.valueOf(tmpM.get("ns")); ni = Integer.valueOf(tmpM.get("ni")); nj = Integer.valueOf(tmpM.get("nj"));
		UDLRv = Float.valueOf(tmpM.get("res"));
		// down
		tmpM = One_Eye_UDLR_Value( i+1,j , Temp_ts, Ns, ni, nj);
		Temp_ts = tmpM.get("temp_ts").charAt(0); Ns = Integer.valueOf(tmpM.get("ns")); ni = Integer.valueOf(tmpM.get("ni")); nj = Integer.valueOf(tmpM.get("nj"));
		UDLRv = UDLRv + Float.valueOf(tmpM.get("res"));
		// left
		tmpM = One_Eye_UDLR_Value( i,j-1, Temp_ts, Ns, ni, nj);
		Temp_ts = tmpM.get("temp_ts").charAt(0); Ns = Integer.valueOf(tmpM.get("ns")); ni = Integer.valueOf(tmpM.get("ni")); nj = Integer.valueOf(tmpM.get("nj"));
		UDLRv = UDLRv + Float.valueOf(tmpM.get("res"));
		// right
		tmpM = One_Eye_UDLR_Value( i,j+1, Temp_ts, Ns, ni, nj);
		Temp_ts = tmpM.get("temp_ts").charAt(0); Ns = Integer.valueOf(tmpM.get("ns")); ni = Integer.valueOf(tmpM.get("ni")); nj = Integer.valueOf(tmpM.get("nj"));
		UDLRv = UDLRv + Float.valueOf(tmpM.get("res"));
		// diagonals
		Side = One_Eye_Side_Value(i-1,j-1)+One_Eye_Side_Value(i-1,j+1)+
				One_Eye_Side_Value(i+1,j-1)+One_Eye_Side_Value(i+1,j+1);
		// EyeType+1 equals the number of on-board orthogonal neighbours (2 in a corner, 3 on an
		// edge, 4 inside), so a full eye needs each of them to score 1.
		EyeType = TypeofEye(i,j);
		_Eye_Value = _NOEYE;
		_Kill_XY = 0;

		// Example inside the board: UDLRv is 4; diagonals scoring 1,1,1,0 give Side 3 ≥ 3, a full
		// eye; diagonals scoring 1,1,0.5,0 give 2.5 = 3-0.5, a half eye killed at _Side_Kill_XY.
		if( Side>= EyeType )
		{
			if( UDLRv >= EyeType+1 )   { _Eye_Value = _OE1; }
			else if( UDLRv >= EyeType+0.5 )   {_Eye_Value = 0.5f; _Kill_XY=_UDLR_Kill_XY;}
		}
		else if( Side == EyeType-0.5 )
			if( UDLRv >= EyeType+1 )   {_Eye_Value = 0.5f; _Kill_XY = _Side_Kill_XY; }

		// A filled neighbour (Ns 1) means the eye depends on that point: a full eye drops to a
		// half eye killed there, and any other verdict drops to none.
		if( _Eye_Value == _OE1&& Ns == 1)
		{ _Eye_Value = 0.5f;  _Kill_XY=(ni-1)*_GS+nj; }
		else if( Ns == 1)
		{ _Eye_Value = _NOEYE;  _Kill_XY=0; }

		// restore the point temporarily filled by One_Eye_UDLR_Value
		if( Ns == 1) _BB.val[ni][nj] = Temp_ts;
	}

	/**
	 * Diagonal score: off board 0, own stone 1, opponent stone 1 only when _EB marks it 'I', any
	 * other cell 1 unless XY_LP exceeds 1 and Put_Auto_Kill fails, which gives 0.5 and records
	 * _Side_Kill_XY.
	 */
	float One_Eye_Side_Value( int i, int j )
	{
		float res; int Nlp; COTLook ol;
		ol = new COTLook();

		if( i < 1 ||j < 1 ||i > _GS||j > _GS) res = 0;
		else
			if( _BB.val[i][j] == _Ts ) res = _OE1;
			else if( _BB.val[i][j] == _Os )
			{
				if( _EB.val[i][j] == 'I' ) res = _OE1;
				else res = _NOEYE;
			}
			else
			{
				Nlp = ol.XY_LP( (i-1)*_GS+j , 2, _Os, _BB );
				if( Nlp > 1 )
				{
					if( ol.Put_Auto_Kill( i,j, _Os, _BB ) )	res = _OE1;
					else { res = 0.5f; _Side_Kill_XY = (i-1)*_GS+j; }
				}
				else res = _OE1;
			}
		return res;
	}

	// Returns the updated temp_ts, ns, ni, nj and the point value under "res"
	java.util.HashMap<String, String> One_Eye_UDLR_Value( int i , int j , char temp_ts , int ns , int ni , int nj)
	{
		COTLook ol; int Nlp; float res=0; java.util.HashMap<String, String> val = new java.util.HashMap<String, String>();
		ol = new COTLook();
		// Scored like a diagonal, except that an opponent stone scores 0 and the first cell that
		// would score 0.5 is instead filled with _Ts and scored 1; any later such cell scores 0.
		if( i < 1 ||j < 1 ||i > _GS||j > _GS) res = 0;
		else
			if( _BB.val[i][j] == _Ts ) res = _OE1;
			else if( _BB.val[i][j] == _Os )res = _NOEYE;
			else
			{
				Nlp = ol.XY_LP( (i-1)*_GS+j , 2, _Os, _BB );
				if( Nlp > 1 )
				{
					if( ol.Put_Auto_Kill( i,j, _Os, _BB ) )	res = _OE1;
					else if( ns == 0)
					{
						// The fill stays in _BB for the rest of One_Eye's scans, and ni/nj/temp_ts
						// let One_Eye put the old value back.
						ns = 1; ni = i; nj = j; temp_ts = _BB.val[i][j];
						_BB.val[i][j] = _Ts; res = _OE1;
						_UDLR_Kill_XY = (i-1)*_GS+j;
					}
				}
				else res = _OE1;
			}
		// The map stands in for out-parameters; a temp_ts of '\0' still gives a one-character
		// string, so charAt(0) works.
		val.put("temp_ts", ""+temp_ts); val.put("ns", ""+ns); val.put("ni", ""+ni); val.put("nj", ""+nj); val.put("res", ""+res);
		return val;
	}

	/**
	 * Diagonal-only variant used by Three_One_Eye: Side ≥ EyeType gives a full eye and EyeType-0.5
	 * a half eye; _Kill_XY ends as 0.
	 */
	void Side_One_Eye( int i , int j )
	{
		float Side , EyeType;
		_Kill_XY = 0;

		Side = Side_One_Eye_Side_Value(i-1,j-1)+Side_One_Eye_Side_Value(i-1,j+1)
				+Side_One_Eye_Side_Value(i+1,j-1)+Side_One_Eye_Side_Value(i+1,j+1);
		EyeType = TypeofEye(i,j);
		_Eye_Value = _NOEYE;
		_Kill_XY = 0;

		if( Side >= EyeType ) {_Eye_Value = _OE1;}
		else if( Side == EyeType-0.5 ) _Eye_Value = 0.5f;
	}

	/**
	 * Same as One_Eye_Side_Value, except that a cell marked 'I' in _EB scores 1 before
	 * Put_Auto_Kill is tried.
	 */
	float Side_One_Eye_Side_Value( int i, int j )
	{
		float res; int Nlp; COTLook ol;
		ol = new COTLook();

		if( i < 1 ||j < 1 ||i > _GS||j > _GS) res = 0;
		else if( _BB.val[i][j] == _Ts ) res = _OE1;
		else if( _BB.val[i][j] == _Os )
		{
			if( _EB.val[i][j] == 'I' )  res = _OE1;
			else res = _NOEYE;
		}
		else
		{
			Nlp = ol.XY_LP( (i-1)*_GS+j, 2, _Os, _BB );
			if( Nlp > 1 )
				if( _EB.val[i][j] == 'I' )  res = _OE1;
				else if( ol.Put_Auto_Kill( i,j, _Os, _BB ) )	res = _OE1;
				else { res = 0.5f; _Kill_XY = (i-1)*_GS+j; }
			else res = _OE1;
		}

		return res;
	}

	/**
	 * Two-point region: each point is scored by One_Eye, and the arrays use only slots 1 and 2.
	 */
	void Two_One_Eye( Eye_Info_Type Eye_Info )
	{
		float Eye_V[]; int k,i[],j[],Kill[]; java.util.HashMap<String, Integer> tmpM;
		Eye_V = new float[3]; i = new int[3]; j = new int[3]; Kill = new int[3];

		for( k=1; k<=2; k++ )
		{
			tmpM = XY_to_X_Y( Eye_Info.val[k].XY, j[k], i[k]);
			j[k] = tmpM.get("x"); i[k] = tmpM.get("y");
			One_Eye( i[k] , j[k]);
			Eye_V[k] = _Eye_Value;
			Kill[k] = _Kill_XY;
		}

		// Example: verdicts 0.5 and 0.5 give a full eye; verdicts 1 and 0 give a full eye only if
		// the first point holds _Os on _XBoard, otherwise a half eye killed at the second point.
		if( Eye_V[1] >= 0.5 && Eye_V[2] >= 0.5 )
			_Eye_Value = _OE1;
		else if( Eye_V[1] == 1)
		{
			if( _XBoard.val[i[1]][j[1]] == _Os )
				_Eye_Value = _OE1;
			else { _Eye_Value = 0.5f; _Kill_XY = (i[2]-1)*_GS+j[2]; }
		}
		else if( Eye_V[2] == 1 )
		{
			if( _XBoard.val[i[2]][j[2]] == _Os )
				_Eye_Value = _OE1;
			else { _Eye_Value = 0.5f; _Kill_XY = (i[1]-1)*_GS+j[1]; }
		}
		else if( Eye_V[1] == 0.5 )  { _Eye_Value = 0.5f;   _Kill_XY = Kill[1]; }
		else if( Eye_V[2] == 0.5 )  { _Eye_Value = 0.5f;   _Kill_XY = Kill[2]; }
	}

	/**
	 * In a three-point region LP is 1 for the two end points and 2 for the middle one, so the ends
	 * are scored with One_Eye and the middle point goes to (ii,jj).
	 */
	void Three_One_Eye( Eye_Info_Type Eye_Info )
	{
		int ii,jj,k,kk,Kill[]; float Eye_V[]; java.util.HashMap<String, Integer> tmpM;
		Eye_V = new float[4]; int i[] , j[];
		i = new int[4]; j = new int[4];
		Kill = new int[4];
		ii=0; jj=0; kk=0;
		for( k=1; k<=3; k++ )
		{
			if( Eye_Info.val[k].LP == 1 )
			{
				kk++;
				tmpM = XY_to_X_Y( Eye_Info.val[k].XY, j[kk] , i[kk]);
				j[kk] = tmpM.get("x"); i[kk] = tmpM.get("y");
				One_Eye( i[kk],j[kk] );
				Eye_V[kk] = _Eye_Value;
				Kill[kk] = _Kill_XY;
			}
			else
			{
				tmpM = XY_to_X_Y( Eye_Info.val[k].XY, jj , ii);
				jj = tmpM.get("x"); ii = tmpM.get("y");
			}
		}
		// A full end wins first, then two half ends, then a single half end, which passes on its
		// kill point.
		if( Eye_V[1] == 1 || Eye_V[2] == 1 )
			_Eye_Value = _OE1;
		else
		{
			if( Eye_V[1] >= 0.5 && Eye_V[2] >= 0.5 )
				_Eye_Value = _OE1;
			else if( Eye_V[1] == 0.5 )
			{ _Eye_Value = 0.5f; _Kill_XY = Kill[1]; }
			else if( Eye_V[2] == 0.5 )
			{ _Eye_Value = 0.5f; _Kill_XY = Kill[2]; }
			else if( _XBoard.val[ii][jj] == _Os )
			{
				for( k=1; k<=2; k++ )
				{
					Side_One_Eye( i[k],j[k] );
					Eye_V[k] = _Eye_Value;
					Kill[k] = _Kill_XY;
				}
				if( Eye_V[1] == 0 )
				{	_Eye_Value = 0.5f; _Kill_XY = (i[1]-1)*_GS+j[1]; }
				else if( Eye_V[2] == 0 )
				{ _Eye_Value = 0.5f; _Kill_XY = (i[2]-1)*_GS+j[2]; }
				else  _Eye_Value = _OE1;
			}
		}
	}

	/**
	 * Four-point region: only shapes with exactly two end points are tested; any other shape, such
	 * as the 2×2 square where every LP is 2, stays a full eye.
	 */
	void Four_One_Eye( Eye_Info_Type Eye_Info )
	{
		float Eye_V[]; int k,ii[],jj[],kk,ll, i[],j[];
		Eye_V = new float[5]; i = new int[5]; j = new int[5]; ii = new int[5]; jj = new int[5];
		kk=0; ll=0;  java.util.HashMap<String, Integer> tmpM;
		for( k=1; k<=4 ; k++ )
		{
			if( Eye_Info.val[k].LP == 1 )
			{
				kk++;
				tmpM = XY_to_X_Y( Eye_Info.val[k].XY, j[kk] , i[kk]);
				j[kk] = tmpM.get("x"); i[kk] = tmpM.get("y");
			}
			else
			{
				ll++;
				tmpM = XY_to_X_Y( Eye_Info.val[k].XY, jj[1], ii[1]);
				jj[1] = tmpM.get("x"); ii[1] = tmpM.get("y");
			}
		}
		_Eye_Value = _OE1;

		if( kk == 2 )
		{
			for( k=1; k<= kk;k++ )
			{ One_Eye( i[k],j[k] ); Eye_V[k] = _Eye_Value; }
			// Only when both ends score 0 does it become a half eye, killed at the first end.
			if( Eye_V[1] == 0 && Eye_V[2] == 0 )  { _Eye_Value = 0.5f; _Kill_XY = (i[1]-1)*_GS+j[1]; }
			else _Eye_Value = _OE1;
		}

	}

	/**
	 * Runs the one-eye scorer for a region of N points and reports whether it reached a full eye;
	 * any N outside 1 to 4, including 0, counts as one eye. It overwrites _Eye_Value and _Kill_XY.
	 */
	boolean Can_One_Eye( int N , Eye_Info_Type EI )
	{
		boolean res; int i,j; java.util.HashMap<String, Integer> tmpM;
		j = 0; i = 0;

		switch( N ) {
		case 1:
			tmpM = XY_to_X_Y( EI.val[1].XY, j, i );
			j = tmpM.get("x"); i = tmpM.get("y");
			One_Eye( i , j );
			break;
		case 2:
			Two_One_Eye( EI );
			break;
		case 3:
			Three_One_Eye( EI );
			break;
		case 4:
			Four_One_Eye( EI );
			break;
		default:
			_Eye_Value = _OE1;
			break;
		}

		if( _Eye_Value == _OE1 )
			res = true;
		else res = false;

		return res;
	}

	// Temporarily fills (ii,jj) and checks whether at least two neighbouring regions form one eye each
	boolean Can_Two_Eye( int ii,int jj )
	{
		boolean res; int k,k1,T_UDLR[]; char Temp_CH;
		BB_Type CB;
		int N_One,NI,i = 0,j = 0,i1 = 0,j1 = 0;  java.util.HashMap<String, Integer> tmpM;
		Eye_Info_Type T_Eye_Info;

		T_Eye_Info = new Eye_Info_Type();
		T_UDLR = new int[5];
		CB = new BB_Type();
		N_One = 0;
		NI = 0;
		i = 0; j = 0;
		// The point is set to _Ts in both boards for the test; at the end _EB is set back to 'I',
		// so the point must be an eye point.
		Temp_CH = _BB.val[ii][jj];
		_EB.val[ii][jj] = _Ts; _BB.val[ii][jj] = _Ts;

		// UDLRxy writes the shared _UDLR array, which Get_Eye_Info overwrites through
		// Count_OPEN_IO, so the four neighbours are copied first.
		UDLRxy( jj , ii );
		for( k=1;k<=4;k++ )
			T_UDLR[k] = _UDLR.val[k];
		_nowstate.InitCheckBoard( CB );
		for( k=1; k<=4; k++ )
			if( T_UDLR[k] > 0 )
			{
				tmpM = XY_to_X_Y( T_UDLR[k], j , i);
				j = tmpM.get("x"); i = tmpM.get("y");
				// CB keeps a region that touches the filled point on two sides from being counted
				// twice.
				if( _EB.val[i][j] == 'I' && CB.val[i][j] == _black )
				{
					NI = Get_Eye_Info( T_UDLR[k] , _EB , NI , T_Eye_Info );

					i1 = 0;j1 = 0;
					for( k1 = 1;k1<=NI;k1++ )
					{
						tmpM = XY_to_X_Y( T_Eye_Info.val[k1].XY, j1 , i1);
						j1 = tmpM.get("x"); i1 = tmpM.get("y");
						CB.val[i1][j1] = _white;
					}
					if( Can_One_Eye( NI , T_Eye_Info ) ) N_One++;
				}
			}

		// Example: filling the middle of a three-point line leaves two one-point regions; if both
		// pass Can_One_Eye, N_One is 2 and the result is true.
		if( N_One > 1 )res = true;  else res = false;
		_EB.val[ii][jj] = 'I';
		_BB.val[ii][jj] = Temp_CH;
		return res;
	}

	/**
	 * For regions of three or four points, tests each non-end point that _Os does not hold on
	 * _XBoard as a point that splits the region into two eyes.
	 */
	void Three_Four_Two_Eye( int NI , Eye_Info_Type Eye_Info )
	{
		int k,ii[],jj[],kk,ll,Temp_Kill_XY=0, i[],j[];
		java.util.HashMap<String, Integer> tmpM;
		i = new int[5];j = new int[5]; ii = new int[5]; jj = new int[5];
		kk = 0; ll = 0;
		for( k=1; k<=NI; k++ )
		{
			if( Eye_Info.val[k].LP == 1 )
			{
				kk++;
				tmpM = XY_to_X_Y( Eye_Info.val[k].XY, j[kk] , i[kk]);
				j[kk] = tmpM.get("x"); i[kk] = tmpM.get("y");
			}
			else
			{
				ll++;
				tmpM = XY_to_X_Y( Eye_Info.val[k].XY, jj[ll] , ii[ll]);
				jj[ll] = tmpM.get("x"); ii[ll] = tmpM.get("y");
			}
		}
		_Eye_Value = _NOEYE;
		// With more than two non-end points, as in the 2×2 square, the verdict stays none.
		if( ll <= 2 )
		{
			int NSplit = 0;
			for( k=1; k <= ll; k++ )
			{
				if( _XBoard.val[ii[k]][jj[k]] != _Os )
				{
					if( Can_Two_Eye( ii[k] , jj[k] ) )
					{
						NSplit++;
						Temp_Kill_XY = (ii[k]-1)*_GS+jj[k];
					}
				}
			}
			// A single splitting point is a half eye because the opponent can take it; two or more
			// splitting points leave a full eye.
			if( NSplit == 1 )
			{ _Eye_Value = 0.5f; _Kill_XY = Temp_Kill_XY;}
			else if( NSplit > 1 )
				_Eye_Value = _OE1;
			else _Eye_Value = _NOEYE;
		}
	}

	/**
	 * Regions of seven or more points: forcing the total to 2 first makes the main scan stop after
	 * this region; ends and inner points past the tenth of each kind are ignored.
	 */
	void GT_Six_Two_Eye( int Ne , Eye_Info_Type Eye_Info )
	{
		int k,ii[],jj[],kk,ll,xx,Temp_Kill_XY=0, i[],j[];
		int Kx=0, Ky=0; java.util.HashMap<String, Integer> tmpM;
		i = new int[11];
		j = new int[11]; ii = new int[11];
		jj = new int[11];
		kk = 0; ll = 0; xx = 0;

		if( Ne >= 6 ) _nowstate._Real_Eye = 2;

		for( k=1; k<=Ne; k++ )
		{
			if( Eye_Info.val[k].LP == 1 )
			{
				if( kk < 10  )
				{
					kk++;
					tmpM = XY_to_X_Y( Eye_Info.val[k].XY, j[kk] , i[kk]);
					j[kk] = tmpM.get("x"); i[kk] = tmpM.get("y");
				}
			}
			else if( ll < 10 )
			{
				ll++;
				tmpM = XY_to_X_Y( Eye_Info.val[k].XY, jj[ll] , ii[ll]);
				jj[ll] = tmpM.get("x"); ii[ll] = tmpM.get("y");
				// A point with four region neighbours is a junction; exactly one junction gives a
				// half eye killed there, or no eye if _Os already holds it.
				if( Eye_Info.val[k].LP > 3 )
				{
					xx++; Kx = jj[ll]; Ky = ii[ll];
					Temp_Kill_XY = Eye_Info.val[k].XY;
				}
			}
		}
		_Eye_Value = _OE1;
		if( xx == 1 )
		{
			if( _XBoard.val[Ky][Kx] != _Os )
			{ _Eye_Value = 0.5f; _Kill_XY = Temp_Kill_XY; }
			else _Eye_Value = _NOEYE;
		}
	}

	/**
	 * Five-point regions: a point with three or more region neighbours is a junction, as in the
	 * plus shape, handled as in GT_Six_Two_Eye; otherwise, with two or more inner points (for
	 * example a straight line of five), the splitting test is used.
	 */
	void Five_Two_Eye( Eye_Info_Type Eye_Info )
	{
		int k,ii[],jj[], kk,ll,xx,Temp_Kill_XY=0, i[],j[]; java.util.HashMap<String, Integer> tmpM;
		int Kx=0, Ky=0;
		i = new int[6]; j = new int[6]; ii = new int[6]; jj = new int[6];
		kk = 0; ll = 0;	xx = 0;
		for( k=1; k<=5; k++ )
		{
			if( Eye_Info.val[k].LP == 1 )
			{
				kk++;
				tmpM = XY_to_X_Y( Eye_Info.val[k].XY, j[kk] , i[kk]);
				j[kk] = tmpM.get("x"); i[kk] = tmpM.get("y");
			}
			else {
				ll++;
				tmpM = XY_to_X_Y( Eye_Info.val[k].XY, jj[ll] , ii[ll]);
				jj[ll] = tmpM.get("x"); ii[ll] = tmpM.get("y");
				if( Eye_Info.val[k].LP >= 3 )
				{ xx++ ; Kx = jj[ll]; Ky = ii[ll]; Temp_Kill_XY = Eye_Info.val[k].XY; }
			}
		}
		_Eye_Value = 0;
		if( xx == 1 )
		{
			if( _XBoard.val[Ky][Kx] != _Os )
			{ _Eye_Value = 0.5f; _Kill_XY = Temp_Kill_XY; }
		}
		else if( ll > 1 )
		{
			int NSplit = 0;
			for( k=1;  k<=ll; k++ )
				if( _XBoard.val[ii[k]][jj[k]] != _Os )
					if( Can_Two_Eye( ii[k] , jj[k] )  )
					{
						NSplit++;
						Temp_Kill_XY = (ii[k]-1)*_GS+jj[k];
					}

			if( NSplit == 1 )
			{ _Eye_Value = 0.5f; _Kill_XY = Temp_Kill_XY; }
			else if( NSplit > 1 )
				_Eye_Value = _OE1;
			else _Eye_Value = _NOEYE;
		}
	}

	/**
	 * Six-point regions: a junction needs four region neighbours, shapes with exactly two ends use
	 * the splitting test, and every other shape stays a full eye.
	 */
	void Six_Two_Eye( Eye_Info_Type Eye_Info )
	{
		int k,ii[],jj[],kk,ll,xx,Temp_Kill_XY=0,NSplit, i[],j[]; java.util.HashMap<String, Integer> tmpM;
		int Kx=0, Ky=0;
		i = new int[7];
		j = new int[7]; ii = new int[7];
		jj = new int[7];
		kk = 0; ll = 0;
		xx = 0;
		for( k=1; k<=6; k++ )
		{


			if( Eye_Info.val[k].LP == 1 )
			{
				kk++;
				tmpM = XY_to_X_Y( Eye_Info.val[k].XY, j[kk] , i[kk]);
				j[kk] = tmpM.get("x"); i[kk] = tmpM.get("y");
			}
			else
			{
				ll++;
				tmpM = XY_to_X_Y( Eye_Info.val[k].XY, jj[ll] , ii[ll]);
				jj[ll] = tmpM.get("x"); ii[ll] = tmpM.get("y");
				if( Eye_Info.val[k].LP > 3 )
				{
					xx++;  Kx = jj[ll]; Ky = ii[ll];
					Temp_Kill_XY = Eye_Info.val[k].XY;
				}
			}
		}
		_Eye_Value = _OE1;
		if( xx == 1 )
		{
			if( _XBoard.val[Ky][Kx] != _Os )
			{ _Eye_Value = 0.5f; _Kill_XY = Temp_Kill_XY; }
			else  _Eye_Value = _NOEYE;
		}
		else if( kk == 2 )
		{

			_Eye_Value = _NOEYE;
			NSplit = 0;
			for( k=1;  k<=ll; k++ )
			{
				if( _XBoard.val[ii[k]][jj[k]] != _Os )
				{
					if( Can_Two_Eye( ii[k] , jj[k] ) )
					{
						NSplit++;
						Temp_Kill_XY = (ii[k]-1)*_GS+jj[k];
					}
				}
			}
			if( NSplit == 1 )
			{ _Eye_Value = 0.5f; _Kill_XY = Temp_Kill_XY; }
			else if( NSplit > 1 )
				_Eye_Value = _OE1;
			else  _Eye_Value = _NOEYE;
		}
	}

	// 1 for a corner point, 2 for an edge point, 3 otherwise
	float TypeofEye( int i,int j )
	{
		float res;

		if(  (i == 1 && j == 1) || (i == 1 && j == _GS)
				|| (i == _GS && j == 1)|| (i == _GS && j == _GS) )  res = 1;
		else if( i == 1||j == 1||i ==_GS||j == _GS) res = 2;
		else res = 3;

		return res;
	}

	// Flood-fills the eye region starting at Eye_XY, recording each point and its open count; returns the point count
	int Get_Eye_Info( int Eye_XY, BB_Type TB , int NNEye , Eye_Info_Type Eye_Info )
	{
		int N_Open,NI,i = 0,j = 0,i1,j1;
		S_Type Stack ;
		// Visited points are marked 'C' in tTB, a separate board loaded from TB, so a point pushed
		// more than once is recorded once.
		BB_Type EB , tTB ; tTB = new BB_Type(); tTB.init( TB );
		Stack = new S_Type();

		int Top;
		NI = 0;
		N_Open = 0; j1 = 0;
		Top = 0; i1 = 0;

		EB = new BB_Type(); EB.init( TB );
		java.util.HashMap<String, Integer> tmpM;
		tmpM = XY_to_X_Y( Eye_XY, j1, i1 );
		j1 = tmpM.get("x"); i1 = tmpM.get("y");
		Top = push( i1 , j1 , Top , Stack );

		while( Top > 0 )
		{
			tmpM = pop( Stack, i, j, Top );
			i = tmpM.get("i"); j = tmpM.get("j"); Top = tmpM.get("Top");
			if( tTB.val[i][j] == 'I' )
			{
				// Only the first _Eye_Inc points get entries; for each later point, only the LP of
				// entry _Eye_Inc is rewritten.
				if( NI < _Eye_Inc ) { NI++;	Eye_Info.val[NI].XY = (i-1)*_GS+j;}
				N_Open = Count_OPEN_IO( i , j , N_Open , EB);
				Eye_Info.val[NI].LP = N_Open;
				tTB.val[i][j] = 'C';
				// Neighbours are pushed without checking their content, only that the index is
				// above 0 and below _LS; non-'I' cells are dropped when popped.
				if( i-1 > 0 )		Top = push( i-1,j,Top,Stack);
				if( i+1 < _LS )	Top=push( i+1,j,Top,Stack);
				if( j-1 > 0 )		Top = push( i,j-1,Top,Stack);
				if( j+1 < _LS )	Top=push( i,j+1,Top,Stack);
			}
		}
		return NI;
	}

	// Counts the neighbours of (ii,jj) that are eye points in EB
	int Count_OPEN_IO( int ii , int jj , int N_OPEN , BB_Type EB )
	{
		int i,i1,k,j;

		i = 0; j = 0;
		i1 = 0;
		java.util.HashMap<String, Integer> tmpM;
		// UDLRxy writes the shared _UDLR array; entries that are not above 0 are skipped.
		UDLRxy( jj , ii );

		for( k=1;k<=4;k++ )
			if( _UDLR.val[k] > 0 )
			{
				tmpM = XY_to_X_Y( _UDLR.val[k], j , i);
				j = tmpM.get("x"); i = tmpM.get("y");
				if( EB.val[i][j] == 'I' ) i1++;
			}

		return i1;
	}

	/**
	 * Records a half eye's kill point: an existing entry gets its count N raised, otherwise a new
	 * entry with N 1 is appended; returns true only for a new point.
	 */
	boolean Add_Half( int Half_XY )
	{
		boolean Tag = true; int k;

		for( k=1; k<=_N_Half; k++ )
			if( _Half.val[k].XY == Half_XY && Tag )
			{
				_Half.val[k].N += 1;
				Tag = false;
			}
		if( Tag )
		{
			_N_Half += 1;
			_Half.val[_N_Half].N = 1;
			_Half.val[_N_Half].XY = Half_XY;
		}
		return Tag;
	}

	/**
	 * Example: two half eyes both killed at 42: the first adds 0.5 and records N 1, the second
	 * only raises N to 2, and Mark_Kill_XY later adds the other 0.5.
	 */
	void Compute_Real_Eye()
	{
		if( _Eye_Value == _OE1 )
		{
			_nowstate._Real_Eye += 1f;
		}
		else if( _Eye_Value == 0.5f )
		{
			if( Add_Half( _Kill_XY ) )
				_nowstate._Real_Eye += 0.5f;
		}
	}

	/**
	 * Marks every point of a scored region so the main loop skips its other listed points.
	 */
	void Mark_CB( int NI, Eye_Info_Type T_Eye_Info, BB_Type CB )
	{
		int i,j,k; java.util.HashMap<String, Integer> tmpM; i = 0; j = 0;
		for( k=1; k<=NI; k++ )
		{
			tmpM = XY_to_X_Y( T_Eye_Info.val[k].XY, j , i);
			j = tmpM.get("x"); i = tmpM.get("y");
			CB.val[i][j] = _white;
		}
	}

	/**
	 * Adds 0.5 for each kill point shared by more than one half eye, which Compute_Real_Eye did
	 * not add.
	 */
	void Mark_Kill_XY()
	{
		int k;
		for( k=1; k<=_N_Half; k++ )
			if( _Half.val[k].N > 1 )
				_nowstate._Real_Eye += 0.5f;
	}

}

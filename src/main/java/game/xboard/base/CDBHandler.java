/*
 * Manages one SQLite file, ibaduk.db in the app files directory, which holds saved games (t_gibo),
 * problems (t_problems and t_problems2) and chat phrases (t_chatwords). The file ships zipped as a
 * raw resource. loadDB compares a manifest version number with the stored one and then either
 * opens the existing file or rebuilds it with makeDB, which reads every saved game out of the old
 * file before extracting and inserts them into the new one. Query and write methods all share the
 * singleton's _db handle and do nothing, or return a default, while it is null. Most writes run in
 * a transaction that is marked successful only after the statement succeeds.
 */
package game.xboard.base;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.chat.CChatSentence;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Used through getInstance, so every caller shares the same open handle and the same saved-game
 * buffer.
 */
public class CDBHandler {

	static CDBHandler _instance = null;

	/**
	 * The two modes pick the target file for unzipDB and createDb: the live database or a scratch
	 * copy used for version checks.
	 */
	final int MODE_UNZIP_DEF = 1;
	final int MODE_UNZIP_TMP = 2;

	final String DB_PATH = "/data/data/" + COroBaduk.__getRootActivity().getPackageName() + "/databases/";

	final String DB_NAME = "ibaduk.db";
	final String DB_NAME_TMP = "ibaduk_tmp.db";
	
	/**
	 * Holds the games read by savBeforeMyGibo, newest first, so makeDB can insert them into the
	 * freshly extracted file.
	 */
	private ArrayList<CGibo> _savMygibo;
	/**
	 * A null value means no database is open; openDB, makeDB and openVerChkDB return early when it
	 * is set, so closeDB must null it before a reopen.
	 */
	SQLiteDatabase _db;
	/**
	 * Opened by openVerChkDB on the extracted scratch copy, only to read its schema version.
	 */
	SQLiteDatabase _db_tmp;

	public CDBHandler() {
		_savMygibo = new ArrayList<CGibo>();
		_db = null;
		_db_tmp = null;
	}
	
	
	/**
	 * Runs on the singleton rather than on this instance. For example, with a stored version of 3
	 * and a manifest value of 4 the file is rebuilt; with 4 and 4 the existing file is opened.
	 */
	public void loadDB(PackageManager pm) {

		int ver = 0;
		int savVer = CMyInfo.getSqliteDataVer();

		try {
			ApplicationInfo info = pm.getApplicationInfo(COroBaduk.__getRootActivity().getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;

			// A missing meta-data bundle leaves ver at 0, and the second half of the test below
			// then forces a rebuild.
			if(bundle != null)
				ver = bundle.getInt("sqlite_ver", 0);

			if (ver <= savVer && bundle != null) {
				getInstance().openDB();
			}
			else {
				getInstance().makeDB();
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// Runs even when the package lookup fails, in which case 0 is stored.
		CMyInfo.saveSqliteDataVer(ver);	
	}

	/**
	 * Returns true only when at least one row was read and no exception occurred. It uses _db as a
	 * scratch handle and closes it before returning; makeDB then opens a new handle on the
	 * extracted file.
	 */
	public boolean savBeforeMyGibo() {
		boolean result = false;
		Cursor c = null;
		String s = COroBaduk.__getRootActivity().getFilesDir() + "/ibaduk.db";
		try {
			_db = SQLiteDatabase.openDatabase(s, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
		}

		if (_db != null) {

			try {
				// Unlike queryGiboList, this also reads GIBO, board_type and handi, because the
				// whole row must be rebuilt after the file is replaced.
				String sql = "select ID, TE, RD, PC, TM, LT, LC, KO, RE, PB, BR, PW, WR, GK, TC, GIBO, board_type, handi from t_gibo order by ID desc";
				c = _db.rawQuery(sql, null);

				if (c != null && c.moveToFirst()) {
					do {
						result = true;
						CGibo g = new CGibo();
						g._ID = c.getInt(0);
						g._TE = c.getString(1);
						g._RD  = c.getString(2);
						g._PC  = c.getString(3);
						g._TM = c.getString(4);
						g._LT  = c.getString(5);

						g._LC = c.getString(6);
						g._KO  = c.getString(7);
						g._RE  = c.getString(8);
						g._PB  = c.getString(9);
						g._BR = c.getString(10);

						g._PW = c.getString(11);
						g._WR  = c.getString(12);
						g._GK  = c.getString(13);

						g._TC  = c.getString(14);
						g._GIBO = c.getString(15);
						g._board_type = c.getInt(16);
						g._handi = c.getInt(17);
						_savMygibo.add(g);
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
			finally {
				if (c != null) {
					c.close();
				}
			}
		}

		if (_db != null)
			_db.close();
		return result;
	}


	/**
	 * Returns true without doing anything when a handle is already set. Otherwise it rebuilds the
	 * live file from the bundled copy.
	 */
	public boolean makeDB() {
		boolean result = true;

		if (_db != null) {
			return result;
		}
		String s = COroBaduk.__getRootActivity().getFilesDir() + "/ibaduk.db";
		// Must run before unzipDB, because extraction overwrites ibaduk.db and the old games would
		// be lost.
		boolean ret = savBeforeMyGibo();

		if (unzipDB(MODE_UNZIP_DEF) == true) {
			try {
				_db = SQLiteDatabase.openDatabase(s, null, SQLiteDatabase.OPEN_READWRITE);

				// put the saved games back into the freshly unpacked database, oldest first
				if (ret) {
					// _savMygibo is ordered by ID descending, so counting down from the last index
					// re-inserts the oldest game first.
					int max = _savMygibo.size() - 1;
					for (int i = max; i >= 0; i--){
						saveGibo(_savMygibo.get(i));
					}
				}
			} catch (Exception e) {
				result = false;
			}
		}
		else {
			result = false;
		}

		return result;
	}

	/**
	 * Opens the existing file. If that fails, for example because the file was never extracted, it
	 * extracts the bundled copy and tries once more.
	 */
	public boolean openDB() {
		boolean result = true;

		if (_db != null) {
			return result;
		}

		String s = COroBaduk.__getRootActivity().getFilesDir() + "/ibaduk.db";
		try {
			_db = SQLiteDatabase.openDatabase(s, null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {

			if (unzipDB(MODE_UNZIP_DEF) == true) {
				try {
					_db = SQLiteDatabase.openDatabase(s, null, SQLiteDatabase.OPEN_READWRITE);
				} catch (Exception e2) {
					result = false;
				}
			} else {
				result = false;
			}
		}

		return result;
	}
	/**
	 * Compares the installed file's schema version, from getVersion, with that of a freshly
	 * extracted scratch copy. Unlike makeDB, it does not read saved games back when it replaces
	 * the file.
	 */
	public boolean openVerChkDB() {
		boolean result = true;

		if (_db != null) {
			return result;
		}

		String s = COroBaduk.__getRootActivity().getFilesDir() + "/ibaduk.db";
		String tmp_s = COroBaduk.__getRootActivity().getFilesDir() + "/ibaduk_tmp.db";
		

		try {
			_db = SQLiteDatabase.openDatabase(s, null, SQLiteDatabase.OPEN_READWRITE);

			if(unzipDB(MODE_UNZIP_TMP) == true) {
				try {
					_db_tmp = SQLiteDatabase.openDatabase(tmp_s, null, SQLiteDatabase.OPEN_READWRITE);
				} catch (Exception e) {
					result = false;
				}	
			}
				
			// replace the installed database when the bundled one is newer
			if (_db_tmp != null && _db.getVersion() < _db_tmp.getVersion()) {
				_db.close();
				if (unzipDB(MODE_UNZIP_DEF) == true) {
					try {
						_db = SQLiteDatabase.openDatabase(s, null, SQLiteDatabase.OPEN_READWRITE);
					} catch (Exception e2) {
						result = false;
					}
				}
				else
					return false;
			}
		}
		catch (Exception e) {

			// This is reached when the installed file cannot be opened; extraction then creates
			// it.
			if (unzipDB(MODE_UNZIP_DEF) == true) {
				try {
					_db = SQLiteDatabase.openDatabase(s, null, SQLiteDatabase.OPEN_READWRITE);
				} catch (Exception e2) {
					result = false;
				}
			} else {
				result = false;
			}
		}

		return result;
	}
	public void copyDatabase() {
	}

	/**
	 * Creates the instance on the first call and returns the same object on every later call.
	 */
	public static CDBHandler getInstance() {
		if (_instance == null) {
			_instance = new CDBHandler();
		}

		return _instance;
	}

	/**
	 * False both when nothing was ever opened and when the handle has been closed.
	 */
	public boolean isOpen() {
		if (_db != null)
			return _db.isOpen();

		return false;
	}

	

	/**
	 * Copies only the first entry of the zipped raw resource, overwriting the target file.
	 * ZipInputStream.read returns -1 at the end of the current entry, so the loop stops there.
	 * Returns false on any I/O error.
	 */
	public boolean unzipDB(int mode) {

		String outputFilePath = null;
		boolean result = true;

		// The stream is opened before the try, so an error while reading leaves the streams to the
		// catch path.
		InputStream is = COroBaduk.__getRootActivity().getResources().openRawResource(R.raw.ibaduk_db);

		try {
			ZipInputStream zis = new ZipInputStream(is);
			@SuppressWarnings("unused")
			ZipEntry entry = zis.getNextEntry();
			
			if (mode == MODE_UNZIP_DEF) {
				outputFilePath = COroBaduk.__getRootActivity().getFilesDir() + "/ibaduk.db";
			}
			else if (mode == MODE_UNZIP_TMP) {
				outputFilePath = COroBaduk.__getRootActivity().getFilesDir() + "/ibaduk_tmp.db";
			}
			FileOutputStream fos = new FileOutputStream(outputFilePath);

			byte[] buffer = new byte[4096];

			while (true) {
				int readSize = zis.read(buffer, 0, buffer.length);
				if (readSize != -1) {
					fos.write(buffer, 0, readSize);
				} else
					break;
			}

			fos.close();
			zis.close();
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}

		return result;

	}


	/**
	 * Like unzipDB, but it copies the raw resource bytes as they are, with no unzipping, to the
	 * file selected by mode.
	 */
	public boolean createDb(int mode) {
		String outputFilePath = null;
		InputStream is = COroBaduk.__getRootActivity().getResources().openRawResource(R.raw.ibaduk_db);
		boolean result = false;
		try {
			if (mode == MODE_UNZIP_DEF) {
				outputFilePath = COroBaduk.__getRootActivity().getFilesDir() + "/ibaduk.db";
			}
			else if (mode == MODE_UNZIP_TMP) {
				outputFilePath = COroBaduk.__getRootActivity().getFilesDir() + "/ibaduk_tmp.db";
			}
			FileOutputStream fos = new FileOutputStream(outputFilePath);

			byte[] buffer = new byte[4096];

			while (true) {
				int readSize = is.read(buffer, 0, buffer.length);
				if (readSize != -1) {
					fos.write(buffer, 0, readSize);
				} else
					break;
			}

			fos.close();
			is.close();
			result = true;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	public void closeDB() {
		if (_db != null) {
			_db.close();
			_db = null;
		}
	}

	/**
	 * Appends to the caller's list without clearing it. GIBO, board_type and handi are left unset
	 * here; queryGibo fills them for a single game by its _ID.
	 */
	public void queryGiboList(ArrayList<CGibo> array) {
		Cursor c = null;

		if (_db != null) {

			try {
				String sql = "select ID, TE, RD, PC, TM, LT, LC, KO, RE, PB, BR, PW, WR, GK, TC from t_gibo order by ID desc";
				c = _db.rawQuery(sql, null);

				if (c != null && c.moveToFirst()) {
					do {
						CGibo g = new CGibo();
						g._ID = c.getInt(0);
						g._TE = c.getString(1);
						g._RD  = c.getString(2);
						g._PC  = c.getString(3);
						g._TM = c.getString(4);
						g._LT  = c.getString(5);

						g._LC = c.getString(6);
						g._KO  = c.getString(7);
						g._RE  = c.getString(8);
						g._PB  = c.getString(9);
						g._BR = c.getString(10);

						g._PW = c.getString(11);
						g._WR  = c.getString(12);
						g._GK  = c.getString(13);

						g._TC  = c.getString(14);

						array.add(g);
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (c != null)
					c.close();
			}
		}
	}

	/**
	 * Fills only GIBO, board_type and handi on the game with matching _ID. If no row matches,
	 * reading the empty cursor throws, and the method returns false.
	 */
	public boolean queryGibo(CGibo g) {
		Cursor c = null;

		boolean result = false;

		if (_db != null) {
			result = true;
			try {
				String sql = "select GIBO, board_type, handi from t_gibo where ID =" + g._ID;
				c = _db.rawQuery(sql, null);
				
				if (c != null) {
					c.moveToFirst();
					g._GIBO = c.getString(0);
					g._board_type = c.getInt(1);
					g._handi = c.getInt(2);
				}

			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			}
			finally {
				if (c != null) {
					c.close();
				}
			}

		}
		return result;
	}

	// makes a value safe to place inside a single-quoted SQL literal
	private static String escape(String s) {
		return String.valueOf(s).replace("'", "''");
	}

	/**
	 * Returns -1 when no database is open and 0 otherwise. The insert's outcome is not reflected
	 * in the result.
	 */
	public int saveGibo(CGibo g) {

		int pk = -1;
		if (_db == null)
			return pk;
		pk = 0;

		// ID is left out of the column list, and each text value is wrapped in single quotes.
		String sql = "insert into t_gibo (TE, RD, PC, TM, LT, LC, KO, RE, PB, BR, PW, WR, GK, TC, GIBO, board_type, handi) values('";

		// Each text field passes through escape, so a value such as it's becomes 'it''s' inside
		// the literal.
		sql = sql + escape(g._TE) + "','";
		sql = sql + escape(g._RD)+ "','";
		sql = sql + escape(g._PC)+ "','";
		sql = sql + escape(g._TM)+ "','";
		sql = sql + escape(g._LT)+ "','";

		sql = sql + escape(g._LC)+ "','";
		sql = sql + escape(g._KO)+ "','";
		sql = sql + escape(g._RE)+ "','";
		sql = sql + escape(g._PB)+ "','";
		sql = sql + escape(g._BR)+ "','";

		sql = sql + escape(g._PW)+ "','";
		sql = sql + escape(g._WR)+ "','";
		sql = sql + escape(g._GK)+ "','";
		sql = sql + escape(g._TC)+ "','";

		sql = sql + escape(g._GIBO) + "',";
		// The two integer fields are appended without quotes.
		sql = sql + g._board_type + ",";
		sql = sql + g._handi + ")";

		// If execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls the
		// insert back.
		_db.beginTransaction();

		try {
			_db.execSQL(sql);
			_db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			_db.endTransaction();
		}

		return pk;
	}

	/**
	 * Returns false when no database is open or the delete throws. The finally block still ends
	 * the transaction after the early return in catch.
	 */
	public boolean deleteGibo(int pk) {
		if (_db == null)
			return false;

		String sql = "delete from t_gibo where ID = " + pk;
		_db.beginTransaction();

		try {
			_db.execSQL(sql);
			_db.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		}
		finally {
			_db.endTransaction();
		}

		return true;
	}


	/**
	 * Appends to the caller's list. Mode 1 reads every row of t_problems2 and ignores lvl; any
	 * other mode reads t_problems rows at level lvl, in id order.
	 */
	public void queryProblems(ArrayList<CProblem> array, int lvl, int type, int mode) {
		Cursor c = null;
		
		int max, rcount;
		
		rcount = 0;

		if (_db != null) {
			int edition = CMyInfo._edition;
			try {
				
				String sql;
				if (mode == 1)
					sql = "select id, p_tn, p_no, p_ltime, p_level, p_type, bookmark from t_problems2 ";
				else {
				    sql = "select id, p_tn, p_no, p_ltime, p_level, p_type, bookmark from t_problems where p_level = ";
				    sql = sql + lvl;
				}
				sql = sql + " order by id";
				
				c = _db.rawQuery(sql, null);
				
				if (c != null && c.moveToFirst()) {
					do {
						CProblem pro = new CProblem();
						pro._id = c.getInt(0);
						// The p_tn column is read into _state; updateProblemState writes the same
						// column.
						pro._state = c.getInt(1);
						pro._no = c.getInt(2);
						pro._ltime = c.getInt(3);
						pro._level  = c.getInt(4);
						pro._type  = c.getInt(5);
						pro._bookmark = c.getInt(6);
						pro._mode = mode;
						array.add(pro);
						rcount++;
						
						// limit how many problems are listed
						if (type == 0) {
							// The cap is checked only when type is 0, and it is recomputed from
							// each row's level. For example, edition 2 at level 5 stops after 50
							// rows; another edition in mode 1 stops after 1000, and in other modes
							// after 10.
							if (CMyInfo._edition == 2) {
								if(pro._level == 4 || pro._level == 6 || pro._level == 5)
									max = 50;
								else
								    max = 100;
							}
							else 
								if(mode == 1)
									max = 1000;
								else
								    max = 10;
							if (rcount >= max)
								break;
						}
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (c != null)
					c.close();
			}
		}

	}


	/**
	 * Loads one problem by id from the table chosen by mode. The columns are read by position from
	 * select *, so the code depends on the table's column order.
	 */
	public void queryProblemByKey(int pk, CProblem.TProblem prob, int mode) {

		Cursor c = null;
		if (_db != null) {
			try {
				String sql;
				if (mode == 1)
					sql = "select * from t_problems2 where id = ";
				else
					sql = "select * from t_problems where id = ";
				
				sql = sql + pk;
				c = _db.rawQuery(sql, null);
				CProblem.TDbProblem  p = new CProblem.TDbProblem();

				if (c != null) {
					c.moveToFirst();
					
					prob.tn      = c.getInt(1);
					prob.no      = c.getInt(2);
					prob.title   = c.getString(3);
					prob.ltime   = c.getInt(4);
					prob.level   = c.getInt(5);
					prob.type    = c.getInt(6);
					prob.quest   = c.getString(7);
					prob.base_n  = c.getInt(8);
					p.base  = c.getString(9);
					prob.diag_n  = c.getInt(10);
					p.diagrams  = c.getString(11);
					prob.bookmark= c.getInt(12);

					// The base and diagram columns are stored encoded; these calls decode them
					// into prob.
					CUtils.decordC2F_base(p.base, prob);
					CUtils.decordC2F_diagrams(p.diagrams, prob);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if(c != null)
				  c.close();
			}
		}

		return;
	}


	/**
	 * Stores state in p_tn, the column queryProblems reads back as _state.
	 */
	public void updateProblemState(int mode, int pk, int state){		

		if (_db == null)
			return;

		String sql;      
		if (mode == 1) {
			sql = "update t_problems2 set p_tn = " + state + " where id = " + pk;
		}
		else {
			sql = "update t_problems set p_tn = " + state + " where id = " + pk;
		}
		_db.beginTransaction();

		try {
			_db.execSQL(sql);
			_db.setTransactionSuccessful();
		} catch (Exception e) {

			e.printStackTrace();
		}
		finally {
			_db.endTransaction();
		}
		return;
	}

	public void updateProblemBookMark(int mode, int pk, int st){		

		if (_db == null)
			return;
		String sql;      
		if (mode == 1) {
			sql = "update t_problems2 set bookmark = " + st + " where id = " + pk;
		}
		else {
			sql = "update t_problems set bookmark = " + st + " where id = " + pk;
		}
		_db.beginTransaction();

		try {
			_db.execSQL(sql);
			_db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			_db.endTransaction();
		}
		return;
	}

	/**
	 * Counts only rows in t_problems; t_problems2 is not included.
	 */
	public int queryProblemCount(int lvl) {
		int result = 0;
		Cursor c = null;
		if (_db != null) {
			try {
				String sql = "select count(*) from t_problems where p_level = " + lvl;
				c = _db.rawQuery(sql, null);
				if (c != null) {
					c.moveToFirst();
					result = c.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if(c != null)
					c.close();
			}
		}
		return result;
	}




	/**
	 * Reads columns 0 to 3 as id, step, type and text, by position. When no rows match, the first
	 * read throws inside the try, and the list is left unchanged.
	 */
	public void queryChatwords(ArrayList<CChatSentence> array, int step, int type) {
		Cursor c = null;
		if (_db != null) {
			try {
				String sql = "SELECT * FROM t_chatwords where step=" + step
						+ " and type=" + type;
				c = _db.rawQuery(sql, null);
				if (c != null) {
					c.moveToFirst();
					do {
						CChatSentence cs = new CChatSentence();
						cs._pk = c.getInt(0);
						cs._step = c.getInt(1);
						cs._type = c.getInt(2);
						cs._text = c.getString(3);
						array.add(cs);
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if(c != null)
					c.close();
			}
		}
	}

	/**
	 * Matches on id and step, and returns the text column, or null when no database is open or no
	 * row is found.
	 */
	public String querySentense(int key, int step, int type) {
		Cursor c = null;
		String result = null;
		if (_db != null) {
			try {
				String sql = "SELECT * FROM t_chatwords where id = " + key
						+ " and step = " + step;
				c = _db.rawQuery(sql, null);
				if (c != null) {
					c.moveToFirst();
					result = c.getString(3);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if(c != null)
					c.close();
			}
		}
		return result;
	}

	/**
	 * ContentValues binds the text as a value, so no escaping is needed. The result is the new row
	 * id from SQLiteDatabase.insert, which is -1 on failure.
	 */
	public int insertNewSentence(int step, String ns) {
		if (_db == null)
			return -1;
		ContentValues val = new ContentValues();
		val.put("step", step);
		val.put("type", 0);
		val.put("text", ns);
		int pk = (int) _db.insert("t_chatwords", null, val);
		val.clear();
		return pk;
	}

	/**
	 * Returns false when no database is open or the update throws. The new text is escaped before
	 * it goes into the quoted literal.
	 */
	public boolean updateChatSentence(int pk, String nw) {
		boolean result = true;

		if (_db == null)
			return false;
		_db.beginTransaction();
		try {
			String sql = "update t_chatwords set text = '" + escape(nw)
					+ "' where id = " + pk;
			_db.execSQL(sql);
			_db.setTransactionSuccessful();
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		finally {
			_db.endTransaction();
		}
		return result;
	}

	/**
	 * Returns false only when no database is open.
	 */
	public boolean deleteChatSentence(int pk) {
		if (_db == null)
			return false;
		_db.beginTransaction();
		try {
			String sql = "delete from t_chatwords where id = " + pk;
			_db.execSQL(sql);
			_db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			_db.endTransaction();
		}
		return true;
	}

}

-- Source of the bundled database R.raw.ibaduk_db (res/raw/ibaduk_db.zip: one entry, ibaduk.db).
-- Columns of t_problems and t_problems2 are read by position (select *): keep their order.
CREATE TABLE t_gibo (ID INTEGER PRIMARY KEY, TE TEXT, RD TEXT, PC TEXT, TM TEXT, LT TEXT, LC TEXT, KO TEXT, RE TEXT,
  PB TEXT, BR TEXT, PW TEXT, WR TEXT, GK TEXT, TC TEXT, GIBO TEXT, board_type INTEGER, handi INTEGER);
CREATE TABLE t_problems (id INTEGER PRIMARY KEY, p_tn INTEGER, p_no INTEGER, p_title TEXT, p_ltime INTEGER, p_level INTEGER,
  p_type INTEGER, p_quest TEXT, base_n INTEGER, base TEXT, diag_n INTEGER, diag TEXT, bookmark INTEGER);
CREATE TABLE t_problems2 (id INTEGER PRIMARY KEY, p_tn INTEGER, p_no INTEGER, p_title TEXT, p_ltime INTEGER, p_level INTEGER,
  p_type INTEGER, p_quest TEXT, base_n INTEGER, base TEXT, diag_n INTEGER, diag TEXT, bookmark INTEGER);
CREATE TABLE t_chatwords (id INTEGER PRIMARY KEY AUTOINCREMENT, step INTEGER, type INTEGER, text TEXT);

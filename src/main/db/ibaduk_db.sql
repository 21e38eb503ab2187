-- Source of the bundled database R.raw.ibaduk_db (res/raw/ibaduk_db.zip: one entry, ibaduk.db).
-- Columns of t_problems and t_problems2 are read by position (select *): keep their order.
CREATE TABLE t_gibo (ID INTEGER PRIMARY KEY, TE TEXT, RD TEXT, PC TEXT, TM TEXT, LT TEXT, LC TEXT, KO TEXT, RE TEXT,
  PB TEXT, BR TEXT, PW TEXT, WR TEXT, GK TEXT, TC TEXT, GIBO TEXT, board_type INTEGER, handi INTEGER);
CREATE TABLE t_problems (id INTEGER PRIMARY KEY, p_tn INTEGER, p_no INTEGER, p_title TEXT, p_ltime INTEGER, p_level INTEGER,
  p_type INTEGER, p_quest TEXT, base_n INTEGER, base TEXT, diag_n INTEGER, diag TEXT, bookmark INTEGER);
CREATE TABLE t_problems2 (id INTEGER PRIMARY KEY, p_tn INTEGER, p_no INTEGER, p_title TEXT, p_ltime INTEGER, p_level INTEGER,
  p_type INTEGER, p_quest TEXT, base_n INTEGER, base TEXT, diag_n INTEGER, diag TEXT, bookmark INTEGER);
CREATE TABLE t_chatwords (id INTEGER PRIMARY KEY AUTOINCREMENT, step INTEGER, type INTEGER, text TEXT);

-- Life-and-death problems, black to play (p_type 0). Read by CDBHandler.queryProblemByKey and
-- CUtils.decordC2F_base / decordC2F_diagrams, judged by CSahwalBoard.onReplySu.
-- p_level 6 is the first row of the level list (PRO_LEVEL0), then 0..5 the harder ones;
-- t_problems2 (mode 1) is read whole. p_tn is the solved state (0 new, 1 tried, 2 solved).
-- Points are two letters, column then row, on the lower right 13 lines of a 19-line board:
-- 'g'..'s' become lines 1..13 of the problem board ('s' is the edge).
-- base: base_n stones "C[xy]", C 1 black, 2 white (5..12 marked stones, letters are labels).
-- diag: diag_n diagrams, one item a line: the move count n, n moves "B[xy]" / "W[xy]",
-- then 1 (right) or 0 (wrong), then a comment. The player's moves are matched against the
-- diagrams in order; the first that matches answers with its next move, and the end of a
-- diagram gives its result. A move no diagram has is wrong and taken back.
-- 直三 黒先白死 (level 6), answer * at rs
--   X X X X X
--   X O O O O
--   X O . * .
INSERT INTO t_problems VALUES (1, 0, 1, '直三', 60, 6, 0, '黒先白死', 12,
  '1[oq]1[pq]1[qq]1[rq]1[sq]1[or]2[pr]2[qr]2[rr]2[sr]1[os]2[ps]',
  3, '1
B[rs]
1
正解
2
B[qs]
W[rs]
0
白が生きます
2
B[ss]
W[rs]
0
白が生きます', 0);
-- 直三 黒先活 (level 6), answer * at sr
--   O O O
--   O X X
--   O X .
--   O X *
--   O X .
INSERT INTO t_problems VALUES (2, 0, 2, '直三', 60, 6, 0, '黒先活', 12,
  '2[qo]2[ro]2[so]2[qp]1[rp]1[sp]2[qq]1[rq]2[qr]1[rr]2[qs]1[rs]',
  3, '1
B[sr]
1
正解
2
B[sq]
W[sr]
0
黒が死にます
2
B[ss]
W[sr]
0
黒が死にます', 0);
-- 曲三 黒先白死 (level 0), answer * at ss
--   . X X X
--   X X O O
--   X O O .
--   X O . *
INSERT INTO t_problems VALUES (3, 0, 1, '曲三', 60, 0, 0, '黒先白死', 12,
  '1[qp]1[rp]1[sp]1[pq]1[qq]2[rq]2[sq]1[pr]2[qr]2[rr]1[ps]2[qs]',
  3, '1
B[ss]
1
正解
2
B[rs]
W[ss]
0
白が生きます
2
B[sr]
W[ss]
0
白が生きます', 0);
-- 曲三 黒先活 (level 0), answer * at ss
--   . O O O
--   O O X X
--   O X X .
--   O X . *
INSERT INTO t_problems VALUES (4, 0, 2, '曲三', 60, 0, 0, '黒先活', 12,
  '2[qp]2[rp]2[sp]2[pq]2[qq]1[rq]1[sq]2[pr]1[qr]1[rr]2[ps]1[qs]',
  3, '1
B[ss]
1
正解
2
B[rs]
W[ss]
0
黒が死にます
2
B[sr]
W[ss]
0
黒が死にます', 0);
-- 丁四 黒先白死 (level 1), answer * at sq
--   X X X X
--   X O O O
--   X O O .
--   X O . *
--   X O O .
--   X O O O
INSERT INTO t_problems VALUES (5, 0, 1, '丁四', 60, 1, 0, '黒先白死', 20,
  '1[pn]1[qn]1[rn]1[sn]1[po]2[qo]2[ro]2[so]1[pp]2[qp]2[rp]1[pq]2[qq]1[pr]2[qr]2[rr]1[ps]2[qs]2[rs]2[ss]',
  4, '1
B[sq]
1
正解
2
B[rq]
W[sq]
0
白が生きます
2
B[sp]
W[sq]
0
白が生きます
2
B[sr]
W[sq]
0
白が生きます', 0);
-- 丁四 黒先活 (level 1), answer * at qs
--   O O O O O O
--   O X X X X X
--   O X X . X X
--   O X . * . X
INSERT INTO t_problems VALUES (6, 0, 2, '丁四', 60, 1, 0, '黒先活', 20,
  '2[np]2[op]2[pp]2[qp]2[rp]2[sp]2[nq]1[oq]1[pq]1[qq]1[rq]1[sq]2[nr]1[or]1[pr]1[rr]1[sr]2[ns]1[os]1[ss]',
  4, '1
B[qs]
1
正解
2
B[ps]
W[qs]
0
黒が死にます
2
B[qr]
W[qs]
0
黒が死にます
2
B[rs]
W[qs]
0
黒が死にます', 0);
-- 花五 黒先白死 (level 2), answer * at rs
--   X X X X X X
--   X O O O O O
--   X O O O . .
--   X O O . * .
INSERT INTO t_problems VALUES (7, 0, 1, '花五', 60, 2, 0, '黒先白死', 19,
  '1[np]1[op]1[pp]1[qp]1[rp]1[sp]1[nq]2[oq]2[pq]2[qq]2[rq]2[sq]1[nr]2[or]2[pr]2[qr]1[ns]2[os]2[ps]',
  5, '1
B[rs]
1
正解
2
B[qs]
W[rs]
0
白が生きます
2
B[rr]
W[rs]
0
白が生きます
2
B[sr]
W[rs]
0
白が生きます
2
B[ss]
W[rs]
0
白が生きます', 0);
-- 花五 黒先活 (level 2), answer * at sr
--   O O O O
--   O X X X
--   O X X X
--   O X X .
--   O X . *
--   O X . .
INSERT INTO t_problems VALUES (8, 0, 2, '花五', 60, 2, 0, '黒先活', 19,
  '2[pn]2[qn]2[rn]2[sn]2[po]1[qo]1[ro]1[so]2[pp]1[qp]1[rp]1[sp]2[pq]1[qq]1[rq]2[pr]1[qr]2[ps]1[qs]',
  5, '1
B[sr]
1
正解
2
B[rr]
W[sr]
0
黒が死にます
2
B[rs]
W[sr]
0
黒が死にます
2
B[sq]
W[sr]
0
黒が死にます
2
B[ss]
W[sr]
0
黒が死にます', 0);
-- 辺の直三 黒先白死 (level 3), answer * at ms
--   X X X X X X X
--   X O O O O O X
--   X O . * . O X
INSERT INTO t_problems VALUES (9, 0, 1, '辺の直三', 60, 3, 0, '黒先白死', 18,
  '1[jq]1[kq]1[lq]1[mq]1[nq]1[oq]1[pq]1[jr]2[kr]2[lr]2[mr]2[nr]2[or]1[pr]1[js]2[ks]2[os]1[ps]',
  3, '1
B[ms]
1
正解
2
B[ls]
W[ms]
0
白が生きます
2
B[ns]
W[ms]
0
白が生きます', 0);
-- 隅の五子 黒先活 (level 3), answer * at os or rs
--   O O O O O O
--   O X X X X X
--   O * . . * .
INSERT INTO t_problems VALUES (10, 0, 2, '隅の五子', 60, 3, 0, '黒先活', 13,
  '2[nq]2[oq]2[pq]2[qq]2[rq]2[sq]2[nr]1[or]1[pr]1[qr]1[rr]1[sr]2[ns]',
  5, '3
B[os]
W[qs]
B[rs]
1
正解
3
B[rs]
W[os]
B[ps]
1
正解
2
B[ps]
W[rs]
0
黒が死にます
2
B[qs]
W[os]
0
黒が死にます
2
B[ss]
W[os]
0
黒が死にます', 0);
-- 辺の丁四 黒先白死 (level 4), answer * at sl
--   X X X X
--   X O O O
--   X O O .
--   X O . *
--   X O O .
--   X O O O
--   X X X X
INSERT INTO t_problems VALUES (11, 0, 1, '辺の丁四', 60, 4, 0, '黒先白死', 24,
  '1[pi]1[qi]1[ri]1[si]1[pj]2[qj]2[rj]2[sj]1[pk]2[qk]2[rk]1[pl]2[ql]1[pm]2[qm]2[rm]1[pn]2[qn]2[rn]2[sn]1[po]1[qo]1[ro]1[so]',
  4, '1
B[sl]
1
正解
2
B[rl]
W[sl]
0
白が生きます
2
B[sk]
W[sl]
0
白が生きます
2
B[sm]
W[sl]
0
白が生きます', 0);
-- 花六 黒先白死 (level 4), answer * at qr
--   X X X X X X
--   X O O O O O
--   X O O . O O
--   X O . * . O
--   X O . . O O
INSERT INTO t_problems VALUES (12, 0, 2, '花六', 60, 4, 0, '黒先白死', 24,
  '1[no]1[oo]1[po]1[qo]1[ro]1[so]1[np]2[op]2[pp]2[qp]2[rp]2[sp]1[nq]2[oq]2[pq]2[rq]2[sq]1[nr]2[or]2[sr]1[ns]2[os]2[rs]2[ss]',
  6, '3
B[qr]
W[pr]
B[qs]
1
正解
2
B[pr]
W[qr]
0
白が生きます
2
B[ps]
W[qr]
0
白が生きます
2
B[qq]
W[qr]
0
白が生きます
2
B[qs]
W[qr]
0
白が生きます
2
B[rr]
W[qr]
0
白が生きます', 0);
-- 隅の五子 黒先白死 (level 5), answer * at os or rs
--   X X X X X X
--   X O O O O O
--   X * . . * .
INSERT INTO t_problems VALUES (13, 0, 1, '隅の五子', 60, 5, 0, '黒先白死', 13,
  '1[nq]1[oq]1[pq]1[qq]1[rq]1[sq]1[nr]2[or]2[pr]2[qr]2[rr]2[sr]1[ns]',
  5, '3
B[os]
W[ps]
B[rs]
1
正解
3
B[rs]
W[os]
B[qs]
1
正解
2
B[ps]
W[os]
0
白が生きます
2
B[qs]
W[rs]
0
白が生きます
2
B[ss]
W[os]
0
白が生きます', 0);
-- 隅の五子 黒先白死 (level 5), answer * at so or sr
--   X X X
--   X O *
--   X O .
--   X O .
--   X O *
--   X O .
INSERT INTO t_problems VALUES (14, 0, 2, '隅の五子', 60, 5, 0, '黒先白死', 13,
  '1[qn]1[rn]1[sn]1[qo]2[ro]1[qp]2[rp]1[qq]2[rq]1[qr]2[rr]1[qs]2[rs]',
  5, '3
B[so]
W[sp]
B[sr]
1
正解
3
B[sr]
W[so]
B[sq]
1
正解
2
B[sp]
W[so]
0
白が生きます
2
B[sq]
W[sr]
0
白が生きます
2
B[ss]
W[so]
0
白が生きます', 0);
-- 辺の花五 黒先白死 (level 0), answer * at ms
--   X X X X X X X X
--   X O O O O O O X
--   X O O O . . O X
--   X O O . * . O X
INSERT INTO t_problems2 VALUES (1, 0, 1, '辺の花五', 60, 0, 0, '黒先白死', 27,
  '1[ip]1[jp]1[kp]1[lp]1[mp]1[np]1[op]1[pp]1[iq]2[jq]2[kq]2[lq]2[mq]2[nq]2[oq]1[pq]1[ir]2[jr]2[kr]2[lr]2[or]1[pr]1[is]2[js]2[ks]2[os]1[ps]',
  5, '3
B[ms]
W[mr]
B[ns]
1
正解
2
B[ls]
W[ms]
0
白が生きます
2
B[mr]
W[ms]
0
白が生きます
2
B[nr]
W[ms]
0
白が生きます
2
B[ns]
W[ms]
0
白が生きます', 0);
-- 辺の直三 黒先活 (level 0), answer * at sm
--   O O O
--   O X X
--   O X .
--   O X *
--   O X .
--   O X X
--   O O O
INSERT INTO t_problems2 VALUES (2, 0, 2, '辺の直三', 60, 0, 0, '黒先活', 18,
  '2[qj]2[rj]2[sj]2[qk]1[rk]1[sk]2[ql]1[rl]2[qm]1[rm]2[qn]1[rn]2[qo]1[ro]1[so]2[qp]2[rp]2[sp]',
  3, '1
B[sm]
1
正解
2
B[sl]
W[sm]
0
黒が死にます
2
B[sn]
W[sm]
0
黒が死にます', 0);
-- 辺の丁四 黒先活 (level 0), answer * at ls
--   O O O O O O O
--   O X X X X X O
--   O X X . X X O
--   O X . * . X O
INSERT INTO t_problems2 VALUES (3, 0, 3, '辺の丁四', 60, 0, 0, '黒先活', 24,
  '2[ip]2[jp]2[kp]2[lp]2[mp]2[np]2[op]2[iq]1[jq]1[kq]1[lq]1[mq]1[nq]2[oq]2[ir]1[jr]1[kr]1[mr]1[nr]2[or]2[is]1[js]1[ns]2[os]',
  4, '1
B[ls]
1
正解
2
B[ks]
W[ls]
0
黒が死にます
2
B[lr]
W[ls]
0
黒が死にます
2
B[ms]
W[ls]
0
黒が死にます', 0);

-- Canned chat phrases (CChatWordsMgr, CChatPopup): step 0 for players, step 1 for observers,
-- type 0. Step 9 rows are the phrases the server names by code in packet 36100 (Code = id,
-- looked up by CDBHandler.querySentense(code, 9, 0)).
INSERT INTO t_chatwords (id, step, type, text) VALUES
  (1, 9, 0, 'よろしくお願いします'),
  (2, 9, 0, 'ありがとうございました'),
  (3, 9, 0, 'こんにちは'),
  (4, 9, 0, 'お先に失礼します'),
  (5, 9, 0, '負けました'),
  (6, 9, 0, 'もう一局いかがですか'),
  (7, 9, 0, '少々お待ちください'),
  (8, 9, 0, 'いい碁でした'),
  (9, 9, 0, 'ごめんなさい'),
  (10, 9, 0, 'またお願いします');
INSERT INTO t_chatwords (step, type, text) VALUES
  (0, 0, 'よろしくお願いします'),
  (0, 0, 'ありがとうございました'),
  (0, 0, '負けました'),
  (0, 0, 'もう一局いかがですか'),
  (0, 0, '少々お待ちください'),
  (0, 0, 'またお願いします'),
  (1, 0, 'こんにちは'),
  (1, 0, 'いい碁ですね'),
  (1, 0, '勉強になります'),
  (1, 0, '頑張ってください'),
  (1, 0, 'お疲れさまでした');

/*
 * Provides the app's data layer over a local SQLite database opened through DBHelper, plus a plain
 * HTTP text download and date-string helpers. Most methods open a writable database, run one or
 * more SQL statements built by string concatenation, copy cursor columns into int or String arrays
 * or lists, then close the cursor and database, so no connection is held between calls. State is
 * shared only through the tables: my_tbl is a player row read and updated without a WHERE clause,
 * word_tbl holds vocabulary whose theday, usecnt and status drive the quizzes, item_tbl holds item
 * stock, and wrong_tbl, setting_tbl and level_tbl hold missed words, settings and the selected
 * level. The yyyy-MM-dd string from getToday is the key that ties getDailyEng, updateDailyDone and
 * checkDaily to the same day's words.
 */
package com.beltenia.englishdungeon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class QueryDB {

	/**
	 * Context handed to every DBHelper this class creates; it is set only by the constructor.
	 */
	Activity activity;
	MainActivity main = new MainActivity();

	public QueryDB(Activity myActivity) {
		this.activity = myActivity;
	}

	// 초기화 데이터 개수를 가져온다.
	// 개수가 0개이면 초기화 하기 위함.
	public int startDB() {
		// count(idx) always yields exactly one row, so moveToFirst is enough, and a result of 0
		// means word_tbl is still empty. The value is read as a string and parsed to int.
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "select count(idx) as cnt from word_tbl";
		Cursor cur;
		cur = db.rawQuery(sql, null);
		cur.moveToFirst();
		int cnt = cur.getColumnIndex("cnt");
		int data = Integer.parseInt(cur.getString(cnt));

		cur.close();
		db.close();
		return data;
	}

	// member_tbl 상태를 1로 업데이트
	public void updateStartDB() {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Without a WHERE clause this sets status on every member_tbl row.
		String sql = "update member_tbl set status=1";
		db.execSQL(sql);
		db.close();
	}

	// 레벨별 닉네임 존재하는지 체크
	public int checkNic() {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Counts nic_tbl rows defined for exactly the player's current level, or returns 0 when
		// there are none. The scalar subquery reads level from my_tbl, and SQLite uses the first
		// row if that table has several.
		String sql = "select count(level) as cnt  from nic_tbl where level=(select level from my_tbl)";
		int data = 0;
		Cursor cur;
		cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int cnt = cur.getColumnIndex("cnt");
			data = Integer.parseInt(cur.getString(cnt));
		}

		cur.close();
		db.close();
		return data;
	}

	// 레벨별 능력치 가져오기.. hp mp
	public int[] getNic() {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();

		// Chooses the nic_tbl row with the highest level not above the player's level, so stats
		// carry over from the last defined level. For example, with rows at levels 1, 5 and 10 and
		// a player at level 7, the level 5 row is used. If nothing matches, the array stays {0,
		// 0}.
		String sql = "select hp,mp from nic_tbl where level <=(select level from my_tbl) order by level desc limit 1";

		int data[] = new int[2];
		Cursor cur;
		cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int hp = cur.getColumnIndex("hp");
			int mp = cur.getColumnIndex("mp");
			data[0] = Integer.parseInt(cur.getString(hp));
			data[1] = Integer.parseInt(cur.getString(mp));
		}

		cur.close();
		db.close();
		return data;
	}

	// 레벨별 닉네임과 능력치 가져오기.. hp mp name
	public String[] getNicInfo() {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();

		// Uses the same row choice as getNic but keeps the values as strings and adds the name.
		// The result is {hp, mp, name}, and the defaults {"0", "0", ""} come back when no row
		// matches.
		String sql = "select hp,mp,name from nic_tbl where level <=(select level from my_tbl) order by level desc limit 1";

		String data[] = { "0", "0", "" };
		Cursor cur;
		cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int hp = cur.getColumnIndex("hp");
			int mp = cur.getColumnIndex("mp");
			int name = cur.getColumnIndex("name");
			data[0] = cur.getString(hp);
			data[1] = cur.getString(mp);
			data[2] = cur.getString(name);
		}

		cur.close();
		db.close();
		return data;
	}

	// 일일학습.. 배열 쿼리 쿼리 가져오기...
	public ArrayList<String[]> getDailyEng() {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();

		ArrayList<String[]> data = new ArrayList<String[]>();
		// Today's word set is every word_tbl row whose theday equals today's yyyy-MM-dd string,
		// capped at 5. Rows are returned as {leveleng, eng, kor}.
		String today = getToday();
		String sql = "select leveleng,eng,kor from word_tbl "
				+ "where theday='" + today + "' limit 5 ;";
		Cursor cur;
		int status = 0;
		cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int leveleng = cur.getColumnIndex("leveleng");
			int eng = cur.getColumnIndex("eng");
			int kor = cur.getColumnIndex("kor");

			String levelengValue = cur.getString(leveleng);
			String engValue = cur.getString(eng);
			String korValue = cur.getString(kor);

			String myData[] = { levelengValue, engValue, korValue };
			data.add(myData);
			status = 1;

		}
		// 만약 오늘 데이터가 없는 경우,,, 데이터 셋팅해주기...
		if (status == 0) {
			// The first cursor is closed before the variable is reused, and the second cursor is
			// closed after the branch.
			cur.close();
			sql = "update word_tbl set theday='"
					+ today
					+ "'"
					+ "   where idx in (select idx from word_tbl   "
					+ " where leveleng=(select level from my_tbl) order by theday ,usecnt, RANDOM() LIMIT 5);";
			db.execSQL(sql);

			sql = "select leveleng,eng,kor from word_tbl " + "where theday='"
					+ today + "' limit 5 ;";

			cur = db.rawQuery(sql, null);
			while (cur.moveToNext()) {
				int leveleng = cur.getColumnIndex("leveleng");
				int eng = cur.getColumnIndex("eng");
				int kor = cur.getColumnIndex("kor");

				String levelengValue = cur.getString(leveleng);
				String engValue = cur.getString(eng);
				String korValue = cur.getString(kor);

				String myData[] = { levelengValue, engValue, korValue };
				data.add(myData);

			}
		}

		cur.close();
		db.close();
		return data;
	}

	// 일일학습 완료 처리하고 포인트 추가
	public void updateDailyDone(String point) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		String today = getToday();
		// status 값 1주고.... 사용 횟수 1 플러스
		String sql = "update word_tbl set status=1, usecnt=usecnt+1  where theday='"
				+ today + "'";
		db.execSQL(sql);
		sql = "update my_tbl set point=point +" + point;
		db.execSQL(sql);
		db.close();
	}

	// 일일학습 클리어 여부
	public int checkDaily() {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		int data = 0;
		String today = getToday();
		// Returns the count of today's words plus the sum of their status flags. With 5 words all
		// done the result is 5 + 5 = 10, with 5 words assigned but not done it is 5, and with no
		// words it is 0. ifnull turns the NULL that sum gives over no rows into 0.
		String sql = "select ifnull(count(theday),0) as cnt,ifnull(sum(status),0) as cnt2 from word_tbl where theday='"
				+ today + "' ;";
		Cursor cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int cnt = cur.getColumnIndex("cnt");
			int cnt2 = cur.getColumnIndex("cnt2");
			data = Integer.parseInt(cur.getString(cnt))
					+ Integer.parseInt(cur.getString(cnt2));

		}
		cur.close();
		db.close();
		return data;
	}

	// 정답을 맞춘 경우
	public void correctAnswer(int idx, int levelPoint) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();

		// levelpoint is stored as an absolute value rather than added to. addUseCnt opens its own
		// connection to bump the answered word's usecnt.
		String sql = "update my_tbl set levelpoint=" + levelPoint;
		db.execSQL(sql);

		// 횟수...추가...
		addUseCnt(idx);

		db.execSQL(sql);
		db.close();
	}

	// 오답 문제 맞춘 경우
	public void correctAnswerWrong(int idx, int levelPoint) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Stores the absolute levelpoint, then removes every wrong_tbl row for this word so it
		// leaves the review pool that getWrongEng draws from.
		String sql = "update my_tbl set levelpoint=" + levelPoint;
		db.execSQL(sql);
		sql = "delete from wrong_tbl where idxword=" + idx;
		db.execSQL(sql);
		db.close();
	}

	// 레벨업~~~~~~~~~
	public void updateLevelUP() {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// The level-up reward comes from setting_tbl row idx 2, where myData[1] is thevalue.
		// getSetting opens and closes its own connection before this update runs. The update adds
		// one level, adds the reward to point and resets levelpoint to 0.
		String[] myData = getSetting(2);
		String sql = "update my_tbl set level=level+1,"
				+ " point=point+" + myData[1] + " ,levelpoint=0";
		db.execSQL(sql);
		db.close();

	}

	// 사용한 횟수를 추가한다.
	public void addUseCnt(int idx) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Raises one word's usecnt. Quiz queries sort by usecnt ascending, so a word picked here
		// moves behind less-used words.
		String sql = "update word_tbl set usecnt=usecnt+1 where idx=" + idx;
		db.execSQL(sql);
		db.close();
	}

	// 데이터가 바뀌게 될 경우,,, 아이템 포인트도 업데이트 되어야 된다.
	public void updateItemPoint(int cnt) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Overwrites itempoint with cnt. The three-argument overload instead sets a named column
		// together with point.
		String sql = "update my_tbl set itempoint=" + cnt;
		db.execSQL(sql);
		db.close();
	}

	public void useItem(int idx, int amount) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Subtracts amount from the item's stock, then logs the idx once in item_use whatever the
		// amount. getUseItem later reads and empties that log.
		String sql = "update item_tbl set amount=amount-" + amount
				+ " where idx=" + idx;
		db.execSQL(sql);

		sql = "insert into item_use(idx) values(" + idx + ");";
		db.execSQL(sql);
		db.close();

	}

	// 아이템 하나를 가져온다... (남아 있으면 1개 차감하고 1을 돌려준다)
	public int getItemOneByIdx(int idx) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		int data = 0;
		// Reads the stock for idx. If it is positive, one unit is removed and 1 is returned.
		// Otherwise the value read is returned unchanged, which is 0 for an empty or missing row.
		String sql = "select amount from item_tbl where idx=" + idx;
		Cursor cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int amount = cur.getColumnIndex("amount");
			data = Integer.parseInt(cur.getString(amount));
		}
		if (data > 0) {
			sql = "update item_tbl set amount=amount-1 where idx=" + idx;
			db.execSQL(sql);
			data = 1;
		}
		cur.close();
		db.close();
		return data;

	}

	// 아이템 사용에 의한 업데이트...
	public void useItemStrong(int idx, int amount) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deducts stock the same way useItem does but writes nothing to item_use, so getUseItem
		// never reports this use.
		String sql = "update item_tbl set amount=amount-" + amount
				+ " where idx=" + idx;
		db.execSQL(sql);
		db.close();

	}

	// 강화에 사용된 골드, 강화석, 보조 아이템을 차감한다.
	public void updateItemWhyStrong(int needStone, int needGold,
			int amountRandom, int amountSave) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();

		// Enhancement costs are taken from fixed item rows. Gold (idx 1, the row getGold reads)
		// and stones (idx 8) are always deducted. The helper items idx 4 and idx 5 are deducted
		// only when their amounts are positive.
		String sql = "update item_tbl set amount=amount-" + needGold
				+ " where idx=1";
		db.execSQL(sql);

		sql = "update item_tbl set amount=amount-" + needStone
				+ " where idx=8";
		db.execSQL(sql);

		if (amountRandom > 0) {
			sql = "update item_tbl set amount=amount-" + amountRandom
					+ " where idx=4";
			db.execSQL(sql);

		}
		if (amountSave > 0) {
			sql = "update item_tbl set amount=amount-" + amountSave
					+ " where idx=5";
			db.execSQL(sql);
		}

		db.close();

	}

	// 강화 레벨을 셋팅한다.
	public void updateStrongLevel(int level) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Sets stronglevel as an absolute value. getStrongStrong reads stronglevel+1 as the next
		// step.
		String sql = "update my_tbl set stronglevel=" + level;
		db.execSQL(sql);
		db.close();

	}

	// 사용한 아이템 목록을 가져오고 ... 한번 정리해 주기
	public ArrayList<String> getUseItem() {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();

		ArrayList<String> data = new ArrayList<String>();
		// Returns one entry per logged use, so the same idx appears again for each repeated use.
		// The log is then emptied, so each use is reported only once.
		String sql = "select idx from item_use";
		Cursor cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int idx = cur.getColumnIndex("idx");

			String idxValue = cur.getString(idx);
			data.add(idxValue);

		}
		cur.close();
		// 사용 기록 삭제
		sql = "delete from item_use ";
		db.execSQL(sql);
		db.close();
		return data;
	}

	// 아이템만 가져오기...
	public ArrayList<String[]> getItemList() {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();

		ArrayList<String[]> data = new ArrayList<String[]>();
		// Covers the fixed idx range 4 to 12 inclusive. Each row holds 12 fields in the listed
		// column order, and the "\t" is only whitespace between two column names. With no ORDER
		// BY, the row order is whatever SQLite returns.
		String sql = "select idx,name,message,type,amount,level,status"
				+ "\t,itemtype,price,img1,img2,usemsg from item_tbl  where idx between 4 and 12";

		Cursor cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int idx = cur.getColumnIndex("idx");
			int name = cur.getColumnIndex("name");
			int message = cur.getColumnIndex("message");
			int type = cur.getColumnIndex("type");
			int amount = cur.getColumnIndex("amount");
			int level = cur.getColumnIndex("level");
			int status = cur.getColumnIndex("status");

			int itemtype = cur.getColumnIndex("itemtype");
			int price = cur.getColumnIndex("price");
			int img1 = cur.getColumnIndex("img1");
			int img2 = cur.getColumnIndex("img2");
			int usemsg = cur.getColumnIndex("usemsg");

			String idxValue = cur.getString(idx);
			String nameValue = cur.getString(name);
			String messageValue = cur.getString(message);
			String typeValue = cur.getString(type);
			String amountValue = cur.getString(amount);
			String levelValue = cur.getString(level);
			String statusValue = cur.getString(status);

			String itemtypeValue = cur.getString(itemtype);
			String priceValue = cur.getString(price);
			String img1Value = cur.getString(img1);
			String img2Value = cur.getString(img2);
			String usemsgValue = cur.getString(usemsg);

			String myData[] = { idxValue, nameValue, messageValue, typeValue,
					amountValue, levelValue, statusValue,

					itemtypeValue, priceValue, img1Value, img2Value, usemsgValue };
			data.add(myData);
		}
		cur.close();
		db.close();
		return data;
	}

	// 현재 가진 강화 아이템들의 개수를 가져온다.
	public ArrayList<String> getStrongItemList() {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();

		ArrayList<String> data = new ArrayList<String>();
		// Returns the amounts of type 5 items ordered by idx, so a position in the list follows
		// the rows' idx order.
		String sql = "select amount from item_tbl where type=5   order by idx";
		Cursor cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int amount = cur.getColumnIndex("amount");
			String amountValue = cur.getString(amount);
			data.add(amountValue);
		}
		cur.close();
		db.close();
		return data;
	}

	// 오답 문제들을 조회한다.
	// 1. 오답리스트에서 한개의 단어를 랜덤으로 가져온다.
	// 2. 가져왔다면 나머지 데이터는 현재 레벨에서 usecnt별로 골라서 가져온다.
	public ArrayList<String[]> getWrongEng(int myLevel) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();

		ArrayList<String[]> data = new ArrayList<String[]>();
		// Picks one missed word, least-missed first by wrong_tbl.usecnt (which insertWrong raises
		// on each repeat miss), with random ties. Rows are {idx, eng, kor, leveleng}, a different
		// order from getDailyEng.
		String sql = "select idx,leveleng,eng,kor from word_tbl "
				+ " where idx=(select idxword from wrong_tbl order by usecnt , random() limit 1) ";
		Cursor cur;

		cur = db.rawQuery(sql, null);

		int x = 0;
		int xidx = 0;
		while (cur.moveToNext()) {
			int idx = cur.getColumnIndex("idx");
			int eng = cur.getColumnIndex("eng");
			int kor = cur.getColumnIndex("kor");
			int leveleng = cur.getColumnIndex("leveleng");

			String idxValue = cur.getString(idx);
			String engValue = cur.getString(eng);
			String korValue = cur.getString(kor);
			String levelengValue = cur.getString(leveleng);

			String myData[] = { idxValue, engValue, korValue, levelengValue };
			data.add(myData);
			x = 1;
			xidx = Integer.parseInt(idxValue);

		}
		// Fillers are added only when a missed word was found, so an empty wrong_tbl gives an
		// empty list. For example, missed word 42 comes first, followed by up to 4 other words at
		// myLevel excluding idx 42, ordered by usecnt and then at random.
		if (x == 1) {
			cur.close();
			sql = "select idx,leveleng,eng,kor from word_tbl "
					+ " where idx !=" + xidx + " and  leveleng= " + myLevel
					+ " order by usecnt , random() limit 4 ";
			// 4개만 더 가져오면 됨..
			cur = db.rawQuery(sql, null);
			while (cur.moveToNext()) {
				int idx = cur.getColumnIndex("idx");
				int eng = cur.getColumnIndex("eng");
				int kor = cur.getColumnIndex("kor");
				int leveleng = cur.getColumnIndex("leveleng");

				String idxValue = cur.getString(idx);
				String engValue = cur.getString(eng);
				String korValue = cur.getString(kor);
				String levelengValue = cur.getString(leveleng);

				String myData[] = { idxValue, engValue, korValue, levelengValue };
				data.add(myData);

			}

		}

		cur.close();
		db.close();
		return data;
	}

	// 현재 레벨 -2 부터 현재 레벨까지의 문제를 usecnt 별로, 랜덤으로 가져오기
	public ArrayList<String[]> getInfinityEng(int myLevel) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		ArrayList<String[]> data = new ArrayList<String[]>();
		// The level window is myLevel-2 to myLevel inclusive, so myLevel 3 matches levels 1 to 3.
		// Up to 5 words are returned, least used first with random ties, as {idx, eng, kor,
		// leveleng}.
		String sql = "select idx,leveleng,eng,kor from word_tbl "
				+ " where leveleng between " + (myLevel - 2) + " and "
				+ myLevel + " order by usecnt, random() limit 5 ";
		Cursor cur;
		cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int idx = cur.getColumnIndex("idx");
			int eng = cur.getColumnIndex("eng");
			int kor = cur.getColumnIndex("kor");
			int leveleng = cur.getColumnIndex("leveleng");

			String idxValue = cur.getString(idx);
			String engValue = cur.getString(eng);
			String korValue = cur.getString(kor);
			String levelengValue = cur.getString(leveleng);

			String myData[] = { idxValue, engValue, korValue, levelengValue };
			data.add(myData);
		}
		cur.close();
		db.close();
		return data;
	}

	// 데이터 변경시....
	// 아이템 포인트도 변경되어야 한다.!!!!
	public void updateItemPoint(String name, int cnt, int point) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// name is inserted as a column name, so it must be a real my_tbl column. That column is
		// set to cnt and point is set to the absolute value given.
		String sql = "update my_tbl set " + name + "=" + cnt + ", point="
				+ point;
		db.execSQL(sql);
		db.close();

	}

	// 플레이어 닉네임 추가한다
	public void updatePlayerName(String name) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// The name is passed as a bound argument, so any quotes in it are stored as plain text.
		String sql = "update my_tbl set name= ?";
		db.execSQL(sql, new Object[] { name });
		db.close();

	}

	// 골드 개수를 가져냄
	public int getGold() {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();

		int data = 0;
		// Gold is the stock of item_tbl row idx 1, and 0 is returned if that row is absent.
		String sql = "select amount from item_tbl where idx=1";
		Cursor cur;
		cur = db.rawQuery(sql, null);

		while (cur.moveToNext()) {
			int amount = cur.getColumnIndex("amount");
			data = Integer.parseInt(cur.getString(amount));
		}
		cur.close();
		db.close();

		return data;
	}

	// 전체 플레이어 정보를 이렇게 가져옴...
	// 11개 항목...
	public String[] myInfo() {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// The 11 slots follow the selected column order from name to stronglevel. They stay ""
		// when my_tbl is empty, and if it had several rows the last one read would overwrite the
		// earlier ones.
		String[] data = { "", "", "", "", "", "", "", "", "", "", "" };

		String sql = "select name,nic,level,power,brain,sincerity\t,patience,point,levelpoint,itempoint,stronglevel from my_tbl ";
		Cursor cur;
		cur = db.rawQuery(sql, null);

		while (cur.moveToNext()) {
			int name = cur.getColumnIndex("name");
			int nic = cur.getColumnIndex("nic");
			int level = cur.getColumnIndex("level");
			int power = cur.getColumnIndex("power");
			int brain = cur.getColumnIndex("brain");
			int sincerity = cur.getColumnIndex("sincerity");
			int patience = cur.getColumnIndex("patience");
			int point = cur.getColumnIndex("point");
			int levelpoint = cur.getColumnIndex("levelpoint");
			int itempoint = cur.getColumnIndex("itempoint");
			int stronglevel = cur.getColumnIndex("stronglevel");

			data[0] = cur.getString(name);
			data[1] = cur.getString(nic);
			data[2] = cur.getString(level);
			data[3] = cur.getString(power);
			data[4] = cur.getString(brain);
			data[5] = cur.getString(sincerity);
			data[6] = cur.getString(patience);
			data[7] = cur.getString(point);
			data[8] = cur.getString(levelpoint);
			data[9] = cur.getString(itempoint);
			data[10] = cur.getString(stronglevel);

		}
		cur.close();
		db.close();
		return data;
	}

	// 강화에 사용될 값을 가져온다.
	public String[] getStrongStrong() {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] data = { "", "", "", "", "", "", "", "", "", "" };
		// The next enhancement step is the strong_tbl row for idx 2 at level stronglevel+1. For
		// example, stronglevel 3 reads the level 4 row. The left join adds item_tbl row 2's
		// display fields, which are null if that item is missing. Past the last level no row
		// matches and every slot stays "".
		String sql = "select hp,mp,stone,gold,success, name, message,img1,img2,usemsg,a.level from strong_tbl a left join item_tbl b on a.idx=b.idx  where a.idx=2 and a.level=(select stronglevel+1 from my_tbl);";
		Cursor cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int hp = cur.getColumnIndex("hp");
			int mp = cur.getColumnIndex("mp");
			int stone = cur.getColumnIndex("stone");
			int gold = cur.getColumnIndex("gold");
			int success = cur.getColumnIndex("success");
			int name = cur.getColumnIndex("name");
			int message = cur.getColumnIndex("message");
			int img1 = cur.getColumnIndex("img1");
			int img2 = cur.getColumnIndex("img2");
			int level = cur.getColumnIndex("level");

			data[0] = cur.getString(hp);
			data[1] = cur.getString(mp);
			data[2] = cur.getString(stone);
			data[3] = cur.getString(gold);
			data[4] = cur.getString(success);
			data[5] = cur.getString(name);
			data[6] = cur.getString(message);
			data[7] = cur.getString(img1);
			data[8] = cur.getString(img2);
			data[9] = cur.getString(level);
		}
		cur.close();
		db.close();
		return data;
	}

	// 강화 레벨별 값을 가져온다.
	public int[] getStrong(String level) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		int[] data = new int[5];
		// level is appended as SQL text and there is no idx filter, so if several strong_tbl rows
		// share a level, the last one read fills the array. Every value stays 0 when none match.
		String sql = "select hp,mp,stone,gold,success from strong_tbl where level="
				+ level;
		Cursor cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int hp = cur.getColumnIndex("hp");
			int mp = cur.getColumnIndex("mp");
			int stone = cur.getColumnIndex("stone");
			int gold = cur.getColumnIndex("gold");
			int success = cur.getColumnIndex("success");

			data[0] = Integer.parseInt(cur.getString(hp));
			data[1] = Integer.parseInt(cur.getString(mp));
			data[2] = Integer.parseInt(cur.getString(stone));
			data[3] = Integer.parseInt(cur.getString(gold));
			data[4] = Integer.parseInt(cur.getString(success));

		}
		cur.close();
		db.close();
		return data;
	}

	// 오답 문제에 추가한다.
	public void insertWrong(int idxword) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		int data = 0;
		// The first miss of a word inserts a row with usecnt 0, and later misses only raise
		// usecnt, so this method keeps one row per word.
		String sql = "select count(idx) as cnt from wrong_tbl where idxword="
				+ idxword;
		Cursor cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int cnt = cur.getColumnIndex("cnt");

			data = Integer.parseInt(cur.getString(cnt));

		}
		if (data == 0) {
			// insert
			sql = "insert into wrong_tbl(idxword,usecnt) values(" + idxword
					+ ", 0)";
			db.execSQL(sql);
		} else {
			sql = "update wrong_tbl set usecnt=usecnt+1 where idxword="
					+ idxword;
			db.execSQL(sql);
		}

		cur.close();
		db.close();

	}

	// 오답에 있는 걸 지운다.
	public void deleteWrong(int tongidx) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes by the tongidx column, unlike correctAnswerWrong, which deletes by idxword.
		String sql = "delete from wrong_tbl where  tongidx=" + tongidx;
		db.execSQL(sql);
		db.close();
	}

	// 현재 레벨 알기
	public int getLevel() {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		int data = 1;
		// Reads the level flagged with status=1 and falls back to 1 when no row is flagged.
		String sql = "select level from level_tbl where status=1";
		Cursor cur;
		cur = db.rawQuery(sql, null);

		while (cur.moveToNext()) {
			int level = cur.getColumnIndex("level");
			data = Integer.parseInt(cur.getString(level));
		}
		cur.close();
		db.close();
		return data;
	}

	public void updateLevel(String level) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// All flags are cleared before one is set, so at most one row stays flagged. If level
		// matches no row, none are flagged and getLevel returns 1.
		String sql = "update level_tbl set status=0";
		db.execSQL(sql);
		sql = "update level_tbl set status=1 where level=" + level;
		db.execSQL(sql);
		db.close();
	}

	public ArrayList<String[]> getLevelAll() {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();

		ArrayList<String[]> data = new ArrayList<String[]>();

		// Returns every level as {level, title, status}, in ascending level order.
		String sql = "select level,title,status from level_tbl order by level";
		Cursor cur;
		cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int level = cur.getColumnIndex("level");
			int title = cur.getColumnIndex("title");
			int status = cur.getColumnIndex("status");

			String levelValue = cur.getString(level);
			String titleValue = cur.getString(title);
			String statusValue = cur.getString(status);

			String myData[] = { levelValue, titleValue, statusValue };
			data.add(myData);

		}
		cur.close();
		db.close();
		return data;
	}

	public void updateSetting(int idx, int thevalue) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// The int is written quoted as text. getCnt and updateLevelUP read it back as a numeric
		// string.
		String sql = "update  setting_tbl set thevalue='" + thevalue
				+ "' where idx=" + idx;
		db.execSQL(sql);
		db.close();

	}

	public int getCnt(int idx) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Returns thevalue only when the row exists and its status is 1, and 1 otherwise.
		int data = 1;
		String sql = "select thevalue from setting_tbl where idx=" + idx
				+ " and status=1";
		Cursor cur;
		cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int thevalue = cur.getColumnIndex("thevalue");
			data = Integer.parseInt(cur.getString(thevalue));
		}
		cur.close();
		db.close();
		return data;

	}

	// 설정값을 조회한다.
	public String[] getSetting(int idx) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Returns {title, thevalue}, and both stay "" when idx has no row.
		String[] data = { "", "" };
		String sql = "select title,thevalue from setting_tbl where idx=" + idx;
		Cursor cur;
		cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int title = cur.getColumnIndex("title");
			int thevalue = cur.getColumnIndex("thevalue");
			data[0] = cur.getString(title);
			data[1] = cur.getString(thevalue);

		}
		cur.close();
		db.close();
		return data;

	}

	// 셋팅값을 모두 조회한다.
	public ArrayList<String[]> getSettingAll() {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();

		ArrayList<String[]> data = new ArrayList<String[]>();

		// Returns every setting as {idx, thevalue}, ordered by idx.
		String sql = "select idx,thevalue from setting_tbl order by idx";
		Cursor cur;
		cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int idx = cur.getColumnIndex("idx");
			int thevalue = cur.getColumnIndex("thevalue");

			String idxValue = cur.getString(idx);
			String thevalueValue = cur.getString(thevalue);

			String myData[] = { idxValue, thevalueValue };
			data.add(myData);

		}
		cur.close();
		db.close();
		return data;
	}

	// 해당 아이템을 가져오고 개수를 1 늘린다.
	public ArrayList<String[]> xgetStrongItem(int idx, int levelx) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();

		ArrayList<String[]> data = new ArrayList<String[]>();
		int xidx = 0;
		// Reads one item row as 10 fields, without itemtype and usemsg, then adds one unit to its
		// stock. xidx stays 0 when idx matches no row.
		String sql = "select idx,name,message,type,amount,level,status,itemtype,price,img1,img2,usemsg from item_tbl where idx="
				+ idx;
		Cursor cur;
		cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int idxColumn = cur.getColumnIndex("idx");
			int name = cur.getColumnIndex("name");
			int message = cur.getColumnIndex("message");
			int type = cur.getColumnIndex("type");
			int amount = cur.getColumnIndex("amount");
			int level = cur.getColumnIndex("level");
			int status = cur.getColumnIndex("status");
			int price = cur.getColumnIndex("price");
			int img1 = cur.getColumnIndex("img1");
			int img2 = cur.getColumnIndex("img2");

			String idxValue = cur.getString(idxColumn);
			String nameValue = cur.getString(name);
			String messageValue = cur.getString(message);
			String typeValue = cur.getString(type);
			String amountValue = cur.getString(amount);
			String levelValue = cur.getString(level);
			String statusValue = cur.getString(status);
			String priceValue = cur.getString(price);
			String img1Value = cur.getString(img1);
			String img2Value = cur.getString(img2);

			xidx = Integer.parseInt(idxValue);
			Integer.parseInt(typeValue);

			String myData[] = { idxValue, nameValue, messageValue, typeValue,
					amountValue, levelValue, statusValue,

					priceValue, img1Value, img2Value };
			data.add(myData);

		}

		// 가져온 아이템 1개 추가...
		sql = "update item_tbl set amount=amount+1 where idx=" + xidx;
		db.execSQL(sql);

		cur.close();
		db.close();

		return data;
	}

	/**
	 * Picks one random item that has an item_box_tbl row, narrowed by notRandom (an " and ..."
	 * condition), and adds that row's amount to its stock. Row layout
	 * is 11 fields, with that box amount last.
	 */
	public ArrayList<String[]> getItemOne(String notRandom) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		ArrayList<String[]> data = new ArrayList<String[]>();
		int xidx = 0;
		// 랜덤으로 아이템 하나와 박스에서 나오는 개수를 가져온다.
		String sql = "select a.idx,a.name,a.message,a.type,a.amount,a.level "
				+ ",a.status,a.price,a.img1,a.img2, b.amount as cnt  "
				+ "from item_tbl a  " + "left join item_box_tbl b on a.idx=b.idxitem "
				+ "where b.idxitem is not null " + notRandom
				+ "order by random() limit 1 ";

		// Defaults that apply when no row matches: the later update then adds 1 to item idx 0.
		int xamount = 1;

		Cursor cur;
		cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int idx = cur.getColumnIndex("idx");
			int name = cur.getColumnIndex("name");
			int message = cur.getColumnIndex("message");
			int type = cur.getColumnIndex("type");
			int amount = cur.getColumnIndex("amount");
			int level = cur.getColumnIndex("level");
			int status = cur.getColumnIndex("status");
			int price = cur.getColumnIndex("price");
			int img1 = cur.getColumnIndex("img1");
			int img2 = cur.getColumnIndex("img2");
			int cnt = cur.getColumnIndex("cnt");

			String idxValue = cur.getString(idx);
			String nameValue = cur.getString(name);
			String messageValue = cur.getString(message);
			String typeValue = cur.getString(type);
			String amountValue = cur.getString(amount);
			String levelValue = cur.getString(level);
			String statusValue = cur.getString(status);
			String priceValue = cur.getString(price);
			String img1Value = cur.getString(img1);
			String img2Value = cur.getString(img2);
			String cntValue = cur.getString(cnt);

			xidx = Integer.parseInt(idxValue);
			Integer.parseInt(typeValue);

			// The box amount is both added to the stock below and returned as the 11th field.
			xamount = Integer.parseInt(cntValue);
			String myData[] = { idxValue, nameValue, messageValue, typeValue,
					amountValue, levelValue, statusValue,

					priceValue, img1Value, img2Value, cntValue };
			data.add(myData);

		}

		// 가져온 아이템을 박스 개수만큼 추가...
		sql = "update item_tbl set amount=amount+" + xamount + " where idx="
				+ xidx;
		db.execSQL(sql);
		cur.close();
		db.close();
		return data;
	}

	// 해당날짜의 통으로 보기 데이터 조회...
	public ArrayList<String[]> getTongByDay(String theday) {
		DBHelper helper = new DBHelper(activity);
		SQLiteDatabase db = helper.getWritableDatabase();
		ArrayList<String[]> data = new ArrayList<String[]>();
		// Every row for the given day is returned as {idx, eng, kor}, shuffled anew on each call
		// by random().
		String sql = "select idx,eng,kor from tong_tbl where theday='" + theday
				+ "' order by random()  ";
		Cursor cur;
		cur = db.rawQuery(sql, null);
		while (cur.moveToNext()) {
			int idx = cur.getColumnIndex("idx");
			int eng = cur.getColumnIndex("eng");
			int kor = cur.getColumnIndex("kor");

			String idxValue = cur.getString(idx);
			String engValue = cur.getString(eng);
			String korValue = cur.getString(kor);

			String myData[] = { idxValue, engValue, korValue };
			data.add(myData);

		}
		cur.close();
		db.close();

		return data;
	}

	/**
	 * Returns the whole response body with "\n" after each line. It returns "" on a non-200
	 * status, and any exception, timeout included, is caught, returning whatever text was read so
	 * far. charset names the encoding used to decode the stream.
	 */
	public String downloadURL(String addr, String charset) {
		String doc = "";
		try {
			URL url = new URL(addr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				// The 5000 ms limit applies only to connecting; no read timeout is set.
				conn.setConnectTimeout(5000);
				conn.setUseCaches(false);

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader br = new BufferedReader(
							new InputStreamReader(conn.getInputStream(),
									charset));
					for (;;) {
						String line = br.readLine();

						if (line == null) {
							break;
						}
						doc += line + "\n";
					}
					br.close();
				}
				conn.disconnect();
			}
		} catch (Exception ex) {

		}
		return doc;
	}

	@SuppressLint("SimpleDateFormat")
	public String getToday() {

		// Formats with the device's default time zone, so the day changes at local midnight. This
		// yyyy-MM-dd string is the theday key for the daily word queries.
		long now = System.currentTimeMillis();

		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd");
		Date currentTime = new Date(now);
		String dTime = formatter.format(currentTime);
		return dTime;
	}

	@SuppressLint("SimpleDateFormat")
	public String getAddDay(int addDay) {
		// Shifts the current date by addDay calendar days, and Calendar handles month and year
		// rollover. addDay 0 gives the same string as getToday, and -1 gives yesterday.
		long now = System.currentTimeMillis();
		// 일단 현재시간을 구한다.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(now);
		// 캘린더 얻기
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// 날짜 연산
		cal.add(Calendar.DATE, addDay);
		// 연산된 날을 받는다.
		String dDay = formatter.format(cal.getTime());

		return dDay;
	}

}

/*
 * Builds the game's SQLite schema the first time the database file is opened and seeds it for a
 * new player. onCreate creates twelve tables. It then inserts a level 1 player row with 5 points,
 * twelve items and the box amounts for all but one of them, fourteen sword levels, five titles and
 * one setting. item_use, wrong_tbl, level_tbl, tong_tbl and member_tbl get no rows here.
 */
package com.beltenia.englishdungeon;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates every table QueryDB reads and writes, with the starting rows of a new player.
 * word_tbl starts empty: MainActivity.startApp fills it from res/raw/word_middle.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		// SQLiteOpenHelper calls onCreate only when the file named here does not exist yet, so the
		// seed rows below are written once per database file.
		super(context, "englishdungeon.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// theday, usecnt and status have defaults, so a row inserted with only its level, English
		// and Korean still meets the not null constraints.
		db.execSQL("create table word_tbl(idx integer primary key autoincrement, leveleng integer, eng text, kor text,"
				+ " theday text not null default '', usecnt integer not null default 0, status integer not null default 0)");
		db.execSQL("create table my_tbl(name text not null default '', nic text not null default '', level integer,"
				+ " power integer, brain integer, sincerity integer, patience integer, point integer,"
				+ " levelpoint integer, itempoint integer, stronglevel integer)");
		db.execSQL("create table item_tbl(idx integer primary key, name text, message text, type integer, amount integer,"
				+ " level integer, status integer, itemtype integer, price integer, img1 text, img2 text, usemsg text)");
		db.execSQL("create table item_use(idx integer)");
		db.execSQL("create table item_box_tbl(idxitem integer primary key, amount integer)");
		db.execSQL("create table strong_tbl(idx integer, level integer, hp integer, mp integer, stone integer, gold integer, success integer)");
		db.execSQL("create table nic_tbl(level integer primary key, name text, hp integer, mp integer)");
		db.execSQL("create table wrong_tbl(idx integer primary key autoincrement, idxword integer, usecnt integer, tongidx integer)");
		db.execSQL("create table setting_tbl(idx integer primary key, title text, thevalue text, status integer)");
		db.execSQL("create table level_tbl(level integer primary key, title text, status integer)");
		db.execSQL("create table tong_tbl(idx integer primary key autoincrement, eng text, kor text, theday text)");
		db.execSQL("create table member_tbl(status integer)");

		// name, nic, level, power, brain, sincerity, patience, point, levelpoint, itempoint, stronglevel
		db.execSQL("insert into my_tbl values(?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { "", "", 1, 0, 0, 0, 0, 5, 0, 0, 1 });

		// idx, name, message, type (5: used by Strong), amount, itemtype (1: usable in a dungeon), img1, use message, box amount
		Object[][] items = {
				{ 1, "골드", "강화에 쓰이는 골드입니다.", 5, 5000, 0, "item1_big", "", 1000 },
				{ 2, "용사의 검", "강화할수록 HP와 MP가 오르는 검입니다.", 2, 1, 0, "item2", "", null },
				{ 4, "행운의 깃털", "강화 성공확률을 1% 올려줍니다.", 5, 3, 0, "item4_big", "", 1 },
				{ 5, "이지스의 방패", "강화 실패시 레벨 하락을 한번 막아줍니다.", 5, 2, 0, "item5_big", "", 1 },
				{ 6, "카오스의 열쇠", "무한 던전에 입장할 수 있는 열쇠입니다.", 3, 3, 0, "item6_big", "", 1 },
				{ 7, "네메시의 날개", "오답 던전에 입장할 수 있는 날개입니다.", 3, 3, 0, "item7_big", "", 1 },
				{ 8, "강화석", "검을 강화할 때 쓰이는 돌입니다.", 5, 10, 0, "item8_big", "", 3 },
				{ 9, "무적의 물약", "7번 동안 몬스터의 공격을 막아줍니다.", 4, 1, 1, "item9_big", "무적의 물약을 사용했습니다.", 1 },
				{ 10, "생명의 물약", "HP와 MP를 30% 회복합니다.", 4, 1, 1, "item10_big", "생명의 물약을 사용했습니다.", 1 },
				{ 11, "체력의 물약", "HP를 30% 회복합니다.", 4, 1, 1, "item11_big", "체력의 물약을 사용했습니다.", 1 },
				{ 12, "마력의 물약", "MP를 30% 회복합니다.", 4, 1, 1, "item12_big", "마력의 물약을 사용했습니다.", 1 },
				{ 13, "랜덤 박스", "아이템 하나가 들어 있는 상자입니다.", 6, 0, 0, "item13_big", "", 1 } };
		// Each row's values are positional: item[5] goes to itemtype, item[6] to img1 and item[7]
		// to usemsg. level and status are fixed at 1, price at 0 and img2 at an empty string.
		for (Object[] item : items) {
			db.execSQL("insert into item_tbl(idx,name,message,type,amount,level,status,itemtype,price,img1,img2,usemsg)"
					+ " values(?,?,?,?,?,1,1,?,0,?,'',?)",
					new Object[] { item[0], item[1], item[2], item[3], item[4], item[5], item[6], item[7] });
			// The sword (idx 2) has a null box amount, so it gets no row in item_box_tbl, the
			// table the box draws go by.
			if (item[8] != null) {
				db.execSQL("insert into item_box_tbl(idxitem,amount) values(?,?)", new Object[] { item[0], item[8] });
			}
		}

		// Sword levels 1 to 14, one per picture strong1..strong14: the bonus it gives and what reaching it costs.
		for (int level = 1; level <= 14; level++) {
			// Every row belongs to item idx 2, the sword. Level n gives (n-1)*50 HP and (n-1)*30
			// MP, and costs n-1 stones and (n-1)*500 gold. Success falls by 10 per level to a
			// floor of 10. For example, level 5 is 200, 120, 4, 2000 and 60, and levels 10 to 14
			// all have 10.
			db.execSQL("insert into strong_tbl(idx,level,hp,mp,stone,gold,success) values(2,?,?,?,?,?,?)",
					new Object[] { level, (level - 1) * 50, (level - 1) * 30, level - 1, (level - 1) * 500,
							Math.max(100 - (level - 1) * 10, 10) });
		}

		// Titles exist only for the even levels 2 to 10; any other level has no nic_tbl row and so
		// no title.
		Object[][] nics = { { 2, "초보 용사", 50, 30 }, { 4, "견습 기사", 100, 60 }, { 6, "숙련된 기사", 150, 90 },
				{ 8, "단어 사냥꾼", 200, 120 }, { 10, "영단어 정복자", 300, 180 } };
		for (Object[] nic : nics) {
			db.execSQL("insert into nic_tbl(level,name,hp,mp) values(?,?,?,?)", nic);
		}

		// Row idx 2 holds the points a level-up grants, stored as the text "2".
		db.execSQL("insert into setting_tbl(idx,title,thevalue,status) values(?,?,?,?)",
				new Object[] { 2, "레벨업 포인트", "2", 1 });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

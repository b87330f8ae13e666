/*
 * Checks the first launch, a later launch, the R resource numbers and the random item draw. stock
 * takes a snapshot of item amounts by idx. assertOneItemDrawn compares two snapshots, so a gift or
 * lucky box test can confirm that exactly one item grew, by its item_box_tbl amount, and that it
 * was not the random box itself; LuckyBoxInfoTest reuses both.
 */
package com.beltenia.englishdungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    static Map<String, Integer> stock(Phone phone) {
        Map<String, Integer> amounts = new HashMap<>();
        for (int idx = 1; idx <= 13; idx++) {
            String amount = phone.query("select amount from item_tbl where idx=?", idx + "");
            // idx 3 has no item row, so its null result is skipped rather than parsed.
            if (amount != null) amounts.put(idx + "", Integer.parseInt(amount));
        }
        return amounts;
    }

    /** The one item whose stock changed must not be 13 and must have grown by its box amount. */
    static void assertOneItemDrawn(Phone phone, Map<String, Integer> before, Map<String, Integer> after) {
        int changed = 0;
        for (String idx : before.keySet()) {
            // Keys come from before, so both snapshots must hold the same idx set; an idx missing
            // from after would throw while unboxing.
            int grown = after.get(idx) - before.get(idx);
            if (grown != 0) {
                changed++;
                assertNotEquals("13", idx);
                // For example, a drawn feather (idx 4) goes from 3 to 4, a growth of 1 that equals
                // its box amount; drawn gold would grow by 1000.
                assertEquals(phone.number("select amount from item_box_tbl where idxitem=?", idx), grown);
            }
        }
        assertEquals(1, changed);
    }

    @Test
    public void firstRunShowsIntroImportsWordsAndGivesGift() {
        Phone phone = new Phone().launch();
        MessageDungeon msg = new MessageDungeon();
        assertEquals(View.VISIBLE, phone.view("layStart").getVisibility());
        // By the time launch returns, word_tbl holds the 180 imported words.
        assertEquals(180, phone.number("select count(*) from word_tbl"));
        for (int i = 0; i < 4; i++) {
            assertEquals(msg.getMessage(i), phone.text("txtMsg"));
            if (i < 3) phone.tap("imgBtnYes");
        }
        Map<String, Integer> before = stock(phone);
        // The fourth tap leaves the intro and opens the gift dialog. Its first btnClose press
        // draws the item and relabels the button to close.
        phone.tap("imgBtnYes");
        assertEquals("아이템 확인", phone.text("btnClose"));
        assertTrue(phone.text("txtMsg").startsWith("가입을 축하합니다."));
        phone.tap("btnClose");
        assertOneItemDrawn(phone, before, stock(phone));
        assertEquals("닫기", phone.text("btnClose"));
        phone.tap("btnClose");
        assertEquals(null, phone.dialog());
        assertEquals(View.VISIBLE, phone.view("layMain").getVisibility());
        assertEquals(View.GONE, phone.view("layStart").getVisibility());
    }

    @Test
    public void secondRunGoesStraightToMainMenu() {
        Phone phone = new Phone().launchToMenu();
        assertEquals(View.VISIBLE, phone.view("layMain").getVisibility());
        assertEquals(View.GONE, phone.view("layStart").getVisibility());
        assertEquals(null, phone.dialog());
    }

    @Test
    public void everyResourceKeepsItsNumberFromR() throws Exception {
        Activity activity = new Phone().launch().top();
        String pkg = activity.getPackageName();
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                if (field.getType() != int.class) continue;
                int id = activity.getResources().getIdentifier(field.getName(), type.getSimpleName(), pkg);
                if (id != 0) {
                    assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
                    checked++;
                }
            }
        }
        // More than 100 matches shows the lookups really ran, rather than every getIdentifier
        // returning 0 and the loop checking nothing.
        assertTrue(checked > 100);
    }

    @Test
    public void itemDrawHonoursNotRandomAndSkipsItemsWithoutBox() {
        Phone phone = new Phone().launch();
        // Only the feather (4) and the random box (13) keep box rows. Thirty draws then check that
        // the exclusion clause leaves only 4, and that an empty clause gives 4 or 13, never an
        // item without a box row.
        phone.execute("delete from item_box_tbl where idxitem not in (4, 13)");
        QueryDB db = new QueryDB(phone.top());
        for (int i = 0; i < 30; i++) {
            ArrayList<String[]> drawn = db.getItemOne(" and idxitem !=13 ");
            assertEquals("4", drawn.get(0)[0]);
            String idx = db.getItemOne("").get(0)[0];
            assertTrue(idx.equals("4") || idx.equals("13"));
        }
    }
}

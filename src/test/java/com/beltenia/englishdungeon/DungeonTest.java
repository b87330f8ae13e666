/*
 * Plays the infinite and wrong-answer dungeons through Phone and checks entry items, scoring, MP
 * and HP loss, level-up dialogs and potion use against the database. enter launches to the main
 * menu and taps a menu button. choice finds the right button, or a wrong one, by looking up the
 * English word stored for the Korean meaning on screen. Each test first edits item_tbl, my_tbl or
 * word_tbl through Phone.execute to set up its case, then taps.
 */
package com.beltenia.englishdungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DungeonTest {

    /** The choice button that holds the English word for the Korean meaning shown. */
    static String choice(Phone phone, boolean right) {
        // The lookup goes by kor, so it takes the first word with that meaning; with right false
        // it returns the first button whose text differs from that word.
        String answer = phone.query("select eng from word_tbl where kor=?", phone.text("txtKor"));
        for (int i = 0; i < 5; i++) {
            if (phone.text("btnNumber" + i).equals(answer) == right) return "btnNumber" + i;
        }
        throw new AssertionError("no such choice");
    }

    static Phone enter(String menu) {
        Phone phone = new Phone().launchToMenu();
        phone.tap(menu);
        return phone;
    }

    @Test
    public void infinityNeedsChaosKeyThenAsksFiveChoices() {
        Phone phone = enter("btnMenu3");
        assertTrue(phone.top() instanceof Infinity);
        phone.execute("update item_tbl set amount=0 where idx=6");
        phone.tap("btnYes");
        assertEquals("카오스의 열쇠가 없습니다. 인내에 사막에서 아이템을 얻어보세요!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, phone.view("layStart").getVisibility());

        // Entry spends the one key, leaving 0, and fills the five buttons with different words,
        // one of them the answer.
        phone.execute("update item_tbl set amount=1 where idx=6");
        phone.tap("btnYes");
        assertEquals(0, phone.number("select amount from item_tbl where idx=6"));
        assertEquals(View.VISIBLE, phone.view("layDefault").getVisibility());
        Set<String> choices = new HashSet<>();
        for (int i = 0; i < 5; i++) choices.add(phone.text("btnNumber" + i));
        assertEquals(5, choices.size());
        assertTrue(choices.contains(phone.text(choice(phone, true))));
    }

    @Test
    public void rightChoiceEarnsPointsWrongChoiceCostsMpAndIsRecorded() {
        Phone phone = enter("btnMenu3").tap("btnYes");
        String right = choice(phone, true);
        // performClick without settle, followed by tap, clicks the same button twice before queued
        // work runs; the levelpoint, HP and MP asserted below are the totals after both clicks.
        phone.view(right).performClick();
        phone.tap(right);
        assertEquals(10, phone.number("select levelpoint from my_tbl"));
        assertEquals("880", phone.text("txtHP"));
        assertEquals("500", phone.text("txtMP"));

        String kor = phone.text("txtKor");
        // A wrong answer costs 150 MP here, 500 to 350, and stores the word in wrong_tbl, which
        // the test finds again by its Korean meaning.
        phone.tap(choice(phone, false));
        assertEquals("350", phone.text("txtMP"));
        assertEquals(kor, phone.query("select kor from word_tbl where idx=(select idxword from wrong_tbl)"));
    }

    @Test
    public void levelUpAddsPointsAndShowsTitleOnlyWhereOneExists() {
        Phone phone = new Phone().launchToMenu();
        // With 45 level points, one right answer reaches level 2. Level 2 gives 7 points, the
        // starting 5 plus the 2 from setting_tbl, and it has a title row, so DialogNic follows
        // DialogLevelUP.
        phone.execute("update my_tbl set levelpoint=45");
        phone.tap("btnMenu3").tap("btnYes");
        phone.tap(choice(phone, true));
        assertTrue(phone.dialog() instanceof DialogLevelUP);
        assertEquals("2", phone.text("txtLevelNum"));
        assertEquals(2, phone.number("select level from my_tbl"));
        assertEquals(7, phone.number("select point from my_tbl"));
        phone.tap("btnClose");
        assertTrue(phone.dialog() instanceof DialogNic);
        assertEquals("초보 용사", phone.text("txtNic"));
        phone.tap("btnClose");
        assertNull(phone.dialog());

        phone.back();
        // From 98 the next right answer reaches level 3, which has no nic_tbl row, so closing
        // DialogLevelUP leaves no dialog.
        phone.execute("update my_tbl set levelpoint=98");
        phone.tap("btnMenu3").tap("btnYes");
        phone.tap(choice(phone, true));
        assertTrue(phone.dialog() instanceof DialogLevelUP);
        phone.tap("btnClose");
        assertNull(phone.dialog());
        assertEquals(3, phone.number("select level from my_tbl"));
    }

    @Test
    public void runEndsWhenMpFallsBelowZeroOrHpRunsLow() {
        Phone phone = enter("btnMenu3").tap("btnYes");
        // At 150 MP per wrong answer, a run that starts at 500 MP has 50 left after three and goes
        // below zero on the fourth.
        for (int i = 0; i < 3; i++) phone.tap(choice(phone, false));
        assertEquals(View.VISIBLE, phone.view("layDefault").getVisibility());
        phone.tap(choice(phone, false));
        assertEquals(View.VISIBLE, phone.view("layDone").getVisibility());
        assertEquals("MP가 부족합니다. 던저를 탈출합니다.", phone.text("txtMsgEnd"));
        phone.tap("btnYesEnd");
        assertTrue(phone.top() instanceof MainActivity);

        // Negative power lowers the starting HP (StatusTest shows 100 HP per power point), so the
        // HP check ends the run after a single right answer.
        phone.execute("update my_tbl set power=-8");
        phone.tap("btnMenu3").tap("btnYes");
        phone.tap(choice(phone, true));
        assertEquals(View.VISIBLE, phone.view("layDone").getVisibility());
        assertEquals("HP가 부족합니다. 던저를 탈출합니다.", phone.text("txtMsgEnd"));
    }

    @Test
    public void wrongDungeonNeedsWingsAndClearsAnsweredWords() {
        Phone phone = enter("btnMenu2");
        assertTrue(phone.top() instanceof Wrong);
        phone.execute("update item_tbl set amount=0 where idx=7");
        phone.tap("btnYes");
        assertEquals("네메시의 날개가 없습니다. 인내에 사막에서 아이템을 얻어보세요!", ShadowToast.getTextOfLatestToast());

        phone.execute("update item_tbl set amount=1 where idx=7");
        // The wrong dungeon asks the words listed in wrong_tbl; with only apple listed, one right
        // answer empties the table and ends the run.
        phone.execute("insert into wrong_tbl(idxword,usecnt) values((select idx from word_tbl where eng='apple'),0)");
        phone.tap("btnYes");
        assertEquals("사과", phone.text("txtKor"));
        String right = choice(phone, true);
        phone.view(right).performClick();
        phone.tap(right);
        assertEquals(7, phone.number("select levelpoint from my_tbl"));
        assertEquals(0, phone.number("select count(*) from wrong_tbl"));
        assertEquals(View.VISIBLE, phone.view("layDone").getVisibility());
        assertTrue(phone.text("txtMsgEnd").startsWith("몬스터들을 모두 처치 했습니다."));

        // With only three words on the player's level, the two choices left over stay blank.
        phone.back();
        phone.execute("update item_tbl set amount=1 where idx=7");
        phone.execute("update word_tbl set leveleng=2 where leveleng=1 and eng not in ('apple','book','water')");
        phone.execute("insert into wrong_tbl(idxword,usecnt) values((select idx from word_tbl where eng='apple'),0)");
        phone.tap("btnMenu2").tap("btnYes");
        assertEquals("사과", phone.text("txtKor"));
        Set<String> choices = new HashSet<>();
        for (int i = 0; i < 5; i++) choices.add(phone.text("btnNumber" + i));
        assertEquals(new HashSet<>(Arrays.asList("apple", "book", "water", "")), choices);
    }

    @Test
    public void usedPotionRaisesHpWhenInventoryCloses() {
        Phone phone = enter("btnMenu3").tap("btnYes");
        // Slot 0 is the lucky feather, whose itemtype is 0, so its use button is hidden. Slot 7 is
        // the health potion, idx 11: the first use spends its only unit and the second finds none.
        phone.tap("imgItem");
        assertTrue(phone.dialog() instanceof DialogItem);
        phone.tap("imgItem0").tap("btnUse");
        assertEquals(View.GONE, phone.view("btnUse").getVisibility());
        phone.tap("btnClose");

        phone.tap("imgItem7");
        assertEquals("체력의 물약", phone.text("txtTitle"));
        phone.tap("btnUse");
        assertEquals(0, phone.number("select amount from item_tbl where idx=11"));
        assertEquals("체력의 물약을 사용했습니다.", ShadowToast.getTextOfLatestToast());
        phone.tap("btnUse");
        assertEquals("아이템이 부족합니다.", ShadowToast.getTextOfLatestToast());
        phone.tap("btnClose").tap("btnClose");
        assertNull(phone.dialog());
        // The HP gain shows on the dungeon screen once both the description and the inventory
        // dialogs are closed.
        assertEquals("1180", phone.text("txtHP"));
        // The feather's stock stays at 3 because its use button never showed.
        assertEquals(3, phone.number("select amount from item_tbl where idx=4"));
    }
}

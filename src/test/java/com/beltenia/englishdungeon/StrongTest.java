/*
 * Robolectric tests for the Strong upgrade screen, each reached through the main menu and status
 * dialog after item, level and success-rate rows are rewritten in the database. A test taps
 * buttons through Phone, lets the progress step finish, then checks the result dialog, database
 * rows, labels and toasts. Item rows used here are 1 (gold, 5000 at start), 8 (stones, 10 at
 * start), 4 (feathers) and 5 (shields).
 */
package com.beltenia.englishdungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StrongTest {

    /** Opens Strong the way the program does: main menu, status dialog, btnStrong. */
    static Phone openStrong(int swordLevel, int success, int feathers) {
        Phone phone = new Phone().launchToMenu();
        phone.execute("update my_tbl set stronglevel=?", swordLevel);
        phone.execute("update item_tbl set amount=? where idx=4", feathers);
        phone.execute("update strong_tbl set success=?", success);
        phone.tap("btnStatus").tap("btnStrong");
        assertTrue(phone.top() instanceof Strong);
        return phone;
    }

    static int amount(Phone phone, int idx) {
        return phone.number("select amount from item_tbl where idx=?", idx + "");
    }

    /** Waits for the progress thread without running the main looper, as on a phone whose main thread is busy. */
    static void waitBusy() throws InterruptedException {
        // Default thread names begin with "Thread-", so this joins the progress thread and any
        // other unnamed thread, while posted main-looper work waits for settle().
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Thread-")) t.join();
    }

    @Test
    public void aSecondTapIsIgnoredAndASlowScreenStillRolls() throws InterruptedException {
        Phone phone = openStrong(1, 100, 0);
        // Two clicks arrive before any progress has run, yet gold drops by 500 and stones by 1
        // only once.
        phone.view("btnStart").performClick();
        phone.view("btnStart").performClick();
        waitBusy();
        phone.settle();
        assertTrue(phone.dialog() instanceof DialogSuccess);
        assertEquals(5000 - 500, amount(phone, 1));
        assertEquals(10 - 1, amount(phone, 8));
    }

    @Test
    public void leavingDuringProgressCancelsTheRoll() {
        Phone phone = openStrong(1, 100, 0);
        // Cost is taken at the click: gold stays 4500 after leaving, while the level keeps its
        // value of 1.
        phone.view("btnStart").performClick();
        phone.back();
        phone.settle();
        assertEquals(1, phone.number("select stronglevel from my_tbl"));
        assertEquals(5000 - 500, amount(phone, 1));
    }

    @Test
    public void withoutGoldOrStonesNothingIsSpent() {
        Phone phone = new Phone().launchToMenu();
        phone.execute("update item_tbl set amount=0 where idx=8");
        phone.tap("btnStatus").tap("btnStrong");
        phone.tap("btnStart");
        // The gold and stones are checked before anything is spent, so gold, level and the hidden
        // progress bar are unchanged.
        assertEquals("골드나 강화석이 부족합니다.\n상태창에서 남아 있는 아이템을 확인하세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(5000, amount(phone, 1));
        assertEquals(1, phone.number("select stronglevel from my_tbl"));
        assertEquals(View.GONE, phone.view("progressStart").getVisibility());
        // Reopening the screen from the status dialog is refused with a toast, and Strong stays on
        // top.
        phone.tap("imgBtnStatus").tap("btnStrong");
        assertEquals("강화중입니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.top() instanceof Strong);
    }

    @Test
    public void feathersAddOnePercentEachAndASureTrySucceeds() {
        Phone phone = openStrong(3, 98, 2);
        assertEquals("성공확률 98%", phone.text("txtRandom"));
        assertEquals("행운의 깃털\n+2", phone.text("btnRandom"));
        // Each feather adds one point: 98 + 2 = 100, and the third tap finds none left and only
        // shows a toast.
        phone.tap("btnRandom").tap("btnRandom").tap("btnRandom");
        assertEquals("사용할 티케의 깃털이 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("성공확률 100%", phone.text("txtRandom"));
        assertEquals("행운의 깃털\n+0", phone.text("btnRandom"));

        phone.tap("btnStart");
        assertTrue(phone.dialog() instanceof DialogSuccess);
        assertEquals(4, phone.number("select stronglevel from my_tbl"));
        assertEquals(0, amount(phone, 4));
        assertEquals(2, amount(phone, 5));
        // The cost scales with level: at level 3 gold drops by 3 × 500 = 1500 and stones by 3.
        assertEquals(5000 - 1500, amount(phone, 1));
        assertEquals(10 - 3, amount(phone, 8));
        phone.tap("btnClose");
        assertEquals("Level 4", phone.text("txtLevel1"));
    }

    @Test
    public void failureDropsToAnnouncedLevelUnlessShielded() {
        Phone phone = openStrong(5, 0, 3);
        // With the rate set to 0 the roll always fails, and the level falls to the announced 3.
        assertEquals("실패시 3 레벨이 됩니다.", phone.text("txtFailInfo"));
        phone.tap("btnStart");
        assertTrue(phone.dialog() instanceof DialogFail);
        assertEquals(3, phone.number("select stronglevel from my_tbl"));

        phone.execute("update my_tbl set stronglevel=1");
        phone.tap("btnClose");
        assertEquals("실패시 레벨 1이 됩니다.", phone.text("txtFailInfo"));
        assertEquals("이지스의 방패\n+2", phone.text("btnSave"));
        // Arming the shield lowers the shown count at once, but after the failed roll the level
        // stays 1 and shields drop to 1, while feathers stay 3.
        phone.tap("btnSave");
        assertEquals("이지스의 방패\n+1", phone.text("btnSave"));
        phone.tap("btnStart");
        assertEquals(View.VISIBLE, phone.view("imgSave").getVisibility());
        assertEquals(1, phone.number("select stronglevel from my_tbl"));
        assertEquals(1, amount(phone, 5));
        assertEquals(3, amount(phone, 4));

        phone.execute("update my_tbl set stronglevel=2");
        // The shield covers one roll only: from level 2 the next failure drops back to 1.
        phone.tap("btnClose").tap("btnStart");
        assertEquals(1, phone.number("select stronglevel from my_tbl"));
    }
}

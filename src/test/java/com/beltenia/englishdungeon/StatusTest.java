/*
 * Drives the status dialog, the name popup, the Strong button and the inventory from the main menu
 * of a second launch, comparing what the views show with my_tbl and item_tbl. A new player starts
 * with 5 points, so the first test can spend them all and then see the refusal.
 */
package com.beltenia.englishdungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    @Test
    public void statusShowsPlayerAndSpendsPointsUntilNoneLeft() {
        Phone phone = new Phone().launchToMenu();
        phone.tap("btnStatus");
        assertTrue(phone.dialog() instanceof DialogStatus);
        assertEquals("무명용사", phone.text("txtName"));
        assertEquals("1 Level", phone.text("txtLevel"));
        assertEquals("-", phone.text("txtNic"));
        assertEquals("5", phone.text("txtPoint"));
        assertEquals("5,000", phone.text("txtGold"));
        // HP shows as a base and a bonus; one point of power raises the base by 100, from 1,000 to
        // 1,100.
        assertEquals("1,000 + 0", phone.text("txtHP"));
        assertEquals("Level 1", phone.text("txtStrongLevel"));

        phone.tap("btnAdd1");
        assertEquals("1", phone.text("txtStatus1"));
        assertEquals("4", phone.text("txtPoint"));
        assertEquals("1,100 + 0", phone.text("txtHP"));
        // Reopening the dialog proves the spent point was stored in my_tbl, not only shown.
        phone.tap("btnClose").tap("btnStatus");
        assertEquals("1", phone.text("txtStatus1"));
        assertEquals("4", phone.text("txtPoint"));
        assertEquals(1, phone.number("select power from my_tbl"));

        // One point went to power and four to brain, using all 5, so btnAdd3 finds none and
        // changes nothing.
        for (int i = 0; i < 4; i++) phone.tap("btnAdd2");
        assertEquals("4", phone.text("txtStatus2"));
        phone.tap("btnAdd3");
        assertEquals("포인트가 없습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", phone.text("txtStatus3"));
        assertEquals(0, phone.number("select point from my_tbl"));
    }

    @Test
    public void savedNameShowsInStatus() {
        Phone phone = new Phone().launchToMenu();
        phone.tap("btnStatus").tap("txtName");
        assertTrue(phone.dialog() instanceof DialogAddName);
        assertEquals("무명용사", phone.text("editName"));
        ((EditText) phone.view("editName")).setText("홍길동");
        phone.tap("btnSave");
        assertTrue(phone.dialog() instanceof DialogStatus);
        assertEquals("홍길동", phone.text("txtName"));

        phone.tap("txtName");
        ((EditText) phone.view("editName")).setText("다른이름");
        // Closing without saving discards the typed name.
        phone.tap("btnClose");
        assertEquals("홍길동", phone.text("txtName"));
    }

    @Test
    public void strongButtonStartsStrong() {
        Phone phone = new Phone().launchToMenu();
        phone.tap("btnStatus");
        // performClick is used instead of tap, because tap would settle and Phone.follow would
        // take the started intent off the queue to bring Strong to the front.
        phone.view("btnStrong").performClick();
        assertEquals(Strong.class.getName(), shadowOf(phone.top()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inventoryShowsNineSlotsAndDescriptions() {
        Phone phone = new Phone().launchToMenu();
        phone.tap("btnItem");
        // The nine slots hold items idx 4 to 12 in order, so slot 0 is the feather, slot 4 the
        // stone and slot 8 the mana potion. Tapping a slot's image or name toasts its description.
        assertEquals("행운의 깃털:3개", phone.text("txtName0"));
        assertEquals("강화석:10개", phone.text("txtName4"));
        assertEquals("마력의 물약:1개", phone.text("txtName8"));
        phone.tap("imgItem2");
        assertEquals("무한 던전에 입장할 수 있는 열쇠입니다.", ShadowToast.getTextOfLatestToast());
        phone.tap("txtName8");
        assertEquals("MP를 30% 회복합니다.", ShadowToast.getTextOfLatestToast());
    }
}

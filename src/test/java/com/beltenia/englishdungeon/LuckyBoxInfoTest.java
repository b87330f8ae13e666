/*
 * Checks the lucky box and info screens reached from the main menu. The box test reuses
 * FirstRunTest's stock snapshots to confirm one item was drawn, then closes the dialog and leaves
 * through btnGateMenu back to MainActivity. The info test checks the URL the WebView loaded and
 * that the asset file is not empty.
 */
package com.beltenia.englishdungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuckyBoxInfoTest {

    @Test
    public void luckyBoxGivesOneItemThenLeadsBackToMenu() {
        Phone phone = new Phone().launchToMenu();
        phone.tap("btnMenu4");
        assertTrue(phone.top() instanceof AdItem);
        Map<String, Integer> before = FirstRunTest.stock(phone);
        phone.tap("btnAD");
        assertEquals("아이템 확인", phone.text("btnClose"));
        phone.tap("btnClose");
        FirstRunTest.assertOneItemDrawn(phone, before, FirstRunTest.stock(phone));
        // The first btnClose drew the item; this second press closes the dialog so btnGateMenu is
        // in the front window.
        phone.tap("btnClose").tap("btnGateMenu");
        assertTrue(phone.top() instanceof MainActivity);
    }

    @Test
    public void infoShowsHowToPlayPageFromAssets() throws Exception {
        Phone phone = new Phone().launchToMenu();
        phone.tap("txtInfo");
        assertTrue(phone.top() instanceof Info);
        assertEquals("file:///android_asset/info.html", shadowOf((WebView) phone.view("webView1")).getLastLoadedUrl());
        assertTrue(phone.top().getAssets().open("info.html").available() > 0);
    }
}

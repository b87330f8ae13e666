/*
 * Shows the lucky box screen. btnAD opens a DialogDropItem built with this activity, the value 1
 * and a fixed Korean message, and btnGateMenu finishes the activity so the screen below it comes
 * back.
 */
package com.beltenia.englishdungeon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Lucky box screen: btnAD opens a box the way the welcome gift does, btnGateMenu goes back.
 */
public class AdItem extends Activity {
    Button btnAD, btnGateMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_item);
        btnAD = (Button) findViewById(R.id.btnAD);
        btnGateMenu = (Button) findViewById(R.id.btnGateMenu);
        btnAD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openBox();
            }
        });
        btnGateMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void openBox() {
        String info = "행운의 상자를 열었습니다.\n어떤 아이템이 들어 있을까요?";
        DialogDropItem mDialogDropItem = new DialogDropItem(this, 1, info);
        // Cancelable, so the back key also closes the box dialog.
        mDialogDropItem.setCancelable(true);
        mDialogDropItem.show();
    }
}

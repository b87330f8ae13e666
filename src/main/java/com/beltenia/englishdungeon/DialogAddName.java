/*
 * Popup that edits the player's name. The constructor takes the owning Activity and the current
 * name. onCreate dims the screen behind and sets the animation and layout, then settingLayout
 * finds the views, prefills editName and wires the two buttons. Saving passes the field text to
 * QueryDB.updatePlayerName exactly as typed, empty text included, before dismissing.
 */
package com.beltenia.englishdungeon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

/**
 * Name popup opened from the status dialog: editName starts with the current name, btnSave stores
 * the typed one and closes, btnClose closes without saving.
 */
public class DialogAddName extends Dialog {
    Context mcontext;
    Activity activity;
    QueryDB db;
    EditText editName;
    Button btnSave, btnClose;
    String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dimAmount of 0.8 darkens whatever is behind the popup by 80%.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setContentView(R.layout.dialog_add_name);
        settingLayout();
    }

    public DialogAddName(Context context, String myName) {
        // The translucent, title-less theme lets the dimmed screen show around the layout.
        super (context, android.R.style.Theme_Translucent_NoTitleBar);
        mcontext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity)mcontext;
        db = new QueryDB(activity);
        name = myName;
    }

    /**
     * Must run after setContentView, because the views are looked up in the dialog's own layout.
     */
    public void settingLayout(){
        editName = (EditText)findViewById(R.id.editName);
        btnSave = (Button)findViewById(R.id.btnSave);
        btnClose = (Button)findViewById(R.id.btnClose);
        editName.setText(name);
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                db.updatePlayerName(editName.getText().toString());
                dismiss();
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

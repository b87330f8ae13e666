/*
 * Shows a title-award dialog. The constructor only stores the Activity and a QueryDB. onCreate
 * dims the window, inflates the layout and binds views. Then setLevel reads the title data from
 * QueryDB and fills in the title and its HP and MP bonus text. After 400 ms a sound plays with a
 * vibration. The button only dismisses.
 */
package com.beltenia.englishdungeon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class DialogNic extends Dialog {
    Context mcontext;
    TextView txtMsg;
    Button btnClose;
    QueryDB db;
    ArrayList<String[]> data;
    Activity activity;
    TextView txtNic;
    TextView txtNicInfo;
    MediaPlayer sound_quize;

    int myLevel = 1;
    int itemType = 1;
    int itemIdx = 0;
    String info = "축하합니다. 플레이어님! 칭호를 받았습니다.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setContentView(R.layout.dialog_nic);
        setLayout();
    }

    /**
     * The context must be an Activity, since it is cast and used for resources, vibration and
     * QueryDB.
     */
    public DialogNic(Context context) {
        super (context,android.R.style.Theme_Translucent_NoTitleBar);
        mcontext = context;
        activity = (Activity)mcontext;
        db = new QueryDB(activity);
    }

    private void setLayout() {
        settingLayout();
        setLevel();
        waitTime();
    }

    public void setLevel(){

        // Index 2 is shown as the title, and indexes 0 and 1 as the HP and MP bonuses, so the
        // array needs at least three entries. This local name hides the data field.
        String[] data = db.getNicInfo();
        txtMsg.setText(info);
        btnClose.setText("확인");
        txtNic.setText(data[2]);
        // For example, {"10","5",title} yields "+HP 10, +MP 5" followed by the suffix text.
        txtNicInfo.setText("+HP "+data[0]+", +MP "+data[1]+"가 추가됩니다.");

    }


    /**
     * A Handler on the calling thread's looper runs showAction 400 ms after layout.
     */
    public void waitTime(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                showAction();
            }

        }, 400);

    }
    @SuppressLint("NewApi")
    public void showAction(){
        playSound("good2");
       Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        // API 26 and up need VibrationEffect.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1)
            vibrator.vibrate(VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE));
        else
            vibrator.vibrate(400);
    }



    /**
     * Must run after setContentView, since findViewById reads the inflated layout; setLevel writes
     * into these text views and the button.
     */
    public void settingLayout(){
        txtMsg = (TextView)findViewById(R.id.txtMsg);
        txtNic = (TextView)findViewById(R.id.txtNic);
        txtNicInfo = (TextView)findViewById(R.id.txtNicInfo);
        btnClose = (Button)findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }



    public void displayMsg(String msg){
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Resolves the name in res/raw, and the completion listener frees the player once playback
     * ends.
     */
    public void playSound(String soundName){
        final int sound  = activity.getResources().getIdentifier(soundName, "raw", activity.getPackageName());
        sound_quize = MediaPlayer.create(activity, sound);
        sound_quize.start();
        sound_quize.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }
}

/*
 * Shows the upgrade-failure dialog. The constructor stores the level and a save flag. onCreate
 * dims the window, inflates the layout, binds views in settingLayout and fills the message in
 * setLevel. After a 400 ms delay it plays a fail sound and vibrates. The save flag picks one of
 * two messages and shows or hides the save image. The only button dismisses, and dismiss also
 * releases any player still held.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class DialogFail extends Dialog {
    Context mcontext;
    TextView txtMsg;
    Button btnClose;
    QueryDB db;
    ArrayList<String[]> data;
    Activity activity;
    ImageView imgSave;
    MediaPlayer sound_quize;

    int myLevel = 1;
    int itemType = 1;
    int itemIdx = 0;
    String info = "";
    /**
     * When true, the shield image is shown and the message says the level was kept. When false,
     * the image is GONE, so it takes no layout space.
     */
    boolean isSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setContentView(R.layout.dialog_fail);
        setLayout();
    }

    /**
     * The context must be an Activity, since it is cast and used for resources, vibration and
     * QueryDB.
     */
    public DialogFail(Context context, int level, boolean save) {
        super (context, android.R.style.Theme_Translucent_NoTitleBar);
        mcontext = context;
        activity = (Activity)mcontext;
        db = new QueryDB(activity);
        myLevel = level;
        isSave = save;
    }

    private void setLayout() {
        settingLayout();
        setLevel();
        waitTime();
    }

    public void setLevel() {
        btnClose.setText("확인");
        if (isSave){
            info = "아...이런.. 플레이어님의 강화가 실패했습니다. 하지만 이지스의 방패가 레벨 하락을 막았습니다.";
            imgSave.setVisibility(View.VISIBLE);
        }else{
            info = "아...이런.. 플레이어님의 강화가 실패했습니다. 검의 레벨이 하락합니다.";
            imgSave.setVisibility(View.GONE);
        }
        txtMsg.setText(info);
    }

    /**
     * The Handler is bound to the calling thread's looper, so showAction runs 400 ms after layout.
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
        playSound("soundfail");
        Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        // API 26 and up need VibrationEffect.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N_MR1)
            vibrator.vibrate(VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE));
        else
            vibrator.vibrate(400);
    }

    public void settingLayout(){
        txtMsg = (TextView)findViewById(R.id.txtMsg);
        btnClose = (Button)findViewById(R.id.btnClose);
        imgSave = (ImageView)findViewById(R.id.imgSave) ;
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
     * Resolves the sound by name in res/raw, and the completion listener frees the player once
     * playback ends.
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
    /**
     * Releases the player and nulls the field before closing, so sound stops if the dialog closes
     * mid-playback. The null check covers a dismiss that happens before the delayed showAction has
     * run.
     */
    @Override
    public void dismiss() {
        if (sound_quize != null){
            sound_quize.release();
            sound_quize = null;
        }
        super.dismiss();
    }
}

/*
 * Shows an item-drop dialog in two stages. The constructor stores an index and a message. onCreate
 * dims the window, inflates the layout and runs settingLayout, setItem and waitTime in that order,
 * because setItem writes to the views that settingLayout binds. An index above 2 draws an item
 * from QueryDB at once, and the button then closes the dialog. An index from 0 to 2 first shows
 * the passed message; the first press draws an item with item 13 filtered out, and a second press
 * closes the dialog.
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

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DialogDropItem extends Dialog {
    Context mcontext;
    TextView txtMsg;
    Button btnClose;
    QueryDB db;
    ArrayList<String[]> data;
    ImageView imgItem;
    Activity activity;
    MediaPlayer sound_quize;
    int itemType = 1;
    int itemIdx = 0;
    /**
     * Query fragment passed to getItemOne; it stays empty until goNextStep sets the filter.
     */
    String notRandom = "";
    String info = "";
    int cnt = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        setContentView(R.layout.dialog_drop_item);
        setLayout();
    }

    /**
     * The context must be an Activity, since it is cast and used for resources, system services
     * and QueryDB; a plain Context throws ClassCastException.
     */
    public DialogDropItem(Context context,int idx,String msg) {
        super (context,android.R.style.Theme_Translucent_NoTitleBar);
        mcontext = context;
        activity = (Activity)mcontext;
        db = new QueryDB(activity);
        itemIdx = idx;
        info = msg;
    }

    private void setLayout() {
        settingLayout();
        setItem();
        waitTime();
    }

    public void setItem(){
        if (itemIdx > 2){
            getData();
        }else{
            txtMsg.setText(info);
            btnClose.setText("아이템 확인");
        }
    }

    /**
     * A Handler on the calling thread's looper runs showAction 400 ms after layout, so the sound
     * and vibration come after the dialog appears.
     */
    public void waitTime(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                showAction();
            }

        }, 400);

    }

    public void goNextStep(){
        if (itemIdx > 2){
            dismiss();
        }else{
            // the follow-up draw excludes item 13
            notRandom = " and idxitem !=13 ";
            // Raising the index above 2 makes the next button press take the dismiss branch.
            itemIdx = 3 ;
            getData();
            showAction();
        }
    }


    public void getData(){
        data = db.getItemOne(notRandom);

        // Only the first row is read: indexes 1 and 2 go into the message, 8 must name a drawable
        // resource and 10 must parse as a number.
        String[] myData = data.get(0);
        txtMsg.setText(myData[1] + " +" + setPrice(myData[10])+"\n"+myData[2]);

        int id = activity.getResources().getIdentifier(myData[8], "drawable", activity.getPackageName());
        imgItem.setImageResource(id);

        btnClose.setText("닫기");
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

    public void settingLayout(){
        txtMsg = (TextView)findViewById(R.id.txtMsg);
        btnClose = (Button)findViewById(R.id.btnClose);
        imgItem  = (ImageView)findViewById(R.id.imgItem);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goNextStep();
            }
        });
    }

    public void displayMsg(String msg){
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Looks the sound up by name in res/raw, and the completion listener releases the player when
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
     * Groups digits by thousands with no decimals, so "12345" gives "12,345" and "1234.7" rounds
     * to "1,235"; a non-numeric string throws NumberFormatException.
     */
    public String setPrice(String xprice){
        String pattern = "##,###";
        DecimalFormat dformat = new DecimalFormat(pattern);
        double price = Double.valueOf(xprice);
        String strPrice = dformat.format(price);
        return strPrice;
    }
}

/*
 * Runs the main screen. On create it finds and wires the views, then asks QueryDB for a status,
 * where 0 marks a first run. A first run shows the start layer, steps through MessageDungeon's
 * intro lines one tap at a time and, on a worker thread, fills the DBHelper database with SQL
 * statements read from a raw resource. After the last line a gift dialog appears and the main
 * layer takes over; on later runs the main layer shows at once. The other buttons open dialogs or
 * start activities.
 */
package com.beltenia.englishdungeon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MainActivity extends Activity {
    View layBack, layMain, layStart;
    Button btnStatus, btnItem, btnMenu2, btnMenu3, btnMenu4;
    TextView txtMsg, txtInfo;
    ImageButton imgBtnYes;
    /**
     * Index of the intro line on screen; the yes button raises it by one and stepMessage reads it.
     */
    int msgIdx = 0;
    /**
     * Result of QueryDB.startDB; checkDB treats 0 as a first run and any other value as a
     * returning player.
     */
    int status = 0;
    QueryDB db;
    /**
     * Lets doneLevelUpdate run at most once per activity instance, even if stepMessage reaches the
     * end index again.
     */
    boolean firstGive = true;
    Context mContext;
    MessageDungeon xmsg = new MessageDungeon();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        db = new QueryDB(this);
        mContext = getApplicationContext();
        // settingLayout must run before checkDB, because checkDB goes through setLayFirst and
        // stepMessage, which use the views found here; before this call those fields are null.
        settingLayout();
        checkDB();
    }

    public void checkDB() {
        status = db.startDB();
        if (status == 0) { //최초 실행인 경우
            setLayFirst(true);
            // msgIdx is still 0 here, so the first intro line is shown.
            stepMessage(msgIdx); // 계속적으로 진행하는 대화창입니다.
            // The database load stays off the main thread; startApp starts its own worker thread,
            // so this thread only launches it and then ends.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    startApp();
                }
            });
            thread.start();

        } else {
            // Returning players skip the intro and see the main layer straight away.
            setLayFirst(false);
        }
    }

    public void settingLayout() {
        layBack = findViewById(R.id.layBack);
        layMain = findViewById(R.id.layMain);
        layStart = findViewById(R.id.layStart);
        txtMsg = (TextView) findViewById(R.id.txtMsg);
        txtInfo = (TextView) findViewById(R.id.txtInfo);
        imgBtnYes = (ImageButton) findViewById(R.id.imgBtnYes);
        btnMenu2 = (Button) findViewById(R.id.btnMenu2); // 오답노트로 질문 리스트
        btnMenu3 = (Button) findViewById(R.id.btnMenu3); // 무한 던전
        btnMenu4 = (Button) findViewById(R.id.btnMenu4); // 행운의 상자

        btnStatus = (Button) findViewById(R.id.btnStatus);
        btnItem = (Button) findViewById(R.id.btnItem);

        btnStatus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openStatus();
            }
        });
        btnItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openItemStore();
            }
        });
        btnMenu4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AdItem.class);
                startActivity(intent);
            }
        });
        btnMenu2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Wrong.class);
                startActivity(intent);
            }
        });
        btnMenu3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Infinity.class);
                startActivity(intent);
            }
        });
        imgBtnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap moves the intro forward one line. stepMessage handles the step past the
                // last line.
                msgIdx++;
                stepMessage(msgIdx);
            }
        });
        txtInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Info.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows intro line idx, or ends the intro when idx equals the line count. With
     * MessageDungeon's four lines, idx 0 to 3 set the text; the fourth tap makes idx 4, equal to
     * the count, so doneLevelUpdate runs once and firstGive is cleared.
     */
    public void stepMessage(int idx) {
        int x = xmsg.getCntMessage();
        if (idx == x) {
            if (firstGive) {
                doneLevelUpdate();
                firstGive = false;
            }
        } else {
            String myMsg = xmsg.getMessage(idx);
            txtMsg.setText(myMsg);
        }
    }

    public void doneLevelUpdate() { // 가입 축하 선물을 지급하고 메인 화면으로 전환한다.
        String info = "가입을 축하합니다. 플레이어님!\n축하 선물로 랜덤박스가 지급되었습니다.";
        // The layers switch right after show, without waiting for the dialog to close; the dismiss
        // listener does nothing.
        DialogDropItem mDialogDropItem = new DialogDropItem(this, 1, info);
        mDialogDropItem.setCancelable(true);
        mDialogDropItem.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface arg0) {
            }
        });
        mDialogDropItem.show();
        setLayFirst(false);
    }

    /**
     * Shows the same welcome text in a DialogDropItem built with 3 instead of 1, and leaves the
     * layers as they are.
     */
    public void doneLevelUpdate2() {

        String info = "가입을 축하합니다. 플레이어님!\n축하 선물로 랜덤박스가 지급되었습니다.";
        DialogDropItem mDialogDropItem = new DialogDropItem(this, 3, info);
        mDialogDropItem.setCancelable(true);
        mDialogDropItem.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface arg0) {
            }
        });
        mDialogDropItem.show();
    }


    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //화면의 방향이 변경된 경우 자동으로 호출됨.
    }

    /**
     * Loads the raw resource word_middle into the database: each line of the file is run as one
     * SQL statement, so each line must hold a whole statement.
     */
    public void startApp() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String str;
                DBHelper helper = new DBHelper(getApplicationContext());
                SQLiteDatabase dbx = helper.getWritableDatabase();
                InputStream inputData = getResources().openRawResource(R.raw.word_middle);

                // The reader, and the resource stream under it, close when the try ends.
                try (BufferedReader myReader = new BufferedReader(new InputStreamReader(inputData, "utf-8"))) {
                    while ((str = myReader.readLine()) != null) {   // 한줄씩 읽어서 SQL로 실행한다.
                        dbx.execSQL(str);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                dbx.close();

                // Posts message 10 to handler on the main thread; its switch has only a default
                // branch, so the message is ignored.
                handler.sendEmptyMessage(10);
            }
        });
        thread.start();
    }

    /**
     * Built with no looper argument, so it binds to the looper of the thread that creates the
     * activity, the main thread, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Shows msg as a short toast; zero offsets with CENTER gravity place it exactly in the middle
     * of the screen.
     */
    public void displayMsg(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        int offsetX = 0;
        int offsetY = 0;
        toast.setGravity(Gravity.CENTER, offsetX, offsetY);
        toast.show();
    }

    @Override //뒤로가기 버튼을 제어하고자 한다.
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void openStatus() {
        DialogStatus mDialogStatus = new DialogStatus(this, true);
        mDialogStatus.setCancelable(true);
        mDialogStatus.show();
    }

    public void openItemStore() {
        DialogItem mDialogItem = new DialogItem(this, false);
        mDialogItem.setCancelable(true);
        mDialogItem.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface arg0) {
            }
        });
        mDialogItem.show();
    }

    /**
     * true shows the start layer and takes the main layer out of the layout with GONE; false does
     * the reverse. layBack is left as it is.
     */
    public void setLayFirst(boolean first) { // 스타트 화면으로 전부 덮진다
        if (first) {
            layStart.setVisibility(View.VISIBLE);
            layMain.setVisibility(View.GONE);
        } else {
            layStart.setVisibility(View.GONE);
            layMain.setVisibility(View.VISIBLE);
        }
    }

    MediaPlayer sound_quize;

    /**
     * soundName must be the name of a file in res/raw, given without its extension. A new player
     * is created on every call, the field keeps only the latest one, and each is released when it
     * has played.
     */
    public void playSound(String soundName) {
        // Resolves the name to a res/raw id at run time, so a file renamed in res/raw must also be
        // renamed in every string passed here.
        int sound = getResources().getIdentifier(soundName, "raw", getPackageName());
        sound_quize = MediaPlayer.create(this, sound);
        sound_quize.start();
        sound_quize.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
    }
}

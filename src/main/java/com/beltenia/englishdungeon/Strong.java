/*
 * Runs the item enhancement screen. setData() loads the current try from QueryDB: level, bonus,
 * odds, and stone and gold cost, along with the held item counts. Feathers raise the odds one
 * point each, and a shield guards the level. Start deducts the cost, then a background counter
 * posts progress to the main thread for about ten seconds before isSuccess() rolls. A win stores
 * strongLevel; a loss without a shield stores strongLevel minus three, at least 1. Dismissing the
 * result dialog calls setData() again. isStart, isSave, itemOne, itemTwo and progressStatus hold
 * one try's state, and setBegin() clears them after each roll.
 */
package com.beltenia.englishdungeon;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Strong extends Activity{

	ImageButton imgItem, imgBtnStatus, imgBtnItem;
	TextView txtName, txtLevel1, txtLevel2, txtHPMP, txtStone, txtGold, txtRandom, txtProgress, txtFailInfo;
	ProgressBar progressStart;
	ImageView imgSave;
	int sizeWidth=0;
	int success = 0;
	/**
	 * Feathers (itemOne) and shields (itemTwo) reserved for the current try; they go to the
	 * database with the cost on Start and are reset to 0 by setBegin().
	 */
	int itemOne=0;
	int itemTwo=0;
	QueryDB db;
	Button btnStart, btnRandom, btnSave;
	/**
	 * Created with the activity on the main thread, so runnables posted by the progress thread run
	 * there and may touch views.
	 */
	Handler handler=new Handler();
	/**
	 * Progress count for the running try, raised by the background thread and reset to 0 by
	 * setBegin().
	 */
	int progressStatus=0;
	String[] data;
	
	int randomValue = 0;
	int strongLevel=0;
	
	MediaPlayer sound_quize;
	boolean isSave = false;
	boolean isStart = false;
	
	ArrayList<String> dataItem;
	/**
	 * Held counts copied from getStrongItemList(); only indexes 0 to 3 exist.
	 */
	int[] itemCnt = new int[4];
	
	/**
	 * Stone and gold cost of the next try, parsed from data[2] and data[3] in setData().
	 */
	int needStone =0;
	int needGold = 0;
	int cntItem5=0;
	int cntItem4=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strong);
		db = new QueryDB(this);
		settingLayout();
		setData();
	}
	
	/**
	 * Reads getStrongStrong() by index: [0] HP and [1] MP bonus, [2] stone and [3] gold cost, [4]
	 * success percent, [5] name, [9] the level this try aims for. With data[9] = 5 the image is
	 * drawable strong4 and the labels read Level 4 and Level 5. success is overwritten from
	 * data[4], so feather points from an earlier try do not carry over.
	 */
	public void setData(){
		getItemCnt();
		data = db.getStrongStrong();
		strongLevel= Integer.parseInt(data[9]);
		Log.d("msg", "strongLevel="+strongLevel);
		Log.d("msg", "success1="+success);
		success = Integer.parseInt(data[4]);
		Log.d("msg", "success2="+success);
		changeImageView(imgItem, "strong"+(strongLevel-1));
		txtName.setText(data[5]);
		txtLevel1.setText("Level "+(strongLevel-1));
		txtLevel2.setText("Level "+(strongLevel));
		Log.d("msg", "success3="+success);
		txtHPMP.setText("+"+data[0]+"HP, +"+data[1]+"MP");
		txtRandom.setText("성공확률 "+success+"%");
		needStone= Integer.parseInt(data[2]);
		needGold = Integer.parseInt(data[3]);
		String msg1 = "강화석 * "+needStone+" 개와";
		// setPrice groups the gold cost, e.g. 15000 shows as 15,000.
		String msg2 = "골드 * "+setPrice(data[3])+"이 사용됩니다.";
		txtStone.setText(msg1);
		txtGold.setText(msg2);
		Log.d("msg", "success="+success);
		setFailInfo();
	}
	
	public void changeImageView(ImageView img, String fileName){
		int imgID= getResources().getIdentifier(fileName, "drawable", getPackageName());
		img.setImageResource(imgID);
	}
	
	public void getItemCnt(){
		dataItem = db.getStrongItemList();
		// In idx order: [0] gold (1), [1] feather (4), [2] shield (5), [3] stone (8). At most four
		// entries fit in itemCnt, and each must parse as a decimal integer, or this throws.
		for(int i=0; i<dataItem.size(); i++){
			itemCnt[i]=Integer.parseInt(dataItem.get(i));
		}
		// Labels show the held count minus what is already reserved for this try.
		btnRandom.setText("행운의 깃털\n+"+ (itemCnt[1]-itemOne));
		btnSave.setText("이지스의 방패\n+"+(itemCnt[2]-itemOne));
	}
	
	/**
	 * Each tap reserves one more feather and adds one percentage point; with 3 feathers and 20%
	 * the taps give 21, 22 and 23%, and a fourth shows the no-item message. Nothing leaves the
	 * database until Start.
	 */
	public void useItemOne(){
		if(itemCnt[1]>itemOne && itemCnt[1]>0){
			itemOne++;
			success++;
			txtRandom.setText("성공확률 "+success+"%");
			btnRandom.setText("행운의 깃털\n+"+ (itemCnt[1]-itemOne));
		}else{
			displayMsg("사용할 티케의 깃털이 없습니다.");
		}
	}
	
	public void useItemTwo(){
		// isSave limits a try to one shield, and the visible imgSave marks it as active.
		if(itemCnt[2]>=itemTwo && itemCnt[2]>0 && isSave==false){
			isSave= true;
			itemTwo++;
			imgSave.setVisibility(View.VISIBLE);
			btnSave.setText("이지스의 방패\n+"+(itemCnt[2]-itemTwo));
		}else{
			displayMsg("아이템이 없습니다.");
		}
	}
	
	public void settingLayout(){
		imgItem = (ImageButton)findViewById(R.id.imgItem);
		imgBtnStatus= (ImageButton)findViewById(R.id.imgBtnStatus);
		imgBtnItem= (ImageButton)findViewById(R.id.imgBtnItem);
		imgSave = (ImageView)findViewById(R.id.imgSave);
		txtName = (TextView)findViewById(R.id.txtName);
		txtLevel1 = (TextView)findViewById(R.id.txtLevel1);
		txtLevel2 = (TextView)findViewById(R.id.txtLevel2);
		txtHPMP = (TextView)findViewById(R.id.txtHPMP);
		txtStone = (TextView)findViewById(R.id.txtStone);
		txtGold = (TextView)findViewById(R.id.txtGold);
		txtRandom= (TextView)findViewById(R.id.txtRandom);
		progressStart = (ProgressBar)findViewById(R.id.progressStart);
		txtProgress = (TextView)findViewById(R.id.txtProgress);
		txtFailInfo = (TextView)findViewById(R.id.txtFailInfo);
		
		btnRandom = (Button)findViewById(R.id.btnRandom);
		btnSave = (Button)findViewById(R.id.btnSave);
		btnStart = (Button)findViewById(R.id.btnStart);
		
		btnRandom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				useItemOne();
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				useItemTwo();
			}
		});
		
		btnStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap while a try is running is ignored, so it is paid for and rolled once.
				if(isStart) return;
				isStart=true;
				startStrong();
			}
		});
		imgBtnStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openStatus();
			}
		});
		imgBtnItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openItemStore();
			}
		});
	}
	
	public void startProgress(){
		new Thread(new Runnable() {

          public void run() {
            // The background thread only counts and sleeps for 100 ms per step, so reaching 100
            // takes about ten seconds. View updates and isSuccess() are posted to the main thread,
            // each with the count it was posted at, so a late one still rolls at 100. The loop
            // stops once isSuccess() or onDestroy() clears isStart, and no roll comes after that.
            while (progressStatus<101 && isStart == true) {
            	progressStatus++;
            	final int status = progressStatus;
            	handler.post(new Runnable() {
                    public void run() {
                    		if(status==100 && isStart){
                    			progressStart.setProgress(status);
                    			isSuccess();
                    		}else{
                    			progressStart.setProgress(status);
                    		}
                    }
            	});
                try {
                    // Thread will sleep for 0.1 seconds
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
         }
       }).start();
	}
	
	/**
	 * The cost and the reserved feathers and shields go to the database before the roll, so they
	 * are spent whether the try wins or fails. The sound started here repeats until isSuccess()
	 * stops it. When funds fall short, isStart is cleared so Start can be tapped again.
	 */
	public void startStrong(){
		boolean isReady = checkStoneAndGold();
		if(isReady){
			db.updateItemWhyStrong(needStone, needGold, itemOne, itemTwo);
			playSound("random");
			progressStart.setVisibility(View.VISIBLE);
			txtProgress.setVisibility(View.VISIBLE);
			startProgress();
		}else{
			isStart=false;
			displayMsg("골드나 강화석이 부족합니다.\n상태창에서 남아 있는 아이템을 확인하세요.");
		}
	}
	
	/**
	 * Compares the cost with the counts from the last getItemCnt(): gold at index 0, stones at
	 * index 3. An exact match passes, e.g. 500 gold needed with 500 held.
	 */
	public boolean checkStoneAndGold(){
		boolean check = false;
		if(needGold<=itemCnt[0]
		&& needStone<=itemCnt[3]){
			check=true;
		}
		return check;
	}
	
	/**
	 * Shows the level a failed try falls to, by the same rule as isSuccess(): strongLevel 5 gives
	 * 2, and 3 or below gives 1.
	 */
	public void setFailInfo(){
		if((strongLevel-3)<1){
			txtFailInfo.setText("실패시 레벨 1이 됩니다.");
		}else{
			int failLevel =strongLevel-3;
			txtFailInfo.setText("실패시 "+ failLevel +" 레벨이 됩니다.");
		}
	}
	
	public void isSuccess(){
		sound_quize.stop();
		isStart= false;
		// roll 1..100 against the success percentage
		double rd = Math.random();
		// Math.random() is in [0, 1), so randomValue is 1 to 100; with success 30 the values 1 to
		// 30 win, a 30% chance, while 100 always wins and 0 never does.
		randomValue = (int) (rd * 100) +1;
		if (success>=randomValue) {
			Log.d("msg", "success="+success);
			Log.d("msg", "randomValue="+randomValue);
			// On a win the stored level is strongLevel itself, the higher of the two levels shown.
			db.updateStrongLevel(strongLevel);
			showSuccess();
		}else{
			Log.d("msg", "success="+success);
			Log.d("msg", "randomValue="+randomValue);
			// With a shield active the stored level is left as it was.
			if(isSave!=true){
				if((strongLevel-3)<1){
					strongLevel =1;
				}else{
					strongLevel=strongLevel-3;
				}
				db.updateStrongLevel(strongLevel);
			}
			showFail();
		}
		// The dialogs do not block, so setBegin() clears the try's state while the result is still
		// on screen.
		setBegin();
	}
	
	/**
	 * Without the progressStatus reset, the next try's loop would start at 100, step to 101 and
	 * never reach the roll.
	 */
	public void setBegin(){
		progressStart.setVisibility(View.GONE);
		txtProgress.setVisibility(View.GONE);
		imgSave.setVisibility(View.INVISIBLE);
		progressStatus = 0;
		progressStart.setProgress(progressStatus);
		isSave = false;
		itemOne = 0;
		itemTwo = 0;
	}
	
	public void showSuccess(){
		// The dismiss listener reloads from the database, so level, cost, odds and counts reflect
		// the result.
		DialogSuccess mDialogSuccess = new DialogSuccess(Strong.this, strongLevel);
		mDialogSuccess.setCancelable(true);
		mDialogSuccess.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				setData();
			}
		});
		mDialogSuccess.show();
	}
	
	public void showFail(){
		// strongLevel here is already the lowered level unless a shield was used.
		DialogFail mDialogFail= new DialogFail(Strong.this, strongLevel, isSave);
		mDialogFail.setCancelable(true);
		mDialogFail.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				setData();
			}
		});
		mDialogFail.show();
	}
	
	public void resize(){
	}
	
	public void openStatus(){
		DialogStatus mDialogStatus = new DialogStatus(Strong.this, false);
        mDialogStatus.setCancelable(true);
        mDialogStatus.show();
	}
	
	public void openItemStore(){
		DialogItem mDialogItem = new DialogItem(Strong.this, false);
        mDialogItem.setCancelable(true);
        mDialogItem.show();
	}
	
	/**
	 * sizeWidth is a third of the width in dp, e.g. 1080 px at density 3.0 is 360 dp and gives
	 * 120; it is shown as a toast, as are the width and height.
	 */
	public void checkWidth(){
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		
		Context context = getApplicationContext();
		sizeWidth = getScreenWidthInDPs(context)/3;
		displayMsg(sizeWidth+"");
	}
	
	public int getScreenWidthInDPs(Context context) {
	    DisplayMetrics dm = new DisplayMetrics();
	    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    windowManager.getDefaultDisplay().getMetrics(dm);
	    // Dividing pixels by density converts to dp, rounded to the nearest whole number.
	    int widthInDP = Math.round(dm.widthPixels / dm.density);
	    int heightInDP = Math.round(dm.heightPixels / dm.density);
	    displayMsg(widthInDP+"");
	    displayMsg(heightInDP+"");
	    return widthInDP;
	}
	
	/**
	 * Short toast centred on screen, used for this screen's messages.
	 */
	public void displayMsg(String msg){
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		int offsetX = 0;
		int offsetY = 0;
		toast.setGravity(Gravity.CENTER, offsetX, offsetY);
		toast.show();
	}
	
	/**
	 * The pattern groups digits by three and prints no fraction; a non-numeric string makes
	 * Double.valueOf throw NumberFormatException.
	 */
	public String setPrice(String xprice){
		String pattern = "##,###";
		DecimalFormat dformat= new DecimalFormat(pattern);
		double price = Double.valueOf(xprice);
		String strPrice = dformat.format(price);
		return strPrice;
	}
	
	/**
	 * Looks the sound up by name in res/raw and releases any earlier player. Restarting on
	 * completion makes the sound repeat until stop() is called.
	 */
	public void playSound(String soundName){
		int sound = getResources().getIdentifier(soundName, "raw", getPackageName());
		if (sound_quize != null) sound_quize.release();
		sound_quize = MediaPlayer.create(Strong.this, sound);
		sound_quize.start();
		sound_quize.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(final MediaPlayer mp) {
				sound_quize.start();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A try still running ends here without its roll.
		isStart = false;
		// The player is created per attempt in playSound(), releasing the one before it, and the
		// one held at exit is released here.
		if (sound_quize != null) {
			sound_quize.release();
			sound_quize = null;
		}
	}

}

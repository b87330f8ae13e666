/*
 * Celebrates a level-up in a dimmed, animated dialog that shows the new level and a fixed message.
 * onCreate binds the close button and fills the texts. It then schedules showAction to run 400 ms
 * later, which plays a sound and vibrates for 400 ms.
 */
package com.beltenia.englishdungeon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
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

public class DialogSuccess extends Dialog {
	Context mcontext;
	Activity activity;
	QueryDB db;
	ArrayList<String[]> data;
	MediaPlayer sound_quize;
	
	int myLevel=1, itemType = 1, itemIdx = 0;
	String info = "축하합니다. 레벨업되었습니다. 새로운 검으로 영단어 몹들을 처리해보세요!";
	
	TextView txtMsg, txtLevelNum;
	
	Button btnClose;
	

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	              lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	              lpWindow.dimAmount = 0.8f;
	        getWindow().setAttributes(lpWindow);
	        
	        
	        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			setContentView(R.layout.dialog_success);
			setLayout();
	}	
	/**
	 * The context must be an Activity because it is cast here; level is the number shown in the
	 * dialog.
	 */
	public DialogSuccess(Context context, int level) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		mcontext = context;
		activity = (Activity) mcontext;
		db = new QueryDB(activity);
		
		myLevel = level;
		
	}
	
	private void setLayout(){
		
		settingLayout();
		setLevel();
		waitTime();
		
	}
	public void setLevel(){
		
		txtMsg.setText(info);
		btnClose.setText("확인");
		txtLevelNum.setText(myLevel+"");
	}
	public void waitTime(){
		// A Handler created here posts to the current thread's looper, so when onCreate runs on
		// the UI thread, the delayed action also runs there.
		Handler handler = new Handler();
	    handler.postDelayed(new Runnable(){
	          @Override
	          public void run(){ 
	        	  showAction();
	          }         
	        }, 400);
	}
	@SuppressLint("NewApi")
	public void showAction(){
		
		playSound("good2");
		Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE); 
		// API 26 and later take a VibrationEffect for a 400 ms one-shot at the default strength;
		// older versions fall back to the plain duration call.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
			vibrator.vibrate(VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE));
		}else{
			
			vibrator.vibrate(400);
		}
		
	}

	public void settingLayout(){

		txtMsg = (TextView) findViewById(R.id.txtMsg);

		txtLevelNum = (TextView) findViewById(R.id.txtLevelNum);
		
		
		
		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dismiss();
			}
		});

		
				
	}

	public void displayMsg(String msg){
		
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Resolves the raw sound by name and starts a fresh MediaPlayer. The completion listener
	 * releases it, so each call frees its own player.
	 */
	public void playSound(String soundName){
		int sound = activity.getResources().getIdentifier(soundName, "raw", activity.getPackageName());
		sound_quize = MediaPlayer.create(activity, sound);
		sound_quize.start();
		
		 
		
		sound_quize.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

		@Override
		public void onCompletion(MediaPlayer mp) {
		mp.release();

		}
	});
}
}

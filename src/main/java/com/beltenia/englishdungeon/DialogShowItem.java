/*
 * Shows one inventory item in a dimmed, translucent dialog and lets the player consume it. The
 * constructor only stores the item's string row and a flag. The views are bound and filled in
 * setLayout, which onCreate runs when the dialog is first shown. Using the item lowers a local
 * count, passes the item index to QueryDB.useItem, and answers with a toast and a short sound.
 */
package com.beltenia.englishdungeon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class DialogShowItem extends Dialog {
	Context mcontext;
	Activity activity;
	QueryDB db;
	String[] data;
	MediaPlayer sound_quize;
	
	TextView txtTitle, txtMsg, txtCnt;
	Button btnUse, btnClose;
	ImageView imgItem;
	
	
	
	int amount = 0, idx = 0, itemType = 0;
	boolean useType;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	              lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	              lpWindow.dimAmount = 0.8f;
	        getWindow().setAttributes(lpWindow);
	        
	        
	        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				setContentView(R.layout.dialog_show_item);
				setLayout();
	}	
	/**
	 * The context must be an Activity because it is cast on the next lines. The item row is read
	 * by position in setLayout, and isUse decides whether the use button consumes anything.
	 */
	public DialogShowItem(Context context, String[] item, boolean isUse) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		mcontext = context;
		activity = (Activity) mcontext;
		db = new QueryDB(activity);
		data = item;
		useType = isUse;
	}
	
	private void setLayout(){
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		imgItem = (ImageView) findViewById(R.id.imgItem);
		txtMsg = (TextView) findViewById(R.id.txtMsg);
		txtCnt = (TextView) findViewById(R.id.txtCnt);
		
		
		
		btnUse = (Button) findViewById(R.id.btnUse);
		btnClose = (Button) findViewById(R.id.btnClose);
		
		
		// Positions in the row are 0 index, 1 title, 2 message, 4 count, 7 type, 9 drawable name
		// and 11 the text shown after use; the numeric fields must parse as ints.
		idx = Integer.parseInt(data[0]);
		amount = Integer.parseInt(data[4]);
		itemType = Integer.parseInt(data[7]);
		
		txtTitle.setText(data[1]);
		txtMsg.setText(data[2]);
		txtCnt.setText(amount+"개");
		
		int id = activity.getResources().getIdentifier(data[9], "drawable", activity.getPackageName());
		imgItem.setImageResource(id);
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dismiss();
			}
		});
		
		
		
		btnUse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
						// Only a usable dialog holding a type 1 item is consumed. The count lives
						// in this dialog, so each tap lowers it by one, for example from 3 to 2,
						// until it reaches 0 and the toast branch answers instead.
						if(useType && itemType == 1){
							if(amount > 0){
								amount--;
								txtCnt.setText(amount+"개");
								db.useItem(idx, 1);
								displayMsg(data[11]);
								playSound("good2");
								
								
								
							}else{
								displayMsg("아이템이 부족합니다.");
							}
						}else{
							if(amount == 0){
								btnUse.setVisibility(View.GONE);		
							}else{
								btnUse.setVisibility(View.GONE);	
							}
						}
			}
		});
	}
	
	public void displayMsg(String msg){
		
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Looks up a raw resource by name and plays it on a new player, which releases itself when
	 * playback completes.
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

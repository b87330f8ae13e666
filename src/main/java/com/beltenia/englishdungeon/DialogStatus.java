/*
 * Displays the player's profile and stats in a dimmed dialog, and lets the player spend points,
 * rename the character or open the strengthening screen. setLayout first binds the views and
 * listeners. Then setData pulls the profile row, gold, strengthening bonus and nickname bonus from
 * QueryDB and fills them in, and setHP derives HP and MP from power and brain. Spending a point
 * changes the in-memory fields and writes the stat and the remaining points back through QueryDB.
 * A rename reloads everything from the database once its dialog closes.
 */
package com.beltenia.englishdungeon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class DialogStatus extends Dialog {
	Context mcontext;
	Activity activity;
	QueryDB db;
	TextView txtName, txtLevel, txtNic, txtStatus1, txtStatus2, txtStatus3, txtStatus4, txtPoint, txtGold, txtHP, txtMP, txtStrongLevel, txtStrongHPMP;
	Button btnClose, btnStrong;
	/**
	 * Set by the caller. When false, the strengthen button only shows a toast instead of opening
	 * the Strong activity.
	 */
	boolean isStrong = false;
	int height = 0, width = 0, hidden = 2, addSample = 3;
	
	ImageView imgStrong;
	
	String name="무명용사", nic="", data[];

	int level = 0, power = 0, brain = 0, sincerity = 0, patience = 0, point = 0, gold = 0;
	
	Button[] btnAdd = new Button[4];
	
	int myHP=0, myMP=0;
	
	int strongData[]; 
	
	/**
	 * Nickname bonus as read by setData and setHP: index 0 is the HP bonus, 1 the MP bonus and 2
	 * the title text.
	 */
	String dataNic[] = {"", "0", "0"};
	
	int nicData[] = new int[2];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	              lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	              lpWindow.dimAmount = 0.8f;
	        getWindow().setAttributes(lpWindow);
			setContentView(R.layout.dialog_status);
			setLayout();
	}
	public DialogStatus(Context context, boolean strong) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		mcontext = context;
		activity = (Activity) mcontext;

		db = new QueryDB(activity);
		isStrong = strong;
		
		
	}
	
	/**
	 * Reads the screen size before binding the views. settingLayout must run before setData
	 * because setData writes into the views it finds.
	 */
	private void setLayout(){
		
		DisplayMetrics dm = mcontext.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		settingLayout();
		setData();

		
	}
	public void setData(){
		// Profile row positions are 0 name, 1 nickname, 2 level, 3 to 6 the four stats, 7 unspent
		// points and 10 the strengthening level, which also picks the bonus and the image named
		// strong plus that level.
		data = db.myInfo();
		gold = db.getGold();

		
		name = data[0];
		if(name.length() == 0){
			name = "무명용사";
		}
		
		nic = data[1];
		
		if(name.length() == 0){
			name = "-";
		}
		
		level = Integer.parseInt(data[2]);
		power = Integer.parseInt(data[3]);
		brain = Integer.parseInt(data[4]);
		
		sincerity = Integer.parseInt(data[5]);
		patience = Integer.parseInt(data[6]);
		point = Integer.parseInt(data[7]);
		
		strongData = db.getStrong(data[10]);
		dataNic = db.getNicInfo();
			
		txtName.setText(name);
		
		txtLevel.setText(level+" Level");
		
		// The title line appears only when the nickname text is longer than one character;
		// otherwise a dash is shown.
		if(dataNic[2].length() > 1){
			txtNic.setText(dataNic[2]+"\n"+"+HP "+dataNic[0]+", +MP "+dataNic[1]);
		}else{
			txtNic.setText("-");
		}
		
		
		txtStatus1.setText(setPrice(power+""));
		txtStatus2.setText(setPrice(brain+""));
		txtStatus3.setText(setPrice(sincerity+""));
		txtStatus4.setText(setPrice(patience+""));
		txtPoint.setText(setPrice(point+""));
		txtGold.setText(setPrice(gold+""));
		txtStrongLevel.setText("Level "+data[10]);
		
		txtStrongHPMP.setText("+HP "+strongData[0]+", +MP "+strongData[1]);
		String imageName = "strong"+data[10];
		int id = activity.getResources().getIdentifier(imageName, "drawable", activity.getPackageName());	
		imgStrong.setImageResource(id);
		
		setHP();
	}
	/**
	 * HP is power times 100 plus 1000 and MP is brain times 50 plus 500, so power 5 and brain 4
	 * give 1,500 and 700. The nickname bonus is added to the text only when its HP part is above
	 * zero, while the strengthening bonus is always added.
	 */
	public void setHP(){
		myHP = (power*100)+1000; //내 체력 공식
		myMP = (brain*50)+500; //내 마력 공식
		
		nicData[0] = Integer.parseInt(dataNic[0]); //닉네임 hp
		nicData[1] = Integer.parseInt(dataNic[1]); //닉네임 mp
		
		if(nicData[0] > 0){
			txtHP.setText(setPrice(myHP+"")+" + "+nicData[0]+" + "+strongData[0]);
			txtMP.setText(setPrice(myMP+"")+" + "+nicData[1]+" + "+strongData[1]);
		}else{
			txtHP.setText(setPrice(myHP+"")+" + "+strongData[0]);
			txtMP.setText(setPrice(myMP+"")+" + "+strongData[1]);
		}
		
		
		
	}
	public void settingLayout(){

		txtName = (TextView) findViewById(R.id.txtName);
		txtLevel = (TextView) findViewById(R.id.txtLevel);
		txtNic = (TextView) findViewById(R.id.txtNic);
		txtStatus1 = (TextView) findViewById(R.id.txtStatus1);
		txtStatus2 = (TextView) findViewById(R.id.txtStatus2);
		txtStatus3 = (TextView) findViewById(R.id.txtStatus3);
		txtStatus4 = (TextView) findViewById(R.id.txtStatus4);
		txtPoint = (TextView) findViewById(R.id.txtPoint);
		txtStrongLevel = (TextView) findViewById(R.id.txtStrongLevel);
		txtStrongHPMP = (TextView) findViewById(R.id.txtStrongHPMP);
		
		imgStrong = (ImageView) findViewById(R.id.imgStrong);
		
		btnStrong = (Button) findViewById(R.id.btnStrong);
		btnStrong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isStrong){
					showStrong(2);
				}else{
					displayMsg("강화중입니다.");
				}
			}
		});
		
		
		txtGold = (TextView) findViewById(R.id.txtGold);
		
		
		btnAdd[0] = (Button) findViewById(R.id.btnAdd1);
		btnAdd[1] = (Button) findViewById(R.id.btnAdd2);
		btnAdd[2] = (Button) findViewById(R.id.btnAdd3);
		btnAdd[3] = (Button) findViewById(R.id.btnAdd4);
		
		txtHP = (TextView) findViewById(R.id.txtHP);
		txtMP = (TextView) findViewById(R.id.txtMP);
		
		// Each listener captures its own copy of the loop index, so button i raises stat i in
		// addPoint.
		for(int i = 0; i < btnAdd.length; i++){
			final int x = i;
			btnAdd[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					addPoint(x);
				}
			});	
		}		
		

		btnClose = (Button) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dismiss();
			}
		});
		txtName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				addName();
			}
		});
		
				
	}

	/**
	 * Shows only a toast when no points remain. Power and brain also rerun setHP because HP and MP
	 * derive from them. Each case then stores the stat's column name, its new value and the
	 * remaining points through QueryDB.
	 */
	public void addPoint(int x){
		
		
		if(point > 0){
			switch (x) {
				case 0:
				power++;
				txtStatus1.setText(setPrice(power+""));
				point--;
				setHP();
				db.updateItemPoint("power", power, point);
				break;
				case 1:
				brain++;
				txtStatus2.setText(setPrice(brain+""));
				point--;
				setHP();
				db.updateItemPoint("brain", brain, point);
				break;
				case 2:
				sincerity++;
				txtStatus3.setText(setPrice(sincerity+""));
				point--;
				db.updateItemPoint("sincerity", sincerity, point);
				break;
				case 3:
				patience++;
				txtStatus4.setText(setPrice(patience+""));
				point--;
				db.updateItemPoint("patience", patience, point);
				break;			
			}
			txtPoint.setText(setPrice(point+""));	
		}else{
			displayMsg("포인트가 없습니다.");
		}
		
	}
	
	/**
	 * Parses the number as a double and groups its digits by thousands, so 12345 becomes 12,345 in
	 * a locale that uses commas. A non-numeric string throws NumberFormatException.
	 */
	public String setPrice(String xprice){

		String pattern = "##,###";
		DecimalFormat dformat = new DecimalFormat(pattern);
	
		double price = Double.valueOf(xprice);

		String strPrice = dformat.format(price);
			
		return strPrice;
	}
	public void showStrong(int idx){

		Intent intent = new Intent(activity, Strong.class);
		activity.startActivity(intent);
		dismiss();
	}
	
	
	/**
	 * Opens the rename dialog with the current name. Closing it in any way runs setData, which
	 * rereads the profile so the new name and every other field are refreshed.
	 */
	public void addName(){

		
		DialogAddName mDialogAddName = new DialogAddName(activity, name);
		
		mDialogAddName.setCancelable(true);
		
		mDialogAddName.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            	setData();
            }
        });
			
			mDialogAddName.show();
	}
	
	
	public void displayMsg(String msg){
		
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
	
}

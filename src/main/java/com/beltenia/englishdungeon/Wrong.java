/*
 * Runs a review quiz over previously missed English words, drawing each prompt and its answer
 * choices from QueryDB and ending when HP runs low, MP drops below zero or fewer than two words
 * remain. The screen switches among three panels held in arrayLay: a start panel, the quiz panel
 * and an end panel. Passing the start check loads the stats with settingMyInfo before makeQuestion
 * draws the first prompt. A correct tap goes through correctAnswer to a level-up, an item drop or
 * the next prompt, and each path comes back to makeQuestion through a delayed message to the
 * handler. The HP, MP, point and shield counters are fields shared by all these methods.
 */
package com.beltenia.englishdungeon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class Wrong extends Activity {
	Button btnCancel,btnClose,btnYes,btnYesEnd;
	ImageButton imgItem,imgStatus;
	SeekBar seekStatus;
	ProgressBar progressHP,progressMP;
	TextView txtHP,txtMP,txtKor,txtMsg,txtMsgEnd;
	QueryDB db;
	MediaPlayer sound_quize;
    TextToSpeech talker;
	int cntWord=0,cntWordMax=5,cntWrite=0,cntWriteMax=5;
	Button[] btnEng=new Button[26];
	String[] arrayWord=new String[26];
	String startMsg="";
	View[] arrayLay=new View[3];
	int layIndex=0;
	ArrayList<String[]> data;
	String[] arrayEngSample={"","","","",""},myInfo;
	String answer="",question="";
	int idxQuestion=0;
	Button[] btnSample=new Button[5];
	/**
	 * The myHP, myMP, startHP and startMP values are replaced by settingMyInfo before any question
	 * is drawn.
	 */
	int pauseTime=700,hpDefault=120,lowLevel=40,myHP=1000,startHP=1000,startMP=500,mpDefault=150,myMP=500;
	int levelPoint=0,addlevelPoint=7,myLevel=1,questionLevel=1,upgradeLevel=50,maxLevelPoint=10,itemPoint=0;
	int patience=0,sincerity=0,patienceMax=15,sincerityMax=15,itemSolvePoint=4,itemMinValue=55;
	int[] strongData,nicData;
	/**
	 * Each question drawn or wrong answer uses up one charge here instead of costing HP or MP.
	 */
	int noEnemy=0;
	/**
	 * Set on a correct tap and cleared only when the handler draws the next question.
	 */
	boolean isNext=false;
	View layStart,layDefault,layDone;
	String endMsg="복수 할 단어 몬스터들이 없습니다.";

	
	MessageDungeon xmsg=new MessageDungeon();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wrong);
		db=new QueryDB(this);
		startMsg=xmsg.getTotalMsg(0);
		settingView();
		// layIndex is still 0 here, so only the start panel shows until checkKey moves on.
		settingLayout(layIndex);
		setTTS();


	}
	public void settingMyInfo(){
		progressHP.setProgress(100);
		progressMP.setProgress(100);
		myInfo=db.myInfo();
		// The HP and MP bonuses are taken from index 0 and 1 of strongData and nicData.
		strongData=db.getStrong(myInfo[10]);
		nicData=db.getNic();
		myLevel=Integer.parseInt(myInfo[2]);
		// With myInfo[3] = 2 and both bonuses 0, this gives 1000 + 200 = 1200.
		myHP=1000+Integer.parseInt(myInfo[3])*100+strongData[0]+nicData[0];
		myMP=500+Integer.parseInt(myInfo[4])*50+strongData[1]+nicData[1];
		sincerity=Integer.parseInt(myInfo[5]);
		patience=Integer.parseInt(myInfo[6]);
		levelPoint=Integer.parseInt(myInfo[8]);
		itemPoint=Integer.parseInt(myInfo[9]);
		// At level 2 this gives 2 * 50 = 100 level points to reach.
		maxLevelPoint=myLevel*upgradeLevel;
		// The loaded totals become the 100% mark that setProgressHP and setProgressMP divide by.
		startHP=myHP;
		startMP=myMP;
		setProgressHP();
		setProgressMP();
	}
	public void makeQuestion(){
		if(myHP>hpDefault){
			// Row fields are used as [0] word index, [1] English answer, [2] prompt text and [3]
			// word level.
			data=db.getWrongEng(myLevel);
			if(data.size()>=2){
				db.updateItemPoint(itemPoint);
				String[] myData=data.get(0);
				answer=myData[1];
				question=myData[2];
				// idxQuestion is kept for the database calls made when the answer is checked.
				idxQuestion=Integer.parseInt(myData[0]);
				questionLevel=Integer.parseInt(myData[3]);
				// Drawing a prompt costs hpDefault, less lowLevel for each level the player is
				// above the word. With myLevel 3 and questionLevel 1 the cost is 120 - 80 = 40. If
				// the word is one level above the player, the cost is 160.
				if(noEnemy>0) noEnemy--;
				else
					myHP=myHP-hpDefault+(myLevel-questionLevel)*lowLevel;
				// With fewer than five rows, the choices left over stay blank.
				for(int i=0;i<arrayEngSample.length;i++){
					// The first row is the question itself, so the right answer is always among
					// the choices.
					arrayEngSample[i]=i<data.size()?data.get(i)[1]:"";
				}
				arrayEngSample=shuffle(arrayEngSample);
				for(int i=0;i<arrayEngSample.length;i++){
					btnSample[i].setText(arrayEngSample[i]);
				}
				txtKor.setText(question);
			}else{
				endMsg="몬스터들을 모두 처치 했습니다.\n"+"복수 할 영단어 몬스터들이 없습니다.";
				settingLayout(2);
				txtMsgEnd.setText(endMsg);
			}
		}else{
			// endMsg is still its starting text unless an earlier path replaced it.
			txtMsgEnd.setText(endMsg);
			settingLayout(2);
		}
	}
	
	public void settingTitle(){
		
	}
	public static String[] shuffle(String[] arr){
		int i, j;
		String tmp;
		for(int x=0;x<arr.length;x++){
			// Two random slots are swapped once per element, and the same array is both changed
			// and returned.
			i = (int)(Math.random()*arr.length);
			j = (int)(Math.random()*arr.length);
			tmp = arr[i];
			arr[i] = arr[j];
			arr[j] = tmp;
		}
	    
	    return arr;
	}
	public void playSound(String soundName){
		// The raw resource is looked up by name at run time.
		int sound=getResources().getIdentifier(soundName, "raw", getPackageName());
		sound_quize=MediaPlayer.create(this,sound);
		sound_quize.start();
	    sound_quize.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	         @Override
	         public void onCompletion(MediaPlayer mp) {
	            // Each player releases itself when it finishes, so repeated sounds don't keep
	            // players alive.
	            mp.release();
	         }
	    });
	}
	public void setProgressHP(){
		// Integer division, so 880 HP out of a 1000 start gives 88.
		int thevalue=myHP*100/startHP;
		progressHP.setProgress(thevalue);
		txtHP.setText(myHP+"");
	}
	public void setProgressMP(){
		txtMP.setText(myMP+"");
		int thevalue=myMP*100/startMP;
		progressMP.setProgress(thevalue);
	}
	public void showNextQuestion(final int level) {
		 // The pause runs on a worker thread so the UI stays responsive. Only the handler, which
		 // belongs to the main thread, touches views.
		 Thread thread = new Thread(new Runnable() {
		 @Override
		     public void run() {
		         try {
		             Thread.sleep(pauseTime);
		         } catch (Exception e) {
		             e.printStackTrace();
		         } 
		            handler.sendEmptyMessage(level);
		        }
		    }
		);
		thread.start();
		
	}
	private Handler handler=new Handler(){
		@Override
        public void handleMessage(Message msg){
			// Every call in this class sends 1, so any other code reaches no branch.
			if(msg.what==1){
				isNext=false;
				txtKor.setText("");
				setProgressHP();
				makeQuestion();
			}
		}
	};
	public void displayMsg(String msg){
		Toast toast=Toast.makeText(this, msg,Toast.LENGTH_SHORT);
		int offsetX=0;
		int offsetY=0;
		toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER, offsetX, offsetY);
		toast.show();
	}
	public void correctAnswer(){
		talkEng(answer);
		// With myLevel 3 and questionLevel 1 this adds 7 - 6 = 1 point. A word above the player's
		// level adds more than 7.
		levelPoint=levelPoint+addlevelPoint-(myLevel-questionLevel)*3;
		itemPoint++;
		db.correctAnswerWrong(idxQuestion,levelPoint);
		// The dismiss listeners of the level-up and item dialogs call showNextQuestion, so the
		// quiz resumes only after the dialog closes.
		if(levelPoint>=maxLevelPoint){
			db.updateLevelUP();
			showLevelUP();
		}else if(checkItem()){
			showItem();
		}else
			showNextQuestion(1);
	}
	public boolean checkItem(){
		boolean isItem=false;
		// Scaled on local copies, so every call starts from the stats loaded in settingMyInfo.
		int patience=this.patience,sincerity=this.sincerity;
		// Patience counts one fifth per level and sincerity one unit per level, and both are
		// capped at 15.
		if(patience/5/myLevel>patienceMax) patience=patienceMax;
		else patience=patience/5/myLevel;
		if(sincerity/myLevel>sincerityMax) sincerity=sincerityMax;
		else sincerity=sincerity/myLevel;
		// With patience 150 and sincerity 20 at level 2, itemPoint 3 and equal levels, this gives
		// 15 + 10 + 12 = 37.
		int theValue=sincerity+patience+itemPoint*itemSolvePoint-(myLevel-questionLevel)*3;
		double rd=Math.random();
		// Ranges from 56 to 100. A theValue of 56 or less never drops an item, and one above 100
		// always does.
		int randomValue=(int)((100-itemMinValue)*rd)+1+itemMinValue;
		if(theValue>randomValue) isItem=true;
		return isItem;
	}
	public void inCorrectAnswer(){
		if(noEnemy>0) noEnemy--;
		else
			myMP=myMP-mpDefault;
		setProgressMP();
		playSound("x_sound");
		// The word is written back as wrong, and isNext stays false so the player can try another
		// choice.
		db.insertWrong(idxQuestion);
		// MP of exactly 0 still allows play, and only a negative value ends the run.
		if(myMP<0){
			endMsg="MP가 부족합니다. 던저를 탈출합니다.";
			settingLayout(2);
			txtMsgEnd.setText(endMsg);
		}
	}
	public void checkAnswer(int x){
		// Taps while the next question is on its way are ignored, so each question is answered once.
		if(isNext) return;
		String myAnswer=btnSample[x].getText().toString();
		if(myAnswer.equals(answer)){
			isNext=true;
			correctAnswer();
		}else{
			inCorrectAnswer();
		}
	}
	public void settingView(){
		imgStatus=(ImageButton)findViewById(R.id.imgStatus);
		imgItem=(ImageButton)findViewById(R.id.imgItem);

		arrayLay[0]=findViewById(R.id.layStart);
		arrayLay[1]=findViewById(R.id.layDefault);
		arrayLay[2]=findViewById(R.id.layDone);

		txtHP=(TextView)findViewById(R.id.txtHP);
		txtMP=(TextView)findViewById(R.id.txtMP);
		txtMsg=(TextView)findViewById(R.id.txtMsg);
		btnYes=(Button)findViewById(R.id.btnYes);
		txtMsgEnd=(TextView)findViewById(R.id.txtMsgEnd);
		btnYesEnd=(Button)findViewById(R.id.btnYesEnd);

		txtKor=(TextView)findViewById(R.id.txtKor);
		
		progressHP=(ProgressBar)findViewById(R.id.progressHP);
		progressMP=(ProgressBar)findViewById(R.id.progressMP);
		
		btnSample[0]=(Button)findViewById(R.id.btnNumber0);
		btnSample[1]=(Button)findViewById(R.id.btnNumber1);
		btnSample[2]=(Button)findViewById(R.id.btnNumber2);
		btnSample[3]=(Button)findViewById(R.id.btnNumber3);
		btnSample[4]=(Button)findViewById(R.id.btnNumber4);
		// The final copy x gives each listener its own button index for checkAnswer.
		for(int i=0;i<btnSample.length;i++){
			final int x=i;
			btnSample[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkAnswer(x);
				}
			});
		}


		imgStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openStatus();
			}
		});
		imgItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openItemStore();
			}
		});
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkKey();
			}
		});
		btnYesEnd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	public void checkKey(){
		// The start panel is passed only when the stored count for item index 7 is not zero.
		int theKey=db.getItemOneByIdx(7);
		if(theKey==0)
			displayMsg("네메시의 날개가 없습니다. 인내에 사막에서 아이템을 얻어보세요!");
		else{
			// This goes from the start panel (0) to the quiz panel (1). The stats are loaded
			// before makeQuestion because it reads myHP and myLevel.
			layIndex++;
			settingLayout(layIndex);
			settingMyInfo();
			makeQuestion();
		}
	}
	public void setTTS(){
        talker=new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				// The US English voice is set only when the engine starts without error.
				if(status != TextToSpeech.ERROR){
		        	talker.setLanguage(Locale.US);
		        }
			}
		});
	}
	@SuppressLint("NewApi")
	public void talkEng(String text) {
        // From API 21 the four-argument speak is used, with a null utterance id. Older devices use
        // the three-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){     
            talker.speak(text, TextToSpeech.QUEUE_FLUSH, null,null);    
        }else{
            talker.speak(text, TextToSpeech.QUEUE_FLUSH, null);  
        }
	}
	public void settingLayout(int idxLay){
		for(int i=0;i<arrayLay.length;i++){
			// All panels are hidden first so that only the chosen one stays visible.
			arrayLay[i].setVisibility(View.GONE);
		}
		arrayLay[idxLay].setVisibility(View.VISIBLE);
	}
	public void openStatus(){
		DialogStatus mDialogStatus=new DialogStatus(this,true);
		mDialogStatus.setCancelable(true);
		mDialogStatus.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		mDialogStatus.show();
	}
	public void openItemStore(){
		DialogItem mDialogItem=new DialogItem(this,true);
		mDialogItem.setCancelable(true);
		mDialogItem.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Each item id in the database's used-item list is applied on dismiss, and ids
				// other than 9 to 12 have no effect.
				ArrayList<String> itemUseData=db.getUseItem();
				for(int i=0;i<itemUseData.size();i++){
					int x=Integer.parseInt(itemUseData.get(i));
					switch(x){
					case 9:
						noEnemy=noEnemy+7;
						displayMsg(noEnemy+" 번만큼 무적스킬이 발동됩니다.");
						break;
					case 10:
						// The boosts are a share of the starting totals and are not capped. With
						// startHP 1200, 360 HP is added.
						myHP=myHP+startHP*30/100;
						myMP=myMP+startMP*30/100;
						setProgressHP();
						setProgressMP();
						displayMsg("HP와 MP가 각각 30% 증가했습니다.");
						break;
					case 11:
						myHP=myHP+startHP*30/100;
						setProgressHP();
						displayMsg("HP가 30% 증가했습니다.");
						break;
					case 12:
						myMP=myMP+startMP*30/100;
						setProgressMP();
						displayMsg("MP가 30% 증가했습니다.");
						break;
					}
				}
			}
		});
		mDialogItem.show();
	}
	public void showItem(){
		String info="아이템이 지급됩니다.";
		DialogDropItem mDialogDropItem=new DialogDropItem(this,3,info);
		mDialogDropItem.setCancelable(true);
		mDialogDropItem.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				showNextQuestion(1);
				// Resetting itemPoint in memory and in the database restarts the count of correct
				// answers that checkItem uses.
				itemPoint=0;
				db.updateItemPoint(0);
				// Each drop lowers the weight of a correct answer in checkItem, so later drops
				// need more correct answers.
				itemSolvePoint--;
			}
		});
		mDialogDropItem.show();

	}
	public void showLevelUP(){
		// The dialog gets the level from before the increment in the dismiss listener.
		DialogLevelUP mDialogLevelUP=new DialogLevelUP(this, myLevel);
		mDialogLevelUP.setCancelable(true);
		mDialogLevelUP.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A non-zero result sends play through showNic, which resumes the quiz when it
				// closes.
				int nic=db.checkNic();
				myLevel++;
				resetNewLevel();
				if(nic==0){
					showNextQuestion(1);
				}else{
					showNic();
				}
			}
		});
		mDialogLevelUP.show();
	}
	public void resetNewLevel(){
		levelPoint=0;
		// The target grows with the level, so level 3 needs 150 points and the count starts again
		// from 0.
		maxLevelPoint=myLevel*upgradeLevel;
	}

	public void showNic(){
		DialogNic mDialogNic=new DialogNic(this);
		mDialogNic.setCancelable(true);
		mDialogNic.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				int[] nicHPMP=db.getNic();
				// The bonus is added to the current HP and MP, but startHP and startMP are
				// unchanged.
				myHP=myHP+nicHPMP[0];
				myMP=myMP+nicHPMP[1];
				showNextQuestion(1);
			}
		});
		mDialogNic.show();
	}
	@Override
	protected void onDestroy() {
		// Stopping and shutting down the engine frees the TextToSpeech service when the activity
		// closes.
		if(talker!=null)
            {
            	talker.stop();
                talker.shutdown();
            }
		super.onDestroy();
	}

}

/*
 * Runs an endless quiz mode. The player picks the English word that matches a Korean prompt from
 * five database choices, and each question costs HP while each wrong pick costs MP. Three stacked
 * layouts (start, quiz, end) are switched by settingLayout. checkKey moves from start to quiz,
 * loads stats through settingMyInfo and then calls makeQuestion. A correct answer speaks the word,
 * adds level points and then opens a level-up dialog, opens an item drop dialog, or schedules the
 * next question through a background sleep and the handler; the dialog dismiss paths also end by
 * scheduling it. noEnemy holds charges that skip the HP or MP cost, and the run ends on the end
 * layout when HP cannot cover a question or MP drops below zero.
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

public class Infinity extends Activity {
	QueryDB db;
	String[] myInfo;
	int[] strongData;
	int[] nicData;

	MediaPlayer sound_quize;

	int cntWord = 0;
	int cntWordMax = 5;
	int cntWrite = 0;
	int cntWriteMax = 5;
	Button[] btnEng = new Button[26];
	String[] arrayWord = new String[26];
	TextView txtMsg;
	Button btnYes;
	Button btnCancel;
	Button btnClose;

	String startMsg = "";

	View layDone;

	View layDefault;
	View layStart;

	TextView txtKor;

	TextView txtHP;
	TextView txtMP;
	ProgressBar progressHP;
	ProgressBar progressMP;

	ImageButton imgStatus;
	ImageButton imgItem;
	SeekBar seekStatus;

	/**
	 * Filled in settingView as index 0 start, 1 quiz and 2 end, matching the indexes settingLayout
	 * takes.
	 */
	View[] arrayLay = new View[3];
	int layIndex = 0;

	/**
	 * One slot per entry in btnSample; makeQuestion overwrites all five for each question.
	 */
	String[] arrayEngSample = { "", "", "", "", "" };
	String answer = "";
	String question = "";
	int idxQuestion = 0;
	ArrayList<String[]> data;

	Button[] btnSample = new Button[5];
	TextView txtMsgEnd;
	Button btnYesEnd;

	int pauseTime = 700;
	TextToSpeech talker;

	int hpDefault = 120; // 문제마다 감소되는 HP
	int lowLevel = 40; // 레벨 차이 1당 HP 감소량 조정값

	int myHP = 1000; // 내 HP
	int startHP = 1000;

	int startMP = 500;
	int mpDefault = 150; // 한번 실수시 감소되는 MP
	int myMP = 500; // 내 MP

	int levelPoint = 0;
	int addlevelPoint = 10;
	int myLevel = 1;
	int questionLevel = 1;
	int upgradeLevel = 50;
	int maxLevelPoint = 10;

	int itemPoint = 0; // 정답으로 획득한 포인트
	int patience = 0; // 인내
	int sincerity = 0; // 성실
	int patienceMax = 15;
	int sincerityMax = 15;
	int itemSolvePoint = 5; // 아이템 획득 판정에서 itemPoint에 곱하는 값
	int itemMinValue = 45;

	/**
	 * Spent one per question instead of the HP cost, or one per wrong pick instead of the MP cost;
	 * item 9 adds 7.
	 */
	int noEnemy = 0;
	boolean isNext = false; // 정답 후 다음 문제를 기다리는 중

	String endMsg = "HP가 부족합니다. 던저를 탈출합니다.";
	
	MessageDungeon xmsg = new MessageDungeon();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infinity);

		db = new QueryDB(this);

		startMsg = xmsg.getTotalMsg(0);

		settingView();
		settingLayout(layIndex);
		setTTS();
	}

	/**
	 * myInfo slots used are 2 level, 3 HP stat, 4 MP stat, 5 sincerity, 6 patience, 8 level points
	 * and 9 item points; slot 10 selects the bonus data. With HP stat 2 and no bonuses, HP is
	 * 2*100+1000 = 1200. startHP and startMP keep these values as the 100% reference for both
	 * bars, and maxLevelPoint is level*50 (level 3 needs 150).
	 */
	public void settingMyInfo() {
		progressHP.setProgress(100);
		progressMP.setProgress(100);

		myInfo = db.myInfo();
		strongData = db.getStrong(myInfo[10]);
		nicData = db.getNic();

		myLevel = Integer.parseInt(myInfo[2]);

		myHP = Integer.parseInt(myInfo[3]) * 100 + 1000 + strongData[0] + nicData[0];

		myMP = Integer.parseInt(myInfo[4]) * 50 + 500 + strongData[1] + nicData[1];

		sincerity = Integer.parseInt(myInfo[5]);
		patience = Integer.parseInt(myInfo[6]);

		levelPoint = Integer.parseInt(myInfo[8]);
		itemPoint = Integer.parseInt(myInfo[9]);

		maxLevelPoint = myLevel * upgradeLevel;

		startHP = myHP;
		startMP = myMP;
		setProgressHP();
		setProgressMP();
	}

	public void makeQuestion() {
		// Stops before loading a question when current HP could not cover the base cost.
		if (myHP <= hpDefault) {
			txtMsgEnd.setText(endMsg);
			settingLayout(2);
			return;
		}

		db.updateItemPoint(itemPoint);
		// Row 0 is the question to ask, and rows 0 to 4 supply the choice texts, so the result
		// needs at least five rows.
		data = db.getInfinityEng(myLevel);
		String[] myData = data.get(0);
		
		answer = myData[1];
		question = myData[2];
		idxQuestion = Integer.parseInt(myData[0]);
		questionLevel = Integer.parseInt(myData[3]);

		if (noEnemy > 0) {
			noEnemy--;
		} else {
			// Costs 120 minus 40 per level the player is above the question. For level 3 on a
			// level 1 question, 120-80 = 40; for level 1 on a level 3 question, 120+80 = 200. A
			// gap of 4 gives -40, which raises HP. The bar is not redrawn here.
			myHP = myHP - hpDefault + ((myLevel - questionLevel) * lowLevel);
		}

		for (int i = 0; i < arrayEngSample.length; i++) {
			myData = data.get(i);
			arrayEngSample[i] = myData[1];
		}
		// Mixes the choices so the right one moves around; checkAnswer matches by text, not by
		// position.
		arrayEngSample = shuffle(arrayEngSample);
		for (int i = 0; i < arrayEngSample.length; i++) {
			btnSample[i].setText(arrayEngSample[i]);
		}
		txtKor.setText(question);
	}

	public void settingTitle() {
	}

	// 문자열 배열에 있는 값을 뒤죽박죽 섞는다.
	public static String[] shuffle(String[] arr) {
		// Makes arr.length swaps of two random indexes, which may be equal, in place and returns
		// the same array.
		for (int x = 0; x < arr.length; x++) {
			int i = (int) (Math.random() * arr.length);
			int j = (int) (Math.random() * arr.length);

			String tmp = arr[i];
			arr[i] = arr[j];
			arr[j] = tmp;
		}
		return arr;
	}

	// 사운드 파일 플레이
	public void playSound(String soundName) {
		// @res/raw 사운드 파일의 resource id를 가져옴.
		int sound = getResources().getIdentifier(soundName, "raw",
				getPackageName());

		// 가져온 resource id로 mediaplayer 생성
		sound_quize = MediaPlayer.create(Infinity.this, sound);

		// Each call builds a new player, which releases itself in its completion listener when
		// playback ends.
		sound_quize.start();
		sound_quize
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});

	}

	// HP장을 변경하는 함수
	public void setProgressHP() {
		// Percent of the starting value; healing can push it past 100 (1300 of 1000 gives 130),
		// and the bar clamps at its maximum.
		int thevalue = (100 * myHP) / startHP;
		progressHP.setProgress(thevalue);
		txtHP.setText(myHP + "");
	}

	// MP장을 변경하는 함수
	public void setProgressMP() {
		txtMP.setText(myMP + "");
		int thevalue = (100 * myMP) / startMP;
		progressMP.setProgress(thevalue);
	}

	// 다음 문제로 이동
	public void showNextQuestion(final int level) {
		// Waits pauseTime (700 ms) off the UI thread, then posts level as the message code; only
		// code 1 is handled.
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
		});
		thread.start();
	}

	// 핸들러를 이용하여 UI정보의 수정을 처리
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				isNext = false;
				txtKor.setText("");
				// makeQuestion lowers myHP without redrawing, so this refresh shows HP after the
				// previous question's cost.
				setProgressHP();
				makeQuestion();
			}
		}
	};

	public void displayMsg(final String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		int offsetX = 0;
		int offsetY = 0;

		toast.setGravity(Gravity.CENTER, offsetX, offsetY);
		toast.show();
	}

	// 학생이 선택한 정답이 맞는 경우
	public void correctAnswer() {
		talkEng(answer);
		// Adds 10 minus 3 per level the player is above the question; level 4 on a level 2
		// question gains 10-6 = 4.
		levelPoint = levelPoint + addlevelPoint - ((myLevel - questionLevel) * 3);
		itemPoint++;

		db.correctAnswer(idxQuestion, levelPoint);
		// Only one branch runs and level-up comes first; the two dialog branches schedule the next
		// question when they are dismissed.
		if (levelPoint >= maxLevelPoint) {
			db.updateLevelUP();
			showLevelUP();
		} else if (checkItem()) {
			showItem();
		} else {
			showNextQuestion(1);
		}
	}

	// 아이템 박스를 얻을 수 있는지 체크하는 함수
	public boolean checkItem() {
		boolean isItem = false;

		// Scaled on local copies, so every call starts from the stats loaded in settingMyInfo.
		int patience = this.patience;
		int sincerity = this.sincerity;
		// Patience counts as patience/5/level and sincerity as sincerity/level, each capped at 15.
		if ((patience / 5) / myLevel > patienceMax) {
			patience = patienceMax;
		} else {
			patience = (patience / 5) / myLevel;
		}
		if ((sincerity) / myLevel > sincerityMax) {
			sincerity = sincerityMax;
		} else {
			sincerity = sincerity / myLevel;
		}

		// With sincerity 20, patience 50, level 2, itemPoint 6 and a level 2 question this is
		// 10+5+30-0 = 45.
		int theValue = (sincerity + patience) + (itemPoint * itemSolvePoint)
				- (((myLevel - questionLevel) * 3));

		double rd = Math.random();
		// Because rd is below 1, this ranges from 46 to 100, so a score of 46 or less never wins
		// and one above 100 always wins.
		int randomValue = (int) ((100 - itemMinValue) * rd) + 1 + itemMinValue;
		if (theValue > randomValue) {
			isItem = true;
		}
		return isItem;
	}

	// 학생이 선택한 정답이 틀린 경우
	public void inCorrectAnswer() {
		// A noEnemy charge is spent in place of the MP cost.
		if (noEnemy > 0) {
			noEnemy--;
		} else {
			myMP = myMP - mpDefault;
		}
		setProgressMP();
		playSound("x_sound");

		db.insertWrong(idxQuestion);

		// Starting at 500 MP with cost 150, MP goes 350, 200, 50, -100, so the fourth wrong pick
		// ends the run.
		if (myMP < 0) {
			endMsg = "MP가 부족합니다. 던저를 탈출합니다.";
			settingLayout(2);
			txtMsgEnd.setText(endMsg);
		}
	}

	public void checkAnswer(int x) {
		// Taps while the next question is on its way are ignored, so each question is answered once.
		if (isNext) return;
		// Compares the button's text with answer, so any choice whose text equals the answer
		// counts.
		String myAnswer = btnSample[x].getText().toString();
		if (myAnswer.equals(answer)) {
			isNext = true;
			correctAnswer();
		} else {
			inCorrectAnswer();
		}
	}

	/**
	 * Must run before settingLayout and every method that touches a view, since it fills all the
	 * view fields and wires the five choice buttons with their index.
	 */
	public void settingView() {
		imgStatus = (ImageButton) findViewById(R.id.imgStatus);
		imgItem = (ImageButton) findViewById(R.id.imgItem);
		
		arrayLay[0] = findViewById(R.id.layStart);
		arrayLay[1] = findViewById(R.id.layDefault);
		arrayLay[2] = findViewById(R.id.layDone);

		txtHP = (TextView) findViewById(R.id.txtHP);
		txtMP = (TextView) findViewById(R.id.txtMP);

		txtMsg = (TextView) findViewById(R.id.txtMsg);
		btnYes = (Button) findViewById(R.id.btnYes);
		txtMsgEnd = (TextView) findViewById(R.id.txtMsgEnd);
		btnYesEnd = (Button) findViewById(R.id.btnYesEnd);

		txtKor = (TextView) findViewById(R.id.txtKor);
		progressHP = (ProgressBar) findViewById(R.id.progressHP);
		progressMP = (ProgressBar) findViewById(R.id.progressMP);

		btnSample[0] = (Button) findViewById(R.id.btnNumber0);
		btnSample[1] = (Button) findViewById(R.id.btnNumber1);
		btnSample[2] = (Button) findViewById(R.id.btnNumber2);
		btnSample[3] = (Button) findViewById(R.id.btnNumber3);
		btnSample[4] = (Button) findViewById(R.id.btnNumber4);

		for (int i = 0; i < btnSample.length; i++) {
			final int x = i;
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
	
	public void checkKey() {
		// Reads the stored count for item 6; with zero the quiz is not entered.
		int okey = db.getItemOneByIdx(6);
		if (okey==0) {
			displayMsg("카오스의 열쇠가 없습니다. 인내에 사막에서 아이템을 얻어보세요!");
			return;
		} else {
			// 몬스터를 소환하는 레이어로 이동한다.
			// 문제을 출제한다.
			layIndex++;
			settingLayout(layIndex);
			settingMyInfo();
			makeQuestion();
		}
	}

	public void setTTS() {
		this.talker = new TextToSpeech(getApplicationContext(),
				new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						// Sets US English once the engine reports it is ready.
						if (status != TextToSpeech.ERROR) {
							talker.setLanguage(Locale.US);
						}
					}
				});
	}

	@SuppressLint("NewApi")
	public void talkEng(String text) {
		// API 21 and later use the four-argument speak with no utterance id; older versions use
		// the three-argument form. QUEUE_FLUSH drops any speech still pending.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.talker.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
		} else {
			this.talker.speak(text, TextToSpeech.QUEUE_FLUSH, null);
		}

	}

	// 0: 시작전, 1: 문제, 2: 끝
	public void settingLayout(int idxLay) {
		// Hides all three layouts first so exactly one stays visible; idxLay must be 0 to 2.
		for (int i = 0; i < arrayLay.length; i++) {
			arrayLay[i].setVisibility(View.GONE);
		}
		arrayLay[idxLay].setVisibility(View.VISIBLE);
	}

	public void openStatus() {
		DialogStatus mDialogStatus = new DialogStatus(Infinity.this, true);
		mDialogStatus.setCancelable(true);

		mDialogStatus.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		mDialogStatus.show();
	}
	
	public void openItemStore() {
		DialogItem mDialogItem = new DialogItem(Infinity.this, true);
		mDialogItem.setCancelable(true);

		mDialogItem.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Applies the items used in the dialog once it closes. Id 9 adds 7 noEnemy
				// charges, 10 adds 30% of startHP and startMP (1000 gives +300), 11 adds to HP
				// only and 12 adds to MP only; other ids do nothing. HP and MP may rise above
				// their start values.
				ArrayList<String> itemUseData = db.getUseItem();
				for (int i = 0; i < itemUseData.size(); i++) {
					int x = Integer.parseInt(itemUseData.get(i));
					switch (x) {
					case 9:
						noEnemy=noEnemy+7;
						displayMsg(noEnemy + " 번만큼 무적스킬이 발동됩니다.");
						break;
					case 10:
						myHP = myHP + ((startHP * 30) / 100 );
						myMP = myMP + ((startMP * 30) / 100 );
						setProgressHP();
						setProgressMP();
						displayMsg("HP와 MP가 각각 30% 증가했습니다.");
						break;
					case 11:
						myHP = myHP + ((startHP * 30) / 100 );
						setProgressHP();
						displayMsg("HP가 30% 증가했습니다.");
						break;
					case 12:
						myMP = myMP + ((startMP * 30) / 100 );
						setProgressMP();
						displayMsg("MP가 30% 증가했습니다.");
						break;
					}
				}
			}
		});
		mDialogItem.show();
	}
	

	// 아이템을 지급하는 팝업을 실행
	public void showItem() {
		String info = "아이템이 지급됩니다.";
		DialogDropItem mDialogDropItem = new DialogDropItem(this, 3, info);
		mDialogDropItem.setCancelable(true);
		mDialogDropItem.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Resets the item score in memory and in the database and lowers itemSolvePoint by
				// one (5 to 4), so each later drop needs more correct answers.
				showNextQuestion(1);
				itemPoint = 0;
				db.updateItemPoint(itemPoint);
				itemSolvePoint--;
			}
		});
		mDialogDropItem.show();
	}

	// 레벨업을 실행하는 팝업
	public void showLevelUP() {
		DialogLevelUP dialog = new DialogLevelUP(this, myLevel);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A nonzero result shows the nic dialog before the quiz resumes. The level is
				// raised here only in memory; the database was updated in correctAnswer.
				int nic = db.checkNic();
				myLevel++;
				resetNewLevel();
				if (nic == 0) {
					showNextQuestion(1);
				} else {
					showNic();
				}
			}
		});
		dialog.show();

	}

	public void resetNewLevel() {
		levelPoint = 0;
		// For new level 4 the next threshold is 200 points.
		maxLevelPoint = myLevel * upgradeLevel;
	}

	public void showNic() {
		// 니크를 살펴보는 팝업을 실행
		DialogNic dialog = new DialogNic(this);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Adds the bonuses to current HP and MP but not to startHP or startMP. The HP bar
				// updates when the handler runs, and the MP bar on the next MP change.
				int[] nicHPMP = db.getNic();

				myHP += nicHPMP[0];
				myMP += nicHPMP[1];

				showNextQuestion(1);
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// Stops speech and frees the engine; talker is null only when setTTS has not run.
		if (talker != null) {
			talker.stop();
			talker.shutdown();
		}
		super.onDestroy();
	}

}

/*
 * Holds fixed text in three arrays: four intro lines, two level-test lines, and an
 * infinity-dungeon line paired with an empty string. Each getter indexes its array directly, so
 * callers must pass an index below its length.
 */
package com.beltenia.englishdungeon;

public class MessageDungeon{
	
	public MessageDungeon(){
		
	}
	String msg0="여기는 영어단어 몬스터들이 지배하고 있는 세상입니다. 세상 곳곳이 몬스터의 출현으로 고통 받고 있습니다. ";
	String msg1="많은 영웅들이 시간과 노력을 드렸지만 아직 갈 길이 멀어 보입니다.";
	String msg2="플레이어가 되어 몬스터를 처지해주세요. 당신이 바로 그 주인공입니다.";
	String msg3="준비되셨나요? 행운을 빕니다.";
	/**
	 * Array order is display order; its length, 4, is the end marker MainActivity.stepMessage
	 * checks.
	 */
	String[] msg={msg0,msg1,msg2,msg3};

	String level1="플레이어님의 마력이 감지되었습니다. 먼저 마력의 레벨을 테스한 후 진행 할 수 있습니다.";
	String level2="다음을 크릭하시면 테스트가 진행되고 취소를 클릭하시면 마법력과 관계없이 Level 1 부터 시작하게 됩니다.";
	String[] msgLevelTest={level1,level2};

	String infinityMsg="이곳은 같은 레벨에 있는 영어단어 몬스터를 잡을 수 있는 곳입니다. 이곳 입장을 위해서는 무한던전 열쇠가 필요합니다.";
	String[] totalMsg={infinityMsg,""};
	
	public String getMessage(int idx){
		return msg[idx];
	}
	
	public int getCntMessage(){
		return msg.length;
	}

	public String getTestMessage(int idx){
		return msgLevelTest[idx];
	}
	
	public String getTotalMsg(int idx){
		return totalMsg[idx];
	}
	public int getCntMessageTEST(){
		return msgLevelTest.length;
	}
}

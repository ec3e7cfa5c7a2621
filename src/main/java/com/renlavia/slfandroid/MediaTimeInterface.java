/*
 * Supplies the player's current position, which the polling thread reads each cycle.
 */
package com.renlavia.slfandroid;

public interface MediaTimeInterface {

	/**
     * Media 현재 시간을 얻음. 인터페이스 사용자는 이 함수를 반드시 구현해야 함.
     * @return
     * 재생중인 Media file의 현재 시간 return
     */
	int GetCurrentTime();
}

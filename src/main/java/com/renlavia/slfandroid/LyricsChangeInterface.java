/*
 * Callback the polling thread calls on every poll with the current line index, that line's text
 * and the next line's text.
 */
package com.renlavia.slfandroid;

public interface LyricsChangeInterface {
	
	/**
     * Updated Lyrics 콜백 함수. 인터페이스 사용자는 이 함수를 구현해야 함.<BR>
     * 인터페이스 사용자는 전달된 데이타를 이용해 화면의 가사를 갱신
     * @param idx Lyrics 인덱스
     * @param data1 현재가사 Nullable
     * @param data2 다음가사 Nullable
     * @return 처리 결과
     */
	int OnLyricsChange(int idx, String data1, String data2);

}

/*
 * Public entry point that forwards every call to the single MiddleMgr it creates. The usual order
 * is to set both interfaces, load lyrics from a file or a buffer, call RunSLF, and call StopSLF
 * when playback ends. The load methods return false when the ID3 check or decoding fails.
 */
package com.renlavia.slfandroid;

public class SLFMgr
{
	// Variables ----------------------------------------------------------------------------------------------------------------
	private MiddleMgr m_MiddleMgr = new MiddleMgr();

	// Implemented Functions ----------------------------------------------------------------------------------------------------
	// 가사 Thread 실행함수
	public void RunSLF() {
		m_MiddleMgr.RunSLF();
	}


    /**
     * LyricsChangeInterface를 상속 받는 객체를 할당 후 사용하기 위한 함수
     * @param lyricsChange  LyricsChangeInterface 구현 객체
     */
    public void SetLyricsChangeInterface(LyricsChangeInterface lyricsChange) {
		m_MiddleMgr.SetLyricsChangeInterface(lyricsChange);
	}

	public void SetMediaTimeInterface(MediaTimeInterface mediaTime) {
		m_MiddleMgr.SetMediaTimeInterface(mediaTime);
	}

	public void StopSLF()
	{
		m_MiddleMgr.stopSLF();
	}

	public boolean setLyricsFromBuffer(byte[] p, int size)
	{
		return m_MiddleMgr.setLyricsFromBuffer(p, size);
	}

	public boolean setLyricsFromFile(String filename)
	{
		return m_MiddleMgr.setLyricsFromFile(filename);
	}
}

/*
 * Connects the decoder to the polling thread and the two user callbacks. setLyricsFromFile or
 * setLyricsFromBuffer decode lyric data into the shared SlfDecoder. RunSLF starts a PollThread
 * that repeatedly calls GetCurrTime and then OnCurrTime. OnCurrTime looks up the line for that
 * time and passes it to the lyrics callback. Both interfaces must be set before RunSLF, because
 * the thread calls them without null checks.
 */
package com.renlavia.slfandroid;

public class MiddleMgr {
    // Variables ----------------------------------------------------------------------------------------------------------------
    private MediaTimeInterface m_mediaTimeInterface = null;

    private LyricsChangeInterface m_lyricsChangeInterface = null;

    private PollThread thread = null;
    private SlfDecoder decoder = null;

    // Description --------------------------------------------------------------------------------------------------------------
    // 초기화
    public MiddleMgr() {
        decoder = new SlfDecoder();
    }

    /**
     * Media 탐색 등 이벤트에 의해 Polling시간 변화시 return하는 함수
     * @return int 현재 시간이 저장된 값 반환
     */
    public int GetCurrTime() {
        // Called from the polling thread, not from the caller's thread.
        return m_mediaTimeInterface.GetCurrentTime();
    }

    /**
     * SetMediaTimeInterface를 통해서 가져온 현재시간이 저장된 값을 통해서 Index를 추출.
     * @param nCurrTime 현재 Media Time
     */
    public void OnCurrTime(int nCurrTime) {
        int idx = decoder.findLineIndex(nCurrTime);
        // findLineIndex returns -1 only when no lines are loaded, so nothing is sent before
        // decoding. At the last line, getLyricText(idx + 1) returns an empty string. The callback
        // fires on every poll, even when the index has not changed.
        if (idx >= 0) {
            OnLyricsChangeData(idx, decoder.getLyricText(idx),
                    decoder.getLyricText(idx + 1));
        }
    }

    /**
     * Polling Thread에서 가져온 LyricsIndex 저장된 data를 전송하는 함수<BR>
     * LyricsChangeInterface를 통해 사용자가 구현한 OnLyricsChange()를 통해 return
     * @param idx 가지고 있는 lyricsIndex 이다
     * @param data1 현재 가사
     * @param data2 다음 가사
     * @return OnLyricsChange()의 반환값
     */
    public int OnLyricsChangeData(int idx, String data1, String data2 ) {
        return m_lyricsChangeInterface.OnLyricsChange(idx, data1, data2);
    }

    /**
     * 가사 Thread 실행함수
     */
    public void RunSLF() {
        // An existing thread only has its flag cleared here, with no join, so it may finish one
        // more cycle while the new thread runs.
        if(thread != null) {
            thread.setRunning(false);
            thread = null;
        }

        if(thread == null) {
            thread = new PollThread(this);
            thread.setRunning(true);
            thread.start();
        }
    }

    /**
     * LyricsChangeInterface를 상속 받는 객체를 할당 후 사용하기 위한 함수
     * @param lyricsChange  SLFMgr에 파라미터로 설정된 LyricsChangeInterface
     */
    public void SetLyricsChangeInterface(LyricsChangeInterface lyricsChange) {
        m_lyricsChangeInterface = lyricsChange;
    }

    /**
     * MediaTimeInterface를 상속 받는 객체를 할당 후 사용하기 위한 함수
     * @param mediaTime SLFMgr에 파라미터로 설정된 MediaTimeInterface
     */
    public void SetMediaTimeInterface(MediaTimeInterface mediaTime) {
        m_mediaTimeInterface = mediaTime;
    }

    /**
     * 가사가 포함된 바이트 데이터를 decoder로 디코딩하는 함수다.
     * @param p 가사가 포함된 bytes
     * @param size bytes 크기
     * @return 정상적으로 decoding 되었으면 0이 리턴되며,
     * 그렇지 못한 경우에는 decoder의 -1, -2, -3 중의 하나, 데이터나 decoder가 없으면 -10이 return
     */
    public int SetSLFData(byte[] p, int size) {
        if(p == null || decoder == null) {
            return -10;
        }
        return decoder.decode(p, size);
    }

    // 바이트 데이터에서 읽은 데이터에서 상수 값 대입 후 decoder에게 전달해주는 역할.
    public boolean setLyricsFromBuffer(byte[] bytes, int size)
    {
        // The copy below carries 16 zero bytes past size, but the decoder is still given size.
        if(Id3Util.hasValidId3(bytes, size) == false) {
            return false;
        }

        int headerSize = 16;
        byte[] synlBytes = new byte[size + headerSize];

        System.arraycopy(bytes, 0, synlBytes, 0, size);
        int result = SetSLFData(synlBytes, size);
        if(result == 0) {
            return true;
        }

        return false;
    }

    // 파일에서 읽은 데이터에서 상수 값 대입 후 decoder에게 전달해주는 역할.
    public boolean setLyricsFromFile(String path)
    {
        // The returned bytes start right after the 10-byte ID3 header. null means no tag, a tag
        // outside the size limits, or a read error.
        byte[] p = Id3Util.readFileBytes(path);
        if(p == null) {
            return false;
        }

        int result = SetSLFData(p, p.length);
        if(result == 0) {
            return true;
        }
        return false;
    }

    // Polling Thread를 종료시키기 위한 함수.
    public void stopSLF()
    {
        // After the flag is cleared, join waits for run to leave its loop, which takes at most one
        // 200 ms sleep plus one callback. An interrupt repeats the join until it completes.
        if(thread != null && thread.isRunning()) {
            thread.setRunning(false);

            boolean retry = true;
            while(retry) {
                try {
                    thread.join();
                    retry = false;
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
            thread = null;
        }
    }
}

/*
 * Background loop that reads the media time every 200 ms and passes it to the owning MiddleMgr
 * until running is cleared.
 */
package com.renlavia.slfandroid;

public class PollThread extends Thread
{
	// Variables ----------------------------------------------------------------------------------------------------------------
	private static final String tag = "SLFThread";
	private boolean running = false;

	private MiddleMgr owner = null;
	private int intervalMs = 200;

	public PollThread(MiddleMgr obj) {
		owner = obj;
	}

	/**
	 * while 실행조건 검사하는 함수이다.
	 * isRunning()로 가사 polling 체크하여 반환하는 함수
	 * @param running run(), stopSLF()함수에서 while문 실행 제어에 대한 플래그(true, false)
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}

	public boolean isRunning() {
		return running;
	}

	// Methods ------------------------------------------------------------------------------------------------------------------
	// Thread가 실제 동작하는 부분으로 가지고 있는 일정 시간 간격으로 실행되면서 OnCurrTime()을 호출
	@Override
	public void run()
	{
		// The flag is checked only between cycles, so a stop takes effect once the current sleep
		// ends.
		while(running)
		{
			synchronized(this)
			{
				try
				{
					int n = owner.GetCurrTime();
					owner.OnCurrTime(n);
					sleep(intervalMs);
				}
				catch (InterruptedException e)
				{
					// An interrupt only cuts the sleep short, and the loop continues while running
					// stays true.
					e.printStackTrace();
				}
			}
		}
	}
}

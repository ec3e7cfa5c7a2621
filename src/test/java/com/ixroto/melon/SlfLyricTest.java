package com.ixroto.melon;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.renlavia.slfandroid.LyricsChangeInterface;
import com.renlavia.slfandroid.MediaTimeInterface;
import com.renlavia.slfandroid.MiddleMgr;
import com.renlavia.slfandroid.SLFMgr;

/** The synced lyrics of the player: SLF files decoded and timed as SongDetail drives SLFMgr. */
public class SlfLyricTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** What SongDetail.OnLyricsChange receives. */
	static final class Shown implements LyricsChangeInterface, MediaTimeInterface {
		volatile int position;
		final List<String> calls = new ArrayList<String>();

		public synchronized int OnLyricsChange(int idx, String current, String next) {
			calls.add(idx + ":" + current + "|" + next);
			return 0;
		}

		public int GetCurrentTime() {
			return position;
		}

		synchronized String last() {
			return calls.isEmpty() ? null : calls.get(calls.size() - 1);
		}
	}

	@Test
	public void streamedLyricsFollowThePlayer() throws Exception {
		byte[] slf = slf("Pagi", new int[] { 1500, 6200, 11800 },
				new String[] { "Bangun pagi", "Cahaya jatuh", "Hari baru" });
		Shown shown = new Shown();
		SLFMgr mgr = new SLFMgr();
		mgr.SetMediaTimeInterface(shown);
		mgr.SetLyricsChangeInterface(shown);
		assertTrue(mgr.setLyricsFromBuffer(slf, slf.length));
		mgr.RunSLF();
		try {
			// Before the first line is due, the first line and the next are shown.
			awaitLast(shown, "0:Bangun pagi|Cahaya jatuh");
			shown.position = 7000;
			awaitLast(shown, "1:Cahaya jatuh|Hari baru");
			shown.position = 200000;
			awaitLast(shown, "2:Hari baru|");
		} finally {
			mgr.StopSLF();
		}
	}

	@Test
	public void downloadedLyricFileSkipsTitleLineAndMarkup() throws Exception {
		// A leading line at time 0 (the title) is skipped; colour markup (U+009B .. 'm') is stripped.
		byte[] slf = slf("Lagu", new int[] { 0, 1000, 5500 },
				new String[] { "Lagu", "Jalan \u009b1mpulang", "Lampu kota" });
		File file = tmp.newFile("100901-Jalan Pulang.SLF");
		FileOutputStream out = new FileOutputStream(file);
		out.write(slf);
		out.close();

		Shown shown = new Shown();
		MiddleMgr mgr = new MiddleMgr();
		mgr.SetLyricsChangeInterface(shown);
		assertTrue(mgr.setLyricsFromFile(file.getPath()));
		mgr.OnCurrTime(0);
		mgr.OnCurrTime(5500);
		assertEquals("[0:Jalan pulang|Lampu kota, 1:Lampu kota|]", shown.calls.toString());
	}

	@Test
	public void dataThatIsNoLyricFileIsRefused() {
		SLFMgr mgr = new SLFMgr();
		byte[] text = "Not found".getBytes(StandardCharsets.UTF_8);
		assertFalse(mgr.setLyricsFromBuffer(text, text.length));
		assertFalse(mgr.setLyricsFromFile(new File(tmp.getRoot(), "missing.SLF").getPath()));
	}

	private static void awaitLast(Shown shown, String expected) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!expected.equals(shown.last())) {
			if (System.currentTimeMillis() > end) {
				fail("expected " + expected + " but calls were " + shown.calls);
			}
			Thread.sleep(20);
		}
	}

	/**
	 * An SLF file: ID3v2 header (sync-safe size) around an "XSYL" block of 4 size, 2 version,
	 * 1 flag and 3 reserved bytes, the title ending in 0, a sync-safe line count, then per line a
	 * sync-safe (text length + 8), a sync-safe time in ms and the UTF-8 text.
	 */
	static byte[] slf(String title, int[] times, String[] texts) {
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		block.write('X');
		block.write('S');
		block.write('Y');
		block.write('L');
		block.write(new byte[10], 0, 10);
		byte[] t = title.getBytes(StandardCharsets.UTF_8);
		block.write(t, 0, t.length);
		block.write(0);
		syncSafe(block, texts.length);
		for (int i = 0; i < texts.length; i++) {
			byte[] text = texts[i].getBytes(StandardCharsets.UTF_8);
			syncSafe(block, text.length + 8);
			syncSafe(block, times[i]);
			block.write(text, 0, text.length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('I');
		out.write('D');
		out.write('3');
		out.write(new byte[] { 3, 0, 0 }, 0, 3);
		syncSafe(out, block.size());
		out.write(block.toByteArray(), 0, block.size());
		return out.toByteArray();
	}

	private static void syncSafe(ByteArrayOutputStream out, int v) {
		out.write((v >>> 21) & 0x7F);
		out.write((v >>> 14) & 0x7F);
		out.write((v >>> 7) & 0x7F);
		out.write(v & 0x7F);
	}
}

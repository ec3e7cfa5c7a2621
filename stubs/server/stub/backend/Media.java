/*
 * Stand-in for the app's backend (test support, not app code): builds the small media bodies the
 * stand-in serves - silent MP3 frames, an OMA DRM v1 DCF wrapper, the SLF lyric file the app's
 * com.renlavia.slfandroid decoder reads, and a small PNG for album art.
 */
package stub.backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

final class Media {

	private Media() {
	}

	/** MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, joint stereo: 417-byte frames of silence. */
	static byte[] mp3(int frames) {
		int frameLen = 144 * 128000 / 44100;
		byte[] out = new byte[frames * frameLen];
		for (int f = 0; f < frames; f++) {
			int o = f * frameLen;
			out[o] = (byte) 0xFF;
			out[o + 1] = (byte) 0xFB;
			out[o + 2] = (byte) 0x90;
			out[o + 3] = (byte) 0x64;
		}
		return out;
	}

	/**
	 * OMA DRM 1.0 DCF: version 1, content type and URI lengths, the two strings, headers length and
	 * data length as uintvars, the headers, then the data (an IV block followed by the payload, padded).
	 */
	static byte[] dcf(String contentType, String contentUri, String headers, byte[] payload) {
		byte[] type = contentType.getBytes(StandardCharsets.US_ASCII);
		byte[] uri = contentUri.getBytes(StandardCharsets.US_ASCII);
		byte[] head = headers.getBytes(StandardCharsets.US_ASCII);
		int dataLen = 16 + ((payload.length + 16) / 16) * 16;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(1);
		out.write(type.length);
		out.write(uri.length);
		out.write(type, 0, type.length);
		out.write(uri, 0, uri.length);
		writeUintvar(out, head.length);
		writeUintvar(out, dataLen);
		out.write(head, 0, head.length);
		byte[] data = new byte[dataLen];
		System.arraycopy(payload, 0, data, 16, payload.length);
		out.write(data, 0, data.length);
		return out.toByteArray();
	}

	private static void writeUintvar(ByteArrayOutputStream out, int value) {
		int shift = 28;
		while (shift > 0 && (value >>> shift) == 0) shift -= 7;
		for (; shift > 0; shift -= 7) out.write(((value >>> shift) & 0x7F) | 0x80);
		out.write(value & 0x7F);
	}

	/**
	 * The SLF lyric file: an ID3v2 tag (10-byte header, sync-safe size) holding an "XSYL" block:
	 * 4 size bytes, 2 version bytes, 1 flag byte, 3 reserved bytes, the title ending in 0, a sync-safe
	 * line count, then per line a sync-safe (text length + 8), a sync-safe time in ms and the UTF-8 text.
	 */
	static byte[] slf(String title, List<Catalog.Line> lines) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] t = title.getBytes(StandardCharsets.UTF_8);
		body.write(1); // version
		body.write(0);
		body.write(0); // flags
		body.write(0); // reserved
		body.write(0);
		body.write(0);
		body.write(t, 0, t.length);
		body.write(0);
		writeSyncSafe(body, lines.size());
		for (Catalog.Line line : lines) {
			byte[] text = line.text.getBytes(StandardCharsets.UTF_8);
			writeSyncSafe(body, text.length + 8);
			writeSyncSafe(body, Math.max(1, line.time));
			body.write(text, 0, text.length);
		}
		byte[] b = body.toByteArray();

		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		frame.write('X');
		frame.write('S');
		frame.write('Y');
		frame.write('L');
		writeSyncSafe(frame, b.length);
		frame.write(b, 0, b.length);
		byte[] f = frame.toByteArray();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('I');
		out.write('D');
		out.write('3');
		out.write(3);
		out.write(0);
		out.write(0);
		writeSyncSafe(out, f.length);
		out.write(f, 0, f.length);
		return out.toByteArray();
	}

	private static void writeSyncSafe(ByteArrayOutputStream out, int v) {
		out.write((v >>> 21) & 0x7F);
		out.write((v >>> 14) & 0x7F);
		out.write((v >>> 7) & 0x7F);
		out.write(v & 0x7F);
	}

	/** A 64x64 PNG in a colour taken from the seed. */
	static byte[] png(int seed) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((seed % 97) / 97f, 0.5f, 0.8f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, (x / 8 + y / 8) % 2 == 0 ? c.getRGB() : c.darker().getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}

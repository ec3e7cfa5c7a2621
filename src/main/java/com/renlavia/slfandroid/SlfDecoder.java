/*
 * Parses lyric data found after an "XSYL" marker into a time-ordered list of lines, and reports
 * which line belongs to a given time. decode clears earlier results, finds the marker, reads the
 * header to get the frame count, then reads that many frames. The polling thread then queries
 * findLineIndex and getLyricText. frameCount and lines are shared between decoding and these
 * lookups.
 */
package com.renlavia.slfandroid;

import java.io.UnsupportedEncodingException;

public class SlfDecoder 
{
    // Variables ------------------------------------------------------------------------------------------------------------------
    private static final String tag = "SLFDecoder";
    /**
     * Set by parseHeader from the header's last 4 bytes, and bounds the loop in parseFrames.
     */
    private int frameCount = 0;

    private LineList lines = new LineList();

    // Methods --------------------------------------------------------------------------------------------------------------------
    /**
     * 4바이트 sync safe 정수(바이트당 7비트)를 실제 값으로 변환
     * @param pd sync safe 형식의 4바이트
     * @return 변환된 정수 값
     */
    public int readSyncSafeInt(byte[] pd)
    {
        int n = 0;
        int l;

        // The last byte supplies the low 7 bits and each earlier byte the next 7, so 00 00 02 01
        // gives 2 * 128 + 1 = 257. Each byte is expected to have its high bit clear.
        for(int i = 3, k = 0; i >= 0; --i, k += 7)
        {
            l = pd[i] << k;
            n += l;
        }

        return n;
    }

    /**
     * 데이터에서 가사가 있는 index 값을 반환하는 함수
     * @param pd 가사정보
     * @param size 가사정보의 크기
     * @return 가사가 있는 byte
     */
    public int findSyltOffset(byte[] pd, int size)
    {
        int n = -1;
        // Stops early enough that the read of pd[i + 3] stays inside size, and returns the first
        // match or -1.
        int k = size - 4;

        for(int i = 0; i < k; ++i) {
            if(pd[i + 0] == 'X' && pd[i + 1] == 'S' && pd[i + 2] == 'Y' && pd[i + 3] == 'L') {
                n = i;
                break;
            }
        }

        return n;
    }

    /**
     * LyricsIndex에 해당하는 가사를 LineList의 Array에서 가져온다.
     * @param index
     * @return 해당 index에 해당하는 가사가 String으로 return.
     */
    public String getLyricText(int index)
    {
        String ret = "";
        int count = lines.size();
        // An out-of-range index, including the one past the last line, returns an empty string
        // instead of throwing.
        if(count > 0 && index >= 0 && count > index) {
            LyricLine line = lines.get(index);
            if(line != null) {
                ret = line.getText();
            }
        }

        return ret;
    }

    // 가사의 LyricsIndex의 시간과 문자열을 조회하는 함수.
    public void dumpLines() {
        int count = lines.size();
        for(int i = 0; i < count; ++i) {
            LyricLine line = lines.get(i);
            if(line != null) {
                line.getTime();
                line.getText();
            }
        }
    }

    /**
     * markup된 테그를 없애는 함수
     * @param pd 가사정보
     * @param offset sync safe된 자른 값
     * @param len 길이
     * @return markup이 제거된 bytes
     */
    public byte[] stripMarkup(byte[] pd, int offset, int len) {
        byte[] tmp = new byte[len + 1];

        boolean markup = false;
        int n = 0;

        int k = 0;

        for(int i = 0; i < len; ++i) {
            if(pd[offset + i] == 0x00) {
                break;
            }
            if(markup) {
                if(pd[offset + i] == 'm') {
                    markup = false;
                }
                continue;
            }

            short b1 = (short)(pd[offset + i] &0xFF);
            short b2 = (offset + i + 1 < pd.length) ? (short)(pd[offset + (i + 1)] & 0xFF) : 0;

            // 0xC2 0x9B is the UTF-8 encoding of the C1 control CSI. Everything from it through
            // the next 'm' is dropped, which removes sequences such as ANSI SGR color codes.
            if(b1 == 194 && b2 == 155) {
                markup = true;
                continue;
            }

            tmp[k] = pd[offset + i];

            ++k;
            ++n;
        }

        byte[] ret = tmp;

        if(n > 0) {
            ret = new byte[n];
            System.arraycopy(tmp, 0, ret, 0, n);
        }

        return ret;
    }

    /**
     * 파일의 Header 정보 읽어오는 함수이다.
     * @- SlfHeader::size 태그 길이. 크면 클수록 가사의 개수가 많다.
     * @param pd 가사정보
     * @param size 가사정보의 크기
     * @param offset frame header 시작주소
     * @return frame 시작 오프셋
     */
    public int parseHeader(byte[] pd, int size, int offset) {
        int k = 0;

        int off = 0;

        SlfHeader h = new SlfHeader();
        // After the 4-byte marker the layout is: 4 bytes, a 2-byte version, a 1-byte flag, 3
        // reserved bytes, a zero-terminated title of up to 256 bytes, then a 4-byte sync-safe
        // frame count.
        off = offset + 4; // 시작 오프셋 + XSYL tag

        if(off + h.sizeLength() + h.versionLength() + h.flagsLength() + h.reservedLength() > pd.length) {
            return -1;
        }

        k = h.sizeLength();
        for(int i = 0; i < k; ++i) {
            h.magic[i] = pd[(off + i)];
        }

        off += k;

        k = h.versionLength();
        for(int i = 0; i < k; ++i) {
            h.version[i] = pd[(off + i)];
        }

        off += k;

        k = h.flagsLength();
        h.flags = pd[off];
        off += k;

        k = h.reservedLength();
        for(int i = 0; i < k; ++i) {
            h.reserved[i] = pd[(off + i)];
        }

        off += k;
        k = boundedStrLen(pd, off, 256);
        {
            byte[] tmp = new byte[k + 1];
            for(int i = 0; i < k; ++i) {
                tmp[i] = pd[(off + i)];
            }

            // Skips the title and its terminator, so the title "AB" followed by a zero byte
            // advances off by 3.
            off = off + k + 1;
            h.title = new String(tmp);
        }

        k = h.magicLength();
        if(off + k > pd.length) {
            return -1;
        }
        for(int i = 0; i < k; ++i) {
            h.size[i] = pd[(off + i)];
        }

        off += k;

        // Only the frame count is kept, and the other header fields are discarded below. The
        // returned offset is where the first frame begins.
        frameCount = readSyncSafeInt(h.size); // 가사의 LyricsIndex의 개수

        h.magic = null;
        h.version = null;
        h.reserved = null;
        h.size = null;
        h.title = null;

        return off;
    }

    // parseHeader에서 읽어온 값을 가지고 가사부분 있는 frame에서 가사만 추출해오는 함수
    public boolean parseFrames(byte[] pd, int size, int offset)
    {
        boolean ret = false;
        // When frameCount is 0 this returns false, which decode reports as -3. Otherwise it
        // returns true, even if the loop stops early on a bounds check.
        if(frameCount > 0) {
            Frame frm;
            LyricLine line;
            boolean err = false;
            byte[] tmp;

            int off = offset;
            int k = 0;
            int n = 0;

            for(int i = 0; i < frameCount; ++i) {
                frm = new Frame();
                // Each frame is a 4-byte sync-safe length that counts its own 8 header bytes, then
                // a 4-byte sync-safe time, then text whose length is that length minus 8.
                if(off < 0 || off + frm.idLength() + frm.sizeLength() > pd.length) {
                    break;
                }
                k = frm.idLength();
                for(int j = 0; j < k; ++j) {
                    frm.id[j] = pd[off + j];
                }

                off = off + k;
                k = frm.sizeLength();
                for(int j = 0; j < k; ++j) {
                    frm.size[j] = pd[off + j];
                }

                off = off + k;
                // A first time byte of 0x7F ends the frame list.
                if(frm.size[0] == 0x7F && frm.size[0] == 0x7F &&
                        frm.size[0] == 0x7F && frm.size[0] == 0x7F) {
                    ret = true;
                    break;
                }
                // For example, length bytes 00 00 00 0E give 14 - 8 = 6 text bytes, and these must
                // fit in the rest of pd.
                n = readSyncSafeInt(frm.id) - 8;
                if(n < 0 || n > pd.length - off) {
                    break;
                }

                tmp = stripMarkup(pd, off, n);

                try {
                    frm.text = new String(tmp, "utf-8");
                } catch(UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                int time = readSyncSafeInt(frm.size);
                line = new LyricLine();
                line.setTime(time);
                line.setText(frm.text);
                // 시간이 1 미만인 첫 번째 가사는 건너뜀
                if(line.getTime() < 1 && err == false) {
                    err = true;
                } else {
                    // Lines are appended in file order, and findLineIndex relies on their times
                    // rising.
                    lines.add(line);
                }
                off = off + n;

                frm.id = null;
                frm.size = null;
                frm.text = null;
            }

            ret = true;
        }

        return ret;
    }

    /**
     * 가지고 있는 가사 중 현재 Time에 맞는 LyricsIndex를 Parameter에 맞춰서 검색해주는 함수이다.
     * @param time 현재 시간을 받는다.
     * @return 가지고 있는 가사 중 적용되어야 하는 해당 LyricsIndex를 반환
     */
    public int findLineIndex(int time)
    {
        // Returns the last line whose time is at or below the given time, clamped to 0 before the
        // first line and to the last line after all of them. It returns -1 only when no lines
        // exist.
        int i = 0, k = 0, n = -1;

        k = lines.size();
        if(k > 0) {
            LyricLine line;
            for(i = 0; i < k; ++i) {
                line = lines.get(i);
                if(line == null) {
                    continue;
                }
                // With times 1000, 3000 and 5000: time 3500 breaks at i = 2 and gives 1, time 500
                // gives 0 through the clamp, and time 6000 never breaks and gives 2 below.
                if(time < line.getTime()) {
                    n = i - 1;
                    if(n < 0) {
                        n = 0;
                    }
                    break;
                }
            }
        }

        if(n == -1) {
            if(i == k && i > 0) {
                n = k - 1;
            } else {
                n = -1;
            }
        }

        return n;
    }

    /**
     * 만들어진 가사파일이 정상인지 파악하고 가지고 있는 가사 데이타를 초기화 하는 함수이다
     * @param pd 가사정보
     * @param size bytes 크기
     * @return int 정상일 때 0:-1:-2:-3 으로 구분해서 return
     */
    public int decode(byte[] pd, int size) {
        int ret = 0;

        {
            frameCount = 0;
            lines.clear();
        }

        // Results are 0 for success, -1 for no "XSYL" marker, -2 when the header runs past the
        // data, and -3 when there are no frames.
        int offset = findSyltOffset(pd, size);
        if(offset < 0) {
            ret = -1;
        } else {
            offset = parseHeader(pd, size, offset);
            if(offset <= 0) {
                ret = -2;
            } else {
                if(!parseFrames(pd, size, offset)) {
                    ret = -3;
                }
            }
        }

        return ret;
    }

    // 최대 maxLen 안에서 0으로 끝나는 문자열의 길이를 알려주는 함수이다. 없으면 -1
    public int boundedStrLen(byte[] d, int offset, int maxLen)
    {
        int n = -1;

        // Counts the bytes before the first zero within maxLen. With 'A', 'B', 0 at offset, the
        // zero is met when i is maxLen - 2, which gives 2. Returns -1 when no zero is found or
        // offset is out of range.
        for(int i = maxLen; i > 0 && offset >= 0 && offset < d.length; --i, ++offset) {
            if(d[offset] == 0x00) {
                n = maxLen - i;
                break;
            }
        }

        return n;
    }
}

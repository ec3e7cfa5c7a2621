/*
 * Reads and checks the ID3 tag header that wraps the lyric data. The header is 10 bytes, starts
 * with "ID3", and holds a sync-safe size in bytes 6 to 9, at 7 bits per byte. hasValidId3 checks a
 * buffer already in memory. readFileBytes uses readId3Size on a file and returns the bytes that
 * follow the header. Both accept the tag only when its size minus 16 is at most 15360.
 */
package com.renlavia.slfandroid;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Id3Util
{
	public Id3Util() {
		// Nothing to do ..
	}
	
	/**
	 * readId3Size()
	 * @(1) 가사가 들어가 있는버퍼를 받아서 처리하는 부분이다.
     * @(2) id3의 버전에 따라서 가사가 들어가는 위치가 유동적이다.
     * @Note id3 tag에 있는 header값 10byte를 읽어서 이 크기 값에 Sync Safe한 size 처리를 해서 값을 리턴한다.
	 * @param in DataInStream
	 * @return 원하는 size
	 * @throws IOException
	 */
    public static int readId3Size(DataInputStream in) throws IOException
    {
        int n = 0x00000000;
        int m, k = 21;

        byte[] b = new byte[10];
        in.read(b, 0, b.length);
        // Without the "ID3" signature the size is reported as 0, which readFileBytes treats as no
        // tag.
        if(b[0] != 'I' || b[1] != 'D' || b[2] != '3') {
            return 0;
        }

        // The shifts run 21, 14, 7, 0, so size bytes 00 00 01 00 give 128.
        for(int i = 6; i < 10; ++i, k -= 7)
        {
            m = (b[i] << k);
            n += m;
        }

        return n;
    }

    /**
     * 올바른 Id3인지 확인하는 함수이다.
     * @param d bytes
     * @param size bytes size
     * @return ture or false
     */
    public static boolean hasValidId3(byte[] d, int size)
    {
        int n = -1;
        int l = size - 3;

        // The loop stops three bytes before size so the d[i + 2] read stays in range, and only the
        // first match is used.
        for(int i = 0; i < l; ++i) {
            if(d[i] == 'I' && d[i + 1] == 'D' && d[i + 2] == '3') {
                n = i;
                break;
            }
        }

        // At least 10 bytes must follow the match to copy the whole header.
        if(n < 0 || (size - 10) < n) {
            return false;
        }

        byte[] b = new byte[10];
        System.arraycopy(d, n, b, 0, b.length);

        if(b[0] != 'I' || b[1] != 'D' || b[2] != '3') {
            return false;
        }

        int k = 21;
        int tagSize = 0x00000000;

        for(int i = 6; i < 10; ++i, k -= 7) {
            tagSize += (b[i] << k);
        }

        if(size <= (n + tagSize)) {
            return false;
        }

        if(tagSize <= 16) {
            return false;
        }

        // For example, tagSize 1000 gives l = 984, which is accepted only when size is larger than
        // 984.
        l = tagSize - 16;
        if(size > l && 15360 >= l) {
            return true;
        }

        return false;
    }

    /**
     * 값을 읽고 파싱하는 함수.
     * @param filepath 파일경로
     * @return 파일에서 읽은 바이트 포함한 data
     */
    public static byte[] readFileBytes(String filepath)
    {
        File file = new File(filepath);
        byte[] ret = null;

        if(file != null) {
            FileInputStream in = null;
            DataInputStream din;

            int tag_size = 0;
            int total_size = (int)file.length();

            try {
                in = new FileInputStream(file);
                din = new DataInputStream(in);
                // The added 16 makes tag_size > 16 mean a nonzero ID3 size. readId3Size has
                // already consumed the 10-byte header, so the next read starts after it.
                tag_size = Id3Util.readId3Size(din) + 16;
                if(tag_size > 16) {
                    // ret is set only here. Any rejection or IOException leaves it null.
                    if(tag_size - 16 < total_size && tag_size - 16 <= 15360) {
                        ret = new byte[tag_size];
                        din.read(ret, 0, tag_size);
                    }
                    din.close();
                    in.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            } finally {
                if(in != null) {
                    try {
                        in.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return ret;
    }

}

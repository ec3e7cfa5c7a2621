/*
 * Holds one lyric frame's two raw 4-byte fields and its decoded text while the decoder reads it.
 */
package com.renlavia.slfandroid;

public class Frame
{
	public byte[] id = new byte[4];
	public byte[] size = new byte[4];
	public String text = "";

	public Frame() {
		// Nothing to do ..
	}

	int sizeLength() {
		return 4;
	}

    int idLength() {
        return 4;
    }
}

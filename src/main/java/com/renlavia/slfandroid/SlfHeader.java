/*
 * Scratch fields for the lyric header that parseHeader fills, with the length methods giving each
 * field's byte count.
 */
package com.renlavia.slfandroid;

public class SlfHeader
{
	public byte[] magic = new byte[4];
    public byte[] version = new byte[2];
	public byte flags = 0;
	public byte[] reserved = new byte[3];
	public String title = "";
	public byte[] size = new byte[4];

	public int sizeLength()	{ return 4; }
	public int magicLength()	{ return 4; }
	public int flagsLength()	{ return 1; }
	public int reservedLength()	{ return 3; }
	public int versionLength() { return 2; }
}

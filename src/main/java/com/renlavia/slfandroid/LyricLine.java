/*
 * Value object for one lyric line: a start time that is compared against media time, its text, and
 * a duration and an index.
 */
package com.renlavia.slfandroid;

public class LyricLine
{
    private int time = 0;
    private int duration = 0;
    private String text = "";
    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;

    public LyricLine()
    {
        time = 0;
        duration = 0;
        text = "";
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDuration() {
        return duration;
    }

    public void setIndex(int i) {
        index = i;
    }

    public String getText() {
        return text;
    }

    public int getIndex() {
        return index;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}

package com.lorvidor.network.result;

/**
 * The lyric of a song, from songs/{songId}/lyric.
 * No caller reads a member, so it has none.
 */
public class SongLyric {
}

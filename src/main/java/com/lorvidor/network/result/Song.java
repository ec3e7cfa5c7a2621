package com.lorvidor.network.result;

/**
 * A song, from songs/{songId}.
 * No caller reads a member, so it has none.
 */
public class Song {
}

package com.lorvidor.network.result;

/**
 * A page of songs, from songs/album, songs/genre, songs/new, search/integration/song and the playlist song lists.
 * No caller reads a member, so it has none.
 */
public class PagingListSong {
}

package com.lorvidor.network.result;

/**
 * A page of albums, from albums/by/genre and albums/comingsoon.
 * No caller reads a member, so it has none.
 */
public class PagingListAlbumGenre {
}

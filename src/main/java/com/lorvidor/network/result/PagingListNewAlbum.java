package com.lorvidor.network.result;

/**
 * A page of albums, from albums/new.
 * No caller reads a member, so it has none.
 */
public class PagingListNewAlbum {
}

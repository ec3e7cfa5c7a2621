package com.lorvidor.network.result;

/**
 * A page of albums, from albums/by/artist and search/integration/album.
 * No caller reads a member, so it has none.
 */
public class PagingListAlbumArtist {
}

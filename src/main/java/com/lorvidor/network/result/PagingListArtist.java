package com.lorvidor.network.result;

/**
 * A page of artists, from search/integration/artist.
 * No caller reads a member, so it has none.
 */
public class PagingListArtist {
}

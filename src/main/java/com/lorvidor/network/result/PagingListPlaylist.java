package com.lorvidor.network.result;

/**
 * A page of playlists, from playlists, playlists/new, playlists/top and {userId}/playlists.
 * No caller reads a member, so it has none.
 */
public class PagingListPlaylist {
}

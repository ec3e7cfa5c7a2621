package com.lorvidor.network.result;

/**
 * A playlist, from playlists/{playlistId} and {userId}/playlists/{playlistId}.
 * No caller reads a member, so it has none.
 */
public class Playlist {
}

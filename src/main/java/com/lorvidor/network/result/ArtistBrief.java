package com.lorvidor.network.result;

/**
 * One artist of artists/hot and artists/group.
 * No caller reads a member, so it has none.
 */
public class ArtistBrief {
}

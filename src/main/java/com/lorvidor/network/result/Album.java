package com.lorvidor.network.result;

/**
 * An album, from albums/{albumId}.
 * No caller reads a member, so it has none.
 */
public class Album {
}

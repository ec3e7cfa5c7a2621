package com.lorvidor.network.result;

/**
 * An artist, from artists/{artistId}.
 * No caller reads a member, so it has none.
 */
public class Artist {
}

package com.lorvidor.network.result;

/**
 * One album of albums/hot.
 * No caller reads a member, so it has none.
 */
public class AlbumBrief {
}

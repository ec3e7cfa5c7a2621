package com.lorvidor.network.result;

/**
 * A page of bought songs, from download/history/alacarte, drm and drmfree.
 * No caller reads a member, so it has none.
 */
public class PagingListDownloadHistory {
}

package com.lorvidor.network.result;

/**
 * One chart period of chart/weekly, chart/monthly and playlists/top.
 * No caller reads a member, so it has none.
 */
public class Period {
}

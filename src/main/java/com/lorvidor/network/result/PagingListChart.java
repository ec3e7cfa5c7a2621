package com.lorvidor.network.result;

/**
 * A page of a chart, from chart/daily, chart/weekly and chart/monthly.
 * No caller reads a member, so it has none.
 */
public class PagingListChart {
}

package com.lorvidor.bean;

import java.util.List;

/**
 * A page of rows as MelonTask reads it, under the key "dataList". The page under "listData" and
 * totalSize come from com.lorvidor.network.result.DataLists; the server sends both keys.
 */
public class DataLists extends com.lorvidor.network.result.DataLists {

	/** Null when the reply carries no "dataList", e.g. an error body; MelonTask then logs in again. */
	private List<DataList> dataList;

	public List<DataList> getDataList() {
		return dataList;
	}

	public int getTotalSize() {
		return totalSize;
	}
}

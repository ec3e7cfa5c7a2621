package com.lorvidor.network.result;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of rows. totalSize counts every row on the server; 0 means nothing was found.
 * The hand parsers read the same page under the key "dataList" (see com.lorvidor.bean.DataLists).
 */
public class DataLists {

	/** Never null, even when the reply has no "listData" key. */
	public List<DataList> listData = new ArrayList<DataList>();
	public int totalSize;
}

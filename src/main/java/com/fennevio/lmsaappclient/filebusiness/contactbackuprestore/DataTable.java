/*
 * Holds rows that share one column set, keyed by a 1-based index in insertion order.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataTable {

	private DataTableColumn _columnInfo;

	private Map<Integer, DataTableRow> _datas = new LinkedHashMap<Integer, DataTableRow>();

	public DataTable(DataTableColumn columInfo) {
		_columnInfo = columInfo;
	}

	public DataTableRow createNewRow() {
		// The first row gets index 1 and the second gets 2. Rows are never removed, so size plus
		// one stays unique.
		int rowIndex = _datas.size() + 1;
		DataTableRow r = new DataTableRow(rowIndex, _columnInfo);
		_datas.put(rowIndex, r);
		return r;
	}

	public Collection<DataTableRow> getRows() {
		return _datas.values();
	}

	/**
	 * Returns the row's string form of the field. rowIndex must be one returned by createNewRow,
	 * or dtRow is null.
	 */
	public Object getValue(String fieldName, int rowIndex) {
		DataTableRow dtRow = _datas.get(rowIndex);
		return dtRow.getStringValue(fieldName);
	}

}

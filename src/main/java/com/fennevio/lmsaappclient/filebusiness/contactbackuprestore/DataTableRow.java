/*
 * Stores one table row's values by column name, along with an edit-type marker.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import java.util.HashMap;
import java.util.Map;

public class DataTableRow {
	
	private int mRowIndex = -1;
	
	/**
	 * The edit type stays -1 until setRowEditType is called.
	 */
	private int mRowEditType = -1;
	
	private DataTableColumn _columnInfo;
	
	private Map<String, Object> _valueMapping = new HashMap<String, Object>();
	
	/**
	 * Every known column starts as an empty string, so getStringValue returns "" for an unset
	 * known column and null only for names outside the column set.
	 */
	public DataTableRow(int rowIndex, DataTableColumn columnInfo){
		_columnInfo = columnInfo;
		mRowIndex = rowIndex;
		for (String columnName : _columnInfo.getColumnsName()) {
			_valueMapping.put(columnName, "");
		}
	}
	
	public void setValue(String name, Object value){
		_valueMapping.put(name, value);
	}

	public String getStringValue(String name){
		// Returns the stored object's toString, so non-string values such as numbers come back in
		// their text form.
		return _valueMapping.get(name) == null ? null: ( _valueMapping.get(name).toString());
	}
	
	public Object getValue(String name){
		return  _valueMapping.get(name) == null ? null: _valueMapping.get(name);
	}
	
	public int getRowEditType() {
		return mRowEditType;
	}

	public void setRowEditType(int rowEditType) {
		this.mRowEditType = rowEditType;
	}
}

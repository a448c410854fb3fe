/*
 * Holds a set of table columns keyed by column name.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataTableColumn {
	private Map<String, DataTableColumnInfo> _columnInfo = new HashMap<String, DataTableColumnInfo>();
	
	public void addColumn(DataTableColumnInfo columnInfo){
		// A duplicate name is ignored, so the first column info added for a name is kept.
		if(_columnInfo.containsKey(columnInfo.getColumnName())){
			return;
		}
		_columnInfo.put(columnInfo.getColumnName(), columnInfo);
	}
	
	public Collection<DataTableColumnInfo> getColumns(){
		return _columnInfo.values();
	}
	
	/**
	 * HashMap gives no fixed order, so callers must match columns by name and not by position.
	 */
	public Set<String> getColumnsName(){
		return _columnInfo.keySet();
	}
}

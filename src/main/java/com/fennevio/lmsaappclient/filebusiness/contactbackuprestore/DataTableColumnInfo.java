package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

/**
 * A column of the contacts Data table and the Java type its value is read as.
 */
public class DataTableColumnInfo {

    private final String columnName;
    private final Class<?> columnDataType;

    public DataTableColumnInfo(String columnName, Class<?> columnDataType) {
        this.columnName = columnName;
        this.columnDataType = columnDataType;
    }

    public String getColumnName() {
        return columnName;
    }

    public Class<?> getColumnDataType() {
        return columnDataType;
    }
}

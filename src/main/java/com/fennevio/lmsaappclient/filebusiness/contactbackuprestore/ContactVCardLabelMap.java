package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

/**
 * Pairs a contacts provider type value with its vCard TYPE label.
 */
public class ContactVCardLabelMap {

    private final String id;
    private final String label;

    public ContactVCardLabelMap(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}

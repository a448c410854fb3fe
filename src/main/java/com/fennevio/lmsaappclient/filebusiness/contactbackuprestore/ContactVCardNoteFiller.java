/*
 * Turns each note row of a backed-up contact into a vCard NOTE property, using the Android note
 * MIME type to pick its rows.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.Context;

import ezvcard.VCard;
import ezvcard.property.Note;

public class ContactVCardNoteFiller extends ContactVCardFillerAbstract {
    public ContactVCardNoteFiller(Context context) {
        super(context, "vnd.android.cursor.item/note",null);
    }

    @Override
    protected void fillToTarget(BackupContactDataContainer source, VCard target) throws Exception {
        // Each matching row adds a separate Note, so three note rows give three NOTE properties;
        // the data1 text goes in unchanged.
        for(DataTableRow dataTableRow : getMatchData(source.getData())){
            String noteValue = dataTableRow.getStringValue("data1");

            Note note = new Note(noteValue);


            target.addNote(note);
        }

    }


}

/*
 * Exports contacts as vCard 4.0 text by running each raw contact's data through a fixed chain of
 * fillers. The constructor links twelve fillers from structured name to photo and keeps the first
 * as the head. backup asks ContactDataHandler to walk the given contact ids and, for every raw
 * contact found, fills a fresh VCard from the head and appends it to the output stream. clear
 * walks the same chain through getNextHandler.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.Context;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;

import java.io.OutputStream;
import java.util.List;

/**
 * The contact backup worker class.
 */
public class ContactBackupWorker {

    private Context _context;

    /**
     * Head of the filler chain; the order set in the constructor is the order in which the fillers
     * are linked.
     */
    private final ContactVCardFillerAbstract header;

    public ContactBackupWorker(Context context) {
        this._context = context;

        {
            ContactVCardFillerAbstract structuredNameFiller, phoneFiller, eventFiller,
                    noteFiller, groupFiller, structuredPostalFiller,
                    emailFiller, organizationFiller, websiteFiller, imFiller,
                    accountFiller, photoFiller;

            structuredNameFiller = new ContactVCardStructuredNameFiller(this._context);

            phoneFiller = new ContactVCardPhoneFiller(this._context);
            eventFiller = new ContactVCardEventFiller(this._context);
            noteFiller = new ContactVCardNoteFiller(this._context);
            groupFiller = new ContactVCardGroupFiller(this._context);
            structuredPostalFiller = new ContactVCardStructuredPostalFiller(this._context);
            emailFiller = new ContactVCardEmailFiller(this._context);
            organizationFiller = new ContactVCardOrganizationFiller(this._context);
            websiteFiller = new ContactVCardWebsiteFiller(this._context);
            imFiller = new ContactVCardImFiller(this._context);
            accountFiller = new ContactVCardAccountFiller(this._context);
            photoFiller = new ContactVCardPhotoFiller(this._context);


            structuredNameFiller.setNextHandler(phoneFiller);
            phoneFiller.setNextHandler(eventFiller);
            eventFiller.setNextHandler(noteFiller);
            noteFiller.setNextHandler(groupFiller);
            groupFiller.setNextHandler(structuredPostalFiller);
            structuredPostalFiller.setNextHandler(emailFiller);
            emailFiller.setNextHandler(organizationFiller);
            organizationFiller.setNextHandler(websiteFiller);
            websiteFiller.setNextHandler(imFiller);
            imFiller.setNextHandler(accountFiller);
            accountFiller.setNextHandler(photoFiller);
            this.header = structuredNameFiller;
        }
    }

    /**
     * This method is common entry for backup contacts. It will backup the contacts whose ids
     * are given.
     *
     * @param contactIdList This contact id list, it store all contacts' id property should
     *                      backup.
     * @param output        the backups contact should be store in this.
     * @throws Exception Throw exception when error happens.
     */
    public void backup(List<String> contactIdList, final OutputStream output) throws Exception {
        // Exceptions from queries, fillers or writing propagate to the caller; vCards already
        // written stay in the stream.
        ContactDataHandler contactData = new ContactDataHandler(this._context);
        contactData.foreachContactData(contactIdList, new ICallback() {
            @Override
            public void call(Object data) throws Exception {
                // The container is reused by ContactDataHandler for the next raw contact, so it
                // must be fully written before this returns.
                this.writeContact((BackupContactDataContainer) data);
            }

            public void writeContact(BackupContactDataContainer data) throws Exception {
                VCard vCard = new VCard();
                ContactBackupWorker.this.header.fill(data, vCard);
                // One vCard per raw contact, appended to the same stream: a contact with two raw
                // contacts yields two vCards.
                Ezvcard.write(vCard).version(VCardVersion.V4_0).go(output);
            }
        });
    }

    /**
     * Visits every filler from the head until getNextHandler returns null, calling clear on each.
     */
    public void clear() {
        ContentFillerAbstract header = this.header;

        while (header != null) {
            header.clear();
            header = header.getNextHandler();
        }
    }
}

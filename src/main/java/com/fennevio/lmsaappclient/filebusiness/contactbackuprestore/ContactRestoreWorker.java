/*
 * Imports vCards into the device contacts through batched ContentProviderOperations. The
 * constructor links twelve fillers, beginning with the raw contact filler, that all share one
 * VCardContactFillerState. Each vCard is passed to the head filler, which appends operations to a
 * list that is applied with applyBatch. The File and String overloads parse every vCard from their
 * source and delegate to the list overload.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The contact restore worker class.
 */
public class ContactRestoreWorker {
    private VCardContactFillerAbstract header = null;
    private Context _context;

    public ContactRestoreWorker(Context context) {
        this._context = context;
        VCardContactFillerAbstract rawContactFiller, structuredNameFiller, phoneFiller,
                eventFiller, noteFiller, groupFiller,
                structuredPostalFiller, emailFiller, originazationFiller,
                websiteFiller, imFiller, photoFiller;

        // One state object passed to every filler, so all of them work on the same instance.
        VCardContactFillerState state = new VCardContactFillerState(this._context);

        rawContactFiller = new VCardContactRawContactFiller(state);
        structuredNameFiller = new VCardContactStructuredNameFiller(state);
        phoneFiller = new VCardContactPhoneFiller(state);
        eventFiller = new VCardContactEventFiller(state);
        noteFiller = new VCardContactNoteFiller(state);
        groupFiller = new VCardContactGroupFiller(state);
        structuredPostalFiller = new VCardContactStructuredPostalFiller(state);
        emailFiller = new VCardContactEmailFiller(state);
        originazationFiller = new VCardContactOriganizationFiller(state);
        websiteFiller = new VCardContactWebsiteFiller(state);
        imFiller = new VCardContactImFiller(state);
        photoFiller = new VCardContactPhotoFiller(state);

        rawContactFiller.setNextHandler(structuredNameFiller);
        structuredNameFiller.setNextHandler(phoneFiller);
        phoneFiller.setNextHandler(eventFiller);
        eventFiller.setNextHandler(noteFiller);
        noteFiller.setNextHandler(groupFiller);
        groupFiller.setNextHandler(structuredPostalFiller);
        structuredPostalFiller.setNextHandler(emailFiller);
        emailFiller.setNextHandler(originazationFiller);
        originazationFiller.setNextHandler(websiteFiller);
        websiteFiller.setNextHandler(imFiller);
        imFiller.setNextHandler(photoFiller);

        this.header = rawContactFiller;
    }


    public void restore(File file) throws Exception {
        this.restore(Ezvcard.parse(file).all());
    }

    public void restore(String vcardStr) throws Exception {
        this.restore(Ezvcard.parse(vcardStr).all());
    }

    /**
     * This public method is used for restore all contacts to local phone.
     *
     * @param vcards The parameter is a set of contacts structure object.
     * @throws Exception Throw exception when error happens.
     */
    public void restore(List<VCard> vcards) throws Exception {
        int vcardsCount = vcards.size();
        ArrayList<ContentProviderOperation> insertOperations = new ArrayList<ContentProviderOperation>();
        int batchSize = 100;

        // Operations are applied in batches of up to batchSize contacts
        for (int vcardIndex = 0; vcardIndex < vcardsCount; ) {
            // Cleared per batch so each applyBatch call carries only the operations of its own
            // vCards.
            insertOperations.clear();

            // The do-while stops when the index reaches a multiple of 100 or the end, so 250
            // vCards give batches of 100, 100 and 50; an empty list applies no batch.
            do {
                this.header.fill(vcards.get(vcardIndex), insertOperations);
                vcardIndex++;
            } while ((vcardIndex % batchSize != 0) && (vcardIndex < vcardsCount));

            // Each batch is applied in its own call; if one throws, earlier batches remain applied
            // and later vCards are not processed.
            this._context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, insertOperations);
        }
    }

    /**
     * Visits the chain from the head via getNextHandler and clears each filler.
     */
    public void clear() {
        ContentFillerAbstract header = this.header;

        while (header != null) {
            header.clear();

            header = header.getNextHandler();
        }
    }
}

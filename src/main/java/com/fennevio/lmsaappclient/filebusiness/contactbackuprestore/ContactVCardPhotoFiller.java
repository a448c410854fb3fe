/*
 * Copies photo rows from a backup container into a vCard, adding one JPEG photo per row. The
 * constructor passes the photo MIME type and a null state to the base filler. The base filler's
 * getMatchData supplies the rows for fillToTarget, which reads the raw image bytes from column
 * data15, decodes them to a Bitmap, re-compresses them as JPEG and adds the result to the target
 * card.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import ezvcard.VCard;
import ezvcard.parameter.ImageType;
import ezvcard.property.Photo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContactVCardPhotoFiller extends ContactVCardFillerAbstract {

	public ContactVCardPhotoFiller(Context context) {
		super(context, "vnd.android.cursor.item/photo", null);
	}

	@Override
	protected void fillToTarget(BackupContactDataContainer source,
			VCard target) throws Exception {
		
		// Rows whose data15 value is null are skipped, so a contact without a stored photo adds
		// nothing to the card.
		for (DataTableRow dtRow : getMatchData(source.getData())) {
			
			Object value =  dtRow.getValue("data15");
			if(value == null){
				continue;
			}

			// Re-encode the stored photo as JPEG before adding it to the card
			byte[] photo = (byte[]) value;
			BitmapFactory btf = new BitmapFactory();
			Bitmap bm = btf.decodeByteArray(photo, 0, photo.length);
			byte[] jpegByte;
			ByteArrayOutputStream byteArrOutputStream = new ByteArrayOutputStream();
			try {
				// Quality 100 is the highest JPEG quality. The encoded bytes go to an in-memory
				// stream, so nothing is written outside the process.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, byteArrOutputStream);
				jpegByte = byteArrOutputStream.toByteArray();
			} finally {
				// The finally block closes the stream even when compression throws, and the
				// exception still propagates to the caller of fill.
				byteArrOutputStream.close();
			}
			target.addPhoto(new Photo(jpegByte, ImageType.JPEG));
		}
	}
	

	private InputStream openDisplayPhoto(long id) {
		Uri uri = ContentUris
				.withAppendedId(ContactsContract.DisplayPhoto.CONTENT_URI, id);
		try {
			AssetFileDescriptor fd = _context.getContentResolver()
					.openAssetFileDescriptor(uri, "r");
			return fd.createInputStream();
		} catch (IOException e) {
			return null;
		}
	}
}

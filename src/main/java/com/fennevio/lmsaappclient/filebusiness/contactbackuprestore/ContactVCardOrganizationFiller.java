/*
 * Turns each organization row of a backed-up contact into a vCard Organization property, using the
 * Android organization MIME type to pick its rows. Each column that has a value becomes a named
 * parameter, with the names taken from ContactVCardLabelMapping.Organization. The data2 type code
 * is first turned into text through the Organization type table.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import android.content.Context;
import android.text.TextUtils;

import ezvcard.VCard;
import ezvcard.property.Organization;

public class ContactVCardOrganizationFiller extends ContactVCardFillerAbstract {
    public ContactVCardOrganizationFiller(Context context) {
        super(context, "vnd.android.cursor.item/organization",null);
    }

    @Override
    protected void fillToTarget(BackupContactDataContainer source, VCard target) throws Exception {
        for(DataTableRow dataTableRow : getMatchData(source.getData())){
            // A data2 value outside "1" and "2" yields the empty string here, which the check
            // further down then skips.
            String typeValue = ContactVCardLabelMapping.Organization.Type.getValue(dataTableRow.getStringValue("data2"));

            // This property is filled only through parameters; no company value is placed in its
            // value list.
            Organization organization = new Organization();

            // Each column check uses TextUtils.isEmpty, which is true for both null and "", so a
            // missing column adds no parameter. A row with only a company of "Acme" and type "1"
            // ends up with just the COMPANY and TYPE parameters.
            String company = dataTableRow.getStringValue("data1");
            if(!TextUtils.isEmpty(company)){
                organization.addParameter(ContactVCardLabelMapping.Organization.Company.LABEL, company);
            }

            if(!TextUtils.isEmpty(typeValue)){
                organization.addParameter(ContactVCardLabelMapping.Organization.Type.LABEL, typeValue);
            }

            String title = dataTableRow.getStringValue("data4");
            if(!TextUtils.isEmpty(title)){
                organization.addParameter(ContactVCardLabelMapping.Organization.TITLE.LABEL, title);
            }

            String department = dataTableRow.getStringValue("data5");
            if(!TextUtils.isEmpty(department)){
                organization.addParameter(ContactVCardLabelMapping.Organization.DEPARTMENT.LABEL, department);
            }

            String jobDescription = dataTableRow.getStringValue("data6");
            if(!TextUtils.isEmpty(jobDescription)){
                organization.addParameter(ContactVCardLabelMapping.Organization.JOB_DESCRIPTION.LABEL, jobDescription);
            }

            String symbol = dataTableRow.getStringValue("data7");
            if(!TextUtils.isEmpty(symbol)){
                organization.addParameter(ContactVCardLabelMapping.Organization.SYMBOL.LABEL, symbol);
            }

            String phoneticName = dataTableRow.getStringValue("data8");
            if(!TextUtils.isEmpty(phoneticName)){
                organization.addParameter(ContactVCardLabelMapping.Organization.PHONETIC_NAME.LABEL, phoneticName);
            }

            String phoneticNameStyle = dataTableRow.getStringValue("data10");
            if(!TextUtils.isEmpty(phoneticNameStyle)){
                organization.addParameter(ContactVCardLabelMapping.Organization.PHONETIC_NAME_STYLE.LABEL, phoneticNameStyle);
            }

            // One Organization is added per row, including a row whose columns are all empty; such
            // a row still adds a property with no parameters.
            target.addOrganization(organization);
        }

    }


}

/*
 * Holds fixed lookup tables that turn contact type codes into vCard parameter text and back, plus
 * the property and parameter names used when contacts are written as vCards. Each nested class
 * covers one kind of contact data. Where a kind has coded types, its Type or Protocol class keeps
 * a static list of ContactVCardLabelMap entries and two linear-scan methods over it: one goes from
 * label to id, the other from id to label. The fillers call getValue with a raw column value and
 * put the returned text into a vCard parameter. All state is static and is built once, when each
 * nested class is first loaded.
 */
package com.fennevio.lmsaappclient.filebusiness.contactbackuprestore;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts only as a namespace. An outer LABEL, where one exists (X-EVENT, X-GROUP, X-IM, X-ACCOUNT),
 * is an extended vCard property name, since the X- prefix marks non-standard properties. Every
 * inner LABEL of "TYPE" is a parameter name shared by all kinds.
 */
public final class ContactVCardLabelMapping {
    public ContactVCardLabelMapping() {
    }

    /**
     * Phone has no property-name LABEL of its own; only its Type table is used, and the phone
     * filler puts the result into the TYPE parameter of each Telephone property.
     */
    public static final class Phone {
        public Phone() {
        }

        public static final class Type {

            public static final String LABEL = "TYPE";

            /**
             * The numbers 1 to 20 line up with Android's Phone type constants, so a raw data2
             * column value can be passed straight to getValue.
             */
            public static final ContactVCardLabelMap TYPE_HOME = new ContactVCardLabelMap(String.valueOf(1) , "HOME");
            public static final ContactVCardLabelMap TYPE_MOBILE = new ContactVCardLabelMap(String.valueOf(2) , "MOBILE");
            public static final ContactVCardLabelMap TYPE_WORK = new ContactVCardLabelMap(String.valueOf(3) , "WORK");
            public static final ContactVCardLabelMap TYPE_FAX_WORK = new ContactVCardLabelMap(String.valueOf(4) , "FAX_WORK");
            public static final ContactVCardLabelMap TYPE_FAX_HOME = new ContactVCardLabelMap(String.valueOf(5) , "FAX_HOME");
            public static final ContactVCardLabelMap TYPE_PAGER = new ContactVCardLabelMap(String.valueOf(6) , "PAGER");
            public static final ContactVCardLabelMap TYPE_OTHER = new ContactVCardLabelMap(String.valueOf(7) , "OTHER");
            public static final ContactVCardLabelMap TYPE_CALLBACK = new ContactVCardLabelMap(String.valueOf(8) , "CALLBACK");
            public static final ContactVCardLabelMap TYPE_CAR = new ContactVCardLabelMap(String.valueOf(9) , "CAR");
            public static final ContactVCardLabelMap TYPE_COMPANY_MAIN = new ContactVCardLabelMap(String.valueOf(10) , "COMPANY_MAIN");
            public static final ContactVCardLabelMap TYPE_ISDN = new ContactVCardLabelMap(String.valueOf(11) , "ISDN");
            public static final ContactVCardLabelMap TYPE_MAIN = new ContactVCardLabelMap(String.valueOf(12) , "MAIN");
            public static final ContactVCardLabelMap TYPE_OTHER_FAX = new ContactVCardLabelMap(String.valueOf(13) , "OTHER_FAX");
            public static final ContactVCardLabelMap TYPE_RADIO = new ContactVCardLabelMap(String.valueOf(14) , "RADIO");
            public static final ContactVCardLabelMap TYPE_TELEX = new ContactVCardLabelMap(String.valueOf(15) , "TELEX");
            public static final ContactVCardLabelMap TYPE_TTY_TDD = new ContactVCardLabelMap(String.valueOf(16) , "TTY_TDD");
            public static final ContactVCardLabelMap TYPE_WORK_MOBILE = new ContactVCardLabelMap(String.valueOf(17) , "WORK_MOBILE");
            public static final ContactVCardLabelMap TYPE_WORK_PAGER = new ContactVCardLabelMap(String.valueOf(18) , "WORK_PAGER");
            public static final ContactVCardLabelMap TYPE_ASSISTANT = new ContactVCardLabelMap(String.valueOf(19) , "ASSISTANT");
            public static final ContactVCardLabelMap TYPE_MMS = new ContactVCardLabelMap(String.valueOf(20) , "MMS");
            /**
             * The double-brace form makes an anonymous ArrayList subclass whose instance
             * initializer adds the entries. It must stay below the constants, because static
             * fields initialize in textual order. If it were moved above them, the constants would
             * still be null when added, and the lookups would then throw a NullPointerException on
             * item.getLabel().
             */
            private static List<ContactVCardLabelMap> enums = new ArrayList<ContactVCardLabelMap>(){
                {
                    add(TYPE_HOME);
                    add(TYPE_MOBILE);
                    add(TYPE_WORK);
                    add(TYPE_FAX_WORK);
                    add(TYPE_FAX_HOME);
                    add(TYPE_PAGER);
                    add(TYPE_OTHER);
                    add(TYPE_CALLBACK);
                    add(TYPE_CAR);
                    add(TYPE_COMPANY_MAIN);
                    add(TYPE_ISDN);
                    add(TYPE_MAIN);
                    add(TYPE_OTHER_FAX);
                    add(TYPE_RADIO);
                    add(TYPE_TELEX);
                    add(TYPE_TTY_TDD);
                    add(TYPE_WORK_MOBILE);
                    add(TYPE_WORK_PAGER);
                    add(TYPE_ASSISTANT);
                    add(TYPE_MMS);
                }
            };

            /**
             * Returns the list field itself, not a copy, so anything a caller adds or removes
             * through it changes what getKey and getValue find for every later caller.
             */
            public static final List<ContactVCardLabelMap> getEnums() {
                return enums;
            }

            /**
             * Scans the entries in list order and compares labels with equalsIgnoreCase, so
             * "mobile", "Mobile" and "MOBILE" all match the same entry; the first match wins. A
             * label that is absent, or a null value, returns the empty string, because
             * equalsIgnoreCase(null) is false. Callers must therefore test for empty, not for
             * null.
             */
            public static final String getKey(String value){
                for(ContactVCardLabelMap item: enums){
                    if(item.getLabel().equalsIgnoreCase(value)){
                        return item.getId();
                    }
                }

                return "";
            }

            /**
             * Mirror of getKey: it matches on the id and returns the label. If each entry's id is
             * its numeric string, a data2 value of "2" gives "MOBILE", "20" gives "MMS", and "0",
             * "21" or null fall through to "".
             */
            public static final String getValue(String key){
                for(ContactVCardLabelMap item : enums){
                    if(item.getId().equalsIgnoreCase(key)){
                        return item.getLabel();
                    }
                }

                return "";
            }
        }

    }

    /**
     * Event adds the X-EVENT property name on top of its type table.
     */
    public static final class Event {
        public Event() {
        }

        public static final String LABEL = "X-EVENT";

        public static final class Type {

            public static final String LABEL = "TYPE";

            /**
             * The ids 1 to 3 line up with Android's Event type constants, in the same order:
             * anniversary, other, birthday.
             */
            public static final ContactVCardLabelMap TYPE_ANNIVERSARY = new ContactVCardLabelMap(String.valueOf(1) , "ANNIVERSARY");
            public static final ContactVCardLabelMap TYPE_OTHER = new ContactVCardLabelMap(String.valueOf(2) , "OTHER");
            public static final ContactVCardLabelMap TYPE_BIRTHDAY = new ContactVCardLabelMap(String.valueOf(3) , "BIRTHDAY");

            /**
             * This list follows the same rule as the phone table: it has to be declared after the
             * three constants, or it would collect nulls.
             */
            private static List<ContactVCardLabelMap> enums = new ArrayList<ContactVCardLabelMap>(){
                {
                    add(TYPE_ANNIVERSARY);
                    add(TYPE_OTHER);
                    add(TYPE_BIRTHDAY);
                }
            };

            public static final List<ContactVCardLabelMap> getEnums() {
                return enums;
            }

            /**
             * Works like the phone getKey: a case-insensitive label match, with "" when nothing
             * matches.
             */
            public static final String getKey(String value){
                for(ContactVCardLabelMap item: enums){
                    if(item.getLabel().equalsIgnoreCase(value)){
                        return item.getId();
                    }
                }

                return "";
            }

            /**
             * Works like the phone getValue, but there are only three entries, so any key outside
             * "1" to "3" returns "".
             */
            public static final String getValue(String key){
                for(ContactVCardLabelMap item : enums){
                    if(item.getId().equalsIgnoreCase(key)){
                        return item.getLabel();
                    }
                }

                return "";
            }
        }
    }

    /**
     * Group has the X-GROUP property name and a two-entry table; unlike the other tables, its Type
     * class has no getEnums accessor.
     */
    public static final class Group {
        public Group() {
        }

        public static final String LABEL = "X-GROUP";

        public static final class Type {

            public static final String LABEL = "TYPE";

            /**
             * String.valueOf on a String literal returns the same text, so the ids here are "1"
             * and "0". The list puts VIP first, even though its id is the higher one.
             */
            public static final ContactVCardLabelMap TYPE_VIP = new ContactVCardLabelMap(String.valueOf("1") , "VIP");
            public static final ContactVCardLabelMap TYPE_NORMAL = new ContactVCardLabelMap(String.valueOf("0") , "NORMAL");
            private static List<ContactVCardLabelMap> enums = new ArrayList<ContactVCardLabelMap>(){
                {
                    add(TYPE_VIP);
                    add(TYPE_NORMAL);
                }
            };

            /**
             * Named getkey with a lower-case k; callers must use this exact spelling. Apart from
             * the name, it behaves like the other getKey methods, so "vip" matches VIP and an
             * unknown label gives "".
             */
            public static final String getkey(String value) {
                for (ContactVCardLabelMap item : enums) {
                    if (item.getLabel().equalsIgnoreCase(value)) {
                        return item.getId();
                    }
                }

                return "";
            }

            /**
             * Only "1" and "0" are recognised; any other key, including null, returns "".
             */
            public static final String getValue(String key) {
                for (ContactVCardLabelMap item : enums) {
                    if (item.getId().equalsIgnoreCase(key)) {
                        return item.getLabel();
                    }
                }

                return "";
            }
        }
    }

    /**
     * IM has two coded parameters, Protocol and Type, plus a plain DATA name and the X-IM property
     * name.
     */
    public static final class IM {
        public IM() {
        }

        public static final class Protocol {

            public static final String LABEL = "PROTOCOL";

            /**
             * The protocol ids start at 0 and run to 8, in line with Android's Im protocol
             * constants. So "0" is a valid key here, while in every Type table in this class, "0"
             * matches only the Group NORMAL entry.
             */
            public static final ContactVCardLabelMap PROTOCOL_AIM = new ContactVCardLabelMap(String.valueOf(0) , "AIM");
            public static final ContactVCardLabelMap PROTOCOL_MSN = new ContactVCardLabelMap(String.valueOf(1) , "MSN");
            public static final ContactVCardLabelMap PROTOCOL_YAHOO = new ContactVCardLabelMap(String.valueOf(2) , "YAHOO");
            public static final ContactVCardLabelMap PROTOCOL_SKYPE = new ContactVCardLabelMap(String.valueOf(3) , "SKYPE");
            public static final ContactVCardLabelMap PROTOCOL_QQ = new ContactVCardLabelMap(String.valueOf(4) , "QQ");
            public static final ContactVCardLabelMap PROTOCOL_GOOGLE_TALK = new ContactVCardLabelMap(String.valueOf(5) , "GOOGLE_TALK");
            public static final ContactVCardLabelMap PROTOCOL_ICQ = new ContactVCardLabelMap(String.valueOf(6) , "ICQ");
            public static final ContactVCardLabelMap PROTOCOL_JABBER = new ContactVCardLabelMap(String.valueOf(7) , "JABBER");
            public static final ContactVCardLabelMap PROTOCOL_NETMEETING = new ContactVCardLabelMap(String.valueOf(8) , "NETMEETING");

            /**
             * As in the other tables, the list must be declared after the nine constants it adds.
             */
            private static List<ContactVCardLabelMap> enums = new ArrayList<ContactVCardLabelMap>(){
                {
                    add(PROTOCOL_AIM);
                    add(PROTOCOL_MSN);
                    add(PROTOCOL_YAHOO);
                    add(PROTOCOL_SKYPE);
                    add(PROTOCOL_QQ);
                    add(PROTOCOL_GOOGLE_TALK);
                    add(PROTOCOL_ICQ);
                    add(PROTOCOL_JABBER);
                    add(PROTOCOL_NETMEETING);
                }
            };

            /**
             * Case-insensitive label scan; for example, "skype" and "SKYPE" both reach the same
             * entry, and an unknown name returns "".
             */
            public static final String getKey(String value){
                for(ContactVCardLabelMap item: enums){
                    if(item.getLabel().equalsIgnoreCase(value)){
                        return item.getId();
                    }
                }

                return "";
            }

            /**
             * Id scan over nine entries; any key outside "0" to "8" returns "".
             */
            public static final String getValue(String key){
                for(ContactVCardLabelMap item : enums){
                    if(item.getId().equalsIgnoreCase(key)){
                        return item.getLabel();
                    }
                }

                return "";
            }
        }

        /**
         * This is a compile-time constant, so its position between the nested classes does not
         * affect initialization order.
         */
        public static final String LABEL = "X-IM";

        public static final class Type {

            public static final String LABEL = "TYPE";

            /**
             * The ids 1 to 3 line up with Android's Im type constants for home, work and other.
             */
            public static final ContactVCardLabelMap TYPE_HOME = new ContactVCardLabelMap(String.valueOf(1) , "HOME");
            public static final ContactVCardLabelMap TYPE_WORK = new ContactVCardLabelMap(String.valueOf(2) , "WORK");
            public static final ContactVCardLabelMap TYPE_OTHER = new ContactVCardLabelMap(String.valueOf(3) , "OTHER");

            private static List<ContactVCardLabelMap> enums = new ArrayList<ContactVCardLabelMap>(){
                {
                    add(TYPE_HOME);
                    add(TYPE_WORK);
                    add(TYPE_OTHER);
                }
            };

            /**
             * Same case-insensitive scan as the other getKey methods, with "" when nothing
             * matches.
             */
            public static final String getKey(String value){
                for(ContactVCardLabelMap item: enums){
                    if(item.getLabel().equalsIgnoreCase(value)){
                        return item.getId();
                    }
                }

                return "";
            }

            /**
             * Keys outside "1" to "3" return "".
             */
            public static final String getValue(String key){
                for(ContactVCardLabelMap item : enums){
                    if(item.getId().equalsIgnoreCase(key)){
                        return item.getLabel();
                    }
                }

                return "";
            }
        }

        /**
         * Holds only a parameter name; there is no lookup table for it.
         */
        public static final class Data {

            public static final String LABEL = "DATA";
        }

    }

    /**
     * Account declares the X-ACCOUNT property name and a TYPE parameter name, but no table, so
     * there is no getKey or getValue for it.
     */
    public static final class Account {
        public Account() {
        }

        public static final String LABEL = "X-ACCOUNT";

        public static final class Type {

            public static final String LABEL = "TYPE";

        }
    }

    public static final class Website {
        public Website() {
        }

        public static final class Type{

            public static final String LABEL = "TYPE";
            /**
             * The ids 1 to 7 line up with Android's Website type constants. Here HOME and WORK are
             * 4 and 5, while in the postal, email and IM tables HOME is 1. Each table is searched
             * on its own, so the same label can map to different ids depending on which class is
             * asked.
             */
            public static final ContactVCardLabelMap TYPE_HOMEPAGE = new ContactVCardLabelMap(String.valueOf(1) , "HOMEPAGE");
            public static final ContactVCardLabelMap TYPE_BLOG = new ContactVCardLabelMap(String.valueOf(2) , "BLOG");
            public static final ContactVCardLabelMap TYPE_PROFILE = new ContactVCardLabelMap(String.valueOf(3) , "PROFILE");
            public static final ContactVCardLabelMap TYPE_HOME = new ContactVCardLabelMap(String.valueOf(4) , "HOME");
            public static final ContactVCardLabelMap TYPE_WORK = new ContactVCardLabelMap(String.valueOf(5) , "WORK");
            public static final ContactVCardLabelMap TYPE_FTP = new ContactVCardLabelMap(String.valueOf(6) , "FTP");
            public static final ContactVCardLabelMap TYPE_OTHER = new ContactVCardLabelMap(String.valueOf(7) , "OTHER");

            /**
             * The declaration order of these seven entries matches id order, so the scan reaches
             * id n after n comparisons.
             */
            private static List<ContactVCardLabelMap> enums = new ArrayList<ContactVCardLabelMap>(){
                {
                    add(TYPE_HOMEPAGE);
                    add(TYPE_BLOG);
                    add(TYPE_PROFILE);
                    add(TYPE_HOME);
                    add(TYPE_WORK);
                    add(TYPE_FTP);
                    add(TYPE_OTHER);
                }
            };

            /**
             * getKey("home") here finds the fifth-declared constant, TYPE_HOME with id "4", not
             * "1"; the class you call decides the answer.
             */
            public static final String getKey(String value){
                for(ContactVCardLabelMap item: enums){
                    if(item.getLabel().equalsIgnoreCase(value)){
                        return item.getId();
                    }
                }

                return "";
            }

            /**
             * Any key outside "1" to "7" returns "".
             */
            public static final String getValue(String key){
                for(ContactVCardLabelMap item : enums){
                    if(item.getId().equalsIgnoreCase(key)){
                        return item.getLabel();
                    }
                }

                return "";
            }
        }

        /**
         * Holds only the URL name; it has no coded values.
         */
        public static final class Url{
            public static final String LABEL = "URL";
        }
    }

    /**
     * StructuredName has no coded types; each nested class holds just one field name as its LABEL,
     * and there are no lookup methods.
     */
    public static final class StructuredName {
        public StructuredName() {
        }

        public static final class DISPLAY_NAME {

            public static final String LABEL = "DISPLAY_NAME";

        }
        public static final class GIVEN_NAME {

            public static final String LABEL = "GIVEN_NAME";

        }
        public static final class FAMILY_NAME {

            public static final String LABEL = "FAMILY_NAME";

        }
        public static final class PREFIX {

            public static final String LABEL = "PREFIX";

        }
        public static final class MIDDLE_NAME {

            public static final String LABEL = "MIDDLE_NAME";

        }
        public static final class SUFFIX {

            public static final String LABEL = "SUFFIX";

        }
        public static final class PHONETIC_GIVEN_NAME {

            public static final String LABEL = "PHONETIC_GIVEN_NAME";

        }
        public static final class PHONETIC_MIDDLE_NAME {

            public static final String LABEL = "PHONETIC_MIDDLE_NAME";

        }
        public static final class PHONETIC_FAMILY_NAME {

            public static final String LABEL = "PHONETIC_FAMILY_NAME";

        }

    }

    /**
     * StructuredPostal pairs a three-entry type table with one name constant for each address
     * part.
     */
    public static final class StructuredPostal {
        public StructuredPostal() {
        }

        public static final class Type {

            public static final String LABEL = "TYPE";
            /**
             * The ids 1 to 3 line up with Android's StructuredPostal type constants for home, work
             * and other.
             */
            public static final ContactVCardLabelMap TYPE_HOME = new ContactVCardLabelMap(String.valueOf(1) , "HOME");
            public static final ContactVCardLabelMap TYPE_WORK = new ContactVCardLabelMap(String.valueOf(2) , "WORK");
            public static final ContactVCardLabelMap TYPE_OTHER = new ContactVCardLabelMap(String.valueOf(3) , "OTHER");

            private static List<ContactVCardLabelMap> enums = new ArrayList<ContactVCardLabelMap>(){
                {
                    add(TYPE_HOME);
                    add(TYPE_WORK);
                    add(TYPE_OTHER);
                }
            };

            /**
             * Case-insensitive label scan; an unknown or null label returns "".
             */
            public static final String getKey(String value){
                for(ContactVCardLabelMap item: enums){
                    if(item.getLabel().equalsIgnoreCase(value)){
                        return item.getId();
                    }
                }

                return "";
            }

            /**
             * Keys outside "1" to "3" return "".
             */
            public static final String getValue(String key){
                for(ContactVCardLabelMap item : enums){
                    if(item.getId().equalsIgnoreCase(key)){
                        return item.getLabel();
                    }
                }

                return "";
            }
        }
        /**
         * The nested classes from here to COUNTRY each carry only a name string, with no table
         * behind them.
         */
        public static final class STREET{
            public static final String LABEL = "STREET";
        }

        public static final class POBOX{
            public static final String LABEL = "POBOX";
        }

        public static final class NEIGHBORHOOD{
            public static final String LABEL = "NEIGHBORHOOD";
        }

        public static final class CITY{
            public static final String LABEL = "CITY";
        }

        public static final class REGION{
            public static final String LABEL = "REGION";
        }

        public static final class POSTCODE{
            public static final String LABEL = "POSTCODE";
        }

        public static final class COUNTRY{
            public static final String LABEL = "COUNTRY";
        }

    }

    /**
     * Email has only a type table; it declares no property-name LABEL.
     */
    public static final class Email {
        public Email() {
        }

        public static final class Type {

            public static final String LABEL = "TYPE";

            /**
             * The ids 1 to 4 line up with Android's Email type constants, so MOBILE is 4 even
             * though it is declared last.
             */
            public static final ContactVCardLabelMap TYPE_HOME = new ContactVCardLabelMap(String.valueOf(1) , "HOME");
            public static final ContactVCardLabelMap TYPE_WORK = new ContactVCardLabelMap(String.valueOf(2) , "WORK");
            public static final ContactVCardLabelMap TYPE_OTHER = new ContactVCardLabelMap(String.valueOf(3) , "OTHER");
            public static final ContactVCardLabelMap TYPE_MOBILE = new ContactVCardLabelMap(String.valueOf(4) , "MOBILE");

            /**
             * The list order (HOME, MOBILE, WORK, OTHER) differs from the declaration order. Since
             * ids and labels are each unique in this table, the order changes only how many
             * comparisons a lookup takes, never its result.
             */
            private static List<ContactVCardLabelMap> enums = new ArrayList<ContactVCardLabelMap>(){
                {
                    add(TYPE_HOME);
                    add(TYPE_MOBILE);
                    add(TYPE_WORK);
                    add(TYPE_OTHER);
                }
            };

            /**
             * A case-insensitive label match; "Mobile" gives the id of TYPE_MOBILE, and a miss
             * gives "".
             */
            public static final String getKey(String value){
                for(ContactVCardLabelMap item: enums){
                    if(item.getLabel().equalsIgnoreCase(value)){
                        return item.getId();
                    }
                }

                return "";
            }

            /**
             * Keys outside "1" to "4" return "".
             */
            public static final String getValue(String key){
                for(ContactVCardLabelMap item : enums){
                    if(item.getId().equalsIgnoreCase(key)){
                        return item.getLabel();
                    }
                }

                return "";
            }
        }
    }

    /**
     * Organization pairs a two-entry type table with the name constants that the organization
     * filler uses as parameter names.
     */
    public static final class Organization {
        public Organization() {
        }

        public static final class Type {

            public static final String LABEL = "TYPE";

            /**
             * The ids 1 and 2 line up with Android's Organization type constants; the organization
             * filler looks up its data2 column here.
             */
            public static final ContactVCardLabelMap TYPE_WORK = new ContactVCardLabelMap(String.valueOf(1) , "WORK");
            public static final ContactVCardLabelMap TYPE_OTHER = new ContactVCardLabelMap(String.valueOf(2) , "OTHER");

            private static List<ContactVCardLabelMap> enums = new ArrayList<ContactVCardLabelMap>(){
                {
                    add(TYPE_WORK);
                    add(TYPE_OTHER);
                }
            };

            /**
             * Case-insensitive label scan over two entries; a miss gives "".
             */
            public static final String getKey(String value){
                for(ContactVCardLabelMap item: enums){
                    if(item.getLabel().equalsIgnoreCase(value)){
                        return item.getId();
                    }
                }

                return "";
            }

            /**
             * Only "1" and "2" are recognised; the organization filler skips the TYPE parameter
             * when this returns "".
             */
            public static final String getValue(String key){
                for(ContactVCardLabelMap item : enums){
                    if(item.getId().equalsIgnoreCase(key)){
                        return item.getLabel();
                    }
                }

                return "";
            }
        }
        /**
         * From here down, each LABEL is the parameter name that the organization filler attaches
         * to an Organization property.
         */
        public static final class Company{
            public static final String LABEL = "COMPANY";
        }

        public static final class TITLE{
            public static final String LABEL = "TITLE";
        }

        public static final class DEPARTMENT{
            public static final String LABEL = "DEPARTMENT";
        }

        public static final class JOB_DESCRIPTION{
            public static final String LABEL = "JOB_DESCRIPTION";
        }

        public static final class SYMBOL{
            public static final String LABEL = "SYMBOL";
        }

        public static final class PHONETIC_NAME{
            public static final String LABEL = "PHONETIC_NAME";
        }

        public static final class OFFICE_LOCATION{
            public static final String LABEL = "OFFICE_LOCATION";
        }

        public static final class PHONETIC_NAME_STYLE{
            public static final String LABEL = "PHONETIC_NAME_STYLE";
        }


    }
}

/*
 * Models a device address-book contact for invite lists. getContactsFromCursor walks a Contacts
 * cursor, builds a Contact per named row, then queries each contact's email rows through the
 * ContentResolver. It keeps only contacts with at least one email and sorts them with compareTo,
 * which orders by last name, falling back to first name. The name parts come first from splitting
 * the display name, and getContactStructuredName can later overwrite them from the structured-name
 * data rows.
 */
package com.gallator.growit.model.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Contact implements Comparable<Contact>, Serializable {

    /**
     * Selection that filters contacts by display name. The caller binds the pattern for the single
     * "?" placeholder.
     */
    public static final String SELECTION = ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";

    /**
     * Columns for the contact list query; getContactsFromCursor reads the display name, id, lookup
     * key and thumbnail URI from these by name.
     */
    public static final String[] LIST_PROJECTION = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};

    private boolean invited;

    private String id;
    private String lookupKey;
    private String displayNamePrimary;
    /**
     * First and last are derived from the display name by setDisplayNamePrimary, and may be
     * replaced by setFirst, setLast or getContactStructuredName.
     */
    private String first;
    private String last;
    private String photoThumbnailUri;

    /**
     * Stays null until getContactCollectionItems first loads the contact's emails, and after that
     * it acts as a cache.
     */
    private List<ContactCollectionItem> emailAddresses;
    private List<ContactCollectionItem> phoneNumbers;

    public Contact(String id, String lookupKey, String displayName, String photoThumbnailUri) {
        this.invited = false;
        this.id = id;
        this.lookupKey = lookupKey;
        this.photoThumbnailUri = photoThumbnailUri;
        setDisplayNamePrimary(displayName);
    }

    /**
     * Returns an empty list for a closed cursor. Rows with a null or empty display name are
     * skipped, as are contacts with no email rows. The result is sorted by last name, then first
     * name.
     */
    public static List<Contact> getContactsFromCursor(Cursor cursor, ContentResolver cr) {

        List<Contact> contacts = new ArrayList<>();

        if(cursor.isClosed()) {
            return contacts;
        }

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                if(displayName != null && displayName.length() > 0) {

                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    String thumbnail = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));

                    Contact c = new Contact(id, lookupKey, displayName, thumbnail);

                    // This triggers one email query per contact, so building the list costs a
                    // query per named row.
                    List<ContactCollectionItem> contactItems = c.getContactCollectionItems(cr);

                    //Only make the contact eligible if they have contact details
                    if(!(contactItems.size() <= 0))
                        contacts.add(c);
                }
            }
            Collections.sort(contacts);
        }
        return contacts;
    }

    /**
     * Splits on single spaces and keeps only the first two tokens. For example, "Mary Ann Smith"
     * gives first "Mary" and last "Ann", and "Cher" gives first "Cher" with no last name.
     */
    private void setDisplayNamePrimary(String displayNamePrimary) {
        this.displayNamePrimary = displayNamePrimary;

        if (displayNamePrimary != null) {
            String[] nameParts = displayNamePrimary.split(" ");

            // A string of only spaces splits to an empty array, so the whole string becomes first.
            if (nameParts.length > 0) {
                this.first = nameParts[0];
            } else {
                this.first = displayNamePrimary;
            }

            if (nameParts.length > 1) {
                this.last = nameParts[1];
            }
        }
    }

    /**
     * Orders contacts by last name, case-insensitively. When only one side has a last name, that
     * last name is compared against the other side's first name. For example, "Lee" against a
     * contact named "Bob" compares "Lee" with "Bob" and sorts Bob first. If either first name is
     * missing in the remaining cases, the contacts count as equal.
     */
    @Override
    public int compareTo(Contact another) {
        String firstCompare;
        String lastCompare;

        if (this.last == null || another.getLast() == null) {
            if (this.last != null && another.getLast() == null && another.getFirst() != null) {
                // This last name and the other first name are not null. Compare them
                firstCompare = this.last;
                lastCompare = another.getFirst();
            } else if (this.last == null && first != null && another.getLast() != null) {
                // This first name and the other last name are not null. Compare them
                firstCompare = first;
                lastCompare = another.getLast();
            } else if (first == null || another.getFirst() == null) {
                // Either first name is missing, so treat both as equal
                return 0;
            } else {
                // This first and other first name are not null. Use both first names to compare.
                firstCompare = first;
                lastCompare = another.getFirst();
            }
        } else {
            firstCompare = this.last;
            lastCompare = another.getLast();
        }

        return firstCompare.compareToIgnoreCase(lastCompare);
    }

    /**
     * Loads emails only on the first call and caches them in emailAddresses, skipping rows whose
     * address is null. Later calls reuse the cache, so emails added to the address book afterwards
     * are not seen. The caller gets a new list, so changing it leaves the cache untouched.
     */
    public List<ContactCollectionItem> getContactCollectionItems(ContentResolver cr) {
        if (this.emailAddresses == null) {
            this.emailAddresses = new ArrayList<>();
            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{this.id}, null);
            while (cursor.moveToNext()) {
                String label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
                String address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                if (address != null) {
                    this.emailAddresses.add(new ContactCollectionItem(label, address, type, ContactCollectionItem.ContactCollectionType.EMAIL));
                }
            }
            cursor.close();
        }

        ArrayList<ContactCollectionItem> contactCollectionItems = new ArrayList<>();

        contactCollectionItems.addAll(this.emailAddresses);

        return contactCollectionItems;
    }

    /**
     * Combines whatever emails and phone numbers are already loaded, without querying. A list that
     * was never loaded contributes nothing.
     */
    public List<ContactCollectionItem> getContactItems() {
        List<ContactCollectionItem> contactCollectionItems = new ArrayList<>();

        if (emailAddresses != null) {
            contactCollectionItems.addAll(emailAddresses);
        }

        if (phoneNumbers != null) {
            contactCollectionItems.addAll(phoneNumbers);
        }

        return contactCollectionItems;
    }

    /**
     * The id must parse as an int for the content URI to be built. When several structured-name
     * rows exist, the last row read sets first and last. The result is then formatted by
     * getDisplayName.
     */
    public String getContactStructuredName(ContentResolver cr) {
        String contactId = this.getId();

        //query a secondary table to find the structured name (first)

        Cursor nameCursor = cr.query(Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Integer.parseInt(contactId)), ContactsContract.Contacts.Data.CONTENT_DIRECTORY),
                null,
                ContactsContract.Data.MIMETYPE + "=?",
                new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE},
                null);

        while (nameCursor.moveToNext()) {
            this.setFirst(nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)));
            this.setLast(nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)));
        }
        nameCursor.close();

        return getDisplayName();
    }

    /**
     * Prefers the derived name parts: "first last" when both are set, whichever one is set
     * otherwise, and the raw display name when neither is.
     */
    public String getDisplayName() {
        if(first == null && last == null)
            return getDisplayNamePrimary();
        else if(first != null && last != null)
            return first + " " + last;
        else if(first != null)
            return first;
        else
            return last;
    }

    public String getDisplayNamePrimary() {
        return displayNamePrimary;
    }

    public List<ContactCollectionItem> getEmailAddresses() {
        return emailAddresses;
    }

    public String getFirst() {
        return first;
    }

    /**
     * Gives the initial used for grouping: the last name's first letter if one exists, then the
     * first name's, then the display name's. It returns char 0 when all three are null.
     */
    public char getFirstChar() {
        if (last != null) {
            return last.charAt(0);
        } else if (first != null) {
            return first.charAt(0);
        } else if (displayNamePrimary != null) {
            return displayNamePrimary.charAt(0);
        } else {
            return (char) 0;
        }
    }

    public String getId() {
        return id;
    }

    public String getLast() {
        return last;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public List<ContactCollectionItem> getPhoneNumbers() {
        return phoneNumbers;
    }

    public String getPhotoThumbnailUri() {
        return photoThumbnailUri;
    }

    public boolean isInvited() {
        return invited;
    }

    /**
     * Case-insensitive substring match against the first and last names only, not the full display
     * name. The name argument must not be null.
     */
    public boolean nameContains(String name) {
        if(first != null && first.toLowerCase().contains(name.toLowerCase()))
            return true;
        if(last != null && last.toLowerCase().contains(name.toLowerCase()))
            return true;
        return false;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public void setLast(String last) {
        this.last = last;
    }
}

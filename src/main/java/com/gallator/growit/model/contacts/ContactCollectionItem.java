/*
 * Holds a single email or phone entry of a contact: its custom label, its value, and the integer
 * type code from the Android contacts provider. The contactType field tells which provider table
 * the type code belongs to.
 */
package com.gallator.growit.model.contacts;

import android.provider.ContactsContract;

import java.io.Serializable;

public class ContactCollectionItem implements Serializable {
    /**
     * ANY is not mapped by getLabelResourceId.
     */
    public enum ContactCollectionType {
        EMAIL,
        PHONE,
        ANY
    }

    private ContactCollectionType contactType;
    private String label;
    private String value;
    /**
     * This is the provider's type code, for example home or work, and is read through Email or
     * Phone depending on contactType.
     */
    private int type;

    public ContactCollectionItem(String label, String value, int type, ContactCollectionType contactType) {
        this.label = label;
        this.value = value;
        this.type = type;
        this.contactType = contactType;
    }

    public ContactCollectionType getContactType() {
        return contactType;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Maps the type code to the platform's string resource for that type's label, using the Email
     * or Phone table according to contactType. For ANY it returns 0, meaning no resource.
     */
    public int getLabelResourceId() {
        int resourceId = 0;

        switch (contactType) {
            case EMAIL:
                resourceId = ContactsContract.CommonDataKinds.Email.getTypeLabelResource(this.type);
                break;
            case PHONE:
                resourceId = ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(this.type);
                break;
        }

        return resourceId;
    }

    public String getValue() {
        return this.value;
    }
}

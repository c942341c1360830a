package com.easy.cool.next.home.screen;

/**
 * A contact as the minus-one contacts card shows it: name, phone number and, when the contact has
 * one, the content URI of its photo.
 */
public class ContactInfo {
    private final String name;
    private final String number;
    private final String photoUri;

    public ContactInfo(String name, String number, String photoUri) {
        this.name = name;
        this.number = number;
        this.photoUri = photoUri;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    /** Null when the contact has no photo. */
    public String getPhotoUri() {
        return photoUri;
    }
}

package com.easy.cool.next.home.screen;

import android.graphics.Bitmap;

/**
 * A contact as the minus-one contacts card shows it: name, phone number and, when the contact has
 * one, the content URI of its photo.
 */
public class ContactInfo {
    private final String name;
    private final String number;
    private final String photoUri;
    private Bitmap portrait;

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

    /** The contact's photo as loaded (message alert), or null. */
    public Bitmap getPortrait() {
        return portrait;
    }

    public void setPortrait(Bitmap portrait) {
        this.portrait = portrait;
    }
}

/*
 * Holds one multipart form entry: either a plain name/value field or a file part backed by a
 * stream or a File. The only constructor sets just the name and value, so stream and file stay
 * null and hasContent is false for parts built with it.
 */
package com.easy.cool.next.home.screen;

import java.io.File;
import java.io.InputStream;

public class FormPart {
    private String name = "";
    private String value = "";

    private String fileName = "";
    private String contentType = "";
    private InputStream stream = null;
    private File file;

    public FormPart(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * HttpTask uses this to choose between addFile and addFormField for each part.
     */
    public boolean hasContent() {
        return stream != null || file != null;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public InputStream getStream() {
        return stream;
    }

    public File getFile() {
        return file;
    }
}

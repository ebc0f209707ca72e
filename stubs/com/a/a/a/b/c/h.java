/*
 * Stand-in for the image-upload SDK's error type (com.a.a.a.b.c.h), which is not served here:
 * the exception an upload fails with, carrying a message. support.ImageUploader throws it and
 * its UploadCallback.onFailure receives it.
 */
package com.a.a.a.b.c;

public class h extends Exception {

    private static final long serialVersionUID = 1L;

    public h(String message) {
        super(message);
    }
}

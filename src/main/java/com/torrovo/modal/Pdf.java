/*
 * A title and a file string; Serializable, so it can go whole into an Intent extra, and built only
 * through the two-argument constructor.
 */
package com.torrovo.modal;

public class Pdf implements java.io.Serializable {
    private String title = "";
    private String file = "";

    public Pdf(String title, String file) {
        this.title = title;
        this.file = file;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}

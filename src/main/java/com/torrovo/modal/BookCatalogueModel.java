/*
 * Holds one book catalogue entry as a name and an id, both strings that start as "" so the getters
 * return empty text rather than null until a setter runs.
 */
package com.torrovo.modal;

public class BookCatalogueModel {
    private String bookCatalogueName = "";
    private String bookCatalogueId = "";

    public String getBookCatalogueName() {
        return bookCatalogueName;
    }

    public void setBookCatalogueName(String bookCatalogueName) {
        this.bookCatalogueName = bookCatalogueName;
    }

    public String getBookCatalogueId() {
        return bookCatalogueId;
    }

    public void setBookCatalogueId(String bookCatalogueId) {
        this.bookCatalogueId = bookCatalogueId;
    }
}

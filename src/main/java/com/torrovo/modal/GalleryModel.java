/*
 * Describes one gallery image by id, name and URL, all text starting as "" so the getters never
 * hand back null unless a setter is given null.
 */
package com.torrovo.modal;

public class GalleryModel {
    private String imageId = "";
    private String imageName = "";
    private String imageUrl = "";

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

/*
 * Plain holder for one profile picture on the client side, with its file names, URL, a changed
 * flag and a profile-picture flag. It has no Gson annotations, so values are copied to and from it
 * by hand.
 */
package com.melrorix.raviewandroid.features.createprofile.model;

public class MakeProfilePicModel {

    /**
     * A boxed Boolean defaulting to false. isProfilePicture returns it unchanged, so a caller that
     * unboxes it fails if null was set.
     */
    private Boolean isProfilePicture = false;
    private String fileName;
    private String url;
    /**
     * Defaults to false until setChanged is called.
     */
    private boolean isChanged;

    private String generatedFileName;

    public String getFileName() {
        return fileName;
    }

    public String getGeneratedFileName() {
        return generatedFileName;
    }

    public String getUrl() {
        return url;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public Boolean isProfilePicture() {
        return isProfilePicture;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setGeneratedFileName(String generatedFileName) {
        this.generatedFileName = generatedFileName;
    }

    public void setIsProfilePicture(Boolean isProfilePicture) {
        this.isProfilePicture = isProfilePicture;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

package com.zaldafen.nfc.faceserver;

/**
 * One face comparison: the user name (the ID number the face library knows the person by), the
 * path of the scene photo compared, and the similarity from 0 to 1.
 */
public class CompareResult {
    private String userName;
    private float similar;
    private String sceneImage;

    /**
     * Stores values as given. There is no range check on similar, and any field may be null.
     */
    public CompareResult(String userName, float similar, String sceneImage) {
        this.userName = userName;
        this.similar = similar;
        this.sceneImage = sceneImage;
    }

    public String getUserName() { return userName; }
    public float getSimilar() { return similar; }
    public String getSceneImage() { return sceneImage; }
}

package com.zaldafen.nfc.model;

/**
 * Element type of the preview list in FaceHelperIr. Nothing reads or writes its members, so it
 * carries no fields.
 */
public class FacePreviewInfo {
}

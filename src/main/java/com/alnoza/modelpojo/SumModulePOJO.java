package com.alnoza.modelpojo;

/**
 * One phone model of a brand: the case's mask, cover and overlay images and its whd value.
 */
public class SumModulePOJO {
    private String modelName;
    private String maskUrl;
    private String coverUrl;
    private String overlayUrl;
    private boolean hasOverLay;
    private String whdValue;

    public SumModulePOJO(String modelName, String maskUrl, String coverUrl, String overlayUrl, boolean hasOverLay,
                         String whdValue) {
        this.modelName = modelName;
        this.maskUrl = maskUrl;
        this.coverUrl = coverUrl;
        this.overlayUrl = overlayUrl;
        this.hasOverLay = hasOverLay;
        this.whdValue = whdValue;
    }

    public String getModelName() {
        return modelName;
    }

    public String getMaskUrl() {
        return maskUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getOverlayUrl() {
        return overlayUrl;
    }

    public boolean isHasOverLay() {
        return hasOverLay;
    }

    public String getWhdValue() {
        return whdValue;
    }
}

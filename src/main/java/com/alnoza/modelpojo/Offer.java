package com.alnoza.modelpojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One offer, from the server's offer file or from a saved notification. Offers sort by position.
 */
public class Offer implements Comparable<Offer> {
    private String name;
    private String imgUrl;
    private String coupon;
    private boolean hasCoupon;
    private String details;
    private int position;

    private Offer(JSONObject json) {
        name = json.optString("name");
        imgUrl = json.optString("imgUrl");
        coupon = json.optString("coupon");
        hasCoupon = json.optBoolean("hasCoupon");
        details = json.optString("details");
        position = json.optInt("position");
    }

    /**
     * Reads {"offer_head": [offer, ...]} and keeps the offers whose location is countryCode, in
     * any case. A local offer comes from a notification sent to this device, so one without a
     * location counts as being for countryCode.
     */
    public static List<Offer> parasJson(JSONObject json, String countryCode, boolean isLocal) throws JSONException {
        List<Offer> offers = new ArrayList<>();
        JSONArray offerHead = json.getJSONArray("offer_head");
        for (int i = 0; i < offerHead.length(); i++) {
            JSONObject offer = offerHead.getJSONObject(i);
            if (offer.optString("location", isLocal ? countryCode : "").equalsIgnoreCase(countryCode)) {
                offers.add(new Offer(offer));
            }
        }
        return offers;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCoupon() {
        return coupon;
    }

    public boolean isHasCoupon() {
        return hasCoupon;
    }

    public String getDetails() {
        return details;
    }

    @Override
    public int compareTo(Offer other) {
        return Integer.compare(position, other.position);
    }
}

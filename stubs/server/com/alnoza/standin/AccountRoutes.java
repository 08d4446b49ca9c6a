package com.alnoza.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/** Account calls: sign in, forgot password, feedback. */
final class AccountRoutes implements ShopState.Route {
    /** The app's country table: country names by code, and state codes by name. */
    private static final String COUNTRIES = "src/main/assets/country_states_list.json";

    @Override
    public String answer(String method, String path, Map<String, String> fields) throws IOException {
        switch (path) {
            case "/api/user/login":
                return signIn(fields.get("emailId"), fields.get("userPassword"));
            case "/api/user/forgotPassword":
                return ShopState.USERS.containsKey(fields.get("emailId"))
                        ? status("Success", "Your password has been sent to " + fields.get("emailId"))
                        : status("failed", "No account for " + fields.get("emailId"));
            case "/api/user/feedback":
                if (!fields.getOrDefault("qty", "").matches("0*[1-9]\\d*")) {
                    return status("failed", "Please enter a quantity of at least 1");
                }
                ShopState.records("feedback").add(fields);
                return status("Success", "We have received your enquiry and will get back to you soon.");
            default:
                return null;
        }
    }

    private static String status(String status, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        return new Gson().toJson(answer);
    }

    /** The user's details and address, as shipping and billing address, with the country by name and the state by code. */
    private static String signIn(String email, String password) throws IOException {
        Map<String, String> user = ShopState.USERS.get(email);
        if (user == null) {
            return status("failed", "No account for " + email + ". Please sign up.");
        }
        if (!user.get("mobileNo").equals(password)) {
            return status("failed", "Wrong password");
        }
        JsonObject table = new Gson().fromJson(Files.readString(Paths.get(COUNTRIES)), JsonObject.class);
        String country = user.get("country");
        for (JsonElement entry : table.getAsJsonArray("CountryCodes")) {
            if (entry.getAsJsonObject().get("code").getAsString().equals(user.get("country"))) {
                country = entry.getAsJsonObject().get("name").getAsString();
            }
        }
        String region = user.get("region");
        JsonArray states = table.getAsJsonArray("Countries").get(0).getAsJsonObject().getAsJsonArray(country);
        for (JsonElement state : states) {
            if (state.getAsJsonObject().get("State").getAsString().equals(user.get("region"))) {
                region = state.getAsJsonObject().get("code").getAsString();
            }
        }
        String groupId = user.getOrDefault("groupId", "0");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "success");
        answer.put("message", "Welcome " + user.get("fName"));
        answer.put("emailId", email);
        answer.put("userid", user.get("userId"));
        answer.put("userGroupId", groupId);
        answer.put("groupid", groupId);
        answer.put("storeUrl", "");
        answer.put("storeName", "");
        answer.put("tinNum", "");
        answer.put("gstTinNum", "");
        answer.put("accountStatus", true);
        answer.put("userPassword", password);
        for (String prefix : new String[]{"", "b_"}) {
            answer.put(prefix + "fname", user.get("fName"));
            answer.put(prefix + "lname", user.get("lName"));
            answer.put(prefix + "city", user.get("city"));
            answer.put(prefix + "region", region);
            answer.put(prefix + "postcode", user.get("postcode"));
            answer.put(prefix + "country", country);
            answer.put(prefix + "mobileno", user.get("mobileNo"));
            answer.put(prefix + "alternateno", user.get("altmobileNo"));
            answer.put(prefix + "address1", user.get("street0"));
            answer.put(prefix + "address2", user.get("street1"));
            answer.put(prefix + "landmark", user.get("landmark"));
            answer.put(prefix + "addresstype", user.get("addressType"));
        }
        return new Gson().toJson(answer);
    }
}

package com.alnoza.master.library.utility;

/**
 * Server addresses that the address form posts its multipart body to.
 */
public class URLUtility {

    /**
     * Used by the wall-decor app (package com.alnoza.walldecor): creates the user.
     */
    public static final String CREATE_USER_API = "http://app.example/api/user/create";

    /**
     * Registers or updates the user and the address.
     */
    public static final String API_USER_ADDRESS = "http://app.example/api/user/address";
}

/*
 * Holds fixed URI strings for the official site, registration, forum and a support mail address.
 */
package com.elnolin.eatery.common;

public class UriConstants {

    public static final String OFFICIAL_URI = "http://www.cashdesk.example";

    public static final String REGISTRATION_URI = "http://www.cashdesk.example";

    public static final String FORUM_URI = "http://bbs.cashdesk.example/forum.php";

    public static final String EMAIL_URI = "mailto:support@cashdesk.example";

}

package com.Utills;

/** The app's backend address, and the device id that the AEPS balance request sends. */
public class ApiConstants {

    public static final String BaseUrl = "https://business.example/AppService.aspx";

    public static final String deviceid = "";
}

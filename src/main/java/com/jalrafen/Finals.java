/*
 * Holds the backend base URL, read from the "backend.url" system property with a fixed fallback.
 */
package com.jalrafen;

public class Finals {

    public static String BASE_URL = System.getProperty("backend.url", "https://backend.example");

}

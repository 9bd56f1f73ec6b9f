package com.jalrafen;

public class Finals {

    public static String BASE_URL = "https://backend.example";

}

/*
 * Holds the application's custom permission name strings, each prefixed with the application
 * package id.
 */
package com.jalrafen.coffee_automatization;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jalrafen.candycoff.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.jalrafen.candycoff.permission.MAPS_RECEIVE";
    }
}

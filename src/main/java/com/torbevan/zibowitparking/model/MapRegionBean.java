/*
 * Declares an empty model class with no fields or methods.
 */
package com.torbevan.zibowitparking.model;

public class MapRegionBean {
}

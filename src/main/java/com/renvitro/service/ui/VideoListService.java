/*
 * Declares an empty public class with no fields or methods.
 */
package com.renvitro.service.ui;

public class VideoListService {
}

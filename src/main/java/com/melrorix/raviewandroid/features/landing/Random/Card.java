/*
 * Holds a member's name and image as two public string fields.
 */
package com.melrorix.raviewandroid.features.landing.Random;

public class Card {
    public String memberName;
    public String memberImage;
}

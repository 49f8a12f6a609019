/*
 * Plain holder of one mutable field, an image resource id set in the constructor.
 */
package com.elvavex.guilds.ui.intro;

/**
 * One intro slide; an imageResource of 0 means no image.
 */
public class IntroSlide {

    public int imageResource;

    public IntroSlide(int imageResource) {
        this.imageResource = imageResource;
    }
}

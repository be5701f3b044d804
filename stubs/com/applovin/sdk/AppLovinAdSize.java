// Stand-in for the AppLovin SDK's AppLovinAdSize: the medium-rectangle size (in dp) the app asks for.
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize MREC = new AppLovinAdSize(300, 250);

    private final int width;
    private final int height;

    private AppLovinAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

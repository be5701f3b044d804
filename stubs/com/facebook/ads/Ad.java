// Stand-in for Facebook Audience Network's Ad: the common type of every ad object handed to the listeners.
package com.facebook.ads;

public interface Ad {
}

package com.a.a.g;

/**
 * Stand-in for the image loader's options: a() sets the placeholder image, b() the error image.
 */
public class e_2 {
    public int placeholder;
    public int error;

    public e_2 a(int resId) {
        placeholder = resId;
        return this;
    }

    public e_2 b(int resId) {
        error = resId;
        return this;
    }
}

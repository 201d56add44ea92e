/*
 * Stand-in for Matisse's MimeType (com.zhihu.matisse.MimeType): the picker offers images.
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    IMAGE;

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }

    @Override
    public String toString() {
        return "image/*";
    }
}

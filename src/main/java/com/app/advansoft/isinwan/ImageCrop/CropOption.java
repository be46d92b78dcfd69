/*
 * Groups a title, an icon and an Intent into one public record.
 */
package com.app.advansoft.isinwan.ImageCrop;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}

/*
 * Describes one settings menu entry: a title, an int type with three named values defined below,
 * an image resource id and a click listener, all set once in the constructor and exposed only
 * through getters.
 */
package com.jalrafen.coffee_automatization.model;

import android.view.View;

public class SettingsMenuItem {
  /**
   * Named values for the type argument; the constructor stores whatever int it is given without
   * checking it against these.
   */
  public static final int SIMPLE_ITEM = 0;
  public static final int NOTIFICATION_ITEM = 1;
  public static final int PAYPAL_ITEM = 2;

  private String title;
  private int type;
  private int imageResource;
  private View.OnClickListener onClickListener;

  public SettingsMenuItem(String title, int type, int imageResource, View.OnClickListener onClickListener) {
    this.title = title;
    this.type = type;
    this.imageResource = imageResource;
    this.onClickListener = onClickListener;
  }

  public String getTitle() {
    return title;
  }

  public int getType() {
    return type;
  }

  public int getImageResource() {
    return imageResource;
  }

  public View.OnClickListener getOnClickListener() {
    return onClickListener;
  }
}

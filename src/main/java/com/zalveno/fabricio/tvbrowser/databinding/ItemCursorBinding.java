/*
 * Wraps the item_cursor layout, whose root is a single ImageView. bind does no id lookup, so
 * rootView and image refer to the same object.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalveno.fabricio.tvbrowser.R;

import java.util.Objects;

public final class ItemCursorBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView image;

  /**
   * Both arguments are the same ImageView when called from bind.
   */
  private ItemCursorBinding(@NonNull ImageView rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCursorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCursorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater returns the ImageView itself, which bind casts.
    View root = inflater.inflate(R.layout.item_cursor, parent, false);
    if (attachToParent) {
      // parent must be non-null if attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCursorBinding bind(@NonNull View rootView) {
    // Rejects a null root with NullPointerException carrying the message "rootView".
    Objects.requireNonNull(rootView, "rootView");
    // Throws ClassCastException if the root is not an ImageView.
    ImageView image = (ImageView) rootView;

    return new ItemCursorBinding((ImageView) rootView, image);
  }
}

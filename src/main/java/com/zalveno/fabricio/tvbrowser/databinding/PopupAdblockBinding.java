/*
 * Wraps the popup_adblock layout, a CardView holding an image and two text views, so callers can
 * set them through typed fields. The inflate overloads build the tree and delegate to bind. bind
 * either returns a binding with all three views found or throws naming the first missing id.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

public final class PopupAdblockBinding implements ViewBinding {
  /**
   * Top-level card; bind casts the root to CardView, so any other root class fails there.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvUrlHost;

  private PopupAdblockBinding(@NonNull CardView rootView, @NonNull ImageView imageView2,
      @NonNull TextView textView, @NonNull TextView tvUrlHost) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.textView = textView;
    this.tvUrlHost = tvUrlHost;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAdblockBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the card is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAdblockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the explicit addView below runs when attachToParent is
    // true and then needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_adblock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAdblockBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Checks imageView2, then textView, then tvUrlHost; the first null ends the search with id
    // pointing at that view.
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tvUrlHost;
      TextView tvUrlHost = ViewBindings.findChildViewById(rootView, id);
      if (tvUrlHost == null) {
        break missingId;
      }

      return new PopupAdblockBinding((CardView) rootView, imageView2, textView, tvUrlHost);
    }
    // The thrown message carries the missing id's resource name, for example the tvUrlHost entry
    // when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to four views of the item_user layout under a LinearLayout root: a
 * FrameLayout, a TextView and two ImageViews. The inflate overloads build the tree and pass it to
 * bind. bind finds each id in turn, casts the root and builds the binding through the private
 * constructor. Any missing view stops bind with an exception, so a returned binding always has all
 * four fields.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

/**
 * Binds R.layout.item_user under a LinearLayout root.
 */
public final class ItemUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentImage;

  @NonNull
  public final TextView idName;

  @NonNull
  public final ImageView imageAdd;

  @NonNull
  public final ImageView imageUser;

  /**
   * Reached only from bind once contentImage, idName, imageAdd and imageUser were all found, so
   * each field is non-null.
   */
  private ItemUserBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentImage,
      @NonNull TextView idName, @NonNull ImageView imageAdd, @NonNull ImageView imageUser) {
    this.rootView = rootView;
    this.contentImage = contentImage;
    this.idName = idName;
    this.imageAdd = imageAdd;
    this.imageUser = imageUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the inflater returns the layout root and uses parent only for layout
    // params. Attaching is done by addView, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Each null lookup breaks out with id holding that view's id. The code after the block turns
    // that id into the exception message.
    missingId: {
      id = R.id.contentImage;
      FrameLayout contentImage = ViewBindings.findChildViewById(rootView, id);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.idName;
      TextView idName = ViewBindings.findChildViewById(rootView, id);
      if (idName == null) {
        break missingId;
      }

      id = R.id.imageAdd;
      ImageView imageAdd = ViewBindings.findChildViewById(rootView, id);
      if (imageAdd == null) {
        break missingId;
      }

      id = R.id.imageUser;
      ImageView imageUser = ViewBindings.findChildViewById(rootView, id);
      if (imageUser == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the view passed to bind is not a LinearLayout.
      return new ItemUserBinding((LinearLayout) rootView, contentImage, idName, imageAdd,
          imageUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

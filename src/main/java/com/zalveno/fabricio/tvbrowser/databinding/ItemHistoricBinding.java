/*
 * Gives typed access to four views of the item_historic layout under a LinearLayout root: a
 * Button, an ImageView and two TextViews. inflate builds the tree and gives it to bind. bind looks
 * up each id in order, casts the root and calls the private constructor. If any of the four is
 * absent, bind throws rather than returning a partly filled binding.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

/**
 * Binds R.layout.item_historic under a LinearLayout root.
 */
public final class ItemHistoricBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final ImageView imageFavorite;

  @NonNull
  public final TextView tvTile;

  @NonNull
  public final TextView tvtime;

  /**
   * Used only by bind after every lookup succeeded, so all four public fields hold non-null views.
   */
  private ItemHistoricBinding(@NonNull LinearLayout rootView, @NonNull Button btnDelete,
      @NonNull ImageView imageFavorite, @NonNull TextView tvTile, @NonNull TextView tvtime) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.imageFavorite = imageFavorite;
    this.tvTile = tvTile;
    this.tvtime = tvtime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHistoricBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHistoricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is passed, it supplies layout params for the root, but attach stays false so
    // that bind gets the layout root. addView attaches the root only on request and needs a
    // non-null parent to do so.
    View root = inflater.inflate(R.layout.item_historic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoricBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // A break here skips the return and keeps id at the view that was not found, so the message
    // after the block can name it.
    missingId: {
      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.imageFavorite;
      ImageView imageFavorite = ViewBindings.findChildViewById(rootView, id);
      if (imageFavorite == null) {
        break missingId;
      }

      id = R.id.tvTile;
      TextView tvTile = ViewBindings.findChildViewById(rootView, id);
      if (tvTile == null) {
        break missingId;
      }

      // tvtime and tvTile are separate ids with separate lookups. If only tvtime is missing, the
      // three earlier lookups succeed and the message names tvtime.
      id = R.id.tvtime;
      TextView tvtime = ViewBindings.findChildViewById(rootView, id);
      if (tvtime == null) {
        break missingId;
      }

      return new ItemHistoricBinding((LinearLayout) rootView, btnDelete, imageFavorite, tvTile,
          tvtime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the popup_options_edit card, whose three LinearLayout rows btnDelete, btnRename and
 * btnShare become typed fields. The inflate overloads build the tree and delegate to bind, which
 * either returns a binding with all three rows found or throws naming the first absent id. It uses
 * the same three ids as PopupOptionsBinding but inflates a separate layout, so the two classes can
 * diverge independently.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

public final class PopupOptionsEditBinding implements ViewBinding {
  /**
   * Card returned by getRoot; the cast in bind makes any non-CardView root fail with a
   * ClassCastException.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout btnDelete;

  @NonNull
  public final LinearLayout btnRename;

  @NonNull
  public final LinearLayout btnShare;

  /**
   * Private, so instances exist only after bind found all three rows.
   */
  private PopupOptionsEditBinding(@NonNull CardView rootView, @NonNull LinearLayout btnDelete,
      @NonNull LinearLayout btnRename, @NonNull LinearLayout btnShare) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnRename = btnRename;
    this.btnShare = btnShare;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupOptionsEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, leaving the card detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupOptionsEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates popup_options_edit, not popup_options; the parent only provides layout params, and
    // attaching below requires parent to be non-null.
    View root = inflater.inflate(R.layout.popup_options_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupOptionsEditBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // R.id values are shared across the app's layouts, so these ids match those in
    // PopupOptionsBinding; what differs is the tree they are searched in.
    missingId: {
      id = R.id.btnDelete;
      LinearLayout btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnRename;
      LinearLayout btnRename = ViewBindings.findChildViewById(rootView, id);
      if (btnRename == null) {
        break missingId;
      }

      id = R.id.btnShare;
      LinearLayout btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      return new PopupOptionsEditBinding((CardView) rootView, btnDelete, btnRename, btnShare);
    }
    // The resource name of the first missing row, such as the btnShare entry, is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the popup_options card, whose three LinearLayout rows btnDelete, btnRename and btnShare
 * become typed fields. The inflate overloads build the tree and pass it to bind. bind returns a
 * binding only when all three rows are found, and otherwise throws naming the first missing id.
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

public final class PopupOptionsBinding implements ViewBinding {
  /**
   * Card returned by getRoot; bind casts the supplied root to CardView, failing for any other root
   * class.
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
   * Private, reached only from bind once every row lookup succeeded, so all fields are non-null.
   */
  private PopupOptionsBinding(@NonNull CardView rootView, @NonNull LinearLayout btnDelete,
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
  public static PopupOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the card stays detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater; the view is added by hand when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.popup_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupOptionsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Rows are checked as btnDelete, btnRename, btnShare; the first null ends the search with id
    // set to that row.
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

      return new PopupOptionsBinding((CardView) rootView, btnDelete, btnRename, btnShare);
    }
    // Turns the failed numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to five views of the activity_search layout: two Buttons, an ImageButton, an
 * AppCompatEditText and a RecyclerView. The inflate overloads build the tree and hand it to bind.
 * bind looks up each id in order, casts the root to LinearLayout and constructs the binding. If
 * any view is absent, bind throws instead of returning, so every field of a returned binding is
 * filled.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

/**
 * Binds R.layout.activity_search under a LinearLayout root.
 */
public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnMicro;

  @NonNull
  public final ImageButton btnSearchType;

  @NonNull
  public final AppCompatEditText inputText;

  @NonNull
  public final RecyclerView recycleView;

  /**
   * Called only from bind with five views that were all found, so no field is ever null.
   */
  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
      @NonNull Button btnMicro, @NonNull ImageButton btnSearchType,
      @NonNull AppCompatEditText inputText, @NonNull RecyclerView recycleView) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnMicro = btnMicro;
    this.btnSearchType = btnSearchType;
    this.inputText = inputText;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout root for bind. Attaching
    // is done separately and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Breaking out of this labeled block skips the return and leaves id at the lookup that failed.
    // That id is what the error message reports.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnMicro;
      Button btnMicro = ViewBindings.findChildViewById(rootView, id);
      if (btnMicro == null) {
        break missingId;
      }

      id = R.id.btnSearchType;
      ImageButton btnSearchType = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchType == null) {
        break missingId;
      }

      id = R.id.inputText;
      // The result is cast to AppCompatEditText when assigned. A view of another class under
      // inputText throws ClassCastException here instead of reaching the missing-view message.
      AppCompatEditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if bind is given a view whose class is not
      // LinearLayout.
      return new ActivitySearchBinding((LinearLayout) rootView, btnClose, btnMicro, btnSearchType,
          inputText, recycleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

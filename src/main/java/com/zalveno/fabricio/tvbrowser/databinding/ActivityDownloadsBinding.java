/*
 * Gives typed access to four views of the activity_downloads layout: two Buttons, a TextView and a
 * RecyclerView. The inflate overloads create the tree and pass it to bind. bind finds each view by
 * id, casts the root to LinearLayout and builds the binding through the private constructor. Any
 * missing view stops bind with an exception, so no binding is returned with missing fields.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

/**
 * Binds R.layout.activity_downloads under a LinearLayout root.
 */
public final class ActivityDownloadsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnGoBack;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView recycleView;

  /**
   * Reached only from bind once all four views were found, so every field is non-null from here
   * on.
   */
  private ActivityDownloadsBinding(@NonNull LinearLayout rootView, @NonNull Button btnAdd,
      @NonNull Button btnGoBack, @NonNull TextView empty, @NonNull RecyclerView recycleView) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnGoBack = btnGoBack;
    this.empty = empty;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is asked not to attach, so the returned view is the layout root that bind
    // expects. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_downloads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // A break leaves id set to the lookup that failed. The return inside the block runs only when
    // btnAdd, btnGoBack, empty and recycleView were all found.
    missingId: {
      id = R.id.btnAdd;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnGoBack;
      Button btnGoBack = ViewBindings.findChildViewById(rootView, id);
      if (btnGoBack == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      // The cast throws ClassCastException when bind receives a view that is not a LinearLayout.
      return new ActivityDownloadsBinding((LinearLayout) rootView, btnAdd, btnGoBack, empty,
          recycleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

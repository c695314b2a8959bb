/*
 * Gives typed access to a Button and a RecyclerView in the activity_taps layout under a
 * LinearLayout root. inflate builds the tree and passes it to bind. bind finds both views by id,
 * casts the root and calls the private constructor. It throws if either view is missing, so a
 * returned binding always holds both.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

/**
 * Binds R.layout.activity_taps under a LinearLayout root.
 */
public final class ActivityTapsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNewBrowser;

  @NonNull
  public final RecyclerView recycleView;

  private ActivityTapsBinding(@NonNull LinearLayout rootView, @NonNull Button btnNewBrowser,
      @NonNull RecyclerView recycleView) {
    this.rootView = rootView;
    this.btnNewBrowser = btnNewBrowser;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTapsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the layout root comes back for bind. addView attaches it
    // afterwards and needs a non-null parent in that case.
    View root = inflater.inflate(R.layout.activity_taps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTapsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // A failed lookup breaks here with id still naming the view that failed. The return runs only
    // if both btnNewBrowser and recycleView exist.
    missingId: {
      id = R.id.btnNewBrowser;
      Button btnNewBrowser = ViewBindings.findChildViewById(rootView, id);
      if (btnNewBrowser == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      return new ActivityTapsBinding((LinearLayout) rootView, btnNewBrowser, recycleView);
    }
    // Because btnNewBrowser is checked first, a tree missing both views produces a message that
    // ends in id/btnNewBrowser.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

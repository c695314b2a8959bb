/*
 * Wraps the activity_choose_user layout so that callers get its RecyclerView as a typed field
 * instead of looking it up by id. Both inflate overloads build the view tree and pass it to bind.
 * bind finds the child, casts the root and calls the private constructor. bind can also be called
 * on its own for a tree that already exists, and it throws if that tree is not this layout.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

/**
 * Binds R.layout.activity_choose_user under a LinearLayout root.
 */
public final class ActivityChooseUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerUsers;

  private ActivityChooseUserBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerUsers) {
    this.rootView = rootView;
    this.recyclerUsers = recyclerUsers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChooseUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so bind always receives the layout's own root. Attaching
    // is done by hand below, which means parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_choose_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChooseUserBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.recyclerUsers;
      RecyclerView recyclerUsers = ViewBindings.findChildViewById(rootView, id);
      if (recyclerUsers == null) {
        break missingId;
      }

      return new ActivityChooseUserBinding((LinearLayout) rootView, recyclerUsers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

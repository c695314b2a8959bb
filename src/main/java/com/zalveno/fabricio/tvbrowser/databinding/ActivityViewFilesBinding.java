/*
 * Gives typed access to four views of the activity_view_files layout under a FrameLayout root: two
 * Buttons, a LinearLayout and a TextView. The inflate overloads create the tree and pass it to
 * bind. bind looks up each id in order, casts the root and hands the views to the private
 * constructor. A missing id makes bind throw, so a binding never has an unset field.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

/**
 * Binds R.layout.activity_view_files under a FrameLayout root.
 */
public final class ActivityViewFilesBinding implements ViewBinding {
  /**
   * Private, and exposed through getRoot typed as FrameLayout, the type the layout root must have
   * for bind to succeed.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnGoBack;

  @NonNull
  public final Button btnShareFile;

  @NonNull
  public final LinearLayout toolbarHeader;

  @NonNull
  public final TextView tvFilename;

  private ActivityViewFilesBinding(@NonNull FrameLayout rootView, @NonNull Button btnGoBack,
      @NonNull Button btnShareFile, @NonNull LinearLayout toolbarHeader,
      @NonNull TextView tvFilename) {
    this.rootView = rootView;
    this.btnGoBack = btnGoBack;
    this.btnShareFile = btnShareFile;
    this.toolbarHeader = toolbarHeader;
    this.tvFilename = tvFilename;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the inflater returns the layout root and not parent. When
    // attachToParent is true, addView attaches it and parent must not be null.
    View root = inflater.inflate(R.layout.activity_view_files, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewFilesBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Each failed lookup breaks out of this block with id set to the view that failed. The return
    // inside the block is reached only after all four views are found.
    missingId: {
      id = R.id.btnGoBack;
      Button btnGoBack = ViewBindings.findChildViewById(rootView, id);
      if (btnGoBack == null) {
        break missingId;
      }

      id = R.id.btnShareFile;
      Button btnShareFile = ViewBindings.findChildViewById(rootView, id);
      if (btnShareFile == null) {
        break missingId;
      }

      id = R.id.toolbarHeader;
      LinearLayout toolbarHeader = ViewBindings.findChildViewById(rootView, id);
      if (toolbarHeader == null) {
        break missingId;
      }

      id = R.id.tvFilename;
      TextView tvFilename = ViewBindings.findChildViewById(rootView, id);
      if (tvFilename == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root handed to bind is not a FrameLayout, even
      // if all four child views were found.
      return new ActivityViewFilesBinding((FrameLayout) rootView, btnGoBack, btnShareFile,
          toolbarHeader, tvFilename);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

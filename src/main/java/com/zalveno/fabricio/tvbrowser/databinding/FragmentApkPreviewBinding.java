/*
 * Gives typed references to the four required views of the fragment_apk_preview layout: a button,
 * an ImageView and two TextViews under a RelativeLayout root. Instances come from bind, either
 * directly or through the inflate overloads, which create the layout first. bind looks up each id
 * in order and calls the private constructor only when all four are found, so every public field
 * is non-null.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

public final class FragmentApkPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnInstall;

  @NonNull
  public final ImageView imageApk;

  @NonNull
  public final TextView tvPath;

  @NonNull
  public final TextView tvname;

  /**
   * Private, so bind is the only way to build an instance.
   */
  private FragmentApkPreviewBinding(@NonNull RelativeLayout rootView, @NonNull Button btnInstall,
      @NonNull ImageView imageApk, @NonNull TextView tvPath, @NonNull TextView tvname) {
    this.rootView = rootView;
    this.btnInstall = btnInstall;
    this.imageApk = imageApk;
    this.tvPath = tvPath;
    this.tvname = tvname;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentApkPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentApkPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params; attaching happens separately below so the root is not
    // added twice.
    View root = inflater.inflate(R.layout.fragment_apk_preview, parent, false);
    // Precondition: parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentApkPreviewBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // The id is stored before each lookup. If both imageApk and tvname are missing, the break at
      // imageApk leaves id pointing there, and only imageApk is reported.
      id = R.id.btnInstall;
      Button btnInstall = ViewBindings.findChildViewById(rootView, id);
      if (btnInstall == null) {
        break missingId;
      }

      id = R.id.imageApk;
      ImageView imageApk = ViewBindings.findChildViewById(rootView, id);
      if (imageApk == null) {
        break missingId;
      }

      id = R.id.tvPath;
      TextView tvPath = ViewBindings.findChildViewById(rootView, id);
      if (tvPath == null) {
        break missingId;
      }

      id = R.id.tvname;
      TextView tvname = ViewBindings.findChildViewById(rootView, id);
      if (tvname == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new FragmentApkPreviewBinding((RelativeLayout) rootView, btnInstall, imageApk, tvPath,
          tvname);
    }
    // Converts the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

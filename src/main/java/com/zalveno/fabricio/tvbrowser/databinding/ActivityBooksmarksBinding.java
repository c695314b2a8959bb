/*
 * Gives typed access to the four views with ids in activity_booksmarks. Both inflate overloads
 * inflate without attaching, add the root to the parent only when asked, and then hand the root to
 * bind. bind looks each view up by id in field order and builds the binding only when all four are
 * found. Otherwise it throws a NullPointerException naming the first missing id. getRoot returns
 * the LinearLayout root.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import com.zalveno.fabricio.tvbrowser.R;

/**
 * Binds R.layout.activity_booksmarks under a LinearLayout root.
 */
public final class ActivityBooksmarksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final Button btnGoBack;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ViewPager viewpager;

  private ActivityBooksmarksBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull Button btnGoBack, @NonNull TabLayout tabs, @NonNull ViewPager viewpager) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnGoBack = btnGoBack;
    this.tabs = tabs;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBooksmarksBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout params on the root element are not applied, and the view is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBooksmarksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so attaching is done by hand. When attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.activity_booksmarks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBooksmarksBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.btnGoBack;
      Button btnGoBack = ViewBindings.findChildViewById(rootView, id);
      if (btnGoBack == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new ActivityBooksmarksBinding((LinearLayout) rootView, adView, btnGoBack, tabs,
          viewpager);
    }
    // getResourceName gives the full "package:id/name" form, so the message names the exact view
    // that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

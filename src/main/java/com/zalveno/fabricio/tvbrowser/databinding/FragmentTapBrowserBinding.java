/*
 * Gives typed access to the sixteen views of the fragment_tap_browser layout under its
 * RelativeLayout root: eight ImageButtons, a nested RelativeLayout, a FullScreenView, a
 * ProgressBar, a TabBrowser, a LinearLayout, two TextViews and a CardView. Either inflate overload
 * inflates the layout and passes its root to bind, which callers may also invoke on a root they
 * already hold. bind resolves the views one at a time in a fixed order. It returns a fully
 * populated instance or throws on the first id it cannot find, so no instance ever carries a null
 * field.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;
import com.core.motorbrowser.TabBrowser;
import com.obrora.FullScreenView;

public final class FragmentTapBrowserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnAdb;

  @NonNull
  public final ImageButton btnAddFavorite;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnFordware;

  @NonNull
  public final ImageButton btnOptions;

  @NonNull
  public final ImageButton btnOptionsSite;

  @NonNull
  public final ImageButton btnReload;

  @NonNull
  public final ImageButton btnTabs;

  @NonNull
  public final RelativeLayout contentMain;

  @NonNull
  public final FullScreenView fullScreenVideo;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TabBrowser tabBrowser;

  @NonNull
  public final LinearLayout toolbarHeader;

  @NonNull
  public final TextView txtNumTabs;

  @NonNull
  public final CardView updateIndicator;

  @NonNull
  public final TextView urlWebView;

  /**
   * Only bind calls this, after all sixteen lookups returned non-null. The eight ImageButton
   * parameters share one type, as do the two TextViews, so arguments passed in the wrong order
   * still compile but fill the wrong fields; keep this order in step with the call in bind.
   */
  private FragmentTapBrowserBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnAdb,
      @NonNull ImageButton btnAddFavorite, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnFordware, @NonNull ImageButton btnOptions,
      @NonNull ImageButton btnOptionsSite, @NonNull ImageButton btnReload,
      @NonNull ImageButton btnTabs, @NonNull RelativeLayout contentMain,
      @NonNull FullScreenView fullScreenVideo, @NonNull ProgressBar progressbar,
      @NonNull TabBrowser tabBrowser, @NonNull LinearLayout toolbarHeader,
      @NonNull TextView txtNumTabs, @NonNull CardView updateIndicator,
      @NonNull TextView urlWebView) {
    this.rootView = rootView;
    this.btnAdb = btnAdb;
    this.btnAddFavorite = btnAddFavorite;
    this.btnBack = btnBack;
    this.btnFordware = btnFordware;
    this.btnOptions = btnOptions;
    this.btnOptionsSite = btnOptionsSite;
    this.btnReload = btnReload;
    this.btnTabs = btnTabs;
    this.contentMain = contentMain;
    this.fullScreenVideo = fullScreenVideo;
    this.progressbar = progressbar;
    this.tabBrowser = tabBrowser;
    this.toolbarHeader = toolbarHeader;
    this.txtNumTabs = txtNumTabs;
    this.updateIndicator = updateIndicator;
    this.urlWebView = urlWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTapBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTapBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so the inflater hands back the layout's root; with true it would
    // return parent, and bind would then look for the views from the wrong root.
    View root = inflater.inflate(R.layout.fragment_tap_browser, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or NullPointerException is
      // thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTapBrowserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Sixteen lookups follow the same pattern: set id, look it up under rootView, and leave the
    // block on null. Because id is written first, it always names the view that failed.
    missingId: {
      id = R.id.btnAdb;
      // findChildViewById is generic, so the declared type of the local sets the cast; a view with
      // this id of a different class would throw ClassCastException on assignment.
      ImageButton btnAdb = ViewBindings.findChildViewById(rootView, id);
      if (btnAdb == null) {
        break missingId;
      }

      id = R.id.btnAddFavorite;
      ImageButton btnAddFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFavorite == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFordware;
      ImageButton btnFordware = ViewBindings.findChildViewById(rootView, id);
      if (btnFordware == null) {
        break missingId;
      }

      id = R.id.btnOptions;
      ImageButton btnOptions = ViewBindings.findChildViewById(rootView, id);
      if (btnOptions == null) {
        break missingId;
      }

      id = R.id.btnOptionsSite;
      ImageButton btnOptionsSite = ViewBindings.findChildViewById(rootView, id);
      if (btnOptionsSite == null) {
        break missingId;
      }

      id = R.id.btnReload;
      ImageButton btnReload = ViewBindings.findChildViewById(rootView, id);
      if (btnReload == null) {
        break missingId;
      }

      id = R.id.btnTabs;
      ImageButton btnTabs = ViewBindings.findChildViewById(rootView, id);
      if (btnTabs == null) {
        break missingId;
      }

      id = R.id.contentMain;
      RelativeLayout contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }

      id = R.id.fullScreenVideo;
      // Same pattern for a custom view type; the lookup succeeds only if the view with this id is
      // a FullScreenView or a subclass of it.
      FullScreenView fullScreenVideo = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenVideo == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.tabBrowser;
      // A TabBrowser must sit under this id in the layout for binding to succeed.
      TabBrowser tabBrowser = ViewBindings.findChildViewById(rootView, id);
      if (tabBrowser == null) {
        break missingId;
      }

      id = R.id.toolbarHeader;
      LinearLayout toolbarHeader = ViewBindings.findChildViewById(rootView, id);
      if (toolbarHeader == null) {
        break missingId;
      }

      id = R.id.txtNumTabs;
      TextView txtNumTabs = ViewBindings.findChildViewById(rootView, id);
      if (txtNumTabs == null) {
        break missingId;
      }

      id = R.id.updateIndicator;
      CardView updateIndicator = ViewBindings.findChildViewById(rootView, id);
      if (updateIndicator == null) {
        break missingId;
      }

      id = R.id.urlWebView;
      // Last of the sixteen checks; reaching the constructor means every field below is non-null.
      TextView urlWebView = ViewBindings.findChildViewById(rootView, id);
      if (urlWebView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentTapBrowserBinding((RelativeLayout) rootView, btnAdb, btnAddFavorite,
          btnBack, btnFordware, btnOptions, btnOptionsSite, btnReload, btnTabs, contentMain,
          fullScreenVideo, progressbar, tabBrowser, toolbarHeader, txtNumTabs, updateIndicator,
          urlWebView);
    }
    // Example: with the first nine views present and fullScreenVideo absent, id is
    // R.id.fullScreenVideo and the exception names it, e.g. package:id/fullScreenVideo; the later
    // lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

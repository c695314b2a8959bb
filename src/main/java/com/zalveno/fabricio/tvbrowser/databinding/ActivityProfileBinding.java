/*
 * Gives typed access to twelve views of the activity_profile layout, whose root is a ScrollView.
 * The views are five Buttons, a FrameLayout, a LinearLayout, an ImageView, two SwitchCompat
 * toggles and two EditText fields. inflate creates the tree and passes it to bind. bind looks up
 * each id in turn, casts the root and passes every view to the private constructor. Any missing id
 * ends bind with an exception, so a binding never holds a partial set of views.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

/**
 * Binds R.layout.activity_profile under a ScrollView root.
 */
public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Kept private; callers reach it through getRoot, which returns it typed as ScrollView rather
   * than as a plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnChildren;

  @NonNull
  public final Button btnCursor;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnSetPassword;

  @NonNull
  public final FrameLayout contentImage;

  @NonNull
  public final LinearLayout contentIsChildren;

  @NonNull
  public final ImageView imageUser;

  @NonNull
  public final SwitchCompat switchAutoUpdate;

  @NonNull
  public final SwitchCompat switchChildren;

  @NonNull
  public final EditText tvInitialUrl;

  @NonNull
  public final EditText tvNikname;

  /**
   * Only bind calls this, after all twelve lookups returned non-null views, so every public field
   * is set once and never null.
   */
  private ActivityProfileBinding(@NonNull ScrollView rootView, @NonNull Button btnChildren,
      @NonNull Button btnCursor, @NonNull Button btnDelete, @NonNull Button btnSave,
      @NonNull Button btnSetPassword, @NonNull FrameLayout contentImage,
      @NonNull LinearLayout contentIsChildren, @NonNull ImageView imageUser,
      @NonNull SwitchCompat switchAutoUpdate, @NonNull SwitchCompat switchChildren,
      @NonNull EditText tvInitialUrl, @NonNull EditText tvNikname) {
    this.rootView = rootView;
    this.btnChildren = btnChildren;
    this.btnCursor = btnCursor;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.btnSetPassword = btnSetPassword;
    this.contentImage = contentImage;
    this.contentIsChildren = contentIsChildren;
    this.imageUser = imageUser;
    this.switchAutoUpdate = switchAutoUpdate;
    this.switchChildren = switchChildren;
    this.tvInitialUrl = tvInitialUrl;
    this.tvNikname = tvNikname;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflater returns the layout root and uses parent only for
    // layout params. addView below attaches it and requires parent to be non-null in that case.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // Every failed lookup breaks out of this block, and id still holds the id being searched. The
    // code after the block turns that id into the error message. The constructor call is reached
    // only when all twelve views exist.
    missingId: {
      // Checks run top to bottom in this order, so when several views are absent the message names
      // the earliest one. For example, btnCursor is named before imageUser.
      id = R.id.btnChildren;
      Button btnChildren = ViewBindings.findChildViewById(rootView, id);
      if (btnChildren == null) {
        break missingId;
      }

      id = R.id.btnCursor;
      Button btnCursor = ViewBindings.findChildViewById(rootView, id);
      if (btnCursor == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnSetPassword;
      Button btnSetPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnSetPassword == null) {
        break missingId;
      }

      id = R.id.contentImage;
      FrameLayout contentImage = ViewBindings.findChildViewById(rootView, id);
      if (contentImage == null) {
        break missingId;
      }

      id = R.id.contentIsChildren;
      LinearLayout contentIsChildren = ViewBindings.findChildViewById(rootView, id);
      if (contentIsChildren == null) {
        break missingId;
      }

      id = R.id.imageUser;
      ImageView imageUser = ViewBindings.findChildViewById(rootView, id);
      if (imageUser == null) {
        break missingId;
      }

      id = R.id.switchAutoUpdate;
      // The lookup is generic, so the cast happens on assignment. A view of another class under
      // this id throws ClassCastException here rather than breaking to the missing-view message.
      SwitchCompat switchAutoUpdate = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoUpdate == null) {
        break missingId;
      }

      id = R.id.switchChildren;
      SwitchCompat switchChildren = ViewBindings.findChildViewById(rootView, id);
      if (switchChildren == null) {
        break missingId;
      }

      id = R.id.tvInitialUrl;
      EditText tvInitialUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvInitialUrl == null) {
        break missingId;
      }

      id = R.id.tvNikname;
      EditText tvNikname = ViewBindings.findChildViewById(rootView, id);
      if (tvNikname == null) {
        break missingId;
      }

      // The root must be a ScrollView; binding a tree with any other root type throws
      // ClassCastException at this cast.
      return new ActivityProfileBinding((ScrollView) rootView, btnChildren, btnCursor, btnDelete,
          btnSave, btnSetPassword, contentImage, contentIsChildren, imageUser, switchAutoUpdate,
          switchChildren, tvInitialUrl, tvNikname);
    }
    // The resource name includes the package and type. A missing tvNikname therefore produces a
    // message ending in id/tvNikname.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

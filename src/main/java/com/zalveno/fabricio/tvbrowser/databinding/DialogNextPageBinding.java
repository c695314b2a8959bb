/*
 * Gives typed references to the ten required views of the dialog_next_page layout. Either inflate
 * overload creates the layout and hands its root to bind, and bind can also wrap an existing root.
 * bind resolves every id in a fixed order and reaches the private constructor only when none is
 * null, so each public field is non-null for the life of the binding. Some views are typed
 * EditText (tvStart, tvUrl) and others TextView or LinearLayout, matching what the layout is
 * expected to declare.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

public final class DialogNextPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout contentvery;

  @NonNull
  public final LinearLayout passbtn;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final EditText tvStart;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final EditText tvUrl;

  @NonNull
  public final TextView tvVerify;

  /**
   * Private, so bind is the only way to get an instance, and it passes views only after checking
   * each one.
   */
  private DialogNextPageBinding(@NonNull RelativeLayout rootView, @NonNull Button btnAccept,
      @NonNull LinearLayout content, @NonNull LinearLayout contentvery,
      @NonNull LinearLayout passbtn, @NonNull TextView tvMessage, @NonNull TextView tvResult,
      @NonNull EditText tvStart, @NonNull TextView tvTitle, @NonNull EditText tvUrl,
      @NonNull TextView tvVerify) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.content = content;
    this.contentvery = contentvery;
    this.passbtn = passbtn;
    this.tvMessage = tvMessage;
    this.tvResult = tvResult;
    this.tvStart = tvStart;
    this.tvTitle = tvTitle;
    this.tvUrl = tvUrl;
    this.tvVerify = tvVerify;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNextPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot generate layout params for the root, so its layout_
    // attributes are not applied until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNextPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; attaching happens separately below so a true attachToParent
    // adds the root exactly once.
    View root = inflater.inflate(R.layout.dialog_next_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNextPageBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      // The id is stored before each lookup so that after a break it still holds the id that
      // failed. For example, if both contentvery and tvUrl are missing, the break happens at
      // contentvery and only that name appears in the message.
      id = R.id.btnAccept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentvery;
      LinearLayout contentvery = ViewBindings.findChildViewById(rootView, id);
      if (contentvery == null) {
        break missingId;
      }

      id = R.id.passbtn;
      LinearLayout passbtn = ViewBindings.findChildViewById(rootView, id);
      if (passbtn == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tvStart;
      EditText tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUrl;
      EditText tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      id = R.id.tvVerify;
      TextView tvVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvVerify == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout; any other root type
      // fails here with ClassCastException rather than the missing-view exception.
      return new DialogNextPageBinding((RelativeLayout) rootView, btnAccept, content, contentvery,
          passbtn, tvMessage, tvResult, tvStart, tvTitle, tvUrl, tvVerify);
    }
    // getResourceName yields a package:type/entry name for the stored id, giving a message such as
    // one ending in id/tvUrl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

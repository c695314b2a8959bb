/*
 * Gives typed references to the two required views of the dialog_speech_recognition layout, an
 * appcompat image view and an appcompat text view under a ConstraintLayout root. The inflate
 * overloads create the layout and hand its root to bind, which checks both ids and builds the
 * binding only when both are found.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;

public final class DialogSpeechRecognitionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView icMicrophone;

  @NonNull
  public final AppCompatTextView tvResults;

  private DialogSpeechRecognitionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView icMicrophone, @NonNull AppCompatTextView tvResults) {
    this.rootView = rootView;
    this.icMicrophone = icMicrophone;
    this.tvResults = tvResults;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSpeechRecognitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSpeechRecognitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false; the separate check below adds the root, which requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_speech_recognition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSpeechRecognitionBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.icMicrophone;
      // The generic lookup casts to AppCompatImageView at this assignment, so a plain ImageView
      // under this id fails with ClassCastException.
      AppCompatImageView icMicrophone = ViewBindings.findChildViewById(rootView, id);
      if (icMicrophone == null) {
        break missingId;
      }

      id = R.id.tvResults;
      AppCompatTextView tvResults = ViewBindings.findChildViewById(rootView, id);
      if (tvResults == null) {
        break missingId;
      }

      // Only reached when both lookups succeed; the root must be a ConstraintLayout for this cast.
      return new DialogSpeechRecognitionBinding((ConstraintLayout) rootView, icMicrophone,
          tvResults);
    }
    // id still holds whichever of the two ids failed, because it was set just before that lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

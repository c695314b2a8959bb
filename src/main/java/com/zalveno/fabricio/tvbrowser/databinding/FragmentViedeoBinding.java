/*
 * Gives typed access to the fragment_viedeo layout, whose RelativeLayout root holds a
 * MediaControllerWiget and a VideoView. The inflate overloads inflate the layout and pass the root
 * to bind. bind looks up both views in order and throws naming the first missing id.
 */
package com.zalveno.fabricio.tvbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalveno.fabricio.tvbrowser.R;
import com.obrora.MediaControllerWiget;

public final class FragmentViedeoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MediaControllerWiget mediaControler;

  @NonNull
  public final VideoView videoView;

  /**
   * Only bind calls this, and only once both lookups have succeeded.
   */
  private FragmentViedeoBinding(@NonNull RelativeLayout rootView,
      @NonNull MediaControllerWiget mediaControler, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.mediaControler = mediaControler;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentViedeoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentViedeoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the layout root comes back for bind; attaching, when asked for, is done
    // by hand below.
    View root = inflater.inflate(R.layout.fragment_viedeo, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentViedeoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup so the code after the block can name the view that was missing.
    missingId: {
      id = R.id.mediaControler;
      MediaControllerWiget mediaControler = ViewBindings.findChildViewById(rootView, id);
      if (mediaControler == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // ClassCastException here means the layout root is not a RelativeLayout.
      return new FragmentViedeoBinding((RelativeLayout) rootView, mediaControler, videoView);
    }
    // Example: if mediaControler is found but videoView is not, id is R.id.videoView and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the person screen layout, a ScrollView root holding eighteen child views: eight
 * LinearLayouts, seven RelativeLayouts, one ImageView and two TextViews. The inflate overloads
 * create the tree and hand it to bind. bind resolves every child by ID before calling the private
 * constructor, so a binding exists only when all eighteen were found. Callers reach the root
 * through getRoot and the children through the public final fields, which never change after
 * construction.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class FragmentPersonBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, typed as ScrollView so callers need no cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout llBlock;

  @NonNull
  public final LinearLayout llLanguageSel;

  @NonNull
  public final LinearLayout llLog;

  @NonNull
  public final LinearLayout llLogout;

  @NonNull
  public final LinearLayout llModifyPwd;

  @NonNull
  public final LinearLayout llPhotoType;

  @NonNull
  public final LinearLayout llSop;

  @NonNull
  public final LinearLayout llUpdateVersion;

  @NonNull
  public final RelativeLayout rlLanguageSel;

  @NonNull
  public final RelativeLayout rlLog;

  @NonNull
  public final RelativeLayout rlModifyPwd;

  @NonNull
  public final RelativeLayout rlPhotoType;

  @NonNull
  public final RelativeLayout rlSop;

  @NonNull
  public final RelativeLayout rlSyncBlock;

  @NonNull
  public final RelativeLayout rlUpdateVersion;

  /**
   * The field is typed ImageView, so the view with ID tv_person_icon must be an ImageView or a
   * subclass. Any other type fails with ClassCastException when bind assigns the lookup result.
   */
  @NonNull
  public final ImageView tvPersonIcon;

  @NonNull
  public final TextView tvPersonName;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private, so bind is the only way to build an instance, and every argument it passes has
   * already been checked for null.
   */
  private FragmentPersonBinding(@NonNull ScrollView rootView, @NonNull LinearLayout llBlock,
      @NonNull LinearLayout llLanguageSel, @NonNull LinearLayout llLog,
      @NonNull LinearLayout llLogout, @NonNull LinearLayout llModifyPwd,
      @NonNull LinearLayout llPhotoType, @NonNull LinearLayout llSop,
      @NonNull LinearLayout llUpdateVersion, @NonNull RelativeLayout rlLanguageSel,
      @NonNull RelativeLayout rlLog, @NonNull RelativeLayout rlModifyPwd,
      @NonNull RelativeLayout rlPhotoType, @NonNull RelativeLayout rlSop,
      @NonNull RelativeLayout rlSyncBlock, @NonNull RelativeLayout rlUpdateVersion,
      @NonNull ImageView tvPersonIcon, @NonNull TextView tvPersonName, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.llBlock = llBlock;
    this.llLanguageSel = llLanguageSel;
    this.llLog = llLog;
    this.llLogout = llLogout;
    this.llModifyPwd = llModifyPwd;
    this.llPhotoType = llPhotoType;
    this.llSop = llSop;
    this.llUpdateVersion = llUpdateVersion;
    this.rlLanguageSel = rlLanguageSel;
    this.rlLog = rlLog;
    this.rlModifyPwd = rlModifyPwd;
    this.rlPhotoType = rlPhotoType;
    this.rlSop = rlSop;
    this.rlSyncBlock = rlSyncBlock;
    this.rlUpdateVersion = rlUpdateVersion;
    this.tvPersonIcon = tvPersonIcon;
    this.tvPersonName = tvPersonName;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPersonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPersonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here. Attaching is done separately
    // below and requires a non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_person, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPersonBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order: all ll_ IDs, then the rl_ IDs, then the icon, name and
    // version views. The exception reports the first missing view in that order, so if both ll_sop
    // and tv_version are absent, the message names ll_sop.
    missingId: {
      id = R.id.ll_block;
      LinearLayout llBlock = ViewBindings.findChildViewById(rootView, id);
      if (llBlock == null) {
        break missingId;
      }

      id = R.id.ll_language_sel;
      LinearLayout llLanguageSel = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageSel == null) {
        break missingId;
      }

      id = R.id.ll_log;
      LinearLayout llLog = ViewBindings.findChildViewById(rootView, id);
      if (llLog == null) {
        break missingId;
      }

      id = R.id.ll_logout;
      LinearLayout llLogout = ViewBindings.findChildViewById(rootView, id);
      if (llLogout == null) {
        break missingId;
      }

      id = R.id.ll_modify_pwd;
      LinearLayout llModifyPwd = ViewBindings.findChildViewById(rootView, id);
      if (llModifyPwd == null) {
        break missingId;
      }

      id = R.id.ll_photo_type;
      LinearLayout llPhotoType = ViewBindings.findChildViewById(rootView, id);
      if (llPhotoType == null) {
        break missingId;
      }

      id = R.id.ll_sop;
      LinearLayout llSop = ViewBindings.findChildViewById(rootView, id);
      if (llSop == null) {
        break missingId;
      }

      id = R.id.ll_update_version;
      LinearLayout llUpdateVersion = ViewBindings.findChildViewById(rootView, id);
      if (llUpdateVersion == null) {
        break missingId;
      }

      id = R.id.rl_language_sel;
      RelativeLayout rlLanguageSel = ViewBindings.findChildViewById(rootView, id);
      if (rlLanguageSel == null) {
        break missingId;
      }

      id = R.id.rl_log;
      RelativeLayout rlLog = ViewBindings.findChildViewById(rootView, id);
      if (rlLog == null) {
        break missingId;
      }

      id = R.id.rl_modify_pwd;
      RelativeLayout rlModifyPwd = ViewBindings.findChildViewById(rootView, id);
      if (rlModifyPwd == null) {
        break missingId;
      }

      id = R.id.rl_photo_type;
      RelativeLayout rlPhotoType = ViewBindings.findChildViewById(rootView, id);
      if (rlPhotoType == null) {
        break missingId;
      }

      id = R.id.rl_sop;
      RelativeLayout rlSop = ViewBindings.findChildViewById(rootView, id);
      if (rlSop == null) {
        break missingId;
      }

      id = R.id.rl_sync_block;
      RelativeLayout rlSyncBlock = ViewBindings.findChildViewById(rootView, id);
      if (rlSyncBlock == null) {
        break missingId;
      }

      id = R.id.rl_update_version;
      RelativeLayout rlUpdateVersion = ViewBindings.findChildViewById(rootView, id);
      if (rlUpdateVersion == null) {
        break missingId;
      }

      id = R.id.tv_person_icon;
      ImageView tvPersonIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonIcon == null) {
        break missingId;
      }

      id = R.id.tv_person_name;
      TextView tvPersonName = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonName == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter list exactly. Adjacent views of
      // the same type, such as rlLog and rlModifyPwd, would compile even if swapped.
      return new FragmentPersonBinding((ScrollView) rootView, llBlock, llLanguageSel, llLog,
          llLogout, llModifyPwd, llPhotoType, llSop, llUpdateVersion, rlLanguageSel, rlLog,
          rlModifyPwd, rlPhotoType, rlSop, rlSyncBlock, rlUpdateVersion, tvPersonIcon, tvPersonName,
          tvVersion);
    }
    // getResourceName returns the full package:type/entry form, for example a name ending in
    // id/ll_logout, which makes the failing view easy to find in the layout file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

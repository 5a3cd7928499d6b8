/*
 * Binds the R.layout.dialog_lang_sel layout, a LinearLayout root holding four LinearLayouts found
 * by R.id.ll_cancel, ll_chinese, ll_english and ll_spanish. The one-argument inflate delegates to
 * the three-argument one with no parent, which in turn hands the inflated root to bind. bind is
 * the only path to an instance and fails with an exception naming the first id it cannot find.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class DialogLangSelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llCancel;

  @NonNull
  public final LinearLayout llChinese;

  @NonNull
  public final LinearLayout llEnglish;

  @NonNull
  public final LinearLayout llSpanish;

  private DialogLangSelBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llCancel,
      @NonNull LinearLayout llChinese, @NonNull LinearLayout llEnglish,
      @NonNull LinearLayout llSpanish) {
    this.rootView = rootView;
    this.llCancel = llCancel;
    this.llChinese = llChinese;
    this.llEnglish = llEnglish;
    this.llSpanish = llSpanish;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLangSelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLangSelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than
    // parent, which is what bind needs; attaching is then done by addView, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_lang_sel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLangSelBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookups run in field order; the first absent view breaks out with id still set to it,
    // for example ll_english when only ll_cancel and ll_chinese exist.
    missingId: {
      id = R.id.ll_cancel;
      LinearLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      id = R.id.ll_chinese;
      LinearLayout llChinese = ViewBindings.findChildViewById(rootView, id);
      if (llChinese == null) {
        break missingId;
      }

      id = R.id.ll_english;
      LinearLayout llEnglish = ViewBindings.findChildViewById(rootView, id);
      if (llEnglish == null) {
        break missingId;
      }

      id = R.id.ll_spanish;
      LinearLayout llSpanish = ViewBindings.findChildViewById(rootView, id);
      if (llSpanish == null) {
        break missingId;
      }

      return new DialogLangSelBinding((LinearLayout) rootView, llCancel, llChinese, llEnglish,
          llSpanish);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

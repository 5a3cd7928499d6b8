/*
 * Gives typed access to three LinearLayout sections of the title_order_list_main layout and three
 * text views, named for abnormal, not-delivery and not-sign. inflate reaches bind, which resolves
 * the three containers first and then the three texts, and builds the binding only when all six
 * exist. The binding holds no state beyond these references and the root.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

/**
 * Generated binding class for title_order_list_main layout.
 */
public final class TitleOrderListMainBinding implements ViewBinding {
    /**
     * getRoot hands back this outer LinearLayout; the three ll fields are separate LinearLayouts
     * found beneath it.
     */
    @NonNull
    private final LinearLayout rootView;

    /** View: R.id.ll_abnormal */
    @NonNull
    public final LinearLayout llAbnormal;

    /** View: R.id.ll_not_delivery */
    @NonNull
    public final LinearLayout llNotDelivery;

    /** View: R.id.ll_not_sign */
    @NonNull
    public final LinearLayout llNotSign;

    /** View: R.id.tv_abnormal */
    @NonNull
    public final TextView tvAbnormal;

    /** View: R.id.tv_not_delivery */
    @NonNull
    public final TextView tvNotDelivery;

    /** View: R.id.tv_not_sign */
    @NonNull
    public final TextView tvNotSign;

    /**
     * Arguments arrive in the order bind resolved them, containers first and then texts, and are
     * stored unchanged.
     */
    private TitleOrderListMainBinding(@NonNull LinearLayout rootView,
    @NonNull LinearLayout llAbnormal, @NonNull LinearLayout llNotDelivery,
    @NonNull LinearLayout llNotSign, @NonNull TextView tvAbnormal,
    @NonNull TextView tvNotDelivery, @NonNull TextView tvNotSign) {
        this.rootView = rootView;
        this.llAbnormal = llAbnormal;
        this.llNotDelivery = llNotDelivery;
        this.llNotSign = llNotSign;
        this.tvAbnormal = tvAbnormal;
        this.tvNotDelivery = tvNotDelivery;
        this.tvNotSign = tvNotSign;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleOrderListMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the root's layout_ attributes yield no params, so a caller adding the
        // view later supplies its own.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleOrderListMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps the return value the new layout rather than the parent, which bind then
        // casts to LinearLayout.
        View root = inflater.inflate(R.layout.title_order_list_main, parent, false);
        if (attachToParent) {
            // A true flag requires a non-null parent because addView is called on it.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitleOrderListMainBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup's id is stored before it runs; for example, if ll_not_sign is the first
        // absent view, the block breaks with id equal to R.id.ll_not_sign and the three text
        // lookups never run.
        missingId: {
            id = R.id.ll_abnormal;
            LinearLayout llAbnormal = ViewBindings.findChildViewById(rootView, id);
            if (llAbnormal == null) {
                break missingId;
            }

            id = R.id.ll_not_delivery;
            LinearLayout llNotDelivery = ViewBindings.findChildViewById(rootView, id);
            if (llNotDelivery == null) {
                break missingId;
            }

            id = R.id.ll_not_sign;
            LinearLayout llNotSign = ViewBindings.findChildViewById(rootView, id);
            if (llNotSign == null) {
                break missingId;
            }

            id = R.id.tv_abnormal;
            TextView tvAbnormal = ViewBindings.findChildViewById(rootView, id);
            if (tvAbnormal == null) {
                break missingId;
            }

            id = R.id.tv_not_delivery;
            TextView tvNotDelivery = ViewBindings.findChildViewById(rootView, id);
            if (tvNotDelivery == null) {
                break missingId;
            }

            id = R.id.tv_not_sign;
            TextView tvNotSign = ViewBindings.findChildViewById(rootView, id);
            if (tvNotSign == null) {
                break missingId;
            }

            // Casting the root fails with ClassCastException if bind gets a view other than a
            // LinearLayout.
            return new TitleOrderListMainBinding((LinearLayout) rootView, llAbnormal, llNotDelivery,
                    llNotSign, tvAbnormal, tvNotDelivery, tvNotSign);
        }
        // getResourceName turns the int id into a readable package:id/name string for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

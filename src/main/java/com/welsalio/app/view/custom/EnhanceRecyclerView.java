/*
 * A plain RecyclerView subclass. It has one constructor for code and one for XML inflation, which
 * needs the AttributeSet form.
 */
package com.welsalio.app.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The lists' RecyclerView; it adds nothing to RecyclerView.
 */
public class EnhanceRecyclerView extends RecyclerView {
    public EnhanceRecyclerView(Context context) {
        super(context);
    }

    public EnhanceRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}

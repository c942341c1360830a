/*
 * Base for item views that keep a bound TaggedValue and leave drawing to subclasses through
 * onBind. Each constructor chains into the three-argument one, which holds the context only
 * through a weak reference.
 */
package com.easy.cool.next.home.screen.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.easy.cool.next.home.screen.BindableViewHolder;
import com.easy.cool.next.home.screen.TaggedValue;

import java.lang.ref.WeakReference;

public abstract class BaseItemView extends RelativeLayout implements BindableViewHolder.Bindable<TaggedValue> {

    protected WeakReference<Context> contextRef;
    protected TaggedValue taggedValue;

    public BaseItemView(Context context) {
        this(context, null);
    }

    public BaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void bind(TaggedValue value) {
        // A null value, or one whose content is null, is ignored. taggedValue keeps its previous
        // binding and onBind is not called.
        if (value == null || value.getValue() == null) {
            return;
        }
        taggedValue = value;
        onBind();
    }

    protected abstract void onBind();
}

package com.easy.cool.next.home.screen;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies one action to several views, skipping those that are absent.
 */
public class ViewBatch {

    public interface ViewAction {
        void apply(View view);
    }

    private final List<View> views = new ArrayList<>();

    public static ViewBatch of(View[] views) {
        ViewBatch batch = new ViewBatch();
        for (View view : views) {
            if (view != null) {
                batch.views.add(view);
            }
        }
        return batch;
    }

    public void forEach(ViewAction action) {
        for (View view : views) {
            action.apply(view);
        }
    }
}

package com.easy.cool.next.home.screen.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that tells a SlideCallback when the user starts and ends a drag, and whether
 * the drag moved the list up (towards later items) or down.
 */
public class RecyclerViewWidthSlideListener extends RecyclerView {

    private SlideCallback slideCallback;
    private boolean dragging;
    private boolean directionReported;

    public RecyclerViewWidthSlideListener(Context context) {
        this(context, null);
    }

    public RecyclerViewWidthSlideListener(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (slideCallback == null) {
                    return;
                }
                if (newState == SCROLL_STATE_DRAGGING && !dragging) {
                    dragging = true;
                    directionReported = false;
                    slideCallback.onSlideStart();
                } else if (newState == SCROLL_STATE_IDLE && dragging) {
                    dragging = false;
                    slideCallback.onSlideEnd();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // One direction report per drag.
                if (slideCallback == null || !dragging || directionReported || dy == 0) {
                    return;
                }
                directionReported = true;
                if (dy > 0) {
                    slideCallback.onSlideUp();
                } else {
                    slideCallback.onSlideDown();
                }
            }
        });
    }

    public void setOnSlideListener(SlideCallback callback) {
        slideCallback = callback;
    }

    public interface SlideCallback {
        default void onSlideStart() {
        }

        default void onSlideEnd() {
        }

        default void onSlideUp() {
        }

        default void onSlideDown() {
        }
    }
}

/*
 * Switches an ImageView to matrix scaling for an animation and, when the animator ends, puts back
 * its original scale type and also its matrix if it already used one. prepare saves that state in
 * view tags, setMatrix applies each frame's matrix, and restoreOnEnd reads the tags back and
 * clears them, so it needs prepare to have run first on the same view.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

class ImageMatrixHelper implements ImageViewAdapter {
    @Override
    public void prepare(final ImageView view) {
        ScaleType scaleType = view.getScaleType();
        view.setTag(ResourceIds2.ResourceIdTags.save_scale_type, scaleType);
        if (scaleType == ScaleType.MATRIX) {
            view.setTag(ResourceIds2.ResourceIdTags.save_image_matrix, view.getImageMatrix());
        } else {
            view.setScaleType(ScaleType.MATRIX);
        }
        // Every animation starts from the identity matrix, whatever the previous scale type was.
        view.setImageMatrix(IdentityMatrix.INSTANCE);
    }

    @Override
    public void setMatrix(ImageView view, Matrix mat) {
        view.setImageMatrix(mat);
    }

    @Override
    public void restoreOnEnd(final ImageView view, Animator animator) {
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ScaleType scaleType = (ScaleType) view.getTag(ResourceIds2.ResourceIdTags.save_scale_type);
                view.setScaleType(scaleType);
                view.setTag(ResourceIds2.ResourceIdTags.save_scale_type, null);
                if (scaleType == ScaleType.MATRIX) {
                    view.setImageMatrix((Matrix) view.getTag(ResourceIds2.ResourceIdTags.save_image_matrix));
                    view.setTag(ResourceIds2.ResourceIdTags.save_image_matrix, null);
                }
                // The listener removes itself, so reusing the animator doesn't restore the view a
                // second time.
                animation.removeListener(this);
            }
        });
    }
}

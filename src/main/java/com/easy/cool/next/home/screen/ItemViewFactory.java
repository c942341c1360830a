/*
 * Maps an integer row type to a new row view built with the given context: 0 is grid, 1 banner, 2
 * title and 3 footer.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;

import com.easy.cool.next.home.screen.base.BaseItemView;

public class ItemViewFactory {
    public BaseItemView createView(Context context, int itemType) {
        BaseItemView view = null;
        switch(itemType) {
            case 0:
                view = new GridItemView(context);
                break;
            case 1:
                view = new BannerItemView(context);
                break;
            case 2:
                view = new TitleItemView(context);
                break;
            case 3:
                view = new FooterItemView(context);
                break;
            // Any other type leaves the view null, and null is returned to the caller.
            default:
                break;
        }

        return view;
    }
}

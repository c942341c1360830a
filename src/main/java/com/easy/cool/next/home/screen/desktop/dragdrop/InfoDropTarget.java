/*
 * Accepts app and component items, as one of the drop target bar buttons. After the base fly-back
 * animation ends, onDropCompleted resolves the dropped object's component name and user. It then
 * passes them to the launcher's addShortcut. showInfo is static and also handles ShortcutInfo,
 * which this button's own acceptance check does not admit.
 */
package com.easy.cool.next.home.screen.desktop.dragdrop;

import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;

import com.easy.cool.next.home.screen.AppDrawerItem;
import com.easy.cool.next.home.screen.AppInfo;
import com.easy.cool.next.home.screen.ComponentItemInfo;
import com.easy.cool.next.home.screen.DragSource;
import com.easy.cool.next.home.screen.ItemInfo;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.UserHandle;

/**
 * Target drop area that opens the app info screen for the dropped item.
 */
public class InfoDropTarget extends ButtonDropTarget {

    public InfoDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfoDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        highlightColor = getResources().getColor(R.color.jf);
        setDrawable(R.drawable.ic_info_launcher);
    }

    public static void showInfo(Object o, LauncherActivity launcher) {
        ComponentName cn = null;
        // AppInfo is checked first, so an object matching more than one branch uses its AppInfo
        // component name.
        if (o instanceof AppInfo) {
            cn = ((AppInfo) o).componentName;
        } else if (o instanceof ShortcutInfo) {
            cn = ((ShortcutInfo) o).intent.getComponent();
        } else if (o instanceof ComponentItemInfo) {
            cn = ((ComponentItemInfo) o).componentName;
        }
        UserHandle user;
        // The item's own user is used when there is one. Other objects fall back to the current
        // user.
        if (o instanceof ItemInfo) {
            user = ((ItemInfo) o).user;
        } else {
            user = UserHandle.myUserHandle();
        }
        // Objects with no resolvable component name are ignored.
        if (cn != null) {
            launcher.addShortcut(cn, user);
        }
    }

    @Override
    protected boolean acceptsDrag(DragSource source, Object info) {
        return source.isInfoEnabled() && isInfoTarget(getContext(), info);
    }

    public static boolean isInfoTarget(Context context, Object o) {
        // AppDrawerItem is excluded even though it is an AppInfo. The context argument is not used
        // in the check.
        return (o instanceof AppInfo && !(o instanceof AppDrawerItem))
                || o instanceof ComponentItemInfo;
    }

    @Override
    public void onDropCompleted(DragObject dragObject) {
        // Runs the base folder and hide-apps cleanup before acting on the dropped item.
        super.onDropCompleted(dragObject);
        showInfo(dragObject.dragInfo, launcher);
    }
}

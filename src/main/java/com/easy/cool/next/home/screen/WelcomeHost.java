/*
 * Declares what a welcome flow asks of the screen hosting it: overlay views, content and welcome
 * visibility, page count and switching, view lookup and refresh; WelcomeFactory passes it to each
 * flow through attach.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface WelcomeHost {
    void addWelcomeOverlay(View view);

    Context getContext();

    ViewGroup getContentContainer();

    int getCurrentPageIndex();

    int getPageCount();

    View getWelcomeView();

    View findHostView(int id);

    void hideContent();

    void refreshWelcome();

    void removeWelcomeOverlay(View view);

    void setWelcomeVisible(boolean visible);

    void showContent();

    void switchPage(int index, boolean smoothly, Runnable runnable);
}

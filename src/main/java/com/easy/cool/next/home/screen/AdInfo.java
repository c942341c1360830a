/*
 * Plain holder for an ad's title, body, image links and action label.
 */
package com.easy.cool.next.home.screen;

public class AdInfo {
    public String title;
    public String body;
    public String iconUrl;
    public String imageUrl;
    public String actionText;
}

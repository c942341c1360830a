package com.easy.cool.next.home.screen;

public class AppIconManager {
}

/*
 * Public entry point that hands the application and any attachable modules to ServiceRuntime for
 * setup.
 */
package com.easy.cool.next.home.screen;

import android.app.Application;
import android.content.Context;

public class Initializer
{
    public interface Module
    {
        void attach(Context context);
    }

    public static void init(Application app, Module... moudels)
    {
        ServiceRuntime.init(app, moudels);
    }
}

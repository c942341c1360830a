/*
 * Acts as a trampoline that always finishes in onCreate after choosing a path. Either it records
 * the launcher start time and hands off to the default routing, or it opens the welcome flow.
 */
package com.easy.cool.next.home.screen.desktop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.easy.cool.next.home.screen.AttachNotifyingView;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.LaunchTracker;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.FeatureFlags2;
import com.easy.cool.next.home.screen.WeatherManager;
import com.easy.cool.next.home.screen.desktop.welcome.WelcomeActivity;

public class LauncherEntryActivity extends AttachNotifyingView {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // With the new welcome enabled, shouldShowWelcome is short-circuited and never starts the
    // welcome screen. Otherwise, when it returns true, it has already started the welcome screen
    // itself.
    if (LauncherActivity.isNewWelcomeEnabled() || !shouldShowWelcome()) {
      recordStartTime();
      FeatureFlags2.routeToDefault(this);
    }
    finish();
  }

  private void recordStartTime() {
    PreferenceStore.getInstance()
        .putLong("pref_key_our_launcher_start_time",
            System.currentTimeMillis());
    LaunchTracker.recordLaunch(HomeApplication.getAppContext());
  }

  private boolean shouldShowWelcome() {
    // The welcome flow runs while the stored progress is below 3 and this app is the default
    // launcher.
    if (PreferenceStore.getInstance().getInt("welcome_progress", 0) < 3
        && DefaultLauncherChecker.isDefaultLauncher()) {
      startWelcomeActivity();
      return true;
    }
    return false;
  }

  private void startWelcomeActivity() {
    WeatherManager.getInstance().prefetch();
    Intent intent = new Intent(this, WelcomeActivity.class);
    intent.putExtra("welcome_from_entry_activity", true);
    startActivity(intent);
  }
}

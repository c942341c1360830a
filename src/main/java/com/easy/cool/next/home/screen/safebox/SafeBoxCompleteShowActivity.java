/*
 * Shows one hidden photo or video passed in the launching intent and offers delete and unhide. The
 * file comes from the bundle under BUNDLE_EXTRA_KEY_A_FILE_INFO, and the screen closes at once
 * when it is absent. Delete always goes through SafeBoxAuthGate first. Unhide prompts only when
 * the gate is not yet authenticated, and marks it authenticated on success. Each action updates
 * SafeBoxManager, shows a toast and closes the screen.
 */
package com.easy.cool.next.home.screen.safebox;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AppLockGuardActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SafeBoxAuthGate;
import com.easy.cool.next.home.screen.SafeBoxManager;
import com.easy.cool.next.home.screen.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import android.support.v7.app.ActionBar;

import java.util.Collections;

public class SafeBoxCompleteShowActivity extends AppLockGuardActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String fileType = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        if (TextUtils.isEmpty(fileType)) {
            fileType = "FILE_TYPE_PHOTO";
        }

        Bundle bundle = getIntent().getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
        final FileInfo fileInfo = bundle.getParcelable("BUNDLE_EXTRA_KEY_A_FILE_INFO");

        if (fileInfo == null) {
            finish();
            return;
        }

        setContentView(R.layout.d9);

        final Toolbar toolbar = findViewById(R.id.ka);

        setupToolbar(toolbar);

        ActionBar actionBar = getActionBarCompat();
        assert actionBar != null;
        // The title is the folder key derived from the file path, turned into a display name by
        // SafeBoxManager.
        String title = SafeBoxAuthGate.getFolderKey(fileInfo.path);
        actionBar.setTitle(SafeBoxManager.getInstance().getFolderTitle(title));

        // A separate final copy is needed because fileType is reassigned above, and anonymous
        // classes can capture only effectively final locals.
        final String shownFileType = fileType;
        findViewById(R.id.yi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("HidePhotos_DeleteButton_Click", new String[]{"Type", TextUtils.equals(shownFileType, "FILE_TYPE_PHOTO") ? "Photo" : "Video"});

                // Deletion runs only inside the callback, that is, after authenticate accepts the
                // user with "USER_DELETE".
                SafeBoxAuthGate.authenticate(SafeBoxCompleteShowActivity.this, "USER_DELETE", new Runnable() {
                    @Override
                    public void run() {
                        SafeBoxManager.getInstance().delete(Collections.singletonList(fileInfo));
                        ToastUtil.show(R.string.agx);
                        finish();
                    }
                });
            }
        });

        findViewById(R.id.yl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("HidePhotos_UnhideButton_Click", new String[]{"Type", TextUtils.equals(shownFileType, "FILE_TYPE_PHOTO") ? "Photo" : "Video"});
                // The flag is set inside the callback, so a later unhide skips the prompt while
                // the gate stays authenticated; a prompt that never calls back leaves the flag
                // unset.
                if(!SafeBoxAuthGate.isAuthenticated()) {
                    SafeBoxAuthGate.authenticate(SafeBoxCompleteShowActivity.this, "USER_UNHIDE", new Runnable() {
                        @Override
                        public void run() {
                            SafeBoxAuthGate.setAuthenticated(true);
                            SafeBoxManager.getInstance().unhide(Collections.singletonList(fileInfo));
                            ToastUtil.show(R.string.agy);
                            finish();
                        }
                    });
                } else {
                    SafeBoxManager.getInstance().unhide(Collections.singletonList(fileInfo));
                    ToastUtil.show(R.string.agy);
                    finish();
                }
            }
        });

        ImageView imageView = findViewById(R.id.yo);

        // Glide loads the stored path into the preview for both photos and videos.
        Glide.with(this)
            .load(fileInfo.path)
            .apply(new RequestOptions())
            .into(imageView);

        View videoBlock = findViewById(R.id.yq);
        View videoPlay = findViewById(R.id.yp);
        if (TextUtils.equals(fileType, "FILE_TYPE_VIDEO")) {
            videoBlock.setVisibility(View.VISIBLE);
            videoPlay.setVisibility(View.VISIBLE);
            videoBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(fileInfo.path), "video/*");
                    ActivityLauncher.startActivitySafely(SafeBoxCompleteShowActivity.this, intent);
                }
            });
        }

    }


    /**
     * The toolbar's home arrow only closes this screen; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

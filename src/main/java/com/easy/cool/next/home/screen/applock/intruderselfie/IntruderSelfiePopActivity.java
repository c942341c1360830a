package com.easy.cool.next.home.screen.applock.intruderselfie;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.applock.AppLockProvider;

import java.io.File;

/**
 * Shown after an unlock when an intruder photo was taken since the last one: the newest photo of
 * the locked app (any app when none is set) and an OK button. Showing it clears the pending flag.
 */
public class IntruderSelfiePopActivity extends AppCompatActivity {

    private static String lockedPackage;

    public static void setLockedPackage(String packageName) {
        lockedPackage = packageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_intruder_pop);
        AppLockProvider.setIntruderPending(false);

        File photo = findNewestPhoto(lockedPackage);
        if (photo != null) {
            ((ImageView) findViewById(R.id.applock_intruder_photo)).setImageBitmap(
                    BitmapFactory.decodeFile(photo.getAbsolutePath()));
        }
        findViewById(R.id.applock_intruder_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Photos are saved by SnapSurfaceView as "Intruder Selfies/<package>_<time>.jpg".
     */
    private File findNewestPhoto(String packageName) {
        File[] photos = new File(getFilesDir(), "Intruder Selfies").listFiles();
        File newest = null;
        if (photos != null) {
            for (File photo : photos) {
                if (packageName != null && !photo.getName().startsWith(packageName + "_")) {
                    continue;
                }
                if (newest == null || photo.lastModified() > newest.lastModified()) {
                    newest = photo;
                }
            }
        }
        return newest;
    }
}

package com.easy.cool.next.home.screen.applock.intruderselfie;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.easy.cool.next.home.screen.AppLockGuardActivity;
import com.easy.cool.next.home.screen.PhotoPagerAdapter;
import com.easy.cool.next.home.screen.R;

import java.util.ArrayList;

/**
 * Pages through the intruder photos (INTENT_EXTRA_IMAGE_LIST), starting at the tapped one
 * (INTENT_EXTRA_IMAGE_INDEX).
 */
public class IntruderImageActivity extends AppLockGuardActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_intruder_image);
        Toolbar toolbar = findViewById(R.id.k4);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.applock_intruder_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<String> images = getIntent().getStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST");
        if (images == null) {
            images = new ArrayList<>();
        }
        ViewPager pager = findViewById(R.id.applock_intruder_pager);
        pager.setAdapter(new PhotoPagerAdapter(this, images, null));
        pager.setCurrentItem(getIntent().getIntExtra("INTENT_EXTRA_IMAGE_INDEX", 0));
    }
}

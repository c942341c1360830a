/*
 * Shows the stored intruder photos in a scrolling list and switches the screen between three
 * states: a gallery, an empty placeholder, and a camera-access prompt. onStart picks the state
 * from the camera permission check and from whether MediaManager has media, and refreshGallery
 * reloads the adapter when it does. setState reapplies visibility only on a real change, and
 * applyState sets every view group for the chosen state. GalleryAdapter builds one row per media
 * file, taking a label and icon from the icon cache by a key cut from the file name. Tapping a row
 * opens IntruderImageActivity with all the paths, and the delete menu item, after a confirmation
 * dialog, deletes every listed file.
 */
package com.easy.cool.next.home.screen.applock.intruderselfie;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easy.cool.next.home.screen.AppLockGuardActivity;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.DrawableFactory;
import com.easy.cool.next.home.screen.HomeApplication;
import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.IconCallback;
import com.easy.cool.next.home.screen.PermissionCompat;
import com.easy.cool.next.home.screen.PermissionUtils;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.applock.view.SmartScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IntruderSelfieActivity extends AppLockGuardActivity {
    private View mTitleOverlay;
    private TextView mPlaceholderTitle;
    private View mPlaceholderHint;
    private View mPlaceholderImage;
    /**
     * Starts as null, so the first setState call always applies its state.
     */
    private State mCurrentState;
    private ListView mImageList;
    private View mGalleryBottomBar;
    private TextView mGalleryCountText;
    private GalleryAdapter mAdapter;
    /**
     * Stays null until showPermissionView inflates the ViewStub, which is why the gallery and
     * placeholder branches of applyState check it before hiding it.
     */
    private View mPermissionView;
    private SmartScrollView mScrollView;
    /**
     * Null until onCreateOptionsMenu runs, which can happen after onStart has already set a state,
     * so applyState guards it and the menu code sets its visibility from MediaManager directly.
     */
    private MenuItem mDeleteMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp);

        Toolbar toolbar = findViewById(R.id.k4);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.g2);
        }
        toolbar.setNavigationIcon(R.drawable.cv);

        mTitleOverlay = findViewById(R.id.ze);
        assert mTitleOverlay != null;
        // Starts fully transparent to match the initial scroll position of 0, which is below the
        // fade band.
        mTitleOverlay.setAlpha(0.0f);
        mPlaceholderTitle = findViewById(R.id.zs);
        mPlaceholderHint = findViewById(R.id.zq);
        mPlaceholderImage = findViewById(R.id.zr);
        mGalleryCountText = findViewById(R.id.zv);
        mGalleryBottomBar = findViewById(R.id.zu);
        mImageList = findViewById(R.id.zw);
        mImageList.setFocusable(false);
        mScrollView = findViewById(R.id.zt);

        // Fade the title overlay in while scrolling from 262 to 362
        mScrollView.setOnScrollChangedListener((x, y, oldx, oldy) -> {
            if (y < 262) {
                mTitleOverlay.setAlpha(0.0f);
            } else if (y > 362) {
                mTitleOverlay.setAlpha(1.0f);
            } else {
                // A linear ramp over the 100 px band, for example y = 312 gives (312 - 262) / 100
                // = 0.5 alpha.
                mTitleOverlay.setAlpha((y - 262.f) * 1 / 100);
            }
        });
        mAdapter = new GalleryAdapter();
        mImageList.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The permission is checked again on every start, so access granted in system settings
        // shows the gallery on return.
        if (hasCameraPermission()) {
            refreshGallery();
        } else {
            setState(State.PERMISSION_REQUEST);
        }
        // In the gallery case the count comes from the items just loaded; otherwise it is whatever
        // the adapter held before, 0 on a first start.
        Analytics.logEvent("AppLock_IntruderMugShotPage_Show", new String[]{"type", "" + mAdapter.getCount()});
        mAdapter.notifyDataSetChanged();
        AppLockProvider.setLockSuppressed(false);
    }

    private void refreshGallery() {
        // loadItems runs only in the gallery branch, so in the placeholder branch the adapter
        // keeps its earlier rows.
        if (MediaManager.getInstance().hasMedia()) {
            setState(State.GALLERY);
            mAdapter.loadItems();
        } else {
            setState(State.NO_PHOTO_PLACEHOLDER);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.d, menu);
        // Returning false lets the menu dispatch continue, whereas the delete listener below
        // returns true to consume the click.
        menu.findItem(R.id.axv).setOnMenuItemClickListener(menuItem -> {
            Analytics.logEvent("AppLock_IntruderMugShot_Parameter_Operation", new String[]{"type", "Settings"});
            IntruderSelfieActivity.this.startActivity(new Intent(IntruderSelfieActivity.this, IntruderSelfieSettingActivity.class));
            return false;
        });
        mDeleteMenuItem = menu.findItem(R.id.axw);
        mDeleteMenuItem.setVisible(MediaManager.getInstance().hasMedia());
        mDeleteMenuItem.setOnMenuItemClickListener(menuItem -> {
            // The confirmation dialog is built here and passed to showDialog; the deletion runs
            // only from its positive button.
            IntruderSelfieActivity.this.showDialog(new AlertDialog.Builder(IntruderSelfieActivity.this)
                    .setTitle(getString(R.string.fl))
                    .setMessage(getString(R.string.fm))
                    .setPositiveButton(getString(R.string.dy), (dialogInterface, which) -> {
                        Analytics.logEvent("AppLock_IntruderMugShot_Alert_Delete_Click");
                        // The state is switched before the files are removed, and deleteItems then
                        // empties the list behind the placeholder.
                        IntruderSelfieActivity.this.setState(State.NO_PHOTO_PLACEHOLDER);
                        mAdapter.deleteItems();
                        AppLockProvider.setLockSuppressed(false);
                        // The dialog is dismissed only while WindowStyler reports the activity as
                        // not invalid.
                        if (!WindowStyler.isActivityInvalid(IntruderSelfieActivity.this)) {
                            dialogInterface.dismiss();
                        }
                    }).setNegativeButton(getString(R.string.dw), (dialogInterface, which) -> {
                        if (!WindowStyler.isActivityInvalid(IntruderSelfieActivity.this)) {
                            dialogInterface.dismiss();
                        }
                    }).create());
            Analytics.logEvent("AppLock_IntruderMugShot_Alert_Delete_Show");
            Analytics.logEvent("AppLock_IntruderMugShot_Parameter_Operation", new String[]{"type", "Delete"});
            return true;
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // The toolbar's up arrow finishes this activity instead of navigating to a parent.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void setState(State state) {
        // Skips repeated visibility work, and as a result a state that is already current is never
        // reapplied.
        if (mCurrentState != state) {
            mCurrentState = state;
            applyState(state);
        }
    }

    /**
     * Each branch sets the visibility of every view group, so no state leaves views from another
     * state showing; INVISIBLE keeps their layout space reserved.
     */
    private void applyState(State state) {
        switch (state) {
            case GALLERY:
                mImageList.setVisibility(View.VISIBLE);
                mGalleryCountText.setVisibility(View.VISIBLE);
                mGalleryBottomBar.setVisibility(View.VISIBLE);
                mPlaceholderTitle.setVisibility(View.INVISIBLE);
                mPlaceholderHint.setVisibility(View.INVISIBLE);
                mPlaceholderImage.setVisibility(View.INVISIBLE);
                if (mDeleteMenuItem != null) {
                    mDeleteMenuItem.setVisible(true);
                }
                if (mPermissionView != null) {
                    mPermissionView.setVisibility(View.INVISIBLE);
                }
                break;
            case NO_PHOTO_PLACEHOLDER:
                mPlaceholderTitle.setVisibility(View.VISIBLE);
                mPlaceholderHint.setVisibility(View.VISIBLE);
                mPlaceholderImage.setVisibility(View.VISIBLE);
                mImageList.setVisibility(View.INVISIBLE);
                mGalleryCountText.setVisibility(View.INVISIBLE);
                mGalleryBottomBar.setVisibility(View.INVISIBLE);
                if (mDeleteMenuItem != null) {
                    mDeleteMenuItem.setVisible(false);
                }
                if (mPermissionView != null) {
                    mPermissionView.setVisibility(View.INVISIBLE);
                }
                break;
            case PERMISSION_REQUEST:
                // Inflates the permission view on first use, so mPermissionView is non-null by the
                // next line.
                showPermissionView();
                mPermissionView.setVisibility(View.VISIBLE);
                mImageList.setVisibility(View.INVISIBLE);
                mGalleryCountText.setVisibility(View.INVISIBLE);
                mGalleryBottomBar.setVisibility(View.INVISIBLE);
                if (mDeleteMenuItem != null) {
                    mDeleteMenuItem.setVisible(false);
                }
                mPlaceholderTitle.setVisibility(View.INVISIBLE);
                mPlaceholderHint.setVisibility(View.INVISIBLE);
                mPlaceholderImage.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void showPermissionView() {
        if (mPermissionView == null) {
            // A ViewStub can be inflated only once, because it replaces itself in the layout, and
            // the null check above ensures that.
            mPermissionView = ((ViewStub) findViewById(R.id.zx)).inflate();
            TextView permissionHint = mPermissionView.findViewById(R.id.mn);
            // The page title string is passed as the format argument of the hint text.
            permissionHint.setText(String.format(getString(R.string.vw),
                    getString(R.string.g2)));

            View allowAccessButton = mPermissionView.findViewById(R.id.zy);
            // Gives the button a rounded background with a 6 dp radius in the opaque ARGB color
            // 0xFF4285F4.
            allowAccessButton.setBackground(DrawableFactory
                    .create(0xFF4285F4, DisplayUtils.dpToPx(6.0f), true));
            allowAccessButton.setOnClickListener((v) -> {
                requestCameraAccess();
                Analytics.logEvent("Applock_AccessPage_Allow_Clicked");
            });
            // Logged once per inflation, which means once per activity instance.
            Analytics.logEvent("Applock_AccessPage_Showed");
        }
    }

    private boolean hasCameraPermission() {
        // A result of 0 from PermissionCompat counts as granted here.
        return PermissionCompat.checkPermission(this, Manifest.permission.CAMERA) == 0;
    }

    private void requestCameraAccess() {
        int permResult = PermissionCompat.checkPermission(this, Manifest.permission.CAMERA);
        // A result of 0 matches the granted value in hasCameraPermission and reloads the gallery.
        // A result of -2 shows PermissionUtils' dialog, while -1 and 1 request CAMERA with request
        // code 0, which onRequestPermissionsResult handles. Any other value does nothing.
        switch (permResult) {
            case -2:
                PermissionUtils.showPermissionDialog(this, false);
                break;
            case -1:
            case 1:
                PermissionCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
                Analytics.logEvent("Applock_CameraAccess_Requested", true);
                break;
            case 0:
                refreshGallery();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCompat.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, and in that case the permission
        // view stays up unchanged.
        if (grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 0:
                // Only the first result is read because only CAMERA was requested; a denial sends
                // the user to the settings screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Analytics.logEvent("Applock_CameraAccess_Succeed", true);
                    refreshGallery();
                } else {
                    openPermissionSettings();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Ends the same way as a camera grant, with the success event and a reload, and
            // otherwise opens settings.
            case 1234:
                if (PermissionCompat.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == 0) {
                    Analytics.logEvent("Applock_CameraAccess_Succeed", true);
                    refreshGallery();
                } else {
                    openPermissionSettings();
                }
                break;
            default:
                break;
        }
    }

    private void openPermissionSettings() {
        PermissionUtils.openSettings();
    }

    enum State {
        GALLERY, NO_PHOTO_PLACEHOLDER, PERMISSION_REQUEST
    }

    /**
     * Holds its rows only in items, which loadItems fills and deleteItems empties; both of these
     * notify the list afterwards.
     */
    public class GalleryAdapter extends BaseAdapter {
        private List<ImageItem> items = new ArrayList<>();

        /**
         * Private, so only the enclosing activity creates the adapter.
         */
        private GalleryAdapter() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View itemView, ViewGroup parent) {
            ViewHolder holder;
            // A view without a tag is treated as new and inflated, while a recycled view reuses
            // the ViewHolder stored in its tag.
            if (itemView == null || itemView.getTag() == null) {
                itemView = LayoutInflater.from(HomeApplication.getAppContext()).inflate(R.layout.io, null);
                holder = new ViewHolder();
                holder.imageView = itemView.findViewById(R.id.ac1);
                holder.thumbnailView = itemView.findViewById(R.id.ac2);
                holder.titleView = itemView.findViewById(R.id.ac3);
                holder.dateView = itemView.findViewById(R.id.zp);

                // The listener is attached once per inflated view and reads rowHolder.position at
                // click time, so a recycled view opens the row it currently shows.
                final ViewHolder rowHolder = holder;
                holder.imageView.setOnClickListener((v) -> {
                    Analytics.logEvent("AppLock_IntruderMugShot_Parameter_Operation", new String[]{"type", "Detail"});
                    ArrayList<String> imageList = new ArrayList<>();
                    // Paths are collected in list order, so the passed index points at the tapped
                    // row's path in imageList.
                    for (ImageItem item : items) {
                        imageList.add(item.getPath());
                    }
                    IntruderSelfieActivity.this.startActivity(new Intent(IntruderSelfieActivity.this, IntruderImageActivity.class)
                            .putStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST", imageList)
                            .putExtra("INTENT_EXTRA_IMAGE_INDEX", rowHolder.position));
                });
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) itemView.getTag();
            }
            // Updated on every bind, because the click listener depends on it.
            holder.position = position;
            ImageItem item = items.get(position);
            // An empty path skips Glide, so the view keeps whatever image it last held.
            if (!TextUtils.isEmpty(item.getPath())) {
                // Glide loads the file asynchronously and caches the decoded, transformed result
                // on disk.
                Glide.with(IntruderSelfieActivity.this)
                        .load(item.getPath())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(holder.imageView);
            }
            // Cleared explicitly when there is no icon, so a recycled row does not keep the
            // previous row's thumbnail.
            if (item.getThumbnail() != null) {
                holder.thumbnailView.setImageDrawable(item.getThumbnail());
            } else {
                holder.thumbnailView.setImageDrawable(null);
            }
            holder.titleView.setText(item.getTitle());
            if (!TextUtils.isEmpty(item.getDate())) {
                holder.dateView.setText(item.getDate());
            }
            return itemView;
        }

        void loadItems() {
            // Cleared first so that repeated onStart calls do not duplicate rows.
            items.clear();
            for (MediaManager.Media media : MediaManager.getInstance().getMedia()) {
                String path = media.path;
                // For example, "/x/y/abc_17.jpg" gives a last segment of "abc_17.jpg" and a key of
                // "abc"; a name with no '_' uses the whole name as its key.
                String[] pathItems = path.split("/");
                // The part of the file name before the first '_' is the lookup key
                String uid = pathItems[pathItems.length - 1].split("_")[0];
                IconCallback iconCache = AppIconManager.getInstance().getIconCache();
                CharSequence title = iconCache.getLabel(uid);
                if (TextUtils.isEmpty(title)) {
                    // Falls back to a fixed string when the icon cache has no label.
                    title = getString(R.string.b7l);
                }
                Calendar calendar = Calendar.getInstance();
                // File.lastModified returns 0 for a missing file, which puts the date at the
                // epoch.
                calendar.setTimeInMillis(new File(path).lastModified());
                // Gives a 12-hour time with an AM/PM marker, two spaces, then day/month/year.
                String dateString = DateFormat.format("hh:mm a  dd/MM/yyyy", calendar).toString();
                items.add(new ImageItem(path,
                        iconCache.getIcon(uid),
                        title,
                        dateString));
            }
            // Refreshes the list only once, after every row has been built.
            notifyDataSetChanged();
        }

        void deleteItems() {
            // Each file is removed through MediaManager before the in-memory list is cleared.
            for (ImageItem item : items) {
                MediaManager.getInstance().deleteMedia(item.getPath());
            }
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * A row's data: file path, app icon, label, and the formatted modification time, all fixed
         * at construction.
         */
        class ImageItem {
            private String path;
            private Drawable thumbnail;
            private CharSequence title;
            private String date;

            ImageItem(String path, Drawable thumbnail, CharSequence title, String date) {
                this.path = path;
                this.thumbnail = thumbnail;
                this.title = title;
                this.date = date;
            }

            String getPath() {
                return path;
            }

            Drawable getThumbnail() {
                return thumbnail;
            }

            CharSequence getTitle() {
                return title;
            }

            String getDate() {
                return date;
            }
        }

        /**
         * Caches the row's child views and the bound position for reuse through the view tag.
         */
        class ViewHolder {
            int position;
            ImageView imageView;
            ImageView thumbnailView;
            TextView titleView;
            TextView dateView;
        }
    }
}

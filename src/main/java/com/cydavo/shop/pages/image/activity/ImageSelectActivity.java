/*
 * Lets the user pick local images from a grid up to a limit, switch between albums, preview the
 * picks or take a photo, and returns the picks to the caller. initView wires up the grid and the
 * album list and asks ImagePresenter for the recent images and the album list. Selections live in
 * selectedImages, which item clicks, album switches and camera results all change. The toolbar's
 * OK item and a camera result both end in finishWithResult, which hands the list back.
 */
package com.cydavo.shop.pages.image.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cydavo.shop.R;
import com.cydavo.shop.base.activity.BaseActivity;
import com.cydavo.shop.base.adapter.DataRecyclerAdapter;
import com.cydavo.shop.base.recyclerview.decoration.GridItemDecoration;
import com.cydavo.shop.pages.image.adapter.AlbumAdapter;
import com.cydavo.shop.pages.image.adapter.ImageAdapter;
import com.cydavo.shop.pages.image.animation.AnimationHelper;
import com.cydavo.shop.pages.image.entity.AlbumEntity;
import com.cydavo.shop.pages.image.entity.ImageEntity;
import com.cydavo.shop.pages.image.presenter.ImagePresenter;
import com.cydavo.shop.pages.image.view.ImageItem;
import com.cydavo.shop.utils.AppUtils;
import com.cydavo.ttcom.view.decoration.ListDividerDecoration;
import com.cydavo.ttutil.CollectionUtils;
import com.cydavo.ttutil.log.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ImageSelectActivity extends BaseActivity {

    private static final String TAG = ImageSelectActivity.class.getSimpleName();

    /**
     * Localised title of the recent-photos album, set in initView. An album whose name equals it
     * is loaded with loadImages instead of by album name.
     */
    public static String recentPhotosTitle = null;

    private ArrayList<ImageEntity> selectedImages;
    private ImagePresenter imageLoader;
    /**
     * Selection limit: it stays 1 when the intent has no extras, takes the value of key_max when
     * that is supplied, and becomes 3 when extras exist without that key.
     */
    private int maxCount = 1;
    private TextView albumButton;
    private ImageAdapter imageAdapter;
    private RecyclerView imageRecyclerView;
    private AlbumAdapter albumAdapter;
    private RecyclerView albumRecyclerView;
    /**
     * Index in the album list of the album whose images the grid shows, starting at 0; it also
     * decides which album row is ticked.
     */
    private int selectedAlbumPosition = 0;
    private MenuItem okMenuItem;
    private MenuItem photographMenuItem;

    /**
     * Receives each loaded image list. Entries equal to an already selected image are marked
     * checked so the grid shows them ticked; then the list replaces the grid's contents and the
     * grid scrolls back to the top.
     */
    private Action1<List<ImageEntity>> imageCallback = new Action1<List<ImageEntity>>() {
        @Override
        public void call(List<ImageEntity> imageEntities) {
            for (ImageEntity entity : imageEntities) {
                if (selectedImages.contains(entity)) {
                    entity.setChecked(true);
                }
            }
            imageAdapter.replaceAll(imageEntities);
            imageRecyclerView.scrollToPosition(0);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_select_menu, menu);
        okMenuItem = menu.findItem(R.id.action_ok);
        // OK starts disabled because nothing is selected yet; the item click listener enables it
        // once the selection is non-empty.
        okMenuItem.setEnabled(false);
        photographMenuItem = menu.findItem(R.id.action_photograph);
        photographMenuItem.setEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_ok:
                finishWithResult();
                return true;
            case R.id.action_photograph:
                initialize();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void initialize() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 4097: request code of the camera capture
        startActivityForResult(imageCaptureIntent, 4097);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled captures and results for other request codes.
        if (resultCode == RESULT_OK && requestCode == 4097) {
            String path = AppUtils.resolveImagePath(this, data);
            if (!TextUtils.isEmpty(path)) {
                ImageEntity entity = new ImageEntity();
                entity.setPath(path);
                entity.setChecked(true);
                // The captured image is added only if no equal entity is already selected. The
                // activity then finishes at once with the whole selection, without going back to
                // the grid.
                if (!selectedImages.contains(entity)) {
                    selectedImages.add(entity);
                }
                finishWithResult();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes the album list if it is open, and leaves the activity only when the
        // list is already hidden.
        if (albumRecyclerView.getVisibility() == View.VISIBLE) {
            hideAlbumList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getPageTag() {
        return TAG;
    }

    @Override
    protected View getContentView() {
        return null;
    }

    private void toggleAlbumList() {
        if (albumRecyclerView.getVisibility() == View.VISIBLE) {
            hideAlbumList();
        } else {
            // The selected index is pushed into the adapter and the list refreshed before it is
            // shown, so the tick lands on the album currently in the grid.
            albumAdapter.setSelectedPosition(selectedAlbumPosition);
            albumAdapter.refresh();
            albumRecyclerView.setVisibility(View.VISIBLE);
            AnimationHelper util = new AnimationHelper(getApplicationContext(), R.anim.translate_up_current);
            util.withLinearInterpolator().start(albumRecyclerView);
        }
    }

    private void hideAlbumList() {
        AnimationHelper util = new AnimationHelper(getApplicationContext(), R.anim.translate_down);
        util.withLinearInterpolator().start(albumRecyclerView);
        albumRecyclerView.setVisibility(View.GONE);

    }

    private void previewSelected() {
        // With nothing selected, only a log line is written. Otherwise the file URIs of the
        // selected images are passed to ImagePreviewActivity, which opens at the first one.
        if (CollectionUtils.isEmpty(selectedImages)) {
            Logger.log(TAG, " 0 0 0 ");
        } else {
            ArrayList<String> images = new ArrayList<>();
            int size = selectedImages.size();
            for (int i = 0; i < size; i++) {
                images.add(selectedImages.get(i).getFileUri());
            }
            ImagePreviewActivity.start(this, images, 0);
        }
    }

    private void finishWithResult() {
        // An empty selection returns RESULT_CANCELED with no data. Otherwise the entities go back
        // under the key images, which requires ImageEntity to be Parcelable.
        if (selectedImages.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("images", selectedImages);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * Click handler for the bottom bar: the album button toggles the album list and the preview
     * button opens the selected images. Other view ids do nothing.
     */
    public void onBottomLayout(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.image_selector_album_ar:
                toggleAlbumList();
                break;
            case R.id.image_selector_preview_ar:
                previewSelected();
                break;
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_image_selector_layout);
    }

    @Override
    protected void initView() {
        recentPhotosTitle = getStringById(R.string.recent_photos);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            maxCount = bundle.getInt("key_max", 3);
        }
        imageLoader = new ImagePresenter(this);
        // Created before any load request or adapter callback, since imageCallback and both click
        // listeners read it.
        selectedImages = new ArrayList<>();
        Toolbar toolbar = (Toolbar) findViewById(R.id.image_selector_toolbar);
        toolbar.setTitle(getStringById(R.string.select_image));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar's up arrow goes through onBackPressed, so it too closes an open album list
        // before leaving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        albumButton = (TextView) findViewById(R.id.image_selector_album_ar);
        imageRecyclerView = (RecyclerView) findViewById(R.id.image_selector_recycler_view);
        imageAdapter = new ImageAdapter(this, new ArrayList());
        imageAdapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ImageEntity entity = (ImageEntity) imageAdapter.getItem(position);
                // A new image is refused once the limit is reached, but a selected one can still
                // be unticked. For example, with maxCount 3 and three picks, tapping a fourth
                // image does nothing, while tapping one of the three removes it.
                boolean contain = selectedImages.contains(entity);
                if (selectedImages.size() == maxCount && !contain) {
                    return;
                }
                // The view is the ImageItem that ImageAdapter creates. Its check state after
                // toggling decides whether the entity is added or removed.
                ImageItem item = (ImageItem) view;
                item.toggle();
                boolean isChecked = item.isChecked();
                if (isChecked) {
                    if (!contain) {
                        selectedImages.add(entity);
                    }
                } else {
                    selectedImages.remove(entity);
                }
                // OK stays enabled while anything is selected, and the camera only while another
                // image still fits under the limit.
                okMenuItem.setEnabled(selectedImages.size() > 0);
                photographMenuItem.setEnabled(selectedImages.size() < maxCount);
            }
        });
        imageAdapter.setOnItemLongClickListener(new DataRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.setHasFixedSize(true);
        imageRecyclerView.setAdapter(imageAdapter);
        imageRecyclerView.addItemDecoration(new GridItemDecoration(this));

        imageLoader.loadImages(imageCallback);

        albumRecyclerView = (RecyclerView) findViewById(R.id.image_selector_album_recycler_view);
        LinearLayoutManager ll = new LinearLayoutManager(this);
        albumRecyclerView.setLayoutManager(ll);
        albumRecyclerView.setHasFixedSize(false);
        albumAdapter = new AlbumAdapter(this, new ArrayList<>());
        albumAdapter.setOnItemClickListener(new DataRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the album already shown only closes the list. Choosing another album
                // discards the current selection and resets both menu items, then reloads the
                // grid, stores the new index and shows the album's name on the button.
                if (position == selectedAlbumPosition) {
                    hideAlbumList();
                } else {
                    selectedImages.clear();
                    okMenuItem.setEnabled(false);
                    photographMenuItem.setEnabled(true);
                    AlbumEntity current = (AlbumEntity) albumAdapter.getItem(position);
                    // The recent-photos entry is matched by its display name and loaded with
                    // loadImages; any other album is loaded by its name.
                    if (current.getName().equals(recentPhotosTitle)) {
                        imageLoader.loadImages(imageCallback);
                    } else {
                        imageLoader.loadImagesInAlbum(current.getName(), imageCallback);
                    }
                    selectedAlbumPosition = position;
                    albumButton.setText(current.getName());
                    hideAlbumList();
                }
            }
        });
        albumRecyclerView.setAdapter(albumAdapter);
        albumRecyclerView.addItemDecoration(new ListDividerDecoration(this, 1));

        // Fills the album list once the presenter delivers the albums.
        imageLoader.loadAlbums(new Action1<List<AlbumEntity>>() {
            @Override
            public void call(List<AlbumEntity> entities) {
                albumAdapter.replaceAll(entities);
            }
        });
    }

    @Override
    protected void initData() {

    }

}

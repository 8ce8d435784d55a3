package com.photoselector.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the photo selector's PhotoSelectorActivity (group/AcPublish): shows the image files
 * under the device's Pictures folder (external storage) in a grid, ticked first as in extra
 * "selectedPath"; a tap ticks or unticks; "完成" answers RESULT_OK with extra "photos", the ticked
 * files as a List of PhotoModel.
 */
public class PhotoSelectorActivity extends Activity {
    private final List<File> files = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private final LruCache<String, Bitmap> thumbs = new LruCache<>(60);
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private BaseAdapter adapter;
    private TextView title;
    private int cell;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> given = getIntent().getStringArrayListExtra("selectedPath");
        if (given != null) selected.addAll(given);
        cell = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(this);
        title.setTextSize(18);
        title.setPadding(cell / 8, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> {
            ArrayList<PhotoModel> photos = new ArrayList<>();
            for (String path : selected) photos.add(new PhotoModel(path));
            setResult(RESULT_OK, new Intent().putExtra("photos", photos));
            finish();
        });
        bar.addView(done);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            public int getCount() { return files.size(); }
            public Object getItem(int p) { return files.get(p); }
            public long getItemId(int p) { return p; }
            public View getView(int p, View v, ViewGroup parent) {
                FrameLayout frame = (FrameLayout) v;
                if (frame == null) {
                    frame = new FrameLayout(PhotoSelectorActivity.this);
                    frame.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                    ImageView image = new ImageView(PhotoSelectorActivity.this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    frame.addView(image, new FrameLayout.LayoutParams(cell, cell));
                    TextView tick = new TextView(PhotoSelectorActivity.this);
                    tick.setText("✓");
                    tick.setTextSize(22);
                    tick.setTextColor(Color.WHITE);
                    tick.setBackgroundColor(0x8000A0E0);
                    tick.setGravity(Gravity.CENTER);
                    frame.addView(tick, new FrameLayout.LayoutParams(cell, cell));
                }
                String path = files.get(p).getPath();
                loadThumb((ImageView) frame.getChildAt(0), path);
                frame.getChildAt(1).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
                return frame;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            String path = files.get(position).getPath();
            if (!selected.remove(path)) selected.add(path);
            refresh();
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        listPictures();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        listPictures();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loader.shutdownNow();
    }

    private void listPictures() {
        files.clear();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        refresh();
    }

    private void collect(File dir) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) collect(f);
            else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) files.add(f);
        }
    }

    private void refresh() {
        title.setText("选择图片（" + selected.size() + "）");
        adapter.notifyDataSetChanged();
    }

    private void loadThumb(final ImageView view, final String path) {
        view.setTag(path);
        view.setImageBitmap(thumbs.get(path));
        if (thumbs.get(path) != null) return;
        loader.execute(() -> {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            decode(path, o);
            o.inSampleSize = Math.max(1, Math.min(o.outWidth, o.outHeight) / Math.max(cell, 1));
            o.inJustDecodeBounds = false;
            final Bitmap thumb = decode(path, o);
            if (thumb != null) runOnUiThread(() -> {
                thumbs.put(path, thumb);
                if (path.equals(view.getTag())) view.setImageBitmap(thumb);
            });
        });
    }

    private static Bitmap decode(String path, BitmapFactory.Options o) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            return null;
        }
    }
}

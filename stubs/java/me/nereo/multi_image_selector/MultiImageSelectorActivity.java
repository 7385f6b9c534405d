// Stand-in for the multi-image-selector library (me.nereo.multi_image_selector), which no package
// registry serves. Lists the device's pictures (MediaStore; if that gives none, the files under
// DCIM and Pictures on external storage), newest first, as paths in a plain ListView. Single mode
// returns the tapped picture at once; multi mode lets up to EXTRA_SELECT_COUNT be ticked and
// returns them on "确定". The paths come back as ArrayList<String> extra EXTRA_RESULT with
// RESULT_OK. EXTRA_SELECT_TYPE 1 lists videos too. There is no camera entry: EXTRA_SHOW_CAMERA is
// accepted and not used. Views are built in code.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SELECT_TYPE = "select_count_type";
    public static final String EXTRA_RESULT = "select_result";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /** EXTRA_SELECT_TYPE value for pictures and videos; any other value lists pictures only. */
    public static final int TYPE_IMAGE_AND_VIDEO = 1;

    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "mkv", "webm"};

    private final List<String> paths = new ArrayList<>();
    private ListView listView;
    private Button confirm;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean multi = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI) == MODE_MULTI;
        maxCount = Math.max(1, intent.getIntExtra(EXTRA_SELECT_COUNT, 9));
        boolean withVideo = intent.getIntExtra(EXTRA_SELECT_TYPE, 2) == TYPE_IMAGE_AND_VIDEO;

        paths.addAll(findMedia(withVideo));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (multi) {
            confirm = new Button(this);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnResult(checkedPaths());
                }
            });
            root.addView(confirm, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, multi
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, paths));
        listView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPicked(position);
            }
        });
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        root.addView(empty);
        listView.setEmptyView(empty);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateConfirm();
    }

    private void onPicked(int position) {
        if (confirm == null) {
            ArrayList<String> one = new ArrayList<>();
            one.add(paths.get(position));
            returnResult(one);
            return;
        }
        if (listView.isItemChecked(position) && checkedPaths().size() > maxCount) {
            listView.setItemChecked(position, false);
            Toast.makeText(this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
        }
        updateConfirm();
    }

    private void updateConfirm() {
        if (confirm != null) {
            int count = checkedPaths().size();
            confirm.setText("确定(" + count + "/" + maxCount + ")");
            confirm.setEnabled(count > 0);
        }
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> checked = new ArrayList<>();
        SparseBooleanArray states = listView.getCheckedItemPositions();
        for (int i = 0; states != null && i < paths.size(); i++) {
            if (states.get(i)) {
                checked.add(paths.get(i));
            }
        }
        return checked;
    }

    private void returnResult(ArrayList<String> selected) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Paths of existing media files, newest first. */
    private List<String> findMedia(boolean withVideo) {
        Set<String> found = new LinkedHashSet<>();
        queryMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, found);
        if (withVideo) {
            queryMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, found);
        }
        if (found.isEmpty()) {
            File storage = Environment.getExternalStorageDirectory();
            scan(new File(storage, Environment.DIRECTORY_DCIM), withVideo, found, 0);
            scan(new File(storage, Environment.DIRECTORY_PICTURES), withVideo, found, 0);
        }
        List<String> result = new ArrayList<>(found);
        Collections.sort(result, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                long ta = new File(a).lastModified();
                long tb = new File(b).lastModified();
                return ta == tb ? a.compareTo(b) : (ta > tb ? -1 : 1);
            }
        });
        return result;
    }

    private void queryMediaStore(Uri uri, Set<String> found) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    found.add(path);
                }
            }
        } catch (RuntimeException e) {
            // No media provider to ask (or no permission): the directory scan covers it.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void scan(File dir, boolean withVideo, Set<String> found, int depth) {
        File[] files = dir.listFiles();
        if (files == null || depth > 4) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, withVideo, found, depth + 1);
            } else if (hasExtension(file, IMAGE_EXTENSIONS) || (withVideo && hasExtension(file, VIDEO_EXTENSIONS))) {
                found.add(file.getAbsolutePath());
            }
        }
    }

    private static boolean hasExtension(File file, String[] extensions) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (name.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Lists the files of one output subfolder in a RecyclerView, newest first, and opens the tapped
 * file through the subclass. Subclasses choose the folder with getFolderNameId and the target
 * screen with openPreview. loadFiles runs on resume and when the tab becomes visible. Each time it
 * re-reads the folder, reverses the oldest-first list and sets a new VideoAdapter. Taps come back
 * through onFilterSelected, whose position indexes that same paths list.
 */
package creation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.share.VideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import util.AppUtils;
import util.FileDeleter;
import util.FilterChangeListener;

import wda.videoeffects.effectvideo.glitchvideoeffect.R;

/**
 * A My Creation tab: the files of one folder, newest first. A tapped file opens its preview.
 */
abstract class CreationFragment extends Fragment implements FilterChangeListener {
    private RecyclerView recyclerView;
    /**
     * Replaced on each load together with the adapter, so an adapter position always indexes the
     * list it was built from.
     */
    private ArrayList<String> paths;

    /** The string resource naming this tab's folder in the output folder. */
    abstract int getFolderNameId();

    /**
     * Receives the full path of the tapped file.
     */
    abstract void openPreview(String path);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_creation, container, false);
        recyclerView = view.findViewById(R.id.rv_creation);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    /** Reloads, as files may have been saved or deleted on another screen. */
    @Override
    public void onResume() {
        super.onResume();
        loadFiles();
    }

    /** Reloads when the tab is swiped back into view, which does not resume the fragment. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView is null before onCreateView, when recyclerView is still unset, so loading is
        // skipped then.
        if (isVisibleToUser && getView() != null) {
            loadFiles();
        }
    }

    private void loadFiles() {
        paths = FileDeleter.listFiles(AppUtils.getOutputFolder(getContext()) + File.separator + getString(getFolderNameId()));
        // listFiles gives oldest first; reversing gives newest first, e.g. modification times 1,
        // 2, 3 become 3, 2, 1.
        Collections.reverse(paths);
        recyclerView.setAdapter(new VideoAdapter(getContext(), paths, this));
    }

    @Override
    public void onFilterSelected(int position) {
        // The position comes from the adapter over this same list.
        openPreview(paths.get(position));
    }
}

package com.jalnevik.videoplayer.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The selection over a list of folders, by position.
 */
public class FoldersAdapter {
    private final List<Integer> selectedItems = new ArrayList<>();

    /**
     * Selects the folder whose path is selectedPath.
     */
    public FoldersAdapter(List<Folder> folders, String selectedPath) {
        // Every position whose path equals selectedPath is selected: duplicates give several, a
        // null or unmatched path gives none.
        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).getPath().equals(selectedPath)) {
                selectedItems.add(i);
            }
        }
    }

    public List<Integer> getSelectedItems() {
        return selectedItems;
    }

    public int getSelectedItemCount() {
        return selectedItems.size();
    }
}

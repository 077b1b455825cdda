// Stand-in for StickyHeaderLayoutManager of org.zakariya.stickyheaders 0.7.10 (not served by any
// registry): a plain vertical list. Section headers scroll with their rows instead of sticking to
// the top.
package org.zakariya.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        // LinearLayoutManager does not use the context in this constructor.
        super(null, RecyclerView.VERTICAL, false);
    }
}

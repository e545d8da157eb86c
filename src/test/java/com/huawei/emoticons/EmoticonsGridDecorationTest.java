/*
 * Lays out a one-column RecyclerView carrying EmoticonsGridDecoration(1, 40), with three fixed
 * 100x100 items inside a 100x400 box. It checks that the decoration leaves the single column flush
 * with the left edge and at full width.
 */
package com.huawei.emoticons;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The gaps that the emoji grids put between their columns.
 */
@RunWith(RobolectricTestRunner.class)
public class EmoticonsGridDecorationTest {
    @Test
    public void aOneColumnGridLaysOutItsEmoji() {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView grid = new RecyclerView(app);
        grid.setLayoutManager(new GridLayoutManager(app, 1));
        grid.addItemDecoration(new EmoticonsGridDecoration(1, 40));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Each item asks for exactly the grid's width, so any horizontal offset the
                // decoration added would show up as a nonzero left edge or a narrower child.
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });

        // The view is not attached to a window, so measure and layout are called by hand; a height
        // of 400 px leaves room for all three 100 px rows, so all three children get laid out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 100, 400);

        assertEquals(3, grid.getChildCount());
        assertEquals(0, grid.getChildAt(0).getLeft());
        assertEquals(100, grid.getChildAt(2).getWidth());
    }
}

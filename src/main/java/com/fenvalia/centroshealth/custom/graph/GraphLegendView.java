/*
 * Shows a vertical legend for a Graph, with one inflated row per key holding a colour swatch and a
 * "percent - name" label. setGraph registers this view as the graph's listener and renders at
 * once. Each later notify from the graph clears and rebuilds every row.
 */
package com.fenvalia.centroshealth.custom.graph;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvalia.earlylook.R;

public class GraphLegendView extends LinearLayout implements GraphListener{

    public GraphLegendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private void render(Graph graph) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (GraphKey key : graph.getKeys()) {
            LinearLayout v = (LinearLayout) inflater.inflate(R.layout.element_graph_legend, this, false);
            // mutate() gives this row its own drawable state, so recolouring one swatch leaves the
            // others loaded from the same resource unchanged.
            GradientDrawable gd = (GradientDrawable)v.findViewById(R.id.legend_color).getBackground().mutate();
            gd.setColor(key.getColor());
            TextView txt = (TextView) v.findViewById(R.id.legend_label);
            // The value is rounded, so 33.4 with name X shows as "33% - X".
            txt.setText(String.format("%d%% - %s", Math.round(key.getValue()), key.getName()));
            addView(v);
        }
        invalidate();
    }

    @Override
    public void notify(Graph graph) {
        render(graph);
    }

    public void setGraph(Graph graph) {
        graph.addListener(this);
        render(graph);
    }
}

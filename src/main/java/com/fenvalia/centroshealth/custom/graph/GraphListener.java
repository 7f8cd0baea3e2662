/*
 * Callback that a Graph invokes, passing itself, whenever its entries change.
 */
package com.fenvalia.centroshealth.custom.graph;

public interface GraphListener {
    void notify(Graph graph);
}

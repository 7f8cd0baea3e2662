/*
 * Chart contract: expose keyed entries and accept change listeners.
 */
package com.fenvalia.centroshealth.custom.graph;

import java.util.List;

public interface Graph {
    void addListener(GraphListener listener);
    List<GraphKey> getKeys();
}

/*
 * Feeds matrix rows to a RecyclerView, choosing a code-cell holder or a radio-button holder for
 * each row, and keeps the answer state for all rows in one SparseIntArray. The array maps adapter
 * position to the selected choice index. It is seeded from each row's saved selection when data is
 * set and is passed to every holder on bind, so recycled holders restore their highlight. Holders
 * report taps back through onItemClick, which records the choice and forwards the whole array to
 * the fragment.
 */
package com.fenvalia.centroshealth.ui.questionnaire.matrix;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvalia.centroshealth.api.model.matrixproperty.MatrixRowProperties;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for the creation of a RecyclerView and also handles view holders.
 */
final class MatrixAdapter extends RecyclerView.Adapter<MatrixBaseViewHolder>
        implements RadioBtItemClick {
    /**
     * This one array is shared with every holder and passed whole to uiListener; a value of -1
     * means the row has no choice.
     */
    private final SparseIntArray itemStateArray = new SparseIntArray();
    private final PerformMatrixClick uiListener;
    private final boolean isOnlyView;
    //list of items that contains the information of each row
    private List<MatrixRowProperties> matrixRowProperties = new ArrayList<>();

    MatrixAdapter(PerformMatrixClick uiListener, boolean isOnlyView) {
        this.uiListener = uiListener;
        this.isOnlyView = isOnlyView;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows that show codes get type 2 and a CodeButtonViewHolder; all other rows get type 1
        // and a RadioButtonViewHolder.
        return matrixRowProperties.get(position).isShowCodes() ? 2 : 1;
    }

    @NonNull
    @Override
    public MatrixBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            // radio type
            case 1:
                return new RadioButtonViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.matrix_radio_row_item, parent, false),
                        this, isOnlyView);

            // code type
            case 2:
                return new CodeButtonViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.matrix_code_row_item, parent, false),
                        this, isOnlyView);
        }

        // Reached only for a view type other than the two that getItemViewType returns.
        throw new RuntimeException("The type has to be RADIO_TYPE or CODE_TYPE");
    }

    @Override
    public void onBindViewHolder(@NonNull final MatrixBaseViewHolder holder, int position) {
        holder.bindData(matrixRowProperties.get(position), itemStateArray);
    }

    @Override
    public int getItemCount() {
        return matrixRowProperties.size();
    }

    void setAndPrepareData(List<MatrixRowProperties> rowPropertyList) {
        matrixRowProperties = rowPropertyList;
        // Seeds the state array for positions 0 to size-1 so that binding shows each row's stored
        // answer; the caller still has to notify the adapter.
        prepareSelectedItems();
    }

    @Override
    public void onItemClick(final int adapterPosition, final int selectedItemPosition) {
        itemStateArray.put(adapterPosition, selectedItemPosition);
        // -1 means no item is selected
        if(selectedItemPosition != -1) {
            uiListener.onRowClicked(itemStateArray);
        }
    }

    private void prepareSelectedItems() {
        for (int i = 0; i < matrixRowProperties.size(); i++) {
            MatrixRowProperties rowProperties = matrixRowProperties.get(i);
            int selectedItemPosition = rowProperties.getSelectedItemPosition();
            itemStateArray.put(i, selectedItemPosition);
        }
    }
}

/*
 * Saves four display strings of a search spinner across view state save and restore. It writes
 * them after the superclass state and reads them back through CREATOR in the same sequence.
 */
package com.brivavia.searchspinner;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SearchSpinnerSavedState extends View.BaseSavedState {

    String selectedItemTxt;
    String searchHintTxt;
    String selectedEmptyTxt;
    String noItemsFoundTxt;

    /**
     * Strings are read in exactly the order writeToParcel writes them, which differs from the
     * field declaration order. Changing only one side would shift values into the wrong fields.
     */
    private SearchSpinnerSavedState(Parcel source) {
        super(source);
        selectedItemTxt = source.readString();
        selectedEmptyTxt = source.readString();
        searchHintTxt = source.readString();
        noItemsFoundTxt = source.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int depth) {
        super.writeToParcel(dest, depth);
        dest.writeString(selectedItemTxt);
        dest.writeString(selectedEmptyTxt);
        dest.writeString(searchHintTxt);
        dest.writeString(noItemsFoundTxt);
    }

    public static final Parcelable.Creator<SearchSpinnerSavedState> CREATOR
            = new Parcelable.Creator<SearchSpinnerSavedState>() {
        @Override
        public SearchSpinnerSavedState createFromParcel(Parcel in) {
            return new SearchSpinnerSavedState(in);
        }

        @Override
        public SearchSpinnerSavedState[] newArray(int size) {
            return new SearchSpinnerSavedState[size];
        }
    };
}

package com.mivorio.dev750372.app907124;

/**
 * Told which photo of the index was tapped.
 */
public interface ItemClickListener {
    /**
     * The index counts from 0, in the grid's order.
     */
    void openPhoto(int index);
}

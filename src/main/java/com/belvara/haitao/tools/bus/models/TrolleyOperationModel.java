package com.belvara.haitao.tools.bus.models;

import com.belvara.haitao.data.models.AddToEditSetsEntity;

/**
 * Bus Model 购物车操作: 0 reloads the cart, 1 queues addToEditSetsEntity, 2 syncs the queued edits.
 */
public class TrolleyOperationModel {
    public int differOperation;
    public AddToEditSetsEntity addToEditSetsEntity;

    public TrolleyOperationModel(int differOperation) {
        this.differOperation = differOperation;
    }

    public TrolleyOperationModel(int differOperation, AddToEditSetsEntity addToEditSetsEntity) {
        this.differOperation = differOperation;
        this.addToEditSetsEntity = addToEditSetsEntity;
    }
}

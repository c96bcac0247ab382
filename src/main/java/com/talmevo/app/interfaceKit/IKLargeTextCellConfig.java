package com.talmevo.app.interfaceKit;

/**
 * The concrete text cell: a large text with an optional image (cell_large_text_cell).
 */
public class IKLargeTextCellConfig extends IKTextCellConfig {

    public IKLargeTextCellConfig() {}

    public IKLargeTextCellConfig(IKLargeTextCellConfig other) {
        super(other);
    }

    @Override
    public IKLargeTextCellConfig deepCopy() {
        return new IKLargeTextCellConfig(this);
    }
}

/*
 * Stand-in for the platform's form data model: the data entity of a form. A value set with a row
 * index goes to that row of the entry last created with batchCreateNewEntryRow.
 */
package kd.bos.mvc;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class FormDataModel {
    private final DynamicObject dataEntity;
    private String lastEntry;

    public FormDataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public DynamicObject getDataEntity(boolean includeEntries) {
        return dataEntity;
    }

    public Object getValue(String name) {
        return dataEntity.get(name);
    }

    public void setValue(String name, Object value) {
        dataEntity.set(name, value);
    }

    public void setValue(String name, Object value, int row) {
        dataEntity.getDynamicObjectCollection(lastEntry).get(row).set(name, value);
    }

    public void batchCreateNewEntryRow(String entry, int count) {
        lastEntry = entry;
        DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection(entry);
        for (int i = 0; i < count; i++) {
            rows.addNew();
        }
    }
}

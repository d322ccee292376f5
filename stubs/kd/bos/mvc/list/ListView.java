/* Stand-in for the platform's list view: a form view with the rows the user selected. */
package kd.bos.mvc.list;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.list.IListView;
import kd.bos.mvc.FormView;

public class ListView extends FormView implements IListView {
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

    public ListView(String formId, DynamicObject dataEntity) {
        super(formId, dataEntity);
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }
}

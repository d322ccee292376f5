/* Stand-in for the platform's bill (single record) form view. */
package kd.bos.mvc.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.FormView;

public class BillView extends FormView {
    public BillView(String formId, DynamicObject dataEntity) {
        super(formId, dataEntity);
    }
}

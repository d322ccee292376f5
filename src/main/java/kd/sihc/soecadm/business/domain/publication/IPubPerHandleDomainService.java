/* Operations on one personnel publication record's form. */
package kd.sihc.soecadm.business.domain.publication;

import kd.bos.form.IFormView;
import kd.bos.form.operate.AbstractOperate;

public interface IPubPerHandleDomainService {
    /**
     * Each operation takes the record's form view and the operation that triggered it;
     * IInputPubHandleDomainService declares the same three operations for the batch-building form.
     */
    void savePubHandle(IFormView view, AbstractOperate abstractOperate);

    void enterPubHandle(IFormView view, AbstractOperate abstractOperate);

    void enterAndPushPubHandle(IFormView view, AbstractOperate abstractOperate);
}

/* Operations of the form that builds a publication batch from selected personnel publication records. */
package kd.sihc.soecadm.business.domain.publication;

import kd.bos.form.IFormView;
import kd.bos.form.operate.AbstractOperate;

public interface IInputPubHandleDomainService {
    void savePubHandle(IFormView view, AbstractOperate abstractOperate);

    void enterPubHandle(IFormView view, AbstractOperate abstractOperate);

    void enterAndPushPubHandle(IFormView view, AbstractOperate abstractOperate);
}

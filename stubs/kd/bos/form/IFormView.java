/* Stand-in for the platform's form view: the calls that a plug-in service makes on a form. */
package kd.bos.form;

import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.form.control.Control;
import kd.bos.mvc.FormDataModel;

public interface IFormView {
    FormDataModel getModel();

    PageCache getPageCache();

    FormShowParameter getFormShowParameter();

    String getPageId();

    IFormView getParentView();

    IFormView getView(String pageId);

    Control getControl(String key);

    void showForm(FormShowParameter parameter);

    void showSuccessNotification(String message);

    void showErrorNotification(String message);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
                     ConfirmCallBackListener listener, Map<Integer, String> buttonNames);

    void setVisible(Boolean visible, String... keys);

    void invokeOperation(String operateKey);

    void sendFormAction(IFormView view);

    void close();

    void setStatus(OperationStatus status);

    void download(String url);
}
